/*
 * Collects a four-digit PIN from a twelve-key pad and sets it in two passes through the same
 * activity. The first complete entry is saved under "New" in the Passwords_Setting preferences,
 * and the activity restarts itself to ask for confirmation. A matching second entry clears "New"
 * and stores the PIN under "Pin", while a mismatch posts resetRunnable. A first-ever PIN continues
 * to QuestionAnswerSetupActivity; a changed one shows a toast.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlebex.devicelock.R;

public class SetPasswordActivity extends Activity implements OnClickListener{

	/**
	 * Indexed in step with numberButtons, so a button's position in that array picks the digit it
	 * appends.
	 */
	private static final String[] digits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "#", "*" };
	private static String[] fontPaths = {"fonts/roboto_thin.ttf","fonts/roboto_regular.ttf","fonts/roboto_bold.ttf"};
	private Button[] numberButtons;
	TextView passwordText;
	ImageView[] passwordImages;
	private Typeface typeface;
	private TextView descriptionText;
	private SoundPlayer soundPlayer;
	/**
	 * Holds the digits typed so far, at most four; passwordText holds one '*' per digit, so the
	 * two lengths stay equal.
	 */
	String password = "";
	private Handler handler;
	private Runnable resetRunnable;
	/**
	 * Walks the view tree depth first and gives every TextView under v the fontPaths[0] face,
	 * Buttons included since Button is a TextView.
	 */
	private void applyTypeface(Context context, View v){
		try{
			if (v instanceof ViewGroup){
			   ViewGroup vg = (ViewGroup)v;
			   for (int i = 0; i < vg.getChildCount(); i++) {
			      applyTypeface(context, vg.getChildAt(i));
			   }
			} else if (v instanceof TextView ) {
			((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(),fontPaths[0]));
			   }
			}catch(Exception e){
			   // a missing font leaves the default typeface in place
			   }
		 }

	@Override
	public void onClick(View v) {
		
		soundPlayer.play(R.raw.number);
		// Only indices 0–9 are digit keys; index 10 ('#') does nothing here, and index 11 ('*') is
		// handled below as delete.
		for (int i = 0; i < numberButtons.length-2; i++) {
				if (v.equals(numberButtons[i])) {
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(this);
					boolean vibrate = pref.getBoolean("PREF_VIBRATE",false);
					if(vibrate){
						Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
						v1.vibrate(100);
					}
					// Presses after the fourth digit are ignored.
					if (password.length() < 4) {
						
						password += digits[i];
						passwordText.setText(passwordText.getText().toString()+"*");
						
					}
				}
		}
		if (v.equals(numberButtons[11])) {
			if (password.length() > 0) {
				password = password.substring(0, password.length() - 1);
				// Trimming the mask to the new password length removes exactly one '*'.
				passwordText.setText(passwordText.getText().toString().substring(0,password.length()));
			}
			
		}
		
		AppUtils.updatePasswordCircles(password.length(), passwordImages);

		if (password.length() == 4) {
			SharedPreferences sharedPreferences = getApplicationContext()
					.getSharedPreferences("Passwords_Setting",
							Context.MODE_PRIVATE);

			String newPassword = sharedPreferences.getString("New",
					"");
			// An empty "New" means this is the first pass; for example, typing 1234 stores New =
			// "1234" and relaunches the activity for confirmation.
			if (newPassword.equals("")) {
				finish();
				sharedPreferences.edit().putString("New", password).commit();
				// Cleared, so a key pressed before this screen closes is not a second entry.
				password = "";
				startActivity(new Intent(this, SetPasswordActivity.class));
			} else if (password.equals(newPassword)) {
				// finish() only schedules the close, so the preference writes below still run.
				finish();
				sharedPreferences.edit().putString("New", "").commit();
				// Read before it is overwritten, so old tells whether a PIN existed before this
				// change.
				String old = sharedPreferences.getString("Pin", "");
				sharedPreferences.edit().putString("Pin", password)
						.commit();
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PREF_LOCK_STYLE", "PIN").commit();
				
				if (old.equals("")) {
					startActivity(new Intent(this, QuestionAnswerSetupActivity.class));
				} else {
					Toast.makeText(getApplicationContext(),
							"Password has been changed!", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// This activity leaves "New" unchanged on a mismatch and runs resetRunnable 100 ms
				// later.
				handler.postDelayed(resetRunnable, 100);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_unlock_check);
		
		
		RelativeLayout lnBackgroundLayout = (RelativeLayout)findViewById(R.id.bglayout);

		BackgroundManager bgMgr = new BackgroundManager(this);
		lnBackgroundLayout.setBackgroundResource(bgMgr.getCurrentBackground());
		soundPlayer = new SoundPlayer(this);
		LinearLayout unlockDescLayout = (LinearLayout)findViewById(R.id.lockdesclayout);
		LinearLayout unlockHoursLayout = (LinearLayout)findViewById(R.id.lockhourslayout);
		unlockDescLayout.setVisibility(View.GONE);
		unlockHoursLayout.setVisibility(View.GONE);
		passwordImages = new ImageView[4];
		passwordImages[0] = (ImageView)findViewById(R.id.passwordImg1);
		passwordImages[1] = (ImageView)findViewById(R.id.passwordImg2);
		passwordImages[2] = (ImageView)findViewById(R.id.passwordImg3);
		passwordImages[3] = (ImageView)findViewById(R.id.passwordImg4);
		AppUtils.updatePasswordCircles(0, passwordImages);
		numberButtons = new Button[12];
		numberButtons[0] = (Button)findViewById(R.id.number0Btn);
		numberButtons[1] = (Button)findViewById(R.id.number1Btn);
		numberButtons[2] = (Button)findViewById(R.id.number2Btn);
		numberButtons[3] = (Button)findViewById(R.id.number3Btn);
		numberButtons[4] = (Button)findViewById(R.id.number4Btn);
		numberButtons[5] = (Button)findViewById(R.id.number5Btn);
		numberButtons[6] = (Button)findViewById(R.id.number6Btn);
		numberButtons[7] = (Button)findViewById(R.id.number7Btn);
		numberButtons[8] = (Button)findViewById(R.id.number8Btn);
		numberButtons[9] = (Button)findViewById(R.id.number9Btn);
		numberButtons[10] = (Button)findViewById(R.id.numberpoundBtn);
		numberButtons[11] = (Button)findViewById(R.id.numberstarBtn);
		passwordText = (TextView)findViewById(R.id.passwordText);
		descriptionText = (TextView)findViewById(R.id.descriptionText);
		// Before the keys' fonts, so the '*' key keeps the second font.
		applyTypeface(this,lnBackgroundLayout);
		typeface = Typeface.createFromAsset(getAssets(),fontPaths[0]);
		for (int i = 0; i < numberButtons.length; i++) {
			numberButtons[i].setOnClickListener(this);
			numberButtons[i].setTypeface(typeface);
		}
		// Only the last key, '*', is switched to the second font.
		typeface = Typeface.createFromAsset(getAssets(),fontPaths[1]);
		numberButtons[numberButtons.length-1].setTypeface(typeface);
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("Passwords_Setting",
						Context.MODE_PRIVATE);

		String newPassword = sharedPreferences.getString("New",
				"");
		// The stored "New" value decides which pass this instance is, so the prompt matches what
		// onClick will do with the entry.
		if(newPassword.equals("")){
			descriptionText.setText("Input new password");
		}else{
			descriptionText.setText("Confirm new password");
		}
		
		handler = new Handler();
		resetRunnable = new ConfirmPasswordResetRunnable(this);
	}

	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final AudioManager audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		boolean eventConsumed = false;
		// Back is consumed so the pad cannot be left mid-setup; volume keys adjust the music
		// stream.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			eventConsumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			eventConsumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			eventConsumed = true;
		} else {
			eventConsumed = super.onKeyDown(keyCode, event);
		}
		return eventConsumed;
	}

}
