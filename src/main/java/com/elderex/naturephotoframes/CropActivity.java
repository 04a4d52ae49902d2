/*
 * Lets the user crop the bitmap held in home_activity.selectedBitmap. onCreate sends the nine
 * aspect-ratio options, the two rotate buttons, cancel and done to one onClick handler, loads ads,
 * and shows the bitmap in a CropImageView that starts in free mode. Each ratio click first calls
 * resetCropOptions to clear every highlight, then tints only the chosen option and sets the crop
 * view's mode or custom ratio. Done writes the cropped bitmap back into the same static field
 * before opening Imageselection, so the result travels through shared static state rather than an
 * intent extra.
 */
package com.elderex.naturephotoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;

public class CropActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and outlives the activity; onCreate points it at
     * home_activity.selectedBitmap, and it keeps that reference even after Done replaces
     * selectedBitmap.
     */
    public static Bitmap sourceBitmap;
    CropImageView cropImageView;
    /**
     * Each LinearLayout is the tappable row for one crop option; its icon and text below are
     * recoloured to show which option is selected.
     */
    private LinearLayout layoutFree, layoutOriginal, layout1_1, layout3_4, layout4_3, layout4_6, layout6_4, layout9_16, layout16_9;
    private ImageView iconFree, iconOriginal, icon1_1, icon3_4, icon4_3, icon4_6, icon6_4, icon9_16, icon16_9;

    private TextView textFree, textOriginal, text1_1, text3_4, text4_3, text4_6, text6_4, text9_16, text16_9;
    private ImageView buttonDone, buttonCancel, buttonRotateLeft, buttonRotateRight;

    private AdView adView;
    private LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // A new AdManager is made per activity instance, and the interstitial is requested at once
        // so it can be ready by the time it is needed.
        AdManager adManager = new AdManager(CropActivity.this);
        adManager.loadInterstitialAd();

        adView = (AdView) findViewById(R.id.adView);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        // The banner is placed into bannerContainer through AdManager rather than through the
        // adView found above.
        adManager.loadBannerAd(bannerContainer);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        layoutFree = (LinearLayout) findViewById(R.id.lll_free);
        layoutFree.setOnClickListener(this);

        layoutOriginal = (LinearLayout) findViewById(R.id.lll_Original);
        layoutOriginal.setOnClickListener(this);

        layout1_1 = (LinearLayout) findViewById(R.id.lll_1_1);
        layout1_1.setOnClickListener(this);

        layout3_4 = (LinearLayout) findViewById(R.id.lll_3_4);
        layout3_4.setOnClickListener(this);

        layout4_3 = (LinearLayout) findViewById(R.id.lll_4_3);
        layout4_3.setOnClickListener(this);

        layout4_6 = (LinearLayout) findViewById(R.id.lll_4_6);
        layout4_6.setOnClickListener(this);

        layout6_4 = (LinearLayout) findViewById(R.id.lll_6_4);
        layout6_4.setOnClickListener(this);

        layout9_16 = (LinearLayout) findViewById(R.id.lll_9_16);
        layout9_16.setOnClickListener(this);

        layout16_9 = (LinearLayout) findViewById(R.id.lll_16_9);
        layout16_9.setOnClickListener(this);

        iconFree = (ImageView) findViewById(R.id.ll_free);
        iconOriginal = (ImageView) findViewById(R.id.ll_Original);
        icon1_1 = (ImageView) findViewById(R.id.ll_1_1);
        icon3_4 = (ImageView) findViewById(R.id.ll_3_4);
        icon4_3 = (ImageView) findViewById(R.id.ll_4_3);
        icon4_6 = (ImageView) findViewById(R.id.ll_4_6);
        icon6_4 = (ImageView) findViewById(R.id.ll_6_4);
        icon9_16 = (ImageView) findViewById(R.id.ll_9_16);
        icon16_9 = (ImageView) findViewById(R.id.ll_16_9);

        textFree = (TextView) findViewById(R.id.tv_free);
        textOriginal = (TextView) findViewById(R.id.tv_Original);
        text1_1 = (TextView) findViewById(R.id.tv_1_1);
        text3_4 = (TextView) findViewById(R.id.tv_3_4);
        text4_3 = (TextView) findViewById(R.id.tv_4_3);
        text4_6 = (TextView) findViewById(R.id.tv_4_6);
        text6_4 = (TextView) findViewById(R.id.tv_6_4);
        text9_16 = (TextView) findViewById(R.id.tv_9_16);
        text16_9 = (TextView) findViewById(R.id.tv_16_9);

        // resetCropOptions needs all icon and text fields, so it can only run after every
        // findViewById above has been done.
        resetCropOptions();
        // Marks Free as the starting option, matching the FREE crop mode set just below.
        iconFree.setColorFilter(getResources().getColor(R.color.crop_op_text));
        textFree.setTextColor(getResources().getColor(R.color.white));

        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        buttonDone = (ImageView) findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);

        buttonCancel = (ImageView) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);

        buttonRotateLeft = (ImageView) findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);

        buttonRotateRight = (ImageView) findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);

        // Reads the bitmap prepared by the previous screen from a static field, after all
        // listeners are set, and hands it to the crop view.
        sourceBitmap = home_activity.selectedBitmap;
        cropImageView.setImageBitmap(sourceBitmap);
    }

    @Override
    public void onClick(View v) {
        // Every clickable view in this screen routes here, and the view id picks the action.
        switch (v.getId()) {

            // Each ratio case follows the same order: clear all highlights, tint the chosen icon
            // and text with crop_op_bg, then change the crop frame, so exactly one option looks
            // selected.
            case R.id.lll_free:
                resetCropOptions();

                iconFree.setColorFilter(getResources().getColor(R.color.crop_op_bg));
                textFree.setTextColor(getResources().getColor(R.color.crop_op_bg));
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;

            case R.id.lll_Original:
                resetCropOptions();
                iconOriginal.setColorFilter(getResources().getColor(R.color.crop_op_bg));
                textOriginal.setTextColor(getResources().getColor(R.color.crop_op_bg));
                // FIT_IMAGE makes the crop frame follow the image's own aspect ratio, which is
                // what the Original option offers.
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;

            case R.id.lll_1_1:
                resetCropOptions();
                icon1_1.setColorFilter(getResources().getColor(R.color.crop_op_bg));
                text1_1.setTextColor(getResources().getColor(R.color.crop_op_bg));
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;

            case R.id.lll_3_4:
                resetCropOptions();
                icon3_4.setColorFilter(getResources().getColor(R.color.crop_op_bg));
                text3_4.setTextColor(getResources().getColor(R.color.crop_op_bg));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;

            case R.id.lll_4_3:
                resetCropOptions();
                icon4_3.setColorFilter(getResources().getColor(R.color.crop_op_bg));
                text4_3.setTextColor(getResources().getColor(R.color.crop_op_bg));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;

            case R.id.lll_4_6:
                resetCropOptions();
                icon4_6.setColorFilter(getResources().getColor(R.color.crop_op_bg));
                text4_6.setTextColor(getResources().getColor(R.color.crop_op_bg));
                // No built-in mode is used for 4:6, so a custom ratio is set; width 4 to height 6
                // gives a portrait frame with width/height of about 0.667, the same shape as 2:3.
                cropImageView.setCustomRatio(4, 6);
                break;

            case R.id.lll_6_4:
                resetCropOptions();
                icon6_4.setColorFilter(getResources().getColor(R.color.crop_op_bg));
                text6_4.setTextColor(getResources().getColor(R.color.crop_op_bg));
                // The reverse of 4:6: width/height = 6/4 = 1.5, a landscape frame.
                cropImageView.setCustomRatio(6, 4);
                break;

            case R.id.lll_9_16:
                resetCropOptions();
                icon9_16.setColorFilter(getResources().getColor(R.color.crop_op_bg));
                text9_16.setTextColor(getResources().getColor(R.color.crop_op_bg));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;

            case R.id.lll_16_9:
                resetCropOptions();
                icon16_9.setColorFilter(getResources().getColor(R.color.crop_op_bg));
                text16_9.setTextColor(getResources().getColor(R.color.crop_op_bg));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;

            case R.id.buttonRotateLeft:
                // ROTATE_M90D turns the image 90 degrees counterclockwise; the selected crop
                // option and its highlight are left as they are.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;

            case R.id.buttonRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;

            case R.id.buttonCancel:
                // Closes without touching home_activity.selectedBitmap, so the screen below keeps
                // the uncropped image.
                finish();
                break;

            case R.id.buttonDone:

                // getCroppedBitmap returns only the area inside the crop frame, and it replaces
                // the shared bitmap before the next screen starts.
                home_activity.selectedBitmap = cropImageView.getCroppedBitmap();
                startActivity(new Intent(CropActivity.this, Imageselection.class));
                // Finishing after starting Imageselection removes the crop screen from the back
                // stack, so going back from there does not return here.
                finish();

        }

    }

    /**
     * Sets every option to its unselected look: icon tint removed and text white. Callers then
     * highlight one option.
     */
    private void resetCropOptions() {
        iconFree.setColorFilter(null);
        iconOriginal.setColorFilter(null);
        icon1_1.setColorFilter(null);
        icon3_4.setColorFilter(null);
        icon4_3.setColorFilter(null);
        icon4_6.setColorFilter(null);
        icon6_4.setColorFilter(null);
        icon9_16.setColorFilter(null);
        icon16_9.setColorFilter(null);

        textFree.setTextColor(getResources().getColor(R.color.white));
        textOriginal.setTextColor(getResources().getColor(R.color.white));
        text1_1.setTextColor(getResources().getColor(R.color.white));
        text3_4.setTextColor(getResources().getColor(R.color.white));
        text4_3.setTextColor(getResources().getColor(R.color.white));
        text4_6.setTextColor(getResources().getColor(R.color.white));
        text6_4.setTextColor(getResources().getColor(R.color.white));
        text9_16.setTextColor(getResources().getColor(R.color.white));
        text16_9.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onBackPressed() {
        // Back just closes the screen, the same as Cancel, with no crop applied.
        finish();
    }
}
