/*
 * Turns Rx errors from network calls into app reactions. An RxApiException with code 400, 401 or
 * 1001 is broadcast as a dialog type instead of being passed on, and other codes go to the
 * subclass's error. Socket, host, connect, timeout and handshake failures become an RxThrowable
 * carrying the localized bad-network text. Any other throwable reaches error unchanged.
 */
package com.cyvoria.cgg.network.customrx;

import android.content.Context;
import android.os.Bundle;

import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.http.HttpUtil;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public abstract class RxOnError implements Consumer<Throwable> {

    private Context context;

    public RxOnError(Context context) {
        this.context = context;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable instanceof RxApiException) {
            RxApiException rxApiException = (RxApiException) throwable;
            // getToastMessage returns the exception's own message, so this sets the message to its
            // current value.
            rxApiException.setMessage(getToastMessage(rxApiException));
            switch (rxApiException.getCode()) {
                case 400:
                    showDialog("failToAccessGoogleService");
                    break;
                // 401 token time-out
                case 401:
                    showDialog("tokenTimeOut");
                    break;
                // 1001: no such employment
                case 1001:
                    // Code 1001 is what RxCodeProcessor raises when a 200 reply carries the
                    // no-such-employment marker.
                    showDialog("noSuchEmployment");
                    break;
                default:
                    error(rxApiException);
                    break;
            }
        } else if ((throwable instanceof SSLHandshakeException) || throwable instanceof UnknownHostException ||
                throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException || throwable instanceof SocketException) {
            error(new RxThrowable(context.getString(R.string.bad_network)));
        } else {
            error(throwable);
        }
    }

    public abstract void error(Throwable throwable);

    private String getToastMessage(RxApiException rxApiException) {
        return rxApiException.getMessage();
    }

    /**
     * Broadcasts the given dialog type.
     */
    private void showDialog(String type) {
        // Without a context nothing is broadcast, and since the switch does not call error for
        // these codes, the failure ends here.
        if (context == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("broadcastType", type);
        HttpUtil.sendBroadcast(bundle);
    }
}
