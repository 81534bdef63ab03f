package com.lorlebex.applock;

import com.lorlebex.android.model.UsageStat;

import java.util.Comparator;

final class AppTimePieUsageComparator implements Comparator {    
    AppTimePieUsageComparator(AppTimePieActivity activity) {
      this.activity = activity;
    }
  
  	final AppTimePieActivity activity;
  
    public final int compare(Object obj1, Object obj2) {
    	UsageStat usageState1 = (UsageStat)obj1;
    	UsageStat usageState2 = (UsageStat)obj2;
    	if (usageState1.getUsageTime() < usageState2.getUsageTime())
    		return 1;
    	if (usageState1.getUsageTime() > usageState2.getUsageTime())
    		return -1;
    	return 0;
    }
}
