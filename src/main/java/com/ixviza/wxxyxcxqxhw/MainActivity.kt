/*
 * Hosts a web game inside a WebView and drives the login and payment flow through a singleton SDK.
 * onCreate sets up the WebView and its JavaScript bridge, registers logout and exit listeners,
 * then starts SDK init, whose success triggers login(). A successful login hands the user_id,
 * timestamp and sign from the SDK's JSON reply to enterGame, which builds the game URL, records
 * its host in gameHost and shows the WebView in place of the login button. The isGamePage check
 * compares that host with the URL tracked in gamePageUrl, and the lifecycle callbacks are all
 * forwarded to the SDK.
 */
package com.ixviza.wxxyxcxqxhw

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import com.fensatia.proxy.GambleSDK
import com.fensatia.proxy.beans.GamePayParams
import com.fensatia.proxy.beans.GameRoleInfo
import com.fensatia.proxy.callbacks.IExitListener
import com.fensatia.proxy.callbacks.IInitListener
import com.fensatia.proxy.callbacks.ILoginListener
import com.fensatia.proxy.callbacks.ILogoutListener
import com.fensatia.proxy.callbacks.IPayListener
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener
import com.fensatia.proxy.utils.LogUtil

import java.util.Date

import org.json.JSONObject

class MainActivity : Activity() {
    private val TAG = "gamechuanqi";
    /**
     * Stays null until enterGame runs, so isGamePage answers false before any login has succeeded.
     */
    private var gameHost: String? = null
    /**
     * Written from onPageStarted and read by isGamePage; volatile makes each new URL visible to a
     * reader on another thread without locking.
     */
    @Volatile private var gamePageUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // setContentView must come before initWebView and the findViewById calls, since those
        // views come from this layout.
        setContentView(R.layout.activity_main)
        initWebView()
        findViewById<Button>(R.id.login_button).setOnClickListener { login() }
        var activity = this
        // On a successful relogin this listener repeats what login() does: it parses the SDK's
        // JSON and enters the game with the new credentials.
        GambleSDK.getInstance().addLogoutListener(object : ILogoutListener {
            override fun onLogout(isReloginSuccess: Boolean) {
                //登出接口
                if (isReloginSuccess) {
                    GambleSDK.getInstance().login(activity, object : ILoginListener {
                        override fun onSuccess(msg: String) {
                            Log.d("H5ToNative", "登录成功")
                            try {
                                // If any of the four keys is missing, getString throws a
                                // JSONException, which is caught and logged, and the game is not
                                // entered.
                                var json_data = JSONObject(msg)
                                var sign = json_data.getString("sign")
                                var user_id = json_data.getString("user_id")
                                var timestamp = json_data.getString("timestamp")
                                var gid = json_data.getString("gid")
                                enterGame(user_id, timestamp, sign)
                            } catch (e: Exception) {
                                LogUtil.exception(e)
                            }

                        }
                        override fun onFail(msg: String) {
                            Log.d("H5ToNative", "登录失败" + msg)
                        }
                    })
                }
            }
        })
        //Exit接口
        GambleSDK.getInstance().addExitListener (object : IExitListener {
            override fun onExit() {
                this@MainActivity.finish()
                // Ending the whole process as well as finishing the activity means no state
                // survives the exit.
                System.exit(0)
            }
        })
        // The exit and logout listeners are registered before init, so they are in place before
        // any login starts; the first login is started only from init's success callback, and an
        // init failure leaves the login button as the only way in.
        GambleSDK.getInstance().init(activity,object :IInitListener{
            override fun onSuccess(msg: String) {
                login();
            }

            override fun onFail(msg: String) {

            }
        })
    }
    private fun enterGame(userId:String, timestamp: String, sign: String) {
        Log.d("H5ToNative", "enterGame userId = " + userId)
        // The random value makes each URL unique, which keeps an older cached copy of the page
        // from being served.
        var GAME_URL:String = "https://game.example/gameapp/amsg/game/index_and.html?uid=" + userId + "&timestamp=" + timestamp + "&sign=" + sign + "&plat=and&random=" + Math.random() + "&gameid=ixviza";
        // The host is stored before loadUrl, so by the time the first page starts isGamePage
        // already has a host to compare against.
        gameHost = Uri.parse(GAME_URL).host
        findViewById<WebView>(R.id.game_webview).loadUrl(GAME_URL)
        findViewById<Button>(R.id.login_button).setVisibility(View.GONE)
        findViewById<WebView>(R.id.game_webview).setVisibility(View.VISIBLE)

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Every navigation is loaded into this same WebView, so each page passes through
        // onPageStarted and its URL becomes the one isGamePage checks.
        findViewById<WebView>(R.id.game_webview).setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                gamePageUrl = url
                super.onPageStarted(view, url, favicon)
            }
        })

        val webSettings = findViewById<WebView>(R.id.game_webview).getSettings()
        webSettings.setJavaScriptEnabled(true);   // 开启JavaScript支持
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 gives 8,388,608 bytes, an 8 MB limit on the app cache kept in the app's
        // cache directory.
        webSettings.setAppCacheMaxSize((1024 * 1024 * 8).toLong());
        val appCachePath = applicationContext.cacheDir.absolutePath
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);

        // Registered after the settings above, so the interface is in place before enterGame loads
        // the first page.
        findViewById<WebView>(R.id.game_webview).addJavascriptInterface(H5ToNative(this), "jsbridge");
    }

    /** The bridge answers only the game's own page, loaded over https from the game's host. */
    fun isGamePage(): Boolean {
        val uri = Uri.parse(gamePageUrl ?: return false)
        return "https".equals(uri.scheme, true) && gameHost != null && gameHost.equals(uri.host, true)
    }

    /**
     * Called by init success and by the login button; the success path works the same way as the
     * relogin handler in onCreate.
     */
    fun login() {
        Log.d("H5ToNative", "开始登入")
        GambleSDK.getInstance().login(this, object : ILoginListener {
            override fun onSuccess(msg: String) {
                Log.d("H5ToNative", "登录成功")
                try {
                    var json_data = JSONObject(msg)
                    var sign = json_data.getString("sign")
                    var user_id = json_data.getString("user_id")
                    var timestamp = json_data.getString("timestamp")
                    var gid = json_data.getString("gid")
                    enterGame(user_id, timestamp, sign)
                } catch (e: Exception) {
                    LogUtil.exception(e)
                }

            }

            override fun onFail(msg: String) {
                Log.d("H5ToNative", "登录失败" + msg)
            }
        })
    }

    fun submitRoleData(role_type: String,server_id: String, server_name: String, role_level: String, party_name: String, role_id: String, role_name: String, vip_level: String,role_balance:String) {
        var info:GameRoleInfo = GameRoleInfo();
        // Maps role_type to an SDK submit type: "1" gives 3, "2" gives 2, "3" gives 4, and any
        // other value gives 0.
        if(role_type == "1"){
            info.setSubmitType(3);
        }else if(role_type == "2"){
            info.setSubmitType(2);
        }else if(role_type == "3"){
            info.setSubmitType(4);
        }else{
            info.setSubmitType(0);
        }
        // Each toInt here throws NumberFormatException on a non-numeric string, and nothing in
        // this method catches it.
        info.setBalance(role_balance.toInt());
        info.setPartyId(0);
        info.setPartyName(party_name);
        val date = Date()
        // Milliseconds are divided by 1000 to get seconds before narrowing to Int. The same value
        // is used as both the creation time and the level-up time.
        var time:Int = (date.getTime()/1000).toInt();//毫秒时间戳转成秒后转成int
        info.setRoleCreateTime(time);
        info.setRoleId(role_id);
        info.setRoleName(role_name);
        info.setRoleLevel(role_level.toInt());
        info.setRoleLevelUpTime(time);
        info.setServerId(server_id.toInt());
        info.setServerName(server_name);
        info.setVip(vip_level.toInt());
        // Both result callbacks are empty, so the outcome of the submission is not acted on.
        GambleSDK.getInstance().submitRoleInfo(this, info, object : ISubmitRoleInfoListener {
            override fun onSuccess() {}

            override fun onFail(msg: String) {}
        })
    }

    fun pay(out_trade_no: String,product_id: String,product_name: String,product_desc: String,product_price: String,product_count: String,exchange_rate: String,currency_name: String,server_id: String,server_name: String,role_id: String,role_name: String,party_name: String,role_level: String,role_vip: String,role_balance: String,ext: String) {
        var params:GamePayParams = GamePayParams();
        params.setBalance(role_balance.toInt());
        params.setBuyNum(1);
        params.setCallBackUrl("http://pay.example/notify.php");
        params.setExtension(ext);
        params.setGameOrderID(out_trade_no);
        params.setPartyName(party_name);
        // The price string is multiplied by 100, so "6" becomes 600. It sets both the per-item
        // price and the total, which match because the buy count is fixed at 1.
        params.setPer_price(product_price.toInt()*100);
        params.setProductDesc(product_desc);
        params.setProductId(product_id);
        params.setProductName(product_name);
        params.setRatio(exchange_rate.toInt());
        params.setRoleId(role_id);
        params.setRoleLevel(role_level.toInt());
        params.setRoleName(role_name);
        params.setServerId(server_id.toInt());
        params.setServerName(server_name);
        params.setTimeStamp(System.currentTimeMillis());
        params.setTotalPrice(product_price.toInt()*100);
        params.setVip(role_vip);
        // Only Error is caught around the SDK call; an Exception thrown by it still reaches the
        // caller.
        try{
            GambleSDK.getInstance().pay(this, params, object : IPayListener {
                override fun onSuccess(cpOrderId: String) {}

                override fun onFail(msg: String) {}
            })
        }catch (e: Error) {
        }
    }
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the SDK, which may have started its own screens for login
        // or payment.
        GambleSDK.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    fun logout() {
        // Posts the SDK logout to the UI thread, so this method can be called from a thread other
        // than the main one.
        runOnUiThread { GambleSDK.getInstance().logout(this) }
    }
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    public override fun onStart() {
        super.onStart()
        // This and the following lifecycle overrides call super first and then forward the same
        // event to the SDK.
        GambleSDK.getInstance().onStart()
    }

    public override fun onPause() {
        super.onPause()
        GambleSDK.getInstance().onPause()
    }

    public override fun onResume() {
        super.onResume()
        GambleSDK.getInstance().onResume()
    }

    public override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        GambleSDK.getInstance().onNewIntent(newIntent)
    }

    public override fun onStop() {
        super.onStop()
        GambleSDK.getInstance().onStop()
    }

    public override fun onDestroy() {

        super.onDestroy()
        GambleSDK.getInstance().onDestroy()
    }

    public override fun onRestart() {
        super.onRestart()
        GambleSDK.getInstance().onRestart()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        GambleSDK.getInstance().onConfigurationChanged(newConfig)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        GambleSDK.getInstance().onWindowFocusChanged(hasFocus)
    }

    override fun onBackPressed() {
        // super is not called, so the back key does not finish the activity by itself; the SDK
        // handles it.
        GambleSDK.getInstance().onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        GambleSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
