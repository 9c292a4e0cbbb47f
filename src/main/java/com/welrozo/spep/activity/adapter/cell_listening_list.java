/*
 * Wraps the row view of a listening list and hands out its number text, title text and check
 * image. Each one is looked up under base by id the first time it is asked for and kept in a
 * field, so later calls skip the search. Build it with the inflated row, then call the getters in
 * any order.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_listening_list {

	View base;
	TextView textViewNumber = null;
	TextView textViewTitle = null;
    ImageView imageViewChecked = null;
	
	public cell_listening_list(View base) 
	{
		this.base = base;
	}
	
	public TextView getTextViewNumber()
	{
		// findViewById returns null when base holds no view with this id, so the field stays null
		// and every later call repeats the search; a view of another type makes the cast throw
		// ClassCastException.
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
    public ImageView getImageViewChecked()
    {
        if (this.imageViewChecked == null) {
            this.imageViewChecked = (ImageView) base.findViewById(R.id.imageViewChecked);
        }
        return this.imageViewChecked;
    }

}
