/* Stand-in for the vendor community SDK's listener types that the app uses. */
package com.umeng.comm.core.listeners;

import android.view.View;

import com.umeng.comm.core.utils.CommonUtils;

public final class Listeners {

	public interface FetchListener<T> {
		void onStart();

		void onComplete(T response);
	}

	public static abstract class SimpleFetchListener<T> implements FetchListener<T> {
		@Override
		public void onStart() {
		}
	}

	/** Runs doAfterLogin only once a user is logged in to the community. */
	public static abstract class LoginOnViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (CommonUtils.isLogin(v.getContext())) {
				doAfterLogin(v);
			}
		}

		protected abstract void doAfterLogin(View v);
	}
}
