/*
 * Retrofit declarations for the two calls. Each returns the raw Response with an unparsed body, so
 * callers can check the status code and read the body themselves.
 */
package com.cyvoria.cgg.network.service;

import com.cyvoria.cgg.network.UrlConfig;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * APIs used by employer app.
 */

public interface EmployeeService {

    @POST(UrlConfig.EMPLOYER_GET_TIME_RECORDS_DETAIL)
    Observable<Response<ResponseBody>> getEmployerTimeRecordsDetail(@Body Map<String, String> map);

    @GET
    Observable<Response<ResponseBody>> getLocation(@Url String url);

}
