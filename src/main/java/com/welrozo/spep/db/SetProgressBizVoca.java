/*
 * Saves one vocabulary lesson's progress and score to the local database on a background
 * AsyncTask, with nothing reported back to the caller.
 */
package com.welrozo.spep.db;

import android.content.Context;
import android.os.AsyncTask;

public class SetProgressBizVoca {

	Context acontext = null;
	String PKG_ID = "";
	int LESSON_COUNT = 0;
	String LESSON_ID = "";
	int LESSON_IDX = 0;
	int PROGRESS = 0;
	int SCORE = 0;

	/**
	 * Only captures the values that the background task later passes to UcsDB; nothing runs until
	 * execute is called.
	 */
	public SetProgressBizVoca(
			Context acontext, 
			String PKG_ID, 
			String LESSON_ID,
			int LESSON_IDX,
			int PROGRESS,
			int SCORE)
	{
		this.acontext = acontext; 
		this.PKG_ID = PKG_ID; 
		this.LESSON_COUNT = LESSON_COUNT; 
		this.LESSON_ID = LESSON_ID; 
		this.LESSON_IDX = LESSON_IDX; 
		this.PROGRESS = PROGRESS; 
		this.SCORE = SCORE; 
	}
	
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
	    			// Any exception is swallowed, so a failed write leaves no trace and the caller
	    			// is never told.
	    			UcsDB.GetUCSDB(acontext).setProgressVoca(acontext, PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS, SCORE);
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
