/*
 * Stand-in for achartengine's org.achartengine.renderer.SimpleSeriesRenderer (not served by any
 * registry). setColor sets the series colour, which GraphicalView draws with; the other setters
 * only keep their value, and those the app calls by a shrunk name keep that name.
 */
package org.achartengine.renderer;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
	public int color;
	private boolean aBoolean;
	private float aFloat;
	private float bFloat;
	private int bInt;
	private NumberFormat chartValuesFormat;

	public void setColor(int color) {
		this.color = color;
	}

	public void a(boolean value) {
		aBoolean = value;
	}

	public void a(float value) {
		aFloat = value;
	}

	public void b(float value) {
		bFloat = value;
	}

	public void b(int value) {
		bInt = value;
	}

	public void setChartValuesFormat(NumberFormat format) {
		chartValuesFormat = format;
	}
}
