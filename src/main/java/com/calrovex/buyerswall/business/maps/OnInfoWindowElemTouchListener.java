package com.calrovex.buyerswall.business.maps;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * A touch listener for a view inside a marker's info window: a finished tap on it confirms a click
 * for the marker whose window is shown.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
    private Marker marker;

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && marker != null) onClickConfirmed(view, marker);
        return false;
    }

    protected abstract void onClickConfirmed(View view, Marker marker);
}
