/*
 * Stand-in for achartengine's org.achartengine.GraphicalActivity (not served by any registry;
 * declared in the manifest): shows the bars of the dataset its Intent carries.
 */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.model.XYMultipleSeriesDataset;

public class GraphicalActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new GraphicalView(this,
				(XYMultipleSeriesDataset) getIntent().getSerializableExtra(ChartFactory.DATASET)));
	}
}
