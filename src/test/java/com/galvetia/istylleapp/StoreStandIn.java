package com.galvetia.istylleapp;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the store stand-in (stubs/store) in its own process on the port base_url names, for the
 * tests; and waits for the app's requests to be answered.
 */
public final class StoreStandIn {

    private static Process process;

    private StoreStandIn() {
    }

    private static int port() throws Exception {
        return new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
    }

    public static synchronized void start() throws Exception {
        if (reachable()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "store.StoreServer", String.valueOf(port()))
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/store-stand-in.log")))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && !reachable(); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops the stand-in, as when the store server is down. */
    public static synchronized void stop() throws Exception {
        if (process == null) {
            throw new IllegalStateException("the store stand-in was not started by the tests");
        }
        process.destroy();
        process.waitFor();
        process = null;
    }

    private static boolean reachable() throws Exception {
        try (Socket ignored = new Socket("localhost", port())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends a form POST to the stand-in directly, to set up what a test starts from. */
    public static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port() + "/" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for the app");
    }
}
