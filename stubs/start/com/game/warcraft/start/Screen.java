/*
 * Part of the start (see AppStart): the game's side of the Egret runtime stand-in, and what a
 * person or the game sees of MainActivity, read through Robolectric, which stands in for the phone.
 */
package com.game.warcraft.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.game.warcraft.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class Screen {

    /** Everything seen so far, oldest first. */
    public final List<String> seen = new ArrayList<>();

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final TextView tipsText;
    private int sent;
    private int toasts;
    private String tips = "";
    private AlertDialog dialog;
    private int waited;

    private Screen(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        tipsText = activity.findViewById(activity.getResources().getIdentifier("tipsText", "id", activity.getPackageName()));
    }

    /** Starts MainActivity as the phone does, on a device with the given OpenGL ES version. */
    public static Screen launch(int glEsVersion) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEsVersion;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // The launch layout is read once created, before the main looper runs and the game replaces it.
        Screen screen = new Screen(Robolectric.buildActivity(MainActivity.class).create());
        screen.controller.start().postCreate(null).resume().visible();
        return screen;
    }

    /** The game's side: "NAME MESSAGE" calls the interface registered under NAME; "back" presses the back key. */
    public void play(String line) {
        if (line.equals("back")) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return;
        }
        int space = line.indexOf(' ');
        EgretNativeAndroid.current.callFromGame(space < 0 ? line : line.substring(0, space), space < 0 ? "" : line.substring(space + 1));
    }

    /** Lets the main looper run until nothing new is seen for half a second (5 s at most); answers what was seen. */
    public List<String> settle() throws InterruptedException {
        int from = seen.size();
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - quietSince < 500 && System.currentTimeMillis() - start < 5000) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
        }
        waited = seen.size();
        return new ArrayList<>(seen.subList(from, seen.size()));
    }

    /** Lets the main looper run until a line that starts with prefix is seen after the last one waited for (10 s at most). */
    public String waitFor(String prefix) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 10000) {
            for (; waited < seen.size(); waited++) {
                if (seen.get(waited).startsWith(prefix)) {
                    return seen.get(waited++);
                }
            }
            step();
        }
        throw new AssertionError("not seen: " + prefix + " in " + seen);
    }

    // Runs the main looper once and notes what is new; true when something is.
    private boolean step() throws InterruptedException {
        int before = seen.size();
        shadowOf(Looper.getMainLooper()).idle();
        if (!tips.equals(tipsText.getText().toString())) {
            tips = tipsText.getText().toString();
            seen.add("tips " + tips);
        }
        List<String> sentToGame = EgretNativeAndroid.current.sentToGame;
        for (; sent < sentToGame.size(); sent++) {
            seen.add("sendToJS " + sentToGame.get(sent));
        }
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            seen.add("toast " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        if (latest != null && latest != dialog) {
            dialog = latest;
            seen.add("dialog " + shadowOf(latest).getTitle() + ": " + shadowOf(latest).getMessage());
        }
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            seen.add("activity " + intent.getAction() + " " + intent.getDataString());
        }
        Thread.sleep(20);
        return seen.size() > before;
    }
}
