/*
 * Runs one step of speaking practice: shows an item's Korean sentence, plays its English audio
 * from a local file and reveals the English text while it plays. The expected order is
 * setSpeakingItem, then onAddView, then onInitView. An info overlay holds back the first sound and
 * ignores swipes until it is dismissed. In auto mode, which is saved in SharedObject under
 * "speaking_fluency_auto", each finished sound advances to the next item in
 * view_speaking_fluency_practice_next, or returns to view_speaking_main after the last item. The
 * fields playStatus and closedView are shared by the buttons, the completion listener and the
 * phone-state handler.
 */
package com.welrozo.spep.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.db.SharedObject;
import com.welrozo.spep.object.T_SpeakingTrainerItem;
import com.welrozo.spep.object.T_SpeakingTrainerPackagItem;
import com.welrozo.spep.util.PlaySound;

import java.io.FileInputStream;
import java.util.ArrayList;

public class view_speaking_fluency_practice extends ViewBase {
	/**
	 * The package list and pkgPosition only supply the caption. The item list and position choose
	 * the sentence and sound shown here.
	 */
	ArrayList<T_SpeakingTrainerPackagItem> speakingPkgItems = null;
	T_SpeakingTrainerPackagItem currentSTPItem = null;
	int pkgPosition = 0;
	int position = 0;
	ArrayList<T_SpeakingTrainerItem> speakingTrainerItems = null;
	T_SpeakingTrainerItem currentTrainerItem = null;
	MediaPlayer audioPlay = null;
	/**
	 * 0 means idle and 1 means playing. setView maps this value to the icon on buttonEng.
	 */
	private int playStatus = 0;
	Button buttonAuto = null;
	TextView textViewSentence = null;
	Button buttonEng = null; 
	TextView textViewSentence_en = null;		
	RelativeLayout relativeLayoutInfo = null;
	Button buttonClose = null;
	/**
	 * Reloaded from SharedObject in initScreen and written back on every toggle, so the mode
	 * carries over to the next item's view.
	 */
	boolean speaking_fluency_auto = false;
	/**
	 * Set by closeMedia so that a completion arriving after the view closes does not navigate.
	 * onInitView clears it again.
	 */
	boolean closedView = false;
	String befPkgID = "";
	
	
	public view_speaking_fluency_practice(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_speaking_fluency_practice, null);
	}
	
	
	/**
	 * Clearing currentTrainerItem first means an out-of-range position, or a null list that
	 * throws, leaves it null, and playFirstSound then does nothing. An out-of-range pkgPosition
	 * gives a null package and an empty caption.
	 */
	public void setSpeakingItem(ArrayList<T_SpeakingTrainerPackagItem> aSpeakingPkgItems, int aPkgPosition, 
			                    ArrayList<T_SpeakingTrainerItem> aSpeakingTrainerItems, int aPosition) {
		try{
			currentTrainerItem = null;
			speakingPkgItems = aSpeakingPkgItems;
			pkgPosition = aPkgPosition;
			
			speakingTrainerItems = aSpeakingTrainerItems;
			position = aPosition;
			if(speakingTrainerItems.size() > position) {
				currentTrainerItem = speakingTrainerItems.get(position);
			}
			
			if(speakingPkgItems.size() > pkgPosition) {
				currentSTPItem  = speakingPkgItems.get(pkgPosition);
			} else {
				currentSTPItem = null;
			}
		} catch(Exception e){}
	}

	@Override
	public void onAddView() {
		try
		{
			buttonAuto = (Button)view.findViewById(R.id.buttonAuto);
			textViewSentence = (TextView)view.findViewById(R.id.textViewSentence);
			buttonEng = (Button)view.findViewById(R.id.buttonEng); 
			textViewSentence_en = (TextView)view.findViewById(R.id.textViewSentence_en);		
			
			buttonEng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// In manual mode each press toggles play and stop. In auto mode playback
						// is driven by completions, so a press only shows a toast.
						if(speaking_fluency_auto == false)
							playSound(currentTrainerItem.ST_SOUND_FILE);
						else {
							mainActivity.showToast("현재 자동 재생모드로 설정 되어 있습니다.");
						}
					} catch(Exception e){}
				}
			});
			// Turning auto on starts a sound only when idle. Turning it off does not stop the
			// current sound, but its completion will no longer advance.
			buttonAuto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(speaking_fluency_auto == true) {
						closeAutoPlay();
					} else {
						speaking_fluency_auto = true;
						PlaySound.playStart(mainActivity);
						buttonAuto.setBackgroundResource(R.drawable.selector_btn_auto);
						SharedObject.setProperty_boolean(mainActivity, "speaking_fluency_auto", speaking_fluency_auto);
						
						if(playStatus == 0)
							playSound(currentTrainerItem.ST_SOUND_FILE);
					}
				}
			});
			
			relativeLayoutInfo = (RelativeLayout)view.findViewById(R.id.relativeLayoutInfo);
			buttonClose = (Button)view.findViewById(R.id.buttonClose);
			
			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						relativeLayoutInfo.setVisibility(View.GONE);
						playFirstSound();
					} catch(Exception e){}
				}
			});
			
			// The overlay is shown every time the widgets are bound. Tapping either the overlay or
			// its close button hides it and starts the first sound.
			relativeLayoutInfo.setVisibility(View.VISIBLE);
			relativeLayoutInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						relativeLayoutInfo.setVisibility(View.GONE);
						playFirstSound();
					} catch(Exception e){
					}
				}

			});
			
		} catch(Exception e){}
	}

	@Override
	public void onInitView() {
		try{
			if(currentSTPItem != null) {
				setCaption(currentSTPItem.TITLE);
			} else {
				setCaption("");
			}
			closedView = false;
			playStatus = 0;
			// With playStatus just reset to 0, this puts the play icon back before a new player is
			// created.
			setView();
			// 플레이어가 종료 되었을때, 다음 뷰로 이동하도록 설정.
			resetAudioPlayer();
			initScreen();

		} catch(Exception e){}
	}	
		
		private void initScreen() {
			try {
				textViewSentence.setText("");
				textViewSentence_en.setText("");
				
				speaking_fluency_auto = SharedObject.getProperty_boolean(mainActivity, "speaking_fluency_auto", false);
				buttonEng.setBackgroundResource(R.drawable.selector_btn_lc_play);
				
				// While the overlay is visible, the first sound waits until the overlay is
				// dismissed.
				if(relativeLayoutInfo.getVisibility() != View.VISIBLE )
					playFirstSound();
				
			}catch (Exception e)
			{
				Log.e("SPEP", e.getMessage());	
			}
		}

		private void playFirstSound() {
			try{
				if(currentTrainerItem != null) {
				  // Numbering is one-based, so position 0 shows "1. " before the sentence.
				  textViewSentence.setText(String.valueOf(position + 1) + ". " + currentTrainerItem.ST_KOREAN);
				  if(speaking_fluency_auto) {
					  buttonAuto.setBackgroundResource(R.drawable.selector_btn_auto);
					  playSound(currentTrainerItem.ST_SOUND_FILE);
				  } else {
					  buttonAuto.setBackgroundResource(R.drawable.selector_btn_mnal);
					  // 나오면서 처리되도록.
					if(relativeLayoutInfo.getVisibility() == View.GONE)
						playSound(currentTrainerItem.ST_SOUND_FILE);
				  }
				}
		} catch(Exception e){}
	}

	
	
	private void closeAutoPlay() {
		try {
			if(speaking_fluency_auto) {
				speaking_fluency_auto = false;
				buttonAuto.setBackgroundResource(R.drawable.selector_btn_mnal);
				
				SharedObject.setProperty_boolean(mainActivity, "speaking_fluency_auto", speaking_fluency_auto);
			}
		} catch (Exception e)  {}
	}
	
	/**
	 * Creates the player lazily. closeMedia releases and nulls it, so the next play builds a fresh
	 * player with the completion listener attached.
	 */
	private void resetAudioPlayer() {
		if(audioPlay == null) {
			audioPlay = new MediaPlayer();
			audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Returning to idle before navigating keeps the icon right if auto mode is off
					// or the view has closed.
					playStatus = 0;
					setView();
					
					if(speaking_fluency_auto && closedView == false)
						nextView(true);
				}
				
			});
		}
	}
	
	private void playSound(String FileName)
	{
		try {
			resetAudioPlayer();
			// When idle, the player is reset, loaded from the trimmed file path, prepared
			// synchronously and started. When playing, it is stopped. A stop is followed by a
			// reset on the next start, which lets prepare run again.
			if(playStatus == 0) {
					textViewSentence_en.setText(currentTrainerItem.ST_ENGLISH);
					
				    audioPlay.reset();
					audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
					
					FileInputStream istr = new FileInputStream(FileName.trim());
					audioPlay.setDataSource(istr.getFD());
					istr.close();
					
					audioPlay.prepare();
					audioPlay.start();
					playStatus = 1;
				} 
				else if(playStatus == 1)
				{
					audioPlay.stop();
					playStatus = 0;
				}
			setView();
		} catch (Exception e) {
			Log.e("spep", e.getMessage());
		}
    }
	
	/**
	 * Any playStatus other than 0 or 1 leaves the icon unchanged.
	 */
	private void setView() {
		try {
			if(playStatus == 0)
			{
				buttonEng.setBackgroundResource(R.drawable.selector_btn_lc_play);
			} else if(playStatus == 1) {
				buttonEng.setBackgroundResource(R.drawable.selector_btn_lc_pause);
			}
		} catch(Exception e){}
	}
	
	@Override
	public void onRemoveView() {
		try
		{
			closeMedia();
		} catch(Exception e){}
	}

	@Override
	public void onCloseView() {
		try
		{
			closeMedia();
		} catch(Exception e){}
	}
	
	/**
	 * Sets closedView even when no player exists, so no pending completion or delayed task can
	 * move away from a closed view.
	 */
	private void closeMedia() {
		try {
			closedView = true;
			if(audioPlay !=  null) {
				audioPlay.release();
				audioPlay = null;
			}
			
		} catch(Exception e){}
	}

	@Override
	public void onChangeView(int direction) {
		try
		{
			// Swipes are ignored while the overlay is visible. Direction 0 moves forward and 1
			// moves back. Moving back from position 0 does nothing because prevIndex becomes -1.
			if(relativeLayoutInfo.getVisibility() != View.VISIBLE ) {
				if(direction == 0)
				{
					nextView(false);
				} else if(direction == 1) {
						int prevIndex = position - 1;
						if(prevIndex > -1) {
							ViewBase lview = ViewBase.getView(view_speaking_fluency_practice_next.class, mainActivity);
							if(lview != null){
								((view_speaking_fluency_practice_next) lview).setSpeakingItem(speakingPkgItems, pkgPosition,  speakingTrainerItems, prevIndex);
								UCSActivity.getViewFlipperHelper().show(lview, 1);
							}
						}
				}
			}
		} catch(Exception e){}
	}

	/**
	 * Written by nextView and read by goNextView, including from the delayed task, so both use the
	 * index computed at the moment of completion.
	 */
	int nextIndex = -1;
	boolean hasItem = false;
	/**
	 * nextIndex is position + 1. If it is inside the list, the next item opens; otherwise the main
	 * speaking view opens. For example, position 4 with 5 items gives nextIndex 5, which goes back
	 * to main. With delay true, the task sleeps 200 ms on a background thread and navigates in
	 * onPostExecute.
	 */
	private void nextView(boolean delay) {
		try{
			nextIndex = position + 1;
			if(nextIndex < speakingTrainerItems.size()) {
				if(delay) {
					AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(200);
							}catch(Exception e) {}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							goNextView(true);

							super.onPostExecute(result);
						}
					};
					getDataWorker.execute();
				} else {
					goNextView(true);
				}

			} else {

				if(delay) {
					AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected Void doInBackground(Void... params) {
							try {
								Thread.sleep(200);
							}catch(Exception e) {}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							goNextView(false);

							super.onPostExecute(result);
						}
					};
					getDataWorker.execute();
				} else {
					goNextView(false);
				}


			}
		} catch(Exception e) {}
	}


	/**
	 * Both branches show their target with direction 0, the same value onChangeView uses for
	 * forward moves.
	 */
	private void goNextView(boolean next) {
		if(next) {
			ViewBase lview = ViewBase.getView(view_speaking_fluency_practice_next.class, mainActivity);
			if(lview != null){
				((view_speaking_fluency_practice_next) lview).setSpeakingItem(speakingPkgItems, pkgPosition,  speakingTrainerItems, nextIndex);
				UCSActivity.getViewFlipperHelper().show(lview, 0);
			}
		} else {

			ViewBase lview = ViewBase.getView(view_speaking_main.class, mainActivity);
			if(lview != null){
				UCSActivity.getViewFlipperHelper().show(lview, 0);
			}
		}
	}
	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {
		try {

			if (state == TelephonyManager.CALL_STATE_RINGING) {
				//전화가 왔을때
				if(playStatus == 1) {
					closeAutoPlay();
					audioPlay.stop();
					playStatus = 0;
					setView();
				}
			}
		} catch (Exception e) { }
	}

}
