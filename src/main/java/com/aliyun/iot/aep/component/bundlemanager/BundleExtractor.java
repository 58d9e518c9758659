/*
 * Contract for unpacking a zip file into a target directory and reporting the outcome as a Result.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.io.File;

public interface BundleExtractor {

    Result unzip(File zipFile, File zipRoot);
}
