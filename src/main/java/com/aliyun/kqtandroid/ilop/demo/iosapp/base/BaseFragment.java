/*
 * Base for fragments. The layout is inflated and bound only once, and the view is kept across
 * later onCreateView calls. On that first call initDialog, initView and initBaseData run in that
 * order. Visibility hints become lazyLoad and unLazyLoad calls. The HUD and toast helpers behave
 * like BaseActivity's, with the same 8-second auto-dismiss, and back presses are answered through
 * HandleBackUtil.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.HandleBackUtil;
import com.bigkoo.svprogresshud.SVProgressHUD;

public abstract class BaseFragment extends Fragment implements HandleBackInterface {
    /**
     * Kept for the fragment's lifetime; onDestroyView does not clear it.
     */
    protected View view;
    /**
     * Holds the last user-visible hint.
     */
    protected boolean isVisible;

    private SVProgressHUD mSVProgressHUD;
    private Toast toast = null;
    public MaterialDialog materialDialog;
    public boolean isOutTime = true;
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //避免重新创建碎片内的布局
        if (view == null) {
            // Runs only while view is null, so initView and initBaseData run once per fragment
            // instance.
            view = inflater.inflate(setLayoutId(), container, false);
            ButterKnife.inject(this, view);
            initDialog();
            initView();
            initBaseData();
        }
        return view;
    }

    /**
     * 获取布局Id
     */
    protected abstract int setLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initBaseData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hook is not tied to onCreateView, so lazyLoad and unLazyLoad overrides should not
        // assume views are bound.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void onVisible() {
        lazyLoad();
    }

    private void initDialog() {
        mSVProgressHUD = new SVProgressHUD(getActivity());
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
    }

    /**
     * Empty hook; subclasses override it to load data when the fragment becomes visible.
     */
    public void lazyLoad() {

    }

    /**
     * Empty hook called when the fragment is hidden.
     */
    public void unLazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Same flag rules as BaseActivity: true on resume, false on stop.
        isOutTime = true;
        LoginBusiness.isLogin();
    }

    @Override
    public void onStop() {
        super.onStop();
        isOutTime = false;
    }

    protected void onInvisible() {
        unLazyLoad();
    }

    /**
     * Same 8 s auto-dismiss as BaseActivity. Each show posts a new timer and removes any earlier
     * one.
     */
    private void outTime() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isOutTime = true;
            }
        }, 8000);
    }

    /**
     * The HUD exists only after onCreateView has run initDialog, so these show methods need the
     * view created first.
     */
    public void showProgressDialog() {
        dissmissProgressDialog();
        mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void showProgressDialog(String msg) {
        // Null or empty text falls back to the default loading text.
        if (TextUtils.isEmpty(msg)) {
            showProgressDialog();
        } else {
            dissmissProgressDialog();
            mSVProgressHUD.showWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
            outTime();
        }
    }

    public void showProgressSuccess(String msg) {
        dissmissProgressDialog();
        mSVProgressHUD.showSuccessWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void showProgressError(String msg) {
        dissmissProgressDialog();
        mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    /**
     * 取消加载框
     */
    public void dissmissProgressDialog() {
        // Has no effect when nothing is showing; isOutTime drops only on an actual dismiss.
        if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
            isOutTime = false;
        }
    }

    public void showToast(String msg) {
        // The toast is null only before onCreateView, and then a new one is made.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public void showKeyboard(EditText editText) {
        // Needs the fragment attached, since the service comes from getActivity().
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, 0);
    }

    //收起软键盘
    public void closeKeyboard() {
        //获取decorview
        View mFoots = getActivity().getWindow().peekDecorView();
        // peekDecorView returns null if the window's decor is not yet created; then nothing is
        // hidden.
        if (null != mFoots) {
            //不显示软键盘
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mFoots.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to HandleBackUtil and returns its answer to whoever asks through
        // HandleBackInterface.
        return HandleBackUtil.handleBackPress(this);
    }

}
