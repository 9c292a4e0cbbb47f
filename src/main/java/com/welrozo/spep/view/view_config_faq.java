/*
 * Shows an FAQ list fetched in a single request from WebserviceEventNotify. Tapping a title
 * expands that row and fetches its contents in the background when they are still empty. onAddView
 * must run before onInitView, which loads the list through getData. items is shared with
 * NotifyAdapter, so replacing its contents and calling notifyDataSetChanged is what updates the
 * screen. The remove, close, change and phone-state callbacks do nothing here.
 */
package com.welrozo.spep.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.cell_notify_item;
import com.welrozo.spep.webservice.ReponseNotifyContents;
import com.welrozo.spep.webservice.ReponseNotifyList;
import com.welrozo.spep.webservice.TNotifyListItem;
import com.welrozo.spep.webservice.WebserviceEventNotify;

import java.util.ArrayList;

public class view_config_faq extends ViewBase {
	
	ListView clistView = null; // 목록 리스트	
	NotifyAdapter dataAdapter;
	String befPkgID = "";
	/**
	 * Backing list passed to NotifyAdapter's constructor; the adapter reads rows straight from it.
	 */
	ArrayList<TNotifyListItem> items = new ArrayList<TNotifyListItem>();

	WebserviceEventNotify webserviceNotify = new WebserviceEventNotify();	

	public view_config_faq(UCSActivity main) {
		super(main);
		this.view = LayoutInflater.from(main).inflate(R.layout.view_config_faq, null);	 
	}
	
	@Override
	public void onAddView() {
		// 이벤트를 받아 주기 위해 
		try {
			clistView = (ListView)this.view.findViewById(R.id.lstvw_notify);
			
			dataAdapter = new NotifyAdapter(this.mainActivity);
			clistView.setAdapter(dataAdapter);
		} catch (Exception e) {
		}
	}

	@Override
	public void onInitView() {
		try{
			this.setCaption("FAQ");
			// Every onInitView refetches the whole list; there is no paging here.
			getData();
		}catch(Exception ex){			
		}
	}

	private void getData() {
		try{
			AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
				ReponseNotifyList notiResult = null;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					try{
						mainActivity.openDlgProgress("데이터 수신중입니다.");
					}catch(Exception ex){
					}
				}
				@Override
				protected Void doInBackground(Void... params) {
					notiResult = webserviceNotify.GetNotifyList_faq();					
					return null;
				}

				protected void onPostExecute(Void result) {
					// The list is cleared before the reply is checked, so a null or empty reply
					// leaves an empty list rather than old rows.
					items.clear();
					if (notiResult != null) {
						if (notiResult.Items != null) {
							if (notiResult.Items.size() > 0) {
								items.addAll(notiResult.Items);
							}
						}
					}
					dataAdapter.notifyDataSetChanged();
					try{
						// The progress dialog opened in onPreExecute is closed after the list
						// refresh, whether items came back or not.
						mainActivity.closeDlgProgress();							
					}catch(Exception ex){
					}
					super.onPostExecute(result);
				}				
			};
			getDataWorker.execute();
		} catch(Exception ex){			
		}
	}

	@Override
	public void onRemoveView() {
		
	}

	@Override
	public void onCloseView() {
		
	}

	@Override
	public void onChangeView(int direction) {
		
	}
	
	@Override
	public void onReceivePhoneState(int state,
			String incomingNumber) {
		
	}

	private class NotifyAdapter extends ArrayAdapter<TNotifyListItem> {
		Activity context;

		public NotifyAdapter(Activity context) {
			super(context, R.layout.cell_notify_item, items);
			this.context = context;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * The tag on the title, set by getView, holds the row position in items. Opening one row
		 * closes every other row.
		 */
		final View.OnClickListener itemBtnListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag();
				final TNotifyListItem tmpItem = items.get(position);

				if (tmpItem != null) {
					// Only rows with an empty LINK toggle; taps on rows with a LINK change nothing
					// here.
					if (tmpItem.LINK.equals("")) {
						if (tmpItem.selected) {
							tmpItem.selected = false;
						}else {
							// An empty string means the contents were not fetched yet. The row
							// opens at once and the contents, fetched in the background, show
							// when they arrive; a fetch that returns nothing leaves them empty.
							if (tmpItem.contents.equals("")) {
								new AsyncTask<Void, Void, ReponseNotifyContents>() {
									@Override
									protected ReponseNotifyContents doInBackground(Void... params) {
										// The contents are requested by the item's UNIQ_KEY; the
										// row stays open even when the reply is null.
										return webserviceNotify.GetNotifyItem_FAQ(tmpItem.UNIQ_KEY);
									}

									protected void onPostExecute(ReponseNotifyContents result) {
										if (result != null) {
											if (result.Item != null) {
												tmpItem.contents = result.Item.CONTENTS;
											}
										}
										dataAdapter.notifyDataSetChanged();
									}
								}.execute();
							}
							tmpItem.selected = true;
						}
						for (TNotifyListItem  lItem : items) {
							if (tmpItem != lItem)
								lItem.selected = false;
						}
						dataAdapter.notifyDataSetChanged();
					}
				}
			}   
		};

		/**
		 * Builds a new view or reuses a recycled one, caches its child views in a cell_notify_item
		 * tag, and fills it as a collapsed or expanded row from the item's selected flag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=context.getLayoutInflater();
			TNotifyListItem tmpItem = items.get(position);

			View rowView = convertView;

			if (rowView == null) {
				// Inflate layout
				rowView = inflater.inflate(R.layout.cell_notify_item, null);
				cell_notify_item wrapper = new cell_notify_item(rowView);
				rowView.setTag(wrapper);
				// Cache row buffer
				wrapper.imageViewExpendIcon = (ImageView)rowView.findViewById(R.id.imageViewExpendIcon);
				wrapper.textViewTitle = (TextView)rowView.findViewById(R.id.textViewTitle);
				wrapper.textViewContents = (TextView)rowView.findViewById(R.id.textViewContents);
				wrapper.linearLayoutContents = (LinearLayout)rowView.findViewById(R.id.linearLayoutContents);
				wrapper.linearLayoutTitle = (LinearLayout)rowView.findViewById(R.id.linearLayoutTitle);
				wrapper.textViewDate = (TextView)rowView.findViewById(R.id.textViewDate);
				wrapper.linearLayoutTitle.setOnClickListener(itemBtnListener);
				wrapper.imageViewExpendIcon.setFocusable(false);
			}

			if (tmpItem.selected == false ) {
				cell_notify_item wrapper = (cell_notify_item)rowView.getTag();
				wrapper.getTextViewTitle().setText(tmpItem.TITLE);
				wrapper.getTextViewContents().setText("");
				wrapper.getLinearLayoutContents().setVisibility(View.GONE);
				wrapper.getTextViewDate().setText(getStrDate(tmpItem.START_DATE));
				wrapper.getLinearLayoutTitle().setTag(position);
				
				// NOTI_TYPE 1 rows get the _f icon and a blue title background; other rows get the
				// default icon on a transparent background.
				if (tmpItem.NOTI_TYPE == 1)
				{
					wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_def_f);
					wrapper.getLinearLayoutTitle().setBackgroundColor(Color.argb(255 ,162 ,190 ,245));
				}
				else
				{
					wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_def);
					wrapper.getLinearLayoutTitle().setBackgroundColor(Color.TRANSPARENT);
				}
				rowView.setFocusable(false);
			} else {
				cell_notify_item wrapper = (cell_notify_item)rowView.getTag();
				wrapper.getTextViewTitle().setText(tmpItem.TITLE);
				wrapper.getTextViewContents().setText(tmpItem.contents);
				wrapper.getLinearLayoutContents().setVisibility(View.VISIBLE);

				wrapper.getTextViewDate().setText(getStrDate(tmpItem.START_DATE));

				wrapper.getLinearLayoutTitle().setTag(position);
				
				if (tmpItem.NOTI_TYPE == 1) {
					wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_selected_f);
					wrapper.getLinearLayoutTitle().setBackgroundColor(Color.argb(255 ,162 ,190 ,245));
				} else { 
					wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_selected);
					wrapper.getLinearLayoutTitle().setBackgroundColor(Color.TRANSPARENT);
				}
				rowView.setFocusable(false);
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
}
