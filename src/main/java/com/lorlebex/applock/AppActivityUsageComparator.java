/*
 * Orders UsageRecord objects by time in use, largest first, for AppActivity's usage list, and
 * treats equal times as equal.
 */
package com.lorlebex.applock;

import com.lorlebex.android.apps.UsageRecord;

import java.util.Comparator;

final class AppActivityUsageComparator implements Comparator {
    AppActivityUsageComparator(AppActivity activity) {
      this.activity = activity;
    }
  
  	final AppActivity activity;
  
    public final int compare(Object obj1, Object obj2) {
    	UsageRecord record1 = (UsageRecord)obj1;
    	UsageRecord record2 = (UsageRecord)obj2;
    	// Returning 1 when the first is smaller puts larger times first: comparing 5 with 9 gives
    	// 1, so 9 sorts ahead.
    	if (record1.getTimeInUse() < record2.getTimeInUse())
    		return 1;
    	if (record1.getTimeInUse() > record2.getTimeInUse())
    		return -1;
    	return 0;
    }
}
