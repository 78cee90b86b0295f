/*
 * Exposes one eagerly created instance that the game drives through its application and activity
 * lifecycle. It forwards calls to GambleCenterSdk and converts between the game's data and the
 * center's. init must come first, because it stores the activity that addLogoutListener, onResume
 * and onBackPressed pass on later, and it sets red-bag mode from config before the center
 * initialises. Login results are rewritten into the game's keys, role info and orders are
 * converted by field name, and the exit listener waits here until back is pressed.
 */
package com.fensatia.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.fensatia.center.beans.GameRoleInfoCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.proxy.beans.GamePayParams;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.IExitListener;
import com.fensatia.proxy.callbacks.IInitListener;
import com.fensatia.proxy.callbacks.ILoginListener;
import com.fensatia.proxy.callbacks.ILogoutListener;
import com.fensatia.proxy.callbacks.IPayListener;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;
import com.fensatia.proxy.utils.GSONUtil;
import com.fensatia.proxy.utils.PhoneInfoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK the game calls. It forwards to the platform center, GambleCenterSdk; the lifecycle calls
 * with no counterpart there do nothing.
 */
public class GambleSDK {
    private static final GambleSDK instance = new GambleSDK();

    private Activity mActivity;
    private IExitListener exitListener;

    public static GambleSDK getInstance() {
        return instance;
    }

    public void onApplicationCreate(Application application) {
    }

    public void onApplicationAttachBaseContext(Application application, Context base) {
        GambleCenterSdk.getInstance().onApplicationAttachBaseContext(application, base);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onApplicationTerminate(Application application) {
    }

    public void init(Activity activity, IInitListener initListener) {
        mActivity = activity;
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key or
        // any other value turns red-bag mode off; this is set before the center's init runs.
        GambleCenterSdk.getInstance().setRedBagMode(Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode")));
        GambleCenterSdk.getInstance().init(activity, initListener);
    }

    /**
     * The center hands on uid, time and sign; the game reads user_id, timestamp, sign and gid (the
     * game id).
     */
    public void login(Activity activity, final ILoginListener loginListener) {
        // The device IMEI from PhoneInfoUtil goes along with the login.
        GambleCenterSdk.getInstance().login(activity, PhoneInfoUtil.getInstance(activity).IMEI, new ILoginListenerCenter() {
            @Override
            public void onSuccess(String data) {
                // Only three keys are carried over and renamed, and the game id comes from config;
                // for example {"uid":"10001","time":"123","sign":"ab"} becomes user_id 10001,
                // timestamp 123, sign ab plus gid. A key missing from the center's data becomes a
                // null value.
                Map<String, String> info = GSONUtil.convertToMap(data);
                Map<String, String> result = new HashMap<>();
                result.put("user_id", info.get("uid"));
                result.put("timestamp", info.get("time"));
                result.put("sign", info.get("sign"));
                result.put("gid", ConfigUtil.getConfig("Gamble_GameID"));
                loginListener.onSuccess(GSONUtil.convertToString(result));
            }

            @Override
            public void onFail(String msg) {
                loginListener.onFail(msg);
            }
        });
    }

    public void addLogoutListener(ILogoutListener logoutListener) {
        // This uses the activity stored by init, so it is null if init has not run yet.
        GambleCenterSdk.getInstance().addLogoutListener(mActivity, logoutListener);
    }

    /**
     * Logs out; the logout listener is asked to log in again.
     */
    public void logout(Activity activity) {
        GambleCenterSdk.getInstance().logout(activity, true);
    }

    public void addExitListener(IExitListener exitListener) {
        // Only one exit listener is kept; a later call replaces the earlier one.
        this.exitListener = exitListener;
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo roleInfo, ISubmitRoleInfoListener listener) {
        // The role goes through a JSON round trip into the center's type, so only values whose
        // field names match there arrive.
        GambleCenterSdk.getInstance().submitRoleInfo(activity,
                GSONUtil.convertToModel(GSONUtil.convertToString(roleInfo), GameRoleInfoCenter.class));
        // onSuccess is called right after the hand-off without waiting for any result from the
        // center, and onFail is never called here.
        listener.onSuccess();
    }

    /**
     * The order goes to the platform with the game's fields by their names.
     */
    public void pay(Activity activity, GamePayParams params, IPayListener payListener) {
        Gson gson = new Gson();
        // Gson writes the order to JSON and reads it back as a string map: totalPrice 600 becomes
        // the entry "600", and null String fields are left out by Gson's default settings.
        Map<String, String> order = gson.fromJson(gson.toJson(params), new TypeToken<HashMap<String, String>>() {}.getType());
        GambleCenterSdk.getInstance().pay(activity, order, payListener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onPause() {
        // The float ball is hidden on pause and shown again on resume, both times with the
        // activity from init.
        GambleCenterSdk.getInstance().hideFloatBall();
    }

    public void onResume() {
        GambleCenterSdk.getInstance().showFloatBall(mActivity);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onBackPressed() {
        // Back goes to the center's exit flow with the last listener added, or null if none was
        // added.
        GambleCenterSdk.getInstance().exit(mActivity, exitListener);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
