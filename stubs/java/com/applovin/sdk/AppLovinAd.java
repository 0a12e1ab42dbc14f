// AppLovin SDK stand-in: a loaded ad.
package com.applovin.sdk;

public class AppLovinAd {
}
