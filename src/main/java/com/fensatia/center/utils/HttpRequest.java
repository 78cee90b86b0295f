/*
 * Sends each request off the calling thread. request builds the form from addCommonParams plus the
 * caller's params, picks the target URL, and hands the work to a shared thread pool. post
 * form-encodes the body, sends it and returns the reply text, which Gson maps onto the caller's
 * class. The result comes back through TaskRunner as either onSuccess with the parsed bean or
 * onFail with the error text. The bean's code is not checked here, so a reply carrying a failing
 * code still arrives through onSuccess.
 */
package com.fensatia.center.utils;

import android.app.Activity;

import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.PhoneInfoUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the caller's params and the common params as a form to the caller's URL, or to the system
 * property gamble.api.url where it is set, and parses the JSON reply into the caller's class. Both
 * callbacks come on the main thread.
 */
public class HttpRequest {
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests do not queue
     * behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson gson = new Gson();

    public static void request(Activity activity, String url, Map<String, String> params,
                               final Class<? extends ResponseBeanCenter> cls, final IConnectionListenerCenter listener) {
        final Map<String, String> form = new HashMap<>();
        addCommonParams(activity, form);
        // Common params are added first, so a caller's key with the same name, such as user_id,
        // overrides them.
        form.putAll(params);
        // When this system property is set, it replaces the url argument for every request.
        final String target = System.getProperty("gamble.api.url", url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    // Gson returns null for an empty body, which is reported as the empty-reply
                    // failure. Malformed JSON throws and lands in the catch.
                    final ResponseBeanCenter response = gson.fromJson(post(target, form), cls);
                    if (response != null) {
                        TaskRunner.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(response);
                            }
                        });
                        return;
                    }
                    error = "empty reply";
                } catch (Exception e) {
                    // The log line names the target and the form's ct and ac values, which
                    // identify the call when the caller sets them.
                    LogUtil2.error("GambleCenter_Net", target + " " + form.get("ct") + "/" + form.get("ac") + ": " + e);
                    error = e.toString();
                }
                // The value is copied into a final local because the anonymous Runnable can only
                // capture effectively final variables, and error is assigned on two paths.
                final String msg = error;
                TaskRunner.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(msg);
                    }
                });
            }
        });
    }

    private static String post(String target, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // Entries with null values are left out, because URLEncoder throws on null.
            if (entry.getValue() != null) {
                // Pairs are joined with & in the map's iteration order. URLEncoder writes a space
                // as +, so a value of x y is sent as x+y.
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            // The limits are ten seconds to connect and fifteen to read; either timeout throws and
            // becomes onFail.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200, including other 2xx codes, counts as a failure, and the
            // error body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop. The bytes are
                // decoded only once the reply is complete, so a UTF-8 character split across two
                // buffers stays intact.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } finally {
            // This runs on both the normal and the throwing path.
            connection.disconnect();
        }
    }

    /**
     * Adds the game ids, the logged-in user and the device fields every request carries.
     */
    public static void addCommonParams(Activity activity, Map<String, String> params) {
        PhoneInfoUtil info = PhoneInfoUtil.getInstance(activity);
        params.put("game_id", ConfigUtil.getConfig("Gamble_AppID"));
        params.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
        params.put("user_id", GambleCenterSdk.userID);
        params.put("imei", info.IMEI);
        params.put("android_id", info.android_Id);
        params.put("serial", info.serial);
        params.put("utma", info.utma);
        params.put("uuid", info.uuidStr);
        params.put("resolution", info.resolution);
        params.put("brand", PhoneInfoUtil.brand);
        params.put("model", PhoneInfoUtil.model);
        params.put("os_version", info.androidVersion);
        params.put("network", info.getNetWorkType());
        params.put("sdk_version", ConfigReaderUtil.sdkVersion);
    }
}
