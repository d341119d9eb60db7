/*
 * Shared test support: one NewsServer per JVM on port 0, so a free port is picked, with its
 * address put into the "news.host" system property; a wait that runs the main looper until a
 * condition holds; and a depth-first search for a view of a given type.
 */
package com.pririvo.news;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pririvo.news.server.NewsServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the news server replacement once and points the app at it (news.host) before Robolectric
 * creates the Application; helpers to wait on the app's background requests.
 */
public final class TestServer {

    /**
     * Static, so every test class in the JVM uses the same server.
     */
    public static NewsServer server;

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = NewsServer.start(0);
        }
        System.setProperty("news.host", server.url());
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; past it the wait fails with an AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs callbacks already posted to the main looper, and the 20 ms sleep gives
            // the server threads time to answer before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs whatever was posted while the condition became true, so callers see a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
