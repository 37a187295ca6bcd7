package message.beam;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as Android joins it: the launch intent, started intents and dialogs. */
final class TestApp {
	private TestApp() {
	}

	/** The screens keep their state in static fields, which a new process starts afresh. */
	static void freshProcess() throws Exception {
		setStatic(MessageActivity.class, "text_num", 1);
		setStatic(MessageDispActivity.class, "text_num", 1);
		setStatic(MessageDispActivity.class, "color", 0);
		setStatic(MessageDispActivity.class, "effect", 0);
		setStatic(MessageDispActivity.class, "font", 0);
		setStatic(MessageDispActivity.class, "message", "");
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("messagebeam",
				Context.MODE_PRIVATE);
	}

	/** Opens the settings screen from the package manager's launch intent. */
	static ActivityController<MessageActivity> launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("message.beam");
		assertNotNull(launch);
		return open(launch);
	}

	/** Builds, starts and shows the activity that an intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		assertNotNull("no activity was started", intent);
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Clicks a button and picks an item of the dialog it shows. */
	static AlertDialog choose(Activity activity, int button, int item) {
		activity.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		return dialog;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
