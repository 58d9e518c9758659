/*
 * Plain holder for one scene entry. The setters fill its fields, and type can also be assigned
 * directly. The list adapter reads the values back.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean;

/**
 * One scene of /scene/list/get (fastjson). type is read directly by MainEFAdapter.
 */
public class Scene01 {
    private String id;
    private String groupId;
    private String name;
    private String description;
    /**
     * icon starts as an empty string rather than null, so readers get a non-null value when no
     * icon is set.
     */
    private String icon = "";
    private boolean enable;
    private boolean valid;

    public Scene01() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Public and also reachable through getType and setType; it stays null until assigned.
     */
    public String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
