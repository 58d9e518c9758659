/*
 * Declares the operations of a log recorder: starting a record by id, logging level, tag and
 * message triples, ending the current record, and reading the current or all records.
 */
package com.aliyun.iot.sdk.tools.log;

import java.util.List;

/**
 * 一个日志记录器，用于记录日志，其中包含了日志记录过程中的一些方法
 *
 */
public interface Recorder {

    public void startRecord(String recordId);

    /**
     * 结束并提交当前Record ， 即保持并释放当前Record
     */
    public void endRecord();

    /**
     * 返回当前Record所有的内容
     *
     * @return 当前Record
     */
    public Record currentRecord();

    public void record(byte level, String tag, String msg);

    public List<Record> getAllRecords();
}
