/*
 * Drives the merchant screens under Robolectric while a local backend answers their HTTP calls:
 * category lists with zone, sort and category filters and paging, the nearby tab fed by a
 * simulated location fix, ranking tabs held in an ActivityGroup, the search screen's keyword
 * history, and shake-to-find. Static helpers set up shared state before a screen is built:
 * warmCaches writes a city code and fills the category and zone tables, and locateAt passes a fix
 * through LocateTask. Tests then pick rows in pop-ups and click views, and wait on the rows shown
 * because replies arrive later. pick idles the main looper after a choice; pickNow does not, so a
 * second filter can go out before the first reply is handled.
 */
package com.evdazo.emz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.activity.GroupPurchaseListActivity;
import com.evdazo.emz.activity.ListPartnerActivity;
import com.evdazo.emz.activity.NearActivity;
import com.evdazo.emz.activity.NearPartnerListMapActivity;
import com.evdazo.emz.activity.PartnerDetailActivity;
import com.evdazo.emz.activity.PartnerListMapActivity;
import com.evdazo.emz.activity.RankingHomeActivity;
import com.evdazo.emz.activity.SearchActivity;
import com.evdazo.emz.activity.ShakeActivity;
import com.evdazo.emz.db.DBBusinessZoneManager;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.modle.PartnerListBean;
import com.evdazo.emz.server.StubServer;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.map.LocateTask;
import com.evdazo.emz.widget.ExitDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5: merchant lists, near, rankings, search and shake. */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {

    /**
     * Device position used by nearTab, nearAMerchant and shake; nearTab expects the nearest
     * merchant to show as 123米 from this point.
     */
    static final double[] GUOMAO = {20.029, 110.3125};

    @Before
    public void setUp() {
        // Runs before every test, so the requests the screens make have a server to reach.
        Backend.start();
    }

    /** The device reports this fix; the app takes it up with a LocateTask, as the start screen does. */
    static void locateAt(double lat, double lng) {
        // The fix is stamped with the current time and handed to the shadow LocationManager, where
        // LocateTask can find it once started.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local but still has to set the flag.
        boolean[] done = new boolean[1];
        LocateTask task = new LocateTask(c);
        task.setOnResultListener(new LocateTask.OnResultListener() {
            public void onSucceed(Location location) {
                done[0] = true;
            }

            // A failure leaves the flag false, so the wait below never sees success.
            public void onFailed() {
            }
        });
        task.start();
        // Returns only after onSucceed has run, so the caller builds its screens after LocateTask
        // has reported a fix.
        Backend.await(() -> done[0]);
    }

    /** The chosen city (海口) and the category and zone tables, as the start leaves them. */
    static void warmCaches() {
        Context c = RuntimeEnvironment.getApplication();
        // The list screens read this city code; merchantListPagesAndOrder shows that without it
        // all 11 merchants are listed.
        new PreferencesManager(c).setUserCityCode(c, "00122001");
        boolean[] done = new boolean[1];
        DBPartnerCategoryManager.getSharedInstance(c).downloadData(c, () -> done[0] = true);
        // The zone table is checked on its own because the callback only reports the category
        // download; without this the zone picker could open with no districts.
        Backend.await(() -> done[0] && DBBusinessZoneManager.getSharedInstance(c).getAllDistricts().size() > 0);
    }

    /**
     * Robolectric answers getParent() from its shadow, which a LocalActivityManager never sets; a
     * child of an ActivityGroup gets the parent the group gave it before its onCreate runs.
     */
    static void childrenKnowTheirGroup() {
        // The callback is registered on the application, so it applies to every activity built
        // later in the test. Activities with no parent are left alone.
        ActivityGroups.enable();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPreCreated(Activity a, Bundle state) {
                Activity parent = ReflectionHelpers.getField(a, "mParent");
                if (parent != null) {
                    shadowOf(a).setParent(parent);
                }
            }

            public void onActivityCreated(Activity a, Bundle state) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /**
     * Collects the partner names of the rows that are PartnerListBean and skips every other row,
     * such as the load-more footer that merchantListPagesAndOrder taps.
     */
    static List<String> names(ListView lv) {
        List<String> l = new ArrayList<>();
        // the adapter's own count: Near clears its rows before the ListView hears of it
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getItemAtPosition(i) instanceof PartnerListBean) {
                l.add(((PartnerListBean) lv.getItemAtPosition(i)).getPartnerName());
            }
        }
        return l;
    }

    /** Picks a row of the selector pop-up shown last. */
    static void pick(int listId, int position) {
        // Idling the looper lets the click's handlers and any reply already queued run before the
        // test goes on.
        pickNow(listId, position);
        shadowOf(getMainLooper()).idle();
    }

    /** Picks it without letting a reply in. */
    static void pickNow(int listId, int position) {
        // Reads the latest pop-up the application has shown, so the click that opens the selector
        // must come first. The id must be in that pop-up. The item is clicked with a null view and
        // id 0.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) content.findViewById(listId)).performItemClick(null, position, 0);
    }

    /** Taps the view showing this text (or the nearest of its parents that listens). */
    static void clickText(View root, String text) {
        // The text must be shown under root. The climb stops at the first ancestor that has a
        // click listener.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given one, or null.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets 50 ms pass and draws the screen once. */
    static void frame(Activity a) {
        // The bitmap takes the decor's size, so the activity must already be laid out with a
        // non-zero width and height. The draw is what moves the pager in rankings.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        View decor = a.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue. The screen is built from that
        // same intent, so its extras reach the new activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void merchantListFiltersAndOpens() {
        warmCaches();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Category 1 opens the 美食 list, as the title check below confirms.
        ExitDialog.openListPartner(home, 1, 0, null, null); // 美食
        ListPartnerActivity a = follow(home, ListPartnerActivity.class);
        ListView lv = a.findViewById(R.id.lv_partner);
        Backend.await(() -> names(lv).size() == 4);
        assertEquals("美食", ((TextView) a.getWindow().getDecorView().findViewWithTag("tb_title")).getText().toString());

        a.findViewById(R.id.rl_zone).performClick();
        // Choosing district 龙华区 and all of its zones cuts the four 美食 merchants down to three.
        pick(R.id.lv_district, 1); // 龙华区
        pick(R.id.lv_business_zone, 0); // 全部商圈
        Backend.await(() -> names(lv).size() == 3);
        a.findViewById(R.id.rl_sort).performClick();
        // Sort row 6 orders by price, cheapest first, giving the order awaited below.
        pick(R.id.sort_type_lv, 6); // 按价格, ascending
        Backend.await(() -> names(lv).equals(Arrays.asList("南国蛋糕坊", "椰风海韵火锅(国贸店)", "骑楼海鲜自助餐厅")));
        a.findViewById(R.id.rl_category).performClick();
        pick(R.id.category_lv, 1); // 美食
        pick(R.id.sub_category_lv, 3); // 蛋糕
        Backend.await(() -> names(lv).equals(Arrays.asList("南国蛋糕坊")));
        TextView good = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_goodComments);
        // Two good comments out of two come to 100%.
        assertEquals("好评率：100%", good.getText().toString()); // 2 good of 2 comments
        assertEquals("龙华区 蛋糕 按价格", ((TextView) a.findViewById(R.id.tv)).getText() + " "
                + ((TextView) a.findViewById(R.id.txt_business_zone)).getText() + " "
                + ((TextView) a.findViewById(R.id.tv_sort)).getText());

        lv.performItemClick(null, 0, 0);
        // Tapping the only row left sends its partner id, 3, to the detail screen.
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("partnerid"));
        a.findViewById(R.id.topbar_button_right).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(PartnerListMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the filters now in force. Sort row 6 arrives as order type 7, one
        // of the two types isAsc treats as ascending.
        assertEquals("17", map.getStringExtra("sub_category"));
        assertEquals("0012200101", map.getStringExtra("district_code"));
        assertEquals(7, map.getIntExtra("order_type", 0));
    }

    @Test
    public void merchantListPagesAndOrder() {
        // Order types 5 and 7 are ascending; 1, 2 and 6 are not.
        assertTrue(ListPartnerActivity.isAsc(5) && ListPartnerActivity.isAsc(7));
        assertFalse(ListPartnerActivity.isAsc(1) || ListPartnerActivity.isAsc(2) || ListPartnerActivity.isAsc(6));

        // no city chosen: all 11 merchants, 10 a page
        ListPartnerActivity a = Robolectric.buildActivity(ListPartnerActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_partner);
        // Ten rows make the first page. The last adapter view is the load-more row, and tapping it
        // brings the eleventh merchant.
        Backend.await(() -> names(lv).size() == 10);
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick(); // 加载更多
        Backend.await(() -> names(lv).size() == 11);

        // Category 0 with sub-category 63 matches no merchant, so the screen shows its empty view.
        Intent nails = new Intent(a, ListPartnerActivity.class).putExtra("category", 0).putExtra("subCategory", 63);
        ListPartnerActivity none = Robolectric.buildActivity(ListPartnerActivity.class, nails).setup().get();
        Backend.await(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void nearTab() {
        warmCaches();
        locateAt(GUOMAO[0], GUOMAO[1]);
        NearActivity a = Robolectric.buildActivity(NearActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_near);
        TextView address = a.findViewById(R.id.tv_position_address);
        // Waits for both the list and the address line, since each comes back on its own reply.
        Backend.await(() -> names(lv).size() == 2 && address.getText().toString().equals("海南省海口市龙华区"));
        assertEquals(Arrays.asList("椰风海韵火锅(国贸店)", "星光KTV"), names(lv));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("123米", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());

        a.findViewById(R.id.rl_filter_diatance).performClick();
        // pickNow leaves the 2000 m reply unhandled, and the category pick follows at once.
        pickNow(R.id.sort_type_lv, 2); // 2000米
        // picked while the 2000 m list is on its way: the new filter's list replaces it
        a.findViewById(R.id.rl_all_catagory).performClick();
        pickNow(R.id.category_lv, 1);
        pick(R.id.sub_category_lv, 0); // 美食, all of it
        // Three 美食 merchants lie within the chosen distance.
        Backend.await(() -> names(lv).size() == 3);
        a.findViewById(R.id.rl_sort).performClick();
        pick(R.id.sort_type_lv, 6); // 按价格
        // Sorting by price puts the cheapest, 南国蛋糕坊, first.
        Backend.await(() -> names(lv).indexOf("南国蛋糕坊") == 0);

        a.findViewById(R.id.action_bar_right_btn).performClick();
        assertEquals(NearPartnerListMapActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearAMerchant() {
        locateAt(GUOMAO[0], GUOMAO[1]);
        // warmCaches is not run; only the fix and the detail of partner 6 are needed.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), PartnerDetailActivity.class).putExtra("partnerid", "6");
        PartnerDetailActivity d = Robolectric.buildActivity(PartnerDetailActivity.class, detail).setup().get();
        Backend.await(() -> find(d.getWindow().getDecorView(), "椰城国际影城") != null);
        // The surroundings link opens NearActivity centred on this merchant, and the merchant
        // itself is among the results.
        d.findViewById(R.id.partner_detail_around_layout).performClick();
        NearActivity a = follow(d, NearActivity.class);
        ListView lv = a.findViewById(R.id.lv_near);
        Backend.await(() -> names(lv).size() == 2);
        assertTrue(names(lv).containsAll(Arrays.asList("椰城国际影城", "南国蛋糕坊")));
        // In this mode the screen shows a titled bar with a back button and hides the address
        // line.
        assertEquals("周边商户", ((TextView) a.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.action_bar_go_back).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_position_address).getVisibility());
    }

    @Test
    public void nearOutsideHainanUsesHaikou() {
        // A fix in 广州 lies outside Hainan, so the screen searches around its fallback point in
        // Haikou instead.
        locateAt(23.13, 113.26); // 广州
        NearActivity a = Robolectric.buildActivity(NearActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_near);
        TextView address = a.findViewById(R.id.tv_position_address);
        // the fallback point in Haikou stands in for the device's
        Backend.await(() -> names(lv).equals(Arrays.asList("骑楼海鲜自助餐厅"))
                && address.getText().toString().equals("海南省海口市龙华区"));
        a.findViewById(R.id.rl_filter_diatance).performClick();
        // Widening to 1000 m brings four merchants.
        pick(R.id.sort_type_lv, 1); // 1000米
        Backend.await(() -> names(lv).size() == 4);
        assertTrue(names(lv).contains("南国蛋糕坊"));
        View row = lv.getAdapter().getView(0, null, lv);
        // The distance field is hidden because it would be measured from a point that is not the
        // device's.
        assertEquals(View.GONE, row.findViewById(R.id.fl_distance).getVisibility());
    }

    @Test
    public void rankings() {
        warmCaches();
        childrenKnowTheirGroup();
        RankingHomeActivity r = Robolectric.buildActivity(RankingHomeActivity.class).setup().get();
        // 300 ms of looper time lets the host build its first tab, embedded under id 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300)); // the first tab is built
        ListView week = r.getLocalActivityManager().getActivity("1").findViewById(R.id.rank_listview);
        Backend.await(() -> names(week).size() == 4);
        // The week list is ordered by recommendation, highest first.
        assertEquals("椰风海韵火锅(国贸店)", names(week).get(0)); // highest recommend

        r.findViewById(R.id.lin_rank).performClick();
        // Rank type 1 changes the title at once; the embedded week list is refilled from a new
        // reply.
        pick(R.id.lv_rank, 1); // 休闲娱乐
        assertEquals("休闲娱乐排行榜", ((TextView) r.findViewById(R.id.ranking_title)).getText().toString());
        Backend.await(() -> names(week).equals(Arrays.asList("椰城国际影城", "星光KTV")));

        clickText(r.getWindow().getDecorView(), "本周最热");
        // At most 20 frames of 50 ms each, so up to one second of looper time, until the second
        // tab's activity exists.
        for (int i = 0; i < 20 && r.getLocalActivityManager().getActivity("2") == null; i++) {
            frame(r); // the pager slides to the tab while the screen is drawn
        }
        ListView hot = r.getLocalActivityManager().getActivity("2").findViewById(R.id.rank_listview);
        Backend.await(() -> names(hot).size() == 2);
    }

    @Test
    public void searchKeepsKeywords() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The search button starts disabled while the field is empty.
        assertFalse(s.findViewById(R.id.search_btn).isEnabled());
        ((TextView) s.findViewById(R.id.search_edit)).setText("火锅");
        s.findViewById(R.id.search_btn).performClick();
        Intent result = shadowOf(s).getNextStartedActivity();
        assertEquals(GroupPurchaseListActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("火锅", result.getStringExtra("keywords"));
        // Searching opens the group-purchase list with the keyword and finishes the search screen.
        assertTrue(s.isFinishing());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.lv_search_history);
        // A new screen reads the saved history, with the last keyword first.
        assertEquals("火锅", history.getItemAtPosition(0));
        ((GridView) again.findViewById(R.id.gv_search_default_categ)).performItemClick(null, 3, 3); // 酒店
        Intent hotels = shadowOf(again).getNextStartedActivity();
        assertEquals(4, hotels.getIntExtra("group_category", -1));
        assertEquals(0, hotels.getIntExtra("group_subCategory", -1));

        // Clearing the history and then searching 烧烤 leaves 烧烤 first and no 火锅 after it.
        again.findViewById(R.id.btn_clearKeyWords).performClick();
        ((TextView) again.findViewById(R.id.search_edit)).setText("烧烤");
        again.findViewById(R.id.search_btn).performClick();
        ListView cleared = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.lv_search_history);
        assertEquals("烧烤", cleared.getItemAtPosition(0));
        assertNotEquals("火锅", cleared.getItemAtPosition(1));
    }

    @Test
    public void shake() {
        warmCaches();
        locateAt(GUOMAO[0], GUOMAO[1]);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor must be added before the activity is set up, so it has an accelerometer to
        // listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        ActivityController<ShakeActivity> shaking = Robolectric.buildActivity(ShakeActivity.class).setup();
        ShakeActivity a = shaking.get();
        // Both private fields are read by reflection, to check registration and the sounds played.
        SensorEventListener listener = ReflectionHelpers.getField(a, "mSensorEventlistener");
        SoundPool sounds = ReflectionHelpers.getField(a, "mSoundPool");
        ListView lv = a.findViewById(R.id.listView);

        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {3f, 20f, 9.8f}).build());
        Backend.await(() -> names(lv).size() == 2);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shake_match));
        String first = ((PartnerListBean) lv.getItemAtPosition(0)).getPartnerId();
        lv.performItemClick(null, 0, 0);
        assertEquals(first, shadowOf(a).getNextStartedActivity().getStringExtra("partnerid"));

        // The filter starts on all 美食; choosing 海鲜 then finds nothing near here.
        assertEquals("全部美食", ((TextView) a.findViewById(R.id.spinner01)).getText().toString());
        a.findViewById(R.id.spinner01).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "海鲜");
        a.findViewById(R.id.btn_top_right_shake).performClick();
        // Pausing before the reply is handled: the no-match toast and sound must still come, and
        // the sensor listener must stay off.
        shaking.pause(); // a search that ends while the screen is away listens to nothing
        Backend.await(() -> names(lv).isEmpty());
        assertEquals("没有摇到符合条件的商户", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shake_nomatch));
        assertFalse(shadowOf(sm).hasListener(listener));
        // Resuming registers the same listener again.
        shaking.resume();
        assertTrue(shadowOf(sm).hasListener(listener));

        // the screen closes while a search is on its way: its answer comes to nothing
        int searches = StubServer.requests("onshake").size();
        a.findViewById(R.id.btn_top_right_shake).performClick();
        // Tasks run one at a time until the request is counted, so the reply has not yet been
        // handled when the screen is destroyed.
        while (StubServer.requests("onshake").size() == searches) { // a task at a time: the answer stays out
            shadowOf(getMainLooper()).runOneTask();
        }
        shaking.pause().stop().destroy();
        // Lets half a second of wall-clock time pass, so any late reply is handled inside this
        // test.
        long until = System.currentTimeMillis() + 500;
        Backend.await(() -> System.currentTimeMillis() > until);
    }
}
