/*
 * Shows the sentences of one speaking-trainer package as a numbered list and opens fluency
 * practice at the tapped sentence. A caller first picks the package with setSpeakingItem.
 * onAddView wires the list to an adapter backed by FDataArray. onInitView sets the caption and
 * calls getData, which refills FDataArray from the selected package and tells the adapter to
 * redraw. A tap passes the package list, the package index, that package's sentences and the
 * tapped row to view_speaking_fluency_practice, then flips to it.
 */
package com.welrozo.spep.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.cell_speaking_sentence_list;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.object.T_SpeakingTrainerItem;
import com.welrozo.spep.object.T_SpeakingTrainerPackagItem;

import java.util.ArrayList;

public class view_speaking_sentence_list extends ViewBase {
	/**
	 * The caller's package list, kept so it can be handed on to the practice view together with
	 * position.
	 */
	ArrayList<T_SpeakingTrainerPackagItem> speakingItems = null;
	T_SpeakingTrainerPackagItem currentSpeakingItem = null;
	int position = 0;
	
	ListView listview_speaking_sentence_list = null;

	AdapterSpeaking adapterSpeaking = null;
	TextView textViewSpeakingTitle = null;
	
	String befPkgID = "";
	
	/**
	 * The adapter is built over this same list instance, so getData must refill it in place rather
	 * than replace it, or the adapter would keep showing the old rows.
	 */
	private ArrayList<T_SpeakingTrainerItem> FDataArray = new ArrayList<T_SpeakingTrainerItem>();
	
	public view_speaking_sentence_list(UCSActivity main) {
		super(main);
		LayoutInflater inflater = LayoutInflater.from(main);
		view = inflater.inflate(R.layout.view_speaking_sentence_list, null);
	}
	
	/**
	 * Any failure, such as a null list, is swallowed and leaves currentSpeakingItem null. With 3
	 * packages, aposition 3 fails the size check and selects nothing, while 2 selects the last
	 * one.
	 */
	public void setSpeakingItem(ArrayList<T_SpeakingTrainerPackagItem> aSpeakingItems, int aposition)
	{
		try
		{
			currentSpeakingItem = null;
			speakingItems = aSpeakingItems;
			position = aposition;
			
			if (speakingItems.size() > position)
			{
				currentSpeakingItem = speakingItems.get(position);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onAddView() {
		try
		{
			textViewSpeakingTitle = (TextView) view.findViewById(R.id.textViewSpeakingTitle);
			
			listview_speaking_sentence_list = (ListView) view.findViewById(R.id.listview_speaking_sentence_list);
			
			adapterSpeaking = new AdapterSpeaking(mainActivity);
			listview_speaking_sentence_list.setAdapter(adapterSpeaking);
			
			listview_speaking_sentence_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View clickedView,int clickedPosition, long id) {
					try
					{
						// clickedPosition is the clicked row position, which is also the index into
						// FDataArray because the adapter is backed by it.
						T_SpeakingTrainerItem tmpItem = FDataArray.get(clickedPosition);
						if (tmpItem != null)
						{
							// Practice opens only when the selected package has at least one
							// sentence; the tapped row becomes the starting sentence.
							if (currentSpeakingItem.SpeakingTrainerItems.size() > 0)
							{
								// A null lookup result leaves the screen unchanged.
								ViewBase lview = getView(view_speaking_fluency_practice.class, mainActivity);
								if (lview != null)
								{
									((view_speaking_fluency_practice) lview).setSpeakingItem(speakingItems, position, currentSpeakingItem.SpeakingTrainerItems, clickedPosition);
									UCSActivity.getViewFlipperHelper().show(lview, 0);
								}
							}
						}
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
	
	@Override
	public void onRemoveView() {	
	}
	
	@Override
	public void onInitView() {
		try
		{
			setCaption("Fluency Practice");
			
			// befPkgID only records the package file name here; the list is rebuilt on every init
			// either way.
			String curPkgId = PackageDownloader.getPkgDbFileName(mainActivity, UCSActivity.getCurrentPackageId(mainActivity));
			if (!curPkgId.equals(befPkgID))
			{
				befPkgID = curPkgId;
			}
			// Cleared first so an old title does not remain when getData finds no selected
			// package.
			textViewSpeakingTitle.setText("");
			getData();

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
	
	public void getData()
	{
		try
		{
			// Emptied before refilling, so a null selection or a null sentence list ends as an
			// empty list rather than the previous one.
			FDataArray.clear();
			
			if (currentSpeakingItem != null)
			{
				textViewSpeakingTitle.setText(currentSpeakingItem.TITLE);
				if (currentSpeakingItem.SpeakingTrainerItems != null)
				{
					for (int i=0; i< currentSpeakingItem.SpeakingTrainerItems.size(); i++)
					{
						FDataArray.add(currentSpeakingItem.SpeakingTrainerItems.get(i));
					}
				}
			}
			
			// Needed because FDataArray was changed directly, not through the adapter's own add
			// methods.
			adapterSpeaking.notifyDataSetChanged();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Single-row-type adapter over FDataArray that shows each sentence's number, counted from 1,
	 * and its ST_KOREAN text.
	 */
	public class AdapterSpeaking extends ArrayAdapter<T_SpeakingTrainerItem> {
		UCSActivity context;
		
		public AdapterSpeaking(UCSActivity acontext) {
			super(acontext, R.layout.cell_speaking_sentence_list, FDataArray);
			context = acontext;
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
			View rowView = convertView;
			cell_speaking_sentence_list wrapper = null;
			
			try
			{
				T_SpeakingTrainerItem tmpItem = FDataArray.get(position);		
				
				LayoutInflater inflater = context.getLayoutInflater();
				
				// Only a fresh row is inflated and given a cell_speaking_sentence_list holder in
				// its tag; recycled rows reuse the holder already stored there.
				if (rowView == null)
				{
					if (getItemViewType(position) == 0)
					{
						rowView = inflater.inflate(R.layout.cell_speaking_sentence_list, null);
						wrapper = new cell_speaking_sentence_list(rowView);
						rowView.setTag(wrapper);
						
						wrapper.getTextViewNumber();
						wrapper.getTextViewTitle();
					}
				}
				
				if (getItemViewType(position) == 0)
				{
					wrapper = (cell_speaking_sentence_list) rowView.getTag();
					
					// Numbers start at 1, so position 0 shows "1".
					wrapper.getTextViewNumber().setText(String.valueOf(position+1));
					wrapper.getTextViewTitle().setText(tmpItem.ST_KOREAN);
					
					rowView.setFocusable(false);
				}
			}
			catch (Exception e)
			{
			}
			
			return rowView;
		}	
	}
}
