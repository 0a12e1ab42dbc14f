// Facebook SDK stand-in: how login is shown.
package com.facebook.login;

public enum LoginBehavior {
	WEB_ONLY
}
