/*
 * Progress is a float, but touch snaps it to whole numbers; clamped() keeps the drawing inside the
 * range whichever of min and max is larger. The track is inset 12 dp inside the padding and drawn
 * 16 dp above the bottom, with the bubble above the thumb. On DOWN the bar keeps the gesture from
 * its parent, starts tracking and always reports the touched value; MOVE and UP report only
 * changes. This class never calls onSectionChanged.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.IndicatorSeek;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider from min to max in whole steps, with an indicator bubble above the thumb that
 * shows the current value. Dragging reports progress to the listener; setProgress from code only
 * moves the thumb and reports nothing.
 */
public class IndicatorSeekBar extends View {
    /**
     * setProgress stores any value, even one outside the range; only drawing clamps it.
     */
    private float min = 0, max = 100, progress = 0;
    private OnSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The density, cached once to turn dp into pixels.
     */
    private final float d;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        d = getResources().getDisplayMetrics().density;
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setMin(float min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float clamped() {
        // With min 0, max 100 and progress 130 the result is 100; with min 100 and max 0 the value
        // is still held to 0..100.
        return Math.max(Math.min(min, max), Math.min(Math.max(min, max), progress));
    }

    private float trackLeft() {
        // The 12 dp inset leaves room at both ends for the 9 dp thumb radius.
        return getPaddingLeft() + 12 * d;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12 * d;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 200 × 56 dp; resolveSize honours exact and at-most specs from the
        // parent.
        setMeasuredDimension(resolveSize((int) (200 * d), widthMeasureSpec), resolveSize((int) (56 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = trackLeft(), r = trackRight(), cy = getHeight() - 16 * d;
        float range = max - min;
        // A range of zero or less puts the thumb at the left end and avoids dividing by zero. With
        // min 0, max 100, a value of 25, l 36 and r 636, x = 36 + 0.25 × 600 = 186.
        float x = range <= 0 ? l : l + (clamped() - min) / range * (r - l);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#D7D7D7"));
        canvas.drawRect(l, cy - 2 * d, r, cy + 2 * d, paint);
        paint.setColor(Color.parseColor("#3D88E3"));
        // The filled part runs from the track start to the thumb; the same accent colour stays set
        // for the thumb and the bubble.
        canvas.drawRect(l, cy - 2 * d, x, cy + 2 * d, paint);
        canvas.drawCircle(x, cy, 9 * d, paint);
        // The bubble shows the clamped value rounded, so 24.6 shows as "25".
        String text = String.valueOf(Math.round(clamped()));
        paint.setTextSize(12 * d);
        // The bubble is the text width plus 5 dp on each side and spans from 38 dp to 18 dp above
        // the track centre.
        float tw = paint.measureText(text) + 10 * d;
        rect.set(x - tw / 2, cy - 38 * d, x + tw / 2, cy - 18 * d);
        canvas.drawRoundRect(rect, 4 * d, 4 * d, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, rect.bottom - 6 * d, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so its events go on to other handlers.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The parent stops intercepting, so a horizontal drag inside a scrolling parent
                // stays with the bar until UP or CANCEL.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The tick position argument is always 0 here.
                if (listener != null) listener.onStartTrackingTouch(this, 0);
                moveTo(event.getX(), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX(), false);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The press itself always reports, so the listener starts from the touched value. */
    private void moveTo(float x, boolean report) {
        float l = trackLeft(), r = trackRight();
        // The x position becomes a fraction clamped to 0..1: x 336 with l 36 and r 636 gives 0.5,
        // which maps to 50 for a range of 0..100.
        float f = r <= l ? 0 : Math.max(0, Math.min(1, (x - l) / (r - l)));
        int p = Math.round(min + f * (max - min));
        // Without report, a move that rounds to the stored value changes and reports nothing.
        if (!report && p == progress) return;
        progress = p;
        invalidate();
        // The same whole number goes out as both the int and the float progress; fromUserTouch is
        // always true because only touch calls moveTo.
        if (listener != null) listener.onProgressChanged(this, p, p, true);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        /** Called when the thumb moves onto another tick; this bar is set up without ticks. */
        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }
}
