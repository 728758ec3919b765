// Stands in for the willy RatingBar library's BaseRatingBar: a row of five stars filled up to the
// rating (a part star for a fraction). Touching it while enabled sets whole stars; every change of
// the rating is told to the OnRatingChangeListener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private OnRatingChangeListener listener;
    private float rating;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Only the plain View attributes are read here. The library's own srb_ XML attributes, such as
     * the number of stars and the starting rating, are ignored, so every bar has five stars and
     * starts at 0.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        rating = Math.max(0, Math.min(STARS, rating));
        if (rating == this.rating) return;
        this.rating = rating;
        invalidate();
        if (listener != null) listener.onRatingChange(this, rating);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS), r = size * 0.45f;
        star.reset();
        for (int i = 0; i < 10; i++) {
            double a = Math.PI * i / 5 - Math.PI / 2;
            float d = i % 2 == 0 ? r : r * 0.4f;
            if (i == 0) star.moveTo(0, -d);
            else star.lineTo((float) (d * Math.cos(a)), (float) (d * Math.sin(a)));
        }
        star.close();
        for (int i = 0; i < STARS; i++) {
            canvas.save();
            canvas.translate(size * i + size / 2, getHeight() / 2f);
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(star, paint);
            canvas.clipRect(-r, -r, -r + 2 * r * Math.max(0, Math.min(1, rating - i)), r);
            paint.setColor(0xFFFFC107);
            canvas.drawPath(star, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        setRating((float) Math.ceil(event.getX() / size));
        if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
        return true;
    }
}
