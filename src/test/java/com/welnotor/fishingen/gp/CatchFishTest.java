/*
 * Robolectric tests of the CatchFish activity's platform features. They cover the billing bind,
 * video preload and app-event logging on start and pause, share and invite, rewarded video, login,
 * AppsFlyer purchase events, LINE sharing and the WeChat entry. setUp starts the activity through
 * EngineConsole and tearDown destroys it; call sends one engine command and waits for its posted
 * work.
 */
package com.welnotor.fishingen.gp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.welmemex.sygutils.ISYGUtilsCallback;
import com.welmemex.sygutils.SYGUtils;
import com.welnotor.fishingsaga.wxapi.WXEntryActivity;
import com.welnotor.jni.JniHelper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.EngineConsole;
import standin.ShadowJniHelper;

@RunWith(RobolectricTestRunner.class)
public class CatchFishTest {
	private ActivityController<CatchFish> controller;

	@Before
	public void setUp() throws Exception {
		controller = EngineConsole.start();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private void call(int command, String params) throws Exception {
		JniHelper.jnicall(command, params);
		EngineConsole.settle(controller);
	}

	/**
	 * Returns the newest message under the tag; a tag with no logs throws.
	 */
	private String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void startJoinsBillingAndPreloadsTheFirstVideo() {
		assertSame(controller.get(), JniHelper.instance());
		// Exactly one bound connection: the billing service joined on start.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		assertTrue(SYGUtils.getInstance().isVideoLoadComplete());
		assertEquals("activateApp com.welnotor.fishingen.gp", lastLog("AppEventsLogger"));
		controller.pause();
		assertEquals("deactivateApp com.welnotor.fishingen.gp", lastLog("AppEventsLogger"));
		// Resumed again so that tearDown's pause follows a resumed activity.
		controller.resume();
	}

	@Test
	public void shareAndInviteCallBackAndTellACancel() throws Exception {
		call(10292, "hello");
		call(10021, "x");
		// Each success calls the engine back with the command code and 1.
		assertEquals(Arrays.asList("10292 1", "10021 1"), ShadowJniHelper.callbacks);
		ShadowActivity activity = shadowOf(controller.get());
		for (int command : new int[] {10292, 10021}) {
			JniHelper.jnicall(command, "x");
			// The first started activity is skipped; the one started for result is the one
			// cancelled.
			activity.getNextStartedActivity();
			activity.callOnActivityResult(activity.getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
			EngineConsole.settle(controller);
			assertEquals(controller.get().getString(command == 10292 ? R.string.tips_share_cancel : R.string.tips_invite_cancel),
					ShadowToast.getTextOfLatestToast());
		}
		// Still two callbacks: a cancel only toasts and sends none.
		assertEquals(2, ShadowJniHelper.callbacks.size());
	}

	@Test
	public void rewardedVideoCallsBackOnCloseOfAWatchedVideoAndNeedsALoadedAd() throws Exception {
		call(10400, "x");
		// A watched video calls back once, and a next video is loaded again.
		assertEquals(Arrays.asList("10400 1"), ShadowJniHelper.callbacks);
		assertTrue(SYGUtils.getInstance().isVideoLoadComplete());
		JniHelper.jnicall(10400, "x");
		JniHelper.jnicall(10400, "x");
		// Two plays sent without settling must leave the load-failure toast as the latest.
		assertEquals(controller.get().getString(R.string.tips_video_load_failed), ShadowToast.getTextOfLatestToast());
		EngineConsole.settle(controller);
		// An unwatched video closes without a callback; the flag is set back for the other tests.
		AppLovinIncentivizedInterstitial.fullyWatched = false;
		call(10400, "x");
		AppLovinIncentivizedInterstitial.fullyWatched = true;
		assertEquals(2, ShadowJniHelper.callbacks.size());
	}

	@Test
	public void loginSucceedsAndPurchaseEventReachesAppsFlyer() throws Exception {
		final List<String> logins = new ArrayList<String>();
		// A dynamic proxy stands in for the callback and records its first two arguments.
		SYGUtils.getInstance().login((ISYGUtilsCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ISYGUtilsCallback.class}, (proxy, method, args) -> logins.add(args[0] + " " + args[1])));
		EngineConsole.settle(controller);
		assertEquals(Arrays.asList("1 Login success!"), logins);
		SYGUtils.getInstance().onPurchaseEvent(6.0f, "gold", "com.welnotor.fishingen.gp", "USD");
		// Revenue, currency, SKU and content type map onto AppsFlyer's af_ purchase keys.
		assertEquals("af_purchase {af_currency=USD, af_revenue=6.0, af_content_id=com.welnotor.fishingen.gp, af_content_type=gold}",
				lastLog("AppsFlyer"));
	}

	@Test
	public void lineShareOpensLineAndCallsBackOnReturn() throws Exception {
		File shot = File.createTempFile("shot", ".png");
		String copy = Environment.getExternalStorageDirectory() + "/welnotor_share_screen.png";
		String[][] shares = {{"0,hello", "line://msg/text/hello"}, {"1," + shot, "line://msg/image/" + copy}};
		for (String[] share : shares) {
			JniHelper.jnicall(10291, share[0]);
			assertEquals(share[1], shadowOf(controller.get()).peekNextStartedActivity().getDataString());
			EngineConsole.settle(controller);
		}
		assertTrue(new File(copy).exists());
		call(10291, "1,/no/such.png");
		// A missing image file starts nothing and sends no callback.
		assertNull(shadowOf(controller.get()).peekNextStartedActivity());
		assertEquals(Arrays.asList("10291 1", "10291 1"), ShadowJniHelper.callbacks);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(EngineConsole.LINE);
		call(10291, "0,hello");
		// Without the LINE package installed, the share only toasts.
		assertEquals("Line not installation.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatEntryFinishesAtOnce() {
		// setup() runs onCreate, which finishes the activity at once.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
