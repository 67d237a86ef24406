/*
 * Shows the privacy policy from an HTML page bundled in the app's assets. The page appears in a
 * zoomable WebView under a title bar whose back arrow closes the screen.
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

public class PrivacyActivity extends BaseActivity {
    private TextView title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        title = findViewById(R.id.tv_title);
        title.setText(R.string.privacy_policy);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // The package name picks the page. A name containing "pro" gets the VIP policy, and
        // because that test comes first it wins even if "free" also appears; any other name gets
        // the free policy.
        if (getPackageName().contains("pro")) {
            webView.loadUrl("file:///android_asset/CGG_VIP_Privacy.htm");
        } else if (getPackageName().contains("free")) {
            webView.loadUrl("file:///android_asset/CGG_Free_Privacy.htm");
        } else {
            webView.loadUrl("file:///android_asset/CGG_Free_Privacy.htm");
        }
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
