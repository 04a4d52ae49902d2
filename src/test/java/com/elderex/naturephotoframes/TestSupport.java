/*
 * Holds two static helpers for the Robolectric tests: one runs the main looper until a condition
 * holds or ten seconds pass, and the other names the activity that an activity started next.
 */
package com.elderex.naturephotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper, while replies from other threads arrive, until done (10 s at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // On timeout the loop just ends without throwing, so each caller's own assertions report
        // the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping gives other threads time to post their replies to the main looper.
            Thread.sleep(20);
        }
    }

    /** The class name of the next activity that the activity started, or null. */
    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call takes the intent off Robolectric's queue, so a later call sees the next start;
        // an intent with no component, such as a chooser, also gives null.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
