/*
 * Shows a web page inside the app. setUrl stores the address, onAddView configures the WebView
 * with JavaScript and zoom, and onInitView shows a loading panel and loads the stored address each
 * time the view is shown. The WebViewClient keeps link navigation inside the same WebView and
 * hides the loading panel when a page finishes.
 */
package com.welrozo.spep.view;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;

public class view_web extends ViewBase
{
	WebView mainWebvw;
	String FURL = "";
	String FTitle = "";
	String befPkgID = "";
	public view_web(UCSActivity main)
	{
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_web, null);
	}

	public void setUrl(String url)
	{
		FURL = url;
	}

	@Override
	public void onAddView()
	{
		try
		{
			mainWebvw = (WebView)view.findViewById(R.id.webview_main);
			mainWebvw.getSettings().setJavaScriptEnabled(true);
			mainWebvw.getSettings().setSupportZoom(true);
			mainWebvw.getSettings().setBuiltInZoomControls(true);

			mainWebvw.setHorizontalScrollbarOverlay(true);
			mainWebvw.setVerticalScrollbarOverlay(true);

			mainWebvw.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Here view is the WebView parameter, which shadows the layout field of the
					// same name.
					view.loadUrl(url);
					return false;
				}

				@Override
				public void onLoadResource(WebView aview, String url) {
				}

				@Override
				public void onPageFinished(WebView aview, String url)
				{
					try
					{
						// Because the parameter is named aview, view here is the inflated layout
						// field that holds the loading panel.
						LinearLayout loadingLayout = (LinearLayout)view.findViewById(R.id.linearLayoutLoading);
						loadingLayout.setVisibility(View.INVISIBLE);
					}
					catch(Exception e)
					{

					}
				}
			});
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void onInitView()
	{
		try
		{
			setCaption("SPEP Browser");
			if(mainWebvw != null)
			{
				try
				{
					LinearLayout loadingLayout = (LinearLayout)view.findViewById(R.id.linearLayoutLoading);
					loadingLayout.setVisibility(View.VISIBLE);
				}
				catch(Exception e)
				{

				}
				// The page is loaded again on every init, so returning to this view fetches it
				// anew.
				mainWebvw.loadUrl(FURL);
				mainWebvw.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void onRemoveView()
	{
		try
		{
			// Hidden on removal; onInitView makes it visible again.
			if(mainWebvw != null)
				mainWebvw.setVisibility(View.GONE);
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void onCloseView()
	{

	}

	@Override
	public void onChangeView(int direction)
	{

	}

	public void onReceivePhoneState(int state, String incomingNumber)
	{

	}
}
