package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow;

/** One button of a PopWindow: its text, look and what a tap on it does after the popup closes. */
public class PopItemAction {
    private final String text;
    private final PopItemStyle style;
    private final OnClickListener listener;

    public PopItemAction(String text, PopItemStyle style) {
        this(text, style, null);
    }

    public PopItemAction(String text, PopItemStyle style, OnClickListener listener) {
        this.text = text;
        this.style = style == null ? PopItemStyle.Normal : style;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public PopItemStyle getStyle() {
        return style;
    }

    public OnClickListener getListener() {
        return listener;
    }

    /** Normal: blue; Warning: red; Cancel: bold, set apart from the others. */
    public enum PopItemStyle {
        Normal, Warning, Cancel
    }

    public interface OnClickListener {
        void onClick();
    }
}
