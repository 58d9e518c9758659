/*
 * Presenter that lists, toggles, deletes and creates timers on one device for a fragment's view,
 * picking the wire format from DeviceTypePara.getParaType applied to the stored bean's product
 * key. For types 1, 3, 4 and 5, each write sends a single "st" string built by
 * SubscribeParsingUtils. For any other type, or with no bean set, writes send
 * "timer_switch_on"/"timer_visbile_on" codes or a nested "Timer" map. Each write goes through
 * QueryUitls.setProperties and reports an even code on success and the next odd code on failure to
 * the view's show method. setDeviceInfoBean has to be called before the other methods, or every
 * call takes the fallback format.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceTypePara;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainTimeAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.TimeAFViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeParsingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeAFPresenter {
    private List<DeviceInfoBean> deviceInfoBeans;
    private TimeAFViewInter viewInter;
    private Context context;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * listTimes results run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays null until setDeviceInfoBean is called, and each request method checks it for null
     * before reading the product key.
     */
    private DeviceInfoBean mDeviceInfoBean;

    /**
     * The fragment serves as both the source of the Context and the view that receives every
     * result.
     */
    public TimeAFPresenter(MainTimeAFragment mainAFragment) {
        context = mainAFragment.getContext();
        viewInter = mainAFragment;
    }

    public void setDeviceInfoBean(DeviceInfoBean mDeviceInfoBean)
    {
        this.mDeviceInfoBean=mDeviceInfoBean;
    }

    /**
     * The query result map goes unchanged to pudataTimes, posted through mHandler. The result code
     * is ignored, so pudataTimes is called on failure too, with whatever the query delivered.
     */
    public void listTimes(String iotId) {
        CallBack1<Map<String, List<TimeInfoBean>>> callBack1=new CallBack1<Map<String, List<TimeInfoBean>>>() {
            @Override
            public void listener(Map<String, List<TimeInfoBean>> back, int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewInter.pudataTimes(back);
                    }
                });
            }
        };
        // Types 1, 3 and 4 and type 5 with a nonzero getDevicType use queryTimersK1. Type 5 with
        // getDevicType 0 uses queryTimersI9zPro. Anything else, or a null bean, falls back to queryTimers by
        // iotId.
        if(mDeviceInfoBean!=null && DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==1)
        QueryUitls.queryTimersK1(mDeviceInfoBean, callBack1);
        else if(mDeviceInfoBean!=null && ((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 3)||
                (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 4)))
            QueryUitls.queryTimersK1(mDeviceInfoBean, callBack1);
        else if (mDeviceInfoBean!=null && (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5))
        {
            if(mDeviceInfoBean.getDevicType() == 0)
            {
                QueryUitls.queryTimersI9zPro(mDeviceInfoBean,callBack1);
            }else {
                QueryUitls.queryTimersK1(mDeviceInfoBean, callBack1);
            }
        }else
            QueryUitls.queryTimers(iotId, callBack1);
    }

    /**
     * Reports show(0, position) when setProperties returns code 0, and show(1, position)
     * otherwise; position is only echoed back to the view.
     */
    public void openOrCloseTime(String iotId, TimeInfoBean timeInfoBean, final int position) {

        // Same 1/3/4/5 test as listTimes. Unlike listTimes, show() here is called straight from
        // the setProperties callback, not posted through mHandler.
        if(mDeviceInfoBean!=null && ((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==1)||(DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==3)||((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==4))
                || (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)))
        {
            Map<String,Object> map=new HashMap<>();
            // The "st" string is built twice, once for the map and once for the log line.
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBeanOpenOrClose(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBeanOpenOrClose(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0) viewInter.show(0, position);
                    else viewInter.show(1, position);
                }
            });
        }else
        {
            // Fallback for devices outside types 1, 3, 4 and 5: a four-character switch code keyed
            // by the timer number.
            Map<String, Object> map = new HashMap<>();
            // The timer number is zero-padded below 10, and the suffix is "01" when the stored
            // switch is 0 and "00" otherwise, so the value asks for the opposite of the current
            // state. Timer 3 with switch 0 gives "0301"; timer 12 with switch 1 gives "1200".
            map.put("timer_switch_on", (timeInfoBean.getTimer_num() < 10 ? "0" + timeInfoBean.getTimer_num() : timeInfoBean.getTimer_num()) + (timeInfoBean.getTimer_switch() == 0 ? "01" : "00"));
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0) viewInter.show(0, position);
                    else viewInter.show(1, position);
                }
            });
        }
    }

    /**
     * Sends exactly the same requests as openOrCloseTime, but reports 8 on success and 9 on
     * failure so the view can tell the two callers apart.
     */
    public void openOrCloseTimeLou(String iotId, TimeInfoBean timeInfoBean, final int position) {

        if(mDeviceInfoBean!=null && ((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==1)||(DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==3)||((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==4))
                || (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)))
        {
            Map<String,Object> map=new HashMap<>();
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBeanOpenOrClose(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBeanOpenOrClose(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0) viewInter.show(8, position);
                    else viewInter.show(9, position);
                }
            });
        }else
        {
            Map<String, Object> map = new HashMap<>();
            // Same encoding as openOrCloseTime: timer 5 that is currently on becomes "0500".
            map.put("timer_switch_on", (timeInfoBean.getTimer_num() < 10 ? "0" + timeInfoBean.getTimer_num() : timeInfoBean.getTimer_num()) + (timeInfoBean.getTimer_switch() == 0 ? "01" : "00"));
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0) viewInter.show(8, position);
                    else viewInter.show(9, position);
                }
            });
        }
    }

    /**
     * Reports show(2, position) on success and show(3, position) on failure.
     */
    public void deletTime(String iotId, TimeInfoBean timeInfoBean, final int position) {
        if(mDeviceInfoBean!=null && ((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==1)||(DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==3)||((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==4))
                || (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)))
        {
            Map<String,Object> map=new HashMap<>();
            // The type 1/3/4/5 path deletes through a dedicated "st" string rather than through
            // the switch codes.
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBeanDele(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBeanDele(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0)
                        viewInter.show(2, position);
                    else
                        viewInter.show(3, position);
                }
            });
        }else
        {
            Map<String, Object> map = new HashMap<>();
            // In the fallback, deletion writes the "00" suffix to both the switch key and the
            // visibility key in one call. For timer 7, both keys become "0700", turning the timer
            // off and hiding it.
            map.put("timer_switch_on", (timeInfoBean.getTimer_num() < 10 ? "0" + timeInfoBean.getTimer_num() : timeInfoBean.getTimer_num()) + "00");
            map.put("timer_visbile_on", (timeInfoBean.getTimer_num() < 10 ? "0" + timeInfoBean.getTimer_num() : timeInfoBean.getTimer_num()) + "00");
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0)
                        viewInter.show(2, position);
                    else
                        viewInter.show(3, position);
                }
            });
        }
    }

    /**
     * The type argument does not affect which request is sent; it is only echoed back as show(4,
     * type) on success or show(5, type) on failure.
     */
    public void addTime(String iotId, TimeInfoBean timeInfoBean, final int type) {
        if(mDeviceInfoBean!=null && ((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==1)||(DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==3)||((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==4))
                || (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)))
        {
            Map<String,Object> map=new HashMap<>();
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBean(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBean(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0)
                        viewInter.show(4, type);
                    else
                        viewInter.show(5, type);
                }
            });
        }else
        {
            // The fallback sends the whole timer as a nested map under the "Timer" key, with the
            // bean's fields copied one by one.
            Map<String,Object> map=new HashMap<>();
            Map<String,Object> map1=new HashMap<>();
            map1.put("hour",timeInfoBean.getHour());
            map1.put("minute",timeInfoBean.getMinute());
            map1.put("cycle",timeInfoBean.getCycle());
            map1.put("action",timeInfoBean.getAction());
            {
                // The day string is reversed before sending, so "1100000" goes out as "0000011". A
                // null day string makes the StringBuffer constructor throw NullPointerException
                // before any request is sent.
                String str=timeInfoBean.getDayStr();
                StringBuffer buf = new StringBuffer(str);
                buf=buf.reverse();
                str= buf.toString();
                map1.put("dayStr",str);
            }
            map1.put("weekStr",timeInfoBean.getWeekStr());
            map1.put("timer_switch",timeInfoBean.getTimer_switch());
            map1.put("timer_vis",timeInfoBean.getTimer_vis());
            map1.put("timer_num",timeInfoBean.getTimer_num());
            map1.put("actionValue",timeInfoBean.getActionValue());
            map.put("Timer",map1);
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0)
                        viewInter.show(4, type);
                    else
                        viewInter.show(5, type);
                }
            });
        }
    }

    /**
     * Builds exactly the same requests as addTime and reports 6 on success and 7 on failure, so
     * the view can tell which entry point ran.
     */
    public void addTimeLou(String iotId, TimeInfoBean timeInfoBean, final int type) {
        if(mDeviceInfoBean!=null && ((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==1)||(DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==3)||((DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey())==4))
                || (DeviceTypePara.getParaType(mDeviceInfoBean.getProductKey()) == 5)))
        {
            Map<String,Object> map=new HashMap<>();
            map.put("st", SubscribeParsingUtils.getStrForTimeInfoBean(timeInfoBean));
            Log.e("本地定时新建", SubscribeParsingUtils.getStrForTimeInfoBean(timeInfoBean));
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0)
                        viewInter.show(6, type);
                    else
                        viewInter.show(7, type);
                }
            });
        }else
        {
            Map<String,Object> map=new HashMap<>();
            Map<String,Object> map1=new HashMap<>();
            map1.put("hour",timeInfoBean.getHour());
            map1.put("minute",timeInfoBean.getMinute());
            map1.put("cycle",timeInfoBean.getCycle());
            map1.put("action",timeInfoBean.getAction());
            {
                // The day string is reversed here just as in addTime, and a null value throws the
                // same way.
                String str=timeInfoBean.getDayStr();
                StringBuffer buf = new StringBuffer(str);
                buf=buf.reverse();
                str= buf.toString();
                map1.put("dayStr",str);
            }
            map1.put("weekStr",timeInfoBean.getWeekStr());
            map1.put("timer_switch",timeInfoBean.getTimer_switch());
            map1.put("timer_vis",timeInfoBean.getTimer_vis());
            map1.put("timer_num",timeInfoBean.getTimer_num());
            map1.put("actionValue",timeInfoBean.getActionValue());
            map.put("Timer",map1);
            QueryUitls.setProperties(iotId, map, new CallBack1<Integer>() {
                @Override
                public void listener(Integer back, int code) {
                    if (code == 0)
                        viewInter.show(6, type);
                    else
                        viewInter.show(7, type);
                }
            });
        }
    }
}
