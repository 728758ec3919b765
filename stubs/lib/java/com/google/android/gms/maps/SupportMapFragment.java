// Stands in for Google Maps' SupportMapFragment: shows the view of a GoogleMap stand-in and hands
// that map to getMapAsync callbacks at once.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map().createView(inflater.getContext());
    }

    @Override
    public void onDestroy() {
        if (map != null) map.setMyLocationEnabled(false);
        super.onDestroy();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map());
    }

    private GoogleMap map() {
        if (map == null) map = new GoogleMap(requireContext().getApplicationContext());
        return map;
    }
}
