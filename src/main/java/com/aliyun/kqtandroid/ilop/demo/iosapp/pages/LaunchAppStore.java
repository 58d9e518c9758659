/*
 * Picks an installed app store from a fixed list of package names and opens the current app's page
 * in it, or opens a download page in the browser when none is found. isAvailableToStore returns
 * the store package that launchStoreWithCurrentApp expects, and an empty string means no store was
 * found. The version helpers read this package's own version code and name.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class LaunchAppStore {
    public static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";
    public static final String PACKAGE_OPPO_MARKET = "com.oppo.market";
    public static final String PACKAGE_XIAOMI_MARKET = "com.xiaomi.market";
    public static final String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";
    public static final String PACKAGE_ANZHI_MARKET = "cn.goapk.market";
    /**
     * The order of this array sets the priority, because the first installed match wins. For
     * example, if both the Xiaomi and the Huawei store are installed, the Xiaomi package is
     * returned since it comes earlier.
     */
    private static final String[] storePackageNames = {PACKAGE_VIVO_MARKET, PACKAGE_OPPO_MARKET, PACKAGE_XIAOMI_MARKET,PACKAGE_HUAWEI_MARKET,PACKAGE_ANZHI_MARKET};

    public static String isAvailableToStore(Context context) {
        PackageManager manager = context.getPackageManager();
        // Only the package names are needed, so they are collected into a list and each candidate
        // store is checked with contains.
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        List<String> installed = new ArrayList<String>();
        for (PackageInfo pi : pkgList) {
            installed.add(pi.packageName);
        }

        String targetStorePackageName = "";
        for (int i = 0; i < storePackageNames.length; i++) {
            if (installed.contains(storePackageNames[i])) {
                targetStorePackageName = storePackageNames[i];
                break;
            }
        }
        return targetStorePackageName;
    }

    public static void launchStoreWithCurrentApp(Context context, String targetStorePackageName) {
        String appPackageName = context.getPackageName();
        // The empty string from isAvailableToStore selects the browser branch. The argument must
        // be non-null, because equals is called on it.
        if (!targetStorePackageName.equals("")) {
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(targetStorePackageName);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            //没有系统应用商店:用浏览器打开下载页
            Uri uri = Uri.parse("https://download.example/ALIYUN/load.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 比对版本号
     *
     * @param mContext  当前context
     * @param oldNumber 要比对的版本号
     * @return 返回true 有新版本 ，false则没有新版本
     */
    public static boolean isVersionUpdata(Context mContext, int oldNumber) {

        // This is true only when oldNumber is strictly greater than the installed code. For
        // example, 12 against an installed 11 gives true, and 11 gives false. If the lookup fails,
        // the installed code is 0, so any positive number gives true.
        if (oldNumber > getVersionCode(mContext))//有新的版本号
            return true;

        return false;
    }

    /**
     * 获取包的版本号
     *
     * @param mContext 当前的Activity
     * @return 版本号
     */
    public static int getVersionCode(Context mContext) {
        // This stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 获取包的版本名称
     *
     * @param context
     * @return verName
     */
    public static String getVerName(Context context) {
        // This stays empty if the package lookup throws.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return verName;
    }
}
