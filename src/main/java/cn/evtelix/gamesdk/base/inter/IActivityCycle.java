/*
 * Mirrors Activity callbacks, each with the activity passed first, so an implementation needs no
 * stored reference to the game's activity. EvtelixPlaySdk calls methods of these same names on its
 * channel, with the arguments unchanged.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/** The game activity's lifecycle and system callbacks, passed on to a channel. */
public interface IActivityCycle {

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onReStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
