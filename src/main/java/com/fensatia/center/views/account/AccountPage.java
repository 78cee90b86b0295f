/*
 * Builds the account center's main page: a header with the user's name and ID, a VIP block, a
 * balance line, a customer-service line and a grid of shortcuts to the other account pages. The
 * constructor inflates the layout, fills the header, wires the VIP buttons when a role is
 * submitted, builds the grid and asks the server for service info. onShow refreshes the balance
 * and whether the monthly reward can be claimed. checkRedBagMode can rebuild the grid later. Every
 * server call is asynchronous through HttpRequest, and its callbacks update the views held in the
 * fields.
 */
package com.fensatia.center.views.account;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensatia.center.page.CenterPage;
import com.fensatia.center.adapter.AccountCenterAdapter;
import com.fensatia.center.session.FloatBallManager;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.beans.CommonCoinBalanceResult;
import com.fensatia.center.beans.RedBagModeResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.beans.ServiceResult;
import com.fensatia.center.beans.VipAwardBean;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.other.GambleBuyVipCardDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * AccountPage is one CenterPage inside AccountCenter. AccountCenter is both the Activity that
 * hosts its views and the target for page switches and finish calls.
 */
public class AccountPage implements CenterPage {
    private Activity mActivity;
    private AccountCenter accountCenter;
    private View content;
    private ImageView iv_vip;
    private LinearLayout ll_vip_info;
    private LinearLayout ll_vip;
    private ImageView iv_icon;
    private TextView tv_userName;
    private TextView tv_userID;
    private TextView tv_commonCoin;
    private TextView tv_vipDeadline;
    private Button btn_renewVIP;
    private Button btn_getFree;
    private View view_middle_line;
    private GridView gridView;

    private TextView tv_service;
    private LinearLayout ll_service;

    /**
     * Views are looked up by resource name through ResourceUtil. Only ll_vip_info and
     * view_middle_line are null-checked, so every other id must exist in the layout.
     */
    AccountPage(AccountCenter accountCenter, boolean isRedBagMode) {
        // The same object is stored twice: once as a plain Activity for toasts, requests and
        // adapters, and once as AccountCenter for renewView and finish.
        this.mActivity = accountCenter;
        this.accountCenter = accountCenter;
        // The layout is inflated with no parent. getContent hands it to the caller, which attaches
        // it.
        content = LayoutInflater.from(accountCenter).inflate(ResourceUtil.getInstance().getLayoutId("gamble_account_page"), null);

        iv_icon = (ImageView) content.findViewById(ResourceUtil.getInstance().getId("gamble_cat"));
        tv_userName = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_account"));
        iv_vip = (ImageView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_vip"));
        tv_userID = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_id"));
        view_middle_line = content.findViewById(ResourceUtil.getInstance().getId("gamble_middle_line"));
        ll_vip_info = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_vip_info"));
        tv_commonCoin = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_iv_common_coin_balance"));
        ll_vip = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_vip"));
        tv_vipDeadline = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_vip_deadline"));
        btn_renewVIP = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_renew_vip"));
        btn_getFree = (Button) content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_get_free"));
        gridView = (GridView) content.findViewById(ResourceUtil.getInstance().getId("gamble_gridview"));

        ll_service = (LinearLayout) content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_service"));
        tv_service = (TextView) content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_service"));

        // The name and ID come from static fields on GambleCenterSdk, so they must be set before
        // this page is built.
        tv_userName.setText(GambleCenterSdk.userName);
        tv_userID.setText("ID:" + GambleCenterSdk.userID);
        // Only when roleSubmitted is true does the header get VIP styling and do the two VIP
        // buttons get click listeners. Otherwise the buttons have no handler.
        if (GambleCenterSdk.roleSubmitted) {
            iv_icon.setImageResource(ResourceUtil.getInstance().getDrawableId("gamble_cat_vip"));
            tv_userName.setTextColor(Color.RED);
            iv_vip.setVisibility(View.VISIBLE);
            if (ll_vip_info != null) {
                ll_vip_info.setVisibility(View.VISIBLE);
            }
            if (view_middle_line != null) {
                view_middle_line.setVisibility(View.VISIBLE);
            }
            ll_vip.setVisibility(View.VISIBLE);
            // The deadline text view shows GambleCenterSdk.roleId as it stands, with no
            // formatting.
            tv_vipDeadline.setText(GambleCenterSdk.roleId);
            btn_renewVIP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The renew and claim buttons share one lastClickTime, so a click on either
                    // blocks the other for the same window.
                    if (isFastDoubleClick()) {
                        ToastUtil.show(mActivity, "请勿频繁操作!");
                    } else {
                        // The dialog is built on the SDK's host activity, not on this page's
                        // activity, because the account center is finished on the next lines and
                        // the dialog must outlive it.
                        GambleBuyVipCardDialog gambleBuyVipCardDialog = new GambleBuyVipCardDialog(GambleCenterSdk.getActivity());
                        gambleBuyVipCardDialog.show();
                        AccountPage.this.accountCenter.finish();
                    }
                }
            });
            btn_getFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick()) {
                        ToastUtil.show(mActivity, "请勿频繁操作!");
                    } else {
                        // The claim request sends two config values, the user ID and the ct/ac
                        // pair that selects the server action.
                        final Map<String, String> rmap = new HashMap<>();
                        rmap.put("game_id", ConfigUtil.getConfig("Gamble_AppID"));
                        rmap.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
                        rmap.put("user_id", GambleCenterSdk.userID);
                        rmap.put("ct", "vipcard");
                        rmap.put("ac", "send");
                        HttpRequest.request(mActivity, "https://api.example/", rmap, ResponseBeanCenter.class,
                                new IConnectionListenerCenter() {

                                    @Override
                                    public <T extends ResponseBeanCenter> void onSuccess(T t) {
                                        LogUtil2.debug("GambleCenter_Net", "领取月福利结果: " + t);
                                        // Code 0 means the reward was granted. The button is then
                                        // disabled and given the disabled background so it cannot
                                        // be claimed twice, and the balance is re-queried because
                                        // the claim changes it.
                                        if (t.getCode() == 0) {
                                            ToastUtil.show(mActivity, "领取月福利成功!");
                                            btn_getFree.setEnabled(false);
                                            btn_getFree.setBackground(ResourceUtil.getInstance().getDrawable("gamble_redbag_game_detail_button_disable"));
                                            checkCommonCoinBalance();
                                        } else {
                                            // The server's message is appended so the user sees
                                            // why the claim was refused.
                                            ToastUtil.show(mActivity, "领取月福利失败!" + t.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        // A failed request is only logged. The button stays as it
                                        // was and no toast is shown.
                                        LogUtil2.debug("GambleCenter_Net", "SDK发起网络请求失败: " + msg);
                                    }

                                });
                    }
                }
            });
        }

        setGridView(isRedBagMode);

        checkService();
    }

    @Override
    public void onShow() {
        // Each time the page is shown, the balance and the reward state are fetched again, so
        // values changed on other pages appear here.
        checkCommonCoinBalance();
        final Map<String, String> rmap = new HashMap<>();
        rmap.put("user_id", GambleCenterSdk.userID);
        rmap.put("ct", "vipcard");
        rmap.put("ac", "is_award_state");
        // VipAwardBean is passed as the response class, which is what lets the callback below cast
        // t to it.
        HttpRequest.request(mActivity, "https://api.example/", rmap, VipAwardBean.class,
                new IConnectionListenerCenter() {

                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T t) {
                        LogUtil2.debug("GambleCenter_Net", "查询月福利是否可领成功: " + t);
                        // Zero means the reward has not been claimed yet, so the button is
                        // re-enabled with its normal background. Any other value leaves the button
                        // in whatever state it already has.
                        if (((VipAwardBean) t).getIs_vipcard_award() == 0) {
                            btn_getFree.setBackground(ResourceUtil.getInstance().getDrawable("gamble_redbag_game_detail_button"));
                            btn_getFree.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil2.debug("GambleCenter_Net", "SDK发起网络请求失败: " + msg);
                    }

                });
    }

    @Override
    public View getContent() {
        return content;
    }

    /**
     * title, icon and listOrder are parallel lists. Entry i of each describes grid cell i. The
     * adapter gets the first two, and the click handler looks up listOrder. Every entry must add
     * exactly one item to each list, or positions will point at the wrong page.
     */
    private void setGridView(boolean isRedBagMode) {
        LinkedList<String> title = new LinkedList<>();
        LinkedList<String> icon = new LinkedList<>();
        final LinkedList<Integer> listOrder = new LinkedList<>();
        // The VIP card entry always comes first. The red bag and hot game entries are optional, so
        // later positions shift. With red bag off and hot game on, position 1 holds PAGE_HOTGAME
        // and position 2 holds PAGE_SHARE.
        title.add("云游年卡");
        icon.add("gamble_icon_vip");
        listOrder.add(AccountCenter.PAGE_VIP);
        if (isRedBagMode) {
            title.add("红包中心");
            icon.add("gamble_icon_redbag");
            listOrder.add(AccountCenter.PAGE_REDBAG);
        }
        // With both optional entries the grid has 9 cells. With neither it has 7.
        if (GambleCenterSdk.getInstance().isHotGameEnabled()) {
            title.add("热门游戏");
            icon.add("gamble_icon_hot_game");
            listOrder.add(AccountCenter.PAGE_HOTGAME);
        }

        title.add("分享中心");
        icon.add("gamble_icon_hot_game");
        listOrder.add(AccountCenter.PAGE_SHARE);

        title.add("修改密码");
        icon.add("gamble_icon_updatepwd");
        listOrder.add(AccountCenter.PAGE_PASSWORD);
        title.add("手机绑定");
        icon.add("gamble_icon_bind_phone");
        listOrder.add(AccountCenter.PAGE_PHONE);
        title.add("实名认证");
        icon.add("gamble_icon_real_name");
        listOrder.add(AccountCenter.PAGE_IDENTIFICATION);
        title.add("福利中心");
        // Here listOrder is filled before icon. That is harmless, since only the count per list
        // matters, not the order of the add calls.
        listOrder.add(AccountCenter.PAGE_GIFT);
        icon.add("gamble_icon_gift");
        title.add("切换账号");
        icon.add("gamble_icon_switch");
        listOrder.add(AccountCenter.PAGE_SWITCH_ACCOUNT);

        // A new adapter is set on each call, so calling this method again replaces the whole grid
        // rather than appending to it.
        AccountCenterAdapter accountCenterAdapter = new AccountCenterAdapter(mActivity, title.toArray(new String[0]), icon.toArray(new String[0]));
        gridView.setAdapter(accountCenterAdapter);
        // Only the exact SCREEN_ORIENTATION_LANDSCAPE request gives 3 columns. Any other requested
        // orientation, including sensor-based landscape values, gives 2.
        if (GambleCenterSdk.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            gridView.setNumColumns(3);
        else
            gridView.setNumColumns(2);
        // The listener captures this call's listOrder. A later setGridView call installs a new
        // listener that matches the new adapter.
        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The other pages are passed unchanged to renewView. PAGE_VIP opens the purchase
                // dialog and PAGE_SWITCH_ACCOUNT logs out.
                if (listOrder.get(position) == AccountCenter.PAGE_VIP) {
                    // As with the renew button, the dialog goes on the host activity before the
                    // account center is finished.
                    GambleBuyVipCardDialog gambleBuyVipCardDialog = new GambleBuyVipCardDialog(GambleCenterSdk.getActivity());
                    gambleBuyVipCardDialog.show();
                    accountCenter.finish();
                } else if (listOrder.get(position) == AccountCenter.PAGE_REDBAG) {
                    accountCenter.renewView(AccountCenter.PAGE_REDBAG);
                } else if (listOrder.get(position) == AccountCenter.PAGE_HOTGAME) {
                    accountCenter.renewView(AccountCenter.PAGE_HOTGAME);
                } else if (listOrder.get(position) == AccountCenter.PAGE_SHARE) {
                    accountCenter.renewView(AccountCenter.PAGE_SHARE);
                } else if (listOrder.get(position) == AccountCenter.PAGE_PASSWORD) {
                    accountCenter.renewView(AccountCenter.PAGE_PASSWORD);
                } else if (listOrder.get(position) == AccountCenter.PAGE_PHONE) {
                    LogUtil2.debug("GambleCenter_Common", GambleCenterSdk.mobile);
                    accountCenter.renewView(AccountCenter.PAGE_PHONE);
                } else if (listOrder.get(position) == AccountCenter.PAGE_IDENTIFICATION) {
                    accountCenter.renewView(AccountCenter.PAGE_IDENTIFICATION);
                } else if (listOrder.get(position) == AccountCenter.PAGE_GIFT) {
                    accountCenter.renewView(AccountCenter.PAGE_GIFT);
                } else if (listOrder.get(position) == AccountCenter.PAGE_SWITCH_ACCOUNT) {
                    //切换账号
                    accountCenter.finish();
                    // The account center is finished first, then the SDK logs out, passing this
                    // page's activity.
                    GambleCenterSdk.getInstance().logout(mActivity, true);
                }
            }
        });
    }

    /**
     * Fetches the customer-service text once, at construction. A non-empty message shows the
     * service row. An empty or null message hides it with GONE, so it takes no space.
     */
    private void checkService() {

        final Map<String, String> cmap = new HashMap<>();
        cmap.put("ct", "user");
        cmap.put("ac", "get_basics");

        HttpRequest.request(mActivity, "https://api.example/", cmap, ServiceResult.class,
                new IConnectionListenerCenter() {

                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T t) {
                        ServiceResult c = (ServiceResult) t;
                        if (c.getCode() == 0) {
                            if (!TextUtils.isEmpty(c.getMessage())) {
                                ll_service.setVisibility(View.VISIBLE);
                                tv_service.setText(c.getMessage());
                            } else {
                                ll_service.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-zero code gives a toast with the server message. The service
                            // row then keeps its layout default visibility.
                            ToastUtil.show(mActivity, "获取客服信息失败:" + t.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil2.debug("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                        ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
                    }

                });
    }

    /**
     * Asks the server whether red-bag mode is on for this game proxy ID. It acts only when the
     * local Gamble_RedBagMode config parses as true, which Boolean.parseBoolean gives only for
     * "true" in any case. If the config is false or missing, neither branch runs and nothing
     * changes.
     */
    public void checkRedBagMode() {

        final Map<String, String> cmap = new HashMap<>();
        cmap.put("ct", "red_packet");
        cmap.put("ac", "is_state");
        cmap.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));

        HttpRequest.request(mActivity, "https://api.example/", cmap, RedBagModeResult.class,
                new IConnectionListenerCenter() {

                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T t) {
                        RedBagModeResult result = (RedBagModeResult) t;
                        if (result.getCode() == 0) {
                            // Server "0" with local config on turns the mode off in three places:
                            // the grid, which drops its red-bag cell, the SDK flag, and the float
                            // ball image. displayFull then re-shows the ball.
                            if (result.getIs_red_packet().equals("0") && Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode"))) {
                                //关闭红包模式
                                setGridView(false);
                                GambleCenterSdk.getInstance().setRedBagMode(false);
                                FloatBallManager.getInstance().updateRedBagImage(false);
                                FloatBallManager.getInstance().displayFull(mActivity);
                            } else if (result.getIs_red_packet().equals("1") && Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode"))) {
                                //开启红包模式
                                setGridView(Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode")));
                                GambleCenterSdk.getInstance().setRedBagMode(Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode")));
                                FloatBallManager.getInstance().updateRedBagImage(Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode")));
                                FloatBallManager.getInstance().displayFull(mActivity);
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil2.debug("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                        ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
                    }

                });
    }

    /**
     * Public so other code can refresh the balance line. The constructor's claim callback and
     * onShow both call it.
     */
    public void checkCommonCoinBalance() {
        final Map<String, String> cmap = new HashMap<>();
        cmap.put("ct", "vipcard");
        cmap.put("ac", "my");
        cmap.put("user_id", GambleCenterSdk.userID);

        HttpRequest.request(mActivity, "https://api.example/", cmap, CommonCoinBalanceResult.class,
                new IConnectionListenerCenter() {

                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T t) {
                        CommonCoinBalanceResult c = (CommonCoinBalanceResult) t;
                        if (c.getCode() == 0) {
                            LogUtil2.info("GambleCenter_Common", "查询通用平台币结果:" + c.getMoney());
                            // The money value is shown as the server returned it, between a fixed
                            // prefix and a currency suffix, with no formatting.
                            tv_commonCoin.setText("通用平台币: " + c.getMoney() + " 元");
                        } else {
                            // A non-zero code gives a toast with the server message, and the old
                            // balance text is left in place.
                            ToastUtil.show(mActivity, "查询通用平台币结果:" + t.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil2.debug("GambleCenter_Common", "官网SDK发起网络请求失败: " + msg);
                        ToastUtil.show(mActivity, "发起网络请求失败: " + msg);
                    }

                });
    }

    /**
     * The debounce window, in milliseconds.
     */
    private final int TIME = 3000;
    /**
     * Starts at 0, so the first click after construction is always accepted, since the current
     * time minus 0 is far above 3000.
     */
    private long lastClickTime = 0;

    /**
     * Reports whether a click came too soon after the last accepted click. Only accepted clicks
     * update lastClickTime, so repeated rejected clicks do not extend the window. Example:
     * accepted at 10000, a click at 11500 gives 1500 and is rejected, and a click at 13000 gives
     * exactly 3000, which is not below TIME, so it is accepted and recorded.
     */
    public boolean isFastDoubleClick() {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long time = currentTime - lastClickTime;
        // A difference of zero or less, from a click in the same millisecond or a clock moved
        // backward, fails the lower bound. Such a click counts as accepted and resets
        // lastClickTime.
        if (0 < time && time < TIME) {
            isFastClick = true;
        } else {
            lastClickTime = currentTime;
        }
        return isFastClick;
    }
}
