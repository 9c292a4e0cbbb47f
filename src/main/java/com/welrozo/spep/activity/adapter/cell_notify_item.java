/*
 * Wraps a notification row: an expand icon, title, contents and date text views and two linear
 * layouts, all found under base by id on first use and cached. Each getter does its own lookup, so
 * no call order is required among them. The fields are public, so code reading them directly
 * rather than through a getter sees null until that getter has run once.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_notify_item {

	View base;
	
	/**
	 * Public and null at start: field and getter share one cache, and a view assigned here from
	 * outside is returned by the getter without searching base.
	 */
	public ImageView imageViewExpendIcon = null;
	public TextView textViewTitle = null;
	public TextView textViewContents = null;
	public TextView textViewDate = null;
	public LinearLayout linearLayoutContents = null;
	public LinearLayout linearLayoutTitle = null;
	
	public cell_notify_item(View base) 
	{
		this.base = base;
	}
	
	public ImageView getImageViewExpendIcon()
	{
		// The lookup runs only while the field is null; a missing id leaves it null, so the search
		// repeats on each call.
		if (this.imageViewExpendIcon == null) {
			this.imageViewExpendIcon = (ImageView) base.findViewById(R.id.imageViewExpendIcon);
		}
		return this.imageViewExpendIcon;
	}
	
	public TextView getTextViewTitle()
	{
		if (this.textViewTitle == null) {
			this.textViewTitle = (TextView) base.findViewById(R.id.textViewTitle);
		}
		return this.textViewTitle;
	}

	public TextView getTextViewContents()
	{
		if (this.textViewContents == null) {
			this.textViewContents = (TextView) base.findViewById(R.id.textViewContents);
		}
		return this.textViewContents;
	}
	
	public TextView getTextViewDate()
	{
		if (this.textViewDate == null) {
			this.textViewDate = (TextView) base.findViewById(R.id.textViewDate);
		}
		return this.textViewDate;
	}
	
	public LinearLayout getLinearLayoutContents()
	{
		if (this.linearLayoutContents == null) {
			this.linearLayoutContents = (LinearLayout) base.findViewById(R.id.linearLayoutContents);
		}
		return this.linearLayoutContents;
	}
	
	public LinearLayout getLinearLayoutTitle()
	{
		if (this.linearLayoutTitle == null) {
			this.linearLayoutTitle = (LinearLayout) base.findViewById(R.id.linearLayoutTitle);
		}
		return this.linearLayoutTitle;
	}

	
}
