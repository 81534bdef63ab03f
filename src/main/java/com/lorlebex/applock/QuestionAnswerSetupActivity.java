/*
 * Lets the user pick one of four fixed security questions from a spinner and type an answer, then
 * saves both to "security_setting", where QuestionAnswerFetchActivity reads them later. Saving
 * also writes a nonzero DEVICE_CONTROL_LAST_UNLOCK to the default preferences, so
 * MainActivity.startLockFlow then sends PIN users to SelectUnlockHours instead of
 * LoginPinActivity. The back key is consumed, so the screen closes only through a successful save.
 */
package com.lorlebex.applock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlebex.devicelock.R;

public class QuestionAnswerSetupActivity extends Activity implements View.OnClickListener {

	private TextView answerLabel;
	private TextView questionLabel;
	private Button nextButton;
	private SoundPlayer soundPlayer;
	
	/**
	 * Shown in the spinner through an ArrayAdapter built in onCreate.
	 */
	String[] questions = {"What's model of your first car?",
			"What's your favorite movie?",
			"What's the name of your pet?",
			"Where did you attend college?" };
	
	private Spinner questionSpinner;
	/**
	 * Starts empty and must be set to a question before a save is accepted.
	 */
	String selectedQuestion="";
	EditText answerInput;	
	private static String[] fontPaths = {"fonts/roboto_thin.ttf", "fonts/roboto_regular.ttf","fonts/roboto_bold.ttf"};	

	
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
			
			// An answer that is empty after trimming, or no chosen question, shows a toast and
			// keeps the screen open.
			if(answerInput.getText().toString().trim().equals("") || selectedQuestion.equals("")) {
				Toast.makeText(getApplicationContext(), "Please type in both question and answer.", Toast.LENGTH_SHORT).show();	
				return;
			}

			SharedPreferences preferences = getSharedPreferences("security_setting", MODE_PRIVATE);
			// Each value is committed on its own, and the answer is stored trimmed.
			preferences.edit().putString("question", selectedQuestion).commit();
			preferences.edit().putString("answer", answerInput.getText().toString().trim()).commit();
			SharedPreferences defaultpreferences = PreferenceManager.getDefaultSharedPreferences(this);

			// Only the nonzero value matters, because startLockFlow tests this preference against
			// 0.
			defaultpreferences.edit().putLong("DEVICE_CONTROL_LAST_UNLOCK", 1L).commit();	
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionanswer);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.bglayout);
		BackgroundManager bgManager = new BackgroundManager(this);
		layout.setBackgroundResource(bgManager.getCurrentBackground());

		soundPlayer = new SoundPlayer(this);
		Typeface typeface = Typeface.createFromAsset(getAssets(), fontPaths[1]);	
		answerLabel = (TextView) findViewById(R.id.answertv);
		questionLabel = (TextView) findViewById(R.id.questiontv);
		nextButton = (Button) findViewById(R.id.nextBtn);
		questionSpinner=(Spinner) findViewById(R.id.id_questionText);
		answerInput=(EditText) findViewById(R.id.id_answerTxt);
		answerLabel.setTypeface(typeface);
		questionLabel.setTypeface(typeface);
		nextButton.setTypeface(typeface);
		
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, questions);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    questionSpinner.setAdapter(adapter);    

	    // The spinner listener and the editor action listener get this activity so they can work
	    // on its fields.
	    questionSpinner.setOnItemSelectedListener(new QuestionSelectedListener(this));
		nextButton.setOnClickListener(this);
		
		answerInput.setOnEditorActionListener(new SecurityAnswerSaveListener(this));	
		
		// Runs last, so the thin font replaces the regular typeface set above.
		applyFontRecursive(this, layout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 	{		
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	
		boolean result = false;

		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed without any action, so the user cannot leave setup without saving.
			result = true;
			return result;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// The volume keys change the music stream with the system volume UI shown and are
			// consumed.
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
