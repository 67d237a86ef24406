package com.cyvoria.cgg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cyvoria.cgg.Config;
import com.cyvoria.cgg.base.ActivityTaskManager;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.SharedPreferencesUtil;

/**
 * Opened by TokenTimeOutReceiver. Shows the message for the "broadcastType" extra in a dialog that
 * only its OK button closes:
 * tokenTimeOut -> token_time_out, OK signs out: the token is cleared, every screen is closed and
 * LoginActivity starts in a new task;
 * failToAccessGoogleService -> fail_to_access_google_service, OK just closes;
 * noSuchEmployment -> no_such_employment, OK just closes.
 * Any other or missing type shows nothing and closes at once.
 */
public class DialogActivity extends BaseActivity {

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String type = getIntent().getStringExtra(HttpUtil.BROADCAST_TYPE);
        int messageId;
        if (HttpUtil.TOKEN_TIME_OUT.equals(type)) {
            messageId = R.string.token_time_out;
        } else if (HttpUtil.FAIL_GOOGLE_SERVICE.equals(type)) {
            messageId = R.string.fail_to_access_google_service;
        } else if (HttpUtil.NO_SUCH_EMPLOYMENT.equals(type)) {
            messageId = R.string.no_such_employment;
        } else {
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, DialogUtil.dialogStyle);
        builder.setMessage(getString(messageId));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (HttpUtil.TOKEN_TIME_OUT.equals(type)) {
                    backToLogin();
                }
                finish();
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The token is no longer valid: forget it, close every screen and sign in again.
     */
    private void backToLogin() {
        Config.accessToken = null;
        SharedPreferencesUtil.put(this, Config.ACCESSTOKEN, "");
        ActivityTaskManager.getInstance().finishAll();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here too so the window does not leak if the activity goes away first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
