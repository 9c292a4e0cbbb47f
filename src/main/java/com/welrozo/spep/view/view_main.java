/*
 * Builds the main screen, with four progress bars for the current package and two package lists,
 * one stored locally and one offered by the server; two buttons switch which list is visible.
 * onAddView looks up the views and attaches the adapters. onInitView sets the caption and
 * refreshes the bars, and only on its first call starts getData. getData reads local packages from
 * UcsDB and the user's packages from WebservicePackage off the UI thread, then splits the server
 * items into new ones and ones already held locally, flagging local packages whose server VERSION
 * is higher. Row clicks pass a license check, then open the package or confirm a download through
 * activity_main.downloadPackage.
 */
package com.welrozo.spep.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.activity_main;
import com.welrozo.spep.activity.adapter.cell_package_item;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.myinfo.PackageStudyAuth;
import com.welrozo.spep.object.TPackageItem;
import com.welrozo.spep.webservice.ReponseUserPackageItems;
import com.welrozo.spep.webservice.WebservicePackage;

import java.util.ArrayList;

public class view_main extends ViewBase {
	
	Button buttonMyContents = null;
	Button buttonDownload = null;
	
	
	LinearLayout linearLayoutDrawBase = null;
	LinearLayout linearLayout_pr_listenig = null;
	LinearLayout linearLayout_pr_BizVocab = null;
	LinearLayout linearLayout_pr_Speaking = null;
	LinearLayout linearLayout_pr_Express = null;
	
	TextView textView_pr_listenig = null;
	TextView textView_pr_BizVocab = null;
	TextView textView_pr_Speaking = null;
	TextView textView_pr_Express = null;
	
	ListView listView_MyPackage = null;
	AdapterPackageList_Local adapterPackageList_local = null;
	/**
	 * Backing list handed to AdapterPackageList_Local's constructor; getData clears and refills
	 * this same object in place, so reassigning the field would leave the adapter showing a stale
	 * list.
	 */
	private ArrayList<TPackageItem> packageItems_local = new ArrayList<TPackageItem>();
	
	ListView listView_ServerPackage = null;
	AdapterPackageList_Server adapterPackageList_server = null;
	/**
	 * Backing list for AdapterPackageList_Server; after getData it holds only server items whose
	 * PKG_ID matches no local package.
	 */
	private ArrayList<TPackageItem> packageItems_server = new ArrayList<TPackageItem>();
	
	/**
	 * Server entries whose PKG_ID matches a local package; getData compares their VERSION to set
	 * needUpdate, and the upgrade dialog passes the matching entry to downloadPackage.
	 */
	ArrayList<TPackageItem> deleted_packageItems_server = new ArrayList<TPackageItem>();
	
	LinearLayout linearLayoutLoading = null;
	
	/**
	 * Set on the first onInitView, so the full local-plus-server load runs once; later inits only
	 * redraw the existing data.
	 */
	boolean loadPkgdata = false;
	
	public view_main(UCSActivity main) {
		
		super(main);
		
		this.viewType = 1;
		this.view = LayoutInflater.from(main).inflate(R.layout.view_main, null);
	}

	@Override
	public void onAddView() {
		
		try{
		
			// These lookups must finish before onInitView or the click handlers touch the fields;
			// an exception partway through leaves the remaining fields null.
			this.linearLayoutLoading = (LinearLayout)this.view.findViewById(R.id.linearLayoutLoading);
			this.linearLayoutDrawBase = (LinearLayout)this.view.findViewById(R.id.linearLayoutDrawBase);
			this.linearLayout_pr_listenig = (LinearLayout)this.view.findViewById(R.id.linearLayout_pr_listenig);
			this.linearLayout_pr_BizVocab = (LinearLayout)this.view.findViewById(R.id.linearLayout_pr_BizVocab);
			this.linearLayout_pr_Speaking = (LinearLayout)this.view.findViewById(R.id.linearLayout_pr_Speaking);
			this.linearLayout_pr_Express = (LinearLayout)this.view.findViewById(R.id.linearLayout_pr_Express);
			
			this.textView_pr_listenig = (TextView)this.view.findViewById(R.id.textView_pr_listenig);
			this.textView_pr_BizVocab = (TextView)this.view.findViewById(R.id.textView_pr_BizVocab);
			this.textView_pr_Speaking = (TextView)this.view.findViewById(R.id.textView_pr_Speaking);
			this.textView_pr_Express = (TextView)this.view.findViewById(R.id.textView_pr_Express);
			
			this.buttonMyContents =  (Button)view.findViewById(R.id.buttonMyContents);
			// Shows the local list and swaps both button backgrounds, so the pressed look follows
			// whichever list is visible.
			this.buttonMyContents.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						buttonDownload.setBackgroundResource(R.drawable.selector_btn_dwld);
						buttonMyContents.setBackgroundResource(R.drawable.selector_btn_mcon_dw);
						
						// The list fields are assigned further down in onAddView, which is before
						// any click can arrive.
						listView_ServerPackage.setVisibility(View.GONE);
						listView_MyPackage.setVisibility(View.VISIBLE);
					}catch(Exception e){
						
					}
					
				}
			});
			
			this.buttonDownload =  (Button)view.findViewById(R.id.buttonDownload);
			this.buttonDownload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						buttonDownload.setBackgroundResource(R.drawable.selector_btn_dwld_dw);
						buttonMyContents.setBackgroundResource(R.drawable.selector_btn_mcon);						
						
						
						listView_MyPackage.setVisibility(View.GONE);
						listView_ServerPackage.setVisibility(View.VISIBLE);
					}catch(Exception e){
						
					}
					
				}
			});
			
			this.listView_MyPackage = (ListView)this.view.findViewById(R.id.listView_MyPackage);
			// The adapter gets the ListView because its constructor installs the row click
			// listener on it.
			this.adapterPackageList_local =  new AdapterPackageList_Local(this.mainActivity, this.listView_MyPackage);
			this.listView_MyPackage.setAdapter(this.adapterPackageList_local);
			
			
			
			
			this.listView_ServerPackage = (ListView)this.view.findViewById(R.id.listview_ServerPackage);
			this.adapterPackageList_server =  new AdapterPackageList_Server(this.mainActivity, this.listView_ServerPackage);
			this.listView_ServerPackage.setAdapter(this.adapterPackageList_server);
			
		}catch(Exception e){}

		
		
	}

	@Override
	public void onRemoveView() {
		
		
		
		
	}

	@Override
	public void onChangeView(int direction) {
		
		
	}

	@Override
	public void onInitView() {		
		
		
		
		try{
			this.setCaption("SPEP Mobile");	
			
			
			
			this.updateProgress();
			// On later inits, e.g. returning to this screen, the lists are redrawn without another
			// database or web request.
			if(!this.loadPkgdata)
			{
				this.loadPkgdata = true;
				this.getData();		
			}else{
				this.adapterPackageList_local.notifyDataSetChanged();
				this.adapterPackageList_server.notifyDataSetChanged();
			}
		}catch(Exception e){}
		
	}

	@Override
	public void onCloseView() {}
	
	/**
	 * Reads the four percentages for the current package on a background thread, then sizes and
	 * animates the bars on the UI thread.
	 */
	private void updateProgress() {
		
		try{
			AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
				int listening_val = 0;
				int Voca_val = 0;
				int Speaking_val = 0;
				int Express_val = 0;
				
				int baseWidth = 0;
				
				@Override
				protected void onPreExecute() {
					
					
					super.onPreExecute();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					
					try{
						// Reset first so a failing database read shows 0% instead of the previous
						// package's values.
						listening_val = 0;
						Voca_val = 0;
						Speaking_val = 0;
						Express_val = 0;
						
						String curPkgID = UCSActivity.getCurrentPackageId(mainActivity);
						listening_val = UcsDB.GetUCSDB(mainActivity).getProgressListening_Val(curPkgID);
						Voca_val = UcsDB.GetUCSDB(mainActivity).getProgressVoca_Val(curPkgID);
						Speaking_val = UcsDB.GetUCSDB(mainActivity).getProgressSpeaking_Val(curPkgID);
						Express_val = UcsDB.GetUCSDB(mainActivity).getProgressExpress_Val(curPkgID);
						
					}catch(Exception e){
						
					}

					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					
					try{
					
						textView_pr_listenig.setText(String.valueOf(listening_val) + "%");						
						textView_pr_BizVocab.setText(String.valueOf(Voca_val) + "%");
						textView_pr_Speaking.setText(String.valueOf(Speaking_val) + "%");
						textView_pr_Express.setText(String.valueOf(Express_val) + "%");
						
						
						// Width is read after the task finishes; if layout has not happened yet it
						// is 0 and every bar collapses. Example: base 400 px and listening 35
						// gives lp.width = (int)(400*35/100.0f) = 140.
						baseWidth = linearLayoutDrawBase.getWidth();
						
						ViewGroup.LayoutParams lp = linearLayout_pr_listenig.getLayoutParams();					
						if(listening_val > 0 && baseWidth > 0)
						{
							lp.width = (int)(baseWidth*listening_val / 100.0f);
							linearLayout_pr_listenig.setLayoutParams(lp);
							
							// Scales x from 0 to 1 with y fixed at 1, so the bar grows from its
							// left edge over 1000 ms; fillAfter keeps the final frame visible.
							Animation ani = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
							ani.setDuration(1000);
							ani.setFillEnabled(true);
							ani.setFillAfter(true);
							
							linearLayout_pr_listenig.startAnimation(ani);
						}else{
							// A zero value or unmeasured base sets width 0, so a bar from a
							// previously selected package does not linger.
							lp.width = 0;
							linearLayout_pr_listenig.setLayoutParams(lp);
						}
						
						lp = linearLayout_pr_BizVocab.getLayoutParams();	
						if(Voca_val > 0 && baseWidth > 0)
						{
							lp.width = (int)(baseWidth*Voca_val / 100.0f);
							linearLayout_pr_BizVocab.setLayoutParams(lp);
							
							Animation ani = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
							ani.setDuration(1000);
							ani.setFillEnabled(true);
							ani.setFillAfter(true);
							
							linearLayout_pr_BizVocab.startAnimation(ani);
							
						}else{
							lp.width = 0;
							linearLayout_pr_BizVocab.setLayoutParams(lp);
						}
						
						lp = linearLayout_pr_Speaking.getLayoutParams();	
						if(Speaking_val > 0 && baseWidth > 0)
						{
							lp.width = (int)(baseWidth*Speaking_val / 100.0f);
							linearLayout_pr_Speaking.setLayoutParams(lp);
							
							Animation ani = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
							ani.setDuration(1000);
							ani.setFillEnabled(true);
							ani.setFillAfter(true);
							
							linearLayout_pr_Speaking.startAnimation(ani);
							
						}else{
							lp.width = 0;
							linearLayout_pr_Speaking.setLayoutParams(lp);
							
						}
						
						lp = linearLayout_pr_Express.getLayoutParams();	
						if(Express_val > 0 && baseWidth > 0)
						{
							lp.width = (int)(baseWidth*Express_val / 100.0f);
							linearLayout_pr_Express.setLayoutParams(lp);
							
							Animation ani = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
							ani.setDuration(1000);
							ani.setFillEnabled(true);
							ani.setFillAfter(true);
							
							linearLayout_pr_Express.startAnimation(ani);
							
						}else{
							lp.width = 0;
							linearLayout_pr_Express.setLayoutParams(lp);
							
						}
						
						
					}catch(Exception e){}
					
					
					super.onPostExecute(result);
				}
				
			};
			
			getDataWorker.execute();
		}catch(Exception e){}
		
		
		
	}

	
	/**
	 * Reloads both lists; callable again after a download, and each call rebuilds all three lists
	 * from scratch.
	 */
	public void getData(){
		
		
		AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
			ArrayList<TPackageItem> res_list = null;
			ReponseUserPackageItems reponseUserPackageItems = null;
			
			@Override
			protected void onPreExecute() {
				try{					
					// Loading overlay shown before the background work and hidden in onPostExecute
					// even when processing throws.
					linearLayoutLoading.setVisibility(View.VISIBLE);
				}catch(Exception e){}
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				
				try{
					// If the database read throws, the web request is skipped too and both results
					// stay null, leaving both lists empty.
					res_list = UcsDB.GetUCSDB(mainActivity).getLocalPackagItems();	
					// Server data
					WebservicePackage ws = new WebservicePackage(mainActivity);
					reponseUserPackageItems = ws.GetUserPackageItems(1);
					if(reponseUserPackageItems != null)
					{
						reponseUserPackageItems.getResult();
					}
				}catch(Exception e){}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				try
				{
					// All rebuilding happens here on the UI thread, since the adapters observe
					// these lists.
					deleted_packageItems_server.clear();
					
					packageItems_local.clear();
					if(res_list != null)
					{
						for (int i = 0; i < res_list.size(); i++) {
							packageItems_local.add(res_list.get(i));						
						}
					}
					
					packageItems_server.clear();
					
					
					// Only a successful, non-empty response fills the server lists; otherwise no
					// local item can end up with needUpdate set.
					if(reponseUserPackageItems != null && reponseUserPackageItems.getResult() && reponseUserPackageItems.Items.size() > 0)
					{
						for (int i = 0; i < reponseUserPackageItems.Items.size(); i++) 
						{
							// On a match the local item takes the server's STATUS, which drives
							// its status icon.
							boolean hasItem = false;
							for (TPackageItem tmpItem : packageItems_local) 
							{
								if(tmpItem.PKG_ID.equals(reponseUserPackageItems.Items.get(i).PKG_ID)){
									hasItem = true;
									tmpItem.STATUS = reponseUserPackageItems.Items.get(i).STATUS;
									break;
								}
							}
							
							// Example: local {A, B} and server {B, C} gives packageItems_server
							// {C} and deleted_packageItems_server {B}.
							if(!hasItem)
							{
								packageItems_server.add(reponseUserPackageItems.Items.get(i));
							}else{
								deleted_packageItems_server.add(reponseUserPackageItems.Items.get(i));
							}
						}						
					}
					
					// needUpdate is recomputed for every local item, clearing stale flags.
					// Example: local B at VERSION 2 with server B at 3 sets true; 3 against 3
					// leaves false.
					for (TPackageItem tmpItem : packageItems_local) {
						boolean needUpdate = false;
						for (TPackageItem tmpUserItem : deleted_packageItems_server) {
							if(tmpItem.PKG_ID.equals(tmpUserItem.PKG_ID))							
							{
								if(tmpItem.VERSION < tmpUserItem.VERSION)
								{
									needUpdate = true;
								}
							}
						}
						tmpItem.needUpdate = needUpdate;
					}
					
					
					
					// Safe to notify here because onPostExecute runs on the UI thread.
					adapterPackageList_local.notifyDataSetChanged();
					adapterPackageList_server.notifyDataSetChanged();
				}catch(Exception e){}
				
				try{					
					linearLayoutLoading.setVisibility(View.GONE);
				}catch(Exception e){}
								
				super.onPostExecute(result);
			}
			
		};
		
		getDataWorker.execute();
		
	}
	
	/**
	 * Opens the downloaded package, then reloads so it moves from the server list to the local
	 * list with fresh update flags.
	 */
	public void completePackageDownload(boolean isUpgrade, String pKgID)
	{
		try{
			// Wrapped separately so a failure here still lets the reload run.
			PackageStudyAuth.doPackageStudyAction((activity_main)this.mainActivity, pKgID, 0);
		}catch(Exception e){}
		
		try
		{
			getData();
		}catch(Exception e){}
		
		
	}
	
	/**
	 * Clears the view flipper, stores the new current package, redraws the local list so the
	 * highlight moves, and reloads the progress bars for that package.
	 */
	public void selectPackage(String  pKgID)
	{
		try{
			UCSActivity.getViewFlipperHelper().removeAllView(false);
			UCSActivity.setCurrentPackageId(mainActivity, pKgID);
			adapterPackageList_local.notifyDataSetChanged();
			this.updateProgress();
		}catch(Exception e){}
	}
	
	public class AdapterPackageList_Local extends ArrayAdapter<TPackageItem>
	{
		UCSActivity context;
		private ListView listView;
		private int pkgIndex = 0;
		
		/**
		 * Kept in a field so the dialog's confirm handler can read it later; another row click
		 * before confirming replaces it.
		 */
		TPackageItem selectedPkgItem = null;
		
		public AdapterPackageList_Local(UCSActivity acontext, ListView alist)
		{
			super(acontext, R.layout.cell_package_item, packageItems_local);
			this.context = acontext;
			this.listView = alist;
			
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
					
					try{
						if(Myinfo.checkLicense(mainActivity)){
							// The position indexes packageItems_local directly, which is valid
							// because that list backs this adapter.
							selectedPkgItem = packageItems_local.get(position);
							if(selectedPkgItem != null)
							{
								// For an outdated package, confirming searches
								// deleted_packageItems_server for the same PKG_ID and passes that
								// server entry with true to downloadPackage; if none matches, no
								// download starts.
								if(selectedPkgItem.needUpdate)
								{							
									AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
									alert.setTitle(mainActivity.getString(R.string.app_name));
									alert.setMessage("선택한 패키지를 업그레이드 하시겠습니까?");

									alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											
											for (TPackageItem tmpitem : deleted_packageItems_server) {
												if(tmpitem.PKG_ID.equals(selectedPkgItem.PKG_ID))
												{
													dialog.dismiss();
													activity_main activity = (activity_main)mainActivity;
													activity.downloadPackage(tmpitem, true);
													break;
												}
											}							
										}
									});

									alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
										}
									});
									alert.show();


								}
								else{
									
									// Up-to-date packages open immediately without a dialog.
									PackageStudyAuth.doPackageStudyAction((activity_main)mainActivity, selectedPkgItem.PKG_ID, 0);
									
								}	
							}

							
						}
					}catch(Exception e){}					
				}
			});
			
		}
		
		/**
		 * One row layout, so recycled views can always be reused with the same cell_package_item
		 * tag.
		 */
		@Override
		public int getItemViewType(int position) {
			return 0;
		}
		
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {						
			
			// Fetched outside the try, so an out-of-range position throws out of getView.
			TPackageItem tmpItem = packageItems_local.get(position);
			
			View rowView = convertView;

			try {
				
				LayoutInflater inflater = context.getLayoutInflater();
				// Inflates and tags a new row only when there is no recycled view; recycled rows
				// reuse the stored wrapper.
				if(rowView == null)
				{
					if(getItemViewType(position) == 0){
						rowView = inflater.inflate(R.layout.cell_package_item, null);
						cell_package_item wrapper = new cell_package_item(rowView);
						
						rowView.setTag(wrapper);
						
						
						wrapper.getTextViewTitle();
						wrapper.getImageViewSeleted();
						wrapper.getImageViewStatus();
					}
				}	
				
				if(getItemViewType(position) == 0){
					cell_package_item wrapper = (cell_package_item) rowView.getTag();				
					wrapper.getTextViewTitle().setText(String.valueOf(tmpItem.TITLE));
					
					// Icon priority: the update icon wins; otherwise the icon is hidden first and
					// shown as the test icon only for STATUS 2, so a recycled row never keeps a
					// previous icon.
					if(tmpItem.needUpdate)
					{
						wrapper.getImageViewStatus().setImageResource(R.drawable.icn_upd);
						wrapper.getImageViewStatus().setVisibility(View.VISIBLE);
					}
					else{
						wrapper.getImageViewStatus().setVisibility(View.GONE);
						if(tmpItem.STATUS == 2)
						{
							wrapper.getImageViewStatus().setImageResource(R.drawable.icn_test);
							wrapper.getImageViewStatus().setVisibility(View.VISIBLE);
						}
					}
					
					// Every branch sets background, text colour and selected mark, so a recycled
					// row fully loses an earlier highlight.
					if(UCSActivity.getCurrentPackageId(mainActivity).equals(tmpItem.PKG_ID))
					{
						rowView.setBackgroundResource(R.drawable.shape_background);
						wrapper.getTextViewTitle().setTextColor(ColorStateList.valueOf(Color.WHITE));
						wrapper.getImageViewSeleted().setVisibility(View.VISIBLE);
					}					
					else{
						rowView.setBackgroundDrawable(null);
						wrapper.getTextViewTitle().setTextColor(ColorStateList.valueOf(Color.rgb(0x78, 0x78, 0x78)));
						wrapper.getImageViewSeleted().setVisibility(View.GONE);
					}					
					rowView.setFocusable(false);
				}
				
			} catch (Exception e) {}
			
			return rowView;
		}
	}
	
	public class AdapterPackageList_Server extends ArrayAdapter<TPackageItem>
	{
		UCSActivity context;
		private ListView listView;

		
		/**
		 * Held in a field for the dialog's confirm handler; a later click before confirming
		 * replaces it.
		 */
		TPackageItem selectedItem = null;
		
		public AdapterPackageList_Server(UCSActivity acontext, ListView alist)
		{
			super(acontext, R.layout.cell_package_item, packageItems_server);
			this.context = acontext;
			this.listView = alist;
			
			
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
					
					try{
						if(Myinfo.checkLicense(mainActivity)){
							selectedItem = packageItems_server.get(position);
							if(selectedItem != null)
							{
								AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
								alert.setTitle(mainActivity.getString(R.string.app_name));
								alert.setMessage("선택한 패키지를 다운로드 하시겠습니까?");

								alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();

										activity_main activity = (activity_main)mainActivity;
										// false marks a fresh download, unlike the upgrade path in
										// the local adapter, which passes true.
										activity.downloadPackage(selectedItem, false);
									}
								});

								alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});
								alert.show();
							}
						}
					}catch(Exception e){}
					
					
				}
			});
			
		}
		
		@Override
		public int getItemViewType(int position) {
			return 0;
		}
		
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {						
			
			TPackageItem tmpItem = packageItems_server.get(position);
			View rowView = convertView;

			try {
				
				
				LayoutInflater inflater = context.getLayoutInflater();
				if(rowView == null)
				{
					if(getItemViewType(position) == 0){
						rowView = inflater.inflate(R.layout.cell_package_item, null);
						cell_package_item wrapper = new cell_package_item(rowView);
						
						rowView.setTag(wrapper);
						
						
						wrapper.getTextViewTitle();
						wrapper.getImageViewSeleted();
						wrapper.getImageViewStatus();
					}
				}	
				
				if(getItemViewType(position) == 0){
					cell_package_item wrapper = (cell_package_item) rowView.getTag();					
					wrapper.getTextViewTitle().setText(String.valueOf(tmpItem.TITLE));
					
					// Server rows are never highlighted as current; a status icon is always shown,
					// the test icon for STATUS 2 and the new icon otherwise.
					rowView.setBackgroundDrawable(null);
					wrapper.getTextViewTitle().setTextColor(ColorStateList.valueOf(Color.rgb(0x78, 0x78, 0x78)));
					wrapper.getImageViewSeleted().setVisibility(View.GONE);
					if(tmpItem.STATUS == 2)
					{
						wrapper.getImageViewStatus().setImageResource(R.drawable.icn_test);
						wrapper.getImageViewStatus().setVisibility(View.VISIBLE);
					}
					else{
						wrapper.getImageViewStatus().setImageResource(R.drawable.icn_new);
						wrapper.getImageViewStatus().setVisibility(View.VISIBLE);
					}	
					rowView.setFocusable(false);
				}
				
			} catch (Exception e) {}
			
			return rowView;
		}
	}
	
	/**
	 * Phone-state changes have no effect on this screen.
	 */
	@Override
	public void onReceivePhoneState(int incomingState, String incomingNumber) {
		
	}
	
	
	
	
}
