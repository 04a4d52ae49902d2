/*
 * Places a photo under a chosen frame and saves the result. The photo and frame views share one
 * container, photoArea. Its touch listener moves the photo for a single finger and also passes
 * every event to PhotoGestureDetector, which turns and scales the same view once a second finger
 * arrives. Saving renders photoArea itself, so the bitmap holds what is on screen with every
 * transform applied. The result is then published through two static fields before the share
 * screen starts.
 */
package com.elderex.naturephotoframes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Frame editor. The cropped photo (home_activity.selectedBitmap) sits under a frame chosen from
 * the strip below it. One finger drags the photo; two fingers turn and zoom it. Save writes the
 * framed picture as a PNG into the folder that My_Creation lists and opens Save_ShareActivity,
 * which reads savedBitmap and savedImagePath.
 */
public class Imageselection extends AppCompatActivity {

    /**
     * Assigned only after the PNG is written, and before Save_ShareActivity starts, since that
     * screen reads them; they keep the last save's values afterwards.
     */
    public static Bitmap savedBitmap;
    public static String savedImagePath;

    // The frames in the strip. The first is over the photo when the screen opens.
    private static final int[] FRAMES = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};

    private FrameLayout photoArea;
    private ImageView photo;
    private ImageView frame;
    private PhotoGestureDetector gestureDetector;
    /**
     * True from the first finger's down until a second finger lands. Only a new ACTION_DOWN sets
     * it again, so lifting one of two fingers never resumes dragging.
     */
    private boolean dragging;
    /**
     * Position of pointer 0 at the previous event, updated after every event so that each move
     * adds only the change since then.
     */
    private float lastX, lastY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageselection);

        photoArea = (FrameLayout) findViewById(R.id.photo_area);
        photo = (ImageView) findViewById(R.id.photo);
        frame = (ImageView) findViewById(R.id.frame);
        // selectedBitmap must already hold the cropped photo; a null leaves the photo view empty.
        photo.setImageBitmap(home_activity.selectedBitmap);
        frame.setImageResource(FRAMES[0]);

        LinearLayout frameList = (LinearLayout) findViewById(R.id.frame_list);
        // 64 dp in pixels; at density 2.0 each thumbnail is 128 x 128 px.
        int size = Math.round(64 * getResources().getDisplayMetrics().density);
        for (final int frameId : FRAMES) {
            ImageView thumbnail = new ImageView(this);
            thumbnail.setImageResource(frameId);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Swaps only the frame drawable; the photo's position, rotation and scale stay
                    // as they are.
                    frame.setImageResource(frameId);
                }
            });
            frameList.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
        }

        gestureDetector = new PhotoGestureDetector(this);
        photoArea.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // A drag lasts from the first finger down until a second finger joins.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dragging = true;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (dragging) {
                            // Example: a down at (100, 100) followed by a move to (130, 110) adds
                            // 30 to the x translation and 10 to the y translation.
                            photo.setTranslationX(photo.getTranslationX() + event.getX() - lastX);
                            photo.setTranslationY(photo.getTranslationY() + event.getY() - lastY);
                        }
                        break;
                }
                // Recorded for every action, the down and the second finger included, so the first
                // move after a down is measured from the down point.
                lastX = event.getX();
                lastY = event.getY();
                return gestureDetector.dispatchEvent(event);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // photoArea must be laid out by now. Its current size sets the picture's size, and
                // drawing it captures both views with their transforms and clipping.
                Bitmap bitmap = Bitmap.createBitmap(photoArea.getWidth(), photoArea.getHeight(), Bitmap.Config.ARGB_8888);
                photoArea.draw(new Canvas(bitmap));
                File folder = new File(Environment.getExternalStorageDirectory()
                        + File.separator + getResources().getString(R.string.app_name));
                File file = new File(folder, "Frame_" + System.currentTimeMillis() + ".png");
                try {
                    // If the folder cannot be made, opening the stream throws
                    // FileNotFoundException, which is an IOException. The toast then shows, and
                    // nothing is published or started.
                    folder.mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    Toast.makeText(Imageselection.this, "Image not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                savedBitmap = bitmap;
                savedImagePath = file.getAbsolutePath();
                startActivity(new Intent(Imageselection.this, Save_ShareActivity.class));
            }
        });
    }

    /**
     * Two-finger turn and zoom. A second finger going down away from the screen's edge starts a
     * gesture; each move turns the photo by the angle between the fingers' start and current
     * vectors and zooms it by their length ratio, from where the gesture began. A lifted finger
     * ends it.
     */
    final class PhotoGestureDetector extends EdgeGestureDetector {
        private float startRotation;
        private float startScale;

        PhotoGestureDetector(Context context) {
            super(context);
        }

        @Override
        public void onUntrackedEvent(int action, MotionEvent event) {
            if (action == MotionEvent.ACTION_POINTER_DOWN && !isTouchOnEdge(event)) {
                // A copy, since the framework reuses the event it dispatches. The rotation and
                // scale read here are the base that every later move adds to.
                startEvent = MotionEvent.obtain(event);
                startRotation = photo.getRotation();
                // Only scaleX is read, because both axes are set together below.
                startScale = photo.getScaleX();
                tracking = true;
            }
        }

        @Override
        public void onTrackedEvent(int action, MotionEvent event) {
            if (action == MotionEvent.ACTION_MOVE) {
                storeEvent(event);
                // Each move is measured against the gesture's start, not against the previous
                // move. Example: the fingers begin at (130, 110) and (230, 110), a vector of (100,
                // 0). Moving the second finger to (130, 310) gives (0, 200), so the angle is 90
                // degrees and the zoom 200 / 100 = 2, both applied to the starting rotation and
                // scale.
                double angle = Math.atan2(currentDeltaY, currentDeltaX) - Math.atan2(previousDeltaY, previousDeltaX);
                float zoom = (float) (Math.hypot(currentDeltaX, currentDeltaY) / Math.hypot(previousDeltaX, previousDeltaY));
                photo.setRotation(startRotation + (float) Math.toDegrees(angle));
                photo.setScaleX(startScale * zoom);
                photo.setScaleY(startScale * zoom);
            } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                reset();
            }
        }
    }
}
