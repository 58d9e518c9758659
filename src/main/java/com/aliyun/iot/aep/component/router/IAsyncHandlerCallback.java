package com.aliyun.iot.aep.component.router;

/**
 * It may be called synchronously on the caller's thread, as DefaultUrlHandler does.
 */
public interface IAsyncHandlerCallback {
    /**
     * 异步回调
     * @param handleResult 处理结果，true 表示成功处理，false 表示失败
     */
    public void asyncHandle(boolean handleResult);
}
