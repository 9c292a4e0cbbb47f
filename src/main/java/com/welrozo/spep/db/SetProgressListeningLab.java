/*
 * Writes a listening lesson's dialog and quiz progress to the local database on a background
 * AsyncTask. The constructor only stores the values. execute starts a task that passes them, with
 * the lesson count and position, to UcsDB.setProgressListening and ignores any exception.
 */
package com.welrozo.spep.db;

import android.content.Context;
import android.os.AsyncTask;

public class SetProgressListeningLab {

	Context acontext = null;
	String PKG_ID = "";
	int LESSON_COUNT = 0;
	String LESSON_ID = "";
	int LESSON_IDX = 0;
	int PROGRESS_DIALOG = 0;
	int PROGRESS_QUIZ = 0;

	public SetProgressListeningLab(
			Context acontext, 
			String PKG_ID, 
			int LESSON_COUNT,
			String LESSON_ID,
			int LESSON_IDX,
			int PROGRESS_DIALOG,
			int PROGRESS_QUIZ)
	{
		this.acontext = acontext; 
		this.PKG_ID = PKG_ID; 
		this.LESSON_COUNT = LESSON_COUNT; 
		this.LESSON_ID = LESSON_ID; 
		this.LESSON_IDX = LESSON_IDX; 
		this.PROGRESS_DIALOG = PROGRESS_DIALOG; 
		this.PROGRESS_QUIZ = PROGRESS_QUIZ; 
	}
	
	/**
	 * Returns at once; the write happens later on a worker thread, so callers cannot rely on it
	 * being stored when this returns.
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
	    			UcsDB.GetUCSDB(acontext).setProgressListening(acontext, PKG_ID, LESSON_COUNT, LESSON_ID, LESSON_IDX, PROGRESS_DIALOG, PROGRESS_QUIZ);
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
