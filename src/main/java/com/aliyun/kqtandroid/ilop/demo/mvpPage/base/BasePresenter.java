/*
 * Base presenter for the MVP screens. attachView keeps the view only through a weak reference,
 * wraps it in a dynamic proxy that subclasses reach through getView, builds the model once through
 * createModule, then runs the initData hook. Once detachView has run or the view has been
 * collected, calls through the proxy do nothing. The constructor gives subclasses an ApiManagers
 * built on an AppAliApiHelper. crowdedOffline logs out and opens StartActivity.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.utils.helper.AliApiHelper;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.utils.helper.ApiManagers;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.utils.helper.AppAliApiHelper;
import com.aliyun.kqtandroid.ilop.demo.page.main.StartActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<M extends IBaseModel,V extends IBaseView> implements IBasepresenter<V> {

    /**
     * Bound to the Looper of the thread that constructs the presenter, so construction must happen
     * on a thread that has one.
     */
    public Handler mHandler = new Handler();

    public BasePresenter() {
        AliApiHelper mAliApiHelper = new AppAliApiHelper();
        mApiManager = new ApiManagers(mAliApiHelper);
    }

    protected ApiManagers mApiManager;

    private WeakReference<V> weakReference;

    private V mProxyView;

    @Override
    public void attachView(V view) {
        weakReference = new WeakReference<>(view);

        // Only interfaces declared directly on the view's own class are proxied, so that class
        // must declare the contract interface itself or this cast to V fails.
        mProxyView = (V) Proxy.newProxyInstance(
                view.getClass().getClassLoader(),
                view.getClass().getInterfaces(),
                new MvpViewHandler(weakReference.get()));

        // Reused across reattachments unless detachView has nulled it, in which case a fresh model
        // is built.
        if (module==null){
            module = createModule();
        }
        // Runs after the proxy and model are set, so overrides may call getView and getModule.
        initData();
    }

    public void initData(){

    }

    @Override
    public void detachView() {
        this.module = null;
        // If the view was already collected, the reference is left in place but still reads as
        // detached.
        if (isViewAttached()) {

            weakReference.clear();
            weakReference = null;
        }
    }

    @Override
    public boolean isViewAttached() {
        return weakReference != null && weakReference.get() != null;
    }

    private M module;

    protected abstract M createModule();

    /**
     * 其他终端
     */
    public void crowdedOffline() {
        // Requires attachView to have run first, since mProxyView is only assigned there.
        mProxyView.showLoading("退出登录");
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                // Through the proxy this returns null after detach, hence the null check.
                Context context = getContext();
                if (context != null) {
                    Intent intent = new Intent(context, StartActivity.class);
                    context.startActivity(intent);
                }
                mProxyView.dismissLoading();
                mProxyView.showToast("销毁activity");
            }

            @Override
            public void onLogoutFailed(int i, String s) {
                mProxyView.dismissLoading();
                mProxyView.showToast("退出失败");
            }
        });
    }

    protected V getView() {
        return mProxyView;
    }

    protected M getModule() {
        return module;
    }

    private class MvpViewHandler implements InvocationHandler {

        private final WeakReference<IBaseView> mvpViewRef;

        public MvpViewHandler(IBaseView mvpView) {
            this.mvpViewRef = new WeakReference<>(mvpView);
        }

        /**
         * @param proxy  代表动态代理对象
         * @param method 代表正在执行的方法
         * @param args   代表调用目标方法时传入的实参
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // 如果 mvpView 被回收了，则直接返回，不调用目标方法（method）了
            IBaseView target = mvpViewRef.get();
            // Either check alone suppresses the call: detached-but-alive views are skipped too.
            if (!isViewAttached() || target == null) {
                return null;
            }
            // 使mvpView 去执行目标方法（method）
            return method.invoke(target, args);
        }
    }

    /**
     * Yields null while detached, because the proxy drops the call.
     */
    protected Context getContext(){
       return getView().getMContext();
    }
}
