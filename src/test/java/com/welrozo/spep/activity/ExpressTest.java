/*
 * Drives the Express Yourself screens end to end under Robolectric. Setup opens the main activity
 * with the sample package, gives each express sound file its own name as content, and opens the
 * question list. MediaPlayer instances are collected as they are created, and file descriptors are
 * mapped to the file's first bytes, so playing() can tell which sound is playing by its content.
 * Tests click through click(), which idles the main looper, then check screens, button
 * backgrounds, the local database and the calls the server recorded.
 */
package com.welrozo.spep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.welrozo.spep.R;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.db.UcsPkgDB;
import com.welrozo.spep.view.ViewBase;
import com.welrozo.spep.view.view_espress_answer;
import com.welrozo.spep.view.view_express_pkg_list;
import com.welrozo.spep.view.view_express_record;

/** Express Yourself: question list, question, recording an answer, sample answers, next. */
public class ExpressTest extends AppTest
{
	private static final String PKG = SamplePackage.PKG;
	/**
	 * Every player created during the test, in order; playing() scans them all because the screens
	 * may create several.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private activity_main main;

	@Before
	public void openExpress() throws Exception
	{
		// Recording needs mounted external storage; the recording test unmounts it briefly and
		// then mounts it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every sound the app opens plays for a minute; a file descriptor is known by the file's content.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// A descriptor reads as up to 100 bytes from offset 0, so e1q.mp3 reads as "e1q" and a
		// recording written as "my answer" reads back as that. An empty file gives -1, which max
		// turns into an empty string.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try
			{
				ByteBuffer buf = ByteBuffer.allocate(100);
				int n = new FileInputStream(fd).getChannel().read(buf, 0);
				return new String(buf.array(), 0, Math.max(n, 0));
			}
			catch (Exception e)
			{
				// If the read fails, the descriptor's own text is used, which matches no expected
				// sound name.
				return fd.toString();
			}
		});
		main = MainFixture.openWithPackage(server);
		// The package's sounds all hold the same placeholder bytes: give the express ones their own name as content.
		for (String name : new String[] { "e1q", "e1b", "e1a", "e2q", "e2b", "e2a", "e3q", "e3b", "e3a" })
			Files.write(new File(PackageDownloader.getPkgDir(main, PKG) + "media/" + name + ".mp3").toPath(), name.getBytes());
		main.findViewById(R.id.buttonExpress).performClick();
		// The list fills asynchronously; the sample lesson has two items, so two rows.
		waitFor(() -> current() instanceof view_express_pkg_list && list().getChildCount() == 2);
	}

	@Test
	public void questionListShowsTheChosenLessonsItemsNumberedWithThreeQuestionButtons()
	{
		assertEquals("Talking about work", text(pkgList(), R.id.textViewExpressTitle));
		assertEquals("1", text(list().getChildAt(0), R.id.textViewNumber));
		assertEquals("My job", text(list().getChildAt(0), R.id.textViewTitle));
		assertEquals("2", text(list().getChildAt(1), R.id.textViewNumber));
		assertEquals("My team", text(list().getChildAt(1), R.id.textViewTitle));
		// Each of the three question-type buttons starts out with the not-yet-recorded background.
		for (int id : new int[] { R.id.buttonFluencyPractice, R.id.buttonSentenceBuilder, R.id.buttonPhotoElicitation })
			assertEquals(R.drawable.selector_btn_mrec, bg(list().getChildAt(0).findViewById(id)));
		// Each button opens a different question of the item: fluency opens the first, sentence
		// builder the second, photo elicitation the third.
		openQuestion(0, R.id.buttonPhotoElicitation);
		assertEquals("Do you like your job?", text(record(), R.id.textViewQustion));

		// the second lesson, as a lesson list hands it over, shows its own items; a reload that finds no lesson empties the list
		String dbFile = PackageDownloader.getPkgDbFileName(main, PKG);
		// Opens the package database directly to add a second lesson and later to empty the item
		// table.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile, null, SQLiteDatabase.OPEN_READWRITE);
		SamplePackage.secondExpressLesson(db);
		view_express_pkg_list screen = (view_express_pkg_list) ViewBase.getView(view_express_pkg_list.class, main);
		// Index 1 picks the second lesson from the reloaded express items.
		screen.setExpressItem(UcsPkgDB.GetUCSDB(main, dbFile).getExpressItems(main), 1);
		// Showing the screen again reloads its list from the database, which is why the later show
		// with no items ends at zero rows.
		UCSActivity.getViewFlipperHelper().show(screen, 0);
		waitFor(() -> list().getChildCount() == 1);
		assertEquals("Travelling", text(pkgList(), R.id.textViewExpressTitle));
		assertEquals("At the airport", text(list().getChildAt(0), R.id.textViewTitle));
		db.execSQL("DELETE FROM T_ExpressPackagItem");
		db.close();
		UCSActivity.getViewFlipperHelper().show(screen, 0);
		waitFor(() -> list().getChildCount() == 0);
	}

	@Test
	public void questionShowsSentenceAndPlaysItsSound()
	{
		openQuestion(0, R.id.buttonFluencyPractice);
		assertEquals("My job", ((TextView) main.findViewById(R.id.textViewCaption)).getText().toString());
		assertEquals("What do you do?", text(record(), R.id.textViewQustion));
		// Opening a question starts its sound without a click, and the play button shows its pause
		// background.
		assertEquals("e1q", playing());
		assertEquals(R.drawable.selector_btn_qpse, bg(record().findViewById(R.id.buttonPlay)));
		click(record(), R.id.buttonPlay);
		assertNull(playing());
		assertEquals(R.drawable.selector_btn_qplay, bg(record().findViewById(R.id.buttonPlay)));
		click(record(), R.id.buttonPlay);
		assertEquals("e1q", playing());
	}

	/** The picture is decoded from its file: native graphics. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureButtonShowsOnlyWithAPictureAndOpensItOverTheScreen()
	{
		openQuestion(0, R.id.buttonFluencyPractice);
		View overlay = record().findViewById(R.id.RelativeLayoutImageView);
		assertEquals(View.VISIBLE, record().findViewById(R.id.ButtonShowPicture).getVisibility());
		assertEquals(View.GONE, overlay.getVisibility());
		click(record(), R.id.ButtonShowPicture);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertNotNull(((ImageView) record().findViewById(R.id.imageViewPicture)).getDrawable());
		click(record(), R.id.buttonClosePicture);
		assertEquals(View.GONE, overlay.getVisibility());

		// Question 2 has no picture.
		click(record(), R.id.buttonNext);
		assertEquals(View.GONE, record().findViewById(R.id.ButtonShowPicture).getVisibility());
	}

	@Test
	public void recordingAnAnswerSavesItMarksTheQuestionAndSendsProgress() throws Exception
	{
		openQuestion(0, R.id.buttonFluencyPractice);
		// Playing back before anything was recorded only shows the no-saved-recording toast.
		click(record(), R.id.ButtonRecordPlay);
		assertEquals("저장된 음성파일이 없습니다. 새로 녹음하여 주십시오.", lastToast());

		// with no storage to record to, recording does not start
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(record(), R.id.buttonRecord);
		assertEquals(R.drawable.selector_btn_rec, bg(record().findViewById(R.id.buttonRecord)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// Starting a recording stops the question sound.
		click(record(), R.id.buttonRecord);
		assertNull(playing());
		ShadowMediaRecorder rec = recorder();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, rec.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, rec.getAudioEncoder());
		File file = new File(rec.getOutputPath());
		// The recording goes into the same folder that getRecordFileName uses.
		assertEquals(new File(PackageDownloader.getRecordFileName(main, "x")).getParent(), file.getParent());
		// 32 lowercase hex characters: the shape of a UUID with its dashes removed.
		assertTrue(file.getName().matches("[0-9a-f]{32}\\.3gp"));
		click(record(), R.id.ButtonRecordPlay);
		assertEquals("현재 녹음중입니다.", lastToast());
		// Waits for the timer to show one second, which is stored below as play time "1".
		waitFor(() -> "0:01".equals(text(record(), R.id.textViewRecordingTime)));
		Files.write(file.toPath(), "my answer".getBytes());	// what the microphone wrote

		click(record(), R.id.buttonRecord);
		assertEquals(R.drawable.selector_btn_rec, bg(record().findViewById(R.id.buttonRecord)));
		UcsDB db = UcsDB.GetUCSDB(main);
		// Records are keyed by the question's sound path, here media/e1q.mp3.
		assertEquals(file.getName(), db.getExpressRecordFileName("media/e1q.mp3"));
		assertEquals("1", db.getExpressPlayTime("media/e1q.mp3"));
		assertEquals("What do you do?", db.getExpressRecoreItems(main).get(0).SUBJECT);
		// Progress is sent in the background, so the test waits for the server to see it.
		waitFor(() -> server.last("SetProgressExpress_pkg") != null);
		// One question of 2 items x 3 in the one lesson.
		assertEquals("16", server.last("SetProgressExpress_pkg").params.get("PROGRESS"));
		// 1 of 6 questions gives 100/6, stored as 16. The last three tab fields are the item's
		// three questions; the recorded first one shows 100.
		assertEquals("E1\t0\tEI1\t1\t2\t100\t0\t0", server.last("SetProgressExpress_pkg").params.get("LESSON_INFO"));
		assertEquals(16, server.progress(MainFixture.USER, PKG, "Express").progress);
		assertEquals(16, db.getProgressExpress_Val(PKG));
		// The local count of recorded questions for lesson E1, item EI1.
		assertEquals(1, db.getProgressExpress(main, PKG, "E1", "EI1"));

		click(record(), R.id.ButtonRecordPlay);
		// Playing back gives the recorded file's content, and the button switches to its pause
		// background.
		assertEquals("my answer", playing());
		assertEquals(R.drawable.selector_btn_lc_pause, bg(record().findViewById(R.id.ButtonRecordPlay)));
		click(record(), R.id.ButtonRecordPlay);
		assertNull(playing());

		// Recording again keeps the file name and sends no progress again.
		int calls = server.calls.size();
		click(record(), R.id.buttonRecord);
		// Recording again reuses the first output path.
		assertEquals(file.getPath(), recorder().getOutputPath());
		click(record(), R.id.buttonRecord);
		Thread.sleep(500);	// time for a progress call, were one sent
		assertEquals(file.getName(), db.getExpressRecordFileName("media/e1q.mp3"));
		// The server call count is unchanged, so re-recording sent no progress.
		assertEquals(calls, server.calls.size());

		click(main, R.id.buttonBack);
		// Back on the list, the recorded question's button shows the checked background, while the
		// unrecorded ones keep theirs.
		waitFor(() -> current() instanceof view_express_pkg_list && list().getChildCount() == 2
				&& bg(list().getChildAt(0).findViewById(R.id.buttonFluencyPractice)) == R.drawable.selector_btn_ex_ck);
		assertEquals(R.drawable.selector_btn_mrec, bg(list().getChildAt(0).findViewById(R.id.buttonSentenceBuilder)));
	}

	@Test
	public void recordingIsDiscardedOnLeavingSavedOnCallAndStoppedAt90Seconds() throws Exception
	{
		openQuestion(0, R.id.buttonSentenceBuilder);
		click(record(), R.id.buttonRecord);
		File file = new File(recorder().getOutputPath());
		Files.write(file.toPath(), "cut off".getBytes());
		// Leaving mid-recording deletes the file, stores no record and sends no progress.
		click(main, R.id.buttonBack);
		waitFor(() -> current() instanceof view_express_pkg_list);
		assertFalse(file.exists());
		assertFalse(UcsDB.GetUCSDB(main).hasExpressRecordItem("media/e2q.mp3"));
		assertNull(server.last("SetProgressExpress_pkg"));

		openQuestion(0, R.id.buttonSentenceBuilder);
		click(record(), R.id.buttonRecord);
		// A ringing call stops the recording and saves it instead of discarding it, then sends
		// progress for the second question.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "0212345678");
		idle();
		assertEquals(R.drawable.selector_btn_rec, bg(record().findViewById(R.id.buttonRecord)));
		assertTrue(UcsDB.GetUCSDB(main).hasExpressRecordItem("media/e2q.mp3"));
		waitFor(() -> server.last("SetProgressExpress_pkg") != null);
		assertEquals("E1\t0\tEI1\t1\t2\t0\t100\t0", server.last("SetProgressExpress_pkg").params.get("LESSON_INFO"));

		click(record(), R.id.buttonNext);
		click(record(), R.id.buttonRecord);
		// Moving startTime back 90 s makes the screen's timer see 90 seconds gone, so it stops by
		// itself: stored "90", shown "1:30".
		ReflectionHelpers.setField(ViewBase.getView(view_express_record.class, main), "startTime", System.currentTimeMillis() - 90 * 1000);
		waitFor(() -> UcsDB.GetUCSDB(main).hasExpressRecordItem("media/e3q.mp3"));
		assertEquals("90", UcsDB.GetUCSDB(main).getExpressPlayTime("media/e3q.mp3"));
		assertEquals("1:30", text(record(), R.id.textViewRecordingTime));
		// its progress is stored and sent before the next test opens its own database
		waitFor(() -> server.last("SetProgressExpress_pkg").params.get("LESSON_INFO").endsWith("\t100\t100"));
	}

	@Test
	public void sampleAnswersShowTextLabelAndPlayAnswerOrQuestion()
	{
		openQuestion(0, R.id.buttonFluencyPractice);
		click(record(), R.id.buttonBasicAnswer);
		assertTrue(current() instanceof view_espress_answer);
		assertEquals("Basic Sample Answer", ((TextView) main.findViewById(R.id.textViewCaption)).getText().toString());
		assertEquals("What do you do?", text(answer(), R.id.textViewQustion));
		assertEquals("I am an engineer.", text(answer(), R.id.textViewAnswer));
		// The description image tells basic from advanced answers by its resource.
		assertEquals(R.drawable.img_bsr, shadowOf(((ImageView) answer().findViewById(R.id.imageViewDec)).getDrawable()).getCreatedFromResId());
		// The answer screen starts the answer sound without a click.
		assertEquals("e1b", playing());
		assertEquals(R.drawable.selector_btn_pauses, bg(answer().findViewById(R.id.buttonPlay)));

		// Playing the question stops the answer; playing() fails if two sounds play at once.
		click(answer(), R.id.buttonQPlay);
		assertEquals("e1q", playing());
		assertEquals(R.drawable.selector_btn_qpse, bg(answer().findViewById(R.id.buttonQPlay)));
		assertEquals(R.drawable.selector_btn_plays, bg(answer().findViewById(R.id.buttonPlay)));
		click(answer(), R.id.buttonQPlay);
		assertNull(playing());
		click(answer(), R.id.buttonPlay);
		assertEquals("e1b", playing());
		click(answer(), R.id.buttonPlay);
		assertNull(playing());
		assertEquals(R.drawable.selector_btn_plays, bg(answer().findViewById(R.id.buttonPlay)));

		// Back from an answer returns to the question, not the list.
		click(main, R.id.buttonBack);
		assertTrue(current() instanceof view_express_record);
		click(record(), R.id.buttonAdvance);
		assertEquals("Advanced Sample Answer", ((TextView) main.findViewById(R.id.textViewCaption)).getText().toString());
		assertEquals("I design parts for cars.", text(answer(), R.id.textViewAnswer));
		assertEquals(R.drawable.img_adr, shadowOf(((ImageView) answer().findViewById(R.id.imageViewDec)).getDrawable()).getCreatedFromResId());
		assertEquals("e1a", playing());
	}

	@Test
	public void nextGoesThroughTheThreeQuestionsThenBackToTheList()
	{
		openQuestion(0, R.id.buttonFluencyPractice);
		click(record(), R.id.buttonNext);
		assertEquals("Where do you work?", text(record(), R.id.textViewQustion));
		assertEquals("e2q", playing());
		click(record(), R.id.buttonNext);
		assertEquals("Do you like your job?", text(record(), R.id.textViewQustion));
		assertEquals("e3q", playing());
		// Next after the third question returns to the list and stops all sound.
		click(record(), R.id.buttonNext);
		assertTrue(current() instanceof view_express_pkg_list);
		assertNull(playing());
	}

	private void openQuestion(int row, int button)
	{
		// Waits again because the list may still be reloading when a test reopens a question.
		waitFor(() -> list().getChildCount() == 2);
		list().getChildAt(row).findViewById(button).performClick();
		idle();
		assertTrue(current() instanceof view_express_record);
	}

	/** The content of the one sound playing now, or null. */
	private String playing()
	{
		String result = null;
		for (MediaPlayer player : players)
		{
			ShadowMediaPlayer shadow = shadowOf(player);
			if (shadow.getState() == ShadowMediaPlayer.State.STARTED)
			{
				// At most one player may be started; a second one fails here.
				assertNull(result);
				// The data source holds the string the descriptor transform returned, i.e. the
				// file's content.
				result = ReflectionHelpers.getField(shadow.getDataSource(), "dataSource");
			}
		}
		return result;
	}


	private View pkgList()
	{
		return ViewBase.getView(view_express_pkg_list.class, main).GetView();
	}

	private ListView list()
	{
		return (ListView) pkgList().findViewById(R.id.listview_express_sentence_list);
	}

	private View record()
	{
		return ViewBase.getView(view_express_record.class, main).GetView();
	}

	private View answer()
	{
		return ViewBase.getView(view_espress_answer.class, main).GetView();
	}

	/** The recorder the record screen is using (AudioRecorder's MediaRecorder). */
	private ShadowMediaRecorder recorder()
	{
		ViewBase view = ViewBase.getView(view_express_record.class, main);
		// Reaches through the screen's audioRecorder field to its recorder field; both names must
		// match those fields.
		return shadowOf((MediaRecorder) ReflectionHelpers.getField(ReflectionHelpers.getField(view, "audioRecorder"), "recorder"));
	}

	private static void click(View root, int id)
	{
		root.findViewById(id).performClick();
		// Idling runs the main-thread work the click posted, so the next assertion sees its
		// effects.
		idle();
	}

	private static void click(activity_main main, int id)
	{
		main.findViewById(id).performClick();
		idle();
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int bg(View button)
	{
		// The drawable resource the background was made from; it only works on Buttons because of
		// the cast.
		return shadowOf(((Button) button).getBackground()).getCreatedFromResId();
	}
}
