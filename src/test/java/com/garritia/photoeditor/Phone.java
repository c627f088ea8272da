package com.garritia.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Plays the phone's part for the tests and the start: serves the app's server stand-in, runs the
 * main looper and its clock, and opens the screens and services that the app asks for.
 */
public class Phone {

    public static void serve() throws Exception {
        // The sandboxes load this class anew; the system property is shared by the whole JVM.
        if (System.getProperty("appserver.started") == null) {
            try {
                AppServer.start(new File("stubs/server/data"));
            } catch (BindException e) {
                // Another run on this machine serves the same stand-in.
            }
            System.setProperty("appserver.started", "true");
        }
    }

    /** Runs the main looper, 100 ms of its clock a step, until done holds or 30 s have passed. */
    public static boolean runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Starts each service that the app has asked for since the last call. */
    public static void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("  service: " + intent.getComponent().getShortClassName());
            Robolectric.buildService(type(intent), intent).create().startCommand(0, 1);
        }
    }

    /** The next intent that names a screen of the app, waiting for it, with services started meanwhile. */
    public static Intent nextIntent() {
        Intent[] next = new Intent[1];
        runUntil(() -> {
            startServices();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Opens the next screen the app starts, as the system would. */
    public static Activity next() {
        Intent intent = nextIntent();
        return intent == null ? null : Robolectric.buildActivity(type(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T> Class<T> type(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
