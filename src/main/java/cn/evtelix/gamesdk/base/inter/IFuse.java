/*
 * Covers a channel's name, version, init, sign-in, exit view and current user. init takes the
 * ImplCallback through which later login and pay results return, so it must come before login.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameInitInfo;

/** A channel: its sign-in and exit. */
public interface IFuse {

    String getChannelName();

    String getChannelVersion();

    boolean isResumeLogin();

    void init(Activity activity, GameInitInfo initInfo, ImplCallback callback);

    void login(Activity activity);

    void reLogin(Activity activity);

    boolean hasExitView(Activity activity);

    void showExitView(Activity activity);

    String getUserId();
}
