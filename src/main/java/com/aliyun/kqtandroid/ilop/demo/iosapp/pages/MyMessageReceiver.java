/*
 * Handles push callbacks from the push SDK through PushReceiver and turns certain notification
 * titles into local broadcasts for other screens. Every override first calls the parent
 * implementation and then logs, and only onNotification acts further. A device online/offline
 * title or a revoked share sends "device_refresh". An incoming share sends "Notification_ali_fx1"
 * with the notification id and stores a flag.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.aliyun.kqtandroid.aep.sdk.receiver.PushReceiver;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;

import java.util.Map;

import org.json.JSONObject;

public class MyMessageReceiver extends PushReceiver {

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMaps) {
        // 处理推送通知
        super.onNotification(context, title, summary, extraMaps);
        Log.e("阿里云推送","onNotification"
                + "title=" + title + "summary=" + summary + "extraMaps=" + new JSONObject(extraMaps).toString());
        // Assumes title is non-null, since length() is called on it. The online/offline check is
        // separate from the chain below, so a title could trigger both.
        if(title.length()>0){
            if("设备恢复上线".equals(title)||"设备离线".equals(title)){
                Intent refresh = new Intent();
                refresh.setAction("device_refresh");
                LocalBroadcastManager.getInstance(context).sendBroadcast(refresh);
            }
        }

        // This checks whether the last 9 characters of the title match. The length > 9 test
        // requires at least one character before the suffix, such as a sender name. This branch
        // must come before the 6-character "向您共享设备" check, because a revoked-share title ends with
        // those same characters and would otherwise be treated as a new share.
        if(title.length()>9&&"取消了向您共享设备".equals(title.substring(title.length()-9,title.length()))){
            Log.e("阿里云推送","1");
            Intent refresh = new Intent();
            refresh.setAction("device_refresh");
            LocalBroadcastManager.getInstance(context).sendBroadcast(refresh);
        }else if(title.length()>6&&"向您共享设备".equals(title.substring(title.length()-6,title.length()))){
            Log.e("阿里云推送","2");
            Intent refresh1 = new Intent();
            refresh1.setAction("Notification_ali_fx1");
            // Forwards the SDK's notification id from extraMaps. The extra is null if the key is
            // absent.
            refresh1.putExtra("_ALIYUN_NOTIFICATION_ID_",extraMaps.get("_ALIYUN_NOTIFICATION_ID_"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(refresh1);
            // Stores NOTIFICATION_OPENED_3 as true through PreferencesUtils, so the flag outlasts
            // this broadcast.
            PreferencesUtils.putBoolean(context, "NOTIFICATION_OPENED_3", true);
        }else if(title.length()>9&&"接受了您的共享设备".equals(title.substring(title.length()-9,title.length()))){
            Log.e("阿里云推送","3");
        } else if(title.length()>9&&"删除了您分享的设备".equals(title.substring(title.length()-9,title.length()))) {
            Log.e("阿里云推送","4");
        }
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // 处理推送消息
        super.onMessage(context, cPushMessage);
        Log.e("阿里云推送","onMessage");
    }

    @Override
    public void onHandleCall(Context context, Intent intent) {
        // 处理intentService通知
        super.onHandleCall(context, intent);
        Log.e("阿里云推送","onHandleCall");
    }


    @Override
    public void onNotificationOpened(Context context, String s, String s1, String s2) {
        // 处理推送被点击
        super.onNotificationOpened(context, s, s1, s2);
        // Per the log labels, s, s1 and s2 are the title, the summary and the extras as a string.
        Log.e("阿里云推送","onNotificationOpened"
                + "title=" + s + "summary=" + s1 + "extraMap=" + s2);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String s, String s1, String s2) {
        // 处理推送被点击
        super.onNotificationClickedWithNoAction(context, s, s1, s2);
        Log.e("阿里云推送","onNotificationClickedWithNoAction");
    }

    @Override
    protected void onConnectionStatusChanged(boolean b) {
        // sdk建立长连接通知
        super.onConnectionStatusChanged(b);
        Log.e("阿里云推送","onConnectionStatusChanged");
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {
        // 处理推送在app内收到的推送
        super.onNotificationReceivedInApp(context, s, s1, map, i, s2, s3);
        Log.e("阿里云推送","onNotificationReceivedInApp");
    }

    @Override
    protected void onNotificationRemoved(Context context, String s) {
        // 处理推送删除
        super.onNotificationRemoved(context, s);
        Log.e("阿里云推送","onNotificationRemoved");
    }
}
