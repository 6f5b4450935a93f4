/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data but
 * draws nothing.
 */
package com.github.mikephil.charting.utils;

/** Settings of the labels along the x axis. */
public class XLabels {

	public enum XLabelPosition {
		BOTTOM
	}

	/**
	 * Ignored; the real axis uses it.
	 */
	public void setPosition(XLabelPosition position) {
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
	}
}
