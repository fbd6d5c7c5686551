/*
 * Turns OptionItem entries into two-line rows for the settings list, with the title above the
 * value. getView inflates options_item only when the list offers no recycled view. It caches the
 * two TextViews in an OptionsViewHolder stored as the view's tag, so reused rows skip the lookups.
 */
package com.valteren.piano.Utills;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valteren.piano.R;

final class OptionsAdapter extends ArrayAdapter<OptionItem> 
{
	// View holder for options list rows
	static final class OptionsViewHolder 
	{
		TextView primaryText;
		TextView secondaryText;
	}
	
	private OptionItem[] items = null;
	private final int layoutId;
	private final Context context;
	public OptionsAdapter(Context context, OptionItem[] objects)
	{
		super(context, R.layout.options_item, objects);
		layoutId = R.layout.options_item;
	    this.context = context;
	    items = objects;
	}
	
	public final View getView(int index, View view, ViewGroup parent) 
	{
	    OptionsViewHolder holder = null;
	    if (view == null)
	    {
	        // The context must be an Activity, since its layout inflater builds the row.
	        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	        view = inflater.inflate(layoutId, parent, false);
	        
	        holder = new OptionsViewHolder();
	        holder.primaryText = (TextView)view.findViewById(R.id.options_item_primary);
	        holder.secondaryText = (TextView)view.findViewById(R.id.options_item_secondary);
	        view.setTag(holder);
	    }
	    else
	        holder = (OptionsViewHolder)view.getTag();
	    
	    // The list's index matches the order of the array given to the constructor.
	    OptionItem option = items[index];
	    holder.primaryText.setText(option.title);
	    holder.secondaryText.setText(option.value);
	    return view;
	}
}
