/*
 * Carries an operation's outcome as a status code, an optional failure message and a value. The
 * static factories set code 200 for success, and leave null in every field they do not take.
 */
package com.aliyun.iot.aep.component.bundlemanager.bean;

/**
 * 操作结果：code 取 CacheCode 的值（200 成功），message 为失败说明，result 为结果值（多为本地路径或文本）
 */
public class Result<T> {
    public int code;
    public String message;
    public T result;

    public Result() {
    }

    public Result(int code, String message, T result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public static <T> Result<T> success() {
        return new Result<>(200, null, null);
    }

    public static <T> Result<T> success(T result) {
        return new Result<>(200, null, result);
    }

    public static <T> Result<T> failure(int code, String message) {
        return new Result<>(code, message, null);
    }

    public static <T> Result<T> failure(int code, Throwable e) {
        // A null throwable gives a null message instead of failing. The message is also null when
        // the exception carries none.
        return new Result<>(code, e == null ? null : e.getMessage(), null);
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", message=" + message + ", result=" + result + "}";
    }
}
