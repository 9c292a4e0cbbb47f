package com.welrozo.spep.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * A horizontal, centred, scrolling strip of photos with one selected; Gallery does the work and
 * its LayoutParams serve as CoverFlow.LayoutParams. The Cover* listeners get this view as parent.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery implements CoverAdapterView<SpinnerAdapter>
{
	public CoverFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnItemSelectedListener(final CoverAdapterView.OnItemSelectedListener listener)
	{
		super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				listener.onItemSelected(CoverFlow.this, view, position, id);
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				listener.onNothingSelected(CoverFlow.this);
			}
		});
	}

	public void setOnItemClickListener(final CoverAdapterView.OnItemClickListener listener)
	{
		super.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				listener.onItemClick(CoverFlow.this, view, position, id);
			}
		});
	}
}
