/*
 * Talks to the pay server with plain HTTP GETs. createURI encodes the engine's params into an
 * order URL, and sendOrderPay returns the server's order number for it. checkOrderSuccess asks
 * whether that order is paid, and payCallback hands the result to the native engine through
 * JniHelper. Any network or read failure surfaces as PayExcetion.
 */
package com.welnotor.core.util.helper;

import com.welnotor.core.constant.ICMD;
import com.welnotor.core.constant.IPayConfig;
import com.welnotor.core.exception.PayExcetion;
import com.welnotor.jni.JniHelper;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Scanner;

public class PayHelper implements IPayConfig {
	private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final Random random = new Random();

	public static String randString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 36 digits and capitals, so randString(4)
			// might give "7Q0Z".
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	public static boolean getOrderCallback(String orderNum) {
		return orderNum != null && orderNum.length() > 0;
	}

	/** Tells the engine "orderNum,delayFlag". */
	public static void payCallback(String s) {
		JniHelper.sendJniCallback(ICMD.CMD_PAY, s);
	}

	public static String createURI(String params) {
		return PAY_URL + "order?params=" + URLEncoder.encode(params);
	}

	/** The pay server answers with the order number. */
	public static String sendOrderPay(String uri) {
		return get(uri);
	}

	/** The pay server answers 1 once the money has arrived. */
	public static boolean checkOrderSuccess(String orderNum) {
		return "1".equals(get(PAY_URL + "check?orderNum=" + orderNum));
	}

	private static String get(String uri) {
		try (Scanner scanner = new Scanner(new URL(uri).openStream(), "UTF-8")) {
			// The \A delimiter makes the whole body one token; an empty body makes next() throw,
			// which also becomes PayExcetion.
			return scanner.useDelimiter("\\A").next().trim();
		} catch (Exception e) {
			throw new PayExcetion("Network error, please try again");
		}
	}
}
