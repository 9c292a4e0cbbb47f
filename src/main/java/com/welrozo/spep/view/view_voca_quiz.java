/*
 * Runs a three-choice vocabulary quiz over a list of T_BizVocaItem entries, one question at a
 * time. The caller sets the list, starting index and labels with setVocaTestItem. onInitView sets
 * the caption and calls initScreen to fill in the question and choices. Touching a choice calls
 * checkResult, which locks the choices, records the item's incorrect flag, plays a sound and shows
 * the result image. After a one-second background wait it either advances to the next index and
 * redraws, or hands the list to view_voca_quiz_score. The clickable state of the first choice
 * layout is the lock between answering and the next question.
 */
package com.welrozo.spep.view;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.object.T_BizVocaItem;
import com.welrozo.spep.util.PlaySound;

import java.util.ArrayList;

public class view_voca_quiz extends ViewBase{
	ArrayList<T_BizVocaItem> vocaList = null;
	T_BizVocaItem currentVocaItem = null;
	/**
	 * Passed unchanged to the score view along with the list.
	 */
	String REF_ID = "";
	/**
	 * Index of the question on screen; checkResult advances it through setVocaTestItem.
	 */
	int position = 0;
	String vocabTitle = "";
	/**
	 * Used only in the caption: index 2 with title Sales gives "Vocab 2 - Sales - Quiz".
	 */
	int vocabIndex = 0;
	
	TextView textViewVoca = null;
	LinearLayout linearLayoutEx = null;
	LinearLayout linearLayoutResult = null;
	LinearLayout LinearLayoutEx1 = null;
	LinearLayout LinearLayoutEx2 = null;
	LinearLayout LinearLayoutEx3 = null;
	ImageView ImageViewEx1 = null;
	ImageView ImageViewEx2 = null;
	ImageView ImageViewEx3 = null;
	TextView TextViewEx1 = null;
	TextView TextViewEx2 = null;
	TextView TextViewEx3 = null;
	Button buttonShowHint = null;
	ImageView imageViewResult = null;
	TextView textViewHint = null;
	Button buttonCloseHint = null;
	LinearLayout LinearLayoutHint = null;
	
	public view_voca_quiz(UCSActivity main) {
		super(main);
		LayoutInflater inflater = LayoutInflater.from(main);
		view = inflater.inflate(R.layout.view_voca_quiz, null);
	}
	
	/**
	 * An exception here, such as from a null list, is swallowed before REF_ID and the labels are
	 * stored, so they keep their earlier values. With an index past the end, currentVocaItem stays
	 * null and initScreen leaves every text empty.
	 */
	public void setVocaTestItem(ArrayList<T_BizVocaItem> aVocaList, int aposition, String aREF_ID, String aVocabTitle, int aVocabIndex)
	{
		try
		{
			position = aposition;
			currentVocaItem = null;
			vocaList = aVocaList;
			
			if (vocaList.size() > aposition)
			{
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

	@Override
	public void onAddView() {
		try
		{
			textViewVoca = (TextView) view.findViewById(R.id.textViewVoca);
			linearLayoutEx = (LinearLayout) view.findViewById(R.id.linearLayoutEx);
			linearLayoutResult = (LinearLayout) view.findViewById(R.id.linearLayoutResult);
			LinearLayoutEx1 = (LinearLayout) view.findViewById(R.id.LinearLayoutEx1);
			LinearLayoutEx2 = (LinearLayout) view.findViewById(R.id.LinearLayoutEx2);
			LinearLayoutEx3 = (LinearLayout) view.findViewById(R.id.LinearLayoutEx3);
			ImageViewEx1 = (ImageView) view.findViewById(R.id.ImageViewEx1);
			ImageViewEx2 = (ImageView) view.findViewById(R.id.ImageViewEx2);
			ImageViewEx3 = (ImageView) view.findViewById(R.id.ImageViewEx3);
			TextViewEx1 = (TextView) view.findViewById(R.id.TextViewEx1);
			TextViewEx2 = (TextView) view.findViewById(R.id.TextViewEx2);
			TextViewEx3 = (TextView) view.findViewById(R.id.TextViewEx3);
			buttonShowHint = (Button) view.findViewById(R.id.buttonShowHint);
			imageViewResult = (ImageView) view.findViewById(R.id.imageViewResult);
			textViewHint = (TextView) view.findViewById(R.id.textViewHint);
			buttonCloseHint = (Button) view.findViewById(R.id.buttonCloseHint);
			LinearLayoutHint = (LinearLayout) view.findViewById(R.id.LinearLayoutHint);
			
			buttonCloseHint.setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						LinearLayoutHint.setVisibility(View.GONE);
					}
					catch (Exception e)
					{
					}
				}
			});
			
			buttonShowHint.setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						// Shows the current question's hint; with no current item the exception is
						// swallowed and the panel stays as it was.
						textViewHint.setText(currentVocaItem.VOCA_HINT);
						LinearLayoutHint.setVisibility(View.VISIBLE);
					}
					catch (Exception e)
					{
					}
				}
			});
			
			// Pressing shows the pressed icon. Lifting, cancelling or touching outside submits
			// choice 1 and restores the normal icon. Returning true consumes the touch, so the
			// following events of the gesture keep arriving at this listener.
			LinearLayoutEx1.setOnTouchListener(new View.OnTouchListener() {
			    public boolean onTouch(View v, MotionEvent event) {
			        int action = event.getAction();
			        switch (action) {
			        case MotionEvent.ACTION_DOWN:
			        	try
						{
			        		ImageViewEx1.setImageResource(R.drawable.icn_ht1_dw);
						}
						catch (Exception e)
						{
						}
			        	break;
			        case MotionEvent.ACTION_MOVE:
			        	break;
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_CANCEL:
			        case MotionEvent.ACTION_OUTSIDE:
			        	try
						{
			        		checkResult(1);
			        		
			        		ImageViewEx1.setImageResource(R.drawable.icn_ht1);
						}
						catch (Exception e)
						{
						}
			        	break;
			        }
			        return true;
			    } 
			});
			
			// Same handling as the first choice, submitting 2 with the second icon pair.
			LinearLayoutEx2.setOnTouchListener(new View.OnTouchListener() {
			    public boolean onTouch(View v, MotionEvent event) {
			        int action = event.getAction();
			        switch (action) {
			        case MotionEvent.ACTION_DOWN:
			        	try
						{
			        		ImageViewEx2.setImageResource(R.drawable.icn_ht2_dw);
						}
						catch (Exception e)
						{
						}
			        	break;
			        case MotionEvent.ACTION_MOVE:
			        	break;
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_CANCEL:
			        case MotionEvent.ACTION_OUTSIDE:
			        	try
						{
			        		checkResult(2);
			        		
			        		ImageViewEx2.setImageResource(R.drawable.icn_ht2);
						}
						catch (Exception e)
						{
						}
			        	break;
			        }
			        return true;
			    } 
			});
			
			// Same handling again, submitting 3 with the third icon pair.
			LinearLayoutEx3.setOnTouchListener(new View.OnTouchListener() {
			    public boolean onTouch(View v, MotionEvent event) {
			        int action = event.getAction();
			        switch (action) {
			        case MotionEvent.ACTION_DOWN:
			        	try
						{
			        		ImageViewEx3.setImageResource(R.drawable.icn_ht3_dw);
						}
						catch (Exception e)
						{
						}
			        	break;
			        case MotionEvent.ACTION_MOVE:
			        	break;
			        case MotionEvent.ACTION_UP:
			        case MotionEvent.ACTION_CANCEL:
			        case MotionEvent.ACTION_OUTSIDE:
			        	try
						{
			        		checkResult(3);
			        		
			        		ImageViewEx3.setImageResource(R.drawable.icn_ht3);
						}
						catch (Exception e)
						{
						}
			        	break;
			        }
			        return true;
			    } 
			});
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void onRemoveView() {
	}
	
	@Override
	public void onInitView() {
		try
		{
			if (currentVocaItem != null)
			{
				setCaption("Vocab " + String.valueOf(vocabIndex) + " - " + vocabTitle + " - Quiz");
			}
			else
			{
				setCaption("");
			}
			initScreen();
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void onCloseView() {
	}
	
	@Override
	public void onChangeView(int ndirection) {
	}
	
	@Override
	public void onReceivePhoneState(int state, String incomingNumber)
	{
	}
	
	
	/**
	 * Compares the chosen number, 1 to 3, with EX_ANSWER. A match sets incorrect to 0 and any
	 * other value sets it to 1. For example, choice 2 against EX_ANSWER 2 plays the success sound
	 * and shows img_crt.
	 */
	private void checkResult(int value)
	{
		try
		{
			// Touch listeners fire even on an unclickable view, so a choice made during the result
			// pause is dropped here.
			if (!LinearLayoutEx1.isClickable()) return;
			// All three choices are locked together and stay locked until initScreen reopens them
			// for the next question.
			LinearLayoutEx1.setClickable(false);
			LinearLayoutEx2.setClickable(false);
			LinearLayoutEx3.setClickable(false);
			// Any open hint is cleared and hidden before the result appears.
			textViewHint.setText("");
			LinearLayoutHint.setVisibility(View.GONE);
			
			if (currentVocaItem.EX_ANSWER == value)
			{
				PlaySound.playSuccess(mainActivity);
				currentVocaItem.incorrect = 0;
				imageViewResult.setImageResource(R.drawable.img_crt);
			}
			else
			{
				PlaySound.playFailed(mainActivity);
				currentVocaItem.incorrect = 1;
				imageViewResult.setImageResource(R.drawable.img_incrt);
			}
			
			linearLayoutResult.setVisibility(View.VISIBLE);
			
			// Show the result for a second, then move to the next question or the score view
			AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected Void doInBackground(Void... params) {
					try
					{
						// Waits off the UI thread, so the result stays visible for about a second
						// without freezing the screen.
						Thread.sleep(1000);
					}
					catch (Exception e) 
					{
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// This step runs on the UI thread. With 5 questions, position 3 moves to 4 and
					// redraws. Position 4 gives 5, which fails the size check, so the score view
					// opens at index 0.
					int newPos = position + 1;
					if (vocaList.size() > newPos)
					{
						setVocaTestItem(vocaList, newPos, REF_ID, vocabTitle, vocabIndex);
						initScreen();
					}
					else
					{
						ViewBase lview = getView(view_voca_quiz_score.class, mainActivity);
						if (lview != null)
						{
							((view_voca_quiz_score) lview).setVocaTestItem(vocaList, 0, REF_ID);
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
					
					super.onPostExecute(result);
				}
			};
			getDataWorker.execute();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Plays the start sound, hides the result and unlocks the choices. It empties every text
	 * before filling them from currentVocaItem, so a null item leaves a blank question.
	 */
	private void initScreen()
	{
		try
		{
			PlaySound.playStart(mainActivity);
			
			textViewVoca.setText("");
			linearLayoutResult.setVisibility(View.GONE);
			// Making the choices clickable again is what lets checkResult accept the next answer.
			LinearLayoutEx1.setClickable(true);
			LinearLayoutEx2.setClickable(true);
			LinearLayoutEx3.setClickable(true);
			TextViewEx1.setText("");
			TextViewEx2.setText("");
			TextViewEx3.setText("");
			
			if (currentVocaItem != null)
			{
				textViewVoca.setText(currentVocaItem.VOCA_SENTENCE);
				TextViewEx1.setText(currentVocaItem.EX1_SENTENCE);
				TextViewEx2.setText(currentVocaItem.EX2_SENTENCE);
				TextViewEx3.setText(currentVocaItem.EX3_SENTENCE);
			}
			
		}
		catch (Exception e)
		{
		}
	}
}
