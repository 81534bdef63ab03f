/*
 * Shows a screen of preset unlock durations. When one is picked, it stores the choice as an
 * "hours:minutes" string under DEVICE_CONTROL_PREHOURS, closes itself and reopens UnlockActivity
 * with the same lockedpackage extra it was started with. The last preset opens a time picker
 * dialog seeded from DEVICE_CONTROL_HOURS, and the reports button opens AppActivity without saving
 * anything. onCreate builds the styled button labels and registers a DialogReceiverManager that
 * onDestroy unregisters. onResume shows the remaining time stored under
 * DEVICE_CONTROL_LEFT_UNLOCK.
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.flurry.android.FlurryAgent;
import com.lorlebex.devicelock.R;

public class SelectUnlockHours extends Activity implements OnClickListener{
	
	/**
	 * Only fontPaths[0] is read anywhere in this class.
	 */
	private static String[] fontPaths = {"fonts/roboto_thin.ttf","fonts/roboto_regular.ttf","fonts/roboto_bold.ttf","fonts/roboto_light.ttf"};
	private String[] presetLabels = { "15min", "30min", "45min", "1hr","2hrs","More..." };
	private Button[] presetButtons ;
	private TextView descriptionText ;
	private Button disableButton;
	private Button reportsButton;
	private SoundPlayer soundPlayer;
	String lockedPackage;
	private DialogReceiverManager controller ;
	
	
	/**
	 * Initial values for the picker dialog, loaded from DEVICE_CONTROL_HOURS in onCreate; with the
	 * default "01:00" they are 1 and 0.
	 */
	int presetHours = 0;
	int presetMinutes = 0;
	@Override
	public void onClick(View v) {
		// hours stays -1 for the clicks that must not save a duration, which are the reports
		// button and the picker button, so the save block at the end is skipped for them.
		int hours = -1;
		int minutes = 0;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		soundPlayer.play(R.raw.number);
		switch (v.getId()) {
		
		case R.id.reportsBtn:
		{
			Intent appReportIntent = new Intent(this, AppActivity.class);
			startActivity(appReportIntent);
		}
			break;
		case R.id.preSetTime1Btn: {
			hours = 0;
			minutes = 15;
		}
			break;
		case R.id.preSetTime2Btn: {
			hours = 0;
			minutes = 30;
		}
			break;
		case R.id.preSetTime3Btn: {
			hours = 0;
			minutes = 45;
		}
			break;
		case R.id.preSetTime4Btn: {
			hours = 1;
			minutes = 0;
		}
			break;
		case R.id.preSetTime5Btn: {
			hours = 2;
			minutes = 0;
		}
			break;
		case R.id.preSetTime6Btn: {

			// The dialog is shown before its content view is set, so the custom layout replaces
			// the content the AlertDialog installs when it is first shown.
			final AlertDialog pickerDialog= new AlertDialog.Builder(this).create();
			final Window dialogWindow = pickerDialog.getWindow();
			dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogWindow.setGravity(Gravity.CENTER);
			pickerDialog.show();
			
			dialogWindow.setContentView(R.layout.time_picker_dialog);
			
			Button btnOk = (Button)dialogWindow.findViewById(R.id.setBtn);
			Button btnCancel = (Button)dialogWindow.findViewById(R.id.cancelBtn);

			TextView hourDescText = (TextView)dialogWindow.findViewById(R.id.hourDescriptionText);
			TextView minuteDescText = (TextView)dialogWindow.findViewById(R.id.minuteDescriptionText);
			Typeface hoursTypeface = Typeface.createFromAsset(getAssets(),fontPaths[0]);
			
			final TextView hourText =(TextView)dialogWindow.findViewById(R.id.hoursText);
			final TextView minuteText =(TextView)dialogWindow.findViewById(R.id.minutesText);
			hourText.setTypeface(hoursTypeface);
			minuteText.setTypeface(hoursTypeface);
			hourDescText.setTypeface(hoursTypeface);
			minuteDescText.setTypeface(hoursTypeface);
			
			btnOk.setTypeface(hoursTypeface);
			btnCancel.setTypeface(hoursTypeface);
			final TimePicker timePicker = (TimePicker)dialogWindow.findViewById(R.id.timePicker);
			
			
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(presetHours);
			timePicker.setCurrentMinute(presetMinutes);
			hourText.setText(presetHours + "");
			minuteText.setText(presetMinutes + "");
			
			// The OK handler reads these labels rather than the picker, so they are kept in step
			// with every picker change.
			timePicker.setOnTimeChangedListener(new OnTimeChangedListener(){

				@Override
				public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
					hourText.setText(picker.getCurrentHour() + "");
					minuteText.setText(picker.getCurrentMinute() + "");
				}
			});
			
			btnOk.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
					String hourStr = hourText.getText().toString();
					String minuteStr = minuteText.getText().toString();
					// s is the value that gets stored, built from the two labels; for example,
					// labels "1" and "30" give "1:30".
					String s = hourStr+":"+minuteStr;
					String[] time = s.split(":");
					int selectedHours = -1;
					int selectedMinutes = 0;
					if(time.length ==2){
						selectedHours = Integer.parseInt(time[0]);
						selectedMinutes = Integer.parseInt(time[1]);
					}
					
					presetHours = selectedHours;
					presetMinutes = selectedMinutes;
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SelectUnlockHours.this);
					pref.edit().putString("DEVICE_CONTROL_PREHOURS", s).commit();
					// finish() does not end this handler, so the new UnlockActivity still starts,
					// and this activity leaves the back stack instead of staying behind it.
					pickerDialog.dismiss();
					finish();
					Bundle bundle = new Bundle();
					bundle.putString("lockedpackage", lockedPackage);
					Intent dialogIntent = new Intent(SelectUnlockHours.this, UnlockActivity.class);
					dialogIntent.putExtras(bundle);
					startActivity(dialogIntent);
				}});

			btnCancel.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					pickerDialog.dismiss();
				}});
			break;
			
		}
		// Disable and any unrecognised view store "0:0", a zero-length duration.
		case R.id.disableBtn: {
			hours = 0;
			minutes = 0;
		}
			break;
		default: {
			hours = 0;
			minutes = 0;
		}
			break;
		}

		// Every preset that reaches here writes its duration (for example, the 45min button stores
		// "0:45") and then hands control back to UnlockActivity for the same package.
		if (hours >= 0) {
			pref.edit().putString("DEVICE_CONTROL_PREHOURS", hours + ":" + minutes)
					.commit();

			finish();
			Bundle bundle = new Bundle();
			bundle.putString("lockedpackage", lockedPackage);
			Intent dialogIntent = new Intent(this, UnlockActivity.class);
			dialogIntent.putExtras(bundle);
			startActivity(dialogIntent);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_unlock_hours);
		
		soundPlayer = new SoundPlayer(this);
		LinearLayout lnBackgroundLayout = (LinearLayout)findViewById(R.id.bglayout);

		BackgroundManager bgMgr = new BackgroundManager(this);
		lnBackgroundLayout.setBackgroundResource(bgMgr.getCurrentBackground());
		descriptionText = (TextView)findViewById(R.id.descriptionText);
		
		disableButton = (Button)findViewById(R.id.disableBtn);
		reportsButton = (Button)findViewById(R.id.reportsBtn);
		
		disableButton.setOnClickListener(this);
		reportsButton.setOnClickListener(this);
		
		presetButtons = new Button[6];
		presetButtons[0] = (Button)findViewById(R.id.preSetTime1Btn);
		presetButtons[1] = (Button)findViewById(R.id.preSetTime2Btn);
		presetButtons[2] = (Button)findViewById(R.id.preSetTime3Btn);
		presetButtons[3] = (Button)findViewById(R.id.preSetTime4Btn);
		presetButtons[4] = (Button)findViewById(R.id.preSetTime5Btn);
		presetButtons[5] = (Button)findViewById(R.id.preSetTime6Btn);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras; getExtras() returns null otherwise, and this
		// line throws.
		lockedPackage = extras.getString("lockedpackage");
		
		Typeface hoursTypeface = Typeface.createFromAsset(getAssets(),fontPaths[0]);
		
		TextView hourDescText = (TextView)findViewById(R.id.hourDescriptionText);
		TextView minuteDescText = (TextView)findViewById(R.id.minuteDescriptionText);
		disableButton.setTypeface(hoursTypeface);
		reportsButton.setTypeface(hoursTypeface);
		
		hourDescText.setTypeface(hoursTypeface);
		minuteDescText.setTypeface(hoursTypeface);
		descriptionText.setTypeface(hoursTypeface);
		for (int i = 0; i < presetButtons.length; i++) {
			
			Typeface roboto = Typeface.createFromAsset(getAssets(), fontPaths[0]);
			presetButtons[i].setTypeface(roboto);
			presetButtons[i].setOnClickListener(this);
		}
		
		// Span ranges index into the label text: in "15min", characters 0–2 are the number at 150
		// px and 2–5 are the unit at 40 px. Changing a label means changing these indices, because
		// a span end past the text length throws.
		SpannableStringBuilder ssb = new SpannableStringBuilder(presetLabels[0]);
		ssb.setSpan(new AbsoluteSizeSpan(150), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan( 40), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		presetButtons[0].setText(ssb);

		ssb = new SpannableStringBuilder(presetLabels[1]);
		ssb.setSpan(new AbsoluteSizeSpan(150), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan( 40), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		presetButtons[1].setText(ssb);

		ssb = new SpannableStringBuilder(presetLabels[2]);
		ssb.setSpan(new AbsoluteSizeSpan(150), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan( 40), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		presetButtons[2].setText(ssb);

		ssb = new SpannableStringBuilder(presetLabels[3]);
		// Single-digit labels split one character earlier: "1hr" uses 0–1 and 1–3, and "2hrs" uses
		// 0–1 and 1–4.
		ssb.setSpan(new AbsoluteSizeSpan(150), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan( 40), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		presetButtons[3].setText(ssb);

		ssb = new SpannableStringBuilder(presetLabels[4]);
		ssb.setSpan(new AbsoluteSizeSpan(150), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan( 40), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		presetButtons[4].setText(ssb);
		
		ssb = new SpannableStringBuilder(presetLabels[5]);
		// "More...", "Disable" and "Reports" are each seven characters long, so one 80 px span
		// covers the whole text.
		ssb.setSpan(new AbsoluteSizeSpan( 80), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		presetButtons[5].setText(ssb);
		
		String other = "Disable";
		ssb = new SpannableStringBuilder(other);
		ssb.setSpan(new AbsoluteSizeSpan( 80), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		disableButton.setText(ssb);
		
		other = "Reports";
		ssb = new SpannableStringBuilder(other);
		ssb.setSpan(new AbsoluteSizeSpan( 80), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reportsButton.setText(ssb);
	
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored value must be two numeric fields joined by ':'; SetUnlockHours writes it as
		// hours+":"+minutes, for example "1:30".
		String strHours = pref.getString("DEVICE_CONTROL_HOURS", "01:00");
		String[] time = strHours.split(":");
		
		presetHours = Integer.parseInt(time[0]);
		presetMinutes = Integer.parseInt(time[1]);
		
		
		// Registered here and unregistered in onDestroy; the callback receives this activity.
		controller = new DialogReceiverManager(this);
		controller.setListener(new SelectUnlockHoursCallback(this));
		controller.register();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.unregister();
	
	}
	
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final AudioManager audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		boolean eventConsumed = false;
		// Volume keys change the music stream with the system volume UI and are consumed; Back
		// falls through to the default handling, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			eventConsumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			eventConsumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			eventConsumed = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			eventConsumed = true;
		} else {
			eventConsumed = super.onKeyDown(keyCode, event);
		}
		return eventConsumed;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Expects three colon-separated fields (hours, minutes, seconds), and the default "0:0:0"
		// shows zeros. It is read on every resume, so the displayed time is refreshed whenever the
		// screen returns.
		String nextLockTimeLeft = pref.getString("DEVICE_CONTROL_LEFT_UNLOCK", "0:0:0");
		String[] parts = nextLockTimeLeft.split(":");
		
		TextView secondsText = (TextView)findViewById(R.id.secondsText);
		TextView minutesText = (TextView)findViewById(R.id.minutesText);
		TextView hoursText = (TextView)findViewById(R.id.hoursText);
		
		hoursText.setText(parts[0]);
		minutesText.setText(parts[1]);
		secondsText.setText(parts[2]);
		
		Typeface hoursTypeface = Typeface.createFromAsset(getAssets(),fontPaths[0]);
		hoursText.setTypeface(hoursTypeface);
		minutesText.setTypeface(hoursTypeface);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Heights are copied in this callback because getHeight() returns 0 until layout has run.
		// The sixth preset, Disable and Reports all take the height of the fifth preset button.
		// This runs on every focus change, not only the first.
		presetButtons[5].requestLayout();
		LayoutParams params = presetButtons[5].getLayoutParams();
		params.height = presetButtons[4].getHeight();
		presetButtons[5].setLayoutParams(params);
		
		LayoutParams params2 = disableButton.getLayoutParams();
		params2.height = presetButtons[4].getHeight();
		disableButton.setLayoutParams(params2);
		
		LayoutParams params3 = reportsButton.getLayoutParams();
		params3.height = presetButtons[4].getHeight();
		reportsButton.setLayoutParams(params3);

	}

}
