/*
 * Drives CropActivity on a known two-colour photo and checks the bitmap that Done leaves in
 * home_activity.selectedBitmap. Each case opens a fresh activity, then picks a ratio, rotates, or
 * drags a handle, and compares the resulting size. The colours show which part of the photo was
 * kept. Cancel must leave the original object in place and start nothing.
 */
package com.elderex.naturephotoframes;

import static com.elderex.naturephotoframes.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    private Bitmap photo;

    /** A 400 x 300 photo, red on its left half and blue on its right. */
    @Before
    public void setUp() {
        photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        // CropActivity reads its input from this static and writes the crop back to it.
        home_activity.selectedBitmap = photo;
    }

    private CropActivity open() {
        // setup() takes the activity through create, start and resume, so its views are laid out.
        return Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    @Test
    public void squareCropIsStoredAndOpensTheFrameEditor() {
        CropActivity crop = open();
        // The banner container holds exactly one view once the screen has opened.
        assertEquals(1, ((ViewGroup) crop.findViewById(R.id.banner_container)).getChildCount());
        crop.findViewById(R.id.lll_1_1).performClick();
        crop.findViewById(R.id.buttonDone).performClick();

        Bitmap cropped = home_activity.selectedBitmap;
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
        // The 1:1 frame is the centred 300 x 300 square covering x 50 to 349 of the photo, so its
        // first column lies in the red half and its last in the blue.
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(299, 299));
        assertEquals(Imageselection.class.getName(), nextStarted(crop));
        // The crop screen finishes itself as it hands over.
        assertTrue(crop.isFinishing());
    }

    private void assertCrop(CropActivity crop, int width, int height) {
        crop.findViewById(R.id.buttonDone).performClick();
        // Comparing "w x h" strings reports both sides in one failure message. The photo is then
        // put back so the next check starts from the original.
        assertEquals(width + "x" + height, home_activity.selectedBitmap.getWidth() + "x" + home_activity.selectedBitmap.getHeight());
        home_activity.selectedBitmap = photo;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at view-local coordinates, sent through the view's own touch
        // handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void cropRules() {
        // Each option highlights alone and gives the largest centred frame of its ratio.
        int[][] options = {
            {R.id.lll_free, R.id.tv_free, 400, 300}, {R.id.lll_Original, R.id.tv_Original, 400, 300},
            {R.id.lll_1_1, R.id.tv_1_1, 300, 300}, {R.id.lll_3_4, R.id.tv_3_4, 225, 300},
            {R.id.lll_4_3, R.id.tv_4_3, 400, 300}, {R.id.lll_4_6, R.id.tv_4_6, 200, 300},
            {R.id.lll_6_4, R.id.tv_6_4, 400, 267}, {R.id.lll_9_16, R.id.tv_9_16, 169, 300},
            {R.id.lll_16_9, R.id.tv_16_9, 400, 225},
        };
        // The sizes come from fitting each ratio into 400 x 300 and rounding. 3:4 gives 300 * 3 /
        // 4 = 225 wide. 6:4 gives 400 * 4 / 6 = 266.7, so 267 high. 9:16 gives 300 * 9 / 16 =
        // 168.75, so 169 wide.
        for (int[] option : options) {
            CropActivity crop = open();
            crop.findViewById(option[0]).performClick();
            for (int[] other : options) {
                int colour = ((TextView) crop.findViewById(other[1])).getCurrentTextColor();
                // Only the chosen label takes the highlight colour; every other label stays white.
                assertEquals(crop.getColor(other == option ? R.color.crop_op_bg : R.color.white), colour);
            }
            assertCrop(crop, option[2], option[3]);
        }

        // Rotating turns the image, so width and height swap.
        CropActivity crop = open();
        crop.findViewById(R.id.buttonRotateRight).performClick();
        assertCrop(crop, 300, 400);

        // Dragging the square frame's bottom-right corner 100 image pixels left keeps it square.
        crop = open();
        crop.findViewById(R.id.lll_1_1).performClick();
        View view = crop.findViewById(R.id.cropImageView);
        // The view shows the whole photo at one uniform scale, centred, so left and top are the
        // margins. Image point (x, y) appears at left + x * scale, top + y * scale.
        float scale = Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
        float left = (view.getWidth() - 400 * scale) / 2, top = (view.getHeight() - 300 * scale) / 2;
        // The square frame spans x 50 to 350, so its bottom-right corner is image point (350,
        // 300). Moving that corner to (250, 300) leaves a frame 200 wide, and the 1:1 lock brings
        // the height to 200.
        touch(view, MotionEvent.ACTION_DOWN, left + 350 * scale, top + 300 * scale);
        touch(view, MotionEvent.ACTION_MOVE, left + 250 * scale, top + 300 * scale);
        touch(view, MotionEvent.ACTION_UP, left + 250 * scale, top + 300 * scale);
        assertCrop(crop, 200, 200);

        // Cancel leaves the photo as it was.
        crop = open();
        // Clears earlier starts, so a null below means Cancel itself started nothing.
        shadowOf(crop).clearNextStartedActivities();
        crop.findViewById(R.id.lll_1_1).performClick();
        crop.findViewById(R.id.buttonCancel).performClick();
        assertSame(photo, home_activity.selectedBitmap);
        assertTrue(crop.isFinishing());
        assertNull(nextStarted(crop));
    }
}
