/*
 * Covers what happens at launch and during the update step. That means the package ids read at
 * start, the full-screen flags, the OpenGL ES check, and the splash with both images. The update
 * tests serve zips from a version folder and check how they unpack into the preload folder. In
 * every failed update case, the game still starts but no local version file is written.
 */
package com.game.warcraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.warcraft.start.Screen;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LaunchTest extends GameTest {

    @Test
    public void launchInitsSdkFullScreenAndReadsPackageConfig() throws Exception {
        // Blanks the ids first, so the assertion proves they were read during this launch and not
        // left over from another test.
        GameData.gameId = GameData.site = GameData.cid = GameData.formId = GameData.aid = GameData.channelId = "";
        Screen screen = Screen.launch(GL_ES_2);
        assertEquals("tips 正在检查更新", screen.waitFor("tips"));
        // Read in order as gameId, site, cid, formId, aid and channelId; channelId equals cid
        // here.
        assertEquals("1088 wzzz 56 3 0 56", String.join(" ", GameData.gameId, GameData.site, GameData.cid, GameData.formId, GameData.aid, GameData.channelId));
        int ui = screen.activity.getWindow().getDecorView().getSystemUiVisibility();
        // Both the full-screen and the hide-navigation flags must be set on the decor view.
        assertTrue((ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 && (ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void deviceWithoutGlEs2GetsToastAndStops() throws Exception {
        // 0 means the device offers no OpenGL ES 2.0, so only the toast is seen.
        Screen screen = Screen.launch(0);
        screen.settle();
        assertEquals("[toast This device does not support OpenGL ES 2.0.]", screen.seen.toString());
        // The runtime never gets a root layout, so the game is not started.
        assertNull(EgretNativeAndroid.current.getRootFrameLayout());
    }

    @Test
    public void gameStartsWithSplashAndSendsBothImages() throws Exception {
        Screen screen = Screen.launch(GL_ES_2);
        answer(screen, "getLoginImgDataSuccess");
        answer(screen, "getLogoImgDataSuccess");
        FrameLayout root = EgretNativeAndroid.current.getRootFrameLayout();
        // The game address must carry the app version as a query parameter.
        assertEquals(GameData.gameUrl + "?version=1.0.0", EgretNativeAndroid.current.gameUrl);
        assertSame(root, ((ViewGroup) screen.activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(root.getKeepScreenOn());
        // The splash image is the root's first child until hideSplashView removes it.
        assertTrue(root.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void updateUnzipsMainThenSubVersionInsideThePreloadFolder() throws Exception {
        File version = updates.newFolder("1.0.3");
        Files.writeString(new File(version, "update.json").toPath(),
                "{\"main_version\":{\"android\":\"main_2.zip\"},\"sub_version\":{\"android\":\"sub_5.zip\"}}");
        // The ../outside.js entry points above the preload folder; the checks below show it is not
        // written there.
        zip(new File(version, "main_2.zip"), "update/index.js", "../outside.js");
        zip(new File(version, "sub_5.zip"), "update/sub/res.json");

        started();
        File preload = new File(GameData.preloadPath);
        assertTrue(new File(preload, "update/index.js").isFile());
        assertTrue(new File(preload, "update/sub/res.json").isFile());
        assertFalse(new File(preload.getParentFile(), "outside.js").exists());
        // No game.zip is left in the preload folder after unpacking.
        assertFalse(new File(preload, "game.zip").exists());
        // The local version file keeps only the android zip names, flattened out of the
        // per-platform maps in update.json.
        assertEquals("{\"main_version\":\"main_2.zip\",\"sub_version\":\"sub_5.zip\"}",
                Files.readString(new File(preload, GameData.localFileName).toPath()));
    }

    @Test
    public void updatePackageNotServedStartsTheGameWithoutSavingTheVersion() throws Exception {
        // update.json names main_9.zip, but no such file is written, so the package cannot be
        // fetched.
        mainUpdate("main_9.zip");
        started();
        assertFalse(new File(GameData.preloadPath, GameData.localFileName).exists());
    }

    @Test
    public void updateEntryThatCannotBeWrittenStartsTheGameWithoutSavingTheVersion() throws Exception {
        zip(mainUpdate("main_2.zip"), "update/index.js");
        // A folder from an earlier version stands where the entry's file goes.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "update/index.js/old").mkdirs();
        // No version file means the failed unpack is not recorded as done.
        started();
        assertFalse(new File(GameData.preloadPath, GameData.localFileName).exists());
    }

    @Test
    public void updatePackageCutOffStartsTheGameWithoutSavingTheVersion() throws Exception {
        File zip = mainUpdate("main_2.zip");
        zip(zip, "update/index.js");
        // Cut inside the first entry's name, just after its 30-byte header.
        Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 32));
        started();
        assertFalse(new File(GameData.preloadPath, GameData.localFileName).exists());
    }

    // Serves an update.json that names only a main version; answers where its zip is served from.
    private File mainUpdate(String zip) throws Exception {
        // newFolder throws if 1.0.3 already exists, so a test can call this only once.
        File version = updates.newFolder("1.0.3");
        Files.writeString(new File(version, "update.json").toPath(), "{\"main_version\":{\"android\":\"" + zip + "\"}}");
        return new File(version, zip);
    }

    private static void zip(File file, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Each entry holds its own name as content, so unpacked files can be told apart.
                out.write(entry.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
    }
}
