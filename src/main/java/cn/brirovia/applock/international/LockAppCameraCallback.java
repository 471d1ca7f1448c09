/*
 * Capture listener for LockAppActivity whose start and end callbacks are empty, so capture events
 * cause no action.
 */
package cn.brirovia.applock.international;

import cn.brirovia.applock.camera.CameraManager;

class LockAppCameraCallback implements CameraManager.CaptureListener {
    final LockAppActivity activity;

    LockAppCameraCallback(final LockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptureStart() {
    }

    @Override
    public void onCaptureEnd() {
    }
}
