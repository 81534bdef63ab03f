/*
 * After a wrong PIN on LoginPinActivity, shows a toast and clears the entered PIN, the PIN text
 * and the password circles.
 */
package com.lorlebex.applock;

import android.widget.Toast;

final class WrongLoginPinRunnable
  implements Runnable
{
  @Override
  public final void run()
  {
    Toast.makeText(this.activity.getApplicationContext(), "Wrong password!", Toast.LENGTH_SHORT).show();
    // enteredPin is emptied first because the two following lines read it.
    activity.enteredPin = "";
    activity.pinText.setText(this.activity.enteredPin);
    AppUtils.updatePasswordCircles(activity.enteredPin.length(), activity.pinDots);
  }

  final LoginPinActivity activity;

  WrongLoginPinRunnable(LoginPinActivity activity)
  {
    this.activity = activity;
  }
}
