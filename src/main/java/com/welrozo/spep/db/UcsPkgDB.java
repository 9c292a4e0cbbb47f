/*
 * Reads lesson content from a per-package SQLite database held by one shared UcsPkgDB instance.
 * GetUCSDB returns that instance, closing it and opening another when asked for a different
 * database name, and closeCurrentPkgDB drops it entirely. The listening, speaking and expression
 * getters build parent items whose child lists are joined on REF_KEY equal to the parent's
 * UNIQ_KEY, and they prefix file names with the package directory from PackageDownloader. The
 * vocabulary getters hand back raw cursors, and the getLessonID and item helpers look up single
 * rows by IDX. Every reader swallows exceptions and returns an empty, null, zero or partial result
 * when the handle is closed or a query fails.
 */
package com.welrozo.spep.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.object.TListeningLabImageItem;
import com.welrozo.spep.object.TListeningLabLCItem;
import com.welrozo.spep.object.TListeningLabLessonItem;
import com.welrozo.spep.object.TListeningLabSentenceItem;
import com.welrozo.spep.object.TPackageItem;
import com.welrozo.spep.object.T_ExpressItem;
import com.welrozo.spep.object.T_ExpressPackagItem;
import com.welrozo.spep.object.T_SpeakingTrainerItem;
import com.welrozo.spep.object.T_SpeakingTrainerPackagItem;

import java.util.ArrayList;

public class UcsPkgDB 
{
	/**
	 * Single shared instance, replaced whenever GetUCSDB is given a name other than dbName.
	 */
	private static UcsPkgDB ucsDB_ = null;
	/**
	 * Name the shared instance was opened with; GetUCSDB compares against it to decide whether to
	 * reuse the instance.
	 */
	private static String dbName = "";
	
	/**
	 * Clears dbName along with the handle, so the next GetUCSDB call opens a fresh database
	 * whatever name it is given.
	 */
	public static void closeCurrentPkgDB() 
	{
		try
		{
			{
				// With no instance nothing is touched, so repeated calls do nothing.
				if(ucsDB_ != null)
				{	
					// deleteDB only calls CloseDB, so this closes the SQLite handle.
					ucsDB_.deleteDB();
					dbName = "";
					ucsDB_ = null;
				}
			}
		}
		catch (Exception e)
		{}
	}
	
	/**
	 * Returns the shared instance for db_name: the same name reuses the open instance, and a
	 * different name closes the old handle and opens the new file. For example, calls with "a"
	 * then "a" return one object, and a later call with "b" closes a's handle and builds a fresh
	 * instance. If db_name is null while an instance exists, equals throws, the exception is
	 * swallowed, and the existing instance is returned unchanged.
	 */
	public static UcsPkgDB GetUCSDB(Context acontext, String db_name) 
	{
		try
		{
			{
				if(ucsDB_ != null && !db_name.equals(dbName))
				{
					ucsDB_.deleteDB();
					ucsDB_ = null;
				}
			}
		}
		catch (Exception e)
		{}

		// Also reached right after the swap above. initLocalDB reports true even when opening
		// failed, so the returned instance can lack an open handle, and its getters then return
		// empty results.
		if (ucsDB_ == null) {
			ucsDB_ = new UcsPkgDB();
			ucsDB_.initLocalDB(db_name, acontext);
			dbName = db_name;
		}

		return ucsDB_;
	}

	/**
	 * Open handle; null before initLocalDB succeeds and after CloseDB.
	 */
	private SQLiteDatabase FSqlDB = null;

	/**
	 * Closes any handle this instance already holds, then opens or creates the named database
	 * through Context.openOrCreateDatabase. Errors are swallowed and the method always returns
	 * true, so failure shows only as FSqlDB staying null.
	 */
	public boolean initLocalDB(String AUserDBName, Context acontext) 
	{
		try {
			if (FSqlDB != null) {
				CloseDB();
			}

			if (FSqlDB == null) {
				FSqlDB = acontext.openOrCreateDatabase(AUserDBName,
						SQLiteDatabase.CREATE_IF_NECESSARY, null);
			}
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * Returns true only when a handle was open and is now closed, so a second call returns false.
	 */
	public boolean CloseDB() 
	{
		boolean result = false;
		if (FSqlDB != null) 
		{
			FSqlDB.close();
			// Nulling the field is what the getters' null and isOpen checks and initLocalDB rely
			// on to see the closed state.
			FSqlDB = null;
			result = true;
		}
		return result;
	}
	
	public void deleteDB() 
	{
		CloseDB();
	}
	
	/**
	 * Reads only the first row of T_PACKAGE_LOCAL by column position 0 to 8, so the table's column
	 * order must match this mapping. Returns null when the handle is closed, the table is empty or
	 * any read fails, including a null FILE_SERVER or FILE_NAME, whose trim throws.
	 */
	public TPackageItem getPackageItem() 
	{
		TPackageItem result = null;
		if ((FSqlDB != null) && (FSqlDB.isOpen())) 
		{
			Cursor contact = null;
			String mySQL;
			try 
			{
				mySQL = "SELECT * FROM T_PACKAGE_LOCAL;";
			
				contact = FSqlDB.rawQuery(mySQL, null);
				// On an empty result moveToFirst leaves the cursor after the last row, and the
				// check below relies on that.
				contact.moveToFirst();

				if (!contact.isAfterLast()) 
				{
					result = new TPackageItem();
					result.PKG_ID = contact.getString(0);
					result.STATUS = contact.getInt(1);
					result.VERSION = contact.getInt(2);
					result.SORT_DATE = contact.getString(3);
					result.START_DATE = contact.getString(4);
					result.END_DATE = contact.getString(5);
					result.TITLE = contact.getString(6);
					result.FILE_SERVER = contact.getString(7).trim();
					result.FILE_NAME = contact.getString(8).trim();		
				}				

				contact.close();						

			} catch (Exception e) {
				if (contact != null) contact.close();
			}
		}
		
		return result;
	}
	
	/**
	 * For each row of T_ListeningLabLessonItem, runs three child queries keyed by the lesson's
	 * UNIQ_KEY. Sentences and images come back sorted by DISP_TIME, and the LC items come back in
	 * query order. A failure is logged and the lessons finished so far are returned; the lesson
	 * being built is dropped.
	 */
	public ArrayList<TListeningLabLessonItem> getListeningLessonItems(UCSActivity aActivity) 
	{
		ArrayList<TListeningLabLessonItem> list = new ArrayList<TListeningLabLessonItem>();
		
		if ((FSqlDB != null) && (FSqlDB.isOpen())) 
		{
			Cursor contact = null;
			Cursor contact_sub = null;
			String mySQL;
			try 
			{		
				list.clear();
				mySQL = "SELECT * FROM T_ListeningLabLessonItem;";
			
				contact = FSqlDB.rawQuery(mySQL, null);
				contact.moveToFirst();

				while (!contact.isAfterLast()) 
				{
					TListeningLabLessonItem item = new TListeningLabLessonItem();
					item.IDX = contact.getInt(0);
					item.PKG_ID = contact.getString(1);
					item.UNIQ_KEY = contact.getString(2);
					item.LESSON_TITLE = contact.getString(3);
					item.LESSON_TYPE = contact.getInt(4);
					// Looked up per lesson because each lesson row carries its own PKG_ID. It is
					// concatenated directly onto the lesson file and every child file name.
					String pkgDir = PackageDownloader.getPkgDir(aActivity, item.PKG_ID);				
					item.FILE_NAME = pkgDir + contact.getString(5).trim();
					
					item.LIST_SENTENCE = new ArrayList<TListeningLabSentenceItem>();
					item.LIST_IMAGEFILE = new ArrayList<TListeningLabImageItem>();
					item.LIST_LC = new ArrayList<TListeningLabLCItem>();
					
					// UNIQ_KEY is bound as a parameter, so quotes inside a key cannot change the
					// SQL.
					String subSQL = "select * from T_ListeningLabSentenceItem where REF_KEY = ? order by DISP_TIME;";
					contact_sub = FSqlDB.rawQuery(subSQL, new String[]{item.UNIQ_KEY});
					contact_sub.moveToFirst();
					
					while (!contact_sub.isAfterLast()){
						TListeningLabSentenceItem sitem = new TListeningLabSentenceItem();
						sitem.IDX = contact_sub.getInt(0);
						sitem.REF_KEY = contact_sub.getString(1);
						sitem.UNIQ_KEY = contact_sub.getString(2);
						sitem.DISP_TIME = contact_sub.getInt(3);
						sitem.CONTENTS = contact_sub.getString(4);
						item.LIST_SENTENCE.add(sitem);
						contact_sub.moveToNext();
					}
					// Each child cursor is closed before contact_sub is reassigned, because the
					// catch block can only close the latest one.
					contact_sub.close();
					
					subSQL = "select * from T_ListeningLabImageItem where REF_KEY = ? order by DISP_TIME;";
					contact_sub = FSqlDB.rawQuery(subSQL, new String[]{item.UNIQ_KEY});
					contact_sub.moveToFirst();
					
					while (!contact_sub.isAfterLast()){
						TListeningLabImageItem sitem = new TListeningLabImageItem();
						sitem.IDX = contact_sub.getInt(0);
						sitem.REF_KEY = contact_sub.getString(1);
						sitem.UNIQ_KEY = contact_sub.getString(2);
						sitem.DISP_TIME = contact_sub.getInt(3);
						sitem.FILE_NAME = pkgDir + contact_sub.getString(4).trim();						
						item.LIST_IMAGEFILE.add(sitem);
						contact_sub.moveToNext();
					}
					contact_sub.close();
					
					subSQL = "select * from T_ListeningLabLCItem where REF_KEY = ?;";
					contact_sub = FSqlDB.rawQuery(subSQL, new String[]{item.UNIQ_KEY});
					contact_sub.moveToFirst();
					
					// Each LC row maps column 3 and 4 to a sentence and its sound, then three
					// exercises of sentence, sound and integer answer at columns 5, 8 and 11.
					// Every sound name is trimmed and prefixed with pkgDir.
					while (!contact_sub.isAfterLast()){
						TListeningLabLCItem sitem = new TListeningLabLCItem();
						sitem.IDX = contact_sub.getInt(0);
						sitem.REF_KEY = contact_sub.getString(1);
						sitem.UNIQ_KEY = contact_sub.getString(2);
						sitem.SENTENCE = contact_sub.getString(3);
						sitem.FILE_SOUND = pkgDir + contact_sub.getString(4).trim();
						sitem.EX1_SENTENCE = contact_sub.getString(5);
						sitem.EX1_FILE_SOUND = pkgDir + contact_sub.getString(6).trim();
						
						sitem.EX1_ANSWER = contact_sub.getInt(7);
						sitem.EX2_SENTENCE = contact_sub.getString(8);
						sitem.EX2_FILE_SOUND = pkgDir + contact_sub.getString(9).trim();
						sitem.EX2_ANSWER = contact_sub.getInt(10);
						sitem.EX3_SENTENCE = contact_sub.getString(11);
						sitem.EX3_FILE_SOUND = pkgDir + contact_sub.getString(12).trim();
						sitem.EX3_ANSWER = contact_sub.getInt(13);
						
						item.LIST_LC.add(sitem);
						
						contact_sub.moveToNext();
					}
					contact_sub.close();
					
					list.add(item);
					contact.moveToNext();					
				}				

				contact.close();						

			} catch (Exception e) {
				if (contact != null) contact.close();
				if (contact_sub != null) contact_sub.close();
				Log.e("spep",e.getMessage());
			}
		}
		
		return list;
	}

	/**
	 * Returns an open cursor over T_BizVocaPackagItem, or null if the handle is closed or the
	 * query fails. The caller owns the cursor and must close it, and it is unusable once CloseDB
	 * has run.
	 */
	public Cursor getVocaPackageItem() 
	{
		Cursor result = null;
		if ((FSqlDB != null) && (FSqlDB.isOpen())) 
		{
			String mySQL;
			try 
			{
				mySQL = "SELECT * FROM T_BizVocaPackagItem;";
			
				result = FSqlDB.rawQuery(mySQL, null);

			} catch (Exception e) {}
		}
		
		return result;
	}

	/**
	 * Same contract as getVocaPackageItem, over T_BizVocaItem.
	 */
	public Cursor getVocaItem() 
	{
		Cursor result = null;
		if ((FSqlDB != null) && (FSqlDB.isOpen())) 
		{
			String mySQL;
			try 
			{
				mySQL = "SELECT * FROM T_BizVocaItem;";
			
				result = FSqlDB.rawQuery(mySQL, null);

			} catch (Exception e) {}
		}
		
		return result;
	}


	
	/**
	 * Items belong to a package when their REF_KEY equals its UNIQ_KEY. Sound and image names are
	 * trimmed and prefixed with the package directory; an empty image name stays empty. Packages
	 * completed before an exception are still returned.
	 */
	public ArrayList<T_SpeakingTrainerPackagItem> getSpeakingTrainerItems(UCSActivity aActivity) 
	{
		ArrayList<T_SpeakingTrainerPackagItem> list = new ArrayList<T_SpeakingTrainerPackagItem>();
		
		if ((FSqlDB != null) && (FSqlDB.isOpen())) 
		{
			Cursor contact = null;
			Cursor contact_sub = null;
			String mySQL;
			try 
			{		
				list.clear();
				mySQL = "SELECT * FROM T_SpeakingTrainerPackagItem;";
			
				contact = FSqlDB.rawQuery(mySQL, null);
				contact.moveToFirst();

				while (!contact.isAfterLast()) 
				{
					T_SpeakingTrainerPackagItem item = new T_SpeakingTrainerPackagItem();
					item.IDX = contact.getInt(0);
					item.PKG_ID = contact.getString(1);
					item.UNIQ_KEY = contact.getString(2);
					item.TITLE = contact.getString(3);
					// Set before the child query, so a package with no items gets an empty list
					// rather than null.
					item.SpeakingTrainerItems = new ArrayList<T_SpeakingTrainerItem>();
					
					String pkgDir = PackageDownloader.getPkgDir(aActivity, item.PKG_ID);				
					
					String subSQL = "select * from T_SpeakingTrainerItem where REF_KEY = ?;";
					contact_sub = FSqlDB.rawQuery(subSQL, new String[]{item.UNIQ_KEY});
					contact_sub.moveToFirst();
					
					while (!contact_sub.isAfterLast()){
						T_SpeakingTrainerItem sitem = new T_SpeakingTrainerItem();
						sitem.IDX = contact_sub.getInt(0);
						sitem.REF_KEY = contact_sub.getString(1);
						sitem.UNIQ_KEY = contact_sub.getString(2);
						sitem.ST_KOREAN = contact_sub.getString(3);
						sitem.ST_ENGLISH = contact_sub.getString(4).trim();
						sitem.ST_SOUND_FILE = pkgDir + contact_sub.getString(5).trim();
						// Trimmed before the empty check, so a name of only spaces also stays
						// empty and gets no prefix.
						sitem.ST_IMAGE_FILE = contact_sub.getString(6).trim();
						if(!sitem.ST_IMAGE_FILE.equals("")){
							sitem.ST_IMAGE_FILE = pkgDir + sitem.ST_IMAGE_FILE;
						}
						item.SpeakingTrainerItems.add(sitem);
						contact_sub.moveToNext();
					}
					contact_sub.close();

					list.add(item);
					contact.moveToNext();					
				}				

				contact.close();						

			} catch (Exception e) {
				if (contact != null) contact.close();
				if (contact_sub != null) contact_sub.close();
				Log.e("spep",e.getMessage());
			}
		}
		
		return list;
	}

	/**
	 * Builds expression packages the same way getSpeakingTrainerItems builds its packages, but
	 * each child row holds three question blocks. Each block is seven columns, starting at columns
	 * 4, 11 and 18: question sentence and sound, basic answer sentence and sound, advanced answer
	 * sentence and sound, and image. Children take PKG_ID from their parent package.
	 */
	public ArrayList<T_ExpressPackagItem> getExpressItems(UCSActivity aActivity) 
	{
		ArrayList<T_ExpressPackagItem> list = new ArrayList<T_ExpressPackagItem>();
		
		if ((FSqlDB != null) && (FSqlDB.isOpen())) 
		{
			Cursor contact = null;
			Cursor contact_sub = null;
			String mySQL;
			try 
			{		
				list.clear();
				mySQL = "SELECT * FROM T_ExpressPackagItem;";
			
				contact = FSqlDB.rawQuery(mySQL, null);
				contact.moveToFirst();

				while (!contact.isAfterLast()) 
				{
					T_ExpressPackagItem item = new T_ExpressPackagItem();
					item.IDX = contact.getInt(0);
					item.PKG_ID = contact.getString(1);
					item.UNIQ_KEY = contact.getString(2);
					item.TITLE = contact.getString(3);
					item.ExpressItemItems = new ArrayList<T_ExpressItem>();
					
					String pkgDir = PackageDownloader.getPkgDir(aActivity, item.PKG_ID);				
					
					String subSQL = "select * from T_ExpressItem where REF_KEY = ?;";
					contact_sub = FSqlDB.rawQuery(subSQL, new String[]{item.UNIQ_KEY});
					contact_sub.moveToFirst();
					
					while (!contact_sub.isAfterLast()){
						T_ExpressItem sitem = new T_ExpressItem();
						sitem.IDX = contact_sub.getInt(0);
						sitem.PKG_ID = item.PKG_ID;
						sitem.REF_KEY = contact_sub.getString(1);
						sitem.UNIQ_KEY = contact_sub.getString(2);
						sitem.TITLE = contact_sub.getString(3);
						sitem.Q1_Q_SENTENCE = contact_sub.getString(4);
						sitem.Q1_Q_SOUND_FILE = pkgDir + contact_sub.getString(5).trim();
						// The same column is read twice, once prefixed and once bare. For example,
						// "q1.mp3 " gives pkgDir + "q1.mp3" and "q1.mp3".
						sitem.Q1_Q_SOUND_S_FILE = contact_sub.getString(5).trim();

						sitem.Q1_A_BASIC_SENTENCE = contact_sub.getString(6);
						sitem.Q1_A_BASIC_SOUND_FILE = pkgDir + contact_sub.getString(7).trim();
						sitem.Q1_A_ADVANCE_SENTENCE = contact_sub.getString(8);
						sitem.Q1_A_ADVANCE_SOUND_FILE = pkgDir + contact_sub.getString(9).trim();
						sitem.Q1_IMAGE_FILE = contact_sub.getString(10).trim();
						if(!sitem.Q1_IMAGE_FILE.equals("")){
							sitem.Q1_IMAGE_FILE = pkgDir + sitem.Q1_IMAGE_FILE;
						}

						sitem.Q2_Q_SENTENCE = contact_sub.getString(11);
						sitem.Q2_Q_SOUND_FILE = pkgDir + contact_sub.getString(12).trim();
						sitem.Q2_Q_SOUND_S_FILE = contact_sub.getString(12).trim();
						sitem.Q2_A_BASIC_SENTENCE = contact_sub.getString(13);
						sitem.Q2_A_BASIC_SOUND_FILE = pkgDir + contact_sub.getString(14).trim();
						sitem.Q2_A_ADVANCE_SENTENCE = contact_sub.getString(15);
						sitem.Q2_A_ADVANCE_SOUND_FILE = pkgDir + contact_sub.getString(16).trim();
						sitem.Q2_IMAGE_FILE = contact_sub.getString(17).trim();
						if(!sitem.Q2_IMAGE_FILE.equals("")){
							sitem.Q2_IMAGE_FILE = pkgDir + sitem.Q2_IMAGE_FILE;
						}
						
						sitem.Q3_Q_SENTENCE = contact_sub.getString(18);
						sitem.Q3_Q_SOUND_FILE = pkgDir + contact_sub.getString(19).trim();
						sitem.Q3_Q_SOUND_S_FILE = contact_sub.getString(19).trim();
						sitem.Q3_A_BASIC_SENTENCE = contact_sub.getString(20);
						sitem.Q3_A_BASIC_SOUND_FILE = pkgDir + contact_sub.getString(21).trim();
						sitem.Q3_A_ADVANCE_SENTENCE = contact_sub.getString(22);
						sitem.Q3_A_ADVANCE_SOUND_FILE = pkgDir + contact_sub.getString(23).trim();
						sitem.Q3_IMAGE_FILE = contact_sub.getString(24).trim();
						if(!sitem.Q3_IMAGE_FILE.equals("")){
							sitem.Q3_IMAGE_FILE = pkgDir + sitem.Q3_IMAGE_FILE;
						}
						
						item.ExpressItemItems.add(sitem);
						
						contact_sub.moveToNext();
					}
					contact_sub.close();

					list.add(item);
					contact.moveToNext();					
				}				

				contact.close();						

			} catch (Exception e) {
				if (contact != null) contact.close();
				if (contact_sub != null) contact_sub.close();
				Log.e("spep",e.getMessage());
			}
		}
		
		return list;
	}

	/**
	 * Returns the UNIQ_KEY of the T_ListeningLabLessonItem row whose IDX equals LessonIDX, or ""
	 * when no row matches or the query fails. The integer is formatted straight into the SQL text.
	 */
	public String getLessonID_L(String PkgID, int LessonIDX) 
	{
		String result = "";
		Cursor contact = null;
		String mySQL;
		try 
		{
			mySQL = "select UNIQ_KEY from T_ListeningLabLessonItem where IDX = " + String.valueOf(LessonIDX) + ";";
			
			contact = FSqlDB.rawQuery(mySQL, null);
			contact.moveToFirst();

			if (!contact.isAfterLast()) 
			{
				result = contact.getString(0);
			}				

			contact.close();						

		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Same lookup as getLessonID_L, against T_BizVocaPackagItem.
	 */
	public String getLessonID_V(String PkgID, int LessonIDX) 
	{
		String result = "";
		Cursor contact = null;
		String mySQL;
		try 
		{
			mySQL = "select UNIQ_KEY from T_BizVocaPackagItem where IDX = " + String.valueOf(LessonIDX) + ";";
			
			contact = FSqlDB.rawQuery(mySQL, null);
			contact.moveToFirst();

			if (!contact.isAfterLast()) 
			{
				result = contact.getString(0);
			}				

			contact.close();						

		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Same lookup as getLessonID_L, against T_SpeakingTrainerPackagItem.
	 */
	public String getLessonID_S(String PkgID, int LessonIDX) 
	{
		String result = "";
		Cursor contact = null;
		String mySQL;
		try 
		{
			mySQL = "select UNIQ_KEY from T_SpeakingTrainerPackagItem where IDX = " + String.valueOf(LessonIDX) + ";";
			
			contact = FSqlDB.rawQuery(mySQL, null);
			contact.moveToFirst();

			if (!contact.isAfterLast()) 
			{
				result = contact.getString(0);
			}				

			contact.close();						

		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Same lookup against T_ExpressPackagItem, with IDX passed as a bound string parameter instead
	 * of formatted into the SQL.
	 */
	public String getLessonID_E(String PkgID, int LessonIDX) 
	{
		String result = "";
		Cursor contact = null;
		String mySQL;
		try 
		{
			mySQL = "select UNIQ_KEY from T_ExpressPackagItem where IDX = ?;";
			
			contact = FSqlDB.rawQuery(mySQL, new String[]{String.valueOf(LessonIDX)});
			contact.moveToFirst();

			if (!contact.isAfterLast()) 
			{
				result = contact.getString(0);
			}				

			contact.close();						

		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Reads one T_ExpressItem row and fills only the title, the three question sentences and their
	 * bare sound names. The full sound paths are set to "", answers and images are not read, and
	 * PKG_ID comes from the argument. Returns null when no row matches or reading fails.
	 */
	public T_ExpressItem getItemID_E(String PkgID, int ItemIdx) 
	{
		T_ExpressItem result = null;
		Cursor contact_sub = null;
		try 
		{
			String subSQL = "select * from T_ExpressItem "; 
			// The caller's index is matched one higher against IDX, so ItemIdx 0 reads the row
			// whose IDX is 1.
			subSQL += " where IDX = " + String.valueOf(ItemIdx+1) + ";";
			
			contact_sub = FSqlDB.rawQuery(subSQL, null);
			contact_sub.moveToFirst();

			if (!contact_sub.isAfterLast()) 
			{
				T_ExpressItem sitem = new T_ExpressItem();
				sitem.IDX = contact_sub.getInt(0);
				sitem.PKG_ID = PkgID;
				sitem.REF_KEY = contact_sub.getString(1);
				sitem.UNIQ_KEY = contact_sub.getString(2);
				sitem.TITLE = contact_sub.getString(3);
				sitem.Q1_Q_SENTENCE = contact_sub.getString(4);
				sitem.Q1_Q_SOUND_FILE = "";
				sitem.Q1_Q_SOUND_S_FILE = contact_sub.getString(5).trim();

				sitem.Q2_Q_SENTENCE = contact_sub.getString(11);
				sitem.Q2_Q_SOUND_FILE = "";
				sitem.Q2_Q_SOUND_S_FILE = contact_sub.getString(12).trim();
				
				sitem.Q3_Q_SENTENCE = contact_sub.getString(18);
				sitem.Q3_Q_SOUND_FILE = "";
				sitem.Q3_Q_SOUND_S_FILE = contact_sub.getString(19).trim();

				result = sitem;
			}				

			contact_sub.close();						

		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Counts T_ExpressItem rows whose REF_KEY equals LessonID, which is the express package's
	 * UNIQ_KEY as returned by getLessonID_E. count(UNIQ_KEY) skips rows whose UNIQ_KEY is null,
	 * and the method returns 0 when the query fails.
	 */
	public int getItemCnt_E(String PkgID, String LessonID) 
	{
		int result = 0;
		Cursor contact = null;
		String mySQL;
		try 
		{
			mySQL = "select count(UNIQ_KEY) from T_ExpressItem where REF_KEY = ?;";
			
			contact = FSqlDB.rawQuery(mySQL, new String[]{LessonID});
			contact.moveToFirst();

			// A count query always yields one row, so this check only matters when the cursor
			// cannot be read.
			if (!contact.isAfterLast()) 
			{
				result = contact.getInt(0);
			}				

			contact.close();						

		} catch (Exception e) {
			Log.e("",e.getMessage());
		}
		return result;
	}	
}
