/*
 * Static accessors for the user's stored profile and settings, each getter and setter reading or
 * writing one fixed key through SharedObject, so values outlive any single screen that passes a
 * Context. A second set of tmp-prefixed keys holds id, password and EN values apart from the main
 * set. checkLicense gates features on the stored status. The sound-effect option is cached in
 * memory after its first read. The last notify response is kept only in a static field, not in
 * storage.
 */
package com.welrozo.spep.myinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.welrozo.spep.R;
import com.welrozo.spep.db.SharedObject;
import com.welrozo.spep.webservice.ReponseNotifyInfo;

public class Myinfo {
	
	/**
	 * Tracks whether soundEffectOp holds a value read from storage; setSoundEffectOpt clears it so
	 * the next read reloads.
	 */
	private static boolean loadSoundEffectOpt = false;
	private static boolean soundEffectOp = false;
	/**
	 * Held only in memory for the life of the process; stays null until setNotiResult is called.
	 */
	private static ReponseNotifyInfo notiResult = null; 
	public static String getMyId(Context acontext)
	{
		return SharedObject.getProperty_string(acontext, "myID", "");
	}
	public static String getMyPassword(Context acontext)
	{
		return SharedObject.getProperty_string(acontext, "myPassword", "");
	}
	public static String getMyEN(Context acontext)
	{
		return SharedObject.getProperty_string(acontext, "myEn", "");
	}
	public static void setMyId(Context acontext, String myID)
	{
		SharedObject.setProperty_string(acontext, "myID", myID);
	}
	public static void setMyPassword(Context acontext, String myPassword)
	{
		SharedObject.setProperty_string(acontext, "myPassword", myPassword);
	}
	public static void setMyEN(Context acontext, String myEN)
	{
		SharedObject.setProperty_string(acontext, "myEn", myEN);
	}
		
	public static String getAuthCode(Context acontext)
	{
		return SharedObject.getProperty_string(acontext, "authCodeP", "");
	}
	public static void setAuthCode(Context acontext, String authCode)
	{
		SharedObject.setProperty_string(acontext, "authCodeP", authCode);
	}
	
	public static String getDeviceID(Context acontext)
	{
		String result = "";
		
		try
		{
			// Any exception, including a null service, leaves the result as ""; a null returned by
			// getDeviceId itself is returned as is.
			TelephonyManager telManager = (TelephonyManager)acontext.getSystemService(Context.TELEPHONY_SERVICE);
			
			result = telManager.getDeviceId();
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	public static String getOsInfo()
	{
		return "ANDROID";
	}

	/**
	 * Push type is 1 when nothing has been stored.
	 */
	public static int getPushType(Context acontext)
	{
		return SharedObject.getProperty_int(acontext, "pushType", 1);
	}
	public static void setPushType(Context acontext, int pushType)
	{
		SharedObject.setProperty_int(acontext, "pushType", pushType);
	}
	
	public static String getMyStatus(Context acontext)
	{
		return SharedObject.getProperty_string(acontext, "myStatus", "");
	}
	public static void setMyStatus(Context acontext, String myStatus)
	{
		SharedObject.setProperty_string(acontext, "myStatus", myStatus);
	}
	
	public static String getLoginMode(Context acontext)
	{
		return SharedObject.getProperty_string(acontext, "loginMode", "");
	}
	public static void setLoginMode(Context acontext, String mode)
	{
		SharedObject.setProperty_string(acontext, "loginMode", mode);
	}
	
	
	
	public static String getTmpMyId(Context acontext)
	{
		return SharedObject.getProperty_string(acontext, "tmpMyID", "");
	}
	public static String getTmpMyPassword(Context acontext)
	{
		return SharedObject.getProperty_string(acontext, "tmpMyPassword", "");
	}
	public static String getTmpMyEN(Context acontext)
	{
		return SharedObject.getProperty_string(acontext, "tmpMyEn", "");
	}
	public static void setTmpMyId(Context acontext, String myID)
	{
		SharedObject.setProperty_string(acontext, "tmpMyID", myID);
	}
	public static void setTmpMyPassword(Context acontext, String myPassword)
	{
		SharedObject.setProperty_string(acontext, "tmpMyPassword", myPassword);
	}
	public static void setTmpMyEN(Context acontext, String myEN)
	{
		SharedObject.setProperty_string(acontext, "tmpMyEn", myEN);
	}
	
	
	
	/**
	 * Returns true unless the stored status is exactly "0", in which case it shows a modal alert
	 * with a close button and returns false. An empty or unset status counts as licensed. Any
	 * exception, such as a Context that cannot show dialogs, yields false.
	 */
	public static boolean checkLicense(Context context)
	{
		boolean result = false;
		
		try
		{
			if(getMyStatus(context).equals("0"))
			{
				result = false;
				
				AlertDialog.Builder alert = new AlertDialog.Builder(context);

				alert.setTitle(context.getString(R.string.app_name));
				alert.setMessage("현재 사용가능한 상태가 아닙니다.\r\nSPEP Mobile센터에 문의바랍니다.\r\n감사합니다.\r\nTel)02-0000-0000");

				// Cancel 버튼 

				alert.setNegativeButton("닫기",
				                    new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	dialog.dismiss();
				        }
				 
				    });

				alert.show(); 
			}
			else
			{
				result = true;
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	

	/**
	 * Reads the flag from storage only on the first call or after a set, defaulting to true, then
	 * serves the cached value. For example, set(false) followed by get() reloads false once and
	 * caches it.
	 */
	public static boolean getSoundEffectOpt(Context context)
	{
		if(loadSoundEffectOpt == false)
		{
			soundEffectOp = SharedObject.getProperty_boolean(context, "SoundEffectOpt", true);
			loadSoundEffectOpt = true;
		}
		
		return soundEffectOp;
	}
	
	public static void setSoundEffectOpt(Context acontext, boolean soundEffectOpt)
	{
		SharedObject.setProperty_boolean(acontext, "SoundEffectOpt", soundEffectOpt);
		loadSoundEffectOpt = false;
	}
	public static ReponseNotifyInfo getNotiResult()
	{
		return notiResult;
	}
	public static void setNotiResult(ReponseNotifyInfo value) 
	{
		notiResult = value;
	}
}
