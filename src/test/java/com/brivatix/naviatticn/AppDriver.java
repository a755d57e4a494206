package com.brivatix.naviatticn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivatix.naviatticn.navigation.MainActivity;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the app as a user would: starts the server replacement in stubs/ once per test JVM,
 * launches the launcher activity, waits for the server's answers on the main looper, and opens
 * the screens that an activity starts.
 */
public final class AppDriver {
    private static Process server;

    private AppDriver() {
    }

    public static synchronized void startServer() throws Exception {
        if (answers()) return;
        if (server == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            server = new ProcessBuilder(java, "stubs/NaviServer.java").redirectErrorStream(true)
                    .redirectOutput(new File("target", "naviserver.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        }
        long end = System.currentTimeMillis() + 30000;
        while (!answers()) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("stubs/NaviServer.java did not start");
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try (Socket a = new Socket("127.0.0.1", 8080); Socket b = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** MainActivity through the manifest's launcher intent, resumed and visible. */
    public static MainActivity launch() throws Exception {
        startServer();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> cls = (Class<MainActivity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(cls, launcher).setup();
        idle();
        return c.get();
    }

    /** The map page reports that it has loaded, as the WebView's chrome client hears it. */
    public static void mapLoaded(MainActivity main) {
        WebView map = main.findViewById(R.id.map_view);
        shadowOf(map).getWebChromeClient().onProgressChanged(map, 100);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second of screen frames: the clock moves on and the main screen draws, so its panel settles. */
    public static void frames(MainActivity main) {
        View root = (View) main.findViewById(R.id.sliding_layout).getParent();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** Runs the main looper until the condition holds, while the app's threads talk to the server. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the screen");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that from started last, created and resumed. */
    public static <T extends Activity> T opened(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    /** Hands a finished activity's result back to the one that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        ShadowActivity s = shadowOf(from);
        Intent started = new Intent(from, from.getClass());
        shadowOf(to).receiveResult(started, s.getResultCode(), s.getResultIntent());
        idle();
    }

    /** The view of the bottom pager's page i, made current first as a swipe would. */
    public static View page(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.vp);
        pager.setCurrentItem(i, false);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /** A location fix, as the GPS provider reports it. */
    public static void fix(Activity a, double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + id);
        v.performClick();
        idle();
    }
}
