/*
 * Plain stand-in for Google Play services maps (com.google.android.gms.maps), which no Maven
 * registry serves. Written from the app's calls only; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/** A polyline on a GoogleMap; made by GoogleMap.addPolyline, which only counts them. */
public final class Polyline {
}
