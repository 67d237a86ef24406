/*
 * Shows an update prompt with the version and description passed in the starting intent. The "now"
 * button opens the app store page for this app's own package when some installed activity can
 * handle that link, or shows a toast when none can. Either way, it then closes the prompt. The
 * "later" button just closes it.
 */
package com.cyvoria.cgg.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.util.ToastUtil;

import java.util.List;

public class UpdateActivity extends BaseActivity {


    private TextView tv_title,tv_content;
    private Button bt_later,bt_now;
    private String version,description,apkName,apkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initData();
        initView();
    }

    /**
     * Missing extras leave these strings null, and the text views then show empty text.
     */
    private void initData() {
        Intent intent = getIntent();
        version = intent.getStringExtra("version");
        description = intent.getStringExtra("description");
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_title.setText(version);
        tv_content.setText(description);
        bt_later = findViewById(R.id.bt_later);
        bt_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_now = findViewById(R.id.bt_now);
        bt_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent2AppMarket();
                finish();
            }
        });
        bt_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void intent2AppMarket() {
        Intent intent=getAppMarketIntent();
        // Checking first avoids the exception startActivity throws when no activity matches the
        // intent.
        if(checkAppMarketExists(intent)){
            startActivity(intent);
        }else{
            ToastUtil.makeTextImmediately(this, getString(R.string.no_app_market), Toast.LENGTH_LONG);
        }
    }

    private Intent getAppMarketIntent(){
        // The data uses the market scheme's details path with id set to this app's package name;
        // for a package a.b it ends in id=a.b.
        String url="market://details?id="+getPackageName();
        Uri uri = Uri.parse(url);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private boolean checkAppMarketExists(Intent intent){
        PackageManager pm = getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent,PackageManager.GET_INTENT_FILTERS);
        // A null or empty list means nothing can open the link, so the caller shows the no-market
        // toast.
        if (list != null && list.size() > 0) {
            return true;
        }else{
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
