/*
 * Lets the user pick one value for a single device while building a scene, either as a trigger
 * condition or as a task, and hands the choice back by local broadcast. initView reads the device
 * and two mode flags from the launching Intent and sets the title. Depending on the device's
 * product key, it then shows one or two check boxes and installs listeners that write the chosen
 * value, display text and property name into the shared SceneDevice. onViewClicked either goes
 * back or, when a value is set, broadcasts the device under a condition or task action and closes.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;

public class SceneActionActivity extends BaseActivity {

    /**
     * These view fields are filled by SceneActionActivity$$ViewInjector and cleared by its reset.
     */
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    TextView drawableRight;

    LinearLayout llAction;
    TextView tvname;
    AppCompatCheckBox nameSelect;

    LinearLayout llAction1;
    TextView tvname1;
    AppCompatCheckBox nameSelect1;

    LinearLayout llAction2;

    /**
     * The Parcelable from the Intent; the check-box listeners change it in place, and
     * onViewClicked broadcasts this same object.
     */
    private SceneDevice sceneDevice;
    /**
     * Tracks the current choice: 0 for the first box, 1 for the second, -1 when nothing is chosen.
     */
    private int index = -1;
    /**
     * 1 means a condition; any other value is treated as a task, both for the title suffix and for
     * the broadcast action.
     */
    private int scene_action_type = 1;
    /**
     * 1 makes the back button reopen SceneDeviceActivity; any other value only finishes.
     */
    private int activity_type=1;


    /**
     * Receivers must register for these actions: SCENE_DEVICE carries a chosen condition and
     * SCENE_DEVICE_ACTIONG carries a chosen task.
     */
    public static final String SCENE_DEVICE = "device_scene";
    public static final String SCENE_DEVICE_ACTIONG = "device_scene_action";

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_scene_action;
    }

    @Override
    protected void initView() {
        // These extras keys must match the ones SceneDeviceActivity's item callback puts:
        // sceneDevice, scene_action_type and activity_type.
        sceneDevice = getIntent().getParcelableExtra("sceneDevice");
        scene_action_type = getIntent().getExtras().getInt("scene_action_type");
        activity_type=getIntent().getExtras().getInt("activity_type");
        String name;
        // A present, non-empty nickname is shown; otherwise the device name is used.
        if (sceneDevice.getNickName() != null && !sceneDevice.getNickName().equals("")) {
            name = sceneDevice.getNickName();
        } else {
            name = sceneDevice.getDeviceName();
        }

        // The suffix marks the mode: '-条件选择' (condition selection) for type 1, '-任务选择' (task
        // selection) otherwise.
        if(scene_action_type==1){
            name=name+"-条件选择";
        }else{
            name=name+"-任务选择";
        }
        title.setText(name);


        // Two listed product keys, plus any key that DeviceTypePara classifies as type 4 or 5, get
        // the two-choice 分闸/合闸 (open/close) rows under property bs. A key matching no branch gets
        // no rows or listeners, so confirm sees the device's incoming value.
        if (sceneDevice.getProductKey().equals("a1Q0aBOL1Fn") || sceneDevice.getProductKey().equals("a1rBVDckshL")
                || DeviceTypePara.getParaType(sceneDevice.getProductKey()) == 4
                || DeviceTypePara.getParaType(sceneDevice.getProductKey()) == 5) {
            llAction1.setVisibility(View.VISIBLE);
            llAction2.setVisibility(View.VISIBLE);
            // For an existing entry, stored "0" checks the first box and any other value checks
            // the second. This runs before the listeners are attached, so it does not rewrite
            // value or index.
            if (!sceneDevice.isNewCreater()) {
                if (sceneDevice.getValue().equals("0")) {
                    nameSelect.setChecked(true);
                    nameSelect1.setChecked(false);
                } else {
                    nameSelect.setChecked(false);
                    nameSelect1.setChecked(true);
                }
            }
            tvname.setText("分闸");
            sceneDevice.setParName("bs");
            tvname1.setText("合闸");
            // The boxes act as a radio pair, and unchecking the partner first matters. If the
            // partner was checked, its listener runs with false and clears the value. Only then
            // does this branch write "0", so the final state is "0" with index 0.
            nameSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        nameSelect1.setChecked(false);
                        sceneDevice.setValue("0");
                        sceneDevice.setValueStr("分闸");
                        index = 0;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }

                }
            });
            // Mirror of the first listener for 合闸 (close), storing "1" with index 1.
            nameSelect1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        nameSelect.setChecked(false);
                        sceneDevice.setValue("1");
                        sceneDevice.setValueStr("合闸");
                        index = 1;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }

                }
            });
        }else if(sceneDevice.getProductKey().equals("a14RgBqVG2p")){
            // This product key gets the same open/close pair, under property
            // CircuitBreakerReclosingState, with the property name set before preselection.
            llAction1.setVisibility(View.VISIBLE);
            llAction2.setVisibility(View.VISIBLE);
            tvname.setText("分闸");
            sceneDevice.setParName("CircuitBreakerReclosingState");
            tvname1.setText("合闸");
            if (!sceneDevice.isNewCreater()){
                if (sceneDevice.getValue().equals("0")) {
                    nameSelect.setChecked(true);
                    nameSelect1.setChecked(false);
                } else {
                    nameSelect.setChecked(false);
                    nameSelect1.setChecked(true);
                }
            }
            nameSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        nameSelect1.setChecked(false);
                        sceneDevice.setValue("0");
                        sceneDevice.setValueStr("分闸");
                        index = 0;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }

                }
            });
            nameSelect1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        nameSelect.setChecked(false);
                        sceneDevice.setValue("1");
                        sceneDevice.setValueStr("合闸");
                        index = 1;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }

                }
            });
        }else if(sceneDevice.getProductKey().equals("a11MPTH5Z48")){
            // This product key shows a single 报警信号 (alarm signal) box under property btn, and the
            // second row is hidden.
            llAction1.setVisibility(View.VISIBLE);
            llAction2.setVisibility(View.GONE);
            tvname.setText("报警信号");
            sceneDevice.setParName("btn");
            if (!sceneDevice.isNewCreater()){
                // Here stored "1" means checked, unlike the breaker branches, where "0" selects
                // the first box; new entries start unchecked.
                if (sceneDevice.getValue().equals("1")) {
                    nameSelect.setChecked(true);
                } else {
                    nameSelect.setChecked(false);
                }
            }else {
                nameSelect.setChecked(false);
            }

            nameSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // There is no partner box to uncheck; checking stores "1" with index 0.
                    if (isChecked) {
                        sceneDevice.setValue("1");
                        sceneDevice.setValueStr("报警信号");
                        index = 0;
                    } else {
                        sceneDevice.setValue("");
                        sceneDevice.setValueStr("");
                        index = -1;
                    }

                }
            });
        }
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

    }


    /**
     * Invoked by the injector's debounced listeners for drawableLeft and drawableRight only.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                // In list mode, back reopens SceneDeviceActivity because that activity finished
                // itself when it launched this one. The new Intent carries only scene_action_type
                // and no condition_action extra.
                if(activity_type==1){
                    Intent intent=new Intent(SceneActionActivity.this, SceneDeviceActivity.class);
                    intent.putExtra("scene_action_type",scene_action_type);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.drawableRight:
                // Confirm requires a non-empty value; otherwise it toasts 未选择 (not selected) and
                // stays open.
                if (sceneDevice.getValue() == null || sceneDevice.getValue().equals("")) {
                    showToast("未选择");
                    return;
                }else {
                    Intent intent = new Intent();
                    if(scene_action_type==1){
                        intent.setAction(SCENE_DEVICE);
                    }else{
                        intent.setAction(SCENE_DEVICE_ACTIONG);
                    }

                    // The mode is stamped on the device itself and is also sent as a separate
                    // extra.
                    sceneDevice.setType(scene_action_type);
                    intent.putExtra("sceneDevice", sceneDevice);
                    intent.putExtra("scene_action_type",scene_action_type);
                    // LocalBroadcastManager delivers only within this app's process, to receivers
                    // registered for the chosen action.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    this.finish();
                }
                break;
        }
    }
}
