/*
 * Four channel results. EvtelixPlaySdk maps each one to the game's IGameSdkCallback, except login,
 * whose data the core checks first.
 */
package cn.evtelix.gamesdk.base.inter;

import org.json.JSONObject;

/** How a channel reports its results to the SDK. */
public interface ImplCallback {

    void onInitFinish(int code, String msg);

    /** data holds the channel's own login result, which the SDK checks with the core. */
    void onLoginSuccess(JSONObject data, String result, String extra);

    void onReLoginByFloatWindow(int code, String msg);

    void onPayFinish(int code, String msg);
}
