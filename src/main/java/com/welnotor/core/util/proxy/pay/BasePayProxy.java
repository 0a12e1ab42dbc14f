/*
 * Base payment flow for one order: pay parses the comma-separated parameters into PayParams and
 * records the platform, then requestOrderNum obtains and checks an order number on a background
 * thread while dialog 0 is shown, and hands it to the subclass's callbackSDK on the UI thread.
 * Subclasses decide which pay types they accept and how the purchase is launched. waitAccount
 * separately polls for the order's arrival under dialog 2 and reports through payFinish. The
 * orderNum, params and payParams fields carry state between these steps until reset clears them.
 */
package com.welnotor.core.util.proxy.pay;

import android.os.AsyncTask;
import android.util.Log;

import com.welnotor.core.constant.IPayConfig;
import com.welnotor.core.exception.PayExcetion;
import com.welnotor.core.model.PayParams;
import com.welnotor.core.util.helper.PayHelper;
import com.welnotor.jni.JniHelper;

public abstract class BasePayProxy implements IPayConfig {
	/**
	 * Written by the background task in requestOrderNum and read afterwards by callbackSDK and by
	 * subclass purchase callbacks.
	 */
	protected String orderNum;
	protected String params;
	/**
	 * Parsed form of params that subclasses read amount, tier and score from; null before pay runs
	 * and after reset.
	 */
	protected PayParams payParams;
	
	protected BasePayProxy() {
		// Each new instance registers itself with JniHelper through setPayProxy.
		JniHelper.setPayProxy(this);
	}
	
	public abstract boolean checkSupportType(int payType);

	protected boolean checkCallback(){
		return false;
	}
	
	public void pay(final String params) {
		this.params = params;
		payParams = new PayParams(params);
		
		JniHelper.GAME_PLATFORM = payParams.getPlatform();
		
		requestOrderNum(params);
	}
	
	public void requestOrderNum(final String params) {
		new AsyncTask<String,Void,Boolean>() {

			@Override
			protected Boolean doInBackground(String... aa) {
				try {
					// Runs off the UI thread; the base version goes through PayHelper.sendOrderPay
					// with a URI built from params, and subclasses may override it.
					orderNum = sendOrderRequest(aa[0]);
					Log.i("JNI", "orderNum = " + orderNum);
					// An order number that PayHelper.getOrderCallback rejects stops the flow with
					// a message, so callbackSDK is never reached for it.
					if(!PayHelper.getOrderCallback(orderNum)) {
						throw new PayExcetion("Single failure, please re order");
					}
					return true;
				}catch(PayExcetion e) {
					JniHelper.showMessage(e.getMessage());
				}catch (Exception e) {
					e.printStackTrace();
					JniHelper.showMessage("program exception：" + e.getMessage());
				}
				
				// Every failure path lands here, and onPostExecute then skips callbackSDK.
				return false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The dialog from onPreExecute is removed on success and failure alike;
				// callbackSDK runs only for a true result, and its exceptions are shown as
				// messages.
				JniHelper.instance().removeDialog(0);
				try {
					if(result) {
						callbackSDK(orderNum);
					}
				}catch (Exception e) {
					e.printStackTrace();
					JniHelper.showMessage("program exception：" + e.getMessage());
				}
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				JniHelper.instance().showDialog(0);
			}
			
		}.execute(params);
		
	}
	
	public String sendOrderRequest(final String params) {
		return PayHelper.sendOrderPay(PayHelper.createURI(params));
	}
	
	public void payFinish(String orderNum, boolean delayStatus) {
		// Sends "order,flag" to PayHelper.payCallback, e.g. "GG1234,1" when delayed and "GG1234,0"
		// otherwise.
		PayHelper.payCallback(orderNum + "," + (delayStatus ? 1 : 0));
	}
	
	public void reset() {
		orderNum = null;
		params = null;
		payParams = null;
	}
	
	public abstract void callbackSDK(String orderNum) ;

	public void waitAccount(final String orderNum, final int waitTime) {
		new AsyncTask<Object,Void,Void>() {

			@Override
			protected Void doInBackground(Object... aa) {
				try {
					// The budget is at least 10 seconds, whatever waitTime is.
					int time = Math.max(10, (Integer)aa[1]);
					for(int i = 0;;) {
						// The pause grows every three polls: i = 1 and 2 give 2 s, 3 to 5 give 4
						// s, 6 to 8 give 6 s.
						int t = 2 * (1 + (++i/3));
						try {
							Thread.sleep(t * 1000);
							
							long t1 = System.currentTimeMillis() / 1000;
							// Uses the params field, not an argument; when the order is not found
							// yet, the seconds the check took are also charged to the budget.
							if(!validOrder(params, (String)aa[0])) {
								t1 = System.currentTimeMillis() / 1000 - t1;
								time -= (int)t1;
							}else {
								payFinish((String)aa[0], false);
								break;
							}
						}catch(PayExcetion e) {
							Log.i("JNI", "PayExcetion1:e.code=" + e.getCode() + ", e.msg=" + e.getMessage());
							// Code "100" counts as "not yet" and polling goes on; any other
							// PayExcetion leaves the loop through the outer catch.
							if("100".equals(e.getCode())) {
								
							}else {
								throw e;
							}
						}
						
						// Example: waitTime 5 gives a budget of 10; sleeps of 2, 2, 4 and 4 s
						// leave -2, ignoring check time, so DELAY is raised after the fourth poll.
						time -= t;
						if(time <= 0) {
							throw new PayExcetion("DELAY", "Orders delayed arrival, please contact customer service");
						}
					}
				}catch(PayExcetion e) {
					Log.i("JNI", "PayExcetion2:e.code=" + e.getCode() + ", e.msg=" + e.getMessage());
					// Only the DELAY timeout reports the order to PayHelper as delayed; other
					// errors only show their message.
					if("DELAY".equals(e.getCode())) {
						payFinish((String)aa[0], true);
					}
					JniHelper.showMessage(e.getMessage());
				} catch (Exception e) {
					Log.i("JNI", "Exception:e.msg=" + e.getMessage());
					JniHelper.showMessage(e.getMessage());
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				JniHelper.instance().removeDialog(2);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				JniHelper.instance().showDialog(2);
			}
			
		}.execute(orderNum, waitTime);
	}
	
	public int supportYYS() {return 0;}
	
	/**
	 * Default check used by waitAccount, which passes the params field so subclasses can use it.
	 */
	public boolean validOrder(final String params, final String orderNum) {
		return PayHelper.checkOrderSuccess(orderNum);
	}
}
