/*
 * Exercises the start-up, home, More and browser screens under Robolectric. Each test builds an
 * activity and drives it with clicks, key or touch events and clock advances. It then reads what
 * the activity started from its shadow, or reads the latest dialog, stored preferences or database
 * rows. Checks that depend on data arriving later pass a condition to Backend.await instead of
 * asserting at once. Login state comes from MineSupport.seededUser, and the city list from running
 * WelcomeActivity first.
 */
package com.evdazo.emz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.emz.activity.BrowserActivity;
import com.evdazo.emz.activity.CouponDetailAndOrderActivity;
import com.evdazo.emz.activity.CouponListActivity;
import com.evdazo.emz.activity.FrameActivity;
import com.evdazo.emz.activity.GroupBuyDetailActivity;
import com.evdazo.emz.activity.GroupPurchaseListActivity;
import com.evdazo.emz.activity.HomeIndexNewActivity;
import com.evdazo.emz.activity.IntroduceActivity;
import com.evdazo.emz.activity.ListPartnerActivity;
import com.evdazo.emz.activity.LoginActivity;
import com.evdazo.emz.activity.MoreActivity;
import com.evdazo.emz.activity.NearActivity;
import com.evdazo.emz.activity.PartnerDetailActivity;
import com.evdazo.emz.activity.PersonalNewActivity;
import com.evdazo.emz.activity.SearchActivity;
import com.evdazo.emz.activity.SettingActivity;
import com.evdazo.emz.activity.ShakeActivity;
import com.evdazo.emz.activity.WelcomeActivity;
import com.evdazo.emz.adapter.HomeGalleryAdapter;
import com.evdazo.emz.adapter.HomeListAdapter;
import com.evdazo.emz.db.DBPartnerCategoryManager;
import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.widget.CustomDialogUnTitle;
import com.evdazo.emz.widget.CustomUpdateDialog;
import com.evdazo.emz.widget.ExitDialog;
import com.evdazo.emz.widget.viewflow.ViewFlow;

import java.io.Serializable;
import java.time.Duration;

import org.junit.Before;
import android.app.AlertDialog;
import com.evdazo.emz.db.DBBusinessZoneManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Issue 3: welcome, guide, home frame, home page, More page and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Application context used for preferences and the database managers.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        ActivityGroups.enable();
    }

    /**
     * Pops the activity's next started intent, so two calls in a row see two different starts.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertStarted(Activity a, Class<?> cls) {
        assertEquals(cls.getName(), next(a).getComponent().getClassName());
    }

    private static Activity currentTab(FrameActivity frame) {
        return frame.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the second start decodes the saved cover as a phone does
    public void welcomeShowsCoverStoresCitiesAndMovesOnToGuideFirstThenFrame() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits until the city list is stored and the cover URL saved in the activity's private
        // preferences points at a welcome image; only then is the first city checked.
        Backend.await(() -> new PreferencesManager(app).getEmzCity() != null && welcome
                .getPreferences(Context.MODE_PRIVATE).getString("pre_cover_image_url", "").contains("img/welcome_"));
        assertTrue(new PreferencesManager(app).getEmzCity().contains("海口"));
        // Category rows in the database are awaited too, before the two-second clock advance that
        // moves the welcome screen on.
        Backend.await(() -> !DBPartnerCategoryManager.getSharedInstance(app).getAllCategories().isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first start goes to the guide and marks it as shown, so the second WelcomeActivity
        // skips it and opens FrameActivity.
        assertStarted(welcome, IntroduceActivity.class);
        assertTrue(welcome.isFinishing());
        assertTrue(IntroduceActivity.hasShowed(app));

        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStarted(later, FrameActivity.class);
    }

    private static void touch(View v, int action, float x) {
        // Down time and event time are both now, y is fixed at 100 and there is no meta state; the
        // event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void guidePagesSwipeToTheLastWhoseButtonOpensTheFrame() {
        IntroduceActivity guide = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        ViewFlow flow = guide.findViewById(R.id.introduce_viewflow);
        // Each round swipes from 90% to 10% of the width. Positions go 1, 2, 2, because the third
        // swipe starts on the last page (index 2) and cannot move further.
        for (int page = 1; page <= 3; page++) {
            float w = flow.getWidth();
            touch(flow, MotionEvent.ACTION_DOWN, w * 0.9f);
            touch(flow, MotionEvent.ACTION_MOVE, w * 0.5f);
            touch(flow, MotionEvent.ACTION_UP, w * 0.1f);
            assertEquals(Math.min(page, 2), flow.getSelectedItemPosition());
        }
        guide.findViewById(R.id.introduce_start_btn).performClick();
        assertStarted(guide, FrameActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void frameShowsTabsAndMeOnlyAfterLogin() throws Exception {
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // Home is the first tab, and Near and More switch the activity hosted by the frame's local
        // activity manager.
        assertTrue(currentTab(frame) instanceof HomeIndexNewActivity);
        frame.findViewById(R.id.frame_tab_near).performClick();
        assertTrue(currentTab(frame) instanceof NearActivity);
        frame.findViewById(R.id.frame_tab_more).performClick();
        assertTrue(currentTab(frame) instanceof MoreActivity);

        // not logged in: Me opens the login page (101); coming back without a login shows Home
        frame.findViewById(R.id.frame_tab_personal).performClick();
        Intent login = shadowOf(frame).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled login result sends the frame back to Home. After MineSupport.seededUser, an
        // OK result shows PersonalNewActivity and marks the Me tab selected.
        shadowOf(frame).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(currentTab(frame) instanceof HomeIndexNewActivity);

        frame.findViewById(R.id.frame_tab_personal).performClick();
        login = shadowOf(frame).getNextStartedActivityForResult().intent;
        MineSupport.seededUser();
        shadowOf(frame).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(currentTab(frame) instanceof PersonalNewActivity);
        assertTrue(frame.findViewById(R.id.frame_tab_personal).isSelected());
    }

    @Test
    public void backKeyOpensExitDialogWithAdWhoseOkLeavesTheApp() {
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // Both down and up are dispatched. Back shows ExitDialog instead of finishing, and only
        // its positive button finishes the frame.
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(frame.isFinishing());
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        TextView ad = dialog.findViewById(R.id.advertisement_text);
        // The advertisement row stays hidden until its text arrives, so its visibility is awaited
        // before the text is compared.
        Backend.await(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals("海景大床房458元一晚，周末不加价", ad.getText().toString());
        dialog.findViewById(R.id.dlgexit_positiveBtn).performClick();
        assertTrue(frame.isFinishing());
    }

    private static Intent push(Object type, String id) {
        // The type is cast to Serializable so one helper can send it either as an Integer or as a
        // String; the frame must accept both.
        return new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra("notification_extra_id", id).putExtra("notification_extra_type", (Serializable) type);
    }

    @Test
    public void pushExtrasOpenBrowserMerchantCouponOrGroupBuy() {
        ActivityController<FrameActivity> c = Robolectric.buildActivity(FrameActivity.class,
                push(0, "1").putExtra("notification_extra_url", "http://127.0.0.1:18080/emz/help")).setup();
        FrameActivity frame = c.get();
        assertEquals("http://127.0.0.1:18080/emz/help", next(frame).getStringExtra("url"));
        // newIntent delivers each further push to the same running frame, and the intent it starts
        // is read after each delivery.
        c.newIntent(push("0", "http://127.0.0.1:18080/emz/news"));  // JPush: the id is the address
        assertEquals("http://127.0.0.1:18080/emz/news", next(frame).getStringExtra("url"));
        c.newIntent(push("1", "3"));
        Intent i = next(frame);
        assertEquals(PartnerDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("partnerid"));
        c.newIntent(push(2, "2011"));
        i = next(frame);
        assertEquals(CouponDetailAndOrderActivity.class.getName(), i.getComponent().getClassName());
        // The coupon id reaches CouponDetailAndOrderActivity as the int 2011, while partner and
        // group-buy ids stay Strings.
        assertEquals(2011, i.getIntExtra("productid_coupon", 0));
        c.newIntent(push("3", "2001"));
        i = next(frame);
        assertEquals(GroupBuyDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2001", i.getStringExtra("id"));
    }

    @Test
    public void homeTakesTheFirstCityThenTheChosenOneAndItsZones() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PreferencesManager pm = new PreferencesManager(app);
        Backend.await(() -> pm.getEmzCity() != null);
        // Running WelcomeActivity stores the city list. Clearing the user's city code then makes
        // the home page fall back to the first city and store that city's code.
        pm.setUserCityCode(app, "");
        HomeIndexNewActivity home = Robolectric.buildActivity(HomeIndexNewActivity.class).setup().get();
        TextView city = home.findViewById(R.id.home_city);
        assertEquals("海口市", city.getText().toString());
        assertEquals("00122001", pm.getUserCityCode(""));

        city.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second entry of the dialog's list. The districts loaded afterwards must
        // include one whose code starts with 00122002.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        assertEquals("三亚市", city.getText().toString());
        DBBusinessZoneManager zones = DBBusinessZoneManager.getSharedInstance(app);
        Backend.await(() -> !zones.getAllDistricts().isEmpty());
        assertTrue(zones.getAllDistricts().stream().anyMatch(d -> d.getCode().startsWith("00122002")));
    }

    @Test
    public void homeShowsAdsShortcutsSearchAndHotProducts() {
        HomeIndexNewActivity home = Robolectric.buildActivity(HomeIndexNewActivity.class).setup().get();
        Gallery gallery = home.findViewById(R.id.home_ad_gallery);
        AdapterView<?> list = home.findViewById(R.id.home_product_list);
        HomeListAdapter products = (HomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Three ads, at least one product and a selected ad view must all be present before
        // anything is clicked.
        Backend.await(() -> ((HomeGalleryAdapter) gallery.getAdapter()).getAdlist().size() == 3
                && products.getCount() > 0 && gallery.getSelectedView() != null);

        gallery.getSelectedView().performClick();  // first home ad: a group buy
        Intent ad = next(home);
        assertEquals(GroupBuyDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("2001", ad.getStringExtra("id"));

        AdapterView<?> grid = home.findViewById(R.id.home_category_grid);
        // Item 0 opens ListPartnerActivity with category 1, item 5 the coupon list and item 6 the
        // group-buy list.
        grid.performItemClick(grid.getChildAt(0), 0, 0);  // 美食
        Intent food = next(home);
        assertEquals(ListPartnerActivity.class.getName(), food.getComponent().getClassName());
        assertEquals(1, food.getIntExtra("category", 0));
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertStarted(home, CouponListActivity.class);
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        assertStarted(home, GroupPurchaseListActivity.class);
        home.findViewById(R.id.home_search).performClick();
        assertStarted(home, SearchActivity.class);

        // Hot products come sorted by order number, largest first, so the first must be at least
        // as large as every other.
        ProductListBean hot = products.getmGroupLists().get(0);
        for (ProductListBean p : products.getmGroupLists()) {
            assertTrue(hot.getOrderNumber() >= p.getOrderNumber());
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = next(home);
        // A product of type 1 opens the coupon page with an int id; any other type opens the
        // group-buy page with the id as a String.
        if (hot.getProductType() == 1) {
            assertEquals(hot.getProductId(), detail.getIntExtra("productid_coupon", 0));
        } else {
            assertEquals(String.valueOf(hot.getProductId()), detail.getStringExtra("id"));
        }
    }

    @Test
    public void moreOpensRowsChecksVersionAndListsAppsYouMayLike() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        LinearLayout apps = more.findViewById(R.id.more_may_like_list);
        // The may-like list fills once its data arrives and must end with exactly two rows.
        Backend.await(() -> apps.getChildCount() == 2);
        assertEquals("海南天气", ((TextView) apps.getChildAt(0).findViewById(R.id.more_may_like_name)).getText().toString());
        more.findViewById(R.id.more_setting).performClick();
        assertStarted(more, SettingActivity.class);
        more.findViewById(R.id.more_shake).performClick();
        assertStarted(more, ShakeActivity.class);

        more.findViewById(R.id.more_check_version).performClick();
        // Checking the version must show CustomUpdateDialog, store 2.1.0 as the detected version
        // and write it into the version row.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog);
        assertEquals("2.1.0", new PreferencesManager(app).getDetectedNewVersion(null));
        assertEquals("发现新版本 2.1.0", ((TextView) more.findViewById(R.id.more_version_text)).getText().toString());
    }

    @Test
    public void moreAsksLoginForMessagesAndLogsOutAfterConfirming() throws Exception {
        MoreActivity guest = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(View.GONE, guest.findViewById(R.id.more_logout).getVisibility());
        guest.findViewById(R.id.more_message).performClick();
        // A guest has no logout row, and Messages starts the login page for request code 101.
        assertEquals(101, shadowOf(guest).getNextStartedActivityForResult().requestCode);

        MineSupport.seededUser();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_logout).performClick();
        CustomDialogUnTitle dialog = (CustomDialogUnTitle) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.myDlgYes).performClick();
        // Confirming the logout clears the stored user id, resets Constants.user's customer id to
        // 0 and hides the logout row again.
        assertTrue(new PreferencesManager(app).getUserId("").isEmpty());
        assertEquals(0, Constants.user.getCustomerId());
        assertEquals(View.GONE, more.findViewById(R.id.more_logout).getVisibility());
    }

    private static Intent browser(String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra(key, value);
    }

    @Test
    public void browserShowsHtmlAndAnswersOkWhenThePageReachesResultUrl() {
        String done = "http://127.0.0.1:18080/emz/pay/return";
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class,
                browser("html", "<form action='pay'></form>").putExtra("result_url", done)).setup().get();
        WebView web = b.findViewById(R.id.browser_webview);
        // The html extra is loaded as data with a base URL, not as an address.
        assertEquals("<form action='pay'></form>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // A page start at any other address leaves the browser open; an address made of result_url
        // plus a query finishes it with RESULT_OK.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:18080/emz/pay", null);
        assertFalse(b.isFinishing());
        shadowOf(web).getWebViewClient().onPageStarted(web, done + "?status=ok", null);
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    public void browserOpensUrlAndBackLeavesUnpaid() {
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class,
                browser("url", "http://127.0.0.1:18080/emz/help")).setup().get();
        WebView web = b.findViewById(R.id.browser_webview);
        assertEquals("http://127.0.0.1:18080/emz/help", shadowOf(web).getLastLoadedUrl());
        // Leaving with back before any result url is reached finishes the browser with
        // RESULT_CANCELED.
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }
}
