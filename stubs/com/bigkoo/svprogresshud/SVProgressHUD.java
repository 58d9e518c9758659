// Stands in for SVProgressHUD (com.bigkoo:svprogresshud 1.0.x), a library no registry serves: a status text
// in a box laid over the activity's content. The Black mask dims the screen and takes its touches; the
// success and error variants go away by themselves after a second.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SVProgressHUD {
    public enum SVProgressHUDMaskType {None, Clear, Black}

    private final Context context;
    private final FrameLayout overlay;
    private final TextView status;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissLater = this::dismiss;

    public SVProgressHUD(Context context) {
        this.context = context;
        overlay = new FrameLayout(context);
        status = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        status.setPadding(pad, pad, pad, pad);
        status.setTextColor(Color.WHITE);
        status.setBackgroundColor(0xE0333333);
        status.setGravity(Gravity.CENTER);
        overlay.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showWithStatus(String text, SVProgressHUDMaskType mask) {
        show(text, mask, false);
    }

    public void showSuccessWithStatus(String text, SVProgressHUDMaskType mask) {
        show(text, mask, true);
    }

    public void showErrorWithStatus(String text, SVProgressHUDMaskType mask) {
        show(text, mask, true);
    }

    private void show(String text, SVProgressHUDMaskType mask, boolean dismissSoon) {
        handler.removeCallbacks(dismissLater);
        status.setText(text);
        overlay.setBackgroundColor(mask == SVProgressHUDMaskType.Black ? 0x80000000 : Color.TRANSPARENT);
        overlay.setClickable(mask != SVProgressHUDMaskType.None);
        if (!isShowing()) {
            ViewGroup root = root();
            if (root != null) root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (dismissSoon) handler.postDelayed(dismissLater, 1000);
    }

    private ViewGroup root() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (ViewGroup) ((Activity) c).findViewById(android.R.id.content) : null;
    }

    public boolean isShowing() {
        return overlay.getParent() != null;
    }

    /** Callable from any thread, as the app's network callbacks do: the view is removed on the main thread. */
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(dismissLater);
            return;
        }
        handler.removeCallbacks(dismissLater);
        if (overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
    }
}
