/*
 * Drives the Listening Lab end to end under Robolectric: the lesson list with its done marks, an
 * audio lesson whose picture and highlighted sentence follow the playing time, a video lesson with
 * no quiz, and a lesson quiz. Each test first calls openList, which opens the main screen with the
 * sample package and sets the shared main field that every view helper reads. The @Before hook
 * records each media player the app creates, so tests inspect the newest one. Progress is checked
 * both in the local UcsDB and in the SetProgressListening_pkg calls the server records.
 */
package com.welrozo.spep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import com.welrozo.spep.R;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.view.view_listening_contents;
import com.welrozo.spep.view.view_listening_lc;
import com.welrozo.spep.view.view_listening_list;

/** Listening Lab: lesson list, lesson playback, quiz; entered by the Listening Lab button with the sample package selected. */
public class ListeningLabTest extends AppTest
{
	/**
	 * Shadows of every media player the app creates, in creation order; the last entry is the
	 * player of the screen currently shown, because each screen creates its own.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	/**
	 * Set by openList; every helper that finds a view reads it, so it is null until openList has
	 * run.
	 */
	private activity_main main;

	@Before
	public void media()
	{
		// The app plays files through FileInputStream descriptors: name each source by the file behind it.
		DataSource.setFileDescriptorTransform((fd, offset) -> fileOf(fd));
		// Every source reports a duration of 10000 ms with no preparation delay, so players start
		// at once and the positions set below fall inside the track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@Test
	public void lessonListShowsNumberedLessonsAndDoneMarks() throws Exception
	{
		// The server starts with lesson L2 done (25%, two lessons), so only the second row shows
		// its check mark until lesson 1 is opened.
		server.putProgress(MainFixture.USER, SamplePackage.PKG, "Listening", 25, 2, "L2\t1\t100\t0");
		ListView list = openList();
		assertEquals("Listening Lab Lesson List", caption());
		assertRow(list, 0, "1", "At the office", View.INVISIBLE);
		assertRow(list, 1, "2", "A short film", View.VISIBLE);

		// Opening lesson 1 reports its dialog part, so after going back its row must show the mark
		// too.
		openLesson(list, 0);
		main.findViewById(R.id.buttonBack).performClick();
		waitFor(() -> current() instanceof view_listening_list);
		assertRow(list, 0, "1", "At the office", View.VISIBLE);
	}

	@Test
	public void audioLessonPlaysWithPicturesAndTimedSentences() throws Exception
	{
		openLesson(openList(), 0);
		assertEquals("Lesson 1", caption());
		assertEquals("At the office", text(R.id.textViewLessonTitle));
		// the dialog part is done, locally and on the server (1 of 2 lessons x 2 parts)
		assertEquals(1, UcsDB.GetUCSDB(main).getProgressListening(main, SamplePackage.PKG, "L1"));
		// Worked value: one part done out of 2 lessons × 2 parts gives 1/4, so 25.
		assertEquals("25", server.last("SetProgressListening_pkg").params.get("PROGRESS"));
		// Tab-separated fields: lesson id, lesson index, dialog progress, quiz progress.
		assertEquals("L1\t0\t100\t0", server.last("SetProgressListening_pkg").params.get("LESSON_INFO"));

		// The lesson screen created its player last.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertPlaying(player, "l1.mp3");
		ImageView picture = (ImageView) main.findViewById(R.id.imageView_listening);
		ListView sentences = (ListView) main.findViewById(R.id.listview_listening_sentence);
		waitFor(() -> media("l1a.png").equals(pictureOf(picture)));
		// Row 0 starts in the current-sentence colour; the other rows use the second colour
		// asserted below.
		assertEquals(0xFF44474E, sentenceColour(sentences, 0));

		// the picture and the highlighted sentence follow the playing time
		player.setCurrentPosition(2500);
		waitFor(() -> media("l1b.png").equals(pictureOf(picture)) && sentenceColour(sentences, 1) == 0xFF44474E);
		assertEquals(0xFFA8ABB4, sentenceColour(sentences, 0));

		// at the end it goes back to the first picture and sentence
		player.invokeCompletionListener();
		waitFor(() -> media("l1a.png").equals(pictureOf(picture)) && sentenceColour(sentences, 0) == 0xFF44474E);
		assertEquals(R.drawable.selector_btn_play, backgroundOf(R.id.btn_play));

		// text / media toggle; tapping a sentence plays from its time
		main.findViewById(R.id.buttonShowContents).performClick();
		assertEquals(View.VISIBLE, sentences.getVisibility());
		assertEquals(View.GONE, picture.getVisibility());
		assertEquals(R.drawable.selector_btn_media, backgroundOf(R.id.buttonShowContents));
		// Row 1 is tapped while the text view is showing; the player restarts and jumps to that
		// sentence's time, at least 2000 ms.
		sentences.performItemClick(null, 1, 0);
		assertPlaying(player, "l1.mp3");
		waitFor(() -> player.getCurrentPositionRaw() >= 2000 && sentenceColour(sentences, 1) == 0xFF44474E);
		main.findViewById(R.id.buttonShowContents).performClick();
		assertEquals(View.GONE, sentences.getVisibility());
		assertEquals(View.VISIBLE, picture.getVisibility());
		waitFor(() -> media("l1b.png").equals(pictureOf(picture)));
		// a sentence between two picture times shows the picture due there
		sentences.performItemClick(null, 0, 0);
		waitFor(() -> media("l1a.png").equals(pictureOf(picture)));
		sentences.performItemClick(null, 2, 0);
		waitFor(() -> media("l1b.png").equals(pictureOf(picture)));

		// pause and play
		main.findViewById(R.id.btn_stop).performClick();
		assertEquals(State.PAUSED, player.getState());
		assertEquals(R.drawable.selector_btn_pause_on, backgroundOf(R.id.btn_stop));
		main.findViewById(R.id.btn_play).performClick();
		assertEquals(State.STARTED, player.getState());
		assertEquals(R.drawable.selector_btn_play_on, backgroundOf(R.id.btn_play));

		// volume bar and volume keys work on the music stream
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = (SeekBar) main.findViewById(R.id.seekBarVolume);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The screen routes hardware volume keys to the music stream, so the key event below acts
		// on the same stream as the bar.
		assertEquals(AudioManager.STREAM_MUSIC, main.getVolumeControlStream());
		// The volume is changed behind the bar's back; releasing the volume-up key must make the
		// bar read the stream's level again, here 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		main.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5, volume.getProgress());

		// an incoming call pauses
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "01012345678");
		assertEquals(State.PAUSED, player.getState());
	}

	@Test
	public void videoLessonShowsItsVideoAndHasNoQuiz() throws Exception
	{
		openLesson(openList(), 1);
		assertEquals("Lesson 2", caption());
		VideoView video = (VideoView) main.findViewById(R.id.videoView_listening);
		ShadowVideoView shadowVideo = shadowOf(video);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imageView_listening).getVisibility());
		// The video view is given a file URI built from the lesson's media path.
		assertEquals(android.net.Uri.fromFile(new File(media("l2.mp4"))).toString(), shadowVideo.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
		main.findViewById(R.id.btn_stop).performClick();
		assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());
		main.findViewById(R.id.buttonShowContents).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.listview_listening_sentence).getVisibility());
		main.findViewById(R.id.buttonShowContents).performClick();
		assertEquals(View.VISIBLE, video.getVisibility());
		// after the end, a tapped sentence plays with the still hidden again
		shadowVideo.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_listening).getVisibility());
		((ListView) main.findViewById(R.id.listview_listening_sentence)).performItemClick(null, 0, 0);
		assertEquals(View.GONE, main.findViewById(R.id.imageView_listening).getVisibility());
		assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

		// Lesson 2 has no quiz: Next only shows an alert and the contents screen stays current.
		main.findViewById(R.id.buttonNext).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("등록된 Quiz 가 없습니다.", shadowOf(alert).getMessage().toString());
		assertTrue(current() instanceof view_listening_contents);
	}

	@Test
	public void quizPlaysQuestionAndChoicesAndMovesOn() throws Exception
	{
		openLesson(openList(), 0);
		// Next on lesson 1 opens the quiz screen, which creates a new player for the question
		// sound.
		main.findViewById(R.id.buttonNext).performClick();
		waitFor(() -> current() instanceof view_listening_lc);
		assertEquals("Lesson 1 - Quiz", caption());
		assertEquals("When does the meeting start?", text(R.id.textViewQSentence));
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertPlaying(player, "q1.mp3");
		// the quiz part is marked done on first entry
		waitFor(() -> progressCalls() == 2);
		// Worked value: two parts out of 2 lessons × 2 parts gives 2/4, so 50.
		assertEquals("50", server.last("SetProgressListening_pkg").params.get("PROGRESS"));
		assertEquals("L1\t0\t100\t100", server.last("SetProgressListening_pkg").params.get("LESSON_INFO"));
		// The local value for L1 goes from 1 after the dialog part to 3 once the quiz part is
		// added.
		assertEquals(3, UcsDB.GetUCSDB(main).getProgressListening(main, SamplePackage.PKG, "L1"));

		// the question button stops and replays the question
		main.findViewById(R.id.buttonQ1).performClick();
		assertEquals(State.STOPPED, player.getState());
		main.findViewById(R.id.buttonQ1).performClick();
		assertPlaying(player, "q1.mp3");

		// each choice plays its own sound and shows its sentence and select button
		main.findViewById(R.id.ButtonA2).performClick();
		assertPlaying(player, "c2.mp3");
		assertEquals("At ten.", text(R.id.textViewQhint));
		// Only the tapped choice's select button shows; the question-number image stays visible
		// throughout.
		assertVisible(View.GONE, View.VISIBLE, View.GONE);
		main.findViewById(R.id.buttonA1).performClick();
		assertPlaying(player, "c1.mp3");
		assertEquals("At nine.", text(R.id.textViewQhint));
		assertVisible(View.VISIBLE, View.GONE, View.GONE);

		// a wrong choice fails and offers only Retry
		main.findViewById(R.id.buttonSe1).performClick();
		assertEquals(State.STOPPED, player.getState());
		assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayoutResult).getVisibility());
		assertEquals(R.drawable.icn_failed, imageOf(R.id.imageViewResultImg));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ButtonNext).getVisibility());
		main.findViewById(R.id.buttonRetry).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutResult).getVisibility());

		// the right choice succeeds and Next goes to the next question
		main.findViewById(R.id.ButtonA2).performClick();
		main.findViewById(R.id.buttonSe2).performClick();
		assertEquals(R.drawable.icn_scs, imageOf(R.id.imageViewResultImg));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ButtonNext).getVisibility());
		assertEquals(R.drawable.selector_btn_next, backgroundOf(R.id.ButtonNext));
		main.findViewById(R.id.ButtonNext).performClick();
		assertEquals("Who says good morning?", text(R.id.textViewQSentence));
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayoutResult).getVisibility());
		// After moving on, the player's source is c3.mp3, so the second question opens with that
		// sound playing.
		assertPlaying(player, "c3.mp3");

		// Prev goes back a question, then to the lesson
		main.findViewById(R.id.buttonPrv).performClick();
		assertEquals("When does the meeting start?", text(R.id.textViewQSentence));
		// Prev on the first question leaves the quiz for the lesson's contents screen.
		main.findViewById(R.id.buttonPrv).performClick();
		waitFor(() -> current() instanceof view_listening_contents);

		// after the last question, Next goes back to the lesson list; no second quiz mark
		main.findViewById(R.id.buttonNext).performClick();
		waitFor(() -> current() instanceof view_listening_lc);
		main.findViewById(R.id.ButtonA2).performClick();
		main.findViewById(R.id.buttonSe2).performClick();
		main.findViewById(R.id.ButtonNext).performClick();
		assertEquals("Who says good morning?", text(R.id.textViewQSentence));
		main.findViewById(R.id.ButtonA3).performClick();
		main.findViewById(R.id.buttonSe3).performClick();
		// On the last question the Next button switches to the list picture, and tapping it
		// returns to the lesson list.
		assertEquals(R.drawable.selector_btn_list, backgroundOf(R.id.ButtonNext));
		main.findViewById(R.id.ButtonNext).performClick();
		waitFor(() -> current() instanceof view_listening_list);
		// Still two reports: neither the second quiz entry nor going back sent a new one.
		assertEquals(2, progressCalls());
	}

	private ListView openList() throws Exception
	{
		// Installs and selects the sample package through the Download tab, then opens the lab
		// from the main menu.
		main = MainFixture.openWithPackage(server);
		main.findViewById(R.id.buttonListeningLab).performClick();
		waitFor(() -> current() instanceof view_listening_list);
		ListView list = (ListView) main.findViewById(R.id.listview_listening_lesson);
		// The sample package has two lessons; the rows load in the background.
		waitFor(() -> list.getAdapter().getCount() == 2);
		return list;
	}

	/** Taps a lesson and waits for its dialog part to reach the server (the first time). */
	private void openLesson(ListView list, int position)
	{
		// The report count is taken before the tap, so the wait below only ends on a report made
		// by this lesson.
		long before = progressCalls();
		list.performItemClick(null, position, 0);
		waitFor(() -> current() instanceof view_listening_contents);
		waitFor(() -> progressCalls() > before);
	}

	private static long progressCalls()
	{
		// Counts every recorded server call of that method, whatever its parameters.
		return server.calls.stream().filter(c -> c.method.equals("SetProgressListening_pkg")).count();
	}


	private String caption()
	{
		return text(R.id.textViewCaption);
	}

	private String text(int id)
	{
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int backgroundOf(int id)
	{
		// The resource id the view's background drawable was inflated from, so selector states can
		// be compared by id.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private int imageOf(int id)
	{
		// Same as backgroundOf, for an ImageView's content drawable.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String media(String name)
	{
		// Absolute path of a media file inside the installed package directory.
		return PackageDownloader.getPkgDir(main, SamplePackage.PKG) + "media/" + name;
	}

	private void assertPlaying(ShadowMediaPlayer player, String sound)
	{
		assertEquals(State.STARTED, player.getState());
		// The expected source is built from the absolute, normalised path of the media file, so a
		// path with redundant segments still compares equal.
		assertEquals(DataSource.toDataSource(new File(media(sound)).toPath().toAbsolutePath().normalize().toString()), player.getDataSource());
	}

	private void assertVisible(int se1, int se2, int se3)
	{
		assertEquals(se1, main.findViewById(R.id.buttonSe1).getVisibility());
		assertEquals(se2, main.findViewById(R.id.buttonSe2).getVisibility());
		assertEquals(se3, main.findViewById(R.id.buttonSe3).getVisibility());
		// Every choice keeps the question-number image visible, so the helper checks it each time.
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewQNum).getVisibility());
	}

	private static void assertRow(ListView list, int position, String number, String title, int mark)
	{
		// the list reloads in the background: wait for the row's mark
		waitFor(() -> list.getAdapter().getCount() > position
				&& list.getAdapter().getView(position, null, list).findViewById(R.id.imageViewChecked).getVisibility() == mark);
		// A row is built fresh from the adapter with no recycled view, so it shows the adapter's
		// current state.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(number, ((TextView) row.findViewById(R.id.textViewNumber)).getText().toString());
		assertEquals(title, ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
	}

	private static int sentenceColour(ListView sentences, int position)
	{
		// A fresh row view carries the colour the adapter currently gives that sentence,
		// highlighted or not.
		View row = sentences.getAdapter().getView(position, null, sentences);
		return ((TextView) row.findViewById(R.id.textViewTitle)).getCurrentTextColor();
	}

	private static String pictureOf(ImageView picture)
	{
		// Null when no bitmap is set, so the waits comparing against a media path stay false
		// rather than throw.
		return picture.getDrawable() instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath() : null;
	}
}
