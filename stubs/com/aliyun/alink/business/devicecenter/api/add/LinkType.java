// Stand-in for the device center's provisioning modes (names as the pages send them).
package com.aliyun.alink.business.devicecenter.api.add;

public enum LinkType {
    ALI_BROADCAST("ForceAliLinkTypeBroadcast"), ALI_ROUTER_AP("ForceAliLinkTypeRouter"), ALI_ZERO_AP("ForceAliLinkTypeZeroAP"),
    ALI_PHONE_AP("ForceAliLinkTypePhoneAP"), ALI_DEFAULT("ForceAliLinkTypeNone");

    private final String name;

    LinkType(String name) { this.name = name; }

    public String getName() { return name; }
}
