/*
 * The start: MainActivity in Robolectric, which stands in for the phone, against the local
 * GameServer stand-in. It plays the game's side one input line at a time ("NAME MESSAGE" calls the
 * interface that MainActivity registered under NAME; "back" presses the back key) and prints what
 * a person or the game would see after each line.
 *
 *   mvn -q test -Dtest=AppStart -Dcalls=FILE -Dupdates=FOLDER      (FILE "-": lines are typed; see README)
 */
package com.game.warcraft.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The back key's exit view ends the process, as the app does on a phone.
        Thread exitNote = new Thread(() -> System.out.println("(the app ended the process)"));
        Runtime.getRuntime().addShutdownHook(exitNote);
        GameServer server = new GameServer(new File(System.getProperty("updates", "updates")));
        server.pointGameData();
        Screen screen = Screen.launch(0x20000);
        print(screen);
        String calls = System.getProperty("calls", "-");
        BufferedReader lines = new BufferedReader(calls.equals("-") ? new InputStreamReader(System.in, "UTF-8") : new FileReader(calls));
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                screen.play(line);
                print(screen);
            }
        }
        server.stop();
        Runtime.getRuntime().removeShutdownHook(exitNote);
    }

    private static void print(Screen screen) throws InterruptedException {
        for (String line : screen.settle()) {
            // The images sent to the game are long Base64 text: their start is enough to see them.
            System.out.println(line.length() > 300 ? line.substring(0, 200) + "... (" + line.length() + " characters)" : line);
        }
    }
}
