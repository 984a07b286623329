package com.calvario.shop.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part in tests: stubs/server started once per test JVM on a free loopback port (its
 * output goes to target/shop-server.log), the app pointed at it through shop.api.url, and the main
 * looper idled while the app waits for it.
 */
public final class Host {
    private static final File LOG = new File("target/shop-server.log");

    public static synchronized String startServer() throws Exception {
        String url = System.getProperty("shop.api.url");
        if (url != null) {
            return url;
        }
        Process process = new ProcessBuilder("java", "stubs/server/ShopServer.java", "0")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        Pattern listening = Pattern.compile("listening on (http://\\S+)");
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline && process.isAlive()) {
            Matcher m = listening.matcher(read());
            if (m.find()) {
                System.setProperty("shop.api.url", m.group(1));
                return m.group(1);
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("shop server did not start: " + read());
    }

    /** The last code the server's SMS gateway printed for this phone. */
    public static String smsCode(String phone) throws Exception {
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(read());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the action with System.exit trapped: the status the app asked to exit with, -1 when none. */
    public static int exitStatus(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int exit) {
                status[0] = exit;
                throw new SecurityException("exit " + exit);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        return status[0];
    }

    private static String read() throws Exception {
        return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
    }

    public static List<String> serverLog() throws Exception {
        return List.of(read().split("\n"));
    }
}
