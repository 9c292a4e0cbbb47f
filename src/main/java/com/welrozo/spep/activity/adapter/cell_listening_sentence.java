/*
 * Holds one sentence row's base view and fetches its title text view on first request, caching it
 * in textViewTitle so repeated binding of the same row searches base only once.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_listening_sentence {

	View base;
	TextView textViewTitle = null;
	
	public cell_listening_sentence(View base) 
	{
		this.base = base;
	}
	
	public TextView getTextViewTitle()
	{
		if (this.textViewTitle == null) {
			this.textViewTitle = (TextView) base.findViewById(R.id.textViewTitle);
		}
		return this.textViewTitle;
	}

	
}
