package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;

import java.util.List;

/** A device in the search list with its index letter (A-Z or #) and the pinyin of its keywords. */
public class ItemEntity {
    private final DeviceInfoBean value;
    private final String letter;
    private final List<String> pinyinList;

    public ItemEntity(DeviceInfoBean value, String letter, List<String> pinyinList) {
        this.value = value;
        this.letter = letter;
        this.pinyinList = pinyinList;
    }

    public DeviceInfoBean getValue() {
        return value;
    }

    public String getLetter() {
        return letter;
    }

    public List<String> getPinyinList() {
        return pinyinList;
    }
}
