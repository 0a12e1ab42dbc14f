/*
 * Command codes that JniHelper.jnicall routes when the activity does not handle them: 10100 to
 * pay, 10600 to Umeng.
 */
package com.welnotor.core.constant;

public interface ICMD {
	int CMD_PAY = 10100;
	int CMD_UMENG = 10600;
}
