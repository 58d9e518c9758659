// Stand-in for the account SDK's session: the signed-in stand-in cloud account after an update.
package com.alibaba.sdk.android.openaccount.model;

import java.util.Map;

public class OpenAccountSession {
    private final Map<String, Object> account;

    public OpenAccountSession(Map<String, Object> account) {
        this.account = account;
    }

    public String getUserId() { return (String) account.get("identityId"); }

    public String getDisplayName() { return (String) account.get("nickName"); }

    public String getAvatarUrl() { return (String) account.get("avatarUrl"); }
}
