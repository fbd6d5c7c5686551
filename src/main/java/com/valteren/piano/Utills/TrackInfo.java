/*
 * Title, duration text and file path of one saved track.
 */
package com.valteren.piano.Utills;

public final class TrackInfo 
{
	// Duration
	public String duration;
	
	// Title
	public String title;
	
	// Path
	public String path;
}
