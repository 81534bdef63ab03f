/*
 * Lets the user choose an unlock duration on a 24-hour TimePicker, starting from the stored
 * DEVICE_CONTROL_HOURS value, and shows the clock time the duration would end at. OK stores hours
 * and minutes under DEVICE_CONTROL_PREHOURS, the span UnlockActivity applies after the right PIN,
 * closes this screen and opens UnlockActivity with the lockedpackage extra it received. Cancel
 * just closes the screen.
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorlebex.devicelock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetUnlockHours extends Activity implements OnClickListener {
	
	private Button okButton;
	private Button cancelButton;
	private String lockedPackage;
	private TimePicker timePicker;
	private TextView nextLockTimeText;
	TextView hoursText;
	TextView minutesText;
	
	/**
	 * The duration that OK saves and that updateNextLockTime adds to the current time; set from
	 * the stored value in onCreate.
	 */
	int hours;
	int minutes;
	
	final void updateNextLockTime(){

		// Formatting the current time to minute precision and parsing it back drops seconds and
		// milliseconds before the duration is added. For example, at 10:17:45 with 1 hour 30
		// minutes, the text becomes 11:47.
		SimpleDateFormat  nextDate = new SimpleDateFormat ( "MM/dd/yyyy HH:mm" );
		Date date = new Date();
		String d = nextDate.format(date);
		try{
			date = nextDate.parse(d);
			
			// For hours up to 23, the int product is at most 82,800,000 ms and stays within int
			// range.
			date.setTime(date.getTime()+(hours)*3600*1000 + (minutes)*60*1000);
			
			d = nextDate.format(date);
			
			nextLockTimeText.setText(d);
			
		}catch(ParseException e){
			e.printStackTrace();
		}
	
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case R.id.okBtn: {
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				// Written unpadded, for example "1:30"; readers split on ':' and parse each part,
				// so "01:00" and "1:0" read the same.
				pref.edit().putString("DEVICE_CONTROL_PREHOURS", hours+":"+minutes).commit();

				finish();
				Bundle bundle = new Bundle();
				bundle.putString("lockedpackage", lockedPackage);
				Intent dialogIntent = new Intent(SetUnlockHours.this, UnlockActivity.class);
				dialogIntent.putExtras(bundle);
				startActivity(dialogIntent);
			}
				break;
			case R.id.cancelBtn:{
				finish();
			}
				break;
		}
	}

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_set_unlock_hours);


		RelativeLayout lnBackgroundLayout = (RelativeLayout)findViewById(R.id.bglayout);

		BackgroundManager bgMgr = new BackgroundManager(this);
		lnBackgroundLayout.setBackgroundResource(bgMgr.getCurrentBackground());
		
		timePicker = (TimePicker)findViewById(R.id.timePicker);
		nextLockTimeText = (TextView)findViewById(R.id.nextlocktimeText);
	
		hoursText = (TextView)findViewById(R.id.hoursText);
		minutesText = (TextView)findViewById(R.id.minutesText);
		
		okButton = (Button)findViewById(R.id.okBtn);
		cancelButton = (Button)findViewById(R.id.cancelBtn);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// 24-hour mode lets the hour field cover the full 0–23 range without an AM/PM toggle.
		timePicker.setIs24HourView(true);
		timePicker.setBackgroundColor(Color.rgb(255, 255, 255));
		
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String strHours = pref.getString("DEVICE_CONTROL_HOURS", "01:00");
		String[] time = strHours.split(":");
		
		hours = Integer.parseInt(time[0]);
		minutes = Integer.parseInt(time[1]);
		
		
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minutes);
		
		hoursText.setText(hours+"");
		minutesText.setText(minutes+"");
		
		
		
		// Shows the end time for the stored duration before any picker change.
		updateNextLockTime();
		timePicker.setOnTimeChangedListener(new SetUnlockHoursTimeListener(this));
		
	
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Requires the launching intent to carry extras, because getExtras() returns null
		// otherwise.
		lockedPackage = extras.getString("lockedpackage");
		
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final AudioManager audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		boolean eventConsumed = false;
		// Back is consumed, so only OK or Cancel leave this screen; volume keys change the music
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
