package com.lorlebex.applock;

import com.lorlebex.android.apps.UsageRecord;

import java.util.Comparator;

final class AppTimePieUsageComparator implements Comparator {    
    AppTimePieUsageComparator(AppTimePieActivity activity) {
      this.activity = activity;
    }
  
  	final AppTimePieActivity activity;
  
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
