// Replacement for SimpleCropView's CropImageView (not served here): shows an image fitted in the
// view with a crop frame over it, which the user drags to move and drags by a corner to resize.
// Only the members that CropActivity calls.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /** Each mode's frame as width:height; 0:0 is free and -1:-1 takes the image's own ratio. */
    public enum CropMode {
        /**
         * The library also has CUSTOM, CIRCLE and CIRCLE_SQUARE modes, which are absent here.
         */
        FIT_IMAGE(-1, -1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_9_16(9, 16), RATIO_16_9(16, 9),
        SQUARE(1, 1), FREE(0, 0);

        final int width, height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum RotateDegrees {
        /**
         * Only quarter turns each way exist here; the library also has 180 and 270 degree turns.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private static final float MIN_SIZE = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageToView = new Matrix();
    /** The crop frame, in image pixels. */
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private float ratioWidth, ratioHeight;
    /** What a drag moves: 0 to 3 a corner (left/right, then top/bottom), 4 the frame, -1 nothing. */
    private int dragged = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layFrame();
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.width, mode.height);
    }

    public void setCustomRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        layFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) return;
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees.degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        layFrame();
    }

    /** The image's pixels inside the frame. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        int x = Math.round(frame.left), y = Math.round(frame.top);
        int width = Math.min(Math.round(frame.width()), bitmap.getWidth() - x);
        int height = Math.min(Math.round(frame.height()), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /** The frame's width / height, or 0 when it is free. */
    private float aspect() {
        if (ratioWidth < 0) return (float) bitmap.getWidth() / bitmap.getHeight();
        return ratioWidth == 0 ? 0 : ratioWidth / ratioHeight;
    }

    /** The largest centred frame of the mode's ratio; the whole image when free. */
    private void layFrame() {
        if (bitmap == null) return;
        float width = bitmap.getWidth(), height = bitmap.getHeight(), aspect = aspect();
        if (aspect > 0 && width / height > aspect) {
            width = height * aspect;
        } else if (aspect > 0) {
            height = width / aspect;
        }
        float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    private float updateMatrix() {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageToView.setScale(scale, scale);
        imageToView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        updateMatrix();
        canvas.drawBitmap(bitmap, imageToView, paint);
        RectF shown = new RectF();
        imageToView.mapRect(shown, frame);
        canvas.save();
        canvas.clipOutRect(shown);
        canvas.drawColor(0x99000000);
        canvas.restore();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawRect(shown, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int corner = 0; corner < 4; corner++) {
            canvas.drawCircle(corner % 2 == 0 ? shown.left : shown.right, corner < 2 ? shown.top : shown.bottom, 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float scale = updateMatrix();
        Matrix viewToImage = new Matrix();
        imageToView.invert(viewToImage);
        float[] point = {event.getX(), event.getY()};
        viewToImage.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * getResources().getDisplayMetrics().density / scale;
                dragged = frame.contains(x, y) ? 4 : -1;
                for (int corner = 0; corner < 4; corner++) {
                    float cornerX = corner % 2 == 0 ? frame.left : frame.right, cornerY = corner < 2 ? frame.top : frame.bottom;
                    if (Math.hypot(x - cornerX, y - cornerY) < reach) dragged = corner;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged == 4) {
                    frame.offset(Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right)),
                            Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom)));
                } else if (dragged >= 0) {
                    resize(x, y);
                }
                invalidate();
                break;
            default:
                dragged = -1;
        }
        lastX = x;
        lastY = y;
        return dragged >= 0;
    }

    /** Moves the dragged corner to (x, y) within the image; the opposite corner stays. */
    private void resize(float x, float y) {
        int signX = dragged % 2 == 0 ? -1 : 1, signY = dragged < 2 ? -1 : 1;
        float anchorX = signX < 0 ? frame.right : frame.left, anchorY = signY < 0 ? frame.bottom : frame.top;
        float maxWidth = signX < 0 ? anchorX : bitmap.getWidth() - anchorX;
        float maxHeight = signY < 0 ? anchorY : bitmap.getHeight() - anchorY;
        float width = Math.min(Math.max(signX * (x - anchorX), MIN_SIZE), maxWidth);
        float height = Math.min(Math.max(signY * (y - anchorY), MIN_SIZE), maxHeight);
        float aspect = aspect();
        if (aspect > 0) {
            height = Math.min(width / aspect, maxHeight);
            width = height * aspect;
        }
        float cornerX = anchorX + signX * width, cornerY = anchorY + signY * height;
        frame.set(Math.min(anchorX, cornerX), Math.min(anchorY, cornerY), Math.max(anchorX, cornerX), Math.max(anchorY, cornerY));
    }
}
