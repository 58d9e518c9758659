/*
 * Empty abstract base for services, adding nothing to Service.
 */
package com.aliyun.iot.aep.sdk.framework;

import android.app.Service;

public abstract class AService  extends Service {
}
