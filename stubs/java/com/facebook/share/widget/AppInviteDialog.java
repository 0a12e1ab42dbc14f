// Facebook SDK stand-in: the app invite dialog.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
	public static class Result {
	}

	public AppInviteDialog(Activity activity) {
		super(activity, 7003, "com.facebook.APP_INVITE", new Result());
	}

	/**
	 * Always true here; the SDK checks whether the dialog can be shown.
	 */
	public static boolean canShow() {
		return true;
	}
}
