/*
 * Robolectric tests that drive the account screens against the backend that setUp starts: log-in,
 * three-step registration, password change, both Me pages, profile edits, avatar upload, mobile
 * binding, the membership card and the input rules. Each test starts activities, types into fields
 * and clicks. It then polls with await until the asynchronous server answer shows, as a finishing
 * activity, a toast or a filled text. A screen opened for a result is followed with next, and its
 * outcome is handed back with receiveResult, because the tests pass results between screens by
 * hand. Logged-in state lives in Constants.user and Constants.userMobile, so helpers such as logIn
 * and newUser must run before screens that need a user.
 */
package com.evdazo.emz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.emz.Backend;
import com.evdazo.emz.Constants;
import com.evdazo.emz.R;
import com.evdazo.emz.async_http.JsonHttpResponseHandler;
import com.evdazo.emz.server.StubServer;
import com.evdazo.emz.util.PasswordUtil;
import com.evdazo.emz.util.PriceUtil;
import com.evdazo.emz.util.PreferencesManager;
import com.evdazo.emz.util.ResponseClient;
import com.evdazo.emz.widget.listfilter.SortModel;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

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

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Added to the clock in newMobile so numbers made in the same millisecond differ; static, so
     * it keeps counting across every test in the JVM.
     */
    private static int serial;

    @Before
    public void setUp() {
        // Every test sends requests and polls through Backend, so it is started before each one.
        Backend.start();
    }

    /** Backend.await, with more time for a machine under load (the first request of a run is slow). */
    static void await(BooleanSupplier done) {
        // Two waits whose timeout (an AssertionError) is swallowed, then a third below, so a slow
        // answer gets up to three full Backend.await periods; the loop returns as soon as one wait
        // succeeds.
        for (int i = 0; i < 2; i++) {
            try {
                Backend.await(done);
                return;
            } catch (AssertionError slow) {
                // wait once more
            }
        }
        // This last wait is not caught, so a third timeout fails the test with Backend's own
        // assertion.
        Backend.await(done);
    }

    /**
     * Sets the text directly, without key events; an id that is not an EditText throws
     * ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Works for EditText fields too, since EditText extends TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent toast is compared, so the wait ends once the latest toast has exactly
     * this text.
     */
    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * setup() runs the activity through create, start and resume to a visible state, so its views
     * can be clicked at once.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen that the activity started (for a result or not). */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, which is why tests peek first
        // when they still need that intent for receiveResult; if nothing was started, i is null
        // and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    static String newMobile() {
        // "137" plus eight zero-padded digits of (millis × 10 + serial) mod 100000000; e.g. millis
        // 12345678 and serial 3 give 123456783 → 23456783 → "13723456783".
        return String.format("137%08d", (System.currentTimeMillis() * 10 + serial++) % 100000000);
    }

    /**
     * Fills both fields and submits; the screen finishes only on a successful log-in, so a wrong
     * password makes the await fail rather than return.
     */
    static LoginActivity logIn(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_submit).performClick();
        await(login::isFinishing);
        return login;
    }

    /**
     * Calls the server directly, without a screen; only onSuccess sets the flag, so a request that
     * fails leaves it false and the await times out. The one-element array lets the callback
     * change a value the lambda can read.
     */
    static void post(String method, JSONObject params) {
        boolean[] done = new boolean[1];
        ResponseClient.post(method, params, false, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    /** A new account, registered with the server's code, then logged in through LoginActivity. */
    static String newUser(String password) throws Exception {
        String mobile = newMobile();
        post("getverificationcode", new JSONObject().put("msisdn", mobile).put("checktype", "0"));
        post("registerclient", new JSONObject().put("msisdn", mobile).put("type", "0")
                .put("password", PasswordUtil.getEncryptPassword(password))
                .put("verificationcode", StubServer.lastCode(mobile)));
        logIn(mobile, password);
        return mobile;
    }

    @Test
    public void logInSavesTheUserAndAnswersOk() {
        // The seeded account 13800000000 / 123456 belongs to customer 1001, as the assertions
        // below require.
        LoginActivity login = logIn("13800000000", "123456");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.hasLogin());
        assertEquals(1001, Constants.user.getCustomerId());
        assertEquals("13800000000", Constants.userMobile);
        // The stored password is the PasswordUtil-encrypted form, not the typed text; "" is the
        // default when none is stored.
        assertEquals(PasswordUtil.getEncryptPassword("123456"),
                new PreferencesManager(login).getUserPassword(""));
    }

    @Test
    public void registerInThreeStepsLogsTheUserIn() {
        String mobile = newMobile();
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.login_register).performClick();
        // Peeked, not taken, so the intent the log-in screen used can be given back to
        // receiveResult at the end.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).peekNextStartedActivityForResult();
        RegisterFirstActivity first = next(login, RegisterFirstActivity.class);
        type(first, R.id.register_content, mobile);
        first.findViewById(R.id.get_code).performClick();
        // The first step finishes only after the server has sent a code for this number.
        await(first::isFinishing);
        Intent toSecond = shadowOf(first).peekNextStartedActivity();
        RegisterSecondActivity second = next(first, RegisterSecondActivity.class);
        // The code the server issued for this number is read back from StubServer, as a user would
        // read it from an SMS.
        type(second, R.id.second_code, StubServer.lastCode(mobile));
        second.findViewById(R.id.second_submit_btn).performClick();
        await(second::isFinishing);
        Intent toThird = shadowOf(second).peekNextStartedActivity();
        RegisterThirdActivity third = next(second, RegisterThirdActivity.class);
        type(third, R.id.third_input_pwd, "abc123");
        third.findViewById(R.id.third_submit_register).performClick();
        await(third::isFinishing);

        // the finished first and second steps forward the third's result to the log-in screen
        assertTrue((toSecond.getFlags() & toThird.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // The test delivers the third step's code and data to the log-in screen itself, keyed by
        // the intent the log-in screen started, and that makes the log-in screen finish with
        // RESULT_OK.
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(third).getResultCode(), shadowOf(third).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.hasLogin());
        assertEquals(mobile, Constants.userMobile);
        // Logging in again with the new password shows that the server stored the account.
        assertEquals(Activity.RESULT_OK, shadowOf(logIn(mobile, "abc123")).getResultCode());
    }

    @Test
    public void changePasswordThenLogInAgain() throws Exception {
        String mobile = newUser("111111");
        UpdateMyInfoActivity info = start(UpdateMyInfoActivity.class, null);
        info.findViewById(R.id.rl_change_password).performClick();
        // Peeked so the same intent can carry the result back at the receiveResult call below.
        Intent toChange = shadowOf(info).peekNextStartedActivity();
        UpdatePassWordActivity change = next(info, UpdatePassWordActivity.class);
        type(change, R.id.et_old_pwd, "111111");
        type(change, R.id.et_new_pwd, "222222");
        type(change, R.id.et_new_pwd_confirm, "222222");
        change.findViewById(R.id.btn_confirm).performClick();
        await(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        // On RESULT_OK the info screen finishes and clears the log-in state, as the asserts check,
        // so the user must sign in with the new password.
        shadowOf(info).receiveResult(toChange, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());
        assertFalse(info.hasLogin());
        LoginActivity login = logIn(mobile, "222222");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void mePageLoadsAndOpensEachRow() {
        logIn("13800000000", "123456");
        PersonalNewActivity me = start(PersonalNewActivity.class, null);
        // All the fields are awaited together, because they fill in only when the server answers.
        await(() -> text(me, R.id.tv_username).equals("椰城小鱼")
                && me.findViewById(R.id.tv_personal_wealth).getVisibility() == View.VISIBLE
                && me.findViewById(R.id.tv_point).getVisibility() == View.VISIBLE
                && me.findViewById(R.id.tv_mobilefee).getVisibility() == View.VISIBLE
                && text(me, R.id.tv_mobilefee).contains("35.20"));
        assertEquals("铜拇指", text(me, R.id.tv_rank));
        assertEquals("100M", text(me, R.id.tv_mobileflux)); // 102400 KB
        // The same KB scale as the row above: 2097152 KB = 2048 MB = 2 GB, shown as "2G".
        assertEquals("2G", PriceUtil.getFluxValue(me, "2097152"));
        assertEquals("13800000000", text(me, R.id.tv_usernum));

        // Each row pairs a view id with the activity class a click on it must start.
        Object[][] rows = { { R.id.rl_my_membership_card, MembershipCardActivity.class },
                { R.id.rl_emz_waiting_pay, MyGroupBuyUnPayHomeActivity.class },
                { R.id.rl_my_emz_quan, MyGroupPurchaseHomeActivity.class },
                { R.id.rl_my_favorite, MyFavoritiesHomeActivity.class },
                { R.id.rl_my_comment, MyCommentListActivity.class },
                { R.id.tv_personal_wealth, MyWealthDetailHomeActivity.class },
                { R.id.rl_point_change_detail, PointChangeDetailActivity.class },
                { R.id.rl_already_pay_order, MyAlreadyPayOrderHomeActivity.class },
                { R.id.btn_title_edit, UpdateMyInfoActivity.class } };
        for (Object[] row : rows) {
            // getNextStartedActivity takes the intent off the queue, so each check sees only the
            // intent this click started.
            me.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(),
                    shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void olderMePageShowsTheUserAndOpensItsRows() {
        logIn("13800000000", "123456");
        PersonalActivity me = start(PersonalActivity.class, null);
        // Only the name is awaited; the rows below are clicked without waiting for other data.
        await(() -> text(me, R.id.personal_show_name_tv).equals("椰城小鱼"));
        Object[][] rows = { { R.id.personal_show_coupon_count_rl, MyCouponHomeActivity.class },
                { R.id.personal_show_member_rl, MembershipCardActivity.class },
                { R.id.personal_show_wealth_rl, MyWealthActivity.class },
                { R.id.personal_show_comments_rl, MyCommentListActivity.class } };
        for (Object[] row : rows) {
            me.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(),
                    shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void editNicknameSexAndArea() throws Exception {
        newUser("123456");
        PersonalNewActivity me = start(PersonalNewActivity.class, null);
        // A non-empty name shows the page has loaded before the edit screen is opened from it.
        await(() -> !text(me, R.id.tv_username).isEmpty());
        me.findViewById(R.id.btn_title_edit).performClick();
        UpdateMyInfoActivity info = next(me, UpdateMyInfoActivity.class);

        info.findViewById(R.id.rl_nick_name).performClick();
        // Kept so the nickname screen's result can be returned to the info screen against its own
        // intent.
        Intent toNick = shadowOf(info).peekNextStartedActivity();
        UpdateNickNameActivity nick = next(info, UpdateNickNameActivity.class);
        type(nick, R.id.et_update_nickname, "椰子树下");
        nick.findViewById(R.id.btn_submitUpdateNickname_success).performClick();
        await(nick::isFinishing);
        shadowOf(info).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("椰子树下", text(info, R.id.tv_nickname));
        // the Me page reloads on the broadcast the edit screen sends
        await(() -> text(me, R.id.tv_username).equals("椰子树下"));

        info.findViewById(R.id.rl_address_and_area).performClick();
        Intent toArea = shadowOf(info).peekNextStartedActivity();
        UpdateProvinceActivity province = next(info, UpdateProvinceActivity.class);
        // The province screen opens the city screen for a result, and the city screen finishes
        // once a city is picked.
        pick(province, R.id.area_country_lvcountry, "广东省");
        Intent toCity = shadowOf(province).peekNextStartedActivity();
        UpdateCitySelectActivity city = next(province, UpdateCitySelectActivity.class);
        pick(city, R.id.country_lvcountry, "深圳市");
        await(city::isFinishing);
        // The city's answer goes to the province screen first; it then finishes and passes the
        // area on, which the next receiveResult hands to the info screen.
        shadowOf(province).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertTrue(province.isFinishing());
        shadowOf(info).receiveResult(toArea, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
        // The area shows as province and city joined by one space.
        assertEquals("广东省 深圳市", text(info, R.id.tv_address_and_area));
        // a later edit in the same visit sends the new area along
        info.findViewById(R.id.rl_change_sex).performClick();
        // The dialog shown by the click above is the sex chooser.
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.tv_sex_female).performClick();
        awaitToast("修改成功");

        // all three are kept by the server
        UpdateMyInfoActivity again = start(UpdateMyInfoActivity.class, null);
        // The scroll view turning visible marks that the fresh screen has loaded the profile from
        // the server.
        await(() -> again.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        assertEquals("椰子树下", text(again, R.id.tv_nickname));
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("广东省 深圳市", text(again, R.id.tv_address_and_area));
    }

    /**
     * Picks by the SortModel name rather than by position, so the list's order does not matter; an
     * absent name fails with an AssertionError naming it. The click passes a null view.
     */
    static void pick(Activity a, int listId, String name) {
        ListView list = a.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((SortModel) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void avatarFromCameraCroppedAndUploadedThenNewMobileBound() throws Exception {
        newUser("123456");
        UpdateMyInfoActivity info = start(UpdateMyInfoActivity.class, null);
        await(() -> info.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);

        info.findViewById(R.id.iv_change_user_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_camera).performClick();
        // The camera intent is taken off the queue, and its EXTRA_OUTPUT holds the file path the
        // app expects the photo in.
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 300×200 PNG written to that path plays the camera's part.
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data intent is null, so the photo reaches the app only through the file written
        // above.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toCrop = shadowOf(info).peekNextStartedActivity();
        EditPortraitImageActivity crop = next(info, EditPortraitImageActivity.class);
        crop.findViewById(R.id.edit_portrait_ok).performClick();
        // Checked with no wait: the crop screen sets its result as soon as OK is clicked.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(info).receiveResult(toCrop, Activity.RESULT_OK, null);
        awaitToast("头像上传成功");

        String mobile = newMobile();
        info.findViewById(R.id.rl_change_mobile).performClick();
        Intent toBind = shadowOf(info).peekNextStartedActivity();
        BindMobileActivity bind = next(info, BindMobileActivity.class);
        type(bind, R.id.bind_new_number, mobile);
        bind.findViewById(R.id.bind_get_code).performClick();
        // Getting a code is asynchronous, so the test waits until the server has issued one for
        // the new number.
        await(() -> StubServer.lastCode(mobile) != null);
        type(bind, R.id.bind_code, StubServer.lastCode(mobile));
        bind.findViewById(R.id.bind_submit).performClick();
        await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        shadowOf(info).receiveResult(toBind, Activity.RESULT_OK, null);
        // The bound number is shown masked, first three digits, "****", then the last four:
        // 13712345678 shows as 137****5678.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(info, R.id.tv_bind_mobile_phone_number));
        assertEquals(mobile, Constants.userMobile);
    }

    @Test
    public void membershipCardShowsTheLoggedInUser() {
        logIn("13800000000", "123456");
        // Checked without any wait, because the card shows the user already loaded by logIn.
        MembershipCardActivity card = start(MembershipCardActivity.class, null);
        assertEquals("椰城小鱼", text(card, R.id.card_name));
        assertTrue(text(card, R.id.card_level).contains("铜拇指"));
        assertEquals("13800000000", text(card, R.id.card_number));
    }

    @Test
    public void logInRules() {
        LoginActivity login = start(LoginActivity.class, null);
        // The empty-field checks show their toasts at once, before any request, so they need no
        // await.
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_mobile, "13800000000");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.login_submit).performClick();
        // Only the server can reject this pair, so this toast is awaited.
        awaitToast("手机号码或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(login.hasLogin());

        login.findViewById(R.id.login_forget_pwd).performClick();
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterFirstActivity.class.getName(), reset.getComponent().getClassName());
        // "Forgot password" reuses the first registration screen and marks it with the extra
        // "reset" set to "reset".
        assertEquals("reset", reset.getStringExtra("reset"));
    }

    @Test
    public void passwordAndCodeRules() throws Exception {
        newUser("111111");
        UpdatePassWordActivity change = start(UpdatePassWordActivity.class, null);
        type(change, R.id.et_old_pwd, "999999");
        type(change, R.id.et_new_pwd, "222222");
        type(change, R.id.et_new_pwd_confirm, "333333");
        change.findViewById(R.id.btn_confirm).performClick();
        // A mismatched confirmation is shown as an error on that field at once, with no request
        // sent.
        assertEquals("两次输入的新密码不一致", ((EditText) change.findViewById(R.id.et_new_pwd_confirm)).getError().toString());
        type(change, R.id.et_new_pwd_confirm, "222222");
        change.findViewById(R.id.btn_confirm).performClick();
        awaitToast("原密码不正确");
        assertFalse(change.isFinishing());

        RegisterFirstActivity first = start(RegisterFirstActivity.class, null);
        type(first, R.id.register_content, "13800000000");
        first.findViewById(R.id.get_code).performClick();
        // A number that already has an account is refused by the server, and the refusal shows in
        // warning_tips rather than in a toast.
        await(() -> text(first, R.id.warning_tips).equals("该手机号码已注册"));

        String mobile = newMobile();
        type(first, R.id.register_content, mobile);
        first.findViewById(R.id.get_code).performClick();
        await(first::isFinishing);
        RegisterSecondActivity second = next(first, RegisterSecondActivity.class);
        // Picks a code certain to differ from the one issued: "111111" if the server sent
        // "000000", else "000000".
        type(second, R.id.second_code, "000000".equals(StubServer.lastCode(mobile)) ? "111111" : "000000");
        second.findViewById(R.id.second_submit_btn).performClick();
        await(() -> text(second, R.id.register_second_warning_text).equals("验证码不正确"));
        assertFalse(second.isFinishing());
    }
}
