/*
 * Bridges one Breeze Bluetooth device to the LPBS connection interface. startConnect opens the
 * link, asks the device for its identity fields with a system command, reads the firmware version,
 * and only then reports success to the connect listener. Once connected, requests go out as raw
 * payloads. The single up_raw topic can be subscribed to, so device-pushed messages reach a
 * listener through onMessage. State listeners are wrapped in GATT callbacks. mBreezeDevice and
 * mConnectedDevcieInfo hold the shared connection state: the connect path sets them, disconnect
 * and stopConnect clear them, and the request and subscribe paths read them.
 */
package com.aliyun.iot.breeze.lpbs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalConnect;
import com.aliyun.alink.linksdk.alcs.lpbs.component.cloud.IThingCloudChannel;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalConnectParams;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalReqMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalRspMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalSubMessage;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalConnectListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalDeviceStateListener;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalMsgListener;
import com.aliyun.iot.ble.NoopBluetoothGattCallback;
import com.aliyun.iot.ble.util.Util;
import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.TLV;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;
import com.aliyun.iot.breeze.biz.BreezeHelper;
import com.aliyun.iot.breeze.fragment.BreezeMessage;
import com.aliyun.iot.breeze.ota.IOTAChannel;
import com.aliyun.iot.breeze.ota.OTAChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Connector implements IPalConnect, IBreezeDevice.OnMessageCallback {

    private static final boolean DEBUG = true;
    private static final String TAG = Connector.class.getSimpleName();

    private final IBreeze mBreeze;
    private BreezeDevice mBreezeDevice;
    /**
     * Wrappers for registered state listeners, matched by listener identity. The list is emptied
     * on every disconnect and on stopConnect.
     */
    private List<StateCallback> mStateCbs;
    /**
     * Receives device-pushed payloads from onMessage. A successful up_raw subscribe sets it and a
     * later one replaces it, so only one such listener is kept.
     */
    private PalMsgListener mSubListerner;
    /**
     * Set only after the identity handshake and the version read finish. While it is null,
     * upRawTopic returns an empty topic, so subscribe fails until then.
     */
    private BreezeHelper.DeviceInfo mConnectedDevcieInfo;
    private final AuthRegister mAuth;
    private PalDeviceInfo mInfo;
    /**
     * Command code of the identity request sent right after the link comes up.
     */
    public static final int SYS_CMD = 0x0d;

    public Connector(final IBreeze breeze, final AuthRegister authRegister, final PalDeviceInfo palDeviceInfo) {
        this.mBreeze = breeze;
        this.mStateCbs = new ArrayList<StateCallback>();
        this.mAuth = authRegister;
        this.mInfo = palDeviceInfo;
    }

    @Override
    public void startConnect(final PalConnectParams palConnectParams, final PalConnectListener palConnectListener) {
        Plugin.logd(TAG, "startConnect. palConnectParams:" + palConnectParams + " palConnectListener:" + palConnectListener);

        // The device opened is always the one given to the constructor; palConnectParams is only
        // logged.
        final String mac = mInfo.deviceId;
        mBreeze.open(false, mac, new IBreeze.ConnectionCallback() {
            @Override
            public void onConnectionStateChange(IBreezeDevice connection, int newState, int status) {
                // The identity request must succeed and the version read must return before the
                // connect listener hears code 0. An empty version only logs a warning.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Plugin.logd(TAG, "CONNECTED");

                    mBreezeDevice = (BreezeDevice) connection;
                    // request device name, activate info, random and sign
                    List<TLV.Element> elements = new ArrayList<TLV.Element>();
                    // Each requested field is an empty TLV of its type: 3 device name, 1 activate
                    // info, 4 random, 5 sign. This matches how the response is parsed below.
                    elements.add(new TLV.Element((byte) 3, null));
                    elements.add(new TLV.Element((byte) 1, null));
                    elements.add(new TLV.Element((byte) 4, null));
                    elements.add(new TLV.Element((byte) 5, null));

                    BreezeMessage request = mBreezeDevice.newMessage(SYS_CMD, TLV.toPayload(elements));
                    mBreezeDevice.sendMessage(request, new IBreezeDevice.ResponseCallback() {
                        @Override
                        public void onResponse(int resultCode, byte[] bytes) {
                            if (mBreezeDevice == null) {
                                // disconnected meanwhile, failure was already reported
                                return;
                            }
                            // Breeze result code 1 means success here. Any other code reports
                            // failure 1 to the connect listener.
                            if ((1 == resultCode)) {
                                final Map<String, Object> deviceInfoMap = new HashMap<String, Object>();
                                // productId and clientId both come from the scan record's model id
                                // hex string, with clientId upper-cased, not from the TLV
                                // response.
                                deviceInfoMap.put("productId", mBreezeDevice.getScanRecord().getModelIdHexStr());
                                deviceInfoMap.put("clientId", mBreezeDevice.getScanRecord().getModelIdHexStr().toUpperCase());
                                deviceInfoMap.put("signMethod", "sha256");

                                final BreezeHelper.DeviceInfo connectedInfo = new BreezeHelper.DeviceInfo();
                                List<TLV.Element> elements = TLV.parse(bytes);
                                for (TLV.Element element : elements) {
                                    if (element.type == 2) {
                                        // product id from tlv is ignored
                                    } else if (element.type == 5) {
                                        // The hex forms of the sign and random bytes have their
                                        // first two characters dropped before being stored in both
                                        // the map and connectedInfo.
                                        deviceInfoMap.put("sign", connectedInfo.sign = Util.toHexString(element.value, 100).substring(2));
                                    } else if (element.type == 3) {
                                        deviceInfoMap.put("deviceName", connectedInfo.deviceName = new String(element.value));
                                    } else if (element.type == 1) {
                                        deviceInfoMap.put("activateInfo", new String(element.value));
                                    } else if (element.type == 4) {
                                        deviceInfoMap.put("random", connectedInfo.random = Util.toHexString(element.value, Integer.MAX_VALUE).substring(2));
                                    }
                                }

                                // The version is fetched over the OTA channel, and onLoad with
                                // success is called only from inside this callback.
                                new OTAChannel(mBreezeDevice).getCurrentVersion(new IOTAChannel.IVersionCallback() {
                                    @Override
                                    public void onVersion(String version) {
                                        final BreezeDevice device = mBreezeDevice;
                                        if (device == null) {
                                            // disconnected meanwhile, failure was already reported
                                            return;
                                        }
                                        if (TextUtils.isEmpty(version)) {
                                            Plugin.logw(TAG, "get version fail.");
                                        }
                                        deviceInfoMap.put("version", version);
                                        // Set before onLoad, so a listener that subscribes from
                                        // within onLoad already gets the real up_raw topic.
                                        mConnectedDevcieInfo = connectedInfo;
                                        onLoad(palConnectListener, 0, deviceInfoMap, mInfo);
                                        // Registered after onLoad, so pushed messages reach
                                        // onMessage only from this point on.
                                        device.addOnMessageCallback(Connector.this);
                                    }
                                });


                            } else {
                                onLoad(palConnectListener, 1, null, mInfo);
                            }
                        }
                    });
                }

                // A drop at any time, even after success was reported, sends code 1 to the same
                // connect listener.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Plugin.logw(TAG, "STATE_DISCONNECTED");
                    // Clearing the reference makes isDeviceConnected false, so later requests are
                    // refused. The state listeners are forgotten so that they can register again on
                    // the next connection.
                    mBreezeDevice = null;
                    mConnectedDevcieInfo = null;
                    mStateCbs.clear();
                    onLoad(palConnectListener, 1, null, mInfo);
                }

            }
        });
    }

    /**
     * Code 0 means connected with deviceInfoMap filled; code 1 means failure with a null map.
     */
    private void onLoad(PalConnectListener palConnectListener, int code, Map<String, Object> deviceInfoMap, PalDeviceInfo info) {
        Plugin.logd(TAG, "invode onLoad code:" + code + " deviceInfoMap:" + deviceInfoMap + " info:" + info);
        palConnectListener.onLoad(code, deviceInfoMap, info);
    }

    @Override
    public void stopConnect(final PalDeviceInfo palDeviceInfo) {
        Plugin.logd(TAG, "stopConnect. palDeviceInfo:" + palDeviceInfo);
        // The MAC to close comes from the argument, not from mInfo.
        String mac = palDeviceInfo.deviceId;
        // Cleared before close so requests are refused at once, and the state listeners can
        // register again on the next connection. The close result is ignored.
        mBreezeDevice = null;
        mConnectedDevcieInfo = null;
        mStateCbs.clear();
        mBreeze.close(mac, new IBreeze.ConnectionCallback() {
            @Override
            public void onConnectionStateChange(IBreezeDevice connection, int newState, int status) {

            }
        });

    }

    @Override
    public boolean asyncSendRequest(final PalReqMessage palReqMessage, final PalMsgListener palMsgListener) {
        Plugin.logd(TAG, "palReqMessage:" + palReqMessage);
        // Connected means a device reference exists and reports ready; the argument is not used.
        final boolean connected = isDeviceConnected(null);

        if (!connected) {
            Plugin.logw(TAG, "asyncSendRequest device not connected, ignore");
            return false;
        }

        // The payload is sent as given, with no TLV wrapping or topic.
        this.mBreezeDevice.sendMessage(palReqMessage.payload, new IBreezeDevice.ResponseCallback() {
            @Override
            public void onResponse(int resultCode, byte[] bytes) {
                PalRspMessage palRspMessage = new PalRspMessage();
                // On failure the response still goes to the listener, with code 1 and its payload
                // left unset.
                if (1 == resultCode) {
                    palRspMessage.payload = bytes;
                } else {
                    palRspMessage.code = 1;
                }

                palMsgListener.onLoad(palRspMessage);
            }
        });

        // True only means the request was sent; the outcome arrives through palMsgListener.
        return true;
    }

    @Override
    public boolean subscribe(final PalSubMessage palSubMessage, final PalMsgListener palMsgListener, final PalMsgListener palMsgListener2) {
        Plugin.logd(TAG, "subscribe topic:" + palSubMessage.topic);

        // Only this device's up_raw topic, compared ignoring case, is accepted. Any other topic
        // gets code 1 with the payload echoed back. The method returns true either way.
        if (upRawTopic().equalsIgnoreCase(palSubMessage.topic)) {
            PalRspMessage palRspMessage = new PalRspMessage();
            palRspMessage.code = 0;
            palRspMessage.payload = palSubMessage.payload;
            palMsgListener.onLoad(palRspMessage);
            // The second listener, not the first, is kept for the pushed messages that onMessage
            // delivers.
            this.mSubListerner = palMsgListener2;
        } else {
            PalRspMessage palRspMessage = new PalRspMessage();
            palRspMessage.code = 1;
            palRspMessage.payload = palSubMessage.payload;
            palMsgListener.onLoad(palRspMessage);
        }

        return true;
    }

    @Override
    public boolean unsubscribe(final PalSubMessage palSubMessage, final PalMsgListener palMsgListener) {
        Plugin.logd(TAG, "unsubscribe topic:" + palSubMessage.topic);

        if (upRawTopic().equalsIgnoreCase(palSubMessage.topic)) {
            PalRspMessage palRspMessage = new PalRspMessage();
            palRspMessage.code = 0;
            palRspMessage.payload = palSubMessage.payload;
            palMsgListener.onLoad(palRspMessage);
            // This stops forwarding of pushed messages. The device still calls onMessage, which
            // then drops them.
            mSubListerner = null;
        } else {
            PalRspMessage palRspMessage = new PalRspMessage();
            palRspMessage.code = 1;
            palRspMessage.payload = palSubMessage.payload;
            palMsgListener.onLoad(palRspMessage);
        }

        return true;
    }

    String upRawTopic() {
        if (mConnectedDevcieInfo == null) {
            Plugin.logw(TAG, "not connected yet.");
            return "";
        }
        // For productModel P and deviceId D, this yields /sys/P/D/thing/model/up_raw.
        return "/sys/" + mInfo.productModel + "/" + mInfo.deviceId + "/thing/model/up_raw";
    }

    @Override
    public boolean isDeviceConnected(PalDeviceInfo palDeviceInfo) {
        // Copied once so the null check and ready() use the same object, even if a disconnect
        // clears the field in between.
        BreezeDevice mBreezeDevice = this.mBreezeDevice;
        return mBreezeDevice != null && mBreezeDevice.ready();
    }


    @Override
    public boolean regDeviceStateListener(final PalDeviceInfo palDeviceInfo, final PalDeviceStateListener palDeviceStateListener) {
        Plugin.logd(TAG, "regDeviceStateListener listener:" + palDeviceStateListener);

        StateCallback reg = null;

        // Listeners are matched by reference, not equals, so equal but distinct listener objects
        // register separately.
        for (StateCallback cb : mStateCbs) {
            if (cb.palDeviceStateListener == palDeviceStateListener) {
                reg = cb;
                break;
            }
        }

        if (reg == null) {
            reg = new StateCallback(palDeviceStateListener);

            // Needs a live connection, because the wrapper is attached to the current device's
            // root callback. The local list records it for later removal.
            this.mBreezeDevice.getChannel().getRootCallback().addCallback(reg);
            this.mStateCbs.add(reg);
            return true;

        } else {
            // duplicated reg
            Plugin.logw(TAG, "callback has registered for listener:" + palDeviceStateListener);
            Plugin.logw(TAG, "connection has closed.");
            return false;
        }
    }

    @Override
    public boolean unregDeviceStateListener(final PalDeviceInfo palDeviceInfo, final PalDeviceStateListener palDeviceStateListener) {
        Plugin.logd(TAG, "regDeviceStateListener listener:" + palDeviceStateListener);

        StateCallback unreg = null;
        for (StateCallback cb : mStateCbs) {
            if (cb.palDeviceStateListener == palDeviceStateListener) {
                unreg = cb;
                break;
            }
        }

        if (unreg != null) {
            // Detaches from the device while mBreezeDevice is still set. Unknown listeners fall
            // through and return false.
            BreezeDevice device = this.mBreezeDevice;
            if (device != null) {
                device.getChannel().getRootCallback().removeCallback(unreg);
            }
            this.mStateCbs.remove(unreg);
            return true;
        } else {
            Plugin.logw(TAG, "no callback found for listener:" + palDeviceStateListener);
        }

        return false;
    }

    @Override
    public void onCloudChannelCreate(IThingCloudChannel iThingCloudChannel) {
    }

    @Override
    public void onMessage(byte[] payload) {
        if (mSubListerner != null) {
            PalRspMessage palRspMessage = new PalRspMessage();
            palRspMessage.code = 0;
            palRspMessage.payload = payload;
            mSubListerner.onLoad(palRspMessage);
        }
    }

    /**
     * Translates GATT connection changes into LPBS device states: connected becomes 1 and
     * disconnected becomes 0. Other states, such as connecting, are not reported.
     */
    class StateCallback extends NoopBluetoothGattCallback {
        PalDeviceStateListener palDeviceStateListener;

        StateCallback(final PalDeviceStateListener palDeviceStateListener) {
            this.palDeviceStateListener = palDeviceStateListener;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Plugin.logw(Connector.TAG, "notify STATE_CONNECTED to listener");
                this.palDeviceStateListener.onDeviceStateChange(Connector.this.mInfo, 1);
            }

            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Plugin.logw(Connector.TAG, "notify STATE_DISCONNECTED to listener");
                this.palDeviceStateListener.onDeviceStateChange(Connector.this.mInfo, 0);
            }
        }
    }
}
