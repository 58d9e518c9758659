/*
 * A row view that inflates aa_activity_scene_create_item, shows a device name and an action text,
 * colours the name by the SceneDevice status, and forwards taps on swipeLayout to a Back callback
 * with the device and its type.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;

public class SceneActionView extends RelativeLayout {
    private SceneDevice sceneDevice;
    private LinearLayout swipeLayout;
    private TextView device_name, action;
    private Back back;

    public SceneActionView(Context context) {
        this(context, null);
    }

    public SceneActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.aa_activity_scene_create_item, this);
        swipeLayout = findViewById(R.id.swipeLayout);
        device_name = findViewById(R.id.device_name);
        // The action id is taken from com.aliyun.iot.push.R, not the app's R. The inflated layout
        // must contain a view with that id, or action stays null.
        action = findViewById(com.aliyun.iot.push.R.id.action);
        swipeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until both setOnClick and setSceneDevice have been called.
                if (back != null && sceneDevice != null)
                    back.onBack(sceneDevice, sceneDevice.getType());
            }
        });


    }

    /**
     * s must be non-null. Status 0 gives the lighter grey #878787 and any other status the darker
     * #484848. Only the colour changes; the text comes from setDevice_name.
     */
    public void setSceneDevice(SceneDevice s) {
        this.sceneDevice = s;
        if (sceneDevice.getStatus() == 0) {
            device_name.setTextColor(Color.parseColor("#878787"));
        }else {
            device_name.setTextColor(Color.parseColor("#484848"));
        }
    }

    public void setOnClick(Back b) {
        this.back = b;
    }

    /**
     * Null or empty input shows the fallback text 默认 rather than keeping the previous text.
     */
    public void setDevice_name(String str) {
        if (str != null && !str.equals("")) {
            device_name.setText(str);
            return;
        }
        device_name.setText("默认");
    }


    public void setDevice_action(String str) {
        if (str != null && !str.equals("")) {
            action.setText(str);
            return;
        }
        action.setText("默认");
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    /**
     * Only logs DOWN and MOVE events. The return value comes from super, so interception follows
     * the default RelativeLayout behaviour.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("时间拦截SceneActionView", "ACTION_DOWN");
                Log.e("时间拦截SceneActionView", "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_MOVE: {
                Log.e("时间拦截SceneActionView", "ACTION_MOVE");
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Receives the tapped SceneDevice and its getType value as id.
     */
    public interface Back {
        public void onBack(SceneDevice d, int id);
    }
}
