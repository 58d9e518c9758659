// Stand-in for the device center's error code: name, numeric code, sub-code, message and extra data.
package com.aliyun.alink.business.devicecenter.base;

public class DCErrorCode {
    public final String codeName;
    public final String code;
    public String subcode;
    public String msg;
    public Object extra;

    public DCErrorCode(String codeName, int code) {
        this.codeName = codeName;
        this.code = String.valueOf(code);
    }

    public DCErrorCode setSubcode(int subcode) { this.subcode = String.valueOf(subcode); return this; }

    public DCErrorCode setMsg(String msg) { this.msg = msg; return this; }

    public DCErrorCode setExtra(Object extra) { this.extra = extra; return this; }

    @Override
    public String toString() {
        return codeName + "(" + code + "/" + subcode + "): " + msg;
    }
}
