/*
 * A loading and error screen for a React Native page. The constructors inflate page_rn_loading
 * into this layout, keep references to its child views, and start the spinner rotating. Callers
 * then switch between the progress panel and the error panel with showLoading, showError and
 * hideProgress, and restyle the title, colours and images through the setters. The background
 * setters and setOnClickListener are overridden so they act on child views rather than on this
 * layout.
 */
package com.aliyun.alink.page.rn.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.aliyun.alink.page.rn.R;
import com.aliyun.iot.aep.page.rn.StatusBarHelper;

public class RNLoadingView extends LinearLayout {
    private ImageView backgroundView;
    private FrameLayout titleLayout;
    private ImageView backButton;
    private TextView titleView;
    private View progressView;
    private ImageView progressBar;
    private View errorView;
    private TextView errorCodeView;
    private ImageView errorImage;
    private TextView hintView;
    private TextView errorBackButton;

    public RNLoadingView(Context context) {
        this(context, null);
    }

    public RNLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initViews runs once, after super(), before any setter below
     * can touch the child views.
     */
    public RNLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing attachToRoot true adds the inflated children directly under this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.page_rn_loading, this, true);
        backgroundView = (ImageView)findViewById(R.id.iv_background);
        titleLayout = (FrameLayout)findViewById(R.id.fl_title);
        backButton = (ImageView)findViewById(R.id.btn_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        progressView = findViewById(R.id.load_progress);
        progressBar = (ImageView)findViewById(R.id.pb_progress);
        // The loaded animation repeats forever with a linear interpolator, so the spinner turns at
        // a steady speed with no easing at each cycle boundary.
        Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.page_rn_loading_rotate);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(rotation);
        errorView = findViewById(R.id.load_error);
        errorCodeView = (TextView)findViewById(R.id.tv_error_code);
        errorImage = (ImageView)findViewById(R.id.iv_error_link);
        errorBackButton = (TextView)findViewById(R.id.btn_error_back);
        hintView = (TextView)findViewById(R.id.tv_hint);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackArrowColor(int color) {
        // This tints the ImageView's drawable in place, so the back image needs a drawable set in
        // the layout.
        DrawableCompat.setTint(backButton.getDrawable(), color);
    }

    public void adjustTitleBarHeight() {
        // Title bar height: status bar height plus 64dp.
        FrameLayout.LayoutParams lyParams = (FrameLayout.LayoutParams)titleLayout.getLayoutParams();
        // For example, a 72 px status bar with a density of 3 gives 72 + 192 = 264 px; the cast
        // drops any fraction.
        lyParams.height = (int)(StatusBarHelper.getStatusBarHeight(getContext())
                + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics()));
        titleLayout.setLayoutParams(lyParams);
    }

    public void setProgressColors(int[] colors) {
        ((GradientDrawable)progressBar.getDrawable()).setColors(colors);
    }

    public void setErrorMessageColor(int color) {
        errorCodeView.setTextColor(color);
        hintView.setTextColor(color);
        errorBackButton.setTextColor(color);
        Drawable btnBg = errorBackButton.getBackground();
        // 0x33 is 51 out of 255, about 20% opacity, so the button background shows as a faint
        // version of the text colour.
        btnBg.setAlpha(0x33);
        DrawableCompat.setTint(btnBg, color);
    }

    public void showError(String code) {
        progressView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        // The code is inserted into the formatted string resource as its argument.
        errorCodeView.setText(getResources().getString(R.string.pagern_load_error_code, code));
    }

    public void showLoading() {
        progressView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void hideProgress() {
        // The error panel stays untouched here, so this can leave both panels hidden.
        progressView.setVisibility(GONE);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour is shown through the backgroundView image rather than as this layout's own
        // background.
        ColorDrawable drawable = new ColorDrawable(color);
        backgroundView.setImageDrawable(drawable);
    }

    @Override
    public void setBackground(Drawable drawable) {
        backgroundView.setImageDrawable(drawable);
    }

    public void setErrorImage(Drawable drawable) {
        errorImage.setImageDrawable(drawable);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // One listener serves both back buttons, and this layout gets none itself; the View passed
        // to onClick tells them apart.
        errorBackButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
    }
}
