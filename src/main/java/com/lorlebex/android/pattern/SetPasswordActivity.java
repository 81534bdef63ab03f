/*
 * Runs pattern setup in two steps, and both steps use this one activity class. The "startTime"
 * extra picks the step: 1 draws the new pattern, and any other value confirms it
 * (SetPasswordClickListener sends 2). SetPasswordPatternListener stores each completed pattern in
 * the password field. Save on step 1 writes that pattern as "New" and reopens this screen as step
 * 2, where drawn patterns are compared against "New". The back key is ignored throughout.
 */
package com.lorlebex.android.pattern;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlebex.applock.BackgroundManager;
import com.lorlebex.applock.SoundPlayer;
import com.lorlebex.devicelock.R;

public class SetPasswordActivity extends Activity {

	LocusPassWordView patternView;
	/**
	 * This field starts true and is cleared for step 1, so it is true only on the confirmation
	 * screen. SetPasswordPatternListener compares patterns only while it is true.
	 */
	boolean isNewPassword = true;
	String password;
	private TextView descriptionText;
	SoundPlayer soundPlayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pattern_setpassword_activity);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.bglayout);
		int id = new BackgroundManager(this).getCurrentBackground();
		layout.setBackgroundResource(id);
				
		soundPlayer = new SoundPlayer(this);
		
		Bundle extras = getIntent().getExtras();
		// A missing startTime reads as 0, which gives the confirmation wording and behavior.
		int step = extras.getInt("startTime");
		
		descriptionText = (TextView)findViewById(R.id.descripotionText);
		if (step==1) {
			descriptionText.setText("Please input new password");
		}else {
			descriptionText.setText("Please confirm new password");
		}
			
		patternView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		patternView.setOnCompleteListener(new SetPasswordPatternListener(this));
		OnClickListener listener = new SetPasswordClickListener(this);
		Button save = (Button)findViewById(R.id.tvSave);
		save.setOnClickListener(listener);
	
		Button reset = (Button)findViewById(R.id.tvReset);
		reset.setOnClickListener(listener);

		
		//only the confirmation screen compares the drawn pattern with the stored one
		if (step==1){	
			isNewPassword = false;
		}
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
		AudioManager mgr = null;
		
    	switch (keyCode) {
		// Returning true swallows back, so neither setup step can be left with the back key.
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mgr = (AudioManager)getSystemService(AUDIO_SERVICE);
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			ret = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mgr = (AudioManager)getSystemService(AUDIO_SERVICE);
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
    	return ret;
    }
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
