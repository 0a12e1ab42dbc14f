/*
 * Forwards level progress and payment events to UMGameAgent, parsing level events from a
 * comma-separated string.
 */
package com.welnotor.core.util.helper;

import com.umeng.analytics.game.UMGameAgent;

public class UmengHelper {
	//类型  1为开始  2为失败   3为成功
	static final int EVENT_LEVEL_START = 1;
	static final int EVENT_LEVEL_FAILED = 2;
	static final int EVENT_LEVEL_SUCCESS = 3;
	static final int TP_EVENT = 4;
	
	public static void handleData(String param) {
		try {
			// Expects "type,level"; e.g. "3,12" reports level 12 finished, while type 4, unknown
			// types, bad numbers, missing fields or null input end without reporting.
			String[] arrParam = param.split(",");
			int iType = Integer.valueOf(arrParam[0]);
			switch(iType) {
			case EVENT_LEVEL_START:{
				String levelString = arrParam[1];
				UMGameAgent.startLevel(levelString);
			}
				break;
			case EVENT_LEVEL_FAILED:{
				String levelString = arrParam[1];
				UMGameAgent.failLevel(levelString);
			}
				break;
			case EVENT_LEVEL_SUCCESS:{
				String levelString = arrParam[1];
				UMGameAgent.finishLevel(levelString);
			}
				break;
			default:
				break;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void handlePay(int payType, int score, int money) {
		// Offsets the pay type by 30, so type 27 is reported as 57.
		int payWebType = payType + 30;
		UMGameAgent.pay(money, score, payWebType);
	}
	
}
