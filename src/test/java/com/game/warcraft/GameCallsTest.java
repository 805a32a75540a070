/*
 * Each test plays one non-account game command on a started screen and checks its visible effect.
 * The effect may be a reply to the game, a started intent, a toast, a clipboard entry, a runtime
 * flag or a log line. The back test also replaces the security manager for its own span, so an
 * exit becomes a catchable exception.
 */
package com.game.warcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.game.warcraft.start.Screen;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

public class GameCallsTest extends GameTest {

    @Test
    public void getInfoAnswersVersionPackageSiteAndChannel() throws Exception {
        Screen screen = started();
        screen.play("getInfo");
        JSONObject info = new JSONObject(answer(screen, "getInfoSuccess"));
        // version, versionCode, package, site and channel are joined by spaces. site and channel
        // match the package config values that LaunchTest reads at start.
        assertEquals("1.0.0 12 com.hegsptg.wzzz.taptapt wzzz 56", String.join(" ", info.getString("version"),
                info.getString("versionCode"), info.getString("package"), info.getString("site"), info.getString("channel")));
    }

    @Test
    public void loginAndLogoImagesAreSentAsBase64Png() throws Exception {
        Screen screen = started();
        screen.play("getLogoImg");
        // Each reply is base64 of a PNG, and the first pixel's colour tells the logo image from
        // the login image.
        assertEquals(Color.rgb(200, 140, 20), firstPixel(answer(screen, "getLogoImgDataSuccess")));
        screen.play("getLoginImg");
        assertEquals(Color.rgb(40, 130, 60), firstPixel(answer(screen, "getLoginImgDataSuccess")));
    }

    /**
     * Decodes with Base64.DEFAULT and reads pixel 0,0; a reply that is not an image makes
     * decodeByteArray return null, which fails the test.
     */
    private static int firstPixel(String base64) {
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
    }

    @Test
    public void hideSplashViewRemovesTheSplash() throws Exception {
        Screen screen = started();
        screen.play("hideSplashView");
        // The splash was the root frame layout's only child, so a count of 0 means it was removed.
        assertEquals(0, EgretNativeAndroid.current.getRootFrameLayout().getChildCount());
    }

    @Test
    public void joinQqGroupStartsTheQqIntent() throws Exception {
        Screen screen = started();
        screen.play("joinQQGroup K123");
        // The key after the command, K123, must appear URL-encoded as the k parameter at the end
        // of the QQ scheme address.
        assertEquals("activity null mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp"
                + "%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DK123", screen.waitFor("activity"));
    }

    @Test
    public void copyToClipBoardPutsTheText() throws Exception {
        Screen screen = started();
        screen.play("copyToClipBoard invite-42");
        // Besides the toast, the text after the command must be the clipboard's first item.
        assertEquals("toast 复制成功", screen.waitFor("toast"));
        ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void agreementAndPrivacyOpenInTheBrowser() throws Exception {
        Screen screen = started();
        screen.play("showServiceAgreement");
        // Each page opens as an ACTION_VIEW intent on the address read from the package
        // properties.
        assertEquals("activity android.intent.action.VIEW https://sign.example/agreement.html", screen.waitFor("activity"));
        screen.play("showPrivacyNotice");
        assertEquals("activity android.intent.action.VIEW https://sign.example/privacy.html", screen.waitFor("activity"));
    }

    @Test
    public void backShowsXiaomiExitViewWhichEndsTheProcessOnlyOn10001() throws Exception {
        Screen screen = started();
        // With exitCode 0, back neither finishes the activity nor shows a dialog of its own.
        MiCommplatform.exitCode = 0;
        screen.play("back");
        assertFalse(screen.activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MiCommplatform.exitCode = 10001;
        // This security manager allows everything except exit, which it turns into a
        // SecurityException carrying the status, so the test survives the exit and can read it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.play("back");
            fail("the process goes on");
        } catch (SecurityException e) {
            // exitCode 10001 must end the process with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally, so later tests run without it even when the assertion fails.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void pauseAndResumeReachTheRuntime() throws Exception {
        Screen screen = started();
        // Robolectric's controller pause and resume must reach the runtime's paused flag.
        screen.controller.pause();
        assertTrue(EgretNativeAndroid.current.paused);
        screen.controller.resume();
        assertFalse(EgretNativeAndroid.current.paused);
    }

    @Test
    public void runtimeMessagesAndErrorsAreLogged() throws Exception {
        Screen screen = started();
        // A plain message, then the two runtime error events named with @, must each log one line
        // under the MainActivity tag.
        screen.play("sendToNative hello");
        screen.play("@onError {\"error\":1}");
        screen.play("@onJSError {\"msg\":\"x\"}");
        String logs = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            logs += item.msg + "\n";
        }
        // logs is also the assertion message, so a failure prints every line seen.
        assertTrue(logs, logs.contains("Get message: hello\n") && logs.contains("Get @onError: {\"error\":1}\n")
                && logs.contains("Get @onJSError: {\"msg\":\"x\"}\n"));
    }
}
