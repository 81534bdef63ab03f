/*
 * Stand-in for achartengine's org.achartengine.renderer.XYMultipleSeriesRenderer (not served by
 * any registry): the bar-chart renderer with the further setters the app calls, which only keep
 * their value; addXTextLabel keeps a label per x value.
 */
package org.achartengine.renderer;

import java.util.HashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private final Map xLabels = new HashMap();
	private int lInt;
	private String xTitle;
	private String yTitle;
	private boolean cBoolean;
	private double aDouble;
	private boolean aBoolean;
	private int bInt;

	public void l(int value) {
		lInt = value;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void c(boolean value) {
		cBoolean = value;
	}

	public void a(double value) {
		aDouble = value;
	}

	public void a(boolean value) {
		aBoolean = value;
	}

	public void b(int value) {
		bInt = value;
	}

	public void addXTextLabel(double x, String label) {
		xLabels.put(x, label);
	}
}
