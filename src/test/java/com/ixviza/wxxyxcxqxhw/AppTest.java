package com.ixviza.wxxyxcxqxhw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.fensatia.center.service.FloatBallService;
import com.fensatia.center.session.FloatBallManager;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.proxy.utils.PhoneInfoUtil;
import com.fensatia.server.PlatformServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the platform stand-in on this machine, the app started from its manifest by
 * Robolectric, and the SDK's statics cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PlatformServer server;
    protected Application app;
    /** What the server from answerFake() answers to the requests whose ac fakeActions matches. */
    protected volatile String fakeReply, fakeActions = ".*";
    private HttpServer fake;

    @Before
    public void startServer() throws Exception {
        server = new PlatformServer();
        server.start();
        System.setProperty("gamble.api.url", server.url());
        app = RuntimeEnvironment.getApplication();
        GambleCenterSdk.isInitSuccess = false;
        GambleCenterSdk.isLoggedIn = false;
        GambleCenterSdk.isRedBagMode = false;
        GambleCenterSdk.logoutListener = null;
        GambleCenterSdk.getInstance().resetUserState();
        setField(GambleCenterSdk.getInstance(), "hotGameEnabled", false);
        setField(null, FloatBallManager.class, "instance", null);
        setField(null, PhoneInfoUtil.class, "_instance", null);
        setField(null, PhoneInfoUtil.class, "mContext", null);
        LoginDialog.loginListener = null;
        // Android binds the float ball service for the SDK; Robolectric needs its binder named.
        FloatBallService service = Robolectric.buildService(FloatBallService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatBallService.class), service.onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
        if (fake != null) {
            fake.stop(0);
        }
        System.clearProperty("gamble.api.url");
    }

    /**
     * Points the SDK at a server that answers fakeReply, for replies the stand-in never gives; the
     * requests fakeActions leaves out go on to the stand-in.
     */
    protected void answerFake() throws IOException {
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes(), body;
            if (new String(in, StandardCharsets.UTF_8).matches(".*\\bac=(" + fakeActions + ")\\b.*")) {
                body = fakeReply.getBytes(StandardCharsets.UTF_8);
            } else {
                HttpURLConnection stand = (HttpURLConnection) new URL(server.url()).openConnection();
                stand.setDoOutput(true);
                stand.getOutputStream().write(in);
                body = stand.getInputStream().readAllBytes();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        System.setProperty("gamble.api.url", "http://127.0.0.1:" + fake.getAddress().getPort() + "/");
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the game as the launcher does; init reaches the stand-in and login opens its dialog. */
    protected MainActivity startGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the login dialog to be started", () -> shadowOf(app).peekNextStartedActivity() != null);
        return main;
    }

    /** Creates the activity the app started last, as Android would. */
    protected <T extends Activity> T launch(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Registers an account through the login dialog's own path and waits until it is logged in. */
    protected MainActivity startLoggedIn(String name, String password) {
        MainActivity main = startGame();
        LoginDialog dialog = launch(LoginDialog.class);
        Map<String, String> map = new HashMap<>();
        map.put("account", name);
        map.put("password", password);
        map.put("ct", "user");
        map.put("ac", "register");
        dialog.login(map);
        waitFor("the login", () -> GambleCenterSdk.isLoggedIn);
        return main;
    }

    /** The game page's bridge, as the page the game loaded sees it once it has started. */
    public static H5ToNative gameBridge(MainActivity main) {
        WebView web = main.findViewById(R.id.game_webview);
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        return (H5ToNative) shadowOf(web).getJavascriptInterface("jsbridge");
    }

    protected static void setField(Object target, String name, Object value) {
        setField(target, target.getClass(), name, value);
    }

    protected static void setField(Object target, Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
