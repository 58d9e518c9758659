package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.viewinterface;

/** What a popup offers to its callers. */
public interface PopWindowInterface {
    void show();

    void dismiss();

    void setCanceledOnTouchOutside(boolean cancel);

    void setDismissShowListener(DismissShow listener);

    /** Told true when the popup shows and false when it goes away, however it was closed. */
    interface DismissShow {
        void onDismissShowListener(boolean isDismiss);
    }
}
