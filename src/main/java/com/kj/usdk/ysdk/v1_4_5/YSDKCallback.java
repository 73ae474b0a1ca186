/*
 * Receives YSDK login, wakeup, relation and crash-report notifications and turns them into state
 * changes and callbacks on the owning YSdkNSdk. It shares the static YSdkNSdk.isLogined flag with
 * that class. A flag-0 login hands off to handleLoginSuccess. Each failing login flag reports a
 * failure or cancel through kjUsdk, then calls YSDKApi.logout and clears the flag. YSdkNSdk.init
 * creates one instance and registers it as both the user listener and the Bugly listener.
 */
package com.kj.usdk.ysdk.v1_4_5;

import android.app.Activity;
import android.widget.Toast;

import com.kj.usdk.SDKState;
import com.kj.usdk.USdkStatusCode;
import com.kj.usdk.bean.NSLoginResult;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

class  YSDKCallback implements BuglyListener ,UserListener{

	/**
	 * Owning component; every handler reads its log, state and kjUsdk, or calls its login helpers.
	 */
	final YSdkNSdk sdk;
	/**
	 * Context for the Toasts here and for the account-choice dialog opened on wakeup flag 3303.
	 */
	public Activity mainActivity;
	public YSDKCallback(YSdkNSdk sdk,Activity activity) {
		this.sdk = sdk;
		mainActivity = activity;
		
	}
	
	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		sdk.log.i("------OnLoginNotify------");
		sdk.log.i("YSDK ret.flag" + ret.flag);
		// Flag 0 is success, 1001-1005 are QQ outcomes and 2000-2004 WeChat outcomes, as the log
		// labels show; any flag without its own case falls to default.
		switch (ret.flag) {
		case 0:
			sdk.log.i("------Succ---------" + "isLogined:" + YSdkNSdk.isLogined);
			// Once handleLoginSuccess has set isLogined, a repeated flag-0 notification is
			// ignored, so the game does not get a second LOGIN_SUCCESS.
			if (!YSdkNSdk.isLogined) {
				sdk.handleLoginSuccess();
			}
			break;
		case 1001:
			sdk.log.i("------QQ_UserCancel---------");
			// Cancel flags (1001, 2002) report LOGIN_CANCLE and the rest report LOGIN_FAILURE;
			// these cases pass sdk.state as it stands.
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_CANCLE, new NSLoginResult("", "", "您取消了授权，请重新授权", false), sdk.state);
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 1002:
			sdk.log.i("------QQ_LoginFail---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "QQ登录失败，请重试", false), sdk.state);
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 1003:
			sdk.log.i("------NetworkErr---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "QQ登录网络异常，请重试", false), sdk.state);
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 1004:
			sdk.log.i("------QQ_NotInstall---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "手机未安装手Q，请安装后重试", false), sdk.state);
			// Install and version problems, plus WeChat login failure, also show a Toast besides
			// the callback.
			Toast.makeText(mainActivity, "手机未安装手Q，请安装后重试", Toast.LENGTH_SHORT).show();
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 1005:
			sdk.log.i("------QQ_NotSupportApi---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "手机手Q版本太低，请升级后重试", false), sdk.state);
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 2000:
			sdk.log.i("------WX_NotInstall---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "手机未安装微信，请安装后重试", false), sdk.state);
			Toast.makeText(mainActivity, "手机未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 2001:
			sdk.log.i("------WX_NotSupportApi---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "手机微信版本太低，请升级后重试", false), sdk.state);
			Toast.makeText(mainActivity, "手机微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 2002:
			sdk.log.i("------WX_UserCancel---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_CANCLE, new NSLoginResult("", "", "您取消了授权，请重新授权！", false), sdk.state);
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 2003:
			sdk.log.i("------WX_UserDeny---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "用户拒绝了授权，请重试", false), sdk.state);
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 2004:
			sdk.log.i("------WX_LoginFail---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "微信登录失败，请重试", false), sdk.state);
			Toast.makeText(mainActivity, "微信登录失败，请重试", Toast.LENGTH_SHORT).show();
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 3100:
			sdk.log.i("------Login_TokenInvalid---------");
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "您尚未登录或者之前的登录已过期，请重试！", false), sdk.state);
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		case 3101:
			sdk.log.i("------Login_NotRegisterRealName---------");
			// Only 3101 and default reset state to Default before reporting, so their callback
			// receives Default.
			sdk.state = SDKState.Default;
			// YSDK's own message is appended to the fixed text.
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "您的账号没有进行实名认证，请实名认证后重试"+ret.msg, false), sdk.state);
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		default:
			sdk.state = SDKState.Default;
			sdk.kjUsdk.onLoginCallback(USdkStatusCode.LOGIN_FAILURE, new NSLoginResult("", "", "登录失败:" + ret.msg, false), sdk.state);
			YSDKApi.logout();
			YSdkNSdk.isLogined = false;
			break;
		}
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		sdk.log.i("YSDK:flag:" + ret.flag);
		sdk.log.i("YSDKmsg:" + ret.msg);
		// Unlike OnLoginNotify, flag 0 here calls handleLoginSuccess with no isLogined guard.
		if (ret.flag == 0) {
			sdk.handleLoginSuccess();
		} else if (ret.flag == 3302) {
			// 游戏自行处理登陆态，这里忽略拉起消息
			sdk.log.i("===========eFlag.Wakeup_YSDKLogining===========");
			// Only the flag is cleared; no logout and no callback to the game.
			YSdkNSdk.isLogined = false;
		} else if (ret.flag == 3303) {
			sdk.log.i("Wakeup_NeedUserSelectAccount");
			// Asks the user to choose between the local and the woken account.
			sdk.showDiffLogin(mainActivity);
		}else if (ret.flag == 3301) {
			sdk.log.i("=========Wakeup_NeedUserLogin========");
			// 3301 and the fallback branch differ only in the state they set (Inited vs Default);
			// both log out and report an account switch.
			sdk.state = SDKState.Inited;
			YSDKApi.logout();
			sdk.kjUsdk.onAccountSwitchCallBack(USdkStatusCode.SWITCH_SUCCESS, "登录票据失效,需要重新登录");
			YSdkNSdk.isLogined = false;
		} else {
			sdk.log.i(" =======OnWakeupNotify other=======");
			sdk.state = SDKState.Default;
			YSDKApi.logout();
			sdk.kjUsdk.onAccountSwitchCallBack(USdkStatusCode.SWITCH_SUCCESS, "登录票据失效,需要重新登录");
			YSdkNSdk.isLogined = false;
		}	
	}

	@Override
	public void OnRelationNotify(UserRelationRet ret) {
		sdk.log.i("OnRelationNotify" + ret.toString());
	}
	
	@Override
	public String OnCrashExtMessageNotify() {
		sdk.log.i("OnCrashExtMessageNotify called");
		// The "hh" pattern formats the hour on a 12-hour clock.
		return "new Upload extra crashing message for bugly on "+ new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}

	
}
