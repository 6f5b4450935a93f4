/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data but
 * draws nothing.
 */
package com.github.mikephil.charting.data;

/** One point: a value at an x index (the index into the chart's x labels). */
public class Entry {

	private float fVal;
	private int iXIndex;

	public Entry(float val, int xIndex) {
		this.fVal = val;
		this.iXIndex = xIndex;
	}

	public float getVal() {
		return fVal;
	}

	public int getXIndex() {
		return iXIndex;
	}
}
