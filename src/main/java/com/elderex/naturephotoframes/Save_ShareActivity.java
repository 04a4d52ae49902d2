/*
 * Shows the saved framed image and lets the user share it to three specific apps or through the
 * system chooser, with banner and interstitial ads around it. onCreate prepares a no-internet
 * dialog builder, loads ads through a new AdManager, shows Imageselection.savedBitmap and wires
 * each button. Every share button first counts toward the shared AdManager's every-N interstitial.
 * It then builds an ACTION_SEND intent with a store link for this package as text and the image as
 * a stream. Exceptions from building or starting a share become a toast.
 */
package com.elderex.naturephotoframes;

import am.appwise.components.ni.NoInternetDialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.io.FileNotFoundException;

public class Save_ShareActivity extends androidx.appcompat.app.AppCompatActivity {

    public ImageView backButton;
    public ImageView homeButton;
    public ImageView mainImage;
    public ImageView whatsappButton;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView moreButton;
    private NoInternetDialog.Builder builderInstaller;

    private AdView adView;
    private LinearLayout bannerContainer;

    /**
     * Checks whether the package with this name is installed by asking the package manager for its
     * info. A missing package throws NameNotFoundException, which turns into false.
     */
    private static boolean isAppInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private ImageView bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save__share);
        builderInstaller = new NoInternetDialog.Builder(this);
        builderInstaller.setBgGradientStart(Color.parseColor("#066fcc"));
        builderInstaller.setBgGradientCenter(Color.parseColor("#066fcc"));
        builderInstaller.setBgGradientEnd(Color.parseColor("#066fcc"));
        builderInstaller.setCancelable(false);
        builderInstaller.build();

        // A new manager rather than the shared instance. It loads an interstitial that shows as
        // soon as it arrives, plus the banner, while share clicks use the shared instance's
        // counter.
        AdManager adManager = new AdManager(this);

        adManager.loadInterstitialAd();

        adView = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        adManager.loadBannerAd(bannerContainer);

        bg = findViewById(R.id.bg);
        Glide.with(this).load(Uri.parse("file:///android_asset/bg1.png")).into(bg);
        backButton = (ImageView) findViewById(R.id.back);
        homeButton = (ImageView) findViewById(R.id.home);
        mainImage = (ImageView) findViewById(R.id.main_image);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        instagramButton = (ImageView) findViewById(R.id.instagram);
        moreButton = (ImageView) findViewById(R.id.more);
        // Relies on Imageselection.savedBitmap having been set before this screen opened.
        mainImage.setImageBitmap(Imageselection.savedBitmap);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Save_ShareActivity.this.finish();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the home screen on top of this one. This activity is not finished.
                startActivity(new Intent(Save_ShareActivity.this, home_activity.class));
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts this click toward the every-N interstitial before the share starts.
                AdManager.getInstance(Save_ShareActivity.this).showInterstitialEveryN();
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/*");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

                    // The saved path is parsed as a URI as it stands. The other buttons first
                    // insert the file into the media store instead.
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Imageselection.savedImagePath));

                    // The intent is limited to the target package only when that package is
                    // installed. Otherwise a toast asks the user to install it and nothing is
                    // sent.
                    if (isAppInstalled("com.whatsapp", Save_ShareActivity.this)) {
                        whatsappIntent.setPackage("com.whatsapp");
                        startActivity(Intent.createChooser(whatsappIntent, "Share Image"));
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Install Whatsapp", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception unused) {
                    Toast.makeText(Save_ShareActivity.this, "App Not Installed !!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance(Save_ShareActivity.this).showInterstitialEveryN();
                try {
                    Intent facebookIntent = new Intent();
                    facebookIntent.setAction(Intent.ACTION_SEND);
                    // Bound to one package. If that package is absent, startActivity throws
                    // ActivityNotFoundException, which the outer catch turns into the
                    // not-installed toast.
                    facebookIntent.setPackage("com.facebook.katana");
                    try {
                        facebookIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        // insertImage copies the file at savedImagePath into the shared media
                        // store and returns its content URI as a string. If the file is missing it
                        // throws FileNotFoundException; if the insert fails it returns null. Either
                        // way the intent is then sent with no image stream.
                        String imageUrl = MediaStore.Images.Media.insertImage(getContentResolver(), Imageselection.savedImagePath, "I am Happy", "Share happy !");

                        Uri uri = imageUrl == null ? null : Uri.parse(imageUrl);
                        facebookIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    facebookIntent.setType("image/*");
                    startActivity(facebookIntent);
                } catch (Exception unused) {
                    Toast.makeText(Save_ShareActivity.this, "App Not Installed !!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance(Save_ShareActivity.this).showInterstitialEveryN();
                try {
                    Intent instagramIntent = new Intent();
                    instagramIntent.setAction(Intent.ACTION_SEND);
                    instagramIntent.setPackage("com.instagram.android");
                    try {
                        instagramIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        // Each tap inserts another copy of the image into the media store.
                        String imageUrl = MediaStore.Images.Media.insertImage(getContentResolver(), Imageselection.savedImagePath, "I am Happy", "Share happy !");
                        Uri uri = imageUrl == null ? null : Uri.parse(imageUrl);
                        instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    instagramIntent.setType("image/*");
                    startActivity(instagramIntent);
                } catch (Exception unused) {
                    Toast.makeText(Save_ShareActivity.this, "App Not Installed !!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance(Save_ShareActivity.this).showInterstitialEveryN();
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    try {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        String imageUrl = MediaStore.Images.Media.insertImage(getContentResolver(), Imageselection.savedImagePath, "I am Happy", "Share happy !");
                        Uri uri = imageUrl == null ? null : Uri.parse(imageUrl);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } catch (Exception unused) {
                    Toast.makeText(Save_ShareActivity.this, "App Not Installed !!!!!!!!!!!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
