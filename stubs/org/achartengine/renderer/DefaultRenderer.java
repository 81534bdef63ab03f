/*
 * Stand-in for achartengine's org.achartengine.renderer.DefaultRenderer (not served by any
 * registry), under the shrunk setter names the app calls. a(SimpleSeriesRenderer) adds a series
 * renderer, whose colour GraphicalView draws with; the other setters only keep their value.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	public final List renderers = new ArrayList();
	private String aString;
	private float aFloat;
	private float bFloat;
	private boolean bBoolean;
	private float cFloat;
	private boolean dBoolean;
	private boolean eBoolean;
	private boolean fBoolean;

	public void a(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void a(String value) {
		aString = value;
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
