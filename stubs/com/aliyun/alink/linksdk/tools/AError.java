// Stands in for the Link SDK's error holder (code, message, sub-domain, sub-code, sub-message).
package com.aliyun.alink.linksdk.tools;

public class AError {
    private int code, subCode;
    private String msg, subDomain, subMsg;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getSubDomain() { return subDomain; }
    public int getSubCode() { return subCode; }
    public String getSubMsg() { return subMsg; }

    @Override
    public String toString() {
        return "AError{code=" + code + ", msg=" + msg + "}";
    }
}
