/*
 * Puts the chosen item's text in the ComboBox, tells its listener and closes the dropdown.
 */
package com.lorlebex.applock;

import android.view.View;
import android.widget.AdapterView;

final class ComboBoxItemClickListener implements AdapterView.OnItemClickListener {

	final ComboBox comboBox;

	ComboBoxItemClickListener(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		comboBox.setText(comboBox.items[position]);
		if (comboBox.listener != null) {
			comboBox.listener.onItemSelected(comboBox.items[position]);
		}
		comboBox.popup.dismiss();
	}
}
