/*
 * Checks the app's launch path under Robolectric. The splash screen stores the ads reply in the
 * static Splashactivity.adsJson and, after three seconds of main-looper time, starts
 * Start_Activity and finishes. A reply that is not JSON logs one error and leaves a preset adsJson
 * as it was, and the start button opens home_activity. The first two tests start AppsServer and
 * wait through idleUntil for results that arrive from other threads, while nextStarted reads which
 * activity the screen under test launched.
 */
package com.elderex.naturephotoframes;

import static com.elderex.naturephotoframes.TestSupport.idleUntil;
import static com.elderex.naturephotoframes.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.AppsServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @Config(application = HomeTest.RecordingApplication.class)
    public void splashKeepsTheAdsReplyThenOpensStartAfterThreeSeconds() throws Exception {
        AppsServer.start();
        // Cleared first so that the wait below can only end on a value stored by this launch.
        Splashactivity.adsJson = null;
        Splashactivity splash = Robolectric.buildActivity(Splashactivity.class).setup().get();
        assertEquals(List.of(HomeTest.PACKAGE_NAME_PARAM), ((HomeTest.RecordingApplication) splash.getApplication()).bodies);
        idleUntil(() -> Splashactivity.adsJson != null);
        assertTrue(Splashactivity.adsJson.contains("\"data1\""));

        // Splits three seconds of looper time: the first check falls 100 ms before the delay ends
        // and must find nothing started, and the second falls exactly on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Start_Activity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAdsReplyThatIsNotJsonLeavesAdsJsonAlone() throws Exception {
        AppsServer.start();
        // Writes a body that is HTML, not JSON, into ads.json in the temporary folder, whose path
        // the standin.folder property then carries.
        Files.write(new File(folder.getRoot(), "ads.json").toPath(), "<html>busy</html>".getBytes());
        System.setProperty("standin.folder", folder.getRoot().getPath());
        try {
            // Preset so the test can see that the reply that is not JSON leaves the old value in
            // place.
            Splashactivity.adsJson = "{\"data1\":[]}";
            Robolectric.buildActivity(Splashactivity.class).setup();
            // Waits for the first entry under the Error log tag, then requires that there be
            // exactly one.
            idleUntil(() -> !ShadowLog.getLogsForTag("Error").isEmpty());
            assertEquals(1, ShadowLog.getLogsForTag("Error").size());
            assertEquals("{\"data1\":[]}", Splashactivity.adsJson);
        } finally {
            // Cleared in finally, because a system property lasts for the whole JVM and a failed
            // assertion would otherwise leave it set for later tests.
            System.clearProperty("standin.folder");
        }
    }

    @Test
    public void startButtonOpensHome() {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        // The assertion follows without idling the looper, so the click must start home_activity
        // directly.
        start.findViewById(R.id.start).performClick();
        assertEquals(home_activity.class.getName(), nextStarted(start));
    }
}
