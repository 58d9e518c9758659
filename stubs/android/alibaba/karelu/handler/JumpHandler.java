// Stands in for the karelu i18n test client's JumpHandler (android.alibaba.karelu, not served).
package android.alibaba.karelu.handler;

public interface JumpHandler {
    void jumpByUrl(String url);
}
