package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.MainAFModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeUtils;

public class MainPresenter {

    private Context context;

    private MainAFModel mainAFModel;


    private Handler mHandler = new Handler();


    /**
     * Field initializers run before this body, so listener and mHandler already exist when
     * appConnect() uses them. mainAFModel is still null at that point.
     */
    public MainPresenter(MainActivity mainAFragment) {
        this.context = mainAFragment;
        appConnect();
        this.mainAFModel = new MainAFModel();
    }

    private IMobileDownstreamListener listener = new IMobileDownstreamListener() {

        public void onCommand(final String topic, final String payload) {
            // 下行消息回调，转发为本地广播
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("全局订阅","s="+topic+"\ns1="+payload);

                    // Each downstream message becomes a local broadcast. The action is the topic and
                    // the "value" extra is the payload, so receivers must register for the exact
                    // topic string.
                    Intent intent = new Intent();
                    intent.setAction(topic);
                    intent.putExtra("value", payload);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);  //发送广播

                }
            });
        }

        public boolean shouldHandle(String topic) {
            // 忽略 /thing/events 消息
            Log.e("全局订阅","shouldHandle  s="+topic);
            // Only the exact topic /thing/events is refused. A null topic would throw.
            return !topic.equals("/thing/events");
        }
    };

    public void   appConnect() {
        Log.e("全局订阅","连接");
        SubscribeUtils.appConnect(context,listener);
    }


    public void unsubscrbie() {

        Log.e("全局订阅","断开连接");
        // Passes the same listener instance that appConnect() registered.
        SubscribeUtils.unsubscrbie(listener);
    }
}
