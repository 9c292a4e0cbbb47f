/*
 * Lays out vocabulary packages three to a list row and lets the user pick one to start a test.
 * getData loads the packages for the current package id off the main thread, packs them into
 * TPkgListObj rows and refreshes the list. getView draws each of a row's three slots as closed or
 * scored, and tags each slot's view with the row position. The three slot click listeners use that
 * tag to find the package, remember it as the selection, and fill and show the info panel held in
 * the parent view. The panel's show button then loads that package's words from UcsDB and opens
 * the test view with them.
 */
package com.welrozo.spep.activity.adapter;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.object.TPkgListObj;
import com.welrozo.spep.object.T_BizVocaItem;
import com.welrozo.spep.object.T_BizVocaPackagItem;
import com.welrozo.spep.view.ViewBase;
import com.welrozo.spep.view.view_voca_test;

import java.util.ArrayList;

public class AdapterVocaList extends ArrayAdapter<TPkgListObj>{
	
	/**
	 * The same list handed to the superclass, so clearing and filling it in getData changes what
	 * the adapter counts and shows; each entry is one row of up to three packages.
	 */
	private ArrayList<TPkgListObj> FDataArray = null;
	UCSActivity context;
	private ListView listView;
	LinearLayout linearLayoutLoading;
	
	/**
	 * Container of the info panel widgets looked up below; it must hold every one of those ids,
	 * since the constructor sets click listeners on two of them straight away.
	 */
	View parent = null;
	Button buttonVocaInfoClose = null;
	Button buttonVocaInfoShow = null;
	TextView textViewVocaID = null;
	TextView textViewVocaTatle = null;
	RelativeLayout relativeLayoutVocaInfo = null;
	
	/**
	 * Row and package last picked by a slot click; selectedVocaItem is what the show button starts
	 * a test for, and it stays null until a filled slot is clicked.
	 */
	TPkgListObj selectedItem = null;
	T_BizVocaPackagItem selectedVocaItem = null;
	
	View footer = null;
	 
	
	public boolean haderLoaded = false;
	boolean hasMoreData = false;
	public int PageIndex = 0;
	public int TotalCount = 0;
	
	public AdapterVocaList(UCSActivity acontext, ArrayList<TPkgListObj> aValueArray,ListView alist,LinearLayout aLinearLayoutLoading,View parent){
		super(acontext, R.layout.cell_voca_pkg , aValueArray);
		FDataArray = aValueArray;
		context = acontext;
		listView = alist;
		linearLayoutLoading = aLinearLayoutLoading;
		this.parent = parent;
		
		buttonVocaInfoClose = (Button)parent.findViewById(R.id.buttonVocaInfoClose);
		buttonVocaInfoShow = (Button)parent.findViewById(R.id.buttonVocaInfoShow);
		textViewVocaID = (TextView)parent.findViewById(R.id.textViewVocaID);
		textViewVocaTatle = (TextView)parent.findViewById(R.id.textViewVocaTatle);
		relativeLayoutVocaInfo = (RelativeLayout)parent.findViewById(R.id.relativeLayoutVocaInfo);
		
		// Only hides the panel; the selection is kept, and the panel shows again only on a new
		// slot click.
		buttonVocaInfoClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					relativeLayoutVocaInfo.setVisibility(View.GONE);
					
				}catch(Exception ex){}
			}
		});
		
		buttonVocaInfoShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Nothing happens until a slot click has set a selection.
					if(selectedVocaItem!=null){
						relativeLayoutVocaInfo.setVisibility(View.GONE);
						
						UcsDB DB = UcsDB.GetUCSDB(context);
						// Words are looked up by the package's UNIQ_KEY and IDX; a null result
						// leaves the panel hidden and opens nothing.
						ArrayList<T_BizVocaItem> vocaList = DB.getBizVocaItems(context,selectedVocaItem.UNIQ_KEY,selectedVocaItem.IDX);
						
						if(vocaList!=null){
							
							ViewBase lview = ViewBase.getView(view_voca_test.class, context);
	    					// If no view comes back, the panel is already hidden and no test is
	    					// shown.
	    					if(lview!=null){
	    						((view_voca_test)lview).setVocaTestItem(vocaList,0,selectedVocaItem.UNIQ_KEY,0,0,selectedVocaItem.VOCA_TITLE,selectedVocaItem.IDX);
	    						UCSActivity.getViewFlipperHelper().show(lview,0);
	    					}
						
						}
						
						
					}
				}catch(Exception ex){}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			  @Override
			  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			  {
				  
				  
			  }
		  });
	}
	
	public void getData(){
		
		try{
			
			// Clears and hides the info panel before reloading, so a panel from the old list is
			// not left showing.
			textViewVocaID.setText("");
			textViewVocaTatle.setText("");
			relativeLayoutVocaInfo.setVisibility(View.GONE);
				
		}catch(Exception ex){}
		
		AsyncTask<Void,Void,Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
			
			// Filled on the worker thread and read in onPostExecute, which AsyncTask runs on the
			// UI thread after doInBackground returns.
			ArrayList<T_BizVocaPackagItem> res_list = null;
			
			protected void onPreExecute() {
				try{
					linearLayoutLoading.setVisibility(LinearLayout.VISIBLE);
				}catch(Exception ex){}
				super.onPreExecute();
			};
			
			@Override
			protected Void doInBackground(Void... params) {
				try{
					UcsDB DB = UcsDB.GetUCSDB(context);
					String packageId = UCSActivity.getCurrentPackageId(context);
					// If this throws, res_list stays null and onPostExecute leaves the list empty.
					res_list = DB.getBizVocaPackagItems(context,packageId);
				}catch(Exception ex){}
				return null;
			}
			
			protected void onPostExecute(Void result) {
				TPkgListObj tmpItem = null;
				try{
					// The old rows are dropped even when the query returned nothing.
					FDataArray.clear();
					
					if(res_list!=null){
						int curPos = 0;
						// group the packages three per row
						for(int i=0;i<res_list.size();i++){
							// curPos cycles 1, 2, 0: a 1 opens a new row, and 2 and 0 fill its
							// second and third slots. Since i starts at 0 the first step is always
							// a 1, so tmpItem is set before it is used. For five packages, indices
							// 0 to 2 fill row 0, indices 3 and 4 fill row 1, and row 1's third
							// slot stays null.
							curPos = (i+1)%3;
							
							if(curPos==1){
								tmpItem = new TPkgListObj();
								tmpItem.pkgIndex1 = i;
								tmpItem.pkgItem1 = res_list.get(i);
								FDataArray.add(tmpItem);
							} 
							
							else if(curPos==2){
								tmpItem.pkgIndex2 = i;
								tmpItem.pkgItem2 = res_list.get(i);
								
							} else{
								tmpItem.pkgIndex3 = i;
								tmpItem.pkgItem3 = res_list.get(i);
								
							}
							
						}
						
					}
					
					// Tells the list the backing data changed, so rows are rebound through
					// getView.
					notifyDataSetChanged();
					
					linearLayoutLoading.setVisibility(LinearLayout.GONE);
				}catch(Exception ex){}
				super.onPostExecute(result);
			};
			
		};
		getDataWorker.execute();
	}
	
	
	/**
	 * Slot 1 handler. The tag is the row position set in getView, and an empty slot (null
	 * pkgItem1) is ignored. The other two handlers differ only in the slot they read.
	 */
	final View.OnClickListener OnClickItemPkg1 = new View.OnClickListener(){
	 		 
	 	    @Override
	 	    public void onClick(View v) {
	 	    	
		 	    	try{
		 	    		
		 	    		Object tag = v.getTag();
		 	    		if(tag!=null){
		 	    			
		 	    			Integer idx = (Integer)tag;
		 	    			TPkgListObj tmpItem = FDataArray.get(idx);
		 	    			if(tmpItem.pkgItem1!=null){

			 	    			selectedItem = tmpItem;
			 	    			selectedVocaItem = tmpItem.pkgItem1;
			 	    			
			 	    			// The panel shows the package's IDX after a fixed prefix, and its
			 	    			// title.
			 	    			textViewVocaID.setText("Vocab"+String.valueOf(selectedVocaItem.IDX));
			 	    			textViewVocaTatle.setText(selectedVocaItem.VOCA_TITLE);
			 	    			relativeLayoutVocaInfo.setVisibility(View.VISIBLE);
		 	    				
		 	    			}
		 	    			
		 	    		}
		 	    		
		 	    	}catch(Exception ex){}
	 	    	
	 	    	
	 	    }
	};
	
	/**
	 * Same as OnClickItemPkg1, for the second slot.
	 */
	final View.OnClickListener OnClickItemPkg2 = new View.OnClickListener(){
 		 
 	    @Override
 	    public void onClick(View v) {
 	    	
	 	    	try{
	 	    		
	 	    		Object tag = v.getTag();
	 	    		if(tag!=null){
	 	    			
	 	    			Integer idx = (Integer)tag;
	 	    			TPkgListObj tmpItem = FDataArray.get(idx);
	 	    			if(tmpItem.pkgItem2!=null){

		 	    			selectedItem = tmpItem;
		 	    			selectedVocaItem = tmpItem.pkgItem2;
		 	    			
		 	    			textViewVocaID.setText("Vocab"+String.valueOf(selectedVocaItem.IDX));
		 	    			textViewVocaTatle.setText(selectedVocaItem.VOCA_TITLE);
		 	    			relativeLayoutVocaInfo.setVisibility(View.VISIBLE);
	 	    				
	 	    			}
		 	    				
		 	    		}
	 	    		
	 	    	}catch(Exception ex){}
 	    	
 	    	
 	    }
};

/**
 * Same as OnClickItemPkg1, for the third slot.
 */
final View.OnClickListener OnClickItemPkg3 = new View.OnClickListener(){
		 
	    @Override
	    public void onClick(View v) {
	    	
 	    	try{
 	    		
 	    		Object tag = v.getTag();
 	    		if(tag!=null){
 	    			
 	    			Integer idx = (Integer)tag;
 	    			TPkgListObj tmpItem = FDataArray.get(idx);
 	    			if(tmpItem.pkgItem3!=null){

	 	    			selectedItem = tmpItem;
	 	    			selectedVocaItem = tmpItem.pkgItem3;
	 	    			
	 	    			textViewVocaID.setText("Vocab"+String.valueOf(selectedVocaItem.IDX));
	 	    			textViewVocaTatle.setText(selectedVocaItem.VOCA_TITLE);
	 	    			relativeLayoutVocaInfo.setVisibility(View.VISIBLE);
	 	    			
	 	    			
		
 	    				
 	    			}
	 	    			
 	    				
	 	    		}
 	    		
 	    	}catch(Exception ex){}
	    	
	    	
	    }
};

	/**
	 * One row layout only, so recycled views always hold a wrapper of the same kind and the type
	 * checks in getView always pass.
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
		
		
		TPkgListObj tmpItem = FDataArray.get(position); 
		View rowView = convertView;
				
		LayoutInflater inflater = context.getLayoutInflater();
		
		// A new row is inflated only when there is no recycled view; the wrapper is stored as its
		// tag so later binds of a recycled row reuse it.
		if(rowView==null && getItemViewType(position)==0){
			
			rowView = inflater.inflate(R.layout.cell_voca_pkg,null);
			
			cell_voca_pkg wrapper = new cell_voca_pkg(rowView);
			rowView.setTag(wrapper);
			
			// The binding below reads the wrapper's layout and text fields directly, so these
			// getters are called once on a new row first.
			wrapper.getLinearLayoutClose1();
	 		wrapper.getLinearLayoutClose2();
	 		wrapper.getLinearLayoutClose3();

	 		wrapper.getLinearLayoutOpen1();
	 		wrapper.getLinearLayoutOpen2();
	 		wrapper.getLinearLayoutOpen3();

	 		wrapper.getTextViewClose1();
	 		wrapper.getTextViewClose2();
	 		wrapper.getTextViewClose3();

	 		wrapper.getTextViewOpen1();
	 		wrapper.getTextViewOpen2();
	 		wrapper.getTextViewOpen3();
			
			// Listeners are set once per inflated row; which package they act on comes from the
			// tag, which is refreshed on each bind.
			wrapper.getRelativeLayoutPkg1().setOnClickListener(OnClickItemPkg1);
	 		wrapper.getRelativeLayoutPkg2().setOnClickListener(OnClickItemPkg2);
	 		wrapper.getRelativeLayoutPkg3().setOnClickListener(OnClickItemPkg3);	
		}
		
		if(getItemViewType(position)==0){
			
		cell_voca_pkg wrapper = (cell_voca_pkg)rowView.getTag();
			
		//Item1
		if(tmpItem.pkgItem1 == null){
			// An empty slot, as in a last row that is not full, hides both layouts with INVISIBLE,
			// so the slot still takes its space and the other slots keep their place.
			wrapper.LinearLayoutClose1.setVisibility(View.INVISIBLE);
	        wrapper.LinearLayoutOpen1.setVisibility(View.INVISIBLE);
		} else if(tmpItem.pkgItem1.currentPackage){
			// A SCORE above -1 shows the open layout with a background chosen by getScoreImageId
			// from the score; otherwise the closed layout is shown. The current package uses one
			// image set, other packages use the other.
			if(tmpItem.pkgItem1.SCORE>-1){
				wrapper.LinearLayoutOpen1.setBackgroundResource(getScoreImageId(true,tmpItem.pkgItem1.SCORE));
				wrapper.textViewOpen1.setText(String.valueOf(tmpItem.pkgItem1.IDX));
				// Both layouts are set on every path because a recycled row may still show the
				// previous row's state.
				wrapper.LinearLayoutClose1.setVisibility(View.INVISIBLE);
				wrapper.LinearLayoutOpen1.setVisibility(View.VISIBLE);
			} else{
				wrapper.LinearLayoutClose1.setBackgroundResource(R.drawable.img_sbk);
				wrapper.textViewClose1.setText(String.valueOf(tmpItem.pkgItem1.IDX));
				wrapper.LinearLayoutClose1.setVisibility(View.VISIBLE);
				wrapper.LinearLayoutOpen1.setVisibility(View.INVISIBLE);
			}
		} else{
			if(tmpItem.pkgItem1.SCORE>-1){
				wrapper.LinearLayoutOpen1.setBackgroundResource(getScoreImageId(false,tmpItem.pkgItem1.SCORE));
				wrapper.textViewOpen1.setText(String.valueOf(tmpItem.pkgItem1.IDX));
				wrapper.LinearLayoutClose1.setVisibility(View.INVISIBLE);
				wrapper.LinearLayoutOpen1.setVisibility(View.VISIBLE);
			}else{
				wrapper.LinearLayoutClose1.setBackgroundResource(R.drawable.img_bk);
				wrapper.textViewClose1.setText(String.valueOf(tmpItem.pkgItem1.IDX));
				wrapper.LinearLayoutClose1.setVisibility(View.VISIBLE);
				wrapper.LinearLayoutOpen1.setVisibility(View.INVISIBLE);
			}
		}
		
		//Item2
		if(tmpItem.pkgItem2 == null){
			wrapper.LinearLayoutClose2.setVisibility(View.INVISIBLE);
	        wrapper.LinearLayoutOpen2.setVisibility(View.INVISIBLE);
		} else if(tmpItem.pkgItem2.currentPackage){
			if(tmpItem.pkgItem2.SCORE>-1){
    			wrapper.LinearLayoutOpen2.setBackgroundResource(getScoreImageId(true,tmpItem.pkgItem2.SCORE));
    			wrapper.textViewOpen2.setText(String.valueOf(tmpItem.pkgItem2.IDX));
    			wrapper.LinearLayoutClose2.setVisibility(View.INVISIBLE);
    			wrapper.LinearLayoutOpen2.setVisibility(View.VISIBLE);
        	} else{
        		wrapper.LinearLayoutClose2.setBackgroundResource(R.drawable.img_sbk);
        		wrapper.textViewClose2.setText(String.valueOf(tmpItem.pkgItem2.IDX));
        		wrapper.LinearLayoutClose2.setVisibility(View.VISIBLE);
        		wrapper.LinearLayoutOpen2.setVisibility(View.INVISIBLE);
        	}
		} else {
    		if(tmpItem.pkgItem2.SCORE>-1){
    			wrapper.LinearLayoutOpen2.setBackgroundResource(getScoreImageId(false,tmpItem.pkgItem2.SCORE));
    			wrapper.textViewOpen2.setText(String.valueOf(tmpItem.pkgItem2.IDX));
    			wrapper.LinearLayoutClose2.setVisibility(View.INVISIBLE);
    			wrapper.LinearLayoutOpen2.setVisibility(View.VISIBLE);
        	}else{
        		wrapper.LinearLayoutClose2.setBackgroundResource(R.drawable.img_bk);
        		wrapper.textViewClose2.setText(String.valueOf(tmpItem.pkgItem2.IDX));
        		wrapper.LinearLayoutClose2.setVisibility(View.VISIBLE);
        		wrapper.LinearLayoutOpen2.setVisibility(View.INVISIBLE);
        	}
	    }		
		
		//Item3
		if(tmpItem.pkgItem3 == null){
			wrapper.LinearLayoutClose3.setVisibility(View.INVISIBLE);
	        wrapper.LinearLayoutOpen3.setVisibility(View.INVISIBLE);
		} else if(tmpItem.pkgItem3.currentPackage){
			if(tmpItem.pkgItem3.SCORE>-1){
	        	wrapper.LinearLayoutOpen3.setBackgroundResource(getScoreImageId(true,tmpItem.pkgItem3.SCORE));
	            wrapper.textViewOpen3.setText(String.valueOf(tmpItem.pkgItem3.IDX));
	        	wrapper.LinearLayoutClose3.setVisibility(View.INVISIBLE);
	            wrapper.LinearLayoutOpen3.setVisibility(View.VISIBLE);
	        }else{
	        	wrapper.LinearLayoutClose3.setBackgroundResource(R.drawable.img_sbk);
	            wrapper.textViewClose3.setText(String.valueOf(tmpItem.pkgItem3.IDX));
	        	wrapper.LinearLayoutClose3.setVisibility(View.VISIBLE);
	            wrapper.LinearLayoutOpen3.setVisibility(View.INVISIBLE);
	        }
		} else{
        	if(tmpItem.pkgItem3.SCORE>-1){
	            wrapper.LinearLayoutOpen3.setBackgroundResource(getScoreImageId(false,tmpItem.pkgItem3.SCORE));
	            wrapper.textViewOpen3.setText(String.valueOf(tmpItem.pkgItem3.IDX));
	        	wrapper.LinearLayoutClose3.setVisibility(View.INVISIBLE);
	            wrapper.LinearLayoutOpen3.setVisibility(View.VISIBLE);
	        }else{
	        	wrapper.LinearLayoutClose3.setBackgroundResource(R.drawable.img_bk);
	            wrapper.textViewClose3.setText(String.valueOf(tmpItem.pkgItem3.IDX));
	        	wrapper.LinearLayoutClose3.setVisibility(View.VISIBLE);
	            wrapper.LinearLayoutOpen3.setVisibility(View.INVISIBLE);
	        }
		}
			        
	    // Re-tagged on every bind, since a recycled row may now stand for another position; the
	    // click listeners read this tag.
	    wrapper.getRelativeLayoutPkg1().setTag(Integer.valueOf(position));
	 	wrapper.getRelativeLayoutPkg2().setTag(Integer.valueOf(position));
	 	wrapper.getRelativeLayoutPkg3().setTag(Integer.valueOf(position));
	 	
	 	rowView.setFocusable(false);
	 	
		}
		
		return rowView;
		
	}
	
	
	/**
	 * Maps a score to a background in bands of 100 and up, 90 to 99, 80 to 89, 70 to 79, 60 to 69
	 * and below 60, taken from the current-package set when aCurrent is true. For example, 85 with
	 * aCurrent false gives img_bbk, and 59 gives img_fbk. getView calls it only for scores above
	 * -1.
	 */
	public int getScoreImageId(boolean aCurrent,int value){
		int result = 0;
		
		if(aCurrent){
			if(value>=100){
				result = R.drawable.img_apsbk;
			}
			else if(value>=90){
				result = R.drawable.img_asbk;
			}
			else if(value>=80){ 
				result = R.drawable.img_bsbk;
			}
			else if(value>=70){
				result = R.drawable.img_csbk;
			}
			else if(value>=60){
				result = R.drawable.img_dsbk;
			} else 
				result = R.drawable.img_fsbk;
			
		} else {
			if(value>=100){
				result = R.drawable.img_apbk;
			}
			else if(value>=90){
				result = R.drawable.img_abk;
			}
			else if(value>=80){
				result = R.drawable.img_bbk;
			}
			else if(value>=70){
				result = R.drawable.img_cbk;
			}
			else if(value>=60){
				result = R.drawable.img_dbk;
			} else 
				result = R.drawable.img_fbk;
			
		}
		return result;
	}
	
}
