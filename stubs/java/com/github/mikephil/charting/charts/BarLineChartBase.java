/*
 * Plain stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no Maven registry
 * serves in that version. Written from the app's calls only; the chart keeps its data and
 * settings but draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;

/**
 * A chart with axes. It keeps its data, its settings and the selected value; highlightValue does
 * what a tap on a value does (select it, refresh the marker view, tell the listener).
 */
public abstract class BarLineChartBase extends View {

	/** Sides of the chart area that get a border line. */
	public enum BorderPosition {
		BOTTOM
	}

	private LineData data;
	private final Legend legend = new Legend();
	private final XLabels xLabels = new XLabels();
	private OnChartValueSelectedListener onChartValueSelectedListener;
	private MarkerView markerView;
	private Entry highlighted;
	private int iHighlightedDataSet = -1;

	private String sDescription = "";
	private float fDescriptionTextSize;
	private Typeface descriptionTypeface;
	private BorderPosition[] borderPositions = new BorderPosition[0];
	private boolean bStartAtZero = true;
	private boolean bDrawUnitsInChart = false;
	private boolean bDrawYValues = true;
	private boolean bDrawBorder = false;
	private boolean bInvertYAxis = false;
	private boolean bHighlightEnabled = true;
	private boolean bHighlightIndicatorEnabled = true;
	private boolean bTouchEnabled = true;
	private boolean bDragEnabled = true;
	private boolean bScaleEnabled = true;
	private boolean bPinchZoom = false;
	private boolean bDoubleTapToZoom = true;
	private float fScaleMinimumX = 1f;
	private float fScaleMinimumY = 1f;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Replaces the data; any selection is dropped. */
	public void setData(LineData data) {
		this.data = data;
		this.highlighted = null;
		this.iHighlightedDataSet = -1;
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

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.onChartValueSelectedListener = listener;
	}

	public OnChartValueSelectedListener getOnChartValueSelectedListener() {
		return onChartValueSelectedListener;
	}

	public void setMarkerView(MarkerView view) {
		this.markerView = view;
	}

	public MarkerView getMarkerView() {
		return markerView;
	}

	/**
	 * Selects the entry at xIndex of the data set at dataSetIndex, as a tap on it does, and
	 * returns it. When highlighting is off, or there is no data or no entry there, the selection
	 * is cleared instead and null returned. The marker view is refreshed for the selected entry
	 * and the listener is told either way.
	 */
	public Entry highlightValue(int xIndex, int dataSetIndex) {
		Entry entry = null;
		if (bHighlightEnabled && data != null && dataSetIndex >= 0 && dataSetIndex < data.getDataSetCount()) {
			LineDataSet dataSet = data.getDataSetByIndex(dataSetIndex);
			entry = dataSet.getEntryForXIndex(xIndex);
		}
		highlighted = entry;
		iHighlightedDataSet = entry == null ? -1 : dataSetIndex;
		if (entry != null && markerView != null) {
			markerView.refreshContent(entry, dataSetIndex);
		}
		if (onChartValueSelectedListener != null) {
			if (entry != null) {
				onChartValueSelectedListener.onValueSelected(entry, dataSetIndex);
			} else {
				onChartValueSelectedListener.onNothingSelected();
			}
		}
		invalidate();
		return entry;
	}

	/** The selected entry, or null. */
	public Entry getHighlighted() {
		return highlighted;
	}

	public int getHighlightedDataSetIndex() {
		return iHighlightedDataSet;
	}

	public void setDescription(String desc) {
		this.sDescription = desc;
	}

	public String getDescription() {
		return sDescription;
	}

	public void setDescriptionTextSize(float size) {
		this.fDescriptionTextSize = size;
	}

	public float getDescriptionTextSize() {
		return fDescriptionTextSize;
	}

	public void setDescriptionTypeface(Typeface typeface) {
		this.descriptionTypeface = typeface;
	}

	public Typeface getDescriptionTypeface() {
		return descriptionTypeface;
	}

	public void setBorderPositions(BorderPosition[] positions) {
		this.borderPositions = positions;
	}

	public BorderPosition[] getBorderPositions() {
		return borderPositions;
	}

	public void setStartAtZero(boolean enabled) {
		this.bStartAtZero = enabled;
	}

	public boolean isStartAtZeroEnabled() {
		return bStartAtZero;
	}

	public void setDrawUnitsInChart(boolean enabled) {
		this.bDrawUnitsInChart = enabled;
	}

	public void setDrawYValues(boolean enabled) {
		this.bDrawYValues = enabled;
	}

	public void setDrawBorder(boolean enabled) {
		this.bDrawBorder = enabled;
	}

	public boolean isDrawBorderEnabled() {
		return bDrawBorder;
	}

	public void setInvertYAxisEnabled(boolean enabled) {
		this.bInvertYAxis = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		this.bHighlightEnabled = enabled;
	}

	public boolean isHighlightEnabled() {
		return bHighlightEnabled;
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
		this.bHighlightIndicatorEnabled = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		this.bTouchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		this.bDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		this.bScaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		this.bPinchZoom = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		this.bDoubleTapToZoom = enabled;
	}

	/** Smallest zoom factors on x and y; the chart opens at these. */
	public void setScaleMinima(float scaleX, float scaleY) {
		this.fScaleMinimumX = scaleX;
		this.fScaleMinimumY = scaleY;
	}

	public float getScaleMinimumX() {
		return fScaleMinimumX;
	}

	public float getScaleMinimumY() {
		return fScaleMinimumY;
	}
}
