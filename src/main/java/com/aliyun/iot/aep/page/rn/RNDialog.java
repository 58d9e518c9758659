/*
 * Non-cancelable alert telling the user that the plugin was updated.
 */
package com.aliyun.iot.aep.page.rn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.aliyun.alink.page.rn.R;

/**
 * 插件已更新的提示框，确定后由监听者关闭页面
 */
public class RNDialog extends AlertDialog {

    public RNDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.pagern_plugin_updated));
        // Neither the back key nor a tap outside dismisses it, so the OK button is the only way
        // out.
        setCancelable(false);
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        // Call this before show so that the OK button is in place when the dialog is built.
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), listener);
    }
}
