/*
 * Drives the app end to end under Robolectric against the local PlatformServer: each test starts
 * the game, works the login dialog, the real-name form or the game page's bridge as a user would,
 * then checks the SDK's static state and the requests the server recorded. Views are found by
 * resource name through ResourceUtil, filled with type and pressed with click. Results of requests
 * are awaited with waitFor, because replies arrive on other threads and only take effect once the
 * main looper runs. Toasts are read through Robolectric's latest-toast shadow, so each check sees
 * only the newest message.
 */
package com.ixviza.wxxyxcxqxhw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.FloatBallManager;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.views.account.AccountCenter;
import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.center.views.other.IdentificationDialog;
import com.fensatia.proxy.GambleSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

/** The start, SDK init, the login views and the game page's bridge. */
public class StartLoginTest extends AppTest {
    /**
     * An ID number the real-name form accepts; a number that differs from it only in its last
     * character is refused in the real-name test.
     */
    private static final String ID = "11010519491231002X";

    @Test
    public void startLoadsConfigInitsAndOpensTheNormalLoginDialogOnce() {
        startGame();
        // server.count and server.last select requests by their ct and ac values; init must be
        // sent exactly once even though the login follows it.
        assertEquals(1, server.count("init", "index"));
        assertEquals(ConfigUtil.getConfig("Gamble_GameID"), server.last("init", "index").get("game_id_proxy"));
        assertTrue(GambleCenterSdk.isInitSuccess);
        // AppTest's setup clears isRedBagMode, so true here can only come from this init.
        assertTrue(GambleCenterSdk.isRedBagMode);
        // no line number: no one-tap login, and the dialog is started once
        assertFalse(shadowOf(app).peekNextStartedActivity().getBooleanExtra("IsPhoneAutoLogin", true));
        // launch consumes the intent that peekNextStartedActivity left in place, so a null from
        // the next getNextStartedActivity means no second login dialog was started.
        LoginDialog d = launch(LoginDialog.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("请输入账号", ((TextView) view(d, "gamble_et_account")).getHint().toString());
    }

    @Test
    public void loginWithAccountAndPassword() {
        MainActivity main = startLoggedIn("ann", "pw1");
        LoginDialog d = logoutToDialog(main);
        // A refused password shows a toast and leaves the dialog open, so the same dialog is
        // reused for the retry.
        login(d, "ann", "bad");
        waitFor("the refusal", () -> "登陆失败: 密码错误".equals(toast()));
        assertFalse(d.isFinishing());
        assertFalse(GambleCenterSdk.isLoggedIn);
        login(d, "ann", "pw1");
        waitFor("the login", () -> GambleCenterSdk.isLoggedIn);
        assertTrue(d.isFinishing());
        // The game URL's query must begin with uid, hence the leading ? and the trailing &; the
        // timestamp must be all digits and the sign 32 lowercase hex characters.
        assertTrue(shadowOf(webView(main)).getLastLoadedUrl().contains("?uid=" + server.userId("ann") + "&"));
        Uri game = Uri.parse(shadowOf(webView(main)).getLastLoadedUrl());
        assertEquals("https", game.getScheme());
        assertTrue(game.getQueryParameter("timestamp").matches("\\d+"));
        assertTrue(game.getQueryParameter("sign").matches("[0-9a-f]{32}"));
        assertEquals(View.VISIBLE, webView(main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_button).getVisibility());
        // Read by reflection and awaited, because the float ball service connects only after
        // login; AppTest named its binder so that this bind can succeed under Robolectric.
        waitFor("the float ball service", () -> get(FloatBallManager.getInstance(), "floatBallService") != null);
    }

    @Test
    public void registerLogsInAndLogsInAgainAfterSignOut() {
        // The storage permission is granted so that the external-storage check below means
        // something: even with it, the accounts file must not be written there.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startGame();
        LoginDialog d = launch(LoginDialog.class);
        click(d, "gamble_tv_register");
        type(d, "gamble_et_account", "bob");
        type(d, "gamble_et_password", "pw2");
        click(d, "gamble_btn_register");
        waitFor("the login", () -> GambleCenterSdk.isLoggedIn);
        assertEquals(server.userId("bob"), GambleCenterSdk.userID);
        // the accounts file is in the app's own files, out of other apps' reach
        String file = "gamble/ixviza/" + ConfigUtil.getConfig("Gamble_GameID") + "USER.DAT";
        assertTrue(new File(app.getFilesDir(), file).exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/" + file).exists());
        // After signOut, the new dialog is expected to be prefilled with the saved account and
        // password, so clicking login sends them unchanged.
        gameBridge(main).signOut("{}");
        d = launch(LoginDialog.class);
        assertEquals("pw2", text(d, "gamble_et_password"));
        assertEquals("bob", text(d, "gamble_et_account"));
        click(d, "gamble_btn_login");
        waitFor("the login again", () -> GambleCenterSdk.isLoggedIn);
        // The server records the login kind as mode: 1 for account and password here, 3 for the
        // SMS code and 2 for one-tap in the tests below.
        assertEquals("1", server.last("user", "login").get("mode"));
        assertEquals(server.userId("bob"), GambleCenterSdk.userID);
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        startGame();
        LoginDialog d = launch(LoginDialog.class);
        click(d, "gamble_tv_phone_login");
        type(d, "gamble_et_phone", "13800000001");
        click(d, "gamble_btn_get_code");
        // the first tick floors what is left of the 60 s, so a frame drawn before it makes it 59
        waitFor("the countdown", () -> text(d, "gamble_btn_get_code").matches("(60|59)秒后重发"));
        assertFalse(view(d, "gamble_btn_get_code").isEnabled());
        // Advancing the looper's clock by the full 60 s runs the countdown to its end, where the
        // button's label is back to its first text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(d, "gamble_btn_get_code"));
        // server.smsCode reads the code the server issued for that number, so no real SMS is
        // needed.
        type(d, "gamble_et_code", server.smsCode("13800000001"));
        click(d, "gamble_btn_login");
        waitFor("the login", () -> GambleCenterSdk.isLoggedIn);
        assertEquals("3", server.last("user", "login").get("mode"));
        assertEquals("13800000001", GambleCenterSdk.mobile);
    }

    @Test
    public void oneTapLoginWithTheLineNumber() {
        // Robolectric's TelephonyManager shadow supplies the line number; with one set, startGame
        // opens the one-tap dialog, which logs in with no input.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13900000002");
        startGame();
        launch(LoginDialog.class);
        waitFor("the login", () -> GambleCenterSdk.isLoggedIn);
        assertEquals("2", server.last("user", "login").get("mode"));
        assertEquals(server.userId("13900000002"), GambleCenterSdk.userID);
    }

    @Test
    public void oneTapWithAnUnknownNumberOpensTheNormalDialogOnce() {
        // The server refuses this number: the failure toast appears, the next dialog is the normal
        // one, and the null after it proves only one dialog was started.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("123");
        startGame();
        assertEquals("手机一键登录失败: token无效", toast());
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra("IsPhoneAutoLogin", true));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void oneTapLoginThatFailsClosesItsDialog() throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13900000002");
        MainActivity main = startGame();
        // With the server stopped, the one-tap request fails on the network and the dialog has to
        // close itself.
        server.stop();
        LoginDialog d = launch(LoginDialog.class);
        waitFor("the failure", () -> String.valueOf(toast()).startsWith("登陆失败: 官网SDK发起网络请求失败"));
        assertTrue(d.isFinishing());
        // The server is restarted and the API URL property set again from server.url(), as
        // AppTest's setup does.
        server.start();
        System.setProperty("gamble.api.url", server.url());
        // the number is another account's name, so the server refuses the one-tap login
        HttpRequest.request(main, "", Map.of("ct", "user", "ac", "register", "account", "13900000002", "password", "pw"),
                ResponseBeanCenter.class, new IConnectionListenerCenter() {
                    // Both callbacks are empty; the test waits on the server's record of the
                    // account instead of on the reply.
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T response) {
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
        waitFor("the account", () -> server.userId("13900000002") != null);
        // The line number is still set, so the login button starts the one-tap dialog again, and
        // this time the server refuses it.
        main.findViewById(R.id.login_button).performClick();
        waitFor("the one-tap dialog", () -> shadowOf(app).peekNextStartedActivity() != null);
        LoginDialog again = launch(LoginDialog.class);
        waitFor("the refusal", () -> "登陆失败: 账号已存在".equals(toast()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void backOnTheLoginDialogAndTheLoginButtonStartsLoginAgain() {
        MainActivity main = startGame();
        LoginDialog d = launch(LoginDialog.class);
        // Back cancels the login: the dialog finishes with the cancel toast, and MainActivity's
        // login button then has to start a new dialog.
        d.onBackPressed();
        assertTrue(d.isFinishing());
        assertEquals("登陆失败: 取消登陆", toast());
        main.findViewById(R.id.login_button).performClick();
        waitFor("the login dialog again", () -> shadowOf(app).peekNextStartedActivity() != null);
        launch(LoginDialog.class);
    }

    @Test
    public void realNameRequiredAtLoginCompletesTheLoginWhenVerified() {
        // With config 1 the real name is asked for before login completes, so isLoggedIn stays
        // false while the form is open.
        server.setRealNameCfg(1);
        MainActivity main = startGame();
        register(launch(LoginDialog.class), "cat");
        waitFor("the real name dialog", () -> shadowOf(app).peekNextStartedActivity() != null);
        IdentificationDialog id = launch(IdentificationDialog.class);
        assertFalse(GambleCenterSdk.isLoggedIn);
        // Back is ignored here, since the login cannot complete without the real name.
        id.onBackPressed();
        assertFalse(id.isFinishing());
        click(id, "gamble_btn_post");
        assertEquals("姓名不能为空", toast());
        type(id, "gamble_et_real_name", "张三");
        click(id, "gamble_btn_post");
        assertEquals("身份证号不能为空", toast());
        // This number differs from ID only in its last character; all three refusals happen
        // locally, so no real_name request reaches the server.
        type(id, "gamble_et_card", "110105194912310021");
        click(id, "gamble_btn_post");
        assertEquals("身份证号不正确", toast());
        assertEquals(0, server.count("user", "real_name"));
        type(id, "gamble_et_card", ID);
        click(id, "gamble_btn_post");
        waitFor("the login", () -> GambleCenterSdk.isLoggedIn);
        // After a successful check, authType must be 1 and the server must show the account as
        // verified.
        assertEquals(1, GambleCenterSdk.authType);
        assertEquals(1, server.realNameStatus(server.userId("cat")));
        assertTrue(id.isFinishing());
        assertTrue(shadowOf(webView(main)).getLastLoadedUrl().contains("?uid=" + server.userId("cat") + "&"));
    }

    @Test
    public void realNameAskedAtLoginCompletesTheLoginAtOnce() {
        // With config 2 the login completes first; OK in the reminder dialog opens the form, and
        // back simply closes it.
        server.setRealNameCfg(2);
        startGame();
        register(launch(LoginDialog.class), "dan");
        waitFor("the login", () -> GambleCenterSdk.isLoggedIn);
        click(dialog("实名认证提醒"), "gamble_dialog_ok");
        IdentificationDialog id = launch(IdentificationDialog.class);
        id.onBackPressed();
        assertTrue(id.isFinishing());
    }

    @Test
    public void vipWelcomeAndWeChatBindPromptAtLogin() {
        MainActivity main = startLoggedIn("eve", "pw");
        // A new account that is not VIP gets the bind prompt; a dismissed dialog stays in
        // getShownDialogs, so dialog() still finds it for the isShowing check.
        waitFor("the bind prompt", () -> dialog("绑定微信") != null);
        click(dialog("绑定微信"), "gamble_dialog_ok");
        assertFalse(dialog("绑定微信").isShowing());
        assertFalse(GambleCenterSdk.roleSubmitted);
        // Once the server marks the account as VIP, the next login shows the welcome, and a role
        // must already be submitted because the message ends with its id.
        server.setVip(server.userId("eve"), true);
        login(logoutToDialog(main), "eve", "pw");
        waitFor("the welcome", () -> dialog("尊贵的VIP用户") != null);
        assertTrue(GambleCenterSdk.roleSubmitted);
        assertFalse(GambleCenterSdk.roleId.isEmpty());
        assertTrue(text(dialog("尊贵的VIP用户"), "gamble_dialog_msg").endsWith(GambleCenterSdk.roleId));
    }

    @Test
    public void bridgeRoleSubmitsAndTheFirstRoleBonus() {
        MainActivity main = startLoggedIn("fay", "pw");
        H5ToNative bridge = gameBridge(main);
        // role() varies only key_role_type: 2 gives submit type 2, 1 gives 3, 3 gives 4 and 5
        // gives 0, as the asserts below expect.
        bridge.createRole(role("2"));
        assertEquals(2, GambleCenterSdk.getRoleInfo().getSubmitType());
        assertEquals("r9", GambleCenterSdk.getRoleInfo().getRoleId());
        assertEquals(7, GambleCenterSdk.getRoleInfo().getRoleLevel());
        waitFor("the bonus dialog", () -> dialog("新手红包") != null);
        // The first-role bonus check is sent with the logged-in user's id.
        assertEquals(server.userId("fay"), server.last("red_packet", "get_role_num_status").get("user_id"));
        click(dialog("新手红包"), "gamble_dialog_ok");
        // OK in the bonus dialog opens AccountCenter with ToRedBagPage set.
        assertTrue(launch(AccountCenter.class).getIntent().getBooleanExtra("ToRedBagPage", false));
        bridge.enterGame(role("1"));
        assertEquals(3, GambleCenterSdk.getRoleInfo().getSubmitType());
        bridge.roleUp(role("3"));
        assertEquals(4, GambleCenterSdk.getRoleInfo().getSubmitType());
        bridge.gameRoleInfo(role("5"));
        assertEquals(0, GambleCenterSdk.getRoleInfo().getSubmitType());
        // Four submits, yet only one bonus status request.
        assertEquals(1, server.count("red_packet", "get_role_num_status"));
        // another host, or the game's over http, gets no bridge; the game view reads no files
        WebView web = webView(main);
        assertFalse(web.getSettings().getAllowFileAccess());
        for (String page : new String[]{"https://evil.example/", "http://game.example/"}) {
            // The submit type stays at the 0 left by gameRoleInfo, so enterGame had no effect
            // under either page.
            shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
            bridge.enterGame(role("1"));
            assertEquals(0, GambleCenterSdk.getRoleInfo().getSubmitType());
        }
    }

    @Test
    public void bridgePayIsUnpaidUntilTheAccountIsCredited() {
        H5ToNative bridge = gameBridge(startLoggedIn("gus", "pw"));
        String uid = server.userId("gus");
        String pay = "{\"key_out_trade_no\":\"g-1\",\"key_product_id\":\"p6\",\"key_product_name\":\"元宝\","
                + "\"key_product_desc\":\"60元宝\",\"key_product_price\":\"6\",\"key_product_count\":\"1\","
                + "\"key_exchange_rate\":\"10\",\"key_currency_name\":\"元宝\",\"key_server_id\":\"1\","
                + "\"key_server_name\":\"一区\",\"key_role_id\":\"r9\",\"key_role_name\":\"阿九\",\"key_party_name\":\"\","
                + "\"key_role_level\":\"7\",\"key_role_vip\":\"0\",\"key_role_balance\":\"0\",\"key_extendString\":\"x\"}";
        // With no balance the payment is refused, but the order has already been created with the
        // game's fields.
        bridge.payPurch(pay);
        waitFor("the refusal", () -> "支付失败: 平台币余额不足".equals(toast()));
        Map<String, String> order = server.last("order", "create");
        assertEquals("g-1", order.get("gameOrderID"));
        assertEquals("p6", order.get("productId"));
        // The price of 6 must reach the order as totalPrice 600.
        assertEquals("600", order.get("totalPrice"));
        assertEquals("r9", order.get("roleId"));
        assertEquals(uid, order.get("user_id"));
        // Crediting exactly 600 lets the second attempt pay, and the balance must then be zero.
        server.credit(uid, 600);
        bridge.payPurch(pay);
        waitFor("the payment", () -> "支付成功!".equals(toast()));
        assertEquals("paid", server.order(server.last("order", "pay").get("order_id")).get("state"));
        assertEquals(0, server.coins(uid));
    }

    @Test
    public void bridgeSignOutClearsTheUserDropsTheBallAndStartsLogin() {
        MainActivity main = startLoggedIn("hal", "pw");
        waitFor("the float ball service", () -> get(FloatBallManager.getInstance(), "floatBallService") != null);
        // One bound connection before signOut and none after it show that signOut unbinds the
        // float ball service.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        gameBridge(main).signOut("{}");
        assertFalse(GambleCenterSdk.isLoggedIn);
        assertNull(GambleCenterSdk.userID);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        launch(LoginDialog.class);
    }

    @Test
    public void backInTheGameAsksToExitAndReportsOffline() {
        MainActivity main = startLoggedIn("ivy", "pw");
        main.onBackPressed();
        click(dialog("退出游戏"), "gamble_dialog_cancel");
        assertFalse(main.isFinishing());
        // Cancel keeps the game running and sends no offline report.
        assertEquals(0, server.offlineCount(server.userId("ivy")));
        main.onBackPressed();
        // the exit listener calls System.exit(0): stopped here and seen as an exception
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(dialog("退出游戏"), "gamble_dialog_ok");
            // waitFor with false keeps running the looper until the exit throws; a timeout would
            // end in waitFor's AssertionError, so fail is never reached.
            waitFor("the exit", () -> false);
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Cleared in finally so that later tests run without the exit intercept.
            System.setSecurityManager(null);
        }
        // Offline is reported exactly once before the exit, and the activity is finishing.
        assertEquals(1, server.offlineCount(server.userId("ivy")));
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyFieldsAndBadPhoneInputAreRefused() {
        startGame();
        LoginDialog d = launch(LoginDialog.class);
        click(d, "gamble_btn_login");
        assertEquals("账号不能为空", toast());
        type(d, "gamble_et_account", "joe");
        click(d, "gamble_btn_login");
        assertEquals("密码不能为空", toast());
        click(d, "gamble_tv_register");
        click(d, "gamble_btn_register");
        assertEquals("账号不能为空", toast());
        click(d, "gamble_tv_back");
        click(d, "gamble_tv_phone_login");
        click(d, "gamble_btn_get_code");
        assertEquals("手机号不能为空", toast());
        type(d, "gamble_et_phone", "123");
        click(d, "gamble_btn_login");
        assertEquals("验证码不能为空", toast());
        // Every refusal so far was local, so none of the three request kinds reached the server.
        assertEquals(0, server.count("user", "login") + server.count("user", "register") + server.count("sms", "send"));
        click(d, "gamble_btn_get_code");
        // The short number passes the empty check but the server refuses it, so no countdown
        // starts and the button stays enabled.
        waitFor("the refusal", () -> "获取验证码失败: 手机号格式不正确".equals(toast()));
        assertTrue(view(d, "gamble_btn_get_code").isEnabled());
        type(d, "gamble_et_phone", "13800000003");
        click(d, "gamble_btn_get_code");
        waitFor("the code", () -> "验证码已发送".equals(toast())); // before the refusal's toast
        // An extra digit on the issued code makes it wrong.
        type(d, "gamble_et_code", server.smsCode("13800000003") + "1");
        click(d, "gamble_btn_login");
        waitFor("the refusal", () -> "登陆失败: 验证码错误".equals(toast()));
        assertFalse(d.isFinishing());
    }

    private LoginDialog logoutToDialog(MainActivity main) {
        // Logging out through the proxy GambleSDK starts the login dialog, which is then launched
        // and returned.
        GambleSDK.getInstance().logout(main);
        return launch(LoginDialog.class);
    }

    private static void login(LoginDialog d, String name, String password) {
        type(d, "gamble_et_account", name);
        type(d, "gamble_et_password", password);
        click(d, "gamble_btn_login");
    }

    private static void register(LoginDialog d, String name) {
        click(d, "gamble_tv_register");
        type(d, "gamble_et_account", name);
        type(d, "gamble_et_password", "pw");
        click(d, "gamble_btn_register");
    }

    private static String role(String type) {
        // The same role every time: r9 at level 7 on server 1, with only the type changing.
        return "{\"key_role_type\":\"" + type + "\",\"key_server_id\":\"1\",\"key_server_name\":\"一区\","
                + "\"key_role_level\":\"7\",\"key_party_name\":\"\",\"key_role_id\":\"r9\",\"key_role_name\":\"阿九\","
                + "\"key_vip_level\":\"0\",\"key_role_balance\":\"0\"}";
    }

    /** The last shown SDK dialog with that title. */
    private static Dialog dialog(String title) {
        // Dialogs without a title view are skipped, and the result is null when no shown dialog
        // has that title.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View t = d.findViewById(id("gamble_dialog_title"));
            if (t != null && title.equals(((TextView) t).getText().toString())) {
                found = d;
            }
        }
        return found;
    }

    private static WebView webView(MainActivity main) {
        return main.findViewById(R.id.game_webview);
    }

    private static int id(String name) {
        return ResourceUtil.getInstance().getId(name);
    }

    private static View view(Object where, String name) {
        // Activity and Dialog share no type that declares findViewById, hence the two casts; a
        // missing view fails with its name.
        View v = where instanceof Activity ? ((Activity) where).findViewById(id(name)) : ((Dialog) where).findViewById(id(name));
        assertNotNull(name, v);
        return v;
    }

    private static void click(Object where, String name) {
        view(where, name).performClick();
    }

    /**
     * Only Activities are accepted: both dialogs typed into here are launched as activities.
     */
    private static void type(Activity a, String name, String text) {
        ((TextView) view(a, name)).setText(text);
    }

    private static String text(Object where, String name) {
        return ((TextView) view(where, name)).getText().toString();
    }

    private static String toast() {
        // Only the newest toast is seen, so a check must come before any later toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private static Object get(Object target, String name) {
        try {
            // getDeclaredField looks only in the object's own class, not in its superclasses.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
