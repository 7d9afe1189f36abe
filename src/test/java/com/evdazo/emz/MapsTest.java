/*
 * Opens each map screen in Robolectric against the stub server and checks its markers, their pop
 * views and the activities their taps start. A marker is recognised as a MapView child with a
 * content description, which holds its title, and the pop view a tap shows is taken to be the
 * MapView's last child. Each test sets the location first through locateAt, and waits with
 * Backend.await wherever data comes from the server.
 */
package com.evdazo.emz;

import static com.evdazo.emz.MerchantsTest.GUOMAO;
import static com.evdazo.emz.MerchantsTest.follow;
import static com.evdazo.emz.MerchantsTest.locateAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.TransitOverlay;
import com.evdazo.emz.activity.GroupBuyDetailActivity;
import com.evdazo.emz.activity.ListPartnerActivity;
import com.evdazo.emz.activity.NearActivity;
import com.evdazo.emz.activity.NearPartnerListMapActivity;
import com.evdazo.emz.activity.OtherProductPartnerListActivity;
import com.evdazo.emz.activity.OtherProductPartnerListMapActivity;
import com.evdazo.emz.activity.PartnerDetailActivity;
import com.evdazo.emz.activity.PartnerListMapActivity;
import com.evdazo.emz.activity.ProductListMapActivity;
import com.evdazo.emz.activity.RouteMapActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: routes, merchants and products on the map; markers and their pop views. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    static MapView map(Activity a) {
        // Searches the whole window from the decor view, depth first, and returns the first
        // MapView met.
        return find(a.getWindow().getDecorView());
    }

    static MapView find(View v) {
        if (v instanceof MapView) {
            return (MapView) v;
        }
        // The loop condition also stops at views that are not ViewGroups, so a leaf ends the
        // search along that branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MapView m = find(((ViewGroup) v).getChildAt(i));
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    /** The titles of the markers on the map. */
    static List<String> markers(MapView m) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < m.getChildCount(); i++) {
            // Children without a content description are skipped, so only titled views count as
            // markers.
            if (m.getChildAt(i).getContentDescription() != null) {
                l.add(m.getChildAt(i).getContentDescription().toString());
            }
        }
        return l;
    }

    /** Taps the marker with this title and answers the pop view it shows. */
    static View tap(MapView m, String title) {
        for (int i = 0; i < m.getChildCount(); i++) {
            if (title.equals(String.valueOf(m.getChildAt(i).getContentDescription()))) {
                m.getChildAt(i).performClick();
                // Relies on the tap placing its pop view at the end of the MapView's child list.
                View pop = m.getChildAt(m.getChildCount() - 1);
                // isShown also requires every ancestor to be visible.
                assertTrue(pop.isShown());
                return pop;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static PartnerDetailActivity detail(String partnerId) {
        // The partner id travels as a string extra named "partnerid".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PartnerDetailActivity.class).putExtra("partnerid", partnerId);
        PartnerDetailActivity d = Robolectric.buildActivity(PartnerDetailActivity.class, i).setup().get();
        // The partner's name appearing in the window marks that its detail reply has been shown.
        Backend.await(() -> MerchantsTest.find(d.getWindow().getDecorView(), "椰城国际影城") != null);
        return d;
    }

    @Test
    public void routeToMerchant() {
        locateAt(GUOMAO[0], GUOMAO[1]);
        PartnerDetailActivity d = detail("6");
        d.findViewById(R.id.partner_detail_map_imageview).performClick();
        RouteMapActivity r = follow(d, RouteMapActivity.class);
        TextView distance = r.findViewById(R.id.tv_distances);
        // The route and distance come from the server, so the label is awaited before its text is
        // checked.
        Backend.await(() -> distance.getVisibility() == View.VISIBLE);
        assertEquals("距离：1.8公里", distance.getText().toString());
        // The route itself must be drawn as a TransitOverlay, not only the label set.
        assertTrue(map(r).getOverlays().stream().anyMatch(o -> o instanceof TransitOverlay));
    }

    @Test
    public void merchantsOnMap() {
        locateAt(GUOMAO[0], GUOMAO[1]);
        ListPartnerActivity list = Robolectric.buildActivity(ListPartnerActivity.class).setup().get();
        list.findViewById(R.id.topbar_button_right).performClick();
        PartnerListMapActivity a = follow(list, PartnerListMapActivity.class);
        MapView m = map(a);
        Backend.await(() -> markers(m).size() == 11); // 10 merchants and 我的位置
        assertTrue(markers(m).contains("我的位置"));
        View pop = tap(m, "星光KTV");
        assertEquals("星光KTV", text(pop, R.id.tv_partner_name));
        pop.performClick();
        // Only the next started intent is read; the detail activity itself is never built.
        assertEquals("5", shadowOf(a).getNextStartedActivity().getStringExtra("partnerid"));

        // The page tip counts merchants, not markers: ten merchants plus the own-position marker
        // make eleven markers.
        assertEquals("第1至10个", text(a.getWindow().getDecorView(), R.id.page_index_tip_tv));
        a.findViewById(R.id.next_page_btn).performClick();
        // The second page holds one merchant, so two markers with the own position.
        Backend.await(() -> markers(m).size() == 2);
        assertEquals("第11至11个", text(a.getWindow().getDecorView(), R.id.page_index_tip_tv));
        a.findViewById(R.id.prev_page_btn).performClick(); // from what was loaded
        // Checked without waiting, so the earlier page must come back at once from memory.
        assertEquals(11, markers(m).size());
        a.findViewById(R.id.next_page_btn).performClick(); // the partial last page too
        Backend.await(() -> markers(m).size() == 2);
        assertEquals("第11至11个", text(a.getWindow().getDecorView(), R.id.page_index_tip_tv));
    }

    @Test
    public void nearMerchantsOnMap() {
        locateAt(GUOMAO[0], GUOMAO[1]);
        NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        near.findViewById(R.id.action_bar_right_btn).performClick();
        NearPartnerListMapActivity a = follow(near, NearPartnerListMapActivity.class);
        MapView m = map(a);
        // Three markers before any distance is picked, six after choosing 2000 m from the list.
        Backend.await(() -> markers(m).size() == 3);
        a.findViewById(R.id.distance_layout).performClick();
        MerchantsTest.pick(R.id.lv, 2); // 2000米
        Backend.await(() -> markers(m).size() == 6);
        assertEquals("2000米", text(a.getWindow().getDecorView(), R.id.distance_text));
        View pop = tap(m, "南国蛋糕坊");
        assertEquals("南国蛋糕坊", text(pop, R.id.partner_name));
        // In this pop view the clickable part is the child with id layout, not the pop view
        // itself.
        pop.findViewById(R.id.layout).performClick();
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("partnerid"));
    }

    @Test
    public void productsOnMap() {
        locateAt(GUOMAO[0], GUOMAO[1]);
        // what the group-buy list hands over: 美食, default order, group buys (quantype 3)
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductListMapActivity.class)
                .putExtra("category", 1).putExtra("sub_category", 0).putExtra("order_type", 5).putExtra("quantype", 3);
        ProductListMapActivity a = Robolectric.buildActivity(ProductListMapActivity.class, i).setup().get();
        MapView m = map(a);
        Backend.await(() -> markers(m).size() == 6);
        // Product markers carry the product title, while the pop view names the merchant and lists
        // its products.
        View pop = tap(m, "【南国蛋糕坊】8寸鲜果奶油蛋糕一个，提前2小时预订");
        assertEquals("南国蛋糕坊", text(pop, R.id.txt_product_par_name));
        ViewGroup products = pop.findViewById(R.id.layout_product_list);
        // Two product rows under this merchant; the second opens the group-buy detail for id 2003.
        assertEquals(2, products.getChildCount());
        products.getChildAt(1).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupBuyDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("2003", buy.getStringExtra("id"));
        // The address button opens the merchant's detail, id 3.
        pop.findViewById(R.id.btn_product_par_address).performClick();
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("partnerid"));

        // the other merchants of a product, without the one it was opened from
        Intent others = new Intent(a, OtherProductPartnerListActivity.class).putExtra("product_id", "2001").putExtra("partner_id", "1");
        OtherProductPartnerListActivity list = Robolectric.buildActivity(OtherProductPartnerListActivity.class, others).setup().get();
        Backend.await(() -> ((ListView) list.findViewById(R.id.prodcutPartnerListView)).getAdapter().getCount() > 1); // rows and the footer
        list.findViewById(R.id.btnHeadMap).performClick();
        OtherProductPartnerListMapActivity o = follow(list, OtherProductPartnerListMapActivity.class);
        MapView om = map(o);
        Backend.await(() -> markers(om).size() == 2);
        View opop = tap(om, "椰风海韵火锅(海甸岛店)");
        // The pop view of this map shows the merchant's phone number.
        assertEquals("0898-68500002", text(opop, R.id.pop_partner_other_phone_text));
        opop.performClick();
        // Here the whole pop view is the click target.
        assertEquals("2", shadowOf(o).getNextStartedActivity().getStringExtra("partnerid"));
    }

    @Test
    public void mapsWithoutALocationInHainan() {
        locateAt(23.13, 113.26); // 广州
        PartnerDetailActivity d = detail("6");
        d.findViewById(R.id.partner_detail_map_imageview).performClick();
        RouteMapActivity r = follow(d, RouteMapActivity.class);
        // Outside Hainan no distance is shown.
        assertEquals(View.GONE, r.findViewById(R.id.tv_distances).getVisibility());
        assertEquals(List.of("椰城国际影城"), markers(map(r))); // the merchant alone, no route

        // The list map is opened directly, without the list screen before it.
        PartnerListMapActivity a = Robolectric.buildActivity(PartnerListMapActivity.class).setup().get();
        // Ten merchant markers and no own-position marker, unlike the eleven seen at the other
        // location.
        Backend.await(() -> markers(map(a)).size() == 10);
        assertTrue(!markers(map(a)).contains("我的位置"));

        OtherProductPartnerListMapActivity o = Robolectric.buildActivity(OtherProductPartnerListMapActivity.class).setup().get();
        // Started without a product id, this map finishes at once and shows a toast naming the
        // missing parameter.
        assertTrue(o.isFinishing());
        assertEquals("缺少参数：产品id", ShadowToast.getTextOfLatestToast());
    }
}
