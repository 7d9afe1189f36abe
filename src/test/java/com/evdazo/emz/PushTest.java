/*
 * Drives the app's push paths under Robolectric. JPush broadcasts and NotificationReceiver notices
 * are sent to the application, and the main looper is idled so the receivers run. The activity
 * they started is then popped from the shadow application and checked for its class and one extra.
 * Whether the app counts as in front is set by faking the top running task, and that decides
 * whether an opened push goes straight to its page or through FrameActivity. Further tests check
 * that boot, connectivity and notice-poll broadcasts reach receivers, and that the settings screen
 * switches push and Wi-Fi-only images and empties the cache.
 */
package com.evdazo.emz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evdazo.emz.activity.BrowserActivity;
import com.evdazo.emz.activity.CouponDetailAndOrderActivity;
import com.evdazo.emz.activity.FrameActivity;
import com.evdazo.emz.activity.GroupBuyDetailActivity;
import com.evdazo.emz.activity.MoviesOnlineSeatDetailActivity;
import com.evdazo.emz.activity.PartnerDetailActivity;
import com.evdazo.emz.activity.SettingActivity;
import com.evdazo.emz.activity.WelcomeActivity;
import com.evdazo.emz.modle.NoticeListBean;
import com.evdazo.emz.receiver.GetNoticeReceiver;
import com.evdazo.emz.receiver.NotificationReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Issue 13: pushes opened, the notice receivers, boot and network broadcasts, the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Application context that all the helpers send broadcasts to and read started activities
     * from; it is set again before every test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Backend.start();
    }

    /** The top task is this app's (in front) or another app's. */
    private void appInFront(boolean front) {
        // A single task is enough, since only its top activity's package is set: this app's
        // package when in front, a launcher package otherwise. The ActivityManager shadow then
        // reports just this task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(front ? app.getPackageName() : "com.android.launcher", "Top");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** JPush's broadcast as it comes: the action, the app's package as category, a notification id. */
    private Intent broadcast(String action, String extra) {
        // The app's package as category and notification id 7 are attached to every broadcast. The
        // extra JSON is added only when given, so passing null sends an intent with no extra at
        // all.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        app.sendBroadcast(intent);
        // Idling runs the queued broadcast on the main looper; without it the receiver would not
        // yet have started anything.
        shadowOf(getMainLooper()).idle();
        // Pops the next started intent, or returns null when nothing was started. Because every
        // call pops, each call sees only what its own broadcast opened.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent opened(String extra) {
        return broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, extra);
    }

    /**
     * Builds a NoticeListBean from JSON with type, content, relationid and relationurl, and sends
     * it straight to NotificationReceiver, a path that does not go through JPush.
     */
    private Intent notice(int type, String id, String url) throws Exception {
        NoticeListBean bean = new NoticeListBean(new JSONObject().put("type", type).put("content", "通知")
                .put("relationid", id).put("relationurl", url));
        app.sendBroadcast(new Intent(app, NotificationReceiver.class).putExtra("notice", bean));
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The extra is compared as an Object, so its type matters: the String "2004" does not equal
     * the Integer 2004.
     */
    private static void assertOpens(Intent started, Class<?> page, String key, Object value) {
        assertEquals(page.getName(), started.getComponent().getClassName());
        assertEquals(value, started.getExtras().get(key));
    }

    @Test
    public void pushOpenedInFrontOpensItsPage() {
        appInFront(true);
        // With the app in front, each JSON type maps to one page: 0 opens BrowserActivity with the
        // id as its url, 1 a partner, 2 a coupon and 3 a group buy. The id passes through
        // unchanged as a String.
        assertOpens(opened("{\"type\":\"0\",\"id\":\"http://127.0.0.1:18080/emz/news\"}"), BrowserActivity.class, "url",
                "http://127.0.0.1:18080/emz/news");
        assertOpens(opened("{\"type\":\"1\",\"id\":\"3\"}"), PartnerDetailActivity.class, "partnerid", "3");
        assertOpens(opened("{\"type\":\"2\",\"id\":\"2004\"}"), CouponDetailAndOrderActivity.class, "productid_coupon", "2004");
        assertOpens(opened("{\"type\":\"3\",\"id\":\"2001\"}"), GroupBuyDetailActivity.class, "id", "2001");
    }

    @Test
    public void pushOpenedInBackgroundGoesThroughTheFrame() {
        // Enabled before FrameActivity is built below, as in the other tests that build the frame.
        ActivityGroups.enable();
        appInFront(false);
        // In the background the push opens FrameActivity carrying notification_extra_type "1".
        // Building that frame from the same intent is what then starts the partner page with
        // partnerid "3".
        Intent frame = opened("{\"type\":\"1\",\"id\":\"3\"}");
        assertOpens(frame, FrameActivity.class, "notification_extra_type", "1");
        Robolectric.buildActivity(FrameActivity.class, frame).setup();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertOpens(page, PartnerDetailActivity.class, "partnerid", "3");
    }

    @Test
    public void emptyPushOpensWelcomeAndOtherBroadcastsOpenNothing() {
        appInFront(true);
        // A missing extra, an empty one or JSON without an id all fall back to WelcomeActivity. An
        // unknown type such as 9 opens nothing, and neither do the registration, message-received
        // and notification-received actions.
        assertEquals(WelcomeActivity.class.getName(), opened(null).getComponent().getClassName());
        assertEquals(WelcomeActivity.class.getName(), opened("").getComponent().getClassName());
        assertEquals(WelcomeActivity.class.getName(), opened("{\"type\":\"1\"}").getComponent().getClassName());
        assertNull(opened("{\"type\":\"9\",\"id\":\"3\"}"));
        assertNull(broadcast(JPushInterface.ACTION_REGISTRATION_ID, null));
        assertNull(broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, null));
        assertNull(broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null));
    }

    @Test
    public void olderNoticeOpensTheSamePages() throws Exception {
        assertOpens(notice(0, "", "http://127.0.0.1:18080/emz/news"), BrowserActivity.class, "url", "http://127.0.0.1:18080/emz/news");
        assertOpens(notice(1, "3", ""), PartnerDetailActivity.class, "partnerid", "3");
        // Unlike on the JPush path, the coupon id from a notice arrives as the Integer 2004, so an
        // int is expected here.
        assertOpens(notice(2, "2004", ""), CouponDetailAndOrderActivity.class, "productid_coupon", 2004);
        assertOpens(notice(3, "2001", ""), GroupBuyDetailActivity.class, "id", "2001");
        // A partner notice with an empty relationid starts no page.
        assertNull(notice(1, "", ""));
    }

    @Test
    public void bootNetworkAndNoticeReceiversAreRegistered() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        // Both receivers show they ran only through the log: the boot receiver under the app's
        // package tag, the network receiver under any tag with a fixed message prefix.
        assertTrue(ShadowLog.getLogsForTag("com.evdazo.emz").stream().anyMatch(l -> l.msg.equals("Power ReStart")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("NetWork Connect State")));
        Intent poll = new Intent(app, GetNoticeReceiver.class);
        // queryBroadcastReceivers is non-empty only if a receiver is declared for
        // GetNoticeReceiver; sending the poll must then open no screen.
        assertFalse(app.getPackageManager().queryBroadcastReceivers(poll, 0).isEmpty());
        app.sendBroadcast(poll);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsSwitchPushAndImagesAndClearTheCache() throws Exception {
        PackageStats stats = new PackageStats(app.getPackageName());
        // 3 × 1024 × 1024 = 3,145,728 bytes. Putting these stats into the shadow package manager's
        // static map by reflection is how the settings screen's size query gets this figure, and
        // the size text must equal Formatter's rendering of it.
        stats.cacheSize = 3 * 1024 * 1024;
        Map<String, PackageStats> reported = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
        reported.put(app.getPackageName(), stats);
        // A 1024-byte file in the app's cache folder, which clearing the cache must delete.
        File cached = new File(Constants.STORAGE_CACHE_FOLDE_ROOT, "poster");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024]);
        }

        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        TextView size = (TextView) s.findViewById(R.id.setting_cache_size_text);
        assertEquals(Formatter.formatFileSize(s, stats.cacheSize), size.getText().toString());

        // push off, then on again
        s.findViewById(R.id.setting_push_toggle_btn).performClick();
        // Each click flips JPush between stopped and running, read back through isPushStopped
        // after every click.
        assertTrue(JPushInterface.isPushStopped(app));
        s.findViewById(R.id.setting_push_toggle_btn).performClick();
        assertFalse(JPushInterface.isPushStopped(app));

        // images only on Wi-Fi: on mobile data the posters are not loaded
        s.findViewById(R.id.setting_image_toggle_btn).performClick();
        // Selected means images load on Wi-Fi only: on mobile data the poster gets no loading URI,
        // and on Wi-Fi it gets one.
        assertTrue(s.findViewById(R.id.setting_image_toggle_btn).isSelected());
        network(ConnectivityManager.TYPE_MOBILE);
        // poster() builds a new screen on each call, so its adapter reads the network type just
        // set.
        assertNull(ImageLoader.getInstance().getLoadingUriForView(poster()));
        network(ConnectivityManager.TYPE_WIFI);
        assertNotNull(ImageLoader.getInstance().getLoadingUriForView(poster()));

        s.findViewById(R.id.setting_cache_btn).performClick();
        // The size text is awaited rather than read at once. It must end at 0M, and then the file
        // must be gone and the cleared toast shown.
        Backend.await(() -> "0M".equals(size.getText().toString()));
        assertFalse(cached.exists());
        assertTrue(ShadowToast.showedToast(s.getString(R.string.setting_clear_cache_ed)));
    }

    private void network(int type) {
        // A connected, available network of the given type with subtype 0, made the active network
        // of the ConnectivityManager shadow.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** The first poster of a cinema's screen, as its adapter shows it. */
    private ImageView poster() {
        // Opens the cinema screen for partner id "6", waits until its gallery adapter holds an
        // item, and builds that item's view so ImageLoader's pending URI for the poster can be
        // read.
        MoviesOnlineSeatDetailActivity a = Robolectric.buildActivity(MoviesOnlineSeatDetailActivity.class,
                new Intent(app, MoviesOnlineSeatDetailActivity.class).putExtra("movies_partner_id", "6")).setup().get();
        Gallery gallery = (Gallery) a.findViewById(R.id.movies_online_seat_gallery);
        Backend.await(() -> gallery.getAdapter().getCount() > 0);
        return (ImageView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.movies_session_placard_img);
    }
}
