/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a renderer that no registry serves:
 * called members only. It draws nothing; it keeps what the app gives it (overlays and their
 * items, centre, zoom, span) and hands a marker tap to the overlay, as the host would.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController mController = new MapController();
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	public GeoPoint getMapCenter() {
		return mController.mCenter;
	}

	public int getZoomLevel() {
		return mController.mZoom;
	}

	public int getLatitudeSpan() {
		return mController.mLatitudeSpan;
	}

	public int getLongitudeSpan() {
		return mController.mLongitudeSpan;
	}
}
