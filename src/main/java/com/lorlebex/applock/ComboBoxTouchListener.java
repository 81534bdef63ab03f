/*
 * A touch on the ComboBox's dropdown icon (its right drawable) opens the dropdown as a click does.
 */
package com.lorlebex.applock;

import android.view.MotionEvent;
import android.view.View;

final class ComboBoxTouchListener implements View.OnTouchListener {

	final ComboBox comboBox;

	ComboBoxTouchListener(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= comboBox.getWidth() - comboBox.getTotalPaddingRight()) {
			comboBox.performClick();
			return true;
		}
		return false;
	}
}
