/*
 * Builds and runs an account-center page for red-bag rewards. It shows the current role, the
 * reward balance, an activity countdown and its rules, and a tabbed list of claimable bags, with
 * controls to withdraw, bind and share through the WeChat open SDK. Each time the page is shown,
 * initView fills the role header and starts several independent HTTP requests; their callbacks
 * update shared fields and views as replies arrive, in no fixed order. The tabs share one
 * ListView: changeView switches it between loading, reload, no-data and list states, and
 * redBagTypeCanShow holds the tab types still eligible, whose first entry is the fallback to load.
 * Claiming a bag or withdrawing starts follow-up requests that refresh the list, the balance and
 * the rule data.
 */
package com.fensatia.center.views.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensatia.center.page.CenterPage;
import com.fensatia.center.adapter.RedbagItemAdapter;
import com.fensatia.center.adapter.RedbagShareItemAdapter;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.beans.PlatformBalanceBean;
import com.fensatia.center.beans.RedBagBalanceResult;
import com.fensatia.center.beans.RedBagBean;
import com.fensatia.center.beans.RedBagResult;
import com.fensatia.center.beans.RedBagRuleInfo;
import com.fensatia.center.beans.RedBagRuleResult;
import com.fensatia.center.beans.RedBagShareBean;
import com.fensatia.center.beans.RedBagWithdrawBean;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.beans.WXFollowResult;
import com.fensatia.center.beans.WXIDResult;
import com.fensatia.center.beans.WXShareInfoBean;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IRedBagListener;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.TaskRunner;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.center.views.other.GambleWithdrawDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements CenterPage so the host can get its root view from getContent and call onShow when the
 * page is displayed. The page is the single click listener for its own controls, and onClick
 * routes each tap by comparing view ids.
 */
public class RedBagPage implements View.OnClickListener,CenterPage {
    /**
     * mActivity and accountCenter hold the same object passed to the constructor. mActivity is the
     * Activity-typed handle used for inflating, resources, dialogs, toasts and requests.
     */
    private Activity mActivity;
    private AccountCenter accountCenter;
    private View content;
    private TextView tv_redBag_roleName,tv_redBag_roleLevel,tv_redBag_roleServer;
    private LinearLayout ll_redBag_roleInfo_empty,ll_redBag_roleInfo;
    private TextView tv_redBag_award,tv_redBag_left_day,tv_redBag_left_time,tv_redBag_balance;
    private ImageView iv_redBag_balance_renew;
    private Button btn_withdraw,btn_redBag_rule;
    private LinearLayout ll_wx;
    private LinearLayout ll_wx_share;
    private LinearLayout ll_tv;
    /**
     * Static, so it holds the bind label of the most recently constructed page, and getTv_wx_bind
     * can reach it without an instance. Each new page overwrites it in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static TextView tv_wx_bind;
    private TextView tv_redBag_level,tv_redBag_pay,tv_redBag_share,tv_redBag_high;
    private LinearLayout ll_loading;
    private AnimationDrawable animationDrawable;
    private LinearLayout ll_reloading;
    private LinearLayout ll_no_data;
    private ListView listView;

    /**
     * View-state codes for changeView. The last four also serve as tab identifiers in
     * redBagTypeCanShow. checkRedBagType and getInfo map level, pay and high to the server type
     * values 1, 2 and 4; the share code uses separate requests instead.
     */
    private static final int VIEW_LOADING=0x00;
    private static final int VIEW_RELOADING=0x01;
    private static final int VIEW_NO_DATA=0x02;
    private static final int VIEW_RED_BAG_LEVEL=0x03;
    private static final int VIEW_RED_BAG_PAY=0x04;
    private static final int VIEW_RED_BAG_SHARE=0x05;
    private static final int VIEW_RED_BAG_HIGH=0x06;

    /**
     * Highlight text color for the selected tab, read from resources in the constructor; it stays
     * 0 until then.
     */
    private int color=0;
    /**
     * activity_rule holds the rule text shown by the rule button, and withdraw_limit is stored
     * from the balance reply. Both start empty and keep their last value when a later request
     * fails.
     */
    private String activity_rule="";
    private String withdraw_limit="";
    /**
     * Whole units of the balance: the server's money value divided by 100 with integer division,
     * so any remainder is dropped. It is passed to the withdraw dialog.
     */
    private int balance=0;

    /**
     * The countdown timer and the seconds left. activityCountDown takes one second off per tick
     * and cancels the timer once the value reaches zero.
     */
    private Timer timer_countDown;
    private double activity_countDownTime=0;

    /**
     * Tab types still eligible to show. checkRedBagTypeCanShow rebuilds the list in full on every
     * onShow. Check replies remove any type whose list is empty or whose reply carries a non-zero
     * code, and element 0 is the type loaded after a removal or on reload.
     */
    private ArrayList<Integer> redBagTypeCanShow;

    /**
     * Items of the list currently loaded. getInfo and getInfoForShare replace these lists with new
     * ones before parsing, and changeView builds a fresh adapter from whichever list matches the
     * tab.
     */
    private ArrayList<RedBagBean> redBagBeans;
    private ArrayList<RedBagShareBean> redBagShareBeans;

    @Override
    public void onShow() {
        initView();
    }

    private void initView(){
        // The role header comes first because it needs no network. Each remaining call starts an
        // asynchronous request, and their replies may arrive in any order.
        showRoleInfo();
        checkRedBagBalance(false);
        getRedBagRule();
        checkRedBagTypeCanShow();
        checkWXState();
    }

    /**
     * Package-private. AccountCenter must be an Activity, since it is stored in mActivity. The
     * layout is inflated with no parent, and every view is looked up by resource name through
     * ResourceUtil, so each name must exist in the inflated layout for its field to be set.
     */
    RedBagPage(AccountCenter accountCenter){
        this.mActivity=accountCenter;
        this.accountCenter=accountCenter;
        content = LayoutInflater.from(mActivity).inflate(ResourceUtil.getInstance().getLayoutId("gamble_redbag"), null);
        tv_redBag_roleName=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_role_name"));
        tv_redBag_roleLevel=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_role_level"));
        tv_redBag_roleServer=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_role_server"));
        ll_redBag_roleInfo_empty=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_role_info_empty"));
        ll_redBag_roleInfo=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_role_info"));
        tv_redBag_award=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_award"));
        tv_redBag_left_day=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_left_day"));
        tv_redBag_left_time=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_left_time"));
        tv_redBag_balance=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_redbag_balance"));
        iv_redBag_balance_renew=content.findViewById(ResourceUtil.getInstance().getId("gamble_iv_redbag_balance_renew"));
        btn_withdraw=content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_withdraw"));
        btn_redBag_rule=content.findViewById(ResourceUtil.getInstance().getId("gamble_btn_redbag_rule"));
        ll_wx =content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_wx"));
        tv_wx_bind=content.findViewById(ResourceUtil.getInstance().getId("gamble_tv_bind"));
        ll_wx_share=content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_wx_share"));
        ll_tv=content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_tv"));
        tv_redBag_level=content.findViewById(ResourceUtil.getInstance().getId("gamble_redbag_level"));
        tv_redBag_pay=content.findViewById(ResourceUtil.getInstance().getId("gamble_redbag_pay"));
        tv_redBag_share=content.findViewById(ResourceUtil.getInstance().getId("gamble_redbag_share"));
        tv_redBag_high=content.findViewById(ResourceUtil.getInstance().getId("gamble_redbag_high"));
        ll_loading=content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_loading"));
        ImageView iv_loading=content.findViewById(ResourceUtil.getInstance().getId("gamble_loading_img"));
        // The loading image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException. changeView starts and stops it.
        animationDrawable = (AnimationDrawable) iv_loading.getDrawable();
        ll_reloading=content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_reloading"));
        ll_no_data=content.findViewById(ResourceUtil.getInstance().getId("gamble_ll_no_data"));
        listView=content.findViewById(ResourceUtil.getInstance().getId("gamble_redbag_list"));

        // The level tab gets the highlight color from the start, which matches its place first in
        // redBagTypeCanShow.
        color=this.mActivity.getResources().getColor(ResourceUtil.getInstance().getColorId("gamble_area_pickerview_timebtn_nor"));

        // Every control here routes to onClick except ll_wx. Its listener is attached in
        // checkWXState, and only when no WeChat account is bound.
        iv_redBag_balance_renew.setOnClickListener(this);
        btn_withdraw.setOnClickListener(this);
        btn_redBag_rule.setOnClickListener(this);
        ll_wx_share.setClickable(true);
        ll_wx_share.setOnClickListener(this);
        tv_redBag_level.setOnClickListener(this);
        tv_redBag_pay.setOnClickListener(this);
        tv_redBag_share.setOnClickListener(this);
        tv_redBag_high.setOnClickListener(this);
        ll_reloading.setOnClickListener(this);
        tv_redBag_level.setTextColor(color);
    }

    private void showRoleInfo(){
        // With no role, the three texts are cleared and the empty placeholder replaces the info
        // block; otherwise name, level and server are filled in.
        if(GambleCenterSdk.getRoleInfo()==null){
            tv_redBag_roleName.setText("");
            tv_redBag_roleLevel.setText("");
            tv_redBag_roleServer.setText("");
            ll_redBag_roleInfo.setVisibility(View.GONE);
            ll_redBag_roleInfo_empty.setVisibility(View.VISIBLE);
        }else{
            tv_redBag_roleName.setText(GambleCenterSdk.getRoleInfo().getRoleName());
            int level=0;
            // The level value packs a count in its thousands: getRoleLevel 2035 gives 2 here and
            // 35 as the remainder, shown as "2转35级". A level of 35 gives just "35级", because the
            // prefix is added only when the quotient is above 0.
            if(GambleCenterSdk.getRoleInfo().getRoleLevel()/1000>0){
                level=GambleCenterSdk.getRoleInfo().getRoleLevel()/1000;
            }
            String level_word="";
            if(level>0){
                level_word=level+"转";
            }
            level_word=level_word+GambleCenterSdk.getRoleInfo().getRoleLevel()%1000+"级";

            tv_redBag_roleLevel.setText(level_word);
            tv_redBag_roleServer.setText(GambleCenterSdk.getRoleInfo().getServerName());
            ll_redBag_roleInfo.setVisibility(View.VISIBLE);
            ll_redBag_roleInfo_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 查询平台帐号红包余额
     */
    private void checkPlatformBalance(){
        // Queries the wallet endpoint for the user. Success only logs the money value; a non-zero
        // code or a failed request shows a toast.
        HashMap<String, String> map = new HashMap<>();
        // ct and ac select the server action. Every request in this class uses that pair and goes
        // to one base URL through HttpRequest, which hands a typed reply to onSuccess or an error
        // text to onFail.
        map.put("ct", "wallet");
        map.put("ac", "my");
        // userID is read from GambleCenterSdk at the moment the map is built, so a later change
        // does not affect a request already sent.
        map.put("user_id", GambleCenterSdk.userID);

        HttpRequest.request(mActivity, "https://api.example/", map, PlatformBalanceBean.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                PlatformBalanceBean balanceBean= (PlatformBalanceBean) response;
                if (balanceBean.getCode() == 0) {
                    LogUtil2.info("GambleCenter_Common","查询红包结果:"+balanceBean.getMoney());
                }else{
                    ToastUtil.show(mActivity,"查询红包余额失败:"+response.getMsg());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
            }
        });
    }

    /**
     * 查询账号红包余额
     */
    private void checkRedBagBalance(final boolean showTips){
        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "red_packet");
        map.put("ac", "getmoney");
        // game_id_proxy comes from the config key Gamble_GameID. It is added to every red_packet
        // request here, but the share and shareaward requests do not carry it.
        map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        map.put("user_id", GambleCenterSdk.userID);

        HttpRequest.request(mActivity, "https://api.example/", map, RedBagBalanceResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                RedBagBalanceResult balanceResult= (RedBagBalanceResult) response;
                if (balanceResult.getCode() == 0) {
                    LogUtil2.error("GambleCenter_Common", "官网SDK查询红包余额成功: " + balanceResult);
                    // money is treated as hundredths: "1234" gives balance 12, because integer
                    // division drops the 34, and the label shows "12.34元红包". "1200" shows "12",
                    // since the "#.##" pattern omits trailing zeros.
                    balance=Integer.parseInt(balanceResult.getMoney())/100;
                    tv_redBag_balance.setText(""+new DecimalFormat("#.##").format(Float.parseFloat(balanceResult.getMoney())/100f)+"元红包");
                    withdraw_limit=balanceResult.getWithdraw_limit();
                    // showTips is true only for user-started refreshes, from the renew icon and
                    // after a successful withdraw. The automatic refreshes from initView and after
                    // a claim stay silent.
                    if(showTips){
                        ToastUtil.show(mActivity,"刷新余额成功!");
                    }
                }else{
                    // A non-zero code only logs, so the previous balance text, balance and
                    // withdraw_limit are kept.
                    LogUtil2.error("GambleCenter_Common","官网SDK查询红包余额失败: " + balanceResult.getMsg());
                }

            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
            }
        });
    }

    /**
     * 检查微信用户信息微信绑定状态
     */
    private void checkWXState(){
        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "red_packet");
        map.put("ac", "getwx");
        map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        map.put("user_id", GambleCenterSdk.userID);

        HttpRequest.request(mActivity, "https://api.example/", map, WXIDResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                WXIDResult wxidResult= (WXIDResult) response;
                if (wxidResult.getCode() == 0) {
                    LogUtil2.error("GambleCenter_Common", "官网SDK查询微信绑定状态成功: " + wxidResult);
                    // Any non-empty openid counts as bound. An empty or missing openid leaves the
                    // row tappable to start binding.
                    if(wxidResult.getOpenid()!=null&&!TextUtils.isEmpty(wxidResult.getOpenid())){
                        hasBindWX=true;
                        tv_wx_bind.setText("已绑定");
                        ll_wx.setClickable(false);
                    }else{
                        hasBindWX=false;
                        tv_wx_bind.setText("未绑定");

                        ll_wx.setClickable(true);
                        // A fresh listener is attached on each unbound reply. Tapping it sends an
                        // authorization request with scope snsapi_userinfo through the shared
                        // WeChat API object; the result of that request does not come back through
                        // this method.
                        ll_wx.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "wechat_sdk_demo_test";
                                GambleCenterSdk.getWxApi().sendReq(req);
                            }
                        });
                    }
                }else{
                    LogUtil2.error("GambleCenter_Common","官网SDK查询微信绑定状态失败: " + wxidResult.getMsg());
                }

            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
            }
        });
    }

    /**
     * Set from the bind and follow replies. A reply with a non-zero code, or a failed request,
     * leaves them unchanged.
     */
    private boolean hasBindWX=false;
    private boolean hasFollowWX=false;
    /**
     * 检查微信公众号关注状态
     */
    private void checkWXFollowState(){
        // Asks the server whether the user follows the official account and stores the answer in
        // hasFollowWX.
        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "red_packet");
        map.put("ac", "follow_gzh");
        map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        map.put("user_id", GambleCenterSdk.userID);

        HttpRequest.request(mActivity, "https://api.example/", map, WXFollowResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                WXFollowResult followResult= (WXFollowResult) response;
                if (followResult.getCode() == 0) {
                    LogUtil2.error("GambleCenter_Common", "官网SDK查询微信公众号关注状态成功: " + followResult);
                    // Only the exact string "1" counts as followed. An empty or any other status
                    // clears hasFollowWX.
                    if(!TextUtils.isEmpty(followResult.getStatus())&&followResult.getStatus().equals("1")){
                        hasFollowWX=true;
                    }else{
                        hasFollowWX=false;
                    }
                }else{
                    LogUtil2.error("GambleCenter_Common","官网SDK查询微信公众号关注状态失败: " + followResult.getMsg());
                }

            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
            }
        });
    }

    /**
     * 获取红包活动规则信息
     */
    private void getRedBagRule(){
        // The waiting dialog is dismissed in both callbacks, so it stays up until the request
        // ends. getRedBagRule also runs after every claim reply, which shows the dialog again.
        final GambleDialog dialog_waiting=new GambleDialog(mActivity).BuildWaiting("请等候...");
        dialog_waiting.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "red_packet");
        map.put("ac", "get_activity_info");
        map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        map.put("user_id", GambleCenterSdk.userID);

        HttpRequest.request(mActivity, "https://api.example/", map, RedBagRuleResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                dialog_waiting.dismiss();
                RedBagRuleResult ruleResult= (RedBagRuleResult) response;
                if (ruleResult.getCode() == 0) {
                    LogUtil2.error("GambleCenter_Common", "官网SDK红包规则信息获取成功: " + ruleResult);
                    // The activity field is itself a JSON string, parsed here into RedBagRuleInfo
                    // for the award amount, rule text and countdown.
                    RedBagRuleInfo redBagRuleInfo=GSONUtil.convertToModel(ruleResult.getActivity(),RedBagRuleInfo.class);
                    tv_redBag_award.setText(redBagRuleInfo.getMoney()+" 红包");
                    activity_rule=redBagRuleInfo.getContent();

                    // count_down is parsed by BigDecimal first, so it must be a numeral in plain
                    // or exponent form. The value is in seconds, as activityCountDown divides it
                    // by 60, 3600 and 86400.
                    activity_countDownTime=Double.valueOf(new BigDecimal(redBagRuleInfo.getCount_down()).toPlainString());
                    // Restarts the countdown from the fresh value on every successful reply,
                    // including the refresh after each claim.
                    activityCountDown();
                }else{
                    LogUtil2.error("GambleCenter_Common","官网SDK红包规则信息获取失败: " + ruleResult.getMsg());
                }

            }

            @Override
            public void onFail(String errorMsg) {
                dialog_waiting.dismiss();
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
            }
        });
    }

    /**
     * 活动倒计时
     */
    private void activityCountDown(){
        // Cancelling the previous timer keeps a single countdown alive. Without it, every rule
        // refresh would add another timer, and the seconds would fall faster than real time.
        if(timer_countDown!=null){
            timer_countDown.cancel();
        }
        timer_countDown=new Timer();
        // Delay 0 and period 1000 ms, so the first tick runs at once. The timer thread only posts
        // to TaskRunner; the decrement and view updates happen inside the posted Runnable.
        timer_countDown.schedule(new TimerTask() {
            @Override
            public void run() {
                TaskRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement comes before the display, so a start of 90061 first shows
                        // 90060: days 90060/86400 = 1, hours 25 % 24 = 1, minutes 1501 % 60 = 1,
                        // seconds 0. It renders as "1:1:0", with no zero padding.
                        activity_countDownTime--;
                        int days= (int) (activity_countDownTime/60/60/24);
                        int leftHours= (int) (activity_countDownTime/60/60%24);
                        int leftMin= (int) (activity_countDownTime/60%60);
                        int leftSecond= (int) (activity_countDownTime%60);
                        tv_redBag_left_day.setText("仅剩 "+days+" 天");
                        tv_redBag_left_time.setText(leftHours+":"+leftMin+":"+leftSecond);
                        // The timer is cancelled once the value reaches 0 or less, so for a
                        // positive start the last display is 0:0:0.
                        if(activity_countDownTime<=0){
                            timer_countDown.cancel();
                        }
                    }
                });
            }
        }, 0L, 1000L);
    }

    /**
     * 获取分享信息并跳转到微信分享
     */
    private void shareToWX(){
        // The share-info request carries only the game id, not the user id. The wait dialog is
        // dismissed in every callback path once the info reply is handled, which happens before
        // the icon fetch finishes.
        final GambleDialog waitDialog=new GambleDialog(mActivity).BuildWaiting("正在获取分享信息");
        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "red_packet");
        map.put("ac", "share");
        map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));

        HttpRequest.request(mActivity, "https://api.example/", map, WXShareInfoBean.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                WXShareInfoBean shareInfo= (WXShareInfoBean) response;
                if (shareInfo.getCode() == 0) {
                    LogUtil2.error("GambleCenter_Common", "官网SDK获取分享信息成功: " + shareInfo.toString());
                    // 初始化一个WXWebpageObject对象
                    WXWebpageObject webpage = new WXWebpageObject();
                    // The page link and title come from the reply, and the description is left
                    // empty. loadShareIcon adds the thumbnail and sends the message.
                    webpage.webpageUrl = shareInfo.getShare_url();
                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = shareInfo.getShare_title();
                    msg.description = "";

                    // The send happens on a background thread inside loadShareIcon, so this
                    // callback returns before the share reaches WeChat.
                    loadShareIcon(shareInfo.getShare_img(),msg);

                }else{
                    LogUtil2.error("GambleCenter_Common","官网SDK获取分享信息失败: " + shareInfo.toString());
                }
                waitDialog.dismiss();
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the icon on a new thread with a 5 s connect timeout, then sends the share to the
     * timeline scene. A non-200 response still sends, just without thumbData. An exception
     * anywhere before sendReq, such as a malformed URL or an I/O error, is only logged, and
     * nothing is sent.
     */
    private void loadShareIcon(final String url_icon, final WXMediaMessage msg){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建URL对象
                    URL url = new URL(url_icon);
                    //创建HttpURLConnection对象
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    //处理请求参数
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    //获取响应码
                    int responseCode = connection.getResponseCode();
                    //处理响应
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        LogUtil2.error("GambleCenter_Common", "官网SDK加载分享Icon成功");
                        InputStream inputStream = connection.getInputStream();
                        // decodeStream reads the whole body into a Bitmap. It returns null for
                        // data it cannot decode, which the check below handles.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        // An icon that does not decode is left out, as when it cannot be fetched.
                        if (bitmap != null) {
                            // bmpToByteArray recycles the bitmap, so it must not be used after
                            // this call.
                            msg.thumbData = bmpToByteArray(bitmap, true);
                        }
                    }else{
                        LogUtil2.error("GambleCenter_Common", "官网SDK加载分享Icon失败");
                    }
                    // The connection is closed before sending; the message and request do not
                    // depend on it.
                    connection.disconnect();
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage";
                    req.message = msg;
                    // WXSceneTimeline posts to the timeline rather than to a chat. transaction is
                    // a fixed label attached to the request.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    GambleCenterSdk.getWxApi().sendReq(req);
                }catch (Exception e){
                    LogUtil2.error("GambleCenter_Common", e.toString());
                }
            }
        }).start();
    }

    // bitmap转byte数组
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // PNG is lossless, so the quality argument 100 is ignored. Recycling comes after compress
        // because encoding needs the pixels. The bytes are taken before the close, and closing a
        // ByteArrayOutputStream does not affect data already written.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void changeView(int viewType){
        // Stops the loading animation and hides all four areas first, so at most one area is
        // visible afterwards. An unrecognized code leaves everything hidden.
        if(animationDrawable!=null&&animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        ll_loading.setVisibility(View.GONE);
        ll_reloading.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        switch (viewType){
            case VIEW_LOADING:
                ll_loading.setVisibility(View.VISIBLE);
                if(animationDrawable!=null&&!animationDrawable.isRunning()){
                    animationDrawable.start();
                }
                break;
            case VIEW_RELOADING:
                ll_reloading.setVisibility(View.VISIBLE);
                break;
            case VIEW_NO_DATA:
                ll_no_data.setVisibility(View.VISIBLE);
                break;
            case VIEW_RED_BAG_LEVEL:
            case VIEW_RED_BAG_PAY:
            case VIEW_RED_BAG_HIGH:
                // Level, pay and high all share redBagBeans, so the list shows whatever getInfo
                // last parsed. When the matching list is still null, the ListView keeps its
                // previous adapter but is made visible anyway.
                if(redBagBeans!=null){
                    listView.setAdapter(new RedbagItemAdapter(mActivity,redBagBeans));
                }
                listView.setVisibility(View.VISIBLE);
                break;
            case VIEW_RED_BAG_SHARE:
                if(redBagShareBeans!=null){
                    listView.setAdapter(new RedbagShareItemAdapter(mActivity,redBagShareBeans));
                }
                listView.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
    }

    private void checkRedBagTypeCanShow(){
        // Starts with all four types in tab order and fires one check per type. Each reply that
        // finds an empty list drops its type and loads the new first entry, so the list shown
        // depends on which replies arrive first. From here, a list is loaded only when some type
        // is dropped for being empty.
        redBagTypeCanShow=new ArrayList<>();
        redBagTypeCanShow.add(VIEW_RED_BAG_LEVEL);
        redBagTypeCanShow.add(VIEW_RED_BAG_PAY);
        redBagTypeCanShow.add(VIEW_RED_BAG_SHARE);
        redBagTypeCanShow.add(VIEW_RED_BAG_HIGH);
        checkRedBagType(VIEW_RED_BAG_LEVEL);
        checkRedBagType(VIEW_RED_BAG_PAY);
        // The share tab is checked through a different endpoint, in its usual tab position.
        checkShareRedBagType();
        checkRedBagType(VIEW_RED_BAG_HIGH);
    }


    private void checkRedBagType(final int redBagType){
        // Without a role, the whole tab bar is hidden and no-data is shown. This happens once for
        // each of the three typed checks, and nothing is sent.
        if(GambleCenterSdk.getRoleInfo()==null){
            ll_tv.setVisibility(View.GONE);
            changeView(VIEW_NO_DATA);
            return;
        }
        // Server type codes: level 1, pay 2, high 4. Any other input keeps 1, but the following
        // switch sends no request for it.
        int intType=1;
        switch (redBagType){
            case VIEW_RED_BAG_LEVEL:
                intType=1;
                break;
            case VIEW_RED_BAG_PAY:
                intType=2;
                break;
            case VIEW_RED_BAG_HIGH:
                intType=4;
                break;
            default:break;
        }

        switch (redBagType){
            case VIEW_RED_BAG_LEVEL:
            case VIEW_RED_BAG_PAY:
            case VIEW_RED_BAG_HIGH:

                // Same activity_list query as getInfo, but used only to learn whether the list is
                // empty. The items themselves are not stored here.
                HashMap<String, String> map = new HashMap<>();
                map.put("ct", "red_packet");
                map.put("ac", "activity_list");
                map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
                map.put("user_id", GambleCenterSdk.userID);
                map.put("role_id", GambleCenterSdk.getRoleInfo().getRoleId());
                map.put("server_id", String.valueOf(GambleCenterSdk.getRoleInfo().getServerId()));
                map.put("type", String.valueOf(intType));

                HttpRequest.request(mActivity, "https://api.example/", map, RedBagResult.class, new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T response) {
                        RedBagResult redBagResult= (RedBagResult) response;
                        if (redBagResult.getCode() == 0) {
                            // 列表为空时隐藏该类红包, 并加载剩余的第一类
                            if (TextUtils.isEmpty(redBagResult.getList()) || "null".equals(redBagResult.getList())
                                    || GSONUtil.convertToModel(redBagResult.getList(), JsonArray.class).size()==0) {
                                // remove gets its index from indexOf, so the int overload removes
                                // by position. Passing the type code straight to remove(int) would
                                // treat the code as an index instead.
                                redBagTypeCanShow.remove(redBagTypeCanShow.indexOf(redBagType));
                                if(redBagTypeCanShow.size()>0){
                                    getInfo(redBagTypeCanShow.get(0),false);
                                }
                                switch (redBagType){
                                    case VIEW_RED_BAG_LEVEL:
                                        tv_redBag_level.setVisibility(View.GONE);
                                        break;
                                    case VIEW_RED_BAG_PAY:
                                        tv_redBag_pay.setVisibility(View.GONE);
                                        break;
                                    case VIEW_RED_BAG_HIGH:
                                        tv_redBag_high.setVisibility(View.GONE);
                                        break;
                                    default:break;
                                }
                            }
                        }else{
                            // A non-zero code drops the type and hides its tab, but unlike the
                            // empty-list branch it does not load a replacement list.
                            redBagTypeCanShow.remove(redBagTypeCanShow.indexOf(redBagType));
                            switch (redBagType){
                                case VIEW_RED_BAG_LEVEL:
                                    tv_redBag_level.setVisibility(View.GONE);
                                    break;
                                case VIEW_RED_BAG_PAY:
                                    tv_redBag_pay.setVisibility(View.GONE);
                                    break;
                                case VIEW_RED_BAG_HIGH:
                                    tv_redBag_high.setVisibility(View.GONE);
                                    break;
                                default:break;
                            }
                        }
                    }

                    // A failed request keeps the type eligible and its tab visible.
                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                        ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
                    }
                });
                break;
            default:break;
        }

    }

    /**
     * The eligibility check for the share tab, against the shareaward endpoint with type 1 and no
     * user or role parameters. Unlike checkRedBagType it runs even when no role is set.
     */
    private void checkShareRedBagType(){
        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "shareaward");
        map.put("ac", "my_award");
        map.put("type", "1");

        HttpRequest.request(mActivity, "https://api.example/", map, RedBagResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                RedBagResult redBagResult= (RedBagResult) response;
                LogUtil2.error("GambleCenter_Common", "获取分享红包列表成功: " + response);
                if (redBagResult.getCode()==0) {
                    if (TextUtils.isEmpty(redBagResult.getList()) || "null".equals(redBagResult.getList())
                            || GSONUtil.convertToModel(redBagResult.getList(), JsonArray.class).size()==0) {
                        // indexOf autoboxes the constant to search by value, and remove(int) then
                        // takes the resulting position.
                        redBagTypeCanShow.remove(redBagTypeCanShow.indexOf(VIEW_RED_BAG_SHARE));
                        if(redBagTypeCanShow.size()>0){
                            getInfo(redBagTypeCanShow.get(0),false);
                        }
                        tv_redBag_share.setVisibility(View.GONE);
                    }
                }else{
                    // As with the typed tabs, a non-zero code hides the share tab without loading
                    // another list.
                    redBagTypeCanShow.remove(redBagTypeCanShow.indexOf(VIEW_RED_BAG_SHARE));
                    tv_redBag_share.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
            }
        });
    }

    /**
     * 获取红包列表数据
     */
    private void getInfo(final int redBagType, final boolean showTips){
        // With no role, only no-data is shown and no request is sent.
        if(GambleCenterSdk.getRoleInfo()==null){
            changeView(VIEW_NO_DATA);
            return;
        }

        // The loading view stays until a reply arrives. onFail shows the reload view.
        changeView(VIEW_LOADING);

        int intType=1;
        switch (redBagType){
            case VIEW_RED_BAG_LEVEL:
                intType=1;
                break;
            case VIEW_RED_BAG_PAY:
                intType=2;
                break;
            case VIEW_RED_BAG_HIGH:
                intType=4;
                break;
            default:break;
        }

        // Copied into a final local so the nested claim listener can capture the server type of
        // this list.
        final int finalIntType = intType;
        switch (redBagType){
            case VIEW_RED_BAG_LEVEL:
            case VIEW_RED_BAG_PAY:
            case VIEW_RED_BAG_HIGH:

                HashMap<String, String> map = new HashMap<>();
                map.put("ct", "red_packet");
                map.put("ac", "activity_list");
                map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
                map.put("user_id", GambleCenterSdk.userID);
                map.put("role_id", GambleCenterSdk.getRoleInfo().getRoleId());
                map.put("server_id", String.valueOf(GambleCenterSdk.getRoleInfo().getServerId()));
                map.put("type", String.valueOf(finalIntType));

                HttpRequest.request(mActivity, "https://api.example/", map, RedBagResult.class, new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T response) {
                        RedBagResult redBagResult= (RedBagResult) response;
                        if (redBagResult.getCode()==0) {
                            // The list string must be non-empty and not the text "null" before it
                            // is parsed. An array of size 0 also leads to no-data.
                            if (!TextUtils.isEmpty(redBagResult.getList()) && !"null".equals(redBagResult.getList())) {
                                if(showTips){
                                    ToastUtil.show(mActivity,"刷新红包列表成功!");
                                }

                                // redBagBeans is replaced before parsing, so even an empty array
                                // keeps the old items out of any later adapter.
                                redBagBeans=new ArrayList<>();

                                final JsonArray jsonArray = GSONUtil.convertToModel(redBagResult.getList(), JsonArray.class);
                                if(jsonArray.size()==0){
                                    changeView(VIEW_NO_DATA);
                                    return;
                                }

                                for (JsonElement jsonElement : jsonArray) {
                                    LogUtil2.error("GambleCenter_Common", "RedBag:" + jsonElement.getAsJsonObject().toString());

                                    // Each element is re-serialized and parsed into a RedBagBean.
                                    // Its listener captures the bean, the tab type and the server
                                    // type for the claim.
                                    final RedBagBean redBagBean=GSONUtil.convertToModel(jsonElement.getAsJsonObject().toString(),RedBagBean.class);

                                    redBagBean.setRedBagListener(new IRedBagListener() {
                                        @Override
                                        public void onReceive() {
                                            // One throttle is shared by every item and by the
                                            // share list. A claim within 3 s of the last accepted
                                            // one is refused with a toast and sends nothing.
                                            if (isFastDoubleClick()){
                                                ToastUtil.show(mActivity,"请勿频繁领取!");
                                            }else{
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("ct", "red_packet");
                                                map.put("ac", "send_award");
                                                map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
                                                map.put("user_id", GambleCenterSdk.userID);
                                                map.put("role_id", GambleCenterSdk.getRoleInfo().getRoleId());
                                                map.put("server_id", String.valueOf(GambleCenterSdk.getRoleInfo().getServerId()));
                                                // did identifies the bag to claim, and type repeats
                                                // the list's server type. Role and server are read
                                                // again at tap time, not when the list was built.
                                                map.put("did", String.valueOf(redBagBean.getDid()));
                                                map.put("type", String.valueOf(finalIntType));

                                                HttpRequest.request(mActivity, "https://api.example/", map, ResponseBeanCenter.class, new IConnectionListenerCenter() {
                                                    @Override
                                                    public <T extends ResponseBeanCenter> void onSuccess(T response) {
                                                        // After any reply, success or not, the current tab
                                                        // reloads with a success toast, and the balance and
                                                        // rule data are refreshed. The rule refresh also
                                                        // restarts the countdown. A failed request refreshes
                                                        // nothing.
                                                        if (response.getCode()==0) {
                                                            ToastUtil.show(mActivity, "领取成功,请查收!");
                                                        }else{
                                                            ToastUtil.show(mActivity,"领取失败:" + response.getMsg());
                                                        }
                                                        getInfo(redBagType,true);
                                                        checkRedBagBalance(false);
                                                        getRedBagRule();
                                                    }

                                                    @Override
                                                    public void onFail(String errorMsg) {
                                                        LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                                                        ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
                                                    }
                                                });
                                            }
                                        }
                                    });

                                    // Items are added in the server's array order, which is the
                                    // order the adapter shows them.
                                    redBagBeans.add(redBagBean);
                                }

                            }else{
                                // A missing, empty or "null" list shows no-data and returns, so
                                // the previous tab's items are not shown under this tab.
                                changeView(VIEW_NO_DATA);
                                return;
                            }
                            // This runs after a reply that carried items and shows them.
                            changeView(redBagType);
                        }else{
                            // A non-zero code shows the reload view. Tapping it retries the first
                            // eligible type, which is not necessarily this one.
                            ToastUtil.show(mActivity,"加载红包信息失败:"+redBagResult.getMsg());
                            changeView(VIEW_RELOADING);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                        ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
                        changeView(VIEW_RELOADING);
                    }
                });
                break;
            case VIEW_RED_BAG_SHARE:
                // The share list has its own request; it can be the first type left.
                getInfoForShare();
                break;
            default:break;
        }

    }

    /**
     * Loads the share list into redBagShareBeans, with the same empty, no-data and reload handling
     * as getInfo. It makes no role check and shows no loading view, so the previous view stays
     * until the reply arrives.
     */
    private void getInfoForShare(){

        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "shareaward");
        map.put("ac", "my_award");
        map.put("type", "1");

        HttpRequest.request(mActivity, "https://api.example/", map, RedBagResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                RedBagResult redBagResult= (RedBagResult) response;
                if (redBagResult.getCode() ==0) {
                    if (!TextUtils.isEmpty(redBagResult.getList()) && !"null".equals(redBagResult.getList())) {

                        redBagShareBeans=new ArrayList<>();

                        final JsonArray jsonArray = GSONUtil.convertToModel(redBagResult.getList(), JsonArray.class);
                        if(jsonArray.size()==0){
                            changeView(VIEW_NO_DATA);
                            return;
                        }

                        for (JsonElement jsonElement : jsonArray) {
                            LogUtil2.error("GambleCenter_Common", "RedBag:" + jsonElement.getAsJsonObject().toString());

                            final RedBagShareBean redBagBean=GSONUtil.convertToModel(jsonElement.getAsJsonObject().toString(),RedBagShareBean.class);

                            redBagBean.setRedBagListener(new IRedBagListener() {
                                @Override
                                public void onReceive() {
                                    // The share items use the shared claim throttle, but an
                                    // accepted tap only shows a toast and sends no request.
                                    if (isFastDoubleClick()){
                                        ToastUtil.show(mActivity,"请勿频繁点击!");
                                    }else{
                                        ToastUtil.show(mActivity,"!!!!");
                                    }
                                }
                            });

                            redBagShareBeans.add(redBagBean);
                        }

                    }else{
                        changeView(VIEW_NO_DATA);
                        return;
                    }
                    // As in getInfo, a reply that carried items ends by showing them.
                    changeView(VIEW_RED_BAG_SHARE);
                }else{
                    ToastUtil.show(mActivity,"加载红包信息失败:"+redBagResult.getMsg());
                    changeView(VIEW_RELOADING);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
                changeView(VIEW_RELOADING);
            }
        });
    }

    private void showWithdrawDialog(){
        // Fetches the withdraw amount options first. The dialog opens only on code 0; the wait
        // dialog is dismissed on every path.
        final GambleDialog dialog_waiting=new GambleDialog(mActivity).BuildWaiting("请等候...");
        dialog_waiting.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "red_packet");
        map.put("ac", "get_exchange");
        map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        map.put("user_id", GambleCenterSdk.userID);

        HttpRequest.request(mActivity, "https://api.example/", map, RedBagWithdrawBean.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                final RedBagWithdrawBean withdrawBean= (RedBagWithdrawBean) response;
                if (response.getCode()==0) {
                    LogUtil2.error("GambleCenter_Common", "官网SDK红包领取金额选项获取成功: " + withdrawBean);
                    dialog_waiting.dismiss();
                    GambleWithdrawDialog.GambleWithdrawDialogListener listener = new GambleWithdrawDialog.GambleWithdrawDialogListener(){

                        @Override
                        public void doWithdraw(String withdraw_money) {
                            // The chosen amount string goes to withdraw unchanged.
                            withdraw(withdraw_money);
                        }
                    };

                    // The dialog receives balance as last computed by checkRedBagBalance, which is
                    // 0 before any successful reply.
                    GambleWithdrawDialog gambleWithdrawDialog=new GambleWithdrawDialog(mActivity,balance,withdrawBean,listener);
                    gambleWithdrawDialog.show();
                }else{
                    dialog_waiting.dismiss();
                    LogUtil2.error("GambleCenter_Common", "官网SDK红包领取金额选项获取失败: "+response.getMsg());
                    ToastUtil.show(mActivity,"红包领取金额选项获取失败: "+response.getMsg());
                }

            }

            @Override
            public void onFail(String errorMsg) {
                dialog_waiting.dismiss();
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
            }
        });
    }

    /**
     * Sends the amount as given. On code 0 it refreshes the balance with the success toast;
     * otherwise it shows the server message. The balance field keeps its old value until that
     * refresh replies.
     */
    private void withdraw(String money){
        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "red_packet");
        map.put("ac", "send_withdrawal");
        map.put("money", money);
        map.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        map.put("user_id", GambleCenterSdk.userID);

        HttpRequest.request(mActivity, "https://api.example/", map, ResponseBeanCenter.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                if (response.getCode()==0) {
                    LogUtil2.error("GambleCenter_Common", "官网SDK红包领取成功: "+response.getMsg());
                    ToastUtil.show(mActivity,"领取成功!开始刷新余额...");
                    checkRedBagBalance(true);
                } else{
                    LogUtil2.error("GambleCenter_Common", "官网SDK红包领取失败: "+response.getMsg());
                    ToastUtil.show(mActivity,"领取失败: "+response.getMsg());
                }

            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: " + errorMsg);
                ToastUtil.show(mActivity,"发起网络请求失败: " + errorMsg);
            }
        });
    }

    @Override
    public View getContent() {
        return content;
    }

    @Override
    public void onClick(View v) {
        // A tab tap gives the chosen tab the highlight color, resets the other three to black,
        // then loads. The level, pay and high tabs go through getInfo, and the share tab goes
        // straight to getInfoForShare.
        if(v.getId()==tv_redBag_level.getId()){
            tv_redBag_level.setTextColor(color);
            tv_redBag_pay.setTextColor(Color.BLACK);
            tv_redBag_share.setTextColor(Color.BLACK);
            tv_redBag_high.setTextColor(Color.BLACK);

            getInfo(VIEW_RED_BAG_LEVEL,false);
        }else if(v.getId()==tv_redBag_pay.getId()){
            tv_redBag_level.setTextColor(Color.BLACK);
            tv_redBag_pay.setTextColor(color);
            tv_redBag_share.setTextColor(Color.BLACK);
            tv_redBag_high.setTextColor(Color.BLACK);

            getInfo(VIEW_RED_BAG_PAY,false);
        }else if(v.getId()==ll_reloading.getId()){
            // Reload retries the first still-eligible type with a success toast. With no eligible
            // type left, the tap does nothing.
            if(redBagTypeCanShow.size()>0){
                getInfo(redBagTypeCanShow.get(0),true);
            }
        }else if(v.getId()==tv_redBag_share.getId()){
            tv_redBag_level.setTextColor(Color.BLACK);
            tv_redBag_pay.setTextColor(Color.BLACK);
            tv_redBag_share.setTextColor(color);
            tv_redBag_high.setTextColor(Color.BLACK);

            getInfoForShare();
        }else if(v.getId()==tv_redBag_high.getId()){
            tv_redBag_level.setTextColor(Color.BLACK);
            tv_redBag_pay.setTextColor(Color.BLACK);
            tv_redBag_share.setTextColor(Color.BLACK);
            tv_redBag_high.setTextColor(color);

            getInfo(VIEW_RED_BAG_HIGH,false);
        }else if(v.getId()==iv_redBag_balance_renew.getId()){
            checkRedBagBalance(true);
        }else if(v.getId()==btn_withdraw.getId()){
            showWithdrawDialog();
        }else if(v.getId()==btn_redBag_rule.getId()){
            // Shows the rule text from the last successful rule reply, which is empty before one
            // arrives.
            GambleDialog dialog=new GambleDialog(mActivity).BuildTips("活动规则",activity_rule,"已了解",true,null);
            dialog.show();
        }else if(v.getId()==ll_wx_share.getId()){
            shareToWX();
        }
    }

    /**
     * Time of the last accepted claim in milliseconds since the epoch; 0 means there has been none
     * yet.
     */
    private long lastGetRedBagTime = 0L;
    private final int TIME_GET_RED_BAG=3000;

    /**
     * Returns true when the gap since the last accepted call is between 1 and 2999 ms. Only
     * accepted calls update lastGetRedBagTime, so refused taps do not extend the window: accepted
     * at 10000, refused at 12000, accepted at 13000. A gap of 0, or a clock that moved backward,
     * counts as accepted.
     */
    public boolean isFastDoubleClick(){
        boolean flag=false;
        long curClickTime = System.currentTimeMillis();
        long time=curClickTime-lastGetRedBagTime;
        if (0 < time&&time<TIME_GET_RED_BAG) {
            flag=true;
        }else{
            lastGetRedBagTime = curClickTime;
        }
        return flag;
    }

    /**
     * Static access to the bind label of the most recently constructed page.
     */
    public static TextView getTv_wx_bind() {
        return tv_wx_bind;
    }
}
