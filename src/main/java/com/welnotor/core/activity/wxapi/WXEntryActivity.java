package com.welnotor.core.activity.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat's entry: this app sends WeChat nothing, so it closes at once.
 */
public class WXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
