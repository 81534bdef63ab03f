package com.lorlebex.applock;

import com.lorlebex.android.apps.AppItem;

import java.util.Comparator;

public final class AppNameComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        AppItem application = (AppItem) obj;
        return application.getName().compareTo(((AppItem) obj2).getName());
    }
}
