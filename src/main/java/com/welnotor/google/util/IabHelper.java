/*
 * Wraps Google Play's in-app billing service, API 3, for "inapp" products only. startSetup binds
 * the service and must report success before anything else runs, because flagStartAsync refuses
 * work until mSetupDone is true and lets only one async operation run at a time. A purchase starts
 * in launchPurchaseFlow and ends when the activity forwards its result to handleActivityResult.
 * Inventory queries and consumes run on a worker thread and report back on the main looper, where
 * the busy flag is cleared. Purchase data counts only after verifyPurchase checks its RSA
 * signature.
 */
package com.welnotor.google.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play billing v3. Queries and consumes report on the UI thread; a purchase counts only when
 * its signature verifies with the app's key.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_BUSY = -1008;
	public static final int IABHELPER_NOT_SET_UP = -1009;

	public static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/**
	 * Note the argument order: purchase first, then result, the reverse of the purchase listener.
	 */
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private static final String TAG = "IabHelper";

	/**
	 * Application context, so the helper keeps no reference to the activity it was built from.
	 */
	private final Context mContext;
	/**
	 * Base64 X.509 public key; when it is empty or null, every purchase fails verification.
	 */
	private final String mSignatureBase64;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * True only after the service connected and reported v3 support; dispose resets it.
	 */
	private boolean mSetupDone = false;
	private String mAsyncOperation = null;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private int mRequestCode;
	/**
	 * Set only while a purchase flow waits for its result; cleared when that result is handled, or
	 * on dispose.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds Play's billing service and checks that it supports in-app billing v3. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Any non-zero code, including -1001 from a RemoteException, leaves setup undone;
				// the listener hears the code either way.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response,
						mSetupDone ? "Setup successful." : "Billing v3 is not supported."));
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// If binding fails, the listener hears code 3 at once and setup stays undone; otherwise it
		// hears later from onServiceConnected.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		mSetupDone = false;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public IInAppBillingService getService() {
		return mService;
	}

	public void flagEndAsync() {
		mAsyncOperation = null;
	}

	/** Marks an async operation as started; gives the failure to report when it can't start. */
	private IabResult flagStartAsync(String operation) {
		if (!mSetupDone) {
			return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up. Can't perform " + operation);
		}
		if (mAsyncOperation != null) {
			return new IabResult(IABHELPER_BUSY, "Can't " + operation + " while " + mAsyncOperation + " is in progress");
		}
		// A null return means the caller now holds the busy flag and must clear it with
		// flagEndAsync.
		mAsyncOperation = operation;
		return null;
	}

	/**
	 * On success the busy flag stays set and the listener waits for handleActivityResult; a
	 * refusal or a failure to start calls the listener at once with a null purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult result = flagStartAsync("launchPurchaseFlow");
		if (result == null) {
			try {
				Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
				int response = getResponseCode(buyIntentBundle);
				if (response == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
				// For response 1 and SKU com.welnotor.fishingen.gp, IabResult turns this into
				// "Unable to buy item com.welnotor.fishingen.gp (response: 1)".
				result = new IabResult(response, "Unable to buy item " + sku);
			} catch (Exception e) {
				result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e);
			}
			flagEndAsync();
		}
		listener.onIabPurchaseFinished(result, null);
	}

	/** Reads the purchase flow's result; false when the request code isn't the purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code of another flow, or a repeat after this flow's result was handled,
		// returns false and changes nothing.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		// The listener and busy flag are cleared before any checks, so a duplicate result is
		// ignored even if the listener below throws.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();
		IabResult result;
		Purchase purchase = null;
		// No data gives -1002; data without a RESPONSE_CODE counts as 0.
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			// RESULT_CANCELED reports 1 whatever the bundle says; other failures carry the
			// bundle's code.
			result = new IabResult(resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED : response,
					"Purchase failed");
		} else {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			// Verification runs before parsing, so data signed with any key other than
			// mSignatureBase64 never becomes a Purchase and reports -1003.
			if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
			} else {
				try {
					purchase = new Purchase(purchaseData);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
				}
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// The refusal is decided on the calling thread, and the worker then reports it without
		// querying. Only a call that took the busy flag clears it, so a refused call cannot end
		// another operation.
		final IabResult refused = flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Created even on refusal, so the listener always gets a non-null, possibly empty,
				// inventory.
				final Inventory inv = new Inventory();
				final IabResult result = refused != null ? refused : queryPurchases(inv);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (refused == null) {
							flagEndAsync();
						}
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(Inventory inv) {
		try {
			// One call with a null continuation token, so only the first page of owned items is
			// read.
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory");
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists pair by index; an entry that fails verification is logged and skipped
			// rather than failing the whole query.
			for (int i = 0; i < data.size(); i++) {
				if (verifyPurchase(data.get(i), signatures.get(i))) {
					inv.addPurchase(new Purchase(data.get(i)));
				} else {
					Log.w(TAG, "Purchase refused, its signature doesn't verify: " + data.get(i));
				}
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		} catch (Exception e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		// The single listener later gets purchases.get(0) and its result, which this one-element
		// list always has.
		consumeAsync(Collections.singletonList(purchase), listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		consumeAsync(purchases, null, listener);
	}

	private void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
			final OnConsumeMultiFinishedListener multiListener) {
		final IabResult refused = flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					// When refused, each purchase gets the same refusal and the service is not
					// called; an empty list yields empty results.
					results.add(refused != null ? refused : consume(purchase));
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (refused == null) {
							flagEndAsync();
						}
						if (singleListener != null) {
							singleListener.onConsumeFinished(purchases.get(0), results.get(0));
						}
						if (multiListener != null) {
							multiListener.onConsumeMultiFinished(purchases, results);
						}
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase) {
		try {
			// The service's code is passed through as is; only a RemoteException maps to -1001.
			int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
			if (mDebugLog) {
				Log.d(TAG, "Consuming sku " + purchase.getSku() + ": " + response);
			}
			return new IabResult(response, "Consume of sku " + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase);
		}
	}

	/** SHA1withRSA over the purchase data, with the app's public key; false without a key. */
	private boolean verifyPurchase(String signedData, String signature) {
		// Any empty input fails at once, so a missing key refuses every purchase instead of
		// accepting it.
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "Signature check failed: " + e);
			return false;
		}
	}

	private static int getResponseCode(Bundle bundle) {
		Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
		// A null bundle or a missing RESPONSE_CODE counts as 0; any Number type is accepted, and
		// another type throws ClassCastException.
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}
}
