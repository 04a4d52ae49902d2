/*
 * Covers home_activity under Robolectric. The cases cover: the more-apps list, built from
 * Splashactivity.adsJson or fetched by home itself; the install ping and its one-time preference
 * flag; the native ads and the featured-app button; the camera and gallery pickers with their
 * permission steps; My Creation, back, and the offline dialog. Requests are observed through
 * RecordingApplication, and replies come from AppsServer. Connectivity is switched through the
 * ConnectivityManager shadow. Most cases end by checking, in order with nextStarted, which
 * activities home started.
 */
package com.elderex.naturephotoframes;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.elderex.naturephotoframes.TestSupport.idleUntil;
import static com.elderex.naturephotoframes.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import am.appwise.components.ni.NoInternetDialog;
import standin.AppsServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Records the URL of each request that the app queues, and the body that a POST sends. */
    public static class RecordingApplication extends ApplicationClass {
        final List<String> urls = new ArrayList<>();
        final List<String> bodies = new ArrayList<>();

        @Override
        public <T> void addToRequestQueue(Request<T> request) {
            urls.add(request.getUrl());
            try {
                // Only POST bodies are kept, with null for other methods, so the list lines up
                // with urls.
                bodies.add(request.getMethod() == Request.Method.POST ? new String(request.getBody()) : null);
            } catch (AuthFailureError e) {
                // getBody declares AuthFailureError; turning it into an AssertionError fails the
                // case instead of hiding the error.
                throw new AssertionError(e);
            }
            // The request still goes out, so the replies the code waits for keep arriving.
            super.addToRequestQueue(request);
        }
    }

    /**
     * The form-encoded body that both POSTs send; the trailing & is part of what the code builds.
     */
    static final String PACKAGE_NAME_PARAM = "package_name=com.elderex.naturephotoframes&";

    private static String app(String name) {
        // A list row with the three keys home reads, each derived from name.
        return "{\"app_name\":\"" + name + "\",\"package_name\":\"com.example." + name + "\",\"app_icon\":\"icon\"}";
    }

    private home_activity home;

    @Before
    public void setUp() {
        // Without this, a reply left by one case would feed the next home.
        Splashactivity.adsJson = null;
    }

    private home_activity launchHome() {
        home = Robolectric.buildActivity(home_activity.class).setup().get();
        // Its start asks for storage access.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private int listedApps() {
        return ((RecyclerView) home.findViewById(R.id.app_list)).getAdapter().getItemCount();
    }

    @Test
    public void moreAppsListShowsTheSplashAppsAndOpensTheirStorePage() {
        Splashactivity.adsJson = "{\"data1\":[" + app("sky") + "," + app("sea") + "]}";
        View row = ((RecyclerView) launchHome().findViewById(R.id.app_list)).getChildAt(1);
        // Row 1 is the second entry, so the order of data1 is kept.
        assertEquals("sea", ((TextView) row.findViewById(R.id.app_name)).getText().toString());

        row.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // Tapping a row opens that app's store page, found by its package name.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sea", store.getDataString());
    }

    @Test
    public void moreAppsListRules() throws Exception {
        // A row that lacks a key ends the list there.
        Splashactivity.adsJson = "{\"data1\":[" + app("sky") + ",{\"app_name\":\"sea\"}," + app("sun") + "]}";
        launchHome();
        // sky is listed; sea lacks package_name and app_icon, so sun, which comes after it, never
        // shows.
        assertEquals(1, listedApps());

        // Without the splash's reply, home asks the server itself.
        AppsServer.start();
        Splashactivity.adsJson = null;
        launchHome();
        // Waits for the server's reply to reach the main thread, after which the count matches the
        // three apps served.
        idleUntil(() -> listedApps() == 3);
        assertEquals(3, listedApps());
    }

    @Test
    @Config(application = RecordingApplication.class)
    public void installPingSendsThePackageNameSetsItsFlagOnceAndLaterLaunchesSendNothing() throws Exception {
        AppsServer.start();
        // The Config above swaps in RecordingApplication, so the Application here is the recording
        // one.
        RecordingApplication app = (RecordingApplication) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("my_pref", 0);
        String ping = app.getString(R.string.url_plus_one);
        launchHome();
        assertTrue(app.urls.contains(ping));
        // The ping and the more-apps request both carry the package name.
        assertEquals(List.of(PACKAGE_NAME_PARAM, PACKAGE_NAME_PARAM), app.bodies);
        // The flag becomes 1 only once the ping's reply has been handled.
        idleUntil(() -> preferences.getInt("isadd_indownload", 0) == 1);
        assertEquals(1, preferences.getInt("isadd_indownload", 0));

        app.urls.clear();
        // A second launch finds the flag at 1, skips the ping, and queues only the ads request.
        launchHome();
        assertEquals(List.of(app.getString(R.string.url_ads)), app.urls);
    }

    @Test
    public void nativeAdsFillTheTopCardAndTheBottomContainer() {
        launchHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.fb_ad).getVisibility());
        // Both ad slots must show a title and a visible call-to-action button with text.
        for (int container : new int[] {R.id.native_ad_container1, R.id.native_ad_container}) {
            View ad = home.findViewById(container);
            assertFalse(((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString().isEmpty());
            Button action = ad.findViewById(R.id.native_ad_call_to_action);
            assertEquals(View.VISIBLE, action.getVisibility());
            assertFalse(action.getText().toString().isEmpty());
        }
    }

    @Test
    public void aTopAdThatFailsOfflineShowsItsCardOnceARetryLoads() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no network while home starts, the first top-ad load fails. Once the network is
        // back, one second of looper time lets the retry load and the card become visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launchHome();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fb_ad).getVisibility());
    }

    @Test
    public void featuredAppButtonOpensTheStorePage() {
        // The share button opens the featured app's store page.
        launchHome().findViewById(R.id.share).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.featuredapp",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    private View openPicker(int choice) {
        // The start button opens a chooser dialog; l1 is the camera option and l2 the gallery
        // option.
        home.findViewById(R.id.start).performClick();
        View option = ShadowDialog.getLatestDialog().findViewById(choice);
        option.performClick();
        return option;
    }

    @Test
    public void cameraAsksForAccessThenItsPhotoOpensTheCropScreen() {
        launchHome();
        openPicker(R.id.l1);
        // Without camera access nothing starts yet. An explanation dialog comes first, and its
        // positive button asks for the permission with code 0.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Granting access and delivering the result for code 0 makes home start the capture with
        // code 1 and an output Uri.
        home.onRequestPermissionsResult(0, new String[] {CAMERA}, new int[] {0});
        IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        assertTrue(capture.intent.getParcelableExtra("output") instanceof Uri);

        home_activity.selectedBitmap = null;
        // RESULT_OK on code 1 loads the photo into selectedBitmap; the second nextStarted proves
        // CropActivity was started only once.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNotNull(home_activity.selectedBitmap);
        assertEquals(CropActivity.class.getName(), nextStarted(home));
        assertNull(nextStarted(home));
    }

    @Test
    public void theCameraPhotosUriOutlivesHomeBeingRecreatedMeanwhile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        ActivityController<home_activity> controller = Robolectric.buildActivity(home_activity.class).setup();
        home = controller.get();
        openPicker(R.id.l1);
        Uri photo = shadowOf(home).getNextStartedActivityForResult().intent.getParcelableExtra("output");
        assertNotNull(photo);
        // recreate() builds a new home_activity, and the Uri given to the camera must still be in
        // that instance's cameraImageUri.
        assertEquals(photo, controller.recreate().get().cameraImageUri);
    }

    @Test
    public void galleryAsksForStorageThenItsPickOpensTheCropScreenOnce() {
        home = Robolectric.buildActivity(home_activity.class).setup().get();
        // The user turns down the request that home's start made.
        IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        View gallery = openPicker(R.id.l2);
        ask = shadowOf(home).getNextStartedActivityForResult();
        // With storage denied, the gallery option asks again with code 1 instead of opening the
        // picker.
        assertEquals(1, ask.requestCode);
        assertFalse(Intent.ACTION_GET_CONTENT.equals(ask.intent.getAction()));
        shadowOf(home).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        gallery.performClick();
        // Once storage is granted, the same option opens the image picker with code 123.
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(123, pick.requestCode);

        home_activity.selectedBitmap = null;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(home_activity.selectedBitmap);
        // A picked content Uri also leads to exactly one CropActivity start.
        assertEquals(CropActivity.class.getName(), nextStarted(home));
        assertNull(nextStarted(home));
    }

    @Test
    public void myCreationButtonAsksForStorageWithCode14AndOpensMyCreation() {
        launchHome().findViewById(R.id.creation).performClick();
        // Without storage access the button only asks, with code 14. The granted result then opens
        // My_Creation, and later taps open it directly.
        assertEquals(14, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(14, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {0});
        assertEquals(My_Creation.class.getName(), nextStarted(home));
        home.findViewById(R.id.creation).performClick();
        assertEquals(My_Creation.class.getName(), nextStarted(home));
    }

    @Test
    public void backOpensTheStartScreen() {
        // Back starts Start_Activity.
        launchHome().onBackPressed();
        assertEquals(Start_Activity.class.getName(), nextStarted(home));
    }

    @Test
    public void offlineDialogShowsWhileThereIsNoConnection() {
        launchHome();
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Going offline and broadcasting CONNECTIVITY_ACTION shows a dialog that cannot be
        // cancelled. Coming back online and broadcasting again hides it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        NoInternetDialog offline = (NoInternetDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertFalse(shadowOf(offline).isCancelable());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offline.isShowing());
    }
}
