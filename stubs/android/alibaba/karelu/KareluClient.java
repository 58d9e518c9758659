// Stands in for the karelu i18n test client (android.alibaba.karelu.KareluClient, not served): a plain
// holder of what the builder is given; init() checks that a context and upload URLs are set and marks the
// client started. It sends nothing anywhere; the test hooks below play the i18n test server's commands.
package android.alibaba.karelu;

import android.alibaba.karelu.handler.JumpHandler;
import android.alibaba.karelu.handler.SwitchLanguageHandler;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class KareluClient {
    private final Context context;
    private final ArrayList<String> urlList;
    private final HashMap<String, String> parameterMap;
    private final SwitchLanguageHandler switchLanguageHandler;
    private final JumpHandler jumpHandler;
    private boolean started;
    private static KareluClient current;

    private KareluClient(Builder b) {
        context = b.context;
        urlList = b.urlList;
        parameterMap = b.parameterMap;
        switchLanguageHandler = b.switchLanguageHandler;
        jumpHandler = b.jumpHandler;
    }

    public void init() {
        if (context == null || urlList == null || urlList.isEmpty()) throw new IllegalStateException("context and url list are required");
        started = true;
        current = this;
    }

    /** Test hook: the client the last init() started, or null. */
    public static KareluClient current() {
        return current;
    }

    /** Test hook: the parameters sent with each page's data. */
    public HashMap<String, String> parameters() {
        return parameterMap;
    }

    /** Test hook: the server tells the app to show its pages in another language. */
    public void switchLanguage(String language) {
        switchLanguageHandler.onSwitchLanguage(language);
    }

    /** Test hook: the server tells the app to open a page. */
    public void jump(String url) {
        jumpHandler.jumpByUrl(url);
    }

    public static class Builder {
        private Context context;
        private ArrayList<String> urlList;
        private HashMap<String, String> parameterMap = new HashMap<>();
        private SwitchLanguageHandler switchLanguageHandler;
        private JumpHandler jumpHandler;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrlList(ArrayList<String> urlList) {
            this.urlList = urlList;
            return this;
        }

        public Builder setParameterMap(HashMap<String, String> parameterMap) {
            this.parameterMap = parameterMap;
            return this;
        }

        public Builder setSwitchLanguageHandler(SwitchLanguageHandler handler) {
            this.switchLanguageHandler = handler;
            return this;
        }

        public Builder setJumpHandler(JumpHandler handler) {
            this.jumpHandler = handler;
            return this;
        }

        public KareluClient build() {
            return new KareluClient(this);
        }
    }
}
