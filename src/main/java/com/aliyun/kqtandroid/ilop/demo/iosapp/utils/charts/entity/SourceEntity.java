package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts.entity;

import java.util.List;

/**
 * Data of the energy column chart: one Source per column (month or day).
 */
public class SourceEntity {
    private List<Source> list;

    public List<Source> getList() {
        return list;
    }

    public void setList(List<Source> list) {
        this.list = list;
    }

    /**
     * A fresh column each call; the caller fills it and adds it to the list.
     */
    public Source getSource() {
        return new Source();
    }

    /**
     * One column: its label (e.g. "03月"), the values shown (goodCount, otherCount, badCount), their
     * sum allCount, and a scale.
     */
    public static class Source {
        private String source;
        private float goodCount;
        private float otherCount;
        private float badCount;
        private float allCount;
        private int scale;

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public float getGoodCount() {
            return goodCount;
        }

        public void setGoodCount(float goodCount) {
            this.goodCount = goodCount;
        }

        public float getOtherCount() {
            return otherCount;
        }

        public void setOtherCount(float otherCount) {
            this.otherCount = otherCount;
        }

        public float getBadCount() {
            return badCount;
        }

        public void setBadCount(float badCount) {
            this.badCount = badCount;
        }

        public float getAllCount() {
            return allCount;
        }

        public void setAllCount(float allCount) {
            this.allCount = allCount;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }
    }
}
