/*
 * Drives the account center end to end with Robolectric, the way a user reaches it. Each test logs
 * a user in against the shared test server, resumes the game activity so the float ball is shown,
 * taps the ball and launches the resulting AccountCenter. It then works the center's pages by
 * tapping grid titles, typing into fields and clicking buttons. Assertions read views looked up by
 * resource name through ResourceUtil, the latest toast or dialog from Robolectric's shadows, and
 * what the server recorded. Server replies arrive asynchronously, so their effects are polled with
 * waitFor rather than asserted right after a click.
 */
package com.fensatia.center.views.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.views.login.LoginDialog;
import com.ixviza.wxxyxcxqxhw.AppTest;
import com.ixviza.wxxyxcxqxhw.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The float ball and the native account center, reached as a user reaches them. */
public class AccountCenterTest extends AppTest {
    /**
     * With the default server state the grid holds nine titles in three columns and the ball
     * passes red bag mode to the center; landscape is requested before the center is opened.
     */
    @Test
    public void ballOpensCenterWithUserBalanceServiceAndGrid() {
        MainActivity main = startLoggedIn("alice", "pw111111");
        main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The expected titles include the hot game entry, so the switch from the server is awaited
        // before the center is opened and its grid built.
        waitFor("the hot game switch", GambleCenterSdk.getInstance()::isHotGameEnabled);
        AccountCenter center = openCenter(main);
        // The default of false means this passes only when the ball actually put a true extra on
        // the intent.
        assertTrue(center.getIntent().getBooleanExtra("IsRedBagMode", false));
        assertEquals("alice", text(center, "gamble_tv_account"));
        // The expected ID is the one the test server holds for this account, with the prefix the
        // center adds.
        assertEquals("ID:" + server.userId("alice"), text(center, "gamble_tv_id"));
        assertEquals("通用平台币: 0.0 元", text(center, "gamble_iv_common_coin_balance"));
        // The service text comes from its own reply, so it is polled rather than read once.
        waitFor("the service text", () -> "客服QQ: 800000000".equals(text(center, "gamble_tv_service")));
        // This order is also what tap relies on, since it clicks a title by its position in this
        // adapter.
        assertEquals(Arrays.asList("云游年卡", "红包中心", "热门游戏", "分享中心", "修改密码", "手机绑定", "实名认证",
                "福利中心", "切换账号"), titles(center));
        assertEquals(3, ((GridView) view(center, "gamble_gridview")).getNumColumns());
    }

    /**
     * A VIP account shows a deadline one year ahead; renewing opens a purchase card, and buying
     * with a zero balance fails after an order is created; the monthly award can then be claimed
     * exactly once.
     */
    @Test
    public void vipRenewsThroughPayAndClaimsTheMonthlyAwardOnce() throws Exception {
        MainActivity main = loginVip("bob");
        AccountCenter center = openCenter(main);
        // LocalDate.toString gives ISO text such as year-month-day, which is the form the deadline
        // view must show.
        assertEquals(LocalDate.now().plusYears(1).toString(), text(center, "gamble_tv_vip_deadline"));
        view(center, "gamble_btn_renew_vip").performClick();
        assertTrue(center.isFinishing());
        // The card is a dialog outside the center, so it is taken from the latest dialog
        // Robolectric recorded.
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("云游年卡", ((TextView) card.findViewById(id("gamble_vip_title"))).getText().toString());
        assertEquals("30 元", ((TextView) card.findViewById(id("gamble_vip_price"))).getText().toString());
        card.findViewById(id("gamble_vip_buy")).performClick();
        // The card is closed on buy, before the payment reply, so the refusal is seen only as a
        // toast.
        assertFalse(card.isShowing());
        waitForToast("支付失败: 平台币余额不足");
        // The server records each request; the card shows 30 and the order carries 3000, so the
        // order price is the shown price times one hundred.
        assertEquals("vipcard", server.last("order", "create").get("productId"));
        assertEquals("3000", server.last("order", "create").get("totalPrice"));

        // Renewing finished the first center, so a second one is opened from the ball to reach the
        // award button.
        AccountCenter again = openCenter(main);
        View free = view(again, "gamble_btn_get_free");
        // The award button is only usable once the server has said the award can be claimed.
        waitFor("the award to be claimable", free::isEnabled);
        free.performClick();
        waitForToast("领取月福利成功!");
        assertFalse(free.isEnabled());
        // A claim takes the balance from 0.0 to 10.0.
        waitFor("the new balance", () -> "通用平台币: 10.0 元".equals(text(again, "gamble_iv_common_coin_balance")));
        // performClick reaches the listener even on a disabled view, so this exercises the code's
        // own guard: it answers at once with the too-frequent toast and the server still counts a
        // single send.
        free.performClick();
        assertEquals("请勿频繁操作!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.count("vipcard", "send"));
    }

    /**
     * Password changes are validated locally first, old password then new, each with an immediate
     * toast; a wrong old password is sent and refused by the server.
     */
    @Test
    public void changedPasswordLogsInAndBadInputIsRefused() {
        MainActivity main = startLoggedIn("carol", "old12345");
        AccountCenter center = openCenter(main);
        tap(center, "修改密码");
        View submit = view(center, "gamble_btn_update_password");
        // Both fields are empty here, and the empty old password is the one reported.
        submit.performClick();
        assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
        type(center, "gamble_et_old_password", "wrong");
        submit.performClick();
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        type(center, "gamble_et_new_password", "new12345");
        submit.performClick();
        waitForToast("修改密码失败:原密码错误");
        type(center, "gamble_et_old_password", "old12345");
        submit.performClick();
        waitForToast("修改密码成功!");
        // Success returns to the grid page and stores the new password in the SDK's static field.
        assertTrue(view(center, "gamble_gridview").isShown());
        assertEquals("new12345", GambleCenterSdk.userPassword);

        // Logging out and back in with the new password shows the server really changed it.
        tap(center, "切换账号");
        launch(LoginDialog.class).login(login("carol", "new12345"));
        waitFor("the login with the new password", () -> GambleCenterSdk.isLoggedIn);
    }

    /**
     * Send checks for an empty number locally and its format on the server; a valid send starts a
     * count from 60 seconds shown on the disabled button, and binding checks an empty code locally
     * and its value on the server.
     */
    @Test
    public void bindsPhoneWithSmsCodeWhileSendCountsDown() {
        MainActivity main = startLoggedIn("erin", "pw111111");
        AccountCenter center = openCenter(main);
        tap(center, "手机绑定");
        TextView send = (TextView) view(center, "gamble_btn_send_code");
        View bind = view(center, "gamble_btn_bind_phone");
        send.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(center, "gamble_et_phone", "1380000");
        send.performClick();
        // A refused number must leave send enabled so the user can try again.
        waitForToast("发送验证码失败:手机号格式不正确");
        assertTrue(send.isEnabled());
        type(center, "gamble_et_phone", "13800001111");
        send.performClick();
        waitFor("the count down", () -> !send.isEnabled());
        assertEquals("60秒", send.getText().toString());
        // Robolectric's main looper only advances when idled, so one second of idle time moves the
        // count from 60 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", send.getText().toString());
        // the count runs on while another page is shown
        view(center, "gamble_back").performClick();
        // The count was 59 before these ten seconds, so 59 minus 10 gives the 49 expected once the
        // page is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        tap(center, "手机绑定");
        assertEquals("49秒", send.getText().toString());
        bind.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A one-character code passes the local empty check and reaches the server, which refuses
        // it.
        type(center, "gamble_et_code", "x");
        bind.performClick();
        waitForToast("绑定手机失败:验证码错误");
        // The correct code is read back from the server for the number the code was sent to.
        type(center, "gamble_et_code", server.smsCode("13800001111"));
        bind.performClick();
        waitForToast("绑定手机成功!");
        assertEquals("13800001111", GambleCenterSdk.mobile);
        assertEquals("13800001111", server.phone(server.userId("erin")));
    }

    /**
     * Name and ID number are checked locally in that order; the two numbers typed differ only in
     * their last character, so the local check decides on that character, and the accepted one is
     * then verified by the server.
     */
    @Test
    public void realNameVerifiesAndRefusesBadInput() {
        MainActivity main = startLoggedIn("frank", "pw111111");
        AccountCenter center = openCenter(main);
        tap(center, "实名认证");
        View post = view(center, "gamble_btn_post");
        post.performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(center, "gamble_et_real_name", "张三");
        post.performClick();
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        type(center, "gamble_et_card", "110105194912310021");
        post.performClick();
        assertEquals("身份证号不正确", ShadowToast.getTextOfLatestToast());
        type(center, "gamble_et_card", "11010519491231002X");
        post.performClick();
        waitForToast("身份证验证成功!");
        // Success finishes the center and the server stores status 1 for the account.
        assertTrue(center.isFinishing());
        assertEquals(1, server.realNameStatus(server.userId("frank")));

        // A verified account reopening the page sees the result container and not the form.
        AccountCenter again = openCenter(main);
        tap(again, "实名认证");
        assertTrue(view(again, "gamble_ok_container").isShown());
        assertFalse(view(again, "gamble_edit_container").isShown());
    }

    /**
     * The all tab lists three gifts and the mine tab starts empty; the marked tab colour follows
     * the list shown, a claimed gift moves to mine, and there its button copies the code instead.
     */
    @Test
    public void giftIsClaimedAndItsCodeCopied() {
        MainActivity main = startLoggedIn("gina", "pw111111");
        AccountCenter center = openCenter(main);
        tap(center, "福利中心");
        ListView list = (ListView) view(center, "gamble_gift_list");
        waitFor("the gifts", () -> list.isShown() && list.getAdapter().getCount() == 3);
        assertTabs(center, "gamble_tv_gift_all", "gamble_tv_gift_mine");
        view(center, "gamble_tv_gift_mine").performClick();
        waitFor("no gifts of mine", () -> view(center, "gamble_ll_no_data").isShown());
        assertTabs(center, "gamble_tv_gift_mine", "gamble_tv_gift_all");
        // Leaving and reopening the page resets the tabs to all, whichever tab was chosen last.
        view(center, "gamble_back").performClick();
        tap(center, "福利中心");
        assertTabs(center, "gamble_tv_gift_all", "gamble_tv_gift_mine");
        waitFor("the gifts", list::isShown);
        view(center, "gamble_tv_gift_all").performClick();
        waitFor("the gifts", list::isShown);
        // row builds a fresh view from the adapter, so the listeners tapped are those the adapter
        // sets for position 0.
        View row = row(list, 0);
        assertEquals("新手礼包", ((TextView) row.findViewById(id("gamble_tv_gift_name"))).getText().toString());
        row.findViewById(id("gamble_btn_gift")).performClick();
        // Claiming reloads the list, so both the toast and the shown list are awaited before the
        // next tab click.
        waitFor("the claim and the reload", () -> "领取成功,请查收!".equals(ShadowToast.getTextOfLatestToast()) && list.isShown());

        view(center, "gamble_tv_gift_mine").performClick();
        waitFor("my gift", () -> list.isShown() && list.getAdapter().getCount() == 1);
        // The list was reloaded, so the row is built anew from the current adapter.
        row = row(list, 0);
        row.findViewById(id("gamble_btn_gift")).performClick();
        assertEquals("复制礼包码成功!", ShadowToast.getTextOfLatestToast());
        // The code is read from the system clipboard; it is 12 characters long and the row shows
        // it after its label.
        String code = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(12, code.length());
        assertEquals("礼包码: " + code, ((TextView) row.findViewById(id("gamble_tv_gift_cdk"))).getText().toString());
    }

    /**
     * A gift request to an unreachable address shows the reload view, and tapping it after the
     * address is restored loads the three gifts; replies with code 0 but no usable gifts show the
     * no-data view.
     */
    @Test
    public void failedGiftListReloadsAndAMissingOneShowsNoData() throws Exception {
        MainActivity main = startLoggedIn("ivan", "pw111111");
        AccountCenter center = openCenter(main);
        // The test relies on the base address being read from this property for each request;
        // nothing listens on port 1 of the loopback address, so the request is expected to fail.
        System.setProperty("gamble.api.url", "http://127.0.0.1:1/");
        tap(center, "福利中心");
        waitFor("the reload view", () -> view(center, "gamble_ll_reloading").isShown());
        System.setProperty("gamble.api.url", server.url());
        view(center, "gamble_ll_reloading").performClick();
        ListView list = (ListView) view(center, "gamble_gift_list");
        waitFor("the gifts", () -> list.isShown() && list.getAdapter().getCount() == 3);

        // code 0 with no gifts field, or with the text null, on either tab
        answerFake();
        // Two replies on two tabs make four rounds, each of which must show no data and hide the
        // list.
        for (String reply : new String[]{"{\"code\":0}", "{\"code\":0,\"gifts\":\"null\"}"}) {
            fakeReply = reply;
            for (String tab : new String[]{"gamble_tv_gift_all", "gamble_tv_gift_mine"}) {
                view(center, tab).performClick();
                waitFor("no data", () -> view(center, "gamble_ll_no_data").isShown());
                assertFalse(list.isShown());
            }
        }
    }

    /**
     * With red packet state 0 and hot games turned off the grid drops to seven titles in two
     * columns, and the ball uses the plain image and passes false; a later state of 1 must update
     * the ball in place.
     */
    @Test
    public void serverRedBagSwitchRebuildsGridAndBall() {
        server.setRedPacketState("0");
        server.setHotGameEnabled(false);
        MainActivity main = startLoggedIn("hank", "pw111111");
        AccountCenter center = openCenter(main);
        waitFor("red bag mode off", () -> !GambleCenterSdk.isRedBagMode);
        assertEquals(Arrays.asList("云游年卡", "分享中心", "修改密码", "手机绑定", "实名认证", "福利中心", "切换账号"), titles(center));
        assertEquals(2, ((GridView) view(center, "gamble_gridview")).getNumColumns());
        assertEquals("gamble_float_ball", ballImage(ball(center)));
        ball(center).performClick();
        // The default of true means this passes only when the ball put an explicit false on the
        // intent.
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra("IsRedBagMode", true));

        // the closing check answers after the game has resumed: the ball stays on the game
        ViewGroup ball = ball(center);
        server.setRedPacketState("1");
        view(center, "gamble_close").performClick();
        // The game is resumed before the close check's reply is handled, so the reply must find
        // the ball on the game's content view and switch its image there without detaching it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor("red bag mode on", () -> GambleCenterSdk.isRedBagMode);
        assertEquals(main.findViewById(android.R.id.content), ball.getParent());
        assertTrue(ball.isShown());
        assertEquals("gamble_float_ball_redbag", ballImage(ball));
    }

    /**
     * Switching account finishes the center, clears the login flag and user id, removes the ball
     * from its parent and opens the login dialog, which launch must find.
     */
    @Test
    public void switchAccountLogsOutAndOpensLogin() {
        MainActivity main = startLoggedIn("judy", "pw111111");
        AccountCenter center = openCenter(main);
        ViewGroup ball = ball(center);
        tap(center, "切换账号");
        assertTrue(center.isFinishing());
        assertFalse(GambleCenterSdk.isLoggedIn);
        assertEquals(null, GambleCenterSdk.userID);
        assertEquals(null, ball.getParent());
        launch(LoginDialog.class);
    }

    /**
     * Back from a sub page returns to the grid without finishing; back from the grid, or close
     * from any page, finishes the center.
     */
    @Test
    public void backReturnsToAccountPageThenCloses() {
        MainActivity main = startLoggedIn("kate", "pw111111");
        AccountCenter center = openCenter(main);
        View back = view(center, "gamble_back");
        tap(center, "修改密码");
        back.performClick();
        assertTrue(view(center, "gamble_gridview").isShown());
        assertFalse(center.isFinishing());
        back.performClick();
        assertTrue(center.isFinishing());

        AccountCenter again = openCenter(main);
        tap(again, "福利中心");
        view(again, "gamble_close").performClick();
        assertTrue(again.isFinishing());
        // one check per account page shown and per close
        waitFor("the red bag checks", () -> server.count("red_packet", "is_state") == 5);
    }

    /** Shows the ball over the game as its onResume does, checks it, taps it and creates the center. */
    private AccountCenter openCenter(MainActivity main) {
        // The activity is already running, so onResume is called directly to make it show the ball
        // again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ViewGroup ball = ball(main);
        assertTrue(ball.isShown());
        assertEquals(GambleCenterSdk.isRedBagMode ? "gamble_float_ball_redbag" : "gamble_float_ball", ballImage(ball));
        ball.performClick();
        AccountCenter center = launch(AccountCenter.class);
        // The center is returned only after the balance line is filled, so callers see loaded
        // account data.
        waitFor("the balance", () -> text(center, "gamble_iv_common_coin_balance").startsWith("通用平台币"));
        return center;
    }

    /** An account made VIP before it logs in by name. */
    private MainActivity loginVip(String name) throws Exception {
        // Registers the account directly over HTTP with a form body so it can be made VIP on the
        // server before its first login; the reply is discarded.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.url()))
                .POST(HttpRequest.BodyPublishers.ofString("ct=user&ac=register&account=" + name + "&password=pw111111")).build(),
                HttpResponse.BodyHandlers.discarding());
        server.setVip(server.userId(name), true);
        MainActivity main = startGame();
        launch(LoginDialog.class).login(login(name, "pw111111"));
        // Waits for the role submission that follows the login rather than for the login flag
        // alone.
        waitFor("the VIP login", () -> GambleCenterSdk.roleSubmitted);
        return main;
    }

    /**
     * Builds the form fields LoginDialog.login is given; mode is passed as the text "1" unchanged.
     */
    private static Map<String, String> login(String name, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("account", name);
        map.put("password", password);
        map.put("mode", "1");
        map.put("ct", "user");
        map.put("ac", "login");
        return map;
    }

    /**
     * The ball is taken to be the last child of the content frame, so any view added after it
     * would be picked instead.
     */
    private static ViewGroup ball(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Compares images by resource name: the entry name of the resource the ball's first child
     * drawable was created from.
     */
    private static String ballImage(ViewGroup ball) {
        ImageView image = (ImageView) ball.getChildAt(0);
        return image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /**
     * Clicks the cell for a title at its adapter position, passing that position as both position
     * and id.
     */
    private static void tap(AccountCenter center, String title) {
        GridView grid = (GridView) view(center, "gamble_gridview");
        int position = titles(center).indexOf(title);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Casts each adapter item to String, so the grid's items must be the title strings themselves.
     */
    private static List<String> titles(AccountCenter center) {
        Adapter adapter = ((GridView) view(center, "gamble_gridview")).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add((String) adapter.getItem(i));
        }
        return titles;
    }

    /** The tab of the list shown has the marked colour, the other is black. */
    private static void assertTabs(AccountCenter center, String shown, String other) {
        // The marked colour is the one resolved from the named colour resource.
        int marked = center.getColor(ResourceUtil.getInstance().getColorId("gamble_area_pickerview_timebtn_nor"));
        assertEquals(marked, ((TextView) view(center, shown)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) view(center, other)).getCurrentTextColor());
    }

    /**
     * Builds a new row from the adapter rather than reading a laid-out child, so it works before
     * the list has drawn.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void waitForToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    private static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /**
     * All lookups go through ResourceUtil by resource name rather than through generated R ids.
     */
    private static View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    private static int id(String name) {
        return ResourceUtil.getInstance().getId(name);
    }
}
