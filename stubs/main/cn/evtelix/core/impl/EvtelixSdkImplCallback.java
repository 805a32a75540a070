/*
 * Stand-in for the channel SDK's core (the channel platform's sign-in, order and payment service,
 * not rebuilt here): its logout.
 */
package cn.evtelix.core.impl;

import android.app.Activity;

import cn.evtelix.core.entity.BackLoginInfo;

public class EvtelixSdkImplCallback {

    public interface LogoutCallBack {
        void onLogout();
    }

    public static void logout(Activity activity, LogoutCallBack callBack) {
        BackLoginInfo.getInstance().userId = "";
        callBack.onLogout();
    }
}
