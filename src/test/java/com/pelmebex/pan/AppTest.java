package com.pelmebex.pan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.util.SP;
import com.pelmebex.pan.util.UpdateManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Shared set-up for the job tests: one stub server per test JVM, reached through SP's base URL. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static int users;

    @Before public void connect() throws Exception {
        if (server == null) server = StubServer.start(0);
        // SP caches the preferences of the first App instance; each test has a new one.
        java.lang.reflect.Field f = SP.class.getDeclaredField("sp");
        f.setAccessible(true);
        f.set(null, null);
        SP.setBaseUrl("http://127.0.0.1:" + server.port() + "/api/");
        // Activities of earlier tests are never destroyed: a night-mode switch would recreate them.
        f = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        f.setAccessible(true);
        ((java.util.Collection<?>) f.get(null)).clear();
        // MainActivity's silent update check would put its dialog among a test's own; UpdateManagerTest takes that path.
        f = UpdateManager.class.getDeclaredField("silentChecked");
        f.setAccessible(true);
        f.set(UpdateManager.get(), true);
        // An earlier test's calls may still be out; their answers would land in this one.
        answered();
    }

    /** Runs the main looper, its clock 10 ms a step, until ok holds or 10 s pass. */
    protected static void until(BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 10000;
        while (!ok.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try { Thread.sleep(5); } catch (InterruptedException ignored) { }
        }
    }

    /** As until, in real time with the main looper's clock held, so that no timer fires meanwhile. */
    protected static void held(BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 10000;
        for (boolean done = false; !done; ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            done = ok.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle();   // runs what was posted before ok held
            try { Thread.sleep(5); } catch (InterruptedException ignored) { }
        }
    }

    /** Waits, as held, until every call out on the app's Http is answered and its answer has run. */
    protected static void answered() {
        okhttp3.Dispatcher calls = Http.get().client().dispatcher();
        held(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
    }

    /** One server call through the app's Api, waited for; returns data or throws with msg. */
    protected static JsonObject call(java.util.function.Consumer<Http.Cb> api) {
        AtomicReference<Object> out = new AtomicReference<>();
        api.accept(new Http.Cb() {
            @Override public void ok(JsonObject d) { out.set(d); }
            @Override public void fail(String msg) { out.set(msg); }
        });
        until(() -> out.get() != null);
        if (out.get() instanceof String) throw new AssertionError((String) out.get());
        return (JsonObject) out.get();
    }

    /** Runs the main looper's clock ms ahead. */
    protected static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms)); }

    /** Waits for toast text t, then forgets it so a later wait sees only a new toast. */
    protected static void toast(String t) { until(() -> t.equals(ShadowToast.getTextOfLatestToast())); ShadowToast.reset(); }

    protected static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Uploads bytes as name into folder parent through the app's Http; returns the new item. */
    protected static JsonObject put(long parent, String name, byte[] data) {
        try {
            File f = new File(Files.createTempDirectory("up").toFile(), name);
            Files.write(f.toPath(), data);
            return call(cb -> Http.get().upload("file/upload", Collections.singletonMap("parent_id", "" + parent), "file", f, null, null, cb));
        } catch (java.io.IOException e) { throw new AssertionError(e); }
    }

    /** A new account made on the server; returns its user name. The password is "secret1". */
    protected static String newUser() {
        String name = "user" + (++users) + "x" + System.nanoTime() % 100000;
        String email = name + "@mail.test";
        call(cb -> Api.sendCode(email, "register", cb));
        call(cb -> Api.register(name, email, server.lastCode(email), "secret1", cb));
        return name;
    }

    /** Logs a new user in as the app stores it: token and user JSON. */
    protected static String login() {
        String name = newUser();
        JsonObject d = call(cb -> Api.login(name, "secret1", cb));
        SP.setToken(d.get("token").getAsString());
        SP.setUserJson(d.get("user").toString());
        return name;
    }

    protected static <A extends Activity> A start(Class<A> cls) { return start(cls, new Intent()); }

    protected static <A extends Activity> A start(Class<A> cls, Intent i) {
        i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        ActivityController<A> c = Robolectric.buildActivity(cls, i).setup();
        return c.get();
    }

    /** The activity that a started one opened next, run as the host would. */
    protected static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", i != null);
        try {
            @SuppressWarnings("unchecked") Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    /** Every text shown under v, for asserting what a user sees. */
    protected static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("|", out);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
