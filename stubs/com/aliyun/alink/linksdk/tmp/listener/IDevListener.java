// Stand-in for the thing SDK's device listener.
package com.aliyun.alink.linksdk.tmp.listener;

import com.aliyun.alink.linksdk.tmp.api.OutputParams;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;

public interface IDevListener {
    void onSuccess(Object tag, OutputParams params);

    void onFail(Object tag, ErrorInfo errorInfo);
}
