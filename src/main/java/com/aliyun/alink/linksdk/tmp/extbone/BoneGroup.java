/*
 * Exposes group control to the JS bridge: each exported method reads "controlGroupId" from the
 * params, points the shared mPanelGroup at that group, then forwards the request and relays the
 * asynchronous result to the BoneCallback. Because every call resets the group id on the single
 * mPanelGroup, the target is whatever the latest call set. subscribeAll and unsubscribeAll flip a
 * per-group flag in subFlagMap, and the event listener drops notifications whose id is not flagged
 * true. Results that cannot be parsed as JSON are reported as "ERROR" failures.
 */
package com.aliyun.alink.linksdk.tmp.extbone;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelGroupEventCallback;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BoneGroup extends BaseBonePlugin {
    private static final String TAG = "BoneGroup";
    /**
     * Event name the listener emits to JS when a notification topic contains
     * "group/localstatechange".
     */
    private static final String EVENT_LOCAL_STATUS_CHANGE = "BoneGroupLocalStatusChange";
    /**
     * Created without a group and retargeted through setGroupId by every exported call before it
     * issues a request.
     */
    protected PanelGroup mPanelGroup = new PanelGroup(null);
    /**
     * Group id to whether its notifications are forwarded: true after subscribeAll, false after
     * unsubscribeAll, and an absent key means dropped.
     */
    private Map<String, Boolean> subFlagMap = null;

    public BoneGroup() {
        subFlagMap = new HashMap<String, Boolean>();
    }

    @MethodExported
    public void setGroupProps(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "setGroupProps(),params = " + params.toString());

        // The whole params object, controlGroupId included, is sent as the payload.
        String payloadJson = params.toString();
        String groupId = getGroupId(params);
        // Must run before setGroupProperties so the request targets this group; a missing
        // controlGroupId gives null here, which is passed on unchanged.
        mPanelGroup.setGroupId(groupId);
        mPanelGroup.setGroupProperties(payloadJson, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object value) {
                ALog.d(TAG, "setGroupProps(), request complete," + isSuccess);
                try {
                    ALog.d(TAG, "setGroupProps(), request complete," + isSuccess + ", " + (value == null ? "" : (String) value));

                    JSONObject resp = new JSONObject();
                    // A null result becomes an empty object; a non-JSON string throws and is
                    // handled by the catch below.
                    JSONObject data = (value == null ? resp : new JSONObject((String) value));

                    BoneThing.onCallback(boneCallback, data);
                } catch (Exception e) {

                    ALog.d(TAG, "setGroupProps(), request complete, parse error");
                    // The same fixed failure is sent whatever isSuccess was, since only parsing
                    // decides this branch.
                    boneCallback.failed("ERROR", "request success, parse error");
                }
            }
        }, null);

    }

    @MethodExported
    public void callGroupService(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "callGroupService(),params = " + params.toString());

        String payloadJson = params.toString();

        // Same order as setGroupProps: set the group first, then invoke the service with the full
        // params as payload.
        String groupId = getGroupId(params);
        mPanelGroup.setGroupId(groupId);
        mPanelGroup.invokeGroupService(payloadJson, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object value) {
                ALog.d(TAG, "callGroupService(), request complete," + isSuccess);
                try {
                    ALog.d(TAG, "callGroupService(), request complete," + isSuccess + ", " + (value == null ? "" : (String) value));

                    JSONObject resp = new JSONObject();
                    JSONObject data = (value == null ? resp : new JSONObject((String) value));

                    BoneThing.onCallback(boneCallback, data);
                } catch (Exception e) {

                    ALog.d(TAG, "callGroupService(), request complete, parse error");
                    boneCallback.failed("ERROR", "request success, parse error");
                }
            }
        }, null);

    }

    @MethodExported
    public void getLocalState(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "getLocalState params:" + params + " boneCallback:" + boneCallback);

        String groupId = getGroupId(params);
        mPanelGroup.setGroupId(groupId);

        // No payload is sent; the group id set just above is the only input.
        mPanelGroup.getLocalState(new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object value) {
                try {
                    ALog.d(TAG, "getLocalState(), request complete," + isSuccess + ", " + (value == null ? "" : (String) value));

                    JSONObject resp = new JSONObject();
                    JSONObject data = (value == null ? resp : new JSONObject((String) value));

                    BoneThing.onCallback(boneCallback, data);
                } catch (Exception e) {

                    ALog.d(TAG, "setGroupProps(), request complete, parse error");
                    boneCallback.failed("ERROR", "request success, parse error");
                }
            }
        });

    }

    @MethodExported
    public void subscribeAll(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "subscribeAll params :" + params);

        final String fGroupId = getGroupId(params);
        // Set before subscribing so notifications that arrive right away already pass the flag
        // check in onNotify.
        subFlagMap.put(fGroupId, true);
        mPanelGroup.setGroupId(fGroupId);

        mPanelGroup.subAllEvents(new IPanelGroupEventCallback() {
            @Override
            public void onNotify(String id, String topic, Object value) {
                // Checks the id carried by the notification, not fGroupId, so any group currently
                // flagged true passes.
                if (subFlagMap == null || !subFlagMap.containsKey(id) || !subFlagMap.get(id)) {
                    return;
                }

                if (jsBridge == null) {
                    ALog.e(TAG, "subAllEvents onNotify jsBridge null fGroupId:" + fGroupId + " this:" + this);
                    return;
                }


                JSONObject resp = new JSONObject();

                try {
                    ALog.d(TAG, "onNofity(),topic = " + topic
                            + ", data = " + (value == null ? "" : (String) value)
                            + " this:" + this);
                    // If parsing fails, resp stays an empty object and is still emitted below.
                    resp = new JSONObject((String) value);
                } catch (Exception e) {
                    ALog.d(TAG, "onNofity(), parse error, e" + e.toString());
                }


                // Topics without this substring are ignored after parsing.
                if (topic.contains("group/localstatechange")) {
                    // state change
                    if (null != jsBridge) {
                        jsBridge.emit(EVENT_LOCAL_STATUS_CHANGE, resp);
                    }
                }


            }
        }, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object value) {
                if (isSuccess) {
                    boneCallback.success(BoneThing.getSuccessRspJson(new JSONObject()));
                } else {
                    // Failure is reported as a response whose data is {"code": 300}, built by
                    // onCallback below.
                    onCallback(boneCallback, 300);
                }
            }
        }, null);
    }

    @MethodExported
    public void unsubscribeAll(JSONObject params, BoneCallback boneCallback) {
        ALog.d(TAG, "unsubscribeAll()");

        String groupId = getGroupId(params);

        if (null == subFlagMap) {
            // The constructor already creates the map; this only guards against it being null.
            subFlagMap = new HashMap<String, Boolean>();
        }
        // Marked false rather than removed, so onNotify drops any later events for this group.
        subFlagMap.put(groupId, false);

        mPanelGroup.setGroupId(groupId);
        mPanelGroup.unsubAllEvents(null, null);

        // Success is returned at once, without waiting on unsubAllEvents, whose callbacks are
        // passed as null.
        boneCallback.success(BoneThing.getSuccessRspJson(new JSONObject()));
    }

    /**
     * Returns null when params is null or the "controlGroupId" key is missing, since getString
     * throws and the exception is only logged.
     */
    public static String getGroupId(JSONObject params) {
        if (params == null) {
            return null;
        }

        String groupId = null;
        try {
            groupId = params.getString("controlGroupId");
        } catch (Exception e) {
            ALog.e(TAG, "getGroupId controlGroupId exception:" + e.toString());
        }
        return groupId;
    }

    /**
     * Wraps errorCode as {"code": errorCode} and hands it to BoneThing.onCallback; a null callback
     * is only logged.
     */
    public static void onCallback(BoneCallback boneCallback, int errorCode) {
        if (boneCallback == null) {
            ALog.e(TAG, "onCallback error boneCallback or result empty ");
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("code", errorCode);
        } catch (Exception e) {
        }
        BoneThing.onCallback(boneCallback, data);
    }

}
