/*
 * Splits the engine's pay string into four ints: "6,0,60,27" gives money 6, moneyType 0, score 60
 * and platform 27.
 */
package com.welnotor.core.model;

/**
 * The engine's pay parameters: "money,moneyType,score,platform".
 */
public class PayParams {
	private int money;
	private int moneyType;
	private int score;
	private int platform;

	public PayParams(String params) {
		// Fewer than four fields, or a field that is not an integer, throws; fields past the
		// fourth are ignored.
		String[] arr = params.split(",");
		money = Integer.valueOf(arr[0].trim());
		moneyType = Integer.valueOf(arr[1].trim());
		score = Integer.valueOf(arr[2].trim());
		platform = Integer.valueOf(arr[3].trim());
	}

	public int getMoney() {
		return money;
	}

	public int getMoneyType() {
		return moneyType;
	}

	public int getScore() {
		return score;
	}

	public int getPlatform() {
		return platform;
	}
}
