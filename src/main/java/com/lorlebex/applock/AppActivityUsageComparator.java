package com.lorlebex.applock;

import com.lorlebex.android.apps.UsageRecord;

import java.util.Comparator;

final class AppActivityUsageComparator implements Comparator {
    AppActivityUsageComparator(AppActivity activity) {
      this.activity = activity;
    }
  
  	final AppActivity activity;
  
    public final int compare(Object obj1, Object obj2) {
    	UsageRecord usageState1 = (UsageRecord)obj1;
    	UsageRecord usageState2 = (UsageRecord)obj2;
    	if (usageState1.getStartTime() < usageState2.getStartTime())
    		return 1;
    	if (usageState1.getStartTime() > usageState2.getStartTime())
    		return -1;
    	return 0;
    }
}
