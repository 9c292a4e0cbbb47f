/*
 * Shows the sentences of a listening lesson and keeps one of them highlighted as the current
 * sentence. Tapping a row passes that sentence's DISP_TIME and row index to the
 * view_listening_contents given at construction. setSetanceIndex moves the highlight to a given
 * row, rebinds the rows and scrolls the list to it.
 */
package com.welrozo.spep.activity.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.object.TListeningLabSentenceItem;
import com.welrozo.spep.view.view_listening_contents;

import java.util.ArrayList;

public class AdapterListeningSentence extends
		ArrayAdapter<TListeningLabSentenceItem> {
	private ArrayList<TListeningLabSentenceItem> FDataArray = null;
	view_listening_contents fview_listening_contents = null;
	UCSActivity context;
	View footer = null;
	public boolean haderLoaded = false;
	boolean hasMoreData = false;
	public int PageIndex = 0;
	public int TotalCount = 0;
	private ListView listView;
	/**
	 * This is the row index that getView highlights; it starts at the first row.
	 */
	private int currentSentanceIndex = 0;

	public AdapterListeningSentence(UCSActivity acontext,
			ArrayList<TListeningLabSentenceItem> aValueArray, ListView alist,view_listening_contents aview_listening_contents) {
		super(acontext, R.layout.cell_listening_sentence, aValueArray);
		this.FDataArray = aValueArray;
		this.context = acontext;
		this.listView = alist;
		this.fview_listening_contents = aview_listening_contents;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					TListeningLabSentenceItem seItem = FDataArray.get(position);
					if (seItem != null) {
						// The handler does not move the highlight itself; it only reports the
						// tapped sentence to the contents view.
						fview_listening_contents.setPosition(seItem.DISP_TIME, position);
					}
				} catch (Exception e) {
				}
			}
		});

	}
	
	public void setSetanceIndex(int aIndex){
		try{
			currentSentanceIndex = aIndex;
			// notifyDataSetChanged rebinds the visible rows, so the old row loses its highlight
			// and the new one gains it.
			this.notifyDataSetChanged();
			// smoothScrollToPosition exists only from API 8 (FROYO), so older devices jump
			// straight to the row with setSelection. Any exception here is swallowed.
			if(UCSActivity.getSdkVersion() < Build.VERSION_CODES.FROYO) 
				listView.setSelection(currentSentanceIndex);
			else 
				listView.smoothScrollToPosition(currentSentanceIndex);
		}catch(Exception e){};
	}


	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TListeningLabSentenceItem tmpItem = FDataArray.get(position);
		View rowView = convertView;
		LayoutInflater inflater = context.getLayoutInflater();
		if (rowView == null) {
			if (getItemViewType(position) == 0) {
				rowView = inflater.inflate(R.layout.cell_listening_sentence,
						null);
				cell_listening_sentence wrapper = new cell_listening_sentence(
						rowView);
				rowView.setTag(wrapper);
				// 객체 생성..
				wrapper.getTextViewTitle();
			}
		} 
		if (getItemViewType(position) == 0) {
			cell_listening_sentence wrapper = (cell_listening_sentence) rowView
					.getTag();
			// Text color is set in both branches because a recycled row would otherwise keep the
			// color of the row it showed before. The current row gets one color and every other
			// row gets another.
			wrapper.getTextViewTitle().setText(
					String.valueOf(tmpItem.CONTENTS));
			// highlight the current sentence
			if(currentSentanceIndex==position){
				wrapper.getTextViewTitle().setTextColor(ColorStateList.valueOf(0xFF44474E));
			}else{
				wrapper.getTextViewTitle().setTextColor(ColorStateList.valueOf(0xFFA8ABB4));
			}
			rowView.setFocusable(false);
		}
		return rowView;
	}
}
