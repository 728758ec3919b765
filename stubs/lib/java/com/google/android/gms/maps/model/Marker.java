// Stands in for Google Maps' Marker: a point on a GoogleMap stand-in with a title, a snippet and an
// info window, at most one of the map's markers showing its window at a time.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> markers;
    private final Runnable changed;
    private final String snippet;
    private final boolean draggable;
    private LatLng position;
    private String title;
    private boolean infoWindowShown;

    /** Made by the map: markers is its list of markers, changed redraws it. */
    public Marker(List<Marker> markers, Runnable changed, MarkerOptions options) {
        this.markers = markers;
        this.changed = changed;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        changed.run();
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        for (Marker m : markers) m.infoWindowShown = false;
        infoWindowShown = true;
        changed.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed.run();
    }

    public void remove() {
        markers.remove(this);
        changed.run();
    }
}
