/*
 * Lists the user's express recordings read from UcsDB and plays one at a time with a single
 * MediaPlayer. getData loads the rows on a background task and refills the adapter's backing list
 * on the UI thread. A row's play button toggles: tapping the playing row stops it, while tapping
 * another stops the current one and starts the new file. playStatus, selectedItem and
 * selectedItemIndex record what is playing, and the playing item keeps its button so icons can
 * change from playback callbacks; a ringing call stops playback, and removing or closing the
 * screen releases the player.
 */
package com.welrozo.spep.view;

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

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.cell_express_record_list;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.object.T_ExpressRecordItem;

import java.io.FileInputStream;
import java.util.ArrayList;

public class view_express_record_list extends ViewBase
{
	public view_express_record_list(UCSActivity main)
	{
		super(main);
		this.view = LayoutInflater.from(main).inflate(R.layout.view_express_record_list, null);
	}
	
	@Override
	public void onAddView()
	{
		try
		{
			listview_express_main = (ListView) view.findViewById(R.id.listview_express_main);
			adapterExpress = new AdapterExpress(mainActivity);
		    listview_express_main.setAdapter(adapterExpress);
		    
		    listview_express_main.setOnItemClickListener(new AdapterView.OnItemClickListener()
		    {

				public void onItemClick(AdapterView<?> parent, View clickedView, int clickedPosition, long id)
				{
					try
					{
						T_ExpressRecordItem item = FDataArray.get(clickedPosition);
					}
					catch(Exception ex)
					{
					}
				}
		    });
		}
		catch(Exception ex)
		{
			
		}
	}
	
	ListView listview_express_main = null;
    Button button1 = null;
    AdapterExpress adapterExpress = null;
    /**
     * 0 when nothing plays, 1 while a recording plays; a start, a stop, completion and a ringing
     * call set it.
     */
    private int playStatus = 0;
	@Override
	public void onInitView()
	{
		try
		{
			// playStatus is forced to 0 and resetAudioPlayer builds a player if closeMedia
			// released the last one, so each showing starts idle.
			this.setCaption("My Page");
			this.playStatus = 0;
			this.resetAudioPlayer();
			getData();
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void getData()
	{
		AsyncTask<Void, Void, Void> geDataWorker = new AsyncTask<Void, Void, Void>()
		{
			ArrayList<T_ExpressRecordItem> res_list = null;
		
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}
		
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					// Recordings come from UcsDB rather than a package database, so this list does
					// not depend on the current package.
					res_list = UcsDB.GetUCSDB(mainActivity).getExpressRecoreItems(mainActivity);
				}
				catch(Exception ex)
				{
				}
				return null;
			}
		
			@Override
			protected void onPostExecute(Void result)
			{
				try
				{
					// Mutated in place on the UI thread because FDataArray is the adapter's
					// storage.
					FDataArray.clear();
					
					
					int i = 0;
					if (res_list != null)
					{
						
						for (i = 0; i < res_list.size(); i++)
						{
							FDataArray.add(res_list.get(i));
						}
					}
					
					adapterExpress.notifyDataSetChanged();
				}
				catch(Exception ex)
				{
				}
				
				super.onPostExecute(result);
			}
		
		};
		
		geDataWorker.execute();
		
	}

	private ArrayList<T_ExpressRecordItem> FDataArray = new ArrayList<T_ExpressRecordItem>();
	public class AdapterExpress extends ArrayAdapter<T_ExpressRecordItem>
	{
		UCSActivity context = null;
		final View.OnClickListener playButtonListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				int position = 0;

				try
				{
					// The row index getView last wrote for this button's row.
					position = (Integer) v.getTag();
					if (playStatus != 0)
					{
						// Example: with row 2 playing, tapping row 2 stops playback and returns;
						// tapping row 5 instead stops row 2, restores its icon, clears the
						// selection and falls through to start row 5.
						if (position == selectedItemIndex)
						{
							audioPlay.stop();
							playStatus = 0;
							resetPlayButton();
							return;
						}
						else
						{
							audioPlay.stop();
							playStatus = 0;
							resetPlayButton();
						}
					}

					T_ExpressRecordItem item = FDataArray.get(position);
					if (item != null)
					{
						// The button is kept on the item so showPauseIcon and resetPlayButton can
						// change its icon.
						item.PlayButton = (Button) v;
						// playStatus is 0 on every path that reaches here, so playSound takes its
						// start branch.
						playSound(PackageDownloader.getRecordFileName(mainActivity, item.REG_FILE), item, position);
					}
				}
				catch (Exception ex)
				{
				}

			}
		};

		public AdapterExpress(UCSActivity acontext)
		{
			super(acontext, R.layout.cell_express_record_list, FDataArray);
			context = acontext;

		}

		// 뷰 타입을 가져온다.
		// 뷰캐시를 쓰는 경우 유용하다.
		// 그룹당 한개의 레이아웃만 사용하는 경우라면 1
		@Override
		public int getViewTypeCount()
		{
			return 1;
		}

		// 현재 아이템의제 고유의viewType
		@Override
		public int getItemViewType(int position)
		{
			return 0;
		}

		// 리스트뷰가 호출한다.
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			cell_express_record_list wrapper = null;
			View rowView = convertView;
			try
			{
				T_ExpressRecordItem tmpItem = FDataArray.get(position);

				LayoutInflater inflater = context.getLayoutInflater();
				if (rowView == null)
				{
					// 최초
					if (getItemViewType(position) == 0)
					{
						rowView = inflater.inflate(R.layout.cell_express_record_list, null);

						// The holder and play listener are set only when a row is first inflated;
						// recycled rows reuse both.
						wrapper = new cell_express_record_list(rowView);
						rowView.setTag(wrapper);

						wrapper.getTextViewTitle();

						wrapper.getButtonPlay().setOnClickListener(playButtonListener);

						wrapper.getTextViewPlaytime();
						wrapper.getTextViewRegDate();
					}
				}

				if (getItemViewType(position) == 0)
				{
					wrapper = (cell_express_record_list) rowView.getTag();

					// Identity check: the playing item's button reference follows the row it is
					// bound to now, and gets the pause icon while it plays. Other rows get the
					// play icon because a recycled button may still show pause.
					if (selectedItem == tmpItem)
					{
						selectedItem.PlayButton = wrapper.getButtonPlay();
						if (playStatus == 1)
							selectedItem.PlayButton.setBackgroundResource(R.drawable.btn_lc_pause);
					}
					else
						wrapper.getButtonPlay().setBackgroundResource(R.drawable.selector_btn_lc_play);

					wrapper.getTextViewTitle().setText(tmpItem.SUBJECT);

					wrapper.getTextViewPlaytime().setText(tmpItem.REG_TIME);
					wrapper.getTextViewRegDate().setText(tmpItem.REG_DATE);

					// Rebound on each bind so a recycled button points at the row it now shows.
					wrapper.getButtonPlay().setTag(new Integer(position));

					// Alternate shading: rows 0, 2, 4 get a translucent blue-grey and odd rows
					// none; rows are recycled, so both branches must set the colour.
					if (position % 2 == 0)
					{
						rowView.setBackgroundColor(Color.argb(0x77, 0xB4, 0xBB, 0xC5));
					}
					else
					{
						rowView.setBackgroundColor(Color.TRANSPARENT);
					}

					rowView.setFocusable(false);
				}
			}
			catch (Exception e)
			{
			}
			return rowView;
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// 오디오(재생) 관련
	MediaPlayer audioPlay = null;

	/**
	 * Builds the player only when none exists, so repeated calls reuse it; its completion listener
	 * returns the screen to idle and restores the play icon.
	 */
	private void resetAudioPlayer()
	{
		if (audioPlay == null)
		{
			audioPlay = new MediaPlayer();
			audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{

				public void onCompletion(MediaPlayer mp)
				{
					playStatus = 0;
					resetPlayButton();
					setView();
				}

			});
		}
	}

	/**
	 * Item whose recording is playing, or null; selectedItemIndex is its row, -1 when none.
	 */
	public T_ExpressRecordItem selectedItem = null;
	public boolean showSpeaker = false;
	public int selectedItemIndex = -1;
	private void playSound(String FileName, T_ExpressRecordItem item, int position)
	{
		try
		{
			resetAudioPlayer();
			if (playStatus == 0)
			{// 진짜 끝난 상태임.
				// Restores the icon of any earlier selection before the new item becomes the
				// selection.
				resetPlayButton();

				selectedItem = item;
				selectedItemIndex = position;
				// reset returns a reused MediaPlayer to its idle state, where setDataSource is
				// allowed; the stream can be closed once setDataSource has returned.
				audioPlay.reset();
				audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
				FileInputStream istr = new FileInputStream(FileName.trim());
				audioPlay.setDataSource(istr.getFD());
				istr.close();
				// prepare is synchronous, so the file is read on the UI thread before start.
				audioPlay.prepare();
				audioPlay.start();

				playStatus = 1;
				
				showPauseIcon();
			}
			else if (playStatus == 1)
			{
				audioPlay.stop();
				playStatus = 0;
				resetPlayButton();
			}
			setView();
		}
		catch (Exception ioe)
		{
			// A missing or unreadable file lands here with playStatus still 0, since it becomes 1
			// only after start.
			Log.e("spep", ioe.getMessage());
		}
	}
	private void setView()
	{
		try
		{
		}
		catch (Exception ex)
		{
		}
	}
	private void closeMedia()
	{
		try
		{
			// Released and set to null so the next onInitView, through resetAudioPlayer, creates a
			// fresh player.
			if (audioPlay != null)
			{
				audioPlay.release();
				audioPlay = null;
			}
			resetPlayButton();
		}
		catch (Exception ex)
		{
		}
	}
	@Override
	public void onRemoveView()
	{
		closeMedia();
	}
	
	@Override
	public void onCloseView()
	{
		closeMedia();
	}
	@Override
	public void onChangeView(int direction)
	{
		
	}
	
	private void showPauseIcon()
	{
		try
		{
			if(this.selectedItem != null)
			{
				if(this.selectedItem.PlayButton != null)
					this.selectedItem.PlayButton.setBackgroundResource(R.drawable.btn_lc_pause);
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	private void resetPlayButton()
	{
		try
		{
			// selectedItem is cleared only when it holds a button, while selectedItemIndex is
			// always reset to -1.
			if(this.selectedItem != null)
			{
				if(this.selectedItem.PlayButton != null)
				{
					this.selectedItem.PlayButton.setBackgroundResource(R.drawable.selector_btn_lc_play);
					this.selectedItem.PlayButton.setVisibility(View.VISIBLE);
					this.selectedItem = null;
				}
			}
			this.selectedItemIndex = -1;
		}
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	public void onReceivePhoneState(int state, String incomingNumber)
	{
		try
		{
		    // Only a ringing call stops playback; other phone states leave it running.
		    if(state == TelephonyManager.CALL_STATE_RINGING)
		    {
		    	if(playStatus == 1)
				{
					audioPlay.stop();
					playStatus = 0;
					resetPlayButton();
					setView();
				}
		    }
		}
		catch(Exception ex)
		{
			
		}
	}
}
