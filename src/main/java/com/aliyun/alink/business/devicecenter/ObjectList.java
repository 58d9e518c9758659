package com.aliyun.alink.business.devicecenter;

import java.util.ArrayList;

/**
 * A plain list of objects.
 */
public class ObjectList<T> extends ArrayList<T> {
}
