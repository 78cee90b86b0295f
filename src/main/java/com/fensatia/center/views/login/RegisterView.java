/*
 * Builds the register page in LoginDialog. The register tap checks the account, then the password,
 * and passes an ac register map to LoginDialog.login, the same call the login pages use. The back
 * link returns to the account login view.
 */
package com.fensatia.center.views.login;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fensatia.center.base.DialogView;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面: 注册成功即登录
 */
public class RegisterView implements DialogView, View.OnClickListener {
    private LoginDialog loginDialog;
    private View content;

    private EditText et_account;
    private EditText et_password;
    private Button btn_register;
    private TextView tv_back;

    /**
     * Inflates gamble_register and resolves each view by name through ResourceUtil, which must be
     * initialised before this runs.
     */
    public RegisterView(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;

        content = LayoutInflater.from(loginDialog).inflate(ResourceUtil.getInstance().getLayoutId("gamble_register"), null);

        et_account = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_account"));
        et_password = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_password"));
        btn_register = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_register"));
        tv_back = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_back"));

        btn_register.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onClick(View view) {
        // Taps are told apart by view id, so btn_register and tv_back need different ids in the
        // layout.
        if (view.getId() == btn_register.getId()) {
            String account = et_account.getText().toString();
            String password = et_password.getText().toString();

            // Each tap shows at most one toast, for the first empty field.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(loginDialog, "账号不能为空");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.show(loginDialog, "密码不能为空");
            } else {
                // 注册的应答与登录相同, 由 login 完成登录
                Map<String, String> map = new HashMap<>();
                // Unlike the login pages, this map carries no mode key; the account and password
                // go under the same keys LoginView uses.
                map.put("account", account);
                map.put("password", password);
                map.put("ct", "user");
                map.put("ac", "register");
                // The request, its result and any view change that follows are all left to
                // LoginDialog.login.
                loginDialog.login(map);
            }
        } else if (view.getId() == tv_back.getId()) {
            loginDialog.renewView(LoginDialog.VIEW_LOGIN);
        }
    }
}
