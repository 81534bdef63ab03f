/*
 * On each alarm broadcast, starts LockAppService if it is not among this package's running
 * services, or if it is but no running process is named com.lorlebex.devicelock. Both checks query
 * ActivityManager on every call; starting a service that is already running only delivers it
 * another start command.
 */
package com.lorlebex.applock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

public class StartLockAppAlarmReceiver
  extends BroadcastReceiver
{
  private static boolean isMainAppRunning(Context context)
  {
    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    Iterator iterator = activityManager.getRunningAppProcesses().iterator();
    while (iterator.hasNext()) {
      // Exact name match, so a process whose name carries a ":" suffix does not count.
      if ("com.lorlebex.devicelock".equals(((ActivityManager.RunningAppProcessInfo)iterator.next()).processName)) {
        return true;
      }
    }
    return false;
  }
  
  private static boolean isLockServiceRunning(Context context)
  {
    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for all running services; the package check stops a same-named class
    // from another app from matching.
    Iterator iterator = activityManager.getRunningServices(Integer.MAX_VALUE).iterator();
    while (iterator.hasNext())
    {
      ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo)iterator.next();
      if (("com.lorlebex.applock.LockAppService".equals(serviceInfo.service.getClassName())) && (serviceInfo.service.getPackageName().equals(context.getApplicationContext().getPackageName()))) {
        return true;
      }
    }
    return false;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    Intent serviceIntent = new Intent(context, LockAppService.class);
    if (!isLockServiceRunning(context))
    {
      context.startService(serviceIntent);
      return;
    }
    if (!isMainAppRunning(context))
    {
      context.startService(serviceIntent);
    }
  }
}
