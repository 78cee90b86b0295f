/*
 * Builds the invite-and-reward page of the account centre: it shows the user's own invite code and
 * link, lets them bind an inviter's code once, and lists reward entries they can claim. Every
 * server call goes through HttpRequest.request to one endpoint, with "ct" fixed to "shareaward"
 * and "ac" choosing the action. The results come back through callbacks that write to the views
 * and to the fields myInviteHref, shareRule and redBagShareBeans. onShow starts the four loads.
 * The list area is switched between loading, retry, empty and list panels by changeView, and each
 * claim reloads the list afterwards.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensatia.center.page.CenterPage;
import com.fensatia.center.adapter.RedbagShareItemAdapter;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.beans.MyInviteInfoResult;
import com.fensatia.center.beans.MyInviterResult;
import com.fensatia.center.beans.RedBagResult;
import com.fensatia.center.beans.RedBagRuleShareResult;
import com.fensatia.center.beans.RedBagShareBean;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IRedBagListener;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.other.GambleDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One onClick serves every clickable view on the page and tells them apart by view id, so adding a
 * clickable view means registering this listener and adding a branch.
 */
public class SharePage implements View.OnClickListener, CenterPage {

    private Activity mActivity;
    private AccountCenter accountCenter;
    private View content;
    private TextView tv_myInviteNum;
    private LinearLayout ll_myInviter;
    private TextView tv_myInviter;
    private EditText et_inviteCode;
    private Button btn_inviteCodeSubmit;
    private TextView tv_myInviteCode;
    private Button btn_inviteCodeCopy;
    private LinearLayout ll_inviteHrefCopy;
    private TextView tv_shareRule;
    private LinearLayout ll_loading;
    private LinearLayout ll_reload;
    private LinearLayout ll_noData;
    private ListView listView;

    /**
     * Frame animation of the loading image; changeView starts it only while the loading panel is
     * visible and stops it on every switch.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Share URL from the "my" action; stays null until getMyInviteHref succeeds, so copying before
     * then puts no server link on the clipboard.
     */
    private String myInviteHref;
    /**
     * Rule text from the "my_rule" action; null until getRule succeeds, and the rules dialog shows
     * whatever is held when it opens.
     */
    private String shareRule;

    /**
     * The AccountCenter argument is stored as the Activity used for inflating, clipboard access,
     * toasts, dialogs and requests. Views are looked up by resource name through ResourceUtil, so
     * every name here must exist in the "gamble_share" layout.
     */
    SharePage(AccountCenter activity) {
        mActivity = activity;
        accountCenter = activity;
        content = LayoutInflater.from(activity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_share"), null);
        tv_myInviteNum = content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_my_invite_num"));
        ll_myInviter = content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_my_inviter"));
        tv_myInviter = content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_my_inviter"));
        et_inviteCode = content.findViewById(ResourceUtil.getInstance().getId("gamble_et_invite_code"));
        btn_inviteCodeSubmit = content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_invite_code_submit"));
        tv_myInviteCode = content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_invite_code"));
        btn_inviteCodeCopy = content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_invite_code_copy"));
        ll_inviteHrefCopy = content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_invite_href_copy"));
        tv_shareRule = content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_share_rule"));
        ll_loading = content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_loading"));
        ll_reload = content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_reloading"));
        ll_noData = content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_no_data"));
        listView = content.findViewById(ResourceUtil.getInstance().getId("gamble_redbag_list"));

        ImageView loading = content.findViewById(ResourceUtil.getInstance().getId("gamble_loading_img"));
        // The cast throws ClassCastException unless the layout gives this ImageView an
        // animation-list drawable.
        animationDrawable = (AnimationDrawable) loading.getDrawable();

        // The user's own ID serves as their invite code; with an empty ID the field keeps the
        // layout's text.
        if (!TextUtils.isEmpty(GambleCenterSdk.userID)) {
            tv_myInviteCode.setText(GambleCenterSdk.userID);
        }

        btn_inviteCodeSubmit.setOnClickListener(this);
        btn_inviteCodeCopy.setOnClickListener(this);
        ll_inviteHrefCopy.setOnClickListener(this);
        tv_shareRule.setOnClickListener(this);
        ll_reload.setOnClickListener(this);

        // The list must exist before the adapter is built, since the adapter receives this exact
        // list instance.
        redBagShareBeans = new ArrayList<>();

        listView.setAdapter(new RedbagShareItemAdapter(mActivity, redBagShareBeans));
    }

    @Override
    public void onShow() {
        // Fires four independent requests; each callback updates its own part of the page, so
        // their answers may arrive in any order.
        getMyInviter();
        getMyInviteHref();
        getList();
        getRule();
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onClick(View v) {
        // Branches are checked in order and at most one runs; a view whose id matches none does
        // nothing.
        if (v.getId() == btn_inviteCodeSubmit.getId()) {
            Map<String, String> params = new HashMap();
            params.put("game_id", ConfigUtil.getConfig("Gamble_AppID"));
            params.put("user_id", GambleCenterSdk.userID);
            params.put("ct", "shareaward");
            params.put("ac", "send_friends");
            // The typed text is sent unchecked, so an empty field is sent as an empty friends_id
            // and the server decides the result.
            params.put("friends_id", et_inviteCode.getText().toString());
            HttpRequest.request(mActivity, "https://center-api.example/", params, ResponseBeanCenter.class, new IConnectionListenerCenter() {
                @Override
                public <T extends ResponseBeanCenter> void onSuccess(T response) {
                    if (response.getCode() == 0) {
                        LogUtil2.log("GambleCenter_Net", "绑定邀请人成功: " + response);
                        et_inviteCode.setVisibility(View.GONE);
                        btn_inviteCodeSubmit.setVisibility(View.GONE);
                        // Reads the field again after hiding it; a hidden EditText keeps its text,
                        // so this is the code that was just sent.
                        tv_myInviter.setText("已绑定邀请人ID号: " + et_inviteCode.getText().toString());
                        ll_myInviter.setVisibility(View.VISIBLE);
                    } else {
                        LogUtil2.log("GambleCenter_Net", "绑定邀请人失败: " + response.getMsg());
                        ToastUtil.show(mActivity, "绑定邀请人失败: " + response.getMsg());
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogUtil2.log("GambleCenter_Net", "SDK发起网络请求失败: " + msg);
                }
            });
        } else if (v.getId() == btn_inviteCodeCopy.getId()) {
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the same userID shown as the invite code, not the text currently displayed in
            // the view.
            cmb.setPrimaryClip(ClipData.newPlainText("inviteCode", GambleCenterSdk.userID));
            ToastUtil.show(mActivity, "复制邀请码成功!");
        } else if (v.getId() == ll_inviteHrefCopy.getId()) {
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Relies on getMyInviteHref having stored the link; see myInviteHref.
            cmb.setPrimaryClip(ClipData.newPlainText("inviteHref", myInviteHref));
            ToastUtil.show(mActivity, "复制邀请链接成功!");
        } else if(v.getId() == tv_shareRule.getId()) {
            // A tips dialog whose confirm and cancel handlers do nothing, so it only displays
            // shareRule.
            new GambleDialog(mActivity)
                    .BuildTips("活动规则", shareRule, "确认", true, new GambleDialog.GambleDialogListener() {
                        @Override
                        public void ensure() {
                        }

                        @Override
                        public void cancel() {
                        }
                    })
                    .show();
        } else if(v.getId() == ll_reload.getId()) {
            // The retry panel is visible only after a failed list load, so tapping it restarts
            // getList from the loading state.
            getList();
        }
    }

    /**
     * 获取当前用户的邀请人
     */
    private void getMyInviter() {
        Map<String, String> params = new HashMap();
        params.put("game_id", ConfigUtil.getConfig("Gamble_AppID"));
        params.put("user_id", GambleCenterSdk.userID);
        params.put("ct", "shareaward");
        params.put("ac", "my_friends");
        HttpRequest.request(mActivity, "https://center-api.example/", params, MyInviterResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                LogUtil2.log("GambleCenter_Net", "获取我的邀请人成功: " + response);
                MyInviterResult myInviterResult = (MyInviterResult) response;
                LogUtil2.log("GambleCenter_Net", "获取我的邀请人成功: " + myInviterResult);
                // State 1 means an inviter is already bound: the code entry is hidden and the
                // label filled, while the visibility of ll_myInviter itself is set by
                // getMyInviteHref.
                if (myInviterResult.getState() == 1) {
                    et_inviteCode.setVisibility(View.GONE);
                    btn_inviteCodeSubmit.setVisibility(View.GONE);
                    tv_myInviter.setText("已绑定邀请人ID号: " + myInviterResult.getFriends_id());
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil2.log("GambleCenter_Net", "SDK发起网络请求失败: " + msg);
            }
        });
    }

    /**
     * Fetches the share link and invite count for the "my" action, storing the link for the copy
     * handler.
     */
    private void getMyInviteHref() {
        Map<String, String> params = new HashMap();
        params.put("game_id", ConfigUtil.getConfig("Gamble_AppID"));
        params.put("user_id", GambleCenterSdk.userID);
        params.put("ct", "shareaward");
        params.put("ac", "my");
        HttpRequest.request(mActivity, "https://center-api.example/", params, MyInviteInfoResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                MyInviteInfoResult myInviteInfoResult = (MyInviteInfoResult) response;
                LogUtil2.log("GambleCenter_Net", "获取我的分享链接成功: " + myInviteInfoResult);
                myInviteHref = myInviteInfoResult.getShare_url();
                // The count is shown as returned, e.g. a count of 5 gives the invited-people label
                // with 5 in it.
                tv_myInviteNum.setText("已邀请 " + myInviteInfoResult.getCount() + " 人");
                // State 1 makes the inviter row visible; any other state leaves its visibility as
                // it was.
                if (myInviteInfoResult.getState() == 1) {
                    ll_myInviter.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil2.log("GambleCenter_Net", "SDK发起网络请求失败: " + msg);
            }
        });
    }

    /**
     * Panel selectors for changeView; exactly one of the four list-area panels is visible after
     * each call.
     */
    private static final int VIEW_LOADING = 0;
    private static final int VIEW_RELOADING = 1;
    private static final int VIEW_NO_DATA = 2;
    private static final int VIEW_LIST = 3;

    /**
     * Stops the animation and hides all four panels first, then shows the chosen one, so no two
     * panels overlap; a value outside 0 to 3 leaves all four hidden.
     */
    private void changeView(int view) {
        // Stopping here means leaving the loading panel never leaves the animation running behind
        // a hidden view.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        ll_loading.setVisibility(View.GONE);
        ll_reload.setVisibility(View.GONE);
        ll_noData.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        switch (view) {
            case VIEW_LOADING:
                ll_loading.setVisibility(View.VISIBLE);
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                break;
            case VIEW_RELOADING:
                ll_reload.setVisibility(View.VISIBLE);
                break;
            case VIEW_NO_DATA:
                ll_noData.setVisibility(View.VISIBLE);
                break;
            case VIEW_LIST:
                listView.setVisibility(View.VISIBLE);
                // getList replaces redBagShareBeans with a new list, so the adapter is rebuilt
                // here to point at the current one rather than the instance captured in the
                // constructor.
                listView.setAdapter(new RedbagShareItemAdapter(mActivity, redBagShareBeans));
                break;
        }
    }

    /**
     * Holds the beans of the last successful load; each non-empty response swaps in a fresh list
     * instead of clearing the old one.
     */
    private ArrayList<RedBagShareBean> redBagShareBeans;

    /**
     * Loads claimable entries with type "1"; game_id_proxy comes from Gamble_GameID while game_id
     * comes from Gamble_AppID. The page shows loading first, then list, empty or retry depending
     * on the outcome.
     */
    private void getList() {
        changeView(VIEW_LOADING);
        Map<String, String> params = new HashMap();
        params.put("ct", "shareaward");
        params.put("ac", "activity_list");
        params.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        params.put("user_id", GambleCenterSdk.userID);
        params.put("type", "1");
        params.put("game_id", ConfigUtil.getConfig("Gamble_AppID"));
        HttpRequest.request(mActivity, "https://center-api.example/", params, RedBagResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                RedBagResult redBagResult = (RedBagResult) response;
                if (redBagResult.getCode() == 0) {
                    // The list arrives as a JSON string, so both the empty string and the literal
                    // text "null" are treated as no list.
                    if (!TextUtils.isEmpty(redBagResult.getList()) && !"null".equals(redBagResult.getList())) {
                        // The new list is assigned before the size check, so even an empty array
                        // replaces the previous entries.
                        redBagShareBeans = new ArrayList<>();
                        JsonArray jsonArray = GSONUtil.convertToModel(redBagResult.getList(), JsonArray.class);
                        // An array with zero elements goes to the no-data panel; for example "[]"
                        // gives size 0 and shows that panel.
                        if (jsonArray.size() == 0) {
                            changeView(VIEW_NO_DATA);
                        } else {
                            for (JsonElement json : jsonArray) {
                                LogUtil2.log("GambleCenter_Common", "RedBag:" + json.getAsJsonObject().toString());
                                final RedBagShareBean redBagShareBean = GSONUtil.convertToModel(json.getAsJsonObject().toString(), RedBagShareBean.class);
                                // Each bean gets its own claim handler that captures that bean, so
                                // its did and friends_id go into the "send" request.
                                redBagShareBean.setRedBagListener(new IRedBagListener() {
                                    @Override
                                    public void onReceive() {
                                        // The throttle is one field on this page, shared by all
                                        // rows; a claim on any row within 3000 ms of the last
                                        // accepted claim is refused with a toast and sends
                                        // nothing.
                                        if (isFastDoubleClick()) {
                                            ToastUtil.show(mActivity, "请勿频繁领取!");
                                        } else {
                                            Map<String, String> params = new HashMap();
                                            params.put("ct", "shareaward");
                                            params.put("ac", "send");
                                            params.put("game_id", ConfigUtil.getConfig("Gamble_AppID"));
                                            params.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
                                            params.put("user_id", GambleCenterSdk.userID);
                                            // did is converted with String.valueOf, so a numeric
                                            // id such as 12 is sent as "12".
                                            params.put("did", String.valueOf(redBagShareBean.getDid()));
                                            params.put("type", "1");
                                            params.put("friends_id", redBagShareBean.getFriends_id());
                                            HttpRequest.request(mActivity, "https://center-api.example/", params, ResponseBeanCenter.class, new IConnectionListenerCenter() {
                                                @Override
                                                public <T extends ResponseBeanCenter> void onSuccess(T commonResult) {
                                                    if (commonResult.getCode() == 0) {
                                                        ToastUtil.show(mActivity, "领取成功,请查收!");
                                                    } else {
                                                        ToastUtil.show(mActivity, "领取失败:" + commonResult.getMsg());
                                                    }
                                                    // Reloads after any server answer, success or
                                                    // refusal, so the rows show the server's new claim
                                                    // state; this replaces redBagShareBeans and rebinds
                                                    // the adapter.
                                                    getList();
                                                }

                                                @Override
                                                public void onFail(String msg) {
                                                    // A transport failure only logs and shows a toast;
                                                    // the list is not reloaded and stays as displayed.
                                                    LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                                                    ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
                                                }
                                            });
                                        }
                                    }
                                });
                                redBagShareBeans.add(redBagShareBean);
                            }
                            changeView(VIEW_LIST);
                        }
                    } else {
                        // A missing, empty or "null" list shows the no-data panel too.
                        changeView(VIEW_NO_DATA);
                    }
                } else {
                    // A non-zero code counts as a load failure and offers retry, the same as a
                    // transport failure.
                    ToastUtil.show(mActivity, "加载红包信息失败:" + response.getMsg());
                    changeView(VIEW_RELOADING);
                }
            }

            @Override
            public void onFail(String msg) {
                LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
                // Shows the retry panel, whose click handler calls getList again.
                changeView(VIEW_RELOADING);
            }
        });
    }

    /**
     * Fetches the rule text for the "my_rule" action, identified by game_id only, with no user_id.
     */
    private void getRule() {
        Map<String, String> params = new HashMap();
        params.put("ct", "shareaward");
        params.put("ac", "my_rule");
        params.put("game_id", ConfigUtil.getConfig("Gamble_AppID"));
        HttpRequest.request(mActivity, "https://center-api.example/", params, RedBagRuleShareResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                RedBagRuleShareResult redBagRuleShareResult = (RedBagRuleShareResult) response;
                LogUtil2.log("GambleCenter_Common", "获取分享规则成功: " + redBagRuleShareResult);
                // Overwrites shareRule on every successful load; on failure the previous value, or
                // null, stays.
                shareRule = redBagRuleShareResult.getContent();
            }

            @Override
            public void onFail(String msg) {
                LogUtil2.log("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
            }
        });
    }


    /**
     * Minimum gap in milliseconds between two accepted claims.
     */
    private final int TIME_GET_RED_BAG = 3000;
    private long lastGetRedBagTime = 0;

    /**
     * Returns true when the previous accepted call was less than 3000 ms ago, and records the time
     * only when it returns false. Example: accepted at 10000 ms; a call at 11500 has a gap of 1500
     * and is refused without moving the mark; a call at 13200 has a gap of 3200 and is accepted,
     * moving the mark to 13200.
     */
    public boolean isFastDoubleClick() {
        long curTime = System.currentTimeMillis();
        long timegap = curTime - lastGetRedBagTime;
        // Gaps of zero or less are accepted, so two calls in the same millisecond or after the
        // clock moves backward both pass; the first call ever sees a gap equal to the current time
        // and passes.
        if (0 < timegap && timegap < TIME_GET_RED_BAG) {
            return true;
        }
        // Only accepted calls move the mark, so repeated refused taps do not extend the waiting
        // period.
        lastGetRedBagTime = curTime;
        return false;
    }

}
