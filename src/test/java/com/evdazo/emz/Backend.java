/*
 * Starts one stub server per run and lets tests wait for asynchronous replies by pumping
 * Robolectric's main looper.
 */
package com.evdazo.emz;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import com.evdazo.emz.server.StubServer;

/** Starts the backend stand-in where the app's server_url points, and waits on the main looper for replies. */
public final class Backend {

    public static final int PORT = 18080;
    private static StubServer server;

    private Backend() {
    }

    /**
     * Synchronized with the null check, so the repeated calls from each test's setup start the
     * server at most once per class loader.
     */
    public static synchronized void start() {
        if (server == null) {
            try {
                server = StubServer.start(PORT);
            } catch (UncheckedIOException alreadyListening) {
                // another class loader of this run started it
            }
        }
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs the callbacks that background threads posted to the main thread; the
            // sleep gives those threads time to get their replies.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle drains whatever is still queued once the condition holds.
        shadowOf(getMainLooper()).idle();
    }
}
