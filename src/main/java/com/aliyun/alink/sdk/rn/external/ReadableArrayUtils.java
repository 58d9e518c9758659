package com.aliyun.alink.sdk.rn.external;

import com.facebook.react.bridge.ReadableArray;

import javax.annotation.Nullable;

/**
 * Converts React ReadableArray values to primitive floats.
 */
public class ReadableArrayUtils {
    /**
     * Create a new float array and copies contents of ReadableArray into it.
     */
    public static
    @Nullable
    float[] toFloatArray(@Nullable ReadableArray readableArray) {
        // A null input gives null, and an empty array gives a zero-length array.
        if (null != readableArray) {
            float[] floats = new float[readableArray.size()];
            copyToFloats(readableArray, floats);
            return floats;
        } else {
            return null;
        }
    }

    /**
     * Copies the ReadableArray into a float array. If the ReadableArray is larger than the float array,
     * it will be truncated.
     *
     * @param readableArray The readableArray to copy from
     * @param floats        The float array to copy into.
     * @return The total number of elements in the ReadableArray (could be greater than the length of the float array).
     */
    static
    int copyToFloats(ReadableArray readableArray, float[] floats) {
        // Copies the smaller of the two sizes. For example, 5 values into a float[3] copy 3 and
        // return 5. Doubles are narrowed to float, which can lose precision.
        int limit = readableArray.size() > floats.length ? floats.length : readableArray.size();
        for (int i = 0; i < limit; i++) {
            floats[i] = (float) readableArray.getDouble(i);
        }
        return readableArray.size();
    }
}
