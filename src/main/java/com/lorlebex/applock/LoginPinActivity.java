/*
 * Lock screen that asks for the four-digit PIN and reports back to its caller through a "start"
 * extra, set to "ok" or "quit", with RESULT_OK. Digit keys build enteredPin. On a match it
 * stores the unlock time and the hours:minutes span in default preferences, toasts when the lock
 * returns, and finishes. onResume loads that span from DEVICE_CONTROL_PREHOURS, onStart sends the
 * user to SetPasswordActivity when no PIN exists, and onCreate schedules a repeating broadcast to
 * StartLockAppAlarmReceiver every three seconds. The lock switch opens CheckPinActivity or quits
 * depending on PREF_LOCK_STYLE, and the forgot button opens QuestionAnswerFetchActivity.
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlebex.devicelock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginPinActivity extends Activity implements View.OnClickListener {

	/**
	 * Entry i is the text of keyButtons[i]; only the digits 0 to 9 are appended.
	 */
	private static final String[] PIN_KEYS = new String[] { "0", "1", "2",
			"3", "4", "5", "6", "7", "8", "9", "#", "*" };
	private static String FONT_PATHS[] = { "fonts/roboto_thin.ttf",
			"fonts/roboto_regular.ttf", "fonts/roboto_bold.ttf" };

	String enteredPin = "";
	private Button[] keyButtons;
	private Button lockSwitchButton;
	private Button forgetPasswordButton;
	private SoundPlayer mSoundPlayer;
	private ImageView lockedAppIcon;
	TextView pinText;
	private Typeface type;
	ImageView[] pinDots;
	private Handler mHandler;
	private Runnable wrongPinRunnable;
	/**
	 * hours and minutes are set in onResume, which always runs before any click, and are used when
	 * the PIN matches.
	 */
	private int hours;
	private int minutes;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 is handled: an "ok" from it is passed on to this screen's caller
		// and the screen finishes, while "quit" leaves it open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				String result = data.getStringExtra("start");
				if (result.equals("ok")) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("start", "ok");
					this.setResult(RESULT_OK, resultIntent);
					finish();
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		mSoundPlayer.play(R.raw.number);
		SharedPreferences password_preference = getApplicationContext()
				.getSharedPreferences("Passwords_Setting",
						Context.MODE_PRIVATE);
		// 数字键事件触发
		for (int i = 0; i < keyButtons.length - 2; i++) {
			// Only indices 0 to 9 reach here, since the loop stops before # and *.
			if (v.equals(keyButtons[i])) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				boolean isVibrator = prefs.getBoolean("PREF_VIBRATE", false);
				if (isVibrator) {
					Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(100);
				}

				enteredPin = enteredPin + PIN_KEYS[i];
				pinText.setText(pinText.getText().toString() + "*");

				// The check fires only at exactly four digits, against "Pin" in Passwords_Setting.
				if (enteredPin.length() == 4) {
					// 如果匹配正确, 则返回当前activity.
					if (enteredPin.equals(password_preference.getString("Pin",
							""))) {
						// The ok result is set before finish so the caller receives it.
						Intent result = new Intent();
						result.putExtra("start", "ok");
						setResult(RESULT_OK, result);

						// Formatting and parsing back trims the milliseconds, so a time ending in
						// :05.789 is stored ending in :05.000. The parse reads a string the same
						// formatter just produced.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"MM/dd/yyyy HH:mm:ss");

						Date curDate = new Date(System.currentTimeMillis());
						String thisTime = formatter.format(curDate);
						try {
							Date time = formatter.parse(thisTime);
							long mtime = time.getTime();
							// DEVICE_CONTROL_LAST_UNLOCK holds epoch milliseconds;
							// DEVICE_CONTROL_HOURS holds unpadded hours:minutes, for example "1:0"
							// from the default "01:00".
							prefs.edit()
									.putLong(
											"DEVICE_CONTROL_LAST_UNLOCK",
											mtime).commit();

							prefs.edit()
									.putString(
											"DEVICE_CONTROL_HOURS",
											hours + ":" + minutes).commit();
						} catch (ParseException e) {
							e.printStackTrace();
						}

						finish();

						// Uses the application context, so the toast still shows after finish.
						Toast.makeText(
								getApplicationContext(),
								"Lock will happen in " + hours + " hours and "
										+ minutes + " minutes",
								Toast.LENGTH_LONG).show();
					} else {
						// Wrong entry: WrongLoginPinRunnable runs after 100 ms, and enteredPin is
						// not cleared here.
						mHandler.postDelayed(wrongPinRunnable, 100);
					}
				}
			}
		}

		// "*"删除
		if (v.equals(keyButtons[11])) {
			if (enteredPin.length() > 0) {
				// For example "12" becomes "1", and the mask is cut to one character.
				enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
				pinText.setText(pinText.getText().toString()
						.substring(0, enteredPin.length()));
			}
		}

		// Dots follow the current length after every button, including the non-keypad ones.
		AppUtils.updatePasswordCircles(enteredPin.length(), pinDots);

		if (v.equals(lockSwitchButton)) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			String lockStyle = preferences.getString("PREF_LOCK_STYLE", "PIN");
			// Any stored style other than exactly "PIN" counts as 1.
			int lock_style = "PIN".equals(lockStyle) ? 0 : 1;
			// 图案加锁，点击
			if (lock_style == 0) {
				// Started without a request code, so its result never reaches onActivityResult.
				Intent intent = new Intent(this, CheckPinActivity.class);
				startActivity(intent);
			} else {
				// Other styles report "quit" to the caller and close this screen.
				Intent result = new Intent();
				result.putExtra("start", "quit");
				setResult(RESULT_OK, result);
				finish();
			}
		}

		if (v.equals(forgetPasswordButton)) {
			mSoundPlayer.play(R.raw.number);
			Intent unlockAnswerIntent = new Intent(this,
					QuestionAnswerFetchActivity.class);
			Bundle bundle = new Bundle();
			// lock_style 0 is always passed under "lock_style".
			int lockMode = 0;
			bundle.putInt("lock_style", lockMode);
			unlockAnswerIntent.putExtras(bundle);
			// 开始问题答案的activity
			startActivity(unlockAnswerIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.bglayout);

		// get currently set background
		BackgroundManager bm = new BackgroundManager(this);
		int id = bm.getCurrentBackground();

		rl.setBackgroundResource(id);

		// sound player for the key sound when hitting keys
		mSoundPlayer = new SoundPlayer(this);

		keyButtons = new Button[12];

		keyButtons[0] = (Button) findViewById(R.id.number0Btn);
		keyButtons[1] = (Button) findViewById(R.id.number1Btn);
		keyButtons[2] = (Button) findViewById(R.id.number2Btn);
		keyButtons[3] = (Button) findViewById(R.id.number3Btn);
		keyButtons[4] = (Button) findViewById(R.id.number4Btn);
		keyButtons[5] = (Button) findViewById(R.id.number5Btn);
		keyButtons[6] = (Button) findViewById(R.id.number6Btn);
		keyButtons[7] = (Button) findViewById(R.id.number7Btn);
		keyButtons[8] = (Button) findViewById(R.id.number8Btn);
		keyButtons[9] = (Button) findViewById(R.id.number9Btn);
		keyButtons[10] = (Button) findViewById(R.id.numberpoundBtn);
		keyButtons[11] = (Button) findViewById(R.id.numberstarBtn);

		pinText = (TextView) findViewById(R.id.passwordText);
		pinDots = new ImageView[4];
		pinDots[0] = (ImageView) findViewById(R.id.passwordImg1);
		pinDots[1] = (ImageView) findViewById(R.id.passwordImg2);
		pinDots[2] = (ImageView) findViewById(R.id.passwordImg3);
		pinDots[3] = (ImageView) findViewById(R.id.passwordImg4);

		AppUtils.updatePasswordCircles(0, pinDots);

		forgetPasswordButton = (Button) findViewById(R.id.forgetPasswordBtn);
		forgetPasswordButton
				.setVisibility(View.VISIBLE);

		lockedAppIcon = (ImageView) findViewById(R.id.lockedappiconImgView);
		lockedAppIcon
				.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.descriptionText))
				.setText(getString(R.string.app_name));

		type = Typeface.createFromAsset(getAssets(), FONT_PATHS[0]);

		for (int i = 0; i < keyButtons.length; i++) {
			keyButtons[i].setOnClickListener(this);
			keyButtons[i].setTypeface(type);
		}

		lockSwitchButton = (Button) findViewById(R.id.LockswitchBtn);
		SharedPreferences passwordPrefs = getSharedPreferences(
				"Passwords_Setting", Context.MODE_PRIVATE);
		String pattern = passwordPrefs.getString("Pattern", "");
		// The switch is made visible only when a non-empty "Pattern" is stored; otherwise the
		// layout's own visibility stays.
		if (!pattern.equals("")) {
			lockSwitchButton.setVisibility(View.VISIBLE);
		}
		lockSwitchButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);

		// Regular font for the switch, the forgot button and the star key; the digits keep the
		// thin font.
		type = Typeface.createFromAsset(getAssets(), FONT_PATHS[1]);
		lockSwitchButton.setTypeface(type);
		forgetPasswordButton.setTypeface(type);
		keyButtons[keyButtons.length - 1].setTypeface(type);

		Intent i = new Intent(this, StartLockAppAlarmReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, i, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Any alarm with a matching PendingIntent is removed first, then a new one fires now and
		// every 3000 ms with RTC_WAKEUP, which wakes the device for it.
		alarmManager.cancel(pIntent);

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), 3000, pIntent);

		mHandler = new Handler();
		wrongPinRunnable = new WrongLoginPinRunnable(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 返回号处理
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports "quit" before the default handling closes the screen.
			Intent quitIntent = new Intent();
			quitIntent.putExtra("start", "quit");
			this.setResult(RESULT_OK, quitIntent);
			ret = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume keys change the music stream with the system UI and are consumed by returning
			// true.
			mAudioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The default "01:00" gives hours 1 and minutes 0; the value must be two integers joined
		// by a colon.
		String hours_minutes = prefs.getString(
				"DEVICE_CONTROL_PREHOURS", "01:00");

		String time[] = hours_minutes.split(":");

		hours = Integer.parseInt(time[0]);
		minutes = Integer.parseInt(time[1]);

		TextView lblHours = (TextView) findViewById(R.id.hoursText);
		TextView lblMinutes = (TextView) findViewById(R.id.minutesText);

		// Shown unpadded, so 01:05 appears as "1" and "5".
		lblHours.setText(hours + "");
		lblMinutes.setText(minutes + "");
	}

	@Override
	protected void onStart() {
		super.onStart();

		SharedPreferences password_preference = getApplicationContext()
				.getSharedPreferences("Passwords_Setting",
						Context.MODE_PRIVATE);
		// onStart runs after onCreate and whenever the screen returns. With no stored PIN it
		// reports ok, finishes and opens SetPasswordActivity so a PIN can be set.
		if (password_preference.getString("Pin", "").equals("")) {
			Intent result = new Intent();
			result.putExtra("start", "ok");
			this.setResult(RESULT_OK, result);
			finish();

			startActivity(new Intent(this, SetPasswordActivity.class));
		}
	}
}
