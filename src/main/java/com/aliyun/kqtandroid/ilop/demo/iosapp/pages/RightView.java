/*
 * A swipe-menu side view that holds a delete button. setOnClick supplies the scene device, the
 * owning SwipeLayout and a Back callback. A tap on the button then calls back with that layout and
 * the device's type. Until setOnClick is called, taps only log.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwipeLayout;

public class RightView extends RelativeLayout {
    private TextView tv_right;
    private Back back;
    private SwipeLayout swipeLayout1;
    private SceneDevice sceneDevice;

    public RightView(Context context) {
        this(context, null);
    }

    public RightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.right_swipe, this);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("删除条件", "2222");
                // The callback fires only when back and swipeLayout1 are set. sceneDevice must
                // then be non-null too, because getType is called on it.
                if (back != null && swipeLayout1 != null)
                    back.onBack(swipeLayout1,sceneDevice.getType());

            }
        });
    }

    public void setOnClick(SceneDevice sceneDevice,SwipeLayout swipeLayout1,Back back){
        this.swipeLayout1 = swipeLayout1;
        this.sceneDevice = sceneDevice;
        this.back = back;
    }
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    /**
     * Down and move events are only logged. Whether to intercept is left to RelativeLayout's
     * default result.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("时间拦截RightView", "ACTION_DOWN");
                Log.e("时间拦截RightView", "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("时间拦截RightView", "ACTION_MOVE");
                break;
        }


        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The owner implements this interface. It receives the SwipeLayout given to setOnClick and the
     * type of the associated SceneDevice.
     */
    public interface Back {
        void onBack(SwipeLayout swipeLayout, int type);
    }

}
