// Stand-in for the RN view package's list cell view manager ("BoneRecyclerViewCell").
package com.aliyun.alink.sdk.rn.external.viewmanagers.recyclerview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RecyclerViewCellViewManager extends ViewGroupManager<RecyclerViewCell> {
    @Override
    public String getName() {
        return "BoneRecyclerViewCell";
    }

    @Override
    protected RecyclerViewCell createViewInstance(ThemedReactContext context) {
        return new RecyclerViewCell(context);
    }
}
