/*
 * Lists the listening lessons of the current package and opens a lesson when a row is tapped. The
 * adapter shares its backing list with ArrayAdapter, so getData refills that same list on the UI
 * thread after loading lessons from the package database in the background. Each row's check mark
 * and the tap handler both read lesson progress from UcsDB as a bit set: bit 1 marks the dialog
 * part done and bit 2 marks the quiz part done.
 */
package com.welrozo.spep.activity.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.SetProgressListeningLab;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.db.UcsPkgDB;
import com.welrozo.spep.object.TListeningLabLessonItem;
import com.welrozo.spep.view.ViewBase;
import com.welrozo.spep.view.view_listening_contents;

import java.util.ArrayList;

public class AdapterListeningList extends ArrayAdapter<TListeningLabLessonItem> {
	/**
	 * This is the same list object passed to super, so clearing or adding here changes what the
	 * adapter shows.
	 */
	private ArrayList<TListeningLabLessonItem> FDataArray = null;
	UCSActivity context;
	View footer = null;
	public boolean haderLoaded = false;
	boolean hasMoreData = false;
	public int PageIndex = 0;
	public int TotalCount = 0;
	private ListView listView;

	public AdapterListeningList(UCSActivity acontext,
			ArrayList<TListeningLabLessonItem> aValueArray, ListView alist) {
		super(acontext, R.layout.cell_listening_list, aValueArray);
		this.FDataArray = aValueArray;
		this.context = acontext;
		this.listView = alist;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the data size is past the last lesson row, so it is handled
				// as the footer, which fetches only when hasMoreData is true.
				if (position == FDataArray.size()) { // footer
					if (hasMoreData)
						getData();
				} else {
					try {
						TListeningLabLessonItem tmpItem = FDataArray.get(position);
						if (tmpItem != null) {
							ViewBase lview = ViewBase.getView(view_listening_contents.class, context);
							if (lview != null) {
								((view_listening_contents) lview).setLessonItem(tmpItem, FDataArray, 0);
								UCSActivity.getViewFlipperHelper().show(lview, 0);
								//listview에서도 상태 체크
								int result = UcsDB.GetUCSDB(context).getProgressListening(context, tmpItem.PKG_ID, tmpItem.UNIQ_KEY);
								int PROGRESS_DIALOG = 0;
								int PROGRESS_QUIZ = 0;
								if ((result & 1) == 1) {
									PROGRESS_DIALOG = 100;
								}
								if ((result & 2) == 2) {
									PROGRESS_QUIZ = 100;
								}
								// Opening a lesson counts as finishing its dialog part. If bit 1
								// is not yet set, dialog progress is saved as 100 and the quiz
								// keeps the value read. Example: result 2 gives dialog 0 and quiz
								// 100, so 100/100 is saved; result 1 or 3 saves nothing.
								if (PROGRESS_DIALOG == 0) {
									PROGRESS_DIALOG = 100;
									SetProgressListeningLab setting = new SetProgressListeningLab(context, tmpItem.PKG_ID, FDataArray.size(),
											tmpItem.UNIQ_KEY, tmpItem.IDX, PROGRESS_DIALOG, PROGRESS_QUIZ);
									setting.execute();
								}
							}
							
						}
					} catch (Exception e) {
					}
				}

			}
		});

	}

	public void getData() {
		AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
			ArrayList<TListeningLabLessonItem> res_list = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					UcsPkgDB DB = UcsPkgDB.GetUCSDB(context,
							PackageDownloader.getPkgDbFileName(context, UCSActivity.getCurrentPackageId(context)));
					// Any failure leaves res_list null, so onPostExecute then empties the list.
					res_list = DB.getListeningLessonItems(context);
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					// This runs on the UI thread, and the list is replaced rather than appended to
					// before the ListView is told to redraw.
					FDataArray.clear();
					if (res_list != null) {
						for (int i = 0; i < res_list.size(); i++) {
							FDataArray.add(res_list.get(i));
						}
					}
					notifyDataSetChanged();
				} catch (Exception e) {
				}
				super.onPostExecute(result);
			}
		};
		getDataWorker.execute();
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
		TListeningLabLessonItem tmpItem = FDataArray.get(position);
		View rowView = convertView;
		LayoutInflater inflater = context.getLayoutInflater();
		// Only new rows are inflated; recycled rows reuse the holder stored in their tag.
		if (rowView == null) {
			if (getItemViewType(position) == 0) {
				rowView = inflater.inflate(R.layout.cell_listening_list,
						null);
				cell_listening_list wrapper = new cell_listening_list(
						rowView);
				rowView.setTag(wrapper);
				// 객체 생성..
				wrapper.getTextViewNumber();
				wrapper.getTextViewTitle();
				wrapper.getImageViewChecked();
			}
		} 
		if (getItemViewType(position) == 0) {
			cell_listening_list wrapper = (cell_listening_list) rowView
					.getTag();
			// IDX is zero-based, so IDX 0 is shown as 1.
			wrapper.getTextViewNumber().setText(String.valueOf(tmpItem.IDX+1));// +1을 해줌.
			wrapper.getTextViewTitle().setText(
					String.valueOf(tmpItem.LESSON_TITLE));
			// Progress is read from the database for every bound row. If bit 1 is set the check
			// mark shows; otherwise it is hidden but keeps its space. Both branches are needed
			// because a recycled row keeps its last visibility.
			int cResult = UcsDB.GetUCSDB(context).getProgressListening(context, tmpItem.PKG_ID, tmpItem.UNIQ_KEY);
			if ((cResult & 1) == 1) {
				wrapper.getImageViewChecked().setVisibility(View.VISIBLE);
			} else {
				wrapper.getImageViewChecked().setVisibility(View.INVISIBLE);
			}
			rowView.setFocusable(false);
		}
		return rowView;
	}
}
