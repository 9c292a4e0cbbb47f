/*
 * Runs a self-check pass over a vocabulary list: one word is shown at a time with running known
 * and unknown tallies, and each button press sets the current item's know flag and steps to the
 * next item. setVocaTestItem must be called before the view is shown so that onInitView has an
 * item to render, and onAddView binds the widgets that initScreen later fills. When the last item
 * is answered, showStudyView scans the whole list and hands it to the study view at the first word
 * still marked unknown, or to the quiz view when every word is known.
 */
package com.welrozo.spep.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.object.T_BizVocaItem;
import com.welrozo.spep.util.TextFitTextView;

import java.util.ArrayList;

public class view_voca_test extends ViewBase
{
	/**
	 * Handed by reference to the study and quiz views, so the know flags set here are the ones
	 * those views read.
	 */
	ArrayList<T_BizVocaItem> vocaList = null;
	T_BizVocaItem currentVocaItem = null;
	String REF_ID = "";
	int position = 0;
	String vocabTitle = "";
	int vocabIndex = 0;

	int knownCount;
	int unknownCount;

	TextFitTextView textViewVoca = null;
	TextView textViewScore1 = null;
	TextView textViewScore2 = null;

	Button buttonIknow = null;
	Button buttonIdontKnow = null;

	/**
	 * Lets the quiz hand-off happen at most once per showing; onInitView clears it only when an
	 * item is present.
	 */
	boolean showNextView = false;

	public view_voca_test(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_voca_test, null);
	}

	public void setVocaTestItem(ArrayList<T_BizVocaItem> aVocaList, int aposition, String aREF_ID, int aKnownCount, int aUnknownCount, String aVocabTitle, int aVocabIndex)
	{
		try
		{
			if(vocaList != null)
			{
				vocaList.clear();
			}
			currentVocaItem = null;

			vocaList = aVocaList;
			position = aposition;

			// An out-of-range position leaves currentVocaItem null, which makes onInitView clear
			// the caption and initScreen blank the texts.
			if(vocaList.size() > aposition)
			{
				currentVocaItem = vocaList.get(aposition);
			}
			REF_ID = aREF_ID;
			knownCount = aKnownCount;
			unknownCount = aUnknownCount;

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
			textViewVoca = (TextFitTextView)view.findViewById(R.id.textViewVoca);
			textViewScore1 = (TextView)view.findViewById(R.id.textViewScore1);
			textViewScore2 = (TextView)view.findViewById(R.id.textViewScore2);

			buttonIknow = (Button)view.findViewById(R.id.buttonIknow);
			buttonIdontKnow = (Button)view.findViewById(R.id.buttonIdontKnow);

			buttonIknow.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						buttonIknow.setBackgroundResource(R.drawable.selector_btn_iknow_on);

						// The flag is written before the bounds check, so the last word is also
						// marked. Example: with 3 items at position 2, nextPos is 3, which is not
						// below size 3, so the pass ends in showStudyView.
						int nextPos = position + 1;
						currentVocaItem.know = true;
						if(vocaList.size() > nextPos)
						{
							position = nextPos;
							currentVocaItem = vocaList.get(position);
							// The tally changes only on the branch that has another item to show,
							// and initScreen then displays the new count.
							knownCount++;
							initScreen();
						}
						else
						{
							showStudyView();
						}
					}
					catch(Exception e)
					{

					}
				}
			});

			buttonIdontKnow.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						buttonIdontKnow.setBackgroundResource(R.drawable.selector_btn_dknow_on);

						int nextPos = position + 1;
						currentVocaItem.know = false;
						if(vocaList.size() > nextPos)
						{
							position = nextPos;
							currentVocaItem = vocaList.get(position);
							unknownCount++;
							initScreen();
						}
						else
						{
							showStudyView();
						}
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
	 * Chooses the next screen from the know flags, and the loop stops at the lowest index that is
	 * still false. Example: flags true, false, false give needStudy 1, so the study view opens on
	 * the second word; all true leaves needStudy -1 and the quiz opens at index 0. hasItem becomes
	 * true as soon as the list has any element, so the outer else runs only for an empty list.
	 */
	private void showStudyView()
	{
		int needStudy = -1;
		T_BizVocaItem item = null;
		//check if has dont know for next study
		boolean hasItem = false;
		for(int i=0; i<vocaList.size(); i++)
		{
			hasItem = true;
			item = vocaList.get(i);

			if(item.know == false)
			{
				needStudy = i;
				break;
			}
		}

		if(hasItem == true)
		{
			if(needStudy > -1)
			{
				ViewBase lview = ViewBase.getView(view_voca_test_study.class, mainActivity);
				if(lview != null)
				{
					((view_voca_test_study)lview).setVocaTestItem(vocaList, needStudy, REF_ID, vocabTitle, vocabIndex);
					UCSActivity.getViewFlipperHelper().show(lview, 0);
				}
			}
			else
			{
				if(showNextView == false)
				{
					showNextView = true;

					ViewBase lview = ViewBase.getView(view_voca_quiz.class, mainActivity);
					ViewBase cView = UCSActivity.getViewFlipperHelper().getCurrentView();

					// Skips the switch when the quiz is already the current view.
					if(lview!=null && lview!=cView)
					{
						((view_voca_quiz)lview).setVocaTestItem(vocaList, 0, REF_ID, vocabTitle, vocabIndex);
						UCSActivity.getViewFlipperHelper().show(lview, 0);
					}
				}
			}
		}
		else
		{
			if(showNextView == false)
			{
				showNextView = true;

				ViewBase lview = ViewBase.getView(view_voca_quiz.class, mainActivity);
				ViewBase cView = UCSActivity.getViewFlipperHelper().getCurrentView();

				if(lview!=null && lview!=cView)
				{
					((view_voca_quiz)lview).setVocaTestItem(vocaList, 0, REF_ID, vocabTitle, vocabIndex);
					UCSActivity.getViewFlipperHelper().show(lview, 0);
				}
			}
		}
	}

	@Override
	public void onRemoveView()
	{

	}

	@Override
	public void onCloseView()
	{

	}

	@Override
	public void onInitView()
	{
		if(currentVocaItem != null)
		{
			showNextView = false;
			// Example: index 3 with title Food gives the caption Vocab 3 - Food.
			setCaption("Vocab " + String.valueOf(vocabIndex) + " - " + vocabTitle);
		}
		else
		{
			setCaption("");
		}

		initScreen();
	}

	private void initScreen()
	{
		try
		{
			// Restores both buttons to their normal drawables, undoing the pressed look that the
			// click handlers set.
			buttonIknow.setBackgroundResource(R.drawable.selector_btn_iknow);
			buttonIdontKnow.setBackgroundResource(R.drawable.selector_btn_dknow);

			if(currentVocaItem != null)
			{
				textViewVoca.setText(currentVocaItem.VOCA_STR);

				textViewScore1.setText(String.valueOf(knownCount));
				textViewScore2.setText(String.valueOf(unknownCount));
			}
			else
			{
				textViewVoca.setText("");

				textViewScore1.setText("");
				textViewScore2.setText("");
			}
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void onChangeView(int direction)
	{

	}

	public void onReceivePhoneState(int state, String incomingNumber)
	{

	}
}
