// AppLovin SDK stand-in: initialisation.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
	public static void initializeSdk(Context context) {
		// Only logs a line; nothing is initialised.
		Log.i("AppLovinSdk", "initialised for " + context.getPackageName());
	}
}
