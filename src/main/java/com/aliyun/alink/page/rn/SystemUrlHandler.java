/*
 * Launches a system intent whose action is the URL after its first nine characters, optionally
 * shaped by a "bone-mobile-config" bundle in the extras, and starts it for a result only from an
 * Activity.
 */
package com.aliyun.alink.page.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.iot.aep.component.router.BaseUrlHandler;

public class SystemUrlHandler extends BaseUrlHandler {

    @Override
    public void onUrlHandle(Context context, String longUrl, Bundle extras, boolean startForResult, int requestCode) {
        Intent intent = new Intent();
        // 跳过 9 个字符的前缀, 剩余部分作为 action
        String systemAction = longUrl.substring(9);
        // A URL of exactly nine characters gives no action, and nothing is launched.
        if(TextUtils.isEmpty(systemAction)){
            return;
        }
        intent.setAction(systemAction);
        // The config bundle may add categories, a data URI, a MIME type and a full set of flags.
        if(extras != null && extras.containsKey("bone-mobile-config")){
            Bundle config = extras.getBundle("bone-mobile-config");
            String[] categories = config.getStringArray("categorys");
            if(categories != null){
                for(String category : categories){
                    intent.addCategory(category);
                }
            }
            String data = config.getString("data");
            if(!TextUtils.isEmpty(data)){
                intent.setData(Uri.parse(data));
            }
            String type = config.getString("type");
            if(!TextUtils.isEmpty(type)){
                // setDataAndType keeps the data set above; setting the type alone would clear it.
                intent.setDataAndType(intent.getData(), type);
            }
            // -1 marks absent flags; setFlags replaces all flags, which is why NEW_TASK is added
            // only afterwards below.
            int flag = config.getInt("flags",-1);
            if(flag != -1){
                intent.setFlags(flag);
            }
        }
        // Results are requested only from an Activity context; any other context needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!startForResult || !(context instanceof Activity)) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
