// Stands in for HappyBubble's BubbleDialog (com.github.xujiaji:happy-bubble 1.2.x), a library no registry
// serves: a Dialog holding the given content in a bubble, placed just below the view that was clicked.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Shows its content in a plain white padded box with no arrow, its top-left corner under the
 * clicked view's left edge, whereas the real bubble draws an arrow pointing at that view.
 */
public class BubbleDialog extends Dialog {
    private final FrameLayout bubble;
    private View clickedView;
    private int offsetY;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bubble = new FrameLayout(context);
        int pad = dp(8);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setBackgroundColor(Color.WHITE);
        setContentView(bubble);
        setCanceledOnTouchOutside(true);
    }

    private int dp(int v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density);
    }

    public BubbleDialog setBubbleContentView(View content) {
        bubble.removeAllViews();
        bubble.addView(content);
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    public BubbleDialog setTransParentBackground() {
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return this;
    }

    /** Extra gap in dp between the clicked view and the bubble. */
    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    @Override
    public void show() {
        Window w = getWindow();
        if (clickedView != null && w != null) {
            int[] at = new int[2];
            clickedView.getLocationOnScreen(at);
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = at[0];
            lp.y = at[1] + clickedView.getHeight() + dp(offsetY);
            w.setAttributes(lp);
        }
        super.show();
    }
}
