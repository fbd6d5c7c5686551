/*
 * Adapts a list of AppItem records into grid cells, reusing a cell when the grid passes one back.
 * Each getView call fills in the name at once and queues a Volley ImageRequest for the icon URL on
 * the adapter's own RequestQueue, which is created once in the constructor. The response runs on
 * the main thread and sets the bitmap into the ImageView captured when the request was made.
 */
package com.valteren.piano.Splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.valteren.piano.R;

import java.util.ArrayList;

import promo.AppItem;

// Cells of the exit screen's app grid: each app's icon, fetched from its icon URL, and its name
public class AppListAdapter extends ArrayAdapter<AppItem> {
    private final RequestQueue requestQueue;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        super(context, R.layout.app_item, apps);
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.app_item, parent, false);
        AppItem app = getItem(position);
        ((TextView) view.findViewById(R.id.app_name)).setText(app.name);
        final ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        // Cleared first so a reused cell shows no earlier app's icon while the new one loads.
        icon.setImageDrawable(null);
        requestQueue.add(new ImageRequest(app.icon, new Response.Listener<Bitmap>() {
            @Override
            public final void onResponse(Bitmap bitmap) {
                icon.setImageBitmap(bitmap);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, null));
        return view;
    }
}
