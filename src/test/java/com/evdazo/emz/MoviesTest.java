/*
 * Drives the movie screens under Robolectric against the test backend: a movie's detail page and
 * its cinema list, a cinema's showings for tomorrow, the seat flow that locks two seats and opens
 * the pay screen, and the unpaid-order list that reopens that payment. Each test starts the
 * backend, builds activities from intents shaped like the app's own, clicks views, and reads the
 * next started activity from the Robolectric shadow. The helpers chain: showTomorrow opens a
 * cinema on tomorrow's showings, lockTwoSeats builds on it to produce the pay intent, and
 * assertSeatPayment checks that intent and opens the pay screen. Tests that lock seats create a
 * user first, because booking without one opens the login screen instead.
 */
package com.evdazo.emz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.activity.HomeIndexNewActivity;
import com.evdazo.emz.activity.ListPartnerActivity;
import com.evdazo.emz.activity.LoginActivity;
import com.evdazo.emz.activity.MoviesIntroduceDetailActivity;
import com.evdazo.emz.activity.MoviesOnlineSeatDetailActivity;
import com.evdazo.emz.activity.MyGroupBuyUnPayHomeActivity;
import com.evdazo.emz.activity.OrderPayActivity;
import com.evdazo.emz.adapter.MyGroupBuyUnPayAdapter;
import com.evdazo.emz.manager.MoviesDetailInfoManager;
import com.evdazo.emz.modle.MoviesPartnerListBean;

/** Issue 10: a movie's information and cinemas, a cinema's showings, seat lock and payment. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    /**
     * Runs before every test, so the activities and the direct MineSupport.post queries made later
     * all reach a started backend.
     */
    @Before
    public void startBackend() {
        Backend.start();
    }

    /**
     * Reads a TextView's text by id; the cast throws if the id names another kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** As the order detail opens it for a movie order at 椰城国际影城. */
    private static Intent cinema(boolean seat) {
        // The seat flag chooses the booking path: with true a showing's click goes on to login or
        // the ticket choice, with false it only shows a toast, as
        // bookingNeedsOnlineSeatsAndLoginAndAKnownMovie checks.
        return new Intent(RuntimeEnvironment.getApplication(), MoviesOnlineSeatDetailActivity.class)
                .putExtra("movies_partner_id", "6").putExtra("movies_partner_name", "椰城国际影城")
                .putExtra("movies_partner_address", "海口市龙华区").putExtra("movies_partner_is_seat", seat);
    }

    private static MoviesOnlineSeatDetailActivity showTomorrow(Intent intent) {
        MoviesOnlineSeatDetailActivity a = Robolectric.buildActivity(MoviesOnlineSeatDetailActivity.class, intent).setup().get();
        // The movie name is filled only once the cinema's data has come back from the backend, so
        // the tomorrow button is clicked after that and not on an empty page.
        Backend.await(() -> text(a, R.id.movies_online_seat_movie_name).length() > 0);
        a.findViewById(R.id.movies_online_seat_tomorrow).performClick();
        // Idling the main looper runs the work posted by the click, so the show list already holds
        // tomorrow's showings when the caller reads it.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    @Test
    public void movieInformationListsTheCinemasShowingIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviesIntroduceDetailActivity.class)
                .putExtra("movies_detail_movie_number", "001A00012014");
        MoviesIntroduceDetailActivity a = Robolectric.buildActivity(MoviesIntroduceDetailActivity.class, intent).setup().get();
        ListView cinemas = (ListView) a.findViewById(R.id.movies_introduce_cinema_list);
        // The cinema list and the title load separately, so the condition covers both before
        // anything is asserted.
        Backend.await(() -> cinemas.getCount() > 0 && text(a, R.id.movies_introduce_name).length() > 0);
        assertEquals("海上钢琴师", text(a, R.id.movies_introduce_name));
        assertTrue(text(a, R.id.movies_introduce_info).contains("朱塞佩·托纳多雷"));
        assertEquals(1, cinemas.getCount());
        assertTrue(MineSupport.texts(cinemas).contains("椰城国际影城"));

        // A click on row 0 with a null view still runs the item listener; the started intent must
        // carry cinema id "6" and the online-seat flag true, the same extras cinema(true) builds.
        cinemas.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MoviesOnlineSeatDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("movies_partner_id"));
        assertTrue(next.getBooleanExtra("movies_partner_is_seat", false));
    }

    @Test
    public void movieDetailWithANullCarouselIsStillRead() throws Exception {
        // Takes the backend's real reply and sets info.carousel to JSON null, so parseJson must
        // still yield the movie name and not fail on that field.
        JSONObject reply = MineSupport.post("getmoviedetail", new JSONObject().put("movienum", "001A00012014"));
        reply.getJSONObject("info").put("carousel", JSONObject.NULL);
        assertEquals("海上钢琴师", new MoviesDetailInfoManager().parseJson(reply).getMoviesDetailInfoBean().getMoviesName());
    }

    /** Chooses tomorrow's first showing at the cinema, two tickets; returns the pay screen's intent. */
    private static Intent lockTwoSeats(Intent cinema) {
        // Opens the cinema on tomorrow's showings; the show list must offer seat booking before
        // its first row is clicked.
        MoviesOnlineSeatDetailActivity a = showTomorrow(cinema);
        ListView shows = (ListView) a.findViewById(R.id.movies_online_seat_show_list);
        assertTrue(MineSupport.texts(shows).contains("选座购票"));
        shows.performItemClick(null, 0, 0);
        // The showing click opens a choice dialog; item 1 picks two tickets, which
        // assertSeatPayment later checks as quantity 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Seat locking goes through the backend, so peek, which leaves the intent in place, is
        // polled until an activity starts, and get then takes it.
        Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeMoviesShortcutListsCinemasWhoseSeatsAreBookedAndLeftUnpaid() throws Exception {
        // The new user's id is kept for the unpaid-order query at the end of the test.
        JSONObject me = new JSONObject().put("customerid", MineSupport.newUser().get("customerid"));
        HomeIndexNewActivity home = Robolectric.buildActivity(HomeIndexNewActivity.class).setup().get();
        AdapterView<?> grid = home.findViewById(R.id.home_category_grid);
        // Position 1 of the home category grid is the movie entry; its click starts the cinema
        // partner list.
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 电影
        ListPartnerActivity list = Robolectric.buildActivity(ListPartnerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView cinemas = list.findViewById(R.id.lv_partner);
        Backend.await(() -> MineSupport.texts(cinemas).contains("椰城国际影城"));
        // The earlier wait proves the cinema's name is in the list, so this scan by partner name
        // always stops on a row.
        int row = 0;
        while (!"椰城国际影城".equals(((MoviesPartnerListBean) cinemas.getItemAtPosition(row)).getPartnerName())) {
            row++;
        }
        cinemas.performItemClick(null, row, row);

        Intent pay = lockTwoSeats(shadowOf(list).getNextStartedActivity());
        OrderPayActivity p = assertSeatPayment(pay);
        String shown = MineSupport.texts(p.getWindow().getDecorView());
        // The pay screen must show the product name, and the hall and seat info joined by two
        // tabs, the very strings the intent carries.
        assertTrue(shown, shown.contains(pay.getStringExtra("name"))
                && shown.contains(pay.getStringExtra("movies_hall_name") + "\t\t" + pay.getStringExtra("movies_seat_info")));
        // Two seats give two row-and-seat pairs joined by a comma, e.g. 5排7座,5排8座.
        assertTrue(pay.getStringExtra("movies_seat_info").matches("\\d+排\\d+座,\\d+排\\d+座"));
        // Leaving for the browser payment and coming back cancelled finishes the pay screen, yet
        // the order remains first in the user's unpaid list.
        ShadowActivity.IntentForResult web = OrdersTest.browser(p, R.id.pay_by_ali_browser_layout);
        shadowOf(p).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
        assertTrue(p.isFinishing());
        assertEquals(pay.getStringExtra("order_id"), MineSupport.post("getunpayorderlist", me)
                .getJSONArray("info").getJSONObject(0).getString("orderid"));
    }

    /**
     * Checks the extras of a two-ticket seat order at the cinema, then opens the pay screen and
     * waits until its countdown reads minutes and seconds, e.g. 14分59秒, showing the lock timer is
     * running.
     */
    private static OrderPayActivity assertSeatPayment(Intent pay) {
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("movies_select_seat_order", false));
        assertEquals(2, pay.getIntExtra("quantity", 0));
        assertTrue(pay.getStringExtra("name").startsWith("【椰城国际影城】"));
        assertFalse(pay.getStringExtra("movies_seat_info").isEmpty());
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        TextView remain = (TextView) p.findViewById(R.id.movies_pay_time_text);
        Backend.await(() -> remain.getText().toString().matches("\\d+分\\d+秒"));
        return p;
    }

    /** The unpaid-order list that has rows, under the view. */
    private static MyGroupBuyUnPayAdapter unpaid(View v) {
        // An AdapterView ends this branch: its adapter is unwrapped from any header wrapper and
        // returned only if it is the unpaid adapter with at least one row, otherwise null so the
        // caller's wait keeps trying.
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
            return a instanceof MyGroupBuyUnPayAdapter && a.getCount() > 0 ? (MyGroupBuyUnPayAdapter) a : null;
        }
        // Depth-first over children; the instanceof check in the condition keeps plain views,
        // which have no children, from entering the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MyGroupBuyUnPayAdapter found = unpaid(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showingLocksSeatsAndPaysWithCountdown() throws Exception {
        JSONObject user = MineSupport.newUser();
        Intent pay = lockTwoSeats(cinema(true));
        // the locked seats wait unpaid for the order
        JSONObject unpaid = MineSupport.post("getunpayorderlist", new JSONObject().put("customerid", user.get("customerid")));
        assertEquals(pay.getStringExtra("order_id"), unpaid.getJSONArray("info").getJSONObject(0).getString("orderid"));
        assertSeatPayment(pay);
    }

    @Test
    public void unpaidSeatOrderPaysFromTheUnpaidList() throws Exception {
        // Enabled before the unpaid home is built, as MyCouponsTest does for its tabbed screens.
        ActivityGroups.enable();
        MineSupport.newUser();
        Intent locked = lockTwoSeats(cinema(true));
        MyGroupBuyUnPayHomeActivity home = Robolectric.buildActivity(MyGroupBuyUnPayHomeActivity.class).setup().get();
        View decor = home.getWindow().getDecorView();
        // Selects the movie-seat tab and waits until a nonempty unpaid adapter is reachable under
        // the window.
        MineSupport.selectTab(home, "电影选座", () -> unpaid(decor) != null);
        Backend.await(() -> unpaid(decor) != null);
        // The first row is bound directly into a throwaway parent, so its pay button can be
        // clicked without laying out the list.
        unpaid(decor).getView(0, null, new FrameLayout(home)).findViewById(R.id.mygrouppurchase_item_pay).performClick();
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent pay = shadowOf(home).getNextStartedActivity();
        // The pay intent from the unpaid list must name the same order and seats as the one from
        // booking.
        assertEquals(locked.getStringExtra("order_id"), pay.getStringExtra("order_id"));
        assertEquals(locked.getStringExtra("movies_seat_info"), pay.getStringExtra("movies_seat_info"));
        assertSeatPayment(pay);
    }

    @Test
    public void bookingNeedsOnlineSeatsAndLoginAndAKnownMovie() {
        // a cinema without online seat selection does not book
        MoviesOnlineSeatDetailActivity a = showTomorrow(cinema(false));
        ((ListView) a.findViewById(R.id.movies_online_seat_show_list)).performItemClick(null, 0, 0);
        // Without online seats the showing click only toasts; the dialog check then allows a
        // progress dialog or none, so no ticket choice appeared.
        assertEquals("该场次暂不能在线选座", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog == null || dialog instanceof ProgressDialog);

        // without a login the log-in screen opens first
        MoviesOnlineSeatDetailActivity b = showTomorrow(cinema(true));
        ((ListView) b.findViewById(R.id.movies_online_seat_show_list)).performItemClick(null, 0, 0);
        // No user exists in this test, so the click starts the login screen for a result.
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // an unknown movie number shows the server's notice
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviesIntroduceDetailActivity.class)
                .putExtra("movies_detail_movie_number", "000");
        Robolectric.buildActivity(MoviesIntroduceDetailActivity.class, intent).setup();
        // Movie number 000 is unknown to the backend, whose notice the detail page shows as a
        // toast.
        Backend.await(() -> ShadowToast.showedToast("影片不存在"));
    }
}
