/*
 * Keeps one cached Toast per placement, so a new message replaces the one on screen instead of
 * queueing behind it.
 */
package com.welrozo.spep.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class InstantToast
{
	private static Toast currentToast = null;
		
	public static void showToast(Context context, String message)
	{
		if(currentToast != null)
		{	
			// The cached toast is reused, so the context passed on later calls is ignored.
			currentToast.cancel();
			currentToast.setText(message);
			currentToast.show();
		}
		else
		{
			currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			currentToast.show();
		}
	}
	private static Toast currentToastTop = null;
	public static void showToastTop(Context context, String message, View inContentView)
	{
		try
		{
			if(currentToastTop != null)
			{	
				currentToastTop.cancel();
				
				int[] loc_int = new int[2];
				inContentView.getLocationOnScreen(loc_int); 
				// Places the toast 120 pixels above the top edge of inContentView. Any failure,
				// for example a null view, is caught and no toast is shown.
				int location_y = loc_int[1] -120;
				
				currentToastTop.setGravity(Gravity.TOP, 0, location_y);
				currentToastTop.setText(message);
				currentToastTop.show();
			}
			else
			{
				
				currentToastTop = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				int[] loc_int = new int[2];
				inContentView.getLocationOnScreen(loc_int); 
				int location_y = loc_int[1] -120;
				currentToastTop.setGravity(Gravity.TOP, 0, location_y);
				
				currentToastTop.show();
			}
		}
		catch(Exception ex){}			
	}
}
