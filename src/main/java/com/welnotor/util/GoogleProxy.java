/*
 * Google Play in-app billing for pay type 27, built as a lazily created singleton over a shared
 * static IabHelper. init starts setup; on success it sets iap_is_ok and queries the inventory,
 * consuming any owned purchases. callbackSDK maps amount and tier to a SKU and launches the
 * purchase flow with the order number; a successful purchase is reported through payFinish, logged
 * to UMGameAgent and consumed. sendOrderRequest builds the order number locally instead of
 * requesting it, and getRate looks up a SKU's store price. dispose clears the shared state, so the
 * next instance() sets everything up again.
 */
package com.welnotor.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.welnotor.constant.IGGConstant;
import com.welnotor.core.exception.PayExcetion;
import com.welnotor.core.util.helper.PayHelper;
import com.welnotor.core.util.proxy.pay.BasePayProxy;
import com.welnotor.fishingen.gp.R;
import com.welnotor.google.util.IabHelper;
import com.welnotor.google.util.IabResult;
import com.welnotor.google.util.Inventory;
import com.welnotor.google.util.Purchase;
import com.welnotor.google.util.SkuDetails;
import com.welnotor.jni.JniHelper;
import com.umeng.analytics.game.UMGameAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class GoogleProxy extends BasePayProxy implements IGGConstant {
	private static final String TAG = "GGLog";

	private static final int RC_REQUEST = 10001; // 内购请求码
	
	protected static GoogleProxy proxy = null;
	
	protected static IabHelper mHelper = null;
	
	/**
	 * Becomes true only after IabHelper setup succeeds; callbackSDK refuses to pay while it is
	 * false.
	 */
	private static boolean iap_is_ok = false;
	
	//时间格式化
	private final SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
	
	public static GoogleProxy instance() {
		if(proxy == null) {
			// init runs once per singleton; after dispose a new instance repeats the setup.
			proxy = new GoogleProxy();
			proxy.init();
		}
		return proxy;
	}
	
	// 初始化内购
	private void init() {
		try {
			// The billing key comes from the google_play_key string resource.
			String base64EncodedPublicKey = JniHelper.instance().getResources().getString(R.string.google_play_key);
			mHelper = new IabHelper(JniHelper.instance(), base64EncodedPublicKey);
			mHelper.enableDebugLogging(true);
			
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {  
						Log.i(TAG, "初始化支付SDK失败: " + result);
					} else {
						iap_is_ok = true;
						Log.i(TAG, "初始化成功: " + result);
						// Purchases still owned at startup are consumed through
						// mGotInventoryListener.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				}
			});
			
		} catch (Exception e) {
			Log.i(TAG, "初始化失败:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 支付完成后回调
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i(TAG, "购买结束: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				JniHelper.showMessage("Purchasing finished " + result);
			}else {
				// Uses the orderNum field set by requestOrderNum, so the purchase is reported
				// against the last requested order.
				payFinish(orderNum, false);
				// Reports the amount multiplied by 0.1542 and by 100, the score, and source value
				// 2; e.g. money 60 gives about 925.2.
				UMGameAgent.pay(proxy.payParams.getMoney() * 0.1542f * 100.0f, proxy.payParams.getScore(),
						2);
				// Consuming the purchase lets the same SKU be bought again; the result is only
				// logged.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	
	/**
	 * 消费消耗型商品(多)
	 */
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
			
		}
	};
	
	/**
	 * 用户消耗商品
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.i(TAG, "消耗. Purchase: " + purchase + ", result: " + result);
			
			if (result.isSuccess()) {
				Log.i(TAG, "消耗成功");
			} else {
				Log.i(TAG, "消耗失败");
			}
		}
	};
	
	/**
	 * 查询物品
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
			Log.i(TAG, "查询商品...");
			// mHelper is null after dispose, so callbacks arriving later return here.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				JniHelper.showMessage("Reorder failed, Query failed");
			}else {
				Log.i(TAG, "找到了未消费的商品，消费它...");
				List<Purchase> ownedPurchases = inventory.getAllPurchases();
				// Every owned purchase is consumed; mConsumeMultiFinishedListener does nothing
				// with the results.
				mHelper.consumeAsync(ownedPurchases, mConsumeMultiFinishedListener);
			}
		}
	};

	@Override
	public boolean checkSupportType(int payType) {
		// Accepts pay type 27 only.
		return payType == 27;
	}

	@Override
	public void callbackSDK(String orderNum) {
		if(iap_is_ok) {
			Log.i(TAG, "开始支付:" + orderNum);
			
			// 调用结束
			mHelper.flagEndAsync();
			// 根据传入点数、档次获取其谷歌计费编号
			String skuID = getCode(payParams.getMoney(), payParams.getMoneyType());
			// 打印谷歌计费编号
			Log.i(TAG, "skuID=" + skuID);
			
			mHelper.launchPurchaseFlow(JniHelper.instance(), skuID,RC_REQUEST, mPurchaseFinishedListener, orderNum);
		}else {
			JniHelper.showMessage("Google Play initialization failed,unable to pay now! please make sure your area support Google Play payment, or restart the game to try again!");
		}
	}
	
	@Override
	public String sendOrderRequest(String params) {
		// Builds a 16-character number: "GG" plus the 10-character MMddHHmmss timestamp makes 12,
		// and randString is asked for the remaining 4.
		int max = 16;
		StringBuffer prefix = new StringBuffer();
		prefix.append("GG");
		prefix.append(format.format(new Date()));
		prefix.append(PayHelper.randString(max - prefix.length()));
		// Removes length minus 16 characters starting at index 3; e.g. an 18-character value loses
		// indexes 3 and 4.
		if(prefix.length() > max) {
			prefix.delete(3, prefix.length() + 3 - max);
		}
		Log.i(TAG, "prefix = " + prefix.toString());
		return prefix.toString();
	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void dispose() {
		// Resetting the statics lets the next instance() create and set up a fresh helper.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		proxy = null;
		iap_is_ok = false;
	}

	
	/**
	 * 获取支付编码
	 * @param moneyType 档次
	 */
	private String getCode(int money, int moneyType) {
		// Maps amount and tier to a SKU; e.g. tier 0 with amount 25 gives the .004 product, while
		// tiers 1 and 2 accept only amount 6.
		switch(moneyType) {
		case 0:{
			if(money == 6) {
				return "com.welnotor.fishingen.gp";
			}else if(money == 25) {
				return "com.welnotor.fishingen.gp.004";
			}else if(money == 60) {
				return "com.welnotor.fishingen.gp.005";
			}else if(money == 118) {
				return "com.welnotor.fishingen.gp.006";
			}
		}break;
		case 1:
			if(money == 6) {
				return "com.welnotor.fishingen.gp.003";
			}
			break;
		case 2:
			if(money == 6) {
				return "com.welnotor.fishingen.gp.001";
			}
			break;
		}
		// Every pair without a match ends here, including tier 0 amounts other than 6, 25, 60 and
		// 118.
		throw new PayExcetion("No corresponding goods");
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private String getPriceRate(String skuId, int rmb) {
		// Fallbacks used when the query fails or finds no matching SKU: symbol $, this fixed rate,
		// and the amount itself as price.
		String resultRate = String.valueOf(6.9252F);
		String flagShow = "$";
		System.out.println("========================in  ");
		ArrayList<String> skus = new ArrayList<String>();
		skus.add(skuId);
		IInAppBillingService billingservice = mHelper.getService();
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skus);
		
		try {
			// Queries the billing service directly, at API version 3, for details of the in-app
			// SKU.
			Bundle skuDetails = billingservice.getSkuDetails(3,JniHelper.instance().getPackageName(), "inapp", querySkus);
			ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
			
			if (responseList != null) {
				System.out.println("========================has responseList  ");
				for (String thisResponse : responseList) {
					try {
						SkuDetails d = new SkuDetails(thisResponse);

						if (d.getSku().equals(skuId)) {
							String org1 = d.getPrice().replace(",", "");
							// Keeps only digits, minus and dot; e.g. "$1,234.50" becomes
							// "$1234.50" above and "1234.50" here.
							String strOther = org1.replaceAll("[^\\d\\-\\.]*", "");
							
							DecimalFormat df = new DecimalFormat("#.######");
							double dOther = Double.valueOf(strOther);
							// The rate is amount divided by store price, to at most six decimals;
							// e.g. amount 6 and price 0.99 give 6.060606.
							double dResult = rmb / dOther;

							resultRate = df.format(dResult);
							// Whatever remains once the number is removed is taken as the currency
							// text, e.g. "$".
							flagShow = org1.replace(strOther, "");
							
							System.out.println("========================::  "+ flagShow +" ,"+ resultRate +"," +dOther);
							
							// Format is "symbol ,rate,price", e.g. "$ ,6.060606,0.99".
							return flagShow +" ,"+ resultRate +"," +dOther;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An entry that fails to parse ends the lookup with a RuntimeException
						// instead of the fallback.
						throw new RuntimeException(e.getMessage());
					}
				}
			}
		} catch (RemoteException e) {e.printStackTrace();}

		return flagShow +" ,"+ resultRate +"," +rmb;
	}

	@SuppressWarnings("unused")
	private static void log(String tag, String msg) { 
		System.out.println(tag + " : " + msg);
	}

	public String getRate(String[] allParams) {
		// Expects at least "amount,moneyType"; getCode throws for pairs without a SKU.
		int rmb = Integer.valueOf(allParams[0]);
		int moneyType = Integer.valueOf(allParams[1]);
		String priceRate = getPriceRate(getCode(rmb, moneyType), rmb);
		Log.i(TAG, "priceRate = " + priceRate);
		return priceRate;
	}

	/**
	 * 查询未消费的商品并补单
	 */
	public void patchOrder(String orderNum) {
		// orderNum is not used; the inventory query consumes every owned purchase.
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}

	public void cleanQueryOrders(String[] allParams) {
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}
}
