/*
 * Turns IoT platform subscription messages into beans and converts device timer records in both
 * directions between encoded strings and TimeInfoBean objects. getDevicePropertiesBean reads the
 * fields shared by all properties once, then passes one prefilled DevicePropertiesBean per item
 * key to getProperties, which decides by key how time and value are stored. getTimeInfosK1 and
 * getTimeInfosI9zPro decode comma-separated hex-character timer entries into lists keyed
 * "timeInfoBeans1", "timeInfoBeans2" and, for K1, "timeInfoBeans3". The getStrFor* methods build
 * uppercase command strings from a TimeInfoBean by reading back the cycle string those decoders
 * write. All methods are static, hold no state, and share the hex and binary helpers at the end.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.util.Log;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceRunningParaBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeParsingUtils {

    /**
     * Reads id, version and method from the top level, iotId, productKey and deviceName from
     * params, and time and value as longs from params.status. A missing key or malformed JSON is
     * caught and logged, and the bean is still returned: fields set before the failing key keep
     * their values and later ones stay at their defaults.
     */
    public static DeviceStatueBean getDeviceStatue(String message) {
        DeviceStatueBean deviceStatueBean = new DeviceStatueBean();
        try {
            JSONObject jSONObject = new JSONObject(message);
            deviceStatueBean.setId(jSONObject.getString("id"));
            deviceStatueBean.setVersion(jSONObject.getString("version"));
            deviceStatueBean.setMethod(jSONObject.getString("method"));
            JSONObject jSONObjectParams = jSONObject.getJSONObject("params");
            deviceStatueBean.setIotId(jSONObjectParams.getString("iotId"));
            deviceStatueBean.setProductKey(jSONObjectParams.getString("productKey"));
            deviceStatueBean.setDeviceName(jSONObjectParams.getString("deviceName"));
            JSONObject jSONObjectStatus = jSONObjectParams.getJSONObject("status");
            deviceStatueBean.setTime(jSONObjectStatus.getLong("time"));
            deviceStatueBean.setValue(jSONObjectStatus.getLong("value"));
            Log.e("订阅调试", "deviceStatueBean=" + deviceStatueBean.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("订阅调试", "e" + " " + " deviceStatueBean=" + e.toString());
        }
        return deviceStatueBean;
    }

    /**
     * 解析物的所有属性，items 中每个属性生成一个 DevicePropertiesBean
     *
     * @param message
     * @return
     */
    public static List<DevicePropertiesBean> getDevicePropertiesBean(String message) {
        // This list is returned even when parsing fails. Beans added before an exception are kept,
        // and the keys after it are dropped.
        List<DevicePropertiesBean> devicePropertiesBeans = new ArrayList<DevicePropertiesBean>();

        JSONObject jSONObjectProperties = null;
        try {
            jSONObjectProperties = new JSONObject(message);

//            groupIdList String 自定义的一组扩展业务标识字符串数组。当物模型不满足复杂业务需求时，用户可以使用的自定义标签。如无特别使用需求将以缺省值 "default" 返回。
            JSONArray groupIdListJson = jSONObjectProperties.getJSONArray("groupIdList");
            // The group ids are copied into one String[], and that same array is handed to every
            // bean built below.
            String[] groupIdList = new String[groupIdListJson.length()];
            for (int i = 0; i < groupIdListJson.length(); i++) {
                groupIdList[i] = groupIdListJson.getString(i);
            }
//            namespace String 命名空间，用以表示这个物模型对应的业务类型
//            产品的命名空间必须和设备的命名空间一致，否则不返回。
            String namespace = jSONObjectProperties.getString("namespace");
//            groupId String 自定义的一个扩展业务的标识字符串。当物模型不满足复杂业务需求时，用户可以使用的自定义标签。如无特别使用需求将以缺省值default返回
            String groupId = jSONObjectProperties.getString("groupId");
//            tenantId String 提供给物联网平台公测用户使用的租户id，用于区分不同租户的设备数据。
            String tenantId = jSONObjectProperties.getString("tenantId");
//            batchId String 设备批次标识。可以使用该字段来标识一批设备。如无特别使用需求将以缺省值 "default" 返回
            String batchId = jSONObjectProperties.getString("batchId");
//            iotId String 物联网平台为每个设备生成的唯一标识符，可以通过 productKey 和 deviceName 获取。注意：物联网平台不保证该值长度固定，所以建议您对字符串类型进行处理。
            String iotId = jSONObjectProperties.getString("iotId");
//            gmtCreate Long 上报时间戳
            long gmtCreate = jSONObjectProperties.getLong("gmtCreate");
//            productKey  产品名称
            String productKey = jSONObjectProperties.getString("productKey");
//            thingType  DEVICE 设备  GATEWAY 网关 子设备
            String thingType = jSONObjectProperties.getString("thingType");
//            deviceName String 设备名称。设备标识符，用于区分同一产品下的不同设备。
            String deviceName = jSONObjectProperties.getString("deviceName");

            // Each shared field is read with getString or getLong, which throw when the key is
            // absent. If any one is missing, the catch is reached before the loop and the result
            // is an empty list.
            String categoryKey = jSONObjectProperties.getString("categoryKey");

            JSONObject jSONObjectItems = jSONObjectProperties.getJSONObject("items");

            // One bean is produced per key of items, and the list follows the iterator's order. An
            // empty items object gives an empty list.
            Iterator it = jSONObjectItems.keys();
            while (it.hasNext()) {
                String key = (String) it.next();   // 获得key

                // A fresh bean is made for each key so that each entry carries its own name and
                // value on top of the copied shared fields.
                DevicePropertiesBean devicePropertiesBean = new DevicePropertiesBean();
                devicePropertiesBean.setGroupIdList(groupIdList);
                devicePropertiesBean.setNamespace(namespace);
                devicePropertiesBean.setGroupId(groupId);
                devicePropertiesBean.setTenantId(tenantId);
                devicePropertiesBean.setBatchId(batchId);
                devicePropertiesBean.setIotId(iotId);
                devicePropertiesBean.setGmtCreate(gmtCreate);
                devicePropertiesBean.setProductKey(productKey);
                devicePropertiesBean.setThingType(thingType);
                devicePropertiesBean.setDeviceName(deviceName);
                devicePropertiesBean.setCategoryKey(categoryKey);

                devicePropertiesBeans.add(getProperties(key, devicePropertiesBean, jSONObjectItems));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("订阅调试", "e" + e.toString());
        }

        return devicePropertiesBeans;
    }

    /**
     * get 所有属性中的具体属性值
     *
     * @param Key                   key
     * @param devicePropertiesBean  已填好公共字段的 devicePropertiesBean
     * @param items                 items 对象
     * @return
     * @throws JSONException
     */
    public static DevicePropertiesBean getProperties(String Key, DevicePropertiesBean devicePropertiesBean, JSONObject items) throws JSONException {
        // The item is fetched before the switch. A key whose entry is not a JSON object therefore
        // throws JSONException even for the cases that do nothing, and in getDevicePropertiesBean
        // that ends the loop.
        JSONObject values = items.getJSONObject(Key);

        devicePropertiesBean.setName(Key);

        // The key decides the form of the value. The fall-through group stores time and value as
        // longs, line_infomation stores a DeviceRunningParaBean, warning_protect_switch stores a
        // String, and rbtn and si store the whole item object. The empty cases and any unlisted
        // key leave only the name set.
        switch (Key) {
            case "error_info"://对应RS高级字段

            case "ei"://故障编码 1字节  对应RS高级字段

            case "running_state_code"://对应RS高级字段

            case "rs"://对应RS高级字段

            case "limit_power"://编程式-过功率

            case "limit_temperature"://编程式-过温

            case "hign_limit_votage"://编程式-过压门限

            case "low_limit_votage"://编程式-欠压门限

            case "power_warning"://智能告警-过功率门限

            case "current_warning"://智能告警-过流门限

            case "hign_votage_warning"://智能告警-过压门限

            case "low_vatage_warning"://智能告警-欠压门限

            case "hign_temperature_warning"://智能告警-过温门限

            case "low_temperatur_warning"://智能告警-低温门限

            case "ele_warning"://智能告警-过电量门限

            case "CircuitBreakerReclosingState"://重合闸状态

            case "bs"://重合闸状态

            case "operating"://故障硬件错误 1字节 00000--故障维修中 00001--故障硬件无问题  00010--故障已修复


            case "pre_warning"://事前预警

            case "LineElectricityQuantity"://累计电量

            case "rate"://电压比例因子（单位：V100倍）

            case "lvp"://重合闸过压设置阈值百分比

            case "hvp"://重合闸欠压设置阈值百分比

            case "hvpt"://重合闸过压设置报警恢复百分比

            case "lvpt"://重合闸欠压设置报警恢复百分比

            case "lc":

            case "elp":

            case "htp":

            case "ltp":

            case "state"://重合闸
            case "thpower"://门限定值
            case "lw"://漏电电流
            case "errp"://故障代码

                // Every fall-through case above arrives here, so both time and value must be
                // present and numeric for all of these keys.
                devicePropertiesBean.setTime(values.getLong("time"));
                devicePropertiesBean.setValue(values.getLong("value"));
                Log.e("解析订阅数据", "name=" + devicePropertiesBean.getName() + "----value=" + (long) devicePropertiesBean.getValue());

                break;

            case "line_infomation":
                // This is the same object already held in values, looked up again by its literal
                // name.
                JSONObject jsonObject1 = items.getJSONObject("line_infomation");
                Log.e("查询物的所有属性", "全路运行参数jsonObject1=" + jsonObject1.toString());
                devicePropertiesBean.setTime(jsonObject1.getLong("time"));
                JSONObject jsonObject = jsonObject1.getJSONObject("value");

                DeviceRunningParaBean deviceRunningParaBean = new DeviceRunningParaBean();
                deviceRunningParaBean.setLinePower(jsonObject.getDouble("LinePower"));
                // Only the energy quantity is scaled, by dividing by 100: 12345 becomes 123.45.
                // The other readings are stored as received.
                deviceRunningParaBean.setLineElectricityQuantity(jsonObject.getDouble("LineElectricityQuantity")/100d);
                deviceRunningParaBean.setLinePowerFactor(jsonObject.getDouble("LinePowerFactor"));
                deviceRunningParaBean.setLineCurrent(jsonObject.getDouble("LineCurrent"));
                deviceRunningParaBean.setCircuitBreakerInternalTemperature(jsonObject.getDouble("CircuitBreakerInternalTemperature"));
                deviceRunningParaBean.setLine_nopower(jsonObject.getDouble("Line_nopower"));
                deviceRunningParaBean.setLineVotage(jsonObject.getDouble("LineVotage"));

                // Here value holds a DeviceRunningParaBean rather than a number, so code reading
                // the bean must check the name before casting.
                devicePropertiesBean.setValue(deviceRunningParaBean);
                break;

            // This and the following empty cases give the same result as an unlisted key: the bean
            // keeps the shared fields and the name but gets no time or value.
            case "Line_nopower":
                break;

            case "warning_protect_switch":
                devicePropertiesBean.setTime(values.getLong("time"));
                // The value is kept as a string through getString, unlike the numeric group.
                devicePropertiesBean.setValue(values.getString("value"));
                break;

            case "Timer":

                break;

            case "all_timer_task":

                break;

            case "line_info":
                break;

            case "all_timer":
                break;

            case "LineName":
                break;

            case "LinePowerThreshold":
                break;

            case "LineCurrentThreshold":
                break;

            case "LineCurrent":
                break;

            case "CircuitBreakerInternalTemperature":
                break;

            case "LineVotage":
                break;

            case "LinePower":
                break;

            case "LinePowerFactor":
                break;

            case "Error":

                break;
            case "rbtn"://对应RS高级字段  面板控制
            case "si":

                // Here the value is kept as the whole {"value":{...},"time":..} object, the form
                // the list, search and one-key pages read "value" from.
                devicePropertiesBean.setTime(values.getLong("time"));
                devicePropertiesBean.setValue(values);
                break;


        }
        // The instance passed in is returned, now with its name set and possibly its time and
        // value.
        return devicePropertiesBean;
    }

    /**
     * Here value holds a JSON array as text, and each element is a full timer object. The timers
     * are split on timer_vis: 0 goes to "timeInfoBeans2", any other value to "timeInfoBeans1". A
     * missing field throws out of the method because nothing here catches it.
     */
    public static Map<String, List<TimeInfoBean>> getTimeInfos(JSONObject jsonObject) throws JSONException {

        Map<String, List<TimeInfoBean>> stringTimeInfoBeanList = new HashMap<String, List<TimeInfoBean>>();
        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<TimeInfoBean>();//用来放启用的
        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<TimeInfoBean>();//用来放禁用的
        String value = jsonObject.getString("value");
        JSONArray jsonArray = new JSONArray(value);
        for (int i = 0; i < jsonArray.length(); i++) {
            TimeInfoBean mTimeInfoBean = new TimeInfoBean();
            JSONObject jsonObjectForArray = jsonArray.getJSONObject(i);
            mTimeInfoBean.setHour(jsonObjectForArray.getInt("hour"));
            mTimeInfoBean.setAction(jsonObjectForArray.getString("action"));
            mTimeInfoBean.setActionValue(jsonObjectForArray.getInt("actionValue"));
            mTimeInfoBean.setCycle(jsonObjectForArray.getString("cycle"));
            mTimeInfoBean.setDayStr(jsonObjectForArray.getString("dayStr"));
            mTimeInfoBean.setMinute(jsonObjectForArray.getInt("minute"));
            // The timer number comes from the array position, not from a field: the third element
            // gets timer_num 3.
            mTimeInfoBean.setTimer_num(i + 1);
            mTimeInfoBean.setTimer_switch(jsonObjectForArray.getInt("timer_switch"));
            mTimeInfoBean.setTimer_vis(jsonObjectForArray.getInt("timer_vis"));
            mTimeInfoBean.setWeekStr(TimeUtil.getNegation(jsonObjectForArray.getString("weekStr")));
            if (jsonObjectForArray.getInt("timer_vis") == 0) {
                timeInfoBeans2.add(mTimeInfoBean);
            } else {
                timeInfoBeans1.add(mTimeInfoBean);
            }
        }
        stringTimeInfoBeanList.put("timeInfoBeans1", timeInfoBeans1);
        stringTimeInfoBeanList.put("timeInfoBeans2", timeInfoBeans2);

        return stringTimeInfoBeanList;

    }

    /**
     * Each comma-separated entry is either "0" for an empty slot or a run of hex characters.
     * Character 0 is the switch, 1 the zero-based timer index, 2 the cycle type and 3 the action
     * value, and a payload that depends on the type follows. Entries at array index 10, the
     * eleventh, always go to "timeInfoBeans3", whether or not they are empty.
     */
    public static Map<String, List<TimeInfoBean>> getTimeInfosK1(JSONObject jsonObject) throws JSONException {

        Map<String, List<TimeInfoBean>> stringTimeInfoBeanList = new HashMap<String, List<TimeInfoBean>>();
        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<TimeInfoBean>();//用来放启用的
        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<TimeInfoBean>();//用来放禁用的
        List<TimeInfoBean> timeInfoBeans3 = new ArrayList<TimeInfoBean>();//第11个定时单独存放
        String value = jsonObject.getString("value");
        String[] srts = value.split(",");//[0]是定时开关1
        for (int i = 0; i < srts.length; i++) {
            // An empty slot gets its number from its position and is marked invisible and off.
            if (srts[i].equals("0")) {
                TimeInfoBean mTimeInfoBean = new TimeInfoBean();
                mTimeInfoBean.setTimer_num(i + 1);
                mTimeInfoBean.setTimer_vis(0);
                mTimeInfoBean.setTimer_switch(0);

                if (i == 10) {
                    timeInfoBeans3.add(mTimeInfoBean);
                } else {
                    timeInfoBeans2.add(mTimeInfoBean);
                }

            } else {
                TimeInfoBean mTimeInfoBean = new TimeInfoBean();
                // A filled slot takes its number from the encoded index character rather than its
                // position: 'a' gives 10 + 1 = 11.
                mTimeInfoBean.setTimer_num(hexToTen(srts[i].substring(1, 2)) + 1);
                mTimeInfoBean.setTimer_vis(1);
                // Both branches store the numeric value of the first hex character, so the switch
                // ranges from 0 to 15.
                if (hexToTen(srts[i].substring(0, 1)) == 0) {
                    mTimeInfoBean.setTimer_switch(0);
                } else {
                    mTimeInfoBean.setTimer_switch(hexToTen(srts[i].substring(0, 1)));
                }

                mTimeInfoBean.setActionValue(hexToTen(srts[i].substring(3, 4)));

                // The type digit selects the payload layout and the cycle string written. Type 1
                // gives "00yymmdd", 4 gives "01000000", 2 gives "02000000" and 3 gives "03000000",
                // so character 1 of the cycle is the code getStrForTimeInfoBean switches on. Any
                // other digit leaves cycle, hour and minute unset.
                switch (hexToTen(srts[i].substring(2, 3))) {
                    case 1:
                        // For a one-time timer, year, month, day, hour and minute are two hex
                        // characters each. For example, "201118050F0C1E" decodes to switch 2,
                        // timer 1, action 1, cycle "00240515", hour 12 and minute 30.
                        int year = hexToTen(srts[i].substring(4, 6));
                        int month = hexToTen(srts[i].substring(6, 8));
                        int day = hexToTen(srts[i].substring(8, 10));
                        // Each date part is written as at least two decimal digits, so the cycle
                        // stays eight characters only while year, month and day are below 100.
                        mTimeInfoBean.setCycle("00" + (year < 10 ? "0" + year : "" + year) + "" + (month < 10 ? "0" + month : "" + month) + "" + (day < 10 ? "0" + day : "" + day));
                        mTimeInfoBean.setHour(hexToTen(srts[i].substring(10, 12)));
                        mTimeInfoBean.setMinute(hexToTen(srts[i].substring(12, 14)));
                        break;
                    case 2:
                        mTimeInfoBean.setCycle("02000000");
                        // Two hex characters always expand to 8 bits, so the else branch runs and
                        // the top bit is dropped. For example, "15" becomes "00010101" and then
                        // the weekStr "0010101".
                        String week = hexToTwo(srts[i].substring(4, 6));
                        if (week.length() <= 7) {
                            for (int index = week.length(); index < 7; index++) {
                                week = "0" + week;
                            }
                        } else {
                            week = week.substring(week.length() - 7, week.length());
                        }
                        mTimeInfoBean.setWeekStr(week);
                        mTimeInfoBean.setHour(hexToTen(srts[i].substring(6, 8)));
                        mTimeInfoBean.setMinute(hexToTen(srts[i].substring(8, 10)));
                        break;
                    case 3:
                        mTimeInfoBean.setCycle("03000000");
                        // Eight hex characters become 32 bits, and the lowest 31 are kept. The
                        // string is then reversed so that position 0 of dayStr holds the lowest
                        // bit. For example, "00000001" gives a dayStr of "1" followed by 30 zeros.
                        String day_s = hexToTwo(srts[i].substring(4, 12));
                        if (day_s.length() <= 31) {
                            for (int l = day_s.length(); l < 31; l++) {
                                day_s = "0" + day_s;
                            }
                        } else {
                            day_s = day_s.substring(day_s.length() - 31, day_s.length());
                        }
                        String day_new = "";
                        for (int j = 0; j < day_s.length(); j++) {
                            day_new = day_s.substring(j, j + 1) + day_new;
                        }
                        mTimeInfoBean.setDayStr(day_new);
                        mTimeInfoBean.setHour(hexToTen(srts[i].substring(12, 14)));
                        mTimeInfoBean.setMinute(hexToTen(srts[i].substring(14, 16)));
                        break;
                    case 4:
                        // A daily timer carries only hour and minute, in characters 4 to 7.
                        mTimeInfoBean.setCycle("01000000");
                        mTimeInfoBean.setHour(hexToTen(srts[i].substring(4, 6)));
                        mTimeInfoBean.setMinute(hexToTen(srts[i].substring(6, 8)));
                        break;

                }

                // timer_vis was set to 1 above and is not changed, so a filled entry lands in
                // "timeInfoBeans1" unless it sits at index 10.
                if (mTimeInfoBean.getTimer_vis() == 0) {
                    if (i == 10) {
                        timeInfoBeans3.add(mTimeInfoBean);
                    } else {
                        timeInfoBeans2.add(mTimeInfoBean);
                    }
                } else {
                    if (i == 10) {
                        timeInfoBeans3.add(mTimeInfoBean);
                    } else {
                        timeInfoBeans1.add(mTimeInfoBean);
                    }
                }
            }

        }


        // All three keys are always present in the map, and each list may be empty.
        stringTimeInfoBeanList.put("timeInfoBeans1", timeInfoBeans1);
        stringTimeInfoBeanList.put("timeInfoBeans2", timeInfoBeans2);
        stringTimeInfoBeanList.put("timeInfoBeans3", timeInfoBeans3);

        return stringTimeInfoBeanList;

    }

    /**
     * Uses the same entry decoding as getTimeInfosK1 but has no separate eleventh-slot list. Empty
     * slots go to "timeInfoBeans2" and filled ones to "timeInfoBeans1". Short or non-hex entries
     * throw unchecked exceptions that the declared JSONException does not cover.
     */
    public static Map<String, List<TimeInfoBean>> getTimeInfosI9zPro(JSONObject jsonObject) throws JSONException {

        Map<String, List<TimeInfoBean>> stringTimeInfoBeanList = new HashMap<String, List<TimeInfoBean>>();
        List<TimeInfoBean> timeInfoBeans1 = new ArrayList<TimeInfoBean>();//用来放启用的
        List<TimeInfoBean> timeInfoBeans2 = new ArrayList<TimeInfoBean>();//用来放禁用的
        String value = jsonObject.getString("value");
        String[] srts = value.split(",");//[0]是定时开关1
        for (int i = 0; i < srts.length; i++) {
            if (srts[i].equals("0")) {
                TimeInfoBean mTimeInfoBean = new TimeInfoBean();
                mTimeInfoBean.setTimer_num(i + 1);
                mTimeInfoBean.setTimer_vis(0);
                mTimeInfoBean.setTimer_switch(0);
                timeInfoBeans2.add(mTimeInfoBean);

            } else {
                TimeInfoBean mTimeInfoBean = new TimeInfoBean();
                mTimeInfoBean.setTimer_num(hexToTen(srts[i].substring(1, 2)) + 1);
                mTimeInfoBean.setTimer_vis(1);
                if (hexToTen(srts[i].substring(0, 1)) == 0) {
                    mTimeInfoBean.setTimer_switch(0);
                } else {
                    mTimeInfoBean.setTimer_switch(hexToTen(srts[i].substring(0, 1)));
                }

                mTimeInfoBean.setActionValue(hexToTen(srts[i].substring(3, 4)));

                switch (hexToTen(srts[i].substring(2, 3))) {
                    case 1:
                        int year = hexToTen(srts[i].substring(4, 6));
                        int month = hexToTen(srts[i].substring(6, 8));
                        int day = hexToTen(srts[i].substring(8, 10));
                        mTimeInfoBean.setCycle("00" + (year < 10 ? "0" + year : "" + year) + "" + (month < 10 ? "0" + month : "" + month) + "" + (day < 10 ? "0" + day : "" + day));
                        mTimeInfoBean.setHour(hexToTen(srts[i].substring(10, 12)));
                        mTimeInfoBean.setMinute(hexToTen(srts[i].substring(12, 14)));
                        break;
                    case 2:
                        mTimeInfoBean.setCycle("02000000");
                        String week = hexToTwo(srts[i].substring(4, 6));
                        if (week.length() <= 7) {
                            for (int index = week.length(); index < 7; index++) {
                                week = "0" + week;
                            }
                        } else {
                            week = week.substring(week.length() - 7, week.length());
                        }
                        mTimeInfoBean.setWeekStr(week);
                        mTimeInfoBean.setHour(hexToTen(srts[i].substring(6, 8)));
                        mTimeInfoBean.setMinute(hexToTen(srts[i].substring(8, 10)));
                        break;
                    case 3:
                        mTimeInfoBean.setCycle("03000000");
                        String day_s = hexToTwo(srts[i].substring(4, 12));
                        if (day_s.length() <= 31) {
                            for (int l = day_s.length(); l < 31; l++) {
                                day_s = "0" + day_s;
                            }
                        } else {
                            day_s = day_s.substring(day_s.length() - 31, day_s.length());
                        }
                        String day_new = "";
                        for (int j = 0; j < day_s.length(); j++) {
                            day_new = day_s.substring(j, j + 1) + day_new;
                        }
                        mTimeInfoBean.setDayStr(day_new);
                        mTimeInfoBean.setHour(hexToTen(srts[i].substring(12, 14)));
                        mTimeInfoBean.setMinute(hexToTen(srts[i].substring(14, 16)));
                        break;
                    case 4:
                        mTimeInfoBean.setCycle("01000000");
                        mTimeInfoBean.setHour(hexToTen(srts[i].substring(4, 6)));
                        mTimeInfoBean.setMinute(hexToTen(srts[i].substring(6, 8)));
                        break;

                }

                if (mTimeInfoBean.getTimer_vis() == 0) {
                    timeInfoBeans2.add(mTimeInfoBean);
                } else {
                    timeInfoBeans1.add(mTimeInfoBean);
                }
            }

        }


        stringTimeInfoBeanList.put("timeInfoBeans1", timeInfoBeans1);
        stringTimeInfoBeanList.put("timeInfoBeans2", timeInfoBeans2);


        return stringTimeInfoBeanList;

    }

    //十六进制转十
    public static int hexToTen(String hex) {
        // Integer.parseInt with radix 16 throws NumberFormatException for an empty string or any
        // character outside 0-9, a-f and A-F.
        int sum = 0;
        sum = Integer.parseInt(hex, 16);
        return sum;
    }

    //十六进制转二进制
    public static String hexToTwo(String hex) {
        // Each hex character expands to exactly four bits, so the output is four times the input
        // length: "A3" gives "10100011". A single digit never needs more than four bits, so the
        // trim branch does not cut significant bits.
        String two = "";
        for (int i = 0; i < hex.length(); i++) {
            int ten = hexToTen(hex.substring(i, i + 1));
            String two1 = Integer.toBinaryString(ten);//转二进制
            if (two1.length() < 4) {
                for (int j = two1.length(); j < 4; j++) {
                    two1 = "0" + two1;
                }
            } else {
                two1 = two1.substring(two1.length() - 4, two1.length());
            }

            two += two1;
        }

        return two;
    }

    //十转Hex
    public static String tenToHex(int ten) {
        // The result is lowercase and unpadded, and callers pad it to width and uppercase it: 12
        // gives "c".
        String Hex = Integer.toHexString(ten); //十进制 => 十六进制
        return Hex;
    }


    //二进制转Hex
    public static String twoToHex(String two) {
        // Integer.parseInt with radix 2 accepts at most 31 significant bits for a positive value.
        // It throws on an empty string or any character other than 0 and 1.
        int ten = Integer.parseInt(two, 2); //二进制 => 十进制
        String Hex = Integer.toHexString(ten);
        return Hex;
    }

    /**
     * 故障显示
     * @param value
     * @return
     */
    public static String getK1Rs(int value) {
        // Expands value to a bit string through its hex form and walks it from the lowest bit
        // upward. For each set bit it appends getK1ErrorString(bit index), joined by " | ". For
        // example, 5 becomes "0101", which selects bits 0 and 2. A negative value yields eight hex
        // characters, so all 32 bits are examined.
        String result = "";
        String two = hexToTwo(tenToHex(value));
        for (int k = two.length() - 1; k >= 0; k--) {
            if (two.substring(k, k + 1).equals("1")) {
                if (!result.equals("")){
                    result = result + " | " + getK1ErrorString(two.length() - 1 - k);
                }else {
                    result = result + getK1ErrorString(two.length() - 1 - k);
                }
            }
        }
        return result;
    }

    public static String getK1ErrorString(int value) {
        return "";
    }

    /**
     * TimeInfoBean生成指令
     *
     * @return 返回指令
     */
    public static String getStrForTimeInfoBean(TimeInfoBean mTimeInfoBean) {

        // Builds the command "2", then the timer index, then the cycle code, then the action
        // value, then the payload, then hour and minute as two hex digits each. For cycle
        // "00240515", timer 1, action 1, 12:30, the result is "201118050F0C1E", which
        // getTimeInfosK1 decodes back to the same timer.
        String value = "";
        String mHour = tenToHex(mTimeInfoBean.getHour());
        String mMinute = tenToHex(mTimeInfoBean.getMinute());

        if (mHour.length() < 2) {
            mHour = "0" + mHour;
        }

        if (mMinute.length() < 2) {
            mMinute = "0" + mMinute;
        }

        // timer_num must be between 1 and 16 to give one hex character, since larger numbers add a
        // character and shift every later field.
        value = "2" + "" + tenToHex(mTimeInfoBean.getTimer_num() - 1);
        // Character 1 of the cycle is mapped back to the device's type digit: 0 becomes 1, 1
        // becomes 4, 2 stays 2 and 3 stays 3. Any other code leaves only the "2" and index prefix.
        switch (hexToTen(mTimeInfoBean.getCycle().substring(1, 2))) {
            case 0:
                //单次
                String mYear = tenToHex(hexToTen(mTimeInfoBean.getCycle().substring(2, 3)) * 10 + hexToTen(mTimeInfoBean.getCycle().substring(3, 4)));
                // Each stored decimal digit is read on its own (a single digit parses the same in
                // hex), recombined into a decimal number, and re-encoded as hex: "24" becomes 24,
                // which becomes "18".
                String mMonth = tenToHex(hexToTen(mTimeInfoBean.getCycle().substring(4, 5)) * 10 + hexToTen(mTimeInfoBean.getCycle().substring(5, 6)));
                String mDay = tenToHex(hexToTen(mTimeInfoBean.getCycle().substring(6, 7)) * 10 + hexToTen(mTimeInfoBean.getCycle().substring(7, 8)));
                if (mYear.length() < 2) {
                    mYear = "0" + mYear;
                }
                if (mMonth.length() < 2) {
                    mMonth = "0" + mMonth;
                }
                if (mDay.length() < 2) {
                    mDay = "0" + mDay;
                }
                // The action value is appended in decimal, which fills one character only while it
                // is between 0 and 9.
                value = value + "" + 1 + mTimeInfoBean.getActionValue() + mYear + mMonth + mDay + mHour + mMinute;
                break;
            case 1:
                //每天
                value = value + "" + 4 + mTimeInfoBean.getActionValue() + mHour + mMinute;
                break;
            case 2:
                //每周
                String mWeekStr = mTimeInfoBean.getWeekStr();
                // The seven week bits become two hex characters: "0010101" becomes 21, which
                // becomes "15". This is the value the weekly decoder reads back.
                String mWeekHex = twoToHex(mWeekStr);
                if (mWeekHex.length() < 2) {
                    for (int i = mWeekHex.length(); i < 2; i++) {
                        mWeekHex = "0" + mWeekHex;
                    }
                } else {
                    mWeekHex = mWeekHex.substring(mWeekHex.length() - 2, mWeekHex.length());
                }
                value = value + "" + 2 + mTimeInfoBean.getActionValue() + mWeekHex + mHour + mMinute;
                break;
            case 3:
                //每月
                String day_s = mTimeInfoBean.getDayStr();
                String day_new = "";
                Log.e("", "");
                // Reversing dayStr undoes the reversal done while decoding, which puts the highest
                // day bit first again before padding the result to eight hex characters.
                for (int j = 0; j < day_s.length(); j++) {
                    day_new = day_s.substring(j, j + 1) + day_new;
                }
                String mDayHex = twoToHex(day_new);
                if (mDayHex.length() < 8) {
                    for (int i = mDayHex.length(); i < 8; i++) {
                        mDayHex = "0" + mDayHex;
                    }
                } else {
                    mDayHex = mDayHex.substring(mDayHex.length() - 8, mDayHex.length());
                }
                value = value + "" + 3 + mTimeInfoBean.getActionValue() + mDayHex + mHour + mMinute;
                break;

        }
        // Uppercasing turns the lowercase letters from tenToHex and twoToHex into the uppercase
        // letters used in device entries.
        return value.toUpperCase();
    }

    /**
     * TimeInfoBean生成删除指令
     *
     * @return 返回指令
     */
    public static String getStrForTimeInfoBeanDele(TimeInfoBean mTimeInfoBean) {
        // Builds "3", then the timer index, then character 1 of the cycle copied without the
        // mapping used in getStrForTimeInfoBean. Timer 3 with cycle "02000000" gives "322".
        String value = "";
        value = value + tenToHex(mTimeInfoBean.getTimer_num() - 1);
        value = 3 + "" + value + mTimeInfoBean.getCycle().substring(1, 2);
        return value.toUpperCase();
    }

    /**
     * TimeInfoBean生成定时开关的表达式
     *
     * @return 返回指令
     */
    public static String getStrForTimeInfoBeanOpenOrClose(TimeInfoBean mTimeInfoBean) {
        // The first character requests the opposite of the stored switch: 0 gives "1" and anything
        // else gives "0". The timer index and the mapped cycle code follow, so timer 2 with switch
        // 0 and cycle "01000000" gives "114".
        String value = "";
        value = value + (mTimeInfoBean.getTimer_switch() == 0 ? 1 : 0) + "" + tenToHex(mTimeInfoBean.getTimer_num() - 1) + "";
        switch (hexToTen(mTimeInfoBean.getCycle().substring(1, 2))) {
            case 0:
                //单次
                value = value + "" + 1;
                break;
            case 1:
                //每天
                value = value + "" + 4;
                break;
            case 2:
                //每周
                value = value + "" + 2;
                break;
            case 3:
                //每月
                value = value + "" + 3;
                break;
        }
        return value.toUpperCase();
    }


}
