/*
 * Stand-in for achartengine's org.achartengine.model.CategorySeries (not served by any registry):
 * the named values of a pie chart, in the order they were added.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	public final String title;
	public final List categories = new ArrayList();
	public final List values = new ArrayList();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}
}
