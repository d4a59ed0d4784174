/*
 * Drives SplashActivity in Robolectric until it finishes or 20 seconds pass, then builds the
 * activity it started and runs it for 100 steps. It prints the final activity's class and draws
 * its decor view into a PNG, which NATIVE graphics mode renders with real pixels.
 */
package com.pelmebex.pan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelmebex.pan.ui.SplashActivity;
import com.pelmebex.pan.util.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host (Robolectric) against a running server:
 * mvn -q test -Dtest=StartApp -Dserver=http://127.0.0.1:8080/api/
 * Prints the screen it lands on and saves it to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test public void start() throws Exception {
        SP.setBaseUrl(System.getProperty("server", "http://127.0.0.1:8080/api/"));
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (!a.isFinishing() && System.currentTimeMillis() < end) step();
        // Null when the splash started nothing within the limit; the splash itself is then
        // captured.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i != null) {
            a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
            // 100 steps of 10 ms looper time give the screen about one simulated second to load.
            for (int k = 0; k < 100; k++) step();
        }
        System.out.println("screen: " + a.getClass().getName());
        View v = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Advances the main looper's clock 10 ms, then sleeps 5 ms of real time so background threads
     * such as network calls can answer.
     */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(5);
    }
}
