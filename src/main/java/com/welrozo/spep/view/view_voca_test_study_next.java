/*
 * Mirrors the study screen for the next unknown word, reusing the same layout but without the info
 * overlay, so every word plays as soon as the view initialises. setVocaTestItem stores the shared
 * list and index, onInitView creates the MediaPlayer if needed, and initScreen fills the word and
 * translation and starts the clip. Swipes hand the list back to the study view at the next unknown
 * word in either direction, or forward to the quiz when none remain, so the two screens take turns
 * through the list.
 */
package com.welrozo.spep.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.object.T_BizVocaItem;

import java.io.FileInputStream;
import java.util.ArrayList;

public class view_voca_test_study_next extends ViewBase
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
	/**
	 * Created only by resetAudioPlayer, which runs from onInitView; playSound uses it directly, so
	 * playback needs an init after any closeMedia.
	 */
	MediaPlayer audioPlay = null;
	private int playStatus = 0;
	View currentPlayView = null;

	public view_voca_test_study_next(UCSActivity main)
	{
		super(main);
		// Shares the study layout, but only the word, translation and play button are bound from
		// it.
		view = LayoutInflater.from(main).inflate(R.layout.view_voca_test_study, null);
	}

	public void setVocaTestItem(ArrayList<T_BizVocaItem> aVocaList, int aposition, String aREF_ID, String aVocabTitle, int aVocabIndex)
	{
		try
		{
			currentVocaItem = null;
			vocaList = aVocaList;
			position = aposition;
			// An index at or past the end of the list leaves currentVocaItem null and the texts
			// blank.
			if (vocaList.size() > aposition) {
				currentVocaItem = vocaList.get(aposition);
			}
			REF_ID = aREF_ID;
			vocabTitle = aVocabTitle;
			vocabIndex = aVocabIndex;
		}
		catch (Exception e)
		{

		}
	}

	public void onAddView()
	{
		try
		{
			this.textViewVoca = (TextView)this.view.findViewById(R.id.textViewVoca);
			this.textViewStudy = (TextView)this.view.findViewById(R.id.textViewStudy);
			this.buttonPlay = (Button)this.view.findViewById(R.id.buttonPlay);
			this.buttonPlay.setOnClickListener(new View.OnClickListener()
					{
				public void onClick(View v)
				{
					try
					{
						playSound(v, currentVocaItem.VOCA_SOUND_FILE);
					}
					catch (Exception e)
					{

					}
				}
					});
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Same toggle as the study view: a press from a new view, or any press while idle, starts the
	 * clip and sets status 1, and a press on the same view while playing stops it. Unlike the
	 * study view, it does not create the player and logs nothing on failure.
	 */
	private void playSound(View v, String FileName)
	{
		try
		{
			if (this.currentPlayView != v) {
				this.playStatus = 0;
			}
			if (this.playStatus == 0)
			{
				this.currentPlayView = v;

				this.audioPlay.reset();
				this.audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);

				FileInputStream istr = new FileInputStream(FileName.trim());
				this.audioPlay.setDataSource(istr.getFD());
				istr.close();
				this.audioPlay.prepare();
				this.audioPlay.start();
				this.playStatus = 1;
			}
			else if (this.playStatus == 1)
			{
				this.audioPlay.stop();
				this.playStatus = 0;
			}
			setView();
		}
		catch (Exception e) {}
	}

	private void setView()
	{
		if (this.playStatus == 0) {
			this.buttonPlay.setBackgroundResource(R.drawable.selector_btn_lc_play);
		} else if (this.playStatus == 1) {
			this.buttonPlay.setBackgroundResource(R.drawable.selector_btn_lc_pause);
		}
	}

	public void onRemoveView() {
		try
		{
			closeMedia();
		}
		catch (Exception e) {}
	}

	public void onCloseView()
	{
		try
		{
			closeMedia();
		}
		catch (Exception e) {}
	}

	public void onInitView()
	{
		try
		{
			if (this.currentVocaItem != null) {
				setCaption("Vocab " + String.valueOf(this.vocabIndex) + " - " + this.vocabTitle);
			}
			else
			{
				setCaption("");
			}
			// Status 0 alone is enough for the autoplay in initScreen to start a clip, whatever
			// currentPlayView still holds.
			this.playStatus = 0;

			resetAudioPlayer();

			initScreen();
		}
		catch (Exception e) {}
	}

	private void resetAudioPlayer() {
		if (this.audioPlay == null)
		{
			this.audioPlay = new MediaPlayer();
			this.audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
				public void onCompletion(MediaPlayer mp)
				{
					// When a clip ends on its own, the state returns to idle and the button shows
					// play.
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
			// The drawable follows the status that was just reset to 0, so the button shows play
			// until the clip starts.
			setView();

			if (this.currentVocaItem != null)
			{
				this.textViewVoca.setText(this.currentVocaItem.VOCA_STR);
				this.textViewStudy.setText(this.currentVocaItem.VOCA_TRANSLATION);
			}
			else
			{
				this.textViewVoca.setText("");
				this.textViewStudy.setText("");
			}
			// Plays on every init, because this view has no overlay to wait for.
			playSound(this.buttonPlay, this.currentVocaItem.VOCA_SOUND_FILE);
		}
		catch (Exception e) {}
	}

	private void closeMedia()
	{
		try
		{
			if (this.audioPlay != null)
			{
				this.audioPlay.release();
				this.audioPlay = null;
			}
		}
		catch (Exception e) {}
	}

	public void onChangeView(int direction)
	{
		try
		{
			int needStudy = -1;
			T_BizVocaItem item = null;

			if (direction == 0)
			{
				boolean hasItem = false;
				// The forward search starts after position. Example: size 4 at position 1 with
				// false only at index 3 skips index 2 and sets needStudy to 3, so the study view
				// opens there.
				for (int i = this.position + 1; i < this.vocaList.size(); i++)
				{
					hasItem = true;
					item = this.vocaList.get(i);
					if (!item.know)
					{
						needStudy = i;
						break;
					}
				}
				if (hasItem)
				{
					if (needStudy > -1)
					{
						ViewBase lview = ViewBase.getView(view_voca_test_study.class, this.mainActivity);
						if (lview != null)
						{
							((view_voca_test_study)lview).setVocaTestItem(this.vocaList, needStudy, this.REF_ID, this.vocabTitle, this.vocabIndex);
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
					else
					{
						ViewBase lview = ViewBase.getView(view_voca_quiz.class, this.mainActivity);
						if (lview != null)
						{
							((view_voca_quiz)lview).setVocaTestItem(this.vocaList, 0, this.REF_ID, this.vocabTitle, this.vocabIndex);
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
				}
				else
				{
					// Reached when position is the last index, so the loop never runs.
					ViewBase lview = ViewBase.getView(view_voca_quiz.class, this.mainActivity);
					if (lview != null)
					{
						((view_voca_quiz)lview).setVocaTestItem(this.vocaList, 0, this.REF_ID, this.vocabTitle, this.vocabIndex);
						UCSActivity.getViewFlipperHelper().show(lview, 0);
					}
				}
			}
			else if (direction == 1)
			{
				boolean hasItem = false;
				for (int i = this.position - 1; i > -1; i--)
				{
					hasItem = true;
					item = this.vocaList.get(i);
					if (!item.know)
					{
						needStudy = i;
						break;
					}
				}
				// Moves backward only when an earlier unknown word exists; otherwise nothing
				// happens.
				if ((hasItem) && 
						(needStudy > -1))
				{
					ViewBase lview = ViewBase.getView(view_voca_test_study.class, this.mainActivity);
					if (lview != null)
					{
						((view_voca_test_study)lview).setVocaTestItem(this.vocaList, needStudy, this.REF_ID, this.vocabTitle, this.vocabIndex);
						UCSActivity.getViewFlipperHelper().show(lview, 1);
					}
				}	
			}
		}
		catch (Exception e) {}
	}

	public void onReceivePhoneState(int state, String incomingNumber)
	{
		try
		{
			if ((state == TelephonyManager.CALL_STATE_RINGING) && (this.playStatus == 1))
			{
				this.audioPlay.stop();
				this.playStatus = 0;
				setView();
			}
		}
		catch (Exception e) {}
	}
}
