/*
 * Shows a push notification as a dialog over an untitled screen. onCreate stores the instance in a
 * static field that getActivity returns, which activity_login_loading uses to finish it; it then
 * reads noti_type and noti_msg and calls showMessage. Types "1" and "2" each show a confirm and
 * close dialog. Confirm opens activity_login when activity_main is not registered, or otherwise
 * hands the pending AlertItem to activity_main. Closing resets the matching UCSNotificationBuilder
 * status to 0 and finishes, and any other type resets both statuses and finishes at once.
 */
package com.welrozo.spep.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.welrozo.spep.R;
import com.welrozo.spep.receiver.AlertItem;
import com.welrozo.spep.receiver.UCSNotificationBuilder;

public class activity_notify extends Activity {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while no instance exists.
	 */
	private static activity_notify activity_notify_ = null;
	
	public static activity_notify getActivity()
	{
		return activity_notify_;
	}
	
	/**
	 * Stays "" when the extras are missing, which sends showMessage to its closing branch.
	 */
	String noti_type = "";
	String noti_msg = "";
	
	/**
	 * Only the type "1" dialog is stored here, so setData acts only after such a dialog has been
	 * shown.
	 */
	AlertDialog currentAlert = null;
	
	
	
 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        try {
			
        	activity_notify_ = this;
        	
        	Intent intent = getIntent();
			Bundle extra = intent.getExtras();
			
			if (extra != null)//값이 있다면
			{
				noti_type = extra.getString("noti_type");
				// A missing value becomes "" so the equals checks in showMessage never see null.
				if (noti_type == null)
					noti_type = "";
				
				noti_msg = extra.getString("noti_msg");
				if (noti_msg == null)
					noti_msg = "";
			}
			
			showMessage();
		} catch (Exception e) {
		}
     
    }
    
    @Override
	public void onDestroy() {
    	try {
			
    		activity_notify_ = null;
    		
		} catch (Exception e) {
		}
		super.onDestroy();
	}
    
    public void setData(String anoti_type, String msg)
    {
    	try {
			
    		// Without a stored dialog the new type and message are ignored; otherwise the old
    		// dialog is dismissed and the new data is shown.
    		if (currentAlert != null)
    		{
    			currentAlert.dismiss();
    			noti_type = anoti_type;
    			noti_msg = msg;
    			showMessage();
    		}
    		
    		
		} catch (Exception e) {
		}
    }
    
    private void showMessage()
    {
    	try {
			
    		if(noti_type.equals("1"))
    		{
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
		        alert.setTitle(getString(R.string.app_name));
		        alert.setMessage(noti_msg);
		        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	try
		            	{
			            	// A null lookup means activity_main is not registered, so
			            	// activity_login is started through a single-top PendingIntent
			            	// instead.
			            	IUCSActivity uview = UCSActivityHelper.getUCSView(activity_main.class);
			            	
			            	if (uview == null)
			            	{
			            		PendingIntent intent = PendingIntent.getActivity(activity_notify.this, 0,	new Intent(activity_notify.this, activity_login.class)
			            																	.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			            		intent.send();
			            	}
			            	else
			            	{
			            		if (UCSNotificationBuilder.alertItem != null)
			    				{
			    					// The item is taken and then cleared so its content opens
			    					// once. Its data is parsed with Integer.valueOf, and a
			    					// non-numeric value throws inside the try, skipping
			    					// dialog.dismiss.
			    					AlertItem talertItem = UCSNotificationBuilder.alertItem;
			    			    	UCSNotificationBuilder.alertItem = null;
			            			((activity_main)uview).showDongAContents(Integer.valueOf(talertItem.data.toString()));
			            		}
			            	}
			            	

							dialog.dismiss();
		            	}
		            	catch (Exception e) {
						}
		            	
		            	// Runs outside the try, so the screen closes and the status resets even
		            	// when the lookup or parsing throws.
		            	finish();
		            	
		            	UCSNotificationBuilder.statusDongA = 0;
		            }
		        });

		        alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

		            	finish();

		            	UCSNotificationBuilder.statusDongA = 0;
		            }
		        });
		        // Back or a touch outside the dialog closes the screen as the close button does.
		        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
		            public void onCancel(DialogInterface dialog) {
		            	finish();

		            	UCSNotificationBuilder.statusDongA = 0;
		            }
		        });
		        currentAlert = alert.show();
    		}
    		else if(noti_type.equals("2"))
    		{
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
		        alert.setTitle(getString(R.string.app_name));
		        alert.setMessage(noti_msg);
		        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	try
		            	{
			            	// Same flow as type "1", but it uses alertItemMsg,
			            	// showNotifyMsgContents and statusDongMsg.
			            	IUCSActivity uview = UCSActivityHelper.getUCSView(activity_main.class);
			            	
			            	if (uview == null)
			            	{
			            		PendingIntent intent = PendingIntent.getActivity(activity_notify.this, 0,	new Intent(activity_notify.this, activity_login.class)
			            																	.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			            		intent.send();
			            	}
			            	else
			            	{
			            		if (UCSNotificationBuilder.alertItemMsg != null)
			    				{
			    					AlertItem talertItem = UCSNotificationBuilder.alertItemMsg;
			    			    	UCSNotificationBuilder.alertItemMsg = null;
			            			((activity_main)uview).showNotifyMsgContents(Integer.valueOf(talertItem.data.toString()));
			            		}
			            	}

							dialog.dismiss();
		            	}
		            	catch (Exception e) {
						}
		            	
		            	finish();
		            	
		            	UCSNotificationBuilder.statusDongMsg = 0;
		            }
		        });

		        alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

		            	finish();
		            	
		            	UCSNotificationBuilder.statusDongMsg = 0;
		            }
		        });
		        // Back or a touch outside the dialog closes the screen as the close button does.
		        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
		            public void onCancel(DialogInterface dialog) {
		            	finish();

		            	UCSNotificationBuilder.statusDongMsg = 0;
		            }
		        });
		        // This dialog is not kept in currentAlert, so setData cannot replace it.
		        alert.show();
    		}
    		else
    		{
    			// An empty or unknown type resets both statuses and closes without showing
    			// anything.
    			UCSNotificationBuilder.statusDongA = 0;
    			UCSNotificationBuilder.statusDongMsg = 0;
    			finish();
    		}
		} catch (Exception e) {
		}
    }
}
