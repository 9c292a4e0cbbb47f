/*
 * Shows one of three practice questions for an expression item, plays its question audio, records
 * the learner's spoken answer and saves that recording along with progress. setExpressItem
 * supplies the item and the question slot (1 to 3); initScreen, reached from onInitView or the
 * Next button, then fills the text, looks up any earlier recording name and duration, rebuilds the
 * player and recorder and auto-plays the question. One MediaPlayer is shared by question playback
 * and recorded-answer playback, and playStatus with currentPlayView decide which button shows
 * pause. While recording, a Timer ticks every 100 ms off the UI thread and posts messages to the
 * handler, which updates the elapsed time, blinks the record button and stops recording at 90
 * seconds. stopRecode writes a database row and, if the slot's progress bit was not yet set, runs
 * a SetProgressExpress.
 */
package com.welrozo.spep.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.SetProgressExpress;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.object.T_ExpressItem;
import com.welrozo.spep.object.T_ExpressPackagItem;
import com.welrozo.spep.util.AudioRecorder;
import com.welrozo.spep.util.UniqKey;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/************************************************
 * 강화 연습문제 녹음관련 클래스..
 */
public class view_express_record extends ViewBase {
	/**
	 * The package's item list; only its size is used here, and it is passed to SetProgressExpress
	 * when progress is recorded.
	 */
	ArrayList<T_ExpressPackagItem> expressItems = null;
	T_ExpressPackagItem			currentExpressPkgItem = null;
	T_ExpressItem				currentExpressItem=null;
	/**
	 * Question slot, 1, 2 or 3. Each slot selects the matching Q1_/Q2_/Q3_ fields of
	 * currentExpressItem. At the default 0, initScreen shows no question, and playSound passes an
	 * empty file name.
	 */
	int							position=0;
	
	Button buttonRecord=null;
	Button ButtonRecordPlay=null;
	TextView textViewQustion=null;
	Button buttonPlay=null;
	TextView textViewRecordingTime=null;
	Button buttonBasicAnswer=null;
	Button buttonAdvance=null;
	Button buttonNext=null;
	
	RelativeLayout RelativeLayoutImageView=null;
	ImageView imageViewPicture=null;
	Button buttonClosePicture=null;
	
	Button ButtonShowPicture=null;
	
	MediaPlayer audioPlay=null;
	/**
	 * PLAY_STATUS_NONE or PLAY_STATUS_PLAY for the shared MediaPlayer. It is reset by the
	 * completion listener, by a stop, or when a different button asks to play.
	 */
	private int playStatus = PLAY_STATUS_NONE;

	AudioRecorder audioRecorder=null;
	/**
	 * RECORD_STATUS_NONE or RECORD_STATUS_PLAY. Playback buttons refuse to play while this is
	 * PLAY, and closeVoice uses it to tell an unfinished recording from a finished one.
	 */
	private int recordStatus=RECORD_STATUS_NONE;

	private Timer mTimer = null;
	private TimerRecorder timerRecorder = null;

	/**
	 * The button whose sound the player last started. setView shows the pause icon only on this
	 * button.
	 */
	View currentPlayView=null;
	/**
	 * Recording file name without its directory. An empty value makes getRecorderFullPathName
	 * generate a new unique name on its next call.
	 */
	String currentRecrdFileName = "";
	/**
	 * Wall-clock millisecond at which the current recording's timer started; setRecordeInfo
	 * measures elapsed time from it.
	 */
	private long startTime = 0L;

	public view_express_record(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_express_record, null);
	}
	
	/**
	 *   초기 셋팅정보를 설정한다.
	 * @param aCurrentExpressItem
	 * @param aposition
	 * @param aexpressItems
	 * @param pkgItem
	 */
	public void setExpressItem(T_ExpressItem aCurrentExpressItem , int aposition , ArrayList<T_ExpressPackagItem>	aexpressItems , T_ExpressPackagItem  pkgItem) {
		// Only stores the arguments. The screen does not change until initScreen runs, which the
		// Next button does right after calling this.
		try{
			currentExpressItem = aCurrentExpressItem;
			position = aposition;
			expressItems = aexpressItems;
			currentExpressPkgItem = pkgItem;
		}catch(Exception e){
			
		}
	}

	@Override
	public void onAddView() {
		try {
			buttonRecord = (Button)view.findViewById(R.id.buttonRecord);
			ButtonRecordPlay = (Button)view.findViewById(R.id.ButtonRecordPlay);
			textViewQustion = (TextView)view.findViewById(R.id.textViewQustion);
			buttonPlay = (Button)view.findViewById(R.id.buttonPlay);
			textViewRecordingTime = (TextView)view.findViewById(R.id.textViewRecordingTime);
			buttonBasicAnswer = (Button)view.findViewById(R.id.buttonBasicAnswer);
			buttonAdvance = (Button)view.findViewById(R.id.buttonAdvance);
			buttonNext =(Button)view.findViewById(R.id.buttonNext);
			
			RelativeLayoutImageView = (RelativeLayout)view.findViewById(R.id.RelativeLayoutImageView);
			imageViewPicture = (ImageView)view.findViewById(R.id.imageViewPicture);
			buttonClosePicture = (Button)view.findViewById(R.id.buttonClosePicture);
			
			ButtonShowPicture = (Button)view.findViewById(R.id.ButtonShowPicture);
			
			// Next moves through slots 1 to 3. closeMedia runs first so the old slot's player,
			// recorder and timer are released before initScreen rebuilds them for the new slot.
			// From slot 3, it returns to the package list view instead.
			buttonNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						if(position < 3) {
							closeMedia();;
							setExpressItem(currentExpressItem, position+1, expressItems , currentExpressPkgItem );
							initScreen();
						}else {
							ViewBase lview = ViewBase.getView(view_express_pkg_list.class, mainActivity);
							if (lview != null) {
								UCSActivity.getViewFlipperHelper().show(lview , 0);
							}
						}
					}catch(Exception e){
						
					}
				}
			});
			
			buttonPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						playSound();
					}catch(Exception e){
						
					}
				}
			});
			
			// Plays the saved answer only when not recording and only if the file for the current
			// name exists on disk. A second tap while it plays stops it, through playSound's
			// toggle.
			ButtonRecordPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						if(recordStatus==RECORD_STATUS_NONE) {
							File rFile = new File(getRecorderFullPathName());
							if(rFile.exists()) {
								playSound(v, getRecorderFullPathName());
							}else {
								mainActivity.showToast("저장된 음성파일이 없습니다. 새로 녹음하여 주십시오.");
							}
						}else {
							mainActivity.showToast("현재 녹음중입니다.");
						}
					}catch(Exception e){
						
					}
				}
			});
			
			// Any playback is stopped first so audio is not playing while the microphone records.
			// Then recordVoice either starts or stops recording, depending on recordStatus.
			buttonRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						if(playStatus==PLAY_STATUS_PLAY) {
							audioPlay.stop();
							playStatus = PLAY_STATUS_NONE;
							setView();
						}
						recordVoice();
					}catch(Exception e){
						
					}
				}
			});
			
			// The basic-answer and advanced buttons open the same answer view for this item and
			// slot, differing only in the true/false flag passed.
			buttonBasicAnswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						ViewBase lview = ViewBase.getView(view_espress_answer.class, mainActivity);
						if (lview != null) {
							((view_espress_answer)lview).setExpressItem(currentExpressItem , position ,true );
							UCSActivity.getViewFlipperHelper().show(lview , 0);
						}
					}catch(Exception e){
						
					}
				}
			});
			
			buttonAdvance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						ViewBase lview = ViewBase.getView(view_espress_answer.class, mainActivity);
						if (lview != null) {
							((view_espress_answer)lview).setExpressItem(currentExpressItem , position ,false);
							UCSActivity.getViewFlipperHelper().show(lview , 0);
						}
					}catch(Exception e){
						
					}
				}
			});
			
			// Shows the current slot's image in the overlay, only when that slot has a non-empty
			// image path. buttonClosePicture hides the overlay again.
			ButtonShowPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						if(position == 1) {
							if(!currentExpressItem.Q1_IMAGE_FILE.equals("")) {
								File fileinfo = new File(currentExpressItem.Q1_IMAGE_FILE);
								imageViewPicture.setImageURI(Uri.fromFile(fileinfo));
								RelativeLayoutImageView.setVisibility(View.VISIBLE);
							}
						}else if (position == 2) {
							if(!currentExpressItem.Q2_IMAGE_FILE.equals("")) {
								File fileinfo = new File(currentExpressItem.Q2_IMAGE_FILE);
								imageViewPicture.setImageURI(Uri.fromFile(fileinfo));
								RelativeLayoutImageView.setVisibility(View.VISIBLE);
							}
						}else if (position == 3) {
							if(!currentExpressItem.Q3_IMAGE_FILE.equals("")) {
								File fileinfo = new File(currentExpressItem.Q3_IMAGE_FILE);
								imageViewPicture.setImageURI(Uri.fromFile(fileinfo));
								RelativeLayoutImageView.setVisibility(View.VISIBLE);
							}
						}
					}catch(Exception e){
						
					}
				}
			});
			
			buttonClosePicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						RelativeLayoutImageView.setVisibility(View.GONE);
					}catch(Exception e){
						
					}
				}
			});
			
		} catch(Exception e) {}
	}
	@Override
	public void onInitView() {
		initScreen();
	}
	/**
	 * 화면을 설정한다.
	 */
	private void initScreen(){
		try{
			// Clears the flag so that blink messages toggle the record icon again.
			recodeCloased = false;
			if(currentExpressItem != null) {
				setCaption(currentExpressItem.TITLE);
			}else {
				setCaption("");
			}
			
			buttonPlay.setBackgroundResource(R.drawable.selector_btn_qplay);
			ButtonRecordPlay.setBackgroundResource(R.drawable.selector_btn_lc_play);
			buttonRecord.setBackgroundResource(R.drawable.selector_btn_rec);

			playStatus = PLAY_STATUS_NONE;
			resetAudioPlayer();

			// Cleared so that a slot with no saved recording gets a new generated name instead of
			// the previous slot's name.
			currentRecrdFileName="";
			
			textViewRecordingTime.setText("");
			textViewQustion.setText("");
			textViewRecordingTime.setText("");
			
			RelativeLayoutImageView.setVisibility(View.GONE);
			
			ButtonShowPicture.setVisibility(View.GONE);
			
			if(position ==1) {
				textViewQustion.setText(currentExpressItem.Q1_Q_SENTENCE);
				// Name of any earlier recording for this question, keyed by its Q1_Q_SOUND_S_FILE.
				// An empty result leads getRecorderFullPathName to generate a new name.
				currentRecrdFileName = UcsDB.GetUCSDB(mainActivity).getExpressRecordFileName(currentExpressItem.Q1_Q_SOUND_S_FILE);
				
				try {
					// Saved duration in seconds, shown as m:ss when positive. If the stored value
					// does not parse, the exception also skips the image-button check that follows
					// in the same try block.
					playTime = Long.valueOf(UcsDB.GetUCSDB(mainActivity).getExpressPlayTime(currentExpressItem.Q1_Q_SOUND_S_FILE));
					if(playTime  >0 ) {
						textViewRecordingTime.setText(getTimeString(playTime));
					}
					if(!currentExpressItem.Q1_IMAGE_FILE.equals("")) {
						ButtonShowPicture.setVisibility(View.VISIBLE);
					}
				}catch(Exception e) {}
			}else if (position ==2) {
				textViewQustion.setText(currentExpressItem.Q2_Q_SENTENCE);
				currentRecrdFileName = UcsDB.GetUCSDB(mainActivity).getExpressRecordFileName(currentExpressItem.Q2_Q_SOUND_S_FILE);
				try {
					playTime = Long.valueOf(UcsDB.GetUCSDB(mainActivity).getExpressPlayTime(currentExpressItem.Q2_Q_SOUND_S_FILE));
					if(playTime  >0 ) {
						textViewRecordingTime.setText(getTimeString(playTime));
					}
					if(!currentExpressItem.Q2_IMAGE_FILE.equals("")) {
						ButtonShowPicture.setVisibility(View.VISIBLE);
					}
				}catch(Exception e) {}
			}else if(position ==3) {
				textViewQustion.setText(currentExpressItem.Q3_Q_SENTENCE);
				currentRecrdFileName = UcsDB.GetUCSDB(mainActivity).getExpressRecordFileName(currentExpressItem.Q3_Q_SOUND_S_FILE);
				try {
					playTime = Long.valueOf(UcsDB.GetUCSDB(mainActivity).getExpressPlayTime(currentExpressItem.Q3_Q_SOUND_S_FILE));
					if(playTime  >0 ) {
						textViewRecordingTime.setText(getTimeString(playTime));
					}
					if(!currentExpressItem.Q3_IMAGE_FILE.equals("")) {
						ButtonShowPicture.setVisibility(View.VISIBLE);
					}
				}catch(Exception e) {}
			}
			
			resetRecorder();
			
			// The question audio starts automatically each time a slot is shown.
			playSound();
		}catch(Exception e){
			
		}
	}
	/**
	 * 화면별 문제 음성 플레이를 실행한다.
	 */
	private void playSound(){
		try{
			if(recordStatus == RECORD_STATUS_NONE) {
				String orgFileName="";
				if(position == 1){
					orgFileName =  currentExpressItem.Q1_Q_SOUND_FILE;
				}else if (position == 2){
					orgFileName =  currentExpressItem.Q2_Q_SOUND_FILE;
				}else if (position == 3){
					orgFileName =  currentExpressItem.Q3_Q_SOUND_FILE;
				}
				playSound(buttonPlay , orgFileName);
			}else {
				mainActivity.showToast("현재 녹음중입니다.");
			}
		}catch(Exception e){
			
		}
	}
	
	private static final int PLAY_STATUS_NONE = 0;
	private static final int PLAY_STATUS_PLAY = 1;
	/**
	 * 음성파일 플레이어를 초기화한다.
	 */
	private void resetAudioPlayer() {
		if(audioPlay == null) {
			audioPlay = new MediaPlayer();
			audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playStatus = PLAY_STATUS_NONE;
					setView();
				}
			});
		}
	}
	
	/**
	 * 음성파일을 실행한다.
	 * @param v
	 * @param FileName
	 */
	private void playSound(View v,String FileName) {
		try{
			if(currentPlayView != v){
				playStatus = PLAY_STATUS_NONE;
			}

			if (playStatus ==  PLAY_STATUS_NONE) {
				currentPlayView = v;
				audioPlay.reset();
				audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
				FileInputStream istr = new FileInputStream(FileName);
				audioPlay.setDataSource(istr.getFD());
				istr.close();
				audioPlay.prepare();
				audioPlay.start();
				playStatus = PLAY_STATUS_PLAY;
			}else if (playStatus ==  PLAY_STATUS_PLAY) {
				audioPlay.stop();
				playStatus = PLAY_STATUS_NONE;
			}
			setView();
		}catch(Exception e){
			
		}
	}
	/**
	 * 화면을 설정한다.
	 */
	private void setView() {
		try {
			buttonPlay.setBackgroundResource(R.drawable.selector_btn_qplay);
			ButtonRecordPlay.setBackgroundResource(R.drawable.selector_btn_lc_play);

			if(currentPlayView == buttonPlay) {
				if (playStatus ==  PLAY_STATUS_NONE) {
					buttonPlay.setBackgroundResource(R.drawable.selector_btn_qplay);
				}else if (playStatus ==  PLAY_STATUS_PLAY) {
					buttonPlay.setBackgroundResource(R.drawable.selector_btn_qpse);
				}
			}else if(currentPlayView == ButtonRecordPlay) {
				if (playStatus ==  PLAY_STATUS_NONE) {
					ButtonRecordPlay.setBackgroundResource(R.drawable.selector_btn_lc_play);
				}else if (playStatus ==  PLAY_STATUS_PLAY) {
					ButtonRecordPlay.setBackgroundResource(R.drawable.selector_btn_lc_pause);
				}
			}
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 오디오 플레이어를 닫는다.
	 */
	private void closeMedia() {
		try {
			if(audioPlay != null) {
				audioPlay.release();
				audioPlay = null;
			}
			closeVoice();
			closeTimerRecorder();
		}catch(Exception e){
			
		}
	}

	private static final int RECORD_STATUS_NONE = 0;
	private static final int RECORD_STATUS_PLAY = 1;
	/**
	 * 음성녹음기를 초기화한다.
	 */
	private void resetRecorder() {
		try{
			recordStatus = RECORD_STATUS_NONE;
			if(audioRecorder != null) {
				audioRecorder.stop();
				audioRecorder=null;
			}
			if(audioRecorder==null)
				audioRecorder = new AudioRecorder(getRecorderFullPathName());
		}catch(Exception e){
			
		}
	}


	/**
	 * Generates a name once per empty currentRecrdFileName, so repeated calls for one question
	 * return the same full path. PackageDownloader turns the bare name into the full file
	 * location.
	 */
	private String getRecorderFullPathName(){
		if(currentRecrdFileName.equals("")){
			currentRecrdFileName = UniqKey.getKey() + ".3gp";
		}
		return PackageDownloader.getRecordFileName(mainActivity, currentRecrdFileName);
	}


	/**
	 * 녹음을 실행한다.
	 */
	private void recordVoice() {
		try {
			resetAudioPlayer();
			if (recordStatus == RECORD_STATUS_NONE) {
				String currentFilename = getRecorderFullPathName();
				File rFile = new File(currentFilename);
				if(rFile.exists()){
					rFile.delete();
					resetRecorder();
				}
				
				recodeCloased = false;
				audioRecorder.start();
				recordStatus = RECORD_STATUS_PLAY;
				setRecordeView();
			} else if (recordStatus == RECORD_STATUS_PLAY) {
				stopRecode();
			}
		} catch(Exception e) {	Log.e("spep",e.getMessage());}
	}
	
	/**
	 * 녹음 종료
	 */
	private void stopRecode() {
		try {
			recodeCloased = true;
			audioRecorder.stop();
			closeTimerRecorder();

			recordStatus = RECORD_STATUS_NONE;
			buttonRecord.setBackgroundResource(R.drawable.selector_btn_rec);
			
			if(position == 1) {
				
				int IDX = currentExpressItem.IDX;
				String PKG_ID =  currentExpressItem.PKG_ID;
				String EXPPRESS_PKG_ID =  currentExpressItem.REF_KEY;
				String ITEM_KEY =  currentExpressItem.UNIQ_KEY;
				String UNIQ_KEY =  UniqKey.getKey();
				String SUBJECT = currentExpressItem.Q1_Q_SENTENCE;
				String ORG_FILE = currentExpressItem.Q1_Q_SOUND_S_FILE;
				String REG_FILE = currentRecrdFileName;
				Date REG_DATE = new Date(System.currentTimeMillis()) ;
				// playTime here holds the seconds counted by setRecordeInfo during this recording.
				// It is stored as the recording's duration and read back by initScreen.
				String REG_TIME = String.valueOf(playTime);
				
				UcsDB.GetUCSDB(mainActivity).insertExpressItem(IDX , PKG_ID , EXPPRESS_PKG_ID , ITEM_KEY , UNIQ_KEY , SUBJECT , ORG_FILE , REG_FILE , REG_DATE , REG_TIME);
				
				// The result is a bitmask of completed questions: bit 0 is Q1, bit 1 is Q2 and bit
				// 2 is Q3. For example, 5 (binary 101) gives Q1=100, Q2=0 and Q3=100.
				int result = UcsDB.GetUCSDB(mainActivity).getProgressExpress(mainActivity ,currentExpressItem.PKG_ID , currentExpressItem.REF_KEY , currentExpressItem.UNIQ_KEY);
				
				int PROGRESS_Q1 = 0; int PROGRESS_Q2 = 0; int PROGRESS_Q3 = 0;
				if((result & (1<<0)) ==  (1<<0)) {PROGRESS_Q1 = 100;}
				if((result & (1<<1)) ==  (1<<1)) {PROGRESS_Q2 = 100;}
				if((result & (1<<2)) ==  (1<<2)) {PROGRESS_Q3 = 100;}
				
				// Progress is sent only the first time this slot is completed. With result 5 at
				// slot 1, nothing is sent; at slot 2, Q2 becomes 100 and all three values of 100
				// are passed.
				if(PROGRESS_Q1 == 0) {
					PROGRESS_Q1 = 100;
					SetProgressExpress setting = new SetProgressExpress(mainActivity,currentExpressItem.PKG_ID , 
							expressItems.size(),
							currentExpressPkgItem.UNIQ_KEY,
							currentExpressPkgItem.IDX,
							currentExpressItem.UNIQ_KEY,
							currentExpressItem.IDX , 
							currentExpressPkgItem.ExpressItemItems.size() ,
							PROGRESS_Q1, PROGRESS_Q2, PROGRESS_Q3);
					setting.execute();
				}
			} else if(position == 2) {
				int IDX = currentExpressItem.IDX;
				String PKG_ID =  currentExpressItem.PKG_ID;
				String EXPPRESS_PKG_ID =  currentExpressItem.REF_KEY;
				String ITEM_KEY =  currentExpressItem.UNIQ_KEY;
				String UNIQ_KEY =  UniqKey.getKey();
				String SUBJECT = currentExpressItem.Q2_Q_SENTENCE;
				String ORG_FILE = currentExpressItem.Q2_Q_SOUND_S_FILE;
				String REG_FILE = currentRecrdFileName;
				Date REG_DATE = new Date(System.currentTimeMillis()) ;
				String REG_TIME = String.valueOf(playTime);
				
				UcsDB.GetUCSDB(mainActivity).insertExpressItem(IDX , PKG_ID , EXPPRESS_PKG_ID , ITEM_KEY , UNIQ_KEY , SUBJECT , ORG_FILE , REG_FILE , REG_DATE , REG_TIME);
				
				int result = UcsDB.GetUCSDB(mainActivity).getProgressExpress(mainActivity ,currentExpressItem.PKG_ID , currentExpressItem.REF_KEY , currentExpressItem.UNIQ_KEY);
				
				int PROGRESS_Q1 = 0; int PROGRESS_Q2 = 0; int PROGRESS_Q3 = 0;
				if((result & (1<<0)) ==  (1<<0)) {PROGRESS_Q1 = 100;}
				if((result & (1<<1)) ==  (1<<1)) {PROGRESS_Q2 = 100;}
				if((result & (1<<2)) ==  (1<<2)) {PROGRESS_Q3 = 100;}
				
				if(PROGRESS_Q2 == 0) {
					PROGRESS_Q2 = 100;
					SetProgressExpress setting = new SetProgressExpress(mainActivity,currentExpressItem.PKG_ID , 
							expressItems.size(),
							currentExpressPkgItem.UNIQ_KEY,
							currentExpressPkgItem.IDX,
							currentExpressItem.UNIQ_KEY,
							currentExpressItem.IDX ,
							currentExpressPkgItem.ExpressItemItems.size() , 
							PROGRESS_Q1, PROGRESS_Q2, PROGRESS_Q3);
					setting.execute();
				}
			}else if(position == 3) {
				int IDX = currentExpressItem.IDX;
				String PKG_ID =  currentExpressItem.PKG_ID;
				String EXPPRESS_PKG_ID =  currentExpressItem.REF_KEY;
				String ITEM_KEY =  currentExpressItem.UNIQ_KEY;
				String UNIQ_KEY =  UniqKey.getKey();
				String SUBJECT = currentExpressItem.Q3_Q_SENTENCE;
				String ORG_FILE = currentExpressItem.Q3_Q_SOUND_S_FILE;
				String REG_FILE = currentRecrdFileName;
				Date REG_DATE = new Date(System.currentTimeMillis()) ;
				String REG_TIME = String.valueOf(playTime);
				
				UcsDB.GetUCSDB(mainActivity).insertExpressItem(IDX , PKG_ID , EXPPRESS_PKG_ID , ITEM_KEY , UNIQ_KEY , SUBJECT , ORG_FILE , REG_FILE , REG_DATE , REG_TIME);
				
				int result = UcsDB.GetUCSDB(mainActivity).getProgressExpress(mainActivity ,currentExpressItem.PKG_ID , currentExpressItem.REF_KEY , currentExpressItem.UNIQ_KEY);
				
				int PROGRESS_Q1 = 0; int PROGRESS_Q2 = 0; int PROGRESS_Q3 = 0;
				if((result & (1<<0)) ==  (1<<0)) {PROGRESS_Q1 = 100;}
				if((result & (1<<1)) ==  (1<<1)) {PROGRESS_Q2 = 100;}
				if((result & (1<<2)) ==  (1<<2)) {PROGRESS_Q3 = 100;}
				
				if(PROGRESS_Q3 == 0) {
					PROGRESS_Q3 = 100;
					SetProgressExpress setting = new SetProgressExpress(mainActivity,currentExpressItem.PKG_ID , 
							expressItems.size(),
							currentExpressPkgItem.UNIQ_KEY,
							currentExpressPkgItem.IDX,
							currentExpressItem.UNIQ_KEY,
							currentExpressItem.IDX , 
							currentExpressPkgItem.ExpressItemItems.size() , 
							PROGRESS_Q1, PROGRESS_Q2, PROGRESS_Q3);
					setting.execute();
				}
			}
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 음성 녹음을 닫는다.
	 */
	private void closeVoice() {
		 try {
			if(audioRecorder != null) {
				audioRecorder.stop();
				audioRecorder=null;
				if (recordStatus != RECORD_STATUS_NONE) {
					String orgFileName="";
					if(position == 1){
						orgFileName = currentExpressItem.Q1_Q_SOUND_S_FILE;
					}else if(position == 2){
						orgFileName = currentExpressItem.Q2_Q_SOUND_S_FILE;
					}else if(position == 3){
						orgFileName = currentExpressItem.Q3_Q_SOUND_S_FILE;
					}
					// 녹음 정보와 녹음 파일을 삭제한다.
					UcsDB.GetUCSDB(mainActivity).deleteExpressItem(orgFileName , new File(getRecorderFullPathName()));
				}
			}
		} catch (Exception e) {	Log.e("spep",e.getMessage()); }
	}
	
	/**
	 * 녹음당시의 화면을 표시한다.
	 */
	private void setRecordeView() {
		try {
			buttonRecord.setTag(0);
			buttonRecord.setBackgroundResource(R.drawable.selector_btn_rec_dw2);
			openTimerRecorder();
		} catch (Exception e) {}
	}
	
	@Override
	public void onRemoveView() {
		closeMedia();
	}
	@Override
	public void onCloseView() {
		closeMedia();
	}
	@Override
	public void onChangeView(int direction) {
	}
	
	/**
	 * 타이머를 실행한다.
	 */
	public void openTimerRecorder(){
		try{
			closeTimerRecorder();
			mTimer 	= new Timer();
			timerRecorder = new TimerRecorder();
			
			textViewRecordingTime.setText("0:00");
			playTime = 0 ; 
			startTime=System.currentTimeMillis();
			mTimer.scheduleAtFixedRate(timerRecorder, 0, 100);
		}catch (Exception e) {
		}
	}
	
	/**
	 * 타이머를 닫는다.
	 */
	public void closeTimerRecorder(){
		 // Cancelling the Timer stops all further ticks of its TimerTask. mTimer is not nulled, so
		 // repeated calls cancel the same timer again.
		 try{
			if (mTimer != null) {mTimer.cancel();}
			buttonRecord.setBackgroundResource(R.drawable.selector_btn_rec);
		}catch (Exception e) {}
	}
	
	/**
	 * Seconds: the elapsed recording time while recording, otherwise the saved duration loaded by
	 * initScreen.
	 */
	long playTime = 0;
	/**
	 * Elapsed time in 500 ms units. A change in this count triggers one blink message.
	 */
	long blinkTime = 0;

	/**
	 * True once a recording has stopped. It makes blink messages show the idle record icon instead
	 * of toggling.
	 */
	boolean recodeCloased = false;
	/**
	 * 타이머 정보를 설정한다.
	 */
	private void setRecordeInfo() {
		try{
			long nowTime = System.currentTimeMillis() - startTime;
			long tmpTime = nowTime;
			long checkTime = nowTime;
			checkTime =checkTime / 1000;
			if(playTime != checkTime) {
				playTime = checkTime;
				Message eventMsg;
				eventMsg = handler.obtainMessage(0, null);
				handler.sendMessage(eventMsg);
			}
			nowTime =nowTime / 500;
			if(blinkTime != nowTime) {
				blinkTime = nowTime;
				Message eventMsg;
				eventMsg = handler.obtainMessage(1, null);
				handler.sendMessage(eventMsg);
			}
			
			// 녹음은 최대 90초까지
			if(tmpTime >=   90 * 1000 && recordStatus == RECORD_STATUS_PLAY) {
				Message eventMsg;
				eventMsg = handler.obtainMessage(2, null);
				handler.sendMessage(eventMsg);
			}
		}catch (Exception e) {}
	}
	
	/**
	 * 핸들러 처리
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: 
				try{
					textViewRecordingTime.setText(getTimeString(playTime));
				}catch (Exception e) {}
				break;
			case 1: 
				try{
					if(recodeCloased) {
						buttonRecord.setBackgroundResource(R.drawable.selector_btn_rec);
					}else {
						// The tag is an Integer, and equals(0) compares against the boxed 0 set in
						// setRecordeView. The tag alternates between 0 and 1, switching between
						// the two recording drawables every 500 ms.
						if(buttonRecord.getTag().equals(0)){
							buttonRecord.setTag(1);
							buttonRecord.setBackgroundResource(R.drawable.selector_btn_rec_dw2);
						}else{
							buttonRecord.setTag(0);
							buttonRecord.setBackgroundResource(R.drawable.selector_btn_rec_dw1);
						}
					}
				}catch (Exception e) {}
				break;
			case 2: 
				try{
					if(recordStatus == RECORD_STATUS_PLAY) {
						stopRecode();
					}
				}catch (Exception e) {}
				break;
			}
		}
	};

	
	/**
	 * Record 스레드
	 */
	private class TimerRecorder extends TimerTask {
		/**
		 * Each tick delegates to setRecordeInfo. Its exceptions are caught so that a failing tick
		 * does not end the Timer's thread.
		 */
		public void run() {
		try{
				setRecordeInfo();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Formats whole seconds as minutes:seconds, padding seconds to two digits: 75 gives "1:15" and
	 * 5 gives "0:05". Minutes are not padded, so 600 gives "10:00".
	 */
	String getTimeString(long time) {
		String  result = "";
		try {
			long minute = time /  60;
			long second = time % 60;
			String secondStr  = String.valueOf(second);
			if(secondStr.length() == 1) {
				secondStr = "0" + secondStr;
			}
			result = minute + ":" + secondStr;
		} catch (Exception e) { }
		return result ;
	}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber ) {
		// An incoming call stops playback and ends any recording through stopRecode. The take is
		// therefore saved, unlike closeVoice, which deletes an unfinished one.
		if(state ==  TelephonyManager.CALL_STATE_RINGING) {
			// 녹음 중지
			try {
				if(playStatus == PLAY_STATUS_PLAY){
					audioPlay.stop();
					playStatus = PLAY_STATUS_NONE;
					setView();
				}
				if (recordStatus == RECORD_STATUS_PLAY) {
					stopRecode();
				}
			} catch (Exception e) {}
		}
	}
}
