/*
 * Stand-in for achartengine's org.achartengine.model.XYMultipleSeriesDataset (not served by any
 * registry): the series of a bar chart; addSeries adds one. Serializable, so the bar-chart
 * Intent carries it to GraphicalActivity.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
	public final List series = new ArrayList();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}
}
