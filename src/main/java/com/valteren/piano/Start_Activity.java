/*
 * Runs the start screen, whose four buttons open HomeActivity, LoadTrack, Options and BackActivity
 * while two interstitial ads load around them. onCreate registers the activity with the
 * StartupLoader singleton and prepares a Google interstitial that reloads each time it closes. It
 * also loads a Facebook interstitial that shows as soon as it loads, while a progress overlay
 * covers the screen for up to five seconds. Coming back from HomeActivity with request code 0
 * repeats the overlay and the Facebook load.
 */
package com.valteren.piano;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.valteren.piano.Splash.BackActivity;
import com.valteren.piano.Utills.LoadTrack;
import com.valteren.piano.Utills.Options;
import com.valteren.piano.Utills.StartupLoader;

public class Start_Activity extends AppCompatActivity implements StartupLoader.StartupListener {
    public static boolean interstitialShown = false;
    ImageView mStart, mAlbum, mSettings;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private ImageView mBack;
    private RelativeLayout ll_Ad_Progress;
    private InterstitialAd interstitialAd_fb;

    /**
     * Destroys any previous Facebook ad before creating a new one, so only one instance is held
     * and onDestroy has a single object to release.
     */
    private void loadFacebookAd() {
        if (this.interstitialAd_fb != null) {
            this.interstitialAd_fb.destroy();
        }
        this.interstitialAd_fb = new InterstitialAd(Start_Activity.this, getString(R.string.fb_inter));
        this.interstitialAd_fb.setAdListener(new InterstitialAdListener() {
            @Override
            public final void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // On failure the overlay is hidden after two seconds; the five-second timer posted
                // by the caller would also hide it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ll_Ad_Progress.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                // The overlay is hidden first so that it does not cover the ad, which is shown as
                // soon as it loads.
                if (interstitialAd_fb != null && interstitialAd_fb.isAdLoaded()) {
                    ll_Ad_Progress.setVisibility(View.GONE);
                    interstitialAd_fb.show();
                }
            }

            @Override
            public final void onAdClicked(Ad ad) {
            }

            @Override
            public final void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public final void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
            }
        });
        this.interstitialAd_fb.loadAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes only from HomeClickListener, so any return from HomeActivity,
        // whatever its result code, brings another overlay and Facebook ad.
        if (requestCode == 0) {
            ll_Ad_Progress.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ll_Ad_Progress.setVisibility(View.GONE);
                }

            }, 5000);
            loadFacebookAd();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_start_);
        this.mBack = (ImageView) findViewById(R.id.back1);
        this.mStart = (ImageView) findViewById(R.id.start1);
        this.mAlbum = (ImageView) findViewById(R.id.alb);
        this.mSettings = (ImageView) findViewById(R.id.set1);
        this.mStart.setOnClickListener(new HomeClickListener());
        this.mAlbum.setOnClickListener(new AlbumClickListener());
        this.mSettings.setOnClickListener(new SettingsClickListener());
        this.mBack.setOnClickListener(new BackClickListener());
        StartupLoader instance = StartupLoader.getInstance();
        instance.listener = this;
        // When the loader has already finished, its ready notifier is posted one second later
        // instead of loading again; otherwise LoadTask does the work with this activity as
        // listener.
        if (instance.ready) {
            new Handler().postDelayed(new StartupLoader.ReadyNotifier(instance, this), 1000);
        } else {
            new StartupLoader.LoadTask(instance, this, this).execute();
        }
        this.mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public final void a() {
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public final void b() {
            }

            @Override
            public final void onAdClosed() {
                // Loading the next ad as soon as one closes keeps an ad ready for the next tap on
                // the start button.
                loadGoogleAd();
            }
        });
        loadGoogleAd();
        // The overlay must be found before loadFacebookAd, because that ad's callbacks hide it.
        this.ll_Ad_Progress = (RelativeLayout) findViewById(R.id.ll_Ad_Progress);
        this.ll_Ad_Progress.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                ll_Ad_Progress.setVisibility(View.GONE);
            }

        }, 5000);
        loadFacebookAd();
    }

    @Override
    public void onDestroy() {
        if (this.interstitialAd_fb != null) {
            this.interstitialAd_fb.destroy();
        }
        super.onDestroy();
    }

    final void loadGoogleAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    final class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public final void onClick(View view) {
            // Finishing here means that the no button in BackActivity builds this screen again
            // from scratch, including new ad loads.
            startActivity(new Intent(Start_Activity.this, BackActivity.class));
            finish();
        }
    }

    final class SettingsClickListener implements View.OnClickListener {
        SettingsClickListener() {
        }

        @Override
        public final void onClick(View view) {
            startActivity(new Intent(Start_Activity.this, Options.class));
        }
    }

    final class AlbumClickListener implements View.OnClickListener {
        AlbumClickListener() {
        }

        @Override
        public final void onClick(View view) {
            startActivity(new Intent(Start_Activity.this, LoadTrack.class));
            Start_Activity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    final class HomeClickListener implements View.OnClickListener {
        HomeClickListener() {
        }

        @Override
        public final void onClick(View view) {
            // HomeActivity starts first and the Google interstitial is then shown if already
            // loaded; an ad that is not yet loaded is skipped for this tap.
            startActivityForResult(new Intent(Start_Activity.this, HomeActivity.class), 0);
            if (Start_Activity.this.mInterstitialAd != null && Start_Activity.this.mInterstitialAd.isLoaded()) {
                Start_Activity.this.mInterstitialAd.show();
            }
        }
    }
}
