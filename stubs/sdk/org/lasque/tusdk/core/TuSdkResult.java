// Stand-in for the TuSDK result bean.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

public class TuSdkResult {

	public Bitmap image;
}
