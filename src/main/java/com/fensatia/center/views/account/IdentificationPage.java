/*
 * Collects a real name and ID number and submits them for real-name verification, or shows a
 * success panel if the user is already verified. The constructor inflates both panels from
 * ViewStubs and picks one from GambleCenterSdk.authType. A click validates the input locally, then
 * sends at most one request at a time. On success it marks the user verified in GambleCenterSdk
 * and closes the hosting activity.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.fensatia.center.page.CenterPage;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.IdValidator;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 身份证验证页面。
 *
 */
public class IdentificationPage implements View.OnClickListener, CenterPage {
    private Activity mActivity;
    private View content;

    private Button btn_ensure;
    private EditText et_name;
    private EditText et_id;
    private ScrollView view_edit;
    private ScrollView view_success;
    private String name;
    private String id;

    /**
     * Set while a request is pending so repeated taps do not send duplicate submissions; both
     * callbacks clear it.
     */
    private boolean idetifying = false;

    private AccountCenter accountCenter;

    IdentificationPage(AccountCenter activity) {
        mActivity = activity;
        accountCenter = activity;

        content = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_real_name"), null);
        // initView must run first because showView uses the panels it looks up.
        initView();
        showView();
    }

    /**
     * Nothing is refreshed on show, so the panel choice made in the constructor stays until a new
     * instance is built.
     */
    @Override
    public void onShow() {

    }

    private void initView() {

        ViewStub vs_edit = (ViewStub) this.content.findViewById(ResourceUtil.getInstance().getId("viewstub_real_name_edit"));
        // Both stubs are inflated up front so showView only has to toggle visibility.
        vs_edit.inflate();

        ViewStub vs_success = (ViewStub) this.content.findViewById(ResourceUtil.getInstance().getId("viewstub_real_name_success"));
        vs_success.inflate();

        view_edit = (ScrollView) this.content.findViewById(ResourceUtil.getInstance().getId("gamble_edit_container"));

        view_success = (ScrollView) this.content.findViewById(ResourceUtil.getInstance().getId("gamble_ok_container"));

        et_name = (EditText) this.content.findViewById(ResourceUtil.getInstance().getId("gamble_et_real_name"));

        et_id = (EditText) this.content.findViewById(ResourceUtil.getInstance().getId("gamble_et_card"));

        btn_ensure = (Button) this.content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_post"));

        btn_ensure.setOnClickListener(this);
    }

    private void showView() {
        // authType 1 means already verified; any other value shows the input form.
        if (GambleCenterSdk.authType == 1) {
            view_success.setVisibility(View.VISIBLE);
            view_edit.setVisibility(View.GONE);
        } else {
            view_success.setVisibility(View.GONE);
            view_edit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getContent() {
        return content;
    }


    @Override
    public void onClick(View view) {
        // Name and id are read from the fields only when the confirm button is the clicked view.
        if (view.getId() == btn_ensure.getId()) {
            name = et_name.getText().toString();
            id = et_id.getText().toString();
        }

        // Checks run in order: empty name, empty id, then IdValidator's format check. A request is
        // sent only if all of them pass and none is pending, and each failure shows one toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this.mActivity, "姓名不能为空");
        } else if (TextUtils.isEmpty(id)) {
            ToastUtil.show(this.mActivity, "身份证号不能为空");
        } else if (!IdValidator.isValidIdCard(id)) {
            ToastUtil.show(this.mActivity, "身份证号不正确");
        } else if (!idetifying) {
            // Set before the request starts, so taps made while it is pending fall through every
            // branch and do nothing.
            idetifying = true;

            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", GambleCenterSdk.userID);
            params.put("real_name", name);
            params.put("id_number", id);
            // Only user_id, real_name and id_number vary; pos, ct and ac are fixed for this call.
            params.put("pos", "0");
            params.put("ct", "user");
            params.put("ac", "real_name");

            HttpRequest.request(this.mActivity, "https://mapi.gamecenter.example/", params,
                    ResponseBeanCenter.class, new IConnectionListenerCenter() {

                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T response) {
                    idetifying = false;
                    if (response.getCode() == 0) {
                        // The global flag is updated before finish, so a page built later shows
                        // the success panel.
                        GambleCenterSdk.authType = 1;
                        ToastUtil.show(mActivity, "身份证验证成功!");
                        accountCenter.finish();
                    } else {
                        ToastUtil.show(mActivity, "身份证验证失败:" + response.getMsg());
                    }
                }

                @Override
                public void onFail(String errmsg) {
                    // A failed send clears the flag so the user can retry with the same input.
                    idetifying = false;
                    LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + errmsg);
                    ToastUtil.show(mActivity, "发起网络请求失败: " + errmsg);
                }
            });
        }
    }
}
