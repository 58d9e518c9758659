// Stand-in for the account SDK entry point: hands out its services.
package com.alibaba.sdk.android.openaccount;

import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;

public class OpenAccountSDK {
    private static final OpenAccountUIService UI = new OpenAccountUIService();

    public static <T> T getService(Class<T> type) {
        return type.isInstance(UI) ? type.cast(UI) : null;
    }
}
