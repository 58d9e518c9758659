/*
 * Manages a long-lived mobile channel connection. appConnect removes existing listeners, starts
 * the connection with the app key from EnvConfigure, and registers the given downstream listener.
 * subscrbie subscribes to a topic, and unsubscrbie removes the listeners again. The static connect
 * listener is shared state and ignores every state change.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.content.Context;
import android.util.Log;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileConnectListener;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileSubscrbieListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectConfig;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileConnectState;
import com.aliyun.kqtandroid.aep.sdk.EnvConfigure;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeUtils {




   /**
    * Accepts every topic and logs each command, then reads the items object from it. A command
    * that is not JSON or lacks items only prints the exception.
    */
   private static IMobileDownstreamListener listener=new IMobileDownstreamListener() {
       @Override
       public boolean shouldHandle(String topic) {
           Log.e("订阅调试", "shouldHandles=" + topic);

           return true;
       }
       @Override
       public void onCommand(String topic, String commands) {
           Log.e("订阅调试", "onCommands=" + topic+"\n"+"s1=" + commands);
           //解析指令中的items
           try {
               JSONObject jsonObject =new JSONObject(commands);
               JSONObject jsonObject1 = jsonObject.getJSONObject("items");

           } catch (JSONException e) {
               e.printStackTrace();
           }

       }
   };

    private static IMobileConnectListener connectListener = new IMobileConnectListener() {
        @Override
        public void onConnectStateChange(MobileConnectState connectState) {

        }
    };
    //长链接服务
    public static void appConnect(Context context,IMobileDownstreamListener listener){
        //注销长链接
        MobileChannel.getInstance().unRegisterConnectListener(connectListener);
        // Removing both listeners before starting means a repeated call begins without the
        // listeners it is about to register.
        MobileChannel.getInstance().unRegisterDownstreamListener(listener);

        MobileConnectConfig config = new MobileConnectConfig();
        // The app key is read from the environment configuration under KEY_APPKEY.
        config.appkey=EnvConfigure.getEnvArg("KEY_APPKEY");

        MobileChannel.getInstance().startConnect(context, config, connectListener);

        MobileChannel.getInstance().registerDownstreamListener(true,listener);
    }
    //订阅
    public static void subscrbie(String topic,IMobileSubscrbieListener listener) {
        MobileChannel.getInstance().subscrbie(topic, listener);
    }

    //注销
    public static void unsubscrbie(IMobileDownstreamListener listener) {
        // Removes only the listeners; the connection started by appConnect is not stopped here.
        MobileChannel.getInstance().unRegisterConnectListener(connectListener);
        MobileChannel.getInstance().unRegisterDownstreamListener(listener);
    }
}
