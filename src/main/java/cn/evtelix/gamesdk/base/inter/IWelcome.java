/*
 * A channel may first send an image with its channel name, then ends the welcome with a message.
 */
package cn.evtelix.gamesdk.base.inter;

import android.graphics.Bitmap;

/** The welcome screen's side: the channel's image, then the end of the welcome. */
public interface IWelcome {

    void onLoadImage(Bitmap image, String channelName);

    void onSuccess(String msg);
}
