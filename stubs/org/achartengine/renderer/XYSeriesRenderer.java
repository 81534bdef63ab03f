/*
 * Stand-in for achartengine's org.achartengine.renderer.XYSeriesRenderer (not served by any
 * registry): a series renderer with the two further setters the app calls, which only keep their
 * value.
 */
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private boolean bBoolean;
	private float cFloat;

	public void b(boolean value) {
		bBoolean = value;
	}

	public void c(float value) {
		cFloat = value;
	}
}
