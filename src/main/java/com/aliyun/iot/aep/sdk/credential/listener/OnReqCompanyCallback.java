/*
 * Result callback for a company request: a code and CompanyData list on success, the request and
 * exception on failure.
 */
package com.aliyun.iot.aep.sdk.credential.listener;

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.data.CompanyData;

import java.util.List;

public interface OnReqCompanyCallback {
    void onSuccess(int code, List<CompanyData> data);

    void onFailure(IoTRequest request, Exception e);
}
