package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.PluginInfo;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.io.File;

public interface PluginInstaller {

    Result install(String pluginUrl, PluginInfo pluginInfo, File zipFile);
}
