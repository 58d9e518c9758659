/*
 * Shows the scene list that MainEFPresenter loads, with pull-to-refresh, a retry button and an
 * empty-state panel. initView creates the presenter and asks it for the list right away and again
 * on every pull. When updataList receives a list, it picks between the empty panel and the list.
 * initRV then builds the adapter once and afterwards only passes new data to it. Tapping
 * drawableRight opens the scene router page for a result, and onActivityResult reloads the list on
 * return. The view fields must already be bound when initView runs, because it uses refreshLayout
 * without a null check.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.adapters.MainEFAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.presenters.MainEFPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view.MainEFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.TimeZone;

public class MainEFragment extends BaseFragment implements MainEFViewInter {
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;

    RecyclerView rv;
    private MainEFPresenter mainEFPresenter;
    /**
     * Stays null until the first non-empty list arrives. initRV uses its nullness to decide
     * between building the adapter and updating it.
     */
    private MainEFAdapter mainEFAdapter;
    SmartRefreshLayout refreshLayout;
    TextView btRefresh;
    RelativeLayout rlNothing;
    /**
     * Holds the last list passed to updataList, including null or empty ones.
     */
    List<Scene01> scenes;
    LinearLayout drawerLayout;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_e_scene;
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initView() {
        mainEFPresenter = new MainEFPresenter(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mainEFPresenter.initLists();
            }
        });
        // Starts the first load without waiting for a pull gesture.
        mainEFPresenter.initLists();
    }



    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }
    //获取时区
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Passing false asks for the standard-time short name even while daylight saving is in
        // effect.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * The injector routes both drawableRight and bt_refresh clicks here. Each has its own
     * case.
     */
    public void onViewClicked(View view) {
        // Ids other than these two fall through and do nothing.
        switch (view.getId()){
            case R.id.drawableRight:
                String code="link://router/scene";
                Bundle bundle=new Bundle();
                bundle.putString("sceneType","ilop");
                // Opens the router page with request code 2 and sceneType "ilop". onActivityResult
                // reloads on any returning result and does not check this code.
                Router.getInstance().toUrlForResult(getActivity(),code,2,bundle);
                break;
            case R.id.bt_refresh:
                mainEFPresenter.initLists();
                break;

        }
    }

    @Override
    public void updataList(List<Scene01> scene01s) {
        scenes = scene01s;
        // Null and empty lists count the same. For example, a list of size 0 hides refreshLayout,
        // shows rlNothing and returns before initRV, so the adapter keeps its old rows out of
        // sight.
        if (scene01s == null || scene01s.size() < 1) {
            refreshLayout.setVisibility(View.GONE);
            rlNothing.setVisibility(View.VISIBLE);
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        rlNothing.setVisibility(View.GONE);
        initRV(scene01s);
    }

    private class QueryPayIdAsyncTask extends AsyncTask<List<Scene01>, Void, List<Scene01>> {
        @Override
        protected List<Scene01> doInBackground(List<Scene01>... lists) {
            return lists[0];
        }

        // doInBackground()返回的结果返回给onPostExecute，可在该方法内执行UI操作
        @Override
        protected void onPostExecute(List<Scene01> scene01s) {
            super.onPostExecute(scene01s);
            if (scene01s != null) {
                scene01s.size();
            }
        }
    }

    /**
     * Fills the RecyclerView with the given list, creating the adapter on the first call and
     * reusing it after that.
     */
    public void initRV(List<Scene01> scene01s) {
        if (refreshLayout != null) {
            // Ends a pull-to-refresh that is still spinning once data has arrived.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }
        if (mainEFAdapter == null) {
            MLayoutManager mLayoutManager = new MLayoutManager(getContext());
            rv.setLayoutManager(mLayoutManager);
            mainEFAdapter = new MainEFAdapter(getActivity(), scene01s);
            mainEFAdapter.setCall(new MainEFAdapter.call() {
                @Override
                public void back(String id) {

                }
            });
            mainEFAdapter.setCall1(new MainEFAdapter.call1() {
                @Override
                public void back(String id, boolean isFlag) {
                }
            });
            rv.setAdapter(mainEFAdapter);
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
            return;
        }
        mainEFAdapter.updataList(scene01s);
    }
   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("场景","11111");
        // Any returning activity triggers a fresh load, whatever its result code.
        mainEFPresenter.initLists();
    }

}
