/*
 * Gates MainActivity's camera-dependent work behind the CAMERA runtime permission.
 * onNeedsWithCheck runs onNeeds at once when the permission is held; otherwise it either hands a
 * request object to OnShow for a rationale or asks the system directly.
 * onRequestPermissionsResult, called with the same request code, routes the answer to onNeeds,
 * OnDenied or OnNever.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final String[] PERMISSION_ONNEEDS = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_ONNEEDS = 0;

  private MainActivityPermissionsDispatcher() {
  }

  static void onNeedsWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
      target.onNeeds();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
        target.OnShow(new OnNeedsPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
      }
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONNEEDS:
      // For apps targeting below API 23, the decision is taken from the current permission state
      // rather than from grantResults.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
        target.OnDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onNeeds();
      } else {
        // A denial with no rationale to show is treated as a permanent refusal and reported
        // through OnNever.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
          target.OnNever();
        } else {
          target.OnDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class OnNeedsPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the activity alive; proceed and cancel do
     * nothing once the activity has been collected.
     */
    private final WeakReference<MainActivity> weakTarget;

    private OnNeedsPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.OnDenied();
    }
  }
}
