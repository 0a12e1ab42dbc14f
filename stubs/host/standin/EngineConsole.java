// The start: a console that plays the phone and the engine around CatchFish (see README).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.welnotor.fishingen.gp.CatchFish;
import com.welnotor.jni.JniHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EngineConsole {
	public static final String LINE = "jp.naver.line.android";
	private static int toastsShown, logsShown;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(EngineConsole.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ActivityController<CatchFish> controller = start();
		System.out.println("CatchFish started. Type <command> <params> or str <command> <params>.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			boolean str = line.startsWith("str ");
			String[] words = (str ? line.substring(4) : line).trim().split(" ", 2);
			if (words[0].isEmpty()) {
				continue;
			}
			try {
				int command = Integer.parseInt(words[0]);
				String params = words.length > 1 ? words[1] : "";
				if (str) {
					System.out.println(Arrays.toString(JniHelper.jnicallStr(command, params)));
				} else {
					JniHelper.jnicall(command, params);
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			settle(controller);
		}
		controller.pause().stop().destroy();
		System.out.println("CatchFish destroyed.");
	}

	/** Registers the billing stand-in, installs Line and launches CatchFish. */
	public static ActivityController<CatchFish> start() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// Billing binds to BillingStandIn inside this process instead of to a real store app's
		// service.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), new BillingStandIn(app));
		PackageInfo line = new PackageInfo();
		line.packageName = LINE;
		line.applicationInfo = new ApplicationInfo();
		line.applicationInfo.packageName = LINE;
		// Line counts as installed only through this bare package record.
		shadowOf(app.getPackageManager()).installPackage(line);
		toastsShown = logsShown = 0;
		ShadowJniHelper.callbacks.clear();
		ActivityController<CatchFish> controller = Robolectric.buildActivity(CatchFish.class).setup();
		settle(controller);
		return controller;
	}

	/** Runs the looper and worker threads until nothing has happened for a while. */
	public static void settle(ActivityController<CatchFish> controller) throws InterruptedException {
		ShadowActivity activity = shadowOf(controller.get());
		for (int quiet = 0; quiet < 10;) {
			Thread.sleep(20);
			boolean busy = !ShadowLooper.shadowMainLooper().isIdle();
			ShadowLooper.idleMainLooper();
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GGLog");
			for (; logsShown < logs.size(); logsShown++, busy = true) {
				System.out.println("log: " + logs.get(logsShown).msg);
			}
			if (ShadowToast.shownToastCount() > toastsShown) {
				toastsShown = ShadowToast.shownToastCount();
				System.out.println("message: " + ShadowToast.getTextOfLatestToast());
				busy = true;
			}
			for (Intent intent; (intent = activity.getNextStartedActivity()) != null; busy = true) {
				System.out.println("started: " + intent.toUri(0));
				ShadowActivity.IntentForResult forResult = activity.peekNextStartedActivityForResult();
				controller.pause();
				if (forResult != null && forResult.intent.filterEquals(intent)) {
					activity.getNextStartedActivityForResult();
					// Every activity started for a result answers at once with RESULT_OK and an
					// empty Intent, whereas on a device the started app decides the result.
					activity.callOnActivityResult(forResult.requestCode, Activity.RESULT_OK, new Intent());
				}
				controller.resume();
			}
			quiet = busy ? 0 : quiet + 1;
		}
	}
}
