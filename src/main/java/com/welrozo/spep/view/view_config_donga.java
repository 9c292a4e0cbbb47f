/*
 * Shows a paged list of items fetched from WebserviceEventNotify. Tapping a row's title expands
 * it, and the row's contents are loaded when still empty. A play button streams the item's audio
 * through StreamingMediaPlayer. onAddView must run before onInitView, because it finds the
 * ListView, adds a hidden footer and sets the adapter that onInitView and getData rely on. getData
 * fetches one page in the background, appends it to FDataArray, which the adapter reads directly,
 * and then swaps in a "more" or "last" footer based on totalCount. Playback state lives in
 * audioPlay, selectedItem and selectedItemIndex, which playSound, stopPlay, resetPlayButton,
 * getView and the phone-state handler all share.
 */
package com.welrozo.spep.view;

import com.welrozo.spep.ucsconst.UCSConst;
import android.graphics.Color;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.cell_donga_item;
import com.welrozo.spep.util.StreamingMediaPlayer;
import com.welrozo.spep.webservice.ReponseNotifyContents;
import com.welrozo.spep.webservice.ReponseNotifyList_DONGA;
import com.welrozo.spep.webservice.TNotifyListItem;
import com.welrozo.spep.webservice.WebserviceEventNotify;

import java.util.ArrayList;

public class view_config_donga extends ViewBase implements view_stream_player {
	LinearLayout linearLayoutLoading = null;  
	ListView listview_config_donga = null;
	AdapterDonga adapterDonga = null;
	View footer = null;
	StreamingMediaPlayer audioPlay = null;

	/**
	 * Number of the last page received, 0 before any. getData asks for pageIndex + 1, so after
	 * page 2 it requests page 3.
	 */
	int pageIndex= 0;
	/**
	 * Item total reported by the server. The "more" footer is shown while it exceeds
	 * FDataArray.size(), e.g. 45 against 20 loaded.
	 */
	int totalCount = 0;

	/**
	 * Backing list handed to AdapterDonga's constructor, so any change here shows in the ListView
	 * after notifyDataSetChanged.
	 */
	private ArrayList<TNotifyListItem> FDataArray = new ArrayList<TNotifyListItem>(); 
	WebserviceEventNotify webserviceNotify = new WebserviceEventNotify();

	public view_config_donga(UCSActivity main) {
		super(main);
		this.view = LayoutInflater.from(main).inflate(R.layout.view_config_donga, null);	 
	}
	@Override
	public void onAddView() {
		// 이벤트를 받아 주기 위해 
		try {
			linearLayoutLoading = (LinearLayout)this.view.findViewById(R.id.linearLayoutLoading);
			listview_config_donga = (ListView)this.view.findViewById(R.id.lstvw_notify);
			
			// The count check keeps a second footer from being added when onAddView runs again on
			// the same ListView. The footer starts hidden so no "more" row shows before the first
			// page arrives.
			if (listview_config_donga.getFooterViewsCount() == 0) {
				footer = this.mainActivity.getLayoutInflater().inflate(R.layout.cell_comm_footer2, null, false);
				footer.setVisibility(View.INVISIBLE);
				listview_config_donga.addFooterView(footer);
			}
			
			adapterDonga = new AdapterDonga(this.mainActivity);
			listview_config_donga.setAdapter(adapterDonga);
			listview_config_donga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The footer sits right after the data rows, so its position equals
					// FDataArray.size(); with 20 items it is position 20. This holds for both
					// footer layouts.
					try{
						// A click on the footer row loads the next page
						if (position == FDataArray.size()) {
							getData();
						}
					}catch(Exception ex){	
					}						
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void onInitView() {	

		try{
			this.setCaption("Today's Expression");
			
			// The list is hidden and emptied until the first page arrives. pageIndex 0 makes
			// getData request page 1 and clear the list again when the reply comes.
			listview_config_donga.setVisibility(View.INVISIBLE);
			FDataArray.clear();
			adapterDonga.notifyDataSetChanged();
			pageIndex = 0;
			getData();
		} catch(Exception ex) {
		}
	}

	/**
	 * Each call starts one background fetch of page pageIndex + 1. onPreExecute shows the loading
	 * layout; onPostExecute merges the reply and rebuilds the footer on the UI thread. Calls can
	 * overlap, since nothing blocks a tap while a fetch is running.
	 */
	public void getData() {
		AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
			ReponseNotifyList_DONGA notiResult = null;

			@Override
			protected void onPreExecute() {
				try{
					linearLayoutLoading.setVisibility(View.VISIBLE);
				} catch(Exception ex) {
				}
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// An exception leaves notiResult null, and onPostExecute then treats it like a
					// reply with no items.
					notiResult = webserviceNotify.GetDonAList(pageIndex + 1);
				} catch(Exception e) {
				}
				return null;
			}

			protected void onPostExecute(Void result) {

				try{
					// While no page has been taken yet, the list is cleared so the first page
					// replaces anything left from earlier.
					if (pageIndex < 1)
						FDataArray.clear();
					if (notiResult != null) {
						if (notiResult.getResult()) {
							if ((notiResult.Items != null) && (notiResult.Items.size() > 0) && (notiResult.PageIndex > pageIndex)) {

								// Counters move only when items come back. An empty or failed
								// reply leaves them as they were, so the next footer tap asks for
								// the same page again. A page already shown, asked for twice
								// while a load was pending, is not added again.
								totalCount = notiResult.TotalCount;
								pageIndex = notiResult.PageIndex;
								for ( int i=0; i<notiResult.Items.size(); i++) {
									FDataArray.add(notiResult.Items.get(i));
								}
							}
						}							
					}
					// The old footer is removed and a new one inflated every time.
					// cell_comm_footer2 is used while items remain, and cell_comm_footer2_last
					// once all are loaded or totalCount is still 0.
					listview_config_donga.removeFooterView(footer);
					if  (totalCount > FDataArray.size()) {
						footer = mainActivity.getLayoutInflater().inflate(R.layout.cell_comm_footer2, null, false);
						footer.setVisibility(View.VISIBLE);
						listview_config_donga.addFooterView(footer);
					} else {
						footer = mainActivity.getLayoutInflater().inflate(R.layout.cell_comm_footer2_last, null, false);
						footer.setVisibility(View.VISIBLE);
						listview_config_donga.addFooterView(footer);
					}
					adapterDonga.notifyDataSetChanged();

					// The list is shown and the loading layout hidden even after a failed fetch,
					// so the user then sees the rows already held plus a footer.
					listview_config_donga.setVisibility(View.VISIBLE);
					linearLayoutLoading.setVisibility(View.GONE);
				} catch (Exception e) {
					Log.e("spep" , e.getMessage());
				}
				super.onPostExecute(result);
			}
		};
		getDataWorker.execute();
	}

	/**
	 * Row of the item whose audio was last started, with -1 and null when nothing is selected for
	 * playback.
	 */
	public int selectedItemIndex = -1;
	public TNotifyListItem selectedItem = null;	
	/**
	 * A single player acts as a toggle. A playing player is paused, a paused one resumes, and with
	 * no player a new one starts streaming FileName. item and position are used only when a new
	 * player is created, so a tap on another row while one plays pauses the current player.
	 */
	private void playSound(String FileName, TNotifyListItem item, int position) {
		try
		{
			if (audioPlay != null && audioPlay.paused == false)
			{
				audioPlay.pause();
			}
			else if ( audioPlay == null)
			{
				// This view is passed as the view_stream_player callback, which lets the player
				// call stopPlay.
				audioPlay = new StreamingMediaPlayer(mainActivity, item, this);					
				audioPlay.startStreaming(FileName, 5208L, 216L);
				selectedItem = item;
				selectedItemIndex = position;
				showPauseIcon();
			}
			else if (audioPlay.paused == true)
			{
				audioPlay.resume();
			}
		} catch(Exception ex) {
			Log.e("spep", ex.getMessage());
		}	
	}

	@Override
	public void stopPlay()
	{
		try
		{
			// Does nothing when no player exists, so it is harmless to call from row toggles and
			// phone events.
			if (audioPlay != null) {
				audioPlay.interrupt();
				audioPlay = null;
				// resetPlayButton reads selectedItem to reset that row's button and progress, so
				// it must run before selectedItem is cleared.
				resetPlayButton();
				selectedItem = null;
				selectedItemIndex = -1;
			} 
		} catch(Exception ex) {

		}
	}

	/**
	 * Unlike stopPlay, it resets the button even when no player exists. resetPlayButton clears
	 * selectedItem itself, but only when the item still holds a button.
	 */
	private void closeMedia() {
		try
		{
			if (audioPlay != null) {
				audioPlay.interrupt();
				audioPlay = null;
			}
			resetPlayButton();
		} catch(Exception ex) {

		}
	}

	@Override
	public void onRemoveView() {
		try {
			// Resetting the list and page number makes the next onInitView start again from page
			// 1.
			FDataArray.clear();
			pageIndex = 0;
		} catch(Exception ex) {
		}
		closeMedia();
	}

	@Override
	public void onCloseView() {
		try {
			FDataArray.clear();
			pageIndex = 0;
		} catch(Exception ex) {
		}
		closeMedia();
	}

	@Override
	public void onChangeView(int direction) {
	}

	public class AdapterDonga extends ArrayAdapter<TNotifyListItem> {
		UCSActivity context;

		public AdapterDonga(UCSActivity context) {
			super(context, R.layout.cell_notify_item, FDataArray);
			this.context = context;
		}

		/**
		 * Every row uses the same cell_donga_item layout, so a recycled view always fits.
		 */
		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Handles taps on a row title; the tag set by getView holds the row position. Opening a
		 * row stops any playback and closes every other row, so at most one row is expanded.
		 */
		final View.OnClickListener itemBtnListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				final TNotifyListItem tmpItem = FDataArray.get(position);

				if (tmpItem != null) {
					if (tmpItem.selected) {
						tmpItem.selected = false;
						try{
							stopPlay();
						}catch(Exception ex){	
						}				
					}else {
						// An empty string means the contents were not fetched yet. They are
						// fetched in the background, kept on the item and shown when they arrive.
						if (tmpItem.contents.equals("")) {
							new AsyncTask<Void, Void, ReponseNotifyContents>() {
								@Override
								protected ReponseNotifyContents doInBackground(Void... params) {
									// The contents are requested by the item's UNIQ_KEY; a null
									// reply or Item leaves contents empty, so the next open tries
									// again.
									return webserviceNotify.GetNotifyItem_DONGA(tmpItem.UNIQ_KEY);
								}

								protected void onPostExecute(ReponseNotifyContents result) {
									if (result != null) {
										if (result.Item != null) {
											tmpItem.contents = result.Item.CONTENTS;
										}
									}
									// Refreshes the list so the row, if still expanded, shows the
									// contents that just arrived.
									adapterDonga.notifyDataSetChanged();
								}
							}.execute();
						}
						tmpItem.selected = true;
						stopPlay();
					}
					for (TNotifyListItem  lItem : FDataArray) {
						if (tmpItem != lItem)
							lItem.selected = false;
					}
					adapterDonga.notifyDataSetChanged();
				}
			}   
		};

		/**
		 * Handles the play button of a row; its tag, set by getView, holds the row position in
		 * FDataArray.
		 */
		final View.OnClickListener playButtonListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					int position = (Integer)v.getTag();
					TNotifyListItem item = FDataArray.get(position);
					if (item != null) {

						// The button is kept on the item so the player, showPauseIcon and resetPlayButton can
						// change its background.
						item.PlayButton = (Button) v;
						// The stream URL is UCSConst.URL_DONGA_MIDEA with item.LINK appended.
						playSound(UCSConst.URL_DONGA_MIDEA + item.LINK, item, position);
					}
				}catch(Exception ex){			
				}
			}
		};		

		/**
		 * A new view is built and its child views cached in a cell_donga_item tag. A recycled view
		 * is reused as it is. Both are then filled as a collapsed or expanded row. pb and
		 * PlayButton are rebound to the item on every pass, because a recycled view can move
		 * between items.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=context.getLayoutInflater();
			View rowView = convertView;

			try{

				TNotifyListItem tmpItem = FDataArray.get(position);
				if (rowView == null) {
					// Inflate layout
					rowView = inflater.inflate(R.layout.cell_donga_item, null);
					cell_donga_item wrapper = new cell_donga_item(rowView);
					rowView.setTag(wrapper);
					// Cache row buffer
					wrapper.imageViewExpendIcon = (ImageView)rowView.findViewById(R.id.imageViewExpendIcon);
					wrapper.textViewTitle = (TextView)rowView.findViewById(R.id.textViewTitle);
					wrapper.textViewContents = (TextView)rowView.findViewById(R.id.textViewContents);
					wrapper.linearLayoutContents = (LinearLayout)rowView.findViewById(R.id.linearLayoutContents);
					wrapper.linearLayoutTitle = (LinearLayout)rowView.findViewById(R.id.linearLayoutTitle);
					wrapper.textViewDate = (TextView)rowView.findViewById(R.id.textViewDate);

					wrapper.linearLayoutTitle.setOnClickListener(itemBtnListener);

					// Set here only for new views; the branches below rebind it for recycled ones
					// too.
					tmpItem.pb = wrapper.getProgressBar();

					wrapper.getButtonPlay().setOnClickListener(playButtonListener);

					wrapper.getProgressBar();

					wrapper.imageViewExpendIcon.setFocusable(false);
				}
				// Collapsed row: the contents are cleared and hidden, and only the title and date
				// show.
				if (tmpItem.selected == false ) {
					cell_donga_item wrapper = (cell_donga_item)rowView.getTag();
					wrapper.getTextViewTitle().setText(tmpItem.TITLE);
					wrapper.getTextViewContents().setText("");
					wrapper.getLinearLayoutContents().setVisibility(View.GONE);
					wrapper.getTextViewDate().setText(getStrDate(tmpItem.START_DATE));
					wrapper.getLinearLayoutTitle().setTag(position);

					// NOTI_TYPE 1 rows get the _d icon and a green title background; other rows
					// get the default icon on a transparent background.
					if (tmpItem.NOTI_TYPE == 1)
					{
						wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_def_d);
						wrapper.getLinearLayoutTitle().setBackgroundColor(Color.argb(255 ,140 ,217 ,178));
					}
					else
					{
						wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_def);
						wrapper.getLinearLayoutTitle().setBackgroundColor(Color.TRANSPARENT);
					}
					// resetPlayButton sets max to 0, and collapsed rows restore it to 100 here.
					wrapper.getProgressBar().setMax(100);
					wrapper.getButtonPlay().setTag(position);
					tmpItem.pb = wrapper.getProgressBar();
					tmpItem.PlayButton = wrapper.getButtonPlay();

					// Only the selected row keeps its player state. Every other row gets the play
					// image and zero progress, since a recycled view may still show another row's
					// progress.
					if (selectedItem == tmpItem)
					{
						selectedItem.PlayButton = wrapper.getButtonPlay();
						if (audioPlay != null)
						{ 
							// status 1: playing
							if (audioPlay.status == 1)
							{
								selectedItem.PlayButton.setBackgroundResource(R.drawable.selector_btn_dpause);
							}
						}
					}
					else
					{
						wrapper.getButtonPlay().setBackgroundResource(R.drawable.selector_btn_dplay);
						wrapper.getProgressBar().setProgress(0);
						wrapper.getProgressBar().setSecondaryProgress(0);
					}  
					rowView.setFocusable(false);
				} else {
					cell_donga_item wrapper = (cell_donga_item)rowView.getTag();
					wrapper.getTextViewTitle().setText(tmpItem.TITLE);
					wrapper.getTextViewContents().setText(tmpItem.contents);
					wrapper.getLinearLayoutContents().setVisibility(View.VISIBLE);

					wrapper.getTextViewDate().setText(getStrDate(tmpItem.START_DATE));

					wrapper.getLinearLayoutTitle().setTag(position);

					if (tmpItem.NOTI_TYPE == 1) {
						wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_selected_d);
						wrapper.getLinearLayoutTitle().setBackgroundColor(Color.argb(255 ,140 ,217 ,178));
					} else { 
						wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_selected);
						wrapper.getLinearLayoutTitle().setBackgroundColor(Color.TRANSPARENT);
					}

					wrapper.getButtonPlay().setTag(position);
					tmpItem.pb = wrapper.getProgressBar();
					tmpItem.PlayButton = wrapper.getButtonPlay();
					if (selectedItem == tmpItem)
					{
						selectedItem.PlayButton = wrapper.getButtonPlay();
						if (audioPlay != null)
						{ 
							// status 1: playing
							if (audioPlay.status == 1)
							{
								selectedItem.PlayButton.setBackgroundResource(R.drawable.selector_btn_dpause);
							}
						}
					}
					else
					{
						wrapper.getButtonPlay().setBackgroundResource(R.drawable.selector_btn_dplay);
						wrapper.getProgressBar().setProgress(0);
						wrapper.getProgressBar().setSecondaryProgress(0);
					}
					rowView.setFocusable(false);
				}
			} catch (Exception ex) {
			}
			return rowView;
		}   

		/**
		 * Returns characters 4–5 and 6–7 joined by "/", e.g. "abcdefgh" gives "ef/gh". Input of 7
		 * or fewer characters gives "".
		 */
		private String getStrDate(String aDate) {
			String result = "";
			if (aDate.length() > 7) {
				result = aDate.substring(4, 6);
				result = result + "/";
				result = result + aDate.substring(6, 8);
			}
			return result;
		}                                                                                                                                        
	}

	/**
	 * Only sets the pause image. It does nothing until playButtonListener has stored the item's button.
	 */
	private void showPauseIcon() {
		try{
			if (selectedItem != null) {
				if (selectedItem.PlayButton != null)
				{
					selectedItem.PlayButton.setBackgroundResource(R.drawable.btn_dpause);
				}
			}
		}catch(Exception ex){			
		}
	}

	/**
	 * Restores the play image and zeroes the progress bar, including its max. The selection is
	 * cleared only when the item held a button, while selectedItemIndex is always reset.
	 */
	private void resetPlayButton() {
		try{
			if (selectedItem != null) {
				if (selectedItem.PlayButton != null)
				{
					selectedItem.PlayButton.setBackgroundResource(R.drawable.selector_btn_dplay);
					if (selectedItem.pb != null)
					{
						selectedItem.pb.setProgress(0);
						selectedItem.pb.setSecondaryProgress(0);
						selectedItem.pb.setMax(0);
						
					}	
					selectedItem = null;	
				}
			}
			selectedItemIndex = -1;
		}catch(Exception ex){			
		}
	}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {
		// Only the ringing state stops playback; other call states are ignored.
		if(state == TelephonyManager.CALL_STATE_RINGING) {
			try{
				stopPlay(); // 통화 시작하면 오디오 플레이어를 중지한다.
			}catch(Exception ex){	
			}			            
		}
	}
}
