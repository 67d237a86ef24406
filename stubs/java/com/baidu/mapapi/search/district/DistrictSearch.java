/*
 * Stand-in for Baidu Map SDK's com.baidu.mapapi.search.district.DistrictSearch, which is not
 * served. Written from its caller in the app: DistrictEngine (newInstance,
 * setOnDistrictSearchListener, destroy).
 */
package com.baidu.mapapi.search.district;

/**
 * Baidu's district search asks Baidu's online map service for a district's outline. That service
 * cannot be had here, so this search holds its listener and never calls it back: DistrictEngine
 * keeps its built-in Hong Kong and Macao outlines.
 */
public class DistrictSearch {
    private OnGetDistricSearchResultListener listener;

    private boolean destroyed;

    private DistrictSearch() {
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        if (!destroyed) {
            this.listener = listener;
        }
    }

    /**
     * Releases the listener; the search is not used after this.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
