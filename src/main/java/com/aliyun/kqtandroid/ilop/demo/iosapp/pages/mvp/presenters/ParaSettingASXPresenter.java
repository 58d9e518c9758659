/*
 * Applies setting changes for one device and reports each result to ParaSettingsSXActivity through
 * the shared ParaSettingAViewInter. It uses the same ParaSettingAModel as ParaSettingAPresenter
 * and the same show tags: 0 for setPara, 1 for setParaPush and 2 for setPara1. Property writes
 * succeed on code 0, while the push-switch write goes through QueryUitls and succeeds on code 6.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.util.Log;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.ParaSettingsSXActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.ParaSettingAModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.ParaSettingAViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;

import java.util.HashMap;
import java.util.Map;

public class ParaSettingASXPresenter {

    private Context context;
    private ParaSettingAViewInter viewInter;

    private ParaSettingAModel model;
    /**
     * Set once in the constructor; the property writes always address this device's iotId.
     */
    private DeviceInfoBean mDeviceInfoBean;


    /**
     * The activity is both context and view, so it must implement ParaSettingAViewInter.
     */
    public ParaSettingASXPresenter(ParaSettingsSXActivity context, DeviceInfoBean deviceInfoBean) {
        this.context = context;
        this.viewInter = context;
        this.model = new ParaSettingAModel();
        this.mDeviceInfoBean = deviceInfoBean;
    }

    public void setPara(String sname, Object x) {
        Log.e("参数设置","sname="+sname+"-----double"+x);
        // A single-entry map built per call, so sname selects the one property written, e.g. {abc:
        // 5} for setPara("abc", 5).
        Map<String,Object> map = new HashMap<>();
        map.put(sname,x);
        model.setPara(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {

                if (code==0){
                    viewInter.show(0,true);
                } else   viewInter.show(0,false);
            }
        });
    }

    /**
     * The iotId comes from the caller, not from mDeviceInfoBean.
     */
    public void setParaPush(String iotId,PushEventSwitchBean pushEventSwitchBean) {
        QueryUitls.setPushEventSwitch(iotId, pushEventSwitchBean, new CallBack1<Boolean>() {
            @Override
            public void listener(Boolean back, int code) {
                // Only code 6 counts as success for the push switch; 0 and every other code report
                // false.
                if (code==6){
                    viewInter.show(1,true);
                } else   viewInter.show(1,false);
            }
        });
    }


    public void setPara1(String sname, Object x) {
        Log.e("参数设置","sname="+sname+"-----double"+x);
        Map<String,Object> map = new HashMap<>();
        map.put(sname,x);
        model.setPara(mDeviceInfoBean.getIotId(), map, new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int code) {

                // Same request as setPara; only the tag 2 passed to show differs.
                if (code==0){
                    viewInter.show(2,true);
                } else   viewInter.show(2,false);
            }
        });
    }
}
