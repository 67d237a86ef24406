/*
 * Stand-in for Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult, which is not served.
 * Written from its caller in the app: DistrictEngine (reads error, compares with NO_ERROR).
 */
package com.baidu.mapapi.search.core;

/**
 * Base of search results: the outcome of the search.
 */
public class SearchResult {

    /**
     * NO_ERROR is the only value the app checks.
     */
    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
