/*
 * Lists the devices a user can pick from when adding a scene condition or task, and opens
 * SceneActionActivity for the tapped one. initView reads the mode and an optional list of
 * already-used devices, then asks SceneDevicePresenter to load. Loaded lists come into updataList,
 * which drops devices whose name matches a used one and passes the rest to initRecycle.
 * Pull-to-refresh, the refresh button and a tap on the empty panel all reload through the same
 * presenter call in the same mode.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.SceneDevicesAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.presenters.SceneDevicePresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.mvp.view.SceneDeviceViewInter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SceneDeviceActivity extends BaseActivity implements SceneDeviceViewInter {

    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    RecyclerView rvDevices;
    SmartRefreshLayout refreshLayout;
    private SceneDevicePresenter sceneDevicePresenter;
    /**
     * sceneDevices holds the filtered list last shown; all holds the devices passed in as
     * condition_action, used only to exclude entries by name.
     */
    private List<SceneDevice> sceneDevices;
    private SceneDevicesAdapter devicesAdapter;
    List<SceneDevice> all;
    TextView btRefresh;
    RelativeLayout rlNothing;

    private int scene_action_type=1;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_scene_device;
    }


    @Override
    protected void initView() {
        // The mode is forwarded unchanged to every presenter load and to SceneActionActivity.
        scene_action_type=getIntent().getExtras().getInt("scene_action_type");
        // When the condition_action extra is absent, Bundle returns null here, and updataList then
        // shows the full list.
        all=getIntent().getExtras().getParcelableArrayList("condition_action");
        // This activity is the SceneDeviceViewInter given to the presenter, and updataList is the
        // callback it implements.
        sceneDevicePresenter = new SceneDevicePresenter(this);
        sceneDevicePresenter.initLists(scene_action_type);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)     //状态栏颜色
                .navigationBarAlpha(1.0f)
                .fullScreen(false)      //有导航栏的情况下,activity全屏显示,也就是activity最下面被导航栏覆盖,不写默认非全屏
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void initBaseData() {
        // Pull-to-refresh reloads without a progress dialog; initRecycle ends the refresh
        // animation once a list arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                SceneDeviceActivity.this.sceneDevicePresenter.initLists(scene_action_type);
            }
        });
        // Tapping the empty-state panel retries the load with a 加载 (loading) dialog, the same as
        // bt_refresh.
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("加载");
                SceneDeviceActivity.this.sceneDevicePresenter.initLists(scene_action_type);
            }
        });

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.bt_refresh:
                showProgressDialog("加载");
                sceneDevicePresenter.initLists(scene_action_type);
                break;
        }
    }

    @Override
    public void updataList(List<SceneDevice> sceneDevices) {
        // Filtering matches by device name against every entry of all: loaded [A, B, C] with all =
        // [B] leaves [A, C]. An empty or null all keeps everything.
        if(all!=null&&all.size()>0){
            List<SceneDevice> sceneDevices1 = new ArrayList<>();
            for(int i=0;i<sceneDevices.size();i++){
                boolean is=false;
                for(int j=0;j<all.size();j++){
                    if(sceneDevices.get(i).getDeviceName().equals(all.get(j).getDeviceName())){
                        is=true;
                        break;
                    }
                }
                if(!is){
                    sceneDevices1.add(sceneDevices.get(i));
                }
            }
            // The filtered result is a new ArrayList, so the list passed in is not modified.
            this.sceneDevices = sceneDevices1;
        }else{
            this.sceneDevices = sceneDevices;
        }

        initRecycle(this.sceneDevices);

    }

    private void initRecycle(final List<SceneDevice> sceneDevices) {
        // A null or empty list shows rlNothing in place of the RecyclerView, and the null checks
        // guard each view.
        if (sceneDevices!=null&&sceneDevices.size()>0){
            if (rvDevices!=null){
                rvDevices.setVisibility(View.VISIBLE);
            }
            if (rlNothing!=null){
                rlNothing.setVisibility(View.GONE);
            }
        }else {
            if (rlNothing!=null){
                rlNothing.setVisibility(View.VISIBLE);
            }
            if (rvDevices!=null){
                rvDevices.setVisibility(View.GONE);
            }

        }
        // Ends pull-to-refresh only if it is running, but always dismisses the progress dialog,
        // since the other reload paths open one.
        if (refreshLayout!=null&&refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
        }
        dissmissProgressDialog();
        // The layout manager and adapter are created on the first result only; later results go
        // through update on the same adapter instance.
        if (devicesAdapter == null) {
            rvDevices.setLayoutManager(new LinearLayoutManager(this));
            devicesAdapter = new SceneDevicesAdapter(this, sceneDevices);
            // Tapping a device opens SceneActionActivity in list mode (activity_type 1) and
            // finishes this activity, which is why that screen's back button starts a fresh
            // SceneDeviceActivity.
            devicesAdapter.setB(new SceneDevicesAdapter.B() {
                @Override
                public void call(SceneDevice sceneDevice, int position) {
                    Intent intent=new Intent(SceneDeviceActivity.this, SceneActionActivity.class);
                    intent.putExtra("sceneDevice",sceneDevice);
                    intent.putExtra("scene_action_type",scene_action_type);
                    intent.putExtra("activity_type",1);
                    startActivity(intent);
                    finish();
                }
            });
            // Right after attaching, change animations are turned off through a cast to
            // SimpleItemAnimator, which requires the item animator to be of that type.
            rvDevices.setAdapter(devicesAdapter);
            ((SimpleItemAnimator) rvDevices.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            devicesAdapter.update(sceneDevices);
        }

    }
}
