/*
 * Displays the end-user license agreement from a bundled HTML asset in a WebView with zoom
 * enabled. The title shows the service-terms string, and the back arrow finishes the activity.
 */
package com.cyvoria.cgg.activity.privacy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.cgg.activity.BaseActivity;
import com.cyvoria.cgg.boss.R;

public class TermsActivity extends BaseActivity {
    private TextView title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        title = findViewById(R.id.tv_title);
        title.setText(R.string.service_term);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // Which agreement loads depends on the package name. "pro" selects the VIP file before
        // "free" is tested, and both the "free" branch and the fallback load the free file.
        if (getPackageName().contains("pro")) {
            webView.loadUrl("file:///android_asset/CGG_VIP_EULA.htm");
        } else if (getPackageName().contains("free")) {
            webView.loadUrl("file:///android_asset/CGG_Free_EULA.htm");
        } else {
            webView.loadUrl("file:///android_asset/CGG_Free_EULA.htm");
        }
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
