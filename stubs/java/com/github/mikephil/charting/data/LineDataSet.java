/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data but
 * draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A labelled series of entries drawn as one line. */
public class LineDataSet {

	private final List<Entry> yVals;

	/**
	 * Label dropped here; the real data set keeps it for the legend.
	 */
	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = new ArrayList<Entry>(yVals);
	}

	public void setLineWidth(float width) {
	}

	public void setCircleSize(float size) {
	}

	public List<Entry> getYVals() {
		return Collections.unmodifiableList(yVals);
	}

	public int getEntryCount() {
		return yVals.size();
	}
}
