/*
 * Holds one device's fields as received from the network and derives display values from them: a
 * type label, a series name, a shown name, and whether the user may configure or control the
 * device. An owned value of 1 grants both permission checks regardless of permissions.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.bean;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.utils.CommonUtil;

/**
 * 处理从网络来的数据动态装配对象
 */
public class DeviceBean {
    /**
     * 无权限
     */
    public final static int permissionsNull = 0;
    /**
     * 控制和配置
     */
    public final static int permissionsControlSet = 1;
    /**
     * 只读
     */
    public final static int permissionsSet = 2;
    /**
     * 只能控制
     */
    public final static int permissionsControl = 3;
    /**
     * 设备ID
     */
    private String cid;
    /**
     * 所属二级分类图片
     */
    private String categoryImage = "";
    /**
     * 上次返回的时间，16进制？
     */
    private String ver;
    /**
     * 网络类型
     */
    private String netType = "";

    private String nodeType = "";

    private String productKey = "";
    /**
     * 设备唯一标识符
     */
    private String deviceName = "";

    private String nickName = "";

    private String productName = "";

    private String identityAlias = "";

    private String iotId = "";
    /**
     * 1播放设备 0，不是 ，一般情况下都是1
     */
    private int owned = 1;
    /**
     * 标识身份 形式如{“identityId”:""}
     */
    private String identityId = "";

    private String thingType = "";
    /**
     * 运行状态 1上班，0下班
     */
    private int runStatus = 0;
    /**
     * 重关状态 1上班，0下班 ，重关是断电后 默认的状态
     */
    private int statusReclose = 0;
    /**
     * 错误信息
     */
    private int errorStatus = 0;
    /**
     * 信号
     */
    private int signal = 0;
    /**
     * 设备类型
     */
    private int devicType = -1;

    /**
     * 数据修改时间
     */
    private long gmtModified;
    /**
     * 设备所处的状态
     */
    private int status;
    /**
     * 设备版本类型 0，公版，1 安培
     */
    private int anpei;
    /**
     * 设备权限，取值见上方权限常量
     */
    private int permissions = DeviceBean.permissionsControlSet;

    public String getDevicTypeStr() {
        // -1 is the unset default, giving an empty label instead of asking CommonUtil.
        if (devicType == -1) {
            return "";
        } else {
            return CommonUtil.judgeDeviceType(productKey, devicType);
        }
    }

    public String getSeries() {
        return CommonUtil.judgeDeviceTypeName(productKey);
    }

    /**
     * 优先显示自命名
     *
     * @return
     */
    public String getShowName() {
        // The nickname wins; e.g. nickName "" and deviceName "A1" returns "A1", and both null or
        // empty returns "".
        if (nickName != null && !nickName.equals("")) {
            return nickName;
        }
        if (deviceName != null && !deviceName.equals("")) {
            return deviceName;
        }
        return "";
    }

    /**
     * 有权限的设备
     *
     * @return
     */
    public boolean isPermissionsSet() {
        if (owned == 1) {
            return true;
        }
        // E.g. owned 0 with permissions 3 fails this check but passes isPermissionsControl;
        // permissionsNull fails both.
        return permissions == permissionsControlSet || permissions == permissionsSet;
    }

    /**
     * 有控制权限的设备
     *
     * @return
     */
    public boolean isPermissionsControl() {
        if (owned == 1) {
            return true;
        }
        return permissions == permissionsControlSet || permissions == permissionsControl;
    }
}
