package com.lorlebex.applock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

public class StartLockAppAlarmReceiver
  extends BroadcastReceiver
{
  private static boolean isMainAppRunning(Context paramContext)
  {
    ActivityManager localActivityManager = (ActivityManager)paramContext.getSystemService(Context.ACTIVITY_SERVICE);
    Iterator localIterator = localActivityManager.getRunningAppProcesses().iterator();
    while (localIterator.hasNext()) {
      if ("com.lorlebex.devicelock".equals(((ActivityManager.RunningAppProcessInfo)localIterator.next()).processName)) {
        return true;
      }
    }
    return false;
  }
  
  private static boolean isLockServiceRunning(Context paramContext)
  {
    ActivityManager localActivityManager = (ActivityManager)paramContext.getSystemService(Context.ACTIVITY_SERVICE);
    Iterator localIterator = localActivityManager.getRunningServices(Integer.MAX_VALUE).iterator();
    while (localIterator.hasNext())
    {
      ActivityManager.RunningServiceInfo localRunningServiceInfo = (ActivityManager.RunningServiceInfo)localIterator.next();
      if (("com.lorlebex.applock.LockAppService".equals(localRunningServiceInfo.service.getClassName())) && (localRunningServiceInfo.service.getPackageName().equals(paramContext.getApplicationContext().getPackageName()))) {
        return true;
      }
    }
    return false;
  }
  
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Intent localIntent = new Intent(paramContext, LockAppService.class);
    if (!isLockServiceRunning(paramContext))
    {
      paramContext.startService(localIntent);
      return;
    }
    if (!isMainAppRunning(paramContext))
    {
      paramContext.startService(localIntent);
    }
  }
}
