/*
 * Contract for installing a downloaded plugin zip for a URL from its package and bone config,
 * returning a Result.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.PluginInfo;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.io.File;

public interface PluginInstaller {

    Result installPlugin(String pluginUrl, PluginInfo pluginInfo, File zipFile);
}
