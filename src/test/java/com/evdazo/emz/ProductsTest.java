/*
 * Exercises the product-browsing screens against the stub backend: the group-buy and coupon lists
 * with their sort and zone pop-ups, search results paged by partner, the product and coupon
 * details with their buy buttons, and a product's other merchants. start sets the target class on
 * any intent, so an intent taken from one screen can start the next. started consumes the last
 * start and checks its class. pick clicks a row of the pop-up shown last. detail waits until the
 * product name has loaded. Expected list counts include the list's footer row, which the adapter
 * counts as well.
 */
package com.evdazo.emz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.activity.BrowserActivity;
import com.evdazo.emz.activity.CouponDetailActivity;
import com.evdazo.emz.activity.CouponDetailAndOrderActivity;
import com.evdazo.emz.activity.CouponListActivity;
import com.evdazo.emz.activity.GroupBuyDetailActivity;
import com.evdazo.emz.activity.GroupPurchaseListActivity;
import com.evdazo.emz.activity.LoginActivity;
import com.evdazo.emz.activity.MyGroupPurchaseUnUsedActivity;
import com.evdazo.emz.activity.OrderCommitActivity;
import com.evdazo.emz.activity.OtherProductPartnerListActivity;
import com.evdazo.emz.activity.OtherProductPartnerListMapActivity;
import com.evdazo.emz.activity.PartnerDetailActivity;
import com.evdazo.emz.activity.PointOrderCommitActivity;
import com.evdazo.emz.activity.ProductListMapActivity;
import com.evdazo.emz.activity.SearchActivity;
import com.evdazo.emz.manager.ActivityManager;
import com.evdazo.emz.manager.ProductDetailManager;
import com.evdazo.emz.modle.CouponDetailBean;
import com.evdazo.emz.modle.MyCouponListBean;
import com.evdazo.emz.modle.ProductListBean;
import com.evdazo.emz.modle.ProductListIndexBean;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.widget.EMZListView;

/** Issue 8: group-buy and coupon lists, their details, buying and downloading, a product's merchants. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Before
    public void startBackend() {
        Backend.start();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass replaces any component already set, so a bare Intent or one that another screen
        // started can be passed in.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The activity the screen started last, checked to be of that class. */
    private static Intent started(Activity a, Class<?> cls) {
        // Consuming the start means each call sees a newer one. If nothing was started, next is
        // null and this throws NullPointerException.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String name(ListView lv, int i) {
        // Only for data rows: the footer at the end is not a ProductListBean, and the cast would
        // fail there.
        return ((ProductListBean) lv.getItemAtPosition(i)).getProductName();
    }

    /** Picks a row of the selector pop-up last shown. */
    private static void pick(int listId, int position) {
        // The pop-up is found through the application's shadow as the one shown last, so pick has
        // to follow the click that opened it.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) content.findViewById(listId)).performItemClick(null, position, 0);
    }

    private static <T extends GroupBuyDetailActivity> T detail(Class<T> cls, Intent intent) {
        T a = start(cls, intent);
        // An empty name means the detail reply has not arrived yet, so a non-empty name marks the
        // screen as loaded.
        Backend.await(() -> text(a, R.id.detail_name).length() > 0);
        return a;
    }

    @Test
    public void groupBuyListFiltersByOrderAndZoneAndOpensMapAndDetail() throws Exception {
        // The city code is stored before the list starts, so the list's first request is already
        // for that city.
        new PreferencesManager(RuntimeEnvironment.getApplication()).setUserCityCode(RuntimeEnvironment.getApplication(), "00122001");
        // 美食, as the search page's category shortcuts open it
        GroupPurchaseListActivity a = start(GroupPurchaseListActivity.class,
                new Intent().putExtra("group_category", 1).putExtra("group_subCategory", 0));
        ListView lv = a.findViewById(R.id.lv_products);
        // Four group buys in that category plus the footer give a count of 5.
        Backend.await(() -> lv.getAdapter().getCount() == 5); // 4 group buys and the footer
        assertTrue(MineSupport.texts(lv.getAdapter().getView(0, null, lv)).contains("人已购买"));

        a.findViewById(R.id.rl_sort).performClick();
        pick(R.id.sort_type_lv, 2); // 按最新
        Backend.await(() -> lv.getAdapter().getCount() == 5 && name(lv, 0).contains("骑楼海鲜自助"));
        assertTrue(name(lv, 3).contains("椰风海韵火锅"));

        // 按喜欢: the group buy kept most among favourites comes first
        MineSupport.post("managefavorites", new JSONObject().put("customerid", MineSupport.newUser().get("customerid"))
                .put("id", "2002").put("type", 2).put("optype", 1));
        a.findViewById(R.id.rl_sort).performClick();
        pick(R.id.sort_type_lv, 3);
        Backend.await(() -> lv.getAdapter().getCount() == 5 && name(lv, 0).contains("南国蛋糕坊"));

        a.findViewById(R.id.rl_zone).performClick();
        Backend.await(() -> true);
        pick(R.id.lv_district, 2); // 美兰区
        pick(R.id.lv_business_zone, 0); // 全部商圈
        // Limiting to one district leaves a single group buy, plus the footer, for a count of 2.
        Backend.await(() -> lv.getAdapter().getCount() == 2);
        assertEquals("美兰区", text(a, R.id.tv));
        assertTrue(name(lv, 0).contains("椰风海韵火锅"));

        a.tbGetButtonRight().performClick();
        Intent map = started(a, ProductListMapActivity.class);
        // The map is started with the list's current category, district code and sort and type
        // settings, so it shows the same filtered set.
        assertEquals(1, map.getIntExtra("category", 0));
        assertEquals("0012200102", map.getStringExtra("district_code"));
        assertEquals(4, map.getIntExtra("order_type", 0));
        assertEquals(3, map.getIntExtra("quantype", 0));

        lv.performItemClick(null, 0, 0);
        // A group-buy row opens its detail with the product id as a String.
        assertEquals("2001", started(a, GroupBuyDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void searchResultsPageThroughPartnersAndOpenTheirProducts() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // every product name holds 【】, so all 11 partners match: 10 on the first page
        search.openProductListFromSearch("【");
        GroupPurchaseListActivity a = start(GroupPurchaseListActivity.class, started(search, GroupPurchaseListActivity.class));
        EMZListView lv = a.findViewById(R.id.lv_products);
        // The first page holds 10 partners, plus the footer, for a count of 11.
        Backend.await(() -> lv.getAdapter().getCount() == 11); // 10 partners and the footer
        // The map button is hidden for search results.
        assertEquals(View.GONE, a.tbGetButtonRight().getVisibility());

        a.onLoadMore(lv);
        // onLoadMore adds the second page with the one remaining partner, so the count goes from
        // 11 to 12.
        Backend.await(() -> lv.getAdapter().getCount() == 12);

        // each partner row lists its products; a coupon opens the coupon page, a group buy its own
        ProductListIndexBean partner = (ProductListIndexBean) lv.getItemAtPosition(0);
        // The row view is built straight from the adapter, so its product rows can be clicked
        // without the list being laid out.
        ViewGroup products = lv.getAdapter().getView(0, null, lv).findViewById(R.id.groupPurchaseContentList);
        products.getChildAt(0).performClick();
        ProductListIndexBean.PartnerProductList first = partner.getPartnerProductList().get(0);
        // The route depends on the product type. Type 1 opens the coupon page with an int id, and
        // any other type opens the group-buy detail with a String id.
        if (first.getProductType_() == 1) {
            assertEquals(first.getProductId_(), started(a, CouponDetailAndOrderActivity.class).getIntExtra("productid_coupon", 0));
        } else {
            assertEquals(String.valueOf(first.getProductId_()), started(a, GroupBuyDetailActivity.class).getStringExtra("id"));
        }
    }

    @Test
    public void couponListOpensCouponDetailAndMap() {
        CouponListActivity a = start(CouponListActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.lv_products);
        // Three coupons plus the footer give a count of 4.
        Backend.await(() -> lv.getAdapter().getCount() == 4); // 3 coupons and the footer
        for (int i = 0; i < 3; i++) {
            assertEquals(1, ((ProductListBean) lv.getItemAtPosition(i)).getProductType());
        }
        assertTrue(MineSupport.texts(lv.getAdapter().getView(0, null, lv)).contains("已下载"));

        a.tbGetButtonRight().performClick();
        // Unlike the group-buy list, the coupon list starts the map without a quantype extra.
        assertFalse(started(a, ProductListMapActivity.class).hasExtra("quantype"));

        lv.performItemClick(null, 0, 0);
        Intent next = started(a, CouponDetailAndOrderActivity.class);
        // A coupon row passes its product id as an int under productid_coupon.
        assertEquals(((ProductListBean) lv.getItemAtPosition(0)).getProductId(), next.getIntExtra("productid_coupon", 0));
    }

    @Test
    public void couponDetailWithItsRecentPartnersCanBeSerialized() throws Exception {
        CouponDetailBean coupon = new CouponDetailBean(MineSupport.post("getproductdetail", new JSONObject().put("productid", 2004)));
        // Checking that partners are present means the write below also covers the partner
        // objects.
        assertFalse(coupon.getPartner().isEmpty());
        // writeObject throws NotSerializableException if any object reachable from the coupon
        // cannot be serialized, which would fail the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(coupon);
    }

    @Test
    public void productDetailKeepsTheFractionOfItsCouponValue() throws Exception {
        // The reply is changed to a fractional coupon value before parsing.
        JSONObject reply = MineSupport.post("getproductdetail", new JSONObject().put("productid", 2005)).put("couponvalue", 12.5);
        // A delta of 0 asks for exactly 12.5, so the value must be kept as a fraction and not cut
        // to 12.
        assertEquals(12.5, new ProductDetailManager().parseJson(reply).getProductDetail().getCouponValue(), 0);
    }

    @Test
    public void groupBuyDetailAsksToLogInThenOpensTheOrder() throws Exception {
        GroupBuyDetailActivity a = detail(GroupBuyDetailActivity.class, new Intent().putExtra("id", "2001"));
        assertEquals("椰风海韵火锅", text(a, R.id.detail_name));
        assertEquals("￥128", text(a, R.id.detail_price));
        // The detail shows both merchants of this product as child views.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.detail_partners)).getChildCount());

        a.findViewById(R.id.detail_more).performClick();
        assertTrue(started(a, BrowserActivity.class).getStringExtra("html").contains("椰子鸡"));
        a.findViewById(R.id.detail_partner_count).performClick();
        assertEquals("2001", started(a, OtherProductPartnerListActivity.class).getStringExtra("product_id"));

        // With no user logged in, buy opens the login screen instead of the order screen.
        a.findViewById(R.id.detail_buy).performClick();
        started(a, LoginActivity.class);

        MineSupport.newUser();
        // Once a user is logged in, the cover's buy button opens the order screen with the price
        // and refund rules that OrderCommitActivity reads.
        a.findViewById(R.id.detail_cover_buy).performClick();
        Intent order = started(a, OrderCommitActivity.class);
        assertEquals(2001, order.getIntExtra("product_id", 0));
        assertEquals(128.0, order.getDoubleExtra("price_online", 0), 0);
        assertTrue(order.getBooleanExtra("refund_before_expired", false));
    }

    @Test
    public void freeCouponIsDownloadedAmongTheUnusedCoupons() throws Exception {
        MineSupport.newUser();
        CouponDetailAndOrderActivity a = detail(CouponDetailAndOrderActivity.class, new Intent().putExtra("productid_coupon", 2004));
        assertEquals("免费下载", text(a, R.id.detail_buy));

        a.findViewById(R.id.detail_buy).performClick();
        // Free download asks for confirmation in a dialog. Its save button sends the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
        Backend.await(() -> "已放入券包，可在我的优惠券中查看".equals(ShadowToast.getTextOfLatestToast()));

        MyGroupPurchaseUnUsedActivity unused = Robolectric.buildActivity(MyGroupPurchaseUnUsedActivity.class).setup().get();
        ListView lv = unused.findViewById(R.id.emzlv_mygroup_unused);
        // The wait also checks the row's type, so the test reads the first row only once it holds
        // a real coupon.
        Backend.await(() -> lv.getCount() > 0 && lv.getItemAtPosition(0) instanceof MyCouponListBean);
        assertTrue(((MyCouponListBean) lv.getItemAtPosition(0)).getProductName().contains("8.8折优惠券"));
    }

    @Test
    public void pointsProductsCouponIdTypesAndUnknownProducts() throws Exception {
        MineSupport.newUser();
        // A points product is bought with points.
        GroupBuyDetailActivity points = detail(GroupBuyDetailActivity.class, new Intent().putExtra("id", "2003"));
        assertEquals("500积分兑换", text(points, R.id.detail_buy));
        points.findViewById(R.id.detail_buy).performClick();
        Intent pointOrder = started(points, PointOrderCommitActivity.class);
        assertEquals(2003, pointOrder.getIntExtra("point_product_id", 0));
        assertEquals("500", pointOrder.getStringExtra("point_value"));

        // A push opens a coupon with its id as a String; a priced coupon goes to the order screen.
        CouponDetailAndOrderActivity priced = detail(CouponDetailAndOrderActivity.class, new Intent().putExtra("productid_coupon", "2005"));
        assertEquals("星光KTV", text(priced, R.id.detail_name));
        priced.findViewById(R.id.detail_buy).performClick();
        assertEquals(30.0, started(priced, OrderCommitActivity.class).getDoubleExtra("price_online", 0), 0);

        // The deprecated entry passes an Integer "productid".
        ActivityManager.openCouponDetail(points, "2011");
        CouponDetailActivity old = detail(CouponDetailActivity.class, started(points, CouponDetailActivity.class));
        assertEquals("亚龙湾森林公园", text(old, R.id.detail_name));
        assertEquals("免费下载", text(old, R.id.detail_buy));

        // An id the server does not know shows a toast. After that, the buy button starts nothing.
        GroupBuyDetailActivity unknown = start(GroupBuyDetailActivity.class, new Intent().putExtra("id", "9999"));
        Backend.await(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        unknown.findViewById(R.id.detail_buy).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void productMerchantsLeaveOutTheOneComeFrom() {
        OtherProductPartnerListActivity a = start(OtherProductPartnerListActivity.class,
                new Intent().putExtra("product_id", "2001").putExtra("partner_id", "1"));
        ListView lv = a.findViewById(R.id.prodcutPartnerListView);
        // Leaving that merchant out leaves one of the product's two, plus the footer, for a count
        // of 2.
        Backend.await(() -> lv.getAdapter().getCount() == 2); // 1 partner and the footer
        assertTrue(MineSupport.texts(lv.getAdapter().getView(0, null, lv)).contains("海甸岛店"));

        lv.performItemClick(null, 0, 0);
        // The remaining merchant opens its detail with its id as a String.
        assertEquals("2", started(a, PartnerDetailActivity.class).getStringExtra("partnerid"));
        a.findViewById(R.id.btnHeadMap).performClick();
        assertEquals("2001", started(a, OtherProductPartnerListMapActivity.class).getStringExtra("product_id"));
    }
}
