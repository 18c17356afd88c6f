package com.lanbefen.rechargeduniya;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Starts the backend stand-in (stubs/server) once per test JVM, in its own JVM, and reads its SMS inbox. */
public final class StandIn {
    private static Process server;

    private StandIn() {}

    public static synchronized void start() throws Exception {
        if (server != null) return;
        String base = System.getProperty("basedir", ".");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "-cp", base + "/target/test-classes", "standin.Server",
                System.getProperty("standin.keystore"), base + "/stubs/server/seed.txt")
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (!"READY".equals(line)) throw new IllegalStateException("stand-in did not start: " + line);
        Thread echo = new Thread() {
            @Override public void run() {
                try {
                    for (String l; (l = out.readLine()) != null; ) System.out.println("[stand-in] " + l);
                } catch (Exception ignored) {
                }
            }
        };
        echo.setDaemon(true);
        echo.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override public void run() { server.destroy(); }
        });
    }

    /** The SMS the stand-in sent to the mobile, one a line. */
    public static String sms(String mobile) throws Exception {
        return get("https://service.example/sms?to=" + mobile);
    }

    /** Makes the next call of the SOAP method or gateway command fail with a server fault. */
    public static void outage(String call) throws Exception {
        get("https://service.example/outage?call=" + call);
    }

    /** The body of a GET to the stand-in, a line ending each line. */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (String l; (l = in.readLine()) != null; ) sb.append(l).append('\n');
        in.close();
        return sb.toString();
    }
}
