/*
 * Shows the ComboBox's dropdown below it in its popup.
 */
package com.lorlebex.applock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

final class ComboBoxClickListener implements View.OnClickListener {

	final ComboBox comboBox;

	ComboBoxClickListener(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public final void onClick(View v) {
		// The popup is made on the first click, with the box's width at that moment, and is reused
		// afterwards, so later clicks only show it again below the box.
		if (comboBox.popup == null) {
			comboBox.popup = new PopupWindow(comboBox.dropdownView, comboBox.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		comboBox.popup.showAsDropDown(comboBox);
	}
}
