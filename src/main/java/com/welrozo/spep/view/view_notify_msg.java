/*
 * Shows one notice fetched by msgKey, either as inline title, contents and date or, when the item
 * has a link, by removing this view from the view flipper and opening the link in the main
 * activity's web view. setMsgKey must be called before onInitView, and onAddView must bind the
 * text views before onInitView fills them.
 */
package com.welrozo.spep.view;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.activity_main;
import com.welrozo.spep.webservice.ReponseNotifyContents;
import com.welrozo.spep.webservice.WebserviceEventNotify;

public class view_notify_msg extends ViewBase {
	
	public ImageView imageViewExpendIcon = null;
	public TextView textViewTitle = null;
	public TextView textViewContents = null;
	public TextView textViewDate = null;
	public LinearLayout linearLayoutContents = null;
	public LinearLayout linearLayoutTitle = null;
	/**
	 * The value -1 means no notice was requested, so onInitView fetches nothing.
	 */
	int msgKey = -1;

	public view_notify_msg(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_notify_msg, null);
	}

	public void setMsgKey(int msgKey) {
		this.msgKey = msgKey;
	}
	
	@Override
	public void onAddView() {
		try
		{
			imageViewExpendIcon = (ImageView)view.findViewById(R.id.imageViewExpendIcon);
			textViewTitle = (TextView)view.findViewById(R.id.textViewTitle);
			textViewContents = (TextView)view.findViewById(R.id.textViewContents);
			linearLayoutContents = (LinearLayout)view.findViewById(R.id.linearLayoutContents);
			linearLayoutTitle = (LinearLayout)view.findViewById(R.id.linearLayoutTitle);
			textViewDate = (TextView)view.findViewById(R.id.textViewDate);
			
			
		}
		catch(Exception e){}
	}	

	@Override
	public void onInitView() {
		try
		{
			setCaption("Notice");
			if(msgKey != -1) {
				WebserviceEventNotify webserviceNotify =  new WebserviceEventNotify();
				ReponseNotifyContents result = webserviceNotify.GetNotifyItem(msgKey);

				if(result != null && result.Item != null) {
					
					// An empty LINK means the notice is shown inline. Any other value sends the
					// user to the web view instead, and the text views stay unfilled.
					if(result.Item.LINK.equals("")) {
						textViewTitle.setText(result.Item.TITLE);
						textViewContents.setText(result.Item.CONTENTS);
						textViewDate.setText(getStrDate(result.Item.START_DATE));
						
					} else {
						// Removes the instance returned for this class from the flipper, if it is
						// there, before the web view opens.
						ViewBase lview = ViewBase.getView(view_notify_msg.class, mainActivity);
						if(UCSActivity.getViewFlipperHelper().hasView(lview))
							UCSActivity.getViewFlipperHelper().removeView(lview);
						((activity_main) mainActivity).showWebView(result.Item.LINK);
					}
				}

			}
		}
		catch (Exception e)
		{ }
	}
	
	/**
	 * Characters 4–5 and 6–7 joined by a slash, so "xxxx1234" gives "12/34". Strings of 7 or fewer
	 * characters give "".
	 */
	private String getStrDate(String aDate) {
		String result = "";
		if(aDate.length()>7) {
			result = aDate.substring(4, 6);
			result += "/";
			result += aDate.substring(6, 8);
		}
		return result;
		
	}
	

	@Override
	public void onRemoveView() {

	}

	@Override
	public void onCloseView() {


	}

	@Override
	public void onChangeView(int direction) {

	}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {

	}


}
