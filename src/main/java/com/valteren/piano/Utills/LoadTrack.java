/*
 * Shows the saved recordings in a list. When one is tapped, it stores that track's file in static
 * fields, closes itself and opens HomeActivity. Tracks come from TrackStorage as a Vector and are
 * copied into an array for TrackListAdapter. A tapped row index is looked up again in the same
 * Vector, so both must keep the same order. Two interstitials run alongside: the com.facebook.ads
 * one is shown as soon as it loads, and the AdMob one only on a track tap. A progress overlay
 * covers the list until an ad loads, an ad fails, or five seconds pass.
 */
package com.valteren.piano.Utills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.valteren.piano.HomeActivity;
import com.valteren.piano.R;

import java.io.File;
import java.util.Vector;

// List record tracks
public class LoadTrack extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Tracks in list order; a row position from the list indexes straight into this Vector.
	 */
	private Vector<TrackInfo> tracks;
	
	ImageView backButton;
	private Context context;
	// Track was chosen flag
	public static boolean trackChosen = false;
	// Track file
	public static File chosenFile;
	InterstitialAd interstitialAd;
	RelativeLayout adProgress;
	boolean adPending = true;
	Handler handler = new Handler();

	private com.google.android.gms.ads.InterstitialAd adInterstitial;
	/**
	 * Loads a fresh AdMob ad. It is called once from onCreate and again whenever a shown ad
	 * closes, so one can be ready for the next track tap.
	 */
	final void requestAd() {
		this.adInterstitial.loadAd(new AdRequest.Builder().build());
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	// Sets list's content
	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		
		context = this;
		setContentView(R.layout.listview_main);
		
		backButton = (ImageView)findViewById(R.id.back1);
		backButton.setOnClickListener(new LoadTrackBackListener());
		
		TrackStorage trackList = new TrackStorage(context);
		tracks = trackList.getTracks();
		
		// The adapter takes an array, so the Vector is copied in the same order; for example,
		// three stored tracks fill indexes 0 to 2.
		TrackInfo[] curTracks = new TrackInfo[tracks.size()];
		int i = 0;
		for(TrackInfo track : tracks)
			curTracks[i++] = track;
		
		TrackListAdapter adapter = new TrackListAdapter(context, curTracks);
		
		ListView listContent = (ListView)findViewById(R.id.listview_list);
		listContent.setOnItemClickListener(this);
		listContent.setAdapter(adapter);

		// Load and setup interstitial AdMob ad
		adInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		adInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
		AdListener adListener = new AdListener() {
			public final void a() {}

			public final void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			public final void b() {}

			public final void onAdClosed() {
				LoadTrack.this.requestAd();
			}
		};
		adInterstitial.setAdListener(adListener);
		requestAd();

		adProgress = findViewById(R.id.ll_Ad_Progress);
		adProgress.setVisibility(View.VISIBLE);
		// Hides the overlay after 5000 ms even if neither ad ever answers.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adProgress.setVisibility(View.GONE);
			}
		}, 5000);


		interstitialAd= new InterstitialAd(this, getString(R.string.fb_inter));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i("hr", "onError:n "+adError.getErrorCode()+" "+adError.getErrorMessage());

				// After a load error the overlay stays two more seconds before the list is
				// uncovered.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adProgress.setVisibility(View.GONE);
					}
				}, 2000);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Shows the ad the moment it is ready, removing the overlay first so it does not
				// sit behind the ad.
				if (interstitialAd != null) {
					if (interstitialAd.isAdLoaded()) {
						adProgress.setVisibility(View.GONE);

						interstitialAd.show();
					}
				}
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		interstitialAd.loadAd();


	}

	@Override
	protected void onDestroy()
	{
		// Releases the com.facebook.ads ad together with the screen.
		interstitialAd.destroy();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) 
	{
		// Set track chosen and return file
		trackChosen = true;
		// The static values outlive this activity, which finishes next, and the row index selects
		// the matching Vector entry.
		chosenFile = new File(tracks.elementAt(index).path);
		((Activity) context).finish();
		startActivity(new Intent(this, HomeActivity.class));
		// The AdMob ad is shown only if its load has already finished; otherwise the tap just
		// navigates.
		if (adInterstitial != null && adInterstitial.isLoaded()) {
			adInterstitial.show();
		}
	}

	final class LoadTrackBackListener implements View.OnClickListener 
	{
		public final void onClick(View view) 
		{
			// The on-screen back arrow behaves like the system back key.
			onBackPressed();
		}
	}
}
