// Facebook SDK stand-in: login starts the login dialog for a result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 7001;
	private static LoginManager instance;
	private LoginBehavior loginBehavior;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback, new LoginResult());
	}

	/**
	 * Permissions are ignored; this starts a bare intent carrying the behavior name, rather than
	 * the SDK's login screen.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent("com.facebook.LOGIN").putExtra("behavior", String.valueOf(loginBehavior));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
