/*
 * Checks ResponseClient's callback order against the stub server, the two reference-data managers'
 * downloads and bundled copies, DataBaseHelper's locking and reopening, and small preference, byte
 * and date helpers. Network tests share one list that the recorder appends to in call order, and
 * they wait by counting "finish" entries, which the order checks below show come last.
 */
package com.evdazo.emz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.db.DBBusinessZoneManager;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.util.ByteUtil;
import com.evdazo.emz.util.DataBaseHelper;
import com.evdazo.emz.util.DateTimeUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;

/** ResponseClient and the two reference-data databases against the backend stand-in, and the utilities and local database beside them. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private final List<String> calls = new ArrayList<String>();

    private JsonHttpResponseHandler recorder() {
        return new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onCache(String content) {
                calls.add("cache:" + content);
            }

            @Override
            public void onSuccess(JSONObject response) {
                calls.add("success:" + response);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // errorResponse is read without a null check, so failures in these tests must come
                // with a JSON body.
                calls.add("failure:" + errorResponse.optString("notice"));
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
    }

    @Before
    public void startBackend() {
        Backend.start();
    }

    private void awaitFinish(int count) {
        // Waits for exactly count "finish" entries; callbacks arriving after that are not waited
        // for.
        Backend.await(() -> calls.stream().filter("finish"::equals).count() == count);
    }

    @Test
    public void replyReachesOnSuccessBetweenStartAndFinish() throws Exception {
        ResponseClient.post("getcitylist", new JSONObject(), false, recorder());
        awaitFinish(1);
        // Exactly start, success and finish, in that order, with no cache or failure step between
        // them.
        assertEquals(3, calls.size());
        assertEquals("start", calls.get(0));
        assertTrue(calls.get(1).startsWith("success:"));
        JSONObject reply = new JSONObject(calls.get(1).substring("success:".length()));
        // The recorded text is parsed back to check that the reply carries a non-empty info array.
        assertTrue(reply.getJSONArray("info").length() > 0);
    }

    @Test
    public void replyWhoseResultIsNotOneReachesOnFailureWithItsNotice() throws Exception {
        ResponseClient.post("login", new JSONObject().put("mobile", "13800000000").put("password", "wrong"), false,
                recorder());
        awaitFinish(1);
        assertEquals(3, calls.size());
        // Index 1 must be the failure entry, and its notice text must not be empty.
        assertTrue(calls.get(1), calls.get(1).startsWith("failure:") && calls.get(1).length() > "failure:".length());
    }

    @Test
    public void cachedReplyComesThroughOnCacheBeforeTheNetworkOne() throws Exception {
        JSONObject params = new JSONObject().put("cache", "coretest");
        ResponseClient.post("getwelcome", params, true, recorder());
        awaitFinish(1);
        // The first request with caching on finds nothing stored, so no cache entry appears.
        assertFalse(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("cache:")));
        String first = calls.get(1).substring("success:".length());

        calls.clear();
        ResponseClient.post("getwelcome", params, true, recorder());
        awaitFinish(1);
        // Both sides are parsed and printed again, so key order or spacing cannot fail the match;
        // 6 is the length of "cache:".
        assertEquals("cache:" + new JSONObject(first), "cache:" + new JSONObject(calls.get(1).substring(6)));
        assertTrue(calls.get(2).startsWith("success:"));
    }

    @Test
    public void databasesFillFromTheServer() {
        Context context = RuntimeEnvironment.getApplication();
        // The city code is stored before either download starts.
        new PreferencesManager(context).setUserCityCode(context, "00122001");
        DBBusinessZoneManager zones = DBBusinessZoneManager.getSharedInstance(context);
        DBPartnerCategoryManager categories = DBPartnerCategoryManager.getSharedInstance(context);
        // An array lets the lambdas set the flags; both downloads run together, and the wait ends
        // only when both callbacks have fired.
        final boolean[] done = new boolean[2];
        zones.downloadData(context, () -> done[0] = true);
        categories.downloadData(context, () -> done[1] = true);
        Backend.await(() -> done[0] && done[1]);

        assertFalse(zones.getAllDistricts().isEmpty());
        assertFalse(zones.getAllBusinessZone().isEmpty());
        assertFalse(categories.getAllBigCategories().isEmpty());
        // Sub-categories are looked up under the id of the first big category, so that category
        // must have children in the downloaded data.
        int parent = categories.getAllBigCategories().get(0).getId();
        assertFalse(categories.getSubCategoriesWithParentId(parent).isEmpty());
        assertTrue(zones.checkData(context));
        // An unknown code gives null, not an exception.
        assertNull(zones.getBusinessZoneWithCode("no-such-zone"));
    }

    private static ContentValues message(String name) {
        ContentValues cv = new ContentValues();
        cv.put("msg_name", name);
        return cv;
    }

    @Test
    public void anInsertAndTheFirstQueryOnTwoThreadsBothFinish() throws Exception {
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
        Thread reader = new Thread(() -> helper.select("msg").close());
        Thread writer = new Thread(() -> {
            // The writer holds the lock while the reader starts, so the reader's first query has
            // to wait for it while the insert runs.
            synchronized (DataBaseHelper.dbLock) { // the insert has its lock when the query starts
                reader.start();
                // Spins until the reader is blocked on the lock, or has already finished, before
                // inserting.
                while (reader.isAlive() && reader.getState() != Thread.State.BLOCKED) {
                    Thread.yield();
                }
                helper.insert("msg", message("a"));
            }
        });
        // Daemon threads, so a deadlock fails the test instead of keeping the JVM alive.
        reader.setDaemon(true);
        writer.setDaemon(true);
        writer.start();
        writer.join(10000);
        reader.join(10000);
        // Both threads must have ended within the joins' ten seconds each.
        assertFalse(writer.isAlive() || reader.isAlive());
        helper.close();
    }

    @Test
    public void aClosedHelperOpensAgainOnItsNextUse() {
        DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(helper.insert("msg", message("a")) > 0);
        helper.close();
        // After close the helper still inserts, giving a positive row id.
        assertTrue(helper.insert("msg", message("b")) > 0);
        helper.close();
    }

    @Test
    public void aBundledDatabaseWhoseFirstCopyFailedIsCopiedOnTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Context unreadableAssets = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper keeps code that asks for the application context on the
                // failing assets.
                return this;
            }

            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("read failed");
            }
        };
        for (Class<?> manager : new Class<?>[] { DBBusinessZoneManager.class, DBPartnerCategoryManager.class }) {
            // The private static instance is cleared before the failed start and again after it,
            // so the later getSharedInstance calls build fresh managers with the real context.
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            try {
                // A failure inside the invoked method arrives wrapped in
                // InvocationTargetException, a ReflectiveOperationException, and is ignored.
                manager.getMethod("getSharedInstance", Context.class).invoke(null, unreadableAssets);
            } catch (ReflectiveOperationException failedStart) {
                // the first start, whose copy failed
            }
            instance.set(null, null);
        }
        // On this second start both queries succeed and return empty lists.
        assertTrue(DBBusinessZoneManager.getSharedInstance(app).getAllDistricts().isEmpty());
        assertTrue(DBPartnerCategoryManager.getSharedInstance(app).getAllCategories().isEmpty());
    }

    @Test
    public void theLocationCityIsKeptApartFromTheLocationProvince() {
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
        prefs.setUserLocationProvinceCode("460000");
        prefs.setLocationCity("海口市");
        // The city name read back is the one set, not overwritten by the province code.
        assertEquals("海口市", prefs.getUserLocationCityName(""));
        assertEquals("460000", prefs.getUserLocationProvinceCode(""));
    }

    @Test
    public void bytesUpToTheLastOneCanBeTaken() {
        // Two bytes from offset 2 of a four-byte array end exactly at its last byte.
        assertArrayEquals(new byte[] { 3, 4 }, ByteUtil.getBytesPart(new byte[] { 1, 2, 3, 4 }, 2, 2));
    }

    @Test
    public void anAfternoonDaysAgoShowsOnTheTwentyFourHourClock() {
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_MONTH, -3);
        then.set(Calendar.HOUR_OF_DAY, 14);
        then.set(Calendar.MINUTE, 5);
        String shown = DateTimeUtil.getCompareTimeStr(then.getTime());
        // The hour must show as 14, not 02, for a time three days back.
        assertTrue(shown, shown.endsWith(" 14:05"));
    }
}
