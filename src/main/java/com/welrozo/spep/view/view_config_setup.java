/*
 * Lets the user switch sound effects and push notifications on and off. The sound toggle reads and
 * writes a local option through Myinfo directly. The push toggle first asks
 * WebserviceAccount.setUserPushType to change the server setting, using the stored id and
 * password, and stores the new push type locally only when the server reports success. Each toggle
 * gets its initial state before its listener is attached.
 */
package com.welrozo.spep.view;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.webservice.ObjectResponse;
import com.welrozo.spep.webservice.WebserviceAccount;

public class view_config_setup extends ViewBase {
	
	ToggleButton toggleButtonSound = null;
	ToggleButton toggleButtonPusi = null;
	String befPkgID = "";

	public view_config_setup(UCSActivity main) {
		super(main);

        LayoutInflater factory = LayoutInflater.from(main); 

		view = factory.inflate(R.layout.view_config_setup, null);
	}

	public void onAddView() {
		try {

			toggleButtonSound = (ToggleButton)view.findViewById(R.id.toggleButtonSound);
			toggleButtonPusi = (ToggleButton)view.findViewById(R.id.toggleButtonPusi);
			
			// Set before the listener is attached, so loading the saved value does not write it
			// back.
			toggleButtonSound.setChecked( Myinfo.getSoundEffectOpt(mainActivity) );  
			
			toggleButtonSound.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){

		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        	// Saves at once on every change; this option makes no server call.
		        	Myinfo.setSoundEffectOpt(mainActivity, isChecked);
		        }
		    });

			
			// Only push type 1 counts as enabled; any other stored value shows the toggle off.
			// This also runs before the listener below is attached, so it sends no request.
			if( Myinfo.getPushType(mainActivity) == 1 )
			{
				toggleButtonPusi.setChecked( true );
			}
			else
			{
				toggleButtonPusi.setChecked( false );
			}
			
			
			toggleButtonPusi.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		        	
		        	// Each change starts its own request: checked sends 1 and unchecked sends 0,
		        	// with otherwise identical handling.
		        	if(isChecked)
		        	{
		        		AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {

		    				ObjectResponse respon = null;
		    				
		    				@Override
		    				protected void onPreExecute() {
		    					super.onPreExecute();
		    				}

		    				@Override
		    				protected Void doInBackground(Void... params) {
		    					try{

		    						// Built on the background thread; any exception leaves respon
		    						// null, which onPostExecute treats as a failed request.
		    						WebserviceAccount webserviceAccount = new WebserviceAccount(mainActivity);
		    						respon = webserviceAccount.setUserPushType( 
		    								Myinfo.getMyId(mainActivity),
		    								Myinfo.getMyPassword(mainActivity),
		    								1 // 1: PUSH 허용, 0: PUSH 허용안함
		    								);
		    					}
		    					catch(Exception e) {}

		    					return null;
		    				}

		    				@Override
		    				protected void onPostExecute(Void result) {

		    					try
		    					{
			    					if( (respon != null) &&
			    						(respon.getResult()) )
			    					{
			    						// The local push type follows the server only on success.
			    						// On failure a toast is shown, the stored value is kept,
			    						// and the toggle stays where the user put it.
			    						Myinfo.setPushType(mainActivity, 1);
			    					}
			    					else
			    					{
			    						mainActivity.showToast("네트워크 환경을 확인하여 주십시오.");
			    					}
		    					}
		    					catch(Exception e) {}

		    					super.onPostExecute(result);
		    				}
		    			};
		    			 
		    			getDataWorker.execute();

		        	}
		        	else
		        	{
		        		AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {

		    				ObjectResponse respon = null;
		    				
		    				@Override
		    				protected void onPreExecute() {
		    					super.onPreExecute();
		    				}

		    				@Override
		    				protected Void doInBackground(Void... params) {
		    					try{

		    						WebserviceAccount webserviceAccount = new WebserviceAccount(mainActivity);
		    						respon = webserviceAccount.setUserPushType( 
		    								Myinfo.getMyId(mainActivity),
		    								Myinfo.getMyPassword(mainActivity),
		    								0 // 1: PUSH 허용, 0: PUSH 허용안함
		    								);
		    					}
		    					catch(Exception e) {}

		    					return null;
		    				}

		    				@Override
		    				protected void onPostExecute(Void result) {

		    					try
		    					{
			    					if( (respon != null) &&
			    						(respon.getResult()) )
			    					{
			    						// Same as the enabling branch, but stores 0 on success.
			    						Myinfo.setPushType(mainActivity, 0);
			    					}
			    					else
			    					{
			    						mainActivity.showToast("네트워크 환경을 확인하여 주십시오.");
			    					}
		    					}
		    					catch(Exception e) {}

		    					super.onPostExecute(result);
		    				}
		    			};
		    			 
		    			getDataWorker.execute();
		        	}
		        }		     

		    });

			
		}
		catch(Exception e) {}

	}

	public void onInitView() {
		try
		{
			setCaption("Config");
		}
		catch(Exception e) {}
	}

	public void onRemoveView() {}
	public void onCloseView() {}
	public void onChangeView(int direction) {}
	public void onReceivePhoneState(int State, String incomingNumber) {

	}
}
