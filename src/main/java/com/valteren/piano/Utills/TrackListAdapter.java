/*
 * Builds the rows of the saved-track list and carries out the two row actions, renaming and
 * deleting. getView fills a recycled or newly inflated row through a TrackViewHolder and attaches
 * fresh listeners bound to that row's TrackInfo. Each action confirms in a dialog, changes the
 * file at the track's path, then restarts LoadTrack without animation so the list is rebuilt from
 * storage. A renamed file is written back in this layout: a header line, a title line, one more
 * line when the header contains VERSION, then single characters for the event count, a key and
 * time per event, and a closing -1.
 */
package com.valteren.piano.Utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteren.piano.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

// Adapter for list of recorded tracks
final class TrackListAdapter extends ArrayAdapter<TrackInfo> 
{
	// The version header of track files
	static final String VERSION = "netigenPianoTrack_v1.07";
	private final int layoutId;
	/**
	 * Must be an Activity: rows are inflated with its layout inflater, and the action listeners
	 * finish it.
	 */
	final Context context;
	
	// List of Tracks class
	static final class TrackViewHolder 
	{
		// Primary text
		public TextView primaryText;
		// Secondary edit text
		public TextView secondaryText;
		// Change and remove button
		public ImageView changeButton;
		public ImageView removeButton;
	}
	
	/**
	 * Kept in the same order as LoadTrack's Vector, so a list position indexes both.
	 */
	private TrackInfo[] tracks = null;
	
	public TrackListAdapter(Context context, TrackInfo[] objects)
	{
		super(context, R.layout.loadtrack_item, objects);
		layoutId = R.layout.loadtrack_item;
	    this.context = context;
	    tracks = objects;
	}
	
	// Get list of recorded tracks
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		TrackViewHolder holder = null;
	       
	    // A new row gets a holder stored as its tag, and a recycled row already carries one, so
	    // the view lookups run once per row view.
	    if (row == null)
	    {
	        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
	        row = inflater.inflate(layoutId, parent, false);
	        
	        holder = new TrackViewHolder();
	        if (row != null) {
		        holder.primaryText = (TextView)row.findViewById(R.id.loadtrack_item_primary);
		        row.setTag(holder);
	        }
	        holder.secondaryText = (TextView)(row != null ? row.findViewById(R.id.loadtrack_item_secondary) : null);
	        holder.removeButton = (ImageView)(row != null ? row.findViewById(R.id.loadtrack_item_removebar) : null);
	        holder.changeButton = (ImageView)(row != null ? row.findViewById(R.id.loadtrack_item_changebar) : null);
	    }
	    else
	        holder = (TrackViewHolder)row.getTag();
	    
	    TrackInfo track = tracks[position];
	    holder.primaryText.setText(track.title);
	    // With a duration of "2:15", the second line reads the duration label, a space, then 2:15;
	    // a null duration leaves the line empty.
	    holder.secondaryText.setText(track.duration != null ? context.getResources().getString(R.string.duration) + " " + track.duration : "");
	    // Listeners are replaced on every bind because a recycled row may now show a different
	    // track.
	    holder.changeButton.setOnClickListener(new ChangeClickListener(track));
	    holder.removeButton.setOnClickListener(new RemoveClickListener(track));

	    return row;
	}
	
	// Remove track item
	final class RemoveClickListener implements View.OnClickListener 
	{
		private final TrackInfo track;
		
		public RemoveClickListener(TrackInfo track)
		{
			this.track  = track;
		}
		
		public final void onClick(View view) 
		{
		    ((ImageView)view).setImageResource(R.drawable.loadtracks_removeon);
			// The pressed image set just above stays until the restart after a confirmed delete
			// rebuilds the list.
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(context.getString(R.string.msg_deletetitle));
			dialog.setMessage(context.getString(R.string.msg_delete));
			dialog.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener()
			{
	            public final void onClick(DialogInterface dialog, int which) 
	            {
	            	// The file is removed first; the restarted LoadTrack reloads tracks through
	            	// TrackStorage, so the list shows whatever remains on disk.
	            	new File(track.path).delete();
	            	Intent newIntent = new Intent(context, LoadTrack.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					context.startActivity(newIntent);
					((Activity)context).overridePendingTransition(0, 0);
					((Activity)context).finish();
	            }
	         });
			
			// Cancel has no listener, so it only closes the dialog.
			dialog.setNegativeButton(context.getString(R.string.cancel), null);
			dialog.create().show();
		};
	}
	
	// Change track's name item
	final class ChangeClickListener implements View.OnClickListener 
	{
		private final TrackInfo track;
		
		public ChangeClickListener(TrackInfo track)
		{
			this.track  = track;
		}
		
		public final void onClick(View view) 
		{
		    ((ImageView)view).setImageResource(R.drawable.loadtracks_changeon);
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle(context.getString(R.string.msg_edittitle));
			dialog.setMessage(context.getString(R.string.msg_edit));
			
			// The field starts out holding the current title, ready for editing.
			final EditText input = new EditText(context);
			input.setText(track.title);
			dialog.setView(input);
			
			dialog.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener()
			{
	            public final void onClick(DialogInterface dialog, int which) 
	            {
	            	// The in-memory title changes before the file is written, and it stays changed
	            	// even if the write fails. A title is one line of the file, so line breaks become
	            	// spaces.
	            	track.title = input.getText().toString().replaceAll("[\r\n]+", " ");
	            	
	    			new TrackStorage(context);

	    			// Rewrite the track file with the new title, keeping its header and events
	    			Vector<NoteEvent> events = new Vector<>();
	    			String header = null;
	    			String extraLine = null;
	    			boolean read = false;
	    			try {
	    				// The read flag is set only if the whole read finishes without an
	    				// IOException.
	    				BufferedReader reader = new BufferedReader(new FileReader(track.path));
	    				header = reader.readLine();
	    				// Only a header containing VERSION is parsed further; otherwise events
	    				// stays empty and extraLine stays null.
	    				if (header != null && header.contains(VERSION)) {
	    					// Skip the old title
	    					reader.readLine();
	    					extraLine = reader.readLine();
	    					// The count and each key and time are single characters from read(),
	    					// so each lies between 0 and 65535; a count character of 3 reads three
	    					// key-time pairs.
	    					int eventsCount = reader.read();
	    					for (int i = 0; i < eventsCount; i++)
	    						events.add(new NoteEvent(reader.read(), reader.read()));
	    				}
	    				reader.close();
	    				read = true;
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}

	    			// The new title takes the place of line two, and the extra line is written
	    			// back only for a VERSION header.
	    			String content = header + "\n" + track.title + "\n";
	    			if (header != null && header.contains(VERSION))
	    				content = content + extraLine + "\n";

	    			// A file that could not be read is left as it is, so no recording is lost
	    			if (read) {
	    				try {
	    					BufferedWriter writer = new BufferedWriter(new FileWriter(track.path));
	    					writer.write(content);
	    					// Each write(int) stores one character holding the low 16 bits of its
	    					// value, so a time of 70000 comes back as 4464 when read.
	    					writer.write(events.size());
	    					for (int i = 0; i < events.size(); i++) {
	    						writer.write(events.elementAt(i).key);
	    						writer.write((int) events.elementAt(i).time);
	    					}
	    					// Closing -1 marker placed after the last event.
	    					writer.write(-1);
	    					writer.close();
	    				} catch (IOException e) {
	    					e.printStackTrace();
	    				}
	    			}

	    			// Restarts the list whether or not the write succeeded, so the rows show the
	    			// titles as TrackStorage reads them from disk.
	    			Intent newIntent = new Intent(context, LoadTrack.class);
	    			newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    			context.startActivity(newIntent);
	    			((Activity)context).overridePendingTransition(0, 0);
	    			((Activity)context).finish();
	            }
	         });
			
			dialog.setNegativeButton(context.getString(R.string.cancel), null);
			dialog.create().show();
		};
	}
}
