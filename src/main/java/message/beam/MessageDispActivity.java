/*
 * Shows the current slot's message full screen on a single line. onResume reads TEXT_NUM and that
 * slot's message, color, effect and font from the "messagebeam" preferences, maps the indexes to a
 * text color and typeface, and sizes the text to the display with fontTestXY. onCreate takes a
 * wake lock and disables the keyguard, and onPause releases and re-enables them, then writes the
 * values under keys without a slot suffix. With effect 1, the chronometer's ticks toggle the
 * text's visibility to make it blink.
 */
package message.beam;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import java.math.BigDecimal;

public class MessageDispActivity extends Activity implements Chronometer.OnChronometerTickListener {
	/**
	 * These are static, so they outlive an instance. onResume overwrites them from preferences and
	 * uses them only as fallbacks for missing keys.
	 */
	private static int text_num = 1;
	private static int color = 0;
	private static int effect = 0;
	private static int font = 0;
	private static String message = "";
	private static boolean auto;
	private KeyguardManager.KeyguardLock keylock;
	private PowerManager.WakeLock wakelock;
	/**
	 * Bounds of the pixel-size search in fontTestXY.
	 */
	private final static int MIN_FONT_SIZE = 12;
	private final static int MAX_FONT_SIZE = 250;
	/* 文字列 */
	private TextView txt_main;
	private Chronometer chronometer;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* スクリーンに点灯状態を維持 */
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, for example when the
		// charging receiver starts this screen while the screen is off. ON_AFTER_RELEASE keeps it
		// lit briefly after release.
		wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "disableLock");
		wakelock.acquire();
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keylock = km.newKeyguardLock("disableLock");
		keylock.disableKeyguard();

		// タイトルバーを消して、画面を消さないようにする
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		txt_main = (TextView) findViewById(R.id.text_main);
		chronometer = (Chronometer) findViewById(R.id.chronometer1);
		chronometer.setOnChronometerTickListener(this);
	}

	// 画面が表示されている時に呼ばれる
	@Override
	public void onResume() {
		super.onResume();
		Log.d("動作", "onResume()");

		SharedPreferences sp = getSharedPreferences("messagebeam", Context.MODE_PRIVATE);
		// This is the slot the editing screen last saved.
		text_num = sp.getInt("TEXT_NUM", text_num);
		message = sp.getString("MESSAGE" + text_num, message);
		color = sp.getInt("COLOR" + text_num, color);
		effect = sp.getInt("EFFECT" + text_num, effect);
		font = sp.getInt("FONT" + text_num, font);

		auto = sp.getBoolean("AUTO", auto);

		// An empty or placeholder message is replaced by messagenull. That replacement is also
		// what onPause later stores under MESSAGE.
		if (message.length() == 0 || message.equals(getString(R.string.noregist))) {
			message = getString(R.string.messagenull);
		}

		// The indexes follow the editing screen's color list in order. A value outside 0 to 6
		// leaves the text color unchanged.
		switch (color) {
		case 0:
			txt_main.setTextColor(Color.WHITE);
			break;
		case 1:
			txt_main.setTextColor(Color.RED);
			break;
		case 2:
			txt_main.setTextColor(Color.YELLOW);
			break;
		case 3:
			txt_main.setTextColor(Color.rgb(255, 128, 0));
			break;
		case 4:
			txt_main.setTextColor(Color.rgb(255, 185, 185));
			break;
		case 5:
			txt_main.setTextColor(Color.CYAN);
			break;
		case 6:
			txt_main.setTextColor(Color.GREEN);
			break;
		default:
			break;
		}

		switch (font) {
		case 0:
			txt_main.setTypeface(Typeface.DEFAULT);
			break;
		case 1:
			txt_main.setTypeface(Typeface.SERIF);
			break;
		case 2:
			txt_main.setTypeface(Typeface.SANS_SERIF);
			break;
		default:
			break;
		}

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		// Pixel size of the display in its current orientation.
		int dis_w = disp.getWidth();
		int dis_h = disp.getHeight();

		Log.d("display", "w:" + disp.getWidth());
		Log.d("display", "h:" + disp.getHeight());

		txt_main.setWidth(dis_w);
		txt_main.setHeight(dis_h);
		// The text is measured with the view's own Paint, so the chosen size matches how it will
		// be drawn.
		int n = fontTestXY(message, dis_w, dis_h, txt_main.getPaint());

		// 画面サイズを元に見た目の大きさを整える
		// Scales the fitted size down to 65 percent and truncates. For example, 101 becomes 65.65
		// and then 65.
		BigDecimal bd = new BigDecimal(n * 0.65);
		bd = bd.setScale(10, BigDecimal.ROUND_DOWN);
		n = (int) bd.doubleValue();

		// The text is kept on one line, because fontTestXY fits the whole string to a single
		// line's width.
		txt_main.setSingleLine();
		// n is in pixels, as fontTestXY measured it.
		txt_main.setTextSize(TypedValue.COMPLEX_UNIT_PX, n);
		txt_main.setText(message);
		
		// The chronometer ticks only when blink is chosen, and each tick calls onChronometerTick.
		if (effect == 1) {
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
		}

		Log.d("サイズ", Integer.toString(n));
		Log.d("フォント", txt_main.getTypeface().toString());
		Log.d("エフェクト", Integer.toString(effect));
	}

	// 画面が閉じられたときに呼ばれる
	public void onPause() {
		super.onPause();
		Log.d("動作", "onPause()");

		// The isHeld check avoids releasing a lock that is not held, which throws.
		if (wakelock.isHeld()) {
			wakelock.release();
		}

		keylock.reenableKeyguard();

		if (effect == 1) {
			// Stopping ends the ticks, so blinking halts while the screen is paused.
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.stop();
		}

		SharedPreferences sp;
		{
			sp = getSharedPreferences("messagebeam", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			// These keys have no slot suffix, so they sit apart from MESSAGE1 to MESSAGE5, which
			// the editing screen reads.
			e.putString("MESSAGE", message);
			e.putInt("COLOR", color);
			e.putInt("EFFECT", effect);
			e.putInt("FONT", font);
			e.putBoolean("AUTO", auto);

			e.commit();
		}
	}

	/**
	 * 与えられた文字列を収める最大のフォントの大きさを返す
	 * 
	 * @param target
	 *            対象となる文字列
	 * @param targetWidth
	 *            横幅（ピクセル）
	 * @param targetHeight
	 *            縦幅 (ピクセル)
	 * @param tester
	 *            テストするためのPaintオブジェクト
	 */
	private static final int fontTestXY(String target, int targetWidth, int targetHeight,
			Paint tester) {

		// Sizes are tried from 250 down in steps of 2, and the first size whose line height and
		// single-line width both fit is returned. The loop stops before reaching 12, so 14 is the
		// smallest size tried, and 12 is returned only if none fits.
		for (int i = MAX_FONT_SIZE; i > MIN_FONT_SIZE; i -= 2) {
			// テキストサイズを設定
			tester.setTextSize(i);

			// 指定サイズのフォントの各種縦方向の長さを取得できる
			Paint.FontMetrics fontMetrics = tester.getFontMetrics();
			// ascent is negative, above the baseline, so its absolute value plus descent gives the
			// line height. For example, ascent -90 and descent 24 give 114.
			int height = (int) (Math.abs(fontMetrics.ascent) + fontMetrics.descent);
			// テキストから画面幅を判定するだけだと、縦幅を超えてしまう場合がある
			if (targetHeight >= height) {
				// 一行にテキストが収まるのであればこのまま返す
				if (targetWidth >= tester.measureText(target)) {
					return i;
				}
			}
		}
		return MIN_FONT_SIZE;
	}

	/**
	 * Each tick flips visibility, so the text shows on one tick and hides on the next.
	 */
	@Override
	public void onChronometerTick(Chronometer chronometer) {
		// 表示・非表示を切り替えて点滅させる
		if (txt_main.getVisibility() == View.VISIBLE) {
			txt_main.setVisibility(View.INVISIBLE);
		} else {
			txt_main.setVisibility(View.VISIBLE);
		}
	}
}
