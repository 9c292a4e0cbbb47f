/*
 * Shows an incoming message in up to two ways: a status-bar notification when
 * UCSActivity.isBackground() is true, and a hand-off to activity_notify. The two public methods
 * differ only in the type tag ("1" or "2") and the static AlertItem they fill. Both overwrite the
 * shared static context and advance the shared receiveNum counter. The hand-off tries three routes
 * in order: a live activity_notify, then an activity_main found through UCSActivityHelper, then a
 * PendingIntent sent from the caller's context.
 */
package com.welrozo.spep.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.IUCSActivity;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.UCSActivityHelper;
import com.welrozo.spep.activity.activity_login;
import com.welrozo.spep.activity.activity_main;
import com.welrozo.spep.activity.activity_notify;

public class UCSNotificationBuilder
{
	/**
	 * Overwritten by every show call before anything else reads it, so it always holds the most
	 * recent caller's context.
	 */
	public static Context context = null;
	
	/**
	 * Shared by both show methods; setReceiveNum resets it, and each background notification takes
	 * its current value and then increments it.
	 */
	private static int receiveNum = 0;
	public static void setReceiveNum(int inReceiveNum)
	{
		receiveNum = inReceiveNum;
	}
	
	/**
	 * Replaced with a fresh AlertItem on every showBeautyNotifyDongA call; data holds the UniqKey.
	 */
	public static AlertItem alertItem = null;
	public static int statusDongA = 0;
	public static void showBeautyNotifyDongA(Context acontext, String recvMsg, String UniqKey)
	{
		context = acontext;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		alertItem = new AlertItem();
		alertItem.id = 0;
		alertItem.msg = recvMsg;
		alertItem.data = UniqKey;
		
		if(UCSActivity.isBackground())
		{
			// Tapping the notification opens activity_login; FLAG_CANCEL_CURRENT cancels any
			// existing matching PendingIntent, so the newly built intent is the one used.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, activity_login.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			String tickerText = acontext.getString(R.string.app_name);
			CharSequence contentTitle = acontext.getString(R.string.app_name);
			CharSequence contentText = recvMsg;
			
			final Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			// Post-increment: with receiveNum at 3 the notification shows 3 and the counter
			// becomes 4.
			notification.number = receiveNum++;
			notification.icon = R.drawable.icon;	//이미지
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_SOUND;
			
			// Both methods post under this same id, so a newer notification replaces the one
			// already shown instead of stacking.
			notificationManager.notify(14729, notification);
		}
		
		// If activity_notify.getActivity() returns an instance, the message goes straight to it
		// and no activity is started.
		activity_notify a_notify = activity_notify.getActivity();
		if( a_notify != null )
		{
			a_notify.setData("1", recvMsg);
		}
		else
		{
			IUCSActivity ia;
			try
			{
				ia = UCSActivityHelper.getUCSView(activity_main.class);
				
				Context oContext;
				// The cast below throws if the registered view is not an activity_main. That
				// exception, or any failure from send(), is caught and dropped, so the message
				// then reaches the user only through a notification, if one was posted.
				if(ia != null)
				{
					oContext = (activity_main)ia;
					Intent intentEx = new Intent(oContext, activity_notify.class);
					intentEx.putExtra("noti_type", "1");
					intentEx.putExtra("noti_msg", recvMsg);
					oContext.startActivity(intentEx);
				}
				else
				{
					oContext = context;
					Intent intentEx = new Intent(oContext, activity_notify.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentEx.putExtra("noti_type", "1");
					intentEx.putExtra("noti_msg", recvMsg);
					
					// With no activity_main available, the activity is launched by sending a
					// PendingIntent built from the caller's context rather than by calling
					// startActivity.
					PendingIntent contentIntent = PendingIntent.getActivity(oContext, 0, intentEx, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
					contentIntent.send();
				}				
			}
			catch(Exception ex)
			{

			}
			

		}
	}
	
	
	public static AlertItem alertItemMsg = null;
	public static int statusDongMsg = 0;
	/**
	 * Mirrors showBeautyNotifyDongA step for step, using type "2" and alertItemMsg in place of "1"
	 * and alertItem.
	 */
	public static void showBeautyNotifyMsg(Context acontext, String recvMsg, String UniqKey)
	{
		context = acontext;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		alertItemMsg = new AlertItem();
		alertItemMsg.id = 0;
		alertItemMsg.msg = recvMsg;
		alertItemMsg.data = UniqKey;
		
		if(UCSActivity.isBackground())
		{
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, activity_login.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			String tickerText = acontext.getString(R.string.app_name);
			CharSequence contentTitle = acontext.getString(R.string.app_name);
			CharSequence contentText = recvMsg;
			
			final Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			notification.number = receiveNum++;
			notification.icon = R.drawable.icon;	//이미지
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_SOUND;
			
			notificationManager.notify(14729, notification);
		}
		
		activity_notify a_notify = activity_notify.getActivity();
		if( a_notify != null )
		{
			a_notify.setData("2", recvMsg);
		}
		else
		{
			IUCSActivity ia;
			try
			{
				ia = UCSActivityHelper.getUCSView(activity_main.class);
				
				Context oContext;
				if(ia != null)
				{
					oContext = (activity_main)ia;
					Intent intentEx = new Intent(oContext, activity_notify.class);
					intentEx.putExtra("noti_type", "2");
					intentEx.putExtra("noti_msg", recvMsg);
					oContext.startActivity(intentEx);
				}
				else
				{
					oContext = context;
					Intent intentEx = new Intent(oContext, activity_notify.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentEx.putExtra("noti_type", "2");
					intentEx.putExtra("noti_msg", recvMsg);
					
					PendingIntent contentIntent = PendingIntent.getActivity(oContext, 0, intentEx, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					
					contentIntent.send();
				}				
			}
			catch(Exception ex)
			{

			}
		}
	}
}
