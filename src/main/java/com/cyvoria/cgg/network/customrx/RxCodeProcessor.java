package com.cyvoria.cgg.network.customrx;

import com.cyvoria.cgg.network.HttpResult;
import com.cyvoria.cgg.network.NetConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Customized Rx code process tool.
 * <p>
 * Used for deciding whether a response has errors inside using RxJava methods.
 */

public class RxCodeProcessor {

    /**
     * Turns a 200 response carrying the no-such-employment marker, or any non-200 code, into an
     * RxApiException; other responses pass through unchanged.
     */
    public static <T> ObservableTransformer<Response<T>, Response<T>> processCode() {
        return new ObservableTransformer<Response<T>, Response<T>>() {
            @Override
            public ObservableSource<Response<T>> apply(Observable<Response<T>> upstream) {
                return upstream.flatMap(new ProcessCodeFunc<T>());
            }
        };
    }

    private static class ProcessCodeFunc<T> implements Function<Response<T>, ObservableSource<Response<T>>> {

        /**
         * Code processing rules, with response with code != 200, return a RxApiException.
         */
        @Override
        public ObservableSource<Response<T>> apply(Response<T> response) throws Exception {
            if (response.code() == 200) {
                // A raw body matches if the marker appears anywhere in its text. Retrofit hands
                // over a buffered body, so a copy of its buffer is read and the body stays whole
                // for the map that follows.
                if (response.body() instanceof ResponseBody) {
                    ResponseBody body = (ResponseBody) response.body();
                    String bodyStr = body.source().buffer().clone().readUtf8();
                    if (bodyStr.contains(NetConstants.NO_SUCH_EMPLOYMENT)) {
                        return Observable.error(new RxApiException(1001, null));
                    }
                } else if (response.body() instanceof HttpResult) {
                    // A typed result matches only on its message, ignoring case.
                    if (NetConstants.NO_SUCH_EMPLOYMENT.equalsIgnoreCase(((HttpResult) response.body()).getMessage())) {
                        return Observable.error(new RxApiException(1001, null));
                    }
                }
                return dispatchSuccessData(response);
            } else {
                // Carries the HTTP code, so RxOnError can route 400 and 401 to dialogs.
                return Observable.error(new RxApiException(response.code(), response.message()));
            }

        }
    }

    /**
     * Return success data
     */
    private static <T> Observable<Response<T>> dispatchSuccessData(final Response<T> data) {

        // Emits the response once, then completes.
        return Observable.create(new ObservableOnSubscribe<Response<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<T>> e) throws Exception {
                try {
                    e.onNext(data);
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }

}
