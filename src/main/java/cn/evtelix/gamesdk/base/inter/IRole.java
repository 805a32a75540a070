/*
 * Three role events, each taking the whole GameRoleInfo; EvtelixPlaySdk forwards each one to its
 * channel unchanged.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameRoleInfo;

/** A channel's role reports. */
public interface IRole {

    void roleCreate(Activity activity, GameRoleInfo roleInfo);

    void roleLogin(Activity activity, GameRoleInfo roleInfo);

    void roleUpgrade(Activity activity, GameRoleInfo roleInfo);
}
