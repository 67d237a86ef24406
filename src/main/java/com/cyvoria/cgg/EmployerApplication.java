/*
 * Application subclass whose onCreate runs once per process before any activity. It stores itself
 * as the static instance and points both HttpNew and UrlConfig at the host from ApkUtil. It
 * installs a hostname verifier on the shared OkHttp client, starts crash tracking only when
 * ApkUtil allows it, and copies the map key into Config. It also keeps the Company that
 * LoginActivity sets after a login.
 */
package com.cyvoria.cgg;

import androidx.multidex.MultiDexApplication;

import com.cyvoria.cgg.data.Company;
import com.cyvoria.cgg.network.UrlConfig;
import com.cyvoria.cgg.util.ApkUtil;
import com.cyvoria.cgg.util.crashtracker.CrashTracker;
import com.multiable.share.android.utility.HttpNew;
import com.multiable.share.android.utility.OKHttpClientManager;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class EmployerApplication extends MultiDexApplication {
    /**
     * Volatile so that background threads see the instance set in onCreate; it is null until
     * onCreate runs.
     */
    private static volatile EmployerApplication application = null;

    public static EmployerApplication getInstance() {
        return application;
    }

    private Company company;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        HttpNew.setHost(ApkUtil.getServerHost(this));
        UrlConfig.BASE_URL = ApkUtil.getServerHost(this);

        // Delegates every hostname check to the platform's default HttpsURLConnection verifier.
        OKHttpClientManager.getInstance().getClient().setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });


        if (ApkUtil.isOpenTrack(this)) {
            CrashTracker.init(this);
        }

        // Must run before anything reads Config.TIANDITUKEY, which stays empty until this line
        // runs.
        Config.TIANDITUKEY = ApkUtil.getMetaValue(this, "tianDiTuKey");
    }


    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

}
