// Stand-in for the native engine's callback: prints "callback <command> <params>", kept for tests.
package standin;

import com.welnotor.jni.JniHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniHelper.class)
public class ShadowJniHelper {
	public static final List<String> callbacks = new ArrayList<>();

	@Implementation
	protected static void nativeJniCallback(int command, String params) {
		System.out.println("callback " + command + " " + params);
		callbacks.add(command + " " + params);
	}
}
