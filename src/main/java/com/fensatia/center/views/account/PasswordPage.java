/*
 * Builds the change-password page of the account center from a layout looked up by name. On the
 * update tap it checks both fields and posts an update_password request for the current user. On a
 * zero result code it stores the new password in the SDK session and in the saved login, then
 * switches back to the account page. Non-zero codes and network failures only show a toast and
 * leave the fields as typed.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensatia.center.page.CenterPage;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.login.LoginDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面。
 */
public class PasswordPage implements View.OnClickListener, CenterPage {
    public static int coolDown = 60;

    private Activity mActivity;
    private AccountCenter accountCenter;
    private View content;

    private EditText et_oldPassword;
    private EditText et_newPassword;
    private Button btn_update;

    /**
     * Package-private, so only classes in this package can build the page; the activity also
     * serves as the context for inflation, toasts and requests.
     */
    PasswordPage(AccountCenter accountCenter) {
        this.mActivity = accountCenter;
        this.accountCenter = accountCenter;
        content = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_password"), null);

        et_oldPassword = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_old_password"));
        et_newPassword = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_new_password"));
        btn_update = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_update_password"));
        btn_update.setOnClickListener(this);
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClick(View v) {
        // Text is read at tap time and held in finals, so the response callback stores exactly the
        // password that was sent.
        final String oldPassword = et_oldPassword.getText().toString();
        final String newPassword = et_newPassword.getText().toString();
        // The old password is checked first, so when both fields are empty only its toast appears.
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.show(mActivity, "原密码不能为空");
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(mActivity, "新密码不能为空");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", GambleCenterSdk.userID);
            params.put("old_password", oldPassword);
            params.put("new_password", newPassword);
            params.put("ct", "user");
            params.put("ac", "update_password");

            HttpRequest.request(mActivity, "https://mapi.gamecenter.example/", params,
                    ResponseBeanCenter.class, new IConnectionListenerCenter() {

                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T t) {
                    // Only code 0 counts as success; otherwise the message from the response body
                    // is shown.
                    if (t.getCode() == 0) {
                        // the saved account gets the new password too
                        ToastUtil.show(mActivity, "修改密码成功!");
                        GambleCenterSdk.userPassword = newPassword;
                        LoginDialog.recordAccount(mActivity, GambleCenterSdk.userName, newPassword);
                        // The switch to PAGE_ACCOUNT comes last, after the session and the saved
                        // account already hold the new password.
                        accountCenter.renewView(AccountCenter.PAGE_ACCOUNT);
                    } else {
                        ToastUtil.show(mActivity, "修改密码失败:" + t.getMsg());
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Logged at verbose level under the common tag, then shown to the user.
                    LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                    ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
                }
            });
        }
    }
}
