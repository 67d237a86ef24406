/*
 * Lets a user ask for a password reset by e-mail. A tap on the reset button reads and checks the
 * typed address, shows a progress dialog and starts ResetPasswordThread. That thread checks the
 * network, calls HttpUtil.resetPassword off the main thread and reports the outcome by posting a
 * MessageUtil code to mHandler. The handler hides the dialog and shows a toast for that code. The
 * email and map fields are written in turn by these steps and shared between the two threads.
 */
package com.cyvoria.cgg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.MessageUtil;
import com.cyvoria.cgg.util.ToastUtil;
import com.cyvoria.cgg.util.ToolUtil;
import com.cyvoria.cgg.view.LoginInputBoxView;

import java.util.Map;

/**
 * 忘记密码页面
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_back;
    private Button bt_reset;
    private LoginInputBoxView account;
    /**
     * Set by checkEmail on the main thread before the worker starts; Thread.start makes this value
     * visible to the worker.
     */
    private String email;
    /**
     * Answer of the last reset call, written by the worker thread.
     */
    private Map<String, String> map;
    private ResetPasswordThread resetThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.reset_password));
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        bt_reset = findViewById(R.id.bt_reset);
        bt_reset.setOnClickListener(this);
        account = findViewById(R.id.account);
        account.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_reset:
                // A new thread is started for each tap that passes the check. The dialog shown
                // here is hidden when a message reaches mHandler.
                if (checkEmail()) {
                    DialogUtil.showCustomProgressDialog(ResetPasswordActivity.this, getString(R.string.resetting));
                    resetThread = new ResetPasswordThread();
                    resetThread.start();
                }
                break;
        }
    }

    private boolean checkEmail() {
        // Surrounding spaces are removed, so an input of only spaces counts as empty and shakes
        // the field.
        email = account.getText().trim();
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.widget_shake);
        if (null == email || email.isEmpty()) {
            account.startAnimation(shakeAnimation);
            return false;
        } else {
            return true;
        }
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is hidden before the switch, so every posted code ends the loading state,
            // including codes without a toast.
            DialogUtil.hideCustomProgressDialog();
            switch (msg.what) {
                case MessageUtil.NETWORK_INAVAILABLE:
                    ToastUtil.makeTextImmediately(ResetPasswordActivity.this, getString(R.string.network_inavailable), Toast.LENGTH_SHORT);
                    break;
                case MessageUtil.RESET_PASSWORD_SUCCESS:    //重置成功
                    ToastUtil.makeTextImmediately(ResetPasswordActivity.this, getString(R.string.reset_complete), Toast.LENGTH_SHORT);
                    break;
                case MessageUtil.RESET_PASSWORD_FALSE:
                    ToastUtil.makeTextImmediately(ResetPasswordActivity.this, getString(R.string.no_such_user), Toast.LENGTH_SHORT);
                    break;
                case MessageUtil.UNABLE_TO_REQUEST:
                    ToastUtil.makeTextImmediately(ResetPasswordActivity.this, getString(R.string.unable_to_request_data), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    private class ResetPasswordThread extends Thread {
        public void run() {
            super.run();
            // Without a network no request is made, and only NETWORK_INAVAILABLE is posted.
            if (ToolUtil.checkNetworkState(ResetPasswordActivity.this)) { // 判断网络是否可用
                map = HttpUtil.resetPassword(email);
                // A null or empty map means the server gave nothing usable, so UNABLE_TO_REQUEST
                // is posted and the status is never read.
                if (null == map || map.isEmpty()) {// 服务器无返回数据
                    mHandler.sendEmptyMessage(MessageUtil.UNABLE_TO_REQUEST);
                    return;
                }
                // A "status" of "success" posts RESET_PASSWORD_SUCCESS. A "status" of "fail" posts
                // RESET_PASSWORD_FALSE, which the handler shows as a no-such-user toast.
                String status = map.get("status");
                if (status.equals("success")) {// 重置成功
                    mHandler.sendEmptyMessage(MessageUtil.RESET_PASSWORD_SUCCESS);
                } else if (status.equals("fail")) {// 服务器返回重置失败
                    mHandler.sendEmptyMessage(MessageUtil.RESET_PASSWORD_FALSE);
                }

            } else {
                mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE);
            }
        }

    }
}
