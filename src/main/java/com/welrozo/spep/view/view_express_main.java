/*
 * Lists the express lessons of the current package and opens the chosen lesson's detail view. Each
 * onInitView reloads the list in an AsyncTask: the database is read off the UI thread, and the
 * shared FDataArray is then replaced on the UI thread before the adapter is notified. A click
 * passes the whole list and the clicked index to view_express_pkg_list, and the view flipper then
 * shows that view.
 */
package com.welrozo.spep.view;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.cell_express_list;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.UcsPkgDB;
import com.welrozo.spep.object.T_ExpressPackagItem;

import java.util.ArrayList;

public class view_express_main extends ViewBase {

	ListView listview_express_main=null;
	Button button1=null;
	AdapterExpress adapterExpress=null;
	String befPkgID="";
	/**
	 * The adapter is given this same list object, so it must be changed in place rather than
	 * reassigned; onPostExecute does this on the UI thread.
	 */
	private ArrayList<T_ExpressPackagItem> FDataArray = new ArrayList<T_ExpressPackagItem>();
	
	public class AdapterExpress extends ArrayAdapter<T_ExpressPackagItem>
	{
		 UCSActivity context=null;

		public AdapterExpress(UCSActivity acontext) {
			super(acontext, R.layout.cell_express_list,FDataArray);
			context=acontext;
		}
	    /**
	     * With one row type, getItemViewType is always 0, so the branch that returns convertView
	     * is never reached.
	     */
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
			View rowView=convertView;
			try
			{
				T_ExpressPackagItem tmpItem=FDataArray.get(position);
				LayoutInflater inflater=context.getLayoutInflater();

				
				// A new row is inflated only when there is nothing to recycle; its
				// cell_express_list wrapper is kept in the tag so recycled rows reuse it.
				if(rowView == null) {
					if (getItemViewType(position) == 0) {
						
						rowView=inflater.inflate(R.layout.cell_express_list, null);
						cell_express_list wrapper=new cell_express_list(rowView);
						rowView.setTag(wrapper);

					wrapper.getTextViewNumber();
					wrapper.getTextViewTitle();
					
					}
					else
						{
							return convertView;
						}
				}
				if (getItemViewType(position) == 0) {
					cell_express_list wrapper=(cell_express_list)rowView.getTag();
	

					// Numbers are shown from 1, so position 0 is displayed as "1".
					wrapper.getTextViewNumber().setText(String.valueOf(position+1));
					wrapper.getTextViewTitle().setText(tmpItem.TITLE);

					rowView.setFocusable(false);
				}
				
			}
			catch(Exception e)
			{}
			

			
			return rowView;
		}
		
	}
	
	
	public view_express_main(UCSActivity main) {
		super(main);
		view=LayoutInflater.from(main).inflate(R.layout.view_express_main, null);
		
	}

	@Override
	public void onAddView() {
		try
		{
			listview_express_main=(ListView)view.findViewById(R.id.listview_express_main);
			adapterExpress=new AdapterExpress(mainActivity);
			listview_express_main.setAdapter(adapterExpress);
			listview_express_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				try
				{
					T_ExpressPackagItem tmpItem=FDataArray.get(position);
					if(tmpItem!=null)
					{
						// The full list is handed over along with the index, so the next view
						// receives every lesson and not just the clicked one.
						ViewBase lview=ViewBase.getView(view_express_pkg_list.class, mainActivity);
						if(lview!=null)
						{
							((view_express_pkg_list)lview).setExpressItem(FDataArray, position);
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
				}
				catch(Exception e)
				{}


				}
			});
		}
		catch(Exception e)
		{}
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
	public void onInitView() {
		try
		{
			setCaption("Express Yourself Lesson List");
			String curPkgId=PackageDownloader.getPkgDbFileName(mainActivity, UCSActivity.getCurrentPackageId(mainActivity));
			// getData below runs on every init, whether or not the package file name has changed.
			if(!curPkgId.equals(befPkgID))
			{
				befPkgID=curPkgId;
			}
			getData();
		}
		catch(Exception e)
		{}
		
	}
	
	@Override
	public void onReceivePhoneState(int state,String incomingNumber) {
		
	}
	public void getData()
	{
		AsyncTask<Void, Void, Void> getDataWorker=new AsyncTask<Void, Void, Void>() {

			ArrayList<T_ExpressPackagItem> res_list = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try
				{
					// The package database is opened by file name on the worker thread; any
					// failure leaves res_list null.
					UcsPkgDB DB = UcsPkgDB.GetUCSDB(mainActivity,
							com.welrozo.spep.db.PackageDownloader.getPkgDbFileName(mainActivity, UCSActivity.getCurrentPackageId(mainActivity)));
					res_list= DB.getExpressItems(mainActivity);
				}
				catch(Exception e)
				{}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try
				{
				  // Clearing first means a null or failed result leaves an empty list rather than
				  // stale rows.
				  FDataArray.clear();
				  if(res_list!=null)
					{
						for(int i=0;i<res_list.size();i++)
						{
							FDataArray.add(res_list.get(i));
						}

					}
					adapterExpress.notifyDataSetChanged();
				}
				catch(Exception e)
				{}
				super.onPostExecute(result);
			}

		};
		getDataWorker.execute();
	}

}
