/*
 * Caches per-package study authorization in a static list and uses it to decide whether the main
 * activity may run an action for a package. doPackageStudyAction first checks the cache; a hit
 * either calls doAction or shows an expiry alert. A miss fetches authorization from the web
 * service in a background task, stores the answer with setPackageAuth, then takes the same branch.
 * The activity, the pending package and action ids and loadAuthInfo are static state shared
 * between the caller and that task, so only one fetch runs at a time. clearStudyAuthList empties
 * the cache so the next action fetches again.
 */
package com.welrozo.spep.myinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.activity_main;
import com.welrozo.spep.object.TPackageStudyAuth;
import com.welrozo.spep.webservice.ReponseUserPackageAuth;
import com.welrozo.spep.webservice.WebservicePackage;

import java.util.ArrayList;

public class PackageStudyAuth 
{
	private static ArrayList<TPackageStudyAuth> packageStudyAuthList = new ArrayList<TPackageStudyAuth>();
	
	static activity_main mainActivity = null;	
	/**
	 * True while a background fetch is running; set before execute and cleared in the finally
	 * block of onPostExecute.
	 */
	static boolean loadAuthInfo				= false;		
	/**
	 * Package and action of the fetch in flight, read by the task while it runs and when it
	 * completes.
	 */
	static String currentPKG_ID = "";
	static int currentAction_ID	= 0;
	
	public static void setPackageAuth(String PKG_ID, boolean authrized, int actionID)
	{
		try
		{
			// Updates the existing entry for PKG_ID in place or appends a new one, so the list
			// holds at most one entry per package id.
			TPackageStudyAuth result = getPackageAuthObj(PKG_ID);
			
			if(result==null)
			{
				result = new TPackageStudyAuth();
				
				packageStudyAuthList.add(result);
			}
			
			result.PKG_ID	= PKG_ID;
			result.authrized= authrized;
			result.actionID = actionID;
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static void clearStudyAuthList()
	{
		try
		{
			if(packageStudyAuthList!=null)
				packageStudyAuthList.clear();
			else
				packageStudyAuthList = new ArrayList<TPackageStudyAuth>();
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Linear search returning the first entry whose PKG_ID equals the argument, or null when none
	 * matches.
	 */
	private static TPackageStudyAuth getPackageAuthObj(String PKG_ID)
	{
		TPackageStudyAuth result = null;
		
		try
		{
			for(int i=0;i<packageStudyAuthList.size();i++)
			{
				if(packageStudyAuthList.get(i).PKG_ID.equals(PKG_ID))
				{
					result = packageStudyAuthList.get(i);
					break;
				}
			}
		}
		catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	public static void doPackageStudyAction(activity_main main, String PKG_ID, int actionID)
	{
		try
		{
			mainActivity = main;
			
			TPackageStudyAuth result = getPackageAuthObj(PKG_ID);
			
			if(result == null)
			{
				// While a fetch is already running, a call for an uncached package returns without
				// fetching or acting.
				if(loadAuthInfo ==false)
				{
					loadAuthInfo		= true;
					
					currentPKG_ID = PKG_ID;
					currentAction_ID = actionID;
					
					AsyncTask<String, Void, Void> getDataWorker = new AsyncTask<String, Void, Void>()
					{
						ReponseUserPackageAuth reponseUserPackageAuth = null;
						@Override
						protected void onPreExecute()
						{
							try
							{
								mainActivity.showLoadingPanel();
							}
							catch(Exception e)
							{
								
							}
							
							super.onPreExecute();
						}
		
						@Override
						protected Void doInBackground(String... params) 
						{
							try
							{
								WebservicePackage webservicePackage = new WebservicePackage(mainActivity);
								
								reponseUserPackageAuth = webservicePackage.GetPackageStudyAuth(currentPKG_ID);
							}
							catch(Exception e)
							{
								
							}			
		
							return null;
						}
		
						@Override
						protected void onPostExecute(Void result)
						{
							try
							{
								// A missing or failed response shows the network alert. The result
								// is cached only when the call succeeded, so a later call retries.
								if(reponseUserPackageAuth!=null && reponseUserPackageAuth.getResult())
								{
									setPackageAuth(currentPKG_ID, reponseUserPackageAuth.authorized, currentAction_ID);
									
									if(reponseUserPackageAuth.authorized==false)
									{
										showAuthErrAlert(mainActivity);
									}
									else
									{
										mainActivity.doAction(currentAction_ID, currentPKG_ID);
									}
								}
								else
								{
									showConnectionErrAlert(mainActivity);
								}
							}
							catch(Exception e)
							{
								
							}
							finally
							{
								// Reset in finally so that a failure inside the success branch
								// still lets the next uncached call start a fetch.
								loadAuthInfo = false; 
								mainActivity.closeLoadingPanel();
								
							}
							
							super.onPostExecute(result);
						}
		
					};
					
					getDataWorker.execute(new String[0]);
				}
			}
			else
			{
				if(result.authrized==true)
				{
					mainActivity.doAction(actionID, result.PKG_ID);
				}
				else
				{
					showAuthErrAlert(mainActivity);
				}
			}
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	private static void showAuthErrAlert(Context main)
	{
		try
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(main);

			alert.setTitle(main.getString(R.string.app_name));
			alert.setMessage("해당 컨텐츠의 사용기한이 지났습니다.\r\n감사합니다.");

			// Cancel 버튼 

			alert.setNegativeButton("닫기",
			                    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {

			            dialog.dismiss();
			        }
			 
			    });

			alert.show();    
		}
		catch(Exception e)
		{
			
		}
	}
	
	private static void showConnectionErrAlert(Context main)
	{
		try
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(main);

			alert.setTitle(main.getString(R.string.app_name));
			alert.setMessage("네트워크 환경을 확인하여 주십시오.");

			// Cancel 버튼 

			alert.setNegativeButton("닫기",
			                    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {

			            dialog.dismiss();
			        }
			 
			    });

			alert.show();   
		}
		catch(Exception e)
		{
			
		}
	}
}
