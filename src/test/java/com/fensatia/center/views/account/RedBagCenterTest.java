/*
 * Drives the red bag page and the share center of AccountCenter end to end under Robolectric,
 * against the platform server that AppTest starts for each test. Each test logs in through the
 * login dialog. It may then enter the game with ROLE through the game page's bridge, build a fresh
 * AccountCenter activity, and read or tap views found by resource name through ResourceUtil.
 * Requests run on HttpRequest's executor, so every tap that reaches the network is followed by
 * settle(), which waits until that pool has stayed idle for a while and the main looper has run
 * the replies. The main field carries the logged-in game activity between helper calls within one
 * test, and sent collects the WeChat requests caught by a proxy.
 */
package com.fensatia.center.views.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.views.other.GambleWithdrawDialog;
import com.ixviza.wxxyxcxqxhw.AppTest;
import com.ixviza.wxxyxcxqxhw.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** The red bag center, the share center and WeChat, reached as a player reaches them. */
public class RedBagCenterTest extends AppTest {
    /**
     * Role data handed to enterGame. The tests expect its level 2015 to be shown as 2 and 15 in
     * the level text, and its role_id r7 and server_id 7 to reach send_award.
     */
    private static final String ROLE = "{\"key_role_type\":\"1\",\"key_server_id\":\"7\",\"key_server_name\":\"七区\","
            + "\"key_role_level\":\"2015\",\"key_party_name\":\"\",\"key_role_id\":\"r7\",\"key_role_name\":\"剑客\","
            + "\"key_vip_level\":\"0\",\"key_role_balance\":\"0\"}";
    /**
     * Set by startLoggedIn, so openRedBag logs in only once per test and post() has a context.
     * Tests that need an account before the page opens log in themselves first.
     */
    private MainActivity main;
    /**
     * Holds one pair per caught sendReq: the request, then the value it returned. It is
     * synchronized so the waitFor poll on its size sees adds from whichever thread calls sendReq.
     */
    private final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void pageShowsRoleBalanceAwardAndCountdown() {
        // Without a role, the page shows the empty-role text and the no-data view instead of the
        // role info and its tab row.
        View p = openRedBag(false);
        assertEquals(View.VISIBLE, v(p, "gamble_tv_redbag_role_info_empty").getVisibility());
        assertEquals(View.GONE, v(p, "gamble_tv_redbag_role_info").getVisibility());
        assertEquals(View.GONE, v(p, "gamble_ll_tv").getVisibility());
        assertEquals(View.VISIBLE, v(p, "gamble_ll_no_data").getVisibility());

        // A second AccountCenter is built after enterGame, and the already-set main is reused
        // rather than logging in again.
        View q = openRedBag(true);
        assertEquals(View.GONE, v(q, "gamble_tv_redbag_role_info_empty").getVisibility());
        // The name, level and server texts are joined with spaces, so a change in any one of them
        // shows in this single comparison.
        assertEquals("剑客 2转15级 七区", t(q, "gamble_tv_redbag_role_name") + " " + t(q, "gamble_tv_redbag_role_level")
                + " " + t(q, "gamble_tv_redbag_role_server"));
        assertEquals("0元红包", t(q, "gamble_tv_redbag_balance"));
        assertEquals("5.0 红包", t(q, "gamble_tv_redbag_award"));
        assertEquals("仅剩 3 天", t(q, "gamble_tv_redbag_left_day"));
        String time = t(q, "gamble_tv_redbag_left_time");
        // The hour must be 1 or 2. waitFor then runs the looper until a tick changes the text, and
        // it fails after 10 s if the countdown never runs.
        assertTrue(time, time.matches("[12]:\\d+:\\d+"));
        waitFor("the countdown to tick", () -> !time.equals(t(q, "gamble_tv_redbag_left_time")));
    }

    @Test
    public void tabsShowTheirListsAndHideEmptyTypes() {
        // Logging in here lets the friend be registered with this user's id as inviter before the
        // page loads, which gives the share tab a row.
        main = startLoggedIn("redbag", "pw123456");
        String friend = account("friend", GambleCenterSdk.userID);
        View p = openRedBag(true);
        // The high tab is hidden for this account, while the share tab stays because the friend
        // exists.
        assertEquals(View.GONE, v(p, "gamble_redbag_high").getVisibility());
        assertEquals(View.VISIBLE, v(p, "gamble_redbag_share").getVisibility());
        // The level tab is the one shown on opening, with two rows; rowText reads only the first.
        assertEquals(2, list(p).getAdapter().getCount());
        assertEquals("1 元红包 角色等级达到1级 可领取", rowText(p, "gamble_tv_redbag_title", "gamble_tv_redbag_content", "gamble_btn_redbag_get"));

        click(p, "gamble_redbag_pay");
        assertEquals(1, list(p).getAdapter().getCount());
        assertEquals("2 元红包 未可领", rowText(p, "gamble_tv_redbag_title", "gamble_btn_redbag_get"));
        // The selected tab takes the colour resolved from the named resource through ResourceUtil,
        // while an unselected tab reads black.
        int highlight = app.getColor(ResourceUtil.getInstance().getColorId("gamble_area_pickerview_timebtn_nor"));
        assertEquals(highlight, ((TextView) v(p, "gamble_redbag_pay")).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) v(p, "gamble_redbag_level")).getCurrentTextColor());

        click(p, "gamble_redbag_share");
        // The friend's id follows the label on its own line.
        assertEquals("玩家ID: \n" + friend + " 1 元红包 可领取",
                rowText(p, "gamble_tv_redbag_friend", "gamble_tv_redbag_title", "gamble_btn_redbag_get"));
    }

    @Test
    public void receivingIsRecordedRefreshesAndRefusesASecondTapWithin3s() throws InterruptedException {
        View p = openRedBag(true);
        // Counted before the tap, so the refresh after a successful claim shows as exactly one
        // more get_activity_info request.
        int rules = server.count("red_packet", "get_activity_info");
        // The row comes fresh from the adapter, so its button carries the adapter's click listener
        // even though the row is not attached to the list.
        View get = v(row(p), "gamble_btn_redbag_get");
        get.performClick();
        Thread.sleep(5); // the page's throttle lets a tap in the same millisecond through
        // A second tap within 3 s is refused with a toast before any reply arrives.
        get.performClick();
        assertEquals("请勿频繁领取!", ShadowToast.getTextOfLatestToast());
        settle();
        // Only one send_award reached the server, so the refused tap was dropped, not queued.
        assertEquals(1, server.count("red_packet", "send_award"));
        Map<String, String> award = server.last("red_packet", "send_award");
        // The did and type identify the claimed row; role_id and server_id come from ROLE.
        assertEquals("1 1 r7 7", award.get("did") + " " + award.get("type") + " " + award.get("role_id") + " " + award.get("server_id"));
        // The server reports 100 for this user, while the balance text below reads one yuan.
        assertEquals(100, server.redBag(GambleCenterSdk.userID));
        // showedToast searches every toast so far, which is needed because the list-refresh toast
        // comes later and is the latest.
        assertTrue(ShadowToast.showedToast("领取成功,请查收!"));
        assertEquals("刷新红包列表成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("已领取", rowText(p, "gamble_btn_redbag_get"));
        assertEquals("1元红包", t(p, "gamble_tv_redbag_balance"));
        // A successful claim reloads the activity rules exactly once.
        assertEquals(rules + 1, server.count("red_packet", "get_activity_info"));
    }

    @Test
    public void withdrawOffersTheStandInsAmountsUpToTheBalance() {
        View p = openRedBag(true);
        // Claiming first gives a balance of one yuan to withdraw from.
        v(row(p), "gamble_btn_redbag_get").performClick();
        settle();
        click(p, "gamble_btn_withdraw");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GambleWithdrawDialog);
        View w = dialog.getWindow().getDecorView();
        LinearLayout amounts = v(w, "gamble_ll_withdraw_money");
        // Three amounts are offered, and the third reads 10.
        assertEquals(3, amounts.getChildCount());
        assertEquals("10元", ((TextView) amounts.getChildAt(2)).getText().toString());
        assertEquals("可提现余额: 1元", t(w, "gamble_tv_withdraw_balance"));
        assertEquals("每次提现金额不能超过红包余额", t(w, "gamble_tv_withdraw_rule"));

        // The middle amount, 5, exceeds the balance of 1, so a toast refuses it and the dialog
        // stays open.
        amounts.getChildAt(1).performClick();
        assertEquals("红包余额不足, 无法提现5元", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The first amount fits the balance, so the dialog closes and the withdrawal is sent.
        amounts.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        settle();
        assertEquals(1, server.count("red_packet", "send_withdrawal"));
        // The money is sent as the string 1. Afterwards both the server balance and the page text
        // drop to zero.
        assertEquals("1", server.last("red_packet", "send_withdrawal").get("money"));
        assertEquals(0, server.redBag(GambleCenterSdk.userID));
        assertEquals("0元红包", t(p, "gamble_tv_redbag_balance"));
        assertEquals("刷新余额成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rulesDialogAndBalanceRefresh() {
        View p = openRedBag(true);
        click(p, "gamble_btn_redbag_rule");
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("活动规则", t(d, "gamble_dialog_title"));
        assertTrue(t(d, "gamble_dialog_msg").startsWith("1. 角色达到指定等级或累计充值可领取红包"));

        // a red bag received elsewhere shows once the balance is refreshed
        post("ct", "red_packet", "ac", "send_award", "role_id", "r7", "server_id", "7", "did", "1", "type", "1");
        // The page learns of the new balance only when the renew icon is tapped.
        assertEquals("0元红包", t(p, "gamble_tv_redbag_balance"));
        click(p, "gamble_iv_redbag_balance_renew");
        assertEquals("1元红包", t(p, "gamble_tv_redbag_balance"));
        assertEquals("刷新余额成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatBindAndShareGoThroughTheWeChatApi() {
        main = startLoggedIn("redbag", "pw123456");
        final IWXAPI real = GambleCenterSdk.getWxApi();
        assertNotNull(real);
        // A null target makes setField set the static wxApi. The dynamic proxy forwards every call
        // to the real API and records each sendReq with its result.
        setField(null, GambleCenterSdk.class, "wxApi", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    Object answer = method.invoke(real, args);
                    if (method.getName().equals("sendReq")) {
                        sent.add(new Object[]{args[0], answer});
                    }
                    return answer;
                }));
        View p = openRedBag(true);
        assertEquals("未绑定", t(p, "gamble_tv_bind"));
        v(p, "gamble_ll_wx").performClick();
        // Tapping the WeChat row sends a SendAuth request asking for the userinfo scope, and the
        // test expects sendReq to answer false.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)[0]).scope);
        assertEquals(false, sent.get(0)[1]);

        v(p, "gamble_ll_wx_share").performClick();
        // The share request arrives some time after the tap, so the test polls until two requests
        // are recorded.
        waitFor("the share request", () -> sent.size() == 2);
        SendMessageToWX.Req share = (SendMessageToWX.Req) sent.get(1)[0];
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
        assertEquals("领红包, 玩好游戏!", share.message.title);
        // The shared page's URL is the server URL plus share, and a non-empty thumbnail must be
        // attached.
        assertEquals(server.url() + "share", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        assertTrue(share.message.thumbData.length > 0);
        assertEquals(false, sent.get(1)[1]);
    }

    @Test
    public void shareCenterInvitesBindsCopiesAndAwards() {
        main = startLoggedIn("sharer", "pw123456");
        String me = GambleCenterSdk.userID;
        // The friend is bound to this user, while the inviter is registered unbound so it can be
        // bound to below.
        String friend = account("friend", me);
        String inviter = account("inviter", null);
        View p = openShareCenter();
        // The invite code shown is the user's own id, and the one bound friend is counted.
        assertEquals(me, t(p, "gamble_tv_invite_code"));
        assertEquals("已邀请 1 人", t(p, "gamble_tv_my_invite_num"));
        assertEquals(View.GONE, v(p, "gamble_ll_my_inviter").getVisibility());

        ((EditText) v(p, "gamble_et_invite_code")).setText("99999");
        // An unregistered code is refused with the server's invalid-code message.
        click(p, "gamble_btn_invite_code_submit");
        assertEquals("绑定邀请人失败: 邀请码无效", ShadowToast.getTextOfLatestToast());
        ((EditText) v(p, "gamble_et_invite_code")).setText(inviter);
        // A registered id binds: the server records it, the inviter row appears and the submit
        // button hides.
        click(p, "gamble_btn_invite_code_submit");
        assertEquals(inviter, server.inviter(me));
        assertEquals(View.VISIBLE, v(p, "gamble_ll_my_inviter").getVisibility());
        assertEquals("已绑定邀请人ID号: " + inviter, t(p, "gamble_tv_my_inviter"));
        assertEquals(View.GONE, v(p, "gamble_btn_invite_code_submit").getVisibility());

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        click(p, "gamble_btn_invite_code_copy");
        assertEquals(me, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(p, "gamble_ll_invite_href_copy");
        // The invite link is the server URL followed by invite?code= and the user's id.
        assertEquals(server.url() + "invite?code=" + me, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制邀请链接成功!", ShadowToast.getTextOfLatestToast());
        click(p, "gamble_tv_share_rule");
        assertTrue(t(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gamble_dialog_msg").startsWith("每邀请一位好友注册"));

        // The share center's list shows the friend's row as claimable. Claiming it adds 100 for
        // this user at the server.
        assertEquals("玩家ID: \n" + friend + " 可领取", rowText(p, "gamble_tv_redbag_friend", "gamble_btn_redbag_get"));
        v(row(p), "gamble_btn_redbag_get").performClick();
        settle();
        assertTrue(ShadowToast.showedToast("领取成功,请查收!"));
        assertEquals(100, server.redBag(me));
        assertEquals("已领取", rowText(p, "gamble_btn_redbag_get"));
    }

    @Test
    public void boundWeChatAndInviterShowAsBound() {
        main = startLoggedIn("redbag", "pw123456");
        // WeChat is bound at the server before the page opens, so the page reads it as bound.
        server.bindWx(GambleCenterSdk.userID, "wx-openid");
        String inviter = account("inviter", null);
        // Without user_id, this binds the logged-in user to the inviter.
        post("ct", "shareaward", "ac", "send_friends", "friends_id", inviter);
        View p = openRedBag(true);
        assertEquals("已绑定", t(p, "gamble_tv_bind"));
        // Once bound, the WeChat row no longer takes taps.
        assertFalse(v(p, "gamble_ll_wx").isClickable());

        View s = openShareCenter();
        assertEquals(View.VISIBLE, v(s, "gamble_ll_my_inviter").getVisibility());
        assertEquals("已绑定邀请人ID号: " + inviter, t(s, "gamble_tv_my_inviter"));
        assertEquals(View.GONE, v(s, "gamble_et_invite_code").getVisibility());
    }

    @Test
    public void refusedClaimAndLostServerAreTold() {
        View p = openRedBag(true);
        // claimed elsewhere meanwhile: the page's stale row is refused by the platform, then refreshed
        post("ct", "red_packet", "ac", "send_award", "role_id", "r7", "server_id", "7", "did", "1", "type", "1");
        // The stale row still reads claimable, so the tap sends send_award and gets the platform's
        // refusal.
        v(row(p), "gamble_btn_redbag_get").performClick();
        settle();
        assertTrue(ShadowToast.showedToast("领取失败:当前不可领取"));
        assertEquals("已领取", rowText(p, "gamble_btn_redbag_get"));

        // With the server down, the renew tap fails with a network toast and the balance keeps its
        // last value.
        server.stop();
        click(p, "gamble_iv_redbag_balance_renew");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发起网络请求失败: "));
        assertEquals("1元红包", t(p, "gamble_tv_redbag_balance"));
        // the waiting dialogs of the withdraw amounts and of the rules close
        click(p, "gamble_btn_withdraw");
        // The latest dialog is the waiting dialog opened by the tap. It must be dismissed once the
        // failed request returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A fresh page's startup requests fail the same way.
        open(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listsWithoutItemsShowNoDataAndLostListsReload() throws IOException {
        main = startLoggedIn("redbag", "pw123456");
        account("friend", GambleCenterSdk.userID);
        // Both pages open before faking begins, so they hold real lists.
        View p = openRedBag(true), s = openShareCenter();
        // the list requests get fakeReply, the others go on to the stand-in
        fakeActions = "activity_list|my_award";
        // From here, requests whose ac matches fakeActions get fakeReply, and the others are
        // forwarded to the platform server.
        answerFake();
        String[] tabs = {"gamble_redbag_share", "gamble_redbag_pay"};
        // code 0 with no list, an empty one or the text null: no data, not the level tab's red bags
        for (String answer : new String[]{"{\"code\":0}", "{\"code\":0,\"list\":\"\"}", "{\"code\":0,\"list\":\"null\"}"}) {
            // fakeReply is volatile, so the fake server's thread sees each new answer.
            fakeReply = answer;
            for (String tab : tabs) {
                click(p, tab);
                // The failure message joins the answer and the tab, so the failing case can be
                // named.
                assertEquals(answer + tab, View.VISIBLE, v(p, "gamble_ll_no_data").getVisibility());
                assertEquals(View.GONE, list(p).getVisibility());
            }
            // Going back and reopening makes the share center request its list again under the
            // current answer.
            reshow(s);
            assertEquals(answer, View.VISIBLE, v(s, "gamble_ll_no_data").getVisibility());
        }
        // the text null as the page opens hides the types, as an empty list does
        View q = open(true);
        // This page opened under the text-null answer, and both the level and share types are
        // hidden.
        assertEquals(View.GONE, v(q, "gamble_redbag_level").getVisibility());
        assertEquals(View.GONE, v(q, "gamble_redbag_share").getVisibility());
        assertEquals(View.VISIBLE, v(q, "gamble_ll_no_data").getVisibility());
        // Only activity_list is faked as an empty array. The page r opens with its activity types
        // empty, while the friend list still comes from the server.
        fakeReply = "{\"code\":0,\"list\":\"[]\"}";
        fakeActions = "activity_list";
        View r = open(true);

        // no server: the reload view, whose tap loads again
        System.setProperty("gamble.api.url", "http://127.0.0.1:1/");
        for (String tab : tabs) {
            click(p, tab);
            assertEquals(tab, View.VISIBLE, v(p, "gamble_ll_reloading").getVisibility());
        }
        click(r, "gamble_redbag_share");
        reshow(s);
        assertEquals(View.VISIBLE, v(s, "gamble_ll_reloading").getVisibility());
        // The URL is restored before the reload taps, so they reach the server again.
        System.setProperty("gamble.api.url", server.url());
        click(s, "gamble_ll_reloading");
        assertEquals(View.VISIBLE, list(s).getVisibility());
        click(p, "gamble_ll_reloading");
        // Reloading p brings back a two-row list.
        assertEquals(2, list(p).getAdapter().getCount());
        // the page whose level, pay and high lists came empty reloads the share list, its first type left
        click(r, "gamble_ll_reloading");
        assertEquals(View.VISIBLE, list(r).getVisibility());
        // Reloading r shows the share list with its single friend row.
        assertEquals(1, list(r).getAdapter().getCount());
    }

    /** Logs in when not yet, enters the game with the role through the game's bridge if asked, opens the red bag page. */
    private View openRedBag(boolean role) {
        if (main == null) {
            main = startLoggedIn("redbag", "pw123456");
        }
        if (role) {
            // The bridge receives the role as the game page would send it.
            gameBridge(main).enterGame(ROLE);
        }
        return open(true);
    }

    private View openShareCenter() {
        // Hot games add a cell to the grid, and the position used below depends on it.
        waitFor("hot games to be on", () -> GambleCenterSdk.getInstance().isHotGameEnabled());
        View p = open(false);
        // red bag mode with hot games: 云游年卡, 红包中心, 热门游戏, 分享中心
        ((GridView) v(p, "gamble_gridview")).performItemClick(null, 3, 3);
        // performItemClick at position 3 picks the fourth cell, and settle waits for the share
        // center's first requests.
        settle();
        return p;
    }

    /** Goes back from the share center to the account page and opens the share center again. */
    private void reshow(View shareCenter) {
        // The back tap and a fresh item click reload the share center's data on the same activity.
        click(shareCenter, "gamble_back");
        ((GridView) v(shareCenter, "gamble_gridview")).performItemClick(null, 3, 3);
        settle();
    }

    /**
     * Builds a new AccountCenter in red bag mode, opening the red bag page directly when the flag
     * is true and the account grid otherwise. Each call makes a new activity, so views from
     * earlier calls stay alive and can still be tapped.
     */
    private View open(boolean toRedBagPage) {
        Intent intent = new Intent(app, AccountCenter.class).putExtra("IsRedBagMode", true).putExtra("ToRedBagPage", toRedBagPage);
        View root = Robolectric.buildActivity(AccountCenter.class, intent).setup().get().getWindow().getDecorView();
        settle();
        return root;
    }

    /** Registers an account at the stand-in, bound to the inviter's code when one is given. */
    private String account(String name, String inviter) {
        // Registration is sent through post, so it needs main to be set already.
        post("ct", "user", "ac", "register", "account", name, "password", "pw123456");
        String id = server.userId(name);
        if (inviter != null) {
            // Passing user_id makes the new account, not the logged-in one, the invitee.
            post("ct", "shareaward", "ac", "send_friends", "user_id", id, "friends_id", inviter);
        }
        return id;
    }

    /** A request of the logged-in user (unless user_id is given) from elsewhere, answered with code 0. */
    private void post(String... pairs) {
        Map<String, String> params = new HashMap<>();
        // Pairs are read as key then value, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // A one-element array lets the anonymous listener hand its reply back.
        final ResponseBeanCenter[] reply = new ResponseBeanCenter[1];
        HttpRequest.request(main, "https://unused.example/", params, ResponseBeanCenter.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                reply[0] = response;
            }

            @Override
            public void onFail(String msg) {
                // A failure reply throws AssertionError from the listener.
                throw new AssertionError(msg);
            }
        });
        waitFor("the reply", () -> reply[0] != null);
        // The reply's message becomes the failure text when the code is not 0.
        assertEquals(reply[0].getMsg(), 0, reply[0].getCode());
    }

    /** Waits until no request is in flight and the replies' follow-ups have run. */
    private static void settle() {
        final ThreadPoolExecutor pool;
        try {
            // The executor field is static, so it is read with a null target. A renamed field
            // makes every settle fail with AssertionError.
            Field field = HttpRequest.class.getDeclaredField("executor");
            field.setAccessible(true);
            pool = (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        final int[] quiet = {0};
        waitFor("the replies", () -> {
            // Counts consecutive polls with no active task and resets on any activity. With about
            // 5 ms between polls, 41 quiet polls take roughly 200 ms, and a follow-up request
            // submitted after a reply starts the count over.
            quiet[0] = pool.getActiveCount() > 0 ? 0 : quiet[0] + 1;
            return quiet[0] > 40;
        });
    }

    private static void click(View root, String id) {
        v(root, id).performClick();
        // Every click settles, so the assertions that follow see the replies to any requests it
        // started.
        settle();
    }

    private static <T extends View> T v(View root, String id) {
        // Ids are looked up by resource name, and an id missing under root yields null.
        return root.findViewById(ResourceUtil.getInstance().getId(id));
    }

    private static String t(View root, String id) {
        return ((TextView) v(root, id)).getText().toString();
    }

    private static ListView list(View root) {
        return v(root, "gamble_redbag_list");
    }

    /** The first row as the list's adapter makes it. */
    private static View row(View root) {
        // Passing a null convertView makes the adapter build a new row each call, so the row
        // reflects the adapter's current data.
        return list(root).getAdapter().getView(0, null, list(root));
    }

    private static String rowText(View root, String... ids) {
        View row = row(root);
        StringBuilder text = new StringBuilder();
        for (String id : ids) {
            // The texts are separated by single spaces, with none before the first.
            text.append(text.length() == 0 ? "" : " ").append(t(row, id));
        }
        return text.toString();
    }
}
