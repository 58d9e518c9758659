/*
 * Shows a device's electricity use as a scrollable column chart in two modes. The yearly mode
 * pairs this year's twelve monthly values with last year's; the monthly mode shows up to 31 daily
 * values for a chosen year and month. onViewClicked and the month picker switch modes, fill floats
 * and floats1 with zero placeholders and start a request through getYears or getMonths. Each
 * success callback parses the JSON into those lists plus a SourceEntity, then updates the totals,
 * the detail panels and the chart. The chart is built by generateSubcolumnsData, which must run in
 * this order: columns, then ini for the Y scale, iniZoomL in monthly mode, axes, and finally
 * resetViewport, all sharing typeChart, zoomL, mStepLenght, kedu and data.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.TotlePanel1View;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.TotlePanelView;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.UtilHttp;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts.entity.SourceEntity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.gesture.ZoomType;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.Axis;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.AxisValue;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.Column;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.ColumnChartData;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.SubcolumnValue;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.model.Viewport;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.hellocharts.view.ColumnChartView;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.pickers.picker.DatePicker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailsBFragment extends BaseFragment {
    TextView btGongxiang;
    ScrollView scrollView;
    LinearLayout llGongxiang;
    TextView btTongzhi;
    LinearLayout llTongzhi;
    TextView tvColor1;
    TextView tvYongdian1;
    TextView tvColor2;
    TextView tvYongdian2;
    TextView tv_to_more;
    TextView tv_totle1;
    TextView tv_totle2;
    TextView tv_totle3;
    TextView tv_zoomL;
    LinearLayout ll_totle2;
    LinearLayout ll_totle1;
    ColumnChartView chart;
    DeviceInfoBean mDeviceInfoBean;
    //设备面板
    FrameLayout mMyDevicePanel,mMyDevicePanel1;
    DecimalFormat format = new DecimalFormat("##.##");
    DecimalFormat mFormat = new DecimalFormat("##.#");
    /**
     * years is the current year and is fetched in yearly mode. monthYears and months are the year
     * and month fetched in monthly mode, and the month picker overwrites them.
     */
    public int years = 0;
    public int monthYears = 0;
    public int months = 0;
    public UtilHttp utilHttp;//网络请求辅助类
    /**
     * The Handler is created with the fragment instance; the yearly success path and the normal
     * monthly success path post their view updates through it.
     */
    private Handler handler = new Handler();
    /**
     * isYear records which mode's data is loaded. Pressing the active yearly tab again does
     * nothing, and pressing the monthly tab while already in monthly mode opens the month picker
     * instead of refetching.
     */
    private boolean isYear = true;
    public int index = 0;   //0=共享；1=通知
    public int typeChart = 2;//1=单月份每天；2=一年每月
    /**
     * floats is the primary series; its size (12 or 31) sets the number of columns and the X axis
     * length. floats1 is the second series, which only two-subcolumn yearly charts read, so there
     * it must be at least as long as floats.
     */
    private List<Float> floats = null;
    private List<Float> floats1 = null;
    /**
     * zoomL is stored in preferences under the device iotId joined with the user's phone, so the
     * choice is kept per device and user.
     */
    private int zoomL = 7;//缩放比例 小=7；中=15；大=31
    /**
     * Only iniZoomL sets this flag, and only in monthly mode; while it is false, tv_zoomL clicks
     * are refused with a toast.
     */
    private boolean allZero = false;//为true表示存在非零电量
    /**
     * ini computes the step and the tick count together; the chart's top is mStepLenght * kedu.
     */
    private int mStepLenght = 0;//步长 即间隔
    private int kedu = 0;//刻度数量
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;
    /**
     * data is rebuilt on every generateSubcolumnsData call; resetViewport then edits its columns
     * and hands them back to the chart.
     */
    private ColumnChartData data;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_device_detailsb;
    }

    @Override
    protected void initView() {
        // Every step of setup is inside one try, so missing arguments or views only log a stack
        // trace rather than ending setup with an exception.
        try {
            mDeviceInfoBean = getArguments().getParcelable("DeviceInfoBean");
            // years and monthYears both start at the current year and months at the current month.
            // The tab label pads single-digit months, so month 3 shows as 03.
            years = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(), "yyyy"));
            monthYears = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(), "yyyy"));
            months = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(), "MM"));
            Log.e("电量统计", "monthYears=" + monthYears + "months=" + months);
            btTongzhi.setText(monthYears + "年" + (months < 10 ? "0" + months : months) + "月");
            mMyDevicePanel = (FrameLayout) view.findViewById(R.id.my_device_panel);
            mMyDevicePanel1 = (FrameLayout) view.findViewById(R.id.my_device_panel1);
            // The yearly tab styling is applied before the first request. getYears here runs
            // without showing a progress dialog.
            changeBt(0);
            getYears(years);
            // Automatic viewport calculation is disabled so the viewport that resetViewport sets
            // by hand is kept. Pinch zoom is off and horizontal scrolling is on, so the user drags
            // through the columns.
            chart.setViewportCalculationEnabled(false);
            chart.setValueSelectionEnabled(true);
            chart.setZoomEnabled(false);
            chart.setScrollEnabled(true);

            String pu = "";
            try {
                pu = LoginBusiness.getUserInfo().userPhone;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If reading the login info throws, pu stays empty and the key is the iotId alone. A
            // device with no saved value starts at 7 visible columns.
            zoomL = PreferencesUtils.getInt(getContext(), mDeviceInfoBean.getIotId() + pu, 7);//默认显示7个
            chart.setZoomType(ZoomType.HORIZONTAL);
            // typeChart is 2 at this point, so both lists are 12 zeros, which draws an empty
            // yearly chart until the response arrives.
            floats = getData();
            floats1 = getData();
            generateSubcolumnsData(typeChart);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initBaseData() {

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
     * The panels are labelled with the nickname when it is non-null and non-empty, otherwise with
     * the device name. type 0 builds yearly panels and 1 builds daily panels.
     */
    public void setBarChart(SourceEntity dataBean, int type) {
        if (mDeviceInfoBean.getNickName() != null && !mDeviceInfoBean.getNickName().equals(""))
            initDevicePanel(dataBean.getList(), mDeviceInfoBean.getNickName(), type);
        else
            initDevicePanel(dataBean.getList(), mDeviceInfoBean.getDeviceName(), type);
    }

    /**
     * Sets a fresh listener on the shared utilHttp and then issues the queryEleALlYear GET for the
     * device and year, with month and day fixed at 1.
     */
    public void getYears(final int year) {
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String result) {
                dissmissProgressDialog();
            }

            @Override
            public void success(String json) {
                Log.e("电量统计", "json=" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The response must hold result.<year> and result.<year-1> objects. If either
                    // is missing, the outer catch only logs, the chart keeps its placeholders, and
                    // the dialog is still dismissed.
                    JSONObject data = jsonObject.getJSONObject("result").getJSONObject(year + "");//今年
                    JSONObject data1 = jsonObject.getJSONObject("result").getJSONObject((year - 1) + "");//去年
                    List<SourceEntity.Source> list = new ArrayList<SourceEntity.Source>();
                    final SourceEntity dataBean = new SourceEntity();
                    List<Float> floatsY = new ArrayList<>();
                    List<Float> floatsY1 = new ArrayList<>();
                    // The month keys run from Month01 to Month12. A missing or non-numeric month
                    // falls into the inner catch and is recorded as 0 in all three lists, so each
                    // list always ends with exactly 12 entries.
                    for (int i = 1; i <= 12; i++) {
                        try {
                            String year1 = "--";
                            String month = "Month";
                            Log.e("电量统计", "i=" + i + "year1=" + year1 + data.getDouble(month + (i < 10 ? "0" + i : i)));
                            Log.e("电量统计", "i=" + i + "year2=" + year1 + data1.getDouble(month + (i < 10 ? "0" + i : i)));
                            double x1 = data.getDouble(month + (i < 10 ? "0" + i : i)) * 1000 / 1000;
                            double x2 = data1.getDouble(month + (i < 10 ? "0" + i : i)) * 1000 / 1000;
                            // getS stores this year's value as otherCount and last year's as
                            // goodCount.
                            list.add(getS(dataBean, x1, x2, i));
                            float f1 = (float) data.getDouble(month + (i < 10 ? "0" + i : i)) * 1000 / 1000;
                            float f2 = (float) data1.getDouble(month + (i < 10 ? "0" + i : i)) * 1000 / 1000;
                            floatsY.add(f1);
                            floatsY1.add(f2);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            list.add(getS(dataBean, 0, 0, i));
                            floatsY.add(0f);
                            floatsY1.add(0f);
                        }
                    }
                    dataBean.setList(list);
                    // Both lists are swapped in before generateSubcolumnsData(2) reads them. The
                    // totals are formatted from the same lists, with this year's in the first slot
                    // and last year's in the second.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            floats = floatsY;
                            floats1 = floatsY1;
                            initTotleValue(getFloatValueToStr(getTotle(floatsY)), getFloatValueToStr(getTotle(floatsY1)));
                            setBarChart(dataBean, 0);
                            generateSubcolumnsData(2);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("电量统计", "e=" + e.toString());
                }
                // Runs once the UI work is queued or parsing has failed, and does not wait for the
                // posted Runnable to finish.
                dissmissProgressDialog();
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", mDeviceInfoBean.getDeviceName());
        map.put("year", year + "");
        map.put("month", "1");
        map.put("day", "1");
        utilHttp.get(getContext(), map, "queryEleALlYear");
    }

    /**
     * Sets the target of every subcolumn value in the current data to 0, walking each column's
     * value list.
     */
    private void prepareDataAnimation() {
        Column cloumn;
        for (Column column : data.getColumns()) {
            cloumn = column;
            for (int i = 0; i < cloumn.getValues().size(); ++i) {
                cloumn.getValues().get(i).setTarget(0);
            }
        }
    }

    /**
     * Fills the Source returned by dataBean.getSource() for a yearly month. badCount is 0, scale
     * is a random 0 to 9, and allCount is the sum of the three counts. For example, i=3, x1=2.5
     * and x2=1.5 give the label 03月 and allCount 4.0.
     */
    public SourceEntity.Source getS(SourceEntity dataBean, double x1, double x2, int i) {
        SourceEntity.Source source = dataBean.getSource();
        Random random = new Random();
        source.setBadCount(0);
        source.setOtherCount((float) x1);
        source.setGoodCount((float) x2);
        source.setScale(random.nextInt(10));
        source.setSource((i < 10 ? "0" + i : i) + "月");
        source.setAllCount(source.getBadCount() + source.getGoodCount() + source.getOtherCount());
        return source;
    }

    /**
     * The daily variant puts the single value in goodCount and otherCount at 0, so allCount equals
     * x. For example, i=5 gives the label 05日.
     */
    public SourceEntity.Source getS(SourceEntity dataBean, double x, int i) {
        SourceEntity.Source source = dataBean.getSource();
        Random random = new Random();
        source.setBadCount(0);
        source.setOtherCount(0);
        source.setGoodCount((float) x);
        source.setScale(random.nextInt(10));
        source.setSource((i < 10 ? "0" + i : i) + "日");
        source.setAllCount(source.getBadCount() + source.getGoodCount() + source.getOtherCount());
        return source;
    }

    /**
     * Shows the progress dialog and issues the queryEleMonth GET for the given year and month,
     * with day fixed at 1.
     */
    public void getMonths(final int year, final int month) {
        showProgressDialog();
        if (utilHttp == null) utilHttp = new UtilHttp();
        utilHttp.setOnOKHttpGetListener(new UtilHttp.OKHttpGetListener() {
            @Override
            public void error(String result) {
                dissmissProgressDialog();
            }

            @Override
            public void success(String json) {
                Log.e("电量统计", "json=" + json);
                List<SourceEntity.Source> list = new ArrayList<SourceEntity.Source>();
                final SourceEntity dataBean = new SourceEntity();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("result");
                    List<Float> floatsY = new ArrayList<>();
                    // The day keys run from Day01 to Day31 under result. Missing days, such as
                    // Day31 in a 30-day month, become 0, so floatsY always has 31 entries.
                    for (int i = 1; i <= 31; i++) {
                        try {
                            String year1 = "--";
                            String day = "Day";
                            float x = (float) data.getDouble(day + (i < 10 ? "0" + i : i)) * 1000 / 1000;
                            list.add(getS(dataBean, x, i));
                            floatsY.add(x);
                            Log.e("电量统计", "i=" + i + "Day=" + year1 + (float) data.getDouble(day + (i < 10 ? "0" + i : i)));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            list.add(getS(dataBean, 0, i));
                            floatsY.add(0f);
                        }
                    }
                    dataBean.setList(list);
                    //刷新界面
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only floats is replaced. floats1 keeps its earlier contents, which a
                            // single-subcolumn chart never reads. The second total is passed as
                            // "0" because monthly mode writes only tv_totle3.
                            floats = floatsY;
                            setBarChart(dataBean, 1);
                            initTotleValue(getFloatValueToStr(getTotle(floats)), "0");
                            generateSubcolumnsData(typeChart);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    dataBean.setList(list);
                    //刷新界面
                    floats = getData();
                    setBarChart(dataBean, 1);
                    initTotleValue(getFloatValueToStr(getTotle(floats)), "0");
                    generateSubcolumnsData(typeChart);
                }
                dissmissProgressDialog();
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("deviceName", mDeviceInfoBean.getDeviceName());
        map.put("year", year + "");
        map.put("month", month + "");
        map.put("day", "1");
        utilHttp.get(getContext(), map, "queryEleMonth");
    }

    /**
     * Both tab branches first empty and hide both detail panels, so stale bars from the other mode
     * never remain.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_gongxiang:
                changeBt(0);
                if (mMyDevicePanel.getChildCount() >= 1) {
                    mMyDevicePanel.removeViews(0, mMyDevicePanel.getChildCount());
                    mMyDevicePanel.setVisibility(View.GONE);
                }
                if (mMyDevicePanel1.getChildCount() >= 1) {
                    mMyDevicePanel1.removeViews(0, mMyDevicePanel1.getChildCount());
                    mMyDevicePanel1.setVisibility(View.GONE);
                }
                // typeChart must change before getData so the placeholders get 12 entries rather
                // than 31.
                typeChart = 2;
                if (!isYear) {
                    isYear = true;
                    floats = getData();
                    floats1 = getData();
                    tv_zoomL.setVisibility(View.GONE);
                    initTotleView();
                    generateSubcolumnsData(typeChart);
                    showProgressDialog();
                    getYears(years);//今年
                }
                break;
            // The first press after yearly mode loads monthYears/months. A later press builds a
            // date string for the first of the selected month and opens the picker preset to that
            // month.
            case R.id.ll_tongzhi:
                changeBt(1);
                if (mMyDevicePanel.getChildCount() >= 1) {
                    mMyDevicePanel.removeViews(0, mMyDevicePanel.getChildCount());
                    mMyDevicePanel.setVisibility(View.GONE);
                }
                if (mMyDevicePanel1.getChildCount() >= 1) {
                    mMyDevicePanel1.removeViews(0, mMyDevicePanel1.getChildCount());
                    mMyDevicePanel1.setVisibility(View.GONE);
                }
                typeChart = 1;
                if (isYear) {
                    isYear = false;
                    floats = getData();
                    floats1 = getData();
                    initTotleView();
                    generateSubcolumnsData(typeChart);
                    getMonths(monthYears, months);
                } else {
                    onYearMonthPicker(TimeUtil.strToLong(TimeUtil.strToStamp(monthYears + "-" + (months < 10 ? "0" + months : months) + "-01 00:01:00")));
                }
                break;
            // The click is refused while allZero is false, meaning every daily value is zero.
            // addZoomL returns false in each branch, so this block runs on every accepted click:
            // it redraws at the new level and saves the level for this device and user.
            case R.id.tv_zoomL:
                if (allZero) {
                    if (!addZoomL()) {//返回false，继续切换缩放
                        initZoomLView();
                        generateSubcolumnsData(typeChart);
                        String pu = "";
                        try {
                            pu = LoginBusiness.getUserInfo().userPhone;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PreferencesUtils.putInt(getContext(), mDeviceInfoBean.getIotId() + pu, zoomL);
                    }
                } else {
                    showToast("总电量为0，图表无法进行缩放");
                }
                break;
        }
    }


    /**
     * Chooses the button text and left icon for levels 7, 15 and 31. Any other value leaves the
     * previous text and icon unchanged. Bounds must be set because setCompoundDrawables draws
     * nothing for an unbounded drawable.
     */
    public void initZoomLView() {//初始化放大按钮
        tv_zoomL.setVisibility(View.VISIBLE);
        if (zoomL == 7) {
            tv_zoomL.setText("缩小图表");
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_zoom_l_3);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_zoomL.setCompoundDrawables(drawable, null, null, null);
        }
        if (zoomL == 31) {
            tv_zoomL.setText("放大图表");
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_zoom_l_1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_zoomL.setCompoundDrawables(drawable, null, null, null);
        }
        if (zoomL == 15) {
            tv_zoomL.setText("放大图表");
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_zoom_l_2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_zoomL.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * index records the selected tab. Yearly shows both legend rows and the two-total row. Monthly
     * hides the first legend, labels the second with months, shows the single-total row and puts a
     * down arrow on btTongzhi to signal the picker.
     */
    private void changeBt(int i) {
        index = i;
        if (i == 0) {//切换到共享
            btGongxiang.setTextColor(getResources().getColor(R.color.white));
            btTongzhi.setTextColor(getResources().getColor(R.color.colorText4));
            btTongzhi.setCompoundDrawables(null, null, null, null);
            llTongzhi.setBackgroundResource(R.drawable.ic_bt_1_2);
            llGongxiang.setBackgroundResource(R.drawable.ic_bt_3_1);
            tv_to_more.setVisibility(View.INVISIBLE);
            if (tvColor1.getVisibility() == View.GONE) {
                tvColor1.setVisibility(View.VISIBLE);
                tvYongdian1.setVisibility(View.VISIBLE);
            }
            tvYongdian1.setText("今年用电量");
            if (tvColor2.getVisibility() == View.GONE) {
                tvColor2.setVisibility(View.VISIBLE);
                tvYongdian2.setVisibility(View.VISIBLE);
            }
            tvYongdian2.setText("去年用电量");
            ll_totle1.setVisibility(View.VISIBLE);
            ll_totle2.setVisibility(View.GONE);
        } else {//切换到通知
            // The hint is hidden at zoom 31, matching generateSubcolumnsAxis, because all days
            // already fit on screen there.
            if (zoomL == 31)
                tv_to_more.setVisibility(View.INVISIBLE);
            else
                tv_to_more.setVisibility(View.VISIBLE);
            btTongzhi.setTextColor(getResources().getColor(R.color.white));
            btGongxiang.setTextColor(getResources().getColor(R.color.colorText4));
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_down_w);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btTongzhi.setCompoundDrawables(null, null, drawable, null);
            llGongxiang.setBackgroundResource(R.drawable.ic_bt_1_1);
            llTongzhi.setBackgroundResource(R.drawable.ic_bt_3_2);
            if (tvColor1.getVisibility() != View.GONE) {
                tvColor1.setVisibility(View.GONE);
                tvYongdian1.setVisibility(View.GONE);
            }
            if (tvColor2.getVisibility() == View.GONE) {
                tvColor2.setVisibility(View.VISIBLE);
                tvYongdian2.setVisibility(View.VISIBLE);
            }
            tvYongdian2.setText(months + "月份用电");
            ll_totle1.setVisibility(View.GONE);
            ll_totle2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picker's range runs from the current month of the previous year to the current month of
     * this year. For example, if the current month is 5, month 5 of last year through month 5 of
     * this year can be chosen, 13 months in all.
     */
    public void onYearMonthPicker(long date) {
        final int Y_before = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(), "yyyy"));
        final int M_before = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(TimeUtil.getCurrentTimeMillis(), "MM"));
        //选中的年和月
        final int Y_after = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(date, "yyyy"));
        final int M_after = (int) TimeUtil.strToLong(TimeUtil.getYearMonthDayHourM(date, "MM"));
        DatePicker picker = new DatePicker(getActivity(), 1);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setRangeStart(Y_before - 1, M_before, 01);
        picker.setRangeEnd(Y_before, M_before, 28);
        // The initial selection comes from date, not from now, so reopening the picker starts at
        // the last chosen month.
        picker.setSelectedItem(Y_after, M_after);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                monthYears = (int) TimeUtil.strToLong(year);
                months = (int) TimeUtil.strToLong(month);
                btTongzhi.setText(year + "年" + (month.length() < 2 ? "0" + month : month) + "月");
                changeBt(1);//切换到通知
                getMonths(monthYears, months);
            }
        });
        picker.show();
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 10dp at density 2.75
     * gives 27.5 + 0.5, which becomes 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //底部数据面板
    private void initDevicePanel(List<SourceEntity.Source> list, String name, int type) {

        // Both panels are cleared first, so an empty or null list leaves them hidden and empty.
        try {
            if (mMyDevicePanel.getChildCount() >= 1) {
                mMyDevicePanel.removeViews(0, mMyDevicePanel.getChildCount());
                mMyDevicePanel.setVisibility(View.GONE);
            }
            if (mMyDevicePanel1.getChildCount() >= 1) {
                mMyDevicePanel1.removeViews(0, mMyDevicePanel1.getChildCount());
                mMyDevicePanel1.setVisibility(View.GONE);
            }
            if (list == null || list.size() <= 0) {
                return;
            }
            // Yearly rows use TotlePanelView in mMyDevicePanel, stacked 100dp apart; daily rows
            // use TotlePanel1View in mMyDevicePanel1, 70dp apart. The loop's local index shadows
            // the field index and does not change it.
            if (type == 0) {//底下写数据
                mMyDevicePanel.setVisibility(View.VISIBLE);
                for (int i = 0, index = 0; i < list.size(); i++) {
                    TotlePanelView totlePanelView = new TotlePanelView(getContext());
                    totlePanelView.setData(list.get(i), type);
                    totlePanelView.setmNameTv(name);
                    if (type == 0) {//设置日期和年
                        // Yearly panels get two labels, such as years年-03月 and the previous year's
                        // equivalent.
                        String year = years + "年-" + list.get(i).getSource();
                        String year1 = (years - 1) + "年-" + list.get(i).getSource();
                        totlePanelView.setDate(year, year1);
                    } else {
                        String year = monthYears + "年-" + months + "月" + list.get(i).getSource();
                        totlePanelView.setDate(year, null);
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    // The top margin places row n at 100dp*n + 26dp; for example, the third row
                    // (index 2) sits 226dp down and 5dp in from the left.
                    layoutParams.setMargins(dip2px(Objects.requireNonNull(getContext()), 5), dip2px(getContext(), 100) * index + dip2px(getContext(), 26),
                            0, 0);

                    index++;

                    mMyDevicePanel.addView(totlePanelView, layoutParams);
                }
            } else {
                mMyDevicePanel1.setVisibility(View.VISIBLE);
                for (int i = 0, index = 0; i < list.size(); i++) {
                    TotlePanel1View totlePanelView = new TotlePanel1View(getContext());
                    totlePanelView.setData(list.get(i), type);
                    totlePanelView.setmNameTv(name);
                    if (type == 0) {//设置日期和年
                        String year = years + "年-" + list.get(i).getSource();
                        String year1 = (years - 1) + "年-" + list.get(i).getSource();
                        totlePanelView.setDate(year, year1);
                    } else {
                        String year = monthYears + "年-" + months + "月" + list.get(i).getSource();
                        totlePanelView.setDate(year, null);
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);

                    // Daily rows use the same formula with a 70dp pitch, so index 2 sits at 140dp
                    // + 26dp = 166dp.
                    layoutParams.setMargins(dip2px(Objects.requireNonNull(getContext()), 5),
                            dip2px(getContext(), 70) * index + dip2px(getContext(), 26),
                            0,
                            0);
                    index++;
                    mMyDevicePanel1.addView(totlePanelView, layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("闪退bug", "" + e.toString());
        }

    }

    //获取所有值相加之和
    public float getTotle(List<Float> floats) {
        // Sums the boxed values; an empty list sums to 0.
        float f = 0;
        for (Float f1 : floats) {
            float x1 = (float) f1 * 1000f / 1000f;
            f = f + x1;
            Log.e("电量统计数据all", "f=" + f + "----x1=" + x1);
        }
        Log.e("电量统计数据all", "f=" + f);
        // getFloatValueToStr truncates to hundredths, and the added 0.009 keeps a float just under
        // a hundredth from losing it. For example, 1.2299999 becomes 1.2389999, which formats as
        // 1.23. A value already at 1.235 reaches 1.244 and formats as 1.24.
        return f + 0.009f;
    }

    /**
     * Shows the two-total row in yearly mode (typeChart 2) and the single-total row otherwise.
     */
    public void initTotleView() {
        if (typeChart == 2) {//年
            ll_totle1.setVisibility(View.VISIBLE);
            ll_totle2.setVisibility(View.GONE);
        } else {
            ll_totle1.setVisibility(View.GONE);
            ll_totle2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In monthly mode fStr2 is ignored and only tv_totle3 is written.
     */
    public void initTotleValue(String fStr1, String fStr2) {
        if (typeChart == 2) {//年
            tv_totle1.setText(fStr1);
            tv_totle2.setText(fStr2);
        } else {
            tv_totle3.setText(fStr1);
        }
    }

    /**
     * The length depends on typeChart at the moment of the call: 31 zeros when it is 1, otherwise
     * 12. Callers therefore set typeChart first.
     */
    public List<Float> getData() {
        List<Float> floats = new ArrayList<>();
        int number = 12;
        if (typeChart == 1) {
            number = 31;//月分
        }
        for (int i = 0; i < number; i++) {
            floats.add(0f);
        }
        return floats;
    }

    /**
     * The maximum viewport runs from -0.5 to size-0.5 so each column is centred on its integer
     * index, and from 0 to mStepLenght*kedu vertically. It is set before v.right is narrowed, so
     * the narrowed window can still scroll across the full range.
     */
    private void resetViewport(int type) {//重置坐标轴
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = mStepLenght*kedu;//最高
        v.left = -0.5f;
        v.right = floats.size() - 0.5f;//坐标轴长度
        chart.setMaximumViewport(v);
        if (type == 1) {//月
            // For example, zoomL 7 gives a right edge of 6.5, so days 1 to 7 show and the rest is
            // reached by dragging.
            v.right = zoomL - 0.5f;//一屏显示zoomL个，可以拖动
            if (zoomL == 31) {
                // The columns are read back from the chart, which has just received data in
                // generateSubcolumnsAxis, so this step must follow that call.
                List<Column> columns = chart.getChartData().getColumns();
                for (Column column : columns) {
                    column.setHasLabels(false);
                    column.setHasLabelsOnlyForSelected(false);
                }
                data.setColumns(columns);
                chart.setColumnChartData(data);
            } else {
                List<Column> columns = chart.getChartData().getColumns();
                for (Column column : columns) {
                    column.setHasLabels(true);
                    column.setHasLabelsOnlyForSelected(false);
                }
                data.setColumns(columns);
                chart.setColumnChartData(data);
            }
        } else {
            List<Column> columns = chart.getChartData().getColumns();
            for (Column column : columns) {
                column.setHasLabels(true);
                column.setHasLabelsOnlyForSelected(true);
            }
            data.setColumns(columns);
            chart.setColumnChartData(data);
        }
        chart.setCurrentViewport(v);

    }

    /**
     * Cycles 7 to 31, 31 to 15, and 15 to 7. Any value other than 7 or 15 goes to 15.
     */
    private boolean addZoomL() {
        if (zoomL == 7) {
            zoomL = 31;
            return false;
        } else if (zoomL == 15) {
            zoomL = 7;
            return false;
        } else {
            zoomL = 15;
            return false;
        }
    }

    /**
     * Leaves zoomL unchanged and sets allZero true as soon as any value is above 0. When all
     * values are zero or the list is empty, it forces and saves 31 so the whole month shows, and
     * refreshes the button.
     */
    private boolean iniZoomL(List<Float> floats) {
        for (Float f : floats) {
            if (f > 0) {
                allZero = true;
                return false;
            }
        }
        zoomL = 31;
        String pu = "";
        try {
            pu = LoginBusiness.getUserInfo().userPhone;
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferencesUtils.putInt(getContext(), mDeviceInfoBean.getIotId() + pu, zoomL);
        initZoomLView();
        allZero = false;
        return true;
    }

    /**
     * Picks the tick spacing and count; kd is the target number of intervals. Examples with kd=5:
     * max 0.4 gives step 1 and 2 ticks; max 3.4 gives step 1 and int(3.4)+2 = 5 ticks; max 12
     * gives step 3, with remainder 0 against a threshold of 1 (integer half of 3), so 5 ticks and
     * a top of 15.
     */
    private void ini(float max, int kd) {
        if (max <= 1) {//解决数字过小的问题,0到1
            mStepLenght = 1;
            kedu = 2;
        } else if (max > 1 && max < 5) {//解决数字过小的问题,1到5
            mStepLenght = 1;
            kedu = ((int) (max % 5)) + 2;
        } else if (max >= 5 && max < 25) {//解决数字过小的问题,5到25
            mStepLenght = ((int) (max / kd)) + 1;
            if ((max % mStepLenght) >= (mStepLenght / 2)) {
                kedu = ((int) (max / mStepLenght)) + 2;
            } else {
                kedu = ((int) (max / mStepLenght)) + 1;
            }
        } else if (max >= 25) {
            // For max 103, the step is 20 and the remainder 3 is below 10, so kedu is 6 and the
            // top is 120. For max 118 the remainder is 18, so kedu is 7 and the top is 140.
            mStepLenght = ((int) (max / kd));
            if ((max % mStepLenght) >= (mStepLenght / 2)) {
                kedu = kd + 2;
            } else {
                kedu = kd + 1;
            }
        }
    }

    //得到最大值
    private float getMaxValue(List<Float> floats, List<Float> floats1) {
        // Starting from 0 keeps the result at or above 0 even for negative or empty input. Both
        // series count, so in yearly mode the axis fits the larger of the two years.
        float fs = 0;
        for (Float f : floats) {
            if (f >= fs) {
                fs = f;
            }
        }
        for (Float f : floats1) {
            if (f >= fs) {
                fs = f;
            }
        }
        return fs;
    }

    /**
     * v is the value in hundredths, truncated. The output drops trailing zero digits: 0.05 gives 5
     * and "0.05", 0.5 gives 50 and "0.5", 0.25 gives "0.25", 2.5 gives 250 and "2.5", and 2.0
     * gives 200 and "2". Values below a hundredth, including negatives, give "0".
     */
    public static String getFloatValueToStr(float value) {
        Log.e("电量统计数据", "value=" + value);
        String valueStr = "";
        int v = (int) (value * 1000 / 10f);
        Log.e("电量统计数据", "v=" + v);
        if (v < 1) {
            valueStr = "0";
        } else if (v < 10 && v >= 1) {
            valueStr = "0.0" + v;
        } else if (v == 10) {
            valueStr = "0.1";
        } else if (v < 100 && v > 10) {
            int x2 = (v % 100) / 10;
            int x3 = v % 10;
            valueStr = "0" + (x3 >= 1 ? "." + x2 + "" + x3 : (x2 >= 1 ? "." + x2 : ""));
            Log.e("电量统计数据", "----x2=" + x2 + "----x3=" + x3);
        } else if (v == 100) {
            valueStr = "1";
        } else if (v > 100) {
            int x1 = v / 100;
            int x2 = (v % 100) / 10;
            int x3 = v % 10;
            valueStr = x1 + "" + (x3 >= 1 ? "." + x2 + "" + x3 : (x2 >= 1 ? "." + x2 : ""));
            Log.e("电量统计数据", "x1=" + x1 + "----x2=" + x2 + "----x3=" + x3);
        }
        Log.e("电量统计数据", "valueStr=" + valueStr);
        return valueStr;
    }

    private void generateSubcolumnsData(int type) {
        //横向滑动图表时不让ScrollView拦截触摸事件
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            float x0 = 0;
            float y0 = 0;
            float ratio = 2.8f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x0 = event.getX();
                        y0 = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(event.getX() - x0);
                        float dy = Math.abs(event.getY() - y0);

                        x0 = event.getX();
                        y0 = event.getY();

                        scrollView.requestDisallowInterceptTouchEvent(dx * ratio > dy);
                        break;
                }
                return false;
            }
        };
        chart.setOnTouchListener(onTouchListener);
        int numSubcolumns;
        // Type 1 gives one subcolumn per day with every label shown. Type 2 gives a
        // this-year/last-year pair per month with a label only on the selected column, and the
        // legend swatch is switched to match.
        if (type == 1) {
            numSubcolumns = 1;
            hasLabels = true;
            hasLabelForSelected = false;
            tvColor2.setBackgroundResource(R.drawable.ic_bt_chart_g2);
        } else {
            numSubcolumns = 2;
            hasLabels = false;
            hasLabelForSelected = true;
            tvColor2.setBackgroundResource(R.drawable.ic_bt_chart_g1);
        }
        // The column count comes from floats alone, so in type 2 floats1 must have at least this
        // many entries.
        int numColumns = floats.size();
        //初始化列对象
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i < numColumns; ++i) {
            List<SubcolumnValue> values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; ++j) {
                // Each subcolumn's label is its own value in hundredths as formatted by
                // getFloatValueToStr.
                if (j == 0)
                    values.add(new SubcolumnValue(floats.get(i), Color.parseColor(type == 2 ? "#0FC18A" : "#ff3d88e3")).setLabel(getFloatValueToStr(floats.get(i))));
                else
                    values.add(new SubcolumnValue(floats1.get(i), Color.parseColor("#AF4844")).setLabel(getFloatValueToStr(floats1.get(i))));
            }
            Column column = new Column(values);
            //是否显示值
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        // The Y scale must be computed before generateSubcolumnsAxis, which reads mStepLenght and
        // kedu.
        ini(getMaxValue(floats, floats1), 5);
        // This checks the field typeChart rather than the parameter type; callers pass the value
        // that matches the current mode.
        if (typeChart == 1)
            iniZoomL(floats);//设置默认显示几个点
        generateSubcolumnsAxis(type);
        resetViewport(type);
    }

    //设置列的顶部和底部信息
    private void generateSubcolumnsAxis(int type) {
        // X labels run from 1 to n. Only monthly mode at zoom 7 appends 日, because the narrow
        // window leaves room for it.
        Axis axisX = new Axis().setHasLines(true);
        axisX.setAutoGenerated(false);//设置手动赋值
        List<AxisValue> axisValuesx = new ArrayList<>();
        for (int i = 0; i < floats.size(); i++) {
            axisValuesx.add(new AxisValue(i).setLabel((i + 1) + (type == 1 && zoomL == 7 ? "日" : "")));
        }
        axisX.setValues(axisValuesx);
        axisX.setMaxLabelChars(2);
        axisX.setTextColor(Color.parseColor("#484848"));

        Axis axisY = new Axis().setHasLines(true);
        axisY.setAutoGenerated(false);//设置手动赋值
        List<AxisValue> axisValuesY = new ArrayList<>();
        // Ticks sit at 0, step, up to step*(kedu-1), one below the viewport top. For example, step
        // 3 and kedu 5 give 0, 3, 6, 9 and 12 under a top of 15.
        for (int i = 0; i < kedu; i++) {//刻度数量
            axisValuesY.add(new AxisValue(mStepLenght * i));
            Log.e("电量统计图表测试", "i=" + i + "mStepLenght=" + mStepLenght);
        }
        axisY.setValues(axisValuesY);
        // The width allows the top value's digit count plus one; for example, a top of 15 allows 3
        // characters.
        axisY.setMaxLabelChars(String.valueOf(mStepLenght * kedu).length() + 1);
        axisY.setTextColor(Color.parseColor("#484848"));

        // The top axis has no values and adds only a frame line. The right axis repeats the left
        // scale in yearly mode and is an empty axis in monthly mode.
        Axis axisX1 = new Axis().setHasLines(true);
        axisX1.setAutoGenerated(false);//设置手动赋值

        data.setAxisXBottom(axisX);
        data.setAxisXTop(axisX1);
        data.setAxisYLeft(axisY);
        Axis axisY1 = new Axis().setHasLines(true);
        axisY1.setAutoGenerated(false);//设置手动赋值

        if (type == 2) {
            data.setAxisYRight(axisY);
        } else {
            data.setAxisYRight(axisY1);
        }
        // At zoom 31 the "more" hint is hidden and selection is turned off, because the columns
        // are then too narrow for selected labels.
        if (typeChart == 1) {//月
            if (zoomL == 31) {
                tv_to_more.setVisibility(View.INVISIBLE);
                chart.setValueSelectionEnabled(false);
            } else {
                tv_to_more.setVisibility(View.VISIBLE);
                chart.setValueSelectionEnabled(true);
            }
        } else {
            chart.setValueSelectionEnabled(true);
        }
        chart.setColumnChartData(data);

    }
}
