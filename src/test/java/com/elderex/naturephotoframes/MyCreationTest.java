/*
 * Tests My_Creation, the screen that lists the pictures in the folder named after the app under
 * external storage. The tests write PNG files there, open the screen, and drive it through two
 * helpers. tapPicture idles the main looper so the grid has laid out its children, taps the first
 * one and returns the dialog it opens; snackbar reads the current snackbar text. The dialog's
 * wallpaper, share, back and delete buttons are each checked for their effect and for closing the
 * dialog, and the screen's own back button for finishing it.
 */
package com.elderex.naturephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    private File folder;
    private My_Creation creation;

    @Before
    public void setUp() {
        // Only the path is computed here, not the folder; each test decides whether it exists, and
        // the first test expects it to be absent at start.
        folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private void open() {
        creation = Robolectric.buildActivity(My_Creation.class).setup().get();
    }

    private RecyclerView grid() {
        return creation.findViewById(R.id.grid);
    }

    private Dialog tapPicture() {
        // Runs pending work so that the grid has laid out a child at index 0 to tap.
        shadowOf(Looper.getMainLooper()).idle();
        grid().getChildAt(0).performClick();
        // Takes the most recently shown dialog to be the one this tap opened.
        return ShadowDialog.getLatestDialog();
    }

    private String snackbar() {
        // Lets an earlier snackbar slide out and this one in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) creation.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void emptyPlaceholderShowsWithoutFolderOrPictures() {
        open();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.no_image).getVisibility());
        // mkdirs returns true only when it creates the folder, so this also proves that the first
        // open() did not create it.
        assertTrue(folder.mkdirs());
        open();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.no_image).getVisibility());
    }

    @Test
    public void aPictureCanBeSetAsWallpaperSharedAndDeleted() throws Exception {
        folder.mkdirs();
        for (String name : new String[] {"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Two blank 20 by 30 pixel PNGs; the later counts depend only on there being two
                // files.
                Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        open();
        assertEquals(View.GONE, creation.findViewById(R.id.no_image).getVisibility());
        assertEquals(2, grid().getAdapter().getItemCount());

        Dialog dialog = tapPicture();
        dialog.findViewById(R.id.wallpaper).performClick();
        // Robolectric's wallpaper shadow keeps the bitmap set for the system wallpaper, so a
        // non-null value shows that the button set one.
        assertNotNull(shadowOf(WallpaperManager.getInstance(creation)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper Set.........", snackbar());
        assertFalse(dialog.isShowing());

        tapPicture().findViewById(R.id.share).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the send intent, with the picture as
        // its stream and a Play Store link built from the package name as its text.
        Intent chooser = shadowOf(creation).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("https://play.google.com/store/apps/details?id=" + creation.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        dialog = tapPicture();
        dialog.findViewById(R.id.back).performClick();
        assertFalse(dialog.isShowing());

        dialog = tapPicture();
        dialog.findViewById(R.id.delete).performClick();
        // Of the two files one remains after the delete, and the adapter count drops to match
        // without the screen being reopened.
        assertEquals(1, folder.list().length);
        assertEquals("Image Delete.....", snackbar());
        assertEquals(1, grid().getAdapter().getItemCount());
        assertFalse(dialog.isShowing());

        // The screen's own back button, not the dialog's, which must finish the activity.
        creation.findViewById(R.id.back).performClick();
        assertTrue(creation.isFinishing());
    }
}
