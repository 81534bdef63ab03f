/*
 * Shows the pattern login screen over the current background and reports to its caller through a
 * RESULT_OK intent whose "start" extra is "ok" or "quit". LoginPatternListener handles drawn
 * patterns and LoginClickListener handles the two buttons. Both listeners read this activity's
 * package-private fields, so onCreate must assign those fields before input arrives. A PIN login
 * started from here can also end this screen with "ok". Volume keys change the music volume
 * instead of taking their default action.
 */
package com.lorlebex.android.pattern;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlebex.applock.BackgroundManager;
import com.lorlebex.applock.SoundPlayer;
import com.lorlebex.devicelock.R;

public class LoginActivity extends Activity {

	LocusPassWordView patternView;
	Toast toast;
	Button lockSwitchButton;
	Button forgetPasswordButton;
	SoundPlayer soundPlayer;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// LoginClickListener starts LoginPinActivity with request code 100. An "ok" from that
			// screen is passed on as this screen's own "ok" result.
			case 100:
				String ret = data.getStringExtra("start");
				// Any other value returned by the PIN screen leaves this screen open.
				if (ret.equals("ok")) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("start", "ok");
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		soundPlayer = new SoundPlayer(this);
		setContentView(R.layout.pattern_login_activity);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.bglayout);
		int id = new BackgroundManager(this).getCurrentBackground();
		layout.setBackgroundResource(id);
		patternView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		patternView.setOnCompleteListener(new LoginPatternListener(this));
		
		lockSwitchButton = (Button) findViewById(R.id.LockswitchBtn);
		
		
		forgetPasswordButton = (Button)findViewById(R.id.forgetPasswordBtn);

		
		// The lock-switch and forgot-password buttons share one listener, which tells them apart
		// by comparing the clicked view.
		lockSwitchButton.setVisibility(View.VISIBLE);
		OnClickListener listener = new LoginClickListener(this);
		lockSwitchButton.setOnClickListener(listener);
		forgetPasswordButton.setOnClickListener(listener);
		
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
		AudioManager mgr = null;
		
    	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent resultIntent = new Intent();
			resultIntent.putExtra("start", "quit");
			setResult(Activity.RESULT_OK, resultIntent);
			// The "quit" result is set before the default back handling runs, so it is in place
			// when back closes the activity.
			ret = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys are consumed by returning true. They step the music stream and show the
			// system volume panel.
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
