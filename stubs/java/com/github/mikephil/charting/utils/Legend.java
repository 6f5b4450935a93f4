/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data but
 * draws nothing.
 */
package com.github.mikephil.charting.utils;

/** The chart's legend; only its form is set by the app. */
public class Legend {

	public enum LegendForm {
		LINE
	}

	/**
	 * Ignored; the real legend uses it.
	 */
	public void setForm(LegendForm form) {
	}
}
