// Stands in for the karelu i18n test client's SwitchLanguageHandler (android.alibaba.karelu, not served).
package android.alibaba.karelu.handler;

public interface SwitchLanguageHandler {
    void onSwitchLanguage(String pageLanguage);
}
