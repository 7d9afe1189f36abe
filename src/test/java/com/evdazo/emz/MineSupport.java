/*
 * Helpers for tests whose screens need a signed-in user. post calls the local backend's JSON
 * endpoints directly. newUser registers a random number with the code the server issued,
 * seededUser logs in the account the server starts with, and both end in logIn, which writes the
 * user to preferences. texts, click and selectTab read and drive view trees, and
 * failedPageIsAskedAgain checks that a page that failed to load is requested again.
 */
package com.evdazo.emz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdazo.emz.modle.EmzUser;
import com.evdazo.emz.server.StubServer;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.StringUtil;
import com.evdazo.emz.widget.EMZListView;

/** Accounts for the movie, "mine" and push tests: made at the backend stand-in, saved as the log-in saves them. */
public final class MineSupport {

    /**
     * Source of the random mobile numbers that newUser registers.
     */
    private static final Random RANDOM = new Random();

    private MineSupport() {
    }

    /** A direct call of the stand-in, for state a test needs before it drives the screens. */
    public static JSONObject post(String method, JSONObject body) throws Exception {
        // The method name becomes the last path segment, and the body goes out as UTF-8 JSON.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + "/emz/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Statuses of 400 and up are read from the error stream, so an error reply is still parsed
        // as JSON. A body that is not JSON makes the constructor throw.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Load-more while the server is down, then once it is back: the page asked for the second time
     * is the one that failed, not the one after it.
     */
    public static void failedPageIsAskedAgain(View list, String method) {
        // The list's context must be the screen that implements the load-more listener.
        EMZListView.EMZListViewListener screen = (EMZListView.EMZListViewListener) list.getContext();
        List<JSONObject> requests = StubServer.requests(method);
        // The await below depends on this list growing as requests arrive, so only its size is
        // saved.
        int before = requests.size();
        StubServer.setDown(true);
        try {
            screen.onLoadMore((EMZListView) list);
            Backend.await(() -> requests.size() > before);
        } finally {
            StubServer.setDown(false);
        }
        int failed = requests.get(before).optInt("pageindex");
        // the screen takes the next load-more once it has handled the failure
        Backend.await(() -> {
            screen.onLoadMore((EMZListView) list);
            return requests.size() > before + 1;
        });
        assertEquals(failed, requests.get(before + 1).optInt("pageindex"));
    }

    /** Registers a new mobile number (verification code from the stand-in) and logs it in. */
    public static JSONObject newUser() throws Exception {
        Backend.start();
        // The prefix plus eight zero-padded digits gives an 11-digit number; 42 becomes
        // 15000000042.
        String msisdn = "150" + String.format("%08d", RANDOM.nextInt(100000000));
        post("getverificationcode", new JSONObject().put("msisdn", msisdn).put("checktype", "0"));
        // The password is sent as the MD5 of 123456, and the code is the last one the server
        // issued for this number.
        JSONObject user = post("registerclient", new JSONObject().put("msisdn", msisdn).put("password", StringUtil.toMD5("123456"))
                .put("type", "0").put("verificationcode", StubServer.lastCode(msisdn)));
        logIn(user);
        return user;
    }

    /** The seeded user 13800000000, who has savings, points and messages. */
    public static JSONObject seededUser() throws Exception {
        Backend.start();
        JSONObject user = post("login", new JSONObject().put("msisdn", "13800000000").put("password", StringUtil.toMD5("123456")));
        logIn(user);
        return user;
    }

    public static void logIn(JSONObject user) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferencesManager pm = new PreferencesManager(app);
        pm.setUserId(user.getString("customerid"));
        pm.setUserMobile(user.getString("msisdn"));
        pm.setEmzUser(new EmzUser(user));
        // Runs after the preferences are written. MineTest calls logIn again to switch between two
        // users.
        Constants.InitValue(app);
    }

    /** Every text shown under the view, joined by "|"; a list's rows as its adapter makes them. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // AdapterView is tested before ViewGroup, so list rows are rebuilt from the adapter rather
        // than read from on-screen children. Hidden TextViews are skipped, but hidden groups are
        // still walked. Two rows showing a and b give a|b|.
        if (v instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                sb.append(texts(adapter.getView(i, null, (ViewGroup) v)));
            }
        } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Clicks the view under root that shows exactly this text (a tab, a button). */
    public static void click(View root, String text) {
        // Every match is clicked, not just the first. Views inside an AdapterView are never
        // reached.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Selects a SlideTabHost tab by its label; the pager builds its page once it has scrolled, so frames are drawn until done. */
    public static void selectTab(Activity host, String label, BooleanSupplier done) {
        click(host.getWindow().getDecorView(), label);
        // A fixed 480 by 800 canvas is used. The loop runs at most 40 rounds of 50 ms, two seconds
        // of looper time, and checks the condition before each draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            host.getWindow().getDecorView().draw(canvas);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
