/*
 * A channel hook, called with the activity once the user agreement is accepted.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/** The player's settings that a channel must know of. */
public interface ISetting {

    void onUserAgreedAgreement(Activity activity);
}
