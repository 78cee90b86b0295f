/*
 * Checks the center's utilities inside the app set up by AppTest. It covers the shipped config,
 * HttpRequest end to end against the local test server and against a closed port, the
 * RequestSigner round trip, and IdValidator. The HTTP checks use waitFor because replies arrive
 * asynchronously. Results are caught in one-element arrays because anonymous callbacks can only
 * write through effectively final locals.
 */
package com.fensatia.center.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.fensatia.center.beans.InitResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.proxy.utils.PhoneInfoUtil;
import com.ixviza.wxxyxcxqxhw.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class CoreUtilsTest extends AppTest {

    @Test
    public void shippedConfigLoadsAtAppStart() {
        assertEquals("1088", ConfigUtil.getConfig("Gamble_GameID"));
        assertEquals("true", ConfigUtil.getConfig("Gamble_RedBagMode"));
    }

    @Test
    public void requestCarriesParamsAndAnswersOnMainThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The common user id differs from the one in params, so the assertion below shows that the
        // caller's user_id is the one sent.
        GambleCenterSdk.userID = "common-user";
        Map<String, String> params = new HashMap<>();
        params.put("ct", "init");
        params.put("ac", "index");
        params.put("versionName", "1.0");
        params.put("user_id", "caller-user");
        final Object[] got = new Object[2];
        // The url argument is not where the request ends up, because the reply and the recorded
        // request come from the test server.
        HttpRequest.request(activity, "https://unused.example/", params, InitResult.class, new IConnectionListenerCenter() {
            @Override
            public <T extends ResponseBeanCenter> void onSuccess(T response) {
                got[0] = response;
                // The looper the callback runs on is recorded, to show that replies are delivered
                // on the main thread.
                got[1] = Looper.myLooper();
            }

            @Override
            public void onFail(String msg) {
                got[0] = msg;
            }
        });
        waitFor("the reply", () -> got[0] != null);
        assertTrue(got[0] instanceof InitResult);
        assertEquals(0, ((InitResult) got[0]).getCode());
        assertSame(Looper.getMainLooper(), got[1]);
        // server.last returns the latest request the server received with this ct and ac pair.
        Map<String, String> arrived = server.last("init", "index");
        assertEquals("1.0", arrived.get("versionName"));
        assertEquals("caller-user", arrived.get("user_id"));
        // HttpRequest adds game_id_proxy from config and uuid and imei from PhoneInfoUtil to the
        // caller's params.
        assertEquals("1088", arrived.get("game_id_proxy"));
        assertEquals(PhoneInfoUtil.getInstance(activity).uuidStr, arrived.get("uuid"));
        assertEquals(PhoneInfoUtil.getInstance(activity).IMEI, arrived.get("imei"));
    }

    @Test
    public void unreachableServerEndsInOnFail() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so a connection to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The gamble.api.url property points the request at that dead port instead of the test
        // server.
        System.setProperty("gamble.api.url", "http://127.0.0.1:" + port + "/");
        Map<String, String> params = new HashMap<>();
        params.put("ct", "init");
        params.put("ac", "index");
        final String[] failure = new String[1];
        HttpRequest.request(Robolectric.buildActivity(Activity.class).setup().get(), "https://unused.example/", params,
                InitResult.class, new IConnectionListenerCenter() {
                    @Override
                    public <T extends ResponseBeanCenter> void onSuccess(T response) {
                        failure[0] = "answered";
                    }

                    @Override
                    public void onFail(String msg) {
                        failure[0] = msg;
                    }
                });
        waitFor("the failure", () -> failure[0] != null);
        // Any failure message is accepted; the check is only that onSuccess did not run.
        assertNotEquals("answered", failure[0]);
    }

    @Test
    public void signedParamsReadBackWithTheirProtocolId() {
        String plain = "{\"UserName\":\"玩家一\",\"UserID\":\"10001\"}";
        Map<String, String> signed = RequestSigner.buildSignedParams(plain);
        // The data parameter does not carry the plain JSON as is.
        assertNotEquals(plain, signed.get("data"));
        assertEquals(plain, RequestSigner.decryptParams(signed.get("data"), signed.get("protocol_id")));
        // A different protocol_id, here a digest of another string, does not give the plain text
        // back, so data only reads back with its own id.
        assertNotEquals(plain, RequestSigner.decryptParams(signed.get("data"), CipherUtil.digest("another id")));
        // Empty data reads back as an empty string.
        assertEquals("", RequestSigner.decryptParams("", signed.get("protocol_id")));
        assertNotNull(signed.get("data"));
        // data holds none of + / = & ? #, so it can go into a URL query without escaping.
        assertFalse(signed.get("data").matches(".*[+/=&?#].*"));
    }

    @Test
    public void idValidatorChecksLengthAndCheckDigit() {
        // An 18-character number that ends in X passes with either letter case, and so does one
        // that ends in a digit.
        assertTrue(IdValidator.isValidIdCard("11010519491231002X"));
        assertTrue(IdValidator.isValidIdCard("11010519491231002x"));
        assertTrue(IdValidator.isValidIdCard("440524188001010014"));
        // Changing only the last character of the valid number makes the check fail.
        assertFalse(IdValidator.isValidIdCard("440524188001010015"));
        // 17 and 19 characters fail on length, and a letter other than X in the last place also
        // fails.
        assertFalse(IdValidator.isValidIdCard("44052418800101001"));
        assertFalse(IdValidator.isValidIdCard("4405241880010100141"));
        assertFalse(IdValidator.isValidIdCard("44052418800101001A"));
    }
}
