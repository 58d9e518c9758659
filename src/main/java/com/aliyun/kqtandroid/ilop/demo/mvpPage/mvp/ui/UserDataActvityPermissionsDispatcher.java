/*
 * Runs the camera permission check for UserDataActvity. onNeedsWithCheck calls onNeeds at once,
 * shows the rationale through OnShow, or asks the system. onRequestPermissionsResult then turns
 * the system's answer into onNeeds, OnDenied or OnNever. Requests and results share
 * REQUEST_ONNEEDS, so results with any other code are ignored.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserDataActvityPermissionsDispatcher {
  private static final int REQUEST_ONNEEDS = 2;

  private static final String[] PERMISSION_ONNEEDS = new String[] {"android.permission.CAMERA"};

  private UserDataActvityPermissionsDispatcher() {
  }

  static void onNeedsWithCheck(UserDataActvity target) {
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

  static void onRequestPermissionsResult(UserDataActvity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONNEEDS:
        // For a target SDK below 23, the current permission state decides instead of grantResults
        // alone.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
          target.OnDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onNeeds();
        } else {
          // No rationale after a refusal means the user chose not to be asked again, so OnNever
          // offers the settings page.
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
     * Weak, so a pending request does not keep a finished activity alive; proceed and cancel do
     * nothing once it is gone.
     */
    private final WeakReference<UserDataActvity> weakTarget;

    private OnNeedsPermissionRequest(UserDataActvity target) {
      this.weakTarget = new WeakReference<UserDataActvity>(target);
    }

    @Override
    public void proceed() {
      UserDataActvity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
    }

    @Override
    public void cancel() {
      UserDataActvity target = weakTarget.get();
      if (target == null) return;
      target.OnDenied();
    }
  }
}
