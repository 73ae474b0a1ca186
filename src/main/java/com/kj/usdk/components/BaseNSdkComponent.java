/*
 * Base for channel components. It stores the config map that ComponentFactory passes through
 * setSdkConfig and gives it to the subclass's init when initSDK is called, so setSdkConfig must
 * come first for init to see the real config. It also supplies a confirm dialog for exit that
 * reports the choice to USdk, floating-bar methods that only log, and an extension component that
 * subclasses may assign.
 */
package com.kj.usdk.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kj.usdk.SDKState;
import com.kj.usdk.USdk;
import com.kj.usdk.USdkStatusCode;
import com.kj.usdk.bean.NSPayInfo;
import com.kj.usdk.tool.NSLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道组件的基类；配置由 ComponentFactory 通过 setSdkConfig 传入
 */
public abstract class BaseNSdkComponent implements INSdkComponent, IApplicationProxy {
    public SDKState state = SDKState.Default;
    public USdk kjUsdk = USdk.getInstance();
    public NSLog log = NSLog.getInstance();
    protected NSExtComponent extComponent = null;
    /**
     * Starts as an empty map, so calling initSDK before setSdkConfig passes an empty map rather
     * than null.
     */
    private Map<String, String> sdkConfig = new HashMap<String, String>();

    public abstract void init(Activity activity, Map<String, String> initParams);

    protected abstract void startPay(Activity activity, NSPayInfo info, String channelName, String orderId);

    @Override
    public void setSdkConfig(Map<String, String> sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public void initSDK(Activity activity) {
        init(activity, sdkConfig);
    }

    @Override
    public NSExtComponent getNSExtComponent() {
        // Null unless a subclass assigns extComponent.
        return extComponent;
    }

    @Override
    public void exit(Activity activity) {
        // Each button dismisses the dialog and reports EXIT_COMFIRM or EXIT_CANCLE through
        // onExitCallBack with null data.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出游戏");
        builder.setMessage("确定要退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                kjUsdk.onExitCallBack(USdkStatusCode.EXIT_COMFIRM, null);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                kjUsdk.onExitCallBack(USdkStatusCode.EXIT_CANCLE, null);
            }
        });
        builder.show();
    }

    @Override
    public void showToolBar(Activity activity) {
        log.i("当前渠道没有浮标");
    }

    @Override
    public void hideToolBar(Activity activity) {
        log.i("当前渠道没有浮标");
    }
}
