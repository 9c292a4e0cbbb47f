/*
 * Shows the result of a finished business vocabulary quiz and records it. The caller passes the
 * answered word list, a position and REF_ID through setVocaTestItem, which must happen before
 * onInitView, because initScreen reads vocaList. initScreen computes the percentage, picks grade
 * and comment images, stores each word's wrong flag and the score, updates the main vocabulary
 * view, and starts SetProgressBizVoca. The Show Errors button switches to
 * view_voca_quiz_incorrect, which reloads the wrong words just stored here.
 */
package com.welrozo.spep.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.db.SetProgressBizVoca;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.object.T_BizVocaItem;

import java.util.ArrayList;

public class view_voca_quiz_score extends ViewBase {
	ArrayList<T_BizVocaItem>			vocaList		= null;			//Package Voca List
	T_BizVocaItem						currentVocaItem	= null;			//현재 Voca Item
	String								REF_ID			= "";
	int									position		= 0;
	
	Button								buttonShowError	= null;
	ImageView							imageViewComment	= null;
	ImageView							imageViewResultImage	= null;
	TextView							textViewResulttxt	= null;
	
	public view_voca_quiz_score(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_voca_quiz_score, null);
	}
	
	/**
	 * The item at aposition supplies PKG_ID, REF_KEY and refIndex for the score updates; if
	 * aposition is out of range, currentVocaItem stays null.
	 */
	public void setVocaTestItem(ArrayList<T_BizVocaItem> aVocaList, int aposition, String aREF_ID){
		try {
			currentVocaItem	= null;
			vocaList		= aVocaList;
			position		= aposition;
			if(vocaList.size() > aposition){
				currentVocaItem = vocaList.get(aposition);
			}
			REF_ID			= aREF_ID;
		} catch(Exception e){}
	}

	@Override
	public void onAddView() {
		try{
			imageViewResultImage	= (ImageView) view.findViewById(R.id.imageViewResultImage);
			textViewResulttxt		= (TextView) view.findViewById(R.id.textViewResulttxt);
			buttonShowError			= (Button) view.findViewById(R.id.buttonShowError);
			imageViewComment		= (ImageView) view.findViewById(R.id.imageViewComment);
			
			buttonShowError.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View v) {
				// Shows the wrong-words view through the shared view flipper only if ViewBase
				// returns an instance for it.
				ViewBase lview = ViewBase.getView(view_voca_quiz_incorrect.class, mainActivity);
				if(lview != null){
					UCSActivity.getViewFlipperHelper().show(lview, 0);
				}
			}});
		} catch( Exception e ){ }
	}
	
	@Override
	public void onInitView() {
		try{
			setCaption("Biz Vocab. Score");	
			initScreen();
		} catch( Exception e ){ }
	}
	
	private void initScreen(){
		try{
			textViewResulttxt.setText("");
			int correctCnt = 0;
			int result = 0;
			int i = 0;
			
			// A word counts as correct whenever its incorrect value is not 1.
			for(i = 0; i < vocaList.size(); i++){
				if(vocaList.get(i).incorrect != 1){
					correctCnt++;
				}
			}
			
			int q_cnt = vocaList.size();
			// Truncated, not rounded: 7 correct of 9 gives 77.77, stored as 77. An empty list
			// gives 0/0, which is NaN and casts to 0.
			result = (int)((double)correctCnt / (double)q_cnt * 100.0);
			
			
			
			// Grade steps are 100, 90, 80, 70 and 60, while comment steps are 100, 90 and 70, so
			// 85 shows img_b with txt_not3, and 77 shows img_c with txt_not3.
			if(result == 100){
				imageViewResultImage.setImageResource(R.drawable.img_ap);
			} else if(result >= 90)	{
				imageViewResultImage.setImageResource(R.drawable.img_a);
			} else if(result >= 80)	{
				imageViewResultImage.setImageResource(R.drawable.img_b);
			} else if(result >= 70)	{
				imageViewResultImage.setImageResource(R.drawable.img_c);
			} else if(result >= 60)	{
				imageViewResultImage.setImageResource(R.drawable.img_d);
			} else {
				imageViewResultImage.setImageResource(R.drawable.img_f);
			}
			if(result == 100){
				imageViewComment.setImageResource(R.drawable.txt_gold1);
			} else if(result >= 90)	{
				imageViewComment.setImageResource(R.drawable.txt_good2);
			} else if(result >= 70)	{
				imageViewComment.setImageResource(R.drawable.txt_not3);
			} else {
				imageViewComment.setImageResource(R.drawable.txt_uh4);
			}
			textViewResulttxt.setText(String.valueOf(result) + "%");
			
			// The per-word flag writes have their own try, so a failure there still lets the score
			// be stored.
			try{
				for(i = 0; i < vocaList.size(); i ++){
					if(vocaList.get(i).incorrect == 0){
						UcsDB.GetUCSDB(mainActivity).setBizVocaQuizIncorrectItem(vocaList.get(i).UNIQ_KEY, 0);
					} else {
						UcsDB.GetUCSDB(mainActivity).setBizVocaQuizIncorrectItem(vocaList.get(i).UNIQ_KEY, 1);
					}
				}
			} catch(Exception e){ }
			
			UcsDB.GetUCSDB(mainActivity).setBizVocaQuizScore(REF_ID, result);
			// The main view's package score is updated only if ViewBase returns an instance of
			// that view.
			ViewBase vb = ViewBase.getView(view_voca_main.class, mainActivity);
			if(vb != null){
				((view_voca_main)vb).updatePkgScore(currentVocaItem.REF_KEY, result);
			}
			
			
			// Progress is reported for the package, its reference key and index, with 100
			// alongside the computed score.
			SetProgressBizVoca setting = new SetProgressBizVoca(mainActivity, currentVocaItem.PKG_ID, currentVocaItem.REF_KEY 
					, currentVocaItem.refIndex, 100, result);
			setting.execute();
			
		} catch( Exception e ){ }
	}
	
	

	@Override
	public void onRemoveView() { }

	@Override
	public void onCloseView() { }

	@Override
	public void onChangeView(int direction) { }

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) { }

}
