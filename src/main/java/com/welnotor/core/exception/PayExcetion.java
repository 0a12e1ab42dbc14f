/*
 * Unchecked payment error with an optional code; PayHelper throws it with a message only, so
 * getCode gives null there.
 */
package com.welnotor.core.exception;

public class PayExcetion extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private String code;

	public PayExcetion(String message) {
		super(message);
	}

	public PayExcetion(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
