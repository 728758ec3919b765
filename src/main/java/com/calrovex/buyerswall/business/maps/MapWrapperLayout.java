package com.calrovex.buyerswall.business.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

/**
 * The layout around the map fragment. It is told the map and how many pixels a marker's info
 * window sits above the marker's anchor.
 */
public class MapWrapperLayout extends RelativeLayout {
    private GoogleMap map;
    private int bottomOffsetPixels;

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }
}
