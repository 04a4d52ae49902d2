/*
 * Loads and shows ads through the com.facebook.ads SDK: native ads inflated into a custom layout,
 * banners added to a container, and interstitials shown behind a one-second wait dialog. Each load
 * method creates a new ad object, attaches a listener and starts the load, and the listener does
 * the display work when the SDK calls back. The nativeAd, interstitialAd and progressDialog fields
 * hold the most recent ad or dialog, so a later call replaces them. showInterstitialEveryN keeps a
 * click counter in ApplicationClass.preferences under "adcount" and uses two intervals from
 * ApplicationClass to decide when to preload an interstitial and when to show it.
 */
package com.elderex.naturephotoframes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public final class AdManager {

    /**
     * Process-wide instance returned by getInstance. The constructor is still public, so an
     * activity can also create its own separate manager.
     */
    private static AdManager instance;
    Context context;
    InterstitialAd interstitialAd;

    /**
     * Interstitial preloaded by showInterstitialEveryN and shown by a later call to it. It stays
     * set between calls, so a load started on one click can be shown on another.
     */
    InterstitialAd pendingInterstitialAd;

    String admobAppId = "YOUR_ADMOB_APP_ID";
    String bannerAdUnitId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    String logTag = "Ad_manager";

    String nativePlacementId = "YOUR_FB_NATIVE_PLACEMENT_ID";
    String interstitialPlacementId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    String bannerPlacementId = "YOUR_FB_BANNER_PLACEMENT_ID";

    /**
     * Most recent native ad. Each native load overwrites it, and onAdLoaded compares against it to
     * drop callbacks from an older request.
     */
    NativeAd nativeAd;

    /**
     * Wait dialog shown before the interstitial from loadInterstitialAd. A new one replaces it on
     * each onAdLoaded.
     */
    ProgressDialog progressDialog;

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared manager lazily with the first context passed in. Later calls return that
     * instance and ignore their argument, so the manager keeps the first caller's context.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Requests a native ad and, once it loads, fills the nativ_custom layout and appends it to
     * nativeAdLayout.
     */
    final void loadNativeAd(final NativeAdLayout nativeAdLayout) {
        nativeAd = new NativeAd(context, nativePlacementId);
        nativeAd.setAdListener(new NativeAdListener() {
            public final void onMediaDownloaded(Ad ad) {
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            public final void onError(Ad ad, AdError adError) {
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
                // On failure a new request is started for the same layout, and it replaces
                // nativeAd.
                loadNativeAd(nativeAdLayout);
            }

            public final void onAdLoaded(Ad ad) {
                Log.e(logTag, "Native ad is loaded and ready to be displayed!");
                if (nativeAd != null) {
                    // A callback from an ad that a newer request has since replaced is ignored, so
                    // only the latest ad is rendered.
                    if (nativeAd != ad) {
                        return;
                    }
                    // Clears any earlier interaction registration before the ad is bound to the
                    // new views.
                    nativeAd.unregisterView();
                    // Inflated without attaching so that the parent's layout params apply, then
                    // added on the next line. Each successful load adds another child rather than
                    // replacing an existing one.
                    LinearLayout adLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nativ_custom, nativeAdLayout, false);
                    nativeAdLayout.addView(adLayout);
                    LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
                    // The options view is built against nativeAdLayout. The choices container is
                    // cleared first, so it holds only this one options view.
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    AdIconView adIconView = adLayout.findViewById(R.id.native_ad_icon);
                    TextView titleView = adLayout.findViewById(R.id.native_ad_title);
                    MediaView mediaView = adLayout.findViewById(R.id.native_ad_media);
                    TextView socialContextView = adLayout.findViewById(R.id.native_ad_social_context);
                    TextView bodyView = adLayout.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabelView = adLayout.findViewById(R.id.native_ad_sponsored_label);
                    Button callToActionButton = adLayout.findViewById(R.id.native_ad_call_to_action);
                    titleView.setText(nativeAd.getAdvertiserName());
                    bodyView.setText(nativeAd.getAdBodyText());
                    socialContextView.setText(nativeAd.getAdSocialContext());
                    // The button keeps its space when the ad has no call to action.
                    callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    callToActionButton.setText(nativeAd.getAdCallToAction());
                    sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
                    // The title, body, call to action, icon and social context become clickable.
                    // The media view and the sponsored label are not in this list.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleView);
                    clickableViews.add(bodyView);
                    clickableViews.add(callToActionButton);
                    clickableViews.add(adIconView);
                    clickableViews.add(socialContextView);
                    nativeAd.registerViewForInteraction(adLayout, mediaView, adIconView, clickableViews);
                }
            }

            public final void onAdClicked(Ad ad) {
                Log.e(logTag, "Native ad clicked!");
            }

            public final void onLoggingImpression(Ad ad) {
                Log.e(logTag, "Native ad impression logged!");
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Same flow as loadNativeAd, except that the card is made visible only when the current ad has
     * loaded, so the card can stay hidden until an ad arrives.
     */
    final void loadNativeAdIntoCard(final NativeAdLayout nativeAdLayout, final CardView cardView) {
        nativeAd = new NativeAd(context, nativePlacementId);
        nativeAd.setAdListener(new NativeAdListener() {
            public final void onMediaDownloaded(Ad ad) {
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            public final void onError(Ad ad, AdError adError) {
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
                // On failure the load is retried with the same layout and card.
                loadNativeAdIntoCard(nativeAdLayout, cardView);
            }

            public final void onAdLoaded(Ad ad) {
                Log.e(logTag, "Native ad is loaded and ready to be displayed!");
                if (nativeAd != null) {
                    if (nativeAd != ad) {
                        return;
                    }
                    cardView.setVisibility(View.VISIBLE);
                    nativeAd.unregisterView();
                    LinearLayout adLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nativ_custom, nativeAdLayout, false);
                    nativeAdLayout.addView(adLayout);
                    LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    AdIconView adIconView = adLayout.findViewById(R.id.native_ad_icon);
                    TextView titleView = adLayout.findViewById(R.id.native_ad_title);
                    MediaView mediaView = adLayout.findViewById(R.id.native_ad_media);
                    TextView socialContextView = adLayout.findViewById(R.id.native_ad_social_context);
                    TextView bodyView = adLayout.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabelView = adLayout.findViewById(R.id.native_ad_sponsored_label);
                    Button callToActionButton = adLayout.findViewById(R.id.native_ad_call_to_action);
                    titleView.setText(nativeAd.getAdvertiserName());
                    bodyView.setText(nativeAd.getAdBodyText());
                    socialContextView.setText(nativeAd.getAdSocialContext());
                    callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    callToActionButton.setText(nativeAd.getAdCallToAction());
                    sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleView);
                    clickableViews.add(bodyView);
                    clickableViews.add(callToActionButton);
                    clickableViews.add(adIconView);
                    clickableViews.add(socialContextView);
                    nativeAd.registerViewForInteraction(adLayout, mediaView, adIconView, clickableViews);
                }
            }

            public final void onAdClicked(Ad ad) {
                Log.e(logTag, "Native ad clicked!");
            }

            public final void onLoggingImpression(Ad ad) {
                Log.e(logTag, "Native ad impression logged!");
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Requests an interstitial and shows it as soon as it loads, after a one-second wait dialog
     * that cannot be cancelled. Nothing waits for user action, so the ad appears whenever loading
     * finishes.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context, interstitialPlacementId);

        interstitialAd.loadAd();

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("aaa", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("aaa", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("aaa", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Any exception from building or showing the dialog is swallowed. In that case the
                // delayed show is never scheduled and no ad appears.
                try {

                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Please wait ad is loading");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // After 1000 ms the dialog is closed and the ad shown. The runnable reads the
                    // fields at that moment, so a newer load in between changes which dialog and
                    // ad it acts on.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            interstitialAd.show();
                        }
                    }, 1000);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("aaa", "Interstitial ad clicked!");
            }


            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged
                Log.d("aaa", "Interstitial ad impression logged!");
            }
        });
    }

    /**
     * Replaces whatever the container holds with a new 50-height banner and then starts its load,
     * so the view is already in place when the ad arrives.
     */
    public final void loadBannerAd(LinearLayout bannerContainer) {
        Log.e("reload", "onAdFailedToLoad: ");

        AdView adView = new AdView(context, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("aa", "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("aa", "onAdLoaded: aaaa");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("aa", "onAdLoaded: bbb");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("aa", "onAdLoaded: cc");

            }
        });
        adView.loadAd();
    }

    /**
     * Counts share clicks in preferences on a two-step schedule. Every adLoadInterval-th count
     * starts preloading a new interstitial. Every adShowInterval-th count resets the counter and
     * shows the preloaded ad if it has loaded. Example with load interval 2 and show interval 3:
     * count 2 preloads, count 3 resets to 0 and shows that ad if ready, and the next click counts
     * 1 again.
     */
    public final void showInterstitialEveryN() {
        int count = ApplicationClass.preferences.getInt("adcount", 0);
        count++;
        ApplicationClass.preferences.edit().putInt("adcount", count).apply();

        if (count % ApplicationClass.adLoadInterval == 0) {
            // A new preload replaces pendingInterstitialAd and drops any earlier ad that was not
            // yet shown.
            pendingInterstitialAd = new InterstitialAd(context, interstitialPlacementId);
            pendingInterstitialAd.loadAd();
            // The listener does nothing. Showing depends only on the isAdLoaded check below.
            pendingInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }

        if (count % ApplicationClass.adShowInterval == 0) {
            // The counter resets whether or not an ad is ready. A show slot with no loaded ad is
            // therefore skipped until the counter climbs back to the interval.
            ApplicationClass.preferences.edit().putInt("adcount", 0).apply();
            if (pendingInterstitialAd != null && pendingInterstitialAd.isAdLoaded()) {
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage("Please wait ad is loading");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                // Waits one second behind the dialog, then dismisses it and shows the preloaded
                // ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        pendingInterstitialAd.show();
                    }
                }, 1000);
            }
        }
    }
}
