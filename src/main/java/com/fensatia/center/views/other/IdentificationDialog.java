/*
 * Runs real-name verification as an Activity. It reads the CanDismiss extra, checks the name and
 * ID number locally, then posts them with the user id from GambleCenterSdk. On a reply with code 0
 * it sets authType to 1 and finishes. When the screen cannot be dismissed, it also completes the
 * pending login by handing the static info map, serialized, to LoginDialog.loginListener, so info
 * and that listener must be set before it starts in that mode. Any other code or a network failure
 * keeps the screen open with a toast.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.IdValidator;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.login.LoginDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录时的实名认证。不可关闭时 (login_real_name_cfg 1) 登录在认证成功后才完成。
 */
public class IdentificationDialog extends Activity implements View.OnClickListener {
    public static LoginResult loginResult;
    public static Map<String, String> info;

    /**
     * Read once in onCreate; it decides back and outside-tap handling and, in the reply handler,
     * whether the login is completed here.
     */
    private boolean canDismiss;

    private EditText et_name;
    private EditText et_id;
    private Button btn_ensure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the screen starts in the mandatory mode, where outside taps and back
        // do not close it.
        canDismiss = getIntent().getBooleanExtra("CanDismiss", false);
        setFinishOnTouchOutside(canDismiss);

        setContentView(ResourceUtil.getInstance().getLayoutId("gamble_real_name_edit"));

        et_name = (EditText) findViewById(ResourceUtil.getInstance().getId("gamble_et_real_name"));
        et_id = (EditText) findViewById(ResourceUtil.getInstance().getId("gamble_et_card"));
        btn_ensure = (Button) findViewById(ResourceUtil.getInstance().getId("gamble_btn_post"));

        btn_ensure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String name = et_name.getText().toString();
        String id = et_id.getText().toString();

        // Checks run in order: empty name, empty ID, then IdValidator; only the first check that
        // fails shows a toast, and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, "姓名不能为空");
        } else if (TextUtils.isEmpty(id)) {
            ToastUtil.show(this, "身份证号不能为空");
        } else if (!IdValidator.isValidIdCard(id)) {
            ToastUtil.show(this, "身份证号不正确");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", GambleCenterSdk.userID);
            params.put("real_name", name);
            params.put("id_number", id);
            params.put("pos", "0");
            params.put("ct", "user");
            params.put("ac", "real_name");

            HttpRequest.request(this, "https://mapi.gamecenter.example/", params,
                    ResponseBeanCenter.class, new IConnectionListenerCenter() {
                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T response) {
                    // Any code other than 0 shows the server's message and leaves the form open
                    // for another try.
                    if (response.getCode() == 0) {
                        GambleCenterSdk.authType = 1;
                        ToastUtil.show(IdentificationDialog.this, "身份证验证成功!");
                        // LoginDialog 没有完成这次登录, 在这里完成
                        if (!canDismiss) {
                            LoginDialog.loginListener.onSuccess(GSONUtil.convertToString(info));
                        }
                        // The screen finishes in both modes once the ID is verified.
                        finish();
                    } else {
                        ToastUtil.show(IdentificationDialog.this, "身份证验证失败:" + response.getMsg());
                    }
                }

                @Override
                public void onFail(String errmsg) {
                    // A network failure is logged and shown; the form stays open, so tapping again
                    // retries.
                    LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + errmsg);
                    ToastUtil.show(IdentificationDialog.this, "发起网络请求失败: " + errmsg);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // 不可关闭时必须完成认证
        if (canDismiss) {
            super.onBackPressed();
        }
    }
}
