/*
 * Describes one user bound to a device, and gives an ordering of users for display.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.bean;

/**
 * A user bound to a device, from /uc/listBindingByDev (fastjson); owned 1 = 管理员. Sorted with the
 * 管理员 first, then by account.
 */
public class ManageUserBean implements Comparable<ManageUserBean> {
    private String identityId;
    private String identityAlias;
    private String iotId;
    private int owned;

    public ManageUserBean() {
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getIdentityAlias() {
        return identityAlias;
    }

    public void setIdentityAlias(String identityAlias) {
        this.identityAlias = identityAlias;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    @Override
    public int compareTo(ManageUserBean o) {
        // The owner flag decides first: if exactly one of the pair has owned == 1, that one sorts
        // earlier, and any owned value other than 1 counts as non-owner. Otherwise the aliases are
        // compared as strings. String.valueOf turns a null alias into the text "null", which then
        // sorts like that word. For example, aliases "b" and "a" give a positive result.
        if ((owned == 1) != (o.owned == 1)) {
            return owned == 1 ? -1 : 1;
        }
        return String.valueOf(identityAlias).compareTo(String.valueOf(o.identityAlias));
    }
}
