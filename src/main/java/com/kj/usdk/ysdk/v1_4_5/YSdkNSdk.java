/*
 * Connects the YSDK QQ/WeChat SDK to the kjUsdk component interface: login, account switch,
 * balance-aware payment, lifecycle forwarding and a VIP-info query. init reads config and
 * registers YSDKCallback. That callback, goLogin and the login window all end in
 * handleLoginSuccess, which stores uid, sid and platform from YSDK's login record. pay needs that
 * state: it queries a balance server, then startPayByBalance either delivers directly from balance
 * or opens YSDK recharge and delivers on its result. The static isLogined and ratio are shared
 * with YSDKCallback. login must run before paying because it creates the DeliverService used for
 * delivery.
 */
package com.kj.usdk.ysdk.v1_4_5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.kj.usdk.C;
import com.kj.usdk.SDKState;
import com.kj.usdk.USdkExt;
import com.kj.usdk.USdkStatusCode;
import com.kj.usdk.bean.NSLoginResult;
import com.kj.usdk.bean.NSPayInfo;
import com.kj.usdk.bean.NSRoleInfo;
import com.kj.usdk.bean.NSVipReqBean;
import com.kj.usdk.components.BaseNSdkComponent;
import com.kj.usdk.components.IActivityListener;
import com.kj.usdk.components.NSExtComponent;
import com.kj.usdk.tool.HttpProgressAsyncTask;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class YSdkNSdk  extends BaseNSdkComponent implements IActivityListener{
	
	/**
	 * Currency units per yuan, read in init; pay paths parse it with Integer.parseInt and divide
	 * by it, so it must hold a nonzero integer.
	 */
	static String ratio = null;
	/**
	 * Shared with YSDKCallback: set true after a platform-1/2 login or submitLoginGameRole,
	 * cleared on each failure, logout or account switch.
	 */
	static boolean isLogined = false;
	LoginWindow loginWindow = null;
	/**
	 * Return value of YSDKApi.getLoginRecord, stored by handleLoginSuccess and startPayByBalance;
	 * 1 selects the QQ branches and 2 the WeChat ones, anything else blocks payment.
	 */
	int platform = 0;
	
	/**
	 * Created in login(); startPayByBalance uses it for every delivery.
	 */
	DeliverService service = null;
			
		private String pf = null;
		private String pfKey = null;
		private boolean isLandscape = true;
		
		private String zoneId = null;
	 	private String uid = null;
	 	private String offerId = null;
	 	String wxAppId = null;
		String qqAppId = null;
	 	
		/**
		 * Access token of the logged-in user, cleared by accountSwitch and sent with the VIP-info
		 * request.
		 */
		String sid = null;
		
	@Override
	public void init(final Activity activity,Map<String, String> initParams) {
		// The init callback below reports this Initing state.
		state = SDKState.Initing;
		ratio = initParams.get("ratio");
				
		qqAppId = initParams.get("qqAppId");
		wxAppId = initParams.get("wxAppId");
		
		offerId = initParams.get("offerId");
		// parseBoolean gives false for a missing value or anything but "true", which selects the
		// portrait login layout.
		isLandscape = Boolean.parseBoolean(initParams.get("landscape"));
		// Falls back to zone "1" when zoneId is missing or empty.
		zoneId = TextUtils.isEmpty(initParams.get("zoneId")) ? "1" : initParams.get("zoneId");
		
		// Listeners are registered after onCreate and before handleIntent, so any notification
		// that intent triggers reaches YSDKCallback.
		YSDKApi.onCreate(activity);
		YSDKCallback callback = new YSDKCallback(this,activity);		
		YSDKApi.setUserListener(callback);
		YSDKApi.setBuglyListener(callback);
		YSDKApi.handleIntent(activity.getIntent());
		kjUsdk.onInitCallback(USdkStatusCode.INIT_SUCCESS, "初始化成功", state);
		
		//设置截屏接口
		   YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
			@Override
			public Bitmap caputureImage() {
				return null;
			}
		});
		 //设置分享回调
	      ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

			@Override
			public void onSuccess(ShareRet shareRet) {
				log.i("分享成功！  分享路径：" + shareRet.shareType.name() +" 透传信息："+ shareRet.extInfo);
			}

			@Override
			public void onError(ShareRet shareRet) {
				log.i("分享失败  分享路径："+ shareRet.shareType.name() + " 错误码："+ shareRet.retCode + " 错误信息：" + shareRet.retMsg +" 透传信息："+ shareRet.extInfo);
			}

			@Override
			public void onCancel(ShareRet shareRet) {
				log.i("分享用户取消！  分享路径：" + shareRet.shareType.name() +" 透传信息："+ shareRet.extInfo);
			}
		});
			
	}

	@Override
	public void login(final Activity activity) {
		// A fresh DeliverService per login call replaces the previous one.
		service = new DeliverService();
		activity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
		try {
		log.i("YSDK login:账号登录");
		// Waits 500 ms on the UI thread before checking the stored login record.
		Thread.sleep(500);
		goLogin(activity);
		} catch (InterruptedException e) {
		e.printStackTrace();
		}
		}
	});
	}

	@Override
	public void logout(Activity activity) {
		
	}

	@Override
	public void pay(final Activity activity, final NSPayInfo info) {
		// Fallback dialog, shown when the balance query errors or returns a non-success status:
		// "continue" pays the full price via startPay, "cancel" reports PAY_CANCLE.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("查询余额失败，确定要继续支付？");
		builder.setTitle("提示");
		builder.setPositiveButton("继续支付",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startPay(activity, info, "", "");
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						kjUsdk.onPayCallback(USdkStatusCode.PAY_CANCLE, "用户取消支付");
					}
				});
		
		HttpProgressAsyncTask httpProgressAsyncTask = new HttpProgressAsyncTask(activity,
				C.getNSPayServer() + "/ysdk/query", "正在处理……") {

			@Override
			protected void onHandleResult(JSONObject json) throws JSONException {
				Object status = json.get("status");
				// "TNQB_000" is the only status treated as a successful balance query.
				if ("TNQB_000".equals(status)) {
					
					// Price is in fen, converted to whole yuan with truncation and a floor of 1:
					// 650 gives 6, 50 gives 1.
					int amount = info.price / 100 <= 0 ? 1:info.price / 100;
					int pBalance = json.getInt("balance");
					// Server balance in game currency converted to yuan, e.g. 250 with ratio 10
					// gives 25.
					int balance = pBalance / Integer.parseInt(ratio);
					// With no usable balance it skips the dialog and pays the full price.
					if (balance == 0) {
						startPay(activity, info, "", "");
					} else {
						String str;
						// Shows the shortfall, e.g. amount 30 and balance 25 gives "还需5元".
						if (balance < amount) {
							str = "还需" + (amount - balance) + "元，点击充值";
						} else {
							str = "点击充值";
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setView(UITool.getTool().paylayout(activity, info.productName, amount, balance));
						builder.setPositiveButton(str, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								startPayByBalance(activity, info,balance);
							}
						});
						builder.create().show();
					}
				} else {
					builder.create().show();
				}
			}

			@Override
			protected void onHandleError(String error) {
				builder.create().show();
			}
		};

		
		
		// A login record with flag 0 is required; otherwise the account is switched and the login
		// chooser is shown instead of paying.
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		if (ret.flag == 0) {
			QueryReqBean qBean = new QueryReqBean();
			qBean.appid = offerId; 
			qBean.openid = this.uid;
			qBean.pf = YSDKApi.getPf();
			qBean.pfkey = YSDKApi.getPfKey();
			qBean.zoneId = this.zoneId;
			qBean.version = kjUsdk.getSdkVersion();
			// Uses the platform stored at the last login: QQ sends the pay token as both openkey
			// and payToken, WeChat sends the access token and an empty payToken.
			if (platform == 1) {
				qBean.sessionId = "openid";
				qBean.sessionType = "kp_actoken";
				qBean.openkey = ret.getPayToken();
				qBean.payToken = ret.getPayToken();
			} else if(platform == 2){
				qBean.sessionId = "hy_gameid";
				qBean.sessionType = "wc_actoken";
				qBean.openkey = ret.getAccessToken();
				qBean.payToken = "";
			}else{
				kjUsdk.onPayCallback(USdkStatusCode.PAY_ALERT, "当前没有登陆或者登陆平台为空");
				log.i("没有登陆，不调用支付");
				return;
			}
			log.i("已登陆去查询余额");
			httpProgressAsyncTask.execute(qBean.toJson());
		}else{
		accountSwitch(activity);}
	}

	@Override
	public void accountSwitch(Activity activity) {
		// Clears the session and tells the game the account switched, then reopens the platform
		// chooser.
		state = SDKState.Login;
		sid = "";
		uid = "";
		YSDKApi.logout();
		kjUsdk.onAccountSwitchCallBack(USdkStatusCode.SWITCH_SUCCESS, "切换账号成功");
		isLogined = false;
		startLogin(activity);
	}
	
	/**
	 * Pays using balance (in yuan) already held on the server: delivers directly when it covers
	 * the price, otherwise recharges only the difference through YSDK and delivers once the
	 * recharge result arrives.
	 */
	final void startPayByBalance(final Activity activity, final NSPayInfo info,final int balance) {
		final UnipayGameRequest uniRequest = new UnipayGameRequest();
		UserLoginRet ret = new UserLoginRet();
		// Re-reads the login record and overwrites the stored platform, so the listener below sees
		// the current value.
		platform = YSDKApi.getLoginRecord(ret);
		if (platform == 1) {
			uniRequest.sessionId = "openid";
			uniRequest.sessionType = "kp_actoken";
		} else if (platform == 2) {
			uniRequest.sessionId = "hy_gameid";
			uniRequest.sessionType = "wc_actoken";
		} else {
			kjUsdk.onPayCallback(USdkStatusCode.PAY_ALERT, "当前没有登陆或者登陆平台为空");
			return;
		}
		int nRatio = Integer.parseInt(ratio);
		uniRequest.offerId = offerId;
		uniRequest.openId = uid;
		uniRequest.zoneId = zoneId;
		uniRequest.pf = YSDKApi.getPf();
		uniRequest.pfKey = YSDKApi.getPfKey();
		String payToken = "";
		// The open key comes from the record's platform: pay token for QQ, access token for
		// WeChat.
		if (ret.platform == 1) {
			uniRequest.openKey = ret.getPayToken();
			payToken = ret.getPayToken();
		}
		if (ret.platform == 2) {
			uniRequest.openKey = ret.getAccessToken();
			payToken = "";
		}
		uniRequest.acctType = "common";
		uniRequest.isCanChange = false;
		
		// Currency to recharge: full price in currency minus the balance in currency. Price 3000
		// fen, ratio 10, balance 25 gives 300 - 250 = 50.
		int fAmount = ((info.price * nRatio) / 100) - (nRatio * balance);

		uniRequest.saveValue = String.valueOf(fAmount);
		// The ext string must have exactly five "|"-separated fields (ip, imei, mac, model, os
		// version); any other count leaves these request fields unset.
		String[] values = kjUsdk.getExt(activity).split("\\|");
		if (values != null && values.length == 5) {
			log.i(values[0]);
			uniRequest.ip = values[0];
			uniRequest.imei = values[1];
			uniRequest.mac = values[2];
			uniRequest.model = values[3];
			uniRequest.os_version = values[4];
		}
		// Compares the price in yuan with the balance: 30.0 against 25 goes to recharge, while
		// 20.0 against 25 delivers directly without YSDK.
		if (info.price / 100.0f <= balance) {
			try {
				final byte[] pResult = service.buildOrderData(info, uniRequest, payToken);
				service.deliver(activity, pResult);
			} catch (Exception e) {
				log.w("上传发货信息异常", e);
				kjUsdk.onPayCallback(USdkStatusCode.PAY_FAILURE, "支付失败：" + e.getMessage());
			}
		} else {
			log.i("YSDKApi.recharge called");
			// With ret.ret 0 the outcome comes from payState; otherwise the error flag decides.
			PayListener payListener = new PayListener() {
				@Override
				public void OnPayNotify(PayRet ret) {
					if (ret.ret == 0) {
						switch (ret.payState) {
						case 0:// 用户支付成功
						{
							try {
								log.i("PAYSTATE_PAYSUCC");
								// PAY_SUCCESS is reported before delivery; delivery exceptions are
								// only logged and never reach the game.
								kjUsdk.onPayCallback(USdkStatusCode.PAY_SUCCESS, "支付成功");
							} catch (Exception e) {
								log.w("回调游戏客户端异常：", e);
							}
							try {
								log.i("请求扣款并发货");
								if (platform == 1) {
									// QQ delivers with the open key (pay token) and WeChat with an
									// empty token, matching the query request in pay.
									final byte[] pBuffer = service.buildOrderData(info, uniRequest, uniRequest.openKey);
									service.deliver(activity, pBuffer);
								} else if (platform == 2) {
									final byte[] pBuffer = service.buildOrderData(info, uniRequest, "");
									service.deliver(activity, pBuffer);
								}

							} catch (Exception e) {
								log.w("请求扣款并发货异常", e);
							}
						}
							break;
						case 1:// 用户取消支付
							kjUsdk.onPayCallback(USdkStatusCode.PAY_CANCLE, "支付取消");
							break;
						case -1:// 用户支付结果未知
							log.i("PAYSTATE_PAYUNKOWN");
							try {
								// An unknown result is reported as pending, yet delivery is still
								// attempted.
								kjUsdk.onPayCallback(USdkStatusCode.PAY_PAYING, "请耐心等候支付结果");
							} catch (Exception e) {
								log.w("回调游戏客户端异常：", e);
							}
							try {
								if (platform == 1) {
									final byte[] pBuffer = service.buildOrderData(info, uniRequest, uniRequest.openKey);
									service.deliver(activity, pBuffer);
								} else if (platform == 2) {
									final byte[] pBuffer = service.buildOrderData(info, uniRequest, "");
									service.deliver(activity, pBuffer);
								}

							} catch (Exception e) {
								log.w("请求扣款并发货异常", e);
							}
							break;
						case 2: // 用户支付失败
							log.i("PAYSTATE_PAYERROR");
							kjUsdk.onPayCallback(USdkStatusCode.PAY_FAILURE, "支付异常：" + ret.toString());
							break;
						default:
							break;
						}
					} else {
						switch (ret.flag) {
						// Expired token: payment cancelled, session logged out and an account
						// switch reported; the login window is not reopened here.
						case 3100:
							log.i("Login_TokenInvalid：登陆态过期");
							kjUsdk.onPayCallback(USdkStatusCode.PAY_CANCLE, "登陆态过期,支付取消");
							//token过期，重新拉起应用授权登录
							YSDKApi.logout();
							kjUsdk.onAccountSwitchCallBack(USdkStatusCode.SWITCH_SUCCESS, "登陆态过期,支付取消,重新授权登录");
							isLogined = false;
							break;
						case 4001:
							log.i("User_Cancle：用户取消支付");
							kjUsdk.onPayCallback(USdkStatusCode.PAY_CANCLE, "支付取消");
							break;
						case 4002:
							log.i("Param_Error：支付失败，参数错误");
							kjUsdk.onPayCallback(USdkStatusCode.PAY_FAILURE, "支付失败，参数错误：" + ret.toString());
							break;
						case -1:
							log.i("Error：支付失败");
							kjUsdk.onPayCallback(USdkStatusCode.PAY_FAILURE, "支付失败：" + ret.toString());
							break;
						default:
							log.i("default—：支付失败");
							kjUsdk.onPayCallback(USdkStatusCode.PAY_FAILURE, "支付失败：" + ret.toString());
							break;
						}
					}
				}
			};
			// Recharges saveValue currency units in the stored zone with the amount not editable
			// (isCanChange false).
			YSDKApi.recharge(uniRequest.zoneId, uniRequest.saveValue, uniRequest.isCanChange, null, "", payListener);
		}
	}


	@Override
	public void platform(Activity activity) {
		// Opens the "bbs" feature of YSDK's floating icon.
		ImmersiveIconApi.getInstance().performFeature("bbs");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
		int resultCode, Intent data) {
	    log.i("requestCode="+requestCode+"resultCode="+resultCode);
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop(Activity activity) {
		YSDKApi.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		YSDKApi.onDestroy(activity);
	}

	@Override
	public void onResume(Activity activity) {
		log.i("ysdk onResume");
		// The side icon is loaded on each resume and hidden again in onPause.
		YSDKApi.onResume(activity);
		//设置侧边栏话题图标
	      IconApi.getInstance().loadIcon();
	}

	@Override
	public void onRestart(Activity activity) {
		YSDKApi.onRestart(activity);
	}

	@Override
	public void onPause(Activity activity) {
		YSDKApi.onPause(activity);
		IconApi.getInstance().hideIcon();
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		// New intents go to YSDK, which may answer through OnWakeupNotify.
		YSDKApi.handleIntent(intent);
	}
	
	public void onConfigurationChanged(Activity activity,Configuration newConfig) {
	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {
		
	}
	
	@Override
	protected void startPay(final Activity activity, NSPayInfo info, String channelName, String orderId) {

		// Balance 0 recharges the full price; channelName and orderId are not used.
		startPayByBalance(activity, info,0);

	}
	
	private void startLogin(Activity activity) {
		//如果弹框已经显示出来，先dismiss掉
		try{
			// Any window already showing is dismissed first; exceptions from that are swallowed,
			// and a new window is always built.
			if(loginWindow!=null && loginWindow.isShowing()){
			loginWindow.dismiss();
             loginWindow = null;
			}
			}catch(Exception e){
			}
		loginWindow = new LoginWindow(activity, UITool.getTool().loginlayout(activity,isLandscape,new UITool.UIListener() {
			@Override
			public void callback(int flag) {
				// The chosen platform flag (1 QQ, 2 WeChat) starts the YSDK login; the window
				// closes right after.
				ysdklogin(activity, flag);
				if (loginWindow != null && loginWindow.isShowing()) {
					loginWindow.dismiss();
				}
			}
		}));
		loginWindow.show();
	}
	
	/**
	 * Opened for wakeup flag 3303: "local" keeps the stored account and the neutral button
	 * switches to the woken one; if switchUser returns false, the user is logged out.
	 */
	public void showDiffLogin(Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("异账号提示");
		builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
		builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!YSDKApi.switchUser(false)) // false:代表使用本地登录的账号，true表示使用新安装或唤起的账号
					YSDKApi.logout();	
				
			}
		});

		builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cleared first so a later flag-0 OnLoginNotify for the new account is not skipped
				// by its isLogined guard.
				isLogined = false;
				if (!YSDKApi.switchUser(true)) // true表示使用新安装或唤起的账号登陆
					YSDKApi.logout();	
				
			}
		});

				builder.show();
	}
	
	public void goLogin(Activity activity) {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);// 拉取
		// A stored record with ret 0 is reused as a login without showing the chooser.
		if (ret.ret != 0) {
			log.i("YSDK goLogin:账号登录状态" + ret.flag);
			startLogin(activity);
		} else {
			log.i("YSDK goLogin:账号登录状态" + ret.flag);
			handleLoginSuccess();
		}
	}
	
	public Boolean checkLoginStatus() {
		boolean isSuccess = false;
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		log.i("YSDK:检查登录状态2" + ret.flag);
		// True only when the stored login record has flag 0.
		if (ret.flag == 0) {
			isSuccess = true;
		}
		return isSuccess;
	}
	
	protected void ysdklogin(Activity activity,int ptype) {
		// login
		if (ptype == 1) {
			log.i("YSDK:QQ登录");
			YSDKApi.login(ePlatform.QQ);
		} else if (ptype == 2) {
			log.i("YSDK:wx登录");
			YSDKApi.login(ePlatform.WX);
		} else {
			// Any type other than 1 or 2 resets state to Inited and reports failure.
			state = SDKState.Inited;
			kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "选择登录平台为空，请关闭游戏并重启游戏再次选择登录平台进行登录!", false), state);
		}
	}
	
	final void handleLoginSuccess() {
		state =SDKState.Logined;
		UserLoginRet ret = new UserLoginRet();
		// Stores the platform of the record just read; getCurrentAppId and the pay paths use it
		// later.
		platform = YSDKApi.getLoginRecord(ret);
		if (loginWindow != null) {
			loginWindow.dismiss();
		}
		// A failing record undoes the Logined state set above: state back to Inited, logout and
		// LOGIN_FAILURE.
		if (ret.ret != 0) {
			log.i("用户登录失败" + ret.msg);
			state = SDKState.Inited;
			YSDKApi.logout();
			kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "登录失败", false), state);
			isLogined = false;
		} else {
			uid = ret.open_id;
			pf = ret.pf;
			sid = ret.getAccessToken();
			pfKey = ret.pf_key;
			NSLoginResult result=new NSLoginResult();
			result.uid=uid;
			result.msg = "登录成功";
			
			//加载侧边栏
			IconApi.getInstance().loadIcon();
			if (ret.platform == 1) {
				state =SDKState.Logined;
				// The sid sent to the game is a platform prefix plus the access token, e.g.
				// "YSDK_QQ@" + token.
				result.sid = "YSDK_QQ@"+ret.getAccessToken();
				kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_SUCCESS, result, state);
				isLogined = true;
			} else if(ret.platform == 2) {
				state =SDKState.Logined;
				result.sid = "YSDK_WX@"+ret.getAccessToken();
				kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_SUCCESS, result, state);
				isLogined = true;
			}else{
				// An unknown platform reports failure with empty ids while state stays Logined, as
				// set above.
				result.sid = "";
				result.uid = "";
				result.msg = "登录平台为空，请关闭游戏并重启游戏再选择登录平台进行登录";
				kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, result, state);
				isLogined = false;
			} 
		}
	}

	@Override
	public NSExtComponent getNSExtComponent() {
		// Created only on the first call; the value returned comes from the superclass.
		if(extComponent==null)
			extComponent=new NSExtComponent() {
			@Override
			public String getCurrentAppId() {
				// Null until a login stores platform 1 or 2.
				if(platform==1){
					return qqAppId;
				}else if(platform==2){
					return wxAppId;
				}else{
					return null;
				}
			}
			
			@Override
			public void submitLoginGameRole(Activity activity, NSRoleInfo roleInfo) {
				// Only marks the session logged in; the role info is not sent anywhere.
				isLogined = true;
			}
			
			@Override
			public void vipinfo(Activity activity, String sid) {
				// Sends both this component's stored sid and the given sid; "YHHQVIP_000" with
				// non-empty vipinfo reports VIP_SUCCESS, empty vipinfo reports VIP_NO_CHANNEL, and
				// other statuses or network errors report VIP_FAILURE.
				new HttpProgressAsyncTask(activity, C.getVipInfoUrl(), "") {
					@Override
					protected void onHandleResult(JSONObject json) throws JSONException {
						String status = json.getString("status");
						if ("YHHQVIP_000".equals(status)) {
							JSONObject result = json.getJSONObject("vipinfo");
							if (result == null || TextUtils.isEmpty(result.toString())) {
								USdkExt.getInstance().getVipInfoCallBack(USdkStatusCode.VIP_NO_CHANNEL, "");
							} else {
								USdkExt.getInstance().getVipInfoCallBack(USdkStatusCode.VIP_SUCCESS, result.toString());
							}
						} else {
							USdkExt.getInstance().getVipInfoCallBack(USdkStatusCode.VIP_FAILURE, json.getString("msg"));
						}
					}
					
					@Override
					protected void onHandleError(String error) {
						USdkExt.getInstance().getVipInfoCallBack(USdkStatusCode.VIP_FAILURE, error);
					}
				}.execute(new NSVipReqBean().toJson(YSdkNSdk.this.sid, sid));
			}
		};
		return super.getNSExtComponent();
	}

	
}
