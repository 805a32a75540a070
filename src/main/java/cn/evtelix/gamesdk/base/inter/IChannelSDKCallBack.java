/*
 * Inputs a channel takes from the SDK: a listener for its own events, an order to pay, and a
 * notify address.
 */
package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

/** What the SDK hands a channel besides its results. */
public interface IChannelSDKCallBack {

    void setChannelSDKCallBack(ChannelSDKCallBack channelSDKCallBack);

    void setPrePayOrderInfo(GameChargeInfo chargeInfo);

    void setChannelNotifyUrl(String url);
}
