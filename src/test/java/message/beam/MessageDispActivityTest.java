/*
 * Robolectric tests of MessageDispActivity, the display screen. It is reached the way a user
 * reaches it: display() picks slot 2's colour, effect and font on the settings screen, types the
 * message, presses Start and opens the intent that Start produced. The tests check the text,
 * colour, typeface and single line, and that a longer message gets smaller text that still fits
 * the screen width. They also check the blink effect by advancing the main looper clock, the wake
 * lock and keyguard held until pause, and the power-connected broadcast that opens the display
 * only when AUTO is stored.
 */
package message.beam;

import static message.beam.TestApp.choose;
import static message.beam.TestApp.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;

/** Native graphics measure real text and mark windows visible, which the chronometer needs to tick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageDispActivityTest {
	@Before
	public void setUp() throws Exception {
		// Tests that open a second display also call this in the middle, so the second run does
		// not inherit the first run's static colour, effect, font or message.
		TestApp.freshProcess();
	}

	/** Sets slot 2 up on the settings screen, presses Start and opens the screen it starts. */
	private ActivityController<MessageDispActivity> display(String message, int color,
			int effect, int font) throws Exception {
		MessageActivity settings = TestApp.launch().get();
		settings.findViewById(R.id.button_2).performClick();
		// The choices are made before the message is typed. A null message leaves the field's
		// placeholder text in place.
		choose(settings, R.id.button_color, color);
		choose(settings, R.id.button_effect, effect);
		choose(settings, R.id.button_font, font);
		if (message != null) {
			((TextView) settings.findViewById(R.id.input_message)).setText(message);
		}
		settings.findViewById(R.id.button_start).performClick();
		// open fails the test if Start started no activity.
		return TestApp.open(shadowOf(settings).getNextStartedActivity());
	}

	private static void tick(int seconds) {
		// The main looper is paused in Robolectric, so advancing its clock runs the ticks
		// scheduled within that many seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static TextView main(Activity display) {
		return (TextView) display.findViewById(R.id.text_main);
	}

	@Test
	public void displayShowsTheSlotsMessageInItsColourAndFont() throws Exception {
		// Colour item 1 must show Color.RED, and font item 1 must show Typeface.SERIF.
		MessageDispActivity display = display("Hello", 1, 0, 1).get();
		TextView text = main(display);
		assertEquals("Hello", text.getText().toString());
		assertEquals(Color.RED, text.getCurrentTextColor());
		assertEquals(Typeface.SERIF, text.getTypeface());
		assertEquals(1, text.getMaxLines());
		assertTrue((display.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void emptyOrPlaceholderMessageShowsMessagenull() throws Exception {
		MessageDispActivity display = display("", 0, 0, 0).get();
		assertEquals(display.getString(R.string.messagenull), main(display).getText().toString());

		TestApp.freshProcess();
		// A null message keeps the settings placeholder, which must also map to
		// R.string.messagenull.
		display = display(null, 0, 0, 0).get();
		assertEquals(display.getString(R.string.messagenull), main(display).getText().toString());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void longerMessageGetsSmallerTextThatStillFitsTheWidth() throws Exception {
		TextView shortText = main(display("Hi", 0, 0, 0).get());
		TestApp.freshProcess();
		// These are 32 wide characters, the longest message Start accepts, so the fit is tested at
		// its worst case.
		String longest = "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";
		TextView longText = main(display(longest, 0, 0, 0).get());

		assertTrue(longText.getTextSize() < shortText.getTextSize());
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		// The width is measured with the view's own paint at its final text size.
		assertTrue(longText.getPaint().measureText(longest) <= width);
	}

	@Test
	public void blinkTogglesVisibilityOnEachTickAndNoEffectDoesNot() throws Exception {
		TextView text = main(display("Hello", 0, 1, 0).get());
		// The start state is only recorded, so the check holds whichever state the first tick
		// leaves.
		int before = text.getVisibility();
		tick(1);
		// Effect 1 flips visibility once per second, so two ticks return it to the start state.
		assertEquals(before == View.VISIBLE ? View.INVISIBLE : View.VISIBLE, text.getVisibility());
		tick(1);
		assertEquals(before, text.getVisibility());

		TestApp.freshProcess();
		text = main(display("Hello", 0, 0, 0).get());
		// Effect 0 must leave the text visible after three seconds of ticks.
		tick(3);
		assertEquals(View.VISIBLE, text.getVisibility());
	}

	@Test
	public void wakeLockAndKeyguardAreHeldUntilPause() throws Exception {
		ActivityController<MessageDispActivity> controller = display("Hello", 0, 0, 0);
		// keylock is a private field, so it is read by reflection to get at its shadow's enabled
		// state.
		KeyguardManager.KeyguardLock keylock =
				(KeyguardManager.KeyguardLock) TestApp.field(controller.get(), "keylock");
		ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(keylock);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(keyguard.isEnabled());

		controller.pause();
		// Pausing must both release the wake lock and re-enable the keyguard.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(keyguard.isEnabled());
	}

	@Test
	public void powerConnectedOpensDisplayInNewTaskOnlyWhenAutoIsSet() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		TestApp.idle();
		// With AUTO unset, power connected starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		prefs().edit().putBoolean("AUTO", true).putString("MESSAGE1", "Charging").commit();
		// Even with AUTO set, power disconnected starts nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		TestApp.idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		TestApp.idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a broadcast, not from an
		// activity.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		MessageDispActivity display = TestApp.<MessageDispActivity>open(started).get();
		// The static text_num reset to 1 makes the display read MESSAGE1.
		assertEquals("Charging", main(display).getText().toString());
	}
}
