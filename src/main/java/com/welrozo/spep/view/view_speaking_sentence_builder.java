/*
 * Runs a sentence-building drill. The English sentence of the current trainer item is split on
 * spaces into shuffled word tiles in a horizontal bank, plus an equal number of empty answer slots
 * in a grid, and the learner taps tiles to fill the slots from left to right. Three lists hold the
 * state and are shared by both click handlers and both adapters: bank tiles, tiles already placed,
 * and answer slots. Each change to them is followed by notifyDataSetChanged on both adapters.
 * Views are looked up in onAddView, so it must run before onInitView, which builds the first
 * question and plays its audio; one MediaPlayer toggles the prompt sound, and the next button
 * walks the item list and, past the last item, returns to the speaking main view.
 */
package com.welrozo.spep.view;

import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.cell_speaking_sentence_item_a;
import com.welrozo.spep.activity.adapter.cell_speaking_sentence_item_q;
import com.welrozo.spep.object.T_SpeakingSentenceBuilderItem;
import com.welrozo.spep.object.T_SpeakingTrainerItem;
import com.welrozo.spep.object.T_SpeakingTrainerPackagItem;
import com.welrozo.spep.util.PlaySound;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Random;

public class view_speaking_sentence_builder extends ViewBase {

	ArrayList<T_SpeakingTrainerPackagItem> speakingPkgItems = null;
	int pkgPosition = 0;
	
	/**
	 * Zero-based index of currentTrainerItem within speakingTrainerItems; shown one-based in the
	 * sentence caption and advanced by the next button.
	 */
	int position = 0;

	ArrayList<T_SpeakingTrainerItem> speakingTrainerItems = null;
	T_SpeakingTrainerItem currentTrainerItem = null;
	
	/**
	 * Tiles taken out of the bank, kept so a wrongly placed word can be found by its index and put
	 * back.
	 */
	ArrayList<T_SpeakingSentenceBuilderItem> q_ex_list = new ArrayList<T_SpeakingSentenceBuilderItem>();
	/**
	 * Bank tiles in the order the horizontal list shows them; AdapterTest is backed by this same
	 * list, so inserting or removing here changes what is drawn after notifyDataSetChanged.
	 */
	ArrayList<T_SpeakingSentenceBuilderItem> q_list = new ArrayList<T_SpeakingSentenceBuilderItem>();
	/**
	 * Answer slots, one per word in sentence order: value_c is the expected word, value the placed
	 * one, and addIndex the index of the tile that filled it. AdapterGridTest is backed by this
	 * list.
	 */
	ArrayList<T_SpeakingSentenceBuilderItem> a_list = new ArrayList<T_SpeakingSentenceBuilderItem>();
		
	HorizontalListView listview = null;
	AdapterTest adapterTest = null;

    GridView gridViewSp = null;
    AdapterGridTest adapterGridTest = null;
	
	public view_speaking_sentence_builder(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_speaking_sentence_builder, null);
	}
	
	/**
	 * Only stores the selection; the screen is rebuilt later by initStreen. An out-of-range
	 * position leaves currentTrainerItem null, and a null list throws into the empty catch with
	 * the same result, so initStreen shows an empty sentence and skips setData and audio.
	 */
	public void setSpeakingItem(ArrayList<T_SpeakingTrainerPackagItem> aSpeakingPkgItems, int aPkgPosition, ArrayList<T_SpeakingTrainerItem> aSpeakingTrainerItems, int aPosition) {
		try {
			currentTrainerItem = null;
			
			speakingPkgItems = aSpeakingPkgItems;
			pkgPosition = aPkgPosition;
			
			speakingTrainerItems = aSpeakingTrainerItems;
			position = aPosition;
			if (speakingTrainerItems.size() > position) {
				currentTrainerItem = speakingTrainerItems.get(position);
			}
		} catch (Exception e) {}
	}

	@Override
	public void onAddView() {
		try {
			// Widgets are looked up here rather than in the constructor; until this runs they are
			// null, and initStreen and the click handlers fail inside their own catch blocks.
			buttonPlay = (Button) view.findViewById(R.id.buttonPlay);
			linearLayoutResult = (RelativeLayout) view.findViewById(R.id.linearLayoutResult);
			textViewResult_en = (TextView) view.findViewById(R.id.textViewResult_en);
			buttonNext = (Button) view.findViewById(R.id.buttonNext);
			textViewSentence = (TextView) view.findViewById(R.id.textViewSentence);
			imageViewResult = (ImageView) view.findViewById(R.id.imageViewResult);
			
			listview = (HorizontalListView) view.findViewById(R.id.listview);
			adapterTest = new AdapterTest(mainActivity);
			listview.setAdapter(adapterTest);


            gridViewSp = (GridView) view.findViewById(R.id.gridViewSp);
            adapterGridTest = new AdapterGridTest(mainActivity);
            gridViewSp.setAdapter(adapterGridTest);
			
			buttonPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Acts as a toggle: pressing while the sound plays stops it, see
						// playSound.
						playSound(currentTrainerItem.ST_SOUND_FILE);
					} catch (Exception e) {}
				}
			});
			
			buttonNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Example: with five items and position 3, index 4 loads the last item;
						// pressing next again gives index 5, not less than 5, so the main speaking
						// view is shown instead.
						int index = position + 1;
						if(index < speakingTrainerItems.size()) {
		    				ViewBase lview = ViewBase.getView(view_speaking_sentence_builder.class, mainActivity);
		    				if (lview != null) {
		    					// The player is released and nulled here; initStreen recreates it
		    					// through resetAudioPlayer and sets playStatus to 0, so the new
		    					// item's sound starts rather than toggling off.
		    					try {closeMedia();} catch (Exception e) {}
		    					
		    					position = index;
		    					currentTrainerItem = speakingTrainerItems.get(position);
		    		        	initStreen();
		    				}
						} else {
		    				ViewBase lview = ViewBase.getView(view_speaking_main.class, mainActivity);
		    				if (lview != null) {
		    					UCSActivity.getViewFlipperHelper().show(lview, 0);
		    				}
						}
					} catch (Exception e) {}
				}
			});
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View clickedView, int tilePosition, long id) {
					try {
						int wrongCount = 0;
						
						T_SpeakingSentenceBuilderItem tmpItem = null;
						
						// wrongCount counts filled slots holding the wrong word. While any exists,
						// no new tile can be placed until that one is tapped out of the grid.
						for(int i = 0; i < a_list.size(); i++) {
							tmpItem = a_list.get(i);
							if(tmpItem.visible == true) {
								if(!tmpItem.value.equalsIgnoreCase(tmpItem.value_c)) {
									wrongCount++;
								}
							}
						}
						
						if(wrongCount > 0) {
							mainActivity.showToast("잘못된 정답이 있습니다.");
						} else {
							// tilePosition indexes q_list directly because the bank adapter is backed by
							// that list.
							tmpItem = q_list.get(tilePosition);
							if(tmpItem != null) {
								tmpItem.visible = false;
								
								// The tile goes into the leftmost empty slot, so words fill in
								// sentence order; the slot records the tile's index so the grid
								// handler can send that exact tile back even when the sentence
								// repeats a word.
								for(int i = 0; i < a_list.size(); i++) {
									if(a_list.get(i).visible == false) {
										a_list.get(i).value = tmpItem.value;
										a_list.get(i).addIndex = tmpItem.index;
										a_list.get(i).visible = true;
										break;
									}
								}
								
								// Kept in q_ex_list so the grid handler can restore the tile to
								// the bank.
								q_ex_list.add(tmpItem);

								q_list.remove(tmpItem);

								adapterTest.notifyDataSetChanged();
                                adapterGridTest.notifyDataSetChanged();
								int successCount = 0;
								int totalCount = 0;
								// successCount counts correct filled slots, the opposite of wrongCount
								// in the first loop.
								for(int i = 0; i < a_list.size(); i++) {
									tmpItem = a_list.get(i);
									if(tmpItem.visible == true) {
										totalCount++;
										
										if(tmpItem.value.equalsIgnoreCase(tmpItem.value_c)) {
											successCount++;
										}
									}
								}
								
								// Because the first loop blocks placement while any filled slot is
								// wrong, a mismatch here means the tile just placed is wrong.
								// retryCount starts at 0 in setData, so the first two wrong
								// placements on an item only warn and the third shows the answer
								// in red with the X image.
								if(successCount != totalCount) {
									if(retryCount < 2) {
										retryCount++;
										mainActivity.showToast("잘못 입력 하였습니다.");
									} else {
					    				PlaySound.playFailed(mainActivity);
										textViewResult_en.setText(currentTrainerItem.ST_ENGLISH);
										textViewResult_en.setTextColor(ColorStateList.valueOf(0xFFC21212)); //답안틀림
										imageViewResult.setBackgroundResource(R.drawable.img_x);;
										linearLayoutResult.setVisibility(View.VISIBLE);
									}
								} else if(totalCount == a_list.size()){
					    			PlaySound.playSuccess(mainActivity);
									textViewResult_en.setText(currentTrainerItem.ST_ENGLISH);
									textViewResult_en.setTextColor(ColorStateList.valueOf(0xFF85D34C)); //답안맞음
									imageViewResult.setBackgroundResource(R.drawable.img_o);
									linearLayoutResult.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (Exception e) {}
				}
			});

            gridViewSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View clickedView, int slotPosition, long id) {
                    try {
                        // Only a filled, wrong slot can be cleared; tapping a correct one just
                        // confirms it with a toast, and tapping an empty slot does nothing.
                        T_SpeakingSentenceBuilderItem tmpItem = a_list.get(slotPosition);
                        if (tmpItem != null) {
                            if (tmpItem.visible == true) {
                                if (!tmpItem.value.equalsIgnoreCase(tmpItem.value_c)) {
                                    // The slot's old value stays but is hidden; AdapterGridTest
                                    // draws hidden slots blank and the next fill overwrites value.
                                    tmpItem.visible = false;

                                    for (int i = 0; i < q_ex_list.size(); i++) {
                                        T_SpeakingSentenceBuilderItem addItem = q_ex_list.get(i);
                                        // The slot's addIndex holds the placed tile's index, so
                                        // this finds the tile that filled it.
                                        if (addItem.index == tmpItem.addIndex) {
                                            addItem.visible = true;

                                            if (q_list.size() != 0) {
                                                boolean bfind = false;
                                                for (int j = 0; j < q_list.size(); j++) {
                                                    // A tile's addIndex is its position in the original
                                                    // shuffled bank, so inserting before the first tile
                                                    // with an equal or larger one restores that order.
                                                    // Example: with bank addIndex values 0, 3 and 4, a
                                                    // returning tile with 2 fails at 0 and matches 3, so
                                                    // it goes in at list position 1.
                                                    if (q_list.get(j).addIndex >= addItem.addIndex) {
                                                        bfind = true;
                                                        q_list.add(j, addItem);
                                                        break;
                                                    }
                                                }

                                                // No bank tile has a larger addIndex, so the tile
                                                // goes at the end.
                                                if (bfind == false) {
                                                    q_list.add(addItem);
                                                }
                                            } else {
                                                q_list.add(addItem);
                                            }

                                            // The loop breaks right after this removal, so index i
                                            // still points at the matched tile.
                                            q_ex_list.remove(i);
                                            break;
                                        }
                                    }
                                } else {
                                    mainActivity.showToast("정답 입니다.");
                                }
                            }
                        }

                        // Both lists may have changed, so both adapters are refreshed even when
                        // nothing moved.
                        adapterTest.notifyDataSetChanged();
                        adapterGridTest.notifyDataSetChanged();
                    } catch (Exception e) {}
                }
            });
		} catch (Exception e) {}

	}

	@Override
	public void onInitView() {
		try {
			setCaption("Sentence-Builder");
			initStreen();
		} catch (Exception e) {}
	}

	/**
	 * Resets the screen for currentTrainerItem: hides the result panel, marks audio stopped,
	 * rebuilds tiles and slots, shows the numbered Korean prompt and starts its sound. playStatus
	 * is set to 0 first so playSound starts playback instead of treating the call as a stop.
	 */
	private void initStreen() {
		try {
			linearLayoutResult.setVisibility(View.GONE);
			buttonPlay.setBackgroundResource(R.drawable.selector_btn_qplay);
			playStatus = 0;
			resetAudioPlayer();
			
			textViewSentence.setText("");
			if (currentTrainerItem != null) {
				setData();
				textViewSentence.setText(String.valueOf(position+1) + ". " + currentTrainerItem.ST_KOREAN);
				playSound(currentTrainerItem.ST_SOUND_FILE);
			}
		} catch (Exception e) {}
	}
	
	private void setData() {
		try {
			retryCount = 0;
			
			q_list.clear();
			a_list.clear();
			q_ex_list.clear();
			
			// Splitting on single spaces means two spaces in a row produce an extra empty word,
			// which gets its own tile and slot.
			String[] words = currentTrainerItem.ST_ENGLISH.split("[ ]");
			
			T_SpeakingSentenceBuilderItem tmpItem = null;
			Random rnd = new Random();
			
			if(words.length > 0) {
				for(int i = 0; i < words.length; i++) {
					tmpItem = new T_SpeakingSentenceBuilderItem();
					// Each slot starts hidden and empty, holding the expected word in value_c.
					tmpItem.visible = false;
					tmpItem.index = i;
					tmpItem.addIndex = -1;
					tmpItem.value = "";
					tmpItem.value_c = words[i];
					a_list.add(tmpItem);
					
					tmpItem = new T_SpeakingSentenceBuilderItem();
					tmpItem.visible = true;
					tmpItem.index = i;
					tmpItem.addIndex = -1;
					tmpItem.value = words[i];
					// Inserting each new tile at a random position from 0 to the current size
					// shuffles the bank as it is built.
					if(q_list.size() == 0) {
						q_list.add(tmpItem);
					} else {
						q_list.add(rnd.nextInt(q_list.size() + 1), tmpItem);
					}
				}
				
				// After shuffling, addIndex records each tile's bank position for the grid
				// handler's reinsertion.
				for(int i = 0; i < q_list.size(); i++) {
					q_list.get(i).addIndex = i;
				}
			}

			adapterTest.notifyDataSetChanged();
            adapterGridTest.notifyDataSetChanged();
		} catch (Exception e) {}
	}
	
	Button buttonPlay = null;
	RelativeLayout linearLayoutResult = null;
	TextView textViewResult_en = null;
	Button buttonNext = null;
	TextView textViewSentence = null;
	ImageView imageViewResult = null;
	/**
	 * Wrong placements already tolerated on the current item; reset in setData and onCloseView.
	 */
	int retryCount = 0;
	
	
	/**
	 * Created lazily by resetAudioPlayer and released by closeMedia, so it is null between a
	 * closeMedia call and the next reset.
	 */
	MediaPlayer audioPlay = null;
	
	/*
	 * 0 stop
	 * 1 play
	 * */
	private int playStatus = 0;
	
	/**
	 * Creates the player only when absent; the completion listener marks playback stopped and
	 * swaps the button back to the play image when a clip ends on its own.
	 */
	private void resetAudioPlayer() {
		if(audioPlay == null) {
			audioPlay = new MediaPlayer();
			audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					playStatus = 0;
					setView();
				}
			});
		}
	}
	
	/**
	 * Toggles playback by playStatus: when stopped, resets the player, loads the file at the
	 * trimmed path through its file descriptor, prepares synchronously and starts; when playing,
	 * stops. The button image is then synced by setView. A failure is logged and leaves playStatus
	 * unchanged.
	 */
	private void playSound(String FileName) {
		try {			
			resetAudioPlayer();
			if(playStatus == 0) {
				audioPlay.reset();
				audioPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
				FileInputStream istr = new FileInputStream(FileName.trim());
				audioPlay.setDataSource(istr.getFD()); 
				istr.close();
				audioPlay.prepare();
				audioPlay.start();
				playStatus = 1;
			} else if(playStatus == 1) {
				audioPlay.stop();
				playStatus = 0;
			}
			
			setView();
		} catch(Exception e) {
			Log.e("spep", e.getMessage());
		}
	}
	
	/**
	 * Maps playStatus to the play or pause button image.
	 */
	private void setView() {
		try {
			if(playStatus == 0) {
				buttonPlay.setBackgroundResource(R.drawable.selector_btn_qplay);
			} else if(playStatus == 1) {
				buttonPlay.setBackgroundResource(R.drawable.selector_btn_qpse);
			}
		} catch(Exception e) {}
	}
	
	/**
	 * Nulling after release lets resetAudioPlayer build a fresh player the next time initStreen or
	 * playSound runs.
	 */
	private void closeMedia() {
		try {
			if (audioPlay != null) {
				audioPlay.release();
				audioPlay = null;
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void onRemoveView() {
		try {
			closeMedia();
		} catch (Exception e) {}
	}

	@Override
	public void onCloseView() {
		// Clears the question state and frees the player; the lists are only rebuilt by setData,
		// through initStreen.
		try {
			retryCount = 0;
			
			q_list.clear();
			a_list.clear();
			q_ex_list.clear();

			closeMedia();
		} catch (Exception e) {}
	}

	@Override
	public void onChangeView(int direction) {
		try {
			
		} catch (Exception e) {}

	}

    /**
     * Fifteen tile backgrounds, chosen by bank position.
     */
    final int[] buttonBack = {
            R.drawable.btn_clr1,
            R.drawable.btn_clr2,
            R.drawable.btn_clr3,
            R.drawable.btn_clr4,
            R.drawable.btn_clr5,
            R.drawable.btn_clr6,
            R.drawable.btn_clr7,
            R.drawable.btn_clr8,
            R.drawable.btn_clr9,
            R.drawable.btn_clr10,
            R.drawable.btn_clr11,
            R.drawable.btn_clr12,
            R.drawable.btn_clr13,
            R.drawable.btn_clr14,
            R.drawable.btn_clr15
    };

    /**
     * Cycles the backgrounds by position modulo 15; for example, position 16 gives index 1,
     * btn_clr2. A negative value gives a negative index, which throws and falls back to btn_clr1.
     */
    private int getBtnBackResource(int value) {
        int result = R.drawable.btn_clr1;
        try {
            result = buttonBack[value % 15];
        } catch (Exception e) {}
        return result;
    }

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {
		try {
			// An incoming call stops a playing prompt and resets the button; nothing here resumes
			// it afterwards.
			if(state == TelephonyManager.CALL_STATE_RINGING) {
				if(playStatus == 1) {
					audioPlay.stop();
					playStatus = 0;
					setView();
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Bank tile adapter over q_list with a single view type; each tile is a button labelled with
	 * its word.
	 */
	public class AdapterTest extends ArrayAdapter<T_SpeakingSentenceBuilderItem> {
		UCSActivity context;

		public AdapterTest(UCSActivity acontext) {
			super(acontext, R.layout.cell_speaking_sentence_item_q, q_list);
			context = acontext;
		}

		public int getItemViewType(int position) {
			return 0;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			try {
				T_SpeakingSentenceBuilderItem tmpItem = q_list.get(position);
				
				LayoutInflater inflater = context.getLayoutInflater();

				// Rows are inflated once with their holder stored as the tag; recycled rows reuse
				// it, so the bind block below runs for both.
				if (rowView == null) {
					if (getItemViewType(position) == 0) {

						rowView = inflater.inflate(R.layout.cell_speaking_sentence_item_q, null);

						cell_speaking_sentence_item_q wrapper = new cell_speaking_sentence_item_q(rowView);
						rowView.setTag(wrapper);
						
						wrapper.getButtonViewTitle();
					}
				}

				if (getItemViewType(position) == 0) {
					cell_speaking_sentence_item_q wrapper = (cell_speaking_sentence_item_q) rowView.getTag();
					// The background follows the tile's current bank position, so colours shift
					// when tiles leave or return.
					wrapper.getButtonViewTitle().setBackgroundResource(getBtnBackResource(position));
					wrapper.getButtonViewTitle().setPadding(40, 0, 40, 0);
					wrapper.getButtonViewTitle().setText(tmpItem.value);
					
					rowView.setFocusable(false);
				}
			} catch (Exception e) {}
			return rowView;
		}
	}

    /**
     * Answer slot adapter over a_list: a filled slot shows its word grey when it matches value_c
     * ignoring case and red when not, and an empty slot shows nothing.
     */
    public class AdapterGridTest extends ArrayAdapter<T_SpeakingSentenceBuilderItem> {
        UCSActivity context;

        public AdapterGridTest(UCSActivity acontext) {
            super(acontext, R.layout.cell_speaking_sentence_item_a, a_list);
            context = acontext;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            try {
                T_SpeakingSentenceBuilderItem tmpItem = a_list.get(position);

                LayoutInflater inflater = context.getLayoutInflater();

                if (rowView == null) {
                    if (getItemViewType(position) == 0) {

                        rowView = inflater.inflate(R.layout.cell_speaking_sentence_item_a, null);

                        cell_speaking_sentence_item_a wrapper = new cell_speaking_sentence_item_a(rowView);
                        rowView.setTag(wrapper);

                        wrapper.getTextViewTitle();
                    }
                }

                if (getItemViewType(position) == 0) {
                    cell_speaking_sentence_item_a wrapper = (cell_speaking_sentence_item_a) rowView.getTag();
                    // Hidden slots keep a stale value, so their text has to be cleared explicitly.
                    if(tmpItem.visible == true) {
                        wrapper.getTextViewTitle().setText(tmpItem.value);
                        if(tmpItem.value.equalsIgnoreCase(tmpItem.value_c)) {
                            wrapper.getTextViewTitle().setTextColor(ColorStateList.valueOf(0xFF787878));
                        } else {
                            wrapper.getTextViewTitle().setTextColor(ColorStateList.valueOf(0xFFFF0000));
                        }
                    } else {
                        wrapper.getTextViewTitle().setText("");
                    }

                    rowView.setFocusable(false);
                }
            } catch (Exception e) {}
            return rowView;
        }
    }

}
