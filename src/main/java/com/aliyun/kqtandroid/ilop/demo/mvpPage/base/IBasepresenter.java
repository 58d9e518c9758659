/*
 * Lifecycle a presenter follows: bind a view, release it, report binding.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.base;

public interface IBasepresenter<V extends IBaseView> {

    /**
     *绑定视图
     */
    void attachView(V iView);

    /**
     * 从内存清掉
     */
    void detachView();

    boolean isViewAttached();

}
