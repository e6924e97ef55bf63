package com.evvovia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Starts stubs/server (the app's replacement backend) as its own process on port 443 of the address
 * the hosts file names (127.0.0.1), once per JVM, and stops it when the JVM ends. The JVM reaches it by the app's own host names through the
 * hosts file and trust store that the build sets (see pom.xml, surefire's argLine).
 */
public final class Backend {

    /** The settings Appversion/index answers with, and the folder app-debug.apk is served from. */
    public static final Path SETTINGS = Paths.get("target/server/settings.properties"), DOWNLOAD = Paths.get("target/server/download");

    private Backend() {
    }

    public static synchronized void start() {
        if (listening()) {
            return;
        }
        try {
            File java = new File(System.getProperty("java.home"), "bin/java");
            ProcessBuilder start = new ProcessBuilder(java.getPath(), "stubs/server/Server.java");
            start.environment().put("STUB_HOST", address());
            // the server reads these on each request: copies under target/ that a test may change
            Files.createDirectories(Paths.get("target/server/download"));
            Files.copy(Paths.get("stubs/server/settings.properties"), SETTINGS, StandardCopyOption.REPLACE_EXISTING);
            start.environment().put("STUB_SETTINGS", SETTINGS.toString());
            start.environment().put("STUB_DOWNLOAD", DOWNLOAD.toString());
            Process server = start.redirectErrorStream(true)
                    .redirectOutput(new File("target/server/server.log"))
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                server.destroy();
                try {
                    server.waitFor();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }));
            for (int i = 0; i < 300 && !listening(); i++) {
                if (!server.isAlive()) {
                    throw new IllegalStateException("stubs/server ended; see target/server/server.log");
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (!listening()) {
            throw new IllegalStateException("stubs/server did not start");
        }
    }

    /** Runs the main looper, as the device would, until the condition holds (ten seconds at most). */
    public static void await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The loopback address the hosts file sends the app's host names to. */
    private static String address() {
        try {
            String hosts = System.getProperty("jdk.net.hosts.file", "stubs/server/hosts");
            return new String(java.nio.file.Files.readAllBytes(new File(hosts).toPath())).trim().split("\\s+")[0];
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address(), 443), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
