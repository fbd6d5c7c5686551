/*
 * Shows a grid of promoted apps fetched from a remote service, and on Back asks the user to rate
 * the app or leave. Control runs from onCreate to checkExitTime, which calls either fetchExitApps
 * or showExitApps. A successful fetch saves the response and a timestamp through PrefsHelper, then
 * calls checkExitTime again, which now finds a fresh list and displays it. The parsed items live
 * in the static appList, which the grid's click listener also reads. The retried flag limits
 * automatic refetches after an empty or malformed list to one per activity instance, and
 * onBackPressed builds a five-icon rating dialog whose buttons return to Start_Activity or close
 * the app.
 */
package com.valteren.piano.Splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valteren.piano.R;
import com.valteren.piano.Start_Activity;

import promo.AppConfig;
import promo.AppItem;
import promo.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends Activity {
    /**
     * Static, so its contents outlive this activity; showExitApps clears and refills it on each
     * non-empty parse, and the click listener indexes into it.
     */
    public static ArrayList<AppItem> appList = new ArrayList<>();
    GridView appGrid;
    private PrefsHelper prefs;
    private Uri selectedUri;
    private RequestQueue requestQueue;
    private String logTag;
    private StringRequest exitRequest;
    /**
     * Base of the service URL; fetchExitApps appends the list path and AppConfig.appId, and
     * showExitApps builds icon URLs on the same host.
     */
    private String exitUrl = "https://promo.example/ws/service/";
    /**
     * Set the first time an empty or unparseable list triggers a refetch, so showExitApps asks the
     * server again at most once per activity instance; nothing resets it.
     */
    private boolean retried = false;
    private boolean notificationFlag = false;
    /**
     * Whole hours between now and the saved fetch time, as computed by checkExitTime, or 0 when
     * that time cannot be parsed.
     */
    private int hoursSinceExit;

    /**
     * A null active network counts as offline; a network that is still connecting counts as
     * available.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Starts an asynchronous GET for the promo list, with a new request queue on every call. On
     * success the raw body and the current time are saved and checkExitTime runs again; because
     * the saved time is now about zero hours old, that call takes the display branch. On failure
     * only a log line is written, so the grid keeps whatever it already had.
     */
    private void fetchExitApps() {
        this.requestQueue = Volley.newRequestQueue(this);
        this.exitRequest = new StringRequest(Request.Method.GET, this.exitUrl + "app_link/exit_2/" + AppConfig.appId, new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                System.out.println("Response-".concat(String.valueOf(response)));
                PrefsHelper.putString("exit_json", response);
                Calendar instance = Calendar.getInstance();
                // Saved in the same dd-MM-yyyy HH:mm:ss pattern that checkExitTime parses, so the
                // two patterns must stay identical.
                PrefsHelper.putString("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(instance.getTime()));
                checkExitTime();
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                Log.i(BackActivity.this.logTag, "Error :" + volleyError.toString());
            }
        });
        this.requestQueue.add(this.exitRequest);
    }

    /**
     * Chooses between refetching and showing the cached list by comparing the saved fetch time
     * with now.
     */
    private void checkExitTime() {
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Now is formatted and parsed back with the same pattern, so both instants are truncated
        // to whole seconds before they are subtracted.
        String format = simpleDateFormat.format(instance.getTime());
        String savedTime = PrefsHelper.getString("time_of_get_app_EXIT");
        try {
            // Integer division truncates: a fetch saved at 10:00:00 and a check at 17:30:00 on the
            // same day give 27,000,000 ms / 3,600,000 = 7 hours, which is 6 or more and refetches
            // when online; a 5:59 gap gives 5 and reuses the cache.
            this.hoursSinceExit = (int) ((simpleDateFormat.parse(format).getTime() - simpleDateFormat.parse(savedTime).getTime()) / DateUtils.HOUR_IN_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
            // A saved time that is absent or unparseable lands here and counts as fresh, so
            // showExitApps runs and fetches from there if no JSON is stored either.
            this.hoursSinceExit = 0;
        }
        // The cached list is reused for six hours, or while offline
        if ((this.hoursSinceExit < 0 || this.hoursSinceExit >= 6) && isNetworkAvailable()) {
            fetchExitApps();
        } else {
            showExitApps();
        }
    }

    /**
     * Builds appList from the saved JSON, whose top-level object must hold a data array of objects
     * with application_name, application_link and icon keys. It then binds the list to the grid
     * and sets the click handler.
     */
    private void showExitApps() {
        String json = PrefsHelper.getString("exit_json");
        if (TextUtils.isEmpty(json)) {
            // Nothing cached yet: this fetch leaves retried untouched, because a successful
            // response brings control back here through checkExitTime.
            fetchExitApps();
        } else {
            try {
                JSONArray jSONArray = new JSONObject(json).getJSONArray("data");
                if (jSONArray.length() > 0) {
                    // Cleared only once a non-empty array is in hand, so an empty response leaves
                    // the previous items in place.
                    appList.clear();
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        String name = jSONObject.getString("application_name");
                        String link = jSONObject.getString("application_link");
                        // The icon field holds a file name, which is turned into a full URL under
                        // the service's image path.
                        String icon = "https://promo.example/ws/images/" + jSONObject.getString("icon");
                        System.out.println("photo_name -".concat(String.valueOf(name)));
                        System.out.println("photo_link -".concat(String.valueOf(link)));
                        System.out.println("photo_icon -".concat(String.valueOf(icon)));
                        // A missing key in any element makes getString throw JSONException, which
                        // ends the loop early with appList partly filled and no adapter set.
                        appList.add(new AppItem(name, link, icon));
                    }
                    final AppListAdapter adapter = new AppListAdapter(this, appList);
                    // The adapter is set through runOnUiThread so the grid is only touched on the
                    // main thread, whichever thread reached this point.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            appGrid.setAdapter(adapter);
                        }
                    });
                } else if (!this.retried) {
                    this.retried = true;
                    fetchExitApps();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed saved list is asked for again, once, as an empty one is
                if (!this.retried) {
                    this.retried = true;
                    fetchExitApps();
                }
            }
        }
        // Attached on every call, even when nothing was parsed; each call replaces the previous
        // listener.
        this.appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Positions past the end of the list wrap around to its start
                int i2 = i / appList.size();
                // With five apps, position 12 gives i2 = 2 and i = 12 - 10 = 2, the third app.
                if (i2 > 0) {
                    i -= i2 * appList.size();
                    selectedUri = Uri.parse(appList.get(i).link);
                }
                selectedUri = Uri.parse(appList.get(i).link);
                // ACTION_VIEW lets the system pick a handler for the stored link; when none
                // exists, the toast below is shown instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, selectedUri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back behaviour with a rating dialog, and the activity stays open
        // until one of the dialog's buttons acts.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        // Touching outside the dialog dismisses it and leaves the user on this screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.backdlg);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ImageView imageView = (ImageView) dialog.findViewById(R.id.btn_yes);
        ImageView imageView2 = (ImageView) dialog.findViewById(R.id.btn_no);
        final ImageView imageView3 = (ImageView) dialog.findViewById(R.id.smile_1);
        final ImageView imageView4 = (ImageView) dialog.findViewById(R.id.smile_2);
        final ImageView imageView5 = (ImageView) dialog.findViewById(R.id.smile_3);
        final ImageView imageView6 = (ImageView) dialog.findViewById(R.id.smile_4);
        final ImageView imageView7 = (ImageView) dialog.findViewById(R.id.smile_5);
        // Each icon fills itself and every icon before it and empties the ones after, so the row
        // reads as a rating from one to five.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                imageView3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
                imageView4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                imageView5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                imageView6.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                imageView7.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                imageView4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill2));
                imageView3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
                imageView5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                imageView6.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                imageView7.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
            }
        });
        // Three shows a thank-you toast only; four and five also open the store page.
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                imageView5.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill3));
                imageView3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
                imageView4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill2));
                imageView6.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                imageView7.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                Toast.makeText(BackActivity.this, "Thank You For given Review..", Toast.LENGTH_LONG).show();
            }
        });

        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                imageView6.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill4));
                imageView3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
                imageView4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill2));
                imageView5.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill3));
                imageView7.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                // The market scheme with this package name opens the app's store listing; without
                // a store app, the catch shows a toast instead.
                Uri parse = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                imageView7.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill5));
                imageView3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill1));
                imageView4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill2));
                imageView6.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill4));
                imageView5.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill3));
                Uri parse = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The no button returns to Start_Activity and finishes this activity so that it is not
        // left underneath.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.cancel();
                Intent startapp = new Intent(BackActivity.this, Start_Activity.class);
                startActivity(startapp);
                finish();
            }
        });
        // The yes button finishes this activity and every activity below it in the same task.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        dialog.show();
    }

    @Override
    @TargetApi(16)
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_back);
        // The fullscreen flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.prefs = PrefsHelper.getInstance(this);
        getIntent().hasExtra("fromNotification");
        // The grid must be found before checkExitTime runs, because showExitApps uses it without a
        // null check.
        this.appGrid = (GridView) findViewById(R.id.gvAppList);
        checkExitTime();
    }

}
