/*
 * Handles the editor action on the security answer field of QuestionAnswerFetchActivity. When the
 * typed answer matches the stored one, ignoring case, it reveals the saved PIN or pattern text and
 * hides the keyboard. For a pattern lock it also starts playing back the pattern on screen. The
 * answer comes from the activity's securityPrefs, while the PIN and pattern are read from the
 * "Passwords_Setting" preferences. Playback is handed to the activity's handler and
 * patternRunnable, which step through patternSteps from patternIndex 0.
 */
package com.lorlebex.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlebex.devicelock.R;

final class AnswerEditorActionListener implements TextView.OnEditorActionListener {
		public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	      {
	        // Only IME_NULL is acted on, which is the action ID the Enter key reports when no IME
	        // action is set; other actions fall straight through to return false.
	        if (actionId == EditorInfo.IME_NULL)
	        {
	          String answer = this.activity.securityPrefs.getString("answer", "");
	          if (this.activity.answerInput.getText().toString().equalsIgnoreCase(answer))
	          {
	            ((TextView)this.activity.findViewById(R.id.id_passwordDesc)).setVisibility(View.VISIBLE);
	            
	            SharedPreferences pref = this.activity.getSharedPreferences("Passwords_Setting", Context.MODE_PRIVATE);
	            // lockStyle 0 shows the PIN and 1 shows the pattern; any other value still reveals
	            // the description, hides the keyboard and relabels the button.
	            if (this.activity.lockStyle == 0) {
	            	this.activity.passwordText.setText(pref.getString("Pin", ""));	            		
	            }
	            	
	            if (this.activity.lockStyle == 1) {
	            	this.activity.passwordText.setText(pref.getString("Pattern", ""));
	            	((LinearLayout)this.activity.findViewById(R.id.patternlayout)).setVisibility(View.VISIBLE);
	            	// The stored pattern is a sequence of cell indices joined by the ▶ character,
	            	// so "0▶4▶8" gives three steps for PatternPlaybackRunnable. Resetting
	            	// patternIndex before the first post makes playback start from the first cell.
	            	this.activity.patternSteps = pref.getString("Pattern", "").split("▶");
	            	this.activity.patternIndex = 0;
	            	// The first cell lights after 300 ms, and each later step reposts itself with
	            	// the same delay.
	            	this.activity.handler.postDelayed(this.activity.patternRunnable, 300L);  
	            		
	            }	          	            	
	            
	            ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.answerInput.getWindowToken(), 0);	            
	            
	            this.activity.nextButton.setText("Close");
	          }
	          else
	          {
	            Toast.makeText(this.activity.getApplicationContext(), "Wrong Answer!", Toast.LENGTH_SHORT).show();
	          }
	        }
	        // Returning false leaves the event unconsumed, so the default handling still runs.
	        return false;
	      }
	
	    final QuestionAnswerFetchActivity activity;
	    
	    AnswerEditorActionListener(QuestionAnswerFetchActivity activity)
	    {
	      this.activity = activity;
	    }
}
