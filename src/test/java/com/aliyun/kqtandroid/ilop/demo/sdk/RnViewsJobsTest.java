/*
 * Exercises the extra React Native views package under Robolectric. One test lists the names of
 * the view managers and native modules that the business package creates. One drives a
 * SwipeRefreshLayoutWithPullUp with synthetic drags and prop updates to check when it refreshes
 * and when it loads more. One checks which notices CellListAdapter sends to observers as pending
 * cells are applied. JUnit builds a fresh instance for each test method, so the context and
 * activity fields below are new in every test.
 */
package com.aliyun.kqtandroid.ilop.demo.sdk;

import com.aliyun.kqtandroid.ilop.demo.Stands;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.alirn.RNGlobalConfig;
import com.aliyun.alink.sdk.rn.external.CellListAdapter;
import com.aliyun.alink.sdk.rn.external.viewmanagers.recyclerview.RecyclerViewCell;
import com.aliyun.alink.sdk.rn.external.viewmanagers.swiperefresh.SwipeRefreshLayoutWithPullUp;
import com.aliyun.alink.sdk.rn.external.viewmanagers.swiperefresh.SwipeRefreshViewManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** SDK job J20: the extra RN native views package, its pull-to-refresh / pull-up view and the list cells. */
@RunWith(RobolectricTestRunner.class)
public class RnViewsJobsTest {
    /**
     * Built with no CatalystInstance; only the swipe test attaches one, before it creates its
     * view.
     */
    final ReactApplicationContext rc = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * create() runs onCreate, so the activity can serve as the context for the views and for the
     * themed React context.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).create().get();


    @Test
    public void packageCreatesItsViewManagersAndModules() {
        // as a React instance gets them: through the business packages
        ReactPackage pkg = RNGlobalConfig.getBizPackageHolder().getBizPackage();
        // View manager names go in first, in creation order, then native module names, so the
        // expected string depends on both loops and on each list's order.
        List<String> names = new ArrayList<>();
        for (ViewManager m : pkg.createViewManagers(rc)) {
            names.add(m.getName());
        }
        for (NativeModule m : pkg.createNativeModules(rc)) {
            names.add(m.getName());
        }
        // The exact order is asserted: the same names registered in another order fail this check.
        assertEquals("[BoneWebView, RCTText, BoneOptionPicker, BoneIcon, BoneSwipeRefreshView, BoneRecyclerView, BoneRecyclerViewCell, "
                + "BoneImage, BoneARTSurfaceView, BoneARTShape, BoneMark, RCTBoneBridge, BoneRecyclerViewManager, BoneOptionPickerManager]", names.toString());
    }

    /**
     * Simulates a vertical drag at x=200 from y=400: down, a move halfway, a move to the full
     * offset, then up, 10 ms apart. Positive dy drags down (refresh), negative drags up (load
     * more); dy=-200 moves through y=300 to y=200.
     */
    static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 400 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, 400 + dy, 0));
    }

    /**
     * kv alternates names and values, so ("loadingMore", false, "canLoadMore", false) becomes one
     * diff map with two entries, applied as React would through updateProperties.
     */
    static void props(SwipeRefreshViewManager m, SwipeRefreshLayoutWithPullUp v, Object... kv) {
        m.updateProperties(v, new ReactStylesDiffMap(JavaOnlyMap.of(kv)));
    }

    @Test
    public void swipeViewRefreshesAndLoadsMoreAsItsPropsSay() {
        // The manager's events go through the engine, so the context needs a CatalystInstance;
        // Stands.engineless supplies one.
        rc.initializeWithInstance((CatalystInstance) Stands.engineless(CatalystInstance.class));
        SwipeRefreshViewManager m = new SwipeRefreshViewManager();
        SwipeRefreshLayoutWithPullUp v = m.createView(new ThemedReactContext(rc, activity), null);
        m.addView(v, new View(activity), 0);
        // Gives the view a size so the drags below land inside it.
        v.layout(0, 0, 400, 800);
        // A one-element array lets the lambda count load-more calls.
        int[] loads = {0};
        v.setOnLoadMoreListener(() -> loads[0]++); // the manager's own listener tells JS, through the engine

        // Setting refreshing directly turns refresh on even though canRefresh has not been set.
        props(m, v, "refreshing", true);
        assertTrue(v.isRefreshing());
        props(m, v, "refreshing", false);
        pull(v, 400); // pull down: refresh is off by default
        assertFalse(v.isRefreshing());
        // Once canRefresh is true, the same downward pull starts a refresh.
        props(m, v, "canRefresh", true);
        pull(v, 400);
        assertTrue(v.isRefreshing());
        props(m, v, "refreshing", false);

        pull(v, -200); // pull up: on by default
        // The first upward pull fires the listener once.
        assertEquals(1, loads[0]);
        pull(v, -200); // still loading more
        assertEquals(1, loads[0]);
        // Clearing loadingMore lets the next upward pull fire again, taking the count to 2.
        props(m, v, "loadingMore", false);
        pull(v, -200);
        assertEquals(2, loads[0]);
        // With canLoadMore false, a pull fires nothing even though loadingMore is clear.
        props(m, v, "loadingMore", false, "canLoadMore", false);
        pull(v, -200);
        assertEquals(2, loads[0]);
    }

    @Test
    public void cellListInsertsAppendedCellsAndRefreshesOtherwise() {
        CellListAdapter cells = new CellListAdapter();
        StringBuilder seen = new StringBuilder();
        // Records each notice: a full refresh as "all", an insertion with its start and count.
        cells.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                seen.append("all;");
            }

            public void onItemRangeInserted(int start, int count) {
                seen.append("insert ").append(start).append(',').append(count).append(';');
            }
        });
        // Cells at positions 0 and 1 added to an empty list give one insertion: start 0, count 2.
        cells.addPendingCell(0, new RecyclerViewCell(activity));
        cells.addPendingCell(1, new RecyclerViewCell(activity));
        cells.applyPendingCells();
        cells.applyPendingCells(); // unchanged: no notice
        // A cell at position 2 extends the end of the list: insertion at 2, count 1.
        cells.addPendingCell(2, new RecyclerViewCell(activity));
        cells.applyPendingCells();
        // A cell at position 0 does not extend the end of the list, so the adapter sends a full
        // refresh instead.
        cells.addPendingCell(0, new RecyclerViewCell(activity));
        cells.applyPendingCells();
        // A removal is not an append either, so it also gives a full refresh. Three cells remain,
        // so the add at position 0 grew the list to 4.
        cells.pendingCells.remove(1);
        cells.applyPendingCells();
        // Two insertions for the appended batches, then one full refresh for each of the two other
        // changes; the repeated apply sent nothing.
        assertEquals("insert 0,2;insert 2,1;all;all;", seen.toString());
        assertEquals(3, cells.getItemCount());
    }
}
