/*
 * Copies each TimePicker change into the hours and minutes fields of SetUnlockHours, shows them in
 * its two text views, then asks it to recompute the next lock time.
 */
package com.lorlebex.applock;

import android.widget.TimePicker;

final class SetUnlockHoursTimeListener
		implements TimePicker.OnTimeChangedListener {
	public final void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		activity.hours = hourOfDay;
		activity.minutes = minute;
		activity.hoursText.setText(activity.hours + "");
		activity.minutesText.setText(activity.minutes + "");		
		
		// This is called after the fields are updated, so the recomputation sees the new values.
		activity.updateNextLockTime();
	}

	final SetUnlockHours activity;
	
	SetUnlockHoursTimeListener(SetUnlockHours activity)
	{
		this.activity = activity;
	}
}
