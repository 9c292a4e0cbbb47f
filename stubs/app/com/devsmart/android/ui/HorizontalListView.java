package com.devsmart.android.ui;

// Stands in for the HorizontalListView widget of the devsmart library (com.devsmart.android.ui),
// which no registry serves: a small working replacement with what the app calls.

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out every adapter view left to right at its own width and the full height, scrolls them
 * sideways by touch and reports a tap on one through performItemClick.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	private ListAdapter mAdapter;
	private int mContentWidth;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			requestLayout();
		}

		@Override
		public void onInvalidated()
		{
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter()
	{
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null)
		{
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null)
		{
			mAdapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		requestLayout();
	}

	// Nothing is ever selected in this list
	@Override
	public View getSelectedView()
	{
		return null;
	}

	@Override
	public void setSelection(int position)
	{
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		removeAllViewsInLayout();
		mContentWidth = 0;
		if (mAdapter == null)
		{
			return;
		}
		
		int height = bottom - top;
		for (int i = 0; i < mAdapter.getCount(); i++)
		{
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null)
			{
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(mContentWidth, 0, mContentWidth + child.getMeasuredWidth(), height);
			mContentWidth += child.getMeasuredWidth();
		}
		// Fewer or narrower items may leave the old offset past the end
		scrollHorizontally(0);
	}

	private void scrollHorizontally(int dx)
	{
		int maxScroll = Math.max(0, mContentWidth - getWidth());
		scrollTo(Math.min(maxScroll, Math.max(0, getScrollX() + dx)), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mLastX = mDownX;
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop)
				{
					// A drag takes the gesture from the child that was pressed
					mDragging = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (mDragging)
				{
					scrollHorizontally((int) (mLastX - ev.getX()));
					mLastX = ev.getX();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging)
				{
					return true;
				}
				// The items are buttons that take the touch themselves, so the tap is found here
				super.dispatchTouchEvent(ev);
				int x = (int) ev.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++)
				{
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight())
					{
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}
}
