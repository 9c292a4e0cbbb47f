/*
 * Runs the app's main screen: one ViewFlipper, driven through the inherited viewFlipperHelper,
 * holds ViewBase pages. The slide-out left menu, the config icon and the home icon clear and
 * refill that flipper with the pages of one area before showing its first page. The four study
 * buttons need a current package id and pass action ids 1 to 4 to
 * PackageStudyAuth.doPackageStudyAction; doAction maps those same ids to page sets.
 * downloadPackage starts a PackageDownloader, and onReceiveEvent turns message ids 1 to 5 into
 * progress, result dialogs and hiding of the download panel. The first onResume starts a
 * background fetch whose result opens notice and update dialogs, and a call-state listener
 * forwards ringing to the visible page.
 */
package com.welrozo.spep.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welrozo.spep.R;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.SharedObject;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.myinfo.PackageStudyAuth;
import com.welrozo.spep.object.TPackageItem;
import com.welrozo.spep.receiver.AlertItem;
import com.welrozo.spep.receiver.UCSNotificationBuilder;
import com.welrozo.spep.ucsconst.UCSConst;
import com.welrozo.spep.util.Motivational_Msg;
import com.welrozo.spep.util.PlaySound;
import com.welrozo.spep.view.ViewBase;
import com.welrozo.spep.view.ViewFlipperHelper;
import com.welrozo.spep.view.view_config_donga;
import com.welrozo.spep.view.view_config_faq;
import com.welrozo.spep.view.view_config_main;
import com.welrozo.spep.view.view_config_notify;
import com.welrozo.spep.view.view_config_setup;
import com.welrozo.spep.view.view_espress_answer;
import com.welrozo.spep.view.view_express_pkg_list;
import com.welrozo.spep.view.view_express_record;
import com.welrozo.spep.view.view_express_record_list;
import com.welrozo.spep.view.view_listening_contents;
import com.welrozo.spep.view.view_listening_lc;
import com.welrozo.spep.view.view_listening_list;
import com.welrozo.spep.view.view_main;
import com.welrozo.spep.view.view_notify_donga;
import com.welrozo.spep.view.view_notify_msg;
import com.welrozo.spep.view.view_speaking_fluency_practice;
import com.welrozo.spep.view.view_speaking_fluency_practice_next;
import com.welrozo.spep.view.view_speaking_main;
import com.welrozo.spep.view.view_speaking_photo_elicitation;
import com.welrozo.spep.view.view_speaking_sentence_builder;
import com.welrozo.spep.view.view_speaking_sentence_list;
import com.welrozo.spep.view.view_voca_main;
import com.welrozo.spep.view.view_voca_quiz;
import com.welrozo.spep.view.view_voca_quiz_incorrect;
import com.welrozo.spep.view.view_voca_quiz_score;
import com.welrozo.spep.view.view_voca_test;
import com.welrozo.spep.view.view_voca_test_study;
import com.welrozo.spep.view.view_voca_test_study_next;
import com.welrozo.spep.view.view_web;
import com.welrozo.spep.webservice.ReponseNotifyInfo;
import com.welrozo.spep.webservice.TNotifyContentsItem;
import com.welrozo.spep.webservice.WebserviceEventNotify;

/**
 * The flipper helper is assigned to the inherited viewFlipperHelper field in onCreate. It is then
 * read both through that field and through the static UCSActivity.getViewFlipperHelper(), so the
 * code treats the two as the same helper.
 */
public class activity_main extends UCSActivity {

/**
 * Slide-out menu strip. Its left margin decides where it sits: -scroll_menu_size when closed and 0
 * when open, as set at the end of each slide animation.
 */
LinearLayout linearLayoutLeftMenu = null;
// 0: closed, 1: animating, 2: open
int show_scroll_menu = 0;
/**
 * Menu width in pixels, read from the contents_view_menu dimension in onCreate. It is both the
 * slide distance of the animations and the negative left margin of the closed menu, and it stays 0
 * until onCreate sets it.
 */
int scroll_menu_size=0;

/**
 * The five main menu buttons; showSelectorMenu and clearMainMenu switch their backgrounds between
 * the normal and the selected drawables.
 */
Button buttonListeningLab = null;
Button buttonBizVoca = null;
Button buttonSkeakingTr = null;
Button buttonExpress = null;
Button ButtonTodayExpress = null;

TextView textViewCaption = null;
Button buttonBack = null;

/**
 * Download panel, shown by downloadPackage and hidden on cancel, success or error. Its visibility
 * doubles as the running-download flag that downloadPackage checks before starting another one.
 */
LinearLayout linearLayoutDownLoad  = null;
ProgressBar progressBarDownload = null;
Button buttonCancelDownload = null;
/**
 * The downloader of the current download, or null. Every path that ends a download calls
 * cancelDownload on it before setting it to null, so a finished downloader is never reused.
 */
PackageDownloader packageDownloader = null;

TextView textViewDownLoadTitle =null;
LinearLayout linearLayoutConfig = null;
LinearLayout linearLayoutHome = null;

/**
 * Icons swapped between pressed and normal drawables by the touch listeners in onCreate.
 */
ImageView imageViewConfig = null;
ImageView imageViewHome = null;

/**
 * Kept as fields so onDestroy can unregister the very same listener object with LISTEN_NONE.
 */
TelephonyManager telephonyManager;
PhoneStateListener listener;

/**
 * Set on the first window focus change, so the start page and the motivational message appear once
 * per activity instance, not on every later focus gain.
 */
boolean setInit = false;

String newItemCount="0";
/**
 * Guards updateLocalProgress so it runs only on the first onResume of this instance.
 */
boolean updateCheck = false;

/**
 * Guards the notice fetch in onResume so it runs only once per instance, however often the
 * activity resumes.
 */
boolean isLoadDefaultInfo = false;
/**
 * Total file size from download message 1; message 2 uses it as the divisor when it turns a byte
 * count into a percentage.
 */
int packageFileSize = 0;
@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        
        try{
			
	        ViewFlipper viewFlipper1 = (ViewFlipper)findViewById(R.id.viewFlipper1);
	        
        	// The helper must wrap the layout's flipper before anything else here, because every
        	// later step, including the back button and the call listener, goes through
        	// viewFlipperHelper.
        	viewFlipperHelper = new ViewFlipperHelper(viewFlipper1,this);
        	viewFlipperHelper.removeAllView(true);
        	ViewBase.clearView();
        	
        	// Only view_main stays in the flipper. view_listening_contents is fetched through
        	// ViewBase.getView and added, then removed again at once, so it has been obtained once
        	// without staying among the pages.
        	viewFlipperHelper.addView(ViewBase.getView(view_main.class, this));
        	viewFlipperHelper.addView(ViewBase.getView(view_listening_contents.class, this));
        	viewFlipperHelper.removeView(ViewBase.getView(view_listening_contents.class, this));
        	
        	textViewCaption = (TextView)findViewById(R.id.textViewCaption);
        	
        	buttonBack = (Button)findViewById(R.id.buttonBack);
            // The title-bar back button steps back inside the flipper through onClickBackButton.
            // It is separate from the hardware back key, which onKeyDown turns into an exit
            // prompt.
            buttonBack.setOnClickListener(
            	    new Button.OnClickListener(){
            	     public void onClick(View v) {
    		            try{
    		            	viewFlipperHelper.onClickBackButton();
    		            }catch(Exception e){
    		            	
    		            }
            	     }
            	    });
        	    
            scroll_menu_size = getResources().getDimensionPixelSize(R.dimen.contents_view_menu);
            linearLayoutLeftMenu = (LinearLayout)findViewById(R.id.linearLayoutLeftMenu);
            // Taps toggle the menu only in a settled state: 0 opens it and 2 closes it. While the
            // state is 1 a slide is running and the tap is ignored, so a second animation never
            // starts over the first.
            linearLayoutLeftMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(show_scroll_menu==0){
						openScrollMenu();
					}else if(show_scroll_menu==2){
						closeScrollMenu();
					}
					
				}
			});
            
            
    			linearLayoutConfig = (LinearLayout)findViewById(R.id.linearLayoutConfig);
    			linearLayoutHome = (LinearLayout)findViewById(R.id.linearLayoutHome);
    			
    			imageViewConfig = (ImageView)findViewById(R.id.imageViewConfig);
    			imageViewHome = (ImageView)findViewById(R.id.imageViewHome);
            
            // The config item uses a raw touch listener so it can show the pressed icon on
            // ACTION_DOWN and act on ACTION_UP. onTouch returns true for every event, which keeps
            // the gesture's later events coming to this listener.
            linearLayoutConfig.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    switch(event.getAction())
			    {
				    case MotionEvent.ACTION_DOWN:
					    try{
					    	imageViewConfig.setImageResource(R.drawable.icn_conf_dw);
					    	
					    }catch(Exception e){
					    	
					    }
				    	break;
				    // A cancelled touch is no tap: it only restores the icon.
				    case MotionEvent.ACTION_CANCEL:
				    case MotionEvent.ACTION_OUTSIDE:
				    	imageViewConfig.setImageResource(R.drawable.icn_conf);
				    	break;
				    case MotionEvent.ACTION_UP:
				    	try{
				    		
				    		
							   // closeScrollMenu sets the state to 1 at once, so the same check
							   // further down in this branch no longer matches. For example, an
							   // open menu (2) becomes 1 here, and both later checks are skipped.
							   if(show_scroll_menu==2){
									closeScrollMenu();
								}
				    		
							    imageViewConfig.setImageResource(R.drawable.icn_conf);
							    
							    // When view_config_main is already in the flipper, the config
							    // pages are in place and the tap leaves the flipper as it is.
							    ViewBase vb = ViewBase.getView(view_config_main.class, activity_main.this);
						    	    	if(viewFlipperHelper.hasView(vb)){
											   if(show_scroll_menu==2){
													closeScrollMenu();
												}
						    	    		return true;
						    	    	}else{
						    	    		
							    	    	// Reached only when view_config_main is not in the
							    	    	// flipper; the pages are rebuilt only if that page is
							    	    	// not also the current view.
							    	    	if( vb != getViewFlipperHelper().getCurrentView() ){
								    	    	
							    	    		// Each of the six config pages is removed first if
							    	    		// present, so the adds below never put the same page
							    	    		// into the flipper twice, even when some remain from
							    	    		// another path.
							    	    		vb = ViewBase.getView(view_config_main.class, activity_main.this);
							    	    		if(getViewFlipperHelper().hasView(vb)){
							    	    			getViewFlipperHelper().removeView(vb);
							    	    		}
							    	    		
							    	    		vb = ViewBase.getView(view_config_notify.class, activity_main.this);
							    	    		if(getViewFlipperHelper().hasView(vb)){
							    	    			getViewFlipperHelper().removeView(vb);
							    	    		}
							    	    		
							    	    		vb = ViewBase.getView(view_config_faq.class, activity_main.this);
							    	    		if(getViewFlipperHelper().hasView(vb)){
							    	    			getViewFlipperHelper().removeView(vb);
							    	    		}
							    	    		
							    	    		vb = ViewBase.getView(view_express_record_list.class, activity_main.this);
							    	    		if(getViewFlipperHelper().hasView(vb)){
							    	    			getViewFlipperHelper().removeView(vb);
							    	    		}
							    	    		
							    	    		vb = ViewBase.getView(view_config_donga.class, activity_main.this);
							    	    		if(getViewFlipperHelper().hasView(vb)){
							    	    			getViewFlipperHelper().removeView(vb);
							    	    		}
							    	    		
							    	    		vb = ViewBase.getView(view_config_setup.class, activity_main.this);
							    	    		if(getViewFlipperHelper().hasView(vb)){
							    	    			getViewFlipperHelper().removeView(vb);
							    	    		}
							    	    		
							    	    		
							    	    		// All six config pages are added in this fixed
							    	    		// order, and only then is view_config_main shown.
							    	    		getViewFlipperHelper().addView(ViewBase.getView(view_config_main.class, activity_main.this));
								    	    	getViewFlipperHelper().addView(ViewBase.getView(view_config_notify.class, activity_main.this));
								    	    	getViewFlipperHelper().addView(ViewBase.getView(view_config_faq.class, activity_main.this));
								    	    	getViewFlipperHelper().addView(ViewBase.getView(view_express_record_list.class, activity_main.this));
								    	    	getViewFlipperHelper().addView(ViewBase.getView(view_config_donga.class, activity_main.this));
								    	    	getViewFlipperHelper().addView(ViewBase.getView(view_config_setup.class, activity_main.this));	
								    	    	
								    	    	vb = ViewBase.getView(view_config_main.class, activity_main.this);
								    	    	getViewFlipperHelper().show(ViewBase.getView(view_config_main.class, activity_main.this),-1);
								    	    	
												   if(show_scroll_menu==2){
														closeScrollMenu();
													}
							    	    	}
						    	    	}
							    	    
				    	}catch(Exception e){
				    	
				    	}
				    	break;
				    default:
				    	break;
			    }
			    return true;
			}
        });
            
            // The home listener sits on the icon itself. On ACTION_UP it closes an open menu,
            // clears the flipper, shows view_main again and removes the highlight from the main
            // menu buttons.
            imageViewHome.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    switch(event.getAction())
			    {
				    case MotionEvent.ACTION_DOWN:
					    try{
					    	imageViewHome.setImageResource(R.drawable.icn_home_dw);
					    	
					    }catch(Exception e){
					    	
					    }
				    	break;
				    // A cancelled touch is no tap: it only restores the icon.
				    case MotionEvent.ACTION_CANCEL:
				    case MotionEvent.ACTION_OUTSIDE:
				    	imageViewHome.setImageResource(R.drawable.icn_home);
				    	break;
				    case MotionEvent.ACTION_UP:
				    	try{
				    		
				    		
							   if(show_scroll_menu==2){
									closeScrollMenu();
								}
				    		
				    		imageViewHome.setImageResource(R.drawable.icn_home);
				    		getViewFlipperHelper().removeAllView(false);
				    		ViewBase mainView = ViewBase.getView(view_main.class, activity_main.this);
				    		getViewFlipperHelper().show(mainView,-1);
				    		clearMainMenu();
				    		
				    	}catch(Exception e){
				    	
				    	}
				    	break;
				    default:
				    	break;
			    }
			    return true;
			}
        });
            
            
            
        	// Each of the four study buttons follows one pattern, with action id 1 here and 2, 3
        	// and 4 for the next buttons. With a current package id it closes the menu, clears the
        	// flipper, calls PackageStudyAuth.doPackageStudyAction and highlights itself. With an
        	// empty id it only shows a one-button alert and leaves the menu and pages unchanged.
        	buttonListeningLab = (Button)findViewById(R.id.buttonListeningLab);
        	buttonListeningLab.setOnClickListener(
        	    new Button.OnClickListener(){
        	     public void onClick(View v) {
        	    	    String pkgID = getCurrentPackageId(activity_main.this);
        			// An empty string from getCurrentPackageId means no package is selected.
        			if(!pkgID.equals("")){
        					// closeScrollMenu does not look at show_scroll_menu, so it is called
        					// here whatever the menu's state.
        					closeScrollMenu();
		                	// The flipper is emptied before the call, so only pages added after
		                	// this point remain in it.
		                	getViewFlipperHelper().removeAllView(false);
		                	PackageStudyAuth.doPackageStudyAction(activity_main.this,pkgID,1 );
		                	showSelectorMenu(v);
		            }else{
		            	
		            	AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
		        		alert.setTitle(getString( R.string.app_name));
		        		alert.setMessage("패키지를 선택 하여 주십시오");
		        		alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(DialogInterface dialog,int which) {
		        				dialog.dismiss();
		        			}
		        		});
		        		alert.show();

		        	}
        	     }
        	    });
        	
        	
        	buttonBizVoca = (Button)findViewById(R.id.buttonBizVoca);
        	buttonBizVoca.setOnClickListener(
        	    new Button.OnClickListener(){
        	     public void onClick(View v) {
        		    	String pkgID = getCurrentPackageId(activity_main.this);
        			if(!pkgID.equals("")){
        					closeScrollMenu();
		                	getViewFlipperHelper().removeAllView(false);
		                	// Same flow as the listening button, with action id 2.
		                	PackageStudyAuth.doPackageStudyAction(activity_main.this,pkgID, 2 );
		                	showSelectorMenu(v);
			            }else{
			            	
			            	AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
			        		alert.setTitle(getString( R.string.app_name));
			        		alert.setMessage("패키지를 선택 하여 주십시오");
			        		alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
			        			@Override
			        			public void onClick(DialogInterface dialog,int which) {
			        				dialog.dismiss();
			        			}
			        		});
			        		alert.show();

			        	}
        	     }
        	    });
        	
        	buttonSkeakingTr = (Button)findViewById(R.id.buttonSkeakingTr);
        	buttonSkeakingTr.setOnClickListener(
        	    new Button.OnClickListener(){
        	     public void onClick(View v) {
        	    	 
        		    	String pkgID = getCurrentPackageId(activity_main.this);
        		    	if(!pkgID.equals("")){
        					closeScrollMenu();
		                	getViewFlipperHelper().removeAllView(false);
		                	// Same flow, with action id 3.
		                	PackageStudyAuth.doPackageStudyAction(activity_main.this,pkgID, 3 );
		                	showSelectorMenu(v);
		            }else{
		            	
		            	AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
		        		alert.setTitle(getString( R.string.app_name));
		        		alert.setMessage("패키지를 선택 하여 주십시오");
		        		alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(DialogInterface dialog,int which) {
		        				dialog.dismiss();
		        			}
		        		});
		        		alert.show();

		        	}

        	     }
        	    });
        	
        	buttonExpress = (Button)findViewById(R.id.buttonExpress);
        	buttonExpress.setOnClickListener(
        	    new Button.OnClickListener(){
        	     public void onClick(View v) { 
        		    	String pkgID = getCurrentPackageId(activity_main.this);
        			if(!pkgID.equals("")){
        					closeScrollMenu();
		                	getViewFlipperHelper().removeAllView(false);
		                	// Same flow, with action id 4.
		                	PackageStudyAuth.doPackageStudyAction(activity_main.this,pkgID, 4 );
		                	showSelectorMenu(v);
		            }else{
		            	
		            	AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
		        		alert.setTitle(getString( R.string.app_name));
		        		alert.setMessage("패키지를 선택 하여 주십시오");
		        		alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(DialogInterface dialog,int which) {
		        				dialog.dismiss();
		        			}
		        		});
		        		alert.show();

		        	}
        	     }
        	    });

        	// Needs no package: it clears the flipper and shows only view_config_donga. This is
        	// outside the doAction page sets, and lastMenu is not stored.
        	ButtonTodayExpress = (Button)findViewById(R.id.ButtonTodayExpress);
        	ButtonTodayExpress.setOnClickListener(
        	    new Button.OnClickListener(){
        	     public void onClick(View v) {
        				closeScrollMenu();
	                	getViewFlipperHelper().removeAllView(false);
	                	
        		    	getViewFlipperHelper().addView(ViewBase.getView(view_config_donga.class, activity_main.this));
        		    	getViewFlipperHelper().show(ViewBase.getView(view_config_donga.class, activity_main.this),-1);
        		    	showSelectorMenu(v);
        	     }
        	    });
            
        	linearLayoutDownLoad = (LinearLayout)findViewById(R.id.linearLayoutDownLoad);
        	progressBarDownload = (ProgressBar)findViewById(R.id.progressBarDownload);
        	buttonCancelDownload = (Button)findViewById(R.id.buttonCancelDownload);
        	textViewDownLoadTitle = (TextView)findViewById(R.id.textViewDownLoadTitle);
        	
        	// The inner try lets the panel be hidden even when cancelDownload throws, and
        	// packageDownloader is dropped in either case.
        	buttonCancelDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					try{
						if(packageDownloader!=null){
							try{
								packageDownloader.cancelDownload();
							}catch(Exception e){
								
							}
							packageDownloader=null;
						}
						linearLayoutDownLoad.setVisibility(View.GONE);
					}catch(Exception e){
						Log.e("spep", e.getMessage());
					}
					
				}
			});
        	
        	// Hardware volume keys change the music stream while this activity is in front;
        	// onKeyUp then lets a listening page adjust to the new level.
        	setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
        	
        	
        	telephonyManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
        	// Only CALL_STATE_RINGING is handled: the visible page, if any, gets
        	// onReceivePhoneState with the state and number. Other states fall through the switch
        	// without effect.
        	listener = new PhoneStateListener()  {

	               @Override
	               public void onCallStateChanged(int state, String incomingNumber)  {
	                   switch (state) {

		                   case TelephonyManager.CALL_STATE_RINGING:
		                   try{
			                   
				                   ViewBase vb =viewFlipperHelper.getCurrentView();
				                   
				                   if(vb != null){
				                	   vb.onReceivePhoneState(state,incomingNumber);
				                   }
				                   
			                   }catch(Exception e){
			                	   
			                   }

	                   }
	           
	               }
	           };
	   
	           // The listener stays registered until onDestroy.
	           telephonyManager.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);
					
        }catch (Exception e){
        	
        }
}

@Override
public void onDestroy() {
	// All views are removed with true, any running download is cancelled and the call-state
	// listener is unregistered before the activity is destroyed.
	try{
		viewFlipperHelper.removeAllView(true);
		if(packageDownloader!=null){
			packageDownloader.cancelDownload();
			packageDownloader=null;
		}
		telephonyManager.listen(listener,PhoneStateListener.LISTEN_NONE);
	}catch(Exception e){
		
	}
	// super.onDestroy runs outside the try, so it still runs when a cleanup step above throws;
	// such a throw does skip the cleanup steps after it.
	super.onDestroy();
}

/**
 * Focus changes can happen many times, for example when a dialog takes focus. setInit limits the
 * work to the first one, once the window is up. That work is showing view_main and, when
 * Motivational_Msg returns a non-empty message, a one-button alert.
 */
@Override
public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	
	try{
		if(setInit==false){
			setInit = true;
	        getViewFlipperHelper().show(ViewBase.getView(view_main.class, this),-1);
	        String moti_str=Motivational_Msg.getMotivationalMessage(this);
	        if(!moti_str.equals("")){
	    		AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
	    		alert.setTitle(getString( R.string.app_name));
	    		alert.setMessage(moti_str);
	    		alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog,int which) {
	    				dialog.dismiss();
	    			}
	    		});
	    		alert.show();
	        }
	    }
	}catch(Exception e){
		
	}

}

/**
 * Each resume cancels the notification with id 14729, sets the UCSNotificationBuilder receive
 * count back to 0 and finishes a live activity_notify. The two guarded blocks after that run only
 * on the first resume.
 */
@Override
public void onResume() {
	super.onResume();
	
	try{
		
		NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(14729);
		
		UCSNotificationBuilder.setReceiveNum(0);
		
		activity_notify a_notify = activity_notify.getActivity();
		if(a_notify != null){ 
			a_notify.finish();	
		}
		
		if(updateCheck==false){
			updateCheck = true;
			UcsDB.GetUCSDB(this).updateLocalProgress(this);
			
		}
		
		if(isLoadDefaultInfo == false){
	    		isLoadDefaultInfo = true;
	    		
	    		// The worker fetches notice data off the UI thread and shows dialogs on it:
	    		// doInBackground only fetches, and onPostExecute does all UI work. Link URLs and
	    		// the notice key are kept in the task's fields because the dialog button listeners
	    		// read them after onPostExecute returns.
	    		final AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void> () {
		    		 private String notifyLinkURL="";
		    		 private String versionLinkURL="";
		    		 private int notifyUniqKey=-1;  
		    		 
	    	    	ReponseNotifyInfo notiResult = null;
	    	        @Override
	    	        protected void onPreExecute() {
	    	        	super.onPreExecute();
	    	        }
	    	        	
	    	        @SuppressWarnings("static-access")
					@Override
	    	        protected Void doInBackground(Void... params) {
	    	        	try{ 
	    	        		// A result already stored in Myinfo is used without a network call;
	    	        		// only when there is none does WebserviceEventNotify.GetNotifyInfo
	    	        		// fetch one. An exception leaves notiResult null, and then no dialog
	    	        		// is built.
	    	        		notiResult = Myinfo.getNotiResult();
	    	        		if(notiResult == null){
			    	        	WebserviceEventNotify webserviceNotify = new WebserviceEventNotify();
			    	        	notiResult = webserviceNotify.GetNotifyInfo();	
	    	        		} 
	    	        		// Waits at least 500 ms before onPostExecute. The call goes through
	    	        		// currentThread(), but Thread.sleep is static, hence the static-access
	    	        		// suppression above.
	    	        		Thread.currentThread().sleep(500);
		    	        }catch(Exception e){
		    	        	
		    	        }
	    	            return null;
	    	        }

	    	        @Override
	    	        protected void onPostExecute(Void result) {
	    	        	
	    	        	try{
	    	        		// A pending alert left in UCSNotificationBuilder is taken once: the
	    	        		// static field is copied, set to null and only then shown, so a later
	    	        		// pass finds it empty. The data is parsed as an int through toString,
	    	        		// so data "37" opens showDongAContents(37). Non-numeric data throws,
	    	        		// and the outer catch skips everything after it.
	    	        		if(UCSNotificationBuilder.alertItem!=null){
	    	        			AlertItem talertItem = UCSNotificationBuilder.alertItem ;
	    	        			UCSNotificationBuilder.alertItem = null;
	    	        			showDongAContents(Integer.valueOf(talertItem.data.toString()));
	    	        		}
	    	        		
	    	        		// The message alert is handled the same way. When both alerts are
	    	        		// pending, the message page comes second, and showNotifyMsgContents
	    	        		// removes the other notice page before showing its own.
	    	        		if(UCSNotificationBuilder.alertItemMsg!=null){
	    	        			AlertItem talertItem = UCSNotificationBuilder.alertItemMsg ;
	    	        			UCSNotificationBuilder.alertItemMsg = null;
	    	        			showNotifyMsgContents(Integer.valueOf(talertItem.data.toString()));
	    	        		}
	    	        		
		    	    		// Dialogs are built only for a non-null result whose getResult is
		    	    		// true. Item drives the notice dialog and And_Item the update dialog;
		    	    		// they are checked independently, so both dialogs can open.
		    	    		if( notiResult != null ){
		    	    			if(notiResult.getResult()){
		    	    				TNotifyContentsItem item = notiResult.Item;
		    	    				if(item != null){
		    	    					
		    	    					notifyUniqKey = item.UNIQ_KEY;
		    	    					// A notice whose UNIQ_KEY was saved with
		    	    					// InsertClosedNotify, through the neutral button below, is
		    	    					// not shown again.
		    	    					if( !UcsDB.GetUCSDB(activity_main.this).isClosedNotify(activity_main.this, notifyUniqKey) ){
			    	    					String contents = item.TITLE + "\n\n" + item.CONTENTS;
				    	    				AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
				    	    	    		alert.setTitle(R.string.app_name);
		    	        					alert.setMessage(contents);
				    	    	    		// The move button exists only for a non-empty LINK,
				    	    	    		// and it opens that link in the in-app view_web page
				    	    	    		// through showWebView.
				    	    	    		if(!item.LINK.equals("")){
				    	    	    			notifyLinkURL = item.LINK;
				    	    	    			alert.setPositiveButton("이동", new DialogInterface.OnClickListener() {
		    	                      	        public void onClick(DialogInterface dialog,int which) {
		    	                      	        	showWebView(notifyLinkURL);
		    	                      	        	dialog.dismiss();
		    	                      	        }
		    	                      	    });
				    	    	    		}
				    	    	    		alert.setNeutralButton("더이상 보지 않기", new DialogInterface.OnClickListener() {
		    	                      	        public void onClick(DialogInterface dialog,int which) {
		    	                      	        	UcsDB.GetUCSDB(activity_main.this).InsertClosedNotify(activity_main.this,notifyUniqKey);
		    	                      	        	dialog.dismiss();
		    	                      	        }
		    	                      	    });
				    	    	    		alert.setNegativeButton("닫기",new DialogInterface.OnClickListener() {
		    	                      	        public void onClick(DialogInterface dialog,int which) {
		    	                      	        	dialog.dismiss();
		    	                      	        }
		    	                      	    });
				    	    	    		alert.show();
		    	    					}
		    	    				}
	    	    					TNotifyContentsItem itemNoti = notiResult.And_Item;
	    	    					if(itemNoti!=null){
	    	    						// VERSION arrives as a string and is parsed to an int. For
	    	    						// example, "12" against a UCSConst.APP_Version of 11 shows
	    	    						// the dialog, while an equal or lower value shows nothing.
	    	    						// A non-numeric value throws into the outer catch.
	    	    						int version = Integer.valueOf(itemNoti.VERSION).intValue();
	    	    						// newer app version available
	    	    						if(version>UCSConst.APP_Version){
						    					String contents = itemNoti.TITLE + "\n\n" + itemNoti.CONTENTS;
			    	    	    				AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
			    	    	    	    		alert.setTitle(R.string.app_name);
			    	        					alert.setMessage(contents);
			    	        					
			    	    	    	    		if(!itemNoti.LINK.equals("")){
			    	    	    	    			versionLinkURL = itemNoti.LINK;
			    	    	    	    			// With a link, the button opens it through
			    	    	    	    			// ACTION_VIEW and then kills this app's process, so
			    	    	    	    			// the app ends right after handing off. Without a
			    	    	    	    			// link, the dialog is shown with no buttons.
			    	    	    	    			alert.setPositiveButton("이동", new DialogInterface.OnClickListener() {
			    	                      	        public void onClick(DialogInterface dialog,int which) {
			    	                      	        	try{
			    	                      	        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionLinkURL));
			    	                                    	startActivity(intent);
			    	                                    	dialog.dismiss();
			    	                                    	android.os.Process.killProcess(android.os.Process.myPid());
			    	                      	        	}catch(Exception e){
			    	                      	        		
			    	                      	        	}
			    	                      	        }
			    	                      	    });
			    	    	    	    		}

			    	    	    	    		alert.show();		
	    	    						} 
	    	    					}
		    	    			}
		    	    		}
	    	        	}catch(Exception e){
	    	        		
	    	        	}
	    	        	
	    	        	// The stored result is cleared after use, whether or not dialogs were
	    	        	// shown. A later fetch in a new instance of this activity therefore calls
	    	        	// the web service, unless Myinfo is set again first.
	    	        	Myinfo.setNotiResult(null);
	    	        	if(!newItemCount.equals("0")){
	    	        	}
	    	            super.onPostExecute(result);
	    	        }
	    		};
	    		// isLoadDefaultInfo is already true when the worker starts, so a resume during the
	    		// fetch does not start a second one.
	    		getDataWorker.execute();
		}
		
	}catch(Exception e){
		
	}
	
}



/**
 * Starts one download at a time: a visible panel counts as a running download and only triggers an
 * alert. Otherwise the panel is reset to 0 and shown, a leftover downloader is cancelled, and a
 * new PackageDownloader gets the package id, file server, file name, item and upgrade flag.
 * onReceiveEvent later reads pkgID and isUpgrade back from the finish message.
 */
public void downloadPackage(TPackageItem selectedItem, boolean isUpgrade){
	
	try{
		
		
		if(linearLayoutDownLoad.getVisibility()==View.VISIBLE){
    		AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
    		alert.setTitle(getString( R.string.app_name));
    		alert.setMessage("이미 패키지를 다운로드 하고있습니다.?");
    		alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog,int which) {
    				dialog.dismiss();
    			}
    		});
    		alert.show();
			
			
		}else{
			
	    	textViewDownLoadTitle.setText(selectedItem.TITLE);
			progressBarDownload.setProgress(0);
			linearLayoutDownLoad.setVisibility(View.VISIBLE);
			
			// A downloader left from before is cancelled even though the panel was hidden, so at
			// most one downloader is referenced from here.
			if(packageDownloader!=null){
				packageDownloader.cancelDownload();
				packageDownloader = null;
			}
			
			packageDownloader = new PackageDownloader();
			packageDownloader.downLoadPackage(activity_main.this, selectedItem.PKG_ID,selectedItem.FILE_SERVER,selectedItem.FILE_NAME,selectedItem,isUpgrade);
		}
		
		
	}catch(Exception e){
		
	}
	

}

/**
 * Each case has its own try. ContentValues.getAsInteger and getAsBoolean return null for a missing
 * key, and unboxing that null throws into the case's catch, so a message without its keys changes
 * nothing. Unknown ids are ignored.
 */
@Override
public void onReceiveEvent(int aMsgId, ContentValues aData) {
	switch(aMsgId){
		// download connected
		case 1:{
				
			try{
				
				// The size is kept for message 2, while the bar's maximum becomes 120 whatever the
				// file size is.
				packageFileSize = aData.getAsInteger("fileSize");
				progressBarDownload.setMax(120);
				
			}catch(Exception e){
				
			}
			
			
		
			break;
		}
		
		// download progress in bytes
		case 2:{
			
			try{
				
					int progress = aData.getAsInteger("fileProgress");
					// A zero byte count is skipped. Otherwise bytes become a percentage of
					// packageFileSize: for example, 256000 of 1024000 bytes gives 0.25 × 100 = 25.
					// That value is set on the bar whose maximum message 1 made 120.
					if(progress!=0){
						progressBarDownload.setProgress((int)((double)progress/(float)packageFileSize*100.0));
					}


				}catch(Exception e){
					
				}
			
			break;
		}
		
		// download finished
		case 3:{
			
			try{
				// On success, view_main gets completePackageDownload with the upgrade flag and
				// package id before the completion alert opens.
				boolean result = aData.getAsBoolean("result");
				
				if(result){
					boolean isUpgrade = aData.getAsBoolean("isUpgrade");
					String pkgId = aData.getAsString("pkgID");
						
					ViewBase vb = ViewBase.getView(view_main.class, activity_main.this);
	    	    		
					if(vb!=null){
						((view_main)vb).completePackageDownload(isUpgrade,pkgId);
					}
	    	    		
					AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
					alert.setTitle(getString( R.string.app_name));
					alert.setMessage("패키지 다운로드를 완료 했습니다.");
					alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					alert.show();
					
				}else{
						
					AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
					alert.setTitle(getString( R.string.app_name));
					
					// isCancelled tells a user cancel apart from a failure and picks the alert
					// text accordingly.
					boolean isCancelled = aData.getAsBoolean("isCancelled");
					
					if(isCancelled){
						alert.setMessage("패키지 다운로드를 취소 하였습니다.");
					}else{
						alert.setMessage("패키지 다운로드에 실패 하였습니다.");
					}
					
					alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					alert.show();
						
				}
			
				// Both outcomes end the same way: the downloader is cancelled and dropped and the
				// panel hidden, which lets downloadPackage accept the next download.
				if(packageDownloader!=null){
					packageDownloader.cancelDownload();
					packageDownloader = null;
				}
				linearLayoutDownLoad.setVisibility(View.GONE);
				
			
			}catch(Exception e){
				
			}
			
			break;
		}
			
		// progress value set directly
		case 4:
		{
		
			try{
			
				// Unlike message 2, the value is used as is, with no scaling by file size; zero is
				// skipped here as well.
				int progress = aData.getAsInteger("fileProgress");
				if(progress!=0){
					progressBarDownload.setProgress(progress);
					
				}
			
			}catch(Exception e){
				
			}
			break;
		}
			
		// download failed
		case 5:{
			
			try{
				// The error text is shown only when present and non-empty; the downloader is
				// dropped and the panel hidden in either case.
				String msg = aData.getAsString("msg");
				if(msg!=null&&msg.equals("")==false){
					AlertDialog.Builder alert = new AlertDialog.Builder(activity_main.this);
					alert.setTitle(getString( R.string.app_name));
					alert.setMessage(msg);
					alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					alert.show();
				}
				
				if(packageDownloader!=null){
					packageDownloader.cancelDownload();
					packageDownloader = null;
				}
				linearLayoutDownLoad.setVisibility(View.GONE);
				
				
			}catch(Exception e){
				
			}

			break;
		}
			
		}
	}
	
	/**
	 * Slides the menu right by its width over 300 ms. A TranslateAnimation moves only the drawing,
	 * so when it ends the left margin is set to 0 to place the view for real, the state goes from
	 * 1 to 2 and the open background is applied. With a width of 200 px, the menu goes from margin
	 * -200 to margin 0.
	 */
	public void openScrollMenu(){
		try{
			
			PlaySound.playSlide(activity_main.this);
			
			TranslateAnimation ta = new TranslateAnimation( 0, scroll_menu_size , 0, 0);
			ta.setDuration(300);
			ta.setFillEnabled(true);
			// State 1 marks the slide as running; the menu click listener ignores taps until
			// onAnimationEnd sets 2.
			show_scroll_menu=1;
			ta.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					try{
			    		    	  RelativeLayout.LayoutParams params; 
			    	    		  params  = (RelativeLayout.LayoutParams)linearLayoutLeftMenu.getLayoutParams();
			    	    		  params.setMargins(0, 0, 0, 0);
			    	    		  linearLayoutLeftMenu.setLayoutParams(params);
			    	    		  show_scroll_menu=2;
			    	    		  linearLayoutLeftMenu.setBackgroundResource(R.drawable.img_bar_op);

					}catch(Exception e){
						
					}
				}
			});
			
			linearLayoutLeftMenu.startAnimation(ta);
			
		}catch(Exception e){
			
		}
	}
	

	/**
	 * Mirror of openScrollMenu, sliding left over 200 ms. The state is 1 during the slide; at the
	 * end the margin becomes -scroll_menu_size, the state 0, and the closed background is set. It
	 * does not read the state first, so callers that must not slide twice check show_scroll_menu
	 * themselves.
	 */
	public void closeScrollMenu(){
		try{
			PlaySound.playSlide(activity_main.this);
			show_scroll_menu=1;
			TranslateAnimation ta = new TranslateAnimation( 0 , -scroll_menu_size , 0, 0);
			ta.setDuration(200);
			ta.setFillEnabled(true);
			ta.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				 }
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				    try{
					    	  RelativeLayout.LayoutParams params; 
				    		  params  = (RelativeLayout.LayoutParams)linearLayoutLeftMenu.getLayoutParams();
				    		  params.setMargins(-scroll_menu_size, 0, 0, 0);
				    		  linearLayoutLeftMenu.setLayoutParams(params);
				    		  show_scroll_menu=0;
				    		  linearLayoutLeftMenu.setBackgroundResource(R.drawable.img_bar_cs);
				    	}catch(Exception e){
				    		
				    	}
				}
			});
			linearLayoutLeftMenu.startAnimation(ta);
			
		}catch(Exception e){
			
		}
	}

	/**
	 * The hardware back key always asks before leaving and never steps back through the flipper
	 * pages. Yes moves the task to the back and finishes the activity, while the null listener on
	 * No only closes the dialog. Only the back key returns true; every other key returns false
	 * without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    
	    boolean result = false;
	    String alertTitle;
	    String buttonYes;
	    String buttonNo;
	    String alertMessage;
	      
	    switch (keyCode) { 
	    case KeyEvent.KEYCODE_BACK:{  
	     
	     alertTitle = getText(R.string.app_name).toString();
	     alertMessage = "프로그램을 종료 하시겠습니까?";
	     buttonYes = "예";
	     buttonNo = "아니요";
	      
	     new AlertDialog.Builder(activity_main.this) 
	     .setTitle(alertTitle) 
	     .setMessage(alertMessage) 
	     .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() { 
	  
	      @Override 
	      public void onClick(DialogInterface dialog, int whichButton) { 
	   
	         moveTaskToBack(true); 
	         finish();      
	      } 
	        }) 
	   
	        .setNegativeButton(buttonNo, null) 
	        .show(); 
	      
	    result = true; 
	    break; 
	    } 
	    } //switch 
	    return result; 
	   } //public boolean onKeyDown 

	
	/**
	 * By key-up the system has changed the music stream volume, so only a visible
	 * view_listening_contents page is told to setVolume. The exact class comparison excludes
	 * subclasses, and returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		ViewBase curr;
		 switch (keyCode) {
		    case KeyEvent.KEYCODE_VOLUME_UP:
		       curr = viewFlipperHelper.getCurrentView();
		       if(curr!=null&&curr.getClass()==view_listening_contents.class){
		    	   ((view_listening_contents)curr).setVolume();   
		       }
		        break;
		    case KeyEvent.KEYCODE_VOLUME_DOWN:
		    	curr = viewFlipperHelper.getCurrentView();
			    if(curr!=null&&curr.getClass()==view_listening_contents.class){
			       ((view_listening_contents)curr).setVolume();  
			    }  
		        break;
		    default:
		        break;
		 }
	return false;
	}
	
	/**
	 * Puts all five main menu buttons back to their normal backgrounds, then gives the one
	 * matching view, compared by reference, its selected background. A view that matches none of
	 * them leaves all five normal.
	 */
	private void showSelectorMenu(View view){
		

		buttonListeningLab.setBackgroundResource(R.drawable.selector_txt_llab);
		buttonBizVoca.setBackgroundResource(R.drawable.selector_txt_bva);
		buttonSkeakingTr.setBackgroundResource(R.drawable.selector_txt_sptr);
		buttonExpress.setBackgroundResource(R.drawable.selector_txt_exys);
		ButtonTodayExpress.setBackgroundResource(R.drawable.selector_txt_toex);
		
		if(buttonListeningLab==view){
			buttonListeningLab.setBackgroundResource(R.drawable.selector_txt_llab_se);
		}else if(buttonBizVoca==view){
			buttonBizVoca.setBackgroundResource(R.drawable.selector_txt_bva_se);
		}else if(buttonSkeakingTr==view){
			buttonSkeakingTr.setBackgroundResource(R.drawable.selector_txt_sptr_se);
		}else if(buttonExpress==view){
			buttonExpress.setBackgroundResource(R.drawable.selector_txt_exys_se);
		}else if(ButtonTodayExpress==view){
			ButtonTodayExpress.setBackgroundResource(R.drawable.selector_txt_toex_dw);
		}
		
	}
	
	public void setCaption(String aCaption){
		try{
			textViewCaption.setText(aCaption);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Same reset as the first step of showSelectorMenu, without selecting any button; the home
	 * icon uses it after returning to view_main.
	 */
	public void clearMainMenu(){
		try{
			buttonListeningLab.setBackgroundResource(R.drawable.selector_txt_llab);
			buttonBizVoca.setBackgroundResource(R.drawable.selector_txt_bva);
			buttonSkeakingTr.setBackgroundResource(R.drawable.selector_txt_sptr);
			buttonExpress.setBackgroundResource(R.drawable.selector_txt_exys);
			ButtonTodayExpress.setBackgroundResource(R.drawable.selector_txt_toex);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the layout.
	 */
	public void showBackButton(boolean visible){
		try{
			if(visible)
				buttonBack.setVisibility(View.VISIBLE);
			else
				buttonBack.setVisibility(View.INVISIBLE);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Maps an action id to a screen change. Id 0 only forwards PKG_ID to view_main.selectPackage
	 * and leaves the flipper alone. Ids 1 to 4 clear the flipper, add the page set of one area,
	 * show its entry page and store the id as lastMenu through SharedObject. PKG_ID is used only
	 * by id 0, and any other id does nothing.
	 */
	public void doAction(int ActionID, String PKG_ID){
		
		switch(ActionID)
		{
            case 0:{
            	try{
            		ViewBase vb = ViewBase.getView(view_main.class, this);
            		if(vb!=null){
            			((view_main)vb).selectPackage(PKG_ID);
            		}
	    	    	
            	}catch(Exception e){
            		
            	}
				break;
			}
				
			case 1:{
				try{
					getViewFlipperHelper().removeAllView(false);
					getViewFlipperHelper().addView(ViewBase.getView(view_listening_contents.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_listening_lc.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_listening_list.class, this));
					
					getViewFlipperHelper().show(ViewBase.getView(view_listening_list.class, this),-1);
					// lastMenu is written only after the show call, so an exception while adding
					// or showing pages leaves the stored value unchanged.
					SharedObject.setProperty_int(activity_main.this,"lastMenu", 1);
				}catch(Exception e){
					
				}

				break;
			}
				
			case 2:{
				try{
					getViewFlipperHelper().removeAllView(false);
					
					getViewFlipperHelper().addView(ViewBase.getView(view_voca_quiz_incorrect.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_voca_quiz.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_voca_quiz_score.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_voca_test_study_next.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_voca_test_study.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_voca_test.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_voca_main.class, this));
					
					
					getViewFlipperHelper().show(ViewBase.getView(view_voca_main.class, this),-1);
					SharedObject.setProperty_int(activity_main.this,"lastMenu", 2);
				}catch(Exception e){
					
				}
				
				break;
			}
			
			case 3:{
				try{
					getViewFlipperHelper().removeAllView(false);
					
					getViewFlipperHelper().addView(ViewBase.getView(view_speaking_main.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_speaking_sentence_list.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_speaking_fluency_practice.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_speaking_fluency_practice_next.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_speaking_sentence_builder.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_speaking_photo_elicitation.class, this));
					
					getViewFlipperHelper().show(ViewBase.getView(view_speaking_main.class, this),-1);
					SharedObject.setProperty_int(activity_main.this,"lastMenu", 3);
				}catch(Exception e){
					
				}
				
				break;
			}
			
			case 4:{
				try{
					getViewFlipperHelper().removeAllView(false);
					
					getViewFlipperHelper().addView(ViewBase.getView(view_express_pkg_list.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_express_record.class, this));
					getViewFlipperHelper().addView(ViewBase.getView(view_espress_answer.class, this));
					getViewFlipperHelper().show(ViewBase.getView(view_express_pkg_list.class, this),-1);
					SharedObject.setProperty_int(activity_main.this,"lastMenu", 4);
				}catch(Exception e){
					
				}
				
				
				break;
			}
		}
	}
	
	/**
	 * The loading panel is looked up by id on each call rather than kept in a field; showing and
	 * hiding only switch its visibility, and INVISIBLE keeps its space.
	 */
	public void showLoadingPanel(){
		try{
			LinearLayout itemLoading = (LinearLayout)findViewById(R.id.linearLayoutMainLoading);
			itemLoading.setVisibility(View.VISIBLE);
			
		}catch(Exception e){
			
		}
	}
	
	public void closeLoadingPanel(){
		try{
			LinearLayout itemLoading = (LinearLayout)findViewById(R.id.linearLayoutMainLoading);
			itemLoading.setVisibility(View.INVISIBLE);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Shows the view_notify_donga page for one message key. The view_notify_msg page is removed
	 * first so only one notice page is in the flipper. The target page is also removed and added
	 * again before setMsgKey and show, so a repeated call reuses the same page with the new key.
	 * If getView returns null, only the removals happen.
	 */
	public void showDongAContents(int MsgKey){
		try{
			ViewBase otherView = ViewBase.getView(view_notify_msg.class, this);
    		if(UCSActivity.getViewFlipperHelper().hasView(otherView))
    		{
    			UCSActivity.getViewFlipperHelper().removeView(otherView);
    		}
			ViewBase vb = ViewBase.getView(view_notify_donga.class, this);
    		if(UCSActivity.getViewFlipperHelper().hasView(vb))
    		{
    			UCSActivity.getViewFlipperHelper().removeView(vb);
    		}
    		if(vb != null){
    			UCSActivity.getViewFlipperHelper().addView(vb);
    			((view_notify_donga)vb).setMsgKey(MsgKey);
    	    	UCSActivity.getViewFlipperHelper().show(vb,-1);
    		}
		}catch(Exception e){
			
		}
	}
	/**
	 * Counterpart of showDongAContents for view_notify_msg, removing the view_notify_donga page
	 * instead.
	 */
	public void showNotifyMsgContents(int MsgKey){
		try{
			ViewBase otherView = ViewBase.getView(view_notify_donga.class, this);
    		if(UCSActivity.getViewFlipperHelper().hasView(otherView))
    		{
    			UCSActivity.getViewFlipperHelper().removeView(otherView);
    		}
			ViewBase vb = ViewBase.getView(view_notify_msg.class, this);
    		if(UCSActivity.getViewFlipperHelper().hasView(vb))
    		{
    			UCSActivity.getViewFlipperHelper().removeView(vb);
    		}
    		if(vb != null){
    			UCSActivity.getViewFlipperHelper().addView(vb);
    			((view_notify_msg)vb).setMsgKey(MsgKey);
    	    	UCSActivity.getViewFlipperHelper().show(vb,-1);
    		}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Opens url in the view_web page with the same remove, add, set and show steps; the notice
	 * dialog's move button calls this.
	 */
	public void showWebView(String url){
		try{
			ViewBase vb = ViewBase.getView(view_web.class, this);
    		if(UCSActivity.getViewFlipperHelper().hasView(vb))
    		{
    			UCSActivity.getViewFlipperHelper().removeView(vb);
    		}
    		if(vb != null){
    			UCSActivity.getViewFlipperHelper().addView(vb);
    			((view_web)vb).setUrl(url);
    	    	UCSActivity.getViewFlipperHelper().show(vb,-1);
    		}
		}catch(Exception e){
			
		}
	}
}
