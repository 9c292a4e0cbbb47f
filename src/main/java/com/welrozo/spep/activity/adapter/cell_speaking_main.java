/*
 * Wraps a speaking row view holding number and title text plus three buttons, looking up each
 * child of base by id the first time its getter runs and caching it in a field. The getters are
 * independent and work in any order, so callers can attach click listeners to the buttons without
 * repeating findViewById across rebinds.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_speaking_main {

	View base;
	TextView textViewNumber = null;
	TextView textViewTitle = null;
	/**
	 * These three fields are cast as Button, so the layout must declare those ids as Button or a
	 * subclass, or the cast throws.
	 */
	Button buttonPhotoElicitation = null;
	Button buttonFluencyPractice = null;
	Button buttonSentenceBuilder = null;
	
	public cell_speaking_main(View base) 
	{
		this.base = base;
	}
	
	public TextView getTextViewNumber()
	{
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
	
	public Button getButtonPhotoElicitation()
	{
		// Cached after the first non-null result; a null result is not remembered and the search
		// runs again next time.
		if (this.buttonPhotoElicitation == null) {
			this.buttonPhotoElicitation = (Button) base.findViewById(R.id.buttonPhotoElicitation);
		}
		return this.buttonPhotoElicitation;
	}
	
	public Button getButtonFluencyPractice()
	{
		if (this.buttonFluencyPractice == null) {
			this.buttonFluencyPractice = (Button) base.findViewById(R.id.buttonFluencyPractice);
		}
		return this.buttonFluencyPractice;
	}
	
	public Button getButtonSentenceBuilder()
	{
		if (this.buttonSentenceBuilder == null) {
			this.buttonSentenceBuilder = (Button) base.findViewById(R.id.buttonSentenceBuilder);
		}
		return this.buttonSentenceBuilder;
	}
}
