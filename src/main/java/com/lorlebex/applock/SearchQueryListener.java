/*
 * Refilters the app adapter on every text change, first unchecking riskCheckBox and saving the
 * query in filterText.
 */
package com.lorlebex.applock;

final class SearchQueryListener implements android.widget.SearchView.OnQueryTextListener {

    final MainActivity activity;

    SearchQueryListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        this.activity.riskCheckBox.setChecked(false);
        this.activity.filterText = s;
        this.activity.appAdapter.getFilter().filter(this.activity.filterText);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        // Submit is consumed without action, since each change already filters.
        return true;
    }
}
