/*
 * Settings screen for language, visible key count, subtitles and a full-key flag, whose values
 * live in static fields read elsewhere, for example by TextViewEx. onCreate turns the current
 * values into four OptionItem rows. Tapping a row opens a dialog of choices; its listener writes
 * the static field and raises changed. It then restarts this activity without animation, so the
 * rows are rebuilt with the new text. The screen also runs a progress overlay and a
 * com.facebook.ads interstitial that is shown as soon as it loads.
 */
package com.valteren.piano.Utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.valteren.piano.R;

import java.util.Locale;

// List of application settings
public class Options extends Activity implements AdapterView.OnItemClickListener 
{
	// Keys count
	public static int keysCount = 11;
	// Subtitles enable flag
	public static boolean subtitlesEnabled = false;
	// Changed flag
	public static boolean changed = false;
	// Full key listener flag
	public static boolean fullKeyEnabled = false;
	
	ImageView backButton;
	/**
	 * Holds this activity, so the dialog listeners can cast it back to Activity to restart and
	 * finish it.
	 */
	private Context context;
	InterstitialAd interstitialAd;
	RelativeLayout adProgress;
	boolean adPending = true;
	Handler handler = new Handler();
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	// Initialize list of settings
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		setContentView(R.layout.listview_main);
		
		backButton = (ImageView)findViewById(R.id.back1);
		backButton.setOnClickListener(new OptionsBackListener());
		
		// Named in the current default language; after Polish is picked this reads "polski",
		// because LanguageListener also changes the default locale.
		String language = Locale.getDefault().getDisplayLanguage();
		// With the default of 11, this row reads the keys-count label followed by 11.
		String numberReminder = getString(R.string.options_keyscount_text) + " " + keysCount;
		String numberSubtitles = subtitlesEnabled ? getString(R.string.enabled) : getString(R.string.disabled);
		String fullKeyListener = fullKeyEnabled ? getString(R.string.enabled) : getString(R.string.disabled);
		
		// The row order here fixes the indexes onItemClick switches on: 0 language, 1 keys count,
		// 2 subtitles, 3 full key.
		OptionsAdapter adapter = new OptionsAdapter(this, new OptionItem[]
			{
				new OptionItem(getString(R.string.options_lang), language),
				new OptionItem(getString(R.string.options_keyscount), numberReminder),
				new OptionItem(getString(R.string.options_subtitles), numberSubtitles),
				new OptionItem(getString(R.string.options_fullkey), fullKeyListener)
			});
		
		ListView listContent = (ListView)findViewById(R.id.listview_list);
		listContent.setOnItemClickListener(this);
		listContent.setAdapter(adapter);
		
		adProgress = findViewById(R.id.ll_Ad_Progress);
		adProgress.setVisibility(View.VISIBLE);
		// Hides the overlay after 5000 ms whether or not an ad arrives.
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

				// After a load error the overlay lingers two seconds before the list is uncovered.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adProgress.setVisibility(View.GONE);
					}
				}, 2000);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Shows the ad as soon as it is loaded, removing the overlay first.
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
		// Releases the ad together with the activity.
		interstitialAd.destroy();
		super.onDestroy();
	}

	// Setup new options value
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) 
	{
		// Returns early without a row view; indexes outside 0 to 3 also return at the default
		// case, so dialogWindow is never shown while still null.
		if (view == null)
			return;
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		AlertDialog dialogWindow = null;
		switch (index)
		{
			case 0:
			{
				alertDialog.setTitle(getString(R.string.options_lang));
				// Item order must match LanguageListener's cases: item 0 is English, and so on
				// through item 4, Chinese.
				String[] languagesNames = new String[]
					{
						getString(R.string.options_lang_english),
						getString(R.string.options_lang_polish),
						getString(R.string.options_lang_japanese),
						getString(R.string.options_lang_korean),
						getString(R.string.options_lang_chinese),
					};
				DialogInterface.OnClickListener listener = new LanguageListener();
				alertDialog.setItems(languagesNames, listener);
				dialogWindow = alertDialog.create();
			} break;
			
			case 1:
			{
				alertDialog.setTitle(getString(R.string.options_alertkeys_title));
				// Entry i stands for the count i + 8, which KeysCountListener relies on; the list
				// covers 8 to 21.
				String[] keysCountNames = new String[]
					{
						"8",
						"9",
						"10",
						"11",
						"12",
						"13",
						"14",
						"15",
						"16",
						"17",
						"18",
						"19",
						"20",
						"21"
					};
				DialogInterface.OnClickListener listener = new KeysCountListener();
				alertDialog.setItems(keysCountNames, listener);
				dialogWindow = alertDialog.create();
			} break;
			
			case 2:
			{
				alertDialog.setTitle(getString(R.string.options_subtitles));
				// Item 0 enables and item 1 disables, the order SubtitlesListener expects.
				String[] optionsNames = new String[]
					{
						getString(R.string.enabled),
						getString(R.string.disabled),
					};
				DialogInterface.OnClickListener listener = new SubtitlesListener();
				alertDialog.setItems(optionsNames, listener);
				dialogWindow = alertDialog.create();
			} break;
			
			case 3:
			{
				alertDialog.setTitle(getString(R.string.options_fullkey));
				// Item 0 enables and item 1 disables, the order FullKeyListener expects.
				String[] optionsNames = new String[]
					{
						getString(R.string.enabled),
						getString(R.string.disabled),
					};
				DialogInterface.OnClickListener listener = new FullKeyListener();
				alertDialog.setItems(optionsNames, listener);
				dialogWindow = alertDialog.create();
			} break;
				
			default: return;
		}
		
		dialogWindow.show();
	}
	
	final class FullKeyListener implements DialogInterface.OnClickListener 
	{
		public final void onClick(DialogInterface dialog, int clicked) 
		{
			// Only items 0 and 1 change the flag; any other value returns before changed is raised
			// or the screen restarts.
			switch (clicked) {
			case 0:
				fullKeyEnabled = true;
				break;
			case 1:
				fullKeyEnabled = false;
				break;

			default:
				return;
			}

			// Restarts this same screen with no transition so the row texts are rebuilt from the
			// new static values; finish removes the old copy. Nothing in this class ever resets
			// changed.
			changed = true;
			Intent newIntent = new Intent(context, Options.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(newIntent);
			((Activity) context).overridePendingTransition(0, 0);
			((Activity) context).finish();
		}
	}
	
	final class SubtitlesListener implements DialogInterface.OnClickListener 
	{
		public final void onClick(DialogInterface dialog, int clicked) 
		{
			// Same mapping as the full-key dialog: 0 turns subtitles on and 1 turns them off,
			// which TextViewEx checks when drawing.
			switch (clicked) {
			case 0:
				subtitlesEnabled = true;
				break;
			case 1:
				subtitlesEnabled = false;
				break;

			default:
				return;
			}

			changed = true;
			Intent newIntent = new Intent(context, Options.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(newIntent);
			((Activity) context).overridePendingTransition(0, 0);
			((Activity) context).finish();
		}
	}
	
	final class KeysCountListener implements DialogInterface.OnClickListener 
	{
		public final void onClick(DialogInterface dialog, int clicked) 
		{
			// The dialog position maps straight to a count: position 3 gives 3 + 8 = 11, the
			// default, and position 13 gives 21.
			keysCount = clicked + 8;
			changed = true;
			Intent newIntent = new Intent(context, Options.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(newIntent);
			((Activity) context).overridePendingTransition(0, 0);
			((Activity) context).finish();
		}
	}
	
	final class LanguageListener implements DialogInterface.OnClickListener 
	{
		public final void onClick(DialogInterface dialog, int clicked) 
		{
			// A fresh Configuration carrying only the chosen locale is applied to the resources,
			// so later getString calls return text in the new language.
			Configuration config = new Configuration();
			Locale locale = null;
			switch (clicked)
			{
				case 0: locale = new Locale("en"); break;
				case 1: locale = new Locale("pl"); break;
				case 2: locale = new Locale("ja"); break;
				case 3: locale = new Locale("ko"); break;
				case 4: locale = new Locale("zh"); break;
				// Positions outside the five languages leave everything unchanged and skip the
				// restart.
				default: return;
			}

			// Changing the JVM default too makes the language row name the language in that
			// language after the restart.
			Locale.setDefault(locale);
			config.locale = locale;
			context.getResources().updateConfiguration(config, null);
			changed = true;
			// The restart is what makes the visible labels switch language, since they were read
			// with getString in onCreate.
			Intent newIntent = new Intent(context, Options.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(newIntent);
			((Activity) context).overridePendingTransition(0, 0);
			((Activity) context).finish();
		}
	}
	
	final class OptionsBackListener implements View.OnClickListener 
	{
		public final void onClick(View view) 
		{
			onBackPressed();
		}
	}
}
