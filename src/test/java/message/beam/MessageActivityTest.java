/*
 * Robolectric tests of MessageActivity, the settings screen with five message slots. Each slot
 * keeps its message, colour, effect and font in the shared preferences under keys ending in the
 * slot number, and the selected slot's button is drawn red. Each test resets the screens' static
 * state, may seed preferences, then launches the screen through the package manager's launch
 * intent. It then clicks buttons and dialog items through TestApp and checks the preferences, the
 * labels and any activity that is started.
 */
package message.beam;

import static message.beam.TestApp.choose;
import static message.beam.TestApp.launch;
import static message.beam.TestApp.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	/**
	 * Slot i maps to SLOTS[i - 1], so the order must follow the buttons 1 to 5.
	 */
	private static final int[] SLOTS = { R.id.button_1, R.id.button_2, R.id.button_3,
			R.id.button_4, R.id.button_5 };

	/**
	 * The controller is kept so a test can later pause, stop and destroy the screen.
	 */
	private ActivityController<MessageActivity> controller;
	private MessageActivity settings;

	@Before
	public void setUp() throws Exception {
		// The screens keep static fields that would otherwise carry a slot or choice from one test
		// into the next in the same JVM.
		TestApp.freshProcess();
	}

	/**
	 * Launching is kept out of setUp so a test can commit preferences before the screen exists.
	 */
	private void start() throws Exception {
		controller = launch();
		settings = controller.get();
	}

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private void type(String message) {
		((TextView) settings.findViewById(R.id.input_message)).setText(message);
	}

	/** The selected slot's button is the only red one. */
	private void assertSelected(int slot) {
		for (int i = 1; i <= 5; i++) {
			int color = ((Button) settings.findViewById(SLOTS[i - 1])).getCurrentTextColor();
			// Exactly one button may be red; each other button must be black, so a stale red slot
			// also fails.
			assertEquals("button " + i, i == slot ? Color.RED : Color.BLACK, color);
		}
	}

	@Test
	public void launcherOpensSettingsScreen() throws Exception {
		start();
		// With empty preferences, the screen shows the R.string.noregist placeholder and default
		// labels, and slot 1 is selected.
		assertEquals(settings.getString(R.string.noregist), text(R.id.input_message));
		assertEquals("白色 -white-", text(R.id.text_color));
		assertEquals("なし -none-", text(R.id.text_effect));
		assertEquals("標準 -normal-", text(R.id.text_font));
		assertSelected(1);
	}

	@Test
	public void batteryBroadcastShowsLevel() throws Exception {
		start();
		// A level of 57 on a scale of 100 must appear as 57 followed by the percent sign, after
		// R.string.battery.
		settings.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// The broadcast reaches the receiver only when the main looper runs.
		TestApp.idle();
		assertEquals(settings.getString(R.string.battery) + "57％", text(R.id.text_power));
	}

	@Test
	public void slotButtonsLoadEachSlotsOwnValues() throws Exception {
		// commit writes synchronously, so slot 2's values are stored before the screen launches.
		prefs().edit().putString("MESSAGE2", "two").putInt("COLOR2", 3).putInt("EFFECT2", 1)
				.putInt("FONT2", 2).commit();
		start();
		settings.findViewById(R.id.button_2).performClick();
		assertEquals("two", text(R.id.input_message));
		assertEquals("橙色 -orange-", text(R.id.text_color));
		assertEquals("点滅 -blink-", text(R.id.text_effect));
		assertEquals("ゴシック -gothic-", text(R.id.text_font));
		assertSelected(2);

		// Slot 5 has no keys, so the defaults must appear rather than slot 2's values.
		settings.findViewById(R.id.button_5).performClick();
		assertEquals(settings.getString(R.string.noregist), text(R.id.input_message));
		assertEquals("白色 -white-", text(R.id.text_color));
		assertSelected(5);
	}

	/** On slot 3, picks an item of a choice dialog: it is stored under key + 3 and its label shown. */
	private void assertChoiceStored(int button, int title, int item, String key, int label,
			String text) throws Exception {
		start();
		settings.findViewById(R.id.button_3).performClick();
		AlertDialog dialog = choose(settings, button, item);
		// The title proves the button opened the intended dialog before its stored item is
		// checked.
		assertEquals(settings.getString(title), shadowOf(dialog).getTitle());
		// A default of -1 tells a missing key apart from item 0. For example, key "COLOR" on slot
		// 3 reads "COLOR3".
		assertEquals(item, prefs().getInt(key + 3, -1));
		assertEquals(text, text(label));
	}

	@Test
	public void colorChoiceIsStoredForTheSlotAtOnce() throws Exception {
		assertChoiceStored(R.id.button_color, R.string.mojisentaku, 5, "COLOR", R.id.text_color,
				"青色 -blue-");
	}

	@Test
	public void effectChoiceIsStoredForTheSlotAtOnce() throws Exception {
		assertChoiceStored(R.id.button_effect, R.string.koukasentaku, 1, "EFFECT", R.id.text_effect,
				"点滅 -blink-");
	}

	@Test
	public void fontChoiceIsStoredForTheSlotAtOnce() throws Exception {
		assertChoiceStored(R.id.button_font, R.string.jitaisentaku, 2, "FONT", R.id.text_font,
				"ゴシック -gothic-");
	}

	@Test
	public void startOpensTheDisplayOnlyUpTo32Characters() throws Exception {
		start();
		settings.findViewById(R.id.button_4).performClick();
		// This is 32 characters, the longest message Start accepts.
		String longest = "12345678901234567890123456789012";

		type(longest + "3");
		settings.findViewById(R.id.button_start).performClick();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.error), shadowOf(error).getTitle());
		// The error message puts the actual length, here 33, between R.string.overmessage and
		// R.string.overmessage2.
		assertEquals(settings.getString(R.string.overmessage) + 33
				+ settings.getString(R.string.overmessage2), shadowOf(error).getMessage());
		assertNull(shadowOf(settings).getNextStartedActivity());
		// A rejected message is neither started nor saved for slot 4.
		assertFalse(prefs().contains("MESSAGE4"));

		type(longest);
		settings.findViewById(R.id.button_start).performClick();
		assertEquals(longest, prefs().getString("MESSAGE4", null));
		// TEXT_NUM records which slot was started, here 4.
		assertEquals(4, prefs().getInt("TEXT_NUM", 0));
		assertEquals(MessageDispActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoStartDialogSetsAndClears() throws Exception {
		start();
		settings.findViewById(R.id.button_setting).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.diatitle), shadowOf(dialog).getTitle());
		// While AUTO is unset, the message wraps R.string.str_kaijosumi between the two
		// R.string.setsumei parts.
		assertEquals(settings.getString(R.string.setsumei1) + settings.getString(R.string.str_kaijosumi)
				+ settings.getString(R.string.setsumei2), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(prefs().getBoolean("AUTO", false));
		assertEquals(settings.getString(R.string.setmessage), ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.button_setting).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// After AUTO is set, reopening the dialog shows R.string.str_setsumi instead.
		assertTrue(shadowOf(dialog).getMessage().toString()
				.contains(settings.getString(R.string.str_setsumi)));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		// The default true makes this pass only if AUTO was stored as false, not merely removed.
		assertFalse(prefs().getBoolean("AUTO", true));
		assertEquals(settings.getString(R.string.kaijomessage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void slotAndItsValuesSurviveLeavingAndComingBack() throws Exception {
		start();
		settings.findViewById(R.id.button_2).performClick();
		choose(settings, R.id.button_color, 6);
		// The full teardown and the reset of the static fields leave the preferences as the only
		// source for the next launch.
		controller.pause().stop().destroy();

		TestApp.freshProcess();
		start();
		// Item 6 chosen on slot 2 must come back together with slot 2 as the selection.
		assertEquals("緑色 -green-", text(R.id.text_color));
		assertSelected(2);
	}
}
