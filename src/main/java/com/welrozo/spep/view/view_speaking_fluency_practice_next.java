/*
 * Shows one practice sentence of a lesson: its number and Korean text, and it plays the sentence's
 * sound file and reveals the English text. setSpeakingItem must be called before the view is
 * shown. onInitView then resets the play state, creates the player if needed and starts playback
 * through initScreen. playStatus (0 stopped, 1 playing) is shared by the play button, the
 * completion listener and the phone-state handler, and setView mirrors it on the play button. In
 * auto mode, stored in SharedObject under "speaking_fluency_auto", each finished playback moves on
 * after a short pause to the next sentence, or to the lesson list after the last one.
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
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.db.SharedObject;
import com.welrozo.spep.object.T_SpeakingTrainerItem;
import com.welrozo.spep.object.T_SpeakingTrainerPackagItem;
import com.welrozo.spep.util.PlaySound;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * FluencyPractice 화면
 */

public class view_speaking_fluency_practice_next extends ViewBase {

	ArrayList<T_SpeakingTrainerPackagItem> speakingPkgItems = null; //..Activity에서 넘어온 전체아이템
	T_SpeakingTrainerPackagItem currentSTPItem = null; //..현재 아이템
	int pkgPosition = 0; //패키지 포지션
	/**
	 * Zero-based index into speakingTrainerItems; the screen shows it as position + 1.
	 */
	int position = 0;  //..포지션
	ArrayList<T_SpeakingTrainerItem> speakingTrainerItems = null; //..Activity에서 넘어온 전체아이템
	T_SpeakingTrainerItem currentTrainerItem = null; //..현재 아이템

	MediaPlayer audioPlay = null; // 음성 플레이어
	/**
	 * Kept in step with the player by playSound, the completion listener and onReceivePhoneState;
	 * setView reads it to pick the button image.
	 */
	private int playStatus = 0; // 0: 정지, 1: 재생중

	Button buttonAuto = null; // 자동모드
	TextView textViewSentence = null; // 문장
	Button buttonEng = null; // 영어 Play
	TextView textViewSentence_en = null; // 문장(영문)

	
	boolean speaking_fluency_auto = false; // 자동 플레이 모드
	
	/**
	 * Set by closeMedia so that a completion arriving after the screen closes does not start auto
	 * navigation.
	 */
	boolean closedView = false; // 닫힌 화면 여부
	
	String befPkgID = "";

	/**
	 * Written by nextView and read later by goNextView, possibly after the 200 ms delay, so
	 * goNextView always uses the value from the latest nextView call.
	 */
	int nextIndex = -1;
	
	boolean hasItem = false;
	public view_speaking_fluency_practice_next(UCSActivity main) {
		super(main);
		
		//layout init
		view = LayoutInflater.from(main).inflate(R.layout.view_speaking_fluency_practice, null);
	}
	
	/**
	 * Index lookups past the end leave the current items null. For example, position 5 with 5
	 * items gives a null currentTrainerItem, so initScreen shows no sentence and plays nothing. A
	 * null list throws, and the exception is swallowed with earlier fields already assigned.
	 */
	public void setSpeakingItem(ArrayList<T_SpeakingTrainerPackagItem> aSpeakingPkgItems, int aPkgPosition,
			ArrayList<T_SpeakingTrainerItem> aSpeakingTrainerItems, int aPosition) {

		try {
			// Cleared first so an out-of-range or failed lookup cannot leave the previous sentence
			// in place.
			this.currentTrainerItem = null;
			this.speakingPkgItems = aSpeakingPkgItems;
			this.pkgPosition = aPkgPosition;
			this.speakingTrainerItems = aSpeakingTrainerItems;
			this.position = aPosition;

			if (this.speakingTrainerItems.size() > this.position) {
				this.currentTrainerItem = this.speakingTrainerItems.get(this.position);
			}

			if (this.speakingPkgItems.size() > this.pkgPosition) {
				this.currentSTPItem = this.speakingPkgItems.get(this.pkgPosition);
			} else {
				this.currentSTPItem = null;
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void onAddView() {
		try {
			buttonAuto = (Button) view.findViewById(R.id.buttonAuto);
			textViewSentence = (TextView) view.findViewById(R.id.textViewSentence);
			buttonEng = (Button) view.findViewById(R.id.buttonEng);
			textViewSentence_en = (TextView) view.findViewById(R.id.textViewSentence_en);
			
			// In manual mode this button toggles through playSound: it starts when stopped and
			// stops when playing. In auto mode it only shows a toast.
			buttonEng.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					try {
						if(speaking_fluency_auto == false)
						{
							playSound(currentTrainerItem.ST_SOUND_FILE);
						}
						else
						{
							mainActivity.showToast("현재 자동 재생모드로 설정 되어 있습니다.");
						}
					}
					catch(Exception ex)
					{
						
					}
				}
			});

			
			buttonAuto.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if (speaking_fluency_auto) {// on --> off
						closeAutoPlay();
					} else { // off --> on
						speaking_fluency_auto = true;
						PlaySound.playStart(mainActivity);
						buttonAuto.setBackgroundResource(R.drawable.btn_auto);
						SharedObject.setProperty_boolean(mainActivity, "speaking_fluency_auto", speaking_fluency_auto);

						// Skipped while playing, because playSound toggles and would otherwise
						// stop the sentence already playing. Otherwise this starts the chain of
						// automatic advances at once.
						if (playStatus == 0) {
							playSound(currentTrainerItem.ST_SOUND_FILE);
						}
					}
				}
			});
		
		} catch (Exception ex) {
		}
		
	}

	@Override
	public void onInitView() {
		try {
			//Title
			if(this.currentSTPItem != null)
				this.setCaption(this.currentSTPItem.TITLE);
			else
				this.setCaption("");

			// Cleared because closeMedia set it on the last close; without this, a reopened screen
			// would never auto-advance.
			this.closedView = false;
			
			playStatus = 0;
			
			setView();

			// Needed on every init because closeMedia releases the player and sets it to null.
			resetAudioPlayer();
			
			//Screen Init
			initScreen();
		} catch (Exception ex) {
		}
	}
	
	private void closeAutoPlay() {
		try
		{
			if (speaking_fluency_auto) {
				speaking_fluency_auto = false;
				buttonAuto.setBackgroundResource(R.drawable.btn_mnal);
				SharedObject.setProperty_boolean(mainActivity, "speaking_fluency_auto", speaking_fluency_auto);
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	private void initScreen() {

		try {
			textViewSentence.setText("");
			textViewSentence_en.setText("");
			
			// Reloaded from the stored preference on each init, so a toggle made on one sentence
			// carries over to the next.
			speaking_fluency_auto = SharedObject.getProperty_boolean(mainActivity, "speaking_fluency_auto", false);
			buttonEng.setBackgroundResource(R.drawable.selector_btn_lc_play);

			if (this.currentTrainerItem != null) {
				
				textViewSentence.setText((position + 1) + ". " + this.currentTrainerItem.ST_KOREAN);

				// Both branches start playback and differ only in the auto button image. Every
				// sentence therefore plays once when shown, and only auto mode continues after it
				// finishes.
				if (speaking_fluency_auto) { // 자동모드
					buttonAuto.setBackgroundResource(R.drawable.selector_btn_auto);
					playSound(currentTrainerItem.ST_SOUND_FILE);
				} else { // 수동모드
					buttonAuto.setBackgroundResource(R.drawable.selector_btn_mnal);
					playSound(currentTrainerItem.ST_SOUND_FILE);
				}
			}
		} catch (Exception ex) {
			Log.e("SPEP", ex.getMessage());
		}
	}

	/**
	 * The player is built only when absent, so each instance gets exactly one completion listener;
	 * after closeMedia a new player and listener are created.
	 */
	private void resetAudioPlayer() {
		if (audioPlay == null) {
			audioPlay = new MediaPlayer();
			
			audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 플레이종료
						@Override
						public void onCompletion(MediaPlayer mp) {
							
							playStatus = 0;
							setView();
							
							// Runs nextView with the delay only while auto mode is on and the
							// screen is still open.
							if (speaking_fluency_auto && !closedView) { // 자동모드
								nextView(true);
							}
						}
					});
		}
	}

	/**
	 * The English text always comes from currentTrainerItem, not from FileName. From status 0 the
	 * file is loaded and started; from status 1 playback is stopped.
	 */
	private void playSound(String FileName) {
		try {

			resetAudioPlayer();
			
			if (playStatus == 0) {
					
				textViewSentence_en.setText(this.currentTrainerItem.ST_ENGLISH);
				
				// reset returns the player to its idle state, so setDataSource is accepted after
				// an earlier play or stop.
				audioPlay.reset();
				audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);

				FileInputStream istr = new FileInputStream(FileName.trim());
				// The player does not need the caller's descriptor once setDataSource returns, so
				// the stream is closed before prepare.
				audioPlay.setDataSource(istr.getFD());
				istr.close();
				// prepare is synchronous and loads the file before start.
				audioPlay.prepare();
				audioPlay.start();
				playStatus = 1;
			} else if (playStatus == 1) {
				// Leaves the player stopped; the next play goes through reset again.
				audioPlay.stop();
				playStatus = 0;
			}
			
			setView();

		} catch (Exception ex) {
			Log.e("spep", ex.getMessage());
		}
	}
	
	private void setView()
	{
		try
		{
			if (playStatus == 0) {
				buttonEng.setBackgroundResource(R.drawable.selector_btn_lc_play);
			} else if (playStatus == 1) {
				buttonEng.setBackgroundResource(R.drawable.selector_btn_lc_pause);
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	
	@Override
	public void onRemoveView() {
		try
		{
			closeMedia();
		}
		catch(Exception ex)
		{
			
		}
	}

	@Override
	public void onCloseView() {
		try
		{
			closeMedia();
		}
		catch(Exception ex)
		{
			
		}
	}
	
	private void closeMedia() {
		try
		{
			// Marked closed before release so that any later completion callback skips auto
			// navigation.
			closedView = true;
			
			if (audioPlay != null) {
				audioPlay.release();
				audioPlay = null;
			}
		}
		catch(Exception ex)
		{
			
		}
		
	}

	@Override
	public void onChangeView(int direction) {
		
		try
		{
			// Direction 0 goes forward without the delay, and from the last sentence it returns to
			// the lesson list. Direction 1 goes back one sentence; at position 0 the index is -1
			// and nothing happens.
			if (direction == 0) { // nextView
				nextView(false);
			} 
			else if (direction == 1) { // BeforeView
				
				int prevIndex = position - 1;
				if (prevIndex > -1) {
					
					ViewBase lview = ViewBase.getView(view_speaking_fluency_practice.class, this.mainActivity);
					if (lview != null) {

						((view_speaking_fluency_practice) lview).setSpeakingItem(speakingPkgItems, pkgPosition, speakingTrainerItems, prevIndex);

						UCSActivity.getViewFlipperHelper().show(lview, 1);
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	//다음화면으로 이동한다
	private void nextView(final boolean delay)
	{
		try
		{
			// For example, position 2 with 3 items gives nextIndex 3, which fails the bound check,
			// so goNextView(false) returns to the lesson list.
			nextIndex = position + 1;
			if (nextIndex < this.speakingTrainerItems.size()) {

				if (delay) {
					// The background thread sleeps 200 ms, then onPostExecute runs goNextView on
					// the UI thread.
					AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
						
						@Override
						protected void onPreExecute() { // 시작 시점 호출
							super.onPreExecute();
						}
						
						@Override
						protected Void doInBackground(Void... params) {
							try
							{
								Thread.sleep(200);
							}
							catch(Exception ex)
							{
								
							}
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) { // 종료 시점 호출
							goNextView(true);
							super.onPostExecute(result);
						}
					};
					getDataWorker.execute();
				} else {
					goNextView(true);
				}
			} else {
				if (delay) {
					AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
						
						@Override
						protected void onPreExecute() { // 시작 시점 호출
							super.onPreExecute();
						}
						
						@Override
						protected Void doInBackground(Void... params) {
							try
							{
								Thread.sleep(200);
							}
							catch(Exception ex)
							{
								
							}
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) { // 종료 시점 호출
							goNextView(false);
							super.onPostExecute(result);
						}
					};
					getDataWorker.execute();
				} else {
					goNextView(false);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * With true, the view_speaking_fluency_practice screen is loaded with nextIndex and shown;
	 * with false, the view_speaking_main list is shown.
	 */
	private void goNextView(boolean next)
	{
		if (next ==  true ) { // 다음 문장 화면으로 이동

			ViewBase lview = ViewBase.getView(view_speaking_fluency_practice.class, this.mainActivity);
			if (lview != null) {

				((view_speaking_fluency_practice) lview).setSpeakingItem(speakingPkgItems, pkgPosition, speakingTrainerItems, nextIndex);
				UCSActivity.getViewFlipperHelper().show(lview, 0);
			}

		} else { // 목록 화면으로 이동
			ViewBase lview = ViewBase.getView(view_speaking_main.class, this.mainActivity);
			if (lview != null) {
				UCSActivity.getViewFlipperHelper().show(lview, 0);
			}
		}
		
	}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {
		try
		{
			if (state == TelephonyManager.CALL_STATE_RINGING) {

				if (playStatus == 1) {
					// Auto mode is switched off and stored before stopping, so after the call the
					// learner is in manual mode and nothing advances on its own.
					closeAutoPlay();
					audioPlay.stop();
					playStatus = 0;

					setView();
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
}
