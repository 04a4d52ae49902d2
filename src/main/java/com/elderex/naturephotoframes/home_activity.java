/*
 * Runs the home screen. It loads two native ads, reports the install to a server once, and fills a
 * list of promoted apps from a JSON "data1" array, which is either cached by Splashactivity or
 * fetched here. The start button offers the camera or the gallery; the chosen image is loaded into
 * the static selectedBitmap before CropActivity is started. Permission requests use code 0 for the
 * camera, 1 for storage and 14 for the creations screen. Activity results use 1 for the camera and
 * 123 for the gallery; these are a separate channel, so the shared 1 does not collide.
 */
package com.elderex.naturephotoframes;

import am.appwise.components.ni.NoInternetDialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each click that needs a missing permission stops after issuing a request; only codes 0 and 14
 * are resumed automatically in onRequestPermissionsResult.
 */
public class home_activity extends AppCompatActivity
{

    /**
     * Reads the apps list directly, so every change to that list must be followed by a notify
     * call.
     */
    AppListAdapter appAdapter;
    /**
     * MediaStore entry created before each capture; the camera writes its photo into it, and
     * onActivityResult reads it back or deletes it.
     */
    Uri cameraImageUri;
    String tag="home_activity";

    /**
     * Reassigned further down in onCreate, so the first instance serves only the top ad card.
     */
    AdManager adHelper;

    NativeAdLayout topAdContainer;

    ContentValues imageValues;
    private ImageView shareButton;
    private ImageView startButton;
    private ImageView previewImage;
    private ImageView creationButton;
    private RecyclerView appList;
    private ImageView bannerImage;
    private CardView adCard;

    /**
     * Static, so it outlives this activity; it holds the last loaded image until another capture
     * or pick replaces it.
     */
    public static Bitmap selectedBitmap;
    public static int imageMode;


    /**
     * Filled by appending entries parsed from "data1"; the adapter and the share button index into
     * it.
     */
    List<AppInfo> apps = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home_activity);
        // The camera may outlive this activity; its photo's Uri comes back from the saved state.
        if (bundle != null) cameraImageUri = bundle.getParcelable("cameraImageUri");

        // Below API 16 the window goes full screen; from API 16 the decor view hides the status bar
        // instead.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        
        //for ads

        adCard = (CardView)findViewById(R.id.fb_ad);
        topAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container1);
        adHelper=new AdManager(this);
        adHelper.loadNativeAdIntoCard(topAdContainer, adCard);
        
        //for ads

        SharedPreferences sh = getSharedPreferences("my_pref", MODE_PRIVATE);
        // The flag stays 0 until the server answers with status "true", so the POST is sent again
        // on every onCreate until one succeeds.
        int isupdate=sh.getInt("isadd_indownload", 0);

        if (isupdate==0)
        {
            String url=getResources().getString(R.string.url_plus_one);
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    (String s) -> {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // A missing "status" key throws JSONException, which the catch
                            // swallows, leaving the flag at 0 for the next launch.
                            String result = obj.getString("status");

                            if (result.equalsIgnoreCase("true"))
                            {
                                SharedPreferences.Editor ed = getSharedPreferences("my_pref", MODE_PRIVATE).edit();
                                ed.putInt("isadd_indownload", 1);
                                // commit writes synchronously, so the flag is stored before the
                                // callback returns.
                                ed.commit();

                            }

                        } catch (JSONException e) {

                        }

                    }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                // Volley sends these pairs as the form-encoded body of the POST.
                public Map<String, String> getParams() {
                    Map<String, String> params =new HashMap<>();
                    params.put("package_name", getPackageName());
                    return params;
                }
            };
            // Queued on the application-wide singleton, so the request is not tied to this
            // activity's lifetime.
            ApplicationClass.getInstance().addToRequestQueue(request);


        }




        NoInternetDialog.Builder builder = new NoInternetDialog.Builder(this);

        // All three gradient stops use one colour, which gives a flat background.
        builder.setBgGradientStart(Color.parseColor("#066fcc"));
        builder.setBgGradientCenter(Color.parseColor("#066fcc"));
        builder.setBgGradientEnd(Color.parseColor("#066fcc"));
        builder.setCancelable(false);
        builder.build();

        // Returns false while write access is missing; each call that finds it missing issues a
        // request with code 1, for which onRequestPermissionsResult has no branch.
        if(!requestStoragePermission())
            requestStoragePermission();

        shareButton = (ImageView) findViewById(R.id.share);
        // At this point in onCreate apps has no entries yet, since they are only appended further
        // down, so apps.get(0) throws and the catch branch installs the listener.
        try {
            Glide.with(this).load(apps.get(0).iconUrl).placeholder(R.drawable.logo_android).into(shareButton);
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // When no app can handle the VIEW intent, the exception is swallowed and
                        // nothing is shown.
                        home_activity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(0).packageName)));
                    } catch (ActivityNotFoundException e) {
                    }
                    
                }

            });
        } catch (Exception e2) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        home_activity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.featuredapp")));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }

        appList = (RecyclerView) findViewById(R.id.app_list);
        // One span per row, so the grid acts as a vertical list.
        appList.setLayoutManager(new GridLayoutManager(this, 1));
        appAdapter = new AppListAdapter();
        appList.setAdapter(appAdapter);


         // A null value means no cached response is available, so the list is fetched here; both
         // branches parse the same "data1" format.
         if(Splashactivity.adsJson==null)
        {
            String url=getResources().getString(R.string.url_ads);
            StringRequest request = new StringRequest(Request.Method.POST, url, response -> {

                try{
                    //Converting the string to json array object
                    JSONObject obj=new JSONObject(response);
                    // A missing "data1" key aborts the whole parse and the list stays empty.
                    JSONArray data = obj.getJSONArray("data1");

                    for (int i = 0; i < data.length(); i++)
                    {
                        JSONObject dataobj = data.getJSONObject(i);

                        AppInfo app=new AppInfo();

                        app.appName=dataobj.getString("app_name");
                        app.packageName=dataobj.getString("package_name");
                        app.iconUrl=dataobj.getString("app_icon");
                        // Entries are appended one by one, so a failing entry keeps the ones
                        // before it but skips notifyDataSetChanged; for example, if the second of
                        // three entries lacks "app_icon", the first stays in apps but the list is
                        // not refreshed.
                        apps.add(app);


                    }

                    // Volley delivers responses on the main thread, so the adapter can be notified
                    // directly.
                    appAdapter.notifyDataSetChanged();


                }catch (JSONException e){
                    e.printStackTrace();
                    //Showing the parsing error message
                    Log.e("Error",e.getMessage());
                }
            }, new Response.ErrorListener() {
                // A network failure leaves the list empty, with no retry.
                public void onErrorResponse(VolleyError error) {

                }
            })
            {
                //Override getParams() method to return our parameters
                @Override
                public Map<String, String> getParams()  {

                    Map<String, String> params = new HashMap<>();
                    params.put("package_name", getPackageName());
                    return params;
                }
            };

            ApplicationClass.getInstance().addToRequestQueue(request);

        }
        else
        {
            // The cached string is parsed synchronously, so the list is filled before the first
            // layout.
            try{
                //Converting the string to json array object
                JSONObject obj=new JSONObject(Splashactivity.adsJson);
                JSONArray data = obj.getJSONArray("data1");

                for (int i = 0; i < data.length(); i++)
                {
                    JSONObject dataobj = data.getJSONObject(i);

                    AppInfo app=new AppInfo();

                    app.appName=dataobj.getString("app_name");
                    app.packageName=dataobj.getString("package_name");
                    app.iconUrl=dataobj.getString("app_icon");
                    apps.add(app);


                }

                appAdapter.notifyDataSetChanged();


            }catch (JSONException e){
                e.printStackTrace();
                //Showing the parsing error message
                Log.e("Error",e.getMessage());
            }

        }

        bannerImage = (ImageView) findViewById(R.id.banner);
        NativeAdLayout nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        // A fresh AdManager loads the second native ad into the lower container.
        adHelper=new AdManager(this);

        adHelper.loadNativeAd(nativeAdContainer);

        Glide.with(this).load(Uri.parse("file:///android_asset/banner.jpg")).into(bannerImage);
        startButton = (ImageView) findViewById(R.id.start);
        previewImage = (ImageView) findViewById(R.id.imag);
        creationButton = (ImageView) findViewById(R.id.creation);

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog offers two choices: l1 for the camera and l2 for the gallery.
                Dialog dialog = new Dialog(home_activity.this);
                View inflate = home_activity.this.getLayoutInflater().inflate(R.layout.pic_image, null, false);
                dialog.setContentView(inflate);
                // Only the inflated layout's own background shows around the choices.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.l1);
                LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.l2);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // When camera access is missing, this shows an explanation, and the
                        // request (code 0) is issued from its button.
                        // onRequestPermissionsResult then opens the camera if access is granted.
                        if (ContextCompat.checkSelfPermission(home_activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(home_activity.this);
                            builder.setCancelable(true);
                            builder.setTitle("Permission necessary");
                            builder.setMessage( "CAMERA" + " is necessary");
                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @TargetApi(16)
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    String[] permissions = new String[]{Manifest.permission.CAMERA};
                                    ActivityCompat.requestPermissions(home_activity.this, permissions, 0);
                                }
                            });
                            builder.create().show();
                            return;
                        }
                        // An empty MediaStore row is inserted first so the camera writes the
                        // full-size photo to its Uri through the "output" extra; without that
                        // extra the camera returns only a small thumbnail.
                        imageValues = new ContentValues();
                        imageValues.put(MediaStore.Images.Media.TITLE, "New Picture");
                        imageValues.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra("output", cameraImageUri);
                        // The result comes back as code 1 in onActivityResult, which reads the
                        // image from cameraImageUri.
                        startActivityForResult(intent, 1);
                        // Only reached after a launch, so in the permission path the dialog stays
                        // open and the user can tap again.
                        dialog.dismiss();
                       }
                });
                linearLayout2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // When access is missing, this call has already issued a request with code
                        // 1; nothing resumes after a grant, so the user taps again while the
                        // dialog is still open.
                        if (requestStoragePermission()) {

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction("android.intent.action.GET_CONTENT");
                            // Handled as code 123 in onActivityResult.
                            startActivityForResult(intent, 123);
                            dialog.dismiss();



                        }
                        else
                        {
                            requestStoragePermission();
                        }
                    }
                });
                dialog.show();
            }
        });
        creationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When access is missing, a request with code 14 is issued, and
                // onRequestPermissionsResult opens My_Creation once access is granted.
                if (requestStoragePermissionForCreations()) {
                    try {
                        // Any exception from the launch is swallowed.
                        home_activity.this.startActivity(new Intent(home_activity.this, My_Creation.class));
                    } catch (Exception e) {
                    }
                }
                else
                {
                    requestStoragePermissionForCreations();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Restored in onCreate, so a capture result that arrives after recreation still finds its
        // Uri.
        bundle.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled capture leaves the MediaStore entry made for it empty, so it is removed.
        if (requestCode == 1 && resultCode != RESULT_OK && cameraImageUri != null) {
            getContentResolver().delete(cameraImageUri, null, null);
        }
        // Code 1 is the camera capture started above, whose image sits at cameraImageUri.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // The full image is decoded into memory. The static field is set before the
                // launch, so it holds this photo by the time CropActivity is created.
                selectedBitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), cameraImageUri);
                startActivity(new Intent(home_activity.this,CropActivity.class));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK &&  requestCode == 123) {
            // The gallery returns a content Uri in the result intent's data.
            Uri selectedImageUri = intent.getData();
            try {
                 selectedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),selectedImageUri);
                 startActivity(new Intent(home_activity.this,CropActivity.class));

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even when loading failed; in that case the preview shows the previous
            // selectedBitmap, or nothing if there is none.
            previewImage.setImageBitmap(selectedBitmap);
        }
    }
    /**
     * Below API 23, permissions are granted at install, so true is returned without a check.
     * Otherwise it returns whether write access is held and, when it is not, issues a request with
     * code 1.
     */
    public boolean requestStoragePermission()
    {
        if(Build.VERSION.SDK_INT >= 23)
        {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("aa","Permission is granted");
                return true;
            } else {
                Log.v("aa","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else
        {
            Log.v("a","Permission is granted");
            return true;
        }

    }
    /**
     * Same check as requestStoragePermission, but with code 14, so a grant leads
     * onRequestPermissionsResult to open My_Creation.
     */
    public boolean requestStoragePermissionForCreations()
    {
        if(Build.VERSION.SDK_INT >= 23)
        {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("aa","Permission is granted");
                return true;
            } else {
                Log.v("aa","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
                return false;
            }
        }
        else
        {
            Log.v("a","Permission is granted");
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int code, String[] perms, int[] result)
    {
        super.onRequestPermissionsResult(code, perms, result);

        try {

            // An interrupted request delivers an empty array, so result[0] throws and the catch
            // ignores it.
            if (result[0]==PackageManager.PERMISSION_GRANTED&&code==0)
            {
                // Repeats the capture setup from the click path, so a granted camera request goes
                // straight to the camera.
                imageValues = new ContentValues();
                imageValues.put(MediaStore.Images.Media.TITLE, "New Picture");
                imageValues.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", cameraImageUri);
                startActivityForResult(intent, 1);
            }

            // Code 14 comes only from requestStoragePermissionForCreations, so a grant here opens
            // the creations screen the user asked for.
            if (result[0]==PackageManager.PERMISSION_GRANTED&&code==14)
            {
                startActivity(new Intent(this,My_Creation.class));
            }

        } catch (Exception e) {
        }
    }

    /**
     * super is not called, so this activity is not finished; Start_Activity is started on top of
     * it.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, Start_Activity.class));
    }

    /**
     * Binds each entry of apps to a row showing its icon and name; tapping a row opens that app's
     * store page.
     */
    final class AppListAdapter extends RecyclerView.Adapter {

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // A new row is inflated from back_activity_ad_custom for each holder the RecyclerView
            // creates.
            return new AppViewHolder(home_activity.this.getLayoutInflater().inflate(R.layout.back_activity_ad_custom, viewGroup, false));
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            // Glide is given the application context, and the logo is shown until the icon loads
            // or when it fails.
            Glide.with(home_activity.this.getApplicationContext()).load((apps.get(i)).iconUrl).placeholder(R.drawable.logo_android).into(appViewHolder.iconView);
            appViewHolder.nameView.setText((apps.get(i)).appName);
            // Marquee scrolling needs the text on a single line and the view selected; a repeat
            // limit of -1 scrolls forever.
            appViewHolder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            appViewHolder.nameView.setSingleLine(true);
            appViewHolder.nameView.setMarqueeRepeatLimit(-1);
            appViewHolder.nameView.setSelected(true);
            appViewHolder.nameView.setHorizontalFadingEdgeEnabled(true);
            appViewHolder.nameView.setFadingEdgeLength(5);

            // The click handler keeps the bind position i. A notify call rebinds every row, so the
            // stored index stays in step with the list.
            appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        home_activity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(i).packageName)));
                    } catch (ActivityNotFoundException e) {
                    }

                }
            });

        }

        public int getItemCount() {
            // Read live from the list, so the count matches after each notify call.
            return home_activity.this.apps.size();
        }


        /**
         * Caches the row's icon and name views so binding skips the findViewById lookups.
         */
        public final class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView nameView;

            public AppViewHolder(View view) {
                super(view);
                this.iconView = (ImageView) view.findViewById(R.id.img);
                this.nameView = (TextView) view.findViewById(R.id.app_name);
            }
        }
    }

}
