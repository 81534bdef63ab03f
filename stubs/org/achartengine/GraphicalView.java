/*
 * Stand-in for achartengine's org.achartengine.GraphicalView (not served by any registry): a View
 * that plainly draws the chart it was made for. A pie gets one slice per series value, its angle in
 * proportion to the value, in the colour of the matching series renderer; bars get one bar per XY
 * point, its height in proportion to the y value.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GraphicalView extends View {
	private CategorySeries pieSeries;
	private DefaultRenderer pieRenderer;
	private XYMultipleSeriesDataset barDataset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.pieSeries = series;
		this.pieRenderer = renderer;
	}

	GraphicalView(Context context, XYMultipleSeriesDataset dataset) {
		super(context);
		this.barDataset = dataset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pieSeries != null) {
			double total = 0;
			for (int i = 0; i < pieSeries.values.size(); i++) {
				total += (Double) pieSeries.values.get(i);
			}
			float size = Math.min(getWidth(), getHeight());
			RectF oval = new RectF(0, 0, size, size);
			float start = -90f;
			for (int i = 0; i < pieSeries.values.size() && total > 0; i++) {
				float sweep = (float) ((Double) pieSeries.values.get(i) / total * 360.0);
				if (i < pieRenderer.renderers.size()) {
					paint.setColor(((SimpleSeriesRenderer) pieRenderer.renderers.get(i)).color);
				}
				canvas.drawArc(oval, start, sweep, true, paint);
				start += sweep;
			}
		} else if (barDataset != null) {
			double max = 0;
			int count = 0;
			for (int s = 0; s < barDataset.series.size(); s++) {
				XYSeries series = (XYSeries) barDataset.series.get(s);
				for (int i = 0; i < series.yValues.size(); i++) {
					max = Math.max(max, (Double) series.yValues.get(i));
					count++;
				}
			}
			if (count == 0 || max <= 0) {
				return;
			}
			float barWidth = (float) getWidth() / count;
			int bar = 0;
			paint.setColor(Color.rgb(11, 230, 11));
			for (int s = 0; s < barDataset.series.size(); s++) {
				XYSeries series = (XYSeries) barDataset.series.get(s);
				for (int i = 0; i < series.yValues.size(); i++, bar++) {
					float height = (float) ((Double) series.yValues.get(i) / max * getHeight());
					canvas.drawRect(bar * barWidth, getHeight() - height,
							(bar + 1) * barWidth - 1, getHeight(), paint);
				}
			}
		}
	}
}
