/*
 * On search close, resets filterText to empty and refilters the adapter with it; returning false
 * keeps the SearchView's default close handling.
 */
package com.lorlebex.applock;

final class SearchCloseListener implements android.widget.SearchView.OnCloseListener {

    final MainActivity activity;

    SearchCloseListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }


    @Override
    public final boolean onClose() {
        this.activity.filterText = "";
        this.activity.appAdapter.getFilter().filter(this.activity.filterText);
        return false;
    }
}
