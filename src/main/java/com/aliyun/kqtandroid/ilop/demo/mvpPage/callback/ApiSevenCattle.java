/*
 * Declares uploadHead: a Context, two path strings, and an ApiAliSet string callback.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.callback;

import android.content.Context;

public interface ApiSevenCattle {
    void uploadHead(Context context, String filePath, String path, final ApiAliSet<String,String> checkApiAli);
}
