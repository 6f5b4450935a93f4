/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data and
 * settings but draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A labelled series of entries drawn as one line. */
public class LineDataSet {

	private final List<Entry> yVals;
	private final String sLabel;
	private float fLineWidth = 1f;
	private float fCircleSize = 1f;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = new ArrayList<Entry>(yVals);
		this.sLabel = label;
	}

	public void setLineWidth(float width) {
		this.fLineWidth = width;
	}

	public void setCircleSize(float size) {
		this.fCircleSize = size;
	}

	public List<Entry> getYVals() {
		return Collections.unmodifiableList(yVals);
	}

	public String getLabel() {
		return sLabel;
	}

	public int getEntryCount() {
		return yVals.size();
	}

	/** The entry at x index xIndex, or null if the set has none there. */
	public Entry getEntryForXIndex(int xIndex) {
		for (Entry entry : yVals) {
			if (entry.getXIndex() == xIndex) {
				return entry;
			}
		}
		return null;
	}

	public float getLineWidth() {
		return fLineWidth;
	}

	public float getCircleSize() {
		return fCircleSize;
	}
}
