/*
 * Asks for the current four-digit PIN before letting the user set a new one. onCreate builds
 * twelve keypad buttons whose array index matches PIN_KEYS. onClick appends digits, deletes with
 * the star key, and once the entry reaches four characters compares it with "Pin" in the private
 * Passwords_Setting preferences. A match closes this screen and opens SetPasswordActivity, while a
 * mismatch posts WrongPinRunnable on the handler after 100 ms. enteredPin, the masked text and the
 * four dots are kept in step after every key.
 */
package com.lorlebex.applock;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlebex.devicelock.R;

public class CheckPinActivity extends Activity implements View.OnClickListener {
	/**
	 * Entry i is the text of keyButtons[i]; only entries 0 to 9 are ever appended, while # and *
	 * are handled apart.
	 */
	private static final String[] PIN_KEYS = new String[] { "0", "1", "2",
			"3", "4", "5", "6", "7", "8", "9", "#", "*" };
	private static String FONT_PATHS[] = { "fonts/roboto_thin.ttf",
			"fonts/roboto_regular.ttf", "fonts/roboto_bold.ttf" };
	String enteredPin = "";
	private Button[] keyButtons;
	TextView pinText;
	private SoundPlayer mSoundPlayer;
	private Typeface type;
	ImageView[] pinDots;
	private Handler mHandler;
	private Runnable wrongPinRunnable;

	/**
	 * Walks the view tree depth-first and gives every TextView descendant the thin font, creating
	 * a new Typeface from the asset for each one.
	 */
	private void applyTypeface(Context context, View view) {
		try {
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					applyTypeface(context, viewGroup.getChildAt(i));
				}
			} else if (view instanceof TextView) {
				((TextView) view).setTypeface(Typeface.createFromAsset(
						getAssets(), FONT_PATHS[0]));
			}
		} catch (Exception e) {
			// android seems to be really picky about this. Lets just
			// ignore it and move on
		}
	}

	@Override
	public void onClick(View v) {		
		// The key sound plays for every button, including # and *.
		mSoundPlayer.play(R.raw.number);
		SharedPreferences password_preference = getApplicationContext()
				.getSharedPreferences("Passwords_Setting",
						Context.MODE_PRIVATE);

		// 数字键事件触发
		for (int i = 0; i < keyButtons.length - 2; i++) {
			// The loop stops at length - 2, so only indices 0 to 9, the digits, match here; the #
			// key at index 10 only plays the sound and refreshes the dots.
			if (v.equals(keyButtons[i])) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				// Vibration is opt-in and defaults to false when the preference is missing.
				boolean isVibrator = prefs.getBoolean("PREF_VIBRATE", false);
				if (isVibrator) {
					Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(100);
				}
				enteredPin = enteredPin + PIN_KEYS[i];
				// One mask star per digit, so the text length tracks enteredPin.
				pinText.setText(pinText.getText().toString() + "*");

				// The check fires only at exactly four digits; an empty stored "Pin" can never
				// equal a four-digit entry.
				if (enteredPin.length() == 4) {
					if (enteredPin.equals(password_preference.getString("Pin",
							""))) {
						// Finishing before starting the next screen takes this one off the back
						// stack, so Back from SetPasswordActivity does not return here.
						finish();
						startActivity(new Intent(this,
								SetPasswordActivity.class));
					} else {
						// wrongPinRunnable is created in onCreate, which always runs before any click
						// can reach here.
						mHandler.postDelayed(wrongPinRunnable, 100);
					}
				}
			}
		}

		// "*"删除
		if (v.equals(keyButtons[11])) {
			if (enteredPin.length() > 0) {
				// For example "123" becomes "12", and the mask is cut to the same two characters.
				enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
				pinText.setText(pinText.getText().toString()
						.substring(0, enteredPin.length()));
			}
		}

		// Dots are refreshed for the current length, 0 to 4, after any key.
		AppUtils.updatePasswordCircles(enteredPin.length(), pinDots);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock_check);

		RelativeLayout framelayout = (RelativeLayout) findViewById(R.id.bglayout);
		BackgroundManager bm = new BackgroundManager(this);
		int id = bm.getCurrentBackground();
		framelayout.setBackgroundResource(id);

		// sound player for the key sound when hitting keys
		mSoundPlayer = new SoundPlayer(this);

		// Four dots, one for each digit of the PIN.
		pinDots = new ImageView[4];
		pinDots[0] = (ImageView) findViewById(R.id.passwordImg1);
		pinDots[1] = (ImageView) findViewById(R.id.passwordImg2);
		pinDots[2] = (ImageView) findViewById(R.id.passwordImg3);
		pinDots[3] = (ImageView) findViewById(R.id.passwordImg4);

		AppUtils.updatePasswordCircles(0, pinDots);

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
		// Index 11 is the star key that onClick treats as delete.
		keyButtons[11] = (Button) findViewById(R.id.numberstarBtn);
		pinText = (TextView) findViewById(R.id.passwordText);

		// Walks every text view under the background layout before the keys get their fonts, so
		// the star key keeps the regular font set below.
		applyTypeface(this, framelayout);

		type = Typeface.createFromAsset(getAssets(), FONT_PATHS[0]);

		for (int i = 0; i < keyButtons.length; i++) {
			keyButtons[i].setOnClickListener(this);
			keyButtons[i].setTypeface(type);
		}

		// The regular font is then set only on the last button, the star key.
		type = Typeface.createFromAsset(getAssets(), FONT_PATHS[1]);
		// 设置*删除号
		keyButtons[keyButtons.length - 1].setTypeface(type);

		mHandler = new Handler();
		wrongPinRunnable = new WrongPinRunnable(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Back keeps the default handling; the volume keys change the music stream with the system
		// volume UI and return true so the event goes no further.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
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

}
