/*
 * Runs the camera permission flow for UserInfoActivity. onNeedsWithCheck calls onNeeds at once if
 * CAMERA is already granted. Otherwise it shows the rationale through OnShow with a request
 * object, or asks the system directly. onRequestPermissionsResult, forwarded from the activity,
 * turns the result into onNeeds when granted. A denial goes to OnNever when the system will no
 * longer prompt and to OnDenied otherwise.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserInfoActivityPermissionsDispatcher {
  /**
   * Ties each request to its result; results with any other code are ignored.
   */
  private static final int REQUEST_ONNEEDS = 1;

  private static final String[] PERMISSION_ONNEEDS = new String[] {"android.permission.CAMERA"};

  private UserInfoActivityPermissionsDispatcher() {
  }

  static void onNeedsWithCheck(UserInfoActivity target) {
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

  static void onRequestPermissionsResult(UserInfoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONNEEDS:
        // For apps targeting below API 23, grantResults does not reflect the real state, so the
        // permission is checked directly and a missing one counts as denied.
        if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
          target.OnDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onNeeds();
        } else {
          // After a denial, a false rationale flag means the user chose not to be asked again,
          // which leads to OnNever.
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
     * A weak reference lets a pending request held by the dialog avoid keeping a finished activity
     * alive; proceed and cancel do nothing once it is gone.
     */
    private final WeakReference<UserInfoActivity> weakTarget;

    private OnNeedsPermissionRequest(UserInfoActivity target) {
      this.weakTarget = new WeakReference<UserInfoActivity>(target);
    }

    @Override
    public void proceed() {
      UserInfoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
    }

    @Override
    public void cancel() {
      UserInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.OnDenied();
    }
  }
}
