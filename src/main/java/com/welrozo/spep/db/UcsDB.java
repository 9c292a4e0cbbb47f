/*
 * Keeps the app's local SQLite store. A lazily created shared instance opens the "spep" database
 * and creates the package, vocabulary, recorded-expression and progress tables when sqlite_master
 * has no entry of that name. It then serves every read and write through one shared SQLiteDatabase
 * handle. Vocabulary is copied in from caller cursors, quiz scores and incorrect flags are updated
 * per key, and recordings are tracked by their source file. Each set-progress method replaces one
 * lesson row, recomputes a package percentage, stores it with NEED_UPDATE=1 and clears that flag
 * only when the web service reports success; updateLocalProgress later resends rows still flagged,
 * on a background task.
 */
package com.welrozo.spep.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.object.TPackageItem;
import com.welrozo.spep.object.T_BizVocaItem;
import com.welrozo.spep.object.T_BizVocaPackagItem;
import com.welrozo.spep.object.T_ExpressItem;
import com.welrozo.spep.object.T_ExpressRecordItem;
import com.welrozo.spep.util.UniqKey;
import com.welrozo.spep.webservice.ObjectResponse;
import com.welrozo.spep.webservice.ProgressExpress;
import com.welrozo.spep.webservice.ProgressListningItem;
import com.welrozo.spep.webservice.ProgressSpeaking;
import com.welrozo.spep.webservice.ProgressVocaItem;
import com.welrozo.spep.webservice.WebservicePackage;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;

public class UcsDB {
	/**
	 * The process-wide instance, built on the first GetUCSDB call and never reset here, so later
	 * calls ignore their Context argument and get the same object and handle.
	 */
	private static UcsDB ucsDB_ = null;
	/**
	 * Open handle to the database file; null before initLocalDB succeeds, after a failed open and
	 * after CloseDB. Methods that test it skip their work when it is null, while the others rely
	 * on their own try/catch to absorb the resulting exception.
	 */
	private SQLiteDatabase FSqlDB = null;
	/**
	 * Context captured by updateLocalProgress so its background task can build WebservicePackage
	 * objects; each call overwrites it, so a task that has not yet run uses the newest value.
	 */
	Context currentContext = null;
	
	/**
	 * Separator between lesson records in the LESSON_INFO strings sent to the web service, while
	 * dlim_sub separates fields inside one record; for example, two listening lessons give
	 * "L1\t1\t100\t0\nL2\t2\t0\t0".
	 */
	private static String dlim_main = "\n";
	private static String dlim_sub = "\t";
	
	/**
	 * Creates the instance and opens spep.db through the first caller's Context; if the open
	 * fails, the instance is still kept and returned with a null handle, and later calls do not
	 * retry.
	 */
	public static UcsDB GetUCSDB(Context acontext)
	{
		if(ucsDB_ == null)
		{
			ucsDB_ = new UcsDB();
			ucsDB_.initLocalDB("spep", acontext);
		}
		return ucsDB_;
	}
	
	/**
	 * Closes any current handle first, so calling it again reopens the file instead of leaving the
	 * old handle open. Exceptions from openOrCreateDatabase are dropped and leave FSqlDB null, in
	 * which case no table check runs.
	 */
	public boolean initLocalDB(String AUserDBName, Context acontext)
	{
		if(FSqlDB != null)
			CloseDB();
		// After CloseDB the field is always null, so this branch is taken on every call.
		if(FSqlDB == null)
		{
			try{
				FSqlDB = acontext.openOrCreateDatabase(AUserDBName + ".db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			}catch(Exception e){
			}
		}
		if(FSqlDB != null)
		{
			// Each check is independent and catches its own exceptions, so a failure in one does
			// not stop the later ones. They receive db but also test FSqlDB; here both are the
			// same handle.
			checkTableIsCreated_T_PACKAGE_LOCAL(FSqlDB);
			checkTableIsCreated_BizVocaPackagItem(FSqlDB);
			checkTableIsCreated_BizVocaItem(FSqlDB);
			checkTableIsCreated_T_Express(FSqlDB);
			checkTableIsCreated_T_PkgProgress(FSqlDB);
		}
		
		// Returns false when the open failed.
		return FSqlDB != null;
	}
	
	/**
	 * Returns true only when there was a handle to close. Nulling the field makes the guarded
	 * methods skip their work instead of touching a closed handle.
	 */
	public boolean CloseDB()
	{
		if(FSqlDB != null)
		{
			FSqlDB.close();
			FSqlDB = null;
			return true;
		}
		return false;
	}
	
	
	/**
	 * Only closes the shared handle; the database file is left on disk, and until initLocalDB runs
	 * again, the guarded methods return empty results.
	 */
	public void deleteDB(String AUserDBName)
	{
		CloseDB();
	}
	
	/**
	 * Schema for the downloaded package list, keyed by PKG_ID. getLocalPackagItems reads the
	 * columns by position 0 to 9, so their order here must stay in step with it. The string also
	 * carries a CREATE INDEX on START_DATE after the table statement.
	 */
	final private String  Q_CREATE_T_PACKAGE_MASTER = 
			"CREATE TABLE T_PACKAGE_LOCAL ("
			+"PKG_ID VARCHAR not null,"
			+"STATUS INTEGER,"
			+"VERSION INTEGER,"
			+"SORT_DATE VARCHAR,"
			+"START_DATE VARCHAR,"
			+"END_DATE VARCHAR,"
			+"TITLE VARCHAR,"
			+"FILE_SERVER VARCHAR,"
			+"FILE_NAME VARCHAR,"
			+"REG_DATE VARCHAR,"
				+"CONSTRAINT PK_T_PACKAGE_MASTER PRIMARY KEY (PKG_ID)"	
			+"); CREATE INDEX [IDX_T_PACKAGE_LOCAL_SORT] ON [T_PACKAGE_LOCAL] ([START_DATE]);";
	
	/**
	 * Creates T_PACKAGE_LOCAL when sqlite_master has no entry of that name. The count query yields
	 * one row and the loop keeps its value. The transaction is marked successful only after a
	 * create, so when the table already exists, endTransaction just closes an empty transaction.
	 */
	private void checkTableIsCreated_T_PACKAGE_LOCAL(SQLiteDatabase db) {
		// 테이블이 있는지 확인
		if(FSqlDB != null)
		if (FSqlDB.isOpen()) {
			FSqlDB.beginTransaction();
			try {
		        Cursor cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_PACKAGE_LOCAL"}, null, null, null);
		        Integer count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        // A count of 0 means sqlite_master holds no table or index by that name, which is
		        // the only case that runs the create.
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_T_PACKAGE_MASTER);
		        	FSqlDB.setTransactionSuccessful();
		        }
				
			}catch (Exception e) {

			} finally {
				// Runs in finally so the transaction is closed even when the query or the create
				// throws; without setTransactionSuccessful having been reached, any create is
				// rolled back.
				FSqlDB.endTransaction();

			}
		}
	}
	
	/**
	 * Schema for a package's vocabulary lessons, keyed by UNIQ_KEY. SetVocaData inserts SCORE as
	 * -1, and the readers take columns by position, so IDX, PKG_ID, UNIQ_KEY, VOCA_TITLE and SCORE
	 * must keep this order.
	 */
	final private String  Q_CREATE_BIZ_VOCA_PACAKGE = 
			"CREATE TABLE T_BizVocaPackagItem ("
			+"IDX integer,"
			+"PKG_ID VARCHAR,"
			+"UNIQ_KEY VARCHAR,"
			+"VOCA_TITLE VARCHAR,"
			+"SCORE INTEGER,"
			+" CONSTRAINT PK_T_BizVocaPackagItem PRIMARY KEY (UNIQ_KEY)"
			+"); "
			+" CREATE INDEX [IDX_T_T_BizVocaPackagItem_PKG] ON [T_BizVocaPackagItem] ([PKG_ID], [UNIQ_KEY]);"
			+" CREATE INDEX [IDX_T_T_BizVocaPackagItem_IDX] ON [T_BizVocaPackagItem] ([PKG_ID], [IDX]);";
	
	/**
	 * Same create-if-absent pattern as for T_PACKAGE_LOCAL; exceptions here are dropped without
	 * logging, and the transaction still ends in finally.
	 */
	private void checkTableIsCreated_BizVocaPackagItem(SQLiteDatabase db) {
		// 테이블이 있는지 확인
		if(FSqlDB != null)
		if (FSqlDB.isOpen()) {
			FSqlDB.beginTransaction();
			try {
		        Cursor cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_BizVocaPackagItem"}, null, null, null);
		        Integer count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_BIZ_VOCA_PACAKGE);
		        	FSqlDB.setTransactionSuccessful();
		        }
				
			}catch (Exception e) {

			} finally {
				FSqlDB.endTransaction();

			}
		}
	}
	
	/**
	 * Schema for individual words, keyed by UNIQ_KEY and looked up by REF_KEY. incorrect is
	 * written as -1 on import; getIncorrectBizVocaItems later selects only rows where it equals 1.
	 * Both word readers map columns 0 to 13 by position.
	 */
	final private String  Q_CREATE_BIZ_VOCA_ITEM = 
			"CREATE TABLE T_BizVocaItem ("
			+"IDX integer,"
			+"PKG_ID VARCHAR,"
			+"REF_KEY VARCHAR,"
			+"UNIQ_KEY VARCHAR,"
			+"VOCA_STR VARCHAR,"
			+"VOCA_TRANSLATION VARCHAR,"
			+"VOCA_SOUND_FILE VARCHAR,"
			+"VOCA_SENTENCE VARCHAR,"
			+"VOCA_HINT VARCHAR,"
			+"EX1_SENTENCE VARCHAR,"
			+"EX2_SENTENCE VARCHAR,"
			+"EX3_SENTENCE VARCHAR,"
			+"EX_ANSWER integer,"
			+"incorrect integer,"
			+"CONSTRAINT PK_T_BizVocaItem PRIMARY KEY (UNIQ_KEY)"
			+"); "
			+"CREATE INDEX [IDX_T_BizVocaItem_PKG] ON [T_BizVocaItem] ([REF_KEY], [UNIQ_KEY]);"
			+" CREATE INDEX [IDX_T_BizVocaItem_IDX] ON [T_BizVocaItem] ([REF_KEY], [IDX]);"
			+" CREATE INDEX [IDX_T_BizVocaItem_incorrect] ON [T_BizVocaItem] ([incorrect], [REF_KEY]);";
	
	/**
	 * Same create-if-absent pattern; unlike the lesson-table check, an exception here is logged
	 * before the transaction is ended.
	 */
	private void checkTableIsCreated_BizVocaItem(SQLiteDatabase db) {
		// 테이블이 있는지 확인
		if(FSqlDB != null)
		if (FSqlDB.isOpen()) {
			FSqlDB.beginTransaction();
			try {
		        Cursor cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_BizVocaItem"}, null, null, null);
		        Integer count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_BIZ_VOCA_ITEM);
		        	FSqlDB.setTransactionSuccessful();
		        }
				
			}catch (Exception e) {
				Log.e("spep", e.getMessage());
			} finally {
				FSqlDB.endTransaction();

			}
		}
	}
	
	/**
	 * Schema for expression recordings, keyed by UNIQ_KEY, but insertExpressItem keeps one row per
	 * ORG_FILE by deleting before insert. An empty REG_FILE marks a row with no recording yet, and
	 * getExpressRecoreItems leaves those out. REG_TIME holds a seconds count as text, which
	 * getTimeString turns into m:ss.
	 */
	final private String  Q_CREATE_EXPRESS_ITEM = 
			"CREATE TABLE T_Express ("
			+"IDX integer,"
			+"PKG_ID VARCHAR,"
			+"EXPPRESS_PKG_ID VARCHAR,"
			+"ITEM_KEY VARCHAR,"
			+"UNIQ_KEY VARCHAR,"
			+"SUBJECT VARCHAR,"
			+"ORG_FILE VARCHAR,"
			+"REG_FILE VARCHAR,"
			+"REG_DATE DATETIME,"
			+"REG_TIME VARCHAR,"
			+"CONSTRAINT PK_T_Express PRIMARY KEY (UNIQ_KEY)"
			+"); "
			+"CREATE INDEX [IDX_T_Express_FILE] ON [T_Express] ([ORG_FILE]);"
			+" CREATE INDEX [IDX_T_Express_DATE] ON [T_Express] ([REG_DATE]);";

	/**
	 * Same create-if-absent pattern, with logging of any exception.
	 */
	private void checkTableIsCreated_T_Express(SQLiteDatabase db) {
		// 테이블이 있는지 확인
		if(FSqlDB != null)
		if (FSqlDB.isOpen()) {
			FSqlDB.beginTransaction();
			try {
		        Cursor cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_Express"}, null, null, null);
		        Integer count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_EXPRESS_ITEM);
		        	FSqlDB.setTransactionSuccessful();
		        }
				
			}catch (Exception e) {
				Log.e("spep", e.getMessage());
			} finally {
				FSqlDB.endTransaction();

			}
		}
	}

	/**
	 * Per-lesson listening progress, one row per LESSON_ID, holding separate dialog and quiz
	 * percentages; getProgressListening treats a value of exactly 100 as done.
	 */
	final private String Q_CREATE_T_PROGRESS_LISTENING_ITEM =
			"CREATE TABLE T_PROGRESS_LISTENING_ITEM ("
			+"PKG_ID VARCHAR," 
			+"LESSON_ID VARCHAR,"
			+"LESSON_IDX integer,"
			+"PROGRESS_DIALOG integer," 
			+"PROGRESS_QUIZ integer," 
			+"CONSTRAINT PK_T_PROGRESS_LISTENING_ITEM PRIMARY KEY (LESSON_ID)" 
			+");" 
			+"CREATE INDEX [IDX_T_PROGRESS_LISTENING_ITEM_PKG_ID]"
			+" ON [T_PROGRESS_LISTENING_ITEM] ([PKG_ID]);";
	
	/**
	 * Per-package listening total. NEED_UPDATE is 1 while the server has not accepted the total,
	 * and updateLocalProgress resends every row that still has it.
	 */
	final private String Q_CREATE_T_PROGRESS_LISTENING_PKG = 
			"CREATE TABLE T_PROGRESS_LISTENING_PKG (" 
			+"PKG_ID VARCHAR,"
			+"PROGRESS integer," 
			+"LESSON_COUNT integer," 
			+"NEED_UPDATE integer,"
			+"CONSTRAINT PK_T_PROGRESS_LISTENING_PKG PRIMARY KEY (PKG_ID)" 
			+");"
			+"CREATE INDEX [IDX_T_PROGRESS_LISTENING_PKG_N]" 
			+" ON [T_PROGRESS_LISTENING_PKG] ([NEED_UPDATE]);";
	
	/**
	 * Per-lesson vocabulary progress with one PROGRESS percentage and a SCORE, one row per
	 * LESSON_ID.
	 */
	final private String Q_CREATE_T_PROGRESS_BIZ_VOCA_ITEM = 
			"CREATE TABLE T_PROGRESS_BIZ_VOCA_ITEM (" 
			+"PKG_ID VARCHAR,"
			+"LESSON_ID VARCHAR,"
			+"LESSON_IDX integer,"
			+"PROGRESS integer," 
			+"SCORE integer," 
			+"CONSTRAINT PK_T_PROGRESS_BIZ_VOCA_ITEM PRIMARY KEY (LESSON_ID)" 
			+");"
			+"CREATE INDEX [IDX_T_PROGRESS_BIZ_VOCA_ITEM_PKG_ID]"
			+" ON [T_PROGRESS_BIZ_VOCA_ITEM] ([PKG_ID]);";
	
	/**
	 * Per-package vocabulary total, with the same NEED_UPDATE use as the listening package table.
	 */
	final private String Q_CREATE_T_PROGRESS_BIZ_VOCA_PKG = 
			"CREATE TABLE T_PROGRESS_BIZ_VOCA_PKG ("
			+"PKG_ID VARCHAR," 
			+"PROGRESS integer,"
			+"LESSON_COUNT integer,"
			+"NEED_UPDATE integer," 
			+"CONSTRAINT PK_T_PROGRESS_BIZ_VOCA_PKG PRIMARY KEY (PKG_ID)" 
			+");" 
			+"CREATE INDEX [IDX_T_PROGRESS_BIZ_VOCA_PKG_N]"
			+" ON [T_PROGRESS_BIZ_VOCA_PKG] ([NEED_UPDATE]);";
	
	
	/**
	 * Per-lesson speaking progress with three percentages (PF, WM, PHOTO), one row per LESSON_ID;
	 * setProgressSpeaking divides by three parts per lesson.
	 */
	final private String Q_CREATE_T_PROGRESS_SPEAKING_ITEM = 
			"CREATE TABLE T_PROGRESS_SPEAKING_ITEM ("
			+"PKG_ID VARCHAR," 
			+"LESSON_ID VARCHAR," 
			+"LESSON_IDX integer," 
			+"PROGRESS_PF integer,"
			+"PROGRESS_WM integer," 
			+"PROGRESS_PHOTO integer," 
			+"CONSTRAINT PK_T_PROGRESS_SPEAKING_ITEM PRIMARY KEY (LESSON_ID)"
			+"); " 
			+"CREATE INDEX [IDX_T_PROGRESS_SPEAKING_ITEM]"
			+" ON [T_PROGRESS_SPEAKING_ITEM] ([PKG_ID]);";
	
	
	/**
	 * Per-package speaking total, with the same NEED_UPDATE use.
	 */
	final private String Q_CREATE_T_PROGRESS_SPEAKING_PKG = 
			"CREATE TABLE T_PROGRESS_SPEAKING_PKG (" 
			+"PKG_ID VARCHAR," 
			+"PROGRESS integer,"
			+"LESSON_COUNT integer," 
			+"NEED_UPDATE integer,"
			+"CONSTRAINT PK_T_PROGRESS_SPEAKING_PKG PRIMARY KEY (PKG_ID)" 
			+");" 
			+"CREATE INDEX [IDX_T_PROGRESS_SPEAKING_PKG_N]"
			+" ON [T_PROGRESS_SPEAKING_PKG] ([NEED_UPDATE]);";
	
	/**
	 * Per-item expression progress, keyed by ITEM_ID, so one row per item. Each row also carries
	 * its lesson and that lesson's item count ITEM_CNT, which setProgressExpress sums to build its
	 * denominator.
	 */
	final private String Q_CREATE_T_PROGRESS_EXPRESS_ITEM =
			"CREATE TABLE T_PROGRESS_EXPRESS_ITEM (" 
			+"PKG_ID VARCHAR," 
			+"LESSON_ID VARCHAR," 
			+"LESSON_IDX integer," 
			+"ITEM_ID VARCHAR," 
			+"ITEM_IDX integer,"
			+"ITEM_CNT integer," 
			+"PROGRESS_Q1 integer," 
			+"PROGRESS_Q2 integer," 
			+"PROGRESS_Q3 integer,"
			+"CONSTRAINT PK_T_PROGRESS_EXPRESS_ITEM PRIMARY KEY (ITEM_ID)"
			+"); " 
			+"CREATE INDEX [IDX_T_PROGRESS_EXPRESS_ITEM]"
			+" ON [T_PROGRESS_EXPRESS_ITEM] ([PKG_ID]);";
	
	/**
	 * Per-package expression total, with the same NEED_UPDATE use.
	 */
	final private String Q_CREATE_T_PROGRESS_EXPRESS_PKG = 
			"CREATE TABLE T_PROGRESS_EXPRESS_PKG ("
			+"PKG_ID VARCHAR," 
			+"PROGRESS integer," 
			+"LESSON_COUNT integer," 
			+"NEED_UPDATE integer," 
			+"CONSTRAINT PK_T_PROGRESS_EXPRESS_PKG PRIMARY KEY (PKG_ID)" 
			+");" 
			+"CREATE INDEX [IDX_T_PROGRESS_EXPRESS_PKG_N]"
			+" ON [T_PROGRESS_EXPRESS_PKG] ([NEED_UPDATE]);";
	

	/**
	 * Checks and creates the eight progress tables in sequence, without a transaction. Tables
	 * created before a failure stay, and the first exception skips every check after it, which are
	 * retried only on the next initLocalDB.
	 */
	private void checkTableIsCreated_T_PkgProgress(SQLiteDatabase db) {
		// progress 테이블이 있는지 확인
		if(FSqlDB != null)
		if (FSqlDB.isOpen()) {
			try {
				int count = 0;
		        Cursor cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_PROGRESS_LISTENING_ITEM"}, null, null, null);
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_T_PROGRESS_LISTENING_ITEM);
		        }
		        
		        // The cursor variable is reused for each table; the previous cursor is always
		        // closed just before it is reassigned.
		        cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_PROGRESS_LISTENING_PKG"}, null, null, null);
		        count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_T_PROGRESS_LISTENING_PKG);
		        }
		        
		        
		        cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_PROGRESS_BIZ_VOCA_ITEM"}, null, null, null);
		        count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_T_PROGRESS_BIZ_VOCA_ITEM);
		        }
		        
		        cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_PROGRESS_BIZ_VOCA_PKG"}, null, null, null);
		        count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_T_PROGRESS_BIZ_VOCA_PKG);
		        }
		        //T_PROGRESS_SPEAKING_ITEM
		        cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_PROGRESS_SPEAKING_ITEM"}, null, null, null);
		        count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_T_PROGRESS_SPEAKING_ITEM);
		        }
		        //T_PROGRESS_SPEAKING_PKG
		        cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_PROGRESS_SPEAKING_PKG"}, null, null, null);
		        count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_T_PROGRESS_SPEAKING_PKG);
		        }
		        //T_PROGRESS_EXPRESS_ITEM
		        cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_PROGRESS_EXPRESS_ITEM"}, null, null, null);
		        count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_T_PROGRESS_EXPRESS_ITEM);
		        }
		        //T_PROGRESS_EXPRESS_PKG
		        cur = db.query("sqlite_master",new String[] {"count(*)"},
		        		"name=?",new String[]{"T_PROGRESS_EXPRESS_PKG"}, null, null, null);
		        count = 0;
		        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
		        	count  =  cur.getInt(0);
		        }
		        cur.close() ;
		        if (count == 0) {
		        	db.execSQL(Q_CREATE_T_PROGRESS_EXPRESS_PKG);
		        }
				
			}catch (Exception e) {
				Log.e("spep", e.getMessage());
			}
		}
	}

	/**
	 * Replaces a package's vocabulary lessons and words with the rows of two caller cursors,
	 * deleting by PackageID first so a re-import does not pile up rows. Each insert that fails,
	 * for example on a duplicate UNIQ_KEY, is dropped and the loop moves on. Both cursors are
	 * closed here, so the caller must not use them afterwards. No transaction is used, so a crash
	 * midway leaves a partial set.
	 */
	public void SetVocaData(Activity activity, String PackageID, Cursor cursor_pkg, Cursor cursor_item) {
		try {
			String pkgDir = PackageDownloader.getPkgDir(activity, PackageID);
			
			// The delete matches the PackageID argument, while inserted lesson rows take PKG_ID
			// from cursor column 1; the two must agree for a later import to replace these rows.
			FSqlDB.execSQL("delete from T_BizVocaPackagItem where PKG_ID = ? ", new Object[]{PackageID});
			if (cursor_pkg != null) {
				cursor_pkg.moveToFirst();
				while (!cursor_pkg.isAfterLast()) {
					try {
						// Cursor columns 0 to 3 map to IDX, PKG_ID, UNIQ_KEY and VOCA_TITLE. SCORE
						// starts at -1, a value getIncorrectBizVocaPackagItems filters out.
						FSqlDB.execSQL("INSERT INTO T_BizVocaPackagItem "
								+ "(IDX, PKG_ID, UNIQ_KEY, VOCA_TITLE, SCORE) "
								+ " VALUES (?,?,?,?,-1);",
								new Object[] { cursor_pkg.getInt(0), cursor_pkg.getString(1), 
									cursor_pkg.getString(2), cursor_pkg.getString(3), });
					
					} catch (Exception e) {
	
					} finally {
						// Advancing in finally keeps the loop moving past a row whose insert
						// threw; without it a bad row would be retried forever.
						cursor_pkg.moveToNext();
					}
				}
				cursor_pkg.close();
			}
			FSqlDB.execSQL("delete from T_BizVocaItem where PKG_ID = ? ", new Object[]{PackageID});
			if (cursor_item != null) {
				cursor_item.moveToFirst();
				while (!cursor_item.isAfterLast()) {
					try {
						// Words are stored under the PackageID argument, with cursor columns 1 to
						// 11 shifted one slot right. The sound file becomes pkgDir plus the
						// trimmed name, so if pkgDir were "/p/" and the name " a.mp3 ", the stored
						// value is "/p/a.mp3". A null name throws, and that row is skipped.
						// incorrect starts at -1.
						FSqlDB.execSQL("INSERT INTO T_BizVocaItem "
								+ "(IDX, PKG_ID, REF_KEY, UNIQ_KEY, VOCA_STR, VOCA_TRANSLATION, VOCA_SOUND_FILE, "
								+ "VOCA_SENTENCE, VOCA_HINT, EX1_SENTENCE, EX2_SENTENCE, EX3_SENTENCE, EX_ANSWER, incorrect) "
								+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,-1);",
								new Object[] {
										  cursor_item.getInt(0), 
										  PackageID,
										  cursor_item.getString(1),
										  cursor_item.getString(2),
										  cursor_item.getString(3),
										  cursor_item.getString(4),
										  pkgDir+cursor_item.getString(5).trim(),
										  cursor_item.getString(6),
										  cursor_item.getString(7),
										  cursor_item.getString(8),
										  cursor_item.getString(9),
										  cursor_item.getString(10),
										  cursor_item.getInt(11)});
				
					} catch (Exception e) {
	
					} finally {
						cursor_item.moveToNext();
					}
				}
				cursor_item.close();
			}
		} catch (Exception e) {
			// Reached when the work outside the per-row try fails, such as getPkgDir or a delete,
			// which abandons the rest of the import.
			Log.e("spep", e.getMessage());
		}
	}

	/**
	 * Returns every local package, sorted by SORT_DATE; the list is empty when the handle is
	 * closed, and on an error it holds the rows read so far. Columns are read by position,
	 * matching the table definition.
	 */
	public ArrayList<TPackageItem> getLocalPackagItems() 
	{
		ArrayList<TPackageItem> list = new ArrayList<TPackageItem>();
		if(FSqlDB != null)
		if(FSqlDB.isOpen())
		{
			try{
				// SORT_DATE is text, so the order is character order; values need a fixed-width
				// format to sort chronologically.
				String MySQL = "SELECT * FROM T_PACKAGE_LOCAL ORDER BY SORT_DATE;";
				Cursor contact = FSqlDB.rawQuery(MySQL, null);
				contact.moveToFirst();
				while(!contact.isAfterLast())
				{
					TPackageItem item = new TPackageItem();
					item.PKG_ID = contact.getString(0);
					item.STATUS = contact.getInt(1);
					item.VERSION = contact.getInt(2);
					item.SORT_DATE = contact.getString(3);
					item.START_DATE = contact.getString(4);
					item.END_DATE = contact.getString(5);
					item.TITLE = contact.getString(6);
					item.FILE_SERVER = contact.getString(7);
					item.FILE_NAME = contact.getString(8);
					item.REG_DATE = contact.getString(9);
					list.add(item);
					contact.moveToNext();
				}
				contact.close();
			}catch(Exception e){
				Log.e("spep", e.getMessage());
			}
		}
		return list;
	}

	/**
	 * Counts the lesson rows of one package; returns 0 when the handle is closed, the package has
	 * no rows, or the query throws. setProgressVoca uses this as its lesson count.
	 */
	public int getBizVocaPackageItmCnt(String pkgID) {
		int result = 0;
		try{
			if(FSqlDB != null)
				if(FSqlDB.isOpen())
				{
					String MySQL = "SELECT count(PKG_ID) FROM T_BizVocaPackagItem where PKG_ID= ? ;";
					Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{pkgID});
					// count() always yields exactly one row, and the loop reads it once and
					// breaks.
					contact.moveToFirst();
					while(!contact.isAfterLast())
					{
						result = contact.getInt(0);
						break;
					}
					contact.close();
				}
		}catch(Exception e){
			
		}
		return result;
		
	}
	
	/**
	 * Returns a package's lessons, marked currentPackage, with IDX renumbered 1..n in the order
	 * SQLite returns them rather than the stored IDX. The query has no ORDER BY, so that order is
	 * whatever SQLite yields.
	 */
	public ArrayList<T_BizVocaPackagItem> getBizVocaPackagItems(UCSActivity aActivity, String pkgID) {
		ArrayList<T_BizVocaPackagItem> list = new ArrayList<T_BizVocaPackagItem>();
		if(FSqlDB != null)
			if(FSqlDB.isOpen())
			{
				try{
					list.clear();
					int index = 0;
					String MySQL = "SELECT * FROM T_BizVocaPackagItem where PKG_ID= ? ;";
					Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{pkgID});
					contact.moveToFirst();
					while(!contact.isAfterLast())
					{
						T_BizVocaPackagItem item = new T_BizVocaPackagItem();
						// For example, three rows with stored IDX 5, 9 and 2 come back as IDX 1, 2
						// and 3.
						item.IDX = ++index;
						item.PKG_ID = contact.getString(1);
						item.UNIQ_KEY = contact.getString(2);
						item.VOCA_TITLE = contact.getString(3);
						item.SCORE = contact.getInt(4);
						item.currentPackage = true;
						list.add(item);
						contact.moveToNext();
					}
					contact.close();
				}catch(Exception e){
					Log.e("spep", e.getMessage());
				}
			}
			
			return list;
	}

	/**
	 * Returns the words whose REF_KEY matches, in stored idx order, and stamps each with the
	 * caller's aRefIndex. The list is empty when the handle is closed; on an error it holds the
	 * rows read so far.
	 */
	public ArrayList<T_BizVocaItem> getBizVocaItems(UCSActivity aActivity,
			String vocaPkgID, int aRefIndex) {
		ArrayList<T_BizVocaItem> list = new ArrayList<T_BizVocaItem>();
		if(FSqlDB != null)
			if(FSqlDB.isOpen())
			{
				try{
					list.clear();
					String MySQL = "select * from T_BizVocaItem where REF_KEY = ? order by idx;";
					Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{vocaPkgID});
					contact.moveToFirst();
					while(!contact.isAfterLast())
					{
						T_BizVocaItem item = new T_BizVocaItem();
						item.IDX = contact.getInt(0);
						item.PKG_ID = contact.getString(1);
						item.REF_KEY = contact.getString(2);
						item.UNIQ_KEY = contact.getString(3);
						item.VOCA_STR = contact.getString(4);
						item.VOCA_TRANSLATION = contact.getString(5);
						item.VOCA_SOUND_FILE = contact.getString(6);
						item.VOCA_SENTENCE = contact.getString(7);
						item.VOCA_HINT  = contact.getString(8);
						item.EX1_SENTENCE = contact.getString(9);
						item.EX2_SENTENCE = contact.getString(10);
						item.EX3_SENTENCE = contact.getString(11);
						item.EX_ANSWER = contact.getInt(12);
						item.incorrect = contact.getInt(13);
						item.refIndex = aRefIndex;
						list.add(item);
						contact.moveToNext();
					}
					contact.close();
				}catch(Exception e){
					Log.e("spep", e.getMessage());
				}
			}
			
			return list;
	}

	/**
	 * Returns the lessons whose SCORE lies from 0 to 99. All rows are loaded and numbered first,
	 * then the rest are removed, so the survivors keep their original numbers; for example, scores
	 * -1, 40, 100 and 70 leave the items numbered 2 and 4.
	 */
	public ArrayList<T_BizVocaPackagItem> getIncorrectBizVocaPackagItems(UCSActivity aActivity, String pkgID) {
		ArrayList<T_BizVocaPackagItem> list = new ArrayList<T_BizVocaPackagItem>();
		if(FSqlDB != null)
			if(FSqlDB.isOpen())
			{
				try{
					list.clear();
					
					int index = 0;
					String MySQL = "SELECT * FROM T_BizVocaPackagItem where PKG_ID= ? ;";
					Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{pkgID});
					contact.moveToFirst();
					while(!contact.isAfterLast())
					{
						T_BizVocaPackagItem item = new T_BizVocaPackagItem();
						item.IDX = ++index;
						item.PKG_ID = contact.getString(1);
						item.UNIQ_KEY = contact.getString(2);
						item.VOCA_TITLE = contact.getString(3);
						item.SCORE = contact.getInt(4);
						list.add(item);
						contact.moveToNext();
					}
					contact.close();
					// Walking from the end keeps removals from shifting items that have not been
					// checked yet.
					for(int i=list.size()-1;i>-1;i--)
					{
						// Negative scores, including the -1 written on import, and scores of 100
						// or more are dropped.
						if((list.get(i).SCORE < 0) || (list.get(i).SCORE >= 100))
						{
							list.remove(i);
						}
					}
				}catch(Exception e){
					Log.e("spep", e.getMessage());
				}
			}
			
			return list;
	}
	
	/**
	 * Returns the words of one lesson whose incorrect flag is exactly 1, in idx order; the -1
	 * written on import and any other values are left out. Unlike getBizVocaItems, refIndex is
	 * left at its default.
	 */
	public ArrayList<T_BizVocaItem> getIncorrectBizVocaItems(UCSActivity aActivity,
			String vocaPkgID) {
		ArrayList<T_BizVocaItem> list = new ArrayList<T_BizVocaItem>();
		if(FSqlDB != null)
			if(FSqlDB.isOpen())
			{
				try{
					list.clear();
					String MySQL = "select * from T_BizVocaItem where REF_KEY = ? and incorrect = 1 order by idx;";
					Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{vocaPkgID});
					contact.moveToFirst();
					while(!contact.isAfterLast())
					{
						T_BizVocaItem item = new T_BizVocaItem();
						item.IDX = contact.getInt(0);
						item.PKG_ID = contact.getString(1);
						item.REF_KEY = contact.getString(2);
						item.UNIQ_KEY = contact.getString(3);
						item.VOCA_STR = contact.getString(4);
						item.VOCA_TRANSLATION = contact.getString(5);
						item.VOCA_SOUND_FILE = contact.getString(6);
						item.VOCA_SENTENCE = contact.getString(7);
						item.VOCA_HINT  = contact.getString(8);
						item.EX1_SENTENCE = contact.getString(9);
						item.EX2_SENTENCE = contact.getString(10);
						item.EX3_SENTENCE = contact.getString(11);
						item.EX_ANSWER = contact.getInt(12);
						item.incorrect = contact.getInt(13);
						list.add(item);
						contact.moveToNext();
					}
					contact.close();
				}catch(Exception e){
					Log.e("spep", e.getMessage());
				}
			}
			
			return list;
	}
	
	/**
	 * Sets SCORE on the lesson row whose UNIQ_KEY matches; no matching row means no change, and
	 * errors are dropped without a trace.
	 */
	public void setBizVocaQuizScore(String VocaPkgID, int value) {
		try{
			if(FSqlDB != null)
				if(FSqlDB.isOpen())
				{
					FSqlDB.execSQL("UPDATE T_BizVocaPackagItem SET SCORE=? where UNIQ_KEY = ?;",
						new Object[] {value, VocaPkgID});
				}
		}catch(Exception e){
		
		}
	}
	

	/**
	 * Sets the incorrect flag of one word by UNIQ_KEY; only a value of 1 makes it show up in
	 * getIncorrectBizVocaItems.
	 */
	public void setBizVocaQuizIncorrectItem(String UniqKey, int value) {
		try{
			if(FSqlDB != null)
				if(FSqlDB.isOpen())
				{
					
					FSqlDB.execSQL("UPDATE T_BizVocaItem SET incorrect = ? where UNIQ_KEY = ?;",
						new Object[] {value, UniqKey});
				}
		}catch(Exception e){
		
		}
	}
	
	/**
	 * Stores only the latest key under the "ClosedNotify" preference, overwriting the previous
	 * one; returns false only when storing throws.
	 */
	public boolean InsertClosedNotify(Context context, int aUniqKey)
	{
		boolean result = false;
		
		try{
			SharedObject.setProperty_string(context, "ClosedNotify", String.valueOf(aUniqKey));
			result = true;
		}catch(Exception e){
			result = false;
		}
		return result;
	}
	/**
	 * Compares against the single stored key, so after Insert(5), isClosedNotify(5) is true and
	 * (7) false, and a later Insert(7) makes (5) false. The default "0" makes a key of 0 read as
	 * closed before anything is stored.
	 */
	public boolean isClosedNotify(Context context, int aUniqKey)
	{
		boolean result = false;
		try{
			result = SharedObject.getProperty_string(context, "ClosedNotify","0").equals(String.valueOf(aUniqKey));
		}catch(Exception e){
			result = false;
		}

		return result;
	}

	/**
	 * Keeps one row per ORG_FILE by deleting any existing row for it before inserting. The
	 * java.sql.Date is bound as text through its toString form (yyyy-mm-dd). Returns false only
	 * when the handle is open and a statement throws. With a null or closed handle nothing is
	 * written, yet the result is true.
	 */
	public boolean insertExpressItem(int IDX, String PKG_ID, 
			String EXPPRESS_PKG_ID, String ITEM_KEY, 
			String UNIQ_KEY, String SUBJECT, 
			String ORG_FILE, String REG_FILE, 
			Date REG_DATE, String REG_TIME) 
	{
		boolean result = false;
		if(FSqlDB != null)
		if (FSqlDB.isOpen()) 
		{
			try {
				if(hasExpressRecordItem(ORG_FILE))
				{
					FSqlDB.execSQL("delete from T_Express where ORG_FILE = ? ", new Object[]{ORG_FILE});
				}
				FSqlDB.execSQL("INSERT INTO T_Express "
						+ "(IDX, PKG_ID, EXPPRESS_PKG_ID, ITEM_KEY, UNIQ_KEY, SUBJECT, ORG_FILE, REG_FILE, REG_DATE, REG_TIME) "
						+ " VALUES (?,?,?,?,?,?,?,?,?,?);",
						new Object[] { IDX, PKG_ID, EXPPRESS_PKG_ID, 
							ITEM_KEY, UNIQ_KEY, SUBJECT, 
							ORG_FILE, REG_FILE, REG_DATE, REG_TIME});
			}catch(Exception e){
				return result;
			}
		}
		result = true;
		
		return result;
	}
	
	/**
	 * Deletes the row for ORG_FILE, then the recording file if present; a failure, such as a null
	 * recFile, is caught only after the row is already gone.
	 */
	public void deleteExpressItem(String ORG_FILE, File recFile) {
		if(FSqlDB != null)
			if(FSqlDB.isOpen())
			{
				try{
					FSqlDB.execSQL("delete from T_Express where ORG_FILE = ? ", new Object[]{ORG_FILE});
					if(recFile.exists())
						recFile.delete();
				}catch(Exception e){
					
				}
		}
	}
	
	/**
	 * True when any row has this ORG_FILE. The query is outside any try here, so exceptions reach
	 * the caller; insertExpressItem catches them.
	 */
	public boolean hasExpressRecordItem(String ORG_FILEID) {
		boolean result = false;
		if(FSqlDB != null)
			if(FSqlDB.isOpen())
			{
				String MySQL ="SELECT UNIQ_KEY FROM T_Express where ORG_FILE=?;";
				Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{ORG_FILEID});
				contact.moveToFirst();
				while (!contact.isAfterLast()) {
					result = true;
					break;
				}
				contact.close();

			}
		return result;
	}
	/**
	 * Same existence test as hasExpressRecordItem, but matching on UNIQ_KEY.
	 */
	private boolean hasExpressRecordItemByUniqKey(String UniqKey) {
		boolean result = false;
		if(FSqlDB != null)
			if(FSqlDB.isOpen())
			{
				String MySQL ="SELECT UNIQ_KEY FROM T_Express where UNIQ_KEY=?;";
				Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{UniqKey});
				contact.moveToFirst();
				while (!contact.isAfterLast()) {
					result = true;
					break;
				}
				contact.close();

			}
		return result;
	}
	
	/**
	 * Returns REG_FILE of the first row for the source file. It gives "" when there is no row, the
	 * handle is closed, or the query fails. Rows written by insertExpressItem are unique per
	 * ORG_FILE, so the first is the only one.
	 */
	public String getExpressRecordFileName(String ORG_FILEID) {
		String result = "";
		try{
			if(FSqlDB != null)
				if(FSqlDB.isOpen())
				{
					String MySQL ="SELECT REG_FILE FROM T_Express where ORG_FILE=?;";
					Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{ORG_FILEID});
					contact.moveToFirst();
					while (!contact.isAfterLast()) {
						result = contact.getString(0);
						break;
					}
					contact.close();
	
				}
		}catch(Exception e){
			Log.e("spep", e.getMessage());
		}
		return result;
	}

	/**
	 * Returns the stored REG_TIME seconds text for the source file, or "0" when there is no row or
	 * the handle is closed.
	 */
	public String getExpressPlayTime(String ORG_FILEID) {
		String result = "0";
		try{
			if(FSqlDB != null)
				if(FSqlDB.isOpen())
				{
					String MySQL ="SELECT REG_TIME FROM T_Express where ORG_FILE=?;";
					Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{ORG_FILEID});
					contact.moveToFirst();
					while (!contact.isAfterLast()) {
						result = contact.getString(0);
						break;
					}
					contact.close();
	
				}
		}catch(Exception e){
			Log.e("spep", e.getMessage());
		}
		return result;
	}
	
	/**
	 * Converts a seconds count to minutes:seconds, padding only seconds. For example, "125"
	 * becomes 2 and 5, giving "2:05", and "3725" gives "62:05" because minutes are never folded
	 * into hours. Null or non-numeric input fails the parse and returns "".
	 */
	String getTimeString(String seconds)
	{
		String result = "";
		try{
			long time = Long.valueOf(seconds);
			long minute = time/60L;
			long second = time%60L;
			String secondStr = String.valueOf(second);
			if(secondStr.length() == 1)
				secondStr = "0" + secondStr;
			result = minute+":"+secondStr;
			
			
		}catch(Exception ex){
			
		}
		return result;
	}
	/**
	 * Returns recordings whose REG_FILE is non-empty; a NULL REG_FILE also fails the <> '' test,
	 * so those rows are left out. Rows arrive in IDX order, but each is put at the front, so the
	 * list ends up in descending IDX.
	 */
	public ArrayList<T_ExpressRecordItem> getExpressRecoreItems(UCSActivity aActivity){
		ArrayList<T_ExpressRecordItem> list = new ArrayList<T_ExpressRecordItem>();
		if(FSqlDB != null)
			if(FSqlDB.isOpen())
			{
				try{
					list.clear();
					String MySQL = "select * from T_Express where REG_FILE <> '' order by IDX;";
					Cursor contact = FSqlDB.rawQuery(MySQL, null);
					contact.moveToFirst();
					while(!contact.isAfterLast())
					{
						T_ExpressRecordItem item = new T_ExpressRecordItem();
						item.IDX = contact.getInt(0);
						item.PKG_ID = contact.getString(1);
						item.EXPPRESS_PKG_ID = contact.getString(2);
						item.ITEM_KEY = contact.getString(3);
						item.UNIQ_KEY = contact.getString(4);
						item.SUBJECT = contact.getString(5);
						item.ORG_FILE = contact.getString(6);
						item.REG_FILE = contact.getString(7);
						item.REG_DATE = contact.getString(8);
						// Stored as the m:ss display form, not the raw seconds kept in the table.
						item.REG_TIME = getTimeString(contact.getString(9));
						list.add(0, item);
						contact.moveToNext();
					}
					contact.close();
				}catch(Exception e){
					Log.e("spep", e.getMessage());
				}
			}
			
			return list;
	}

	/**
	 * Replaces the package row by delete then insert, which keeps one row per PKG_ID without an
	 * update path. A null item is ignored, and with a null handle the exception is caught and
	 * logged.
	 */
	public void setPackageInfo(TPackageItem selectedItem) {
		if(selectedItem != null)
			try {
				FSqlDB.execSQL("delete from T_PACKAGE_LOCAL where PKG_ID = ? ", new Object[]{selectedItem.PKG_ID});
				FSqlDB.execSQL("INSERT INTO T_PACKAGE_LOCAL "
						+ "(PKG_ID,STATUS,VERSION,SORT_DATE,START_DATE,END_DATE,TITLE,FILE_SERVER,FILE_NAME,REG_DATE) "
						+ " VALUES (?,?,?,?,?,?,?,?,?,?);",
						new Object[] {selectedItem.PKG_ID, selectedItem.STATUS, selectedItem.VERSION,
								selectedItem.SORT_DATE, selectedItem.START_DATE, selectedItem.END_DATE, 
								selectedItem.TITLE, selectedItem.FILE_SERVER, selectedItem.FILE_NAME,  selectedItem.REG_DATE});
			}catch(Exception ex) {
				Log.e("spep", ex.getMessage());
			}
	}
	
	/**
	 * Returns a bitmask for one lesson: 0x1 when dialog is exactly 100 and 0x2 when the quiz is.
	 * Dialog 100 with quiz 60 gives 1, both 100 gives 3, and no row or any error gives 0.
	 */
	public int getProgressListening(Context acontext, String PKG_ID, String LESSON_ID) {
		int result = 0;
		try
		{
			String MySQL ="select LESSON_ID, LESSON_IDX, PROGRESS_DIALOG, PROGRESS_QUIZ from T_PROGRESS_LISTENING_ITEM where PKG_ID=? and LESSON_ID=? ;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID, LESSON_ID});
			contact.moveToFirst();
			while (!contact.isAfterLast()) {
				if(contact.getInt(2) == 100)
					result = result | 0x0001;
				if(contact.getInt(3) == 100)
					result = result | 0x0002;
				break;
			}
			contact.close();
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}

	/**
	 * Records one lesson's listening progress, then recomputes and stores the package total and
	 * tries to send it. The per-lesson rows are also joined into LESSON_INFO for the server. The
	 * local write happens before the send, so progress is kept even when the network fails.
	 */
	public void setProgressListening(Context acontext, String PKG_ID, int LESSON_COUNT, String LESSON_ID, int LESSON_IDX,
			int PROGRESS_DIALOG, int PROGRESS_QUIZ) {
		try
		{
			// Delete then insert, because LESSON_ID is the primary key and a plain insert of an
			// existing lesson would fail.
			FSqlDB.execSQL("delete from T_PROGRESS_LISTENING_ITEM where PKG_ID=? and LESSON_ID = ? ", new Object[]{PKG_ID,LESSON_ID});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_LISTENING_ITEM "
					+ "(PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS_DIALOG, PROGRESS_QUIZ) "
					+ " VALUES (?,?,?,?,?);",
							new Object[]{PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS_DIALOG, PROGRESS_QUIZ});
			
			String MySQL ="select LESSON_ID, LESSON_IDX, PROGRESS_DIALOG, PROGRESS_QUIZ from T_PROGRESS_LISTENING_ITEM where PKG_ID=? ;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID});
			contact.moveToFirst();
			int sum = 0;
			String LESSON_INFO = "";
			while (!contact.isAfterLast()) {
				sum = sum + contact.getInt(2);
				sum = sum + contact.getInt(3);
				if(LESSON_INFO.equals("")){
					LESSON_INFO =  contact.getString(0).trim()+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3));
				}else{
					LESSON_INFO = LESSON_INFO + dlim_main + contact.getString(0).trim()+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3));
				}
				contact.moveToNext();
			}
			contact.close();
			// Integer division turns the percent sum into a count of finished parts and drops
			// partial ones. For example, lessons (100,100), (100,50) and (0,0) sum to 350, which
			// becomes 3.
			sum = sum/100;
			
			// Two parts per lesson, with the denominator capped at 8. Continuing the example with
			// LESSON_COUNT 3: min(6,8) is 6, so 3/6*100 gives 50. With 5 lessons the cap makes 10
			// parts count as 8, and the next line clamps the result to 100.
			int lcount = Math.min(LESSON_COUNT*2, 8);
			sum = (int)((float)sum/(float)(lcount)*100);
			// Also covers LESSON_COUNT 0: a positive sum over 0 is Infinity, which casts to
			// Integer.MAX_VALUE and clamps to 100, while 0 over 0 is NaN and casts to 0.
			sum = Math.min(sum, 100);
			
			// The package row is written with NEED_UPDATE 1 before the send, so a failed or thrown
			// send leaves it flagged for updateLocalProgress.
			FSqlDB.execSQL("delete from T_PROGRESS_LISTENING_PKG where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_LISTENING_PKG "
					+ "(PKG_ID, PROGRESS, LESSON_COUNT, NEED_UPDATE) "
					+ " VALUES (?,?,?,?);",
							new Object[]{PKG_ID, sum, LESSON_COUNT, 1});
			
			WebservicePackage webservicePackage = new WebservicePackage(acontext);
			ObjectResponse result = webservicePackage.SetProgressListening_pkg(PKG_ID, sum, LESSON_COUNT, LESSON_INFO);
			// Only a response whose getResult() is true clears the flag; an exception anywhere in
			// this method is logged and leaves it set.
			if(result.getResult())
			{
				//successfully sent.
				result.getMsg();
				FSqlDB.execSQL("UPDATE T_PROGRESS_LISTENING_PKG set NEED_UPDATE=0 where PKG_ID=?", new Object[]{PKG_ID});
			}
		}
		catch(Exception ex)
		{
			Log.e("SPEP", ex.getMessage());
		}
	}

	/**
	 * Returns 0x1 when the lesson's single PROGRESS value is exactly 100, otherwise 0, including
	 * when there is no row or an error occurs.
	 */
	public int getProgressVoca(Context acontext, String PKG_ID, String LESSON_ID) {
		int result = 0;
		try
		{
			String MySQL ="select LESSON_ID, LESSON_IDX, PROGRESS from T_PROGRESS_BIZ_VOCA_ITEM where PKG_ID=? and LESSON_ID=? ;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID, LESSON_ID});
			contact.moveToFirst();
			while (!contact.isAfterLast()) {
				if(contact.getInt(2) == 100)
					result = result | 0x0001;
				break;
			}
			contact.close();
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}
	
	/**
	 * Same flow as setProgressListening, but with one part per lesson. The lesson count comes from
	 * the package's rows in T_BizVocaPackagItem rather than a parameter. No cap is applied, so
	 * rows for lessons missing from that table can push the result past 100.
	 */
	public void setProgressVoca(Context acontext, String PKG_ID, String LESSON_ID, int LESSON_IDX, int PROGRESS, int SCORE) {
		try
		{
			FSqlDB.execSQL("delete from T_PROGRESS_BIZ_VOCA_ITEM where PKG_ID=? and LESSON_ID = ? ", new Object[]{PKG_ID,LESSON_ID});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_BIZ_VOCA_ITEM "
					+ "(PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS, SCORE) "
					+ " VALUES (?,?,?,?,?);",
							new Object[]{PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS, SCORE});
			
			String MySQL ="select LESSON_ID, LESSON_IDX, PROGRESS, SCORE from T_PROGRESS_BIZ_VOCA_ITEM where PKG_ID=? ;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID});
			contact.moveToFirst();
			// For example, with 4 lessons listed and progress rows 100, 100 and 50, the sum 250
			// becomes 2, then 2/4*100 gives 50. A count of 0 gives 0 or Integer.MAX_VALUE through
			// the float cast.
			int LESSON_COUNT = getBizVocaPackageItmCnt(PKG_ID);
			int sum = 0;
			String LESSON_INFO = "";
			while (!contact.isAfterLast()) {
				sum = sum + contact.getInt(2);
				if(LESSON_INFO.equals("")){
					LESSON_INFO =  contact.getString(0).trim()+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3));
				}else{
					LESSON_INFO = LESSON_INFO + dlim_main + contact.getString(0).trim()+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3));
				}
				contact.moveToNext();
			}
			contact.close();
			sum = sum/100;
			sum = (int)((float)sum/(float)(LESSON_COUNT)*100);
			
			FSqlDB.execSQL("delete from T_PROGRESS_BIZ_VOCA_PKG where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_BIZ_VOCA_PKG "
					+ "(PKG_ID, PROGRESS, LESSON_COUNT, NEED_UPDATE) "
					+ " VALUES (?,?,?,?);",
							new Object[]{PKG_ID, sum, LESSON_COUNT, 1});
			
			WebservicePackage webservicePackage = new WebservicePackage(acontext);
			ObjectResponse result = webservicePackage.SetProgressBizVoca_pkg(PKG_ID, sum, LESSON_COUNT, LESSON_INFO);
			if(result.getResult())
			{
				//successfully sent.
				FSqlDB.execSQL("UPDATE T_PROGRESS_BIZ_VOCA_PKG set NEED_UPDATE=0 where PKG_ID=?", new Object[]{PKG_ID});
			}
		}
		catch(Exception ex)
		{
			Log.e("SPEP", ex.getMessage());
		}
	}
	
	/**
	 * Bitmask for one lesson: 0x1 for PF, 0x2 for WM and 0x4 for PHOTO at exactly 100; PF and
	 * PHOTO done gives 5.
	 */
	public int getProgressSpeaking(Context acontext, String PKG_ID, String LESSON_ID) {
		int result = 0;
		try
		{
			String MySQL ="select LESSON_ID, LESSON_IDX, PROGRESS_PF, PROGRESS_WM, PROGRESS_PHOTO from T_PROGRESS_SPEAKING_ITEM where PKG_ID=? and LESSON_ID=? ;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID, LESSON_ID});
			contact.moveToFirst();
			while (!contact.isAfterLast()) {
				if(contact.getInt(2) == 100)
					result = result | 0x0001;
				if(contact.getInt(3) == 100)
					result = result | 0x0002;
				if(contact.getInt(4) == 100)
					result = result | 0x0004;
				break;
			}
			contact.close();
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}
	
	/**
	 * Same flow as setProgressListening, but with three parts per lesson and no cap. For example,
	 * with LESSON_COUNT 2 and rows (100,100,100) and (100,0,0), the sum 400 becomes 4, then
	 * 4/6*100 is 66.67, truncated to 66.
	 */
	public void setProgressSpeaking(Context acontext, String PKG_ID, int LESSON_COUNT, String LESSON_ID, int LESSON_IDX, 
			int PROGRESS_PF, int PROGRESS_WM, int PROGRESS_PHOTO) {
		try
		{
			FSqlDB.execSQL("delete from T_PROGRESS_SPEAKING_ITEM where PKG_ID=? and LESSON_ID = ? ", new Object[]{PKG_ID,LESSON_ID});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_SPEAKING_ITEM "
					+ "(PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS_PF, PROGRESS_WM, PROGRESS_PHOTO) "
					+ " VALUES (?,?,?,?,?,?);",
							new Object[]{PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS_PF, PROGRESS_WM, PROGRESS_PHOTO});
			
			String MySQL ="select LESSON_ID, LESSON_IDX, PROGRESS_PF, PROGRESS_WM, PROGRESS_PHOTO from T_PROGRESS_SPEAKING_ITEM where PKG_ID=? ;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID});
			contact.moveToFirst();
			int sum = 0;
			String LESSON_INFO = "";
			while (!contact.isAfterLast()) {
				sum = sum + contact.getInt(2);
				sum = sum + contact.getInt(3);
				sum = sum + contact.getInt(4);
				if(LESSON_INFO.equals("")){
					LESSON_INFO =  contact.getString(0).trim()+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(4));
				}else{
					LESSON_INFO = LESSON_INFO + dlim_main + contact.getString(0).trim()+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(4));
				}
				contact.moveToNext();
			}
			contact.close();
			sum = sum/100;
			sum = (int)((float)sum/(float)(LESSON_COUNT*3)*100);
			
			FSqlDB.execSQL("delete from T_PROGRESS_SPEAKING_PKG where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_SPEAKING_PKG "
					+ "(PKG_ID, PROGRESS, LESSON_COUNT, NEED_UPDATE) "
					+ " VALUES (?,?,?,?);",
							new Object[]{PKG_ID, sum, LESSON_COUNT, 1});
			
			WebservicePackage webservicePackage = new WebservicePackage(acontext);
			ObjectResponse result = webservicePackage.SetProgressSpeaking_pkg(PKG_ID, sum, LESSON_COUNT, LESSON_INFO);
			if(result.getResult())
			{
				//successfully sent.
				FSqlDB.execSQL("UPDATE T_PROGRESS_SPEAKING_PKG set NEED_UPDATE=0 where PKG_ID=?", new Object[]{PKG_ID});
			}
		}
		catch(Exception ex)
		{
			Log.e("SPEP", ex.getMessage());
		}
	}

	/**
	 * Bitmask for one item of a lesson, with 0x1, 0x2 and 0x4 for questions 1 to 3 at exactly 100.
	 */
	public int getProgressExpress(Context acontext, String PKG_ID, String LESSON_ID, String ITEM_ID) {
		int result = 0;
		try
		{
			String MySQL ="select LESSON_ID, LESSON_IDX, PROGRESS_Q1, PROGRESS_Q2, PROGRESS_Q3 from T_PROGRESS_EXPRESS_ITEM where PKG_ID=? and LESSON_ID=? and ITEM_ID=?;";
			
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID, LESSON_ID, ITEM_ID});
			contact.moveToFirst();
			while (!contact.isAfterLast()) {
				if(contact.getInt(2) == 100)
					result = result | 0x0001;
				if(contact.getInt(3) == 100)
					result = result | 0x0002;
				if(contact.getInt(4) == 100)
					result = result | 0x0004;
				break;
			}
			contact.close();
		}catch(Exception ex)
		{
			
		}
		return result;
	}
	
	/**
	 * Records one item's three question percentages, keyed by PKG_ID, LESSON_ID and ITEM_ID, then
	 * recomputes the package total over all item rows and sends it. The sum is built the same way
	 * as in the other progress methods, so it shares their flag handling.
	 */
	public void setProgressExpress(Context acontext, String PKG_ID, int LESSON_COUNT, String LESSON_ID, int LESSON_IDX, 
			String ITEM_ID, int ITEM_IDX, int ITEM_CNT,
			int PROGRESS_Q1, int PROGRESS_Q2, int PROGRESS_Q3) {
		try
		{
			FSqlDB.execSQL("delete from T_PROGRESS_EXPRESS_ITEM where"
					+ " PKG_ID=? and LESSON_ID = ? and ITEM_ID = ?", new Object[]{PKG_ID,LESSON_ID,ITEM_ID});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_EXPRESS_ITEM "
					+ "(PKG_ID, LESSON_ID, LESSON_IDX, ITEM_ID, ITEM_IDX, ITEM_CNT,"
					+ "PROGRESS_Q1, PROGRESS_Q2, PROGRESS_Q3) "
					+ " VALUES (?,?,?,?,?,?,?,?,?);",
							new Object[]{PKG_ID, LESSON_ID, LESSON_IDX, ITEM_ID, ITEM_IDX, ITEM_CNT,
								PROGRESS_Q1, PROGRESS_Q2, PROGRESS_Q3});
			
			String MySQL ="select LESSON_ID, LESSON_IDX, ITEM_ID, ITEM_IDX, ITEM_CNT, PROGRESS_Q1, PROGRESS_Q2, PROGRESS_Q3 from T_PROGRESS_EXPRESS_ITEM where PKG_ID=? ;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID});
			contact.moveToFirst();
			int sum = 0;
			String LESSON_INFO = "";
			String befLessID = "";
			int itemCnt = 0;
			while (!contact.isAfterLast()) {
				sum = sum + contact.getInt(5);
				sum = sum + contact.getInt(6);
				sum = sum + contact.getInt(7);
				// ITEM_CNT is added each time LESSON_ID differs from the previous row's. The query
				// has no ORDER BY, so a lesson's count is added once only when its rows come back
				// together. For example, two rows of lesson A with ITEM_CNT 4 add 4.
				if(!befLessID.equals(contact.getString(0).trim()))
				{
					befLessID = contact.getString(0).trim();
					itemCnt = itemCnt + contact.getInt(4);
				}
				
				if(LESSON_INFO.equals("")){
					LESSON_INFO =  contact.getString(0).trim()+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getString(2).trim())+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getString(3).trim())+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(4))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(5))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(6))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(7));
				}else{
					LESSON_INFO = LESSON_INFO + dlim_main + contact.getString(0).trim()+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getString(2).trim())+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getString(3).trim())+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(4))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(5))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(6))+dlim_sub;
					LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(7));
				}
				contact.moveToNext();
			}
			contact.close();
			sum = sum/100;
			// Three questions per item across all lessons. For example, LESSON_COUNT 1, itemCnt 4
			// and items (100,100,100) and (100,0,0) give 400, which becomes 4, then 4/12*100 is
			// 33.3, truncated to 33.
			sum = (int)((float)sum/(float)(itemCnt*3*LESSON_COUNT)*100);
			
			FSqlDB.execSQL("delete from T_PROGRESS_EXPRESS_PKG where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_EXPRESS_PKG "
					+ "(PKG_ID, PROGRESS, LESSON_COUNT, NEED_UPDATE) "
					+ " VALUES (?,?,?,?);",
							new Object[]{PKG_ID, sum, LESSON_COUNT, 1});
			
			WebservicePackage webservicePackage = new WebservicePackage(acontext);
			ObjectResponse result = webservicePackage.SetProgressExpress_pkg(PKG_ID, sum, LESSON_COUNT, LESSON_INFO);
			if(result.getResult())
			{
				//successfully sent.
				FSqlDB.execSQL("UPDATE T_PROGRESS_EXPRESS_PKG set NEED_UPDATE=0 where PKG_ID=?", new Object[]{PKG_ID});
			}
		}
		catch(Exception ex)
		{
			Log.e("SPEP", ex.getMessage());
		}
	}

	/**
	 * Returns the stored listening package percentage, or 0 when there is no row or the query
	 * fails.
	 */
	public int getProgressListening_Val(String PKG_ID) {
		int result = 0;
		try
		{
			String MySQL ="select PROGRESS from T_PROGRESS_LISTENING_PKG where PKG_ID=?;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID});
			contact.moveToFirst();
			while (!contact.isAfterLast()) {
				result = contact.getInt(0);
				break;
			}
			contact.close();
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}

	/**
	 * Returns the stored vocabulary package percentage, or 0 when absent or on error.
	 */
	public int getProgressVoca_Val(String PKG_ID) {
		int result = 0;
		try
		{
			String MySQL ="select PROGRESS from T_PROGRESS_BIZ_VOCA_PKG where PKG_ID=?;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID});
			contact.moveToFirst();
			while (!contact.isAfterLast()) {
				result = contact.getInt(0);
				break;
			}
			contact.close();
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}

	/**
	 * Returns the stored speaking package percentage, or 0 when absent or on error.
	 */
	public int getProgressSpeaking_Val(String PKG_ID) {
		int result = 0;
		try
		{
			String MySQL ="select PROGRESS from T_PROGRESS_SPEAKING_PKG where PKG_ID=?;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID});
			contact.moveToFirst();
			while (!contact.isAfterLast()) {
				result = contact.getInt(0);
				break;
			}
			contact.close();
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}

	/**
	 * Returns the stored expression package percentage, or 0 when absent or on error.
	 */
	public int getProgressExpress_Val(String PKG_ID) {
		int result = 0;
		try
		{
			String MySQL ="select PROGRESS from T_PROGRESS_EXPRESS_PKG where PKG_ID=?;";
			Cursor contact = FSqlDB.rawQuery(MySQL, new String[]{PKG_ID});
			contact.moveToFirst();
			while (!contact.isAfterLast()) {
				result = contact.getInt(0);
				break;
			}
			contact.close();
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}

	/**
	 * Removes a package's item and total rows from all eight progress tables, without a
	 * transaction. The first delete that throws stops the rest, leaving the later tables
	 * untouched.
	 */
	public void deletePakageProgress(String PKG_ID) 
	{
		try
		{
			FSqlDB.execSQL("delete from T_PROGRESS_LISTENING_ITEM where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("delete from T_PROGRESS_LISTENING_PKG where PKG_ID=? ", new Object[]{PKG_ID});	
			FSqlDB.execSQL("delete from T_PROGRESS_BIZ_VOCA_ITEM where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("delete from T_PROGRESS_BIZ_VOCA_PKG where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("delete from T_PROGRESS_SPEAKING_ITEM where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("delete from T_PROGRESS_SPEAKING_PKG where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("delete from T_PROGRESS_EXPRESS_ITEM where PKG_ID=? ", new Object[]{PKG_ID});
			FSqlDB.execSQL("delete from T_PROGRESS_EXPRESS_PKG where PKG_ID=? ", new Object[]{PKG_ID});
		}
		catch(Exception ex)
		{
			
		}
		
	}
	
	/**
	 * Resends, on a background task, every package total still flagged NEED_UPDATE=1, in four
	 * passes: listening, vocabulary, speaking, then expression. The stored PROGRESS is sent as is,
	 * while LESSON_INFO is rebuilt from the item rows in the same format the set methods use. A
	 * successful send clears that package's flag.
	 */
	public void updateLocalProgress(Context acontext)
	{
		try{
			// The task reads this field rather than a captured parameter, so a second call made
			// before the task runs changes the Context it uses.
			currentContext = acontext;
			AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {
				public Context context = null;
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected Void doInBackground(Void... params) {
					try {
						String mySQL = "select PKG_ID, PROGRESS, LESSON_COUNT from T_PROGRESS_LISTENING_PKG where NEED_UPDATE=1;";
						Cursor contactPkg = FSqlDB.rawQuery(mySQL, null);
						contactPkg.moveToFirst();
						while (!contactPkg.isAfterLast()) 
						{
							// The try has no catch, so finally only advances the cursor. Any
							// exception still escapes to the outer catch, ends the whole pass and
							// leaves later packages and sections for the next call.
							try {
								String PKG_ID = contactPkg.getString(0);
								int PROGRESS = contactPkg.getInt(1);
								int LESSON_COUNT = contactPkg.getInt(2);
								mySQL ="select LESSON_ID, LESSON_IDX, PROGRESS_DIALOG, PROGRESS_QUIZ from T_PROGRESS_LISTENING_ITEM where PKG_ID=? ;";
								Cursor contact = FSqlDB.rawQuery(mySQL, new String[]{PKG_ID});
								contact.moveToFirst();
								String LESSON_INFO = "";
								while (!contact.isAfterLast()) 
								{
									if(LESSON_INFO.equals("")){
										LESSON_INFO =  contact.getString(0).trim()+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3));
									}else{
										LESSON_INFO = LESSON_INFO + dlim_main + contact.getString(0).trim()+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3));
									}
									contact.moveToNext();
								}
								contact.close();
								WebservicePackage webservicePackage = new WebservicePackage(currentContext);
								ObjectResponse result = webservicePackage.SetProgressListening_pkg(PKG_ID, PROGRESS, LESSON_COUNT, LESSON_INFO);
								// Clearing the flag is the only write here; a failed send leaves
								// the row to be picked up again next time.
								if(result.getResult())
								{
									//successfully sent.
									result.getMsg();
									FSqlDB.execSQL("UPDATE T_PROGRESS_LISTENING_PKG set NEED_UPDATE=0 where PKG_ID=?", new Object[]{PKG_ID});
								}
							
							} finally {
								contactPkg.moveToNext();
							}
						}
						contactPkg.close();
						
						mySQL = "select PKG_ID, PROGRESS, LESSON_COUNT from T_PROGRESS_BIZ_VOCA_PKG where NEED_UPDATE=1;";
						contactPkg = FSqlDB.rawQuery(mySQL, null);
						contactPkg.moveToFirst();
						while (!contactPkg.isAfterLast()) 
						{
							try {
								String PKG_ID = contactPkg.getString(0);
								int PROGRESS = contactPkg.getInt(1);
								int LESSON_COUNT = contactPkg.getInt(2);
								mySQL ="select LESSON_ID, LESSON_IDX, PROGRESS, SCORE from T_PROGRESS_BIZ_VOCA_ITEM where PKG_ID=? ;";
								Cursor contact = FSqlDB.rawQuery(mySQL, new String[]{PKG_ID});
								contact.moveToFirst();
								String LESSON_INFO = "";
								while (!contact.isAfterLast()) 
								{
									if(LESSON_INFO.equals("")){
										LESSON_INFO =  contact.getString(0).trim()+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3));
									}else{
										LESSON_INFO = LESSON_INFO + dlim_main + contact.getString(0).trim()+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3));
									}
									contact.moveToNext();
								}
								contact.close();
								
								WebservicePackage webservicePackage = new WebservicePackage(currentContext);
								ObjectResponse result = webservicePackage.SetProgressBizVoca_pkg(PKG_ID, PROGRESS, LESSON_COUNT, LESSON_INFO);
								if(result.getResult())
								{
									//successfully sent.
									FSqlDB.execSQL("UPDATE T_PROGRESS_BIZ_VOCA_PKG set NEED_UPDATE=0 where PKG_ID=?", new Object[]{PKG_ID});
								}
							} finally {
								contactPkg.moveToNext();
							}
								
						}
						contactPkg.close();
						
						mySQL = "select PKG_ID, PROGRESS, LESSON_COUNT from T_PROGRESS_SPEAKING_PKG where NEED_UPDATE=1;";
						contactPkg = FSqlDB.rawQuery(mySQL, null);
						contactPkg.moveToFirst();
						while (!contactPkg.isAfterLast()) 
						{
							try {
								String PKG_ID = contactPkg.getString(0);
								int PROGRESS = contactPkg.getInt(1);
								int LESSON_COUNT = contactPkg.getInt(2);
								mySQL ="select LESSON_ID, LESSON_IDX, PROGRESS_PF, PROGRESS_WM, PROGRESS_PHOTO from T_PROGRESS_SPEAKING_ITEM where PKG_ID=? ;";
								Cursor contact = FSqlDB.rawQuery(mySQL, new String[]{PKG_ID});
								contact.moveToFirst();
								String LESSON_INFO = "";
								while (!contact.isAfterLast()) 
								{
									if(LESSON_INFO.equals("")){
										LESSON_INFO =  contact.getString(0).trim()+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(4));
									}else{
										LESSON_INFO = LESSON_INFO + dlim_main + contact.getString(0).trim()+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(2))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(3))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(4));
									}	
									contact.moveToNext();
								}
								contact.close();
								WebservicePackage webservicePackage = new WebservicePackage(currentContext);
								ObjectResponse result = webservicePackage.SetProgressSpeaking_pkg(PKG_ID, PROGRESS, LESSON_COUNT, LESSON_INFO);
								if(result.getResult()) 
								{
									//successfully sent.
									FSqlDB.execSQL("UPDATE T_PROGRESS_SPEAKING_PKG set NEED_UPDATE=0 where PKG_ID=?", new Object[]{PKG_ID});
								}
						
							} finally {
								contactPkg.moveToNext();
							}
							
						}
						contactPkg.close();
						
						mySQL = "select PKG_ID, PROGRESS, LESSON_COUNT from T_PROGRESS_EXPRESS_PKG where NEED_UPDATE=1;";
						contactPkg = FSqlDB.rawQuery(mySQL, null);
						contactPkg.moveToFirst();
						while (!contactPkg.isAfterLast()) 
						{
							try {
								String PKG_ID = contactPkg.getString(0);
								int PROGRESS = contactPkg.getInt(1);
								int LESSON_COUNT = contactPkg.getInt(2);
								mySQL ="select LESSON_ID, LESSON_IDX, ITEM_ID, ITEM_IDX, ITEM_CNT, PROGRESS_Q1, PROGRESS_Q2, PROGRESS_Q3 from T_PROGRESS_EXPRESS_ITEM where PKG_ID=? ;";
								Cursor contact = FSqlDB.rawQuery(mySQL, new String[]{PKG_ID});
								contact.moveToFirst();
								String LESSON_INFO = "";
								while (!contact.isAfterLast()) 
								{
									if(LESSON_INFO.equals("")){
										LESSON_INFO =  contact.getString(0).trim()+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getString(2).trim())+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getString(3).trim())+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(4))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(5))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(6))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(7));
									}else{
										LESSON_INFO = LESSON_INFO + dlim_main + contact.getString(0).trim()+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(1))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getString(2).trim())+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getString(3).trim())+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(4))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(5))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(6))+dlim_sub;
										LESSON_INFO = LESSON_INFO + String.valueOf(contact.getInt(7));
									}	
									contact.moveToNext();
								}
								contact.close();
								WebservicePackage webservicePackage = new WebservicePackage(currentContext);
								ObjectResponse result = webservicePackage.SetProgressExpress_pkg(PKG_ID, PROGRESS, LESSON_COUNT, LESSON_INFO);
								if(result.getResult())
								{
									//successfully sent.
									FSqlDB.execSQL("UPDATE T_PROGRESS_EXPRESS_PKG set NEED_UPDATE=0 where PKG_ID=?", new Object[]{PKG_ID});
								}
						
							} finally {
								contactPkg.moveToNext();
							}
							
						}
						contactPkg.close();
					} catch (Exception e) 
					{
					}
					return null;
				}
	
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
				}
			};
			mTask.execute();
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * Inserts the four package totals with NEED_UPDATE 0, so updateLocalProgress will not resend
	 * them. These are plain inserts, so an existing row for PKG_ID makes that insert throw, and
	 * every insert after it is skipped.
	 */
	public void setMyProgress(String PKG_ID, int LP,int LC,int VP,int VC,int SP,int SC,int EP,int EC) {
		try
		{
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_LISTENING_PKG "
					+ "(PKG_ID, PROGRESS, LESSON_COUNT, NEED_UPDATE) "
					+ " VALUES (?,?,?,?);",
							new Object[]{PKG_ID, LP, LC, 0});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_BIZ_VOCA_PKG "
					+ "(PKG_ID, PROGRESS, LESSON_COUNT, NEED_UPDATE) "
					+ " VALUES (?,?,?,?);",
							new Object[]{PKG_ID, VP, VC, 0});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_SPEAKING_PKG "
					+ "(PKG_ID, PROGRESS, LESSON_COUNT, NEED_UPDATE) "
					+ " VALUES (?,?,?,?);",
							new Object[]{PKG_ID, SP, SC, 0});
			FSqlDB.execSQL("INSERT INTO T_PROGRESS_EXPRESS_PKG "
					+ "(PKG_ID, PROGRESS, LESSON_COUNT, NEED_UPDATE) "
					+ " VALUES (?,?,?,?);",
							new Object[]{PKG_ID, EP, EC, 0});
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * Fills the four item-progress tables from lists, resolving each entry's LessonIdx to a
	 * LESSON_ID through PK_DB and skipping entries that resolve to "". The inserts are plain, so
	 * an existing row throws, and the single outer catch then abandons all remaining lists.
	 * Vocabulary scores are also copied to the lesson rows, and each finished expression question
	 * adds an unrecorded entry to T_Express.
	 */
	public void setMyLProgress(String PKG_ID, UcsPkgDB PK_DB, ArrayList<ProgressListningItem> Listening_Items,
			ArrayList<ProgressVocaItem> Voca_Items, ArrayList<ProgressSpeaking> Speaking_Items,
			ArrayList<ProgressExpress> Express_Items) {
		try{
			String lessonID;
			if(Listening_Items != null)
				for(int i=0;i<Listening_Items.size();i++)
				{
					ProgressListningItem item = Listening_Items.get(i);
					if(item != null)
					{
						lessonID = PK_DB.getLessonID_L(PKG_ID, item.LessonIdx);
						if(!lessonID.equals("")){
							FSqlDB.execSQL("INSERT INTO T_PROGRESS_LISTENING_ITEM "
									+ "(PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS_DIALOG, PROGRESS_QUIZ) "
									+ " VALUES (?,?,?,?,?);",
											new Object[]{PKG_ID, lessonID, item.LessonIdx, item.Progress_dialog, item.Progress_quiz});
						}
					}
				}
			
			if(Voca_Items != null)
				for(int i=0;i<Voca_Items.size();i++)
				{
					ProgressVocaItem item = Voca_Items.get(i);
					if(item != null)
					{
						lessonID = PK_DB.getLessonID_V(PKG_ID, item.LessonIdx);
						if(!lessonID.equals("")){
							FSqlDB.execSQL("INSERT INTO T_PROGRESS_BIZ_VOCA_ITEM "
									+ "(PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS, SCORE) "
									+ " VALUES (?,?,?,?,?);",
											new Object[]{PKG_ID, lessonID, item.LessonIdx, item.Progress, item.Score});
							// Mirrors the score onto the lesson row so
							// getIncorrectBizVocaPackagItems reflects the synced value.
							FSqlDB.execSQL("UPDATE T_BizVocaPackagItem set SCORE=? where UNIQ_KEY=? ;",
									new Object[]{item.Score, lessonID});
						}
					}
				}
			
			if(Speaking_Items != null)
				for(int i=0;i<Speaking_Items.size();i++)
				{
					ProgressSpeaking item = Speaking_Items.get(i);
					if(item != null)
					{
						lessonID = PK_DB.getLessonID_S(PKG_ID, item.LessonIdx);
						if(!lessonID.equals("")){
							FSqlDB.execSQL("INSERT INTO T_PROGRESS_SPEAKING_ITEM "
									+ "(PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS_PF, PROGRESS_WM, PROGRESS_PHOTO) "
									+ " VALUES (?,?,?,?,?,?);",
											new Object[]{PKG_ID, lessonID, item.LessonIdx, item.Progress_PF, item.Progress_WM, item.Progress_PHOTO});
						}
					}
				}
			
			if(Express_Items != null)
			{
				// All expression entries go under the one lesson resolved at index 0, and each
				// entry's LessonIdx is used as an item index instead.
				lessonID = PK_DB.getLessonID_E(PKG_ID, 0);
				if(!lessonID.equals("")){
					String itemID;
					int IDX;
					String EXPPRESS_PKG_ID;
					String ITEM_KEY;
					String UNIQ_KEY;
					String SUBJECT;
					String ORG_FILE;
					String REG_FILE;
					Date REG_DATE;
					String REG_TIME;
					
					// One item count for that lesson, stored as ITEM_CNT on every item row written
					// below.
					int itemcnt = PK_DB.getItemCnt_E(PKG_ID, lessonID);
					for(int i=0;i<Express_Items.size();i++)
					{
						ProgressExpress item = Express_Items.get(i);
						
						
						if(item != null)
						{
							T_ExpressItem eItem = PK_DB.getItemID_E(PKG_ID, item.LessonIdx);
							if(eItem != null)
							{
								itemID = eItem.UNIQ_KEY;
								if((!lessonID.equals("")) && (!itemID.equals(""))){
									// Stored with LESSON_IDX 0 and ITEM_IDX LessonIdx+1, so an
									// incoming 0 becomes ITEM_IDX 1.
									FSqlDB.execSQL("INSERT INTO T_PROGRESS_EXPRESS_ITEM "
											+ "(PKG_ID, LESSON_ID, LESSON_IDX, ITEM_ID, ITEM_IDX, ITEM_CNT,"
											+ "PROGRESS_Q1, PROGRESS_Q2, PROGRESS_Q3) "
											+ " VALUES (?,?,?,?,?,?,?,?,?);",
													new Object[]{PKG_ID, lessonID, 0, itemID, item.LessonIdx+1, itemcnt,
															item.Progress_Q1, item.Progress_Q2, item.Progress_Q3});
									
									IDX = eItem.IDX;
									// From here PKG_ID holds eItem's value, and later loop
									// iterations pass that value to getItemID_E and the inserts.
									PKG_ID = eItem.PKG_ID;
									EXPPRESS_PKG_ID = eItem.REF_KEY;
									ITEM_KEY = eItem.UNIQ_KEY;
									
									// For each question at exactly 100, a recording row with a
									// fresh UniqKey and an empty REG_FILE is added, so
									// getExpressRecoreItems leaves it out until a file is set.
									// Because insertExpressItem replaces by ORG_FILE, a repeat
									// sync does not duplicate the row, but it does replace any
									// existing row for that file.
									if(item.Progress_Q1 == 100)
									{
										UNIQ_KEY = UniqKey.getKey();
										SUBJECT = eItem.Q1_Q_SENTENCE;
										ORG_FILE = eItem.Q1_Q_SOUND_S_FILE;
										REG_FILE = "";
										REG_DATE = new Date(System.currentTimeMillis());
										REG_TIME = "0";
										// Questions with a null or empty sentence get no recording
										// row.
										if((SUBJECT != null) && (!SUBJECT.equals("")))
										{
											insertExpressItem(IDX, PKG_ID, 
													EXPPRESS_PKG_ID, ITEM_KEY, 
													UNIQ_KEY, SUBJECT, 
													ORG_FILE, REG_FILE, 
													REG_DATE, REG_TIME);
										}
									}
									// Same as question 1, using the second question's sentence and
									// sound file.
									if(item.Progress_Q2 == 100)
									{
										UNIQ_KEY = UniqKey.getKey();
										SUBJECT = eItem.Q2_Q_SENTENCE;
										ORG_FILE = eItem.Q2_Q_SOUND_S_FILE;
										REG_FILE = "";
										REG_DATE = new Date(System.currentTimeMillis());
										REG_TIME = "0";
										if((SUBJECT != null) && (!SUBJECT.equals("")))
										{
											insertExpressItem(IDX, PKG_ID, 
													EXPPRESS_PKG_ID, ITEM_KEY, 
													UNIQ_KEY, SUBJECT, 
													ORG_FILE, REG_FILE, 
													REG_DATE, REG_TIME);
										}
									}
									// Same as question 1, using the third question's sentence and
									// sound file.
									if(item.Progress_Q3 == 100)
									{
										UNIQ_KEY = UniqKey.getKey();
										SUBJECT = eItem.Q3_Q_SENTENCE;
										ORG_FILE = eItem.Q3_Q_SOUND_S_FILE;
										REG_FILE = "";
										REG_DATE = new Date(System.currentTimeMillis());
										REG_TIME = "0";
										if((SUBJECT != null) && (!SUBJECT.equals("")))
										{
											insertExpressItem(IDX, PKG_ID, 
													EXPPRESS_PKG_ID, ITEM_KEY, 
													UNIQ_KEY, SUBJECT, 
													ORG_FILE, REG_FILE, 
													REG_DATE, REG_TIME);
										}
									}
								}
							}
						}
					}
				}
			}
		}catch(Exception e)
		{
		}
		
	}
	
}
