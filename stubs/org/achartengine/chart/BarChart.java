/*
 * Stand-in for achartengine's org.achartengine.chart.BarChart (not served by any registry): only
 * the Type that ChartFactory.getBarChartIntent takes.
 */
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
