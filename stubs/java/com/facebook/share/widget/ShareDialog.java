// Facebook SDK stand-in: the share dialog.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
	public ShareDialog(Activity activity) {
		super(activity, 7002, "com.facebook.SHARE", new Sharer.Result());
	}

	/**
	 * Always true here for any content type; the SDK checks.
	 */
	public static boolean canShow(Class<?> contentType) {
		return true;
	}
}
