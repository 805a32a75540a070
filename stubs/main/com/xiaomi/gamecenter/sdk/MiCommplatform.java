/*
 * Stand-in for the Xiaomi game SDK (a sign-in and billing service that is not rebuilt here). Login
 * and pay are refused until Init has been given the app info. Login makes a new account for each
 * login; pay answers unpaid and the exit view answers "leave" unless a test sets another code.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {

    /** The code that the next login, payment and exit view answer with. */
    public static int loginCode = 0;
    public static int payCode = -18003;
    public static int exitCode = 10001;
    /** The app info that Init was given; null until then. */
    public static MiAppInfo appInfo;

    private static final MiCommplatform instance = new MiCommplatform();
    private static long nextUid = 1000001;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Context context, MiAppInfo info) {
        appInfo = info;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null || loginCode != 0) {
            listener.finishLoginProcess(appInfo == null ? -1 : loginCode, null);
            return;
        }
        listener.finishLoginProcess(0, new MiAccountInfo(String.valueOf(nextUid++), UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(appInfo == null ? -18003 : payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }

    public void onUserAgreed(Activity activity) {
    }
}
