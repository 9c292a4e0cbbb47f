/*
 * Plays one listening lesson and keeps its pictures and sentence highlight in step with playback.
 * A LESSON_TYPE of 0 plays an audio file with timed images; any other value plays a video behind a
 * thumbnail. setLessonItem must be called before onInitView, which builds the player, starts a 100
 * ms Timer and autoplays. Each tick runs setPlayInfo on the timer thread, which compares the
 * playback position with the DISP_TIME of the next image and sentence and posts Handler messages
 * that redraw them. playStatus (0 stopped, 1 playing, 2 paused) is shared by playMedia,
 * stopPlayer, setPosition and the completion listeners, and onRemoveView or onCloseView release
 * the player and cancel the timer.
 */
package com.welrozo.spep.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.AdapterListeningSentence;
import com.welrozo.spep.db.SetProgressListeningLab;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.object.TListeningLabLessonItem;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class view_listening_contents extends ViewBase {
	/**
	 * Index of this lesson inside listeningLessonItems; it is only passed on to the quiz view when
	 * Next is pressed.
	 */
	int									position				= 0;
	TListeningLabLessonItem				FListeningLabLessonItem	= null;
	ArrayList<TListeningLabLessonItem>	listeningLessonItems	= null;
	MediaPlayer							audioPlay				= null;
	ListView							listview_listening_sentence		= null;
	VideoView							videoView_listening		= null;
	ImageView							imageView_listening		= null;
	Button								btn_play				= null;
	Button								btn_stop				= null;
	Button								buttonShowContents		= null;
	Button								buttonNext				= null;
	SeekBar								seekBarVolume			= null;
	TextView							textViewLessonTitle		= null;
	RelativeLayout						relativeLayoutContentsBack = null;
	/**
	 * Wall-clock milliseconds, set each time playback starts from the stopped state.
	 */
	long								startPlayTime			= 0;
	/**
	 * Copied from the item in setLessonItem. 0 selects the audio-and-image path throughout this
	 * class, and every other value selects the video path.
	 */
	int 								LESSON_TYPE = 0;		// 레슨타입
	
	/**
	 * Last playback position in ms seen by the timer or set by setPosition. currentImageIndex and
	 * currentSentanceIndex are the next entries whose DISP_TIME is still awaited, not the ones on
	 * screen.
	 */
	int									currentPosition			= 0;
	int									currentImageIndex		= 0;
	int									currentSentanceIndex	= 0;
	/**
	 * Recreated by openTimerPlaySound each time, because a cancelled java.util.Timer cannot
	 * schedule again.
	 */
	private Timer						mTimer 					= null;      // Timer Variable
	private TimerPlaySound				timerPlaySound 			= null;

	/**
	 * 0 means stopped or not yet started, 1 playing, 2 paused. The button drawables are switched
	 * together with every change of this value.
	 */
	private int playStatus = 0;
	AdapterListeningSentence adapterListeningSentence = null;
	
	public view_listening_contents(UCSActivity main) {
		super(main);
		// Only inflates the layout. The widgets are looked up in onAddView, so that must run
		// before onInitView touches them.
		view = LayoutInflater.from(main).inflate(R.layout.view_listening_contents, null);
	}

	/**
	 * aItem must not be null, because LESSON_TYPE is read from it at once. onInitView depends on
	 * all three values set here.
	 */
	public void setLessonItem(TListeningLabLessonItem aItem,  ArrayList<TListeningLabLessonItem>  alisteningLessonItems, int aPosition) {
		FListeningLabLessonItem = aItem;
		listeningLessonItems  	= alisteningLessonItems;
		position                = aPosition;
		LESSON_TYPE = FListeningLabLessonItem.LESSON_TYPE;
	}

	@Override
	public void onAddView() {
		listview_listening_sentence = (ListView) view.findViewById(R.id.listview_listening_sentence);
		videoView_listening 	= (VideoView) view.findViewById(R.id.videoView_listening);
		imageView_listening 	= (ImageView) view.findViewById(R.id.imageView_listening);
		btn_play 		= (Button) view.findViewById(R.id.btn_play);
		btn_stop 		= (Button) view.findViewById(R.id.btn_stop);
		buttonShowContents 		= (Button) view.findViewById(R.id.buttonShowContents);
		buttonNext 		= (Button) view.findViewById(R.id.buttonNext);
		seekBarVolume   = (SeekBar) view.findViewById(R.id.seekBarVolume);
		textViewLessonTitle = (TextView) view.findViewById(R.id.textViewLessonTitle);
		relativeLayoutContentsBack = (RelativeLayout) view.findViewById(R.id.relativeLayoutContentsBack);

		// setVolume sets this bar's max to the music stream's maximum, so progress maps directly
		// to a volume index. Only user drags change the volume, which keeps the programmatic
		// setProgress in setVolume from writing it back.
		seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser){
					try{
						AudioManager audioManager = (AudioManager)mainActivity.getSystemService(Context.AUDIO_SERVICE);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
					}catch (Exception e) {
					
					}
				}
			}
		});
		
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playMedia();
			}
		});

		btn_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopPlayer();
			}
		});

		// The tag is 0 while media is shown and 1 while the sentence list is shown. onInitView
		// sets it to 0; a null tag fails on unboxing and the exception is swallowed, so nothing
		// happens.
		buttonShowContents.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					Object tag = buttonShowContents.getTag();
					if((Integer)tag == 0){
						buttonShowContents.setTag(1);
						// For audio the image is swapped for the list. For video the list is only
						// brought in front, so playback continues underneath it.
						if(LESSON_TYPE == 0){
							listview_listening_sentence.setVisibility(View.VISIBLE);
							videoView_listening.setVisibility(View.GONE);
							imageView_listening.setVisibility(View.GONE);
						}else{
							listview_listening_sentence.setVisibility(View.VISIBLE);
							imageView_listening.setVisibility(View.GONE);
							listview_listening_sentence.bringToFront();
						}
						buttonShowContents.setBackgroundResource(R.drawable.selector_btn_media);
						relativeLayoutContentsBack.setBackgroundColor(Color.WHITE);
						
					}else{
						buttonShowContents.setTag(0);
						if(LESSON_TYPE == 0){
							listview_listening_sentence.setVisibility(View.GONE);
							videoView_listening.setVisibility(View.GONE);
							imageView_listening.setVisibility(View.VISIBLE);
						}else{
							listview_listening_sentence.setVisibility(View.GONE);
							videoView_listening.setVisibility(View.VISIBLE);
							imageView_listening.setVisibility(View.GONE);
							videoView_listening.bringToFront();
						}
						buttonShowContents.setBackgroundResource(R.drawable.selector_btn_text);
						relativeLayoutContentsBack.setBackgroundDrawable(null);
					}
				}catch (Exception e) {
                }
			}
		});
		
		// Opens the quiz view only when the lesson has quiz items; otherwise it shows a dialog
		// saying there is no quiz.
		buttonNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					
					if(FListeningLabLessonItem.LIST_LC.size() > 0){
						view_listening_lc UView = (view_listening_lc) ViewBase.getView(view_listening_lc.class, mainActivity);
						if(UView != null){
							UView.setLessonItem(FListeningLabLessonItem, listeningLessonItems, position, 0);
							UCSActivity.getViewFlipperHelper().show(UView, 0);
							
							UcsDB dbHelper = UcsDB.GetUCSDB(mainActivity);
							// The stored progress is a bit mask: bit 1 marks the dialog part done
							// and bit 2 the quiz part. For example, 1 gives PROGRESS_DIALOG 100
							// and PROGRESS_QUIZ 0, and 3 gives both 100.
							int progress = dbHelper.getProgressListening(mainActivity, FListeningLabLessonItem.PKG_ID, FListeningLabLessonItem.UNIQ_KEY);
							
							int PROGRESS_DIALOG = 0;
							int PROGRESS_QUIZ   = 0;
							
							if ( (progress & 1) == 1)
								PROGRESS_DIALOG = 100;
							
							if ( (progress & 2) == 2)
								PROGRESS_QUIZ   = 100;

							// Written only when the quiz bit is unset, so opening the quiz marks
							// it done while the dialog flag keeps its stored value. With progress
							// 3 no write happens.
							if (PROGRESS_QUIZ == 0) {
								PROGRESS_QUIZ = 100;
								SetProgressListeningLab setting = new SetProgressListeningLab(mainActivity, FListeningLabLessonItem.PKG_ID,
										listeningLessonItems.size(), FListeningLabLessonItem.UNIQ_KEY, FListeningLabLessonItem.IDX,
										PROGRESS_DIALOG, PROGRESS_QUIZ);
								setting.execute();
							}
						}	
						
					}else{
						AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
						alert.setTitle(mainActivity.getString(R.string.app_name));
						alert.setMessage("등록된 Quiz 가 없습니다.");
						alert.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { 
								dialog.dismiss();
							}
						});
						alert.show();
					}
					
				}catch (Exception e) {
                }
			}
		});
		
		
	}
	
	/**
	 * From status 0 it loads the file and starts from the beginning, and from status 2 it resumes.
	 * Status 1 changes nothing but the image and sentence refresh at the end. In the audio path
	 * audioPlay must already exist, because it is created in onInitView.
	 */
	private void playMedia() {
		try {
			if (FListeningLabLessonItem == null) return;

			if(LESSON_TYPE == 0){
				if(playStatus == 0){
					audioPlay.reset();
					audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// The player is given the descriptor, and the stream is closed right after
					// setDataSource returns.
					FileInputStream istr = new FileInputStream(FListeningLabLessonItem.FILE_NAME);
					audioPlay.setDataSource(istr.getFD());
					istr.close();
					audioPlay.prepare();
					audioPlay.start();
					startPlayTime = System.currentTimeMillis();
					playStatus = 1;
					btn_play.setBackgroundResource(R.drawable.selector_btn_play_on);
					btn_stop.setBackgroundResource(R.drawable.selector_btn_pause);
				}else if(playStatus == 2){
					audioPlay.start();
					playStatus = 1;
					btn_play.setBackgroundResource(R.drawable.selector_btn_play_on);
					btn_stop.setBackgroundResource(R.drawable.selector_btn_pause);
				}
			}else{
				if(playStatus == 0){
					// Hides the thumbnail that onInitView or completion placed in front of the
					// video.
					imageView_listening.setVisibility(View.GONE);
					File fileinfo = new File(FListeningLabLessonItem.FILE_NAME);
					videoView_listening.setVideoURI(Uri.fromFile(fileinfo));
					videoView_listening.requestFocus();
					videoView_listening.start();
					startPlayTime = System.currentTimeMillis();
					playStatus = 1;
					btn_play.setBackgroundResource(R.drawable.selector_btn_play_on);
					btn_stop.setBackgroundResource(R.drawable.selector_btn_pause);
				}else if(playStatus == 2){
					videoView_listening.start();
					playStatus = 1;
					btn_play.setBackgroundResource(R.drawable.selector_btn_play_on);
					btn_stop.setBackgroundResource(R.drawable.selector_btn_pause);
				}
			}
			
			if(playStatus == 0){
				currentPosition = 0;
				currentImageIndex = 0;
				currentSentanceIndex = 0;
			}
			// Redraws from tmpImgIndex and tmpSentanceIndex, the entries last shown, so the screen
			// matches the state before any new tick arrives.
			onChangeImageIndex();
			onChangeSentenceIndex();
		} catch (Exception e) {
			Log.e("spep", e.getMessage());
		}
	}

	@Override
	public void onInitView() {
		tmpImgIndex = 0;
		tmpSentanceIndex = 0;
		
		currentPosition = 0;
		currentImageIndex = 0;
		currentSentanceIndex = 0;

		try {
			if (FListeningLabLessonItem != null) 
			{
				setCaption("Lesson "+ String.valueOf(FListeningLabLessonItem.IDX + 1));
			}
			else 
			{
				setCaption("");
			}
			
			if(FListeningLabLessonItem != null){
				if(LESSON_TYPE == 0){
					listview_listening_sentence.setVisibility(View.GONE);
					videoView_listening.setVisibility(View.GONE);
					imageView_listening.setVisibility(View.VISIBLE);
					// A new player is created on each init; closeMedial releases the previous one
					// but leaves the field set.
					audioPlay = new MediaPlayer();
					audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							try{
								// Returns to the stopped state and rewinds the sync indices to 0,
								// so the next play highlights from the first image and sentence
								// again.
								playStatus = 0;
								btn_play.setBackgroundResource(R.drawable.selector_btn_play);
								btn_stop.setBackgroundResource(R.drawable.selector_btn_pause);
								currentPosition = 0;
								currentImageIndex = 0;
								currentSentanceIndex = 0;
								onChangeSentenceIndex();
								onChangeImageIndex();
							}catch (Exception e) {
                            }
						}
					});
				}else{
					listview_listening_sentence.setVisibility(View.GONE);
					videoView_listening.setVisibility(View.VISIBLE);
					// Both are visible, with the thumbnail in front covering the video until
					// playMedia or setPosition hides it.
					imageView_listening.setVisibility(View.VISIBLE);
					imageView_listening.bringToFront();
					
					MediaController mediaController = new MediaController(mainActivity);
					mediaController.setAnchorView(videoView_listening);
					// The system controller is hidden, so the view's own play and pause buttons
					// are the only controls.
					mediaController.setVisibility(View.GONE);
					videoView_listening.setMediaController(mediaController);
					videoView_listening.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							try{
								playStatus = 0;
								btn_play.setBackgroundResource(R.drawable.selector_btn_play);
								btn_stop.setBackgroundResource(R.drawable.selector_btn_pause);
								currentPosition = 0;
								currentImageIndex = 0;
								currentSentanceIndex = 0;
								onChangeSentenceIndex();
								onChangeImageIndex();
								imageView_listening.setVisibility(View.VISIBLE);
								imageView_listening.bringToFront();
							}catch (Exception e) {
                            }
						}
					});
					
					// The thumbnail is taken from the video file itself and may be null when no
					// frame can be extracted, which leaves the ImageView empty.
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(FListeningLabLessonItem.FILE_NAME, MediaStore.Video.Thumbnails.MINI_KIND);
					imageView_listening.setImageBitmap(thumb);
				}
				// The timer runs whatever the play state. setPlayInfo reads a new position only
				// while the media is actually playing.
				openTimerPlaySound();
				textViewLessonTitle.setText(FListeningLabLessonItem.LESSON_TITLE);
			}
			adapterListeningSentence = new AdapterListeningSentence(mainActivity, FListeningLabLessonItem.LIST_SENTENCE,listview_listening_sentence, this);
			listview_listening_sentence.setAdapter(adapterListeningSentence);
			onChangeImageIndex();
			onChangeSentenceIndex();
			setVolume();
			
			playStatus = 0;
			btn_play.setBackgroundResource(R.drawable.selector_btn_play);
			btn_stop.setBackgroundResource(R.drawable.selector_btn_pause);
			buttonShowContents.setTag(0);
			buttonShowContents.setBackgroundResource(R.drawable.selector_btn_text);
			relativeLayoutContentsBack.setBackgroundDrawable(null);
			playMedia();
		} catch (Exception e) {
        }
	}
	
	/**
	 * Pauses only when playing (status 1), moving to 2. From 0 or 2 nothing changes, so pressing
	 * pause twice does not resume.
	 */
	private void stopPlayer() {
		try {
			if(LESSON_TYPE == 0){
				if(playStatus == 0){
				}else if(playStatus == 1){
					if(audioPlay != null){
						audioPlay.pause();	
					}
					playStatus = 2;
					btn_play.setBackgroundResource(R.drawable.selector_btn_play);
					btn_stop.setBackgroundResource(R.drawable.selector_btn_pause_on);
				}
			}else{
				if(playStatus == 1){
					if(videoView_listening != null){
						videoView_listening.pause();
					}
					
					playStatus = 2;
					btn_play.setBackgroundResource(R.drawable.selector_btn_play);
					btn_stop.setBackgroundResource(R.drawable.selector_btn_pause_on);
				}
			}
		} catch (Exception e) {
        }
	}

	@Override
	public void onRemoveView() {
		// Releases the media and timer, then recycles the last decoded image bitmap so its memory
		// is freed once the view is gone.
		closeMedial();
		if(before!=null){
			try {
				before.recycle();
				before = null;
			} catch (Exception e) {
            }
		}
	}

	private void closeMedial() {
		try {
			if (audioPlay != null) {
					audioPlay.release();
				}
				// stopPlayback is skipped when nothing was started, that is while playStatus is 0.
				if (videoView_listening != null && playStatus != 0) {
					videoView_listening.stopPlayback();
				}
				
				closeTimerPlaySound();
		} catch (Exception e) {
        }
	}
	
	/**
	 * 미디어 타이머 연결 함수
	 */ 
	public void openTimerPlaySound(){
		try{
			// Cancels any earlier timer first, so repeated onInitView calls never leave two tasks
			// ticking. The task runs immediately and then every 100 ms.
			closeTimerPlaySound();
			mTimer = new Timer();
            timerPlaySound = new TimerPlaySound();
            mTimer.scheduleAtFixedRate(timerPlaySound, 0, 100);
        }catch (Exception e) {
        }
	}
	
	/**
	 * 미디어 타이머 해제 함수
	 */
	public void closeTimerPlaySound(){
		try{
			if(mTimer!=null){
				mTimer.cancel();
			}
		}catch (Exception e) {
        }
	}

	/**
	 * 미디어 정보 Timer 역활 함수
	 */
	private synchronized void setPlayInfo(){
		try{
			
			if(LESSON_TYPE == 0){
				if(audioPlay != null){
					// While paused isPlaying is false, so currentPosition keeps its last value and
					// no index advances.
					if((playStatus == 1 || playStatus == 2) && audioPlay.isPlaying()){
						if(audioPlay.isPlaying())
							currentPosition = audioPlay.getCurrentPosition();
					}
				}
			}else{
				if((playStatus == 1 || playStatus == 2) && videoView_listening.isPlaying()){
					if(videoView_listening.isPlaying())
						currentPosition = videoView_listening.getCurrentPosition();
				}
			}
			
			if(FListeningLabLessonItem.LIST_IMAGEFILE.size() > currentImageIndex){
				if(FListeningLabLessonItem.LIST_IMAGEFILE.get(currentImageIndex).DISP_TIME <= currentPosition ){
					// The entry that has come due is stored for display, and the index moves on to
					// the next awaited one. The widget work is left to the handler rather than
					// done on the timer thread.
					tmpImgIndex = currentImageIndex;
					currentImageIndex++;
					Message eventMsg = handler.obtainMessage(0, null);
	                handler.sendMessage(eventMsg);
				}
			}
			
			if(FListeningLabLessonItem.LIST_SENTENCE.size() > currentSentanceIndex){
				if(FListeningLabLessonItem.LIST_SENTENCE.get(currentSentanceIndex).DISP_TIME <= currentPosition ){
					tmpSentanceIndex = currentSentanceIndex;
					currentSentanceIndex++;
					Message eventMsg = handler.obtainMessage(1, null);
	                handler.sendMessage(eventMsg);
				}
			}
			
			
		}catch (Exception e) {
       }
	}

	/**
	 * what 0 redraws the image and what 1 moves the sentence highlight. The timer thread only
	 * posts these messages and does not touch the widgets.
	 */
	private Handler handler= new Handler(){
		@Override
        public void handleMessage( Message msg ) {
			switch(msg.what){
				case 0:
					try{
						onChangeImageIndex();
					}catch (Exception e) {
	                }
					break;
				case 1:
					try{
						onChangeSentenceIndex();
					}catch (Exception e) {
					}
					break;
			}
        }
    };
    
    /**
    * @brief        변경되는 이미지 화면에 보여줌
    */
    Bitmap before = null;
    int tmpImgIndex = 0;
    int tmpSentanceIndex = 0;
    /**
     * Decodes the image file at tmpImgIndex on every call, even when it is already shown. The new
     * bitmap is set on the view before the old one is recycled, so the view is never left drawing
     * a recycled bitmap.
     */
    private void onChangeImageIndex() {
    	try {
    		if (imageView_listening != null){
    			if(FListeningLabLessonItem.LIST_IMAGEFILE.size() > tmpImgIndex){
    				Bitmap bitmap = BitmapFactory.decodeFile(FListeningLabLessonItem.LIST_IMAGEFILE.get(tmpImgIndex).FILE_NAME);
    				imageView_listening.setImageBitmap(bitmap);
					if(before!=null){
						try {
							before.recycle();
							before = null;
						} catch (Exception e) {
                        }
					}
					before = bitmap;
    			}
    		}
        } catch (Exception e) {
        }
    }
    
    /**
     * Passes tmpSentanceIndex to the adapter, which owns the highlighting of that row.
     */
    private void onChangeSentenceIndex(){
    	try {
			if(adapterListeningSentence != null){
				adapterListeningSentence.setSetanceIndex(tmpSentanceIndex);
			}
		} catch (Exception e) {
        }
    }
    
	@Override
	public void onCloseView() {
		closeMedial();
	}
	
	/**
	 * Sizes the bar to the music stream's range, 0 to its max, and moves it to the current volume.
	 * Because this is not a user change, the listener does not write the volume back.
	 */
	public void setVolume(){
		try{
			seekBarVolume.setEnabled(true);
            AudioManager audioManager = (AudioManager)mainActivity.getSystemService(Context.AUDIO_SERVICE);
            int nMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int nCurrentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            seekBarVolume.setMax(nMax);
            seekBarVolume.setProgress(nCurrentVolumn);
		}catch (Exception e) {
        }
	}
	
	/**
	 * Seeks to value ms and makes sentence index the next one to highlight. When stopped, the
	 * source is prepared before seeking. When paused, the seek happens first and playMedia then
	 * resumes from there. Synchronized with the timer's setPlayInfo, so a tick cannot overwrite the
	 * indices set here.
	 */
	public synchronized void setPosition(int value, int index){
		try{
			if(playStatus == 0){
				if(LESSON_TYPE == 0){
					audioPlay.reset();
					audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
					
					FileInputStream istr = new FileInputStream(FListeningLabLessonItem.FILE_NAME);
					audioPlay.setDataSource(istr.getFD());
					istr.close();
					audioPlay.prepare();
					audioPlay.seekTo(value);
					audioPlay.start();
					startPlayTime = System.currentTimeMillis();
					playStatus = 1;
					btn_play.setBackgroundResource(R.drawable.selector_btn_play_on);
					btn_stop.setBackgroundResource(R.drawable.selector_btn_pause);
				}else{
					// Hide the thumbnail, which onInitView or completion placed in front of the video.
					imageView_listening.setVisibility(View.GONE);
					File fileinfo = new File(FListeningLabLessonItem.FILE_NAME);
					videoView_listening.setVideoURI(Uri.fromFile(fileinfo));
					videoView_listening.requestFocus();
					videoView_listening.seekTo(value);
					videoView_listening.start();
					startPlayTime = System.currentTimeMillis();
					playStatus = 1;
					btn_play.setBackgroundResource(R.drawable.selector_btn_play_on);
					btn_stop.setBackgroundResource(R.drawable.selector_btn_pause);
				}
			}else if(playStatus == 1){
				if(LESSON_TYPE == 0){
					if(audioPlay != null){
						audioPlay.seekTo(value);
					}
				}else{
					if(videoView_listening != null){
						videoView_listening.seekTo(value);
					}
				}
			}else if(playStatus == 2){
				if(LESSON_TYPE == 0){
					if(audioPlay != null){
						audioPlay.seekTo(value);
					}
				}else{
					if(videoView_listening != null){
						videoView_listening.seekTo(value);
					}
				}
				
				playMedia();
			}
			
			// The position is set directly, so the image search below and the next timer tick
			// compare against the new time before the player reports it.
			currentPosition = value;
			currentSentanceIndex = index;

			int idx = 0;
			// Picks the last image whose DISP_TIME is at or before the new position, so the next
			// tick shows the image due there. If there is none, idx stays 0 and the timer waits for
			// the first. For example, DISP_TIMEs 0, 5000 and 12000 with value 7000 give 1; value
			// 13000 gives 2.
			for(int i = 0 ; i < FListeningLabLessonItem.LIST_IMAGEFILE.size(); i++){
				if(FListeningLabLessonItem.LIST_IMAGEFILE.get(i).DISP_TIME > currentPosition){
					break;
				}
				idx = i;
			}

			currentImageIndex = idx;
			
		}catch (Exception e) {
			Log.e("SPEP",e.getMessage());
		}
	}

	/**
	 * Scheduled by openTimerPlaySound; each run forwards to setPlayInfo, and any exception is
	 * dropped so one failing tick does not stop the schedule.
	 */
	private class TimerPlaySound extends TimerTask {
		public TimerPlaySound() {
		}

        @Override
        public void run() {
            try{
            	setPlayInfo();
            }catch (Exception e) {
		    
            }
        }
    }

	/**
	 * Nothing is done when the flipper changes views.
	 */
	@Override
	public void onChangeView(int direction) {
	}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {
        // An incoming ring pauses playback through stopPlayer. Nothing here resumes it when the
        // call ends.
        if (state == TelephonyManager.CALL_STATE_RINGING)
        {
            try {
            	stopPlayer();
            }catch (Exception e) {
		    }
        }
    }
}
