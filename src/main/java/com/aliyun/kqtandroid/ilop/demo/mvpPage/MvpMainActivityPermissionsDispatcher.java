/*
 * Routes the camera-permission flow for MvpMainActivity. onNeedsWithCheck does one of three
 * things: it calls onNeeds at once if the permission is held, passes a request object to OnShow
 * when a rationale should be shown, or asks the system for the permission. The system's answer
 * must be handed to onRequestPermissionsResult under the same request code. That method then sends
 * the outcome to onNeeds, OnDenied or OnNever.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MvpMainActivityPermissionsDispatcher {

    /**
     * Both the direct request and the rationale's proceed() use this request code, and results
     * carrying any other code are ignored.
     */
    private static final int REQUEST_ONNEEDS = 3;

    private static final String[] PERMISSION_ONNEEDS = new String[]{Manifest.permission.CAMERA};

    private MvpMainActivityPermissionsDispatcher() {
    }

    static void onNeedsWithCheck(MvpMainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS)) {
            target.onNeeds();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
            target.OnShow(new OnNeedsPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
        }
    }

    static void onRequestPermissionsResult(MvpMainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONNEEDS:
                // When the app targets below API 23, the grant array is not consulted; the current
                // permission state alone decides whether to report a denial.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEEDS))) {
                    target.OnDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onNeeds();
                } else {
                    // A denial without a rationale is reported through OnNever rather than
                    // OnDenied, because Android stops offering the rationale once the user blocks
                    // further prompts.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEEDS)) {
                        target.OnNever();
                    } else {
                        target.OnDenied();
                    }
                }
                break;
        }
    }

    private static final class OnNeedsPermissionRequest implements PermissionRequest {

        /**
         * The activity is held weakly so a pending rationale prompt does not keep a finished
         * activity alive; proceed and cancel then do nothing.
         */
        private final WeakReference<MvpMainActivity> weakTarget;

        private OnNeedsPermissionRequest(MvpMainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MvpMainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_ONNEEDS, REQUEST_ONNEEDS);
        }

        @Override
        public void cancel() {
            MvpMainActivity target = weakTarget.get();
            if (target == null) return;
            target.OnDenied();
        }
    }
}
