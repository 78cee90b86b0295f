/*
 * Static entry point through which the game reaches the platform SDK. It covers resources and
 * config at attach time, WXAPI registration and the init request, and login through an optional
 * phone-number auth step followed by LoginDialog. It also handles role submission, payment, the
 * offline report on exit and the floating ball. User and session state sits in public static
 * fields that login, logout and resetUserState write and other classes read. Each server call
 * sends a map of ct/ac parameters to ApiUrls.MAPI_URL through HttpRequest. init must run first
 * because it stores mActivity, which later requests and the login dialog use.
 */
package com.fensatia.center.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.fensatia.center.beans.CheckHotGameResult;
import com.fensatia.center.beans.GameRoleInfoCenter;
import com.fensatia.center.beans.InitResult;
import com.fensatia.center.beans.OrderCreateResultCenter;
import com.fensatia.center.beans.OrderPayResultCenter;
import com.fensatia.center.beans.PhoneAutoLoginResult;
import com.fensatia.center.beans.RegisterBonusResult;
import com.fensatia.center.beans.ResponseBeanCenter;
import com.fensatia.center.callbacks.IConnectionListenerCenter;
import com.fensatia.center.callbacks.IExitListenerCenter;
import com.fensatia.center.callbacks.IInitListenerCenter;
import com.fensatia.center.callbacks.ILoginListenerCenter;
import com.fensatia.center.callbacks.ILogoutListenerCenter;
import com.fensatia.center.callbacks.IPayListenerCenter;
import com.fensatia.center.callbacks.ITokenResultListener;
import com.fensatia.center.utils.BooleanPrefs;
import com.fensatia.center.utils.CacheUtil;
import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.HttpRequest;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;
import com.fensatia.center.views.login.LoginDialog;
import com.fensatia.center.views.other.GambleDialog;
import com.fensatia.center.views.other.GambleRegisterBonusDialog;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK类
 *
 */
public class GambleCenterSdk {
	
	private static final String EMPTY_STRING = "";

    /** 是否初始化成功 */
	public static boolean isInitSuccess = false;
	
	/** 是否登录成功 */
	public static boolean isLoggedIn = false;

	public static String userName = null;

	/** 用户ID */
	public static String userID = null;

	public static String userPassword = null;
	
	/** 手机一键登录获取的手机号 */
	public static String mobile = null;
	
	public static int authType = 0;
	
	public static JSONObject extraJson = null;
	
	/**
	 * Set by init. The login dialog and most requests run on this Activity rather than on the one
	 * passed to them.
	 */
	public static Activity mActivity;
	
    /**
     * Set by addLogoutListener, and logout calls it, so it has to be registered before logout.
     */
    public static ILogoutListenerCenter logoutListener = null;
    
    /**
     * Sent to LoginDialog as an extra and to FloatBallManager after login. When it is set, a role
     * submission of type 2 triggers the first-role bonus check.
     */
    public static boolean isRedBagMode = false;
	
	private static IWXAPI wxApi;

	/**
	 * Created only on the phone-number path of login; each of its callbacks closes its pages
	 * again.
	 */
	private PhoneNumberAuthHelper authHelper;

	/**
	 * Starts false and becomes true only when the hot game query answers is_gamedownload 0;
	 * nothing sets it back.
	 */
	private boolean hotGameEnabled = false;

	public static boolean roleSubmitted = false;

	public static String channelName = EMPTY_STRING;
	public static String channelId = EMPTY_STRING;
	public static int loginState = 0;
	public static String gameName = EMPTY_STRING;
	public static String platformName = EMPTY_STRING;
	public static String serverName = EMPTY_STRING;
	public static String roleId = EMPTY_STRING;

	/**
	 * Created eagerly with the class, so getInstance never returns null.
	 */
	private static final GambleCenterSdk instance = new GambleCenterSdk();

	/** The one instance: init and the hot game state live on it. */
	public static GambleCenterSdk getInstance() {
		return instance;
	}

	// 在 application 的 attachBaseContext 中初始化资源与配置
	public void onApplicationAttachBaseContext(Application application, Context base) {
		// Sets up name-based resource lookup and config reads from the Application; init and the
		// adapters read from them afterwards.
		ResourceUtil.init(application);
		ConfigUtil.init(application);
	}
	
	/**
	 * 初始化
	 */
	public void init(Activity activity, IInitListenerCenter initListener) {
		mActivity = activity;
		// The same configured app id both creates and registers the WXAPI that getWxApi hands to
		// other classes.
		wxApi = WXAPIFactory.createWXAPI(activity, ConfigUtil.getConfig("Gamble_WXAppID"), true);
		wxApi.registerApp(ConfigUtil.getConfig("Gamble_WXAppID"));
		
		// ct:init
		// ac:index
		// versionCode: ConfigUtil.VERSION_CODE
		// versionName: ConfigUtil.VERSION_NAME
		Map<String, String> params = new HashMap<String, String>();
		params.put("versionCode", ConfigUtil.VERSION_CODE);
		params.put("versionName", ConfigUtil.VERSION_NAME);
		params.put("ct", "init");
		params.put("ac", "index");
		
		HttpRequest.request(activity, ApiUrls.MAPI_URL, params, InitResult.class, new IConnectionListenerCenter() {
			@Override
			public <T extends ResponseBeanCenter> void onSuccess(T responseBean) {
				// Only code 0 marks the SDK initialised; the listener then gets the eliminate
				// value as text, so 1 becomes "1".
				if(responseBean.getCode() == 0){
					isInitSuccess = true;
					InitResult initResult = (InitResult)responseBean;
					initListener.onSuccess(String.valueOf(initResult.getEliminate()));
				}else{
					initListener.onFail(responseBean.getMsg());
				}
			}
			
			@Override
			public void onFail(String data) {
				LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: "+data);
				initListener.onFail("官网SDK发起网络请求失败: "+data);
			}
		});

		// Sent right after the init request without waiting for its answer, so the two requests
		// finish independently.
		checkHotGameStatus();
	}

	private void checkHotGameStatus() {
		Map<String, String> params = new HashMap<>();
		params.put("ct", "gamedownload");
		params.put("ac", "is_state");
		
		HttpRequest.request(mActivity, ApiUrls.MAPI_URL, params, CheckHotGameResult.class, new IConnectionListenerCenter() {
			@Override
			public <T extends ResponseBeanCenter> void onSuccess(T result) {
				LogUtil2.error("GambleCenter_Net", "查询是否开启热门游戏成功: "+result);
				CheckHotGameResult hotGameResult = (CheckHotGameResult)result;
				if (hotGameResult.getIs_gamedownload() == 0) {
					hotGameEnabled = true;
				}
			}

			@Override
			public void onFail(String data) {
				LogUtil2.error("GambleCenter_Net", "SDK发起网络请求失败: "+data);
			}
		});
	}

	/**
	 * 登录
	 * @param activity
	 * @param deviceID 设备唯一标识
	 * @param listener
	 */
	public void login(Activity activity, String deviceID, ILoginListenerCenter listener) {
		// Stored before the path is chosen, so both login routes see it.
		GambleCenterSdk.deviceID = deviceID;
		LogUtil2.error("GambleCenter_Common", "账号信息: " + CacheUtil.get(activity, "LAST_LOGIN_NAME"));
		// Phone-number auth is tried only when there is neither a user file nor a cached last
		// login name; otherwise the normal dialog opens at once.
		if (!hasLocalUserFile() && TextUtils.isEmpty(CacheUtil.get(activity, "LAST_LOGIN_NAME"))) {
			// 无正常登录信息,优先使用手机号一键登录
			ITokenResultListener tokenResultListener = new ITokenResultListener() {
				@Override
				public void onTokenSuccess(String s) {
					LogUtil2.error("GambleCenter_Common", "手机一键登录信息已返回");
					try {
						JSONObject result = new JSONObject(s);
						LogUtil2.error("GambleCenter_Common", "手机一键登录成功: " + result.optString("code"));
						// Only the code "600000" goes on to exchange the token on the server for a
						// phone number.
						if (result.getString("code").equals("600000")) {
							// 已经获取到token
							// 请求获取手机号
							Map<String, String> params = new HashMap<>();
							params.put("AccessToken", result.getString("token"));
							params.put("ct", "aliyun_phone");
							params.put("ac", "index");
							// Sends the auth token to the server and gets back a
							// PhoneAutoLoginResult holding the number.
							HttpRequest.request(mActivity, ApiUrls.MAPI_URL, params, PhoneAutoLoginResult.class, new IConnectionListenerCenter() {
								@Override
								public <T extends ResponseBeanCenter> void onSuccess(T phoneAutoLoginResult) {
									PhoneAutoLoginResult phoneAutoResult = (PhoneAutoLoginResult)phoneAutoLoginResult;
									if(phoneAutoResult.getCode() == 0){
										// The number is kept in mobile, and the login dialog then
										// opens with phone auto-login on; on failure it opens without.
										mobile = phoneAutoResult.getMobile();
									}else{
										LogUtil2.error("GambleCenter_Common", "手机一键登录失败: "+phoneAutoResult.getMsg());
										ToastUtil.show(mActivity, "手机一键登录失败: "+phoneAutoResult.getMsg());
									}

									// 隐藏授权页面
									authHelper.hideLoginLoading();
									authHelper.quitLoginPage();
									// 拉起登录界面: with the number on success, the normal one otherwise
									startLoginDialog(mActivity, phoneAutoResult.getCode() == 0, listener);//调用登录页面界面
								}
								
								@Override
								public void onFail(String data) {
									LogUtil2.error("GambleCenter_Common", "手机一键登录失败: "+data);
									ToastUtil.show(mActivity, "手机一键登录失败: "+data);
									// 隐藏授权页面
									authHelper.hideLoginLoading();
									authHelper.quitLoginPage();

									// 失败后拉起正常登录框
									 startLoginDialog(mActivity, false, listener);//调用登录页面界面
								}
							});
						}
					} catch (Exception e) {
						// Any exception here, such as getString failing on a missing code or
						// token, closes the auth page and falls back to the normal dialog.
						LogUtil2.error("GambleCenter_Common", "手机一键登录失败："+e.toString());

						// 隐藏授权页面
						authHelper.hideLoginLoading();
						authHelper.quitLoginPage();
						// 拉起登录界面
						 startLoginDialog(mActivity, false, listener);//调用登录页面界面
					}
				}

				@Override
				public void onTokenFailed(String s) {
					// When token retrieval fails, the normal dialog opens and the auth page is
					// then closed.
					LogUtil2.error("GambleCenter_Common", "手机一键登录失败: " + s);
					// 拉起普通登录框
					startLoginDialog(mActivity, false, listener);//调用登录页面界面

					// 隐藏授权页面
					authHelper.hideLoginLoading();
					authHelper.quitLoginPage();
				}
			};
			// The listener is handed over here, so all token callbacks above reach it.
			authHelper = PhoneNumberAuthHelper.getInstance(mActivity, tokenResultListener);
			// Shows the auth page as a 280 by 270 dialog with checkbox, logo, slogan and status
			// bar hidden, and with white number and switch text.
			authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
					.setCheckboxHidden(true)
					.setLogoHidden(true)
					.setSloganHidden(true)
					.setStatusBarHidden(true)
					.setLogBtnToastHidden(true)
					.setNavText("登录示例平台")
					.setNavReturnImgPath("gamble_close")
					.setDialogWidth(280)
					.setDialogHeight(270)
					.setNumFieldOffsetY_B(175)
					.setLogBtnOffsetY_B(95)
					.setSwitchOffsetY_B(60)
					.setPrivacyOffsetY_B(10)
					.setSwitchAccTextColor(Color.WHITE)
					.setSwitchAccText("选择其他登录方式")
					.setNumberColor(Color.WHITE)
					.setNavTextSize(25)
					.setLogBtnTextSize(20)
					.create());
			LogUtil2.error("GambleCenter_Common", "Gamble_PHONEAUTO_KEY configured:   "+ !TextUtils.isEmpty(BooleanPrefs.getString(mActivity, "Gamble_PHONEAUTO_KEY")));
			// The auth key comes from BooleanPrefs, not ConfigUtil; the log line above only
			// records whether it is set.
			authHelper.setAuthSDKInfo(BooleanPrefs.getString(mActivity, "Gamble_PHONEAUTO_KEY"));
			// Requests the token with 5000 passed as the timeout value; the answer comes back
			// through tokenResultListener.
			authHelper.getLoginToken(mActivity, 5000);
		} else {
			// 拉起登录框
			startLoginDialog(mActivity, false, listener);//调用登录页面界面
		}
	}

	private boolean hasLocalUserFile() {
		// The storage permission is checked only above API level M, that is from 24 on; without it
		// the file counts as absent, which can send login down the phone path.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			if (mActivity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		// The game id is placed directly before the file name. For example, id 123 gives
		// "<app files dir>/gamble/ixviza/123USER.DAT", where LoginDialog.recordAccount writes it.
		String path = mActivity.getFilesDir().getAbsolutePath() + 
				"/gamble/ixviza/" 
				+ConfigUtil.getConfig("Gamble_GameID") + "USER.DAT";
		File file = new File(path);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Publishes the callback on the static LoginDialog.loginListener before starting the activity,
	 * so it is in place when the dialog starts. On success the user is marked logged in, the game
	 * is told, and only then does the floating ball start.
	 */
	private void startLoginDialog(final Activity activity, boolean isPhoneAutoLogin, final ILoginListenerCenter listener) {
		// 注意设置的顺序
        LoginDialog.loginListener = new ILoginListenerCenter() {
            @Override
            public void onSuccess(String data) {
                isLoggedIn = true; 
                ToastUtil.show(activity, "登陆成功!");
                listener.onSuccess(data);
				// The ball starts only after a successful login and uses the mode flag as it
				// stands at that moment.
				FloatBallManager.getInstance().init(activity, isRedBagMode);
            }

            @Override
            public void onFail(String data) {
                ToastUtil.show(activity, "登陆失败: "+data);
                listener.onFail(data);
            }
        };

		Intent intent = new Intent(activity, LoginDialog.class);
		// Both flags reach the dialog as intent extras.
		intent.putExtra("IsRedBagMode", isRedBagMode);
		intent.putExtra("IsPhoneAutoLogin", isPhoneAutoLogin);
		
        activity.startActivity(intent);
	}
	
	/**
	 * 注册登出回调
	 * @param listener
	 */
	public void addLogoutListener(Activity activity, ILogoutListenerCenter listener) {
		// A later call replaces the earlier listener; the activity argument is not used.
		logoutListener = listener;
	}
	
    /**
     * 登出
     */
    public void logout(Activity activity, boolean showLoginDialog) {
    	// Cleared first so that hideFloatBall below destroys the floating-ball service instead of
    	// only hiding it.
    	isLoggedIn = false;
		//关闭浮动球
		hideFloatBall();
		//清空用户信息
		resetUserState();
		// The flag is passed unchanged to the game's listener.
		logoutListener.onLogout(showLoginDialog);
    }

    public void submitRoleInfo(final Activity activity, GameRoleInfoCenter role) {
    	// The role is stored on every call, whatever its type, and getRoleInfo returns it until
    	// resetUserState.
    	roleInfo = role;
		LogUtil2.info("GambleCenter_Common", "查询是否首次创角:"+ isRedBagMode + " ||| "+role.getSubmitType());

		// The server is asked only in red bag mode for submit type 2; a status of 0 in its answer
		// opens the registration bonus dialog.
		if (isRedBagMode && role.getSubmitType() == 2) {
			Map<String, String> params = new HashMap<>();
			params.put("ct", "red_packet");
			params.put("ac", "get_role_num_status");
			params.put("game_id_proxy", ConfigUtil.getConfig("Gamble_GameID"));
			params.put("user_id", userID);

			HttpRequest.request(mActivity, ApiUrls.MAPI_URL, params, RegisterBonusResult.class, new IConnectionListenerCenter() {
				@Override
				public <T extends ResponseBeanCenter> void onSuccess(T responseBean) {
					RegisterBonusResult registerBonusResult = (RegisterBonusResult) responseBean;
					if (registerBonusResult.getCode() == 0) {
						LogUtil2.info("GambleCenter_Common", "查询是否首次创角成功:"+ registerBonusResult.getStatus());
						if (registerBonusResult.getStatus() == 0) {
							GambleRegisterBonusDialog bonusDialog = new GambleRegisterBonusDialog(activity);
							bonusDialog.show();
						}
					} else {
						LogUtil2.info("GambleCenter_Common", "查询是否首次创角失败:"+ registerBonusResult);
					}
				}

				@Override
				public void onFail(String data) {
					LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: "+data);
				}
			});
		}
    }
    
    /**
     * Confirming sends the offline report when a user id is set and exits at once when it is not;
     * cancelling only logs.
     */
    public void exit(final Activity activity, final IExitListenerCenter exitListener) {
    	LogUtil2.info("GambleCenter_Common", "exit");
    	GambleDialog dialog = new GambleDialog(activity).BuildConfirm("退出游戏", "不再多玩一会吗亲?", "退出","取消", true, new GambleDialog.GambleDialogListener() {
			
			@Override
			public void ensure() {
				LogUtil2.info("GambleCenter_Life", "退出游戏");
				if(!TextUtils.isEmpty(userID)) {
					reportOffline(exitListener);
				}else {
					exitListener.onExit();
				}
				
			}
			
			@Override
			public void cancel() {
				LogUtil2.info("GambleCenter_Life", "取消退出");
			}
		});
    	dialog.show();
    }
    
    /**
     * onExit is called on both success and failure, so a failed report still lets the game quit.
     */
    public void reportOffline(final IExitListenerCenter exitListener) {
    	LogUtil2.info("GambleCenter_Life",  "下线上报..."); 	
    	Map<String, String> params = new HashMap<String, String>();
		params.put("ct", "user");
		params.put("ac", "_offline");
		params.put("user_id", userID);
		
		HttpRequest.request(mActivity, ApiUrls.MAPI_URL, params, RegisterBonusResult.class, new IConnectionListenerCenter() {
			@Override
			public <T extends ResponseBeanCenter> void onSuccess(T responseBean) {
				LogUtil2.error("GambleCenter_Common", "下线上报结果: "+responseBean);
				exitListener.onExit();
			}
			
			@Override
			public void onFail(String data) {
				LogUtil2.error("GambleCenter_Common", "官网SDK发起网络请求失败: "+data);
				exitListener.onExit();
			}
		});
    }
    
    /**
     * 支付: creates the order with the game's fields, then pays it from the platform balance. The
     * result goes to the listener.
     */
    public void pay(final Activity activity, Map<String, String> order, final IPayListenerCenter payListener) {
		// The caller's map is changed in place: user_id, ct and ac are added, overwriting any
		// entries with the same keys.
		order.put("user_id", userID);
		order.put("ct", "order");
		order.put("ac", "create");
		HttpRequest.request(activity, ApiUrls.MAPI_URL, order, OrderCreateResultCenter.class, new IConnectionListenerCenter() {
			@Override
			public <T extends ResponseBeanCenter> void onSuccess(T responseBean) {
				OrderCreateResultCenter created = (OrderCreateResultCenter) responseBean;
				if (created.getCode() != 0) {
					// A non-zero create code goes through this listener's onFail, so the toast and
					// payListener.onFail run exactly once.
					onFail(created.getMsg());
					return;
				}
				Map<String, String> params = new HashMap<>();
				params.put("user_id", userID);
				params.put("order_id", created.getOrder_id());
				params.put("order_sign", created.getOrder_sign());
				params.put("ct", "order");
				params.put("ac", "pay");
				// The pay step sends only the order id and sign returned by create, not the game's
				// order fields.
				HttpRequest.request(activity, ApiUrls.MAPI_URL, params, OrderPayResultCenter.class, new IConnectionListenerCenter() {
					@Override
					public <T extends ResponseBeanCenter> void onSuccess(T responseBean) {
						OrderPayResultCenter paid = (OrderPayResultCenter) responseBean;
						// Success needs both code 0 and the status flag; the listener then
						// receives the cp order id.
						if (paid.getCode() == 0 && paid.isStauts()) {
							ToastUtil.show(activity, "支付成功!");
							payListener.onSuccess(paid.getCp_order_id());
						} else {
							onFail(paid.getMsg());
						}
					}

					@Override
					public void onFail(String data) {
						ToastUtil.show(activity, "支付失败: " + data);
						payListener.onFail(data);
					}
				});
			}

			@Override
			public void onFail(String data) {
				ToastUtil.show(activity, "支付失败: " + data);
				payListener.onFail(data);
			}
		});
    }

    /**
     * 显示浮动球
     */
    public void showFloatBall(Activity activity) {
		// Does nothing before login.
		if(isLoggedIn) {
			LogUtil2.info("GambleCenter_Life", "显示悬浮窗");
			FloatBallManager.getInstance().displayFull(activity);
		}
    }
    
    
    /**
     * 隐藏悬浮窗
     */
     public void hideFloatBall() {
    	 LogUtil2.info("GambleCenter_Life", "隐藏悬浮窗");
    	// When logged in this only hides the ball; when logged out, destroy unbinds and stops the
    	// service.
    	if(isLoggedIn) {
			FloatBallManager.getInstance().disappear();
		}else {
			FloatBallManager.getInstance().destroy();
		}
    }
	
	/**
	 * isLoggedIn, deviceID, isRedBagMode and the channel, game and server fields are left as they
	 * are; roleId becomes null rather than empty.
	 */
	public void resetUserState(){
		userName = null;
		userID = null;
		userPassword = null;
		mobile = null;
		authType = 0;
		roleInfo = null;
		roleSubmitted = false;
		roleId = null;
		extraJson = null;
	}

    public static Activity getActivity(){
        return mActivity;
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

   /**
    * Read when the login dialog starts and after login succeeds, so it must be set before login to
    * affect them.
    */
   public void setRedBagMode(boolean isRedBagMode){
    	GambleCenterSdk.isRedBagMode = isRedBagMode;
   }

	/**
	 * login overwrites this value with its own deviceID argument.
	 */
	public  void setDeviceID(String deviceID){
		GambleCenterSdk.deviceID = deviceID;
	}

	public static String deviceID = null;//设备唯一标识
	private static GameRoleInfoCenter roleInfo = null;//角色信息
	
	/**
	 * Null until submitRoleInfo runs, and null again after resetUserState.
	 */
	public static GameRoleInfoCenter getRoleInfo() {
		return roleInfo;
	}

	/**
	 * Stays false until the hot game query sent by init answers with 0.
	 */
	public boolean isHotGameEnabled(){
		return hotGameEnabled;
	}
}
