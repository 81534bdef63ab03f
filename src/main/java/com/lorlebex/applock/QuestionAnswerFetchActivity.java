/*
 * Security-question recovery screen: it shows the question stored in "security_setting", compares
 * the typed answer with the stored answer while ignoring case, and on a match reveals the saved
 * PIN or pattern from "Passwords_Setting" and turns Next into Close. The lock style comes from the
 * intent's "lock_style" extra. For the pattern style it splits the stored pattern into steps,
 * resets patternIndex and posts patternRunnable on the handler after 300 ms to play the steps back
 * over the nine patternTexts cells.
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlebex.devicelock.R;

public class QuestionAnswerFetchActivity extends Activity implements View.OnClickListener{

	private TextView answerLabel;
	private TextView questionTextView;
	Button nextButton;
	private TextView questionLabel;
	TextView passwordText;
	EditText answerInput;
	private SoundPlayer soundPlayer;
	private static String[] fontPaths = {"fonts/roboto_thin.ttf", "fonts/roboto_regular.ttf","fonts/roboto_bold.ttf"};	
	
	private String[] questions = {"What was your childhood nickname?", "In what city or town was your first job?",
			"What is the first name of your mom?",
			"What year did you graduate from college?" };
	SharedPreferences securityPrefs;
	
	/**
	 * 0 shows the PIN and 1 shows the pattern; any other value reveals neither.
	 */
	int lockStyle;	
	Handler handler;
	Runnable patternRunnable;
	/**
	 * Nine cells at indices 0 to 8, filled in onCreate before any playback can be posted.
	 */
	TextView[] patternTexts;
	int patternIndex=0;
	String[] patternSteps;
	
	/**
	 * Walks the view tree depth first and gives every TextView leaf, which includes Buttons and
	 * EditTexts, the thin font; an exception stops the walk silently.
	 */
	private void applyFontRecursive(Context context, View view){
		try {
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					applyFontRecursive(context, child);
				}
			} else if (view instanceof TextView) {
				TextView tv = (TextView) view;
				// A new Typeface is created from the asset for each view visited.
				Typeface tf = Typeface.createFromAsset(getAssets(),  fontPaths[0]);
				tv.setTypeface(tf);
			}
		}catch(Exception ex) {
		}
	}
	
	@Override
	public void onClick(View v) {
		soundPlayer.play(R.raw.number);
		if(v.equals(nextButton)) {		
			// After a correct answer the button reads Close, so the next press only finishes the
			// screen.
			if(nextButton.getText().toString().equals("Close")) {
				finish();		
				return;
			}			
			String answer = securityPrefs.getString("answer", "");
			// Only case is ignored, so "Paris" matches a stored "paris", but the typed text is not
			// trimmed.
			if(answerInput.getText().toString().equalsIgnoreCase(answer)) {
				TextView passwordDescLabel=(TextView)findViewById(R.id.id_passwordDesc);
				passwordDescLabel.setVisibility(View.VISIBLE);
				SharedPreferences preferences = this.getSharedPreferences("Passwords_Setting",Context.MODE_PRIVATE);
				// The stored PIN or pattern is shown as plain text in passwordText.
				if(lockStyle==0) {	
					String pass=preferences.getString("Pin", "");
					passwordText.setText(pass);
				}
				if(lockStyle==1) {
					String pass=preferences.getString("Pattern", "");
					passwordText.setText(pass);
					
					LinearLayout patternlayout = (LinearLayout)findViewById(R.id.patternlayout);
					patternlayout.setVisibility(View.VISIBLE);					
					
					// Steps are split on the triangle separator, e.g. "1▶5▶9" gives ["1","5","9"],
					// and patternIndex goes back to 0 so a new playback starts from the first
					// step.
					patternSteps = preferences.getString("Pattern", "").split("\u25b6");				
					patternIndex=0;				
					handler.postDelayed(patternRunnable, 300);
				}

				// Hides the soft keyboard so it does not cover the revealed password.
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
				
				nextButton.setText("Close");
			} else {
				Toast.makeText(getApplicationContext(), "Wrong Answer!",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionanswer_fetch);

		RelativeLayout layout = (RelativeLayout)findViewById(R.id.bglayout);
		BackgroundManager bgManager = new BackgroundManager(this);
		layout.setBackgroundResource(bgManager.getCurrentBackground());
		

		soundPlayer = new SoundPlayer(this);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), fontPaths[1]);
		
		Bundle bundle = getIntent().getExtras();
		// Reads the lock style from the extras, which must be present for this screen to start.
		lockStyle = bundle.getInt("lock_style");				
		
		patternTexts = new TextView[9];
		patternTexts[0]=(TextView)findViewById(R.id.patternText0);
		patternTexts[1]=(TextView)findViewById(R.id.patternText1);
		patternTexts[2]=(TextView)findViewById(R.id.patternText2);
		patternTexts[3]=(TextView)findViewById(R.id.patternText3);
		patternTexts[4]=(TextView)findViewById(R.id.patternText4);
		patternTexts[5]=(TextView)findViewById(R.id.patternText5);
		patternTexts[6]=(TextView)findViewById(R.id.patternText6);
		patternTexts[7]=(TextView)findViewById(R.id.patternText7);
		patternTexts[8]=(TextView)findViewById(R.id.patternText8);		

		answerLabel = (TextView) findViewById(R.id.answertv);
		questionTextView = (TextView) findViewById(R.id.questiontv);
		nextButton = (Button) findViewById(R.id.nextBtn);
		questionLabel = (TextView) findViewById(R.id.id_questionText);
		passwordText = (TextView) findViewById(R.id.id_passwordTxt);
		answerInput=(EditText) findViewById(R.id.id_answerTxt);
		answerLabel.setTypeface(typeface);
		questionTextView.setTypeface(typeface);
		nextButton.setTypeface(typeface);
		nextButton.setOnClickListener(this);
		
		securityPrefs = getSharedPreferences("security_setting", MODE_PRIVATE);
		String question = securityPrefs.getString("question", "");
		questionLabel.setText(question);
		answerInput.setOnEditorActionListener(new AnswerEditorActionListener(this));	
		
		// The handler is created on the UI thread, so the posted playback also runs on the UI
		// thread.
		handler=new Handler(); 
		patternRunnable = new PatternPlaybackRunnable(this);
		
		// Runs last, so the thin font replaces the regular typeface set above on the labels and
		// the button.
		applyFontRecursive(this, layout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 	{
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
     	 		
		boolean result = false;

		// Back is passed on to the default handling, while the volume keys change the music stream
		// and are consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			result = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

}
