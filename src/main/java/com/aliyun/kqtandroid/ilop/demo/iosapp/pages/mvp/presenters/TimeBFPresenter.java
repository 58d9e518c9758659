/*
 * Presenter for cloud timers: it lists them, toggles them, deletes them and creates or updates
 * them through QueryUitls cloud calls, with no device-type branching. The caller passes the
 * product key on each write. Listed timers are converted by TimeUtil.cloudToTimeInfo and posted
 * through mHandler to pudataTimes. Writes report to show with 0/1 for toggle, 2/3 for delete and
 * 4/5 for add or update.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.os.Handler;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeCloudInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainTimeBFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.TimeBFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;

import java.util.List;

public class TimeBFPresenter {
    private List<DeviceInfoBean> deviceInfoBeans;
    private TimeBFViewInter viewInter;
    private Context context;
    /**
     * Bound to the Looper of the constructing thread, so list results and their conversion run
     * there.
     */
    private Handler mHandler = new Handler();

    public TimeBFPresenter(MainTimeBFragment mainAFragment) {
        context = mainAFragment.getContext();
        viewInter = mainAFragment;
    }

    /**
     * The callback's code is ignored, and back is converted even when the query failed.
     */
    public void listTimes(String iotId) {
        QueryUitls.queryCloudTimers(iotId, new CallBack1<List<TimeCloudInfoBean>>() {
            @Override
            public void listener(final List<TimeCloudInfoBean> back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewInter.pudataTimes(TimeUtil.cloudToTimeInfo(back));
                    }
                });
            }
        });
    }

    /**
     * Unlike TimeAFPresenter, the second argument to show is the timer number, not a list
     * position.
     */
    public void openOrCloseTime(String iotId, final TimeInfoBean timeInfoBean,String productKey) {
        QueryUitls.editCloudTime(iotId, timeInfoBean,productKey, new CallBack1<String>() {
            @Override
            public void listener(String back, int code) {
                if (code == 0) viewInter.show(0, timeInfoBean.getTimer_num());
                else viewInter.show(1, timeInfoBean.getTimer_num());
            }
        });
    }

    /**
     * Both outcomes pass 0 as the second argument, so the view is not told which timer the result
     * refers to.
     */
    public void deletTime(String iotId, String sceneId) {
        QueryUitls.deleteCloudTimer(iotId, sceneId, new CallBack1<String>() {
            @Override
            public void listener(String back, int code) {
                if (code == 0)
                    viewInter.show(2, 0);
                else
                    viewInter.show(3, 0);
            }
        });
    }

    public void addTime(String iotId, TimeInfoBean timeInfoBean,final int type,String productKey) {
        // Type 0 creates through createCloudTimer and any other type through updateCloudTimer. Both report 4/5 with that
        // type.
        if (type == 0)
            QueryUitls.createCloudTimer(iotId, timeInfoBean,productKey, new CallBack1<String>() {
                @Override
                public void listener(String back, int code) {
                    if (code == 0)
                        viewInter.show(4, type);
                    else
                        viewInter.show(5, type);
                }
            });
        else {
            // A nonzero type means the timer already exists, so the same bean and product key go
            // to the update call instead.
            QueryUitls.updateCloudTimer(iotId, timeInfoBean,productKey, new CallBack1<String>() {
                @Override
                public void listener(String back, int code) {
                    if (code == 0)
                        viewInter.show(4, type);
                    else
                        viewInter.show(5, type);
                }
            });
        }
    }
}
