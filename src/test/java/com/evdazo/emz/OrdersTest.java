/*
 * Drives the order flow through Robolectric screens against the stub backend: an order is built on
 * the commit screen, confirmed into the pay screen's intent, tried through each pay way, and then
 * looked for on the unpaid list, the success screen and the order detail. The static helpers
 * chain. commit builds the order intent, confirm turns it into the pay intent, pay waits until the
 * pay ways and savings have loaded, and browser clicks a way and returns the browser page it
 * opened. Every wait polls through Backend.await, and shadow queues of started activities are
 * drained so that later reads see only new starts. StubServer switches are always reset in finally
 * blocks, so later steps get the default unpaid answers again.
 */
package com.evdazo.emz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.evdazo.emz.activity.BindMobileActivity;
import com.evdazo.emz.activity.BrowserActivity;
import com.evdazo.emz.activity.GroupBuyDetailActivity;
import com.evdazo.emz.activity.MoviesIntroduceDetailActivity;
import com.evdazo.emz.activity.MyGroupBuyUnPayHomeActivity;
import com.evdazo.emz.activity.OrderBuySucceedActivity;
import com.evdazo.emz.activity.OrderCommitActivity;
import com.evdazo.emz.activity.OrderDetailActivity;
import com.evdazo.emz.activity.OrderPayActivity;
import com.evdazo.emz.activity.PayTypeChooseActivity;
import com.evdazo.emz.activity.PointOrderCommitActivity;
import com.evdazo.emz.activity.PointOrderPayActivity;
import com.evdazo.emz.activity.PointOrderPaySuccessActivity;
import com.evdazo.emz.activity.RouteMapActivity;
import com.evdazo.emz.adapter.MyGroupBuyUnPayAdapter;
import com.evdazo.emz.modle.MyOrderListBean;
import com.evdazo.emz.server.StubServer;
import com.evdazo.emz.util.StringUtil;
import com.evdazo.emz.util.Util;

/** Issue 9: confirm an order, pay it (unpaid by default), pay with points, the order detail, cancel. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Used both as the order's name in commit and as the expected coupon name on the order detail,
     * so the two checks depend on the same text.
     */
    static final String HOTPOT = "【椰风海韵火锅】双人椰子鸡火锅套餐，含锅底与8样菜品";

    /**
     * Runs before every test so the stub server can answer the requests the screens send while
     * they are being set up.
     */
    @Before
    public void startBackend() {
        Backend.start();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen has no such view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view of the type under root that passes the test, depth first. */
    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        // The root is tested before its children, so the first match is in pre-order. The
        // predicate only ever sees views already known to be of the type.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        // For a plain View the instanceof check fails at once, so the loop body never runs and the
        // search falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        // Callers either poll until this is non-null (list) or use the result at once (tab), which
        // throws NullPointerException if nothing matched.
        return null;
    }

    /** The list whose own adapter is of that class, once it has rows. */
    static AdapterView<?> list(Activity a, Class<?> adapterType) {
        // A one-element array lets the lambda hand back the view it found, because a captured
        // local has to be effectively final.
        AdapterView<?>[] found = new AdapterView<?>[1];
        // tab pages are built 250 ms after they are shown: let the clock run while waiting
        Backend.await(() -> (found[0] = find(a.getWindow().getDecorView(), AdapterView.class,
                v -> adapterType.isInstance(own(v)) && own(v).getCount() > 0)) != null
                || tick());
        // This holds the view from the last poll that passed: an AdapterView whose unwrapped
        // adapter has the class and at least one row.
        return found[0];
    }

    /**
     * Always returns false, so the check in list stays false and polling goes on. Each failed poll
     * moves the main looper 50 ms, so a page built 250 ms later shows up after about five polls.
     */
    static boolean tick() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        return false;
    }

    static android.widget.Adapter own(AdapterView<?> v) {
        // A ListView with headers or footers wraps the adapter in HeaderViewListAdapter.
        // Unwrapping lets the class check and getCount see the app's own adapter and its data
        // rows.
        return v.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter() : v.getAdapter();
    }

    /** Selects a tab of the SlideTabHost by the start of its label and lets its page be built. */
    static void tab(Activity a, String label) {
        View decor = a.getWindow().getDecorView();
        // Clicks the first button in depth-first order whose text starts with the label. If none
        // matches, find returns null and this throws NullPointerException.
        find(decor, Button.class, b -> b.getText().toString().startsWith(label)).performClick();
        // the pager slides to the page over the next frames: run the clock and draw one frame
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        // Drawing one frame makes the views do their layout and draw work. The decor must already
        // have a size, because createBitmap rejects a width or height of 0.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs whatever the drawn frame posted to the main looper, so the new page can build.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The order screen as the group-buy detail opens it for the hot-pot set (128 online, phone bill and 和包 allowed). */
    static Intent commit(int quantity) {
        // Extra keys, "quantiy" included, stand exactly as the commit screen reads them. With
        // price_online at 128, a quantity of 2 totals ￥256 in the first test.
        return new Intent(RuntimeEnvironment.getApplication(), OrderCommitActivity.class).putExtra("product_id", 2001)
                .putExtra("name", HOTPOT).putExtra("quantiy", quantity).putExtra("pay_online", true)
                .putExtra("price_online", 128d).putExtra("price_offline", 138d).putExtra("refund_before_expired", true)
                .putExtra("refund_after_expired", true).putExtra("phone_fee_pay_issupport", true)
                .putExtra("phone_fee_value", "128").putExtra("mobile_wallet_pay_issupport", true);
    }

    /** Confirms the order and returns the pay screen's intent. */
    static Intent confirm(Intent commit) {
        // setup() takes the screen through create, start and resume, so its views and first
        // requests are in place before the click.
        OrderCommitActivity a = Robolectric.buildActivity(OrderCommitActivity.class, commit).setup().get();
        a.findViewById(R.id.buy_this_goods).performClick();
        // The order is created on the backend before the pay screen starts, so the start is peeked
        // without being consumed until it is there.
        Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // This consumes the queued start, so the next read of this screen's queue sees only later
        // starts.
        return shadowOf(a).getNextStartedActivity();
    }

    static OrderPayActivity pay(Intent intent) {
        // Both the pay ways and the balance load asynchronously. Waiting on both keeps later
        // clicks from hitting a way that is still hidden.
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        // the pay ways and the savings have come
        Backend.await(() -> p.findViewById(R.id.pay_by_mobile_pocket).getVisibility() == View.VISIBLE
                && text(p, R.id.my_wealth).startsWith("￥"));
        return p;
    }

    static ShadowActivity.IntentForResult browser(OrderPayActivity p, int payWay) {
        // A pay way click can first start other screens, which is why the result queue is searched
        // instead of read once.
        p.findViewById(payWay).performClick();
        // skip what earlier steps started: the pay page is the browser started last
        ShadowActivity.IntentForResult[] web = new ShadowActivity.IntentForResult[1];
        Backend.await(() -> {
            // Drains the whole queue of starts-for-result and keeps the last one, because the
            // browser page is what the click starts last.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(p).getNextStartedActivityForResult()) != null;) {
                web[0] = next;
            }
            // Keeps polling until the last start is BrowserActivity. The component is set because
            // the app starts it with an explicit class.
            return web[0] != null && BrowserActivity.class.getName().equals(web[0].intent.getComponent().getClassName());
        });
        // Empties the plain start queue as well, so a later assertNull(getNextStartedActivity())
        // checks only what happens after the browser returns.
        while (shadowOf(p).getNextStartedActivity() != null) {
        }
        return web[0];
    }

    @Test
    public void confirmOrderKeepsAtLeastOneAndMasksTheBoundNumber() throws Exception {
        // newUser gives the test a fresh logged-in user. Its msisdn is the number the commit
        // screen shows and hands to the bind step.
        String msisdn = MineSupport.newUser().getString("msisdn");
        OrderCommitActivity a = Robolectric.buildActivity(OrderCommitActivity.class, commit(1)).setup().get();
        // The number is shown in the masked form from Util.encryptPhoneNum, never in full.
        assertEquals(Util.encryptPhoneNum(msisdn), text(a, R.id.mobile_text_view));
        assertTrue(text(a, R.id.mobile_text_view).contains("****"));

        // At quantity 1, reduce leaves the count at 1, so an order never drops below one item.
        a.findViewById(R.id.quantiy_reduce).performClick();
        assertEquals("1", text(a, R.id.quantiy_text_view));
        a.findViewById(R.id.quantiy_add).performClick();
        assertEquals("2", text(a, R.id.quantiy_text_view));
        // Two items at 128 each give 2 × 128 = 256.
        assertEquals("￥256", text(a, R.id.total_price_text_view));

        a.findViewById(R.id.bind_mobile_text_view).performClick();
        ShadowActivity.IntentForResult bind = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BindMobileActivity.class.getName(), bind.intent.getComponent().getClassName());
        // The bind screen is started for a result and gets the number currently shown, so it can
        // show which number is being replaced.
        assertEquals(msisdn, bind.intent.getStringExtra("update_bind_phone_number"));
        // Drops whatever the bind step started, so the peek after the buy click sees only the pay
        // screen.
        while (shadowOf(a).getNextStartedActivity() != null) { // what the bind step started
        }

        a.findViewById(R.id.buy_this_goods).performClick();
        Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The commit screen reads "quantiy" but passes "quantity" on. This checks that the raised
        // count of 2 reached the pay screen.
        assertEquals(2, pay.getIntExtra("quantity", 0));
        assertFalse(pay.getStringExtra("order_id").isEmpty());
        // The commit screen finishes once the pay screen starts, so going back does not return to
        // an order that is already placed.
        assertTrue(a.isFinishing());
    }

    @Test
    public void paymentAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        MineSupport.newUser();
        Intent intent = confirm(commit(1));
        OrderPayActivity p = pay(intent);
        // For a quantity of 1, the pay screen shows the single online price.
        assertEquals("￥128", text(p, R.id.order_price));

        // Alipay client: the failure shows and the screen stays for another way
        p.findViewById(R.id.pay_by_ali_client_layout).performClick();
        // A ProgressDialog is also an AlertDialog and is shown while the request runs, so the wait
        // skips it and stops only at the real answer dialog.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("支付失败"));
        // A failure on this way keeps the pay screen open so another way can be tried.
        assertFalse(p.isFinishing());

        // Alipay on the web: the pay form, which never reaches the result url; back closes the pay screen
        ShadowActivity.IntentForResult web = browser(p, R.id.pay_by_ali_browser_layout);
        assertTrue(web.intent.getStringExtra("html").contains("待付款"));
        assertTrue(web.intent.getStringExtra("result_url").startsWith(RuntimeEnvironment.getApplication().getString(R.string.server_url)));
        shadowOf(p).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
        assertNull(shadowOf(p).getNextStartedActivity());

        // 手机钱包 likewise: left unpaid, the caller hears so
        OrderPayActivity q = pay(intent);
        ShadowActivity.IntentForResult pocket = browser(q, R.id.pay_by_mobile_pocket);
        shadowOf(q).receiveResult(pocket.intent, Activity.RESULT_CANCELED, null);
        assertTrue(q.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(q).getResultCode());

        // pay ways that can't be had are asked for once more, not again and again
        int asked = StubServer.requests("getpayway").size();
        StubServer.setDown(true);
        try {
            Robolectric.buildActivity(OrderPayActivity.class, intent).setup();
            // Waits for the first request plus one retry.
            Backend.await(() -> StubServer.requests("getpayway").size() >= asked + 2);
            // Gives a 500 ms wall-clock window in which a third request would have shown up.
            long until = System.currentTimeMillis() + 500;
            Backend.await(() -> System.currentTimeMillis() > until);
        } finally {
            // Brings the server back even if the wait throws, so later steps and tests still get
            // answers.
            StubServer.setDown(false);
        }
        // Exactly two requests: one retry and no more.
        assertEquals(asked + 2, StubServer.requests("getpayway").size());

        // it stands among the unpaid orders
        MyGroupBuyUnPayHomeActivity u = Robolectric.buildActivity(MyGroupBuyUnPayHomeActivity.class).setup().get();
        // The user is new and has this single order, so the first unpaid row has to be the one
        // just placed.
        MyOrderListBean row = (MyOrderListBean) own(list(u, MyGroupBuyUnPayAdapter.class)).getItem(0);
        assertEquals(intent.getStringExtra("order_id"), row.getOrderId());
    }

    @Test
    public void phoneBillWalletAndSavingsBranches() throws Exception {
        MineSupport.newUser();
        // Two sets at 128 make 256, which the phone bill click below turns down with the
        // single-payment toast.
        OrderPayActivity p = pay(confirm(commit(2)));
        Backend.await(() -> text(p, R.id.mobile_wallet_pay).equals("(和包余额： 0元)"));
        // 裕付 phone bill: one payment at most 200
        p.findViewById(R.id.pay_by_phone_pay).performClick();
        assertEquals("超过话费支付单笔限额", ShadowToast.getTextOfLatestToast());
        // 和包 wallet opens its pay page; closing it closes the pay screen, the order unpaid
        ShadowActivity.IntentForResult wallet = browser(p, R.id.pay_by_mobile_wallet);
        // The wallet way opens the browser with the PhoneFeePay flag set.
        assertTrue(wallet.intent.getBooleanExtra("PhoneFeePay", false));
        shadowOf(p).receiveResult(wallet.intent, Activity.RESULT_CANCELED, null);
        assertTrue(p.isFinishing());

        // savings enough for the order (seeded user: 56.78): offered, and answered unpaid
        JSONObject user = MineSupport.seededUser();
        Intent ktv = commit(1).putExtra("product_id", 2005).putExtra("name", "【星光KTV】50元欢唱代金券，30元抢购")
                .putExtra("price_online", 30d);
        Intent intent = confirm(ktv);
        OrderPayActivity s = pay(intent);
        assertEquals("￥56.78", text(s, R.id.my_wealth));
        ((CheckBox) s.findViewById(R.id.is_select_wealth)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Backend.await(() -> ShadowToast.showedToast("支付失败"));
        JSONObject me = new JSONObject().put("customerid", user.get("customerid"));
        // After the failed payment, the server still holds the full 56.78, so nothing was taken
        // from the savings.
        assertEquals(56.78, MineSupport.post("getcustomerwealth", me).getDouble("wealth"), 0.001);
        MineSupport.post("cancelorder", me.put("orderid", intent.getStringExtra("order_id")));

        // savings short of the order: the rest is to pay through a channel
        intent = confirm(commit(1));
        OrderPayActivity h = pay(intent);
        ((CheckBox) h.findViewById(R.id.is_select_wealth)).setChecked(true);
        // At quantity 1 the order is 128, so the rest to pay after 56.78 of savings is 128 − 56.78
        // = 71.22, in the form MineSupport.texts collects from the layout.
        assertEquals("还需支付：￥71.22|", MineSupport.texts(h.findViewById(R.id.remain_layout)));
        MineSupport.post("cancelorder", me.put("orderid", intent.getStringExtra("order_id")));
    }

    @Test
    public void paidPathShowsSuccessAndIssuesTheCoupons() throws Exception {
        MineSupport.newUser();
        Intent intent = confirm(commit(1));
        OrderPayActivity p = pay(intent);
        // With this switch on, payments succeed. It is set after the pay screen has loaded and
        // reset in finally for the other tests.
        StubServer.setPaymentsSucceed(true);
        try {
            ShadowActivity.IntentForResult web = browser(p, R.id.pay_by_ali_browser_layout);
            // RESULT_OK from the browser makes the pay screen start the success screen instead of
            // finishing.
            shadowOf(p).receiveResult(web.intent, Activity.RESULT_OK, null);
        } finally {
            StubServer.setPaymentsSucceed(false);
        }
        Intent done = shadowOf(p).getNextStartedActivity();
        assertEquals(OrderBuySucceedActivity.class.getName(), done.getComponent().getClassName());
        OrderBuySucceedActivity s = Robolectric.buildActivity(OrderBuySucceedActivity.class, done).setup().get();
        assertEquals("已付款", text(s, R.id.status));
        assertEquals(intent.getStringExtra("order_id"), text(s, R.id.order_id));

        // The finish button leads on to the order's detail, where the coupon issued for the
        // payment is checked.
        s.findViewById(R.id.finish_button).performClick();
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // The coupon code loads later and is shown with spaces between digit groups, so the check
        // allows spaces and needs at least 12 characters.
        Backend.await(() -> text(d, R.id.Coupon_number).matches("[0-9 ]{12,}"));
        assertEquals(HOTPOT, text(d, R.id.coupon_name));
    }

    @Test
    public void pointsPayNeedsTheRightCodeAndAnswersUnpaid() throws Exception {
        MineSupport.seededUser();
        // The extras are the ones a points product's detail passes on, 500 points per item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointOrderCommitActivity.class)
                .putExtra("point_product_id", 2003).putExtra("point_product_name", "【南国蛋糕坊】积分兑换提拉米苏一份")
                .putExtra("point_product_count", 1).putExtra("point_value", "500").putExtra("point_issupport", true);
        PointOrderCommitActivity c = Robolectric.buildActivity(PointOrderCommitActivity.class, intent).setup().get();
        // Reduce at 1 stays at 1. Add then gives 2 × 500 = 1000, and reduce brings it back to 1.
        c.findViewById(R.id.btn_point_reduce).performClick();
        c.findViewById(R.id.btn_point_add).performClick();
        assertEquals("1000", text(c, R.id.tv_total_point_value));
        c.findViewById(R.id.btn_point_reduce).performClick();
        c.findViewById(R.id.btn_ok).performClick();
        Backend.await(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(c).getNextStartedActivity();
        assertEquals(1, payIntent.getIntExtra("point_buy_count", 0));

        PointOrderPayActivity p = Robolectric.buildActivity(PointOrderPayActivity.class, payIntent).setup().get();
        // Waits until the user's point balance has loaded as a plain number before any exchange.
        Backend.await(() -> text(p, R.id.tv_mypoint).matches("\\d+"));
        EditText code = (EditText) p.findViewById(R.id.et_code);
        // With the code field empty, the exchange is refused on the screen, with a toast, before
        // any request.
        p.findViewById(R.id.btn_exchange).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.btn_send_code).performClick();
        Backend.await(() -> ShadowToast.showedToast("验证码已发送，请注意查收短信"));
        // Picks a code that surely differs from the one just sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        code.setText("000000".equals(StubServer.lastCode("13800000000")) ? "111111" : "000000");
        p.findViewById(R.id.btn_exchange).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());

        // With the right code, the exchange reaches the server. The default answer leaves the
        // order unpaid and starts nothing.
        code.setText(StubServer.lastCode("13800000000"));
        p.findViewById(R.id.btn_exchange).performClick();
        Backend.await(() -> ShadowToast.showedToast("积分支付暂不可用，订单仍为待支付"));
        assertNull(shadowOf(p).getNextStartedActivity());

        StubServer.setPaymentsSucceed(true);
        try {
            // The same code is used again, now with payments succeeding, and this time the success
            // screen starts.
            p.findViewById(R.id.btn_exchange).performClick();
            Backend.await(() -> shadowOf(p).peekNextStartedActivity() != null);
        } finally {
            StubServer.setPaymentsSucceed(false);
        }
        Intent success = shadowOf(p).getNextStartedActivity();
        assertEquals(PointOrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PointOrderPaySuccessActivity s = Robolectric.buildActivity(PointOrderPaySuccessActivity.class, success).setup().get();
        // The success screen shows the points order id that the commit screen passed to the pay
        // screen.
        assertEquals(payIntent.getStringExtra("point_order_id"), text(s, R.id.tv_order_no));
    }

    @Test
    public void orderDetailShowsTheCodeTheMerchantRouteAndAMovie() throws Exception {
        MineSupport.seededUser();
        // Opens a seeded order and coupon by id, as the order lists do.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", "5003").putExtra("coupon_id", "7003");
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The content is shown only after the detail has loaded, so the checks below wait for it.
        Backend.await(() -> d.findViewById(R.id.scrollView_content).getVisibility() == View.VISIBLE);
        // The coupon number is shown in the spaced form from StringUtil.indexSpaceOfStringNum.
        assertEquals(StringUtil.indexSpaceOfStringNum("306512870036"), text(d, R.id.Coupon_number));
        assertTrue(MineSupport.texts(d.findViewById(R.id.coupon_otherinfo_layout)).contains("在线支付"));
        d.findViewById(R.id.buttonToMap).performClick();
        assertEquals(RouteMapActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        d.findViewById(R.id.coupon_layout).performClick();
        Intent product = shadowOf(d).getNextStartedActivity();
        assertEquals(GroupBuyDetailActivity.class.getName(), product.getComponent().getClassName());
        // The coupon row opens its product, with the id passed as a String.
        assertEquals("2006", product.getStringExtra("id"));

        // a paid seat order shows the film, the show and the seats
        JSONObject me = new JSONObject().put("customerid", MineSupport.newUser().get("customerid"));
        // lockseat gets a copy of me, so playid and seatcount never reach the me used for
        // payorder.
        String order = MineSupport.post("lockseat", new JSONObject(me.toString()).put("playid", 305).put("seatcount", 1)).getString("orderid");
        StubServer.setPaymentsSucceed(true);
        try {
            MineSupport.post("payorder", me.put("orderid", order).put("paychannelid", 225));
        } finally {
            StubServer.setPaymentsSucceed(false);
        }
        intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", order);
        OrderDetailActivity m = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The seat block is shown only for a seat order, once its detail has loaded.
        Backend.await(() -> m.findViewById(R.id.seatInfo).getVisibility() == View.VISIBLE);
        assertEquals("影片:《海上钢琴师》", text(m, R.id.movies_name));
        // A paid seat order carries a 12-digit code and a 6-digit password.
        assertTrue(text(m, R.id.Coupon_number).matches("\\d{12}") && text(m, R.id.Coupon_pwd).matches("\\d{6}"));
        m.findViewById(R.id.conponInfo_layout).performClick();
        Intent movie = shadowOf(m).getNextStartedActivity();
        assertEquals(MoviesIntroduceDetailActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("001A00012014", movie.getStringExtra("movies_detail_movie_number"));
    }

    @Test
    public void deprecatedPayTypeChooseOnlyReadsItsChoice() {
        PayTypeChooseActivity a = Robolectric.buildActivity(PayTypeChooseActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.iv_logo).getVisibility());
        // The OK button neither starts a screen nor finishes. Only the back button closes it.
        a.findViewById(R.id.bt_ok).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
