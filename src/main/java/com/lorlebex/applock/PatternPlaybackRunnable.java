/*
 * Highlights the stored pattern one cell at a time in QuestionAnswerFetchActivity. It reposts
 * itself every 300 ms until patternIndex reaches the number of steps.
 */
package com.lorlebex.applock;

import com.lorlebex.devicelock.R;

final class PatternPlaybackRunnable
  implements Runnable
{
  public final void run()
  {
    if (this.activity.patternIndex < this.activity.patternSteps.length)
    {
      // Each step must parse as an integer within the bounds of patternTexts.
      this.activity.patternTexts[Integer.parseInt(this.activity.patternSteps[this.activity.patternIndex])].setBackgroundResource(R.drawable.locus_round_click);
      this.activity.patternIndex += 1;
      this.activity.handler.postDelayed(this, 300L);
    }
  }

  final QuestionAnswerFetchActivity activity;

  PatternPlaybackRunnable(QuestionAnswerFetchActivity activity)
  {
    this.activity = activity;
  }
}
