/*
 * Turns the right compound drawable into a clear button. The constructor picks the drawable and
 * sizes it, and updateClear adds it to the right slot or removes it. The focus and text callbacks
 * both call updateClear, so the button shows only while the field is focused and holds text.
 * onTouchEvent turns a release over the button into emptying the field.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while it has focus and holds text; a tap on
 * the button empties the field. The button is the right drawable set in the layout, or a plain
 * cross.
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText {
    private Drawable clear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        clear = getCompoundDrawables()[2];
        if (clear == null) clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here; a 40px
        // text size gives a 48px square.
        int size = (int) (getTextSize() * 1.2f);
        clear.setBounds(0, 0, size, size);
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom slots are passed back unchanged, so only the right slot
        // toggles.
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged can run from the superclass constructor, before clear is assigned, so
        // updateClear waits until it exists.
        if (clear != null) updateClear();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the drawable plus its padding. With width 500, padding 20 and total
        // right padding 68, only x between 432 and 480 counts.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            // Emptying the text runs onTextChanged, which hides the button again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
