/*
 * Holds one list row's view and finds its child widgets by id on demand, caching each one. Each
 * getter looks its widget up in the base view on the first call and returns the stored one
 * afterwards. The public fields stay null until their getter has run, so code that reads them
 * directly must call the getter first. If an id is not in the row layout, the lookup gives null
 * and is repeated on the next call.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_donga_item {
	
	/**
	 * Row view that every lookup searches; set once in the constructor.
	 */
	View base;
	
	public ImageView imageViewExpendIcon = null;
	public TextView textViewTitle = null;
	public TextView textViewContents = null;
	public TextView textViewDate = null;
	public LinearLayout linearLayoutContents = null;
	public LinearLayout linearLayoutTitle = null;
	public Button buttonPlay = null;
	public ProgressBar progressBar = null;
	
	public cell_donga_item(View base){
		this.base = base;
	}
	
	public ImageView getImageViewExpendIcon(){
		if(imageViewExpendIcon == null){
			imageViewExpendIcon = (ImageView)base.findViewById(R.id.imageViewExpendIcon);
		}
		return imageViewExpendIcon;
	}
	
	public TextView getTextViewTitle(){
		if(textViewTitle == null){
			textViewTitle = (TextView)base.findViewById(R.id.textViewTitle);
		}
		return textViewTitle;
	}
	
	public TextView getTextViewContents(){
		if(textViewContents == null){
			textViewContents = (TextView)base.findViewById(R.id.textViewContents);
		}
		return textViewContents;
	}
	
	public TextView getTextViewDate(){
		if(textViewDate == null){
			textViewDate = (TextView)base.findViewById(R.id.textViewDate);
		}
		return textViewDate;
	}
	
	public LinearLayout getLinearLayoutContents(){
		if(linearLayoutContents == null){
			linearLayoutContents = (LinearLayout)base.findViewById(R.id.linearLayoutContents);
		}
		return linearLayoutContents;
	}
	
	public LinearLayout getLinearLayoutTitle(){
		if(linearLayoutTitle == null){
			linearLayoutTitle = (LinearLayout)base.findViewById(R.id.linearLayoutTitle);
		}
		return linearLayoutTitle;
	}
	
	public Button getButtonPlay(){
		if(buttonPlay == null){
			buttonPlay = (Button)base.findViewById(R.id.buttonPlay);
		}
		return buttonPlay;
	}
	
	public ProgressBar getProgressBar(){
		if(progressBar == null){
			progressBar = (ProgressBar)base.findViewById(R.id.progressBar);
		}
		return progressBar;
	}
}
