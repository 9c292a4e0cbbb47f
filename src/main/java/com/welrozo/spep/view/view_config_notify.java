/*
 * Shows a list of notices fetched from WebserviceEventNotify. Tapping a title either expands it in
 * place, loading its body on demand, or opens its link in view_web. onInitView sets the caption
 * and starts getData, whose AsyncTask replaces the shared items list and refreshes NotifyAdapter,
 * which is backed by that same list. Expanded state lives in each TNotifyListItem.selected flag,
 * and the title click handler keeps at most one item expanded. getView reads these flags to pick
 * the icon and background and to decide whether the body shows.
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

public class view_config_notify extends ViewBase {
	ListView clistView = null;

	NotifyAdapter dataAdapter;

	String befPkgID = "";

	/**
	 * Replaced only in getData's onPostExecute, on the main thread, and each change is followed by
	 * notifyDataSetChanged so the list redraws.
	 */
	ArrayList<TNotifyListItem> items = new ArrayList<TNotifyListItem>();

	WebserviceEventNotify webserviceNotify = new WebserviceEventNotify();
	
	public view_config_notify(UCSActivity main) {
		super(main);

        LayoutInflater factory = LayoutInflater.from(main); 

		view = factory.inflate(R.layout.view_config_notify, null);
	}

	public void onAddView() {
		try {
			clistView = (ListView)view.findViewById(R.id.lstvw_notify);
			// ArrayAdapter keeps a reference to the items list instead of a copy, so later changes
			// to items show up after notifyDataSetChanged.
			dataAdapter = new NotifyAdapter(mainActivity);
			clistView.setAdapter(dataAdapter);

		}
		catch(Exception e) {}
	}

	public void onInitView() {
		try
		{
			setCaption("Notice");

			// Runs on every init, so returning to this screen reloads the list from the service.
			getData();
		}
		catch(Exception e) {}
	}

	private void getData()
	{
		try
		{
			AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {

				ReponseNotifyList notiResult = null;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					try{					
						// This dialog is closed in onPostExecute whether or not the fetch
						// succeeded.
						mainActivity.openDlgProgress("데이터 수신중입니다.");
					}
					catch(Exception e) {}
				}

				protected Void doInBackground(Void... params) {
					// Only stores the result off the main thread; items is updated later in
					// onPostExecute, where the adapter can be told at once.
					notiResult  = webserviceNotify.GetNotifyList();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					
					// Cleared even when the fetch fails, so a null or empty result shows an empty
					// list instead of the old notices.
					items.clear();
					
					if((notiResult != null) &&
					   (notiResult.Items != null) &&
					   (notiResult.Items.size() > 0))
					{
						items.addAll(notiResult.Items);
					}
					
					dataAdapter.notifyDataSetChanged();
					
					try{
						mainActivity.closeDlgProgress();
					}
					catch(Exception e) {}
					
					super.onPostExecute(result);
				}
			};
			 
			getDataWorker.execute();
		}
		catch(Exception e) {}
	}

	public void onRemoveView() {}
	public void onCloseView() {}
	public void onChangeView(int direction) {}
	public void onReceivePhoneState(int State, String incomingNumber) {}

	// 공지 리스트 어답터
	private class NotifyAdapter extends ArrayAdapter<TNotifyListItem> {
		Activity context;

		public NotifyAdapter(Activity context)
		{
			super(context, R.layout.cell_notify_item, items);
			this.context = context;
		}

		@Override
		public int getItemViewType(int position)  // 여기선 사용 의미없음.
		{
			return 0;
		}

		/**
		 * There is only one row layout, so a recycled row can be reused for any position.
		 */
		@Override
		public int getViewTypeCount() 
	    {
			return 1;
	    }

		final View.OnClickListener itemBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The position comes from the tag that getView puts on the title layout on each
				// bind, so a recycled row reports its current item.
				int position = (Integer)v.getTag();
				
				final TNotifyListItem tmpItem = items.get(position);
				
				if( tmpItem != null )
				{
					// An empty LINK makes the notice expand in place; any other value opens it as
					// a web page.
					if( tmpItem.LINK.equals("") )
					{
						if( tmpItem.selected )
						{
							tmpItem.selected = false;
						}
						else 
						{
							// Empty contents means the body is not loaded yet. The row opens at once
							// and the body is fetched in the background, then shown. If that fails,
							// the body stays empty and the next expand tries again.
							if( tmpItem.contents.equals("") )
							{
								new AsyncTask<Void, Void, ReponseNotifyContents>() {
									@Override
									protected ReponseNotifyContents doInBackground(Void... params) {
										return webserviceNotify.GetNotifyItem(tmpItem.UNIQ_KEY);
									}

									@Override
									protected void onPostExecute(ReponseNotifyContents result) {
										if( (result != null) &&
											(result.Item != null) )
										{
											tmpItem.contents = result.Item.CONTENTS;
										}
										dataAdapter.notifyDataSetChanged();
									}
								}.execute();
							}
							
							tmpItem.selected = true;
						}
							
						// Collapses every other item, so at most one notice is open; tapping the
						// open one just closes it.
						for( TNotifyListItem lItem : items )
						{
							if( tmpItem != lItem )
							{
								lItem.selected = false;
							}
						}
						
						dataAdapter.notifyDataSetChanged();
					}
					else
					{
						// An existing view_web is removed before it is added again, so the flipper
						// holds it once and show brings it forward with the new URL.
						ViewBase vb = ViewBase.getView(view_web.class, mainActivity);
						
						if( UCSActivity.getViewFlipperHelper().hasView(vb) ) {
							UCSActivity.getViewFlipperHelper().removeView(vb);
						}
						
						if( vb != null )
						{
							UCSActivity.getViewFlipperHelper().addView(vb);
							
							((view_web)vb).setUrl( tmpItem.LINK );
							
							UCSActivity.getViewFlipperHelper().show(vb, -1);
						}
					}
				}
			}
		};

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			TNotifyListItem tmpItem = items.get(position);

			View rowView = convertView;
			// 재사용할 view가 null 일때만 생성한다.
			// Layout Xml 파일을 View 객체로 부풀린다.
			LayoutInflater inflater = context.getLayoutInflater();
			// Child views are inflated and cached only for a fresh row. The click listener is
			// attached once here and finds its item through the tag set below.
			if (rowView == null)
			{
				rowView = inflater.inflate(R.layout.cell_notify_item, null);
				// Cell 저장 객체
				cell_notify_item wrapper = new cell_notify_item( rowView );
							
				rowView.setTag( wrapper ); // 재사용하기위해서는 View에 재사용 정보를 붙여둔다.
									
				wrapper.imageViewExpendIcon = ( ImageView )( rowView.findViewById( R.id.imageViewExpendIcon ) );
				wrapper.textViewTitle = ( TextView )( rowView.findViewById( R.id.textViewTitle ) );
				wrapper.textViewContents = ( TextView )( rowView.findViewById( R.id.textViewContents ) );
				wrapper.linearLayoutContents = ( LinearLayout )( rowView.findViewById( R.id.linearLayoutContents ) );
				wrapper.linearLayoutTitle = (LinearLayout) ( rowView.findViewById( R.id.linearLayoutTitle ) );
				wrapper.textViewDate = (TextView) ( rowView.findViewById( R.id.textViewDate ) );
							
				wrapper.linearLayoutTitle.setOnClickListener( itemBtnListener );
							
				wrapper.imageViewExpendIcon.setFocusable(false);
			} // if
					
			// Both branches set every field on the row, since a recycled row may still carry an
			// earlier item's text, icon or background.
			if( !tmpItem.selected )
			{
				// 미 선택 항목.
				cell_notify_item wrapper = (cell_notify_item)rowView.getTag();
		
				// title 설정
				wrapper.getTextViewTitle().setText(tmpItem.TITLE);
				
				// contents 설정
				wrapper.getTextViewContents().setText("");
				wrapper.getLinearLayoutContents().setVisibility( View.GONE );
				
				wrapper.getTextViewDate().setText( getStrDate(tmpItem.START_DATE) );
				
				// tag 정보
				wrapper.getLinearLayoutTitle().setTag( Integer.valueOf( position ) );
				
				// NOTI_TYPE 1 gets the _g icon and a filled title background; every other value
				// uses the plain icon and a transparent background.
				if( tmpItem.NOTI_TYPE == 1 )
				{
					// 필독 공지
					wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_def_g);
					wrapper.getLinearLayoutTitle().setBackgroundColor( Color.argb(0xff, 0xf6, 0xd0, 0x7f) );					
				}
				else
				{
					//기본
					wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_def);
	                wrapper.getLinearLayoutTitle().setBackgroundColor( Color.TRANSPARENT );
				}
				
				{
					rowView.setFocusable(false);
				}					
			
			}
			else
			{
				// 선택된 항목
				cell_notify_item wrapper = (cell_notify_item)rowView.getTag();

				// title 설정
				wrapper.getTextViewTitle().setText(tmpItem.TITLE);
				
				// contents 설정
				wrapper.getTextViewContents().setText(tmpItem.contents);
				// The body may still be empty while its fetch runs; the fetch's
				// notifyDataSetChanged redraws this row when it arrives.
				wrapper.getLinearLayoutContents().setVisibility( View.VISIBLE );
				
				wrapper.getTextViewDate().setText( getStrDate(tmpItem.START_DATE) );
				
				// tag 정보
				wrapper.getLinearLayoutTitle().setTag( Integer.valueOf( position ) );
				
				if( tmpItem.NOTI_TYPE == 1 )
				{
					// 필독 공지
					wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_selected_g);
					wrapper.getLinearLayoutTitle().setBackgroundColor( Color.argb(0xff, 0xf6, 0xd0, 0x7f) );					
				}
				else
				{
					//기본
					wrapper.getImageViewExpendIcon().setImageResource(R.drawable.noti_cell_selected);
					wrapper.getLinearLayoutTitle().setBackgroundColor( Color.TRANSPARENT );
				}
				
				{
					rowView.setFocusable(false);
				}

			}
			
			return rowView;
		}
		
		/**
		 * Returns the characters at indexes 4–5 and 6–7 joined by a slash, so "ABCDEFGH" becomes
		 * "EF/GH"; a string of seven or fewer characters gives an empty string.
		 */
		private String getStrDate(String aDate)
		{
			String result = "";
			
			if( aDate.length() > 7 )
			{
				result = aDate.substring(4, 6);
				result += "/";
				result += aDate.substring(6, 8);
			}
			
			return result;
		}
	}		
}
