/*
 * Turns monitor events into per-load timing records kept by a RecordStore. toStage maps each event
 * name to a stage such as router, bundle, instance, business or render, each with _start and _end
 * variants. Events with no stage, null params or an empty "message" entry are dropped. A
 * router_start stage opens a new record from the "code" param, every accepted stage is then
 * recorded with its level and message, and a render_end stage closes the record. Because support
 * always returns true, Monitor offers this handler every event at every level.
 */
package com.aliyun.iot.sdk.tools;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.sdk.tools.log.Recorder;

import java.util.Map;

/**
 * 捕获要验证的数据
 */

public class RecordingMonitorHandler implements MonitorHandler {
    /**
     * Each handler builds its own RecordStore, but the records live in that class's static list,
     * so all instances write to the same history.
     */
    private Recorder recorder;

    public RecordingMonitorHandler() {
        recorder = new RecordStore();
    }

    @Override
    public boolean support(byte level, String event) {
        return true;
    }

    @Override
    public void handle(byte level, String event, Map<String, String> params) {
        if (null == params) {
            return;
        }
        // Exceptions from the recorder or the log call are printed and swallowed, so Monitor goes
        // on to the next handler.
        try {
            String stage = toStage(event);
            if (TextUtils.isEmpty(stage)) {
                return;
            }
            String message = params.get("message");
            if (TextUtils.isEmpty(message)) {
                return;
            }

            if ("router_start".equalsIgnoreCase(stage)) {
                recorder.startRecord(params.get("code"));
            }
            recorder.record(level, stage, message);
            // Ending after record places the render_end entry in the record before its end time is
            // set.
            if ("render_end".equalsIgnoreCase(stage)) {
                recorder.endRecord();
            }

            // Each accepted message is also written to the debug log under the BoneKit tag.
            ALog.d("BoneKit", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String toStage(String event) {
        // This check also guards the switch, which would throw on a null string.
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        // Matching is exact and case-sensitive; unknown names fall to null, which handle treats as
        // an event to ignore.
        switch (event) {
            // 设备列表点击
            case "DeviceListClick":
                return "router_start";

            // router 元数据读取
            case "BoneRouterOpen":
            // Queries, cache hits, results and errors all share the router stage.
            case "BoneRouterCache":
            case "BoneRouterQuery":
            case "BoneRouterQueryError":
            case "BoneRouterQuerySuccess":
            case "BoneRouter":
                return "router";

            case "BoneRouterEnd":
                return "router_end";

            // 验证
            case "BoneBundleQuery":
                return "bundle_start";

            // 验证中
            case "BundleDetailQueryError":
            case "BoneBundleCache":
            case "BoneBundleConfigCacheQuery":
            case "BoneBundleResourceCacheQuery":
            case "BoneBundleDetailQueryError":
            case "BoneBundleDetailQuerySuccess":
            case "BoneBundleDetailQuery":
            case "BoneBundleDownloadStart":
            case "BundleDownloadFailure":
            case "BundleDownloadSuccess":
            case "BundleUnzipSuccess":
            case "BundleUnzipError":
            case "BoneBundleValidator":
            case "BundleSuccess":
                return "bundle";

            //bundle 验证完成
            case "BoneBundleQueryEnd":
                return "bundle_end";

            // 配置处理
            case "BoneBaseQueryStart":
                return "instance_start";

            // 配置处理中
            case "BoneBaseQueryError":
            case "BoneBaseDetailQueryError":
            case "BoneBaseDetailQuerySuccess":
            case "BoneBaseDetailCreate":
                return "instance";

            // 配置处理结束
            case "BoneBaseQueryEnd":
                return "instance_end";

            // bone 业务
            case "BoneBusinessStart":
                return "business_start";

            // bone业务处理中
            case "BoneBundleBizError":
                return "business";

            // bone业务处理完成
            case "BoneBundleBizEnd":
                return "business_end";

            // 渲染处理
            case "BoneAppRunStart":
                return "render_start";

            // 渲染处理错误跟踪
            case "BoneAppRunError":
                return "render";

            // 渲染结束
            case "BoneAppRenderEnd":
            // Both render completion names end the record; for example, BoneAppRenderCompleted
            // becomes render_end and triggers endRecord.
            case "BoneAppRenderCompleted":
                return "render_end";
            default:
                return null;
        }
    }
}
