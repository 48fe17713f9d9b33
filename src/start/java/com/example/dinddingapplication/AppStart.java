/*
 * Under Robolectric, finds the activity the manifest marks as the launcher by asking the package
 * manager for MAIN/LAUNCHER intents in this package. It creates that activity with a local Backend
 * answering HTTP through the JVM proxy properties. It then walks the window's view tree
 * depth-first and prints every shown, non-empty text.
 */
package com.example.dinddingapplication;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dinddingapplication.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this machine (not a test): Robolectric hosts the app, the backend stand-in answers it
 * through the JVM's HTTP proxy setting, the manifest's launcher activity starts and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is used; setPackage limits the query to this app's own activities.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window's views exist
        // and are shown before printing.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + "; the screen shows:");
        print(activity.getWindow().getDecorView());
        backend.stop();
    }

    private static void print(View view) {
        // A view that is not shown hides its whole subtree, so nothing beneath it is printed.
        if (!view.isShown()) return;
        // Any TextView subclass counts, buttons and edit fields included; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
