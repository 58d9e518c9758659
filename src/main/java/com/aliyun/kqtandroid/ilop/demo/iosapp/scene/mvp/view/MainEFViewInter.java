/*
 * View contract with one method that hands a list of Scene01 items to the implementing view.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view;

import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;

import java.util.List;

public interface MainEFViewInter {
  public void updataList(List<Scene01>mSceneList);
}
