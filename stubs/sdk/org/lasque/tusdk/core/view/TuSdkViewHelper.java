// Stand-in for the TuSDK view helper's click listener.
package org.lasque.tusdk.core.view;

import android.view.View;

public class TuSdkViewHelper {

	public static abstract class OnSafeClickListener implements View.OnClickListener {

		public void onClick(View v) {
			onSafeClick(v);
		}

		public abstract void onSafeClick(View v);
	}
}
