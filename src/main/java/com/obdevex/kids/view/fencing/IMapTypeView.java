package com.obdevex.kids.view.fencing;

/**
 * A view that shows and switches the map type: 0 the 2D map, 1 the 3D map, 2 the satellite map.
 */
public interface IMapTypeView {
    void setType(int mapType);
}
