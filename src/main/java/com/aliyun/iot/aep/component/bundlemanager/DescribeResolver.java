/*
 * Reads a cached plugin's describe.json as text. It returns 404 when the file is missing, is not a
 * regular file or is empty, and otherwise returns readText's Result: the text, or 350 on an I/O
 * error.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.io.File;

public class DescribeResolver extends PluginResolver {
    public DescribeResolver(ComponentHub manager) {
        super(manager);
    }

    @Override
    public Result resolve(String pluginUrl) {
        File file = PathResolver.getCacheDescribeFile(pluginUrl);
        if (!file.exists() || !file.isFile()) {
            return Result.failure(404, "no description");
        }
        if (file.length() == 0) {
            return Result.failure(404, "descirp file length = 0");
        }

        return FileUtils.readText(file);
    }
}
