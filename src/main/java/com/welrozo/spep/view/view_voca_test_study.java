/*
 * Shows one vocabulary word with its translation and plays its audio clip, as the study step for
 * words still marked unknown. The list and start index arrive through setVocaTestItem, and
 * onInitView sets the caption, resets playback state and makes sure a MediaPlayer exists before
 * initScreen fills the text. An info overlay, shown when the widgets are bound, holds back swiping
 * and autoplay until it is dismissed; after that, each new word plays on init. onChangeView walks
 * the shared list forward or backward for the next item whose know flag is false and passes it to
 * the companion next view, or forward to the quiz.
 */
package com.welrozo.spep.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.object.T_BizVocaItem;

import java.io.FileInputStream;
import java.util.ArrayList;

public class view_voca_test_study extends ViewBase
{
	ArrayList<T_BizVocaItem> vocaList = null;
	T_BizVocaItem currentVocaItem = null;
	String REF_ID = "";
	int position = 0;
	String vocabTitle = "";
	int vocabIndex = 0;

	TextView textViewVoca = null;
	TextView textViewStudy = null;
	Button buttonPlay = null;
	RelativeLayout relativeLayoutInfo = null;
	Button buttonClose = null;

	/**
	 * Created lazily by resetAudioPlayer and released by closeMedia, so it is null between a
	 * removal and the next init.
	 */
	MediaPlayer audioPlay = null;
	/**
	 * 0 means idle and 1 means playing; setView maps these to the play and pause drawables.
	 */
	private int playStatus = 0;
	/**
	 * The view whose press started the current clip; a press from a different view restarts
	 * playback instead of stopping it.
	 */
	View currentPlayView = null;

	public view_voca_test_study(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_voca_test_study, null);
	}

	public void setVocaTestItem(ArrayList<T_BizVocaItem> aVocaList, int aposition, String aREF_ID, String aVocabTitle, int aVocabIndex)
	{
		try
		{
			currentVocaItem = null;
			vocaList = aVocaList;
			position = aposition;
			if(vocaList.size() > aposition)
			{
				currentVocaItem = vocaList.get(aposition);
			}
			REF_ID = aREF_ID;
			vocabTitle = aVocabTitle;
			vocabIndex = aVocabIndex;
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void onAddView()
	{
		try
		{
			textViewVoca = (TextView)view.findViewById(R.id.textViewVoca);
			textViewStudy = (TextView)view.findViewById(R.id.textViewStudy);
			buttonPlay = (Button)view.findViewById(R.id.buttonPlay);
			buttonPlay.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						playSound(v, currentVocaItem.VOCA_SOUND_FILE);
					}
					catch(Exception e)
					{

					}
				}
			});

			relativeLayoutInfo = (RelativeLayout)view.findViewById(R.id.relativeLayoutInfo);
			buttonClose = (Button)view.findViewById(R.id.buttonClose);
			buttonClose.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						relativeLayoutInfo.setVisibility(View.GONE);
						// Passes buttonPlay rather than the close button, so the clip counts as
						// started by the same view as the play button's own presses.
						playSound(buttonPlay, currentVocaItem.VOCA_SOUND_FILE);
					}
					catch(Exception e)
					{

					}
				}
			});

			// The overlay is made visible each time the widgets are bound; while it shows,
			// initScreen does not autoplay and onChangeView ignores swipes.
			relativeLayoutInfo.setVisibility(View.VISIBLE);
			relativeLayoutInfo.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						relativeLayoutInfo.setVisibility(View.GONE);
						playSound(buttonPlay, currentVocaItem.VOCA_SOUND_FILE);
					}
					catch(Exception e)
					{

					}
				}
			});
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Toggles playback. Example: a first press on buttonPlay finds status 0, loads the trimmed
	 * file path through a FileInputStream descriptor, prepares and starts, and leaves status 1; a
	 * second press on the same view stops it and returns status to 0. On any failure the message
	 * is logged and setView is skipped, so the button drawable is not refreshed.
	 */
	private void playSound(View v, String FileName)
	{
		try
		{
			if(currentPlayView != v)
			{
				playStatus = 0;
			}
			// Makes sure a player exists before reset is called on it.
			resetAudioPlayer();
			if(playStatus == 0)
			{
				currentPlayView = v;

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
		}
		catch(Exception e)
		{
			Log.e("spep" ,e.getMessage());
		}
	}

	private void setView()
	{
		if(playStatus == 0)
			buttonPlay.setBackgroundResource(R.drawable.selector_btn_lc_play);
		else if(playStatus == 1)
			buttonPlay.setBackgroundResource(R.drawable.selector_btn_lc_pause);
	}

	@Override
	public void onRemoveView()
	{
		try
		{
			closeMedia();
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void onCloseView()
	{
		try
		{
			closeMedia();
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void onInitView()
	{
		try
		{
			if(currentVocaItem != null)
			{
				setCaption("Vocab " + String.valueOf(vocabIndex) + " - " + vocabTitle);
			}
			else
			{
				setCaption("");
			}

			// Clearing the last player view makes the first press after init start a clip whatever
			// state was left behind.
			currentPlayView = null;
			playStatus = 0;

			resetAudioPlayer();

			initScreen();
		}
		catch(Exception e)
		{

		}
	}

	private void resetAudioPlayer()
	{
		if(this.audioPlay == null)
		{
			this.audioPlay = new MediaPlayer();
			this.audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					// When a clip ends on its own, the state drops to idle so the button shows
					// play again.
					playStatus = 0;
					setView();
				}
			});
		}
	}

	private void initScreen()
	{
		try
		{
			playStatus = 0;
			setView();

			if(currentVocaItem != null)
			{
				textViewVoca.setText(currentVocaItem.VOCA_STR);
				textViewStudy.setText(currentVocaItem.VOCA_TRANSLATION);
			}
			else
			{
				textViewVoca.setText("");
				textViewStudy.setText("");
			}
			// Autoplays only once the overlay is gone, so the first word shown waits until the
			// user closes the info panel.
			if(relativeLayoutInfo.getVisibility() == View.GONE)
				playSound(buttonPlay, currentVocaItem.VOCA_SOUND_FILE);
		}
		catch(Exception e)
		{

		}
	}

	private void closeMedia()
	{
		try
		{
			if(this.audioPlay != null)
			{
				this.audioPlay.release();
				this.audioPlay = null;
			}
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void onChangeView(int direction)
	{
		try
		{
			if(relativeLayoutInfo.getVisibility() == View.VISIBLE)
				return;

			// Direction 0 searches forward from position + 1; direction 1 searches backward from
			// position - 1.
			int needStudy = -1;
			T_BizVocaItem item = null;

			if(direction == 0)
			{
				//check if has dont know for next study
				boolean hasItem = false;
				for(int i=position+1; i<vocaList.size(); i++)
				{
					hasItem = true;
					item = vocaList.get(i);

					if(item.know == false)
					{
						needStudy = i;
						break;
					}
				}

				// Forward: an unknown word later in the list goes to the next view. When no later
				// word is unknown, or no items follow at all, the quiz opens at index 0. Example:
				// size 5 at position 2 with flags true at 3 and 4 gives hasItem true and needStudy
				// -1, so the quiz opens.
				if(hasItem == true)
				{
					if(needStudy > -1)
					{
						ViewBase lview = ViewBase.getView(view_voca_test_study_next.class, mainActivity);
						if(lview != null)
						{
							((view_voca_test_study_next)lview).setVocaTestItem(vocaList, needStudy, REF_ID, vocabTitle, vocabIndex);
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
					else
					{
						ViewBase lview = ViewBase.getView(view_voca_quiz.class, mainActivity);
						if(lview!=null)
						{
							((view_voca_quiz)lview).setVocaTestItem(vocaList, 0, REF_ID, vocabTitle, vocabIndex);
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
				}
				else
				{
					ViewBase lview = ViewBase.getView(view_voca_quiz.class, mainActivity);
					if(lview!=null)
					{
						((view_voca_quiz)lview).setVocaTestItem(vocaList, 0, REF_ID, vocabTitle, vocabIndex);
						UCSActivity.getViewFlipperHelper().show(lview, 0);
					}
				}
			}
			else if(direction == 1)
			{
				boolean hasItem = false;
				for(int i=position-1; i>-1; i--)
				{
					hasItem = true;
					item = vocaList.get(i);

					if(item.know == false)
					{
						needStudy = i;
						break;
					}
				}

				// The backward search has no fallback: with no earlier unknown word, the screen
				// stays where it is.
				if(hasItem == true)
				{
					if(needStudy > -1)
					{
						ViewBase lview = ViewBase.getView(view_voca_test_study_next.class, mainActivity);

						if(lview != null)
						{
							((view_voca_test_study_next)lview).setVocaTestItem(vocaList, needStudy, REF_ID, vocabTitle, vocabIndex);
							// Passes 1 to show, where forward moves pass 0.
							UCSActivity.getViewFlipperHelper().show(lview, 1);
						}
					}
				}
			}
		}
		catch(Exception e)
		{

		}
	}

	public void onReceivePhoneState(int state, String incomingNumber)
	{
		try
		{
			// A ringing call stops a playing clip and resets the button to play.
			if ((state == TelephonyManager.CALL_STATE_RINGING) && (this.playStatus == 1))
			{
				this.audioPlay.stop();
				this.playStatus = 0;
				setView();
			}
		}
		catch(Exception e)
		{

		}
	}
}
