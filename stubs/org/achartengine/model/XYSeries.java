/*
 * Stand-in for achartengine's org.achartengine.model.XYSeries (not served by any registry): the
 * x and y values of one series of bars, in the order they were added.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {
	public final String title;
	public final List xValues = new ArrayList();
	public final List yValues = new ArrayList();

	public XYSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		xValues.add(x);
		yValues.add(y);
	}
}
