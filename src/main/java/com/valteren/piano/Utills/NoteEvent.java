/*
 * Immutable pair of a key number and a time value for one note.
 */
package com.valteren.piano.Utills;

public final class NoteEvent 
{
	// Key
	public final int key;
	// Time
	public final long time;
	
	public NoteEvent(int key, long time)
	{
		this.key = key;
		this.time = time;
	}
}
