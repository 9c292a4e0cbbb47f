package com.welrozo.spep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import com.devsmart.android.ui.HorizontalListView;
import com.welrozo.spep.R;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.SharedObject;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.util.CoverFlow;
import com.welrozo.spep.view.view_speaking_fluency_practice;
import com.welrozo.spep.view.view_speaking_fluency_practice_next;
import com.welrozo.spep.view.view_speaking_main;
import com.welrozo.spep.view.view_speaking_photo_elicitation;
import com.welrozo.spep.view.view_speaking_sentence_builder;
import com.welrozo.spep.view.view_speaking_sentence_list;

/** Speaking Trainer: lesson list, fluency practice, sentence builder, photo elicitation; entered by the Speaking Trainer button with the sample package selected. */
public class SpeakingTrainerTest extends AppTest
{
	private static final int SOUND_MS = 1000;
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private activity_main main;

	@Before
	public void media()
	{
		// The app plays files through FileInputStream descriptors: name each source by the file behind it.
		DataSource.setFileDescriptorTransform((fd, offset) -> fileOf(fd));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@Test
	public void lessonListMarksEachPartDoneTheFirstTimeItOpens() throws Exception
	{
		ListView list = openList();
		assertEquals("Speaking Trainer Lesson List", caption());
		assertRow(list, 0, "1", "Greetings", R.drawable.selector_btn_fp, R.drawable.selector_btn_sb, R.drawable.selector_btn_pe);
		assertRow(list, 1, "2", "Saying goodbye", R.drawable.selector_btn_fp, R.drawable.selector_btn_sb, R.drawable.selector_btn_pe);

		openPart(list, 0, R.id.buttonFluencyPractice, view_speaking_sentence_list.class, 1);
		assertEquals(1, UcsDB.GetUCSDB(main).getProgressSpeaking(main, SamplePackage.PKG, "S1"));
		assertEquals("16", server.last("SetProgressSpeaking_pkg").params.get("PROGRESS"));	// 1 of 2 lessons x 3 parts
		assertEquals("2", server.last("SetProgressSpeaking_pkg").params.get("LESSON_COUNT"));
		assertEquals("S1\t1\t100\t0\t0", server.last("SetProgressSpeaking_pkg").params.get("LESSON_INFO"));
		back(list);
		assertRow(list, 0, "1", "Greetings", R.drawable.selector_btn_ck_se, R.drawable.selector_btn_sb, R.drawable.selector_btn_pe);

		openPart(list, 0, R.id.buttonSentenceBuilder, view_speaking_sentence_builder.class, 2);
		assertEquals("S1\t1\t100\t100\t0", server.last("SetProgressSpeaking_pkg").params.get("LESSON_INFO"));
		back(list);
		openPart(list, 0, R.id.buttonPhotoElicitation, view_speaking_photo_elicitation.class, 3);
		assertEquals("50", server.last("SetProgressSpeaking_pkg").params.get("PROGRESS"));
		assertEquals("S1\t1\t100\t100\t100", server.last("SetProgressSpeaking_pkg").params.get("LESSON_INFO"));
		assertEquals(7, UcsDB.GetUCSDB(main).getProgressSpeaking(main, SamplePackage.PKG, "S1"));
		back(list);
		assertRow(list, 0, "1", "Greetings", R.drawable.selector_btn_ck_se, R.drawable.selector_btn_ck_se, R.drawable.selector_btn_ck_se);
		assertRow(list, 1, "2", "Saying goodbye", R.drawable.selector_btn_fp, R.drawable.selector_btn_sb, R.drawable.selector_btn_pe);

		// a part already done is not marked again
		openPart(list, 0, R.id.buttonFluencyPractice, view_speaking_sentence_list.class, 3);
		idle();
		assertEquals(3, calls("SetProgressSpeaking_pkg"));
	}

	@Test
	public void fluencyPracticePlaysSentencesBySwipeAndAutoMode() throws Exception
	{
		ListView list = openList();
		ListView sentences = openSentenceList(list);
		assertEquals("Fluency Practice", caption());
		assertEquals("Greetings", text(R.id.textViewSpeakingTitle));
		assertEquals(3, sentences.getAdapter().getCount());
		assertSentenceRow(sentences, 1, "2", "정말 감사합니다");

		// the info panel shows the first time; swipes wait for it
		tapRow(sentences, 1);
		waitFor(() -> current() instanceof view_speaking_fluency_practice);
		assertEquals("Greetings", caption());
		View info = find(R.id.relativeLayoutInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("", text(R.id.textViewSentence_en));
		swipe(true);
		assertTrue(current() instanceof view_speaking_fluency_practice);
		info.performClick();
		assertEquals(View.GONE, info.getVisibility());
		assertEquals("2. 정말 감사합니다", text(R.id.textViewSentence));
		assertEquals("Thank you very much", text(R.id.textViewSentence_en));
		ShadowMediaPlayer player = lastPlayer();
		assertPlaying(player, "s2.mp3");

		// the play button stops and plays again
		find(R.id.buttonEng).performClick();
		assertEquals(State.STOPPED, player.getState());
		find(R.id.buttonEng).performClick();
		assertPlaying(player, "s2.mp3");

		// swipes: right to the previous sentence, left to the next, past the last back to the lessons
		swipe(false);
		waitFor(() -> current() instanceof view_speaking_fluency_practice_next);
		assertEquals("1. 만나서 반갑습니다", text(R.id.textViewSentence));
		assertPlaying(lastPlayer(), "s1.mp3");
		swipe(true);
		waitFor(() -> current() instanceof view_speaking_fluency_practice);
		assertEquals("2. 정말 감사합니다", text(R.id.textViewSentence));
		assertPlaying(lastPlayer(), "s2.mp3");
		swipe(true);
		waitFor(() -> current() instanceof view_speaking_fluency_practice_next);
		assertEquals("3. 좋은 하루 되세요", text(R.id.textViewSentence));
		assertPlaying(lastPlayer(), "s3.mp3");
		swipe(true);
		waitFor(() -> current() instanceof view_speaking_main);

		// auto mode is stored and moves on after each sound; the play button then only says so
		tapRow(openSentenceList(list), 0);
		waitFor(() -> current() instanceof view_speaking_fluency_practice);
		assertPlaying(lastPlayer(), "s1.mp3");
		find(R.id.buttonAuto).performClick();
		assertTrue(SharedObject.getProperty_boolean(main, "speaking_fluency_auto", false));
		assertEquals(R.drawable.selector_btn_auto, backgroundOf(find(R.id.buttonAuto)));
		find(R.id.buttonEng).performClick();
		assertEquals("현재 자동 재생모드로 설정 되어 있습니다.", lastToast());
		endSound();
		waitFor(() -> current() instanceof view_speaking_fluency_practice_next);
		assertEquals("2. 정말 감사합니다", text(R.id.textViewSentence));
		player = lastPlayer();
		assertPlaying(player, "s2.mp3");

		// an incoming call stops the sound and turns auto mode off
		ring();
		assertEquals(State.STOPPED, player.getState());
		assertFalse(SharedObject.getProperty_boolean(main, "speaking_fluency_auto", true));
		idleFor(SOUND_MS + 500);
		assertTrue(current() instanceof view_speaking_fluency_practice_next);

		// auto mode again: to the last sentence and then back to the lessons by itself
		find(R.id.buttonAuto).performClick();
		assertPlaying(lastPlayer(), "s2.mp3");
		endSound();
		waitFor(() -> current() instanceof view_speaking_fluency_practice);
		assertEquals("3. 좋은 하루 되세요", text(R.id.textViewSentence));
		endSound();
		waitFor(() -> current() instanceof view_speaking_main);
	}

	@Test
	public void sentenceBuilderChecksEachPlacedWord() throws Exception
	{
		ListView list = openList();
		openPart(list, 0, R.id.buttonSentenceBuilder, view_speaking_sentence_builder.class, 1);
		assertEquals("Sentence-Builder", caption());
		assertEquals("1. 만나서 반갑습니다", text(R.id.textViewSentence));
		assertPlaying(lastPlayer(), "s1.mp3");
		HorizontalListView tiles = (HorizontalListView) find(R.id.listview);
		GridView slots = (GridView) find(R.id.gridViewSp);
		List<String> shuffled = tileWords(tiles);
		assertEquals(new HashSet<String>(Arrays.asList("Nice", "to", "meet", "you")), new HashSet<String>(shuffled));
		assertEquals(R.drawable.btn_clr2, backgroundOf(tile(tiles, 1)));
		assertSlots(slots, "", "", "", "");

		// a wrong word stands in red and blocks the bank until its slot gives it back
		tapTile(tiles, "to");
		assertEquals("잘못 입력 하였습니다.", lastToast());
		assertSlots(slots, "to", "", "", "");
		assertEquals(0xFFFF0000, slotColour(slots, 0));
		tapTile(tiles, "Nice");
		assertEquals("잘못된 정답이 있습니다.", lastToast());
		assertEquals(3, tileWords(tiles).size());
		slots.performItemClick(slots.getChildAt(0), 0, 0);
		idle();
		assertSlots(slots, "", "", "", "");
		assertEquals(shuffled, tileWords(tiles));

		// a right word stands in grey
		tapTile(tiles, "Nice");
		assertSlots(slots, "Nice", "", "", "");
		assertEquals(0xFF787878, slotColour(slots, 0));
		slots.performItemClick(slots.getChildAt(0), 0, 0);
		assertEquals("정답 입니다.", lastToast());

		// the third wrong placement fails with the answer
		tapTile(tiles, "you");
		assertEquals("잘못 입력 하였습니다.", lastToast());
		slots.performItemClick(slots.getChildAt(1), 1, 0);
		idle();
		assertEquals(View.GONE, find(R.id.linearLayoutResult).getVisibility());
		tapTile(tiles, "meet");
		assertEquals(View.VISIBLE, find(R.id.linearLayoutResult).getVisibility());
		assertEquals("Nice to meet you", text(R.id.textViewResult_en));
		assertEquals(0xFFC21212, ((TextView) find(R.id.textViewResult_en)).getCurrentTextColor());
		assertEquals(R.drawable.img_x, backgroundOf(find(R.id.imageViewResult)));

		// Next: the next sentence, built right this time
		find(R.id.buttonNext).performClick();
		idle();
		assertEquals("2. 정말 감사합니다", text(R.id.textViewSentence));
		assertEquals(View.GONE, find(R.id.linearLayoutResult).getVisibility());
		assertPlaying(lastPlayer(), "s2.mp3");
		assertSlots(slots, "", "", "", "");
		for (String word : new String[] { "Thank", "you", "very", "much" }) tapTile(tiles, word);
		assertEquals(View.VISIBLE, find(R.id.linearLayoutResult).getVisibility());
		assertEquals("Thank you very much", text(R.id.textViewResult_en));
		assertEquals(0xFF85D34C, ((TextView) find(R.id.textViewResult_en)).getCurrentTextColor());
		assertEquals(R.drawable.img_o, backgroundOf(find(R.id.imageViewResult)));

		// past the last sentence Next goes back to the lessons
		find(R.id.buttonNext).performClick();
		idle();
		assertEquals("3. 좋은 하루 되세요", text(R.id.textViewSentence));
		find(R.id.buttonNext).performClick();
		waitFor(() -> current() instanceof view_speaking_main);
	}

	@Test
	public void photoElicitationShowsThePhotosAndPlaysTheSelectedOne() throws Exception
	{
		ListView list = openList();
		openPart(list, 0, R.id.buttonPhotoElicitation, view_speaking_photo_elicitation.class, 1);
		assertEquals("Photo Elicitation", caption());
		CoverFlow photos = (CoverFlow) find(R.id.CoverFlowPhoto);
		// the sentence without a photo is left out
		assertEquals(2, photos.getAdapter().getCount());
		waitFor(() -> "Nice to meet you".equals(text(R.id.textViewSentence)));
		assertPlaying(lastPlayer(), "s1.mp3");

		// tapping the second photo plays the third sentence (a tap clicks the photo and scrolls it to the middle; the scroll's animation is left out)
		waitFor(() -> photos.getChildCount() == 2);
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		photos.setSelection(1);
		waitFor(() -> "Have a nice day".equals(text(R.id.textViewSentence)));
		assertPlaying(lastPlayer(), "s3.mp3");
		// selecting the first one plays it
		photos.setSelection(0);
		waitFor(() -> "Nice to meet you".equals(text(R.id.textViewSentence)));
		assertPlaying(lastPlayer(), "s1.mp3");

		// auto mode is stored and moves to the next photo after each sound, round to the first
		find(R.id.buttonAuto).performClick();
		assertTrue(SharedObject.getProperty_boolean(main, "speaking_photo_auto", false));
		assertEquals(R.drawable.selector_btn_auto_x, backgroundOf(find(R.id.buttonAuto)));
		endSound();
		waitFor(() -> photos.getSelectedItemPosition() == 1 && "Have a nice day".equals(text(R.id.textViewSentence)));
		assertPlaying(lastPlayer(), "s3.mp3");
		endSound();
		waitFor(() -> photos.getSelectedItemPosition() == 0 && "Nice to meet you".equals(text(R.id.textViewSentence)));
		assertPlaying(lastPlayer(), "s1.mp3");

		// opened again with auto mode on, it plays the first photo and moves on
		back(list);
		openPart(list, 0, R.id.buttonPhotoElicitation, view_speaking_photo_elicitation.class, 1);
		waitFor(() -> "Nice to meet you".equals(text(R.id.textViewSentence)));
		assertPlaying(lastPlayer(), "s1.mp3");
		endSound();
		waitFor(() -> photos.getSelectedItemPosition() == 1 && "Have a nice day".equals(text(R.id.textViewSentence)));
		assertPlaying(lastPlayer(), "s3.mp3");

		// an incoming call turns auto mode off and stops
		ring();
		assertEquals(State.STOPPED, lastPlayer().getState());
		assertFalse(SharedObject.getProperty_boolean(main, "speaking_photo_auto", true));
		assertEquals(R.drawable.selector_btn_auto_x_m, backgroundOf(find(R.id.buttonAuto)));

		// a photo missing from the package keeps its place: the one after it plays its own sentence
		ShadowBitmapFactory.setAllowInvalidImageData(false);	// as on a device, a missing file decodes to null
		back(list);
		openPart(list, 1, R.id.buttonPhotoElicitation, view_speaking_photo_elicitation.class, 2);
		assertEquals(3, photos.getAdapter().getCount());
		photos.setSelection(2);
		waitFor(() -> "Take care".equals(text(R.id.textViewSentence)));
		assertPlaying(lastPlayer(), "s3.mp3");
	}

	private ListView openList() throws Exception
	{
		main = MainFixture.openWithPackage(server);
		main.findViewById(R.id.buttonSkeakingTr).performClick();
		waitFor(() -> current() instanceof view_speaking_main);
		ListView list = (ListView) main.findViewById(R.id.listview_speaking_main);
		waitFor(() -> list.getChildCount() == 2);
		return list;
	}

	/** Taps a part's button on a lesson row and waits for its screen and its progress mark to reach the server. */
	private void openPart(ListView list, int position, int button, Class<?> screen, int markCalls)
	{
		list.getChildAt(position).findViewById(button).performClick();
		waitFor(() -> screen.isInstance(current()) && calls("SetProgressSpeaking_pkg") == markCalls);
	}

	private ListView openSentenceList(ListView list)
	{
		list.getChildAt(0).findViewById(R.id.buttonFluencyPractice).performClick();
		waitFor(() -> current() instanceof view_speaking_sentence_list);
		ListView sentences = (ListView) main.findViewById(R.id.listview_speaking_sentence_list);
		waitFor(() -> sentences.getChildCount() == 3);
		return sentences;
	}

	private void back(ListView list)
	{
		main.findViewById(R.id.buttonBack).performClick();
		waitFor(() -> current() instanceof view_speaking_main && list.getChildCount() == 2);
	}

	private static void tapRow(ListView list, int position)
	{
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** A finger moved across the current screen: left (to the next) or right. */
	private void swipe(boolean left)
	{
		View flipper = main.findViewById(R.id.viewFlipper1);
		long now = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left ? 300 : 50, 300, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, left ? 50 : 300, 300, 0));
		idle();
	}

	private void ring()
	{
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "01012345678");
		idle();
	}

	/** Lets the playing sound run to its end. */
	private static void endSound()
	{
		idleFor(SOUND_MS);
	}

	private static void idleFor(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static List<String> tileWords(HorizontalListView tiles)
	{
		waitFor(() -> !tiles.isLayoutRequested());
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < tiles.getChildCount(); i++) words.add(((TextView) tile(tiles, i)).getText().toString());
		return words;
	}

	private static View tile(HorizontalListView tiles, int position)
	{
		return tiles.getChildAt(position).findViewById(R.id.buttonViewTitle);
	}

	/** A finger tap on the word's tile in the bank. */
	private static void tapTile(HorizontalListView tiles, String word)
	{
		int position = tileWords(tiles).indexOf(word);
		View child = tiles.getChildAt(position);
		float x = child.getLeft() + child.getWidth() / 2f - tiles.getScrollX();
		long now = SystemClock.uptimeMillis();
		tiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		tiles.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
		idle();
	}

	private static void assertSlots(GridView slots, String... words)
	{
		waitFor(() -> !slots.isLayoutRequested());
		assertEquals(words.length, slots.getChildCount());
		for (int i = 0; i < words.length; i++) assertEquals(words[i], ((TextView) slots.getChildAt(i).findViewById(R.id.textViewTitle)).getText().toString());
	}

	private static int slotColour(GridView slots, int position)
	{
		return ((TextView) slots.getChildAt(position).findViewById(R.id.textViewTitle)).getCurrentTextColor();
	}

	private long calls(String method)
	{
		return server.calls.stream().filter(c -> c.method.equals(method)).count();
	}


	private static View currentView()
	{
		return UCSActivity.getViewFlipperHelper().getCurrentView().GetView();
	}

	/** A view of the screen shown (the Speaking screens share view ids). */
	private static View find(int id)
	{
		return currentView().findViewById(id);
	}

	private static String text(int id)
	{
		return ((TextView) find(id)).getText().toString();
	}

	private String caption()
	{
		return ((TextView) main.findViewById(R.id.textViewCaption)).getText().toString();
	}

	private static int backgroundOf(View view)
	{
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private ShadowMediaPlayer lastPlayer()
	{
		return players.get(players.size() - 1);
	}

	private void assertPlaying(ShadowMediaPlayer player, String sound)
	{
		// a clip picked on a background thread starts just after its sentence shows
		waitFor(() -> player.getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(PackageDownloader.getPkgDir(main, SamplePackage.PKG) + "media/" + sound), player.getDataSource());
	}

	private static void assertRow(ListView list, int position, String number, String title, int fluency, int builder, int photo)
	{
		// the list reloads in the background: wait for the row's marks
		waitFor(() -> !list.isLayoutRequested() && list.getChildAt(position) != null
				&& backgroundOf(list.getChildAt(position).findViewById(R.id.buttonFluencyPractice)) == fluency
				&& backgroundOf(list.getChildAt(position).findViewById(R.id.buttonSentenceBuilder)) == builder
				&& backgroundOf(list.getChildAt(position).findViewById(R.id.buttonPhotoElicitation)) == photo);
		View row = list.getChildAt(position);
		assertEquals(number, ((TextView) row.findViewById(R.id.textViewNumber)).getText().toString());
		assertEquals(title, ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
	}

	private static void assertSentenceRow(ListView list, int position, String number, String korean)
	{
		View row = list.getChildAt(position);
		assertEquals(number, ((TextView) row.findViewById(R.id.textViewNumber)).getText().toString());
		assertEquals(korean, ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
	}
}
