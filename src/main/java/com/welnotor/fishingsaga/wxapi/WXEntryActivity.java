/*
 * Exposes the core wxapi entry activity under this package, unchanged.
 */
package com.welnotor.fishingsaga.wxapi;

public class WXEntryActivity extends com.welnotor.core.activity.wxapi.WXEntryActivity {

}
