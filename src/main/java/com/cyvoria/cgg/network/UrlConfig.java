/*
 * Endpoint settings: a base address assigned at run time, and constant paths, constant so that
 * Retrofit annotations can use them.
 */
package com.cyvoria.cgg.network;

/**
 * URL Configuration for employer app
 */

public class UrlConfig {

    public static String BASE_URL;

    public static final String EMPLOYER_GET_TIME_RECORDS_DETAIL = "/employerGetTimeRecordDetail";

    public static final String LOCATION = "https://api.tianditu.gov.cn/geocoder";

}
