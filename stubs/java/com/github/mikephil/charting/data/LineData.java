/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data but
 * draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The x labels of a line chart and its data sets. */
public class LineData {

	private final List<String> xVals;
	private final List<LineDataSet> dataSets = new ArrayList<LineDataSet>();

	public LineData(List<String> xVals, LineDataSet dataSet) {
		// Copied here and read-only below; the real class hands back the caller's list.
		this.xVals = new ArrayList<String>(xVals);
		this.dataSets.add(dataSet);
	}

	public List<String> getXVals() {
		return Collections.unmodifiableList(xVals);
	}

	public LineDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}
}
