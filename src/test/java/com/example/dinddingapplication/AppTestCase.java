package com.example.dinddingapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.dinddingapplication.stub.Backend;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the tests: a fresh backend stand-in per test, reached through the JVM's HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // Every request from the app then goes to this test's backend, whatever host its URL
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so code reading it sees the same device id in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    @After
    public void stopBackend() {
        // Each test gets its own backend; stopping it frees the port.
        backend.stop();
    }

    /** Points the JVM's HTTP proxy setting at the given socket instead of the backend. */
    protected void proxyTo(ServerSocket s) {
        // Only the port changes; the host stays 127.0.0.1.
        System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
    }

    /** Idles the main looper (and lets queued delays pass) until the condition holds; fails after 10 s. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Replies arrive on OkHttp threads and are posted to the main looper, so the looper
            // must be idled for callbacks to run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked once more after each idle, and the test fails only when
            // that check still fails past the deadline.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // The short sleep lets background calls make progress between idles.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper's tasks that are due within the given time (delayed handler messages). */
    protected void idleFor(long millis) {
        // Advances the looper clock, so handler messages delayed by up to millis run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The state LoginActivity leaves after logging in the given worker. */
    protected void loggedIn(String uid) {
        // uid must be a worker the backend knows, because its token is copied from
        // backend.workers.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("uid", uid)
                .putString("token", backend.workers.get(uid).token).putString("Latitude", "30.5")
                .putString("Longitude", "114.3").commit();
        // With isUsed true, LoginActivity skips the form and forwards the saved uid and position.
        app.getSharedPreferences("tplayer", Context.MODE_PRIVATE).edit().putBoolean("isUsed", true).commit();
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected Intent intent(Class<? extends Activity> activity, String... extras) {
        Intent intent = new Intent(app, activity);
        // Extras are key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected Intent nextStarted() {
        // Pops the next started intent, so repeated calls return later starts; null when none is
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected String toast() {
        // Only the latest toast is returned; earlier ones are not visible here.
        return ShadowToast.getTextOfLatestToast();
    }
}
