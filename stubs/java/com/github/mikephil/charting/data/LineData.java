/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data and
 * settings but draws nothing.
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
		this.xVals = new ArrayList<String>(xVals);
		this.dataSets.add(dataSet);
	}

	public List<String> getXVals() {
		return Collections.unmodifiableList(xVals);
	}

	public int getXValCount() {
		return xVals.size();
	}

	public List<LineDataSet> getDataSets() {
		return Collections.unmodifiableList(dataSets);
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public LineDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}
}
