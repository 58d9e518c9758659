/*
 * Displays the scene list loaded by SceneFPresenter in a RecyclerView with pull-to-refresh.
 * initView sets the title, creates the presenter and calls autoRefresh, so the first load goes
 * through the same listener as a manual pull. updataList passes every list straight to initRV.
 * initRV builds the layout manager and Scene1Adapter on its first call and afterwards only
 * forwards data. The adapter's call callback opens SceneCreateActivity.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy.SceneCreateActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.adapters.Scene1Adapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.presenters.SceneFPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view.SceneFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.recycleViewWiget.MLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class Scene1Fragment extends BaseFragment implements SceneFViewInter {
    TextView tvToolbar;
    TextView tvTitle;
    RecyclerView rv;
    SmartRefreshLayout refreshLayout;
    TextView btRefresh;
    RelativeLayout rlNothing;
    /**
     * Stays null until initRV first runs, and that decides whether initRV builds the adapter or
     * updates it.
     */
    private Scene1Adapter mainEFAdapter;
    SceneFPresenter mscenePresenter;
    /**
     * Starts at 1 and rises by 2 on each bt_add click, so it goes 1, 3, 5 and so on.
     */
    int x=1;
    LinearLayout drawerLayout;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_scene1;
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    protected void initView() {
        tvTitle.setText("场景");
        mscenePresenter=new SceneFPresenter(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mscenePresenter.initLists();
            }
        });
        refreshLayout.autoRefresh();

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }
    /**
     * Stops any pull spinner, then either creates the adapter with this list or pushes the list
     * into the existing adapter.
     */
    public void initRV(List<Scene01> scene01s){
        if(refreshLayout!=null){
            if(refreshLayout.isRefreshing()){
                refreshLayout.finishRefresh();
            }
        }
        if(mainEFAdapter==null){
            MLayoutManager mLayoutManager=new MLayoutManager(getContext());
            rv.setLayoutManager(mLayoutManager);
            mainEFAdapter=new Scene1Adapter(getActivity(), scene01s);
            mainEFAdapter.setCall(new Scene1Adapter.call() {
                @Override
                public void back(String id) {
                    // The item id is not forwarded, so the intent carries no extras.
                    Intent intent = new Intent(getActivity(), SceneCreateActivity.class);
                    startActivity(intent);
                }
            });
            mainEFAdapter.setCall1(new Scene1Adapter.call1() {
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
    public void updataList(List<Scene01> scene01s) {
        // There is no empty or null check here, so every list reaches initRV and rlNothing's
        // visibility is never changed in this class.
        initRV(scene01s);
    }

    public void onViewClicked(View view) {
        // The injector routes only bt_add here. Any other id falls to default and does nothing.
        switch (view.getId()){
            case R.id.bt_add:
                x++;
                x++;
                break;
            default:
                break;
        }
    }
}
