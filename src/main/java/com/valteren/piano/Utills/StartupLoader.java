/*
 * A single shared StartupLoader, created on the first getInstance call, owns a SoundPool and the
 * sound ids of NOTES_COUNT notes. LoadTask queues every note's sound off the UI thread and marks
 * the loader ready. Its onPostExecute, on the UI thread, runs ReadyNotifier, which calls the
 * listener only if it is still the loader's current one. So a screen that has since replaced or
 * cleared the listener is not called.
 */
package com.valteren.piano.Utills;

import android.content.Context;
import android.os.AsyncTask;
import android.media.SoundPool;

/**
 * The app-wide loader of the piano's note sounds. LoadTask fills the SoundPool once, off the UI
 * thread; note k plays the sound res/raw/note{k}.
 */
public final class StartupLoader 
{
	// Notes of 21 white keys
	public static final int NOTES_COUNT = 36;
	private static StartupLoader instance;
	
	public StartupListener listener;
	// Set once every note's sound is loaded
	public volatile boolean ready = false;
	/**
	 * At most ten sounds play at once.
	 */
	public final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(10).build();
	private final int[] soundIds = new int[NOTES_COUNT];
	
	public static synchronized StartupLoader getInstance()
	{
		if (instance == null)
			instance = new StartupLoader();
		return instance;
	}
	
	// Plays note, from 0 for the lowest C
	public void play(int note)
	{
		// Full volume on both channels, priority 1, no loop, normal rate. note indexes soundIds
		// directly, so it must be below NOTES_COUNT.
		soundPool.play(soundIds[note], 1, 1, 1, 0, 1);
	}
	
	// Told when the sounds are ready
	public interface StartupListener 
	{
		default void onStartupReady() {}
	}
	
	public static final class ReadyNotifier implements Runnable 
	{
		private final StartupLoader loader;
		private final StartupListener listener;
		
		public ReadyNotifier(StartupLoader loader, StartupListener listener)
		{
			this.loader = loader;
			this.listener = listener;
		}
		
		public void run() 
		{
			// A reference comparison: the check fails if loader.listener was set to another object
			// or to null after this task was made.
			if (loader.listener == listener)
				listener.onStartupReady();
		}
	}
	
	public static final class LoadTask extends AsyncTask<Void, Void, Void> 
	{
		private final StartupLoader loader;
		private final Context context;
		private final StartupListener listener;
		
		public LoadTask(StartupLoader loader, Context context, StartupListener listener)
		{
			this.loader = loader;
			// The application context keeps the task from holding on to an activity.
			this.context = context.getApplicationContext();
			this.listener = listener;
		}
		
		protected Void doInBackground(Void... params) 
		{
			// Tasks run one at a time, so a second task finds the sounds loaded
			if (!loader.ready)
				for (int k = 0; k < NOTES_COUNT; k++)
					loader.soundIds[k] = loader.soundPool.load(context, context.getResources().getIdentifier("note" + k, "raw", context.getPackageName()), 1);
			// Set after the loop, so ready turns true only once a load call has been made for
			// every note from note0 to note35, each found by name through getIdentifier.
			loader.ready = true;
			return null;
		}
		
		protected void onPostExecute(Void result) 
		{
			new ReadyNotifier(loader, listener).run();
		}
	}
}
