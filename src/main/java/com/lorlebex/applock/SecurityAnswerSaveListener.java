/*
 * On the Enter action in QuestionAnswerSetupActivity, checks that both a question and an answer
 * are present. It then stores them in the private security_setting preferences, sets
 * DEVICE_CONTROL_LAST_UNLOCK to 1 in the default preferences and closes the screen.
 */
package com.lorlebex.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

final class SecurityAnswerSaveListener
  implements TextView.OnEditorActionListener
{
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    if (actionId == EditorInfo.IME_NULL)
    {
      // The answer is trimmed, so input of only spaces counts as missing; selectedQuestion must be
      // non-null here.
      if ((this.activity.answerInput.getText().toString().trim().equals("")) || (this.activity.selectedQuestion.equals("")))
      {
        Toast.makeText(this.activity.getApplicationContext(), "Please type in both question and answer.", Toast.LENGTH_SHORT).show();
      }
      else
      {
        SharedPreferences prefs = this.activity.getSharedPreferences("security_setting", Context.MODE_PRIVATE);

        prefs.edit().putString("question", this.activity.selectedQuestion).commit();
        // The answer is stored trimmed, in a separate commit from the question.
        prefs.edit().putString("answer", this.activity.answerInput.getText().toString().trim()).commit();
        
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
        // This flag goes to the default preferences, not to security_setting.
        defaultPref.edit().putLong("DEVICE_CONTROL_LAST_UNLOCK", 1L).commit();
        
        this.activity.finish();
      }
    }
    // Returning false lets the default handling of the action proceed.
    return false;
  }

  final QuestionAnswerSetupActivity activity;

  SecurityAnswerSaveListener(QuestionAnswerSetupActivity activity)
  {
    this.activity = activity;
  }
}
