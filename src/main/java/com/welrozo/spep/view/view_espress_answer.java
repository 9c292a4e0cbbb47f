/*
 * Shows one practice question with its basic or advanced sample answer, and plays either recording
 * on a single shared MediaPlayer. setExpressItem picks the item, which of its three questions (1
 * to 3) and which answer level; onAddView must bind the widgets before onInitView fills the texts
 * and starts the answer. playType marks whether the answer (0) or the question (1) owns the
 * player, and playStatus marks stopped (0) or playing (1). Only answer playback saves and resumes
 * its position. Removing or closing the view releases the player, and a ringing phone stops
 * playback.
 */
package com.welrozo.spep.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.object.T_ExpressItem;

import java.io.FileInputStream;

public class view_espress_answer extends ViewBase {
	T_ExpressItem currentExpressItem=null;
	int position=0;
	boolean isBasic=true;
	TextView textViewAnswer=null;
	Button buttonPlay=null;
	TextView textViewQustion=null;
	Button buttonQPlay=null;
	ImageView imageViewDec=null;
	MediaPlayer audioPlay=null;
	/**
	 * 0 means stopped or idle and 1 means playing; setView reads it to choose the pause or play
	 * image.
	 */
	private int playStatus=0;
	/**
	 * Milliseconds into the answer recording, saved when answer playback stops and used once for a
	 * seek on the next answer start.
	 */
	int playPosition=0;
	/**
	 * 0 means the answer recording and 1 means the question recording; it decides which button may
	 * show the pause image.
	 */
	int playType=0;
	
	
	public view_espress_answer(UCSActivity main) {
		super(main);
		view=LayoutInflater.from(main).inflate(R.layout.view_express_answer, null);
		
	}
	/**
	 * Must run before onInitView; a position outside 1 to 3 leaves both texts empty and plays
	 * nothing.
	 */
	public void setExpressItem(T_ExpressItem aCurrentExpressItem,int aposition,boolean aIsBasic)
	{
		try
		{
			currentExpressItem=aCurrentExpressItem;
			position=aposition;
			isBasic=aIsBasic;
		}
		catch(Exception e)
		{}
	}
	@Override
	public void onAddView() {
		try
		{
			buttonPlay=(Button)view.findViewById(R.id.buttonPlay);
			textViewAnswer=(TextView)view.findViewById(R.id.textViewAnswer);
			textViewQustion = (TextView)view.findViewById(R.id.textViewQustion);
			buttonQPlay=(Button)view.findViewById(R.id.buttonQPlay);
			imageViewDec=(ImageView)view.findViewById(R.id.imageViewDec);
			
			
			buttonPlay.setOnClickListener(new View.OnClickListener() { 
	            @Override
	            public void onClick(View v) {
	            	try {
		            	// If the question is playing, it is stopped first so playSound starts the
		            	// answer from status 0; if the answer itself is playing, playSound's
		            	// toggle stops it instead.
		            	if(playType!=0)
		            		stopPlayer();
		            	playSound();
	            	}
	            	catch(Exception e){}
	            }
	        });
			
			
			buttonQPlay.setOnClickListener(new View.OnClickListener() { 
	            @Override
	            public void onClick(View v) {
	            	try {
		            	// Stopping the answer here saves its position, so returning to the answer
		            	// later resumes where it was left.
		            	if(playType!=1)
	            			stopPlayer();
	            		playQSound();
	            	} 
	            	catch(Exception e){}
	            }
	        });
			
		}
		catch(Exception e)
		{}
		
	}

	@Override
	public void onRemoveView() {
	try
	{
		// Releasing on removal keeps the view from holding a player it no longer shows.
		closeMedia();
	}
	catch(Exception e)
	{}
	}

	@Override
	public void onCloseView() {
		try
		{
			closeMedia();
		}
		catch(Exception e)
		{}
		
	}

	@Override
	public void onChangeView(int direction) {

	}

	@Override
	public void onInitView() {
	try
	{
		initStreen();
	}
	catch(Exception e)
	{}
	}

	private void initStreen()
	{
		try
		{
			// A new screen starts the answer from the beginning, and status 0 makes the playSound
			// call below start playback rather than toggle it off.
			playPosition=0;
			if(isBasic)
				setCaption("Basic Sample Answer");
			else
				setCaption("Advanced Sample Answer");
			playStatus=0;
			resetAudioPlayer();
			buttonPlay.setBackgroundResource(R.drawable.selector_btn_plays);
			textViewAnswer.setText("");
			textViewQustion.setText("");
			if(position==1)
			{
				textViewQustion.setText(currentExpressItem.Q1_Q_SENTENCE);
				if(isBasic)
				{
					textViewAnswer.setText(currentExpressItem.Q1_A_BASIC_SENTENCE);
					imageViewDec.setImageResource(R.drawable.img_bsr);
				}
				else
				{
					textViewAnswer.setText(currentExpressItem.Q1_A_ADVANCE_SENTENCE);
					imageViewDec.setImageResource(R.drawable.img_adr);
				}


			}
			else
				if(position==2)
				{
					textViewQustion.setText(currentExpressItem.Q2_Q_SENTENCE);
					if(isBasic)
					{
						textViewAnswer.setText(currentExpressItem.Q2_A_BASIC_SENTENCE);
						imageViewDec.setImageResource(R.drawable.img_bsr);
					}
					else
					{
						textViewAnswer.setText(currentExpressItem.Q2_A_ADVANCE_SENTENCE);
						imageViewDec.setImageResource(R.drawable.img_adr);
					}
				}
				else
					if(position==3)
					{
						textViewQustion.setText(currentExpressItem.Q3_Q_SENTENCE);
						if(isBasic)
						{
							textViewAnswer.setText(currentExpressItem.Q3_A_BASIC_SENTENCE);
							imageViewDec.setImageResource(R.drawable.img_bsr);
						}
						else
						{
							textViewAnswer.setText(currentExpressItem.Q3_A_ADVANCE_SENTENCE);
							imageViewDec.setImageResource(R.drawable.img_adr);
						}
					}
			// The answer recording plays as soon as the screen opens.
			playSound();

		}
		catch(Exception e)
		{}
	}

	private void playSound() {
		try {
			// Set before playing so that the seek, the position save and setView treat this as
			// answer playback.
			playType=0;
			if(position==1)
			{
				if(isBasic)
				{
					playSound(currentExpressItem.Q1_A_BASIC_SOUND_FILE);
				}
				else
				{
					playSound(currentExpressItem.Q1_A_ADVANCE_SOUND_FILE);
				}
			}
			else

			if(position==2)
			{
				if(isBasic)
				{
					playSound(currentExpressItem.Q2_A_BASIC_SOUND_FILE);
				}
				else
				{
					playSound(currentExpressItem.Q2_A_ADVANCE_SOUND_FILE);
				}
			}
			else

			if(position==3)
			{
				if(isBasic)
				{
					playSound(currentExpressItem.Q3_A_BASIC_SOUND_FILE);
				}
				else
				{
					playSound(currentExpressItem.Q3_A_ADVANCE_SOUND_FILE);
				}
			}
		}
		catch(Exception e)
		{}

	}

private void resetAudioPlayer()
	{
		if(audioPlay==null)
	    {
	      audioPlay=new MediaPlayer();
	      audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        @Override
	        public void onCompletion(MediaPlayer mp) {
          // Lets the next click start playback again instead of trying to stop a finished
          // recording.
          playStatus=0;
	          setView();
        }
	      });
	    }
	}

	// Toggles playback: starts the file when stopped, otherwise stops it and
	// remembers the answer's position so it can resume later.
	private void playSound(String FileName)
	{


		try {
      resetAudioPlayer();
      if(playStatus==0)
      {

        audioPlay.reset();
        audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The path is trimmed before opening, and the stream can be closed once setDataSource has
        // returned.
        FileInputStream istr=new FileInputStream(FileName.trim());
        audioPlay.setDataSource(istr.getFD());
        istr.close();
        audioPlay.prepare();
        // For example, an answer stopped at 4200 ms is sought back to 4200 on its next start, and
        // then playPosition is cleared to 0; the question always starts from 0.
        if((playType==0)&&(playPosition>0))
        {
          audioPlay.seekTo(playPosition);
          playPosition=0;

        }
        audioPlay.start();
        playStatus=1;
      }
      else
    if(playStatus==1)
      {
        audioPlay.pause();
        if(playType==0)
        {
          playPosition = audioPlay.getCurrentPosition();
        }
     audioPlay.stop();
        playStatus=0;
      }
      setView();
			}

		catch(Exception e)
		{
			Log.e("spep",e.getMessage());
		}
	}
	private void playQSound()
	{
		try
		{
			playType=1;
			if(position==1)
			{
				playSound(currentExpressItem.Q1_Q_SOUND_FILE);
			}
			else
				if(position==2)
				{
					playSound(currentExpressItem.Q2_Q_SOUND_FILE);

				}
				else
					if(position==3)
					{
						playSound(currentExpressItem.Q3_Q_SOUND_FILE);
					}
		}
		catch(Exception e)
		{}
	}
	private void stopPlayer() {
		try
		{
				// When nothing is playing the player is left alone, but the button images are
				// still refreshed.
				if(playStatus==1)
				{
					audioPlay.pause();
					if(playType==0)
					{
						playPosition = audioPlay.getCurrentPosition();
					}
					audioPlay.stop();
					playStatus=0;
				}
				setView();
		}
		catch(Exception e)
		{}
	}
	private void setView()
	{
		try
		{
			// Only the button of the current playType can show pause, and the other button always
			// shows its play image.
			if(playType==0)
			{
			  buttonQPlay.setBackgroundResource(R.drawable.selector_btn_qplay);
			  if(playStatus==0)
				{
				  buttonPlay.setBackgroundResource(R.drawable.selector_btn_plays);
				}
				else
					if(playStatus==1)
					{
						buttonPlay.setBackgroundResource(R.drawable.selector_btn_pauses);
					}
			}
			else
			{
				buttonPlay.setBackgroundResource(R.drawable.selector_btn_plays);
				 if(playStatus==0)
				 {
					 buttonQPlay.setBackgroundResource(R.drawable.selector_btn_qplay);
				 }
				 else
				if(playStatus==1)
				{
					buttonQPlay.setBackgroundResource(R.drawable.selector_btn_qpse);
				}
			}
		}
		catch(Exception e)
		{}
	}
	


	
	private void closeMedia()
	{
		try
		{
			if(audioPlay!=null)
			{
				audioPlay.release();
				// Clearing the reference makes resetAudioPlayer create a fresh player the next
				// time sound is needed.
				audioPlay=null;
			}
			
			
			
		}
		catch(Exception e)
		{}
		
	}


	
	@Override
	public void onReceivePhoneState(int aState,String incomingNumber) {
		try
		{
			// Only the ringing state stops playback, and stopping through stopPlayer keeps the
			// answer's resume position.
			if(aState==TelephonyManager.CALL_STATE_RINGING)
			{
				if(playStatus==1)
				{
					stopPlayer();
				}
			}

		}
		catch(Exception e)
		{}
	}
}
