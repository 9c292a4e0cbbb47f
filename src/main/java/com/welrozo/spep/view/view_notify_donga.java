/*
 * Shows one notice item, chosen by msgKey, with its title, contents and a short date, and streams
 * the item's linked audio from a button that starts, pauses and resumes playback. setMsgKey must
 * be called before onInitView, and onAddView must bind the widgets before onInitView fills them.
 * The field sound_url comes from the fetched item and feeds the click handler. The click handler
 * creates audioPlay and sets selectedItem through playSound. stopPlay and closeMedia tear the
 * player down and restore the button when the view is removed or closed, or when a call comes in.
 */
package com.welrozo.spep.view;

import com.welrozo.spep.ucsconst.UCSConst;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.util.StreamingMediaPlayer;
import com.welrozo.spep.webservice.ReponseNotifyContents;
import com.welrozo.spep.webservice.TNotifyListItem;
import com.welrozo.spep.webservice.WebserviceEventNotify;

public class view_notify_donga extends ViewBase implements view_stream_player {
	
	public ImageView imageViewExpendIcon = null;
	public TextView textViewTitle = null;
	public TextView textViewContents = null;
	public TextView textViewDate = null;
	public LinearLayout linearLayoutContents = null;
	public LinearLayout linearLayoutTitle = null;
	public Button buttonPlay = null;
	public ProgressBar progressBar = null;
	/**
	 * Null means nothing is streaming. Otherwise its paused flag decides whether a press pauses or
	 * resumes the stream.
	 */
	StreamingMediaPlayer audioPlay = null;
	/**
	 * Holds a path relative to UCSConst.URL_DONGA_MIDEA. While it is empty, the play button does
	 * nothing.
	 */
	String sound_url = "";
	/**
	 * The value -1 means no item was requested, so onInitView skips the fetch and leaves the text
	 * as it is.
	 */
	int msgKey = -1;
	String befPkgID = "";

	public view_notify_donga(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_notify_donga, null);
	}

	public void setMsgKey(int msgKey) {
		this.msgKey = msgKey;
	}
	
	@Override
	public void onAddView() {
		try
		{
			imageViewExpendIcon = (ImageView)view.findViewById(R.id.imageViewExpendIcon);
			textViewTitle = (TextView)view.findViewById(R.id.textViewTitle);
			textViewContents = (TextView)view.findViewById(R.id.textViewContents);
			linearLayoutContents = (LinearLayout)view.findViewById(R.id.linearLayoutContents);
			linearLayoutTitle = (LinearLayout)view.findViewById(R.id.linearLayoutTitle);
			textViewDate = (TextView)view.findViewById(R.id.textViewDate);
			buttonPlay = (Button)view.findViewById(R.id.buttonPlay);
			progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
			
			// Each press wraps this view's own progress bar and button in a new TNotifyListItem,
			// so the streaming player and the icon helpers update these widgets.
			buttonPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(!sound_url.equals("")) {
							TNotifyListItem currentItem = new TNotifyListItem();
							currentItem.pb = progressBar;
							currentItem.PlayButton = buttonPlay;
							playSound(UCSConst.URL_DONGA_MIDEA + sound_url, currentItem);
						}
					} catch(Exception e){}}
				});
			
			
		}
		catch(Exception e){}
	}	

	@Override
	public void onInitView() {
		try
		{
			setCaption("Today's Expression");
			if(msgKey != -1) {
				WebserviceEventNotify webserviceNotify =  new WebserviceEventNotify();
				ReponseNotifyContents result = webserviceNotify.GetNotifyItem_DONGA(msgKey);
				// With no result, only sound_url is cleared, which disables the play button. The
				// text views keep whatever they showed before.
				if(result != null && result.Item != null) {
					textViewTitle.setText(result.Item.TITLE);
					textViewContents.setText(result.Item.CONTENTS);
					textViewDate.setText(getStrDate(result.Item.START_DATE));
					
					sound_url = result.Item.LINK;
				} else {
					sound_url = "";
				}
			}
		}
		catch (Exception e)
		{ }
		
	}
	
	
	/**
	 * Joins characters 4–5 and 6–7 with a slash, so "xxxx1234" becomes "12/34". A string of 7 or
	 * fewer characters gives "". A null string throws, and the catch in onInitView absorbs it
	 * before sound_url is set.
	 */
	private String getStrDate(String aDate) {
		String result = "";
		if(aDate.length()>7) {
			result = aDate.substring(4, 6);
			result += "/";
			result += aDate.substring(6, 8);
		}
		return result;
		
	}
	
	
	private void playSound(String FileName, TNotifyListItem item)
	{
		try {
			// This is a three-way toggle. While playing, a press pauses. With no player, a new
			// stream starts and shows the pause icon. With a paused player, a press resumes.
			if((audioPlay !=  null && !audioPlay.paused) ) {
				audioPlay.pause();
			} else {
				
				if(audioPlay ==  null) {
					audioPlay =	new StreamingMediaPlayer(mainActivity, item, this);
					audioPlay.startStreaming(FileName, 5208L, 216L);
					
					// showPauseIcon changes only selectedItem's button, so the item must be
					// assigned first.
					selectedItem = item;
					showPauseIcon();
				} else {
					audioPlay.resume();
				}
			}
		} catch (Exception e) {
			Log.e("spep", e.getMessage());
			
		}
    }
	@Override
	public void stopPlay() {
		try
		{
			if(audioPlay !=  null) {
				audioPlay.interrupt();
				audioPlay = null;
				// resetPlayButton reads selectedItem, so it must run before selectedItem is
				// cleared. Otherwise the button keeps the pause drawable.
				resetPlayButton();
				// resetPlayButton clears selectedItem only when it has a PlayButton. This line
				// covers the other case.
				selectedItem = null;
			}
		} catch (Exception e) { }
	}	
	
	/**
	 * Unlike stopPlay, this calls resetPlayButton even when no player exists. It leaves
	 * selectedItem as resetPlayButton left it.
	 */
	private void closeMedia() {
		try {
			if(audioPlay !=  null) {
				audioPlay.interrupt();
				audioPlay = null;
			}
			resetPlayButton();
		} catch (Exception e) { }
	}
	
	@Override
	public void onRemoveView() {
		try
		{
			closeMedia();
		} catch(Exception e){}
	}

	@Override
	public void onCloseView() {
		closeMedia();
	}

	@Override
	public void onChangeView(int direction) {
		
	}
	
	/**
	 * The item whose button currently shows the pause drawable. It is set in playSound and cleared
	 * by resetPlayButton or stopPlay.
	 */
	public TNotifyListItem selectedItem = null;
	private void showPauseIcon() {
		try {
				if(selectedItem != null && selectedItem.PlayButton != null) {
					selectedItem.PlayButton.setBackgroundResource(R.drawable.btn_dpause);
				}
		} catch(Exception e) { }
	}
	
	
	/**
	 * Restores the play drawable and zeroes the item's progress, plus this view's own secondary
	 * progress and max, so the next stream starts from an empty bar.
	 */
	private void resetPlayButton() {
		
		try {
				if(selectedItem != null && selectedItem.PlayButton != null) {
					selectedItem.PlayButton.setBackgroundResource(R.drawable.selector_btn_dplay);
					
					if(selectedItem.pb != null) {
						selectedItem.pb.setProgress(0);
					}
					progressBar.setSecondaryProgress(0);
					progressBar.setMax(0);
					selectedItem = null;
				}
		} catch(Exception e) { }
	}
	
	
	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {
		// Only the ringing state stops playback. Other call states leave the stream running.
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			 //전화가 왔을때
        	try {
        			stopPlay();
			} catch (Exception e) { }
        }
	}


}
