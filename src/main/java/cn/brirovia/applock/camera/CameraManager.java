/*
 * Keeps one camera shared by the lock screen's preview and its intruder photo. getCamera opens the
 * camera lazily for the current facing; switchCamera and useBackCamera release it, so the next
 * getCamera opens the other one. startCapture starts a preview and takes a JPEG, and PhotoSaver
 * then writes it to a file, records it through LockDao with the current package and tells the
 * listener. Callers must call release when finished, or the device camera stays held by this
 * process.
 */
package cn.brirovia.applock.camera;

import android.content.Context;
import android.hardware.Camera;

import cn.brirovia.applock.database.LockDao;
import cn.brirovia.applock.international.AppLockApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One camera per process for the lock screen: the back camera until switchCamera picks the other
 * one. The camera is opened on first use and stays open until release.
 */
public class CameraManager {
	private static CameraManager instance;

	private Camera camera;
	/**
	 * Read only when getCamera opens a camera; changing it has no effect on a camera that is
	 * already open.
	 */
	private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

	public static synchronized CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	/** The chosen camera, opened if needed; null when the device has none. */
	public Camera getCamera() {
		if (camera == null) {
			int id = findCamera(facing);
			// If no camera faces the wanted way, camera 0 is used instead. For example, a device
			// with only a front camera gives -1 for back and so opens id 0.
			if (id < 0 && Camera.getNumberOfCameras() > 0) {
				id = 0;
			}
			if (id >= 0) {
				// Camera.open throws when the camera is busy or cannot be opened; camera then
				// stays null and callers get null.
				try {
					camera = Camera.open(id);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return camera;
	}

	public boolean hasFrontCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
	}

	public void switchCamera() {
		// Releasing first makes the next getCamera open a camera for the new facing instead of
		// returning the old one.
		release();
		facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	public void useBackCamera() {
		release();
		facing = Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	public void release() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Nulling the field makes the next getCamera open a camera again.
			camera = null;
		}
	}

	/**
	 * Takes the intruder's photo, saves it under the app's files and records it with its path.
	 */
	public void startCapture(Context context, CaptureListener listener) {
		Camera c = getCamera();
		if (c == null) {
			return;
		}
		// onCaptureStart is called only when a camera was obtained; with no camera the listener
		// gets neither call.
		listener.onCaptureStart();
		c.startPreview();
		// Only the third callback, the JPEG one, is given, so PhotoSaver receives the compressed
		// image bytes.
		c.takePicture(null, null, new PhotoSaver(context, listener));
	}

	/**
	 * Returns the first camera id with that facing, or -1 when none has it.
	 */
	private static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	public interface CaptureListener {
		void onCaptureStart();

		void onCaptureEnd();
	}

	/**
	 * Receives the JPEG and finishes the capture that startCapture began.
	 */
	private static class PhotoSaver implements Camera.PictureCallback {
		private final Context context;
		private final CaptureListener listener;

		PhotoSaver(Context context, CaptureListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Date now = new Date(System.currentTimeMillis());
			File dir = new File(context.getFilesDir(), "raid");
			dir.mkdirs();
			// The file is named by the capture time in milliseconds, so two captures in the same
			// millisecond would share one name.
			File photo = new File(dir, now.getTime() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(photo);
				out.write(data);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The record holds the time to the minute, while the file name keeps the millisecond
			// time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			LockDao.getInstance(context).saveRaidRecord(sdf.format(now), AppLockApplication.currentPackage, "", "",
					photo.getAbsolutePath());
			listener.onCaptureEnd();
		}
	}
}
