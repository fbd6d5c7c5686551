/*
 * Title and current value text shown together as one settings row.
 */
package com.valteren.piano.Utills;

final class OptionItem 
{
	// Option item
	public OptionItem(String title, String value)
	{
		this.title = title;
		this.value = value;
	}
	
	// Title
	public String title;
	
	// Value
	public String value;
}
