package com.brireno;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the backend replacement, started once, with the proxy properties pointing the
 * app's placeholder hosts at it; and a bounded wait that runs the main looper.
 */
public final class TestServer {
    private static Backend backend;
    private static int port;

    private TestServer() {
    }

    /** Starts the backend on first use and (again) points http.proxyHost/http.proxyPort at it. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = new Backend();
            try {
                port = backend.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return backend;
    }

    /** Creates the services the app asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates, starts and resumes the next activity the app asked to start, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity nextActivity() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done is true; fails after 10 seconds. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no callback within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
