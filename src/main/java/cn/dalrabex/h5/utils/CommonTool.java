/*
 * Checks whether the app with the fixed package name is installed: getPackageInfo succeeds if it
 * is, and throws NameNotFoundException if not.
 */
package cn.dalrabex.h5.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonTool {
  public static boolean isWxAppInstalled(Context context) {
    try {
      context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
