/*
 * Loads the express packages from the current package's database on a background task, picks the
 * package at the requested position, and lists that package's express items through an
 * ArrayAdapter backed by FDataArray. setExpressItem supplies a list and position before onInitView
 * runs; onInitView captions the screen and starts getData, whose onPostExecute replaces
 * expressItems with the loaded packages and refills FDataArray on the UI thread. Each row shows
 * whether a recording exists for each of its three questions, and its row index is the tag of
 * three buttons that pass the item, a mode number and the package list to view_express_record.
 */
package com.welrozo.spep.view;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.cell_express_pkg_list;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.db.UcsPkgDB;
import com.welrozo.spep.object.T_ExpressItem;
import com.welrozo.spep.object.T_ExpressPackagItem;

import java.util.ArrayList;

/**
 * Screen listing the express items of the express package at the position given to setExpressItem
 * (the first by default) in the current package database; each row has three buttons that open
 * view_express_record in mode 1, 2 or 3.
 */
public class view_express_pkg_list extends ViewBase
{
	/**
	 * Packages known to the screen: first the caller's list from setExpressItem, then a fresh copy
	 * of the loaded packages; it is handed to view_express_record on each button click.
	 */
	ArrayList<T_ExpressPackagItem> expressItems = null;
	/**
	 * Package whose express items fill the list; null when the position is out of range or no list
	 * was given.
	 */
	T_ExpressPackagItem currentExpressItem = null;
	/**
	 * Index into expressItems of the package to show; getData resets it to 0 when it is past the
	 * loaded list.
	 */
	int position = 0;
	
	public view_express_pkg_list(UCSActivity main)
	{
		super(main);
		this.view = LayoutInflater.from(main).inflate(R.layout.view_express_pkg_list, null);
	}
	
	public void setExpressItem(ArrayList<T_ExpressPackagItem> aexpressItems, int aposition)
	{
		try
		{
			// Cleared first so that an out-of-range position, or a null list whose size() throws
			// into the empty catch, leaves no package from an earlier call; the list and position
			// are stored either way.
			this.currentExpressItem = null;
			expressItems = aexpressItems;
			position = aposition;
			if(expressItems.size() > position)
				currentExpressItem = expressItems.get(position);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	public void onAddView()
	{
		try
		{
			// The adapter is built here, so adapterExpress exists before onInitView's getData
			// calls notifyDataSetChanged on it.
			textViewExpressTitle = (TextView) view.findViewById(R.id.textViewExpressTitle);
		    listview_express_sentence_list = (ListView) view.findViewById(R.id.listview_express_sentence_list);
		    adapterExpress = new AdapterExpress(mainActivity);
		    listview_express_sentence_list.setAdapter(adapterExpress);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	ListView listview_express_sentence_list = null;
    Button button1 = null;
    AdapterExpress adapterExpress = null;
    TextView textViewExpressTitle = null;
    String befPkgID = "";
	@Override
	public void onInitView()
	{
		try
		{
			// The caption comes from the item set by setExpressItem, before getData replaces
			// currentExpressItem with the loaded item at that position.
			if(currentExpressItem != null)
				this.setCaption(currentExpressItem.TITLE);
			else
				this.setCaption("");
			
			// Emptied now; onPostExecute sets it again only when a package is found at the
			// position.
			textViewExpressTitle.setText("");
			getData();
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void getData()
	{
		try
		{
			// doInBackground only reads the database into res_list off the UI thread; every change
			// to the fields and to FDataArray waits for onPostExecute, which runs on the UI thread
			// where the adapter reads them.
			AsyncTask<Void, Void, Void> geDataWorker = new AsyncTask<Void, Void, Void>()
			{
				ArrayList<T_ExpressPackagItem> res_list = null;
			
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
						// The database file follows the package id the activity reports as
						// current, not anything passed to setExpressItem.
						UcsPkgDB DB = UcsPkgDB.GetUCSDB(mainActivity, PackageDownloader.getPkgDbFileName(mainActivity, UCSActivity.getCurrentPackageId(mainActivity)));
						res_list = DB.getExpressItems(mainActivity);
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
						FDataArray.clear();
						
						// A new list rather than the caller's, filled item by item, so a null
						// res_list from a read failure swallowed above gives an empty list.
						expressItems = new ArrayList<T_ExpressPackagItem>();
						int i = 0;
						if (res_list != null)
						{
							for (i = 0; i < res_list.size(); i++)
							{
								expressItems.add(res_list.get(i));
							}
						}
						
						if(expressItems.size() > 0)
						{
							// Shows the package at the position setExpressItem received, or the
							// first one when that position is past the loaded list.
							if(position >= expressItems.size())
								position = 0;
							// For example, position 3 with two loaded packages becomes 0 and shows
							// the first package; position 1 shows the second.
							currentExpressItem = expressItems.get(position);
							
							// The rows then hold only the chosen package's ExpressItemItems, in
							// their stored order.
							FDataArray.clear();
							if(currentExpressItem != null)
							{
								textViewExpressTitle.setText(currentExpressItem.TITLE);
								
								if(currentExpressItem.ExpressItemItems != null)
								{
									for (i = 0; i < currentExpressItem.ExpressItemItems.size(); i++)
									{
										FDataArray.add(currentExpressItem.ExpressItemItems.get(i));
									}
								}
							}
						}
						// Also after a load with no packages, which leaves FDataArray empty.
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
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * Backing list of the adapter: ArrayAdapter reads this same list, so rows change only after it
	 * is mutated and notifyDataSetChanged is called.
	 */
	private ArrayList<T_ExpressItem> FDataArray = new ArrayList<T_ExpressItem>();
	
	public class AdapterExpress extends ArrayAdapter<T_ExpressItem>
	{
		UCSActivity context = null;
		/**
		 * 연습버튼
		 */
		final View.OnClickListener OnClickFluencyPractice = new View.OnClickListener()
		{
			/**
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			public void onClick(View v)
			{
				// The tag is the row index set in getView, looked up in FDataArray at click time;
				// mode 1 goes to view_express_record with the package list and current package,
				// and the view flipper then shows that screen.
				try
				{
					Object tag = v.getTag();
					if (tag != null)
					{
						Integer rowPosition = (Integer) tag;
						T_ExpressItem item = FDataArray.get(rowPosition);
						if (item != null)
						{
							ViewBase lview = ViewBase.getView(view_express_record.class, context);
							if (lview != null)
							{
								((view_express_record) lview).setExpressItem(item, 1, expressItems, currentExpressItem);
								UCSActivity.getViewFlipperHelper().show(lview, 0);
							}
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		};

		/**
		 * Same path as the fluency button but with mode 3; getView marks this button from the Q3
		 * recording.
		 */
		final View.OnClickListener OnClickPhotoElicitation = new View.OnClickListener()
		{
			/**
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			public void onClick(View v)
			{
				try
				{
					Object tag = v.getTag();
					if (tag != null)
					{
						Integer rowPosition = (Integer) tag;
						T_ExpressItem item = FDataArray.get(rowPosition);
						if (item != null)
						{
							ViewBase lview = ViewBase.getView(view_express_record.class, context);
							if (lview != null)
							{
								((view_express_record) lview).setExpressItem(item, 3, expressItems, currentExpressItem);
								UCSActivity.getViewFlipperHelper().show(lview, 0);
							}
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		};

		/**
		 * Mode 2; getView marks this button from the Q2 recording.
		 */
		final View.OnClickListener OnClickSentenceBuilder = new View.OnClickListener()
		{
			/**
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			public void onClick(View v)
			{
				try
				{
					Object tag = v.getTag();
					if (tag != null)
					{
						Integer rowPosition = (Integer) tag;
						T_ExpressItem item = FDataArray.get(rowPosition);
						if (item != null)
						{
							ViewBase lview = ViewBase.getView(view_express_record.class, context);
							if (lview != null)
							{
								((view_express_record) lview).setExpressItem(item, 2, expressItems, currentExpressItem);
								UCSActivity.getViewFlipperHelper().show(lview, 0);
							}
						}
					}
				}
				catch (Exception e)
				{
				}

			}
		};

		public AdapterExpress(UCSActivity acontext)
		{
			// FDataArray is handed over as the adapter's storage, which is why getData mutates
			// that field instead of assigning a new list.
			super(acontext, R.layout.cell_express_pkg_list, FDataArray);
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
			cell_express_pkg_list wrapper = null;
			View rowView = convertView;
			try
			{
				// Read before inflating: an index outside FDataArray throws into the empty catch
				// and the row comes back as it was passed in.
				T_ExpressItem tmpItem = FDataArray.get(position);

				LayoutInflater inflater = context.getLayoutInflater();
				if (rowView == null)
				{
					// 최초
					if (getItemViewType(position) == 0)
					{
						rowView = inflater.inflate(R.layout.cell_express_pkg_list, null);

						// The holder goes into the row's tag and the three click listeners are
						// attached only on first inflation; recycled rows keep both, so only
						// per-row data is bound below.
						wrapper = new cell_express_pkg_list(rowView);
						rowView.setTag(wrapper);

						wrapper.getTextViewNumber();
						wrapper.getTextViewTitle();

						wrapper.getButtonFluencyPractice().setOnClickListener(OnClickFluencyPractice);
						wrapper.getButtonPhotoElicitation().setOnClickListener(OnClickPhotoElicitation);
						wrapper.getButtonSentenceBuilder().setOnClickListener(OnClickSentenceBuilder);

					}
				}

				if (getItemViewType(position) == 0)
				{
					wrapper = (cell_express_pkg_list) rowView.getTag();

					// Shown numbers are 1-based: row 0 reads 1.
					wrapper.getTextViewNumber().setText(String.valueOf(position + 1));
					wrapper.getTextViewTitle().setText(tmpItem.TITLE);
					
					// Each button gets the checked background when UcsDB already holds a recording
					// for that question's sound file: Q1 for fluency, Q2 for the sentence builder,
					// Q3 for photo elicitation, one query per button on each bind.
					if(UcsDB.GetUCSDB(mainActivity).hasExpressRecordItem(tmpItem.Q1_Q_SOUND_S_FILE))
						wrapper.getButtonFluencyPractice().setBackgroundResource(R.drawable.selector_btn_ex_ck);
					else
						wrapper.getButtonFluencyPractice().setBackgroundResource(R.drawable.selector_btn_mrec);
					
					if(UcsDB.GetUCSDB(mainActivity).hasExpressRecordItem(tmpItem.Q2_Q_SOUND_S_FILE))
						wrapper.getButtonSentenceBuilder().setBackgroundResource(R.drawable.selector_btn_ex_ck);
					else
						wrapper.getButtonSentenceBuilder().setBackgroundResource(R.drawable.selector_btn_mrec);
					
					if(UcsDB.GetUCSDB(mainActivity).hasExpressRecordItem(tmpItem.Q3_Q_SOUND_S_FILE))
						wrapper.getButtonPhotoElicitation().setBackgroundResource(R.drawable.selector_btn_ex_ck);
					else
						wrapper.getButtonPhotoElicitation().setBackgroundResource(R.drawable.selector_btn_mrec);
					

					// Set on every bind because a recycled row's buttons still carry the index of
					// the row they showed before.
					wrapper.getButtonFluencyPractice().setTag(new Integer(position));
					wrapper.getButtonPhotoElicitation().setTag(new Integer(position));
					wrapper.getButtonSentenceBuilder().setTag(new Integer(position));

					rowView.setFocusable(false);
				}
			}
			catch (Exception e)
			{
			}
			return rowView;
		}
	}
	

	/**
	 * This screen holds no player or other resource, so removal, closing, direction changes and
	 * phone state need no handling.
	 */
	@Override
	public void onRemoveView()
	{
	}

	@Override
	public void onCloseView()
	{
		
	}

	@Override
	public void onChangeView(int direction)
	{
	}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber)
	{
	}
}
