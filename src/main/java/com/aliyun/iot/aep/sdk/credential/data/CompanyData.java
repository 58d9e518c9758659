/*
 * Plain data holder for a company's id and name, with no logic.
 */
package com.aliyun.iot.aep.sdk.credential.data;

public class CompanyData {
    public String companyId;

    public String companyName;

}
