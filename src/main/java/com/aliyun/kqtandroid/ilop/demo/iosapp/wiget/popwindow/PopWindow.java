package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.viewinterface.PopWindowInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS style popup built in code. PopUp is an action sheet at the bottom of the screen (title,
 * message, added views and actions in one card, Cancel actions in a card below); PopAlert is a
 * centred alert whose two actions sit side by side. Any action closes the popup, then runs.
 */
public class PopWindow implements PopWindowInterface {
    private final Dialog dialog;
    private DismissShow dismissShow;

    public enum PopWindowStyle {
        PopUp, PopAlert
    }

    private PopWindow(Builder b) {
        Context context = b.context;
        float d = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean alert = b.style == PopWindowStyle.PopAlert;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (10 * d), (int) (10 * d), (int) (10 * d), (int) (10 * d));
        LinearLayout card = card(context, d);
        root.addView(card);
        if (b.title != null) card.addView(text(context, b.title, 15, Color.parseColor("#555555"), true, d));
        if (b.message != null) card.addView(text(context, b.message, 14, Color.parseColor("#777777"), false, d));
        for (View v : b.contentViews) {
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            card.addView(v);
        }
        LinearLayout cancelCard = null;
        LinearLayout row = null;
        if (alert && b.actions.size() == 2) {
            row = new LinearLayout(context);
            card.addView(divider(context, true));
            card.addView(row);
        }
        for (final PopItemAction a : b.actions) {
            TextView button = text(context, a.getText(), 17, a.getStyle() == PopItemAction.PopItemStyle.Warning
                    ? Color.parseColor("#FF3B30") : Color.parseColor("#007AFF"), a.getStyle() == PopItemAction.PopItemStyle.Cancel, d);
            button.setMinHeight((int) (52 * d));
            button.setOnClickListener(v -> {
                dismiss();
                if (a.getListener() != null) a.getListener().onClick();
            });
            if (row != null) {
                if (row.getChildCount() > 0) row.addView(divider(context, false));
                row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            } else if (!alert && a.getStyle() == PopItemAction.PopItemStyle.Cancel) {
                if (cancelCard == null) {
                    cancelCard = card(context, d);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = (int) (8 * d);
                    root.addView(cancelCard, lp);
                } else cancelCard.addView(divider(context, true));
                cancelCard.addView(button);
            } else {
                if (card.getChildCount() > 0) card.addView(divider(context, true));
                card.addView(button);
            }
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(alert ? (int) (300 * d) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(alert ? Gravity.CENTER : Gravity.BOTTOM);
        }
        dialog.setOnShowListener(di -> {
            if (dismissShow != null) dismissShow.onDismissShowListener(true);
        });
        dialog.setOnDismissListener(di -> {
            if (dismissShow != null) dismissShow.onDismissShowListener(false);
        });
    }

    private static LinearLayout card(Context context, float d) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * d);
        card.setBackground(bg);
        return card;
    }

    private static TextView text(Context context, CharSequence s, int sp, int color, boolean bold, float d) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding((int) (16 * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
        if (bold) t.setTypeface(Typeface.DEFAULT_BOLD);
        return t;
    }

    private static View divider(Context context, boolean horizontal) {
        View v = new View(context);
        v.setBackgroundColor(Color.parseColor("#DDDDDD"));
        v.setLayoutParams(horizontal ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setDismissShowListener(DismissShow listener) {
        dismissShow = listener;
    }

    public static class Builder {
        private final Context context;
        private PopWindowStyle style = PopWindowStyle.PopUp;
        private CharSequence title, message;
        private final List<View> contentViews = new ArrayList<>();
        private final List<PopItemAction> actions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(PopWindowStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder addContentView(View view) {
            contentViews.add(view);
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            actions.add(action);
            return this;
        }

        public PopWindow create() {
            return new PopWindow(this);
        }
    }
}
