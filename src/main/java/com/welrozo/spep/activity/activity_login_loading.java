/*
 * Runs the login step for credentials held in Myinfo and sends the user on to the next screen.
 * onCreate reads an init flag from the "ucsParams" extra and wires the reset button. It then
 * either requests push registration, when no auth code is stored, or calls doLogin at once; event
 * 10 in onReceiveEvent also calls doLogin. doLogin sends the request on an AsyncTask, and
 * onPostExecute opens the login screen, reveals the reset button, opens the main screen or
 * relaunches this screen. The closeApp flag, set in onPause, stops that relaunch.
 */
package com.welrozo.spep.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrozo.spep.R;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.myinfo.PackageStudyAuth;
import com.welrozo.spep.receiver.UCSNotificationBuilder;
import com.welrozo.spep.util.PlaySound;
import com.welrozo.spep.webservice.ResponseLogin;
import com.welrozo.spep.webservice.WebserviceAccount;

public class activity_login_loading extends UCSActivity { 
	
	Button buttonInit = null;
	/**
	 * Holds the reset button; it is only made visible when the server answers with LOGIN_RESULT 1.
	 */
	LinearLayout linearLayoutInit = null;
	/**
	 * When true, doLogin calls initUserAccount instead of login; a relaunch of this screen passes
	 * the value on unchanged.
	 */
	boolean init = false;
	/**
	 * Set in onPause; a failed login then just finishes instead of relaunching this screen.
	 */
	boolean closeApp = false;
	
	@Override
	public void onReceiveEvent(int aMsgId, ContentValues aData) {
		
		// 푸시 등록 완료 이벤트
		if(aMsgId == 10)
		{
			doLogin();
		}
	}		
	
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_loading);
		
		init = false;
		Intent intent = getIntent();
		Bundle extra = intent.getExtras(); //번들 객체 가져오기
		
		if (extra != null)//값이 있다면
		{
			Parcelable params = extra.getParcelable("ucsParams");
			if (params != null)
				init = ((ContentValues) params).getAsBoolean("init");
		}	
		
		buttonInit = (Button)findViewById(R.id.buttonInit);
		linearLayoutInit = (LinearLayout)findViewById(R.id.linearLayoutInit);
		buttonInit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					// Login mode "3" is stored, then this screen is relaunched with init true, so
					// the next doLogin calls initUserAccount.
					Myinfo.setLoginMode(activity_login_loading.this, "3");
					finish();
					
					Intent it = new Intent(activity_login_loading.this, activity_login_loading.class);
					ContentValues cv = new ContentValues();
					cv.put("init", true);
					runWidthParamActivity(activity_login_loading.this, it, cv);
				}
				catch (Exception e) {
				}
			}
		});
		
		
		//푸시서비스 등록이 되어있지않다면 푸시서비스 등록한다.
		if(Myinfo.getAuthCode(activity_login_loading.this).equals(""))
		{
			showToast("SPEP 푸시인증서를 발급받고 있습니다.");
			// With no stored auth code, registration is requested through the C2DM intent and
			// login waits for event 10 in onReceiveEvent.
			Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			registrationIntent.setPackage("com.google.android.gsf");
			registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
			registrationIntent.putExtra("sender", "push@sender.example");
			startService(registrationIntent);
		}
		else
		{
			doLogin();
		}
		
    }
	
	private void doLogin()
	{
		AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>()
		{
			ResponseLogin responseLogin = null;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				try {
					setSoundEffectResource();					
				}
				catch (Exception e) {
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				try
				{
					// Credentials come from the temporary slots and are copied to the permanent
					// ones only when the result is 2.
					String myID = Myinfo.getTmpMyId(activity_login_loading.this);
					String myPwd = Myinfo.getTmpMyPassword(activity_login_loading.this);
					String myEN = Myinfo.getTmpMyEN(activity_login_loading.this);
					
					WebserviceAccount webserviceAccount = new WebserviceAccount(activity_login_loading.this);
					
					if (init)
						responseLogin = webserviceAccount.initUserAccount(myID, myPwd, myEN, Myinfo.getOsInfo(), Myinfo.getDeviceID(activity_login_loading.this), Myinfo.getAuthCode(activity_login_loading.this));
					else
						responseLogin = webserviceAccount.login(myID, myPwd, myEN, Myinfo.getOsInfo(), Myinfo.getDeviceID(activity_login_loading.this), Myinfo.getAuthCode(activity_login_loading.this));
					
					// A successful call with LOGIN_RESULT 2 first clears the cached study auth
					// list, then saves the credentials, status and push type.
					if (responseLogin != null && responseLogin.getResult() && responseLogin.LOGIN_RESULT == 2)
					{
						PackageStudyAuth.clearStudyAuthList();
						
						// 로그인 성공이라면 이전 정보 초기화
						Myinfo.setMyId(activity_login_loading.this, myID);
						Myinfo.setMyPassword(activity_login_loading.this, myPwd);
						Myinfo.setMyEN(activity_login_loading.this, myEN);
						
						Myinfo.setMyStatus(activity_login_loading.this, String.valueOf(responseLogin.STATUS));
						Myinfo.setPushType(activity_login_loading.this, responseLogin.PUSH_TYPE);
					}
					
					//로그인 실패라면 2초 대기한다.
					if(responseLogin == null || responseLogin.getResult() == false)
					{
						// Runs only when the response is missing or failed, so onPostExecute
						// starts its retry path at least 2 seconds after the request ends.
						Thread.sleep(2000);
					}

				}
				catch (Exception e) {
				}		
				
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result) { 
	        	try
	        	{	        		 
		        	if(responseLogin != null && responseLogin.getResult())
		        	{
		            	
		        		// Branches on LOGIN_RESULT: 0 sets login mode "2" and returns to
		        		// activity_login, and 1 shows the reset layout and stays here. Any other
		        		// value opens activity_main, although only 2 saved the credentials.
		        		if(responseLogin.LOGIN_RESULT == 0)
		        		{
		        			//인증정보 불일치
			            	try { Thread.sleep(100); } catch (Exception e) { }
		        			showToast("인증 정보가 일치 하지 않습니다.");
		            		Myinfo.setLoginMode(activity_login_loading.this, "2");
		            		finish();
		        			Intent it = new Intent(activity_login_loading.this, activity_login.class);
		                	startActivity(it); 
	        			}
		        		else if(responseLogin.LOGIN_RESULT == 1)
		        		{
		        			//디바이스아이디 불일치
		        			showToast("기계코드가 일치하지 않습니다.");
		        			linearLayoutInit.setVisibility(View.VISIBLE);
	        			}
		        		else
		        		{	        		 		
		        			finish();
		                	Intent it = new Intent(activity_login_loading.this, activity_main.class);
		                	startActivity(it);	
	        			}
	        		}
		        	else
		        	{
		        		// 일시적 문제가 발생했다면
		        		if (!closeApp)
		        		{
		        			// A failed or missing response relaunches this screen with the same
		        			// init value and shows a network toast, unless closeApp was set by
		        			// onPause.
		        			Thread.sleep(1000);
		        			
		        			finish();
		        			Intent it = new Intent(activity_login_loading.this, activity_login_loading.class);
		        			ContentValues cv = new ContentValues();
		        			cv.put("init", init);
		        			runWidthParamActivity(activity_login_loading.this, it, cv);		        			
		        			
		        			showToast("네트워크 환경을 확인하여 주십시오.");
		        		}
		        		else
		        			finish();
	        		}
	        	}
	        	catch (Exception e) {
				}
	           
	            super.onPostExecute(result);
	        }
		};
		getDataWorker.execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		closeApp = true;
	}
	
	@Override
	public void onResume() {
		try {
			overridePendingTransition(0, 0);
			NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
			// Clears the notification with this id and resets UCSNotificationBuilder's receive
			// count to 0.
			notificationManager.cancel(14729);
			UCSNotificationBuilder.setReceiveNum(0);
			
			// Finishes any notify dialog screen still open, using the static reference that
			// activity_notify keeps.
			activity_notify a_notify = activity_notify.getActivity();
			if (a_notify != null)
				a_notify.finish();

		} catch (Exception e) {
		}
			
		super.onResume();
	}
	/**
	 * Loads the six effect sounds into one shared SoundPool. PlaySound's flag makes later calls
	 * from onPreExecute skip the loading.
	 */
	public void setSoundEffectResource()
	{
		try {
			
			if (PlaySound.getSetTakResource() == false)
			{
				SoundPool sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); 	        
		        PlaySound.setSoundPool(sp);
		        PlaySound.setTakClick_in(sp.load(this, R.raw.click_in, 1));
		        PlaySound.setTakClick_out(sp.load(this, R.raw.click_out, 1));
		        PlaySound.setTakFailed(sp.load(this, R.raw.failed, 1));
		        PlaySound.setTakSlide(sp.load(this, R.raw.slide, 1));
		        PlaySound.setTakStart(sp.load(this, R.raw.start, 1));
		        PlaySound.setTakSuccess(sp.load(this, R.raw.success, 1));
		        
		        PlaySound.setSetTakResource(true);
     		}
		} catch (Exception e) {
		} 		
	}
}
