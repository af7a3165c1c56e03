/* Stand-in for the vendor community UI's comment box, which reports the back key to a listener. */
package com.umeng.comm.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CommentEditText extends EditText {

	public interface EditTextBackEventListener {
		/** Returns true when the back key is consumed. */
		boolean onClickBack();
	}

	private EditTextBackEventListener mBackListener;

	public CommentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEditTextBackListener(EditTextBackEventListener listener) {
		mBackListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mBackListener != null
				&& mBackListener.onClickBack()) {
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
