/* Stand-in for the vendor community UI's dialog that reports a user to the community server. */
package com.umeng.comm.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.comm.core.impl.CommunityFactory;

public class UserReportDialog extends AlertDialog {

	private String mTargetUid;

	public UserReportDialog(final Context context) {
		super(context);
		setMessage("举报该用户?");
		setButton(BUTTON_POSITIVE, "举报", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommunityFactory.getCommSDK(context).reportUser(mTargetUid);
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setTargetUid(String uid) {
		mTargetUid = uid;
	}
}
