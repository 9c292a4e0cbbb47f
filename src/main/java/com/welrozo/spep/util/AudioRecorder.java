package com.welrozo.spep.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
   MediaRecorder recorder = new MediaRecorder(); 
   
   final String path;
   

   public AudioRecorder(String aPath)
   {
	   this.path = aPath;
   }
   

   boolean start = false;
   
   public void start() throws IOException 
   {
      try
      {
    	  String state = android.os.Environment.getExternalStorageState();
    	  if(!state.equals(android.os.Environment.MEDIA_MOUNTED))
    	  {
    		  throw new IOException("SD Card is not mounted.  It is " + state + "."); 
    	  }
      
    	  // make sure the directory we plan to store the recording in exists
    	  File directory = new File(path).getParentFile();
    	  if (!directory.exists() && !directory.mkdirs())
    	  { 
    		  throw new IOException("Path to file could not be created.");
    	  }

    	  // stop() releases the recorder, so recreate it before recording again
    	  if(recorder == null)
    	  {
    		  recorder = new MediaRecorder();        	        
    	  }
    	  recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    	  recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    	  recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    	  recorder.setOutputFile(path); 
    	  recorder.prepare();
    	  recorder.start();        // Recording is now started
    	  
    	  start = true;
      }
      catch(Exception ex)
      {
    	  // the caller must know that nothing is being recorded
    	  throw new IOException(ex);
      }
   }

   public void stop() throws IOException 
   {
      try
      {
	      if(recorder != null)
	      {
	    	  if(start)
	    	  {
	    		  start = false;
	    		  recorder.stop();
	    	  }
	    	  
	          recorder.release();
	          recorder = null;
	      }      
      }
      catch(Exception ex)
      {
    	  // stop throws after a very short recording; the recorder is still released
    	  recorder.release();
    	  recorder = null;
      }
   }
}
