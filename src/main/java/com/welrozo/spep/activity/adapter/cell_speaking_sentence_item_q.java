/*
 * Holds a sentence row view and lazily fetches its title button by id, caching it for reuse.
 */
package com.welrozo.spep.activity.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrozo.spep.R;

public class cell_speaking_sentence_item_q {

	View base;
	Button buttonViewTitle = null;
	
	public cell_speaking_sentence_item_q(View base) 
	{
		this.base = base;
	}
	
	/**
	 * Returns the Button typed as TextView, which Button extends, so callers needing Button-only
	 * members must cast the result.
	 */
	public TextView getButtonViewTitle()
	{
		if (this.buttonViewTitle == null) {
			this.buttonViewTitle = (Button) base.findViewById(R.id.buttonViewTitle);
		}
		return this.buttonViewTitle;
	}
}
