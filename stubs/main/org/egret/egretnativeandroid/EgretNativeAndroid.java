/*
 * Stand-in for the Egret native runtime (an engine and renderer that is not rebuilt here). It
 * keeps the interfaces the activity registers, lets the game's side call them by name, keeps what
 * the activity sends to the game, and reports @onState when the game starts. It renders nothing.
 */
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    /** The runtime created last: the game's side reaches the activity through it. */
    public static EgretNativeAndroid current;

    public final Config config = new Config();
    /** The messages the activity sent to the game, oldest first. */
    public final List<String> sentToGame = new ArrayList<>();
    public String gameUrl;
    public boolean paused;

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        current = this;
    }

    // The runtime needs OpenGL ES 2.0 or more.
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        gameUrl = url;
        rootLayout = new FrameLayout(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callFromGame("@onState", "{\"state\":\"starting\"}");
                callFromGame("@onState", "{\"state\":\"running\"}");
            }
        });
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(message);
    }

    /** The game's side: calls the interface that the activity registered under name. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface != null) {
            nativeInterface.callback(message);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
