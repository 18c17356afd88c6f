/*
 * Sends an HTTP GET to a URL and returns the whole reply body as one string; failures to connect
 * or read propagate to the caller as exceptions.
 */
package com.lanbefen.rechargeduniya.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

    /**
     * Sends a GET to the url and returns the body of the reply.
     */
    public static String executeHttpGet(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(60000);
        con.setReadTimeout(60000);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back; any non-empty
                // result therefore ends with one.
                body.append(line).append("\n");
            }
            in.close();
            return body.toString();
        } finally {
            con.disconnect();
        }
    }
}
