/*
 * Told by ComboBox of the item chosen from its dropdown.
 */
package com.lorlebex.applock;

public interface ComboBoxListener {
	void onItemSelected(String item);
}
