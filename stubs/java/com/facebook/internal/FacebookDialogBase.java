// Facebook SDK stand-in: a dialog starts its activity for a result under its own request code.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
	private final Activity activity;
	private final int requestCode;
	private final String action;
	private final RESULT result;

	protected FacebookDialogBase(Activity activity, int requestCode, String action, RESULT result) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.action = action;
		this.result = result;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
		callbackManager.registerCallback(requestCode, callback, result);
	}

	/**
	 * The content is ignored: this starts a bare intent for the action, and no dialog is shown.
	 */
	public void show(CONTENT content) {
		activity.startActivityForResult(new Intent(action), requestCode);
	}
}
