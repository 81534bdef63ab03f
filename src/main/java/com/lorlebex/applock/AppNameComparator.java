/*
 * Orders app items by name using String.compareTo, which is case-sensitive, so "Zoo" sorts before
 * "apple".
 */
package com.lorlebex.applock;

import com.lorlebex.android.apps.AppItem;

import java.util.Comparator;

public final class AppNameComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        AppItem item1 = (AppItem) o1;
        return item1.getName().compareTo(((AppItem) o2).getName());
    }
}
