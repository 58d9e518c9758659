/*
 * Callback for base JS lookups: success carries a path, which may be null, and failure carries a
 * code and message.
 */
package com.aliyun.alink.alirn.preload;

public interface OnGetBaseJSListener {


    void onFailure(int code, String message);


    void onSuccess(String o);
}
