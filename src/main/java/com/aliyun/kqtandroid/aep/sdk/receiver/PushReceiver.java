/*
 * Every delivery is read the same way: action, title, summary and the raw extra-map text are taken
 * up front, then one switch picks the hook. The notification-arrived and in-app hooks receive the
 * extras parsed into a string map by toMap. The opened and clicked hooks receive the raw text. A
 * message delivery is rebuilt into a CPushMessage before its hook runs.
 */
package com.aliyun.kqtandroid.aep.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Receives a delivered push (an intent with one of the ACTION_* actions, sent to the subclass
 * registered in the manifest) and turns it into the callback for its kind. The extras are
 * EXTRA_TITLE, EXTRA_SUMMARY, EXTRA_EXTRA_MAP (a JSON object as text), EXTRA_MESSAGE_ID,
 * EXTRA_CONTENT, EXTRA_APP_ID, EXTRA_OPEN_TYPE/ACTIVITY/URL and EXTRA_CONNECTED. Any other action
 * goes to onHandleCall. The callbacks here do nothing; subclasses override what they need.
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";

    /**
     * A sender must use these action strings exactly; the switch compares them with String.equals,
     * so any other text reaches onHandleCall.
     */
    public static final String ACTION_NOTIFICATION = "com.aliyun.kqtandroid.push.NOTIFICATION";
    public static final String ACTION_MESSAGE = "com.aliyun.kqtandroid.push.MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.aliyun.kqtandroid.push.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_CLICKED_NO_ACTION = "com.aliyun.kqtandroid.push.NOTIFICATION_CLICKED_NO_ACTION";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.aliyun.kqtandroid.push.NOTIFICATION_REMOVED";
    public static final String ACTION_NOTIFICATION_IN_APP = "com.aliyun.kqtandroid.push.NOTIFICATION_IN_APP";
    public static final String ACTION_CONNECTION = "com.aliyun.kqtandroid.push.CONNECTION";

    /**
     * Extra keys read by onReceive; a missing string extra reaches its hook as null.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";
    public static final String EXTRA_CONNECTED = "connected";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action becomes the empty string, because a switch on a null String throws
        // NullPointerException; "" matches no case and goes to onHandleCall.
        String action = intent.getAction() == null ? "" : intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        // Kept as raw text; only the cases that hand a map to their hook pass it through toMap.
        String extraMap = intent.getStringExtra(EXTRA_EXTRA_MAP);
        Log.i(TAG, "action=" + action + " title=" + title);
        switch (action) {
            case ACTION_NOTIFICATION:
                onNotification(context, title, summary, toMap(extraMap));
                break;
            case ACTION_MESSAGE:
                // Only message id, app id, title and content are copied; summary and the extra map
                // are not carried in the message.
                CPushMessage message = new CPushMessage();
                message.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
                message.setAppId(intent.getStringExtra(EXTRA_APP_ID));
                message.setTitle(title);
                message.setContent(intent.getStringExtra(EXTRA_CONTENT));
                onMessage(context, message);
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(context, title, summary, extraMap);
                break;
            case ACTION_NOTIFICATION_CLICKED_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary, extraMap);
                break;
            case ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            case ACTION_NOTIFICATION_IN_APP:
                // A missing open type reads as 0, and the activity and URL extras may be null.
                onNotificationReceivedInApp(context, title, summary, toMap(extraMap), intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                        intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
                break;
            case ACTION_CONNECTION:
                // A missing flag reads as disconnected.
                onConnectionStatusChanged(intent.getBooleanExtra(EXTRA_CONNECTED, false));
                break;
            default:
                // The whole intent is passed on, so its extras stay available to the subclass.
                onHandleCall(context, intent);
                break;
        }
    }

    /**
     * The JSON object text of the extras as a map; missing or broken text gives an empty map.
     */
    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        // Null or empty text returns the empty map without parsing.
        if (json == null || json.equals("")) {
            return map;
        }
        // Parsing fails as a whole in the constructor, before the loop, so broken text leaves the
        // map empty, never half filled.
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text: {"n":1,"o":{"a":true}} gives n="1" and
                // o="{\"a\":true}", and a JSON null becomes "null".
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 通知到达 */
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMaps) {
    }

    /** 透传消息到达 */
    public void onMessage(Context context, CPushMessage cPushMessage) {
    }

    /** 其它投递 */
    public void onHandleCall(Context context, Intent intent) {
    }

    /** 通知被点开 */
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    /** 无跳转动作的通知被点开 */
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    /** 推送长连接状态 */
    protected void onConnectionStatusChanged(boolean connected) {
    }

    /** 应用在前台时收到的通知 */
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
    }

    /** 通知被删除 */
    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
