/*
 * Static bridge between the native engine and the bound activity. BaseActivity.onCreate binds
 * itself here. jnicall runs each engine command on the UI thread: it asks the activity first, and
 * otherwise sends pay to the pay proxy and Umeng data to UmengHelper. Results return through
 * nativeJniCallback. The activity must be bound before the engine calls in, and the pay proxy must
 * be set before a pay command arrives.
 */
package com.welnotor.jni;

import android.widget.Toast;

import com.welnotor.core.activity.BaseActivity;
import com.welnotor.core.constant.ICMD;
import com.welnotor.core.util.helper.UmengHelper;
import com.welnotor.core.util.proxy.pay.BasePayProxy;

/** The native engine calls jnicall and jnicallStr, and gets results through sendJniCallback. */
public class JniHelper implements ICMD {
	public static int GAME_PLATFORM = 0;

	/**
	 * Only the latest bound activity is kept; each onCreate replaces it.
	 */
	private static BaseActivity activity;
	private static BasePayProxy payProxy;

	public static void bind(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public static BaseActivity instance() {
		return activity;
	}

	public static void setPayProxy(BasePayProxy proxy) {
		payProxy = proxy;
	}

	/** Shows a toast; callable from any thread. */
	public static void showMessage(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void sendJniCallback(int command, String params) {
		nativeJniCallback(command, params);
	}

	private static native void nativeJniCallback(int command, String params);

	/** The engine's command; the activity answers first. */
	public static void jnicall(final int command, final String params) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.jnicall(command, params)) {
					return;
				}
				switch (command) {
				case CMD_PAY:
					payProxy.pay(params);
					break;
				case CMD_UMENG:
					UmengHelper.handleData(params);
					break;
				}
			}
		});
	}

	/**
	 * Unlike jnicall, this runs on the caller's thread and returns the activity's answer directly.
	 */
	public static Object[] jnicallStr(int command, String params) {
		return activity.jnicallStr(command, params);
	}
}
