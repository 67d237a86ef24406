/*
 * Builds one shared Retrofit service and offers static calls that wrap it in Rx pipelines. Each
 * call fetches the lazily created service and passes the raw response through RxCodeProcessor,
 * which turns non-200 codes and the no-such-employment marker into errors. It then goes through
 * RxSchedulersHelper and is mapped into a result. The static token is read by the header
 * interceptor on every request. UrlConfig.BASE_URL must be set before the first call, since it is
 * read only when the service is built.
 */
package com.cyvoria.cgg.network;

import android.util.Log;

import com.cyvoria.cgg.Config;
import com.cyvoria.cgg.data.TimeRecordDetail;
import com.cyvoria.cgg.network.custom.ResponseConverterFactory;
import com.cyvoria.cgg.network.customrx.RxCodeProcessor;
import com.cyvoria.cgg.network.customrx.RxSchedulersHelper;
import com.cyvoria.cgg.network.service.EmployeeService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;

public class RetrofitHelper {

    /**
     * Null means requests go out without an Authorization header.
     */
    private static String token;

    /**
     * Volatile so a thread that sees it non-null also sees a fully built service.
     */
    private static volatile EmployeeService employeeService;

    private static <T> T createRetrofitService(final Class<T> clazz) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.BASE_URL)
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    private static OkHttpClient getOkHttpClient() {
        // As a network interceptor it runs for each network attempt, retries and redirects
        // included, and header() replaces rather than duplicates a value.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                if (token != null) {
                    builder.header(NetConstants.AUTHORIZATION, token);
                }
                builder.header(NetConstants.USER_AGENT, NetConstants.USER_AGENT_VALUE);
                request = builder.build();
                return chain.proceed(request);
            }
        };

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The logger is an application interceptor, so it logs each call once, request and
        // response lines only, before the headers above are added; connects time out after 15 s
        // and reads after 30 s.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(headerInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .hostnameVerifier(getHostnameVerifier())
                .sslSocketFactory(getSSLSocketFactory())
                .build();
    }

    /**
     * DCL singleton pattern
     */
    private static EmployeeService getEmployeeService() {
        // The second check inside the lock keeps two first callers from both building a service.
        if (employeeService == null) {
            synchronized (RetrofitHelper.class) {
                if (employeeService == null) {
                    employeeService = createRetrofitService(EmployeeService.class);
                }
            }
        }
        return employeeService;
    }

    /**
     * Get employer time records detail.
     */
    public static Observable<HttpResult<TimeRecordDetail>> getEmployerTimeRecordsDetail(String employmentId, String timeRecordId) {
        Map<String, String> map = new HashMap<>();
        map.put("employmentId", employmentId);
        map.put("recordId", timeRecordId);
        // processCode comes first: it reads only a copy of the buffered body, so the map below can
        // still read it whole.
        return getEmployeeService().getEmployerTimeRecordsDetail(map)
                .compose(RxCodeProcessor.<ResponseBody>processCode())
                .compose(RxSchedulersHelper.<retrofit2.Response<ResponseBody>>schedulerNewThreadToMain())
                .map(new Function<retrofit2.Response<ResponseBody>, HttpResult<TimeRecordDetail>>() {
                    @Override
                    public HttpResult<TimeRecordDetail> apply(retrofit2.Response<ResponseBody> responseBodyResponse) throws Exception {
                        HttpResult<TimeRecordDetail> httpResult = new HttpResult<>();
                        // string() consumes the body, so it is read once here. processCode passes
                        // only code 200, so isSuccessful is true here and the branch below runs.
                        String response_body = responseBodyResponse.body().string();
                        if (responseBodyResponse.isSuccessful()) {
                            // The data is decoded twice: first the envelope with its data as plain
                            // text, then that text as a TimeRecordDetail, so a data value holding
                            // a quoted JSON object becomes the detail's fields.
                            HttpResult<String> stringResult = new Gson().fromJson(response_body, new TypeToken<HttpResult<String>>() {
                            }.getType());
                            TimeRecordDetail timeRecordDetail = new Gson().fromJson(stringResult.getData(), new TypeToken<TimeRecordDetail>() {
                            }.getType());
                            httpResult.setData(timeRecordDetail);
                            httpResult.setMessage(stringResult.getMessage());
                            httpResult.setStatus(stringResult.getStatus());
                        }
                        return httpResult;
                    }
                });
    }

    /**
     * Get location.
     */
    public static Observable<JSONObject> getLocation(double lat, double lon) {
        // Coordinates are joined as Double text: lat 39.9 and lon 116.4 give
        // postStr={'lon':116.4,'lat':39.9,'ver':1}, followed by the geocode type and the
        // configured key.
        String url = UrlConfig.LOCATION + "?postStr={'lon':" + lon + ",'lat':" + lat + ",'ver':1}&type=geocode&tk=" + Config.TIANDITUKEY;
        // The absolute URL replaces the Retrofit base URL for this call only.
        return getEmployeeService().getLocation(url)
                .compose(RxCodeProcessor.<ResponseBody>processCode())
                .compose(RxSchedulersHelper.<retrofit2.Response<ResponseBody>>schedulerNewThreadToMain())
                .map(new Function<retrofit2.Response<ResponseBody>, JSONObject>() {
                    @Override
                    public JSONObject apply(retrofit2.Response<ResponseBody> responseBodyResponse) throws Exception {
                        ResponseBody responseBody = responseBodyResponse.body();
                        try {
                            // A body that does not parse as a JSON object is logged under the tag
                            // error and null is returned.
                            return new JSONObject(responseBody.string());
                        } catch (Exception e) {
                            Log.e("error", e.getMessage());
                            return null;
                        }
                    }
                });
    }

    public static String getToken() {
        return token;
    }

    /**
     * Takes effect from the next request without rebuilding the client; null stops the
     * Authorization header.
     */
    public static void setToken(String token) {
        RetrofitHelper.token = token;
    }

    private static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    private static SSLSocketFactory getSSLSocketFactory() {
        // Use the platform's default trust store
        SSLContext sslContext = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers offer no client certificate; null randomness uses the default
            // source.
            sslContext.init(null, trustManagers, null);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return sslContext.getSocketFactory();
    }
}
