/*
 * Gives page JavaScript a set of methods, each taking a JSON string, reading fixed keys from it
 * and passing the values as strings to MainActivity. Every method first calls
 * mainActivity.isGamePage() and returns silently when it is false, so calls from other pages have
 * no effect. The payment method forwards seventeen fields to pay. The four role methods have
 * identical bodies and forward the same nine fields to submitRoleData, so the page tells the
 * events apart only through key_role_type.
 */
package com.ixviza.wxxyxcxqxhw

import android.util.Log
import android.webkit.JavascriptInterface

import org.json.JSONObject

/**
 * WebView runs JavascriptInterface methods on its own background thread, not the main thread, so
 * pay, logout and submitRoleData are called from that thread.
 */
class H5ToNative(val mainActivity: MainActivity) {
    private val TAG = "H5ToNative"

    @JavascriptInterface
    fun signOut(json: String) {
        if (!mainActivity.isGamePage()) return
        mainActivity.logout()
    }

    @JavascriptInterface
    fun payPurch(json: String) {
        if (!mainActivity.isGamePage()) return
        Log.d(TAG, "payPurch = $json")
        // getString throws JSONException when the text is not valid JSON or a key is missing, and
        // it coerces non-string values, so a numeric price such as 6.99 arrives as "6.99".
        val json = JSONObject(json)
        // All arguments are evaluated before pay is entered, so one missing key stops the payment
        // without calling pay.
        mainActivity.pay(
            json.getString("key_out_trade_no"),
            json.getString("key_product_id"),
            json.getString("key_product_name"),
            json.getString("key_product_desc"),
            json.getString("key_product_price"),
            json.getString("key_product_count"),
            json.getString("key_exchange_rate"),
            json.getString("key_currency_name"),
            json.getString("key_server_id"),
            json.getString("key_server_name"),
            json.getString("key_role_id"),
            json.getString("key_role_name"),
            json.getString("key_party_name"),
            json.getString("key_role_level"),
            json.getString("key_role_vip"),
            json.getString("key_role_balance"),
            json.getString("key_extendString")
        )
    }

    @JavascriptInterface
    fun enterGame(json: String) {
        if (!mainActivity.isGamePage()) return
        Log.d(TAG, "enterGame = $json")
        // Shadows the string parameter with the parsed object for the rest of the method.
        val json = JSONObject(json)
        // If any of the nine keys is missing, getString throws before this call and nothing is
        // submitted.
        mainActivity.submitRoleData(
            json.getString("key_role_type"),
            json.getString("key_server_id"),
            json.getString("key_server_name"),
            json.getString("key_role_level"),
            json.getString("key_party_name"),
            json.getString("key_role_id"),
            json.getString("key_role_name"),
            json.getString("key_vip_level"),
            json.getString("key_role_balance")
        )
    }

    @JavascriptInterface
    fun createRole(json: String) {
        if (!mainActivity.isGamePage()) return
        Log.d(TAG, "createRole = $json")
        // Same parsing and failure rules as enterGame.
        val json = JSONObject(json)
        mainActivity.submitRoleData(
            json.getString("key_role_type"),
            json.getString("key_server_id"),
            json.getString("key_server_name"),
            json.getString("key_role_level"),
            json.getString("key_party_name"),
            json.getString("key_role_id"),
            json.getString("key_role_name"),
            json.getString("key_vip_level"),
            json.getString("key_role_balance")
        )
    }

    @JavascriptInterface
    fun roleUp(json: String) {
        if (!mainActivity.isGamePage()) return
        Log.d(TAG, "roleUp = $json")
        // Same parsing and failure rules as enterGame.
        val json = JSONObject(json)
        mainActivity.submitRoleData(
            json.getString("key_role_type"),
            json.getString("key_server_id"),
            json.getString("key_server_name"),
            json.getString("key_role_level"),
            json.getString("key_party_name"),
            json.getString("key_role_id"),
            json.getString("key_role_name"),
            json.getString("key_vip_level"),
            json.getString("key_role_balance")
        )
    }

    @JavascriptInterface
    fun gameRoleInfo(json: String) {
        if (!mainActivity.isGamePage()) return
        Log.d(TAG, "gameRoleInfo = $json")
        // Same parsing and failure rules as enterGame.
        val json = JSONObject(json)
        mainActivity.submitRoleData(
            json.getString("key_role_type"),
            json.getString("key_server_id"),
            json.getString("key_server_name"),
            json.getString("key_role_level"),
            json.getString("key_party_name"),
            json.getString("key_role_id"),
            json.getString("key_role_name"),
            json.getString("key_vip_level"),
            json.getString("key_role_balance")
        )
    }
}
