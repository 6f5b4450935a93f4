/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data but
 * draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/** A line chart view (placed in layouts as com.github.mikephil.charting.charts.LineChart). */
public class LineChart extends BarLineChartBase {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
