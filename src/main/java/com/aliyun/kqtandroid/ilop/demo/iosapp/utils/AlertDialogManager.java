/*
 * Builds and shows Android alert dialogs through one process-wide instance, either with a plain
 * message or with a view the caller supplies. It keeps the last shown dialog of each kind so that
 * a matching close method can dismiss it. Both show methods store the caller's DialogClickCallback
 * in one shared field, and the button listeners read that field only when a button is clicked. As
 * a result, whichever show call ran last receives clicks from every dialog still on screen. A
 * title or button is added only when its text is non-empty.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

public class AlertDialogManager {

    private static AlertDialogManager alertDialogManager;//单例对象
    private AlertDialog mAlertDialog_tip1;
    private AlertDialog mAlertLayoutDialog_tip1;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static AlertDialogManager getInstance() {
        if (alertDialogManager == null) {
            synchronized (AlertDialogManager.class) {
                if (alertDialogManager == null) {
                    alertDialogManager = new AlertDialogManager();
                }
            }
        }
        return alertDialogManager;
    }

    private DialogClickCallback dialogClickCallback = null;

    public interface DialogClickCallback {
        void OnClickPositiveButton(DialogInterface dialog, int which);

        void OnClickNegativeButton(DialogInterface dialog, int which);
    }


    /**
     * Short form: the dialog is never cancelable and uses fixed button labels, so Back is handled
     * by the key listener below.
     */
    public void setDialogTip1(Activity activity, String title, CharSequence message, DialogClickCallback dialogclickCallback) {
        setDialogTip1(activity, title, message, false, "确定", "取消", dialogclickCallback);
    }

    public void setDialogTip1(final Activity activity, String title, CharSequence message, Boolean Cancelable, String pbName, String nbName, DialogClickCallback dialogclickCallback) {
    	dialogClickCallback = dialogclickCallback;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(message)
                .setCancelable(Cancelable);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        //返回处理：1.按下back键不能取消弹框 2.按下back键关闭退出当前页面
        if (!Cancelable) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes only Back: it closes the dialog and finishes the host activity.
                    // Other keys return false, so the dialog handles them as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {//监听按键--返回键
                        dialog.dismiss();
                        activity.finish();
                        return true;
                    } else {
                        return false; //默认返回值
                    }
                }

            });
        }

        //确定按钮
        if (!TextUtils.isEmpty(pbName)) {
            dialog.setPositiveButton(pbName,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	if (dialogClickCallback != null){
                                dialogClickCallback.OnClickPositiveButton(dialog, which);
                            }
                        }
                    });
        }
        //取消按钮
        if (!TextUtils.isEmpty(nbName)) {
            dialog.setNegativeButton(nbName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogClickCallback != null){
                        dialogClickCallback.OnClickNegativeButton(dialog, which);
                    }
                }
            });
        }
        // A failure while showing is printed and swallowed, which leaves mAlertDialog_tip1 at its
        // earlier dialog; setDialogTip1Close would then dismiss that earlier one.
        try {
            mAlertDialog_tip1 = dialog.show();
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }
    /**
     * Dismisses the most recent message dialog, and does nothing if none was ever shown.
     */
    public void setDialogTip1Close() {
        if(mAlertDialog_tip1!=null){
        	mAlertDialog_tip1.dismiss();
        }
    }

    //自定义LayoutDialogTip1
    public void setLayoutDialogTip1(final Activity activity, View layout, String title, Boolean Cancelable, String pbName, String nbName, DialogClickCallback dialogclickCallback) {

        dialogClickCallback = dialogclickCallback;
        activity.getLayoutInflater();
        AlertDialog.Builder dialog =new AlertDialog.Builder(activity);

        // No Back-key listener is set here, so with Cancelable false, Back does nothing for this
        // dialog.
        dialog.setView(layout)
                .setCancelable(Cancelable);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        //确定按钮
        if (!TextUtils.isEmpty(pbName)) {
            dialog.setPositiveButton(pbName,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogClickCallback != null){
                                dialogClickCallback.OnClickPositiveButton(dialog, which);
                            }
                        }
                    });
        }
        //取消按钮
        if (!TextUtils.isEmpty(nbName)) {
            dialog.setNegativeButton(nbName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogClickCallback != null){
                        dialogClickCallback.OnClickNegativeButton(dialog, which);
                    }
                }
            });
        }
        // Not wrapped in try, so an exception from show reaches the caller and
        // mAlertLayoutDialog_tip1 keeps its old value.
        mAlertLayoutDialog_tip1 = dialog.show();
    }

    /**
     * Dismisses the most recent layout dialog, if one was shown.
     */
    public void setLayoutDialogTip1Close() {
        if(mAlertLayoutDialog_tip1!=null){
        	mAlertLayoutDialog_tip1.dismiss();
        }
    }

}
