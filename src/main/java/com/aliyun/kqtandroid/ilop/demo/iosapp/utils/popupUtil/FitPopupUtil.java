/*
 * Builds a fresh popup menu on each showPopup call, with one padded TextView per item stacked in a
 * vertical LinearLayout. The content is measured before it is shown so that its size can decide
 * the placement in screen coordinates taken from the anchor. Each item's click handler reads the
 * listener field at tap time, so setOnClickListener may be called before or after the popup is
 * shown.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.popupUtil;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small menu popup next to a view: below it when there is room, otherwise above it, right-aligned
 * with it. Tapping an item closes the popup and hands the item's text to the listener.
 */
public class FitPopupUtil {
    private Activity context;
    private String[] items;
    /**
     * May stay null; a tap then only dismisses the popup.
     */
    private OnCommitClickListener listener;

    public FitPopupUtil(Activity context, String... items) {
        this.context = context;
        this.items = items;
    }

    public void setOnClickListener(OnCommitClickListener listener) {
        this.listener = listener;
    }

    public void showPopup(View anchor) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, and it wraps its content in both
        // directions.
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final String item : items) {
            TextView tv = new TextView(context);
            tv.setText(item);
            tv.setTextSize(15);
            tv.setTextColor(Color.DKGRAY);
            // The padding is 20 dp to the sides and 12 dp above and below, converted to pixels by
            // density; at density 3 that is 60 px and 36 px.
            tv.setPadding((int) (20 * density), (int) (12 * density), (int) (20 * density), (int) (12 * density));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes first, then the listener gets the text of the item that was
                    // captured for this loop pass.
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
            content.addView(tv);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        // An unspecified measure gives the natural size of the content before it is on screen,
        // which x and y below need.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Right edges are aligned: an anchor at x 900 and 100 px wide with content 300 px wide
        // gives x = 700.
        int x = location[0] + anchor.getWidth() - content.getMeasuredWidth();
        int y = location[1] + anchor.getHeight();
        // The popup flips above the anchor when it would pass the screen bottom: with an anchor
        // top at 1900 and height 100, content 300 high and screen height 2200, 2000 + 300 > 2200,
        // so y = 1900 - 300 = 1600.
        if (y + content.getMeasuredHeight() > screenHeight) {
            y = location[1] - content.getMeasuredHeight();
        }
        // Negative coordinates are clamped to 0, so content wider than the room left of the
        // anchor's right edge starts at the screen edge.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }

    public interface OnCommitClickListener {
        void onClick(String string);
    }
}
