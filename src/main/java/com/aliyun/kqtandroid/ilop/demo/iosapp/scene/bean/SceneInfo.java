/*
 * Holds one automation's settings plus two ordered lists of SceneDevice, one for conditions and
 * one for actions, with no logic beyond getters and setters.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An automation as loaded by /scene/info/get: its conditions and its actions.
 */
public class SceneInfo {
    private String sceneId;
    private String name;
    private String icon;
    private String iconColor;
    private String sceneType;
    private String mode;
    private boolean enable;
    private boolean valid;
    /**
     * Both lists start empty rather than null, so a caller can add to or iterate over them on a
     * new instance. The getters hand out the live list, so changes made through them modify this
     * object.
     */
    private List<SceneDevice> condition = new ArrayList<>();
    private List<SceneDevice> action = new ArrayList<>();

    public SceneInfo() {
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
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

    public List<SceneDevice> getCondition() {
        return condition;
    }

    /**
     * Replaces the list reference outright; passing null undoes the empty default, and later
     * getCondition calls then return null.
     */
    public void setCondition(List<SceneDevice> condition) {
        this.condition = condition;
    }

    public List<SceneDevice> getAction() {
        return action;
    }

    /**
     * Works like setCondition: the list is stored by reference, not copied.
     */
    public void setAction(List<SceneDevice> action) {
        this.action = action;
    }
}
