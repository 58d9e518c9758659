/*
 * View contract with one method that hands a list of SceneDevice items to the implementing view.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view;

import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;

import java.util.List;

public interface SceneDeviceViewInter {

  void updataList(List<SceneDevice> mSceneDeviceList);
}
