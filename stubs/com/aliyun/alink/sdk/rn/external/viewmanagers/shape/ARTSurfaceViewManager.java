// Stand-in for the RN view package's vector surface view manager ("BoneARTSurfaceView"): a plain view group
// that holds BoneARTShape children where React lays them out.
package com.aliyun.alink.sdk.rn.external.viewmanagers.shape;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;

public class ARTSurfaceViewManager extends ViewGroupManager<ReactViewGroup> {
    @Override
    public String getName() {
        return "BoneARTSurfaceView";
    }

    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext context) {
        return new ReactViewGroup(context);
    }
}
