/*
 * Exercises the account's coupon and order screens under Robolectric against the test backend:
 * group-buy coupons in unused, used and expired tabs, store coupons with their saving, unpaid
 * orders that are paid or cancelled, paid orders, and coupons awaiting comment. Every test starts
 * the backend and enables ActivityGroups before any tabbed home activity is built. Lists are
 * located with helpers shared from OrdersTest (list, own, tab, find, text) by the adapter class
 * they carry, and row picks the position by inspecting the bound beans. Data comes either from a
 * seeded user or from a fresh user whose orders the test creates through MineSupport.post.
 */
package com.evdazo.emz;

import static android.os.Looper.getMainLooper;
import static com.evdazo.emz.OrdersTest.find;
import static com.evdazo.emz.OrdersTest.list;
import static com.evdazo.emz.OrdersTest.own;
import static com.evdazo.emz.OrdersTest.tab;
import static com.evdazo.emz.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.evdazo.emz.activity.MyAlreadyPayOrderHomeActivity;
import com.evdazo.emz.server.StubServer;
import com.evdazo.emz.activity.MyCouponHomeActivity;
import com.evdazo.emz.activity.MyGroupBuyUnPayHomeActivity;
import com.evdazo.emz.activity.MyGroupPurchaseActivity;
import com.evdazo.emz.activity.MyGroupPurchaseHomeActivity;
import com.evdazo.emz.activity.MyGroupUnCommentsActivity;
import com.evdazo.emz.activity.OrderDetailActivity;
import com.evdazo.emz.activity.OrderPayActivity;
import com.evdazo.emz.adapter.AlreadyPayOrderListAdapter;
import com.evdazo.emz.adapter.MyCouponUnusedAdapter;
import com.evdazo.emz.adapter.MyGroupBuyUnPayAdapter;
import com.evdazo.emz.adapter.MyGroupPurchaseExpiredAdapter;
import com.evdazo.emz.adapter.MyGroupPurchaseListAdapter;
import com.evdazo.emz.adapter.MyGroupPurchaseUnUsedAdapter;
import com.evdazo.emz.adapter.MyGroupPurchaseUsedAdapter;
import com.evdazo.emz.adapter.MyGroupUnCommentsListAdapter;
import com.evdazo.emz.modle.AlreadyPayOrderListBean;
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.modle.MyCouponUsedListBean;

/** Issue 11: my group-buy coupons, my coupons, unpaid orders (pay or cancel), paid orders. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {

    @Before
    public void startBackend() {
        Backend.start();
        // Enabled once per test, before any activity is built, since the home screens here switch
        // between tabs.
        ActivityGroups.enable();
    }

    /** The row of the list whose item passes the test. */
    private static int row(AdapterView<?> list, java.util.function.Predicate<Object> test) {
        // Scans the adapter that own returns from behind the list and gives the first row whose
        // item passes; when none passes it throws, so a test fails at once instead of clicking a
        // wrong row.
        for (int i = 0; i < own(list).getCount(); i++) {
            if (test.test(own(list).getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no such row");
    }

    @Test
    public void groupBuyCouponsUnusedUsedAndExpired() throws Exception {
        MineSupport.seededUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGroupPurchaseHomeActivity.class)
                .putExtra("expired_emz_quan", 1);
        MyGroupPurchaseHomeActivity h = Robolectric.buildActivity(MyGroupPurchaseHomeActivity.class, intent).setup().get();
        // Advances the main looper by 400 ms so delayed list loading has run before the lists are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        AdapterView<?> unused = list(h, MyGroupPurchaseUnUsedAdapter.class);
        assertTrue(MineSupport.texts(unused).contains("骑楼海鲜自助"));
        // Coupon 7003 is found by id; its detail intent must carry that coupon's order 5003 and
        // the coupon id, both as strings.
        unused.performItemClick(null, row(unused, o -> ((MyCouponListBean) o).getCouponId() == 7003), 0);
        Intent detail = shadowOf(h).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5003", detail.getStringExtra("order_id"));
        assertEquals("7003", detail.getStringExtra("coupon_id"));

        // Each tab's list is checked against the backend call that fills it: getcouponlist for
        // unused, getconsumecouponlist for used.
        MineSupport.failedPageIsAskedAgain(unused, "getcouponlist");

        tab(h, "已使用");
        assertTrue(MineSupport.texts(list(h, MyGroupPurchaseUsedAdapter.class)).contains("椰风海韵火锅"));
        MineSupport.failedPageIsAskedAgain(list(h, MyGroupPurchaseUsedAdapter.class), "getconsumecouponlist");
        tab(h, "已过期(1)");
        assertTrue(MineSupport.texts(list(h, MyGroupPurchaseExpiredAdapter.class)).contains("府城丽人美发"));
    }

    /** The second item's row shows the same whether it is new or the first item's row bound again. */
    private static void recycledRowShowsItsOwnItem(BaseAdapter adapter) {
        // Binding row 1 fresh and binding it into row 0's view must give the same texts, so any
        // view state set for one item and never reset would show up as a difference.
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Row 0's view is passed as the convertView, which is how a list recycles rows.
        assertEquals(MineSupport.texts(adapter.getView(1, null, parent)),
                MineSupport.texts(adapter.getView(1, adapter.getView(0, null, parent), parent)));
    }

    /**
     * Each pair puts the item with the extra part first, e.g. a code with a part after the bar, so
     * the plainer second item is bound over a view that showed that part.
     */
    @Test
    public void recycledCouponRowsKeepNothingOfTheCouponBefore() throws Exception {
        // a password voucher whose code has no password part
        recycledRowShowsItsOwnItem(new MyGroupPurchaseUnUsedAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new MyCouponListBean(new JSONObject().put("channelid", 3001).put("couponcode", "306512870014|123456")),
                new MyCouponListBean(new JSONObject().put("channelid", 3001).put("couponcode", "306512870025")))));
        // a used coupon whose name has no introduction part
        recycledRowShowsItsOwnItem(new MyGroupPurchaseUsedAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new MyCouponUsedListBean(new JSONObject().put("productname", "【椰风海韵火锅】双人椰子鸡火锅套餐")),
                new MyCouponUsedListBean(new JSONObject().put("productname", "椰子鸡火锅")))));
    }

    @Test
    public void myCouponsShowTheSavingAndTheirTabs() throws Exception {
        MineSupport.seededUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponHomeActivity.class).putExtra("saved_money", 12.5);
        MyCouponHomeActivity h = Robolectric.buildActivity(MyCouponHomeActivity.class, intent).setup().get();
        // Asserted before the looper is idled, so the saving must already be set during setup from
        // the intent's 12.5.
        assertEquals("已为您节省：￥12.5", text(h, R.id.mycoupon_home_saved_money));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        AdapterView<?> unused = list(h, MyCouponUnusedAdapter.class);
        assertTrue(MineSupport.texts(unused).contains("全场菜品8.8折"));
        // The id argument here is 7002 as well, yet the started intent takes order 5002 and coupon
        // 7002 from the bean at the found row.
        unused.performItemClick(null, row(unused, o -> ((MyCouponListBean) o).getCouponId() == 7002), 7002);
        Intent detail = shadowOf(h).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5002", detail.getStringExtra("order_id"));
        assertEquals("7002", detail.getStringExtra("coupon_id"));

        tab(h, "已使用");
        // The seeded user has no used or expired store coupons, so each tab answers with its own
        // empty-list toast.
        Backend.await(() -> ShadowToast.showedToast("暂无已使用的优惠券"));
        tab(h, "已过期");
        Backend.await(() -> ShadowToast.showedToast("暂无已过期的优惠券"));
    }

    @Test
    public void unpaidOrderGoesToPayOrIsCancelledAfterConfirm() throws Exception {
        JSONObject me = new JSONObject().put("customerid", MineSupport.newUser().get("customerid"));
        // Product 2005 with count 2 gives an order whose row shows 应付：￥60, so 30 a unit.
        String order = MineSupport.post("createorder", new JSONObject(me.toString()).put("productid", 2005).put("count", 2))
                .getString("orderid");
        MyGroupBuyUnPayHomeActivity u = Robolectric.buildActivity(MyGroupBuyUnPayHomeActivity.class).setup().get();
        AdapterView<?> orders = list(u, MyGroupBuyUnPayAdapter.class);
        View row = own(orders).getView(0, null, (ViewGroup) orders);
        assertTrue(MineSupport.texts(row).contains("应付：￥60"));

        row.findViewById(R.id.mygrouppurchase_item_pay).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(OrderPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(30, pay.requestCode);
        assertEquals(order, pay.intent.getStringExtra("order_id"));
        assertEquals(2, pay.intent.getIntExtra("quantity", 0));
        // back from the pay screen (its RESULT_OK): the list reloads, the order still unpaid
        shadowOf(u).receiveResult(pay.intent, Activity.RESULT_OK, null);
        // The reload clears the list at once and refills it from the backend, so the count is 0
        // right after the result and 1 once the reply arrives.
        assertEquals(0, own(orders).getCount());
        Backend.await(() -> own(orders).getCount() == 1);

        // cancel asks first; only the confirm cancels it
        row = own(orders).getView(0, null, (ViewGroup) orders);
        row.findViewById(R.id.mygrouppurchase_item_cancelorder).performClick();
        // The negative button closes the dialog without a request, so the order stays; only the
        // positive button sends the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertEquals(1, own(orders).getCount());
        row.findViewById(R.id.mygrouppurchase_item_cancelorder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Backend.await(() -> own(orders).getCount() == 0);
        assertTrue(ShadowToast.showedToast("取消成功"));
        // The success toast comes first and then the emptied list's own toast, which is therefore
        // the latest.
        assertEquals("暂无待付款的订单", ShadowToast.getTextOfLatestToast());
        // The backend must agree that the order has left the unpaid list, not just the screen.
        assertEquals(0, MineSupport.post("getunpayorderlist", me).getJSONArray("info").length());
    }

    @Test
    public void elevenUnpaidOrdersOfferTheNextPage() throws Exception {
        JSONObject me = new JSONObject().put("customerid", MineSupport.newUser().get("customerid"));
        // Eleven single orders from a fresh user give a list long enough to offer another page.
        for (int i = 0; i < 11; i++) {
            MineSupport.post("createorder", new JSONObject(me.toString()).put("productid", 2005).put("count", 1));
        }
        MyGroupBuyUnPayHomeActivity u = Robolectric.buildActivity(MyGroupBuyUnPayHomeActivity.class).setup().get();
        AdapterView<?> orders = list(u, MyGroupBuyUnPayAdapter.class);
        // getAdapter here is not unwrapped, so its last position is the load-more footer and not
        // an order row.
        View more = orders.getAdapter().getView(orders.getAdapter().getCount() - 1, null, (ViewGroup) orders); // 加载更多
        // A spec of 0 means UNSPECIFIED for both sizes, so a footer that was hidden would measure
        // 0 high.
        more.measure(0, 0);
        assertTrue(more.getMeasuredHeight() > 0);
    }

    @Test
    public void paidOrdersOpenTheirDetail() throws Exception {
        MineSupport.seededUser();
        MyAlreadyPayOrderHomeActivity a = Robolectric.buildActivity(MyAlreadyPayOrderHomeActivity.class).setup().get();
        AdapterView<?> orders = list(a, AlreadyPayOrderListAdapter.class);
        assertTrue(MineSupport.texts(orders).contains("订单号：5001"));
        // The first row's order id is read before the click so the detail intent can be compared
        // with it as a string.
        int first = ((AlreadyPayOrderListBean) own(orders).getItem(0)).getOrderId();
        orders.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(first), detail.getStringExtra("order_id"));

        // The seeded user has no paid movie-seat orders, so that tab answers with the empty toast.
        tab(a, "电影选座");
        Backend.await(() -> ShadowToast.showedToast("暂无已支付的订单"));

        // an order of two vouchers opens the voucher list, as after its purchase
        JSONObject me = new JSONObject().put("customerid", MineSupport.newUser().get("customerid"));
        String two = MineSupport.post("createorder", new JSONObject(me.toString()).put("productid", 2005).put("count", 2))
                .getString("orderid");
        // Payments succeed only around this one call and are reset in finally, so a failing post
        // cannot leave later tests paying.
        StubServer.setPaymentsSucceed(true);
        try {
            MineSupport.post("payorder", me.put("orderid", two).put("paychannelid", 225));
        } finally {
            StubServer.setPaymentsSucceed(false);
        }
        MyAlreadyPayOrderHomeActivity b = Robolectric.buildActivity(MyAlreadyPayOrderHomeActivity.class).setup().get();
        AdapterView<?> mine = list(b, AlreadyPayOrderListAdapter.class);
        // A paid order of two vouchers opens the group-purchase coupon home instead of the order
        // detail.
        mine.performItemClick(null, 0, 0);
        assertEquals(MyGroupPurchaseHomeActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deprecatedGroupPurchaseListAndTheCouponsAwaitingComment() throws Exception {
        MineSupport.seededUser();
        MyGroupPurchaseActivity g = Robolectric.buildActivity(MyGroupPurchaseActivity.class).setup().get();
        // This group-purchase list also loads after a delay, so the looper is advanced before it
        // is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(MineSupport.texts(list(g, MyGroupPurchaseListAdapter.class)).contains("骑楼海鲜自助"));

        MyGroupUnCommentsActivity c = Robolectric.buildActivity(MyGroupUnCommentsActivity.class).setup().get();
        // The awaiting-comment list may not appear when nothing awaits comment, so the wait also
        // accepts the empty toast and the loop below tolerates a null list.
        Backend.await(() -> find(c.getWindow().getDecorView(), AdapterView.class,
                v -> own(v) instanceof MyGroupUnCommentsListAdapter) != null || ShadowToast.showedToast("暂无待评价的团购"));
        AdapterView<?> waiting = find(c.getWindow().getDecorView(), AdapterView.class, v -> own(v) instanceof MyGroupUnCommentsListAdapter);
        for (int i = 0; waiting != null && i < own(waiting).getCount(); i++) {
            // Each bean on the list must carry comment status 0.
            assertEquals(0, ((MyCouponUsedListBean) own(waiting).getItem(i)).getCommentStatus());
        }
        MineSupport.failedPageIsAskedAgain(c.findViewById(R.id.lv_mygroup_uncomments_list), "getconsumecouponlist");
    }
}
