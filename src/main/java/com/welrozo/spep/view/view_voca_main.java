/*
 * Lists vocabulary packages through AdapterVocaList and opens the incorrect-answer review view
 * from a button. onAddView builds the adapter over vocaPackagItems and hands it the list view, the
 * loading layout and the root view, so this view and the adapter share that list. onInitView
 * reloads through the adapter only when the current package file name differs from the last one
 * seen. Otherwise it only redraws, so scores set by updatePkgScore appear when the user returns.
 */
package com.welrozo.spep.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.AdapterVocaList;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.object.TPkgListObj;

import java.util.ArrayList;

public class view_voca_main extends ViewBase {
	RelativeLayout relativeLayoutVocaInfo;
	
	ListView listView = null;
	Button buttonShowError = null;
	LinearLayout linearLayoutLoading;
	
	AdapterVocaList adapterVocaList = null;
	
	/**
	 * Each entry holds up to three packages in pkgItem1 to pkgItem3, any of which may be null. The
	 * adapter receives this same instance.
	 */
	private ArrayList<TPkgListObj> vocaPackagItems = new ArrayList<TPkgListObj>();
	
	String befPkgID = "";
	
	public view_voca_main(UCSActivity main) {
		super(main);
		LayoutInflater inflater = LayoutInflater.from(main);
		view = inflater.inflate(R.layout.view_voca_main, null);
	}
	
	/**
	 * Sets SCORE on the first package whose UNIQ_KEY equals PkgID. Each break leaves the whole
	 * loop, so a later package with the same key keeps its score. The adapter is not notified
	 * here; the new value shows on the next redraw, such as the one onInitView triggers.
	 */
	public void updatePkgScore(String PkgID, int value)
	{
		try
		{
			for(TPkgListObj item : vocaPackagItems)
			{
				if (item.pkgItem1 != null)
				{
					if (item.pkgItem1.UNIQ_KEY.equals(PkgID))
					{
						item.pkgItem1.SCORE = value;
						break;
					}
				}
				if (item.pkgItem2 != null)
				{
					if (item.pkgItem2.UNIQ_KEY.equals(PkgID))
					{
						item.pkgItem2.SCORE = value;
						break;
					}
				}
				if (item.pkgItem3 != null)
				{
					if (item.pkgItem3.UNIQ_KEY.equals(PkgID))
					{
						item.pkgItem3.SCORE = value;
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onAddView() {
		try
		{
			relativeLayoutVocaInfo = (RelativeLayout) view.findViewById(R.id.relativeLayoutVocaInfo);
			
			buttonShowError = (Button) view.findViewById(R.id.buttonShowError);
			buttonShowError.setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						ViewBase lview = getView(view_voca_quiz_incorrect.class, mainActivity);
						if (lview != null)
						{
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
					catch (Exception e)
					{
					}
				}
			});
			
			linearLayoutLoading = (LinearLayout) view.findViewById(R.id.linearLayoutLoading);
			
			listView = (ListView) view.findViewById(R.id.listviewVocaPkg);
			adapterVocaList = new AdapterVocaList(mainActivity, vocaPackagItems, listView, linearLayoutLoading, view);
			listView.setAdapter(adapterVocaList);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void onRemoveView() {
	}
	
	@Override
	public void onInitView() {
		try
		{
			setCaption("Biz Vocab. Accelerator List");
			relativeLayoutVocaInfo.setVisibility(View.GONE);
			
			// Compared with the last name seen, so coming back without a package change only
			// redraws instead of reloading.
			String curPkgId = PackageDownloader.getPkgDbFileName(mainActivity, UCSActivity.getCurrentPackageId(mainActivity));
			if (!curPkgId.equals(befPkgID))
			{
				befPkgID = curPkgId;
				adapterVocaList.getData();
			
			}
			else
			{
				adapterVocaList.notifyDataSetChanged();
			}

		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void onCloseView() {
	}
	
	@Override
	public void onChangeView(int ndirection) {
	}
	
	@Override
	public void onReceivePhoneState(int state, String incomingNumber)
	{
	}
}
