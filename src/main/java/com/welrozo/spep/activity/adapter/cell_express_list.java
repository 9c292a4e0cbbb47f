/*
 * Caches the number and title text views of one list row, looking each up in the row view by id on
 * the first getter call and returning the stored view after that.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_express_list {
	
	View base;
	
	TextView textViewNumber = null;
	TextView textViewTitle = null;
	
	public cell_express_list(View base){
		this.base = base;
	}
 	
	public TextView getTextViewNumber(){
		if(textViewNumber == null){
			textViewNumber = (TextView)base.findViewById(R.id.textViewNumber);
		}
		
		return textViewNumber;
	}
	
	public TextView getTextViewTitle(){
		if(textViewTitle == null){
			textViewTitle = (TextView)base.findViewById(R.id.textViewTitle);
		}
		
		return textViewTitle;
	}
}
