/*
 * Builds the bind-phone page, where one tap sends an SMS code for the typed number and the other
 * submits the number and code to bind it to the current user. A successful send stores the
 * returned code sign, which the bind request carries. It also starts a once-a-second count down on
 * the send button that runs off the static coolDown. A successful bind records the number in the
 * SDK session and returns to the account page; every other outcome only shows a toast.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensatia.center.page.CenterPage;
import com.fensatia.center.session.GambleCenterSdk;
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
 * 绑定手机页面。
 */
public class PhonePage implements View.OnClickListener, CenterPage {
    /**
     * Seconds left before another code may be sent; AccountCenter resets it when it closes.
     */
    public static int coolDown = 60;

    private Activity mActivity;
    private AccountCenter accountCenter;
    private View content;

    private EditText et_phone;
    private EditText et_code;
    private Button btn_sendCode;
    private Button btn_bind;

    /**
     * Empty until a send succeeds on this page instance; bindPhone submits whatever it holds, so a
     * bind without a prior send carries an empty sign.
     */
    private String codeSign = "";

    /** Runs the count down on the main looper, also while the page is not shown. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    PhonePage(AccountCenter accountCenter) {
        this.mActivity = accountCenter;
        this.accountCenter = accountCenter;
        content = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_phone"), null);

        et_phone = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_phone"));
        et_code = (EditText) content.findViewById(ResourceUtil.getInstance().getId("gamble_et_code"));
        btn_sendCode = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_send_code"));
        btn_bind = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_bind_phone"));
        btn_sendCode.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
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
        // Both buttons share this handler, so a phone number is required before either action;
        // only the bind path also needs a code.
        final String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mActivity, "手机号不能为空");
        } else if (v.getId() == btn_sendCode.getId()) {
            sendCode(phone);
        } else if (TextUtils.isEmpty(et_code.getText().toString())) {
            ToastUtil.show(mActivity, "验证码不能为空");
        } else {
            bindPhone(phone, et_code.getText().toString());
        }
    }

    /**
     * The send button stays enabled while this request is in flight and is disabled only by
     * countDown, after a code-0 answer.
     */
    private void sendCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", "bind");
        params.put("ct", "sms");
        params.put("ac", "send");

        HttpRequest.request(mActivity, "https://mapi.gamecenter.example/", params,
                PhoneCodeResult.class, new IConnectionListenerCenter() {

            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T t) {
                if (t.getCode() == 0) {
                    // The cast holds because the request asked for PhoneCodeResult.class.
                    codeSign = ((PhoneCodeResult) t).getCode_sign();
                    ToastUtil.show(mActivity, "验证码已发送");
                    // The count down starts only once the server accepts the send, so a failed
                    // send leaves the button usable.
                    countDown();
                } else {
                    ToastUtil.show(mActivity, "发送验证码失败:" + t.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
            }
        });
    }

    /**
     * The send button stays disabled and shows the seconds left, one less each second, until
     * coolDown reaches 0; then it is reset to 60. A closed center has reset it and stops here.
     */
    private void countDown() {
        btn_sendCode.setEnabled(false);
        // Starts from the current static value, normally 60: the button shows 60秒, the ticks after
        // it show 59 down to 1, and the 60th tick resets the count.
        btn_sendCode.setText(coolDown + "秒");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A destroyed center ends the chain here without touching the button or reposting,
                // which leaves coolDown at its current value.
                if (accountCenter.isDestroyed()) {
                    return;
                }
                coolDown--;
                if (coolDown > 0) {
                    btn_sendCode.setText(coolDown + "秒");
                    // Reposting the same runnable keeps one tick per second for as long as the
                    // count stays positive.
                    handler.postDelayed(this, 1000);
                } else {
                    // Restoring 60 readies the count down for the next send; the button gets its
                    // idle label back and becomes usable again.
                    coolDown = 60;
                    btn_sendCode.setText("获取验证码");
                    btn_sendCode.setEnabled(true);
                }
            }
        }, 1000);
    }

    private void bindPhone(final String phone, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", GambleCenterSdk.userID);
        params.put("phone", phone);
        params.put("code", code);
        params.put("code_sign", codeSign);
        params.put("ct", "user");
        params.put("ac", "bind_phone");

        HttpRequest.request(mActivity, "https://mapi.gamecenter.example/", params,
                ResponseBeanCenter.class, new IConnectionListenerCenter() {

            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T t) {
                if (t.getCode() == 0) {
                    // The session keeps the bound number before the page switches back to the
                    // account view.
                    GambleCenterSdk.mobile = phone;
                    ToastUtil.show(mActivity, "绑定手机成功!");
                    accountCenter.renewView(AccountCenter.PAGE_ACCOUNT);
                } else {
                    ToastUtil.show(mActivity, "绑定手机失败:" + t.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
            }
        });
    }
}
