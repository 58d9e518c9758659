/*
 * Empty MainEF model: only the marker interface, holding no state or methods.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Model;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.Contract.MainEFContract;

public class MainEFModel implements MainEFContract.mode{
    public MainEFModel(){
        /**mode层数据已在管理管理或者ApiDemo管理，在BasePresenter中一`new`即可调接口**/
    }
}
