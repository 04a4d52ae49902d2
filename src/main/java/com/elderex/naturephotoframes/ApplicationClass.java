/*
 * Process-wide holder that the framework creates before any activity. onCreate stores the instance
 * and opens the private "my_pref" file, so getInstance and preferences stay null until it has run.
 * Every request goes through addToRequestQueue into one Volley queue; HomeTest's
 * RecordingApplication overrides that method to watch the requests.
 */
package com.elderex.naturephotoframes;

import android.app.Application;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application named in the manifest. It holds the shared preferences, the interstitial pacing
 * numbers that AdManager.showInterstitialEveryN divides by, and the one Volley request queue.
 */
public class ApplicationClass extends Application {

    public static SharedPreferences preferences;
    // Tap 2 starts loading an interstitial and tap 3 shows it, as AdManager's example says.
    public static int adLoadInterval = 2;
    public static int adShowInterval = 3;

    /**
     * Assigned only in onCreate, so getInstance returns null before the framework creates the
     * Application.
     */
    private static ApplicationClass instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences("my_pref", MODE_PRIVATE);
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

    /** The queue is made on first use and serves every later request. */
    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            // Built from the application context, not an activity, so the queue can outlive
            // whichever screen used it first.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
