/*
 * Shows a full-screen splash image for three seconds, then opens Start_Activity and finishes.
 * Meanwhile it posts this app's package name to the URL in R.string.url_ads through the
 * application's Volley queue. A response that parses as a JSON object is kept in adsJson for later
 * screens, and a failure leaves adsJson unchanged.
 */
package com.elderex.naturephotoframes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Splashactivity extends androidx.appcompat.app.AppCompatActivity {

    private ImageView bg;
    public static String adsJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_activity);
        bg = findViewById(R.id.bg);
        Glide.with(this).load(Uri.parse("file:///android_asset/bg.png")).into(bg);
        String url = getResources().getString(R.string.url_ads);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Parsed only to check that it is a JSON object. The raw string is what gets
                    // stored, and invalid JSON is logged and not stored.
                    new JSONObject(response);
                    adsJson = response;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("package_name", getPackageName());
                return map;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(request);
        // The timer does not wait for the request, so adsJson may still be unset when the next
        // screen starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splashactivity.this, Start_Activity.class));
                finish();
            }
        }, 3000L);
    }
}
