/*
 * Caches the number and title text views and three buttons of one package list row. Each getter
 * finds its widget in the base view by id on the first call and keeps it, so later calls skip the
 * lookup. A missing id gives null and is looked up again next time.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_express_pkg_list {
	
	View base;
	
	TextView textViewNumber = null;
	TextView textViewTitle = null;
	
	Button buttonPhotoElicitation = null;
	Button buttonFluencyPractice = null;
	Button buttonSentenceBuilder = null;
	
	
	public cell_express_pkg_list(View base){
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
	/**
	 * The button getters use the same lookup-once pattern as the text view getters above.
	 */
	public Button getButtonPhotoElicitation() {
		if(buttonPhotoElicitation==null)
			buttonPhotoElicitation = (Button)base.findViewById(R.id.buttonPhotoElicitation);
		return buttonPhotoElicitation;
	}

	public Button getButtonFluencyPractice() {
		if(buttonFluencyPractice==null)
			buttonFluencyPractice = (Button)base.findViewById(R.id.buttonFluencyPractice);
		return buttonFluencyPractice;
	}

	public Button getButtonSentenceBuilder() {
		if(buttonSentenceBuilder==null)
			buttonSentenceBuilder = (Button)base.findViewById(R.id.buttonSentenceBuilder);
		return buttonSentenceBuilder;
	}
	
}
