package com.lorlebex.applock;

import com.lorlebex.android.model.AppInfo;

import java.util.Comparator;

public final class AppNameComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        AppInfo application = (AppInfo) obj;
        return application.getName().compareTo(((AppInfo) obj2).getName());
    }
}
