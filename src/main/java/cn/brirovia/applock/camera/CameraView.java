/*
 * Shows the shared camera's preview on a surface. The lock screen turns surfaceChangedEnable off,
 * so creating or resizing the surface points the camera at it and starts the preview.
 * surfaceDestroyEnable decides whether losing the surface also releases the camera.
 */
package cn.brirovia.applock.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows CameraManager's camera while the lock screen is open.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	/** False while the lock screen shows the camera; true before setCamera and once paused. */
	private boolean surfaceChangedEnable = true;
	/** False once the camera has been released: a destroyed surface then leaves it alone. */
	private boolean surfaceDestoryEnable = true;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers this view for its own surface events; nothing is drawn before surfaceCreated.
		getHolder().addCallback(this);
	}

	public void setSurfaceChangedEnable(boolean enable) {
		surfaceChangedEnable = enable;
	}

	public void setSurfaceDestroyEnable(boolean enable) {
		surfaceDestoryEnable = enable;
	}

	/** Starts the preview now if the surface exists, else once it is created. */
	public void setCamera() {
		// Before the surface is valid, setPreviewDisplay would have nothing to draw on, so the
		// start waits for the callbacks.
		if (getHolder().getSurface().isValid()) {
			startPreview(getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		// Opens the camera here if needed; with no camera on the device the preview is skipped
		// without error.
		Camera camera = CameraManager.getInstance().getCamera();
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// With the flag still true, creating the surface opens no camera.
		if (!surfaceChangedEnable) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (!surfaceChangedEnable) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// When off, the camera stays open after the surface goes, for example once it has already
		// been released elsewhere.
		if (surfaceDestoryEnable) {
			CameraManager.getInstance().release();
		}
	}
}
