/*
 * The channel gets an IWelcome to report its image and its finish to.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

/** A channel's welcome screen. */
public interface ISplash {

    void initWelcomeActivity(Activity activity, IWelcome iWelcome);
}
