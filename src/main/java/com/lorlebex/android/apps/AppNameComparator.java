/*
 * Orders AppItem objects by label using case-sensitive String.compareTo.
 */
package com.lorlebex.android.apps;

import java.util.Comparator;

public final class AppNameComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    AppItem item1 = (AppItem) o1;
    AppItem item2 = (AppItem) o2;
    return item1.getName().compareTo(item2.getName());
  }
}
