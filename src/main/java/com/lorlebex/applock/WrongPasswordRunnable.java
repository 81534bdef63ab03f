/*
 * Shows a wrong-password toast in UnlockActivity and clears the entered password, its text field
 * and the filled circles, so the next attempt starts empty.
 */
package com.lorlebex.applock;

import android.widget.Toast;

final class WrongPasswordRunnable
  implements Runnable
{
  @Override
  public final void run()
  {
    Toast.makeText(this.activity.getApplicationContext(), "Wrong password!", Toast.LENGTH_SHORT).show();
    activity.enteredPassword = "";
    activity.passwordText.setText(this.activity.enteredPassword);
    AppUtils.updatePasswordCircles(activity.enteredPassword.length(), activity.passwordImages);
  }

  final UnlockActivity activity;

  WrongPasswordRunnable(UnlockActivity activity)
  {
    this.activity = activity;
  }
}
