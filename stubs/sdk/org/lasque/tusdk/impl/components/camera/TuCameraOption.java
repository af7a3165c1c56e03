// Stand-in for the TuSDK camera options (the stand-in camera saves nothing itself).
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {

	public void setSaveToTemp(boolean saveToTemp) {
	}

	public void setSaveToAlbum(boolean saveToAlbum) {
	}
}
