/*
 * Caches the views of a package row, a title text view and two image views, fetching each from
 * base by id on the first getter call. The three getters are independent, and each keeps its
 * result in its own field so rebinding the same row does not search the view tree again.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_package_item {

	View base;
	TextView textViewTitle = null;
	ImageView imageViewSeleted = null;
	ImageView imageViewStatus = null;
	
	public cell_package_item(View base) 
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
		// The field name and the id both use the spelling Seleted, so a layout id spelled any
		// other way is not found and null comes back.
		if (this.imageViewSeleted == null) {
			this.imageViewSeleted = (ImageView) base.findViewById(R.id.imageViewSeleted);
		}
		return this.imageViewSeleted;
	}
	
	public ImageView getImageViewStatus()
	{
		if (this.imageViewStatus == null) {
			this.imageViewStatus = (ImageView) base.findViewById(R.id.imageViewStatus);
		}
		return this.imageViewStatus;
	}
}
