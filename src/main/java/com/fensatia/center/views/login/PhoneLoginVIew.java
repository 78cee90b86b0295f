/*
 * Builds the phone-and-SMS-code login page in LoginDialog. The get-code tap disables its button
 * and requests a code. A zero result stores the returned code sign and runs a CountDownTimer for
 * the timeout the server gave; a non-zero result or a network failure re-enables the button at
 * once. The login tap sends the phone, the code and that sign as a mode 3 login through
 * LoginDialog.login, and the back link returns to the account login view.
 */
package com.fensatia.center.views.login;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensatia.center.base.DialogView;
import com.fensatia.center.beans.PhoneCodeResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号验证码登录页面
 */
public class PhoneLoginVIew implements DialogView, View.OnClickListener {
    private LoginDialog loginDialog;
    private View content;

    private EditText et_phone;
    private EditText et_code;
    private Button btn_get_code;
    private Button btn_login;
    private TextView tv_back;

    /** 短信验证码的签名, 登录时一并提交 */
    private String code_sign;

    public PhoneLoginVIew(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;

        content = LayoutInflater.from(loginDialog).inflate(ResourceUtil.getInstance().getLayoutId("gamble_login_phone"), null);

        et_phone = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_phone"));
        et_code = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_code"));
        btn_get_code = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_get_code"));
        btn_login = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_login"));
        tv_back = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_back"));

        btn_get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onClick(View view) {
        // The phone is read on every tap, though only the get-code and login branches check it.
        String phone = et_phone.getText().toString();

        if (view.getId() == btn_get_code.getId()) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(loginDialog, "手机号不能为空");
            } else {
                sendCode(phone);
            }
        } else if (view.getId() == btn_login.getId()) {
            String code = et_code.getText().toString();

            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(loginDialog, "手机号不能为空");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.show(loginDialog, "验证码不能为空");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("mode", "3");
                map.put("account", phone);
                map.put("code", code);
                // code_sign is whatever the last successful send stored; before any send on this
                // page it is still null.
                map.put("code_sign", code_sign);
                map.put("ct", "user");
                map.put("ac", "login");
                loginDialog.login(map);
            }
        } else if (view.getId() == tv_back.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_LOGIN);
        }
    }

    private void sendCode(String phone) {
        // Disabling before the request stops a second tap from sending again while the first is
        // pending; each failure path below re-enables the button.
        btn_get_code.setEnabled(false);

        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "1");
        map.put("ct", "sms");
        map.put("ac", "send");

        HttpRequest.request(loginDialog, "https://mapi.sdkhost.example/", map, PhoneCodeResult.class,
                new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T response) {
                        // The cast holds because PhoneCodeResult.class was the requested type.
                        PhoneCodeResult result = (PhoneCodeResult) response;
                        if (result.getCode() == 0) {
                            code_sign = result.getCode_sign();
                            ToastUtil.show(loginDialog, "验证码已发送");
                            // The length of the count down comes from the response, not from a
                            // fixed value.
                            countDown(result.getTimeout());
                        } else {
                            btn_get_code.setEnabled(true);
                            ToastUtil.show(loginDialog, "获取验证码失败: " + result.getMsg());
                        }
                    }

                    // Network failures are logged here at error level, while the account pages log
                    // theirs at verbose level.
                    @Override
                    public void onFail(String errorCode) {
                        btn_get_code.setEnabled(true);
                        LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorCode);
                        ToastUtil.show(loginDialog, "发起网络请求失败: " + errorCode);
                    }
                });
    }

    /** 按钮倒计时, 结束后可重新获取 */
    private void countDown(int seconds) {
        // Seconds are widened to long before multiplying, so a large timeout does not overflow
        // int. A timeout of 0 or less makes the timer finish at once, which re-enables the button.
        new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 60000 ms left shows 60秒后重发 and 59400 ms shows
                // 59; the label steps down once a second.
                btn_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                // After a successful send, onFinish is the only place that restores the idle label
                // and re-enables the button.
                btn_get_code.setText("获取验证码");
                btn_get_code.setEnabled(true);
            }
        }.start();
    }
}
