/*
 * Tests Save_ShareActivity, which shows the framed picture held in Imageselection's static fields
 * and sends it to WhatsApp, Facebook, Instagram or a general chooser. setUp fills those fields
 * with a 60 by 80 bitmap and its PNG file before each launch. open() builds the screen and lets
 * one second pass for its interstitial, and tap() clicks a button and takes the intent it started.
 * The tests cover each target's intent, the messages when an app is missing, and the adcount in
 * ApplicationClass.preferences that paces interstitials across launches.
 */
package com.elderex.naturephotoframes;

import static com.elderex.naturephotoframes.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Save_ShareActivity share;

    @Before
    public void setUp() throws Exception {
        // The screen reads both the bitmap and the path from these static fields, as the first
        // test's assertions show, so they are set before each launch.
        Imageselection.savedBitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        File file = folder.newFile("framed.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Imageselection.savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Imageselection.savedImagePath = file.getPath();
        share = open();
    }

    private Save_ShareActivity open() {
        Save_ShareActivity activity = Robolectric.buildActivity(Save_ShareActivity.class).setup().get();
        // Its interstitial loads, then shows after a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Registers a package with Robolectric's package manager so that the screen's check for that
     * app finds it.
     */
    private static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private Intent tap(int button) {
        share.findViewById(button).performClick();
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void savedPictureGoesToEachShareTarget() {
        assertSame(Imageselection.savedBitmap, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.main_image)).getDrawable()).getBitmap());
        // One child means the banner view was added to its container.
        assertEquals(1, ((ViewGroup) share.findViewById(R.id.banner_container)).getChildCount());

        install("com.whatsapp");
        Intent chooser = tap(R.id.whatsapp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent whatsapp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The stream must equal Uri.parse of the saved path string exactly.
        assertEquals(Uri.parse(Imageselection.savedImagePath), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

        // Facebook and Instagram get a direct ACTION_SEND aimed at their package, with no chooser
        // around it; neither is installed, which passes here only because checkActivities is still
        // off.
        for (Object[] target : new Object[][] {{R.id.facebook, "com.facebook.katana"}, {R.id.instagram, "com.instagram.android"}}) {
            Intent send = tap((Integer) target[0]);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(target[1], send.getPackage());
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // The more button wraps an ACTION_SEND that carries the picture in a chooser.
        Intent more = tap(R.id.more).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNotNull(more.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.home).performClick();
        assertEquals(home_activity.class.getName(), nextStarted(share));
        share.findViewById(R.id.back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void appsThatAreNotInstalledGetAMessage() {
        // With no install and checkActivities still off, starting would not fail, so this toast
        // shows that the screen checks for the WhatsApp package itself.
        tap(R.id.whatsapp);
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());

        // As on a device, starting an app that is not there fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int button : new int[] {R.id.facebook, R.id.instagram}) {
            // Reset so each step of the loop reads only the toast from its own tap.
            ShadowToast.reset();
            tap(button);
            assertEquals("App Not Installed !!!!!!!!!!!!!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void interstitialPacingCountsTapsAcrossLaunches() {
        tap(R.id.more);
        // The first tap on more raises adcount in ApplicationClass.preferences to 1.
        assertEquals(1, ApplicationClass.preferences.getInt("adcount", 0));
        // Relaunching keeps the count, since it lives in preferences rather than in the activity,
        // so the next tap makes it 2.
        share = open();
        tap(R.id.more);
        assertEquals(2, ApplicationClass.preferences.getInt("adcount", 0));
        // Lets the interstitial's posted load run, so that the ad is ready before the third tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getInstance(share).pendingInterstitialAd.isAdLoaded());

        // Kept so that the dialog found after the third tap can be shown to be a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(R.id.more);
        // The third tap resets the count from 2 to 0 and, as the next lines check, shows a
        // ProgressDialog that is gone one second later.
        assertEquals(0, ApplicationClass.preferences.getInt("adcount", 0));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotSame(before, wait);
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(wait.isShowing());
    }
}
