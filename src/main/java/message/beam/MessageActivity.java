/*
 * Editing screen for five message slots, each stored in the "messagebeam" preferences under keys
 * ending in the slot number (MESSAGE1, COLOR1, EFFECT1, FONT1 and so on). Static fields hold the
 * values of the current slot. onResume reads TEXT_NUM and loads that slot through GetPref and
 * Settext_num, and onPause writes the fields back through SetPref. The start button saves the
 * typed message and opens MessageDispActivity, which shows the slot named by TEXT_NUM. The setting
 * button writes the single, slot-independent AUTO flag that ConnectionReceiver checks, and a
 * battery receiver keeps the level label current while the screen is visible.
 */
package message.beam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MessageActivity extends Activity implements View.OnClickListener {

	/* ボタン */
	private Button btn_color, btn_effect, btn_font;
	private Button btn_start, btn_setting;
	/**
	 * One button per slot, numbered 1 to 5 to match the key suffixes.
	 */
	private Button btn_1, btn_2, btn_3, btn_4, btn_5;

	/* テキスト */
	private TextView txt_power, txt_color, txt_effect, txt_font;

	/* 入力欄 */
	private EditText inp_message;

	/* 色のカウント */
	private static int color = 0;
	/* エフェクトのカウント */
	private static int effect = 0;
	/* フォントのカウント */
	private static int font = 0;
	/* 保存する文字列 */
	private static String message = "";
	/* 登録メッセージ番号 */
	private static int text_num = 1;
	/* 自動起動ON/OFF */
	private static boolean auto = false;
	/* 自動起動ON/OFFの表示文字列 */
	private static String onoff;

	/* 設定色 */
	private String str_color[] = { "白色 -white-", "赤色 -red-", "黄色 -yellow-",
			"橙色 -orange-", "桃色 -pink-", "青色 -blue-", "緑色 -green-" };
	/* 設定エフェクト */
	private String str_effect[] = { "なし -none-", "点滅 -blink-" };
	/* 設定フォント */
	private String str_font[] = { "標準 -normal-", "明朝 -mincho-",
			"ゴシック -gothic-" };

	/* バッテリー関連 */
	private int scale, level;

	/**
	 * One editor, created in onCreate and reused by every save in this class. Each save ends with
	 * commit, so values are written before the next step runs.
	 */
	SharedPreferences.Editor e;
	/**
	 * Must be set before onResume runs, because onResume reads TEXT_NUM from it at once.
	 */
	SharedPreferences sp;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面を消さないようにし、ソフトキーボードを隠す
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.setting);

		sp = getSharedPreferences("messagebeam", Context.MODE_PRIVATE);
		// The editor shares the same preferences file as sp, so reads through sp see values
		// committed through e.
		e = sp.edit();

		// 色ボタン
		btn_color = (Button) findViewById(R.id.button_color);
		// エフェクトボタン
		btn_effect = (Button) findViewById(R.id.button_effect);
		// フォントボタン
		btn_font = (Button) findViewById(R.id.button_font);

		// 編集完了ボタン
		btn_start = (Button) findViewById(R.id.button_start);
		// 設定ボタン
		btn_setting = (Button) findViewById(R.id.button_setting);

		// 登録メッセージ切り替えボタン
		btn_1 = (Button) findViewById(R.id.button_1);
		btn_2 = (Button) findViewById(R.id.button_2);
		btn_3 = (Button) findViewById(R.id.button_3);
		btn_4 = (Button) findViewById(R.id.button_4);
		btn_5 = (Button) findViewById(R.id.button_5);

		// バッテリーレベル
		txt_power = (TextView) findViewById(R.id.text_power);
		// 色テキスト
		txt_color = (TextView) findViewById(R.id.text_color);
		// エフェクトテキスト
		txt_effect = (TextView) findViewById(R.id.text_effect);
		// フォントテキスト
		txt_font = (TextView) findViewById(R.id.text_font);

		// 保存する文字列
		inp_message = (EditText) findViewById(R.id.input_message);

		// OnClickListenerを設定します。
		btn_color.setOnClickListener(this);
		btn_effect.setOnClickListener(this);
		btn_font.setOnClickListener(this);
		btn_start.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);

		// Created here but registered only in onResume and unregistered in onPause, so it updates
		// the label only while the screen is visible. ACTION_BATTERY_CHANGED is sticky, so
		// registering delivers the current state at once.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
					// A missing extra gives 0.
					level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				}
				// The raw level is shown with a percent sign. For example, level 80 gives the
				// battery string followed by 80％, which reads as a true percentage only when the
				// scale is 100.
				txt_power.setText(getString(R.string.battery) + level + "％");
			}
		};
	}

	/* ボタンがクリックされた時に呼び出されます */
	@Override
	public void onClick(View v) {
		// Slot buttons switch the current slot. The color, effect and font buttons open a pick
		// list that saves at once, and start and setting save and navigate.
		switch (v.getId()) {
		case R.id.button_1:
			// The slot is reloaded from preferences, so text typed in the box but not saved with
			// start is replaced by the slot's stored message.
			Settext_num(1);
			break;
		case R.id.button_2:
			Settext_num(2);
			break;
		case R.id.button_3:
			Settext_num(3);
			break;
		case R.id.button_4:
			Settext_num(4);
			break;
		case R.id.button_5:
			Settext_num(5);
			break;

		case R.id.button_color:
			// アラートダイアログ
			new AlertDialog.Builder(MessageActivity.this)
					.setTitle(getString(R.string.mojisentaku))
					.setItems(str_color, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the index of the tapped item in str_color, so each case
							// copies it unchanged and color stays within 0 to 6.
							switch (which) {
							case 0:
								color = 0;
								break;
							case 1:
								color = 1;
								break;
							case 2:
								color = 2;
								break;
							case 3:
								color = 3;
								break;
							case 4:
								color = 4;
								break;
							case 5:
								color = 5;
								break;
							case 6:
								color = 6;
								break;
							default:
								break;
							}
							// Saved at once under the current slot. For example, slot 3 with the
							// third item writes COLOR3 = 2, and the label shows str_color[2].
							e.putInt("COLOR" + text_num, color);
							e.commit();
							txt_color.setText(str_color[color]);
						}
					}).show();
			break;

		case R.id.button_effect:
			// アラートダイアログ
			new AlertDialog.Builder(MessageActivity.this)
					.setTitle(getString(R.string.koukasentaku))
					.setItems(str_effect,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										effect = 0;
										break;
									case 1:
										effect = 1;
										break;
									default:
										break;
									}
									// Same pattern as color: written as EFFECT plus the slot
									// number, with 1 meaning blink on the display screen.
									e.putInt("EFFECT" + text_num, effect);
									e.commit();
									txt_effect.setText(str_effect[effect]);
								}
							}).show();
			break;

		case R.id.button_font:
			// アラートダイアログ
			new AlertDialog.Builder(MessageActivity.this)
					.setTitle(getString(R.string.jitaisentaku))
					.setItems(str_font, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								font = 0;
								break;
							case 1:
								font = 1;
								break;
							case 2:
								font = 2;
								break;
							default:
								break;
							}
							// Written as FONT plus the slot number. The display screen maps 1 to
							// SERIF and 2 to SANS_SERIF.
							e.putInt("FONT" + text_num, font);
							e.commit();
							txt_font.setText(str_font[font]);
						}
					}).show();
			break;

		case R.id.button_start:
			// 32文字を超える場合はエラー表示、それ以外は保存して表示画面を開く
			if (inp_message.getText().toString().length() != 0) {
				if (inp_message.getText().toString().length() > 32) {
					// The error text puts the actual length between overmessage and overmessage2.
					// Nothing is saved, and the user stays on this screen to shorten the text.
					new AlertDialog.Builder(MessageActivity.this)
							.setTitle(getString(R.string.error))
							.setMessage(
									getString(R.string.overmessage)
											+ inp_message.getText().toString()
													.length()
											+ getString(R.string.overmessage2))
							// 決定ボタンがクリックされた時
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										// Empty handler: the OK button only closes the dialog.
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				} else {
					message = inp_message.getText().toString();
					// TEXT_NUM tells the display screen and the next onResume which slot is
					// current.
					e.putInt("TEXT_NUM", text_num);
					e.putString("MESSAGE" + text_num, message);
					e.commit();
					Intent intent = new Intent(this, MessageDispActivity.class);
					startActivity(intent);
				}
			} else {
				// An empty box is saved as an empty message. The display screen then shows
				// messagenull in its place.
				message = inp_message.getText().toString();
				e.putInt("TEXT_NUM", text_num);
				e.putString("MESSAGE" + text_num, message);
				e.commit();
				Intent intent = new Intent(this, MessageDispActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.button_setting:
			// アラートダイアログによる自動起動の設定

			// 現在の設定を読み込む
			sp = getSharedPreferences("messagebeam", Context.MODE_PRIVATE);
			boolean autotext = sp.getBoolean("AUTO", false);

			if (autotext) {
				onoff = getString(R.string.str_setsumi);
			} else {
				onoff = getString(R.string.str_kaijosumi);
			}

			// アラートダイアログ
			new AlertDialog.Builder(MessageActivity.this)
					.setTitle(getString(R.string.diatitle))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(
							getString(R.string.setsumei1) + onoff
									+ getString(R.string.setsumei2))
					// 決定ボタンがクリックされた時
					.setPositiveButton(getString(R.string.set),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The static field is updated too, so the SetPref call in
									// onPause writes this same value instead of an older one.
									auto = true;

									// These locals shadow the fields but open the same
									// "messagebeam" file, so the result is the same as using them.
									SharedPreferences sp;
									// 自動起動設定の保存
									{
										sp = getSharedPreferences("messagebeam",
												Context.MODE_PRIVATE);
										SharedPreferences.Editor e = sp.edit();

										e.putBoolean("AUTO", auto);
										e.commit();
									}

									Toast.makeText(MessageActivity.this,
											getString(R.string.setmessage),
											Toast.LENGTH_LONG).show();
								}
							})
					.setNegativeButton(getString(R.string.kaijo),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Mirrors the set branch with false, again keeping the static
									// field and storage in step.
									auto = false;

									SharedPreferences sp;
									// 自動起動設定の保存
									{
										sp = getSharedPreferences("messagebeam",
												Context.MODE_PRIVATE);
										SharedPreferences.Editor e = sp.edit();

										e.putBoolean("AUTO", auto);
										e.commit();
									}

									Toast.makeText(MessageActivity.this,
											getString(R.string.kaijomessage),
											Toast.LENGTH_LONG).show();
								}
							}).show();

			break;
		}
	}

	// 画面が表示されている時に呼ばれる
	@Override
	public void onResume() {
		super.onResume();

		Log.d("動作", "onResume()");

		/* バッテリー関連 */
		// バッテリー受信をするインテントフィルタを作成
		registerReceiver(mReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// If TEXT_NUM was never saved, the current static slot is kept, which is 1 on first
		// launch. GetPref then loads that slot with in-memory fallbacks, and Settext_num reloads
		// it with fixed defaults and fills the widgets.
		text_num = sp.getInt("TEXT_NUM", text_num);

		/* SP */
		GetPref(text_num);

		/* 読み込み */
		Settext_num(text_num);
	}

	// 画面が閉じられたときに呼ばれる
	public void onPause() {
		// The battery receiver is unregistered to pair with the registration in onResume. SetPref
		// then stores the in-memory fields for the current slot.
		super.onPause();

		Log.d("動作", "onPause()");

		/* バッテリー関連 */
		unregisterReceiver(mReceiver);

		/* 保存 */
		SetPref(text_num);
	}

	/* バッテリー状態の受信 */
	private BroadcastReceiver mReceiver;

	/**
	 * Makes num the current slot. It loads the slot's message, color, effect and font with
	 * defaults "" and 0, fills the input box and labels, and highlights the slot's button. Stored
	 * indexes must stay within 0 to 6, 0 to 1 and 0 to 2, because they index the label arrays
	 * directly.
	 */
	public void Settext_num(int num) {

		text_num = num;

		message = sp.getString("MESSAGE" + num, "");
		color = sp.getInt("COLOR" + num, 0);
		effect = sp.getInt("EFFECT" + num, 0);
		font = sp.getInt("FONT" + num, 0);
		// AUTO is shared by all slots. If it is missing, the value in memory is kept.
		auto = sp.getBoolean("AUTO", auto);

		// The noregist text goes into the input box itself, so pressing start on an empty slot
		// saves that text as the message. The display screen treats it as empty and shows
		// messagenull.
		if (message.equals("") || message.equals(getString(R.string.noregist))) { // メッセージが登録されていなければ、未登録の表示を出す
			inp_message.setText(getString(R.string.noregist));
		} else {
			inp_message.setText(message);
		}
		txt_color.setText(str_color[color]);
		txt_effect.setText(str_effect[effect]);
		txt_font.setText(str_font[font]);

		// ボタン色
		SetNumBtnColor(text_num);
	}

	/* SP */
	public void SetPref(int num) {
		// Writes the fields, not the input box. Text typed but not confirmed with start is not
		// kept, because message changes only on start or on a slot switch.
		e.putInt("TEXT_NUM", num);
		// For example, num 2 writes MESSAGE2 and, below, COLOR2, EFFECT2 and FONT2. TEXT_NUM is
		// also set, so the next onResume returns to this slot.
		e.putString("MESSAGE" + num, message);

		// カウントを保存
		e.putInt("COLOR" + num, color);
		e.putInt("EFFECT" + num, effect);
		e.putInt("FONT" + num, font);

		// A single global key, unlike the per-slot values above.
		e.putBoolean("AUTO", auto);
		e.commit();
	}

	/**
	 * Unlike Settext_num, a missing key falls back to the current field value rather than to "" or
	 * 0, so nothing in memory is lost when a slot has never been saved.
	 */
	public void GetPref(int num) {
		message = sp.getString("MESSAGE" + num, message);

		// カウント読み込み
		color = sp.getInt("COLOR" + num, color);
		effect = sp.getInt("EFFECT" + num, effect);
		font = sp.getInt("FONT" + num, font);

		auto = sp.getBoolean("AUTO", auto);
	}

	/**
	 * All five buttons are reset to black first, so only the selected slot shows red. A num
	 * outside 1 to 5 leaves every button black.
	 */
	public void SetNumBtnColor(int num) {
		btn_1.setTextColor(Color.BLACK);
		btn_2.setTextColor(Color.BLACK);
		btn_3.setTextColor(Color.BLACK);
		btn_4.setTextColor(Color.BLACK);
		btn_5.setTextColor(Color.BLACK);

		switch (num) {
		case 1:
			btn_1.setTextColor(Color.RED);
			break;
		case 2:
			btn_2.setTextColor(Color.RED);
			break;
		case 3:
			btn_3.setTextColor(Color.RED);
			break;
		case 4:
			btn_4.setTextColor(Color.RED);
			break;
		case 5:
			btn_5.setTextColor(Color.RED);
			break;

		default:
			break;
		}
	}
}
