// Stand-in for the TuSDK image/camera SDK's entry point.
package org.lasque.tusdk.core;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.utils.hardware.TuSdkCamera;

public class TuSdk {

	public static void init(Context context, String appKey) {
	}

	/** A camera shown in holder; cameraPosition 0 is the back camera. */
	public static TuSdkCamera camera(Activity activity, int cameraPosition, RelativeLayout holder) {
		return new TuSdkCamera(activity, cameraPosition, holder);
	}
}
