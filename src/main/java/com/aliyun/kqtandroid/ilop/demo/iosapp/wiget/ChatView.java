/*
 * Provides a draggable floating button, added directly to the window manager, that opens
 * AKeyActivity with a device list when tapped or snaps to the nearer side edge after a drag. The
 * constructor sizes the square window from the screen density and places it at the right edge,
 * centred vertically. onTouchEvent and the two position helpers share the window params, the touch
 * offsets and the drag flag. setfaultInfos must be called before a tap, or the tap only shows a
 * toast.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.AKeyActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatView extends RelativeLayout {
    private static final int LEFT = 0; // 靠近左边
    private static final int RIGHT = 1; // 靠近右边
    private static final int TOP = 3;// 靠近上边
    private static final int BUTTOM = 4; // 靠近下边
    /**
     * Touch offset inside the view at ACTION_DOWN. It is subtracted from the raw coordinates so
     * the grabbed point stays under the finger, and it is reset to 0 on ACTION_UP.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float y;
    private int screenWidth;
    private int screenHeight;
    /**
     * Becomes true once a move passes the drag threshold. On ACTION_UP it decides between snapping
     * to an edge and treating the gesture as a tap.
     */
    private boolean isScroll;
    private float x;
    private LinearLayout ll_a_key;
    private WindowManager wm;
    /**
     * Side length in pixels of the square window, also used for the drag threshold and the edge
     * positions.
     */
    private int dpi;
    private WindowManager.LayoutParams wmParams;
    private Activity context;
    private List<DeviceInfoBean> faultInfos;

    public ChatView(Activity context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.float_window, this);
        ll_a_key = (LinearLayout) findViewById(R.id.ll_a_key);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        dpi = dpi(dm.densityDpi);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = dpi;
        wmParams.height = dpi;

        // Subtraction binds before the shift, so this is (screenHeight - dpi) / 2 and centres the
        // window vertically; for example, 1920 and 160 give 880.
        wmParams.y = screenHeight - dpi >> 1;
        wmParams.x = screenWidth - dpi ;
        wm.addView(this, wmParams);
        // The window is attached but starts GONE, so show() is needed to make it visible.
        hide();
    }

    /**
     * Maps the density bucket to a window size in pixels; for example, densityDpi 420 falls in the
     * 320–480 band and gives 160, and anything above 480 gives 200.
     */
    private int dpi(int densityDpi) {
        if (densityDpi <= 160) {
            return 90;
        } else if (densityDpi <= 240) {
            return 120;
        } else if (densityDpi <= 320) {
            return 140;
        } else if (densityDpi <= 480) {
            return 160;
        }
        return 200;
    }

    public void show() {
        if (this.isShown()) return;
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void destory() {
        this.hide();
        wm.removeViewImmediate(this);
    }

    public void setfaultInfos(List<DeviceInfoBean> faultInfos) {
        this.faultInfos = faultInfos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are stored on every event for updateViewPosition().
        x = event.getRawX();
        y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                if (ll_a_key != null) {
                    ll_a_key.setBackgroundResource(R.drawable.green_circle_color_1);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isScroll) {
                    updateViewPosition();
                } else {
                    // Movement must exceed a third of the window size before a drag starts, for
                    // example 53 px when dpi is 160. Smaller moves return early without setting
                    // isScroll, so slight jitter still ends as a tap.
                    if (Math.abs(mTouchStartX - event.getX()) > dpi / 3
                            || Math.abs(mTouchStartY - event.getY()) > dpi / 3) {
                        updateViewPosition();

                    } else {
                        return true;
                    }
                }
                isScroll = true;
                break;
            case MotionEvent.ACTION_UP:
                if (ll_a_key != null) {
                    ll_a_key.setBackgroundResource(R.drawable.green_circle);
                }
                // A drag ends by snapping to a side. A tap opens AKeyActivity with the list as a
                // parcelable extra, or shows a toast when the list is null or empty.
                if (isScroll) {
                    autoView();
                } else {
                    if (faultInfos != null && faultInfos.size() > 0) {
                        Intent intent1 = new Intent(context, AKeyActivity.class);
                        intent1.putParcelableArrayListExtra("faultInfos", (ArrayList) faultInfos);
                        context.startActivity(intent1);
                    } else {
                        Toast.makeText(context, "未发现设备,无法使用一键控制", Toast.LENGTH_SHORT).show();
                    }
                }
                // Clears the drag state so the next gesture starts as a possible tap.
                isScroll = false;
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return true;
    }


    private void autoView() {
        int[] parentLoations = new int[2];
        this.getLocationOnScreen(parentLoations);
        // Compares the window's left edge with the x it would have if centred, which tests which
        // half holds the view's centre. With a screen width of 1080 and a view width of 160 the
        // threshold is 460, so x = 400 docks left.
        if (parentLoations[0] < (screenWidth / 2 - this.getWidth() / 2)) {
            //停靠在左边
            updateViewPosition(0);
        } else {
            //停靠在右边
            updateViewPosition(1);
        }
    }

    /**
     * Snaps one axis to a screen edge using the LEFT/RIGHT/TOP/BUTTOM codes, then pushes the
     * params. autoView passes only 0 and 1, and an unknown code leaves the params unchanged but
     * still triggers a relayout.
     */
    private void updateViewPosition(int where) {
        switch (where) {
            case LEFT:
                wmParams.x = 0;
                break;
            case RIGHT:
                wmParams.x = screenWidth - dpi;
                break;
            case TOP:
                wmParams.y = 0;
                break;
            case BUTTOM:
                wmParams.y = screenHeight - dpi;

                break;
        }
        wm.updateViewLayout(this, wmParams);
    }

    private void updateViewPosition() {
        wmParams.x = (int) (this.x - mTouchStartX);
        // The y position is also raised by a 25th of the screen height, for example 76 px on a
        // 1920 px screen.
        wmParams.y = (int) (this.y - mTouchStartY - screenHeight / 25);
        wm.updateViewLayout(this, wmParams);
    }
}
