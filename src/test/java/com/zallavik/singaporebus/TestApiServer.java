/*
 * Runs ApiServer.java as a child java process in source-file mode. start is synchronized, reuses
 * anything already listening on the port, destroys the child it launched when the JVM exits, and
 * then polls until the port accepts connections.
 */
package com.zallavik.singaporebus;

import java.io.IOException;
import java.net.Socket;

/** Starts stubs/server/ApiServer.java once for the test JVM, on the port that the API settings name. */
public final class TestApiServer {
    private static Process process;

    public static synchronized void start() throws Exception {
        // The port comes from the api.port system property, with 18717 as the default.
        int port = Integer.parseInt(System.getProperty("api.port", "18717"));
        // If something already listens there, no process is started and process stays null.
        if (process == null && !listening(port)) {
            String java = System.getProperty("java.home") + "/bin/java";
            process = new ProcessBuilder(java, "stubs/server/ApiServer.java", String.valueOf(port)).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        // 200 tries 100 ms apart give up to 20 s.
        for (int i = 0; i < 200 && !listening(port); i++) {
            Thread.sleep(100);
        }
        if (!listening(port)) {
            throw new IllegalStateException("ApiServer did not start on port " + port);
        }
    }

    /**
     * A successful TCP connect counts as listening; the socket is closed straight away.
     */
    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
