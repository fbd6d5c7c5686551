/*
 * Stores each recording as a file under the app's files directory. save writes the format
 * described below with a BufferedWriter, and getTracks reads only the first three lines of every
 * file to build the list. readEvents skips those lines and reads the count and the events back as
 * single chars, so both readers depend on save's exact order of fields.
 */
package com.valteren.piano.Utills;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Recorded tracks, one file each in the app's track folder. A file is a header line with the
 * version, a title line, a duration line (m:ss), then the event count, each key and time as single
 * chars, and a trailing -1, as TrackListAdapter rewrites it on a rename.
 */
public final class TrackStorage 
{
	private final File folder;
	
	public TrackStorage(Context context)
	{
		folder = new File(context.getFilesDir(), "tracks");
		// Creates the folder on first use; when it already exists, nothing changes.
		folder.mkdirs();
	}
	
	// Tracks oldest first: files are named after the time they were recorded
	public Vector<TrackInfo> getTracks()
	{
		Vector<TrackInfo> tracks = new Vector<>();
		File[] files = folder.listFiles();
		// Files are named System.currentTimeMillis() plus .track, so sorting the names sorts them
		// by time as long as the numbers keep the same digit count.
		Arrays.sort(files);
		for (File file : files)
		{
			TrackInfo track = new TrackInfo();
			track.path = file.getPath();
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String header = reader.readLine();
				track.title = reader.readLine();
				// Without the version header, the third line is not taken as a duration and the
				// duration stays null. A missing title falls back to the file name below.
				if (header != null && header.contains(TrackListAdapter.VERSION))
					track.duration = reader.readLine();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (track.title == null)
				track.title = file.getName();
			tracks.add(track);
		}
		return tracks;
	}
	
	// Saves a new track; times are in milliseconds since the previous event
	public void save(String title, long durationMillis, Vector<NoteEvent> events) throws IOException
	{
		// For example, 125300 ms gives 125 s, written as 2:05.
		long seconds = durationMillis / 1000;
		BufferedWriter writer = new BufferedWriter(new FileWriter(new File(folder, System.currentTimeMillis() + ".track")));
		writer.write(TrackListAdapter.VERSION + "\n" + title + "\n" + seconds / 60 + ":" + String.format("%02d", seconds % 60) + "\n");
		// Writer.write(int) writes one char, the low 16 bits, so the count, each key, each delay
		// and the closing -1 each take a single char.
		writer.write(events.size());
		for (NoteEvent event : events) {
			writer.write(event.key);
			writer.write((int) event.time);
		}
		writer.write(-1);
		writer.close();
	}
	
	// A file without the version header has no events
	public static Vector<NoteEvent> readEvents(File file)
	{
		Vector<NoteEvent> events = new Vector<>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String header = reader.readLine();
			if (header != null && header.contains(TrackListAdapter.VERSION)) {
				reader.readLine();
				reader.readLine();
				int eventsCount = reader.read();
				for (int i = 0; i < eventsCount; i++)
					events.add(new NoteEvent(reader.read(), reader.read()));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return events;
	}
}
