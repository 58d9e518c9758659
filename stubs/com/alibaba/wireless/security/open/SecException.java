// Stands in for the SecurityGuard SDK's SecException (com.alibaba.wireless.security.open), not served by
// any registry: the checked error of the signing stand-in, with a numeric code.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
