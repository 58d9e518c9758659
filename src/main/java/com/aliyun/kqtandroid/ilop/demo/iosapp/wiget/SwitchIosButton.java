/*
 * The state is a single boolean. setChecked is its only writer and reports only real changes. The
 * view is clickable, so View's own touch handling calls performClick on a tap, and performClick
 * flips the state. onDraw works out the track and knob geometry from the current size and padding
 * on every frame.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS style toggle drawn on a Canvas: green track with the knob on the right when checked, grey
 * outlined track with the knob on the left when not. A tap toggles it; setChecked from code also
 * reports a change to the listener, as a CompoundButton does.
 */
public class SwitchIosButton extends View {
    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchIosButton(Context context) {
        this(context, null);
    }

    public SwitchIosButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable is what makes a tap reach performClick.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Setting the same value returns early, with no redraw and no callback.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // A disabled switch neither toggles nor runs the click listeners.
        if (!isEnabled()) return false;
        // The state flips before super runs, so an OnClickListener already sees the new value.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 51 × 31 dp when the parent leaves it open.
        setMeasuredDimension(resolveSize((int) (51 * d), widthMeasureSpec), resolveSize((int) (31 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // The height is capped at width / 1.6: at 51 × 31 dp, 51 / 1.6 = 31.875, so h stays 31.
        // The track is then centred vertically.
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / 1.6f);
        float left = getPaddingLeft(), top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        // Half the height as the radius gives rounded ends. The border is h / 16 but at least 1
        // px, so h = 93 px gives r = 46.5 and border ≈ 5.8.
        float r = h / 2, border = Math.max(1, h / 16);
        paint.setAlpha(255);
        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, r, r, paint);
        if (!checked) {
            // When unchecked, an inset white fill leaves a grey outline one border wide.
            rect.inset(border, border);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(rect, r - border, r - border, paint);
        }
        // The knob centre sits one radius in from the end that matches the state.
        float cx = checked ? left + w - r : left + r;
        paint.setColor(Color.parseColor("#D0D0D0"));
        // A grey circle and then a smaller white one give a white knob with a thin grey rim.
        canvas.drawCircle(cx, top + r, r - border / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + r, r - border * 1.5f, paint);
        if (!isEnabled()) {
            // When disabled, a translucent white layer over the track makes it look faded.
            paint.setColor(Color.argb(110, 255, 255, 255));
            rect.set(left, top, left + w, top + h);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchIosButton view, boolean isChecked);
    }
}
