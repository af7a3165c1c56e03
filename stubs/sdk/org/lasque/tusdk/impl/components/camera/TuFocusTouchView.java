// Stand-in for the TuSDK focus touch view: a plain transparent view over the camera preview.
package org.lasque.tusdk.impl.components.camera;

import android.content.Context;
import android.view.View;

public class TuFocusTouchView extends View {

	public TuFocusTouchView(Context context) {
		super(context);
	}

	/** The stand-in has no layout resource (the camera builds this view in code). */
	public static int getLayoutId() {
		return 0;
	}
}
