/*
 * Wraps one row view and exposes its title text view, which is searched for under base by
 * R.id.textViewTitle once and then returned from the textViewTitle field.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_voca_incorrect_item {

	View base;
	TextView textViewTitle = null;
	
	public cell_voca_incorrect_item(View base) 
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
