/*
 * Runs the frame editor on a 300 x 300 red photo. Hand-built multi-pointer events go to photoArea,
 * so the drag, turn and zoom values can be checked exactly. The save case reads back the written
 * PNG and checks its folder, one frame pixel and one photo pixel. edgeRules calls isTouchOnEdge
 * directly with fingers near each border.
 */
package com.elderex.naturephotoframes;

import static com.elderex.naturephotoframes.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest {

    /**
     * Pointer index 1 moved into the action's index bits. ORed with POINTER_DOWN or POINTER_UP, it
     * names the second finger as the one that changes.
     */
    private static final int POINTER_1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    private Imageselection editor;
    private View photo;

    @Before
    public void setUp() {
        home_activity.selectedBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        home_activity.selectedBitmap.eraseColor(Color.RED);
        editor = Robolectric.buildActivity(Imageselection.class).setup().get();
        photo = editor.findViewById(R.id.photo);
    }

    /** An event with a pointer at each (x, y) pair, in screen pixels. */
    private static MotionEvent event(int action, float... xy) {
        PointerProperties[] pointers = new PointerProperties[xy.length / 2];
        PointerCoords[] coords = new PointerCoords[xy.length / 2];
        for (int i = 0; i < pointers.length; i++) {
            pointers[i] = new PointerProperties();
            // Ids match indices, so pointer 0 is always the first pair.
            pointers[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // No meta or button state, x and y precision 1, and zero for device, edge flags, source
        // and flags.
        return MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void touch(int action, float... xy) {
        editor.findViewById(R.id.photo_area).dispatchTouchEvent(event(action, xy));
    }

    @Test
    public void chosenFrameIsSavedOverThePhotoAndTheShareScreenOpens() {
        ((ViewGroup) editor.findViewById(R.id.frame_list)).getChildAt(1).performClick();
        // The second thumbnail was picked first, so the saved picture carries frame2.
        editor.findViewById(R.id.save).performClick();

        File saved = new File(Imageselection.savedImagePath);
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        assertEquals(folder, saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // Near the corner the frame covers the photo; at the centre the red photo shows through.
        assertEquals(0xFFFFB300, picture.getPixel(2, 2));
        assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(picture.getWidth(), Imageselection.savedBitmap.getWidth());
        assertEquals(Save_ShareActivity.class.getName(), nextStarted(editor));
    }

    @Test
    public void oneFingerDragsAndTwoFingersTurnAndZoomThePhoto() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 110);
        // 30 and 10 are the distances moved from (100, 100) to (130, 110).
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(10, photo.getTranslationY(), 0.01);

        touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, 130, 110, 230, 110);
        // The second finger goes from 100 px right of the first to 200 px below it. That is a
        // quarter turn at twice the distance, so rotation 90 and scale 2.
        touch(MotionEvent.ACTION_MOVE, 130, 110, 130, 310);
        assertEquals(90, photo.getRotation(), 0.01);
        assertEquals(2, photo.getScaleX(), 0.01);

        // A lifted finger ends the gesture: the other finger's moves change nothing.
        touch(MotionEvent.ACTION_POINTER_UP | POINTER_1, 130, 110, 130, 310);
        // The remaining finger's move neither turns nor drags, because the drag stopped when the
        // second finger came down.
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        assertEquals(90, photo.getRotation(), 0.01);
        assertEquals(30, photo.getTranslationX(), 0.01);
    }

    @Test
    public void aSecondFingerOnTheScreenEdgeTurnsNothing() {
        // The last pixel column, which counts as the screen's edge.
        float right = editor.getResources().getDisplayMetrics().widthPixels - 1;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, 100, 100, right, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        // A second finger that lands on the edge never starts a gesture, so the move leaves
        // rotation and scale untouched.
        assertEquals(0, photo.getRotation(), 0.01);
        assertEquals(1, photo.getScaleX(), 0.01);
    }

    @Test
    public void edgeRules() {
        EdgeGestureDetector detector = editor.new PhotoGestureDetector(editor);
        float width = editor.getResources().getDisplayMetrics().widthPixels;
        float height = editor.getResources().getDisplayMetrics().heightPixels;
        // Each true case puts one finger 2 px from a border; two fingers well inside give false.
        assertFalse(detector.isTouchOnEdge(event(0, 100, 100, 200, 200)));
        // With one pointer the missing second one counts as at (0, 0).
        assertTrue(detector.isTouchOnEdge(event(0, 100, 100)));
        assertTrue(detector.isTouchOnEdge(event(0, 2, 100, 200, 200)));
        assertTrue(detector.isTouchOnEdge(event(0, 100, 2, 200, 200)));
        assertTrue(detector.isTouchOnEdge(event(0, 100, 100, width - 2, 200)));
        assertTrue(detector.isTouchOnEdge(event(0, 100, 100, 200, height - 2)));
        // In a view 200 px below the screen's top, both fingers stay clear of the edges.
        MotionEvent inView = event(0, 100, 250, 200, 300);
        // After the shift, the event's local y values are 50 and 100.
        inView.offsetLocation(0, -200);
        assertFalse(detector.isTouchOnEdge(inView));
    }
}
