/*
 * Two application hooks, each given the application; the first also gets the base context, as
 * attachBaseContext receives it.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Application;
import android.content.Context;

/** A channel's hooks into the application's start. */
public interface IApplication {

    void attachBaseContext(Application application, Context base);

    void initApplication(Application application);
}
