package com.aliyun.alink.sdk.alirn;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.DefaultNativeModuleCallExceptionHandler;
import com.facebook.react.common.futures.SimpleSettableFuture;

/**
 * Put in place of the dev-support manager's default handler while an instance is built: an
 * exception while creating the React context goes to the holder and ends the builder's wait at
 * once, instead of after its timeout.
 */
public class DefaultExceptionHandler extends DefaultNativeModuleCallExceptionHandler {
    private final ExceptionHandlerHolder holder;
    private final SimpleSettableFuture<ReactInstanceManager> future;

    public DefaultExceptionHandler(ExceptionHandlerHolder holder, SimpleSettableFuture<ReactInstanceManager> future) {
        this.holder = holder;
        this.future = future;
    }

    @Override
    public void handleException(Exception e) {
        holder.handleException(e);
        if (!future.isDone()) {
            future.setException(e);
        }
    }
}
