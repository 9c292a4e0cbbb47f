package com.welrozo.spep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.welrozo.spep.R;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.object.T_BizVocaItem;
import com.welrozo.spep.view.ViewBase;
import com.welrozo.spep.view.view_voca_main;
import com.welrozo.spep.view.view_voca_quiz;
import com.welrozo.spep.view.view_voca_quiz_incorrect;
import com.welrozo.spep.view.view_voca_quiz_score;
import com.welrozo.spep.view.view_voca_test;
import com.welrozo.spep.view.view_voca_test_study;
import com.welrozo.spep.view.view_voca_test_study_next;

/** Biz Vocab, entered by its button with the sample package (sets V1 Meetings: 3 words, V2 Travel: 2, V3 Telecom: 1 long word, V4 Finance: none). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VocaTest extends AppTest
{
	/**
	 * Set by open() in each test; every view and system service lookup goes through this activity.
	 */
	private activity_main main;
	/**
	 * Filled in creation order by the create listener, so lastPlayer() always reads the most
	 * recently created player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/**
	 * Runs before each test: every media source reports a 5000 ms duration with no preparation
	 * delay, so players can prepare and start without fake time passing.
	 */
	@Before
	public void sounds()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * Four sets at three slots per row give two grid rows. With only V2 graded in the preset
	 * progress, slot 2 of row one shows its open face and the other slots show closed ones.
	 * Tapping a slot opens the info panel for that set.
	 */
	@Test
	public void setGridShowsSetsThreeToARowWithTheirGrades() throws Exception
	{
		// The lesson record is tab separated: set V2, number 2, then 100 and score 85. The grid
		// shows score 85 with the img_bsbk background.
		server.putProgress(MainFixture.USER, SamplePackage.PKG, "BizVoca", 25, 4, "V2\t2\t100\t85");
		open();
		ListView grid = (ListView) view(view_voca_main.class).findViewById(R.id.listviewVocaPkg);
		// Four sets, three per row: 3 in row one plus 1 in row two, so the adapter reports 2 rows.
		assertEquals(2, grid.getAdapter().getCount());
		View row = grid.getChildAt(0);
		assertSlot(row.findViewById(R.id.LinearLayoutClose1), row.findViewById(R.id.textViewClose1), "1", R.drawable.img_sbk);
		assertSlot(row.findViewById(R.id.LinearLayoutOpen2), row.findViewById(R.id.textViewOpen2), "2", R.drawable.img_bsbk);
		// A graded slot hides its closed layout with INVISIBLE rather than GONE, so the row keeps
		// its spacing.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.LinearLayoutClose2).getVisibility());
		assertSlot(row.findViewById(R.id.LinearLayoutClose3), row.findViewById(R.id.textViewClose3), "3", R.drawable.img_sbk);
		View last = grid.getChildAt(1);
		assertSlot(last.findViewById(R.id.LinearLayoutClose1), last.findViewById(R.id.textViewClose1), "4", R.drawable.img_sbk);
		// Row two holds only set 4, so slots 2 and 3 show neither face.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.LinearLayoutClose2).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.LinearLayoutOpen3).getVisibility());

		row.findViewById(R.id.relativeLayoutPkg2).performClick();
		View info = main.findViewById(R.id.relativeLayoutVocaInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("Vocab2", text(info, R.id.textViewVocaID));
		assertEquals("Travel", text(info, R.id.textViewVocaTatle));
		info.findViewById(R.id.buttonVocaInfoClose).performClick();
		assertEquals(View.GONE, info.getVisibility());
	}

	@Test
	public void knowCheckCountsWordsThenOpensStudyOrQuiz() throws Exception
	{
		open();
		View test = startSet(0, 1);
		layout();
		// 48sp turned into pixels with the display metrics, compared with a 0.1 px tolerance.
		float full = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48, main.getResources().getDisplayMetrics());
		TextView word = (TextView) test.findViewById(R.id.textViewVoca);
		assertEquals("agenda", word.getText().toString());
		assertEquals(full, word.getTextSize(), 0.1f);
		assertEquals("0", text(test, R.id.textViewScore1));
		test.findViewById(R.id.buttonIknow).performClick();
		assertEquals("minutes", word.getText().toString());
		assertEquals("1", text(test, R.id.textViewScore1));
		test.findViewById(R.id.buttonIdontKnow).performClick();
		assertEquals("postpone", word.getText().toString());
		assertEquals("1", text(test, R.id.textViewScore2));
		test.findViewById(R.id.buttonIknow).performClick();
		assertTrue(current() instanceof view_voca_test_study);
		// Only "minutes" was marked unknown, so study starts on it.
		assertEquals("minutes", text(current().GetView(), R.id.textViewVoca));

		main.findViewById(R.id.buttonBack).performClick();
		// Two backs go from study to the know check, then to the grid.
		main.findViewById(R.id.buttonBack).performClick();
		assertTrue(current() instanceof view_voca_main);
		test = startSet(0, 3);
		layout();
		// Reads through the TextView taken from the first know check, so this relies on the same
		// view being reused for set 3.
		assertEquals("telecommunications", word.getText().toString());
		assertTrue(word.getTextSize() < full);
		// The shrunk word must fit inside the TextView's content width, which is its width minus
		// left and right padding.
		assertTrue(word.getPaint().measureText("telecommunications") <= word.getWidth() - word.getPaddingLeft() - word.getPaddingRight());
		test.findViewById(R.id.buttonIknow).performClick();
		assertTrue(current() instanceof view_voca_quiz);
		assertEquals("We work in ____.", text(current().GetView(), R.id.textViewVoca));
	}

	/**
	 * With all three words unknown, study opens under a help overlay and plays the word's sound as
	 * soon as the overlay closes. The play button toggles playback, and a ringing call pauses it.
	 * Swipes page between words, and a swipe past the last word opens the quiz.
	 */
	@Test
	public void studyPlaysUnknownWordsSwipesAndStopsOnACall() throws Exception
	{
		open();
		View test = startSet(0, 1);
		for (int i = 0; i < 3; i++) test.findViewById(R.id.buttonIdontKnow).performClick();
		View study = current().GetView();
		View overlay = study.findViewById(R.id.relativeLayoutInfo);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		study.findViewById(R.id.buttonClose).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals("agenda", text(study, R.id.textViewVoca));
		assertEquals("안건", text(study, R.id.textViewStudy));
		assertPlaying(study, true);

		study.findViewById(R.id.buttonPlay).performClick();
		assertPlaying(study, false);
		study.findViewById(R.id.buttonPlay).performClick();
		assertPlaying(study, true);
		// Puts the shadow telephony service into the ringing state, and idle() lets the app's call
		// listener run.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "01012345678");
		idle();
		assertPlaying(study, false);

		// A left swipe moves to a separate next-page screen, which starts playing its own word.
		swipe(true);
		assertTrue(current() instanceof view_voca_test_study_next);
		assertEquals("minutes", text(current().GetView(), R.id.textViewVoca));
		assertEquals("회의록", text(current().GetView(), R.id.textViewStudy));
		assertPlaying(current().GetView(), true);
		swipe(false);
		assertTrue(current() instanceof view_voca_test_study);
		assertEquals("agenda", text(current().GetView(), R.id.textViewVoca));
		// From "agenda", two left swipes pass "minutes" and land on "postpone".
		swipe(true);
		swipe(true);
		assertEquals("postpone", text(current().GetView(), R.id.textViewVoca));
		swipe(true);
		assertTrue(current() instanceof view_voca_quiz);
	}

	/**
	 * A choice shows its pressed icon on touch down. It is judged on touch up, and the result
	 * panel stays up for a pause before the next question. Choices touched during that pause are
	 * ignored.
	 */
	@Test
	public void quizShowsChoicesAndHintMarksAnswersThenOpensScore() throws Exception
	{
		open();
		View quiz = quizOf(0, 1);
		assertEquals("Let's look at the ____ for today.", text(quiz, R.id.textViewVoca));
		assertEquals("agenda", text(quiz, R.id.TextViewEx1));
		assertEquals("budget", text(quiz, R.id.TextViewEx2));
		assertEquals("invoice", text(quiz, R.id.TextViewEx3));
		View hint = quiz.findViewById(R.id.LinearLayoutHint);
		quiz.findViewById(R.id.buttonShowHint).performClick();
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("a list of topics", text(quiz, R.id.textViewHint));
		quiz.findViewById(R.id.buttonCloseHint).performClick();
		assertEquals(View.GONE, hint.getVisibility());

		View choice = quiz.findViewById(R.id.LinearLayoutEx1);
		// obtain(downTime, eventTime, action, x, y, metaState): the point (5, 5) lies inside the
		// choice's bounds.
		choice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(R.drawable.icn_ht1_dw, image(quiz, R.id.ImageViewEx1));
		choice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.linearLayoutResult).getVisibility());
		assertEquals(R.drawable.img_crt, image(quiz, R.id.imageViewResult));
		// another choice during the result pause is not taken
		View other = quiz.findViewById(R.id.LinearLayoutEx2);
		other.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		other.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// Still the correct mark from choice 1, so the second touch was not judged.
		assertEquals(R.drawable.img_crt, image(quiz, R.id.imageViewResult));
		waitFor(() -> "Who is taking the ____?".equals(text(quiz, R.id.textViewVoca)));
		assertEquals(View.GONE, quiz.findViewById(R.id.linearLayoutResult).getVisibility());
		assertEquals("minutes", text(quiz, R.id.TextViewEx2));
		// On the "minutes" question, choice 3 is wrong.
		answer(quiz, 3);
		assertEquals(R.drawable.img_incrt, image(quiz, R.id.imageViewResult));
		// Answering the last question opens the score screen instead of a new question.
		answer(quiz, 3);
		assertTrue(current() instanceof view_voca_quiz_score);
	}

	/**
	 * Choices 1, 3, 3 are right, wrong, right: 2 of 3 correct, which is 66.67 and shown as 66%.
	 * The score screen draws grade img_d, and the result goes to the server and the local
	 * database. Set 3's single word answered right gives 100% and grade img_ap. The grid then
	 * shows both grades.
	 */
	@Test
	public void scoreIsStoredGradesTheGridAndReachesTheServer() throws Exception
	{
		open();
		View score = score(0, 1, 1, 3, 3);
		assertEquals("66%", text(score, R.id.textViewResulttxt));
		assertEquals(R.drawable.img_d, image(score, R.id.imageViewResultImage));
		assertEquals(R.drawable.txt_uh4, image(score, R.id.imageViewComment));
		waitFor(() -> server.last("SetProgressBizVoca_pkg") != null);
		// 25 after the first scored set and 50 after the second, in a package of four sets.
		assertEquals("25", server.last("SetProgressBizVoca_pkg").params.get("PROGRESS"));
		assertEquals("V1\t1\t100\t66", server.last("SetProgressBizVoca_pkg").params.get("LESSON_INFO"));
		UcsDB db = UcsDB.GetUCSDB(main);
		ArrayList<T_BizVocaItem> words = db.getBizVocaItems(main, "V1", 1);
		assertEquals(0, words.get(0).incorrect);
		// Only the missed word, "minutes", at index 1 gets an incorrect count.
		assertEquals(1, words.get(1).incorrect);
		assertEquals(0, words.get(2).incorrect);
		assertEquals(66, db.getBizVocaPackagItems(main, SamplePackage.PKG).get(0).SCORE);

		enterBizVoca();
		score = score(0, 3, 1);
		assertEquals("100%", text(score, R.id.textViewResulttxt));
		assertEquals(R.drawable.img_ap, image(score, R.id.imageViewResultImage));
		assertEquals(R.drawable.txt_gold1, image(score, R.id.imageViewComment));
		waitFor(() -> server.progress(MainFixture.USER, SamplePackage.PKG, "BizVoca").progress == 50);
		// The server keeps one newline-separated record per scored set, in the same tab-separated
		// form as the preset.
		assertEquals("V1\t1\t100\t66\nV3\t3\t100\t100", server.progress(MainFixture.USER, SamplePackage.PKG, "BizVoca").lessonInfo);

		enterBizVoca();
		ListView grid = (ListView) view(view_voca_main.class).findViewById(R.id.listviewVocaPkg);
		// Waits until the grid redraws with set 3's new grade, since the rows refresh after the
		// screen is re-entered.
		waitFor(() -> grid.getChildAt(0) != null && resId(grid.getChildAt(0).findViewById(R.id.LinearLayoutOpen3).getBackground()) == R.drawable.img_apsbk);
		View row = grid.getChildAt(0);
		assertSlot(row.findViewById(R.id.LinearLayoutOpen1), row.findViewById(R.id.textViewOpen1), "1", R.drawable.img_dsbk);
		assertSlot(row.findViewById(R.id.LinearLayoutClose2), row.findViewById(R.id.textViewClose2), "2", R.drawable.img_sbk);
		assertSlot(row.findViewById(R.id.LinearLayoutOpen3), row.findViewById(R.id.textViewOpen3), "3", R.drawable.img_apsbk);
	}

	/**
	 * With V2 preset at 50 and V3 at 100, and V1 scored 66 here, the review lists V1 and V2 but
	 * not V3. Only V1 has locally stored wrong words, so its list holds "minutes" and V2's is
	 * empty. A word's details open with its sound playing. The review can also be reached again
	 * from the grid's button.
	 */
	@Test
	public void wrongWordReviewListsLowSetsAndTheirWrongWords() throws Exception
	{
		server.putProgress(MainFixture.USER, SamplePackage.PKG, "BizVoca", 50, 4, "V2\t2\t100\t50\nV3\t3\t100\t100");
		open();
		score(0, 1, 1, 3, 3).findViewById(R.id.buttonShowError).performClick();
		View review = current().GetView();
		assertTrue(current() instanceof view_voca_quiz_incorrect);
		ListView sets = (ListView) review.findViewById(R.id.listview_Package);
		ListView words = (ListView) review.findViewById(R.id.listview_Voca);
		waitFor(() -> sets.getAdapter().getCount() == 2 && words.getAdapter().getCount() == 1);
		layout();
		assertEquals("Vocab 1", text(sets.getChildAt(0), R.id.textViewTitle));
		assertEquals("Vocab 2", text(sets.getChildAt(1), R.id.textViewTitle));
		// The first set's row carries shape_background as the chosen set.
		assertEquals(R.drawable.shape_background, resId(sets.getChildAt(0).getBackground()));
		assertEquals("minutes", text(words.getChildAt(0), R.id.textViewTitle));

		words.performItemClick(words.getChildAt(0), 0, 0);
		View details = review.findViewById(R.id.relativeLayoutDetails);
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals("minutes", text(details, R.id.textViewVoca));
		assertEquals("회의록", text(details, R.id.textViewExplain));
		// The word's sound starts when its details open, and the button shows the pause selector.
		assertTrue((lastPlayer().getState() == ShadowMediaPlayer.State.STARTED));
		assertEquals(R.drawable.selector_btn_pauses, resId(details.findViewById(R.id.buttonPlay).getBackground()));
		details.findViewById(R.id.buttonPlay).performClick();
		assertTrue(!(lastPlayer().getState() == ShadowMediaPlayer.State.STARTED));
		details.findViewById(R.id.buttonClose).performClick();
		assertEquals(View.GONE, details.getVisibility());
		// Choosing V2 refills the word list from V2's stored wrong words, which are none.
		sets.performItemClick(sets.getChildAt(1), 1, 1);
		assertEquals(0, words.getAdapter().getCount());

		enterBizVoca();
		view(view_voca_main.class).findViewById(R.id.buttonShowError).performClick();
		assertTrue(current() instanceof view_voca_quiz_incorrect);
		waitFor(() -> sets.getAdapter().getCount() == 2 && words.getAdapter().getCount() == 1);
	}

	/**
	 * Builds a fresh activity with the sample package, then enters the grid.
	 */
	private void open() throws Exception
	{
		main = MainFixture.openWithPackage(server);
		enterBizVoca();
	}

	private void enterBizVoca()
	{
		main.findViewById(R.id.buttonBizVoca).performClick();
		// Waits until the grid screen is in front and its adapter has rows; layout() then lets the
		// ListView create the row children that later lookups read.
		waitFor(() -> current() instanceof view_voca_main
				&& ((ListView) view(view_voca_main.class).findViewById(R.id.listviewVocaPkg)).getAdapter().getCount() > 0);
		layout();
	}

	/** Taps slot `slot` (1..3) of grid row `row`, then the info panel's start: the know check opens. */
	private View startSet(int row, int slot)
	{
		View cell = ((ListView) view(view_voca_main.class).findViewById(R.id.listviewVocaPkg)).getChildAt(row);
		// Slot 1..3 maps to array index 0..2; any other slot throws
		// ArrayIndexOutOfBoundsException.
		cell.findViewById(new int[] { R.id.relativeLayoutPkg1, R.id.relativeLayoutPkg2, R.id.relativeLayoutPkg3 }[slot - 1]).performClick();
		// The info panel's start button belongs to the activity layout, not to the grid row.
		main.findViewById(R.id.buttonVocaInfoShow).performClick();
		assertTrue(current() instanceof view_voca_test);
		return current().GetView();
	}

	/** Knows every word of the set, so the quiz opens. */
	private View quizOf(int row, int slot)
	{
		// The loop stops once the screen changes, so it only reaches the quiz when every word is
		// known. Otherwise the assertion below fails on the study screen.
		View test = startSet(row, slot);
		while (current() instanceof view_voca_test) test.findViewById(R.id.buttonIknow).performClick();
		assertTrue(current() instanceof view_voca_quiz);
		return current().GetView();
	}

	/** Takes the quiz of a set with these choices; returns the score screen. */
	private View score(int row, int slot, int... choices)
	{
		View quiz = quizOf(row, slot);
		// Choices are given in question order, and each answer waits for the quiz to move on
		// before the next.
		for (int n : choices) answer(quiz, n);
		assertTrue(current() instanceof view_voca_quiz_score);
		return current().GetView();
	}

	/** Touches choice n and waits until the quiz has moved on. */
	private void answer(View quiz, int n)
	{
		View choice = quiz.findViewById(new int[] { R.id.LinearLayoutEx1, R.id.LinearLayoutEx2, R.id.LinearLayoutEx3 }[n - 1]);
		// The question text is captured before the touch to detect the move on. After the last
		// question the text may stay the same, so the wait also ends when the score screen shows.
		String before = text(quiz, R.id.textViewVoca);
		choice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		choice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> !before.equals(text(quiz, R.id.textViewVoca)) || current() instanceof view_voca_quiz_score);
	}

	/** A swipe across an empty part of the screen: left (next) or right (previous). */
	private void swipe(boolean left)
	{
		View flipper = main.findViewById(R.id.viewFlipper1);
		// Touches 5 px above the flipper's bottom edge. Left runs x 250 to 50 and right runs 50 to
		// 250, 100 ms apart, with no move events in between.
		float y = flipper.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left ? 250 : 50, y, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left ? 50 : 250, y, 0));
		idle();
		layout();
	}

	private void assertPlaying(View study, boolean playing)
	{
		// Playing means the newest player is STARTED and the button shows the pause selector;
		// otherwise it shows the play selector.
		assertEquals(playing, (lastPlayer().getState() == ShadowMediaPlayer.State.STARTED));
		assertEquals(playing ? R.drawable.selector_btn_lc_pause : R.drawable.selector_btn_lc_play,
				resId(study.findViewById(R.id.buttonPlay).getBackground()));
	}

	private ShadowMediaPlayer lastPlayer()
	{
		// Throws IndexOutOfBoundsException if no player has been created yet.
		return players.get(players.size() - 1);
	}

	private static void assertSlot(View slot, View number, String text, int background)
	{
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertEquals(text, ((TextView) number).getText().toString());
		assertEquals(background, resId(slot.getBackground()));
	}

	private static int image(View parent, int id)
	{
		return resId(((ImageView) parent.findViewById(id)).getDrawable());
	}

	private static int resId(Drawable drawable)
	{
		// The shadow reports the drawable resource id the drawable was loaded from.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}


	private View view(Class<? extends ViewBase> cls)
	{
		// Returns the root view of the app's ViewBase instance of that class, whether or not it is
		// in front.
		return ViewBase.getView(cls, main).GetView();
	}

	/** Lets the screen lay itself out (list rows, text sizes). */
	private static void layout()
	{
		// Advances the main looper's fake clock by 100 ms, running everything posted in that
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
