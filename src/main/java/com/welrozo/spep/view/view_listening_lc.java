/*
 * Drives one listening-quiz screen. initScreen shows an item from the lesson's LIST_LC list and
 * auto-plays its question audio. The user plays each of three answer clips, picks one with the
 * select button revealed while that clip plays, and then sees a sliding pass/fail panel. One
 * MediaPlayer is shared by all play buttons; playStatus and currentPlayView record what is
 * playing, and setView redraws the buttons from them. setLessonItem must run before onInitView,
 * which creates the player only when an item was chosen, and closeMedia releases it when the view
 * is removed or closed.
 */
package com.welrozo.spep.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.object.TListeningLabLCItem;
import com.welrozo.spep.object.TListeningLabLessonItem;
import com.welrozo.spep.util.PlaySound;

import java.io.FileInputStream;
import java.util.ArrayList;

public class view_listening_lc extends ViewBase {
	/**
	 * lessonPosition is only handed back to the contents screen; lcPosition indexes
	 * FListeningLabLessonItem.LIST_LC and is kept in step with lcItem by setLessonItem and the
	 * Prev and Next handlers.
	 */
	int lessonPosition = 0;
	int lcPosition = 0;
	TListeningLabLessonItem FListeningLabLessonItem = null;
	ArrayList<TListeningLabLessonItem> listeningLessonItems = null;
	
	TListeningLabLCItem lcItem = null;
	Button buttonPrv 	= null;
	Button ButtonNext	= null;
	Button buttonQ1		= null;
	TextView textViewQSentence = null;
	Button buttonA1 	= null;
	Button buttonA2 	= null;
	Button buttonA3 	= null;
	RelativeLayout relativeLayoutResult = null;
	Button buttonSe1 	= null;
	Button buttonSe2 	= null;
	Button buttonSe3 	= null;
	ImageView imageViewQNum = null;
	TextView textViewQhint = null;
	Button buttonRetry = null;
	ImageView imageViewResultImg = null;
	ImageView imageViewResultTxt = null;
	
	MediaPlayer audioPlay = null;
	/**
	 * 0 means idle and 1 means audioPlay is playing the clip of currentPlayView; playSound, the
	 * completion listener, the select buttons and a ringing call move it between the two.
	 */
	private int playStatus = 0;
	/**
	 * Button whose clip was last started, compared by identity in playSound to choose between
	 * toggling and switching clips, and in setView to choose which button gets the pause look.
	 */
	View currentPlayView = null;
	
	public view_listening_lc(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_listening_lc, null);
	}
	
	/**
	 * If alcPosition is out of range for LIST_LC, get throws and the exception is swallowed, so
	 * lcItem keeps its previous value while the other fields are already updated.
	 */
	public void setLessonItem(	TListeningLabLessonItem aItem, 
								ArrayList<TListeningLabLessonItem> alisteningLessonItems, 
								int aPosition, int alcPosition){
		try{
			this.FListeningLabLessonItem = aItem;
			this.listeningLessonItems = alisteningLessonItems;
			this.lessonPosition = aPosition;
			this.lcPosition = alcPosition;
			this.lcItem = FListeningLabLessonItem.LIST_LC.get(lcPosition);
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void onAddView() {
		try{
			buttonPrv = (Button)view.findViewById(R.id.buttonPrv);
			ButtonNext = (Button)view.findViewById(R.id.ButtonNext);
			buttonQ1 = (Button)view.findViewById(R.id.buttonQ1);
			textViewQSentence = (TextView)view.findViewById(R.id.textViewQSentence);
			buttonA1 = (Button)view.findViewById(R.id.buttonA1);
			buttonA2 = (Button)view.findViewById(R.id.ButtonA2);
			buttonA3 = (Button)view.findViewById(R.id.ButtonA3);
			relativeLayoutResult = (RelativeLayout)view.findViewById(R.id.relativeLayoutResult);
			buttonSe1 = (Button)view.findViewById(R.id.buttonSe1);
			buttonSe2 = (Button)view.findViewById(R.id.buttonSe2);
			buttonSe3 = (Button)view.findViewById(R.id.buttonSe3);
			imageViewQNum = (ImageView)view.findViewById(R.id.imageViewQNum);
			textViewQhint = (TextView)view.findViewById(R.id.textViewQhint);
			buttonRetry = (Button)view.findViewById(R.id.buttonRetry);
			imageViewResultImg = (ImageView)view.findViewById(R.id.imageViewResultImg);
			imageViewResultTxt = (ImageView)view.findViewById(R.id.imageViewResultTxt);
			
			buttonPrv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// From the first item, lcPosition 0 gives -1, and the user returns to the
						// contents screen of the same lesson; otherwise the previous item is
						// loaded and its question replays.
						int nextPos = lcPosition - 1;
						if( nextPos < 0 ){
							//go to content page
							ViewBase lview = ViewBase.getView(view_listening_contents.class, mainActivity);
							if( lview != null ){
								((view_listening_contents)lview).setLessonItem(FListeningLabLessonItem, listeningLessonItems, lessonPosition);
								UCSActivity.getViewFlipperHelper().show(lview, 0);
							}
						}else{
							lcPosition = nextPos;
							lcItem = FListeningLabLessonItem.LIST_LC.get(lcPosition);
							initScreen();
						}
					}catch(Exception e){
						
					}
				}
			});
			
			ButtonNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With 3 items and lcPosition 1, nextPos 2 is below size 3, so item 2 is
					// loaded; at lcPosition 2, nextPos 3 is not, so the lesson list is shown
					// instead.
					int nextPos = lcPosition + 1;
					if( FListeningLabLessonItem.LIST_LC.size() > nextPos ){
						lcPosition = nextPos;
						lcItem = FListeningLabLessonItem.LIST_LC.get(lcPosition);
						initScreen();
					}else{
						//go to listening lesson list
						try{
							UCSActivity.getViewFlipperHelper().show(ViewBase.getView(view_listening_list.class, mainActivity), 0);
						}catch(Exception e){
							
						}
					}
				}
			});
			
			buttonQ1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// Each play button passes itself as v, so pressing the button that is
						// already playing stops it, while pressing another one switches clips.
						playSound(v, lcItem.FILE_SOUND);					
					}catch(Exception e){
					}
				}
			});
			
			buttonA1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						playSound(v, lcItem.EX1_FILE_SOUND);					
					}catch(Exception e){
					}
				}
			});
			
			buttonA2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						playSound(v, lcItem.EX2_FILE_SOUND);					
					}catch(Exception e){
					}
				}
			});
			
			buttonA3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						playSound(v, lcItem.EX3_FILE_SOUND);					
					}catch(Exception e){
					}
				}
			});
			
			buttonSe1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// A clip still playing is stopped before the answer is judged, and
						// setView(false) hides all three select buttons while the result panel
						// shows.
						if( playStatus == 1 ){
							audioPlay.stop();
							playStatus = 0;
							setView(false);
						}
						
						// An EX1_ANSWER of 1 marks this choice correct; any other value counts as
						// wrong.
						if( lcItem.EX1_ANSWER == 1 ){
							showResultTrue();
						}else{
							showResultFalse();
						}
					}catch(Exception e){}
				}
			});

			buttonSe2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						if( playStatus == 1 ){
							audioPlay.stop();
							playStatus = 0;
							setView(false);
						}
						
						if( lcItem.EX2_ANSWER == 1 ){
							showResultTrue();
						}else{
							showResultFalse();
						}
					}catch(Exception e){}
				}
			});
			
			buttonSe3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						if( playStatus == 1 ){
							audioPlay.stop();
							playStatus = 0;
							setView(false);
						}
						
						if( lcItem.EX3_ANSWER == 1 ){
							showResultTrue();
						}else{
							showResultFalse();
						}
					}catch(Exception e){}
				}
			});

			buttonRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// Only hides the result panel; the item is not reset, so the user replays
						// an answer clip to reveal its select button again.
						closeResult();
					}catch(Exception e){
					}
				}
			});
			

		}catch(Exception e){
			
		}
	}
	
	/**
	 * A press on a button other than currentPlayView forces playStatus to 0, so that button's file
	 * starts from the beginning; a press on the button already playing stops it. Any exception,
	 * including a missing file or a null player, is swallowed and skips setView.
	 */
	private void playSound(View v,String FileName)
	{
		try
		{
			if( currentPlayView != v )
			{
				playStatus = 0;
			}
			if(playStatus == 0)
			{
				currentPlayView = v;
				// reset returns the player to its idle state from any state, which MediaPlayer
				// requires before a new data source can be set.
				audioPlay.reset();
				audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
				FileInputStream istr =new FileInputStream(FileName);
				audioPlay.setDataSource(istr.getFD());
				istr.close();
				// prepare is synchronous, so start runs only once the file is ready to play.
				audioPlay.prepare();
				audioPlay.start();
				playStatus = 1;
			}
			else if(playStatus == 1)
			{
				audioPlay.stop();
				playStatus = 0;
			}
			setView(false);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Every play button first gets its idle background, and then the one that is playing gets the
	 * pause background. With aCheckState false, the select buttons, hint text and number icon are
	 * cleared first. The completion listener passes true, so after an answer clip ends its select
	 * button and hint stay visible for the user to choose.
	 */
	private void setView(boolean aCheckState)
	{
		buttonQ1.setBackgroundResource(R.drawable.selector_btn_qplay);
		buttonA1.setBackgroundResource(R.drawable.selector_btn_lc_play);
		buttonA2.setBackgroundResource(R.drawable.selector_btn_lc_play);
		buttonA3.setBackgroundResource(R.drawable.selector_btn_lc_play);
		if( !aCheckState )
		{
			buttonSe1.setVisibility(View.GONE);
			buttonSe2.setVisibility(View.GONE);
			buttonSe3.setVisibility(View.GONE);
			textViewQhint.setText("");
			imageViewQNum.setVisibility(View.GONE);
		}
		
		if(currentPlayView == buttonQ1)
		{
			if(playStatus == 0)
			{

			}
			else if(playStatus == 1)
			{
				// While the question plays, the select buttons become INVISIBLE rather than GONE,
				// so their layout space stays reserved.
				buttonQ1.setBackgroundResource(R.drawable.selector_btn_qpse);
				buttonSe1.setVisibility(View.INVISIBLE);
				buttonSe2.setVisibility(View.INVISIBLE);
				buttonSe3.setVisibility(View.INVISIBLE);
			}
		}
		else if( currentPlayView == buttonA1)
		{
			if(playStatus == 0)
			{
			}
			else if(playStatus == 1)
			{
				// Playing answer 1 reveals only its own select button, its sentence as the hint
				// and the matching number icon; answers 2 and 3 follow the same pattern.
				buttonA1.setBackgroundResource(R.drawable.selector_btn_lc_pause);
				buttonSe1.setVisibility(View.VISIBLE);
				textViewQhint.setText(lcItem.EX1_SENTENCE);
				imageViewQNum.setImageResource(R.drawable.icn_ht1);
				imageViewQNum.setVisibility(View.VISIBLE);
			}
		}
		else if( currentPlayView == buttonA2)
		{
			if(playStatus == 0)
			{
			}
			else if(playStatus == 1)
			{
				buttonA2.setBackgroundResource(R.drawable.selector_btn_lc_pause);
				buttonSe2.setVisibility(View.VISIBLE);
				textViewQhint.setText(lcItem.EX2_SENTENCE);
				imageViewQNum.setImageResource(R.drawable.icn_ht2);
				imageViewQNum.setVisibility(View.VISIBLE);
			}
		}
		else if( currentPlayView == buttonA3)
		{
			if(playStatus == 0)
			{
			}
			else if(playStatus == 1)
			{
				buttonA3.setBackgroundResource(R.drawable.selector_btn_lc_pause);
				buttonSe3.setVisibility(View.VISIBLE);
				textViewQhint.setText(lcItem.EX3_SENTENCE);
				imageViewQNum.setImageResource(R.drawable.icn_ht3);
				imageViewQNum.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onInitView() {
		try{
			if( FListeningLabLessonItem != null ){
				// IDX is zero-based, so IDX 0 is shown as "Lesson 1 - Quiz".
				setCaption( "Lesson " + String.valueOf(FListeningLabLessonItem.IDX + 1) + " - Quiz" );
			}else{
				setCaption( "" );
			}
			
			if( lcItem != null ){
				
				audioPlay = new MediaPlayer();
				// When a clip ends on its own, the state goes idle, but setView(true) keeps
				// whatever the finished clip revealed.
				audioPlay.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
					  @Override
					  public void onCompletion( MediaPlayer mp ) {
						  playStatus = 0;
						  setView(true);
					  }
				});
		
				initScreen();
			}
			
		}catch(Exception e){
		
		}
	}

	@Override
	public void onRemoveView() {
		try{
			closeMedia();
		}catch(Exception e){
			
		}
	}

	@Override
	public void onCloseView() {
		try{
			closeMedia();
		}catch(Exception e){
			
		}
		
	}

	/**
	 * Setting the field to null lets later calls skip the release; other uses of audioPlay then
	 * fail inside their own catch until onInitView creates a new player.
	 */
	private void closeMedia(){
		try{
			if( audioPlay != null ){
				audioPlay.release();
				audioPlay = null;
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Clearing currentPlayView and playStatus first makes playSound treat buttonQ1 as a new
	 * button, so the question audio starts rather than stops and buttonQ1 shows its pause state.
	 */
	private void initScreen(){
		try{
			PlaySound.playStart(mainActivity);
			currentPlayView = null;
			textViewQSentence.setText( lcItem.SENTENCE );
			textViewQhint.setText("");
			playStatus = 0;
			setView(false);
			relativeLayoutResult.setVisibility(View.GONE);
			
			playSound(buttonQ1 , lcItem.FILE_SOUND);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Next stays INVISIBLE after a wrong answer, so only Retry can be used, although its
	 * background is still set to next or list depending on whether another item follows.
	 */
	private void showResultFalse(){
		try{
			PlaySound.playFailed(mainActivity);
			imageViewResultImg.setImageResource(R.drawable.icn_failed);
			imageViewResultTxt.setImageResource(R.drawable.txt_failed);
			
			int nextPos = lcPosition + 1;
			if( FListeningLabLessonItem.LIST_LC.size() > nextPos ){
				ButtonNext.setBackgroundResource(R.drawable.selector_btn_next);
			}else{
				ButtonNext.setBackgroundResource(R.drawable.selector_btn_list);
			}
			
			ButtonNext.setVisibility(View.INVISIBLE);
			relativeLayoutResult.setVisibility(View.VISIBLE);
			
			// The panel starts one view width to the right and slides into place over 300 ms;
			// before layout getWidth returns 0, so the panel just appears.
			int layoutSize = view.getWidth();
			
			TranslateAnimation ta = new TranslateAnimation(layoutSize, 0, 0, 0);
			ta.setDuration(300);
			ta.setFillEnabled(true);
			relativeLayoutResult.startAnimation(ta);
		}catch(Exception e){
			
		}
	}
	
	private void showResultTrue(){
		try{
			PlaySound.playSuccess(mainActivity);
			imageViewResultImg.setImageResource(R.drawable.icn_scs);
			imageViewResultTxt.setImageResource(R.drawable.txt_scs);
			
			// The next arrow is shown while lcPosition + 1 is still inside LIST_LC and the list
			// icon on the last item, matching where the Next handler will go.
			int nextPos = lcPosition + 1;
			if( FListeningLabLessonItem.LIST_LC.size() > nextPos ){
				ButtonNext.setBackgroundResource(R.drawable.selector_btn_next);
			}else{
				ButtonNext.setBackgroundResource(R.drawable.selector_btn_list);
			}
			
			ButtonNext.setVisibility(View.VISIBLE);
			relativeLayoutResult.setVisibility(View.VISIBLE);

			int layoutSize = view.getWidth();
			
			TranslateAnimation ta = new TranslateAnimation(layoutSize, 0, 0, 0);
			ta.setDuration(300);
			ta.setFillEnabled(true);
			relativeLayoutResult.startAnimation(ta);
		}catch(Exception e){
			
		}
	}
	
	private void closeResult(){
		relativeLayoutResult.setVisibility(View.GONE);
	}

	@Override
	public void onChangeView(int direction) {}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {
		try{
			// A ringing call stops a playing clip; playback is not resumed afterwards.
			if( state == TelephonyManager.CALL_STATE_RINGING ){
				if( playStatus == 1 ){
					audioPlay.stop();
					playStatus = 0;
					setView(false);
				}
			}
		}catch(Exception e){
			
		}
	}
	
}
