package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox.azlist;

import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox.ItemEntity;

import java.util.Comparator;
import java.util.List;

/** Orders items A to Z by index letter with "#" last, then by their first pinyin. */
public class LettersComparator implements Comparator<ItemEntity> {
    @Override
    public int compare(ItemEntity a, ItemEntity b) {
        boolean ha = "#".equals(a.getLetter()), hb = "#".equals(b.getLetter());
        if (ha != hb) return ha ? 1 : -1;
        int c = a.getLetter().compareTo(b.getLetter());
        return c != 0 ? c : first(a.getPinyinList()).compareTo(first(b.getPinyinList()));
    }

    private static String first(List<String> list) {
        return list == null || list.isEmpty() ? "" : list.get(0);
    }
}
