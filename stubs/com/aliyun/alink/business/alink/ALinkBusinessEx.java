// Stands in for the Link SDK's mtop business client: the request goes to the stand-in cloud
// (StandInCloud.mtop), which answers from its state; a refusal comes back as onFailed.
package com.aliyun.alink.business.alink;

import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;

public class ALinkBusinessEx {
    public interface IListener {
        void onSuccess(TransitoryRequest request, TransitoryResponse response);

        void onFailed(TransitoryRequest request, AError error);
    }

    public void request(final TransitoryRequest request, final IListener listener) {
        StandInCloud.get().mtop(request.getMethod(), request.getParams(), (code, data) -> {
            if (code == 200) {
                TransitoryResponse r = new TransitoryResponse();
                r.data = data;
                listener.onSuccess(request, r);
            } else {
                listener.onFailed(request, new AError(code, data));
            }
        });
    }
}
