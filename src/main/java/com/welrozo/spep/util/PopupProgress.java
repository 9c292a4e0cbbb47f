/*
 * Shows the layout_loading view as a full-screen popup centred over a given view and dismisses it
 * later. show builds a new PopupWindow on each call and keeps it in a field, so close dismisses
 * only the window from the latest show. Both methods swallow any exception.
 */
package com.welrozo.spep.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.welrozo.spep.R;

public class PopupProgress
{
	PopupWindow window;
	Context context;

	View root;

	public void show(View layout, Activity activity)
	{
		try
		{
			context = layout.getContext();
			//레이아웃 inflater 생성하고 뷰를 inflate함(inflate를 하지 않으면 PopupWindow에 추가할 수 없음)
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			root = inflater.inflate(R.layout.layout_loading, (ViewGroup)activity.findViewById(R.id.layout_loading_root));
			//inflate한 뷰를 이용해 PopupWindow 객체 생성
			window = new PopupWindow(root);
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Being touchable, focusable and outside-touchable at MATCH_PARENT size, the popup
			// takes input focus and covers the window, so touches on the screen underneath go to
			// it while it is shown.
			window.setTouchable(true);
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			window.showAtLocation(layout, Gravity.CENTER, 0, 0);
		}
		catch (Exception e)
		{
		}
	}

	public void close()
	{
		try
		{
			if(window!=null)
			{
				window.dismiss();
			}
		}
		catch (Exception e)
		{
		}
	}


}
