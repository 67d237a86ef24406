/*
 * Login screen that fills in the saved account, asks for protocol agreement until the user
 * accepts, and signs in over two background requests. check validates the fields and starts
 * LoginThread, which posts a result code to mHandler. On LOGIN_SUCCESS the handler starts
 * getCompanyThread. Its GET_COMPANY_SUCCESS opens MainActivity and closes this screen. The threads
 * and the handler share the username, password and company fields, so check must set the
 * credentials before LoginThread starts.
 */
package com.cyvoria.cgg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvoria.cgg.Config;
import com.cyvoria.cgg.EmployerApplication;
import com.cyvoria.cgg.activity.privacy.PrivacyActivity;
import com.cyvoria.cgg.activity.privacy.TermsActivity;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.Company;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.http.MD5Util;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.MessageUtil;
import com.cyvoria.cgg.util.PrivacyUtil;
import com.cyvoria.cgg.util.SharedPreferencesUtil;
import com.cyvoria.cgg.util.ToastUtil;
import com.cyvoria.cgg.util.ToolUtil;
import com.cyvoria.cgg.view.LoginInputBoxView;

import java.util.Map;

public class LoginActivity extends BaseActivity implements OnClickListener {
    private String username, password;
    private LoginInputBoxView lv_account, lv_password;
    /**
     * Preference keys: LoginThread writes under them after a successful login, and initView reads
     * ACCOUNT back.
     */
    private final String ACCOUNT = "account";
    private final String PASSWORD = "password";
    private Button signInButton;
    private TextView tv_forgotPassword;
    private PopupWindow popupWindow = null;
    private Company company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    public void initView() {
        lv_account = findViewById(R.id.account);
        lv_password = findViewById(R.id.password);

        lv_account.setHint(R.string.account_hint);
        lv_account.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        lv_password.setImageView(R.drawable.lock);
        lv_password.setHint(R.string.password_hint);

        lv_password.setPassword();
        // Falls back to "" on first run or after no successful login, so the account box starts
        // empty.
        lv_account.setText(SharedPreferencesUtil.get(this, ACCOUNT, "").toString());

        signInButton = findViewById(R.id.signIn);
        tv_forgotPassword = findViewById(R.id.tv_forgotPassword);
        signInButton.setOnClickListener(this);
        tv_forgotPassword.setOnClickListener(this);

        // Only while a debugger is attached, these fixed test values replace whatever account was
        // loaded from preferences.
        if (Debug.isDebuggerConnected()) {
            lv_account.setText("tester@example.com");
            lv_password.setText("PASSWORD_PLACEHOLDER");
        }

        // PrivacyUtil keeps the agreement flag; once it is set, by the dialog's agree button or by
        // MainActivity.onCreate, the dialog is not shown again.
        if (!PrivacyUtil.hasAgreeProtocol(this)) {
            showProtocolDialog();
        }
    }

    /**
     * Builds "<read_term> <privacy>, <agree_term> <service_term>." with the two link words
     * coloured and clickable, each opening its own activity.
     */
    private void showProtocolDialog() {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        };
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        };
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.message_read_term)).append(" ");
        // start is taken after the trailing space, so the span covers only the privacy word and
        // not the separator.
        int start = builder.length();
        builder.append(getString(R.string.privacy));
        int end = builder.length();
        builder.setSpan(privacySpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // CharacterStyle.wrap gives each range its own span object; setting the same colorSpan
        // instance twice would move it off the first range instead of adding a second.
        builder.setSpan(CharacterStyle.wrap(colorSpan), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(", ").append(getString(R.string.message_agree_term)).append(" ");
        start = builder.length();
        builder.append(getString(R.string.service_term));
        end = builder.length();
        builder.setSpan(termsSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(CharacterStyle.wrap(colorSpan), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(".");
        // Because the dialog cannot be cancelled by back or an outside touch, the user must press
        // a button: agree stores the flag, and reject finishes this activity.
        new MaterialDialog.Builder(this)
                .title(String.format(getString(R.string.welcome_to_cgg), getString(R.string.app_name)))
                .content(builder)
                .positiveText(R.string.btn_agree_term)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        PrivacyUtil.updateAgreeProtocol(LoginActivity.this, true);
                    }
                })
                .negativeText(R.string.reject_and_quit)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        finish();
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signIn:
                check();
                break;
            case R.id.tv_forgotPassword:
                Intent intent_forgot = new Intent(this, ResetPasswordActivity.class);
                startActivity(intent_forgot);

                break;

            default:
                break;
        }

    }

    /**
     * Shows a full-screen, focusable popup inflated from R.layout.choose, centred on parent; its
     * cancel button dismisses it.
     */
    private void showPopupWindow(View parent) {

        // 获取自定义布局文件的视图
        View popupWindow_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.choose, null);
        // 创建全屏的PopupWindow实例
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's own handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 取消按钮
        Button cancel = popupWindow_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Created during construction on the main thread, so this Handler binds to the main looper and
     * its cases run on the UI thread even though both worker threads post to it.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageUtil.LOGIN_SUCCESS:
                    // after login,to getcompany
                    new getCompanyThread().start();
                    break;
                case MessageUtil.LOGIN_FAIL: //login exception
                    DialogUtil.hideCustomProgressDialog();
                    ToastUtil.makeTextImmediately(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT);
                    break;
                case MessageUtil.NETWORK_INAVAILABLE:
                    DialogUtil.hideCustomProgressDialog();
                    ToastUtil.makeTextImmediately(LoginActivity.this, getString(R.string.network_inavailable), Toast.LENGTH_SHORT);
                    break;
                case MessageUtil.GET_COMPANY_SUCCESS: // login success
                    DialogUtil.hideCustomProgressDialog();
                    Intent intent_login = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent_login);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts a login only when both trimmed fields are non-empty. Otherwise it shakes the password
     * box if the account box has text, and the account box if not.
     */
    private void check() {
        username = lv_account.getText().trim();
        password = lv_password.getText().trim();
        Animation animation_anim = AnimationUtils.loadAnimation(this, R.anim.widget_shake);
        if (username.length() > 0 && password.length() > 0) {
            DialogUtil.showCustomProgressDialog(this, this.getString(R.string.logining));
            new LoginThread().start();
        } else {
            if (lv_account.getText().length() > 0)
                findViewById(R.id.password).startAnimation(animation_anim);
            else
                findViewById(R.id.account).startAnimation(animation_anim);
        }
    }

    /**
     * Sends the lowercase MD5 hex of the password, not the plain text. On success it saves the
     * account, an encrypted copy of the password and the current Config.accessToken before posting
     * LOGIN_SUCCESS. Failure and no-network cases post their own codes.
     */
    private class LoginThread extends Thread {
        @Override
        public void run() {
            super.run();

            if (ToolUtil.checkNetworkState(LoginActivity.this)) {
                boolean result = HttpUtil.Login(username, MD5Util.MD5(password).toLowerCase());
                if (result) {
                    SharedPreferencesUtil.put(LoginActivity.this, ACCOUNT, username);
                    SharedPreferencesUtil.put(LoginActivity.this, PASSWORD, ToolUtil.encrypt(password));
                    SharedPreferencesUtil.put(LoginActivity.this, Config.ACCESSTOKEN, Config.accessToken);

                    mHandler.sendEmptyMessage(MessageUtil.LOGIN_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MessageUtil.LOGIN_FAIL); // login exception
                }
            } else {
                mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE); // Non-network
            }
        }
    }

    /**
     * Fetches the company for the signed-in user. A non-null company is stored both in this
     * activity and in EmployerApplication so later screens can read it.
     */
    private class getCompanyThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (ToolUtil.checkNetworkState(LoginActivity.this)) {
                // login success and get company information
                Map<String, Object> result = HttpUtil.getCompany();

                // Comparing from the literal side gives false when broadcastType is absent. When
                // it matches, the thread returns without posting any message.
                if ("tokenTimeOut".equals(result.get("broadcastType")))
                    return;
                else {
                    company = (Company) result.get("company");
                    if (company != null) {
                        EmployerApplication.getInstance().setCompany(company);
                        mHandler.sendEmptyMessage(MessageUtil.GET_COMPANY_SUCCESS); // login success
                    } else {
                        mHandler.sendEmptyMessage(MessageUtil.LOGIN_FAIL); // login exception
                    }
                }
            } else {
                mHandler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE); // Non-network
            }
        }
    }
}
