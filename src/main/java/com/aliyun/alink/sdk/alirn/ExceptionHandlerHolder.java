package com.aliyun.alink.sdk.alirn;

import com.aliyun.alink.alirn.log.RNLogHolder;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

/**
 * The exception handler a React instance is built with. It keeps the last exception and passes
 * each one to the handler of the page that holds the instance; a pooled instance with no page
 * only keeps and logs it.
 */
public class ExceptionHandlerHolder implements NativeModuleCallExceptionHandler {
    private volatile NativeModuleCallExceptionHandler handler;
    private volatile Exception exception;

    public void setHandler(NativeModuleCallExceptionHandler handler) {
        this.handler = handler;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public void handleException(Exception e) {
        exception = e;
        NativeModuleCallExceptionHandler h = handler;
        if (h != null) {
            h.handleException(e);
        } else {
            RNLogHolder.e("ExceptionHandlerHolder", "react instance exception: " + StackTraceHelper.getStackTrace(e));
        }
    }
}
