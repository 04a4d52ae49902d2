/*
 * Shows the images in a folder named after the app at the root of external storage as a two-column
 * staggered grid. From that grid the user can view, delete or share an image, or set it as
 * wallpaper. onCreate lists the folder into the parallel arrays files, imagePaths and imageNames,
 * and GalleryAdapter reads imagePaths for its item count and to decode each cell. Tapping a cell
 * opens a full-screen dialog whose buttons act on that position's file. Delete lists the folder
 * again, overwrites the shared arrays and installs a new adapter so the grid redraws from them.
 */
package com.elderex.naturephotoframes;

import am.appwise.components.ni.NoInternetDialog;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

public class My_Creation extends AppCompatActivity {
    RecyclerView gridView;
    ImageView emptyView;
    File appDirectory;
    /**
     * Stays null when the folder does not exist; the later files.length check then throws, and
     * that exception is what shows the empty view.
     */
    File[] files;
    /**
     * Both arrays are filled in the same loop, so index i names the same file in each.
     */
    String[] imagePaths, imageNames;
    private ImageView background;
    AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my__creation);

        background = findViewById(R.id.bg);
        Glide.with(this).load(Uri.parse("file:///android_asset/bg1.png")).into(background);

        // All three gradient stops get the same colour, giving a flat background, and
        // setCancelable(false) stops the user from dismissing the dialog.
        NoInternetDialog.Builder builder = new NoInternetDialog.Builder(this);
        builder.setBgGradientStart(Color.parseColor("#066fcc"));
        builder.setBgGradientCenter(Color.parseColor("#066fcc"));
        builder.setBgGradientEnd(Color.parseColor("#066fcc"));
        builder.setCancelable(false);
        builder.build();

        adManager = new AdManager(My_Creation.this);
        adManager.loadInterstitialAd();

        gridView = (RecyclerView) findViewById(R.id.grid);

        emptyView = (ImageView) findViewById(R.id.no_image);


        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                My_Creation.this.finish();
            }
        });

        // The path is the external storage root, a separator, then the app_name string, so it is
        // the folder named after the app.
        appDirectory = new File(Environment.getExternalStorageDirectory()
                + File.separator + My_Creation.this.getResources().getString(R.string.app_name));


        // Exceptions here are swallowed; if listing fails, files stays null and the next block
        // falls through to the empty view.
        try {
            if (appDirectory.isDirectory()) {
                files = appDirectory.listFiles();
                imagePaths = new String[files.length];

                imageNames = new String[files.length];

                for (int i = 0; i < files.length; i++) {
                    imagePaths[i] = files[i].getAbsolutePath();
                    imageNames[i] = files[i].getName();

                }

            }
        } catch (Exception e) {

        }

        // Both branches attach the same kind of adapter and layout; only the empty view's
        // visibility differs. A null files goes to the catch.
        try {

            if (files.length != 0) {
                emptyView.setVisibility(View.GONE);
                final GalleryAdapter adapter = new GalleryAdapter();
                // Two columns stacked vertically, with each cell's height set by its own image.
                StaggeredGridLayoutManager layoutManagers = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                gridView.setLayoutManager(layoutManagers);
                gridView.setAdapter(adapter);
            } else {
                final GalleryAdapter adapter = new GalleryAdapter();
                StaggeredGridLayoutManager layoutManagers = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                gridView.setLayoutManager(layoutManagers);
                gridView.setAdapter(adapter);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Reads the outer activity's fields at call time, so it always sees the arrays as they were
     * last assigned.
     */
    final class GalleryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // The count comes straight from imagePaths, so it matches whatever the last folder
            // listing produced.
            return imagePaths.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Inflated with the parent for layout params but not attached, because RecyclerView
            // attaches the row itself.
            View view = My_Creation.this.getLayoutInflater().inflate(R.layout.my, viewGroup, false);
            return new ImageViewHolder(view);
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            // Decodes the full image file on each bind and gives the decoded bitmap to Glide;
            // decodeFile returns null for a file it cannot decode.
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePaths[position]);

            Glide.with(My_Creation.this).load(bitmap).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Requests another interstitial on every tap so one is loaded for the dialog's
                    // buttons.
                    adManager.loadInterstitialAd();

                    final Dialog dialog = new Dialog(My_Creation.this, R.style.FullScreenDialogStyle);
                    View view = getLayoutInflater().inflate(R.layout.click_to_show, null);
                    dialog.setContentView(view);

                    ImageView img = (ImageView) view.findViewById(R.id.img);

                    // Decoded again for this dialog; this bitmap, not the one decoded for the
                    // cell, is what share and wallpaper use.
                    final Bitmap bitmap = BitmapFactory.decodeFile(imagePaths[position]);
                    img.setImageBitmap(bitmap);

                    final ImageView delete = (ImageView) view.findViewById(R.id.delete);

                    final ImageView share = (ImageView) view.findViewById(R.id.share);

                    final ImageView wallpaper = (ImageView) view.findViewById(R.id.wallpaper);

                    ImageView back = (ImageView) view.findViewById(R.id.back);

                    back.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramView) {
                            dialog.dismiss();
                        }
                    });

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            try {
                                // Uses AdManager.getInstance rather than the adManager field;
                                // share and wallpaper below do the same.
                                AdManager.getInstance(My_Creation.this).showInterstitialEveryN();

                                // position was fixed when this cell was bound, and the adapter is
                                // replaced after a delete, so later taps bind fresh positions.
                                File file = new File(imagePaths[position]);
                                // The message appears only when the file was really deleted.
                                if (file.delete()) {

                                    Snackbar snackbar = Snackbar
                                            .make(findViewById(R.id.layout), "Image Delete.....", Snackbar.LENGTH_LONG);

                                    snackbar.setActionTextColor(Color.parseColor("#ffffff"));

                                    snackbar.show();
                                }

                                // The media scanner broadcast for the file's URI lets the device's
                                // media index drop the deleted image.
                                My_Creation.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));

                                // Reload the saved images and rebuild the grid
                                if (appDirectory.isDirectory()) {
                                    files = appDirectory.listFiles();

                                    imagePaths = new String[files.length];
                                    imageNames = new String[files.length];

                                    for (int i = 0; i < files.length; i++) {

                                        imagePaths[i] = files[i].getAbsolutePath();
                                        imageNames[i] = files[i].getName();

                                    }
                                }
                                if (files.length != 0) {
                                    emptyView.setVisibility(View.GONE);
                                    final GalleryAdapter adapter = new GalleryAdapter();
                                    StaggeredGridLayoutManager layoutManagers = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                    gridView.setLayoutManager(layoutManagers);
                                    gridView.setAdapter(adapter);
                                } else {
                                    final GalleryAdapter adapter = new GalleryAdapter();
                                    StaggeredGridLayoutManager layoutManagers = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                    gridView.setLayoutManager(layoutManagers);
                                    gridView.setAdapter(adapter);
                                }

                                // Reached only if nothing above threw; an exception leaves the
                                // dialog open, and the catch reports nothing.
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });

                    share.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramView) {

                            AdManager.getInstance(My_Creation.this).showInterstitialEveryN();

                            // The dialog is closed before the share attempt, so a failure shows
                            // its Snackbar over the grid.
                            dialog.dismiss();
                            try {
                                // Every share inserts another copy of the image into MediaStore.
                                // If insertion fails, the catch says the image was not shared.
                                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null));
                                // The MIME type is image/png, and the image travels as the content
                                // URI MediaStore returned.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/png");
                                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                // Adds the app's store listing URL, built from the package name,
                                // as text next to the image.
                                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + My_Creation.this.getPackageName());
                                startActivity(Intent.createChooser(intent, "Share"));
                            } catch (Exception localException) {
                                Snackbar.make(findViewById(R.id.layout), "Image not shared", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });

                    wallpaper.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View paramView) {

                            AdManager.getInstance(My_Creation.this).showInterstitialEveryN();

                            dialog.dismiss();
                            // setBitmap can throw IOException; that case only prints the stack
                            // trace, so the user sees no message.
                            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(My_Creation.this);
                            try {
                                myWallpaperManager.setBitmap(bitmap);

                                Snackbar snackbar = Snackbar
                                        .make(findViewById(R.id.layout), "Wallpaper Set.........", Snackbar.LENGTH_LONG);

                                snackbar.setActionTextColor(Color.parseColor("#ffffff"));

                                snackbar.show();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Shown only after every button listener is set, so no button works without
                    // its handler.
                    dialog.show();
                }
            });


        }

        /**
         * Keeps the cell's ImageView so binding does not have to look it up each time.
         */
        public final class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.img);
            }
        }


    }
}
