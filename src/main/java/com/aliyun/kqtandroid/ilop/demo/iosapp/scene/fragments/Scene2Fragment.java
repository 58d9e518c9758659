/*
 * Shows scenes in a pull-to-refresh RecyclerView, with an empty-state panel when there are none.
 * initView builds a Scene2FPresenter and starts a load. The presenter returns the result through
 * updataList, which calls initRV. initRV stops the progress and refresh indicators, switches
 * between the list and the empty panel, and creates or refreshes the adapter. Pull-to-refresh, a
 * tap on the empty panel and a local broadcast with action UPDATA_SCENE_DEVICE each call initLists
 * again. The receiver is registered in initView and removed in onDestroy.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy.SceneCreateActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.adapters.Scene2Adapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.presenters.Scene2FPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view.Scene2FViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class Scene2Fragment extends BaseFragment implements Scene2FViewInter {


    TextView tvToolbar;
    TextView tvTitle;
    LinearLayout drawerLayout;
    RecyclerView rv;
    SmartRefreshLayout refreshLayout;

    TextView btRefresh;
    RelativeLayout rlNothing;


    /**
     * Created in initView, which dereferences tvTitle, refreshLayout and rlNothing directly, so
     * those views must already be bound when it runs.
     */
    Scene2FPresenter mscenePresenter;
    /**
     * Null until the first initRV call creates it. Later calls only pass the new list to it.
     */
    private Scene2Adapter mainEFAdapter;

    int x = 1;
    /**
     * 加载资源布局文件
     *
     * @return 返回设置的界面ID
     */
    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_scene2;
    }

    /**
     * 初始化界面布局
     * 或者其他内容
     */
    @Override
    protected void initView() {

        sceneFilter = new IntentFilter();
        sceneFilter.addAction(UPDATA_SCENE_DEVICE);
        // LocalBroadcastManager delivers only broadcasts sent through the same manager inside this
        // app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(sceneDeviceRece, sceneFilter);

        tvTitle.setText("场景");
        mscenePresenter = new Scene2FPresenter(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mscenePresenter.initLists();
            }
        });
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed at the start of initRV once the results arrive.
                showProgressDialog("场景加载");
                mscenePresenter.initLists();
            }
        });
        mscenePresenter.initLists();
    }
    /***
     * 设置基础的数据
     */
    @Override
    protected void initBaseData() {

    }


    /**
     * 懒加载
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }
    private IntentFilter sceneFilter;
    public static final String UPDATA_SCENE_DEVICE = "UPDATA_SCENE_DEVICE";

    private BroadcastReceiver sceneDeviceRece = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case UPDATA_SCENE_DEVICE:
                    mscenePresenter.initLists();
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        if (sceneDeviceRece != null) {

            // Pairs with the registration in initView. Without it, the manager would keep
            // referencing this fragment after it is destroyed.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sceneDeviceRece);
        }
        super.onDestroy();
    }

    /**
     * 取消懒加载
     */
    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }

    public void initRV(List<Scene01> sensceTieies) {

        // The indicators are stopped before the detached check, so they end even when getActivity
        // returns null.
        dissmissProgressDialog();
        if (refreshLayout != null) {
            if ( refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }

        if (getActivity() == null) {
            return;
        }

        // A non-null, non-empty list shows the refresh layout and hides rlNothing, while null or
        // empty does the reverse. Either view is looked up again from the activity if reset has
        // cleared it.
        if (sensceTieies != null && sensceTieies.size() > 0) {
            if (rlNothing == null) {
                rlNothing = getActivity().findViewById(R.id.rl_nothing);
            }
            rlNothing.setVisibility(View.GONE);
            if (refreshLayout == null) {
                refreshLayout = getActivity().findViewById(R.id.refreshLayout);
            }
            try {
                refreshLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {

                if (rlNothing == null) {
                    rlNothing = getActivity().findViewById(R.id.rl_nothing);
                }
                rlNothing.setVisibility(View.VISIBLE);
                if (refreshLayout == null) {
                    refreshLayout = getActivity().findViewById(R.id.refreshLayout);
                }
            try{

                refreshLayout.setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Example: a first result of three scenes creates the layout manager and an adapter
        // holding those three. A later result of two goes to updataList on the same adapter.
        if (mainEFAdapter == null) {

            MLayoutManager mLayoutManager;
            mLayoutManager = new MLayoutManager(getContext());
            rv.setLayoutManager(mLayoutManager);
            mainEFAdapter = new Scene2Adapter(getActivity(), sensceTieies);
            // Tapping a scene opens SceneCreateActivity with its ID under the extra "sceneId". The
            // drawableRight view opens the same activity without that extra.
            mainEFAdapter.setCall(new Scene2Adapter.call() {
                @Override
                public void back(String tieId) {
                    Intent sc = new Intent(getActivity(), SceneCreateActivity.class);
                    sc.putExtra("sceneId",tieId);
                    startActivity(sc);
                }
            });

            mainEFAdapter.setCall1(new Scene2Adapter.call1() {
                @Override
                public void back(String tieId, boolean on) {
                }
            });
            // Change animations are then switched off so updated items redraw in place instead of
            // cross-fading. The cast requires the item animator to be a SimpleItemAnimator.
            rv.setAdapter(mainEFAdapter);

            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            mainEFAdapter.updataList(sensceTieies);
        }

    }

    /**
     * Called by the presenter through its Handler, on the thread that built the presenter. It only
     * forwards to initRV.
     */
    @Override
    public void updataList(List<Scene01> list) {
        initRV(list);
    }

    /***
     * 控件点击事件
     */

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_add:
                x++;
                break;

            case R.id.drawableRight:
                startActivity(new Intent(getActivity(), SceneCreateActivity.class));
                break;

        }
    }





  
}
