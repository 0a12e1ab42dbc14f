/*
 * Main activity that routes native command codes to the Google billing proxy, the share proxy and
 * SYGUtils, forwards lifecycle events and activity results to them, and turns SYGUtils callbacks
 * into native callbacks carrying the same command codes. jnicall reports whether a command was
 * handled; jnicallStr returns a result array.
 */
package com.welnotor.fishingen.gp;

import android.content.Intent;
import android.os.Bundle;

import com.welnotor.core.activity.BaseActivity;
import com.welnotor.core.constant.ICMD;
import com.welnotor.jni.JniHelper;
import com.welnotor.util.GoogleProxy;
import com.welnotor.util.LineShareProxy;
import com.welmemex.sygutils.ISYGUtilsCallback;
import com.welmemex.sygutils.SYGUtils;

public class CatchFish extends BaseActivity implements ICMD, ISYGUtilsCallback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This activity is passed in and implements ISYGUtilsCallback, which receives the share,
        // invite and rewarded results below.
        SYGUtils.getInstance().init(this);
	}

	@Override
	public void initPayProxy() {
		// Creating the singleton also starts billing setup in GoogleProxy.init.
		GoogleProxy.instance();
	}
	
	@Override
	public boolean jnicall(int command, String params) {
		boolean bHandle = true;
		switch (command) {
		// Counted as handled with no work, so true is returned.
		case 10020:
			// 已处理，无需操作
			break;
		case 10102: {
			GoogleProxy.instance().patchOrder(params);
		}break;
		case 190: {
			// The whole comma-separated list is passed on to cleanQueryOrders.
			String[] strParams = params.split(",");
			GoogleProxy.instance().cleanQueryOrders(strParams);
		}break;
		case 10291: {
			LineShareProxy.instance().share(params);
		}break;
		case 10292:
			SYGUtils.getInstance().shareLinks(this, params);
			break;
		case 10021:
			SYGUtils.getInstance().invite(this);
			break;
		case 10400:
			SYGUtils.getInstance().playRewarded(this);
			break;
		default:
			// Unknown commands return false so the caller knows nothing handled them.
			bHandle = false;
			break;
		}
		
		return bHandle;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LineShareProxy.instance().onResume();
		GoogleProxy.instance().onResume();
    SYGUtils.getInstance().onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		GoogleProxy.instance().onPause();
    SYGUtils.getInstance().onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoogleProxy.instance().dispose();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Billing results are forwarded so GoogleProxy's IabHelper can complete the purchase flow
		// it started.
		GoogleProxy.instance().onActivityResult(requestCode, resultCode, data);
    SYGUtils.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public Object[] jnicallStr(int inCommand, String params) {
		// Stays null for every command except 5350.
		Object returnStrObj[] = null;
		switch (inCommand) {
		case 5350: {
			// Expects "amount,moneyType"; the result is {true, rate string} from getRate.
			String s[] = params.split(",");
			returnStrObj = new Object[2];
			returnStrObj[0] = true;
			returnStrObj[1] = GoogleProxy.instance().getRate(s);
		}break;
		}
		return returnStrObj;
	}


	@Override
	public void onLoginCallback(int resCode, String msg) {
	}

	@Override
	public void onShareCallback(int resCode, String msg) {
		if (resCode == 1) {
			// resCode 1 is echoed to native code under the command code that started the action;
			// any other code shows msg instead.
			JniHelper.sendJniCallback(10292, "1");
		} else {
			JniHelper.showMessage(msg);
		}
	}

	@Override
	public void onInviteCallback(int resCode, String msg) {
		if (resCode == 1) {
			JniHelper.sendJniCallback(10021, "1");
		} else {
			JniHelper.showMessage(msg);
		}
	}

	@Override
	public void onPlayRewardedCallback(int resCode, String msg) {
		if (resCode == 1) {
			JniHelper.sendJniCallback(10400, "1");
		} else {
			JniHelper.showMessage(msg);
		}
	}
}
