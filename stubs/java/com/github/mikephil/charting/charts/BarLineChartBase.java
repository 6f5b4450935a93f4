/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data but
 * draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;

/**
 * A chart with axes. It keeps its data and description; the other settings are taken and
 * dropped, and no value is ever selected.
 */
public abstract class BarLineChartBase extends View {

	/** Sides of the chart area that get a border line. */
	public enum BorderPosition {
		BOTTOM
	}

	private LineData data;
	private final Legend legend = new Legend();
	private final XLabels xLabels = new XLabels();
	private String sDescription = "";

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the data; the real chart also computes its ranges and redraws.
	 */
	public void setData(LineData data) {
		this.data = data;
	}

	public LineData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	/**
	 * The listener is dropped, unlike the real chart, which calls it on a highlight.
	 */
	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
	}

	public void setMarkerView(MarkerView view) {
	}

	public void setDescription(String desc) {
		this.sDescription = desc;
	}

	public String getDescription() {
		return sDescription;
	}

	/**
	 * This and the setters below ignore their argument; the real chart applies them.
	 */
	public void setDescriptionTextSize(float size) {
	}

	public void setDescriptionTypeface(Typeface typeface) {
	}

	public void setBorderPositions(BorderPosition[] positions) {
	}

	public void setStartAtZero(boolean enabled) {
	}

	public void setDrawUnitsInChart(boolean enabled) {
	}

	public void setDrawYValues(boolean enabled) {
	}

	public void setDrawBorder(boolean enabled) {
	}

	public void setInvertYAxisEnabled(boolean enabled) {
	}

	public void setHighlightEnabled(boolean enabled) {
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
	}

	public void setScaleMinima(float scaleX, float scaleY) {
	}
}
