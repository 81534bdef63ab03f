/*
 * Records which security question the spinner selects in QuestionAnswerSetupActivity, using the
 * position as an index into its questions array, and turns the selected item's text white.
 */
package com.lorlebex.applock;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class QuestionSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  public final void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    ((TextView)view).setTextColor(Color.rgb(255, 255, 255));
    // SecurityAnswerSaveListener reads selectedQuestion later, when it saves.
    this.activity.selectedQuestion = this.activity.questions[position];
  }

  public final void onNothingSelected(AdapterView parent)
  {
  }

  final QuestionAnswerSetupActivity activity;

  QuestionSelectedListener(QuestionAnswerSetupActivity activity)
  {
    this.activity = activity;
  }
}
