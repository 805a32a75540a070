/*
 * Sends a GET, or a POST with a JSON body, over HttpURLConnection and reads the whole reply as
 * UTF-8 text. Both go through one request method, where a null body means GET. A non-200 status
 * gives "". Connection and read failures are thrown as IOException.
 */
package com.game.warcraft;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP calls to the game's servers. Each answers the body as text, "" when there is none. */
public class HttpUtil {

    /**
     * In milliseconds; used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 10000;

    public static String get(String url) throws IOException {
        // A null body is what makes request skip writing and send a GET.
        return request(url, null);
    }

    // Posts json as the body.
    public static String post(String url, JSONObject json) throws IOException {
        // json must not be null; its toString is sent as the body.
        return request(url, json.toString());
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection connect = (HttpURLConnection) new URL(url).openConnection();
        connect.setConnectTimeout(TIMEOUT_MS);
        connect.setReadTimeout(TIMEOUT_MS);
        try {
            if (body != null) {
                // setDoOutput turns the request into a POST and must come before getOutputStream.
                connect.setDoOutput(true);
                connect.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream output = connect.getOutputStream();
                output.write(body.getBytes("UTF-8"));
                output.close();
            }
            // Any status but 200, even 201 or 204, returns "" without reading the body.
            if (connect.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream input = connect.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int readLength;
            // Copies in 4 KB chunks until read returns -1, so a body of any length is kept whole.
            while ((readLength = input.read(buffer)) != -1) {
                answer.write(buffer, 0, readLength);
            }
            input.close();
            return answer.toString("UTF-8");
        } finally {
            // Runs on every path, including the early "" return and any thrown IOException.
            connect.disconnect();
        }
    }
}
