package com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox.fuzzySearch;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Pinyin spellings of text, for searching Chinese names by the letters typed. */
public class PinyinUtil {
    private static final int MAX = 16;
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Lower-case spellings of the whole text: first the full pinyin of every reading combination
     * of polyphonic characters (at most 16, the usual reading first), then the matching initials.
     * Other characters stay as they are, lower-cased. E.g. "D1客厅" gives "d1keting", "d1kt".
     */
    public static List<String> getPinYinList(String source) {
        List<String> full = new ArrayList<>(), initials = new ArrayList<>();
        if (source == null || source.isEmpty()) return full;
        full.add("");
        initials.add("");
        for (char c : source.toCharArray()) {
            Set<String> readings = new LinkedHashSet<>(), heads = new LinkedHashSet<>();
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (py == null || py.length == 0) py = new String[]{String.valueOf(c).toLowerCase()};
            for (String s : py) {
                readings.add(s);
                heads.add(s.substring(0, 1));
            }
            full = combine(full, readings);
            initials = combine(initials, heads);
        }
        Set<String> all = new LinkedHashSet<>(full);
        all.addAll(initials);
        return new ArrayList<>(all);
    }

    private static List<String> combine(List<String> prefixes, Set<String> parts) {
        List<String> out = new ArrayList<>();
        for (String p : prefixes)
            for (String s : parts)
                if (out.size() < MAX) out.add(p + s);
        return out;
    }
}
