/*
 * Base URL of the pay server; PayHelper appends the "order" and "check" paths to it.
 */
package com.welnotor.core.constant;

public interface IPayConfig {
	String PAY_URL = "http://localhost:8080/pay/";
}
