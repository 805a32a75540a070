/*
 * getOrderId answers through an IRequestCallback rather than a return value; charge takes the
 * completed order.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

/** A channel's payment. */
public interface IOrder {

    void getOrderId(Activity activity, GameChargeInfo chargeInfo, IRequestCallback iRequestCallback);

    void charge(Activity activity, GameChargeInfo chargeInfo);
}
