/*
 * Drives the H5 account center Activity under Robolectric. Each test logs a user in through
 * AppTest's helpers, builds the center with its red-bag extras and reaches the page's JavaScript
 * bridge through the shadow WebView. The bridge judges each call by the page last reported through
 * onPageStarted. Work it posts only runs when the main looper is idled, so most bridge calls are
 * followed by idle. The tests cover the signed URL the center loads, what each bridge call
 * changes, that other hosts and plain http are ignored, payment-app links, the float ball's route
 * in, and the red-bag check on close.
 */
package com.fensatia.center.views.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.utils.CacheUtil;
import com.fensatia.center.utils.JsonUtil;
import com.fensatia.center.utils.RequestSigner;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.center.views.other.GambleBuyVipCardDialog;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.ixviza.wxxyxcxqxhw.AppTest;
import com.ixviza.wxxyxcxqxhw.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AccountCenterH5Test extends AppTest {
    /**
     * The allowed center page: bridge(PAGE) gives a bridge that acts, and onPageFinished with this
     * URL shows the WebView.
     */
    private static final String PAGE = "https://web.center.example/user";
    private AccountCenterH5 center;
    private WebView web;

    private void open(boolean redBag, boolean toRedBag) {
        Intent intent = new Intent(app, AccountCenterH5.class).putExtra("IsRedBagMode", redBag).putExtra("ToRedBagPage", toRedBag);
        // setup() runs create, start and resume, so the WebView and its client exist once this
        // returns.
        center = Robolectric.buildActivity(AccountCenterH5.class, intent).setup().get();
        web = center.findViewById(ResourceUtil.getInstance().getId("gamble_float_webView"));
    }

    /** The bridge as the page at pageUrl sees it. */
    private AccountCenterH5.GambleJSInterface bridge(String pageUrl) {
        // Reporting the page start sets the URL that the bridge checks calls against; the bridge
        // is then fetched by the name the page uses.
        shadowOf(web).getWebViewClient().onPageStarted(web, pageUrl, null);
        return (AccountCenterH5.GambleJSInterface) shadowOf(web).getJavascriptInterface("GambleCommonAndroidBridge");
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as the toasts, dialogs and clipboard
        // writes the bridge posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains every pending started intent and keeps the last, so a call before an action
        // clears older ones and a call after it returns what the action started, or null if
        // nothing started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    @Test
    public void centerOpensWithSignedUserData() throws Exception {
        MainActivity main = startLoggedIn("h5vip", "pw123456");
        // The VIP flag is set on the server after the first login, so the account signs out
        // through the game bridge and logs in again with the same account and password for the
        // center to see it.
        server.setVip(server.userId("h5vip"), true);
        gameBridge(main).signOut("{}");
        waitFor("the login dialog again", () -> shadowOf(app).peekNextStartedActivity() != null);
        Map<String, String> map = new HashMap<>();
        map.put("ct", "user");
        map.put("ac", "login");
        map.put("mode", "1");
        map.put("account", "h5vip");
        map.put("password", "pw123456");
        launch(LoginDialog.class).login(map);
        waitFor("the VIP login", () -> GambleCenterSdk.roleSubmitted);
        // The role's name, id, level and server name from this JSON come back below as RoleName,
        // RoleID, RoleLevel and ServerName in the signed data.
        gameBridge(main).enterGame("{\"key_role_type\":\"1\",\"key_server_id\":\"7\",\"key_server_name\":\"七区\",\"key_role_level\":\"12\","
                + "\"key_party_name\":\"\",\"key_role_id\":\"r42\",\"key_role_name\":\"剑客\",\"key_vip_level\":\"0\",\"key_role_balance\":\"0\"}");

        open(true, true);
        // Until the page finishes loading, the WebView stays invisible and the loading view shows.
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(ResourceUtil.getInstance().getId("gamble_ll_loading")).getVisibility());
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Only scheme, host and path are compared; the user data travels in the data and
        // protocol_id query parameters, which decryptParams turns back into JSON.
        assertEquals("https://web.center.example/", url.getScheme() + "://" + url.getHost() + url.getPath());
        JSONObject data = new JSONObject(RequestSigner.decryptParams(url.getQueryParameter("data"), url.getQueryParameter("protocol_id")));
        assertEquals("h5vip", data.getString("UserName"));
        assertEquals(server.userId("h5vip"), data.getString("UserID"));
        assertEquals("true", data.getString("IsVip"));
        assertEquals(GambleCenterSdk.roleId, data.getString("VipDeadline"));
        assertEquals("剑客", data.getString("RoleName"));
        assertEquals("r42", data.getString("RoleID"));
        assertEquals("12", data.getString("RoleLevel"));
        assertEquals("七区", data.getString("ServerName"));
        // ToRedBagPage mirrors the second flag passed to open.
        assertEquals("true", data.getString("ToRedBagPage"));

        // Once the page has finished, the loading state ends and the WebView shows.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void bridgeActsForTheCenterPage() throws Exception {
        startLoggedIn("h5user", "pw123456");
        open(false, false);
        AccountCenterH5.GambleJSInterface js = bridge(PAGE);
        // updateUserInfo stores the phone, sets authType from identify, and saves the new password
        // in the cached ACCOUNT map under the current user name.
        js.updateUserInfo("{\"phone\":\"13800001111\",\"password\":\"newpass1\",\"identify\":1}");
        assertEquals("13800001111", GambleCenterSdk.mobile);
        assertEquals(1, GambleCenterSdk.authType);
        assertEquals("newpass1", ((Map<?, ?>) JsonUtil.fromJson(CacheUtil.get(app, "ACCOUNT"))).get("h5user"));

        js.copyStr("{\"label\":\"礼包码\",\"msg\":\"CDK123\"}");
        idle();
        // The clipboard gets msg, and the toast puts the label inside its fixed wording.
        assertEquals("CDK123", ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制礼包码成功!", ShadowToast.getTextOfLatestToast());
        js.toastTips("{\"msg\":\"领取成功\"}");
        idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        js.showTips("活动已结束");
        idle();
        // showTips opens a dialog whose message view holds the text, read back here through
        // dialogMsg.
        assertEquals("活动已结束", dialogMsg());
        js.downloadAPK("{\"gameurl\":\"" + server.url() + "apk/3.apk\",\"id\":3,\"gamename\":\"星海征途\"}");
        idle();
        // downloadAPK asks for confirmation first, with gamename placed in the question.
        assertEquals("是否下载: 星海征途 ?", dialogMsg());

        Thread page = new Thread(js::buyVip); // the page calls the bridge on its own thread
        page.start();
        page.join();
        idle();
        // After idling, the buy-VIP dialog is the latest dialog and the center is finishing, so
        // buyVip also works when called off the main thread.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GambleBuyVipCardDialog);
        assertTrue(center.isFinishing());
        // logout ends the login and clears the stored user name.
        js.logout();
        idle();
        assertFalse(GambleCenterSdk.isLoggedIn);
        assertNull(GambleCenterSdk.userName);
    }

    private static String dialogMsg() {
        // Works for whichever dialog is latest, as long as it has a gamble_dialog_msg view, as
        // GambleDialog's layouts do.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getInstance().getId("gamble_dialog_msg"))).getText().toString();
    }

    @Test
    public void bridgeIgnoresOtherHostsAndHttp() {
        startLoggedIn("h5user", "pw123456");
        open(false, false);
        // Baselines taken before the loop, so every effect below can be compared with the state
        // before any call.
        String phone = GambleCenterSdk.mobile;
        int toasts = ShadowToast.shownToastCount();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // One page is on another host over https and one is on the center's own host over plain
        // http; every bridge call from either must change nothing.
        for (String page : new String[]{"https://evil.example/user", "http://web.center.example/user"}) {
            AccountCenterH5.GambleJSInterface js = bridge(page);
            js.updateUserInfo("{\"phone\":\"13800001111\",\"password\":\"newpass1\",\"identify\":1}");
            js.copyStr("{\"label\":\"礼包码\",\"msg\":\"CDK123\"}");
            js.toastTips("{\"msg\":\"领取成功\"}");
            js.showTips("活动已结束");
            js.downloadAPK("{\"gameurl\":\"" + server.url() + "apk/3.apk\",\"id\":3,\"gamename\":\"星海征途\"}");
            js.buyVip();
            js.closeFloatBall();
            js.logout();
            idle();
        }
        // Phone, cached password, clipboard, toasts, dialogs, the center and the login all match
        // the state before the loop.
        assertEquals(phone, GambleCenterSdk.mobile);
        assertFalse(CacheUtil.get(app, "ACCOUNT").contains("newpass1"));
        assertFalse(((ClipboardManager) app.getSystemService(ClipboardManager.class)).hasPrimaryClip());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(center.isFinishing());
        assertTrue(GambleCenterSdk.isLoggedIn);
    }

    @Test
    public void weixinPayLinkStartsWeChatOrClosesTheCenter() {
        startLoggedIn("h5user", "pw123456");
        open(false, false);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String pay = "weixin://wap/pay?prepayid=wx42&package=7";
        // Clears intents started during setup, so the next lastStarted sees only the WeChat one.
        lastStarted();
        // Returning true means the WebView does not load the weixin link itself.
        assertTrue(client.shouldOverrideUrlLoading(web, pay));
        Intent wechat = lastStarted();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(pay, wechat.getDataString());
        // Starting the app worked, so the center stays open.
        assertFalse(center.isFinishing());

        shadowOf(app).checkActivities(true); // no WeChat on this device
        assertTrue(client.shouldOverrideUrlLoading(web, pay));
        // Which of the two toasts shows depends on the exception's text, which Robolectric words otherwise than Android.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // When no app can take the link, the center shows a toast and finishes.
        assertTrue(center.isFinishing());

        // an Alipay link is handled, not loaded, whether its app starts or none can
        shadowOf(app).checkActivities(false);
        // AlipayCenter brings its own WebView and client, fetched the same way as in open.
        AccountCenterH5 alipay = Robolectric.buildActivity(AlipayCenter.class, new Intent(app, AlipayCenter.class)).setup().get();
        web = alipay.findViewById(ResourceUtil.getInstance().getId("gamble_float_webView"));
        client = shadowOf(web).getWebViewClient();
        pay = "alipays://platformapi/startapp?appId=20000067";
        // With activity checks off, the started intent carries the link; with them on, the call
        // still returns true.
        assertTrue(client.shouldOverrideUrlLoading(web, pay));
        assertEquals(pay, lastStarted().getDataString());
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, pay));
    }

    /** parseScheme's own links stay hidden; this center takes alipays:// for one. */
    public static class AlipayCenter extends AccountCenterH5 {
        @Override
        public boolean parseScheme(String url) {
            return url.startsWith("alipays:");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theBallOpensThisCenterWhereTheConfigSaysSo() throws Exception {
        // Reaches ConfigReaderUtil's private static sdkParams map by reflection and sets
        // Gamble_CenterH5 to true before login, so the float ball leads to this center.
        Field params = ConfigReaderUtil.class.getDeclaredField("sdkParams");
        params.setAccessible(true);
        ((Map<String, String>) params.get(null)).put("Gamble_CenterH5", "true");
        MainActivity main = startLoggedIn("h5ball", "pw123456");
        // Resuming the main activity shows the float ball, taken here as the last child added to
        // the content view, and then it is clicked.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ViewGroup content = main.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        // launch returns the center the click started; its IsRedBagMode extra is true because
        // red-bag mode is on.
        assertTrue(launch(AccountCenterH5.class).getIntent().getBooleanExtra("IsRedBagMode", false));
    }

    @Test
    public void closingTheCenterChecksRedBagModeAgain() {
        startLoggedIn("h5user", "pw123456");
        // Red-bag mode is on after login.
        assertTrue(GambleCenterSdk.isRedBagMode);
        // From here the server answers the state check with 0, and the number of is_state requests
        // is counted before the center closes.
        server.setRedPacketState("0");
        int checks = server.count("red_packet", "is_state");
        open(true, false);
        bridge(PAGE).closeFloatBall();
        assertTrue(center.isFinishing());
        // Closing through the bridge finishes the center and sends exactly one more is_state
        // request, whose 0 answer turns red-bag mode off.
        waitFor("the red bag mode to be checked", () -> !GambleCenterSdk.isRedBagMode);
        assertEquals(checks + 1, server.count("red_packet", "is_state"));
    }
}
