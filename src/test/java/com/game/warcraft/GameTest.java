/*
 * Base of the Robolectric tests. Before each test it starts a new server rooted at that test's
 * temporary folder and points GameData at it. It also resets the static user, pay and Xiaomi
 * fields, since statics outlive a single test. After each test it stops the server. Two helpers
 * wait for the game to start and pull the param out of the game's next reply of a given name.
 */
package com.game.warcraft;

import cn.evtelix.core.EvtelixCoreSdk;

import com.game.warcraft.start.GameServer;
import com.game.warcraft.start.Screen;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test runs MainActivity against the local server stand-in, with the update files of its own folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    /**
     * The required OpenGL ES version, encoded as Android reports it with the major version in the
     * upper 16 bits, so 0x20000 is 2.0.
     */
    static final int GL_ES_2 = 0x20000;

    @Rule
    public TemporaryFolder updates = new TemporaryFolder();

    private GameServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new GameServer(updates.getRoot());
        // The static resets below run after this, so each test starts from the same channel and
        // core answers whatever an earlier test changed.
        server.pointGameData();
        GameData.userId = "";
        GameData.payCallbackInfo = "";
        MiCommplatform.loginCode = 0;
        // Default pay answer, which AccountPayTest shows ends in the failure toast; exitCode 10001
        // is the answer that ends the process in GameCallsTest.
        MiCommplatform.payCode = -18003;
        MiCommplatform.exitCode = 10001;
        MiCommplatform.appInfo = null;
        EvtelixCoreSdk.fromWxGame = 0;
        EvtelixCoreSdk.payInside = "1";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the app and waits until the game runs (no update is served). */
    static Screen started() throws Exception {
        Screen screen = Screen.launch(GL_ES_2);
        // The logo image reply is sent after the login image, as LaunchTest waits for them in that
        // order, so the game is running when this returns.
        screen.waitFor("sendToJS {\"name\":\"getLogoImgDataSuccess\"");
        return screen;
    }

    /** The param of the next message of that name sent to the game. */
    static String answer(Screen screen, String name) throws Exception {
        String sent = screen.waitFor("sendToJS {\"name\":\"" + name + "\"");
        // Drops the sendToJS prefix, parses the rest as JSON and returns its param string.
        return new JSONObject(sent.substring("sendToJS ".length())).getString("param");
    }
}
