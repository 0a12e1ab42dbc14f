package com.welnotor.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.umeng.analytics.game.UMGameAgent;
import com.welnotor.jni.JniHelper;

public abstract class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JniHelper.bind(this);
		UMGameAgent.init(this);
		initPayProxy();
	}

	public abstract void initPayProxy();

	/** Returns false for a command that it leaves to JniHelper. */
	public abstract boolean jnicall(int command, String params);

	public abstract Object[] jnicallStr(int command, String params);

	/** 0: an order is being made; 2: waiting for the money to arrive. */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(id == 0 ? "Ordering, please wait..." : "Waiting for the payment, please wait...");
		dialog.setCancelable(false);
		return dialog;
	}
}
