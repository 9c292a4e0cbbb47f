/*
 * Wraps a package row and lazily finds its title text view and its imageViewSeleted image under
 * base by id, caching each in its own field after the first getter call.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_voca_incorrect_pkg {


	View base;
	TextView textViewTitle = null;
	ImageView imageViewSeleted = null;
	
	public cell_voca_incorrect_pkg(View base) 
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
	
	public ImageView getImageViewSeleted()
	{
		// The cast requires the view with this id to be an ImageView; a missing id yields null,
		// which is searched for again on the next call.
		if (this.imageViewSeleted == null) {
			this.imageViewSeleted = (ImageView) base.findViewById(R.id.imageViewSeleted);
		}
		return this.imageViewSeleted;
	}
}
