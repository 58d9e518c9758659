// Stand-in for the RN view package's list view manager ("BoneRecyclerView"): a vertical RecyclerView whose
// rows are the BoneRecyclerViewCell children React adds, and the module "BoneRecyclerViewManager" (scroll to a row).
package com.aliyun.alink.sdk.rn.external.viewmanagers.recyclerview;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.sdk.rn.external.CellListAdapter;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RecyclerViewManager extends ViewGroupManager<RecyclerView> {
    @Override
    public String getName() {
        return "BoneRecyclerView";
    }

    @Override
    protected RecyclerView createViewInstance(ThemedReactContext context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new CellListAdapter());
        return list;
    }

    static CellListAdapter cells(RecyclerView list) {
        return (CellListAdapter) list.getAdapter();
    }

    @Override
    public void addView(RecyclerView parent, View child, int index) {
        cells(parent).addPendingCell(index, (RecyclerViewCell) child);
        cells(parent).applyPendingCells();
    }

    @Override
    public int getChildCount(RecyclerView parent) {
        return cells(parent).pendingCells.size();
    }

    @Override
    public View getChildAt(RecyclerView parent, int index) {
        return cells(parent).pendingCells.get(index);
    }

    @Override
    public void removeViewAt(RecyclerView parent, int index) {
        cells(parent).pendingCells.remove(index);
        cells(parent).applyPendingCells();
    }

    public static class RecyclerViewManagerModule extends ReactContextBaseJavaModule {
        public RecyclerViewManagerModule(ReactApplicationContext context) {
            super(context);
        }

        @Override
        public String getName() {
            return "BoneRecyclerViewManager";
        }

        @ReactMethod
        public void scrollToIndex(final int id, final int index) {
            final Activity activity = getCurrentActivity();
            if (activity == null) {
                return;
            }
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = activity.findViewById(id);
                    if (view instanceof RecyclerView) {
                        ((RecyclerView) view).scrollToPosition(index);
                    }
                }
            });
        }
    }
}
