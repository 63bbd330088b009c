// Stands in for AMap's MapFragment (AMap maps SDK, plain stand-in): a platform Fragment whose view is
// the stand-in's TextureMapView over the fragment's own AMap.
package com.amap.api.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final AMap map = new AMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextureMapView(inflater.getContext(), null, map);
    }

    public AMap getMap() {
        return map;
    }
}
