/*
 * Builds a sample study package in a temporary directory and returns it as zip bytes. zip() opens
 * one SQLite database and has the listening, vocabulary, speaking and express builders create and
 * fill their tables in turn. It then closes the database and zips package.db together with the
 * entries in SOUNDS, IMAGES and one video. Parent rows carry PKG as PKG_ID, and child rows point
 * to their parent through REF_KEY equal to the parent's UNIQ_KEY. secondExpressLesson writes into
 * an existing package.db whose express tables are already created.
 */
package com.welrozo.spep.activity;

import android.database.sqlite.SQLiteDatabase;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** A small study package as the company server serves it: package.db (made with the app's SQLite) and placeholder media, zipped. */
public class SamplePackage
{
	/**
	 * Stored as PKG_ID in every parent table, so the test-side package id must match it.
	 */
	public static final String PKG = "P001";

	/** The zip's bytes; media files are placeholders (sounds are named in the tests' ShadowMediaPlayer info). */
	public static byte[] zip() throws Exception
	{
		File dir = Files.createTempDirectory("pkg").toFile();
		File dbFile = new File(dir, "package.db");
		// The null cursor factory selects the default one; the file is created if it does not
		// exist.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		listening(db);
		voca(db);
		speaking(db);
		express(db);
		// The database is closed before its file is read into the zip, so no open handle is left
		// on the file being copied.
		db.close();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			put(zip, "package.db", Files.readAllBytes(dbFile.toPath()));
			// Every sound entry holds the same text bytes; only the entry name matters, since the
			// tests give media its length through the media player shadow.
			for (String sound : SOUNDS) put(zip, sound, "placeholder sound".getBytes());
			// Images get real PNG bytes so that they can be decoded as bitmaps.
			for (String image : IMAGES) put(zip, image, png());
			put(zip, "media/l2.mp4", "placeholder video".getBytes());
		}
		// The directory is emptied first because File.delete does not remove a non-empty
		// directory.
		for (File file : dir.listFiles()) file.delete();
		dir.delete();
		return bytes.toByteArray();
	}

	/**
	 * Every name here is referenced by at least one table row, and the paths are relative to the
	 * package root.
	 */
	public static final String[] SOUNDS = { "media/l1.mp3", "media/q1.mp3", "media/c1.mp3", "media/c2.mp3", "media/c3.mp3",
			"media/v1.mp3", "media/v2.mp3", "media/v3.mp3", "media/v4.mp3", "media/v5.mp3",
			"media/s1.mp3", "media/s2.mp3", "media/s3.mp3",
			"media/e1q.mp3", "media/e1b.mp3", "media/e1a.mp3", "media/e2q.mp3", "media/e2b.mp3", "media/e2a.mp3", "media/e3q.mp3", "media/e3b.mp3", "media/e3a.mp3" };
	public static final String[] IMAGES = { "media/l1a.png", "media/l1b.png", "media/s1.png", "media/s3.png", "media/e1.png" };

	private static void listening(SQLiteDatabase db)
	{
		// One lesson of type 0 has an mp3 and one of type 1 has an mp4; the sentence and image
		// rows below give display times in milliseconds.
		db.execSQL("CREATE TABLE T_ListeningLabLessonItem (IDX INTEGER, PKG_ID TEXT, UNIQ_KEY TEXT, LESSON_TITLE TEXT, LESSON_TYPE INTEGER, FILE_NAME TEXT)");
		insert(db, "T_ListeningLabLessonItem", 0, PKG, "L1", "At the office", 0, "media/l1.mp3");
		insert(db, "T_ListeningLabLessonItem", 1, PKG, "L2", "A short film", 1, "media/l2.mp4");
		db.execSQL("CREATE TABLE T_ListeningLabSentenceItem (IDX INTEGER, REF_KEY TEXT, UNIQ_KEY TEXT, DISP_TIME INTEGER, CONTENTS TEXT)");
		insert(db, "T_ListeningLabSentenceItem", 1, "L1", "LS1", 0, "Good morning, Mr. Lee.");
		insert(db, "T_ListeningLabSentenceItem", 2, "L1", "LS2", 2000, "The meeting starts at ten.");
		insert(db, "T_ListeningLabSentenceItem", 3, "L2", "LS3", 0, "Welcome to the film.");
		// This row is inserted after L2's row but belongs to L1, so L1's sentences are not
		// contiguous in insertion order; its IDX 4 and DISP_TIME 3000 still place it after LS2
		// (2000).
		insert(db, "T_ListeningLabSentenceItem", 4, "L1", "LS4", 3000, "Please be on time.");
		db.execSQL("CREATE TABLE T_ListeningLabImageItem (IDX INTEGER, REF_KEY TEXT, UNIQ_KEY TEXT, DISP_TIME INTEGER, FILE_NAME TEXT)");
		insert(db, "T_ListeningLabImageItem", 1, "L1", "LI1", 0, "media/l1a.png");
		insert(db, "T_ListeningLabImageItem", 2, "L1", "LI2", 2000, "media/l1b.png");
		// Reuses l1a.png at 5000 ms, so an image file can appear more than once on a lesson's
		// timeline.
		insert(db, "T_ListeningLabImageItem", 3, "L1", "LI3", 5000, "media/l1a.png");
		db.execSQL("CREATE TABLE T_ListeningLabLCItem (IDX INTEGER, REF_KEY TEXT, UNIQ_KEY TEXT, SENTENCE TEXT, FILE_SOUND TEXT, "
				+ "EX1_SENTENCE TEXT, EX1_FILE_SOUND TEXT, EX1_ANSWER INTEGER, EX2_SENTENCE TEXT, EX2_FILE_SOUND TEXT, EX2_ANSWER INTEGER, "
				+ "EX3_SENTENCE TEXT, EX3_FILE_SOUND TEXT, EX3_ANSWER INTEGER)");
		// Each choice has its own sound and a 0/1 answer flag, and exactly one flag is 1: the
		// second choice here and the third in LC2.
		insert(db, "T_ListeningLabLCItem", 1, "L1", "LC1", "When does the meeting start?", "media/q1.mp3",
				"At nine.", "media/c1.mp3", 0, "At ten.", "media/c2.mp3", 1, "At noon.", "media/c3.mp3", 0);
		insert(db, "T_ListeningLabLCItem", 2, "L1", "LC2", "Who says good morning?", "media/c3.mp3",
				"Mr. Lee.", "media/c2.mp3", 0, "Ms. Park.", "media/c1.mp3", 0, "The speaker.", "media/q1.mp3", 1);
	}

	private static void voca(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE T_BizVocaPackagItem (IDX INTEGER, PKG_ID TEXT, UNIQ_KEY TEXT, VOCA_TITLE TEXT)");
		insert(db, "T_BizVocaPackagItem", 1, PKG, "V1", "Meetings");
		insert(db, "T_BizVocaPackagItem", 2, PKG, "V2", "Travel");
		insert(db, "T_BizVocaPackagItem", 3, PKG, "V3", "Telecom");
		// V4 gets no word rows, so this word group is empty.
		insert(db, "T_BizVocaPackagItem", 4, PKG, "V4", "Finance");
		db.execSQL("CREATE TABLE T_BizVocaItem (IDX INTEGER, REF_KEY TEXT, UNIQ_KEY TEXT, VOCA_STR TEXT, VOCA_TRANSLATION TEXT, VOCA_SOUND_FILE TEXT, "
				+ "VOCA_SENTENCE TEXT, VOCA_HINT TEXT, EX1_SENTENCE TEXT, EX2_SENTENCE TEXT, EX3_SENTENCE TEXT, EX_ANSWER INTEGER)");
		// EX_ANSWER is the 1-based position of the choice that equals VOCA_STR; here "agenda" is
		// EX1, so the value is 1.
		insert(db, "T_BizVocaItem", 1, "V1", "VW1", "agenda", "안건", "media/v1.mp3", "Let's look at the ____ for today.", "a list of topics", "agenda", "budget", "invoice", 1);
		insert(db, "T_BizVocaItem", 2, "V1", "VW2", "minutes", "회의록", "media/v2.mp3", "Who is taking the ____?", "a written record", "deadline", "minutes", "receipt", 2);
		insert(db, "T_BizVocaItem", 3, "V1", "VW3", "postpone", "연기하다", "media/v3.mp3", "We must ____ the meeting.", "put off", "attend", "approve", "postpone", 3);
		insert(db, "T_BizVocaItem", 4, "V2", "VW4", "itinerary", "여행 일정", "media/v4.mp3", "Please send me the ____.", "a travel plan", "itinerary", "luggage", "boarding", 1);
		insert(db, "T_BizVocaItem", 5, "V2", "VW5", "reimburse", "상환하다", "media/v5.mp3", "The company will ____ you.", "pay back", "borrow", "reimburse", "charge", 2);
		insert(db, "T_BizVocaItem", 6, "V3", "VW6", "telecommunications", "전기 통신", "media/v1.mp3", "We work in ____.", "phones and networks", "telecommunications", "tourism", "textiles", 1);
	}

	private static void speaking(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE T_SpeakingTrainerPackagItem (IDX INTEGER, PKG_ID TEXT, UNIQ_KEY TEXT, TITLE TEXT)");
		insert(db, "T_SpeakingTrainerPackagItem", 1, PKG, "S1", "Greetings");
		insert(db, "T_SpeakingTrainerPackagItem", 2, PKG, "S2", "Saying goodbye");
		db.execSQL("CREATE TABLE T_SpeakingTrainerItem (IDX INTEGER, REF_KEY TEXT, UNIQ_KEY TEXT, ST_KOREAN TEXT, ST_ENGLISH TEXT, ST_SOUND_FILE TEXT, ST_IMAGE_FILE TEXT)");
		insert(db, "T_SpeakingTrainerItem", 1, "S1", "SI1", "만나서 반갑습니다", "Nice to meet you", "media/s1.mp3", "media/s1.png");
		// An empty image name marks a sentence without a photo.
		insert(db, "T_SpeakingTrainerItem", 2, "S1", "SI2", "정말 감사합니다", "Thank you very much", "media/s2.mp3", "");
		insert(db, "T_SpeakingTrainerItem", 3, "S1", "SI3", "좋은 하루 되세요", "Have a nice day", "media/s3.mp3", "media/s3.png");
		insert(db, "T_SpeakingTrainerItem", 4, "S2", "SI4", "다음에 봐요", "See you next time", "media/s2.mp3", "media/s1.png");
		insert(db, "T_SpeakingTrainerItem", 5, "S2", "SI5", "잘 가요", "Goodbye", "media/s1.mp3", "media/s9.png");	// a photo not in the zip
		insert(db, "T_SpeakingTrainerItem", 6, "S2", "SI6", "조심히 가세요", "Take care", "media/s3.mp3", "media/s3.png");
	}

	private static void express(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE T_ExpressPackagItem (IDX INTEGER, PKG_ID TEXT, UNIQ_KEY TEXT, TITLE TEXT)");
		insert(db, "T_ExpressPackagItem", 0, PKG, "E1", "Talking about work");
		StringBuilder cols = new StringBuilder("IDX INTEGER, REF_KEY TEXT, UNIQ_KEY TEXT, TITLE TEXT");
		for (int q = 1; q <= 3; q++)
		{
			// Each pass adds seven columns for one question, so the table has 4 + 3 × 7 = 25
			// columns in this order; every insert into T_ExpressItem must pass 25 values in the
			// same order.
			cols.append(", Q").append(q).append("_Q_SENTENCE TEXT, Q").append(q).append("_Q_SOUND_FILE TEXT, Q").append(q).append("_A_BASIC_SENTENCE TEXT, Q")
				.append(q).append("_A_BASIC_SOUND_FILE TEXT, Q").append(q).append("_A_ADVANCE_SENTENCE TEXT, Q").append(q).append("_A_ADVANCE_SOUND_FILE TEXT, Q")
				.append(q).append("_IMAGE_FILE TEXT");
		}
		db.execSQL("CREATE TABLE T_ExpressItem (" + cols + ")");
		insert(db, "T_ExpressItem", 1, "E1", "EI1", "My job",
				"What do you do?", "media/e1q.mp3", "I am an engineer.", "media/e1b.mp3", "I design parts for cars.", "media/e1a.mp3", "media/e1.png",
				"Where do you work?", "media/e2q.mp3", "I work in Seoul.", "media/e2b.mp3", "I work at the head office in Seoul.", "media/e2a.mp3", "",
				"Do you like your job?", "media/e3q.mp3", "Yes, I do.", "media/e3b.mp3", "Yes, I like solving problems.", "media/e3a.mp3", "");
		// Only Q1 has a sentence, and each question has just a question sound, which is not among
		// the zip's SOUNDS.
		insert(db, "T_ExpressItem", 2, "E1", "EI2", "My team",
				"Who is on your team?", "media/e4q.mp3", "", "", "", "", "", "", "media/e5q.mp3", "", "", "", "", "", "", "media/e6q.mp3", "", "", "", "", "");
	}

	/** A second express lesson with one item, for a test to add to the downloaded package.db (the zip keeps one lesson: the lesson count weighs the progress). */
	public static void secondExpressLesson(SQLiteDatabase db)
	{
		// IDX 1 follows E1's IDX 0; this needs the T_ExpressPackagItem and T_ExpressItem tables
		// created by express().
		insert(db, "T_ExpressPackagItem", 1, PKG, "E2", "Travelling");
		insert(db, "T_ExpressItem", 3, "E2", "EI3", "At the airport",
				"Where are you flying to?", "media/e7q.mp3", "", "", "", "", "", "", "media/e8q.mp3", "", "", "", "", "", "", "media/e9q.mp3", "", "", "", "", "");
	}

	private static void insert(SQLiteDatabase db, String table, Object... values)
	{
		// Builds one placeholder per value; for example, three values give "?,?,?".
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < values.length; i++) marks.append(",?");
		// No column list is given, so values bind by position in the table's declared column
		// order, and their number must equal the table's column count.
		db.execSQL("INSERT INTO " + table + " VALUES (" + marks + ")", values);
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception
	{
		// Each entry is opened, written and closed before the next one, as ZipOutputStream
		// requires.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	private static byte[] png() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new 8×8 RGB image has all pixels zero, i.e. black, and is encoded in PNG format.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
