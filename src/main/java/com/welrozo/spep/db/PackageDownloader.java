/*
 * Downloads a content package zip on a background AsyncTask, installs it into a per-package folder
 * under the app's storage, and registers its contents in the main database. downLoadPackage stores
 * its arguments in fields. The task then checks download rights with the server and streams the
 * zip into a temp folder through downloadPackageFile and saveRemoteFile. It unzips the file, opens
 * package.db, copies vocabulary and package info into UcsDB and, for fresh installs, restores
 * saved progress from the server. Progress and outcome reach the activity only through
 * UCSActivityHelper.dispatchEvent with event codes 1 to 5, and cancelDownload cancels the shared
 * worker, which the copy loop polls between chunks.
 */
package com.welrozo.spep.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.welrozo.spep.activity.UCSActivityHelper;
import com.welrozo.spep.activity.activity_main;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.object.TPackageItem;
import com.welrozo.spep.util.ZipUtils;
import com.welrozo.spep.webservice.ReponseUserPackageAuth;
import com.welrozo.spep.webservice.ResponseUserProgress;
import com.welrozo.spep.webservice.WebserviceAccount;
import com.welrozo.spep.webservice.WebservicePackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PackageDownloader {

	/**
	 * Activity that receives every dispatched event and supplies the storage paths and web service
	 * context; set by downLoadPackage.
	 */
	activity_main activityMain = null;
	/**
	 * Worker of the latest downLoadPackage call; cancelDownload cancels it and saveRemoteFile
	 * checks its cancelled flag between chunks.
	 */
	public AsyncTask<Void, Void, Void> getDataWorker = null; 
	
	/**
	 * Copies of the downLoadPackage arguments; the background task reads these fields, not the
	 * parameters.
	 */
	String packageID = "";
	String ServerUrl = "";
	String ServerFile = "";
	TPackageItem selectedItem = null;
	boolean isUpgrade = false;
	/**
	 * One ContentValues reused for every event 2 and event 4 dispatch, with its fileProgress key
	 * overwritten each time.
	 */
	ContentValues fileProgress = new ContentValues(); 
	/**
	 * Running byte count of the current transfer; reset to 0 before each download starts.
	 */
	int downloadedLen = 0;
	
	/**
	 * Picks the base storage folder: the internal files dir below Froyo, otherwise the
	 * app-specific external files dir. Any exception, such as getExternalFilesDir returning null
	 * when external storage is unavailable, falls back to a spep folder on the external storage
	 * root. An empty string is returned if that root is null too.
	 */
	public static String getExDir(Activity aActivity)
	{
		String s = "";
		
		try
		{
			// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
			// comparison.
			if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
			{
				s = aActivity.getFilesDir().getAbsolutePath();
			}
			else
			{
				s = aActivity.getExternalFilesDir(null).getAbsolutePath();
			}
			
		}
		catch(Exception e)
		{
			File exfile = Environment.getExternalStorageDirectory();
			if(exfile != null)
			{
				s = exfile.getAbsoluteFile() + "/spep";
			}			
		}
		
		return s;
	}

	/**
	 * Folder of one package's extracted files, with a trailing slash, for example base + "/P01/".
	 */
	public static String getPkgDir(Activity aActivity, String aPkgID)
	{
		return getExDir(aActivity) + "/" + aPkgID + "/";
	}

	/**
	 * Same package.db that the installer opens after unzipping.
	 */
	public static String getPkgDbFileName(Activity aActivity, String aPkgID)
	{		
		return getExDir(aActivity) + "/" + aPkgID + "/package.db";
	}
	
	/**
	 * Builds base/record/<key> and makes sure the record folder exists; the file itself is not
	 * created. Directory errors are swallowed, so the path comes back even if the folder could not
	 * be made.
	 */
	public static String getRecordFileName(Activity aActivity, String aUniqKey)
	{		
		String Filename = "";
		
		try
		{		
			Filename = getExDir(aActivity) + "/record/" + aUniqKey;
        	File fileinfo = new File(Filename);
	        File directory = fileinfo.getParentFile();
	        if (!directory.exists()) 
	        {
	            directory.mkdirs();
	        }
		}
		catch(Exception e)
		{
		}
		
		return Filename;
	}
	
	
	/**
	 * Returns at once; the outcome is reported only through dispatched events. aisUpgrade selects
	 * the download-log flag and skips restoring progress from the server.
	 */
	public void downLoadPackage(
			activity_main aActivity,
			String aPackageID,
			String aserverInfo, 
			String afileName, 
			TPackageItem aselectedItem, 
			boolean aisUpgrade
			)
	{
		try
		{
			// global param
			activityMain = aActivity;
			packageID = aPackageID;
			ServerUrl = aserverInfo;
			ServerFile = afileName;
			selectedItem = aselectedItem;
			isUpgrade = aisUpgrade; 
			
			// A new task per call; storing it in the field lets cancelDownload and the copy loop
			// reach this run.
			getDataWorker = new  AsyncTask<Void, Void, Void>()
			{
				ReponseUserPackageAuth reponseUserPackageAuth = null;
				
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
						// package download auth check
			    		WebservicePackage webservicePackage = new WebservicePackage(activityMain);
			    		// A null response or a false result counts as a server error and ends in
			    		// event 3 with result false.
			    		reponseUserPackageAuth = webservicePackage.GetPackageDownAuth(packageID);
	    				
		    			if(reponseUserPackageAuth != null && reponseUserPackageAuth.getResult())
		    			{
		    				if(reponseUserPackageAuth.authorized == true)
		    				{
		    					// close the open package DB before its files are replaced
			    				UcsPkgDB.closeCurrentPkgDB();
		    					
		    					// The zip is saved as temp/<packageID>.zip. The download address
		    					// joins ServerUrl and ServerFile directly, so ServerUrl must
		    					// already end with any separator it needs.
		    					String    PackageFileName = packageID + ".zip";
		    					
		    					String    DownloadUrl = ServerUrl + ServerFile;
		    					String    TempDir = getExDir(activityMain) + "/temp/";
		    					String    PackageDir = getExDir(activityMain) + "/" + packageID;
		    					String    PackageDBFilename = PackageDir + "/package.db";
		    					
		    					String FileName = TempDir + PackageFileName;
			    				File fileinfo = new File(FileName);
			    				// A false return means the download failed or was cancelled and
			    				// the partial file is already deleted; that leads to event 3 with
			    				// result false.
			    				if(downloadPackageFile(DownloadUrl, fileinfo))
			    				{
			    					try
			    					{
			    						// zip file extract
			    						
				    			        File pkgFile = new File(PackageDir);
				    					// The folder is created on first install; on a reinstall
				    					// or upgrade it already exists and its old files are
				    					// removed before unzipping.
				    					if (!pkgFile.exists() && !pkgFile.mkdirs()) 
				    					{
				    			            throw new IOException("Path to file could not be created.");
				    			        }
				    					else
				    					{
				    						// package removing...
				    						removeFiles(PackageDir);
				    						// package new files
				    						ZipUtils.unzip(fileinfo, pkgFile, false);
				    						
				    						// Opens the unzipped package.db in write-ahead-logging
				    						// mode; the install steps below run only when it is
				    						// open.
				    						SQLiteDatabase FSqlDB = activityMain.openOrCreateDatabase(PackageDBFilename, android.content.Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
				    						
				    						if(FSqlDB != null)
				    						{
				    							if(FSqlDB.isOpen())
				    							{
					    							{
					    								// event 4: install progress after download
					    								fileProgress.put("fileProgress", 110);
					    								// Event 4 values are sent as 110, 115 and 120 as the
					    								// install steps finish, after the download's byte
					    								// counts.
					    								UCSActivityHelper.dispatchEvent(activityMain, 4, fileProgress);    			    									
					    							}
					    							
					    							// UcsPkgDB reads the same package.db, and its
					    							// vocabulary items are copied into the main database
					    							// under this package ID.
					    							UcsPkgDB DB = UcsPkgDB.GetUCSDB(activityMain, getPkgDbFileName(activityMain, packageID));
					    							
					    							UcsDB.GetUCSDB(activityMain).SetVocaData(activityMain, packageID, DB.getVocaPackageItem(), DB.getVocaItem()); 
					    							{
					    								fileProgress.put("fileProgress", 115);
					    								UCSActivityHelper.dispatchEvent(activityMain, 4, fileProgress);    			    									
					    							}
					    							
					        						// Stores the package metadata and clears any saved
					        						// progress for it, so a fresh install starts from
					        						// what getMyProgress restores below.
					        						UcsDB.GetUCSDB(activityMain).setPackageInfo(selectedItem);
					        						UcsDB.GetUCSDB(activityMain).deletePakageProgress(packageID);


				    								// Log flag 1 marks an upgrade and 0 a fresh
				    								// download; only a fresh download pulls progress
				    								// from the server.
				    								if(isUpgrade)
				    								{
				    									webservicePackage.addPackageDownloadLog(packageID, 1);
				    								}
				    								else
				    								{
				    									webservicePackage.addPackageDownloadLog(packageID, 0);
				    									getMyProgress(packageID);
				    								}
					    							
					    							{
					    								fileProgress.put("fileProgress", 120);
					    								UCSActivityHelper.dispatchEvent(activityMain, 4, fileProgress);    			    									
					    							}
					    							
						    						{
						    							// event 3: download package finished
						    				    		ContentValues cv = new ContentValues();
						    				    		cv.put("result", true);
						    				    		// isCancelled is sent even on success, because
						    				    		// cancellation is only checked inside the copy loop.
						    				    		cv.put("isCancelled", getDataWorker.isCancelled());
						    				    		cv.put("isUpgrade", isUpgrade);
						    				    		cv.put("pkgID", selectedItem.PKG_ID);
						    				    		UCSActivityHelper.dispatchEvent(activityMain, 3, cv);
						    						}					    							
													// SQLITE ==> Database close!!!
				    								UcsPkgDB.closeCurrentPkgDB();
				    								FSqlDB.close();
				    							}
				    						}
				    					}

			    						// filetemp remove
			    						if(fileinfo.exists())
			    						{
			    							// Reached after extraction even when the database did
			    							// not open.
			    							fileinfo.delete();	
			    						}
			    					}
			    					catch(Exception e)
			    					{
			    						{
			    				    		// Any failure while unzipping or registering reports
			    				    		// event 3 with result false.
			    				    		ContentValues cv = new ContentValues();
			    				    		cv.put("result", false);
			    				    		cv.put("isCancelled", getDataWorker.isCancelled());
			    				    		cv.put("isUpgrade", isUpgrade);
			    				    		cv.put("pkgID", selectedItem.PKG_ID);
			    				    		UCSActivityHelper.dispatchEvent(activityMain, 3, cv);
			    						}
			    					}
			    				}
			    				else
			    				{
		    						{
		    				    		// Download failed or was cancelled.
		    				    		ContentValues cv = new ContentValues();
		    				    		cv.put("result", false);
		    				    		cv.put("isCancelled", getDataWorker.isCancelled());
		    				    		cv.put("isUpgrade", isUpgrade);
		    				    		cv.put("pkgID", selectedItem.PKG_ID);
		    				    		UCSActivityHelper.dispatchEvent(activityMain, 3, cv);
		    						}
			    				}
		    				}
			    			else
			    			{
	    						// server result success
	    						// authorized = false
	    						if(reponseUserPackageAuth.authorized == false)
	    						{
	    							// event 5: package auth message
				    				ContentValues cv = new ContentValues();
				    				// Event 5 carries the server's message instead of a cancel
				    				// flag when the user is not allowed to download.
				    				cv.put("result", false);
				    				cv.put("isUpgrade", isUpgrade);
				    				cv.put("pkgID", selectedItem.PKG_ID);
				    				cv.put("msg", reponseUserPackageAuth.getMsg());
				    				UCSActivityHelper.dispatchEvent(activityMain, 5, cv);
	    						}
			    			}
			    		}
			    		else {
		    	    			// server error
			    				
		    				ContentValues cv = new ContentValues();
		    	    		cv.put("result", false);
		    	    		cv.put("isCancelled", getDataWorker.isCancelled());
		    	    		cv.put("isUpgrade", isUpgrade);
		    	    		cv.put("pkgID", selectedItem.PKG_ID);
		    	    		UCSActivityHelper.dispatchEvent(activityMain, 3, cv);
			    		}					
		    			
					}
		    		catch (Exception e)
	    	    	{
				    		// Any exception in the task, such as a web service failure, also ends
				    		// in event 3 with result false.
				    		ContentValues cv = new ContentValues();
				    		cv.put("result", false);
				    		cv.put("isCancelled", getDataWorker.isCancelled());
				    		cv.put("isUpgrade", isUpgrade);
				    		cv.put("pkgID", selectedItem.PKG_ID);
				    		UCSActivityHelper.dispatchEvent(activityMain, 3, cv);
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
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Restores the user's saved progress for a newly installed package: per-category totals and
	 * counts first, then per-item lists together with the package database. It uses the stored ID
	 * and password. A null or failed response, or any exception, leaves local progress untouched.
	 */
	void getMyProgress(String packageID)
	{
		try
		{
			WebserviceAccount webserviceAccount = new WebserviceAccount(activityMain);
			ResponseUserProgress responseUserProgress = webserviceAccount.getMyProgress(Myinfo.getMyId(activityMain), Myinfo.getMyPassword(activityMain), packageID);
			if(responseUserProgress != null)
			{
				if(responseUserProgress.getResult())
				{
					UcsDB.GetUCSDB(activityMain).setMyProgress(
							packageID, 
							responseUserProgress.PROGRESS_Listning, 
							responseUserProgress.CNT_Listning, 
							responseUserProgress.PROGRESS_Voca, 
							responseUserProgress.CNT_Voca, 
							responseUserProgress.PROGRESS_Speaking, 
							responseUserProgress.CNT_Speaking, 
							responseUserProgress.PROGRESS_Express, 
							responseUserProgress.CNT_Express);
					
					UcsPkgDB  PK_DB = UcsPkgDB.GetUCSDB(activityMain, getPkgDbFileName(activityMain, packageID));

					UcsDB.GetUCSDB(activityMain)
							.setMyLProgress(
							packageID, 
							PK_DB, 
							responseUserProgress.Listening_Items, 
							responseUserProgress.Voca_Items, 
							responseUserProgress.Speaking_Items, 
							responseUserProgress.Express_Items);
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Deletes each entry directly inside mPath. File.delete does not remove a non-empty
	 * subdirectory, so nested content can remain. A missing folder gives a null list, and then
	 * nothing happens.
	 */
	public void removeFiles(String mPath)
	{
		try
		{
	        File dir = new File(mPath);
	        String[] children = dir.list();
	        if (children != null) 
	        {
	            for (int i=0; i < children.length; i++) 
	            {
	                String filename = children[i];
	                File f = new File(dir, filename);
	                if(f.exists())
	                	f.delete();
	            }
	        }
		}
		catch(Exception e)
		{
			
		}
	}	
	
	/**
	 * Requests cancellation with interruption. If this happens during the transfer, the copy loop
	 * aborts at its next chunk and the task reports event 3 with result false and isCancelled
	 * true.
	 */
	public void cancelDownload()
	{
		try
		{
			if(getDataWorker != null)
			{
				getDataWorker.cancel(true);	
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * Streams DownloadURL into fileinfo and returns true only when the whole body was written. On
	 * any failure, including cancellation, the output is closed and the partial file deleted, so
	 * no truncated zip reaches extraction.
	 */
	private boolean downloadPackageFile(String DownloadURL, File fileinfo)
	{
		boolean result = false;
    	OutputStream out = null;
    	InputStream inputStream = null;
    	
    	try
    	{
	        File directory = fileinfo.getParentFile();
	        if (!directory.exists() && !directory.mkdirs()) 
	        {
	            throw new IOException("Path to file could not be created.");
	        }
    		
    		URL localURL = new URL(DownloadURL); 
			URLConnection conn = localURL.openConnection();
			
			// event 1: file size
			ContentValues cv = new ContentValues();
			// Event 1 sends the length reported by the server, which URLConnection gives as -1
			// when unknown; listeners can scale the event 2 byte counts against it.
			cv.put("fileSize", conn.getContentLength());
			UCSActivityHelper.dispatchEvent(activityMain, 1, cv);    			    
			
			downloadedLen = 0;
			// Both timeouts are 600000 ms, which is ten minutes each.
			conn.setConnectTimeout(600000);
			conn.setReadTimeout(600000);
			inputStream = conn.getInputStream();
			
	        out = new FileOutputStream(fileinfo);
	        saveRemoteFile(inputStream, out);
	        out.close();
		    
		    result = true;
    	}
		catch(Exception e)
		{
			if(fileinfo.exists()) 
			{
				if(out != null)
				{
					try { out.close(); } catch(Exception e2) { }
				}
				
				fileinfo.delete();
			}
		}
		finally
		{
			if(inputStream != null)
			{
				try { inputStream.close(); } catch(Exception e3) { }
			}
		}
    	
		return result;
	}
	
	private void saveRemoteFile(InputStream is, OutputStream os) throws IOException {
        // Copies in 50 KB chunks (51200 bytes). After each write the running total goes out as
        // event 2; for example, reads of 51200 and then 1000 bytes send 51200 and then 52200.
        byte[] buffer = new byte[1024 * 50];
        int len = 0;

        while ((len = is.read(buffer)) != -1) {
        	// Cancellation is polled once per chunk; the thrown IOException makes
        	// downloadPackageFile delete the partial file and return false.
        	if (getDataWorker.isCancelled())
        	{
        		throw new IOException();	
        	}
        	
            os.write(buffer, 0, len);
            
            // A failing event listener must not abort the transfer, so dispatch errors are
            // swallowed here.
            try
            {
            	// event 2: download progress
            	downloadedLen += len;
            	fileProgress.put("fileProgress", downloadedLen);
            	UCSActivityHelper.dispatchEvent(activityMain, 2, fileProgress);    			    
            }
            catch(Exception e)
            {
            }
        }
        os.flush();
    }

}
