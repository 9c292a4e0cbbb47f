/*
 * Records progress for one item of an expression lesson in the local database on a background
 * AsyncTask. The constructor captures the lesson count and position, the item position and count,
 * and three question progress values. execute starts a new task that hands all of them to
 * UcsDB.setProgressExpress, with no result returned to the caller.
 */
package com.welrozo.spep.db;

import android.content.Context;
import android.os.AsyncTask;

public class SetProgressExpress {

	Context acontext = null;
	String PKG_ID = "";
	int LESSON_COUNT = 0;
	String LESSON_ID = "";
	int LESSON_IDX = 0;
	String ITEM_ID = "";
	int ITEM_IDX = 0;
	int ITEM_CNT = 0;
	int PROGRESS_Q1 = 0;
	int PROGRESS_Q2 = 0;
	int PROGRESS_Q3 = 0;

	public SetProgressExpress(
			Context acontext, 
			String PKG_ID, 
			int LESSON_COUNT,
			String LESSON_ID,
			int LESSON_IDX,
			String ITEM_ID,
			int ITEM_IDX,
			int ITEM_CNT,
			int PROGRESS_Q1,
			int PROGRESS_Q2,
			int PROGRESS_Q3)
	{
		this.acontext = acontext; 
		this.PKG_ID = PKG_ID; 
		this.LESSON_COUNT = LESSON_COUNT; 
		this.LESSON_ID = LESSON_ID; 
		this.LESSON_IDX = LESSON_IDX; 
		this.ITEM_ID = ITEM_ID; 
		this.ITEM_IDX = ITEM_IDX; 
		this.ITEM_CNT = ITEM_CNT; 
		this.PROGRESS_Q1 = PROGRESS_Q1; 
		this.PROGRESS_Q2 = PROGRESS_Q2; 
		this.PROGRESS_Q3 = PROGRESS_Q3; 
	}
	
	/**
	 * Each call starts a separate task over the same captured values and returns at once; an
	 * exception inside the task is swallowed.
	 */
	public void execute()
	{
		AsyncTask<Void, Void, Void> getDataWorker = new  AsyncTask<Void, Void, Void>()
		{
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
	    			UcsDB.GetUCSDB(acontext).setProgressExpress(
	    					acontext, 
	    					PKG_ID, 
	    					LESSON_COUNT,
	    					LESSON_ID,
	    					LESSON_IDX,
	    					ITEM_ID,
	    					ITEM_IDX,
	    					ITEM_CNT,
	    					PROGRESS_Q1,
	    					PROGRESS_Q2,
	    					PROGRESS_Q3);
	    		}
	    		catch (Exception e)
    	    	{
				}
	    		
        		return null;
	    	}
			
	        @Override
	        protected void onPostExecute(Void result) 
	        {
	        	super.onPostExecute(result);
	        }
		};
		
		// Thread start command
		getDataWorker.execute();		
	}
}
