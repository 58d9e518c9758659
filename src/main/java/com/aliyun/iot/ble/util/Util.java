/*
 * Static helpers for an Android BLE stack: hex and binary text to bytes and back, MD5 and CRC-16
 * checksums, readable names for Bluetooth and GATT integer codes, and indented text dumps of a
 * GATT tree. The hex parser runs in a fixed order: binary tokens are rewritten to hex, then the 0x
 * prefix and whitespace are removed, then digit pairs are parsed. The dump methods descend from
 * gatt to service to characteristic to descriptor, one space deeper at each level. They use the
 * code-to-name mappers and toHexString for their fields. The only shared state is a lazily created
 * main-thread Handler.
 */
package com.aliyun.iot.ble.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import junit.framework.Assert;

public class Util {
    /**
     * Log tag for the warnings written by the two find methods.
     */
    private static final String TAG = "Util";
    /**
     * Uppercase digits indexed by nibble value 0 to 15; toHexString and randomHexString both read
     * from it, so their hex output is always uppercase.
     */
    public static final char[] HEXDIGIT = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Uses groups of four bytes, so a 6-byte array reads as "0xAABBCCDD EEFF".
     */
    public static final String toHexString(byte[] data) {
        return toHexString(data, 4);
    }

    /**
     * Writes each byte as two uppercase hex digits, puts a space after every groupSize-th byte,
     * trims the trailing space and prefixes "0x". For {01,02,03,04,05} with groupSize 4 the only
     * space falls after index 3, giving "0x01020304 05". Null or empty input returns the text
     * "empty data.", which is what the dump methods print for unset values. groupSize must be at
     * least 1, since zero reaches a modulo by zero and throws ArithmeticException.
     */
    public static final String toHexString(byte[] data, int groupSize) {
        if (data == null || data.length == 0) {
            return "empty data.";
        }

        String str = "";
        final int LENGTH = data.length;
        for (int i = 0; i < LENGTH; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so both digit indexes
            // below stay within 0 to 15.
            int d = (int) data[i] & 0xFF;
            str += HEXDIGIT[d / 0x10];
            str += HEXDIGIT[d % 0x10];

            // A size of 1 puts a space after every byte; otherwise the space comes when i+1 is a
            // multiple of groupSize.
            if (groupSize == 1
                    || (((i + 1) % groupSize == 0 || groupSize == 1) && i > 0)) {
                str += " ";
            }
        }
        // trim drops the space left after the last byte when the length is an exact multiple of
        // groupSize.
        return "0x" + str.trim();
    }

    /**
     * Returns the MD5 of data as 32 uppercase hex characters, or an empty string if the platform
     * has no MD5 provider.
     */
    public static final String md5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            // A group size of 100 is larger than the 16-byte digest, so no spaces are inserted,
            // and substring(2) strips the "0x" prefix.
            return toHexString(md.digest(), 100).substring(2);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes the file content as read by toByteArray(File); read failures are only printed there,
     * so the hash then covers whatever that array holds.
     */
    public static final String md5(File file) {
        return md5(toByteArray(file));
    }

    public static final byte[] toByteArray(File file) {
        // The array is sized once from file.length() before reading, and each chunk of up to 1024
        // bytes is copied in at the running offset.
        byte[] content = new byte[(int) file.length()];
        try (FileInputStream fio = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int size = 0;
            int readTotalCount = 0;

            // read returns -1 at end of stream; a chunk may be shorter than the buffer, so size
            // rather than buffer.length is copied.
            while ((size = fio.read(buffer)) != -1) {
                System.arraycopy(buffer, 0, content, readTotalCount, size);
                readTotalCount += size;
            }
            fio.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Parses text such as "0x12 0b_0000_1111 34" into bytes. Binary tokens are first rewritten to
     * hex, then the 0x prefix and all whitespace are removed, leaving "120F34", which is cut into
     * pairs to give {0x12, 0x0F, 0x34}. A missing 0x prefix fails the assertion in nomalizeHexStr,
     * and a non-hex pair makes Integer.parseInt throw NumberFormatException.
     */
    public static final byte[] toByteArray(String hexBinaryString) {
        byte[] array = null;
        hexBinaryString = nomalize2HexStr(hexBinaryString);
        // Must run after nomalize2HexStr, which still needs the spaces to find where each binary
        // token starts and ends.
        hexBinaryString = nomalizeHexStr(hexBinaryString);

        int length = hexBinaryString.length();
        // Two digits make one byte, so an odd digit count returns null; no leading zero is added.
        if (length % 2 != 0) {
            return null;
        }
        array = new byte[length / 2];

        int index = 0;
        for (int i = 0; i < length / 2; i++) {
            String s = hexBinaryString.substring(index, index + 2);
            int v = Integer.parseInt(s, 16);
            // The cast keeps the low eight bits, so "FF" parsed as 255 is stored as -1.
            array[i] = (byte) v;
            index += 2;
        }
        return array;
    }

    /**
     * Asserts that the text starts with 0x in either case, then removes every whitespace character
     * and the two prefix characters. The check runs on the untrimmed text, so leading whitespace
     * fails it; a failure throws JUnit's AssertionFailedError with the text in its message.
     */
    public static final String nomalizeHexStr(String hexStr) {
        Assert.assertTrue("invalid format must start with 0x. hexStr:" + hexStr,
                hexStr.toLowerCase().startsWith("0x"));

        // For example "0x01 02\t03" becomes "010203".
        return hexStr.trim().replaceAll("\\s", "").substring(2);
    }

    /**
     * Rewrites each binary token that follows a space and starts with 0b_ in either case into a
     * two-digit uppercase hex token, leaving the rest of the text as is. A token ends at the next
     * space or at the end of the text; its underscores are dropped and more than eight binary
     * digits throw RuntimeException. Text with no such token is returned unchanged.
     */
    public static final String nomalize2HexStr(String str) {
        String hexStr = "";

        // The search runs on an uppercase copy so "0b_" and "0B_" both match; the indexes it finds
        // are then used on the original str.
        String upStr = str.toUpperCase();
        int start = 0, bStartIndex = 0, bEndIndex = 0;
        // bStartIndex points at the space before the token, so each converted token keeps exactly
        // one leading space when it is joined back below.
        while ((bStartIndex = upStr.indexOf(" 0B_", bStartIndex)) != -1) {
            bEndIndex = str.indexOf(" ", bStartIndex + 1);
            if (bEndIndex == -1) {
                bEndIndex = str.length();
            }

            // Dropping the first three characters removes " 0b" and replace removes the
            // underscores, so " 0b_0000_1111" becomes "00001111".
            String bStr = str.substring(bStartIndex, bEndIndex).substring(3).replace("_", "");
            if (bStr.length() > 8) {
                throw new RuntimeException("invalid byte binary str:" + bStr);
            }
            // Parsed in base 2 and formatted as two uppercase hex digits, so "00001111" becomes
            // "0F" and "101" becomes "05".
            String hex = String.format("%1$02X", Integer.parseInt(bStr, 2));

            // Copies the text between the previous token and this one, then the converted token
            // with its single leading space.
            hexStr += str.substring(start, bStartIndex);
            hexStr += " " + hex;

            // Both the next search and the next copied segment start at the end of this token.
            bStartIndex = start = bEndIndex;
        }
        // bEndIndex stays 0 only when no token was found; otherwise the text after the last token
        // is appended.
        if (bEndIndex > 0) {
            hexStr += str.substring(bEndIndex, str.length());
            return hexStr;
        } else {
            return str;
        }
    }

    /**
     * Returns 2*hexSize random uppercase hex digits with no 0x prefix, so hexSize counts bytes;
     * zero or a negative size gives an empty string.
     */
    public static final String randomHexString(int hexSize) {
        String hexStr = "";
        Random random = new Random();
        for (int i = 0; i < hexSize * 2; i++) {
            // 0x50 is 80, an exact multiple of 16, so the remainder leaves each of the 16 digits
            // equally likely.
            hexStr += HEXDIGIT[random.nextInt(0x50) % 0x10];
        }
        return hexStr;
    }

    /**
     * Names a device type constant; any other value gives "unknown type[n]" with the decimal
     * value.
     */
    public static final String toBtDeviceTypeString(int type) {
        String typeStr = "unknown type[" + type + "]";
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN: {
                typeStr = "DEVICE_TYPE_UNKNOWN";
                break;
            }
            case BluetoothDevice.DEVICE_TYPE_CLASSIC: {
                typeStr = "DEVICE_TYPE_CLASSIC";
                break;
            }
            case BluetoothDevice.DEVICE_TYPE_LE: {
                typeStr = "DEVICE_TYPE_LE";
                break;
            }
            case BluetoothDevice.DEVICE_TYPE_DUAL: {
                typeStr = "DEVICE_TYPE_DUAL";
                break;
            }

        }
        return typeStr;
    }

    /**
     * Maps a GATT connection status code to a name; values not listed give "unknown status[n]"
     * with the decimal value.
     */
    public static final String toGattConnectStatusString(int status) {
        String statusStr = "unknown status[" + status + "]";

        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                statusStr = "GATT_SUCCESS";
                break;
            case 133:
                statusStr = "GATT_ERROR";
                break;
            case 1:
                statusStr = "GATT_CONN_L2C_FAILURE";
                break;
            /* Connection timeout */
            case 8:
                statusStr = "GATT_CONN_TIMEOUT";
                break;
            /* Connection terminated by peer user */
            case 19:
                statusStr = "GATT_CONN_TERMINATE_PEER_USER";
                break;
            /* Connection terminated by local host */
            case 22:
                statusStr = "GATT_CONN_TERMINATE_LOCAL_HOST";
                break;
            case 62:
                statusStr = "GATT_CONN_FAIL_ESTABLISH";
                break;
            case 34:
                statusStr = "GATT_CONN_LMP_TIMEOUT";
                break;
            case 256:
                statusStr = "GATT_CONN_CANCEL";
                break;
        }
        return statusStr;
    }

    /**
     * Resolves an operation status in two passes: first against the BluetoothGatt constants, then,
     * for anything still unknown, against the numeric table below. For example 133 is not one of
     * those constants, so the first pass gives "unknown status[133][0x0085]"; the second names it
     * and the result is "GATT_ERROR[133 0x0085]". A code neither pass knows keeps the unknown
     * text, so 200 gives "unknown status[200][0x00C8][200 0x00C8]".
     */
    public static final String toGattOperateStatusString(int status) {
        String statusStr = "unknown status[" + status + "]";

        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                statusStr = "GATT_SUCCESS";
                break;
            /**
             * A GATT operation failed, errors could be vary
             */
            case BluetoothGatt.GATT_FAILURE:
                statusStr = "GATT_FAILURE";
                break;
            /**
             * A GATT read operation is not permitted
             */
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                statusStr = "GATT_READ_NOT_PERMITTED";
                break;
            /**
             * A GATT write operation is not permitted
             */
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                statusStr = "GATT_WRITE_NOT_PERMITTED";
                break;
            /**
             * Insufficient authentication for a given operation
             */
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                statusStr = "GATT_INSUFFICIENT_AUTHENTICATION";
                break;
            /**
             * The given request is not supported
             */
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                statusStr = "GATT_REQUEST_NOT_SUPPORTED";
                break;
            /**
             * Insufficient encryption for a given operation
             */
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                statusStr = "GATT_INSUFFICIENT_ENCRYPTION";
                break;
            /**
             * A read or write operation was requested with an invalid offset
             */
            case BluetoothGatt.GATT_INVALID_OFFSET:
                statusStr = "GATT_INVALID_OFFSET";
                break;
            /**
             * A write operation exceeds the maximum length of the attribute
             */
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                statusStr = "GATT_INVALID_ATTRIBUTE_LENGTH";
                break;
            /**
             * A remote device connection is congested.
             */
            case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                statusStr = "GATT_CONNECTION_CONGESTED";
                break;
            default:
                // The hex is four uppercase digits, so 133 adds "[0x0085]".
                statusStr = statusStr + "[0x" + String.format("%1$04X", status) + "]";
                break;
        }

        // fall back to the stack's own status codes
        if (statusStr.contains("unknown")) {
            switch (status) {
                /** Invalid handle */
                case 1:
                    statusStr = "GATT_INVALID_HANDLE";
                    break;
                /** Read not permit */
                case 2:
                    statusStr = "GATT_READ_NOT_PERMIT";
                    break;
                /** Write not permit */
                case 3:
                    statusStr = "GATT_WRITE_NOT_PERMIT";
                    break;
                /** Invalid PDU */
                case 4:
                    statusStr = "GATT_INVALID_PDU";
                    break;
                /** Insufficient authentication */
                case 5:
                    statusStr = "GATT_INSUF_AUTHENTICATION";
                    break;
                /** Request not supported */
                case 6:
                    statusStr = "GATT_REQ_NOT_SUPPORTED";
                    break;
                /** Invalid offset */
                case 7:
                    statusStr = "GATT_INVALID_OFFSET";
                    break;
                /** Insufficient authorization */
                case 8:
                    statusStr = "GATT_INSUF_AUTHORIZATION";
                    break;
                /** Prepare write queue full */
                case 9:
                    statusStr = "GATT_PREPARE_Q_FULL";
                    break;
                /** Attribute not found */
                case 10:
                    statusStr = "GATT_NOT_FOUND";
                    break;
                /** Attribute not long */
                case 11:
                    statusStr = "GATT_NOT_LONG";
                    break;
                /** Insufficient key size */
                case 12:
                    statusStr = "GATT_INSUF_KEY_SIZE";
                    break;
                /** Invalid value size */
                case 13:
                    statusStr = "GATT_INVALID_ATTR_LEN";
                    break;
                /** Unlikely error */
                case 14:
                    statusStr = "GATT_ERR_UNLIKELY";
                    break;
                /** Insufficient resource */
                case 17:
                    statusStr = "GATT_INSUF_RESOURCE";
                    break;
                /** Unsupported group type */
                case 16:
                    statusStr = "GATT_UNSUPPORT_GRP_TYPE";
                    break;
                /** Insufficient encryption */
                case 15:
                    statusStr = "GATT INSUF ENCRYPTION";
                    break;

                case 128:
                    statusStr = "GATT_NO_RESOURCES";
                    break;
                case 129:
                    statusStr = "GATT_INTERNAL_ERROR";
                    break;
                case 130:
                    statusStr = "GATT_WRONG_STATE";
                    break;
                case 131:
                    statusStr = "GATT_DB_FULL";
                    break;
                case 132:
                    statusStr = "GATT_BUSY";
                    break;
                case 133:
                    statusStr = "GATT_ERROR";
                    break;
                case 134:
                    statusStr = "GATT_CMD_STARTED";
                    break;
                case 135:
                    statusStr = "GATT_ILLEGAL_PARAMETER";
                    break;
                case 136:
                    statusStr = "GATT_PENDING";
                    break;
                case 137:
                    statusStr = "GATT_AUTH_FAIL";
                    break;
                case 138:
                    statusStr = "GATT_MORE";
                    break;
                case 139:
                    statusStr = "GATT_INVALID_CFG";
                    break;
                case 140:
                    statusStr = "GATT_SERVICE_STARTED";
                    break;
                case 141:
                    statusStr = "GATT_ENCRYPED_NO_MITM";
                    break;
                case 142:
                    statusStr = "GATT_NOT_ENCRYPTED";
                    break;
                case 143:
                    statusStr = "GATT CONGESTED";
                    break;

                case 256:
                    statusStr = "GATT_CONN_CANCEL";
                    break;

                case 34:
                    statusStr = "GATT_CONN_LMP_TIMEOUT ";
                    break;

                case 62:
                    statusStr = "GATT_CONN_FAIL_ESTABLISH";
                    break;

                case 22:
                    statusStr = "GATT_CONN_TERMINATE_LOCAL_HOST";
                    break;

                case 19:
                    statusStr = "GATT_CONN_TERMINATE_PEER_USER";
                    break;

                case 58:
                    statusStr = "GATT CONTROLLER BUSY";
                    break;

                case 257:
                    statusStr = "TOO MANY OPEN CONNECTIONS";
                    break;
            }

            // Every name from this pass, and any code still unmatched, gets its decimal and
            // four-digit hex value appended, e.g. "GATT_BUSY[132 0x0084]".
            statusStr = statusStr + "[" + status + " 0x" + String.format("%1$04X", status) + "]";
        }
        return statusStr;
    }

    /**
     * Names a profile connection state; 1001 is an extra value beyond the BluetoothProfile
     * constants, and any other value gives "unknown state[n]".
     */
    public static final String toBtProfileStateString(int state) {
        String stateStr = "unknown state[" + state + "]";
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED: {
                stateStr = "STATE_DISCONNECTED";
                break;
            }

            case BluetoothProfile.STATE_CONNECTING: {
                stateStr = "STATE_CONNECTING";
                break;
            }

            case BluetoothProfile.STATE_CONNECTED: {
                stateStr = "STATE_CONNECTED";
                break;
            }

            case BluetoothProfile.STATE_DISCONNECTING: {
                stateStr = "STATE_DISCONNECTING";
                break;
            }

            // services discovered
            case 1001: {
                stateStr = "X-SERVICE_DISCOVERED";
                break;
            }
        }
        return stateStr;
    }

    /**
     * Encodes text as UTF-8; if that charset were rejected, the platform default charset is used
     * instead. Null data throws NullPointerException.
     */
    public static final byte[] toBreezeByte(String data) {
        try {
            return data.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return data.getBytes();
        }
    }

    /**
     * Names a connection priority constant; other values keep "unknown priority[n]".
     */
    public static final String toConnectionPriority(int state) {
        String priorityStr = "unknown priority[" + state + "]";
        switch (state) {
            case BluetoothGatt.CONNECTION_PRIORITY_BALANCED:
                priorityStr = "CONNECTION_PRIORITY_BALANCED";
                break;
            case BluetoothGatt.CONNECTION_PRIORITY_HIGH:
                priorityStr = "CONNECTION_PRIORITY_HIGH";
                break;
            case BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER:
                priorityStr = "CONNECTION_PRIORITY_LOW_POWER";
                break;
            default:
                break;
        }
        return priorityStr;
    }

    /**
     * Names a bond state; unlisted values give "unknown state[n]".
     */
    public static final String toBondState(int state) {
        String bondStr = "unknown state[" + state + "]";
        switch (state) {
            case BluetoothDevice.BOND_NONE: {
                bondStr = "BOND_NONE";
                break;
            }

            case BluetoothDevice.BOND_BONDING: {
                bondStr = "BOND_BONDING";
                break;
            }

            case BluetoothDevice.BOND_BONDED: {
                bondStr = "BOND_BONDED";
                break;
            }
        }
        return bondStr;
    }

    /**
     * Names a service type; unlisted values give "unknown type[n]".
     */
    public static final String toServiceType(int type) {
        String typeStr = "unknown type[" + type + "]";
        switch (type) {
            case BluetoothGattService.SERVICE_TYPE_PRIMARY: {
                typeStr = "PRIMARY";
                break;
            }

            case BluetoothGattService.SERVICE_TYPE_SECONDARY: {
                typeStr = "SECONDARY";
                break;
            }
        }
        return typeStr;
    }

    /**
     * Appends an indented dump of every discovered service, each one level deeper than indent, and
     * through the nested overloads their characteristics and descriptors. Nothing is written for a
     * null gatt, and there is no header line for the gatt itself.
     */
    public static final void dump(StringBuilder builder, int indent, BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }

        List<BluetoothGattService> services = gatt.getServices();
        for (int i = 0; i < services.size(); i++) {
            BluetoothGattService service = services.get(i);
            dump(builder, indent + 1, service);
        }
    }

    /**
     * Writes the service line at indent and its uuid, type and instance id one space deeper, then
     * recurses into each characteristic at that deeper level.
     */
    public static final void dump(StringBuilder builder, int indent, BluetoothGattService service) {
        if (service == null) {
            return;
        }
        appendln(builder, makeIndent(indent) + "Service:" + service);
        appendln(builder, makeIndent(indent + 1) + "uuid       :" + BtUuid.toShortUuid(service.getUuid()));
        appendln(builder, makeIndent(indent + 1) + "type       :" + toServiceType(service.getType()));
        appendln(builder, makeIndent(indent + 1) + "instance id:" + service.getInstanceId());

        List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
        for (int j = 0; j < chars.size(); j++) {
            BluetoothGattCharacteristic c = chars.get(j);
            dump(builder, indent + 1, c);
        }
    }

    /**
     * Values go through toHexString, so a null value shows as "empty data."; properties are
     * decoded bit by bit, while permissions must match a single constant exactly.
     */
    public static final void dump(StringBuilder builder, int indent, BluetoothGattCharacteristic c) {
        if (c == null) {
            return;
        }
        appendln(builder, makeIndent(indent) + "Character:" + c);
        appendln(builder, makeIndent(indent + 1) + "uuid       :" + BtUuid.toShortUuid(c.getUuid()));
        appendln(builder, makeIndent(indent + 1) + "values     :" + toHexString(c.getValue(), 4));
        appendln(builder, makeIndent(indent + 1) + "writeType  :" + toWriteTypeStr(c.getWriteType()));
        appendln(builder, makeIndent(indent + 1) + "permission :" + toCharacterPermissionStr(c.getPermissions()));
        appendln(builder, makeIndent(indent + 1) + "properties :" + toPropertiesStr(c.getProperties()));
        appendln(builder, makeIndent(indent + 1) + "instance id:" + c.getInstanceId());

        List<BluetoothGattDescriptor> ds = c.getDescriptors();
        for (int j = 0; j < ds.size(); j++) {
            BluetoothGattDescriptor d = ds.get(j);
            dump(builder, indent + 1, d);
        }
    }

    /**
     * The permission is matched against single constants, so a combined mask prints as "unknown
     * permission[n]".
     */
    public static final void dump(StringBuilder builder, int indent, BluetoothGattDescriptor d) {
        if (d == null) {
            return;
        }
        appendln(builder, makeIndent(indent) + "descriptor:" + d);
        appendln(builder, makeIndent(indent + 1) + "uuid      :" + BtUuid.toShortUuid(d.getUuid()));
        appendln(builder, makeIndent(indent + 1) + "values    :" + toHexString(d.getValue(), 4));
        appendln(builder, makeIndent(indent + 1) + "permission:" + toDescriptorPermissionStr(d.getPermissions()));
    }

    /**
     * Builds the intent dump at indent 0 and passes it to Log.d under the given tag as one
     * multi-line message.
     */
    public static final void dump(String tag, Intent intent) {
        StringBuilder builder = new StringBuilder();
        dump(builder, 0, intent);
        Log.d(tag, builder.toString());
    }

    /**
     * The "extra:" header is written even when the intent has no extras, and the method then
     * returns without listing any. Each extra prints as key:value using the value's string form. A
     * null intent throws NullPointerException.
     */
    public static final void dump(StringBuilder builder, int indent, Intent intent) {
        appendln(builder, makeIndent(indent) + "intent:" + intent);
        appendln(builder, makeIndent(indent + 1) + "action:" + intent.getAction());
        appendln(builder, makeIndent(indent + 1) + "type:" + intent.getType());
        appendln(builder, makeIndent(indent + 1) + "extra:");

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        for (String k : extras.keySet()) {
            appendln(builder, makeIndent(indent + 2) + k + ":" + extras.get(k));
        }
    }

    /**
     * Every dump line goes through here, ending each with a single "\n".
     */
    public static final void appendln(StringBuilder builder, String str) {
        builder.append(str);
        builder.append("\n");
    }

    /**
     * Names a write type constant; unlisted values give "unknown type[n]".
     */
    public static final String toWriteTypeStr(int writeType) {
        String w = "unknown type[" + writeType + "]";
        switch (writeType) {
            case BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT: {
                w = "WRITE_TYPE_DEFAULT";
                break;
            }

            case BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE: {
                w = "WRITE_TYPE_NO_RESPONSE";
                break;
            }

            case BluetoothGattCharacteristic.WRITE_TYPE_SIGNED: {
                w = "WRITE_TYPE_SIGNED";
                break;
            }
        }
        return w;
    }

    /**
     * Tests each of the 32 bits separately and joins the names toSinglePropertiesStr knows, in
     * ascending bit order, with single spaces. For 0x12, bit 1 gives READ and bit 4 gives NOTIFY,
     * so the result is "READ NOTIFY"; unnamed bits are skipped and 0 gives an empty string.
     */
    public static final String toPropertiesStr(int properties) {

        String p = "";
        for (int i = 0; i < 32; i++) {
            String pro = toSinglePropertiesStr((1 << i) & properties);
            if (!TextUtils.isEmpty(pro)) {
                p += pro + " ";
            }
        }
        return p.trim();
    }

    /**
     * Expects one isolated bit; anything that is not exactly one named property constant returns
     * an empty string, which toPropertiesStr treats as a bit to skip.
     */
    public static final String toSinglePropertiesStr(int properties) {
        String p = "";
        switch (properties) {
            case BluetoothGattCharacteristic.PROPERTY_BROADCAST: {
                p = "BROADCAST";
                break;
            }
            case BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS: {
                p = "EXTENDED_PROPS";
                break;
            }
            case BluetoothGattCharacteristic.PROPERTY_INDICATE: {
                p = "INDICATE";
                break;
            }
            case BluetoothGattCharacteristic.PROPERTY_NOTIFY: {
                p = "NOTIFY";
                break;
            }
            case BluetoothGattCharacteristic.PROPERTY_READ: {
                p = "READ";
                break;
            }
            case BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE: {
                p = "SIGNED_WRITE";
                break;
            }
            case BluetoothGattCharacteristic.PROPERTY_WRITE: {
                p = "WRITE";
                break;
            }
            case BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE: {
                p = "WRITE_NO_RESPONSE";
                break;
            }
        }
        return p;
    }

    /**
     * Exact-match lookup of descriptor permission constants; zero and combined masks give "unknown
     * permission[n]".
     */
    public static final String toDescriptorPermissionStr(int permission) {
        String p = "unknown permission[" + permission + "]";
        switch (permission) {
            case BluetoothGattDescriptor.PERMISSION_READ: {
                p = "READ";
                break;
            }

            case BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED: {
                p = "READ_ENCRYPTED";
                break;
            }

            case BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED_MITM: {
                p = "READ_ENCRYPTED_MITM";
                break;
            }

            case BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED: {
                p = "WRITE_ENCRYPTED";
                break;
            }

            case BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED_MITM: {
                p = "WRITE_ENCRYPTED_MITM";
                break;
            }

            case BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED: {
                p = "WRITE_SIGNED";
                break;
            }

            case BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED_MITM: {
                p = "WRITE_SIGNED_MITM";
                break;
            }

            case BluetoothGattDescriptor.PERMISSION_WRITE: {
                p = "WRITE";
                break;
            }
        }
        return p;
    }

    /**
     * The same exact-match lookup for characteristic permissions, used by the characteristic dump.
     */
    public static final String toCharacterPermissionStr(int permission) {
        String p = "unknown permission[" + permission + "]";
        switch (permission) {
            case BluetoothGattCharacteristic.PERMISSION_READ: {
                p = "READ";
                break;
            }

            case BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED: {
                p = "READ_ENCRYPTED";
                break;
            }

            case BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM: {
                p = "READ_ENCRYPTED_MITM";
                break;
            }

            case BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED: {
                p = "WRITE_ENCRYPTED";
                break;
            }

            case BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM: {
                p = "WRITE_ENCRYPTED_MITM";
                break;
            }

            case BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED: {
                p = "WRITE_SIGNED";
                break;
            }

            case BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM: {
                p = "WRITE_SIGNED_MITM";
                break;
            }

            case BluetoothGattCharacteristic.PERMISSION_WRITE: {
                p = "WRITE";
                break;
            }
        }
        return p;
    }

    /**
     * One space per level; zero or a negative indent gives an empty string.
     */
    public static final String makeIndent(int indent) {
        String indentStr = "";
        for (int i = 0; i < indent; i++) {
            indentStr += " ";
        }
        return indentStr;
    }

    /**
     * A four-character id is expanded into the Bluetooth base UUID, so "180f" becomes
     * "0000180f-0000-1000-8000-00805f9b34fb"; any other length is parsed as a full UUID string,
     * and UUID.fromString throws IllegalArgumentException if it is not one.
     */
    public static final UUID toUuid(String shortUuid) {
        return UUID.fromString(shortUuid.length() == 4 ? "0000" + shortUuid + "-0000-1000-8000-00805f9b34fb" : shortUuid);
    }

    /**
     * Looks up a characteristic under a service on the given connection and returns null when the
     * service or characteristic is missing or the lookup throws; each failure writes a warning
     * with short UUIDs, so callers must check for null.
     */
    public static final BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID serviceUuid, UUID characterUuid) {
        BluetoothGattCharacteristic c = null;
        try {
            BluetoothGattService service = gatt.getService(serviceUuid);
            if (null == service) {
                Log.w(TAG, "get service fail :"
                        + BtUuid.toShortUuid(serviceUuid) + " gatt:" + gatt);
            } else {
                c = service.getCharacteristic(characterUuid);
            }
        }
        catch (Exception e) {
            Log.w(TAG, "find characteristic failed. service uuid:"
                    + BtUuid.toShortUuid(serviceUuid) + " character uuid:" + BtUuid.toShortUuid(characterUuid));
        }

        if (null == c) {
            Log.w(TAG, "get character fail service:" + BtUuid.toShortUuid(serviceUuid)
                    + " character:" + BtUuid.toShortUuid(characterUuid) + " gatt:" + gatt);
        }

        return c;
    }

    /**
     * Unlike the characteristic lookup this never returns null: a missing descriptor is created
     * with write permission and added to the characteristic, so later lookups for the same UUID
     * find that same object. A null characteristic throws NullPointerException.
     */
    public static final BluetoothGattDescriptor find(BluetoothGattCharacteristic character, UUID descriptorUuid) {
        BluetoothGattDescriptor d = character.getDescriptor(descriptorUuid);
        if (null == d) {
            d = Util.newDescriptor(descriptorUuid);
            character.addDescriptor(d);

            Log.w(TAG, "create new descriptor.");
        }
        return d;
    }

    /**
     * Builds a local descriptor whose only permission is PERMISSION_WRITE.
     */
    private static final BluetoothGattDescriptor newDescriptor(UUID descriptorUuid) {
        BluetoothGattDescriptor d;
        int permissions = BluetoothGattDescriptor.PERMISSION_WRITE;
        d = new BluetoothGattDescriptor(descriptorUuid, permissions);
        return d;
    }

    /**
     * Returns a new array holding first followed by second; neither input is changed, and a null
     * input throws NullPointerException.
     */
    public static final byte[] append(byte[] first, byte[] second) {
        byte[] bytes = new byte[second.length + first.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        System.arraycopy(second, 0, bytes, first.length, second.length);

        return bytes;
    }

    /**
     * CRC-16 with initial value 0xFFFF and polynomial 0x1021; empty input returns 0xFFFF
     * unchanged.
     */
    public static final long crc16ccitt_0xFFFF(byte[] input) {
        /** CRC-16-CCITT (0xFFFF) Poly = 0x1021 */
        return crc16ccitt(input, 0xFFFF, 0x1021);
    }

    /**
     * Bitwise CRC that feeds each byte most significant bit first, with no reflection and no final
     * XOR. For each bit, bit 15 of the register is compared with the data bit; the register shifts
     * left, and the polynomial is XORed in when the two differ. Bits shifted above bit 15 never
     * affect later steps, and the final mask keeps the result within 0 to 0xFFFF.
     */
    public static final long crc16ccitt(byte[] input, int crc, int polynomial) {
        int length = input.length;
        for (int i = 0; i < length; i++) {
            // The byte is sign-extended to int, but only bits 7 to 0 are read below, so -1 still
            // yields the bits of 0xFF.
            int b = input[i];
            for (int i1 = 0; i1 < 8; i1++) {
                boolean bit = ((b >> (7 - i1) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= polynomial;
                }
            }
        }
        crc &= 0xffff;
        return crc;
    }

    /**
     * Cached handler bound to the main looper, shared by every caller of uiThreadHandler.
     */
    private static Handler sUiHandler;

    /**
     * Created on first call and reused afterwards; messages posted to it run on the main thread
     * whatever thread posts them.
     */
    public static Handler uiThreadHandler() {
        if (null == sUiHandler) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }

        return sUiHandler;
    }

    /**
     * Names a scan failure code; unlisted codes give "unknown error[n]".
     */
    public static String toScanFailedReason(int error) {
        String reason = "unknown error[" + error + "]";
        switch (error) {
            case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                reason = "SCAN_FAILED_ALREADY_STARTED";
                break;

            case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                reason = "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
                break;

            case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                reason = "SCAN_FAILED_INTERNAL_ERROR";
                break;

            case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                reason = "SCAN_FAILED_FEATURE_UNSUPPORTED";
                break;
        }

        return reason;
    }

    /**
     * True when either the GPS or the network location provider is enabled. Exceptions from either
     * query are swallowed and count as disabled, so a failing GPS check still lets the network
     * provider decide.
     */
    public static boolean locationServiceEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex) {
        }

        if (gps_enabled || network_enabled) {
            return true;
        }
        return false;
    }
}
