package com.cyvoria.cgg.network.customrx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for Rx chains.
 */
public class RxSchedulersHelper {

    /**
     * Subscribes (does the work) on a new thread and delivers the results on the Android main
     * thread.
     */
    public static <T> ObservableTransformer<T, T> schedulerNewThreadToMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
