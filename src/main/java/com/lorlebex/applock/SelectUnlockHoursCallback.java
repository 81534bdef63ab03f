/*
 * Implements UnlockHoursCallback while holding a SelectUnlockHours reference.
 */
package com.lorlebex.applock;

final class SelectUnlockHoursCallback
    implements UnlockHoursCallback
  {
    final SelectUnlockHours activity;

    SelectUnlockHoursCallback(SelectUnlockHours activity)
    {
      this.activity = activity;
    }
  }
