/*
 * Settings live in fields with defaults: a transparent status bar, a black but fully transparent
 * navigation bar and no dark font. Each builder method returns this, so calls chain after with().
 * init() turns them into window flags, bar colours and system UI visibility in one pass, then
 * grows the title bar once. destroy() drops the activity, window and view references, and an
 * init() after it returns at once because the window is null.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.statusBarUtil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Immersive status bar for one activity. The builder calls only record the wanted look; init()
 * applies it to the window: content drawn behind the status bar, the bar coloured (or
 * transparent), the title bar pushed down by the status bar height, optional full screen over the
 * navigation bar, and dark status bar icons where the system has them.
 */
public class ImmersionBar {

    private Activity mActivity;
    private Window mWindow;
    private int statusBarColor = Color.TRANSPARENT;
    private int navigationBarColor = Color.BLACK;
    /**
     * At 0 the default black navigation bar is drawn fully transparent until navigationBarAlpha
     * raises it.
     */
    private float navigationBarAlpha = 0.0f;
    private boolean fullScreen = false;
    private boolean darkFont = false;
    /**
     * Read only below Android M when a dark font is asked for, as the fraction by which the status
     * bar colour is blended toward black.
     */
    private float statusBarAlpha = 0.0f;
    private View titleBarView;
    /**
     * Set after the first fit, so that repeated init calls add the status bar height only once.
     */
    private boolean titleBarFitted = false;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * 透明状态栏和导航栏
     */
    public ImmersionBar transparentBar() {
        statusBarColor = Color.TRANSPARENT;
        navigationBarColor = Color.TRANSPARENT;
        navigationBarAlpha = 0.0f;
        return this;
    }

    /**
     * 状态栏颜色，传入颜色资源
     */
    public ImmersionBar statusBarColor(int statusBarColorRes) {
        // Takes a colour resource id, not a colour value; it is resolved here into an ARGB int.
        statusBarColor = ContextCompat.getColor(mActivity, statusBarColorRes);
        return this;
    }

    /**
     * 导航栏透明度，0 全透明，1 不透明
     */
    public ImmersionBar navigationBarAlpha(float alpha) {
        navigationBarAlpha = alpha;
        return this;
    }

    public ImmersionBar fullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        return this;
    }

    /**
     * 状态栏深色字体；系统不支持深色字体时，用 statusAlpha 把状态栏颜色压暗
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        statusBarAlpha = statusAlpha;
        return this;
    }

    /**
     * 标题栏：加上状态栏的高度，使其内容不被状态栏遮住
     */
    public ImmersionBar titleBar(View view) {
        titleBarView = view;
        return this;
    }

    public void init() {
        if (mWindow == null) {
            return;
        }
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content draw under the status bar
        // while the reported insets stay stable.
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        // Window bar colours take effect only with the translucent flags cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both steps come before the colours are set.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int barColor = statusBarColor;
        if (darkFont) {
            // The light status bar flag exists from API 23. Below that the colour is darkened
            // instead: blendARGB with 0.2 moves each channel 20% toward black, so white 255
            // becomes 204.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                barColor = ColorUtils.blendARGB(statusBarColor, Color.BLACK, statusBarAlpha);
            }
        }
        mWindow.setStatusBarColor(barColor);
        // The alpha fraction is scaled to 0..255 and truncated, so 0.5 gives 127.
        mWindow.setNavigationBarColor(ColorUtils.setAlphaComponent(navigationBarColor, (int) (navigationBarAlpha * 255)));
        mWindow.getDecorView().setSystemUiVisibility(uiFlags);
        fitTitleBar();
    }

    /**
     * 标题栏只加高一次，重复 init 不会越加越高
     */
    private void fitTitleBar() {
        if (titleBarView == null || titleBarFitted) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(mActivity);
        ViewGroup.LayoutParams lp = titleBarView.getLayoutParams();
        // Only a fixed positive height is grown: 144 px plus a 72 px status bar gives 216.
        // WRAP_CONTENT and MATCH_PARENT are negative and are left as they are, and the padding
        // below makes the room for them.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            titleBarView.setLayoutParams(lp);
        }
        // The extra top padding pushes the title bar's children below the status bar.
        titleBarView.setPadding(titleBarView.getPaddingLeft(), titleBarView.getPaddingTop() + statusBarHeight,
                titleBarView.getPaddingRight(), titleBarView.getPaddingBottom());
        titleBarFitted = true;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform dimension by name and returns 0 when it is not found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public void destroy() {
        titleBarView = null;
        mWindow = null;
        mActivity = null;
    }
}
