package com.aliyun.iot.sdk.tools;

import android.text.TextUtils;

import com.aliyun.iot.sdk.tools.log.Record;
import com.aliyun.iot.sdk.tools.log.Recorder;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据存储
 */

public class RecordStore implements Recorder {

    private static LinkedList<Record> records = new LinkedList<Record>();

    @Override
    public void startRecord(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

        // 检查pluginId类型
        String regx = "link://(router|plugin){1}/\\w+$";
        if (!code.matches(regx)) {
            return;
        }
        // pluginId
        String pluginId = code.replaceAll("link://(router|plugin){1}/", "");
        Record record = new Record();
        record.setPluginId(pluginId);
        synchronized (RecordStore.class) {
            // The list works first-in, first-out: poll drops the oldest record, so the 21st start
            // removes the first.
            while (records.size() >= 20) {
                records.poll();
            }
            records.offer(record);
        }

        // The start time is set after the record is already reachable through currentRecord.
        record.setStartTime(System.currentTimeMillis());
    }

    @Override
    public void record(byte level, String stage, String message) {

        // If the last start returned early, this is the previous newest record, or null when the
        // list is empty.
        Record record = currentRecord();
        if (null == record) {
            return;
        }

        record.record(level, stage, message);
    }

    @Override
    public void endRecord() {

        Record record = currentRecord();
        if (null == record) {
            return;
        }

        record.setEndTime(System.currentTimeMillis());

        // 记录渲染结束时间
        record.readNode("render_end").end();


    }

    @Override
    public Record currentRecord() {
        synchronized (RecordStore.class) {
            if (records.size() == 0) {
                return null;
            }
            return records.getLast();
        }
    }

    @Override
    public List<Record> getAllRecords() {
        // A read-only copy of the list as it is now.
        synchronized (RecordStore.class) {
            return Collections.unmodifiableList(new LinkedList<Record>(records));
        }
    }
}
