/*
 * Stand-in for Baidu Map SDK's OnGetDistricSearchResultListener (the SDK's own spelling), which is
 * not served. Written from its implementer in the app: DistrictEngine.
 */
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {
    void onGetDistrictResult(DistrictResult districtResult);
}
