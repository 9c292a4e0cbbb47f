/*
 * Lists the listening lab lessons in a ListView backed by AdapterListeningList, which onAddView
 * builds over listeningLessonItems. Each onInitView looks up the database file name of the current
 * package and asks the adapter to reload through getData only when that name differs from the one
 * last loaded; otherwise it just redraws the existing rows.
 */
package com.welrozo.spep.view;

import android.view.LayoutInflater;
import android.widget.ListView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.AdapterListeningList;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.object.TListeningLabLessonItem;

import java.util.ArrayList;

public class view_listening_list extends ViewBase {
	ListView listview = null;
	AdapterListeningList adapterListeningList = null;
	private ArrayList<TListeningLabLessonItem> listeningLessonItems = new ArrayList<TListeningLabLessonItem>();
	
	/**
	 * Database file name of the package whose lessons were last loaded, compared in onInitView to
	 * skip reloading while the package stays the same.
	 */
	String befPkgID = "";
	
	public view_listening_list(UCSActivity main) {
		super(main);
		view = LayoutInflater.from(main).inflate(R.layout.view_listening_list, null);
	}

	@Override
	public void onAddView() {
		try{
			listview = (ListView)view.findViewById(R.id.listview_listening_lesson);
			adapterListeningList = new AdapterListeningList( mainActivity, listeningLessonItems, listview );
			listview.setAdapter(adapterListeningList);
		}catch(Exception e){

		}
	}

	@Override
	public void onInitView() {
		try{
			setCaption( "Listening Lab Lesson List" );
			
			String curPkgId = PackageDownloader.getPkgDbFileName( mainActivity, UCSActivity.getCurrentPackageId( mainActivity ) );
			// When the package has changed, the name is stored before getData runs, so a later
			// init with the same package only refreshes the rows.
			if( !curPkgId.equals(befPkgID) ){
				befPkgID = curPkgId;
				adapterListeningList.getData();
			}else{
				adapterListeningList.notifyDataSetChanged();
			}
			
		
		}catch(Exception e){
			
		}
	}

	@Override
	public void onRemoveView() {}

	@Override
	public void onCloseView() {}

	@Override
	public void onChangeView(int direction) {
		
	}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {}

}
