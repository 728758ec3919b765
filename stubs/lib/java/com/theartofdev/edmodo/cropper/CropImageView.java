// Stands in for the edmodo Android Image Cropper library's CropImageView: shows a bitmap with a crop
// window (the image less 10% on each side, or the largest centred window of a set aspect ratio
// within that). Dragging inside the window moves it; dragging a corner resizes it, keeping the ratio.
// Guidelines (thirds) show always (ON) or while touched (ON_TOUCH).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines {OFF, ON_TOUCH, ON}

    Guidelines guidelines = Guidelines.ON_TOUCH;
    int aspectX, aspectY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private final Matrix matrix = new Matrix();
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private float lastX, lastY;
    private int corner = -1;
    private boolean touching;

    public CropImageView(Context context) {
        super(context);
    }

    void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float w = bitmap.getWidth() * 0.8f, h = bitmap.getHeight() * 0.8f;
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) w = h * aspectX / aspectY;
            else h = w * aspectY / aspectX;
        }
        crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        invalidate();
    }

    Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int left = Math.round(crop.left), top = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - left)),
                Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - top)));
    }

    /** Maps bitmap pixels to the view, the bitmap fitted and centred. */
    private void fit() {
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        fit();
        canvas.drawBitmap(bitmap, matrix, null);
        RectF r = new RectF();
        matrix.mapRect(r, crop);
        canvas.save();
        canvas.clipOutRect(r);
        canvas.drawColor(0x99000000);
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * dp);
        // Only the border is drawn, not the library's corner marks.
        canvas.drawRect(r, paint);
        if (guidelines == Guidelines.ON || guidelines == Guidelines.ON_TOUCH && touching) {
            paint.setStrokeWidth(dp);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(r.left + r.width() * i / 3, r.top, r.left + r.width() * i / 3, r.bottom, paint);
                canvas.drawLine(r.left, r.top + r.height() * i / 3, r.right, r.top + r.height() * i / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        fit();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float x = Math.max(0, Math.min(bitmap.getWidth(), p[0])), y = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
        float reach = 24 * dp * inverse.mapRadius(1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                corner = -1;
                // Only the four corners are handles; the library also resizes from the middle of
                // each edge.
                for (int i = 0; i < 4; i++) {
                    float cx = (i & 1) != 0 ? crop.right : crop.left, cy = (i & 2) != 0 ? crop.bottom : crop.top;
                    if (Math.hypot(x - cx, y - cy) < reach) corner = i;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner < 0) {
                    float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else {
                    float sx = (corner & 1) != 0 ? 1 : -1, sy = (corner & 2) != 0 ? 1 : -1;
                    float ox = sx > 0 ? crop.left : crop.right, oy = sy > 0 ? crop.top : crop.bottom;
                    float w = Math.max(reach, sx * (x - ox)), h = Math.max(reach, sy * (y - oy));
                    if (aspectX > 0 && aspectY > 0) h = w * aspectY / aspectX;
                    RectF r = new RectF(ox, oy, ox + sx * w, oy + sy * h);
                    r.sort();
                    // A resize that would leave the bitmap is dropped whole, where the library
                    // stops the window at the edge.
                    if (r.left >= 0 && r.top >= 0 && r.right <= bitmap.getWidth() && r.bottom <= bitmap.getHeight()) crop.set(r);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
