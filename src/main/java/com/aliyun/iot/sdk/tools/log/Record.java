/*
 * Gathers one recording session: a flat list of every message, plus Node objects that group the
 * same messages by tag stem. record finds or creates the node for a tag, starts or ends it by the
 * tag's suffix, logs into it, and also appends to the flat list. Nodes sit in a LinkedHashSet, so
 * the parcel keeps insertion order. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them.
 */
package com.aliyun.iot.sdk.tools.log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 一条日志记录，包含该记录所有的信息
 *
 */
public class Record implements Parcelable {
    public Record() {
        messages = new ArrayList<LogEntry>();
        // The capacity of 5 is only an initial size hint.
        nodes = new LinkedHashSet<Node>(5);
    }


    private Record(Parcel in) {
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.pluginId = in.readString();
        this.messages = in.createTypedArrayList(LogEntry.CREATOR);
        // Rebuilds the set from the parcelled list, keeping its order.
        nodes = new LinkedHashSet<Node>(
                in.createTypedArrayList(Node.CREATOR)
        );
    }

    private long startTime ; //本次记录的开始时间
    private long endTime ; //本次记录的结束时间
    private String pluginId ;//当前记录为哪个插件产生的
    private List<LogEntry> messages; //整个日志由哪些条目组成
    private Set<Node> nodes; //整个日志由哪些节点日志组成


    public void setStartTime(long startTime){
        this.startTime = startTime ;
    }

    public long getStartTime(){
        return this.startTime ;
    }

    public void setEndTime(long endTime){
        this.endTime = endTime ;
    }

    public long getEndTime(){
        return this.endTime ;
    }


    public void setPluginId(String id){
        this.pluginId = id ;
    }

    public String getPluginId(){
        return this.pluginId ;
    }


    public Set<Node> getNodes() {
        return Collections.unmodifiableSet(nodes);
    }

    /**
     * 记录日志到指定的节点
     * @param level 日志级别
     * @param tag 节点标签
     * @param msg 日志内容
     */
    public void record(byte level,String tag,String msg) {
        // A null tag throws NullPointerException inside readNode.
        Node node = readNode(tag);
        // The suffix is checked on the full tag: "bind_start" starts node "bind" before logging,
        // and a later "bind_end" finds the same node and ends it after logging, so both messages
        // fall inside the node's timing.
        if(tag.endsWith("start")){
            //行程启动
            node.start();
        }
        node.record(level,msg);
        if(tag.endsWith("end")){
            //行程结束
            node.end();
        }
        // Node does not override equals, so re-adding a node already in the set changes nothing; a
        // fresh node from readNode joins here.
        nodes.add(node);
        messages.add(new LogEntry(level,msg));
    }

    /**
     * 根据指定的tag返回对应的节点，找不到时新建一个节点（不加入集合）
     * @param tag 标签，第一个下划线及其后的内容会被去掉
     * @return Node 对应的节点
     */
    public Node readNode(String tag){
        // Drops everything from the first underscore: "bind_start" becomes "bind", "a_b_c" becomes
        // "a", and a tag with no underscore is kept whole.
        String _tag = tag.replaceAll("_.*","");
        for(Iterator<Node> it = nodes.iterator();it.hasNext();){
            Node node = it.next();
            // Matching ignores case, so "Bind" and "bind" share one node, which keeps the spelling
            // of the first tag.
            if(_tag.equalsIgnoreCase(node.getTag())){
                return node ;
            }
        }
        // The new node is not added here, so calling readNode alone does not register a node.
        return new Node(_tag);
    }

    /**
     * 返回当前Record包含的所有日志条目记录
     * @return List<LogEntry> 封装为LogEntry对象的日志记录列表
     */
    public List<LogEntry> readMessage(){
        return Collections.unmodifiableList(messages);
    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        public Record[] newArray(int size) {
            return new Record[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(pluginId);
        dest.writeTypedList(messages);
        // Copied into a list because writeTypedList takes a List; the LinkedHashSet's order
        // carries over.
        dest.writeTypedList(new ArrayList<Node>(nodes));
    }

}
