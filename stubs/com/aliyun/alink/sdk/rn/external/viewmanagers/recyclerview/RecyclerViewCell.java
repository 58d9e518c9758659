// Stand-in for the RN view package's list cell: one row of a BoneRecyclerView, laid out by React.
package com.aliyun.alink.sdk.rn.external.viewmanagers.recyclerview;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

public class RecyclerViewCell extends ReactViewGroup {
    public RecyclerViewCell(Context context) {
        super(context);
    }
}
