/*
 * Walks the app's screens in the order the app starts them, beginning from the package's launch
 * intent. Each screen is built with the intent that started it, left to settle, then its decor
 * view is rendered to a PNG. Time is then advanced so that delayed starts fire. The walk stops at
 * the first screen that starts nothing on its own.
 */
package com.elderex.naturephotoframes;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.AppsServer;

/**
 * The start, not a test: runs the app as Android does, with Robolectric as its host and the
 * stand-in server running. The Application comes from the manifest, then the LAUNCHER activity
 * starts, and each activity it starts is followed until one waits for the user. Each screen's
 * class is printed and its screenshot saved under target/screens. README: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppsServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The next screen's class comes from the started intent's component, so only explicit
            // intents can be followed.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Lets the screen's loads arrive before the picture; its timers run after it.
            for (int i = 0; i < 40; i++) {
                shadowOf(getMainLooper()).idle();
                // Forty rounds of draining the looper with 50 ms real sleeps, about 2 s in total,
                // give background work such as network replies time to post back.
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/screens/" + screen.getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getName() + ", screenshot " + file);
            // Three seconds of looper time let timers fire, such as a delayed move to the next
            // screen, before the walk asks what was started.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Null when nothing was started, which ends the walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
