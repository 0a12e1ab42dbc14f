/*
 * Robolectric tests of the CatchFish activity's Google Play pay path, driven by the command codes
 * the engine sends through JniHelper. BillingStandIn plays the billing service, EngineConsole
 * starts and settles the activity, and toasts, logs and dialogs show the outcome. Each test must
 * assign controller so that tearDown can destroy the activity and reset BillingStandIn.paid.
 */
package com.welnotor.core.util.proxy.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.welnotor.fishingen.gp.CatchFish;
import com.welnotor.jni.JniHelper;
import com.welnotor.util.GoogleProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.BillingStandIn;
import standin.EngineConsole;
import standin.ShadowJniHelper;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
	private ActivityController<CatchFish> controller;

	@After
	public void tearDown() {
		BillingStandIn.paid = false;
		controller.pause().stop().destroy();
	}

	/**
	 * Returns the newest toast once the command's posted work has settled, or null when none was
	 * shown.
	 */
	private String call(int command, String params) throws Exception {
		JniHelper.jnicall(command, params);
		EngineConsole.settle(controller);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void payOrdersAndLaunchesThePurchaseFlowAgainAfterARestart() throws Exception {
		controller = EngineConsole.start();
		controller.pause().stop().destroy();
		controller = EngineConsole.start();
		assertEquals("Purchasing finished IabResult: Unable to buy item com.welnotor.fishingen.gp (response: 1)",
				call(10100, "6,0,60,27"));
		// The message is the order number itself, so a failure shows it; it must be GG, then ten
		// digits, then four characters of 0-9A-Z.
		assertTrue(GoogleProxy.instance().orderNum, GoogleProxy.instance().orderNum.matches("GG\\d{10}[0-9A-Z]{4}"));
		assertEquals(27, JniHelper.GAME_PLATFORM);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void patchAndCleanOrdersQueryTheInventory() throws Exception {
		controller = EngineConsole.start();
		call(10102, "GG1217120000ABCD");
		call(190, "a,b");
		// ShadowLog keeps every line logged since the activity started, so the count covers
		// start-up as well as these two commands.
		assertEquals(3, ShadowLog.getLogsForTag("GGLog").stream().filter(l -> l.msg.startsWith("找到了未消费的商品")).count());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateComesFromTheStorePrice() throws Exception {
		controller = EngineConsole.start();
		// The store price $0.99 against money 6 gives 6 / 0.99 = 6.060606.
		assertArrayEquals(new Object[] {true, "$ ,6.060606,0.99"}, JniHelper.jnicallStr(5350, "6,0"));
	}

	@Test
	public void unknownGoodsAndAnUnverifiedPurchaseAreRefused() throws Exception {
		controller = EngineConsole.start();
		assertEquals("program exception：No corresponding goods", call(10100, "7,0,60,27"));
		BillingStandIn.paid = true;
		call(10100, "6,0,60,27");
		ShadowActivity.IntentSenderRequest request = shadowOf(controller.get()).getLastIntentSenderRequest();
		request.send();
		Intent purchase = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(controller.get()).callOnActivityResult(request.requestCode, Activity.RESULT_OK, purchase);
		assertEquals("Purchasing finished IabResult: Signature verification failed (response: -1003)", call(10020, ""));
		assertTrue(ShadowJniHelper.callbacks.isEmpty());
	}

	@Test
	public void withoutBillingPayAndPatchOrderFail() throws Exception {
		// With the bind action unbindable, bindService fails and setup reports billing
		// unavailable.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		controller = EngineConsole.start();
		assertTrue(call(10100, "6,0,60,27").startsWith("Google Play initialization failed,unable to pay now!"));
		assertEquals("Reorder failed, Query failed", call(10102, "x"));
	}
}
