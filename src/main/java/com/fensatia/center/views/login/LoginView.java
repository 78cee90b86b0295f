/*
 * Builds the account-and-password login page inside LoginDialog, prefilled with the last saved
 * account and password. The login tap checks both fields and hands a mode 1 login map to
 * LoginDialog.login, which makes the request. The two text links switch the dialog to the
 * phone-login or register view through renewView.
 */
package com.fensatia.center.views.login;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensatia.center.base.DialogView;
import com.fensatia.center.utils.CacheUtil;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录页面
 */
public class LoginView implements DialogView, View.OnClickListener {
    private LoginDialog loginDialog;
    private View content;

    private EditText et_account;
    private EditText et_password;
    private Button btn_login;
    private TextView tv_phone_login;
    private TextView tv_register;

    /**
     * LoginDialog is used as the context for inflation, the cache and toasts, so it is itself a
     * Context.
     */
    public LoginView(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;

        content = LayoutInflater.from(loginDialog).inflate(ResourceUtil.getInstance().getLayoutId("gamble_login"), null);

        et_account = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_account"));
        et_password = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_password"));
        btn_login = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_login"));
        tv_phone_login = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_phone_login"));
        tv_register = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_register"));

        // 上次登录的账号密码, recordAccount 以 JSON 存储
        et_account.setText(GSONUtil.convertToModel(CacheUtil.get(loginDialog, "LAST_LOGIN_NAME"), String.class));
        // Whatever convertToModel yields is shown as is; a null result leaves the field empty,
        // because TextView treats null text as empty.
        et_password.setText(GSONUtil.convertToModel(CacheUtil.get(loginDialog, "LAST_LOGIN_PASSWORD"), String.class));

        btn_login.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id, so the three views need distinct ids in the
        // gamble_login layout.
        if (view.getId() == btn_login.getId()) {
            String account = et_account.getText().toString();
            String password = et_password.getText().toString();

            // The account is checked before the password, so each tap shows at most one toast.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(loginDialog, "账号不能为空");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.show(loginDialog, "密码不能为空");
            } else {
                Map<String, String> map = new HashMap<>();
                // This page sends mode 1, the phone-code page sends mode 3 and the register page
                // sends no mode, all through the same LoginDialog.login.
                map.put("mode", "1");
                map.put("account", account);
                map.put("password", password);
                map.put("ct", "user");
                map.put("ac", "login");
                loginDialog.login(map);
            }
        } else if (view.getId() == tv_phone_login.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_PHONE_LOGIN);
        } else if (view.getId() == tv_register.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_REGISTER);
        }
    }
}
