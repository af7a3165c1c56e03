// Stand-in for the TuSDK camera: no camera hardware; a capture gives a plain bitmap of the preview's size.
package org.lasque.tusdk.core.utils.hardware;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.components.camera.TuFocusTouchView;

public class TuSdkCamera {

	public enum CameraState {
		StateStarted
	}

	public interface TuSdkCameraListener {
		void onCameraStateChanged(TuSdkCamera camera, CameraState state);

		void onCameraTakedPicture(TuSdkCamera camera, TuSdkResult result);
	}

	private final Activity activity;
	private final RelativeLayout holder;
	private int position;
	private TuSdkCameraListener listener;
	private View focusTouchView;
	private boolean autoRelease, started;

	public TuSdkCamera(Activity activity, int cameraPosition, RelativeLayout holder) {
		this.activity = activity;
		this.position = cameraPosition;
		this.holder = holder;
	}

	public void setCameraListener(TuSdkCameraListener l) {
		listener = l;
	}

	/** Lays a plain focus view over the preview (the stand-in has no layout for it). */
	public void setFocusTouchView(int layoutId) {
		if (focusTouchView != null) {
			holder.removeView(focusTouchView);
		}
		focusTouchView = new TuFocusTouchView(activity);
		holder.addView(focusTouchView, new RelativeLayout.LayoutParams(-1, -1));
	}

	public View getFocusTouchView() {
		return focusTouchView;
	}

	public void setFlashMode(String mode) {
	}

	public boolean canSupportFlash() {
		return false;
	}

	public void setAutoReleaseAfterCaptured(boolean b) {
		autoRelease = b;
	}

	public void setFilterCode(String code) {
	}

	public void start() {
		started = true;
		if (listener != null) {
			listener.onCameraStateChanged(this, CameraState.StateStarted);
		}
	}

	public void release() {
		started = false;
	}

	public void rotateCamera() {
		position = 1 - position;
	}

	/** A plain bitmap the size of the preview (grey from the back camera, lighter from the front). */
	public void captureImage() {
		if (!started) {
			return;
		}
		TuSdkResult result = new TuSdkResult();
		result.image = Bitmap.createBitmap(holder.getWidth() > 0 ? holder.getWidth() : 480,
				holder.getHeight() > 0 ? holder.getHeight() : 640, Bitmap.Config.ARGB_8888);
		result.image.eraseColor(position == 0 ? Color.GRAY : Color.LTGRAY);
		if (autoRelease) {
			release();
		}
		if (listener != null) {
			listener.onCameraTakedPicture(this, result);
		}
	}
}
