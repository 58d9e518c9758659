package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts.entity;

import java.util.List;

/**
 * Data of a stacked text bar (TextBarView): each Record is one bar made of sources, each with a
 * name and its share in percent.
 */
public class TextBarDataEntity {

    public static class Record {
        private List<Source> sourceList;

        public List<Source> getSourceList() {
            return sourceList;
        }

        public void setSourceList(List<Source> sourceList) {
            this.sourceList = sourceList;
        }

        public static class Source {
            private String sourceName;
            private double sourceNum;

            public String getSourceName() {
                return sourceName;
            }

            public void setSourceName(String sourceName) {
                this.sourceName = sourceName;
            }

            public double getSourceNum() {
                return sourceNum;
            }

            public void setSourceNum(double sourceNum) {
                this.sourceNum = sourceNum;
            }
        }
    }
}
