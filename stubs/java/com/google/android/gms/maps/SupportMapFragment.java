/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment holding one GoogleMap. The map exists from construction, so getMap() works right
 * after setContentView; the fragment's view is a plain empty FrameLayout whose size the map's
 * Projection uses.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	public GoogleMap getMap() {
		// This is never null, whereas the library's getMap gives null before onCreateView or when
		// Google Play services is missing.
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		map.setMapView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.setMapView(null);
		super.onDestroyView();
	}
}
