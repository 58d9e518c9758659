/*
 * Writes settings for one device and reports each outcome to ParaSettingsActivity through
 * show(int, boolean). The first argument names the request: 0 for setPara, 1 for setParaPush and 2
 * for setPara1. setPara and setPara1 send the same single-property map through ParaSettingAModel
 * and differ only in that tag. setParaPush goes through QueryUitls.setPushEventSwitch instead.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.util.Log;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.ParaSettingsActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.ParaSettingAModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.ParaSettingAViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;

import java.util.HashMap;
import java.util.Map;

public class ParaSettingAPresenter {

    private Context context;
    private ParaSettingAViewInter viewInter;

    private ParaSettingAModel model;
    /**
     * Fixed at construction; every setPara and setPara1 call targets this bean's iotId.
     */
    private DeviceInfoBean mDeviceInfoBean;


    public ParaSettingAPresenter(ParaSettingsActivity context, DeviceInfoBean deviceInfoBean) {
        this.context = context;
        this.viewInter = context;
        this.model = new ParaSettingAModel();
        this.mDeviceInfoBean = deviceInfoBean;
    }

    public void setPara(String sname, Object x) {
        Log.e("参数设置","sname="+sname+"-----double"+x);
        // Each call sends one entry; for example, setPara("abc", 5) sends {abc: 5}. Changing two
        // properties takes two calls and produces two show callbacks.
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
     * Takes its own iotId instead of using mDeviceInfoBean's.
     */
    public void setParaPush(String iotId,PushEventSwitchBean pushEventSwitchBean) {
        QueryUitls.setPushEventSwitch(iotId, pushEventSwitchBean, new CallBack1<Boolean>() {
            @Override
            public void listener(Boolean back, int code) {
                // Success here is code 6, not 0 as in the property writes; any other code,
                // including 0, is reported as failure.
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

                if (code==0){
                    // Identical to setPara except for the tag 2, which lets the view tell the two
                    // write paths apart.
                    viewInter.show(2,true);
                } else   viewInter.show(2,false);
            }
        });
    }
}
