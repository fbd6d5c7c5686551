/*
 * A TextView that, while subtitles are enabled in Options, makes itself visible when at least 18
 * pixels wide and invisible when narrower; with subtitles off, its visibility is left as it is.
 */
package com.valteren.piano.Utills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TextViewEx extends TextView 
{
	public TextViewEx(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	@SuppressLint("WrongConstant")
	protected void onDraw(android.graphics.Canvas canvas) 
	{
		super.onDraw(canvas);
		int width = getWidth();
		if (!Options.subtitlesEnabled)
			return;
		
		if (width < 18)
			setVisibility(View.INVISIBLE);
		else
			setVisibility(View.VISIBLE);
	}
}
