/*
 * Builds and shows a MaterialDialog with a title, a message and confirm and cancel buttons,
 * forwarding each button tap to an optional listener.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Two-button confirm dialog. The dialog stays open after a tap; the listener decides (the callers
 * dismiss it themselves).
 */
public class DialogUtils {

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public static MaterialDialog showMyDialog(Context context, String title, String content, String confirm, String cancel,
                                              final OnDialogClickListener listener) {
        // autoDismiss(false) keeps the dialog on screen after either button, and cancelable(false)
        // blocks dismissal by back press or outside tap, so it stays until code dismisses the
        // returned dialog.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(confirm)
                .negativeText(cancel)
                .autoDismiss(false)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // With a null listener the button does nothing, and with autoDismiss off
                        // the dialog then stays open.
                        if (listener != null) listener.onConfirm();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) listener.onCancel();
                    }
                })
                .show();
    }
}
