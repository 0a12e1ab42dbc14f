// Facebook SDK stand-in: hands an activity result to its request code's callback: RESULT_OK to
// onSuccess, RESULT_CANCELED to onCancel, else onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, FacebookCallback<Object>> callbacks = new HashMap<>();
	private final Map<Integer, Object> results = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, T result) {
		callbacks.put(requestCode, (FacebookCallback<Object>) callback);
		results.put(requestCode, result);
	}

	/**
	 * The data intent is ignored, and success passes the object given at registration, where the
	 * SDK builds the result from the returned intent.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookCallback<Object> callback = callbacks.get(requestCode);
		if (callback == null) {
			return false;
		} else if (resultCode == Activity.RESULT_OK) {
			callback.onSuccess(results.get(requestCode));
		} else if (resultCode == Activity.RESULT_CANCELED) {
			callback.onCancel();
		} else {
			callback.onError(new FacebookException("result " + resultCode));
		}
		return true;
	}
}
