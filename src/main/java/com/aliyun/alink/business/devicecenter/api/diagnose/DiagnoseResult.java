/*
 * Carries the outcome of a diagnosis: the code and its version, the stage reached, an error
 * message, and a signature with its signing type, which toString renders as a JSON-style string.
 */
package com.aliyun.alink.business.devicecenter.api.diagnose;

public class DiagnoseResult { //诊断结果类

    public String code;  //诊断功能码

    /*
     * 诊断功能码更新版本
     */
    public String codeVer;

    /**
     * 诊断结果阶段
     */
    public String state;

    /**
     * 失败返回的消息，默认为null
     */
    public String errMsg;

    /**
     * 签名方式
     */
    public String signSecretType;

    /**
     * 签名结果
     */
    public String sign;


    @Override
    public String toString() {
        // Fields are emitted as quoted strings in declaration order; a null field appears as the
        // quoted text null, not as a JSON null.
        return
                "{" +
                        "\"code\":\""
                        + code + '\"' +
                        ",\"codeVer\":\""
                        + codeVer + '\"' +
                        ",\"state\":\""
                        + state + '\"' +
                        ",\"errMsg\":\""
                        + errMsg + '\"' +
                        ",\"signSecretType\":\""
                        + signSecretType + '\"' +
                        ",\"sign\":\""
                        + sign + '\"' +
                        '}';
    }
}
