/*
 * Creates or edits an automation scene made of device conditions and device actions. initView
 * reads an optional sceneId extra: an empty value starts a new scene, otherwise the scene is
 * fetched and its condition and action lists fill two row containers. Devices picked in other
 * screens arrive through local broadcasts, are merged by device name into condition or action, and
 * are drawn as swipeable rows whose right-hand view removes them again. Saving turns both lists
 * into a request map with getData and calls create or update, then broadcasts a refresh and closes
 * the screen. isEdit records unsaved changes so the back button can ask before leaving.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.RightView;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SceneActionView;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.Utiles;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneInfo;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwipeLayout;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneCreateActivity extends BaseActivity {

    /**
     * The view fields from here to myFrameLayout1 are package-visible and are assigned by the
     * generated injector, so they are null until injection runs.
     */
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    TextView drawableRight;
    TextView scene_name;
    TextView addAction;
    Button deletChangj;
    LinearLayout drawerLayout;
    LinearLayout myFrameLayout;
    TextView addAction1;
    LinearLayout ll_scene_name;
    TextView tip_2;
    TextView tip_1;
    LinearLayout myFrameLayout1;
    private boolean isNewCreate = true;
    /**
     * Working lists that feed getData on save; initScene replaces both with the fetched scene's
     * lists, and the add and delete callbacks edit them in place.
     */
    private List<SceneDevice> condition = new ArrayList<>();
    private List<SceneDevice> action = new ArrayList<>();
    /**
     * An empty string marks a scene that has not been created yet; the save paths choose create or
     * update on it, and getData leaves the sceneId key out when it is empty.
     */
    private String sceneId = "";
    private String sceneName = "";
    /**
     * Set by broadcast additions, row deletions and renames that change the name; only the back
     * button reads it.
     */
    private boolean isEdit = false;
    private SceneInfo sceneInfo;
    /**
     * Created during field initialization on the main thread, so runnables posted to it run on the
     * UI thread; the query and delete callbacks post through it before touching views.
     */
    private Handler mHandler = new Handler();
    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_scene_creater;
    }

    @Override
    protected void initView() {
        // Any failure while reading the extra, such as an intent with no extras bundle, falls back
        // to an empty id and therefore to a new scene.
        try {
             sceneId = getIntent().getExtras().getString("sceneId");
        }catch (Exception e){
            e.printStackTrace();
            sceneId = "";
        }
        if (sceneId.equals("")) {
            isNewCreate = true;
            sceneInfo = new SceneInfo();
        } else {
            isNewCreate = false;
            // The progress dialog stays up until updateSceneDevice dismisses it once the fetched
            // scene has been applied.
            showProgressDialog("场景加载");
            initScene(sceneId);
        }
        if (isNewCreate) {
            // INVISIBLE keeps the delete button's space in the layout, while GONE collapses the
            // rename row completely.
            deletChangj.setVisibility(View.INVISIBLE);
            ll_scene_name.setVisibility(View.GONE);
            title.setText("新建场景");
        } else {
            deletChangj.setVisibility(View.VISIBLE);
            ll_scene_name.setVisibility(View.VISIBLE);
            title.setText("编辑场景");
        }
        ll_scene_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDevicePermission1(sceneName);
            }
        });
        // Registered here and unregistered in onDestroy. The two actions carry a picked device
        // bound for the condition list and for the action list respectively.
        sceneFilter = new IntentFilter();
        sceneFilter.addAction("device_scene");
        sceneFilter.addAction("device_scene_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(sceneDeviceRece, sceneFilter);
    }

    private void initScene(String sceneId) {
        // The result is applied inside a posted runnable, which keeps every view update on the
        // main thread.
        Utiles.querySceneInfo(sceneId, "1", new CallBack1<SceneInfo>() {
            @Override
            public void listener(SceneInfo back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sceneInfo = back;
                        Log.e("get5", "1查询自动化场景详情"+condition.size()+"---"+action.size());
                        action = sceneInfo.getAction();
                        condition = sceneInfo.getCondition();
                        sceneName = sceneInfo.getName();
                        scene_name.setText(sceneInfo.getName());
                        Log.e("get5", "2查询自动化场景详情"+condition.size()+"---"+action.size());

                        // Rows are drawn only after both lists have been replaced, so they reflect
                        // the fetched scene and not the empty initial lists.
                        updateSceneDevice();
                    }
                });

            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar).statusBarColor(R.color.colorPrimary).navigationBarAlpha(1f).fullScreen(false).statusBarDarkFont(false, 0.2f).init();
    }

    @Override
    protected void initBaseData() {
        // invisible placeholder rows, removed by addSceneDevice when the first device is added
        SceneActionView sceneActionView = new SceneActionView(this);
        // Each container starts with exactly one invisible child at index 0; addSceneDevice
        // detects the empty state by that pattern of one child that is INVISIBLE.
        SwipeLayout swipeLayout = new SwipeLayout(this);
        View right = LayoutInflater.from(this).inflate(R.layout.right_swipe, null);
        swipeLayout.setContentView(sceneActionView);
        swipeLayout.setRightView(right);
        myFrameLayout.addView(swipeLayout,0);
        myFrameLayout.getChildAt(0).setVisibility(View.INVISIBLE);

        SceneActionView sceneActionView1 = new SceneActionView(this);
        SwipeLayout swipeLayout1 = new SwipeLayout(this);
        View right1 = LayoutInflater.from(this).inflate(R.layout.right_swipe, null);
        swipeLayout1.setContentView(sceneActionView1);
        swipeLayout1.setRightView(right1);
        myFrameLayout1.addView(swipeLayout1,0);
        myFrameLayout1.getChildAt(0).setVisibility(View.INVISIBLE);
    }


    /**
     * Handles the five clicks wired by the view injector and dispatches on the clicked view's id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drawableLeft:
                // Back asks about saving only when edits exist and the scene could be saved, with
                // at least one condition and one action; in every other case it closes without
                // saving.
                if (isEdit && condition != null && condition.size() > 0 && action != null && action.size() > 0) {
                    popDevicePermission2(sceneName);
                } else {
                    finish();
                }
                break;
            case R.id.drawableRight:
                // The checks run in order: a condition is required first, then an action, then a
                // name and an id.
                if (condition == null || condition.size() <= 0) {
                    showToast("请添加条件");
                } else if (action == null || action.size() <= 0) {
                    showToast("请添加任务");
                } else if (sceneName.equals("") || sceneId.equals("")) {
                    // The proposed name comes from the first action and prefers its nick name; for
                    // example, an action with nick name Lamp and valueStr On yields 场景-Lamp-On,
                    // which the name dialog then shows for confirmation.
                    if (action.get(0).getNickName() != null && !action.get(0).getNickName().equals("")) {
                        sceneName = "场景-" + action.get(0).getNickName() + "-" + action.get(0).getValueStr();
                    } else {
                        sceneName = "场景-" + action.get(0).getDeviceName() + "-" + action.get(0).getValueStr();
                    }
                    popDevicePermission(sceneName);
                } else {
                    // An existing scene that already has a name is updated directly, with no name
                    // prompt.
                    updateScene(sceneId,sceneName);
                }
                break;
            case R.id.add_action:
                // The picker receives every device already in the scene, conditions first;
                // scene_action_type 1 marks the pick as a condition and 2 as an action.
                List<SceneDevice> all = new ArrayList<>();
                all.addAll(condition);
                all.addAll(action);
                startActivity(new Intent(this, SceneDeviceActivity.class)
                        .putExtra("scene_action_type", 1)
                        .putParcelableArrayListExtra("condition_action", (ArrayList<? extends Parcelable>) all));
                break;
            case R.id.add_action_1:
                List<SceneDevice> all1 = new ArrayList<>();
                all1.addAll(condition);
                all1.addAll(action);
                startActivity(new Intent(this, SceneDeviceActivity.class)
                        .putExtra("scene_action_type", 2)
                        .putParcelableArrayListExtra("condition_action", (ArrayList<? extends Parcelable>) all1));
                break;
            case R.id.delet_changj:
                deletScene(sceneId);
                break;
        }
    }

    /**
     * Kept as a field so the cancel handler inside the builder chain can dismiss the same dialog
     * it belongs to.
     */
    PopWindow popWindow;

    /**
     * Asks for confirmation before deleting. Delete callback code 1 counts as failure and any
     * other code as success, which broadcasts the refresh and closes the screen.
     */
    public void deletScene(String sceneId) {
        popWindow =new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setMessage("是否删除场景?")
                .addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        showProgressDialog("删除场景");
                        Utiles.deleteScene(sceneId, new CallBack1<String>() {
                            @Override
                            public void listener(String back, int code) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dissmissProgressDialog();
                                        if (code == 1) {
                                            showToast("删除失败");
                                        } else {
                                            showToast("删除成功");
                                            send();
                                            finish();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        showToast("取消");
                        popWindow.dismiss();
                    }
                }))
                .create();
        popWindow.show();
    }


    /**
     * tip_1 and tip_2 are visible only while their list is non-empty; this runs after every add or
     * remove so the tips track the lists.
     */
    public void updateTip() {
        if (condition != null && condition.size() > 0) {
            tip_1.setVisibility(View.VISIBLE);
        } else {
            tip_1.setVisibility(View.GONE);
        }
        if (action != null && action.size() > 0) {
            tip_2.setVisibility(View.VISIBLE);
        } else {
            tip_2.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a row for each list entry to whatever the containers already hold, so it relies on
     * being called once per loaded scene.
     */
    public void updateSceneDevice() {
        dissmissProgressDialog();
        updateTip();
        // When the loaded scene reports itself not valid, the deletion prompt opens, and the rows
        // are still drawn behind it.
        if (!sceneInfo.isValid()) {
            popDevicePermission3();
        }
        for (int i = 0; i < condition.size(); i++) {
            addSceneDevice(myFrameLayout, condition.get(i));
        }
        for (int i = 0; i < action.size(); i++) {
            addSceneDevice(myFrameLayout1, action.get(i));
        }
    }

    /**
     * Builds one row, a SceneActionView showing the device name and valueStr inside a SwipeLayout
     * with a RightView on its swipe side, and appends it to frameLayout. Tapping the content opens
     * SceneActionActivity with the device and its type. The RightView callback removes both the
     * row and its list entry.
     */
    public void initFrameLayout(LinearLayout frameLayout, SceneDevice sceneDevice) {
        SceneActionView sceneActionView = new SceneActionView(this);
        sceneActionView.setSceneDevice(sceneDevice);
        SwipeLayout swipeLayout = new SwipeLayout(this);
        RightView right = new RightView(this);
        swipeLayout.setContentView(sceneActionView);
        swipeLayout.setRightView(right);
        sceneActionView.setOnClick(new SceneActionView.Back() {
            @Override
            public void onBack(SceneDevice sceneDevice, int type) {
               // A device whose status is 0 cannot be edited, and a toast reports it as lost
               // instead.
               if(sceneDevice.getStatus()==0){
                   showToast("设备已丢失");
               }else {
                   startActivity(new Intent(SceneCreateActivity.this, SceneActionActivity.class)
                           .putExtra("scene_action_type", type)
                           .putExtra("sceneDevice", sceneDevice).putExtra("activity_type",2));
               }
            }
        });
        // A non-empty nick name takes precedence over the device name, which is the same rule used
        // when proposing scene names.
        if(sceneDevice.getNickName()!=null&&!sceneDevice.getNickName().equals("")){
            sceneActionView.setDevice_name(sceneDevice.getNickName());
        }else {
            sceneActionView.setDevice_name(sceneDevice.getDeviceName());
        }

        sceneActionView.setDevice_action(sceneDevice.getValueStr());
        // The SwipeLayout keeps its device so the delete callback can tell which list entry
        // belongs to the row.
        swipeLayout.setSceneDevice(sceneDevice);
        right.setOnClick(sceneDevice, swipeLayout, new RightView.Back() {
            @Override
            public void onBack(SwipeLayout swipeLayou1, int type) {
                Log.e("删除条件", "1111" + type);
                SwipeLayout swipeLayout = swipeLayou1;
                if (swipeLayout != null) {
                    // Matching is by device name only, and just the first match in each list is
                    // removed. Only the list that belongs to the row's container is searched.
                    if (frameLayout == myFrameLayout && condition != null && condition.size() > 0) {
                        for (int i = 0; i < condition.size(); i++) {
                            if (condition.get(i).getDeviceName().equals(swipeLayout.getSceneDevice().getDeviceName())) {
                                condition.remove(i);
                                break;
                            }
                        }
                    }
                    if (frameLayout == myFrameLayout1 && action != null && action.size() > 0) {
                        for (int i = 0; i < action.size(); i++) {
                            if (action.get(i).getDeviceName().equals(swipeLayout.getSceneDevice().getDeviceName())) {
                                action.remove(i);
                                break;
                            }
                        }
                    }
                    // The row is removed and isEdit is set even when no list entry matched the
                    // name.
                    isEdit = true;
                    // frameLayout is the container captured when this row was built, so removal
                    // targets the container the row actually lives in.
                    frameLayout.removeView(swipeLayout);
                    updateTip();
                } else {
                    Log.e("right1", "myFrameLayout=null");
                }

            }
        });

        // Appending at getChildCount keeps rows in the order their devices were added.
        frameLayout.addView(swipeLayout, frameLayout.getChildCount());
    }

    /**
     * The parameter shadows the field of the same name and can be either container. When the only
     * child is the invisible placeholder, the container is cleared first so the new row becomes
     * its sole child; a container emptied earlier by deletions just gets the row appended.
     */
    public void addSceneDevice(LinearLayout myFrameLayout, SceneDevice sceneDevice) {
        if (myFrameLayout.getChildCount() == 1 && myFrameLayout.getChildAt(0).getVisibility() == View.INVISIBLE) {
            myFrameLayout.getChildAt(0).setVisibility(View.VISIBLE);
            myFrameLayout.removeAllViews();
            initFrameLayout(myFrameLayout, sceneDevice);
        } else {
            initFrameLayout(myFrameLayout, sceneDevice);
        }

    }

    /**
     * Merges a picked condition by device name. A match takes the new valueStr and value, and all
     * condition rows are then rebuilt from the list; with no match the device is appended and only
     * its row is added.
     */
    public void addSceneDevice1(LinearLayout myFrameLayout, SceneDevice sceneDevice) {
        boolean isHave = false;
        for (int i = 0; i < condition.size(); i++) {
            if (condition.get(i).getDeviceName().equals(sceneDevice.getDeviceName())) {
                condition.get(i).setValueStr(sceneDevice.getValueStr());
                condition.get(i).setValue(sceneDevice.getValue());
                isHave = true;
                break;
            }
        }
        if (isHave) {
            // removeAllViews also drops the placeholder, so after a rebuild the container holds
            // only real rows.
            myFrameLayout.removeAllViews();
            for (int j = 0; j < condition.size(); j++) {
                addSceneDevice(myFrameLayout, condition.get(j));
            }
        } else {
            condition.add(sceneDevice);
            addSceneDevice(myFrameLayout, sceneDevice);
        }
        updateTip();
    }

    /**
     * The same merge as addSceneDevice1, applied to action. For example, picking the same device
     * twice with different values leaves one action with the later value and not two rows.
     */
    public void addSceneDevice2(LinearLayout myFrameLayout, SceneDevice sceneDevice) {
        boolean isHave = false;
        for (int i = 0; i < action.size(); i++) {
            if (action.get(i).getDeviceName().equals(sceneDevice.getDeviceName())) {
                action.get(i).setValueStr(sceneDevice.getValueStr());
                action.get(i).setValue(sceneDevice.getValue());
                isHave = true;
                break;
            }
        }
        if (isHave) {
            myFrameLayout.removeAllViews();
            for (int j = 0; j < action.size(); j++) {
                addSceneDevice(myFrameLayout, action.get(j));
            }
        } else {
            action.add(sceneDevice);
            addSceneDevice(myFrameLayout, sceneDevice);
        }

        updateTip();
    }


    /**
     * Overload for a scene with no id; passing the empty id leaves sceneId out of the map.
     */
    public Map<String, Object> getData(String name, List<SceneDevice> condition, List<SceneDevice> action) {
        return getData(name, "", condition, action);
    }

    /**
     * Builds the request body for both create and update: fixed group, enable, icon, sceneType and
     * mode fields, then one caConditions entry for each condition and one actions entry for each
     * action, in list order.
     */
    public Map<String, Object> getData(String name, String sceneId, List<SceneDevice> condition, List<SceneDevice> action) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("groupId", "1");
        maps.put("enable", true);
        // The sceneId key is present only when an id exists, which is what distinguishes an update
        // body from a create body.
        if (!sceneId.equals("")) {
            maps.put("sceneId", sceneId);
        }
        maps.put("name", name);
        maps.put("icon", "https://img.alicdn.com/tfs/TB10G8tPrvpK1RjSZFqXXcXUVXa-144-144.png");
        maps.put("iconColor", "#666666");
        maps.put("sceneType", "CA");
        maps.put("mode", "any");

        List<Map<String, Object>> listcondition = new ArrayList<>();
        for (int i = 0; i < condition.size(); i++) {
            Map<String, Object> param1 = new HashMap<>();
            Map<String, Object> param1s = new HashMap<>();
            param1s.put("productKey", condition.get(i).getProductKey());
            param1s.put("deviceName", condition.get(i).getDeviceName());
            param1s.put("propertyName", condition.get(i).getParName());
            param1s.put("compareType", "==");
            // The stored value is parsed by TimeUtil.strToLong and then narrowed to int, so a
            // value outside int range keeps only its low 32 bits; every condition compares for
            // equality.
            param1s.put("compareValue", (int) TimeUtil.strToLong(condition.get(i).getValue()));
            param1.put("params", param1s);
            param1.put("uri", "condition/device/property");
            listcondition.add(param1);
        }
        maps.put("caConditions", listcondition);
        List<Map<String, Object>> listactions = new ArrayList<>();
        for (int i = 0; i < action.size(); i++) {
            Map<String, Object> param1 = new HashMap<>();
            Map<String, Object> param1s = new HashMap<>();
            // Actions address a device by iotId, while conditions use productKey together with
            // deviceName.
            param1s.put("iotId", action.get(i).getIotId());
            param1s.put("propertyName", action.get(i).getParName());
            param1s.put("propertyValue", (int) TimeUtil.strToLong(action.get(i).getValue()));
            param1.put("params", param1s);
            param1.put("uri", "action/device/setProperty");
            listactions.add(param1);
        }
        maps.put("actions", listactions);
        return maps;
    }


    /**
     * LocalBroadcastManager delivers on the main thread, so this receiver can touch views
     * directly. Each delivered device is marked with setNewCreater(false) before merging and sets
     * isEdit.
     */
    private BroadcastReceiver sceneDeviceRece = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "device_scene":
                    SceneDevice sceneDevice = intent.getParcelableExtra("sceneDevice");
                    sceneDevice.setNewCreater(false);
                    addSceneDevice1(myFrameLayout,sceneDevice);
                    isEdit = true;
                    break;
                case "device_scene_action":
                    SceneDevice sceneDevice1 = intent.getParcelableExtra("sceneDevice");
                    sceneDevice1.setNewCreater(false);
                    addSceneDevice2(myFrameLayout1,sceneDevice1);
                    isEdit = true;
                    break;
            }
        }
    };
    private IntentFilter sceneFilter;

    /**
     * Sends UPDATA_SCENE_DEVICE within the app process after a successful create, update or
     * delete.
     */
    public void send() {
        Intent intent = new Intent();
        intent.setAction("UPDATA_SCENE_DEVICE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sceneDeviceRece != null) {
            // This pairs with the registration in initView; without it the receiver would keep a
            // reference to this activity after it is destroyed.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sceneDeviceRece);
        }
    }

    /**
     * Offers deletion of a loaded scene that reports itself not valid. Delete follows the same
     * result rules as deletScene, and cancel runs no action of its own.
     */
    public void popDevicePermission3() {

        PopWindow popWindow = new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("提示")
                .setMessage("该场景的设备全部丢失，是否删除")
                .addItemAction(new PopItemAction("删除", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        showProgressDialog("删除场景");
                        Utiles.deleteScene(sceneId, new CallBack1<String>() {
                            @Override
                            public void listener(String back, int code) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dissmissProgressDialog();
                                        if (code == 1) {
                                            showToast("删除失败");
                                        } else {
                                            showToast("删除成功");
                                            send();
                                            finish();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .create();
        // Touches outside the dialog do not dismiss it, so a button must be chosen.
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();
    }
    /**
     * Prompts about unsaved changes from the back button. Save and exit sends a new scene through
     * the name dialog with a proposed name, or updates an existing one directly, while exit
     * discards the edits. The back handler opens this only when action is non-empty, which
     * action.get(0) relies on.
     */
    public void popDevicePermission2(String sceneName) {
        PopWindow popWindow = new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("未保存，是否退出？")
                .addItemAction(new PopItemAction("保存并退出", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        if(sceneId.equals("")){
                            if (action.get(0).getNickName() != null && !action.get(0).getNickName().equals("")) {
                                // SceneCreateActivity.this is required because the parameter
                                // sceneName shadows the field.
                                SceneCreateActivity.this.sceneName = "场景-" + action.get(0).getNickName() + "-" + action.get(0).getValueStr();
                            } else {
                                SceneCreateActivity.this.sceneName = "场景-" + action.get(0).getDeviceName() + "-" + action.get(0).getValueStr();
                            }

                            popDevicePermission(SceneCreateActivity.this.sceneName);
                        }else {
                            showProgressDialog("编辑场景");
                            updateScene(sceneId,sceneName);
                        }

                    }
                }))
                .addItemAction(new PopItemAction("退出", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .create();
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();

    }

    /**
     * Rename dialog for a loaded scene. It only updates the field and the label, and nothing is
     * sent until save. An empty trimmed name is rejected with a toast, and isEdit turns on only
     * when the name actually changes.
     */
    public void popDevicePermission1(String sceneName) {
        // A one-element array lets the anonymous watcher flip the flag. The watcher is added
        // before setText, so the prefill itself triggers the first onTextChanged and moves the
        // cursor to the end of the name.
        final boolean[] isFirst = {true};
        View view = LayoutInflater.from(this).inflate(R.layout.aa_popup, null);
        final EditText text = (EditText) view.findViewById(R.id.tv_device_share_phone);
        TextView tv_1  = ((TextView) view.findViewById(R.id.tv_1));
        tv_1.requestFocus();
        text.setHint("场景名称");
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isFirst[0]) {
                    text.setSelection(s.length());
                    isFirst[0] = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        text.setText(sceneName);
        text.setInputType(InputType.TYPE_CLASS_TEXT);

        PopWindow popWindow = new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("场景名称编辑")
                .addContentView(view)
                .addItemAction(new PopItemAction("确定", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {


                        String name = text.getText().toString().trim();
                        if (name.equals("")) {
                            showToast("名称为空无效");
                        } else {
                            if (!SceneCreateActivity.this.sceneName.equals(name)) {
                                isEdit = true;
                            }
                            SceneCreateActivity.this.sceneName = name;
                            scene_name.setText(SceneCreateActivity.this.sceneName);
                        }
                    }
                }))

                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .create();
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();

    }

    /**
     * Name dialog shown before saving. Confirming creates the scene when sceneId is empty and
     * updates it otherwise, passing the trimmed entered name directly instead of storing it in the
     * field first.
     */
    public void popDevicePermission(String sceneName) {

        final boolean[] isFirst = {true};
        View view = LayoutInflater.from(this).inflate(R.layout.aa_popup, null);
        final EditText text = (EditText) view.findViewById(R.id.tv_device_share_phone);
        text.setHint("场景名称");
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isFirst[0]) {
                    text.setSelection(s.length());
                    isFirst[0] = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        text.setText(sceneName);
        text.setInputType(InputType.TYPE_CLASS_TEXT);

        PopWindow popWindow = new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("场景名称编辑")
                .addContentView(view)
                .addItemAction(new PopItemAction("确定", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {


                        String name = text.getText().toString().trim();
                        if (name.equals("")) {
                            showToast("名称为空,请重新设置后再保存");
                        } else if(sceneId.equals("")){
                            showProgressDialog("新建场景");
                            saveScene(sceneId,name);
                        }else {
                            showProgressDialog("编辑场景");
                            updateScene(sceneId,name);
                        }

                    }
                }))

                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                }))
                .create();
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();

    }
    /**
     * Sends getData's map to create; here sceneId is empty, so the map has no sceneId key. Code 0
     * means success, which broadcasts a refresh and closes the screen; any other code keeps the
     * screen open with its lists intact.
     */
    public void saveScene(String sceneId,String sceneName){
        Utiles.createScene(getData(sceneName, sceneId, condition, action), new CallBack1<String>() {
            @Override
            public void listener(String back, int code) {
                dissmissProgressDialog();
                if (code == 0) {
                    send();
                    showToast("新建场景成功");
                    finish();
                } else {
                    showToast("新建场景失败");
                }

            }
        });
    }
    /**
     * Works like saveScene, but calls update with sceneId included in the map and opens its own
     * progress dialog before sending.
     */
    public void updateScene(String sceneId,String sceneName){
        showProgressDialog("编辑场景");
        Utiles.updateScene(getData(sceneName, sceneId, condition, action), new CallBack1<String>() {
            @Override
            public void listener(String back, int code) {
                dissmissProgressDialog();
                if (code == 0) {
                    send();
                    showToast("编辑场景成功");
                    finish();
                } else {
                    showToast("编辑场景失败");
                }

            }
        });
    }
}
