/*
 * React Native view manager that exposes the pull-up/pull-down layout under the name
 * "BoneSwipeRefreshView". Each new instance is a ReactSwipeRefreshLayout with load-more on and
 * refresh off. Four boolean props let JS toggle these flags and the busy states. The listeners
 * turn user swipes into onSwipeRefresh and onSwipeLoadMore events sent to the view's id, and the
 * exported constants register those names together with the drag events.
 */
package com.aliyun.alink.sdk.rn.external.viewmanagers.swiperefresh;

import android.view.View;

import com.aliyun.alink.sdk.rn.external.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.scroll.ScrollEventType;

import java.lang.ref.WeakReference;
import java.util.Map;

import javax.annotation.Nullable;

public class SwipeRefreshViewManager extends ViewGroupManager<SwipeRefreshLayoutWithPullUp> {

    @Override
    public String getName() {
        return "BoneSwipeRefreshView";
    }

    @Override
    protected SwipeRefreshLayoutWithPullUp createViewInstance(ThemedReactContext reactContext) {
        ReactSwipeRefreshLayout swipeRefreshLayout = new ReactSwipeRefreshLayout(reactContext);
        // Progress indicator colour comes from the module's own colour resource.
        swipeRefreshLayout.setColorSchemeResources(R.color.color_00C7B2);
        //默认只支持上拉加载
        swipeRefreshLayout.setCanLoadMore(true);
        swipeRefreshLayout.setCanRefresh(false);
        // The listeners hold the layout only weakly, so they never keep it alive; once it is
        // collected, their callbacks return without emitting.
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(swipeRefreshLayout));
        swipeRefreshLayout.setOnLoadMoreListener(new LoadMoreListener(swipeRefreshLayout));
        return swipeRefreshLayout;
    }

    @ReactProp(name = "refreshing", customType = "boolean")
    public void setRefreshing(SwipeRefreshLayoutWithPullUp swipeRefreshLayout, boolean refreshing) {
        // Lets JS start or stop the refresh indicator, for example clearing it after handling
        // onSwipeRefresh.
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @ReactProp(name = "loadingMore", customType = "boolean")
    public void setLoadingMore(SwipeRefreshLayoutWithPullUp swipeRefreshLayout, boolean loadingMore) {
        swipeRefreshLayout.setLoadMore(loadingMore);
    }

    @ReactProp(name = "canLoadMore", customType = "boolean")
    public void setCanLoadMore(SwipeRefreshLayoutWithPullUp swipeRefreshLayout, boolean canLoadMore) {
        swipeRefreshLayout.setCanLoadMore(canLoadMore);
    }

    @ReactProp(name = "canRefresh", customType = "boolean")
    public void setCanRefresh(SwipeRefreshLayoutWithPullUp swipeRefreshLayout, boolean canRefresh) {
        swipeRefreshLayout.setCanRefresh(canRefresh);
    }


    @Override
    public void addView(SwipeRefreshLayoutWithPullUp parent, View child, int index) {
        super.addView(parent, child, index);
    }


    /**
     * 向js发送下拉刷新或上拉加载事件
     */
    static void emitSwipeEvent(ReactContext reactApplicationContext, int viewId, String eventName) {
        // The event carries an empty map; only its name and the view id matter, and the name must
        // match a key exported in createExportedCustomDirectEventTypeConstants.
        reactApplicationContext.getJSModule(RCTEventEmitter.class).receiveEvent(viewId, eventName, Arguments.createMap());
    }



    static class LoadMoreListener implements SwipeRefreshLayoutWithPullUp.OnLoadMoreListener {

        WeakReference<View> viewRef;

         LoadMoreListener(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onLoadMore() {
            View view = viewRef.get();
            if (view == null) {
                return;
            }
            // The cast holds because createViewInstance builds the layout with a
            // ThemedReactContext, which is a ReactContext.
            emitSwipeEvent((ReactContext) view.getContext(), view.getId(), "onSwipeLoadMore");
        }

    }

    static class RefreshListener implements SwipeRefreshLayoutWithPullUp.OnRefreshListener {
        WeakReference<View> viewRef;

        RefreshListener(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onRefresh() {
            View view = viewRef.get();
            if (view == null) {
                return;
            }
            emitSwipeEvent((ReactContext) view.getContext(), view.getId(), "onSwipeRefresh");
        }

    }

    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        return createExportedCustomDirectEventTypeConstants();
    }

    public static Map createExportedCustomDirectEventTypeConstants() {
        // Each key maps to the JS prop name under registrationName. The drag keys come from
        // ScrollEventType, so they match the names ReactScrollViewHelper emits from
        // ReactSwipeRefreshLayout.
        return MapBuilder.builder()
                .put("onSwipeRefresh", MapBuilder.of("registrationName", "onSwipeRefresh"))
                .put("onSwipeLoadMore", MapBuilder.of("registrationName", "onSwipeLoadMore"))
                .put(ScrollEventType.getJSEventName(ScrollEventType.BEGIN_DRAG), MapBuilder.of("registrationName", "onScrollBeginDrag"))
                .put(ScrollEventType.getJSEventName(ScrollEventType.END_DRAG), MapBuilder.of("registrationName", "onScrollEndDrag"))
                .build();
    }
}
