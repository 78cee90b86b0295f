/*
 * Runs the SDK login screen as an Activity that either swaps three views in one container or, in
 * phone auto-login mode, sends a login at once with no view. Every login goes through login(),
 * which posts the request and on success copies the result into static GambleCenterSdk fields.
 * checkIsVip and checkWXStatus then read the user ID set there, and recordAccount saves the
 * account to a cache and a file. Results reach the static loginListener, which is called without a
 * null check, so the caller must set it before starting this activity.
 */
package com.fensatia.center.views.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.fensatia.center.base.DialogView;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.beans.CheckVipBean;
import com.fensatia.center.beans.LoginResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.beans.WXIDResult;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.utils.BooleanPrefs;
import com.fensatia.center.utils.CacheUtil;
import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.JsonUtil;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.other.GambleBindWXDialog;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.center.views.other.GambleVipWelcomeDialog;
import com.fensatia.center.views.other.IdentificationDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆页面逻辑类
 */
public class LoginDialog extends Activity {
    /**
     * Single root view; renewView empties it and adds one child each time.
     */
    private FrameLayout container;

    /**
     * This activity, kept as the Context for requests, dialogs and prefs, including inside the
     * anonymous callbacks.
     */
    private Activity mActivity;

    /**
     * The view now shown, one of the three below; it stays null in phone auto-login mode, where no
     * view is built.
     */
    private DialogView currentView;
    private LoginView loginView;
    private PhoneLoginVIew phoneLoginVIew;
    private RegisterView registerView;

    /**
     * View ids for renewView; an id outside these three leaves currentView as it was.
     */
    public static final int VIEW_LOGIN = 0;
    public static final int VIEW_PHONE_LOGIN = 1;
    public static final int VIEW_REGISTER = 2;

    /**
     * Static and shared by every instance; it gets a JSON string of the login info on success, or
     * a message on failure or cancel.
     */
    public static ILoginListenerCenter loginListener = null;

    /**
     * Read from the "IsRedBagMode" extra; it is the only gate in checkWXStatus.
     */
    private boolean isRedBagMode = false;

    /**
     * Read from the "IsPhoneAutoLogin" extra; when true no views are built and a failed login also
     * closes the activity.
     */
    private boolean isPhoneAutoLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        container = new FrameLayout(mActivity);

        // Both extras default to false when the intent lacks them.
        isRedBagMode = getIntent().getBooleanExtra("IsRedBagMode", false);
        isPhoneAutoLogin = getIntent().getBooleanExtra("IsPhoneAutoLogin", false);

        // Auto-login sends the request at once with the stored mobile; because the views are never
        // created, renewView must not be called in this mode.
        if (isPhoneAutoLogin) {
            this.loginByPhoneAuto();
        } else {
            loginView = new LoginView(this);
            phoneLoginVIew = new PhoneLoginVIew(this);
            registerView = new RegisterView(this);

            renewView(VIEW_LOGIN);
        }
    }

    public void renewView(int view) {
        // Emptying the container first keeps exactly one child, since a view can only be added to
        // one parent.
        container.removeAllViews();

        switch (view) {
            case VIEW_LOGIN: {
                currentView = loginView;
                break;
            }
            case VIEW_PHONE_LOGIN: {
                currentView = phoneLoginVIew;
                break;
            }
            case VIEW_REGISTER: {
                currentView = registerView;
                break;
            }
        }

        container.addView(currentView.getContent());
        // Re-setting the content view each time attaches the container; requestFocus then moves
        // focus into the new content.
        setContentView(container);
        container.requestFocus();
    }

    /**
     * Does nothing unless red-bag mode is on; it asks for the current user's bound openid, using
     * the user ID that login() has just stored. An empty or null openid opens the bind dialog; a
     * nonzero code is only logged, and a network failure is logged and shown as a toast.
     */
    public void checkWXStatus() {
        if (isRedBagMode) {
            Map<String, String> map = new HashMap<>();
            map.put("ct", "red_packet");
            map.put("ac", "getwx");
            map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
            map.put("user_id", GambleCenterSdk.userID);

            HttpRequest.request(mActivity, "https://mapi.sdkhost.example/", map, WXIDResult.class,
                    new IConnectionListenerCenter() {
                        @Override
                        public <T extends ResponseBeanCenter> void onSuccess(T response) {
                            WXIDResult wxidResult = (WXIDResult) response;
                            if (wxidResult.getCode() == 0) {
                                LogUtil2.error("GambleCenter_Common", "官网SDK查询微信绑定状态成功: " + response.getMsg());
                                if (wxidResult.getOpenid() == null || TextUtils.isEmpty(wxidResult.getOpenid())) {
                                    // The dialog uses GambleCenterSdk.getActivity() rather than
                                    // this activity, because login() finishes this activity right
                                    // after starting the request, so the answer arrives after it
                                    // is gone.
                                    new GambleBindWXDialog(GambleCenterSdk.getActivity(),
                                            new GambleBindWXDialog.GambleBindWXDialogListener() {
                                                @Override
                                                public void bindWX() {
                                                    // The bind button sends a SendAuth request with the
                                                    // user-info scope through the SDK's wx API.
                                                    SendAuth.Req req = new SendAuth.Req();
                                                    req.scope = "snsapi_userinfo";
                                                    req.state = "wechat_sdk_demo_test";
                                                    GambleCenterSdk.getWxApi().sendReq(req);
                                                }
                                            }).show();
                                }
                            } else {
                                LogUtil2.error("GambleCenter_Common", "官网SDK查询微信绑定状态失败: " + response.getMsg());
                            }
                        }

                        @Override
                        public void onFail(String errorCode) {
                            LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorCode);
                            ToastUtil.show(mActivity, "发起网络请求失败: " + errorCode);
                        }
                    });
        }
    }

    public void loginByPhoneAuto() {
        Map<String, String> map = new HashMap<>();
        // Mode "2" logs in with the stored mobile as the account and no password; the response is
        // handled like any other login.
        map.put("mode", "2");
        map.put("account", GambleCenterSdk.mobile);
        map.put("ct", "user");
        map.put("ac", "login");
        login(map);
    }

    /**
     * Sends a login, or a register, which answers the same, and completes it. Every login view
     * goes through here.
     */
    public void login(Map<String, String> map) {
        // The waiting dialog is dismissed at the end of both callbacks, whatever the outcome.
        final GambleDialog dialog = new GambleDialog(mActivity).BuildWaiting("正在登陆");
        dialog.show();

        HttpRequest.request(mActivity, "https://mapi.sdkhost.example/", map, LoginResult.class,
                new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T response) {
                        final LoginResult loginResult = (LoginResult) response;

                        // Code 0 is success. The statics are set first because checkIsVip and
                        // checkWXStatus below read GambleCenterSdk.userID.
                        if (loginResult.getCode() == 0) {
                            GambleCenterSdk.userName = loginResult.getName();
                            GambleCenterSdk.userID = loginResult.getUser_id();
                            GambleCenterSdk.userPassword = loginResult.getPassword();
                            GambleCenterSdk.mobile = loginResult.getPhone();
                            GambleCenterSdk.authType = loginResult.getReal_name_status();

                            try {
                                // realname_award is parsed only when non-empty; a parse error is
                                // logged and the previous extraJson is kept.
                                if (!TextUtils.isEmpty(loginResult.getRealname_award())) {
                                    GambleCenterSdk.extraJson = new JSONObject(loginResult.getRealname_award());
                                }
                            } catch (Exception e) {
                                LogUtil2.error("GambleCenter_Common", "实名奖励内容转化失败: " + e.toString());
                            }

                            // Info for the listener: for example user_id "1001" and timestamp
                            // 12345 give uid "1001" and time "12345". isRegister is "true" on
                            // every successful answer, login or register.
                            final Map<String, String> info = new HashMap<>();
                            info.put("uid", loginResult.getUser_id());
                            info.put("time", String.valueOf(loginResult.getTimestamp()));
                            info.put("sign", loginResult.getSign());
                            info.put("eliminate", String.valueOf(loginResult.getEliminate()));
                            info.put("isRegister", "true");

                            // The account is saved before the real-name branch, so it is
                            // remembered even when identification follows.
                            recordAccount(mActivity, loginResult.getName(), loginResult.getPassword());

                            // Config 0, or a user whose status is already 1, reports success at
                            // once. Config 1 only opens the mandatory identification and reports
                            // nothing here. Config 2 shows a skippable prompt and reports success
                            // at once; for example cfg 2 with status 0 does both. Any other config
                            // with status not 1 reports nothing.
                            if (loginResult.getLogin_real_name_cfg() == 0 ||
                                    loginResult.getReal_name_status() == 1) {
                                loginListener.onSuccess(GSONUtil.convertToString(info));
                            } else if (loginResult.getLogin_real_name_cfg() == 1) {
                                identifyAccount(loginResult, info, false);
                            } else if (loginResult.getLogin_real_name_cfg() == 2) {
                                identifyAccount(loginResult, info, true);
                                loginListener.onSuccess(GSONUtil.convertToString(info));
                            }

                            // Both follow-ups are asynchronous and finish after this activity has
                            // closed.
                            checkIsVip();
                            checkWXStatus();

                            // A successful answer closes the activity whichever real-name branch
                            // ran.
                            finish();
                        } else {
                            // The server message goes to the listener; in normal mode the view
                            // stays open for another try.
                            loginListener.onFail(response.getMsg());
                            // the phone auto-login has no view to stay on
                            if (isPhoneAutoLogin) {
                                finish();
                            }
                        }

                        dialog.dismiss();
                    }

                    @Override
                    public void onFail(String errorCode) {
                        // A network failure reports a prefixed message and follows the same close
                        // rule as a rejected login.
                        LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorCode);
                        loginListener.onFail("官网SDK发起网络请求失败: " + errorCode);
                        if (isPhoneAutoLogin) {
                            finish();
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Asks for the user's vip card state. getCode is not checked: any answer that reaches
     * onSuccess is applied. The six vip-card fields are copied into GambleCenterSdk statics as
     * shown, whatever the flag, and a failed request is only logged.
     */
    public void checkIsVip() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", GambleCenterSdk.userID);
        map.put("ct", "vipcard");
        map.put("ac", "is_state");
        HttpRequest.request(mActivity, "https://mapi.sdkhost.example/", map,
                CheckVipBean.class, new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T response) {
                        LogUtil2.error("GambleCenter_Net", "查询是否VIP用户成功: " + response);

                        CheckVipBean checkVipBean = (CheckVipBean) response;

                        GambleCenterSdk.loginState = checkVipBean.getIs_vipcard_money();
                        GambleCenterSdk.gameName = checkVipBean.getIs_vipcard_title();
                        GambleCenterSdk.platformName = checkVipBean.getIs_vipcard_limit();
                        GambleCenterSdk.serverName = checkVipBean.getIs_vipcard_renew_limit();
                        GambleCenterSdk.channelName = checkVipBean.getIs_vipcard_show1();
                        GambleCenterSdk.channelId = checkVipBean.getIs_vipcard_show2();

                        // Only a flag of 1 sets roleSubmitted, stores is_vipcard_time in roleId
                        // and shows the welcome dialog on the SDK's activity.
                        if (checkVipBean.getIs_vipcard() == 1) {
                            GambleCenterSdk.roleSubmitted = true;
                            GambleCenterSdk.roleId = checkVipBean.getIs_vipcard_time();

                            new GambleVipWelcomeDialog(GambleCenterSdk.getActivity()).show();
                        }
                    }

                    @Override
                    public void onFail(String errorCode) {
                        LogUtil2.error("GambleCenter_Net", "SDK发起网络请求失败: " + errorCode);
                    }
                });
    }

    /**
     * Keeps an account-to-password map in insertion order with the newest first and no duplicates.
     * For example, stored {b, a} and a login as a gives {a with the new password, b}. It then
     * writes the map and the last name and password, each JSON-encoded, to a file and to the
     * cache.
     */
    public static void recordAccount(Context context, String account, String password) {
        String storedString = CacheUtil.get(context, "ACCOUNT");
        Map<String, String> storedMap = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(storedString)) {
            // The cast keeps the stored order by reading the map back as a LinkedHashMap.
            storedMap = (LinkedHashMap) JsonUtil.fromJson(storedString);

            // Removing the old entry first stops the copy loop below from writing the old password
            // over the new one.
            if (storedMap.containsKey(account)) {
                storedMap.remove(account);
            }

            // the current account goes first, followed by the previously stored ones
            Map<String, String> temp = new LinkedHashMap<>();
            temp.put(account, password);
            for (String key : storedMap.keySet()) {
                temp.put(key, storedMap.get(key));
            }

            storedMap = temp;
        } else {
            storedMap.put(account, password);
        }

        try {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("ACCOUNT", JsonUtil.toJson(storedMap));
            params.put("LAST_LOGIN_NAME", JsonUtil.toJson(account));
            params.put("LAST_LOGIN_PASSWORD", JsonUtil.toJson(password));

            boolean canAccess = true;

            // Above API level M, the file is written only if WRITE_EXTERNAL_STORAGE is granted;
            // otherwise only the cache below is updated.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                canAccess = context.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
            }

            if (canAccess) {
                // No separator comes before "USER.DAT": game ID "88" gives
                // ".../gamble/ixviza/88USER.DAT" under the app's files dir.
                String filePath = context.getFilesDir().getAbsolutePath() +
                        "/gamble/ixviza/" +
                        ConfigUtil.getConfig("Gamble_GameID") + "USER.DAT";
                File file = new File(filePath);
                if (!file.exists()) {
                    // The folder is the path up to and including the last slash; mkdirs creates
                    // every missing level.
                    String dirStr = filePath.substring(0, filePath.lastIndexOf("/") + 1);
                    File dir = new File(dirStr);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                }
                // With append false the whole file is replaced on each save; try-with-resources
                // closes the stream, and getBytes uses the platform's default charset.
                try (BufferedOutputStream os = new BufferedOutputStream(
                        new FileOutputStream(filePath, false))) {
                    os.write(JsonUtil.toJson(params).getBytes());
                }
            }
        } catch (Exception e) {
            // Any error in the file step is only logged; the cache writes below still run.
            LogUtil2.error("GambleCenter_Common", "保存用户账号失败: " + e.toString());
        }

        // The cache holds the same three values as the file; ACCOUNT is read back on the next
        // call.
        CacheUtil.put(context, "ACCOUNT", JsonUtil.toJson(storedMap));
        CacheUtil.put(context, "LAST_LOGIN_NAME", JsonUtil.toJson(account));
        CacheUtil.put(context, "LAST_LOGIN_PASSWORD", JsonUtil.toJson(password));
    }

    /**
     * Hands loginResult and info to IdentificationDialog through its static fields before it
     * starts, and passes canDismiss as the "CanDismiss" extra. With false it starts at once; with
     * true a confirm dialog comes first, and cancel does nothing, so identification is skipped. It
     * starts from the SDK's activity because this one is about to finish.
     */
    public void identifyAccount(LoginResult loginResult, Map<String, String> info, boolean canDismiss) {
        IdentificationDialog.loginResult = loginResult;
        IdentificationDialog.info = info;

        final Intent intent = new Intent(GambleCenterSdk.getActivity(), IdentificationDialog.class);
        intent.putExtra("CanDismiss", canDismiss);

        if (!canDismiss) {
            GambleCenterSdk.getActivity().startActivity(intent);
        } else {
            new GambleDialog(GambleCenterSdk.getActivity()).
                    BuildConfirm("实名认证提醒", "根据国家规定，所有网络游戏用户均须使用" +
                                    "有效身份信息，否则不可进行游戏！",
                            "开始认证", "取消", true,
                            new GambleDialog.GambleDialogListener() {
                                @Override
                                public void ensure() {
                                    GambleCenterSdk.getActivity().startActivity(intent);
                                }

                                @Override
                                public void cancel() {
                                }
                            }).show();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil2.info("GambleCenter_Common", "GAMBLE_LOGIN_DISMISS: " +
                BooleanPrefs.get(mActivity, "GAMBLE_LOGIN_DISMISS", true));
        // The pref defaults to true. When true, back reports a cancel and closes the activity;
        // when false, back is ignored, since super.onBackPressed is never called.
        if (BooleanPrefs.get(mActivity, "GAMBLE_LOGIN_DISMISS", true)) {
            loginListener.onFail("取消登陆");
            finish();
        }
    }
}
