/*
 * Shows the account center as a web page in a WebView and lets that page call back into the app.
 * onCreate packs the user's session and role fields into a JSON map, signs it with RequestSigner,
 * loads the resulting URL and remembers its host. onPageStarted records each page URL so the
 * GambleJSInterface methods act only while an https page on that same host is shown. Bridge
 * methods update shared GambleCenterSdk fields, copy text, start downloads or dialogs, and several
 * finish the activity after checkRedBagMode queries the red bag state. Payment links are caught in
 * shouldOverrideUrlLoading and handed to outside apps.
 */
package com.fensatia.center.views.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fensatia.center.beans.HotGameDetailBean;
import com.fensatia.center.beans.RedBagModeResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.session.FloatBallManager;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.utils.CipherUtil;
import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.DownLoadUtil;
import com.fensatia.center.utils.GSONUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.RequestSigner;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.TaskRunner;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.center.views.other.GambleBuyVipCardDialog;
import com.fensatia.center.views.other.GambleDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountCenterH5 extends Activity {
	/**
	 * Request code for the payment app launch; onActivityResult matches it to restore the saved
	 * orientation.
	 */
	public static int  JUMP_CODE = 20003;
	private Activity mActivity;
	private WebView webView;
	private LinearLayout ll_loading;
	private LinearLayout linearLayout;
	/**
	 * Orientation saved before forcing portrait for a payment app, put back in onActivityResult.
	 */
	private int orientation;

	private AnimationDrawable animationDrawable;

	/**
	 * Host of the launch URL, set once in onCreate; isCenterPage compares each page's host against
	 * it.
	 */
	private String centerHost;
	/**
	 * Written by onPageStarted on the UI thread and read by bridge methods, which WebView calls on
	 * another thread, hence volatile.
	 */
	private volatile String currentPageUrl;
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mActivity = this;
		setContentView(ResourceUtil.getInstance().getLayoutId("gamble_account_h5"));

		webView = (WebView) findViewById(ResourceUtil.getInstance().getId("gamble_float_webView"));
		linearLayout = (LinearLayout) findViewById(ResourceUtil.getInstance().getId("gamble_float_ll"));
		ll_loading = findViewById(ResourceUtil.getInstance().getId("gamble_ll_loading"));
		ImageView loading = findViewById(ResourceUtil.getInstance().getId("gamble_loading_img"));

		// The cast requires the loading image's drawable to be an AnimationDrawable; it runs from
		// before loadUrl until onPageFinished stops it.
		animationDrawable = (AnimationDrawable) loading.getDrawable();

		WindowManager wm = getWindowManager();
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
		// Same 90% width rule as the native center, e.g. 1080*18/20 = 972 px.
		lp.width = outSize.x * 18 / 20;
		linearLayout.setLayoutParams(lp);

		// Settings and the bridge have to be in place before the loadUrl at the end of onCreate,
		// or the first page would load without JavaScript or the bridge object.
		initWebViewSetting();

		HashMap<String, String> commonParam = new HashMap<>();
		HttpRequest.addCommonParams(mActivity, commonParam);

		Map<String, String> param = new HashMap<>();
		// Common request params travel as one nested JSON string under CommonParams.
		param.put("CommonParams", GSONUtil.convertToString(commonParam));

		param.put("UserName", GambleCenterSdk.userName);
		param.put("UserID", GambleCenterSdk.userID);
		param.put("UserPassword", GambleCenterSdk.userPassword);
		param.put("UserPhone", GambleCenterSdk.mobile);
		param.put("UserIdentify", String.valueOf(GambleCenterSdk.authType));
		param.put("RedBagMode", String.valueOf(GambleCenterSdk.isRedBagMode));
		param.put("IsVip", String.valueOf(GambleCenterSdk.roleSubmitted));
		param.put("VipDeadline", GambleCenterSdk.roleId);

		// Role keys and HasSubmitRoleInfo are sent only when role info exists; otherwise they are
		// absent from the map.
		if (GambleCenterSdk.getRoleInfo() != null) {
			param.put("HasSubmitRoleInfo", "true");
			param.put("RoleName", GambleCenterSdk.getRoleInfo().getRoleName());
			param.put("RoleID", GambleCenterSdk.getRoleInfo().getRoleId());
			param.put("RoleLevel", String.valueOf(GambleCenterSdk.getRoleInfo().getRoleLevel()));
			param.put("ServerName", GambleCenterSdk.getRoleInfo().getServerName());
			param.put("ServerID", String.valueOf(GambleCenterSdk.getRoleInfo().getServerId()));
		}


		// ToRedBagPage is always present and true only when both extras are true, e.g.
		// IsRedBagMode true with ToRedBagPage missing gives false.
		if (getIntent().getBooleanExtra("IsRedBagMode", false)
				&& getIntent().getBooleanExtra("ToRedBagPage", false)) {
			param.put("ToRedBagPage","true");
		}else {
			param.put("ToRedBagPage","false");
		}

		// The whole map is turned into one JSON string before signing; only the data and
		// protocol_id values of the result reach the URL.
		Map<String, String> encryParam = RequestSigner.buildSignedParams(GSONUtil.convertToString(param));

		// The r timestamp makes each launch URL distinct, so the entry page never matches a URL
		// cached by an earlier launch under LOAD_CACHE_ELSE_NETWORK.
		String url = "https://web.center.example/?platform=android&data="+ encryParam.get("data") +"&protocol_id="+ encryParam.get("protocol_id") + "&r=" + System.currentTimeMillis();
		centerHost = Uri.parse(url).getHost();
		LogUtil2.info("GambleCenter_Common", "\u5373\u5c06\u6253\u5f00URL: " +  url);

		ll_loading.setVisibility(View.VISIBLE);
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
		webView.loadUrl(url);

	}

	// methods exposed to the page's JavaScript as GambleCommonAndroidBridge
	public class GambleJSInterface {

		/**
		 * The argument is not kept; because the class is not static, its methods reach mActivity,
		 * finish() and isCenterPage through the enclosing activity.
		 */
		public GambleJSInterface(Activity activity) {
		}

		@JavascriptInterface
		public void closeFloatBall() {
			// Every bridge method opens with this check, so calls made while a non-https page or a
			// page from another host is shown return without doing anything.
			if (!isCenterPage()) {
				return;
			}
			// The red bag state is queried before finishing, as on the other paths that close the
			// activity.
			checkRedBagMode();
			finish();
		}

		@JavascriptInterface
		public void logout() {
			if (!isCenterPage()) {
				return;
			}
			// Logout, the red bag query and finish are handed to TaskRunner rather than run on the
			// thread that delivered the bridge call.
			TaskRunner.getInstance().post(new Runnable() {
				@Override
				public void run() {
					GambleCenterSdk.getInstance().logout(mActivity, true);
                    checkRedBagMode();
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void updateUserInfo(String data) {
			if (!isCenterPage()) {
				return;
			}
			// Expects the keys phone, password and identify and writes them in that order, so a
			// failure partway leaves earlier fields updated, e.g. a missing password key keeps the
			// new mobile but leaves authType unchanged.
			try {
				JSONObject jo = new JSONObject(data);
				GambleCenterSdk.mobile = jo.getString("phone");
				// The stored account is rewritten only when the password differs from the one held
				// in GambleCenterSdk.
				if (!GambleCenterSdk.userPassword.equals(jo.getString("password"))){
					GambleCenterSdk.userPassword = jo.getString("password");
					LoginDialog.recordAccount(mActivity, GambleCenterSdk.userName, GambleCenterSdk.userPassword);
				}
				GambleCenterSdk.authType = jo.getInt("identify");
			} catch (Exception e) {
				LogUtil2.info("GambleCenter_Common", e.toString());
			}
		}

		@JavascriptInterface
		public void buyVip() {
			if (!isCenterPage()) {
				return;
			}
			TaskRunner.getInstance().post(new Runnable() {
				@Override
				public void run() {
					// The dialog is built on GambleCenterSdk.getActivity() rather than mActivity,
					// because this activity finishes right after showing it.
					new GambleBuyVipCardDialog(GambleCenterSdk.getActivity()).show();
					checkRedBagMode();
					finish();
				}
			});
		}

		@JavascriptInterface
		public void copyStr(final String data) {
			if (!isCenterPage()) {
				return;
			}
			TaskRunner.getInstance().post(new Runnable() {
				@Override
				public void run() {
					try {
						// data must be JSON with label and msg: label names the clip and goes into
						// the toast, msg is the copied text; a parse error is logged and nothing
						// is copied.
						JSONObject jo = new JSONObject(data);

						final ClipboardManager clipboard = (ClipboardManager) mActivity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText(jo.getString("label"), jo.getString("msg"));
						clipboard.setPrimaryClip(clip);

						ToastUtil.show(mActivity, "\u590d\u5236" + jo.getString("label") +"\u6210\u529f!");
					} catch (Exception e) {
						LogUtil2.info("GambleCenter_Common", e.toString());
					}
				}
			});
		}

		@JavascriptInterface
		public void downloadAPK(final String data) {
			if (!isCenterPage()) {
				return;
			}
			TaskRunner.getInstance().post(new Runnable() {
				@Override
				public void run() {
					try {
						// data is mapped onto HotGameDetailBean; gameurl and id feed the download,
						// id-gamename forms the third argument and gamename also goes into the
						// confirmation text.
						HotGameDetailBean bean = GSONUtil.convertToModel(data, HotGameDetailBean.class);

						DownLoadUtil dl = new DownLoadUtil(mActivity);
						dl.downloadApk(bean.getGameurl(), bean.getId(), bean.getId() + "-" + bean.getGamename(), "\u662f\u5426\u4e0b\u8f7d: "
								+ bean.getGamename() + " ?");
					} catch (Exception e) {
						LogUtil2.info("GambleCenter_Common", e.toString());
					}
				}
			});
		}

		@JavascriptInterface
		public void showTips(final String msg) {
			if (!isCenterPage()) {
				return;
			}
			TaskRunner.getInstance().post(new Runnable() {
				@Override
				public void run() {
					// Shows msg in a tips dialog whose listener does nothing on either button.
					new GambleDialog(mActivity).BuildTips("\u6e29\u99a8\u63d0\u793a", msg, "\u786e\u5b9a", true, new GambleDialog.GambleDialogListener() {
                        @Override
                        public void ensure() {
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
				}
			});
		}

		@JavascriptInterface
		public void toastTips(final String data) {
			if (!isCenterPage()) {
				return;
			}
			TaskRunner.getInstance().post(new Runnable() {
				@Override
				public void run() {
					try {
						// Only the msg key is read; invalid JSON is logged and no toast appears.
						JSONObject jo = new JSONObject(data);
						ToastUtil.show(mActivity, jo.getString("msg"));
					} catch (Exception e) {
						LogUtil2.info("GambleCenter_Common", e.toString());
					}
				}
			});
		}
	}

	private boolean isCenterPage() {
		String pageUrl = currentPageUrl;
		if (pageUrl == null || centerHost == null) {
			return false;
		}
		Uri uri = Uri.parse(pageUrl);
		return "https".equalsIgnoreCase(uri.getScheme()) && centerHost.equalsIgnoreCase(uri.getHost());
	}

	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void initWebViewSetting() {

		WebSettings webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setTextZoom(100);
		webSettings.setLoadWithOverviewMode(true);

		// Cached resources are used whenever present, whatever their age; the network is used only
		// when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(mActivity.getFilesDir().getAbsolutePath() + "/static");
		// App cache limit is 50*1024*1024 = 52,428,800 bytes, kept under the app's files/static
		// directory.
		webSettings.setAppCacheMaxSize(50 * 1024 * 1024);
		webView.setVerticalScrollBarEnabled(false);

		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setAllowFileAccess(true);
		webSettings.setNeedInitialFocus(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setFocusable(true);

		// The page reaches this object as window.GambleCommonAndroidBridge and sees only its
		// @JavascriptInterface methods.
		webView.addJavascriptInterface(new GambleJSInterface(mActivity), "GambleCommonAndroidBridge");
		webView.setWebViewClient(new WebViewClient() {
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
				return super.shouldOverrideUrlLoading(webView, request);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				LogUtil2.debug("GambleCenter_Common", "\u51c6\u5907\u52a0\u8f7d\u7f51\u9875: " + url);
				// Returning true keeps the WebView from loading the URL; false lets it load
				// normally.
				boolean handled = true;
				if (url.startsWith("weixin://wap/pay?")) {
					
					try {
						LogUtil2.debug("GambleCenter_Common", "\u51c6\u5907\u8c03\u8d77\u5fae\u4fe1..");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						if (e.getMessage().contains("No Activity found")) {
							Toast.makeText(mActivity, "\u5fae\u4fe1\u672a\u5b89\u88c5\u6216\u8005\u7248\u672c\u592a\u4f4e", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(mActivity, "\u652f\u4ed8\u5f02\u5e38", Toast.LENGTH_SHORT).show();
							finish();
							LogUtil2.logException(e);
						}
					}
				} else {
					// Links matched by parseScheme save the current orientation, force portrait
					// and launch for a result so onActivityResult can restore it; handled stays
					// true even on failure, so such a link never loads in the WebView.
					if (parseScheme(url)) {
						LogUtil2.debug("GambleCenter_Common", "\u51c6\u5907\u8c03\u8d77\u652f\u4ed8\u5b9d..");
						try {
							orientation = mActivity.getRequestedOrientation();
							mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivityForResult(intent, JUMP_CODE);
							return handled;
						} catch (Exception e) {
							if (e.getMessage().contains("No Activity found")) {
								Toast.makeText(mActivity, "\u652f\u4ed8\u5b9d\u672a\u5b89\u88c5\u6216\u8005\u7248\u672c\u592a\u4f4e", Toast.LENGTH_SHORT).show();
							}
							LogUtil2.logException(e);
							return handled;
						}
					}
					// Any other URL loads inside the WebView.
					handled = false;

				}

				return handled;
			}

			// Reveals the WebView and hides the spinner once a page has loaded; the checks skip
			// visibility changes already in effect.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (webView.getVisibility() != View.VISIBLE) {
					webView.setVisibility(View.VISIBLE);
				}

				if (ll_loading.getVisibility() != View.GONE) {
					ll_loading.setVisibility(View.GONE);
				}

				if (animationDrawable!=null && animationDrawable.isRunning()) {
					animationDrawable.stop();
				}

			};

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recorded as each navigation starts, so isCenterPage judges later bridge calls
				// against the page now loading.
				currentPageUrl = url;
				super.onPageStarted(view, url, favicon);
			};

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				// Mixed content is allowed from API 21 on for later loads, while the page that
				// raised the error is cancelled.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				}
				// never load a page whose certificate failed validation
				handler.cancel();

			};

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
		});

		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// webChromeClient is set by a field initializer, so it already exists when onCreate calls
		// this method.
		webView.setWebChromeClient(webChromeClient);
	}

	/**
	 * Each override defers to the default behavior; onConsoleMessage additionally logs each
	 * console message with its line and source.
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			LogUtil2.info("GambleCenter_Common", consoleMessage.message() + " -- From line "
					+ consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
			return super.onConsoleMessage(consoleMessage);
		}

	};

	/**
	 * && binds tighter than ||, so this is true when url starts with either of the first two
	 * decrypted prefixes, or, only above API 23, when it contains both of the last two decrypted
	 * strings.
	 */
	public boolean parseScheme(String url) {
		return url.startsWith(CipherUtil.decrypt("bf8884b849786f9d83a22b6181f83454", "1234567890123456").trim())
				|| url.startsWith(CipherUtil.decrypt("851fb3c6cda82c882f6e943084113f10", "1234567890123456").trim())
				|| Build.VERSION.SDK_INT > 23
				&& url.contains(CipherUtil.decrypt("61005107a59412c2615b4455118a1262", "1234567890123456").trim())
				&& url.contains(CipherUtil.decrypt("28f48e39a787d03a6ecb09adea8d9ae9", "1234567890123456").trim());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// restore the orientation after returning from the payment app
		if (requestCode == JUMP_CODE) {
			mActivity.setRequestedOrientation(orientation);
		}
	}

	// asks the server whether red bag mode is on and refreshes the float ball
	public void checkRedBagMode() {
		// ct and ac name the query, and the game is identified by Gamble_GameID from config.
		Map<String, String> params = new HashMap<>();
		params.put("ct", "red_packet");
		params.put("ac", "is_state");
		params.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));

		HttpRequest.request(mActivity, "https://api.center.example/", params, RedBagModeResult.class, new IConnectionListenerCenter() {
			@Override
			public <T extends ResponseBeanCenter> void onSuccess(T result) {
				RedBagModeResult tmpResult = (RedBagModeResult) result;
				// Acts only when code is 0 and the Gamble_RedBagMode config is true: is_red_packet
				// "0" turns the mode and float ball image off, "1" turns them on with the config
				// value (true), and any other value or a false config changes nothing. Both
				// branches redisplay the float ball in full.
				if (tmpResult.getCode() == 0) {
					if (tmpResult.getIs_red_packet().equals("0")
							&& Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode"))) {
						GambleCenterSdk.getInstance().setRedBagMode(false);
						FloatBallManager.getInstance().updateRedBagImage(false);
						FloatBallManager.getInstance().displayFull(mActivity);
					} else if (tmpResult.getIs_red_packet().equals("1")
							&& Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode"))) {
						GambleCenterSdk.getInstance().setRedBagMode(Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode")));
						FloatBallManager.getInstance().updateRedBagImage(Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_RedBagMode")));
						FloatBallManager.getInstance().displayFull(mActivity);
					}
				}
			}

			@Override
			public void onFail(String error) {
				// On failure the error is logged and shown in a toast, and the red bag state is
				// left as it was.
				LogUtil2.info("GambleCenter_Common", "\u5b98\u7f51SDK\u53d1\u8d77\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25: " + error);
				ToastUtil.show(mActivity, "\u53d1\u8d77\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25: " + error);
			}
		});
	}

}
