/*
 * Stand-in for achartengine's org.achartengine.renderer.DefaultRenderer (not served by any
 * registry): addSeriesRenderer adds a series renderer, whose colour GraphicalView draws with. The
 * other setters only keep their value; those the app calls by a shrunk name keep that name.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	public final List renderers = new ArrayList();
	private String chartTitle;
	private float aFloat;
	private float bFloat;
	private boolean bBoolean;
	private float cFloat;
	private boolean dBoolean;
	private boolean eBoolean;
	private boolean fBoolean;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void a(float value) {
		aFloat = value;
	}

	public void b(float value) {
		bFloat = value;
	}

	public void b(boolean value) {
		bBoolean = value;
	}

	public void c(float value) {
		cFloat = value;
	}

	public void d(boolean value) {
		dBoolean = value;
	}

	public void e(boolean value) {
		eBoolean = value;
	}

	public void f(boolean value) {
		fBoolean = value;
	}
}
