package cn.edu.zenberel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import campus.stub.CampusServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the campus server stand-in for a test and waits for answers that arrive through the main
 * looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in (once), points the proxy settings at it and re-seeds its state. */
    public static CampusServer server() {
        CampusServer server = CampusServer.start();
        // Re-seeded on every call, so state changed by an earlier test does not carry over.
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before checking, so answers already posted are handled first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked after each idle and before the deadline is tested.
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for the given time, so that late answers arrive. */
    public static void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition ignores the app and only lets the main looper run until the time passes.
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
