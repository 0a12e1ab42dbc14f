// Facebook SDK stand-in: a finished login.
package com.facebook.login;

public class LoginResult {
}
