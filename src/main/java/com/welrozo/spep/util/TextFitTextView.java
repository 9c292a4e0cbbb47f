package com.welrozo.spep.util;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, one pixel at a time down to 10sp, until the text fits
 * on one line within its width; the size from the layout is the largest it uses.
 */
public class TextFitTextView extends TextView
{
	private float maxTextSize;
	private float minTextSize;

	public TextFitTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
	}

	private void refitText(String text, int viewWidth)
	{
		// Also called from the super constructor, before the sizes are read
		if (viewWidth <= 0 || maxTextSize <= 0)
		{
			return;
		}
		
		int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
		
		// Measured on a copy so the view's own paint only changes through setTextSize
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		while (size > minTextSize && paint.measureText(text) > availableWidth)
		{
			size = Math.max(minTextSize, size - 1);
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw)
		{
			refitText(getText().toString(), w);
		}
	}
}
