/*
 * Tests the account screens (favourites, savings, points history, messages and tip-offs) for a
 * newly registered or seeded user from MineSupport, while the backend answers over HTTP. Tab hosts
 * are ActivityGroups, so tab() selects a tab by label and fetches the embedded screen from the
 * LocalActivityManager by id. Some state is set up by posting straight to the endpoints, and the
 * results are checked both on screen and by asking the server again.
 */
package com.evdazo.emz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.emz.activity.GroupBuyDetailActivity;
import com.evdazo.emz.activity.MyFavoritesActivity;
import com.evdazo.emz.activity.MyFavoritiesHomeActivity;
import com.evdazo.emz.activity.MyMessageActivity;
import com.evdazo.emz.activity.MyMessageDetailDialogActivity;
import com.evdazo.emz.activity.MyMessageRePlyActivity;
import com.evdazo.emz.activity.MyWealthActivity;
import com.evdazo.emz.activity.MyWealthDetailHomeActivity;
import com.evdazo.emz.activity.PartnerDetailActivity;
import com.evdazo.emz.activity.PointChangeDetailActivity;
import com.evdazo.emz.activity.RevelationActivity;
import com.evdazo.emz.activity.RevelationSendActivity;
import com.evdazo.emz.modle.MyWealthBean;

/** Issue 12: favourites, savings, points history, messages and tip-offs. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void startBackend() {
        Backend.start();
        // Tab hosts embed their pages through ActivityGroup, which these tests depend on.
        ActivityGroups.enable();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Selects the tab of that name in a tab host and returns the screen it embeds under that id. */
    private static Activity tab(ActivityGroup host, String name, String id) {
        // Waits until the host has created the embedded activity under that id, then returns it.
        MineSupport.selectTab(host, name, () -> host.getLocalActivityManager().getActivity(id) != null);
        return host.getLocalActivityManager().getActivity(id);
    }

    private static String shown(Activity a, int listId) {
        return MineSupport.texts(a.findViewById(listId));
    }

    private static void longClickFirst(Activity a, int listId) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // The long-click listener is called directly with a null view and position 0, then the
        // confirmation dialog's positive button is pressed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void sendReply(Intent intent, String text) {
        MyMessageRePlyActivity r = Robolectric.buildActivity(MyMessageRePlyActivity.class, intent).setup().get();
        ((EditText) r.findViewById(R.id.editText_content)).setText(text);
        r.findViewById(R.id.btn_submit).performClick();
        // The reply screen finishes only after sending, so this returns once the message has gone
        // out.
        Backend.await(r::isFinishing);
    }

    @Test
    public void favouritesOpenAndRemove() throws Exception {
        JSONObject user = MineSupport.newUser();
        PartnerDetailActivity detail = Robolectric.buildActivity(PartnerDetailActivity.class,
                intent(PartnerDetailActivity.class).putExtra("partnerid", "3")).setup().get();
        Backend.await(() -> ((TextView) detail.findViewById(R.id.partner_detail_name)).length() > 0);
        detail.findViewById(R.id.partner_detail_like).performClick();
        Backend.await(() -> ShadowToast.showedToast("收藏成功"));
        // A second favourite, product 2009, is added directly so the product tab has a row.
        MineSupport.post("managefavorites", new JSONObject().put("customerid", user.get("customerid"))
                .put("id", "2009").put("type", 2).put("optype", 1));

        MyFavoritiesHomeActivity home = Robolectric.buildActivity(MyFavoritiesHomeActivity.class).setup().get();
        Activity products = tab(home, "商品", "1");
        Backend.await(() -> shown(products, R.id.myfavorites_list).contains("西海岸假日酒店"));
        ((AdapterView<?>) products.findViewById(R.id.myfavorites_list)).performItemClick(null, 0, 0);
        // The start is read from the application, because the embedded tab activity is the one
        // that starts it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupBuyDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2009", opened.getStringExtra("id"));

        Activity partners = tab(home, "商户", "2");
        Backend.await(() -> shown(partners, R.id.myfavorites_list).contains("南国蛋糕坊"));
        longClickFirst(partners, R.id.myfavorites_list);
        Backend.await(() -> ShadowToast.showedToast("已取消收藏"));
        // Removing the only partner favourite leaves the empty view showing. The server then
        // confirms none remain.
        assertEquals(View.VISIBLE, partners.findViewById(R.id.myfavorites_empty).getVisibility());
        assertEquals(0, MineSupport.post("getfavoritepartner", new JSONObject().put("customerid", user.get("customerid")))
                .getJSONArray("info").length());
    }

    @Test
    public void savingsInThreeTabsAndTheOlderWealthScreen() throws Exception {
        JSONObject user = MineSupport.seededUser();
        MyWealthDetailHomeActivity home = Robolectric.buildActivity(MyWealthDetailHomeActivity.class).setup().get();
        Activity all = tab(home, home.getString(R.string.wealth_all), "1");
        // The all tab lists both the spending and the registration reward; income and outcome each
        // keep only their own kind.
        Backend.await(() -> shown(all, R.id.listView_buy_coupons).contains("储蓄抵扣"));
        assertTrue(shown(all, R.id.listView_buy_coupons).contains("注册奖励"));
        Activity income = tab(home, home.getString(R.string.wealth_income), "2");
        Backend.await(() -> shown(income, R.id.listView_buy_coupons).contains("注册奖励"));
        assertFalse(shown(income, R.id.listView_buy_coupons).contains("储蓄抵扣"));
        Activity outcome = tab(home, home.getString(R.string.wealth_outcome), "3");
        Backend.await(() -> shown(outcome, R.id.listView_buy_coupons).contains("储蓄抵扣"));
        assertFalse(shown(outcome, R.id.listView_buy_coupons).contains("注册奖励"));
        MineSupport.failedPageIsAskedAgain(outcome.findViewById(R.id.listView_buy_coupons), "getcustomerwealthdetail");

        JSONObject wealth = MineSupport.post("getcustomerwealth", new JSONObject().put("customerid", user.get("customerid")));
        MyWealthActivity old = Robolectric.buildActivity(MyWealthActivity.class,
                intent(MyWealthActivity.class).putExtra("MyWealth", new MyWealthBean(wealth))).setup().get();
        // Labels are the amount after the coin name and two spaces, as the server reports it.
        assertEquals("金币  " + wealth.getInt("goldamount"), ((TextView) old.findViewById(R.id.textView_gold_amount)).getText().toString());
        assertEquals("铜币  " + wealth.getInt("copperamount"), ((TextView) old.findViewById(R.id.textView_copper_amount)).getText().toString());
        // The right top-bar button leads on to the tabbed detail screen.
        old.tbGetButtonRight().performClick();
        assertEquals(MyWealthDetailHomeActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsHistoryShowsPointsSpentOnOrders() throws Exception {
        MineSupport.seededUser();
        PointChangeDetailActivity a = Robolectric.buildActivity(PointChangeDetailActivity.class).setup().get();
        // The seeded user's history includes points spent on an order, named after the merchant
        // and item.
        Backend.await(() -> shown(a, R.id.lv_change_point).contains("积分兑换"));
        assertTrue(shown(a, R.id.lv_change_point).contains("【南国蛋糕坊】椰子酥一盒"));
        assertTrue(shown(a, R.id.lv_change_point).contains("移动积分开通奖励"));
        MineSupport.failedPageIsAskedAgain(a.findViewById(R.id.lv_change_point), "getintegraldetail");
    }

    @Test
    public void messageReadRepliedAndDeleted() throws Exception {
        JSONObject a = MineSupport.newUser();
        JSONObject b = MineSupport.newUser();
        // b writes to a
        sendReply(intent(MyMessageRePlyActivity.class).putExtra("touser_id", a.getInt("customerid"))
                .putExtra("touser_nickname", a.getString("nickname")), "周六一起看电影？");

        MineSupport.logIn(a);
        MyMessageActivity list = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        Backend.await(() -> shown(list, R.id.lv_mymessage_list).contains("周六一起看电影？"));
        ((AdapterView<?>) list.findViewById(R.id.lv_mymessage_list)).performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // The detail intent carries the sender's id, which is the one a reply goes to.
        assertEquals(b.getInt("customerid"), detailIntent.getIntExtra("to_userid", 0));
        MyMessageDetailDialogActivity detail = Robolectric.buildActivity(MyMessageDetailDialogActivity.class, detailIntent).setup().get();
        JSONObject me = new JSONObject().put("customerid", a.get("customerid"));
        Backend.await(() -> {
            try {
                // Opening the detail marks the letter read, so a's unread count drops to 0.
                // Checked exceptions are wrapped because the supplier cannot throw them.
                return MineSupport.post("getcustomerinfo", me).getInt("letternum") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        detail.findViewById(R.id.button_mymessage_detial_dialog).performClick();
        // The detail's reply button starts the reply screen, and its intent is used as is.
        sendReply(shadowOf(detail).getNextStartedActivity(), "好的，周六见");

        // the reply stands in b's list; b deletes it
        MineSupport.logIn(b);
        MyMessageActivity bList = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        Backend.await(() -> shown(bList, R.id.lv_mymessage_list).contains("好的，周六见"));
        longClickFirst(bList, R.id.lv_mymessage_list);
        Backend.await(() -> ShadowToast.showedToast("删除成功"));
        assertFalse(shown(bList, R.id.lv_mymessage_list).contains("好的，周六见"));
    }

    @Test
    public void aNoticeAndAMessageOfAnUnnamedTypeShareTheList() throws Exception {
        JSONObject a = MineSupport.newUser();
        JSONObject b = MineSupport.newUser();
        // Types 2 and 16 are sent from a to b; b, logged in last, opens the list.
        for (int type : new int[] {2, 16}) {
            MineSupport.post("cosendmessage", new JSONObject().put("customerid", a.get("customerid")).put("msgtype", type)
                    .put("title", "通知").put("content", "类型" + type)
                    .put("touser", new JSONArray().put(new JSONObject().put("touserid", b.get("customerid")))));
        }
        MyMessageActivity list = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        AdapterView<?> lv = list.findViewById(R.id.lv_mymessage_list);
        // Waits until both rows are laid out, not just present in the adapter.
        Backend.await(() -> lv.getChildCount() > 1 && shown(list, R.id.lv_mymessage_list).contains("类型16"));
        // the first row goes and the other, of the other layout, takes its place on screen
        longClickFirst(list, R.id.lv_mymessage_list);
        Backend.await(() -> ShadowToast.showedToast("删除成功"));
        // One message row and the footer remain.
        assertEquals(2, lv.getChildCount()); // the row left and the footer
    }

    @Test
    public void tipOffSentStandsInTheList() throws Exception {
        MineSupport.newUser();
        ActivityController<RevelationActivity> c = Robolectric.buildActivity(RevelationActivity.class).setup();
        // A new user has no tip-offs, so the list reports that at start.
        Backend.await(() -> ShadowToast.showedToast("没有爆料信息"));
        c.get().findViewById(R.id.btn_requset).performClick();
        RevelationSendActivity send = Robolectric.buildActivity(RevelationSendActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        ((EditText) send.findViewById(R.id.revelation_name)).setText("椰子饭小店");
        ((EditText) send.findViewById(R.id.revelation_info)).setText("骑楼老街");
        ((EditText) send.findViewById(R.id.revelation_resson)).setText("椰子饭好吃");
        send.tbGetButtonRight().performClick();
        Backend.await(() -> ShadowToast.showedToast(send.getString(R.string.revelation_send_success)));

        // The list shows the new tip-off after a restart cycle, when it loads again.
        c.pause().stop().restart().start().resume();
        // A row shows the name, information and reason joined by &.
        Backend.await(() -> shown(c.get(), R.id.revelation_list_view).contains("椰子饭小店&骑楼老街&椰子饭好吃"));
    }

    @Test
    public void emptyReplyAndTipOffFieldsAreRefused() throws Exception {
        MineSupport.newUser();
        MyMessageRePlyActivity r = Robolectric.buildActivity(MyMessageRePlyActivity.class,
                intent(MyMessageRePlyActivity.class).putExtra("touser_id", 1001)).setup().get();
        r.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(r.isFinishing());

        RevelationSendActivity s = Robolectric.buildActivity(RevelationSendActivity.class).setup().get();
        // Fields are checked in order (name, information, reason), and each toast names the first
        // one still empty.
        s.tbGetButtonRight().performClick();
        assertEquals("请输入爆料商户名称", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.revelation_name)).setText("椰子饭小店");
        s.tbGetButtonRight().performClick();
        assertEquals("请输入爆料商户信息", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.revelation_info)).setText("骑楼老街");
        s.tbGetButtonRight().performClick();
        assertEquals("请输入爆料理由", ShadowToast.getTextOfLatestToast());
    }
}
