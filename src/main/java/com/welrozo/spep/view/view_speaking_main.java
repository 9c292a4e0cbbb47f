/*
 * Lists the lessons of the current package and opens their three practice modes. onInitView runs
 * getData, which loads lesson items from the package database on a background thread, copies them
 * into FDataArray (the list AdapterSpeaking wraps) and refreshes the list. Each row shows a
 * number, a title and three buttons whose images follow a progress bit mask read from UcsDB (1
 * fluency, 2 sentence builder, 4 photo). Tapping a button passes FDataArray and the row index to
 * the matching screen and shows it. If that mode's bit is not yet set, it is saved as complete
 * through SetProgressSpeaking, keeping the other two bits as read.
 */
package com.welrozo.spep.view;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.adapter.cell_speaking_main;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.SetProgressSpeaking;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.db.UcsPkgDB;
import com.welrozo.spep.object.T_SpeakingTrainerPackagItem;

import java.util.ArrayList;

/**
 * UCS Trainer 화면
 */
public class view_speaking_main extends ViewBase {
	ListView listview_speaking_main = null;
	Button button1 = null;
	
	AdapterSpeaking adapterSpeaking = null;
	/**
	 * Updated to the current package database name on each init; getData runs on every init
	 * whether or not the name changed.
	 */
	String befPkgID = "";

	/**
	 * The adapter's backing list, also indexed by the click handlers. It is only changed in place,
	 * in onPostExecute on the UI thread, so the adapter keeps the same reference.
	 */
	private ArrayList<T_SpeakingTrainerPackagItem> FDataArray = new ArrayList<T_SpeakingTrainerPackagItem>();
	
	public view_speaking_main(UCSActivity main) {
		super(main);
		
		//layout init
		view = LayoutInflater.from(main).inflate(R.layout.view_speaking_main, null);
	}

	/**
	 * The adapter must exist before getData's onPostExecute calls notifyDataSetChanged; if it is
	 * missing, that call throws, the exception is swallowed and the list is not refreshed.
	 */
	@Override
	public void onAddView() {
		
		try
		{
			listview_speaking_main = (ListView)view.findViewById(R.id.listview_speaking_main);
			adapterSpeaking = new AdapterSpeaking(mainActivity);
			listview_speaking_main.setAdapter(adapterSpeaking);
		}
		catch(Exception ex)
		{
			
		}

	}

	@Override
	public void onRemoveView() {

	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onInitView() {
		
		try
		{
			this.setCaption("Speaking Trainer Lesson List");
			
			String curPkgId = PackageDownloader.getPkgDbFileName(mainActivity, UCSActivity.getCurrentPackageId(mainActivity));
			
			if(!curPkgId.equals(befPkgID))
			{
				befPkgID = curPkgId;
			}
			
			this.getData();
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void getData()
	{
		// 스레드를 통한 데이터 조회
		AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
			// Filled on the background thread and read in onPostExecute on the UI thread. It stays
			// null if the query throws, and the list then ends up empty.
			ArrayList<T_SpeakingTrainerPackagItem> res_list = null;
			
			@Override
			protected void onPreExecute() { // 시작 시점 호출
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
			
				try
				{
					UcsPkgDB DB = UcsPkgDB.GetUCSDB(mainActivity, PackageDownloader.getPkgDbFileName(mainActivity, UCSActivity.getCurrentPackageId(mainActivity)));
					res_list = DB.getSpeakingTrainerItems(mainActivity);
				}
				catch(Exception ex)
				{
					
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) { // 종료 시점 호출 (리스트 갱신)
				try
				{
					// Cleared before copying, so an empty or failed query shows an empty list
					// rather than stale rows.
					FDataArray.clear();
					
					if (res_list != null) {
						for (int i = 0; i < res_list.size(); i++) {
							FDataArray.add(res_list.get(i));
						}
					}

					adapterSpeaking.notifyDataSetChanged();
				}
				catch(Exception ex)
				{
					
				}
				
				super.onPostExecute(result);
			}
		};
		getDataWorker.execute();
	}

	public class AdapterSpeaking extends ArrayAdapter<T_SpeakingTrainerPackagItem> {

		UCSActivity context;

		public AdapterSpeaking(UCSActivity acontext) {
			// FDataArray itself is passed, so getData's changes appear once notifyDataSetChanged
			// is called.
			super(acontext, R.layout.cell_speaking_main, FDataArray);
			context = acontext;
		}

		@Override
		public int getItemViewType(int position) {

			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * The button tag holds the row position set in getView. The sentence list screen is shown
		 * first, and then the stored progress is checked.
		 */
		final View.OnClickListener OnClickFluencyPractice = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					Object tag = v.getTag();
					if (tag != null) {
						Integer rowPosition = (Integer) tag;
						
						ViewBase lview = ViewBase.getView(view_speaking_sentence_list.class, context);
						if (lview != null) {
							((view_speaking_sentence_list) lview).setSpeakingItem(FDataArray, rowPosition);
							UCSActivity.getViewFlipperHelper().show(lview, 0);
							
							T_SpeakingTrainerPackagItem pkgItem = FDataArray.get(rowPosition);

							int result = UcsDB.GetUCSDB(context).getProgressSpeaking(context, pkgItem.PKG_ID, pkgItem.UNIQ_KEY);
							int PROGRESS_PF = 0;
							int PROGRESS_WM = 0;
							int PROGRESS_PHOTO = 0;
							
							
							// Decodes the mask into per-mode values. For example, result 6 (2 + 4)
							// gives PF 0, WM 100 and PHOTO 100; fluency is not set, so 100, 100,
							// 100 is saved.
							if((result & 1) == 1)
							{
								PROGRESS_PF = 100;
							}
							
							if((result & 2) == 2)
							{
								PROGRESS_WM = 100;
							}
							
							if((result & 4) == 4)
							{
								PROGRESS_PHOTO = 100;
							}
							
							if(PROGRESS_PF == 0 )// fluency 미션을 아직 완료하지 않은 상태면
							{
								/////////////////////////////
								//..finish되었다고 전환한다
								/////////////////////////////
								PROGRESS_PF = 100; 
								
								
								//..fluency만 업데이트 하자
								SetProgressSpeaking setting = new SetProgressSpeaking(context, pkgItem.PKG_ID, FDataArray.size(), pkgItem.UNIQ_KEY, pkgItem.IDX, PROGRESS_PF,PROGRESS_WM, PROGRESS_PHOTO);
								setting.execute();
								
							}
							
						}
					}
				}
				catch(Exception ex)
				{
					
				}
			}
		};
		
		/**
		 * Same pattern for the photo elicitation screen and bit 4. For example, result 1 gives PF
		 * 100, WM 0, PHOTO 0, and 100, 0, 100 is saved.
		 */
		final View.OnClickListener OnClickPhotoElicitation = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					Object tag = v.getTag();
					if (tag != null) {
						Integer rowPosition = (Integer) tag;
						
						ViewBase lview = ViewBase.getView(view_speaking_photo_elicitation.class, context);
						if (lview != null) {
							
							//..화면 전환
							((view_speaking_photo_elicitation) lview).setSpeakingItem(FDataArray, rowPosition );
							UCSActivity.getViewFlipperHelper().show(lview, 0);
							
							T_SpeakingTrainerPackagItem pkgItem = FDataArray.get(rowPosition);
							int result = UcsDB.GetUCSDB(context).getProgressSpeaking(context, pkgItem.PKG_ID, pkgItem.UNIQ_KEY);
							int PROGRESS_PF = 0;
							int PROGRESS_WM = 0;
							int PROGRESS_PHOTO = 0;
							
							if((result & 1) == 1)
							{
								PROGRESS_PF = 100;
							}
							
							if((result & 2) == 2)
							{
								PROGRESS_WM = 100;
							}
							
							if((result & 4) == 4)
							{
								PROGRESS_PHOTO = 100;
							}
							
							if(PROGRESS_PHOTO == 0 )// photo 미션을 아직 완료하지 않은 상태면
							{
								/////////////////////////////
								//..finish되었다고 전환한다
								////////////////////////////
								PROGRESS_PHOTO = 100;
								
								//..photo만 업데이트 하자
								SetProgressSpeaking setting = new SetProgressSpeaking(context, pkgItem.PKG_ID, FDataArray.size(), pkgItem.UNIQ_KEY, pkgItem.IDX, PROGRESS_PF,PROGRESS_WM, PROGRESS_PHOTO);
								setting.execute();
								
							}
							
						}
					}
				}
				catch(Exception ex)
				{
					
				}
				
				
			}
		};
		
		/**
		 * Same pattern for bit 2. The builder also receives the lesson's SpeakingTrainerItems and
		 * index 0, so it starts at the first sentence.
		 */
		final View.OnClickListener OnClickSentenceBuilder = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					Object tag = v.getTag();
					if (tag != null) {
						Integer rowPosition = (Integer) tag;
						
						ViewBase lview = ViewBase.getView(view_speaking_sentence_builder.class, context);
						if (lview != null) {
							
							
							((view_speaking_sentence_builder) lview).setSpeakingItem(FDataArray,  rowPosition , FDataArray.get(rowPosition).SpeakingTrainerItems, 0);
							UCSActivity.getViewFlipperHelper().show(lview, 0);
							
							T_SpeakingTrainerPackagItem pkgItem = FDataArray.get(rowPosition);
							int result = UcsDB.GetUCSDB(context).getProgressSpeaking(context, pkgItem.PKG_ID, pkgItem.UNIQ_KEY);
							int PROGRESS_PF = 0;
							int PROGRESS_WM = 0;
							int PROGRESS_PHOTO = 0;
							
							if((result & 1) == 1)
							{
								PROGRESS_PF = 100;
							}
							
							if((result & 2) == 2)
							{
								PROGRESS_WM = 100;
							}
							
							if((result & 4) == 4)
							{
								PROGRESS_PHOTO = 100;
							}
							
							if(PROGRESS_WM == 0 )// sentence builder 미션을 아직 완료하지 않은 상태면
							{
								/////////////////////////////
								//..finish되었다고 전환한다
								/////////////////////////////
								PROGRESS_WM = 100;
								
								//..sentence builder만 업데이트 하자
								SetProgressSpeaking setting = new SetProgressSpeaking(context, pkgItem.PKG_ID, FDataArray.size(), pkgItem.UNIQ_KEY, pkgItem.IDX, PROGRESS_PF,PROGRESS_WM, PROGRESS_PHOTO);
								setting.execute();
								
							}

						}
					}
				}
				catch(Exception ex)
				{
					
				}
			}
		};
		/**
		 * A row is inflated only when convertView is null, and its cell_speaking_main wrapper is
		 * cached in the row tag. The listeners do not depend on position, so they are attached
		 * once per inflated row. Text, images and button tags are set on every bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			try
			{
				// data
				T_SpeakingTrainerPackagItem tmpItem = FDataArray.get(position);

				// View Type에 따라 분기하면서 셀재사용 처리한다.
				LayoutInflater inflater = context.getLayoutInflater();

				cell_speaking_main wrapper = null;
				// getItemViewType always returns 0, so every row goes through both branches below.
				int type = getItemViewType(position);

				if (rowView == null && type == 0) {
					rowView = inflater.inflate(R.layout.cell_speaking_main, null);
					
					wrapper = new cell_speaking_main(rowView);
					rowView.setTag(wrapper);
					wrapper.getTextViewNumber();
					wrapper.getTextViewTitle();
					wrapper.getButtonFluencyPractice().setOnClickListener(OnClickFluencyPractice);
					wrapper.getButtonPhotoElicitation().setOnClickListener(OnClickPhotoElicitation);
					wrapper.getButtonSentenceBuilder().setOnClickListener(OnClickSentenceBuilder);
				}

				if (type == 0) {
					wrapper = (cell_speaking_main) rowView.getTag();
					wrapper.getTextViewNumber().setText(String.valueOf(position + 1));
					wrapper.getTextViewTitle().setText(tmpItem.TITLE);
					
					// 진행 비트값: 1=fluency, 2=sentence builder, 4=photo
					int result = UcsDB.GetUCSDB(this.context).getProgressSpeaking(this.context,tmpItem.PKG_ID, tmpItem.UNIQ_KEY);
					if((result & 1) == 1)
					{
						wrapper.getButtonFluencyPractice().setBackgroundResource(R.drawable.selector_btn_ck_se);
					}
					else
					{
						wrapper.getButtonFluencyPractice().setBackgroundResource(R.drawable.selector_btn_fp);
					}
					
					if((result & 2) == 2)
					{
						wrapper.getButtonSentenceBuilder().setBackgroundResource(R.drawable.selector_btn_ck_se);
					}
					else
					{
						wrapper.getButtonSentenceBuilder().setBackgroundResource(R.drawable.selector_btn_sb);
					}
					
					if((result & 4) == 4)
					{
						wrapper.getButtonPhotoElicitation().setBackgroundResource(R.drawable.selector_btn_ck_se);
					}
					else
					{
						wrapper.getButtonPhotoElicitation().setBackgroundResource(R.drawable.selector_btn_pe);
					}

					// Reset on every bind so a recycled row's buttons report the row it now shows.
					wrapper.getButtonFluencyPractice().setTag(position);
					wrapper.getButtonPhotoElicitation().setTag(position);
					wrapper.getButtonSentenceBuilder().setTag(position);
					
					rowView.setFocusable(false);
				}
			}
			catch(Exception ex)
			{
				
			}

			return rowView;
		}
	}

	@Override
	public void onChangeView(int direction) {

	}

	@Override
	public void onReceivePhoneState(int state, String incomingNumber) {

	}

}
