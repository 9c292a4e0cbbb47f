package com.welrozo.spep.util;

import android.view.View;
import android.widget.Adapter;

/**
 * The adapter view type CoverFlow reports itself as to its listeners.
 */
public interface CoverAdapterView<T extends Adapter>
{
	public interface OnItemSelectedListener
	{
		void onItemSelected(CoverAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(CoverAdapterView<?> parent);
	}

	public interface OnItemClickListener
	{
		void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
	}
}
