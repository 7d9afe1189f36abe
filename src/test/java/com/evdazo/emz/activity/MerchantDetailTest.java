/*
 * Robolectric tests for the merchant detail page and the pages it opens: favourites, the comment
 * list and new comments, comments after a voucher is used, My Comments, and sharing, all answered
 * by the backend that setUp starts. A test starts a screen with an intent, clicks, takes the
 * intent the click started and starts the target with it. After an async request it waits with
 * Backend.await on the screen's text, a toast or a finished state. MineSupport supplies the
 * window's text as one string, user creation and log-in, and the paging check. Results from child
 * screens are handed back with receiveResult.
 */
package com.evdazo.emz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.Backend;
import com.evdazo.emz.MineSupport;
import com.evdazo.emz.R;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.StringUtil;
import com.evdazo.emz.util.sinaweibo.SinaWeiboAccessTokenKeeper;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: merchant detail, favourite, comments (also comment after use and my comments), share. */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * setup() brings the activity to a resumed, visible state, so its views can be clicked
     * straight away.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** As ActivityManager.openPartnerDetail starts it; waits for the detail to show. */
    private static PartnerDetailActivity openDetail(String partnerId) {
        PartnerDetailActivity a = start(PartnerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PartnerDetailActivity.class).putExtra("partnerid", partnerId));
        TextView name = a.findViewById(R.id.partner_detail_name);
        // The name stays empty until the server's detail arrives, so a non-empty name marks the
        // page as loaded.
        Backend.await(() -> name.getText().length() > 0);
        return a;
    }

    /**
     * Returns the intent the click started, taken off the queue, or null when the click started
     * nothing, as the phone and WeChat checks rely on.
     */
    private static Intent click(Activity a, View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent click(Activity a, int id) {
        return click(a, a.findViewById(id));
    }

    /**
     * The whole window's text as one string, which the tests search with contains.
     */
    private static String texts(Activity a) {
        return MineSupport.texts(a.getWindow().getDecorView());
    }

    /**
     * Both comment screens use these same ids, so this serves AddCommentActivity and
     * AddCommentAfterConsumeActivity.
     */
    private static void write(Activity a, String text) {
        ((EditText) a.findViewById(R.id.add_comment_content)).setText(text);
        a.findViewById(R.id.add_comment_submit).performClick();
    }

    @Test
    public void detailShowsPartnerAndOpensItsPages() {
        PartnerDetailActivity a = openDetail("1");
        String shown = texts(a);
        assertTrue(shown, shown.contains("椰风海韵火锅(国贸店)") && shown.contains("海口市龙华区国贸路38号")
                && shown.contains("0898-68500001") && shown.contains("清补凉好喝。"));
        assertTrue(((LinearLayout) a.findViewById(R.id.partner_detai_self_group_content)).getChildCount() > 0);

        Intent dial = click(a, R.id.partner_detail_call_imageview);
        // The call button starts an intent that carries the tel: dial intent inside EXTRA_INTENT.
        assertEquals("tel:0898-68500001", ((Intent) dial.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        assertEquals(RouteMapActivity.class.getName(), click(a, R.id.partner_detail_map_imageview).getComponent().getClassName());
        // The info screen is started with the very intent the click produced, so it reads the
        // extras the detail page sent.
        OtherInfoActivity other = start(OtherInfoActivity.class, click(a, R.id.partner_detail_others_layout));
        assertTrue(texts(other).contains("营业时间|11:00-23:00|"));
        assertEquals(OtherSelfMoreGroupActivity.class.getName(),
                click(a, R.id.partner_detail_self_group_more_layout).getComponent().getClassName());
        Intent around = click(a, R.id.partner_detail_around_layout);
        assertEquals(NearActivity.class.getName(), around.getComponent().getClassName());
        assertTrue(around.getBooleanExtra("is_round_partner", false));

        OtherPartnerActivity branches = start(OtherPartnerActivity.class, click(a, R.id.partner_detail_other_partner_layout));
        // The branch list loads asynchronously, so a branch's name is awaited before the paging
        // check.
        Backend.await(() -> texts(branches).contains("椰风海韵火锅(海甸岛店)"));
        MineSupport.failedPageIsAskedAgain(branches.findViewById(R.id.lv_otherPartner), "getpartnerlist");
    }

    @Test
    public void ratingWithAFractionUnderACommaDecimalLocale() {
        // Under the German locale the decimal separator is a comma, yet getRatingScore(3, 2) must
        // still give exactly 3.3 (delta 0).
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.3f, PriceUtil.getRatingScore(3, 2), 0);
        } finally {
            // Restored in finally so a failure cannot leave the default locale changed for later
            // tests.
            Locale.setDefault(before);
        }
    }

    @Test
    public void favouriteLogsInFirstAndSurvivesReopening() throws Exception {
        PartnerDetailActivity a = openDetail("5");
        // With no user logged in, the favourite click opens the log-in screen instead of sending a
        // request.
        Intent login = click(a, R.id.partner_detail_like);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        MineSupport.newUser();
        // The RESULT_OK from the log-in makes the page send the favourite, and the button is
        // disabled once the server accepts it.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        Button like = a.findViewById(R.id.partner_detail_like);
        Backend.await(() -> !like.isEnabled());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // A freshly opened page for the same merchant disables the button too, so the favourite
        // was stored by the server.
        Button again = openDetail("5").findViewById(R.id.partner_detail_like);
        Backend.await(() -> !again.isEnabled());
    }

    @Test
    public void newCommentStandsInTheList() throws Exception {
        JSONObject user = MineSupport.newUser();
        CommentListActivity list = start(CommentListActivity.class, click(openDetail("1"), R.id.comment_list_more_layout));
        Backend.await(() -> texts(list).contains("周末排队有点久。"));

        Intent add = click(list, list.tbGetButtonRight());
        AddCommentActivity comment = start(AddCommentActivity.class, add);
        // The new user's number makes the comment text unique, so the final wait cannot match a
        // comment left by another run.
        String text = "锅底很香 " + user.getString("msisdn");
        write(comment, text);
        Backend.await(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

        // On RESULT_OK the list asks the server again, and the new comment then appears in it.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        Backend.await(() -> texts(list).contains(text));
    }

    /** The seeded user 13900000001 has one used, uncommented voucher (the hotel room). */
    @Test
    public void commentAfterUseLeavesWaitingListAndShowsInMyComments() throws Exception {
        // The seeded user logs in straight through the login method, with the password hashed by
        // StringUtil.toMD5.
        MineSupport.logIn(MineSupport.post("login",
                new JSONObject().put("msisdn", "13900000001").put("password", StringUtil.toMD5("123456"))));
        // The controller is kept so the screen's lifecycle can be driven again at the end of the
        // test.
        ActivityController<MyCommentListActivity> mine = Robolectric.buildActivity(MyCommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class)).setup();
        Backend.await(() -> texts(mine.get()).contains("南国蛋糕坊"));

        MyGroupUnCommentsActivity waiting = start(MyGroupUnCommentsActivity.class, click(mine.get(), mine.get().tbGetButtonRight()));
        Backend.await(() -> texts(waiting).contains("海景大床房一晚，含双早"));
        ListView rows = waiting.findViewById(R.id.lv_mygroup_uncomments_list);
        // The go-to button in the first row opens the comment screen for that used voucher.
        Intent rate = click(waiting, rows.getChildAt(0).findViewById(R.id.group_uncomments_go_to));
        AddCommentAfterConsumeActivity comment = start(AddCommentAfterConsumeActivity.class, rate);
        String shown = texts(comment);
        assertTrue(shown, shown.contains("总体评价|") && shown.contains("环境|") && shown.contains("服务|") && shown.contains("卫生|"));

        write(comment, "");
        // An empty comment is refused with a toast at once, before any request.
        assertEquals("请填写点评内容", ShadowToast.getTextOfLatestToast());
        write(comment, "海景房很安静");
        Backend.await(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

        shadowOf(waiting).receiveResult(rate, Activity.RESULT_OK, null);
        // After the result the waiting list reloads, finds nothing left, and says so in a toast.
        Backend.await(() -> "暂无待评价的团购".equals(ShadowToast.getTextOfLatestToast()));
        // Pausing, stopping, restarting and resuming acts out a return to My Comments, which
        // reloads it so the new comment shows.
        mine.pause().stop().restart().resume();
        Backend.await(() -> texts(mine.get()).contains("海景房很安静"));
    }

    private static Intent share(PartnerDetailActivity a, int way) {
        a.findViewById(R.id.right_button_title).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The share menu is a GridView placed as the dialog content's first child; way is the
        // position of the item clicked.
        GridView grid = (GridView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        grid.performItemClick(null, way, way);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void shareKeepsTextOrSaysNotInstalled() {
        PartnerDetailActivity a = openDetail("3");
        // Positions used here: 0 Sina Weibo, 1 Tencent Weibo, 2 WeChat, 4 SMS.
        Intent sina = share(a, 0);
        String text = sina.getStringExtra("share_text");
        assertTrue(text, text.startsWith("南国蛋糕坊；地址：海口市龙华区海秀东路5号；电话：0898-66700003；"));
        // A stored token lets the share screen post without asking for authorization.
        SinaWeiboAccessTokenKeeper.keepAccessToken(a, new Oauth2AccessToken("token", "3600"));
        ShareActivity toSina = start(ShareActivity.class, sina);
        toSina.findViewById(R.id.btn_shared_send_content).performClick();
        // The last status that StatusesAPI recorded must be the exact share text.
        assertEquals(text, StatusesAPI.SENT.get(StatusesAPI.SENT.size() - 1));
        assertTrue(toSina.isFinishing());

        ShareActivity toTencent = start(ShareActivity.class, share(a, 1));
        // With no Tencent token, sending opens Authorize instead.
        assertEquals(Authorize.class.getName(),
                click(toTencent, R.id.btn_shared_send_content).getComponent().getClassName());

        // When WeChat is not installed no intent is started; a toast says so.
        assertNull(share(a, 2));
        Backend.await(() -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));

        Intent sms = share(a, 4);
        // The SMS body inside the wrapped intent is the same share text.
        assertEquals(text, ((Intent) sms.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("sms_body"));
    }

    @Test
    public void emptyPhoneEmptyCommentAndLogInFirst() {
        PartnerDetailActivity a = openDetail("10");
        // Merchant 10 has no phone, so the call click starts nothing and shows a toast.
        assertNull(click(a, R.id.partner_detail_call_imageview));
        assertEquals("该商户暂无电话", ShadowToast.getTextOfLatestToast());

        AddCommentActivity comment = start(AddCommentActivity.class, click(a, R.id.partner_detail_add_comment_layout));
        write(comment, "");
        assertEquals("请填写点评内容", ShadowToast.getTextOfLatestToast());
        write(comment, "雨林很凉快");
        // A valid comment from a visitor who is not logged in opens the log-in screen instead of
        // being sent.
        assertEquals(LoginActivity.class.getName(), shadowOf(comment).getNextStartedActivity().getComponent().getClassName());
    }
}
