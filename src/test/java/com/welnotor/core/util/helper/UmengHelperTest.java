/*
 * Shadows UMGameAgent under Robolectric so that the level and pay calls the app makes are recorded
 * as strings. The test starts the app through EngineConsole, sends six Umeng commands through
 * JniHelper and one direct handlePay, then compares the whole recorded list.
 */
package com.welnotor.core.util.helper;

import static org.junit.Assert.assertEquals;

import com.umeng.analytics.game.UMGameAgent;
import com.welnotor.jni.JniHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.EngineConsole;

/** The real Umeng SDK keeps its events to itself: this records which calls the app makes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UmengHelperTest.ShadowUMGameAgent.class, instrumentedPackages = "com.umeng.analytics.game")
public class UmengHelperTest {
	@Implements(UMGameAgent.class)
	public static class ShadowUMGameAgent {
		/**
		 * Static and never cleared, so it holds every call made since the class was loaded.
		 */
		static final List<String> calls = new ArrayList<String>();

		@Implementation
		protected static void startLevel(String level) {
			calls.add("start " + level);
		}

		@Implementation
		protected static void failLevel(String level) {
			calls.add("fail " + level);
		}

		@Implementation
		protected static void finishLevel(String level) {
			calls.add("finish " + level);
		}

		@Implementation
		protected static void pay(double money, double coin, int source) {
			// Doubles print with a decimal point, as in "pay 6.0 60.0 32".
			calls.add("pay " + money + " " + coin + " " + source);
		}
	}

	@Test
	public void levelEventsAndPayReachUmeng() throws Exception {
		EngineConsole.start();
		for (String params : new String[] {"1,5", "2,5", "3,5", "4,5", "x", "1"}) {
			JniHelper.jnicall(10600, params);
		}
		UmengHelper.handlePay(2, 60, 6);
		// The six commands must yield exactly three level events (start, fail and finish, all for
		// level 5), and handlePay(2, 60, 6) must then record pay 6.0 60.0 32.
		assertEquals(Arrays.asList("start 5", "fail 5", "finish 5", "pay 6.0 60.0 32"), ShadowUMGameAgent.calls);
	}
}
