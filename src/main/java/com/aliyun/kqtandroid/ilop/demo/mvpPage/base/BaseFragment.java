/*
 * Base fragment for the MVP screens. It inflates its layout once and keeps it in view, so later
 * onCreateView calls return the same view without re-injecting views or creating a new presenter.
 * The first creation also builds the HUD and toast, runs initView and requests a login session
 * refresh. The HUD helpers mirror the activity's: close the current HUD, show a new one and arm an
 * 8 s auto-dismiss. Back presses go through HandleBackUtil, and helper methods show or hide the
 * soft keyboard.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.base;

import android.app.Activity;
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
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.HandleBackInterface;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.HandleBackUtil;
import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * As a HandleBackInterface, onBackPressed returns whether this fragment consumed the back press.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements HandleBackInterface, IBaseView {

    protected P presenter;
    protected View view;
    public MaterialDialog materialDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the cached root.
        if (view == null) {
            view = inflater.inflate(setLayoutId(), container, false);
            ButterKnife.inject(this, view);
            presenter = createPresenter();
            if (presenter != null) {
                presenter.attachView(this);
            }
            // The HUD and toast are built from getActivity(), so they exist only after this first
            // onCreateView.
            initDialog();
            initView();
            // Requests a forced session refresh; neither outcome changes this fragment's state.
            LoginBusiness.refreshSession(true, new IRefreshSessionCallback() {
                @Override
                public void onRefreshSuccess() {

                }

                @Override
                public void onRefreshFailed() {
                }
            });
        }
        return view;
    }

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract int setLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears every pending post on mHandler, including the HUD timeout.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * The show methods use this without a null check, so they require onCreateView to have run.
     */
    private SVProgressHUD mSVProgressHUD;
    private Toast toast = null;

    private void initDialog() {
        mSVProgressHUD = new SVProgressHUD(getActivity());
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
    }

    @Override
    public void onResume() {
        super.onResume();
        isOutTime = true;
        LoginBusiness.isLogin();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set false here and restored to true by onResume or when the timeout runs.
        isOutTime = false;
    }

    @Override
    public Context getMContext() {
        // getContext() returns null while the fragment is not attached.
        return getContext();
    }

    @Override
    public Activity getMActivity() {
        return getActivity();
    }

    @Override
    public void showLoading(String content) {
        if (content != null) {
            showProgressDialog(content);
        } else {
            showProgressDialog();
        }
    }

    @Override
    public void dismissLoading() {
        dissmissProgressDialog();
    }

    @Override
    public void showToast(String content) {
        // Unlike the activity version, no text is treated as a request to finish.
        if (content != null && !content.equals("")) {
            showToastBase(content);
        }
    }

    public boolean isOutTime = true;
    /**
     * Built at field initialization, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Same 8000 ms auto-dismiss as in BaseActivity. Earlier timers are cancelled, so only the
     * latest HUD's timer can close it.
     */
    private void outTime() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Only outTime posts to this private handler, so clearing the whole queue simply replaces
        // the previous timer.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                        if (isOutTime) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isOutTime = true;
            }
        }, 8000);
    }

    public void showProgressDialog() {
        // Closes the current HUD first so shows never stack.
        dissmissProgressDialog();
        mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void showProgressDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            showProgressDialog();
        } else {
            dissmissProgressDialog();
            mSVProgressHUD.showWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
            outTime();
        }
    }

    public void showProgressSuccess(String message) {
        dissmissProgressDialog();
        mSVProgressHUD.showSuccessWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void showProgressError(String message) {
        dissmissProgressDialog();
        mSVProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
        outTime();
    }

    public void dissmissProgressDialog() {
        // Unlike the activity version, exceptions from dismiss are not caught here.
        if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
            isOutTime = false;
        }
    }

    /**
     * One Toast is reused, so new text replaces the text of the current toast.
     */
    public void showToastBase(String text) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    public boolean onBackPressed() {
        return HandleBackUtil.handleBackPress(this);
    }

    public void showKeyboard(EditText ev) {
        // Requires an attached activity, since getActivity() is dereferenced directly. Flags 0
        // requests a plain show.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ev, 0);
    }


    public void closeKeyboard() {
        // peekDecorView returns null if the window's decor is not created yet, and then nothing is
        // hidden.
        View v = getActivity().getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
