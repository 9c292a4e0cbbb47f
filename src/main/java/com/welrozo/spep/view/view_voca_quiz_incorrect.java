/*
 * Shows the words answered wrongly in business vocabulary quizzes, grouped by package: one list of
 * packages, one list of the chosen package's wrong words, and a detail panel that shows a word and
 * its translation and plays its sound file. onAddView finds the widgets and builds both adapters;
 * onInitView then resets the player and calls initScreen, which starts getData. getData reads the
 * packages for the current package id, and the wrong words of the first package, off the UI
 * thread, then fills FPkgDataArray and FDataArray on the UI thread. Both adapters are backed by
 * those two shared lists, so each change to them is followed by notifyDataSetChanged. pkgIndex
 * marks the highlighted package row, and playStatus tracks one shared MediaPlayer across the play
 * button, list taps and incoming calls.
 */
package com.welrozo.spep.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.cell_voca_incorrect_item;
import com.welrozo.spep.activity.adapter.cell_voca_incorrect_pkg;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.object.T_BizVocaItem;
import com.welrozo.spep.object.T_BizVocaPackagItem;

import java.io.FileInputStream;
import java.util.ArrayList;

public class view_voca_quiz_incorrect extends ViewBase {
	
	ListView							listview_Package			= null;
	ListView							listview_Voca				= null;
	
	RelativeLayout						relativeLayoutDetails		= null;
	Button								buttonClose					= null;
	TextView							textViewVoca				= null;
	TextView							textViewExplain				= null;
	Button								buttonPlay					= null;
	
	MediaPlayer							audioPlay 					= null;							//오디오 재생객체
	private	int			   				playStatus  				= 0;							//오디오 재생상태 ( 0=stop, 1=play )
	
	AdapterIncorrectVocaList			adapterIncorrectVocaList	= null;
	AdapterVocaPkgList					adapterVocaPkgList			= null;
	/**
	 * Position in FPkgDataArray of the package whose words are shown; the package adapter
	 * highlights only that row, and -1 matches no row.
	 */
	int									pkgIndex					= -1;
	/**
	 * Word last tapped in the word list; the play button replays its sound file and does nothing
	 * while this is null.
	 */
	T_BizVocaItem						currentVocaItem				= null;
	
	private ArrayList<T_BizVocaPackagItem>	FPkgDataArray			= new ArrayList<T_BizVocaPackagItem>();		// 요청한 데이터를 가져다가 담아놓기 위한 ArrayList
	private ArrayList<T_BizVocaItem>		FDataArray				= new ArrayList<T_BizVocaItem>();			// 요청한 데이터를 가져다가 담아놓기 위한 ArrayList
	
	public view_voca_quiz_incorrect(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_voca_quiz_incorrect, null);
	}

	@Override
	public void onAddView() {
		// Must run before onInitView, since initScreen and the adapters use the widgets found
		// here; an exception is swallowed and leaves the later fields null.
		try{
			listview_Package	= (ListView) view.findViewById(R.id.listview_Package);
			listview_Voca		= (ListView) view.findViewById(R.id.listview_Voca);
			
			relativeLayoutDetails	= (RelativeLayout) view.findViewById(R.id.relativeLayoutDetails);
			buttonClose				= (Button) view.findViewById(R.id.buttonClose);
			textViewVoca			= (TextView) view.findViewById(R.id.textViewVoca);
			textViewExplain			= (TextView) view.findViewById(R.id.textViewExplain);
			buttonPlay				= (Button) view.findViewById(R.id.buttonPlay);
			
			buttonClose.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View v) {
				try{
					relativeLayoutDetails.setVisibility(View.GONE);
				} catch( Exception e ){ }
			}});
			
			buttonPlay.setOnClickListener(new View.OnClickListener() { @Override  public void onClick(View v) {
				try{
					if(currentVocaItem != null){
						playSound(v, currentVocaItem.VOCA_SOUND_FILE);
					}
				} catch( Exception e ){ }
			}});
			
			// Each adapter constructor also installs the item click listener on its ListView, so
			// the lists react to taps only from this point.
			adapterVocaPkgList = new AdapterVocaPkgList(mainActivity, listview_Package);
			listview_Package.setAdapter(adapterVocaPkgList);
			
			adapterIncorrectVocaList = new AdapterIncorrectVocaList(mainActivity, listview_Voca);
			listview_Voca.setAdapter(adapterIncorrectVocaList);
			
		} catch( Exception e ){ }
	}
	
	@Override
	public void onInitView() {
		try{
			setCaption("Biz Vocab. Show Errors");
			
			// Set to -1 here, but initScreen sets it to 0 right after, so the first package row is
			// already highlighted when data arrives.
			pkgIndex	= -1;
			
			playStatus  = 0;
			// A fresh player on every init; the one before is released. The completion listener
			// returns playStatus to 0 so the next tap starts playback again instead of calling stop.
			if(audioPlay != null) audioPlay.release();
			audioPlay	= new MediaPlayer();
			audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp){
					playStatus = 0;
					setView(true);
				}
			});
			
			initScreen();
			
		} catch( Exception e ){ }
	}
	
	/**
	 * Hides the detail panel and clears the last word so a stale word cannot be replayed, then
	 * reloads both lists asynchronously.
	 */
	private void initScreen(){
		try{
			currentVocaItem = null;
			pkgIndex	= 0;
			
			relativeLayoutDetails.setVisibility(View.GONE);
			textViewExplain.setText("");
			textViewVoca.setText("");
			
			getData();
			
		} catch( Exception e ){ }
	}
	
	/**
	 * Toggles playback: with playStatus 0 it resets the player, opens the trimmed file path, hands
	 * its descriptor to the player, prepares synchronously and starts; with playStatus 1 it stops.
	 * When any step throws, playStatus keeps its old value and the button image is not changed.
	 */
	private void playSound(View v, String FileName){
		try{
			if(playStatus == 0){
				audioPlay.reset();
				audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
				FileInputStream istr = new FileInputStream(FileName.trim());
				audioPlay.setDataSource(istr.getFD());
				istr.close();
				audioPlay.prepare();
				audioPlay.start();
				playStatus = 1;
			} else if(playStatus == 1){
				audioPlay.stop();
				playStatus = 0;
			}
			
			setView(false);

		} catch(Exception e){
			Log.e("spep", e.getMessage());
		}
	}
	
	/**
	 * Shows the play image when stopped and the pause image while playing; the boolean argument
	 * does not change the result.
	 */
	private void setView(boolean resultVisible){
		if(playStatus == 0) buttonPlay.setBackgroundResource(R.drawable.selector_btn_plays);
		else if(playStatus == 1) buttonPlay.setBackgroundResource(R.drawable.selector_btn_pauses);
	}
	
	@Override
	public void onRemoveView() { }

	@Override
	public void onCloseView() { }

	@Override
	public void onChangeView(int direction) { }
	
	/**
	 * Adapter over FDataArray itself, so filling that list and calling notifyDataSetChanged is how
	 * the word list is refreshed.
	 */
	public class AdapterIncorrectVocaList  extends ArrayAdapter<T_BizVocaItem> {
		UCSActivity									context				= null;
		private ListView							listView			= null;
		
		public AdapterIncorrectVocaList(UCSActivity acontext, ListView alist) {
			super(acontext, R.layout.cell_voca_incorrect_item, FDataArray);
			this.context	= acontext;
			this.listView	= alist;
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
					try {
						// A tap fills the detail panel and plays the word's sound at once; because
						// playSound toggles, a tap while a sound is still playing stops it instead
						// of playing the new word.
						currentVocaItem = FDataArray.get(position);
						
						if(currentVocaItem != null){
							textViewVoca.setText(currentVocaItem.VOCA_STR);
							textViewExplain.setText(currentVocaItem.VOCA_TRANSLATION);
							relativeLayoutDetails.setVisibility(View.VISIBLE);
							
							if(currentVocaItem != null){
								playSound(buttonPlay, currentVocaItem.VOCA_SOUND_FILE);
							}
						}
					} catch( Exception e ){ }
				}
			});
		}
		
		@Override
		public int getViewTypeCount() { return 1; }

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		/**
		 * Rows are recycled: a new row is inflated only when convertView is null, keeping its
		 * cell_voca_incorrect_item holder in the tag. Even positions get selector_img_vlist2 and
		 * odd ones selector_img_vlist1, so rows 0 and 2 share one background and row 1 differs.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View		rowView					= convertView;
			
			try {
				final T_BizVocaItem	tmpItem		= FDataArray.get(position);
				
				LayoutInflater inflater = context.getLayoutInflater();
				
				if (rowView == null) {
					if (getItemViewType(position) == 0) {
						rowView = inflater.inflate(R.layout.cell_voca_incorrect_item, null);
						cell_voca_incorrect_item wrapper = new cell_voca_incorrect_item(rowView);
						rowView.setTag(wrapper);
						wrapper.getTextViewTitle();
					}
				}

				if (getItemViewType(position) == 0) {
					cell_voca_incorrect_item wrapper = (cell_voca_incorrect_item) rowView.getTag();
					
					wrapper.getTextViewTitle().setText(tmpItem.VOCA_STR);
					
					if(position%2 == 0){
						rowView.setBackgroundResource(R.drawable.selector_img_vlist2);
					} else {
						rowView.setBackgroundResource(R.drawable.selector_img_vlist1);
					}
					rowView.setFocusable(false);
				}
			} catch (Exception e) {}
			
			return rowView;
		}
	}
	
	/**
	 * Adapter over FPkgDataArray; a tap on a package loads that package's wrong words
	 * synchronously on the UI thread.
	 */
	public class AdapterVocaPkgList  extends ArrayAdapter<T_BizVocaPackagItem> {
		UCSActivity									context				= null;
		private ListView							listView			= null;
		
		public AdapterVocaPkgList(UCSActivity acontext, ListView alist) {
			super(acontext, R.layout.cell_voca_incorrect_pkg, FPkgDataArray);
			this.context	= acontext;
			this.listView	= alist;
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
					try {
						T_BizVocaPackagItem  tmpItem  = FPkgDataArray.get(position);
						
						UcsDB DB = UcsDB.GetUCSDB(mainActivity);
						ArrayList<T_BizVocaItem>  res_voca_list  = DB.getIncorrectBizVocaItems(mainActivity, tmpItem.UNIQ_KEY);
						
						// The word list is emptied even when the query returns null; pkgIndex
						// moves only on a non-null result, so in that case the highlight stays on
						// the old package while its words are gone.
						FDataArray.clear();
						if(res_voca_list != null){
							pkgIndex = position;
							for(int i = 0; i < res_voca_list.size(); i++){
								FDataArray.add(res_voca_list.get(i));
							}
						}
						
						// Both lists are refreshed: the package list to move the highlight, the
						// word list to show the new words.
						adapterVocaPkgList.notifyDataSetChanged();
						adapterIncorrectVocaList.notifyDataSetChanged();
					} catch( Exception e ){ }
				}
			});
		}
		
		@Override
		public int getViewTypeCount() { return 1; }

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View		rowView					= convertView;
			
			try {
				final T_BizVocaPackagItem	tmpItem		= FPkgDataArray.get(position);
				
				LayoutInflater inflater = context.getLayoutInflater();
				
				if (rowView == null) {
					if (getItemViewType(position) == 0) {
						rowView = inflater.inflate(R.layout.cell_voca_incorrect_pkg, null);
						cell_voca_incorrect_pkg wrapper = new cell_voca_incorrect_pkg(rowView);
						rowView.setTag(wrapper);
						
						wrapper.getTextViewTitle();
						wrapper.getImageViewSeleted();
					}
				}

				if (getItemViewType(position) == 0) {
					cell_voca_incorrect_pkg wrapper = (cell_voca_incorrect_pkg) rowView.getTag();
					// Rows are titled by package IDX, e.g. IDX 3 shows "Vocab 3"; the row at
					// pkgIndex gets the filled background and white text, the others no background
					// and grey text.
					wrapper.getTextViewTitle().setText("Vocab " + String.valueOf(tmpItem.IDX));
					if(pkgIndex == position){
						rowView.setBackgroundResource(R.drawable.shape_background);
						wrapper.getTextViewTitle().setTextColor(ColorStateList.valueOf(Color.WHITE));
					} else {
						rowView.setBackgroundDrawable(null);
						wrapper.getTextViewTitle().setTextColor(ColorStateList.valueOf(0xFF787878));
					}
					rowView.setFocusable(false);
				}
			} catch (Exception e) {}
			
			return rowView;
		}
	}
	
	/**
	 * Queries run in doInBackground, but the shared lists are changed only in onPostExecute on the
	 * UI thread, so the adapters never see their lists change on another thread.
	 */
	public void getData(){
		AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
			
			ArrayList<T_BizVocaPackagItem>	res_list		= null;
			ArrayList<T_BizVocaItem>		res_voca_list	= null;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					res_list = null;
					res_voca_list = null;
					UcsDB DB = UcsDB.GetUCSDB(mainActivity);
					
					res_list = DB.getIncorrectBizVocaPackagItems(mainActivity, UCSActivity.getCurrentPackageId(mainActivity));
					
					// Only the first package's words are loaded, matching pkgIndex 0, which is
					// written here from the worker thread. If the package query returns null, this
					// line throws, both results stay null, and onPostExecute leaves both lists
					// empty.
					if(res_list.size() > 0){
						pkgIndex = 0;
						res_voca_list  = DB.getIncorrectBizVocaItems(mainActivity, res_list.get(0).UNIQ_KEY);
					}
				} catch( Exception e ){ }
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				try {
					FPkgDataArray.clear();
					int i;
					if(res_list != null){
						for(i = 0; i < res_list.size(); i++){
							FPkgDataArray.add(res_list.get(i));
						}
					}
					
					FDataArray.clear();
					if(res_voca_list != null){
						for(i = 0; i < res_voca_list.size(); i++){
							FDataArray.add(res_voca_list.get(i));
						}
					}
					
					adapterVocaPkgList.notifyDataSetChanged();
					adapterIncorrectVocaList.notifyDataSetChanged();
				} catch(Exception e){ }
				
				super.onPostExecute(result);
			}
		};
		getDataWorker.execute();
	}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {
		try{
			if(state == TelephonyManager.CALL_STATE_RINGING){
				if(playStatus == 1){
					audioPlay.stop();
					playStatus = 0;
					setView(false);
				}
			}
		} catch(Exception e){ }
	}




}
