/*
 * Shows the photos of one speaking item in a cover-flow carousel, plays the sound clip of the
 * centred photo and puts its English sentence in the text view. setSpeakingItem chooses the item,
 * onAddView wires the auto button and the carousel listeners, and onInitView restores the saved
 * auto flag and calls initScreen to build the photos and start the first clip. Playback goes
 * through one shared MediaPlayer whose state is kept in playStatus, and the sentence text is
 * posted through a Handler. In auto mode the completion listener moves the carousel on, and the
 * selection listener then plays the next clip. The defaultLoad and mClickedPosition fields keep
 * the selections caused by a tap from replaying a clip the tap already started.
 */
package com.welrozo.spep.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.db.SharedObject;
import com.welrozo.spep.object.T_SpeakingTrainerItem;
import com.welrozo.spep.object.T_SpeakingTrainerPackagItem;
import com.welrozo.spep.util.CoverAdapterView;
import com.welrozo.spep.util.CoverFlow;
import com.welrozo.spep.util.PlaySound;

import java.io.FileInputStream;
import java.util.ArrayList;

public class view_speaking_photo_elicitation extends ViewBase {
	
	/**
	 * The full list of packages and the one chosen from it; after initScreen, currentSpeakingItem
	 * is replaced by a copy holding only the sentences that have a photo.
	 */
	ArrayList<T_SpeakingTrainerPackagItem> speakingItems=null;
	T_SpeakingTrainerPackagItem currentSpeakingItem=null;
	
	int position=0;

	TextView textViewSentence=null;
	Button buttonAuto=null;
	
	CoverFlow CoverFlowPhoto=null;
	ArrayList<String> imageFiles=new ArrayList<String>();
	/**
	 * mSelectedPosition follows the carousel's latest selection, and mClickedPosition records the
	 * last tapped photo so that the scroll a tap causes can be recognised when it arrives there.
	 */
	int mSelectedPosition=0;
	int mClickedPosition=0;
	
	MediaPlayer audioPlay=null;
	/**
	 * 0 means idle and 1 means a clip is playing; playSound reads it to decide between starting
	 * and stopping.
	 */
	private int playStatus=0;
	
	boolean closedView=false;
	boolean speaking_photo_auto=false;
	/**
	 * While true, selection events only look for the tapped position and play nothing; the
	 * completion listener and initScreen set it back to false.
	 */
	boolean defaultLoad=false;

	public view_speaking_photo_elicitation(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_speaking_photo_elicitation, null);
	}
	
	/**
	 * A position outside the list leaves currentSpeakingItem null; a null list throws inside the
	 * try and has the same result, so the rest of the view then shows and plays nothing.
	 */
	public void setSpeakingItem(ArrayList<T_SpeakingTrainerPackagItem> aSpeakingItems, int aposition)
	{
		try
		{
			currentSpeakingItem=null;
			
			speakingItems=aSpeakingItems;
			position=aposition;
		
			if (speakingItems.size() > position)
			{
				currentSpeakingItem=speakingItems.get(position);
			}
		}
		catch(Exception er){}
	}

	public void onAddView()
	{
		try
		{
			textViewSentence=(TextView) view.findViewById(R.id.textViewSentence);
			
			buttonAuto=(Button) view.findViewById(R.id.buttonAuto);
			buttonAuto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The button toggles auto mode, and the new state is saved under
					// "speaking_photo_auto" so that onInitView can restore it next time.
					if (speaking_photo_auto)
					{
						stopAutoPlay();
					}
					else
					{
						PlaySound.playStart(mainActivity);
						
						speaking_photo_auto=true;
						buttonAuto.setBackgroundResource(R.drawable.selector_btn_auto_x);
						SharedObject.setProperty_boolean(mainActivity, "speaking_photo_auto", speaking_photo_auto);
						
						// A clip is started only when nothing is playing, because playSound called
						// during playback would stop the clip instead.
						if ((playStatus == 0) && (currentSpeakingItem != null) && (currentSpeakingItem.SpeakingTrainerItems.size() > mSelectedPosition))
						{
							playSound(currentSpeakingItem.SpeakingTrainerItems.get(mSelectedPosition).ST_SOUND_FILE, mSelectedPosition);
						}
					}
				}
			});
			
			CoverFlowPhoto=(CoverFlow) this.view.findViewById(R.id.CoverFlowPhoto);
			CoverFlowPhoto.setOnItemSelectedListener(new CoverAdapterView.OnItemSelectedListener() {

				// Each selection, whether it comes from a swipe, setSelection or auto advance, is
				// handled on a background task so the listener returns at once.
				public void onItemSelected(CoverAdapterView<?> parent,
						View view, int position, long id) {
					try
					{
						mSelectedPosition=position;
						
						AsyncTask<Void, Void, Void> getDataWorker=new AsyncTask<Void, Void, Void>() {
							
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected Void doInBackground(Void... params) {

								try
								{
									// A selection caused by a click is skipped once the clicked item is reached
									if (defaultLoad)
									{
										if (mSelectedPosition == mClickedPosition)
										{
											defaultLoad=false;
										}
									}
									else
									{
										// A clip still playing is stopped first because playSound
										// toggles; without this, selecting a new photo would only
										// silence the old clip.
										if ((currentSpeakingItem != null) && (currentSpeakingItem.SpeakingTrainerItems.size() > mSelectedPosition))
										{
											if (playStatus != 0)
											{
												stopSound();
											}
											
											playSound(currentSpeakingItem.SpeakingTrainerItems.get(mSelectedPosition).ST_SOUND_FILE, mSelectedPosition);
										}
									}
								}
								catch(Exception er){}
								
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
							}
						};
						getDataWorker.execute();
					}
					catch(Exception er){}
				}

				public void onNothingSelected(CoverAdapterView<?> parent) {
				}
			});
			CoverFlowPhoto.setOnItemClickListener(new CoverAdapterView.OnItemClickListener() {

				public void onItemClick(CoverAdapterView<?> parent, View view,
						int position, long id) {
					try
					{
						// Only a tap on a photo off the middle scrolls to it and raises a selection to skip.
						final boolean scrolls=(position != CoverFlowPhoto.getSelectedItemPosition());
						// Both positions are set before the task runs, so the selection events
						// that follow can compare themselves with mClickedPosition.
						mSelectedPosition=position;
						mClickedPosition=position;
						
						AsyncTask<Void, Void, Void> getDataWorker=new AsyncTask<Void, Void, Void>() {
							
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected Void doInBackground(Void... params) {

								try
								{
									defaultLoad=scrolls;
									
									// Both branches play the tapped clip; when a clip is already
									// playing, it is stopped first so that playSound starts the
									// new one rather than toggling the old one off. For example,
									// tapping the centred photo during its own clip restarts that
									// clip.
									if (playStatus != 0)
									{
										stopSound();
										
										if ((currentSpeakingItem != null) && (currentSpeakingItem.SpeakingTrainerItems.size() > mClickedPosition))
										{
											playSound(currentSpeakingItem.SpeakingTrainerItems.get(mClickedPosition).ST_SOUND_FILE, mClickedPosition);
										}
									}
									else
									{
										if ((currentSpeakingItem != null) && (currentSpeakingItem.SpeakingTrainerItems.size() > mClickedPosition))
										{
											playSound(currentSpeakingItem.SpeakingTrainerItems.get(mClickedPosition).ST_SOUND_FILE, mClickedPosition);
										}
									}
								}
								catch(Exception er){}
								
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
							}
						};
						getDataWorker.execute();
					}
					catch(Exception er){}
				}
			});
			
			imageAdapter=new ImageAdapter(mainActivity);
			CoverFlowPhoto.setAdapter(imageAdapter);
		}
		catch(Exception er){}
	}
	
	/**
	 * Called each time the view is shown. playStatus is reset before initScreen, so the first clip
	 * can start even though the player is not stopped here.
	 */
	public void onInitView()
	{
		try
		{
			setCaption("Photo Elicitation");
			
			closedView=false;
			playStatus=0;
			speaking_photo_auto=SharedObject.getProperty_boolean(mainActivity, "speaking_photo_auto", false);
			
			initScreen();
			
			if (currentSpeakingItem != null)
			{
				if (speaking_photo_auto)
				{
					buttonAuto.setBackgroundResource(R.drawable.selector_btn_auto_x);
					
					// initScreen may have started the first clip already; playSound would stop it.
					if ((playStatus == 0) && (currentSpeakingItem != null) && (currentSpeakingItem.SpeakingTrainerItems.size() > mSelectedPosition))
					{
						playSound(currentSpeakingItem.SpeakingTrainerItems.get(mSelectedPosition).ST_SOUND_FILE, mSelectedPosition);
					}
				}
				else
				{
					buttonAuto.setBackgroundResource(R.drawable.selector_btn_auto_x_m);
				}
			}
		}
		catch(Exception er){}
	}
	
	String befHintMsg="";
	/**
	 * Runs on the thread that created the handler, so setView can post sentences from the
	 * background tasks. befHintMsg holds the last string posted, and passing that same string
	 * again does not call setText.
	 */
	private Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what)
            {
             	case 0:
            		try
            		{
                		String msg_str=(String) msg.obj;
                		if (befHintMsg != msg_str)
                		{
                    		befHintMsg=msg_str;
            				textViewSentence.setText(msg_str);
                		}
            		}
            		catch(Exception er){}
            		break;
            }
        }
	};
	
	/**
	 * Turning auto off only changes the flag, the button background and the saved setting; a clip
	 * already playing continues to the end, and the completion listener then does not advance.
	 */
	void stopAutoPlay()
	{
		try
		{
			if (speaking_photo_auto)
			{
				speaking_photo_auto=false;
				buttonAuto.setBackgroundResource(R.drawable.selector_btn_auto_x_m);
				SharedObject.setProperty_boolean(mainActivity, "speaking_photo_auto", speaking_photo_auto);
			}
		}
		catch(Exception er){}
	}
	
	void initScreen()
	{
		try
		{
			textViewSentence.setText("");
			befHintMsg="";
				
			// imageFiles and the adapter's image list must stay in the same order as the filtered
			// sentences, because one carousel position indexes all three.
			imageFiles.clear();
				
			if (currentSpeakingItem != null)
			{
				// CoverFlow positions are used as indexes into SpeakingTrainerItems, so the item
				// shown keeps only the sentences that have an image file.
				T_SpeakingTrainerPackagItem photoItem = new T_SpeakingTrainerPackagItem();
				photoItem.SpeakingTrainerItems = new ArrayList<T_SpeakingTrainerItem>();
				for (int i = 0; i < currentSpeakingItem.SpeakingTrainerItems.size(); i++)
				{
					if (!currentSpeakingItem.SpeakingTrainerItems.get(i).ST_IMAGE_FILE.equals(""))
					{
						imageFiles.add(currentSpeakingItem.SpeakingTrainerItems.get(i).ST_IMAGE_FILE);
						photoItem.SpeakingTrainerItems.add(currentSpeakingItem.SpeakingTrainerItems.get(i));
					}
				}
				currentSpeakingItem = photoItem;
			}
				
			// The bitmaps are built on the calling thread before the adapter is refreshed, so
			// getCount already matches imageFiles when notifyDataSetChanged runs.
			imageAdapter.createReflectedImages();
			mSelectedPosition=0;
				
			CoverFlowPhoto.setSpacing(-15);
				
			defaultLoad=false;
			CoverFlowPhoto.setSpacing(-15);
			imageAdapter.notifyDataSetChanged();
				
			// If the carousel already sits on position 0, setSelection would fire no selection
			// event, so the clip is played directly; otherwise the selection listener plays it.
			int sPosition=CoverFlowPhoto.getSelectedItemPosition();
			if (sPosition != mSelectedPosition)
			{
				CoverFlowPhoto.setSelection(mSelectedPosition, true);
			}
			else
			{
				playSound(currentSpeakingItem.SpeakingTrainerItems.get(mSelectedPosition).ST_SOUND_FILE, mSelectedPosition);
			}
		}
		catch(Exception er){}
	}
	
	/**
	 * The player is created only when none exists; closeMedia releases it and sets it to null, so
	 * the next playSound call builds a fresh player with its listener.
	 */
	private void resetAudioPlayer() {
		if(audioPlay == null) {
			audioPlay = new MediaPlayer();
			audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					
					// Clearing playStatus here lets the next playSound call start a clip instead
					// of stopping one; clearing defaultLoad makes sure the auto advance's
					// selection event is not skipped.
					playStatus=0;
					
					defaultLoad=false;
					
					try
					{
						// In auto mode, move on to the next photo (wrapping to the first)
						if (speaking_photo_auto)
						{
							AsyncTask<Void, Void, Void> getDataWorker=new AsyncTask<Void, Void, Void>() {
								
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
								}

								@Override
								protected Void doInBackground(Void... params) {

									try
									{
										PlaySound.playClick_in(mainActivity);
										Thread.sleep(200);
									}
									catch(Exception er){}
									
									return null;
								}

								// Runs on the UI thread after a short click sound and a 200 ms
								// pause. The check on the flipper's current view keeps a view that
								// is no longer shown from moving its carousel.
								@Override
								protected void onPostExecute(Void result) {
									
									ViewBase vb=UCSActivity.getViewFlipperHelper().getCurrentView();
									if (vb == view_speaking_photo_elicitation.this)
									{
										if (currentSpeakingItem != null)
										{
											// With three photos at position 2, newPos is 3, which
											// is not less than the size of 3, so the carousel
											// wraps to 0; setSelection then raises a selection
											// event, and that event plays the clip.
											int newPos=mSelectedPosition + 1;
											
											if (currentSpeakingItem.SpeakingTrainerItems.size() > newPos)
											{
												CoverFlowPhoto.setSelection(newPos, true);
											}
											else
											{
												CoverFlowPhoto.setSelection(0, true);
											}
										}
									}
									
									super.onPostExecute(result);
								}
							};
							getDataWorker.execute();
						}
					}
					catch(Exception er){}
				}
			});
		}
	}
	
	/**
	 * The method acts as a toggle on playStatus: when idle, it shows the sentence and plays
	 * FileName from the start, and when playing, it only stops. A file that cannot be opened or
	 * prepared is logged, and playStatus stays 0.
	 */
	private void playSound(String FileName, int aposition)
	{
		try
		{
			resetAudioPlayer();

			if (playStatus == 0)
			{
				setView(aposition);
				
				audioPlay.reset();
				audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);

				// The file descriptor is handed to the player, and the stream is closed before
				// prepare.
				FileInputStream istr = new FileInputStream(FileName.trim());
				
				audioPlay.setDataSource(istr.getFD());
				istr.close();
				audioPlay.prepare();
				audioPlay.start();
				playStatus=1;
			}
			else if (playStatus == 1)
			{
				audioPlay.stop();
				playStatus=0;
			}
		}
		catch (Exception e)
		{
			Log.e("spep", e.getMessage());
		}
	}
	
	/**
	 * If no player exists yet, the call throws inside the try and playStatus keeps its value.
	 */
	private void stopSound()
	{
		try
		{
			audioPlay.stop();
			playStatus=0;
		}
		catch(Exception er){}
	}
	
	/**
	 * Positions outside the filtered list post nothing, so the previous sentence stays on screen.
	 */
	private void setView(int cPosition)
	{
		try
		{
			if ((currentSpeakingItem != null) && (currentSpeakingItem.SpeakingTrainerItems.size() > cPosition))
			{
				Message eventMsg = handler.obtainMessage(0, currentSpeakingItem.SpeakingTrainerItems.get(cPosition).ST_ENGLISH);
				handler.sendMessage(eventMsg);
			}
		}
		catch(Exception er){}
	}
	
	/**
	 * Releasing the player stops any clip; resetAudioPlayer will create a new one the next time a
	 * clip is played.
	 */
	private void closeMedia()
	{
		try
		{
			closedView=true;
			
			if (audioPlay != null)
			{
				audioPlay.release();
				audioPlay=null;
			}
		}
		catch(Exception ee){}
	}
	
	/**
	 * Besides releasing the player, this empties the file list and the adapter's images, so the
	 * carousel has no items until initScreen rebuilds them.
	 */
	public void onRemoveView()
	{
		try
		{
			closeMedia();
			
			imageFiles.clear();
			imageAdapter.clearImage();
			imageAdapter.notifyDataSetChanged();
		}
		catch(Exception er){}
	}
	
	public void onCloseView()
	{
		try
		{
			closeMedia();
		}
		catch(Exception er){}
	}
	
	public void onChangeView(int direction)
	{
	}

	/**
	 * Only a ringing call while a clip is playing has an effect: auto mode is turned off first, so
	 * stopping the clip cannot lead to an advance.
	 */
	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {
		try
		{
			if (state == TelephonyManager.CALL_STATE_RINGING)
			{
				if (playStatus != 0)
				{
					stopAutoPlay();
					stopSound();
				}
			}
		}
		catch(Exception er){}
	}
	
	ImageAdapter imageAdapter=null;
	/**
	 * Holds one prebuilt ImageView per photo; getView returns these views directly and never uses
	 * convertView.
	 */
	public class ImageAdapter extends BaseAdapter {
	    private Context mContext;
	    
	    int mGalleryItemBackground;	
	    private ArrayList<ImageView> mImages = new ArrayList<ImageView>();
	    private FileInputStream fis;
	    
	    public ImageAdapter(Context c) {
	        mContext = c;
	    }

	    public void clearImage()
	    {
	    	try
	    	{
	    		mImages.clear();
	    	}
	    	catch(Exception er){}
	    }
	    
        /**
         * Rebuilds mImages from imageFiles in the same order, so that a position in the adapter
         * matches a position in the sentences.
         */
        public boolean createReflectedImages() {
        	
        	clearImage();
        	
        	try
        	{
                int width;
				int height;
				
	        	// A file that is missing or cannot be decoded gets an empty slot, so later photos
	        	// keep the positions of their sentences.
	        	for (String filename : imageFiles)
	            {
                    Bitmap originalImage = BitmapFactory.decodeFile(filename);
                    if (originalImage == null)
                    {
                    	mImages.add(new ImageView(mContext));
                    	continue;
                    }
                    
                    width = originalImage.getWidth();
                    height = originalImage.getHeight();

                    Matrix matrix = new Matrix();
                    // A scale of -1 on y flips the image vertically, and the flipped lower half
                    // becomes the reflection.
                    matrix.preScale(1, -1);
                    
                    Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height/2, width, height/2, matrix, false);

                    // For a 200×100 photo, the reflection is 50 rows high and the new bitmap is
                    // 200×150, with the reflection drawn from row 104.
                    Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height/2), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapWithReflection);
                    canvas.drawBitmap(originalImage, 0, 0, null);
                    Paint deafaultPaint = new Paint();
                    canvas.drawRect(0, height, width, height + 4, deafaultPaint);
                    
                    canvas.drawBitmap(reflectionImage, 0, height + 4, null);
                    
                    Paint paint = new Paint();
                    // The gradient runs vertically from partial to zero alpha, and DST_IN keeps
                    // the existing pixels only as far as that alpha allows, so the reflection
                    // fades downward.
                    LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
                             bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff,
                             Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                    
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    // Draw a rectangle using the paint with our linear gradient
                    canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 4, paint);

                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageBitmap(bitmapWithReflection);
                    // The layout size is the composed bitmap scaled by 1.2; for example, 200×150
                    // gives 240×180.
                    imageView.setLayoutParams(new CoverFlow.LayoutParams((int) (width * 1.2), (int) ((height + height/2) * 1.2)));
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    mImages.add(imageView);
	            }
        	}
        	catch(Exception er){Log.e("xxx", er.getMessage());}
            
            return true;
        }        
	    
	    public int getCount() {
	        return mImages.size();
	    }

	    /**
	     * getItem returns the position itself; the listeners in this class work only with
	     * positions, never with the item object.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	     	    	
	    	return mImages.get(position);
	    }
	    
	  	/**
	  	 * The scale halves with each step away from the centre: 1 at offset 0, 0.5 at offset 1 and
	  	 * 0.25 at offset 2.
	  	 */
	  	public float getScale(boolean focused, int offset) {
	  		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	  	}
	}


}
