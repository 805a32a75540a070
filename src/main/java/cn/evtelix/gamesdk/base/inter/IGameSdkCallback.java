/*
 * EvtelixPlaySdk passes a channel's init and pay codes through unchanged. It sends -1 when a login
 * check throws.
 */
package cn.evtelix.gamesdk.base.inter;

/** The game's side of the SDK: each result of the SDK comes back here. code 0 is success. */
public interface IGameSdkCallback {

    void initOnFinish(int code, String msg);

    void loginOnFinish(int code, String result);

    void reLoginByFloatWindow(int code, String msg);

    void payOnFinish(int code, String result);

    void exitOnFinish(int code, String result);
}
