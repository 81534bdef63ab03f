/*
 * Shows the pattern lock over another app whose package name arrives in the "lockedpackage" extra,
 * with that app's icon and label above the pattern view. UnlockPatternListener closes the screen
 * on a correct pattern. UnlockClickListener swaps to UnlockActivity or opens password recovery.
 * Back sends the user to the home screen instead of the app below. Each resume closes MainActivity
 * when it is the base of a running task.
 */
package com.lorlebex.android.pattern;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.lorlebex.applock.BackgroundManager;
import com.lorlebex.applock.MainActivity;
import com.lorlebex.applock.SoundPlayer;
import com.lorlebex.devicelock.R;

public class UnlockPatternActivity extends Activity {

	LocusPassWordView patternView;
	Toast toast;
	Button lockSwitchButton;
	Button forgetPasswordButton;
	String lockedPackageName;
	SoundPlayer soundPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pattern_login_activity);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.bglayout);
		int id = new BackgroundManager(this).getCurrentBackground();
		layout.setBackgroundResource(id);
		soundPlayer = new SoundPlayer(this);
		
		Bundle extras = getIntent().getExtras();
		// The extras must be present. This package name feeds the icon and label lookups and is
		// passed on by the lock-switch button.
		lockedPackageName  = extras.getString("lockedpackage");
		
		try {
			ImageView icon = (ImageView)findViewById(R.id.lockedappiconImgView);
			TextView name = (TextView)findViewById(R.id.lockedappnameText);
			// The views are made visible before the lookups, so they stay shown even when the
			// lookup fails.
			icon.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			PackageManager pm = getPackageManager();
			Drawable drawable = pm.getApplicationIcon(lockedPackageName);
			icon.setImageDrawable(drawable);
			ApplicationInfo info = pm.getApplicationInfo(lockedPackageName, 0);
			name.setText(pm.getApplicationLabel(info).toString());
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		patternView = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		// The listeners read this activity's fields, so those fields are assigned here before any
		// input can reach them.
		patternView.setOnCompleteListener(new UnlockPatternListener(this));
		
		lockSwitchButton = (Button) findViewById(R.id.LockswitchBtn);
		
		forgetPasswordButton = (Button)findViewById(R.id.forgetPasswordBtn);

		lockSwitchButton.setVisibility(View.VISIBLE);
		OnClickListener listener = new UnlockClickListener(this);
		lockSwitchButton.setOnClickListener(listener);
		forgetPasswordButton.setOnClickListener(listener);



		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		AudioManager mgr = null;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back launches the home screen and finishes this one, so the user lands on the
			// launcher rather than the locked app underneath. The default back handling still runs
			// afterward.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			finish();
			ret = super.onKeyDown(keyCode, event);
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
	protected void onResume() {
		super.onResume();
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		String className = null;
		// The task list is fetched once, so the index stays within the list it reads.
		List<RunningTaskInfo> tasks = am.getRunningTasks(10);
		// At most 10 running tasks are checked. Any task whose base activity is MainActivity has
		// it closed through MainActivity.instance.
		for (int i = 0; i < tasks.size(); i++) {
			className = tasks.get(i).baseActivity.getClassName();
			if (className.equals("com.lorlebex.applock.MainActivity"))
			{
				MainActivity.instance.finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to this screen, so the prompt text is reset and the pattern
		// view is made visible each time.
		TextView text = (TextView)findViewById(R.id.login_toast);
		text.setText("Input password to unlock");
		patternView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
