/*
 * PIN unlock screen for the package named in the "lockedpackage" extra. onCreate binds the twelve
 * keypad buttons, the four progress circles and the locked app's icon and label. onResume finishes
 * MainActivity if a recent task is based on it, and loads the time allowance from
 * DEVICE_CONTROL_PREHOURS into hours and minutes. onClick appends digits and, at four, compares
 * them with the "Pin" stored in Passwords_Setting: a match finishes the screen and writes the
 * DEVICE_CONTROL preferences from hours and minutes, while a miss posts WrongPasswordRunnable.
 * Back opens SelectUnlockHours for the same package.
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlebex.devicelock.R;

import java.util.List;

public class UnlockActivity
  extends Activity
  implements View.OnClickListener
{
  /**
   * Key labels by button index; onClick appends only indexes 0 to 9, so "#" and "*" never enter
   * the PIN.
   */
  private static final String[] DIGITS = {
    "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", 
    "#", "*" };
  private static String[] fontPaths = { "fonts/roboto_thin.ttf", "fonts/roboto_regular.ttf", "fonts/roboto_bold.ttf" };
  /**
   * 0 to 9 are the digit keys, 10 is pound and 11 is star, which onClick uses as delete.
   */
  private Button[] numberButtons;
  private Button forgetButton;
  private Button switchButton;
  /**
   * Set from the launching intent and passed on to SelectUnlockHours when Back is pressed.
   */
  private String lockedPackage;
  ImageView[] passwordImages;
  TextView passwordText;
  /**
   * Digits typed so far, kept in step with passwordText, which gets one "*" per digit.
   */
  String enteredPassword = "";
  private Handler handler;
  private Runnable wrongPasswordRunnable;
  private Typeface typeface;
  private SoundPlayer soundPlayer;
  /**
   * Allowance read in onResume from DEVICE_CONTROL_PREHOURS and used by onClick after a correct
   * PIN; zero or less in both turns device control off instead.
   */
  private int hours;
  private int minutes;
  
  /**
   * Walks the view tree depth-first and sets the thin font on every TextView, Buttons included
   * since Button extends TextView; other leaf views are left alone.
   */
  private void applyTypeface(Context context, View view)
  {
	    try {

	        if (view instanceof ViewGroup){
	          for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            applyTypeface(context, innerView);
	          }
	        }
	        else if (view instanceof TextView) {

	        		Typeface tf = Typeface.createFromAsset(getAssets(), fontPaths[0]);
	            ((TextView) view).setTypeface(tf);

	        }
	    } catch (Exception e) {

	    }
	  
  }
  
  /**
   * Shows timeStr in the custom_toast layout's nextLockTimeTv for the long duration; it uses the
   * application context, so it still shows although onClick calls it after finish().
   */
  private void showToast(String timeStr){
		
		LayoutInflater inflater = getLayoutInflater();
		
		View layout = inflater.inflate(R.layout.custom_toast,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.nextLockTimeTv);
		text.setText(timeStr);

		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		
		
	}
  
  /**
   * Handles every keypad, switch and forget tap; the "number" sound plays for each, and the forget
   * button plays it a second time below.
   */
  public void onClick(View view)
  {
    SharedPreferences passwordPrefs = getApplicationContext().getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE);
    this.soundPlayer.play(R.raw.number);
    // Stops before index 10, so only the ten digit keys run this body.
    for (int j = 0; j < this.numberButtons.length - 2; j++) {
      if (view.equals(this.numberButtons[j]))
      {
    	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	    boolean vibrateEnabled = pref.getBoolean("PREF_VIBRATE", false);
    	    if (vibrateEnabled) {
    			Vibrator vibratorPinUnclick = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    			vibratorPinUnclick.vibrate(100);
    	    }
        this.enteredPassword = (this.enteredPassword + DIGITS[j]);
        this.passwordText.setText(this.passwordText.getText().toString() + "*");
        // Checked only when the fourth digit arrives; at any other length nothing is compared.
        if (this.enteredPassword.length() == 4) {
          if (this.enteredPassword.equals(passwordPrefs.getString("Pin", "")))
          {
        	this.soundPlayer.play(R.raw.unlock_app);        	

            finish();
            
    		overridePendingTransition(0, R.anim.slide_up);  
            
            // With the default "01:00" allowance (1 h, 0 min) this is skipped; only 0:00 or a
            // negative allowance turns device control off.
            if(hours<=0&&minutes<=0){
            	//disable the control
              	
            	PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("DEVICE_CONTROL_ENABLE", false).commit();
            	
            	Toast.makeText(getApplicationContext(), "Disable Screen Time", Toast.LENGTH_LONG).show();
                
            	// continue only advances the digit loop; the code after the loop still runs, so
            	// the circles update for this press too.
            	continue;
            }
            //then store time according to the hours and minutes
            String thisTime;
            
          //format the current time as MM/dd/yyyy HH:mm:ss 
          	java.text.SimpleDateFormat sdf = 
                new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
          	java.util.Date currentTime = new java.util.Date();
          	thisTime = sdf.format(currentTime);
          	
            		try {
					// Formatting and then parsing drops the milliseconds, so a time of
					// 10:15:30.789 is stored as the epoch millis of 10:15:30.000.
					PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("DEVICE_CONTROL_LAST_UNLOCK", sdf.parse(thisTime).getTime() ).commit();
					// Stored unpadded as "hours:minutes", so 1 hour and 5 minutes give "1:5".
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString("DEVICE_CONTROL_HOURS", hours+":"+minutes).commit();
					} catch (java.text.ParseException e) {					
						e.printStackTrace();
					}
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("DEVICE_CONTROL_ENABLE", true).commit();
            
            // Example: 0 h 45 min shows "45 min", and 1 h 5 min shows "1  h 5 min" with two
            // spaces.
            if(hours==0)
            	showToast(minutes+" min");
            else
            	showToast(hours+"  h "+minutes+" min");
    		continue;
          	
          }
        	
          	// The runnable runs 100 ms later, after this call has already updated the circles for
          	// all four digits.
          	this.handler.postDelayed(this.wrongPasswordRunnable,100L);
          	continue;
          }
      }
    }
    
    // The star key deletes the last digit; on an empty entry it does nothing.
    if (view.equals(this.numberButtons[11]) && this.enteredPassword.length() > 0)
    {
      this.enteredPassword = this.enteredPassword.substring(0, this.enteredPassword.length() - 1);
      // Cutting the "*" text to the new entry length keeps one mask character per remaining digit.
      this.passwordText.setText(this.passwordText.getText().toString().substring(0, this.enteredPassword.length()));
    }
    AppUtils.updatePasswordCircles(this.enteredPassword.length(), passwordImages);
    if (view.equals(this.switchButton)) {
      startActivity(new Intent(this, CheckPinActivity.class));
    }
    if (view.equals(this.forgetButton))
    {
      this.soundPlayer.play(R.raw.number);
      Intent intent = new Intent(this, QuestionAnswerFetchActivity.class);
      Bundle bundle = new Bundle();
      // Passes lock_style 0, the same value SettingsActivity uses for PIN.
      bundle.putInt("lock_style", 0);
      intent.putExtras(bundle);
      startActivity(intent);
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_unlock);
    
    RelativeLayout background = (RelativeLayout)findViewById(R.id.bglayout);
    BackgroundManager backgroundManager = new BackgroundManager(this);
    int backId = backgroundManager.getCurrentBackground();
    background.setBackgroundResource(backId);
    
    this.soundPlayer = new SoundPlayer(this);
    
    this.passwordImages = new ImageView[4];
    this.passwordImages[0] = ((ImageView)findViewById(R.id.passwordImg1));
    this.passwordImages[1] = ((ImageView)findViewById(R.id.passwordImg2));
    this.passwordImages[2] = ((ImageView)findViewById(R.id.passwordImg3));
    this.passwordImages[3] = ((ImageView)findViewById(R.id.passwordImg4));
    AppUtils.updatePasswordCircles(0, passwordImages);
    
    this.numberButtons = new Button[12];
    this.numberButtons[0] = ((Button)findViewById(R.id.number0Btn));
    this.numberButtons[1] = ((Button)findViewById(R.id.number1Btn));
    this.numberButtons[2] = ((Button)findViewById(R.id.number2Btn));
    this.numberButtons[3] = ((Button)findViewById(R.id.number3Btn));
    this.numberButtons[4] = ((Button)findViewById(R.id.number4Btn));
    this.numberButtons[5] = ((Button)findViewById(R.id.number5Btn));
    this.numberButtons[6] = ((Button)findViewById(R.id.number6Btn));
    this.numberButtons[7] = ((Button)findViewById(R.id.number7Btn));
    this.numberButtons[8] = ((Button)findViewById(R.id.number8Btn));
    this.numberButtons[9] = ((Button)findViewById(R.id.number9Btn));
    this.numberButtons[10] = ((Button)findViewById(R.id.numberpoundBtn));
    this.numberButtons[11] = ((Button)findViewById(R.id.numberstarBtn));
    this.passwordText = ((TextView)findViewById(R.id.passwordText));
    this.switchButton = ((Button)findViewById(R.id.LockswitchBtn));
    this.forgetButton = ((Button)findViewById(R.id.forgetPasswordBtn));
    this.forgetButton.setVisibility(View.VISIBLE);
    
    Bundle bundle = getIntent().getExtras();
    // getExtras() returns null when the intent has no extras, so this screen must be started with
    // a "lockedpackage" string.
    this.lockedPackage = bundle.getString("lockedpackage");
    try
    {
      ImageView lockedAppIcon = (ImageView)findViewById(R.id.lockedappiconImgView);
      TextView lockedAppName = (TextView)findViewById(R.id.lockedappnameText);
      // Made visible before the lookups, so an unknown package leaves them shown with their layout
      // defaults and the stack trace logged.
      lockedAppIcon.setVisibility(View.VISIBLE);
      lockedAppName.setVisibility(View.VISIBLE);
      lockedAppIcon.setImageDrawable(getPackageManager().getApplicationIcon(this.lockedPackage));
      lockedAppName.setText(getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(this.lockedPackage, 0)).toString());
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    
    TextView unlockDescriptionText = (TextView)findViewById(R.id.descriptionText);
    unlockDescriptionText.setText("Unlock password");
    
    SharedPreferences passwordPrefs = getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE);
    String pattern = passwordPrefs.getString("Pattern", "");
    if (!pattern.equals("")) {
      this.switchButton.setVisibility(View.VISIBLE);
    }
    this.typeface = Typeface.createFromAsset(this.getAssets(), fontPaths[0]);
    for (int i = 0; i < this.numberButtons.length; i++)
    {
      numberButtons[i].setOnClickListener(this);
      numberButtons[i].setTypeface(typeface);
    }
    this.switchButton.setOnClickListener(this);
    this.forgetButton.setOnClickListener(this);
    
    this.typeface = Typeface.createFromAsset(this.getAssets(), fontPaths[0]);
    this.switchButton.setTypeface(this.typeface);
    this.forgetButton.setTypeface(this.typeface);
    this.numberButtons[this.numberButtons.length - 1].setTypeface(this.typeface);
    this.handler = new Handler();
    this.wrongPasswordRunnable = new WrongPasswordRunnable(this);
    
    // Runs last, so it sets the thin font on every TextView under the background layout, after the
    // earlier per-view calls.
    applyTypeface(this, background);
  }
  
  /**
   * Back clears the entry and hands over to SelectUnlockHours for the same package, finishing this
   * screen; volume keys return true so only the music stream changes.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.enteredPassword = "";
      this.passwordText.setText("");
          Intent intent = new Intent(this, SelectUnlockHours.class);
          Bundle bundle = new Bundle();
          bundle.putString("lockedpackage", this.lockedPackage);
          intent.putExtras(bundle);
          startActivity(intent);
          this.finish();
          return super.onKeyDown(keyCode, event);
    }
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
    {
      audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
    {
      audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  protected void onResume()
  {
    super.onResume();
    
    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    // Inspects at most ten tasks; a match finishes MainActivity through its static instance, which
    // must be set while such a task exists.
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
    for(int i = 0; i< tasks.size(); i++){
      //Check whether the base activity of each task is MainActivity
      String className = tasks.get(i).baseActivity.getClassName();
      
        if(className.equals("com.lorlebex.applock.MainActivity"))
        {MainActivity.instance.finish();
       //finish the MainActivity
        }
      
      
    }

    
    
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    
    //get the control time limit
    String[] dayLeft = pref.getString("DEVICE_CONTROL_PREHOURS", "01:00").split(":");
    // The default "01:00" parses to hours 1 and minutes 0; the value needs at least one ":" or
    // reading index 1 fails.
    hours = Integer.parseInt(dayLeft[0]);
    minutes = Integer.parseInt(dayLeft[1]);
    TextView hourText = ((TextView)findViewById(R.id.hoursText));
    TextView minuteText = ((TextView)findViewById(R.id.minutesText));
    
    // Read now but shown only when the allowance is 0:00; its first two fields replace the hour
    // and minute texts.
    String[] hoursLeft = pref.getString("DEVICE_CONTROL_LEFT_UNLOCK", "0:0:0").split(":");
    hourText.setText(""+hours);
    minuteText.setText(""+minutes);
    if(hours == 0&& minutes == 0){
        hourText.setText(hoursLeft[0]);
        minuteText.setText(hoursLeft[1]);
        TextView descriptionText = ((TextView)findViewById(R.id.descriptionText));
        descriptionText.setText("Disable Screen Time");

      }	
    
  }
}
