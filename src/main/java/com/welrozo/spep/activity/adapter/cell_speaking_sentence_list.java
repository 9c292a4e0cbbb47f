/*
 * Caches a numbered sentence row's number and title text views, each found under base by id when
 * its getter first runs; the getters are independent and callable in any order.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_speaking_sentence_list {

	View base;
	TextView textViewNumber = null;
	TextView textViewTitle = null;
	
	public cell_speaking_sentence_list(View base) 
	{
		this.base = base;
	}
	
	public TextView getTextViewNumber()
	{
		// Skipped once cached; a null lookup result is not cached and is retried.
		if (this.textViewNumber == null) {
			this.textViewNumber = (TextView) base.findViewById(R.id.textViewNumber);
		}
		return this.textViewNumber;
	}
	
	public TextView getTextViewTitle()
	{
		if (this.textViewTitle == null) {
			this.textViewTitle = (TextView) base.findViewById(R.id.textViewTitle);
		}
		return this.textViewTitle;
	}

	
}
