/*
 * Walks the app's start-up chain as a launcher would, beginning with WelcomeActivity built from a
 * MAIN/LAUNCHER intent. Each screen is settled, photographed, moved on and replaced by the
 * activity it started, until FrameActivity is reached. A screen moves on either through the
 * guide's start button or by advancing the clock two seconds. Three of the frame's tabs are then
 * switched to and photographed as well. Each PNG is named with a running number and the class it
 * shows.
 */
package com.evdazo.emz;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evdazo.emz.activity.FrameActivity;
import com.evdazo.emz.activity.IntroduceActivity;
import com.evdazo.emz.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as a phone would (backend stand-in, WelcomeActivity, the screens it
 * starts, up to the home frame and its tabs) and writes a screenshot of each screen to
 * target/screens/. Run with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Relative to the working directory; start() creates it if missing.
     */
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        Backend.start();
        ActivityGroups.enable();
        SCREENS.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        int n = 1;
        // Every screen before the frame must start a next one, whose class is loaded by name and
        // built with its own intent.
        while (!(activity instanceof FrameActivity)) {
            settle();
            shot(activity, n++ + "-" + activity.getClass().getSimpleName());
            if (activity instanceof IntroduceActivity) {
                activity.findViewById(R.id.introduce_start_btn).performClick();
            } else {
                // Two seconds of looper time let the welcome screen's delayed move fire.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("started: " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        FrameActivity frame = (FrameActivity) activity;
        // Tabs 0, 1 and 3 are shown. The file name takes the activity that the frame's local
        // activity manager currently hosts.
        for (int tab : new int[] {0, 1, 3}) {
            frame.onTabChanged(tab);
            settle();
            Activity shown = ((ActivityGroup) frame).getLocalActivityManager().getCurrentActivity();
            shot(frame, n++ + "-FrameActivity-" + shown.getClass().getSimpleName());
        }
    }

    /** Lets the replies and images of the screen arrive. */
    private static void settle() throws InterruptedException {
        // 50 rounds of idling with 20 ms sleeps give about one second of real time, so work done
        // off the main thread can post back and then be run.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Under the w360dp-h640dp-xhdpi qualifier the decor view measures 720 × 1280 px, and
        // native graphics mode is what makes the drawn pixels real.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
