/*
 * One event with no arguments; EvtelixPlaySdk only logs the channel's user id when it fires.
 */
package cn.evtelix.gamesdk.base.inter;

/** Channel events that the SDK itself follows. */
public interface ChannelSDKCallBack {

    void onLoginSuccess();
}
