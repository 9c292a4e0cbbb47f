/*
 * Writes a speaking lesson's three progress values to the local database on a background
 * AsyncTask. The constructor stores them with the package, lesson count and lesson position.
 * execute starts a task that hands them to UcsDB.setProgressSpeaking, swallows any exception and
 * reports nothing back.
 */
package com.welrozo.spep.db;

import android.content.Context;
import android.os.AsyncTask;

public class SetProgressSpeaking {

	Context acontext = null;
	String PKG_ID = "";
	int LESSON_COUNT = 0;
	String LESSON_ID = "";
	int LESSON_IDX = 0;
	int PROGRESS_PF = 0;
	int PROGRESS_WM = 0;
	int PROGRESS_PHOTO = 0;

	public SetProgressSpeaking(
			Context acontext, 
			String PKG_ID, 
			int LESSON_COUNT,
			String LESSON_ID,
			int LESSON_IDX,
			int PROGRESS_PF,
			int PROGRESS_WM,
			int PROGRESS_PHOTO)
	{
		this.acontext = acontext; 
		this.PKG_ID = PKG_ID; 
		this.LESSON_COUNT = LESSON_COUNT; 
		this.LESSON_ID = LESSON_ID; 
		this.LESSON_IDX = LESSON_IDX; 
		this.PROGRESS_PF = PROGRESS_PF; 
		this.PROGRESS_WM = PROGRESS_WM; 
		this.PROGRESS_PHOTO = PROGRESS_PHOTO; 
	}
	
	/**
	 * Returns at once; each call starts a new task over the same captured values, and the write
	 * finishes later on a worker thread.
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
	    			UcsDB.GetUCSDB(acontext).setProgressSpeaking(acontext, PKG_ID, LESSON_COUNT, LESSON_ID, LESSON_IDX, PROGRESS_PF, PROGRESS_WM, PROGRESS_PHOTO);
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
