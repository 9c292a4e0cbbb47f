/*
 * Caches the title, play button, registration date and play time widgets of one recording list
 * row. Each getter searches the base view by id only while its field is still null, then returns
 * the stored widget. The fields are package-private, so other classes in this package can read
 * them directly, but they see null until the getter has run.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_express_record_list {
	
	View base;
	
	TextView textViewTitle = null;
	Button buttonPlay = null;
	TextView textViewRegDate = null;
	TextView TextViewPlaytime = null;
	
	public cell_express_record_list(View base){
		this.base = base;
	}
 	
	public TextView getTextViewTitle(){
		if(textViewTitle == null){
			textViewTitle = (TextView)base.findViewById(R.id.textViewTitle);
		}
		
		return textViewTitle;
	}
	
	public Button getButtonPlay(){
		if(buttonPlay == null){
			buttonPlay = (Button)base.findViewById(R.id.buttonPlay);
		}
		
		return buttonPlay;
	}

	public TextView getTextViewRegDate(){
		if(textViewRegDate == null){
			textViewRegDate = (TextView)base.findViewById(R.id.textViewRegDate);
		}
		
		return textViewRegDate;
	}

	public TextView getTextViewPlaytime(){
		if(TextViewPlaytime == null){
			TextViewPlaytime = (TextView)base.findViewById(R.id.TextViewPlaytime);
		}
		
		return TextViewPlaytime;
	}
	
}
