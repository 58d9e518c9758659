package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Dialog with a 取消 / title / 确定 bar above a row of wheels (NumberPickers). Each wheel's range
 * may depend on the values of the wheels left of it and is refreshed when those turn. 确定 closes
 * the dialog and hands the chosen values, clamped into their ranges, to onPicked.
 */
abstract class WheelPicker {
    protected final Activity activity;
    private int gravity = Gravity.BOTTOM;
    private String title = "";
    private boolean cancelOutside = true;
    protected boolean wrap;
    private NumberPicker[] wheels;

    WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOutside = cancel;
    }

    abstract int columns();

    /** {min, max} of a wheel, given the values of all wheels (only those left of it are read). */
    abstract int[] range(int column, int[] values);

    abstract int selected(int column);

    abstract String label(int column, int value);

    abstract void onPicked(int[] values);

    public void show() {
        float d = activity.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        TextView cancel = text("取消", Color.parseColor("#777777"), d), ok = text("确定", Color.parseColor("#007AFF"), d);
        TextView head = text(title, Color.parseColor("#333333"), d);
        head.setTypeface(Typeface.DEFAULT_BOLD);
        bar.addView(cancel);
        bar.addView(head, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);
        LinearLayout row = new LinearLayout(activity);
        root.addView(row);
        int n = columns();
        wheels = new NumberPicker[n];
        for (int i = 0; i < n; i++) {
            final int col = i;
            wheels[i] = new NumberPicker(activity);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener((p, o, v) -> refresh(col + 1));
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = 0; i < n; i++) {
            setRange(i);
            wheels[i].setValue(selected(i));
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            onPicked(values());
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
        }
        dialog.show();
    }

    private TextView text(String s, int color, float d) {
        TextView t = new TextView(activity);
        t.setText(s);
        t.setTextSize(16);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding((int) (16 * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
        return t;
    }

    private int[] current() {
        int[] v = new int[wheels.length];
        for (int i = 0; i < v.length; i++) v[i] = wheels[i].getValue();
        return v;
    }

    private void setRange(int col) {
        int[] r = range(col, current());
        int min = r[0], max = Math.max(r[0], r[1]);
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) labels[i] = label(col, min + i);
        NumberPicker w = wheels[col];
        w.setDisplayedValues(null);
        w.setMinValue(min);
        w.setMaxValue(max);
        w.setDisplayedValues(labels);
        w.setWrapSelectorWheel(wrap);
    }

    private void refresh(int from) {
        for (int i = from; i < wheels.length; i++) setRange(i);
    }

    /** Values of all wheels, each clamped into the range that the ones before it allow. */
    private int[] values() {
        int[] v = current();
        for (int i = 0; i < v.length; i++) {
            int[] r = range(i, v);
            v[i] = Math.max(r[0], Math.min(Math.max(r[0], r[1]), v[i]));
        }
        return v;
    }

    /** Range of year (0), month (1) or day (2) wheels between the dates start and end {y, m, d}. */
    static int[] dateRange(int col, int[] v, int[] start, int[] end) {
        if (col == 0) return new int[]{start[0], end[0]};
        if (col == 1) return new int[]{v[0] == start[0] ? start[1] : 1, v[0] == end[0] ? end[1] : 12};
        int m = v[1], days = m == 2 ? (v[0] % 4 == 0 && (v[0] % 100 != 0 || v[0] % 400 == 0) ? 29 : 28)
                : (m == 4 || m == 6 || m == 9 || m == 11 ? 30 : 31);
        int min = v[0] == start[0] && m == start[1] ? start[2] : 1;
        int max = v[0] == end[0] && m == end[1] ? end[2] : days;
        return new int[]{Math.min(min, days), Math.min(max, days)};
    }
}
