/*
 * Exercises the Today's Expression list with streamed audio, the My Page recording list, and the
 * handling of push messages, observing playback through ShadowMediaPlayer. Before each test a
 * create listener adds every new media player shadow to `players`, so lastPlayer is the newest
 * one; the listener is removed afterwards so it does not outlive the test. `expression` registers
 * an item on the server, serves its audio and declares that audio's length for the cache file the
 * app plays from. `push` delivers a push broadcast to the app, and confirmPopup drives the
 * activity_notify dialog that results. Navigation and row lookup use the helpers from
 * SystemMenuTest.
 */
package com.welrozo.spep.activity;

import static com.welrozo.spep.activity.SystemMenuTest.back;
import static com.welrozo.spep.activity.SystemMenuTest.icon;
import static com.welrozo.spep.activity.SystemMenuTest.in;
import static com.welrozo.spep.activity.SystemMenuTest.openSystemMenu;
import static com.welrozo.spep.activity.SystemMenuTest.row;
import static com.welrozo.spep.activity.SystemMenuTest.tapWhileServerBusy;
import static com.welrozo.spep.activity.SystemMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.sql.Date;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import com.welrozo.spep.R;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.view.view_config_donga;
import com.welrozo.spep.view.view_config_main;
import com.welrozo.spep.view.view_express_record_list;
import com.welrozo.spep.view.view_main;
import com.welrozo.spep.view.view_notify_donga;
import com.welrozo.spep.view.view_notify_msg;
import com.welrozo.spep.view.view_web;

import standin.CompanyServer;

/** Today's Expression with its streamed audio, My Page recordings, and push notices. */
public class TodayExpressionTest extends AppTest
{
	/**
	 * JUnit creates a new instance per test, so the list starts empty in each test and holds
	 * shadows in creation order.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void watchPlayers()
	{
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void stopWatching()
	{
		ShadowMediaPlayer.setCreateListener(null);
	}

	private ShadowMediaPlayer lastPlayer()
	{
		// Returns null until a player has been created, which is why the waitFor checks test for
		// null before reading the state.
		return players.isEmpty() ? null : players.get(players.size() - 1);
	}

	/** An expression whose audio the stand-in serves under spep_donga/, registered as media of `ms` milliseconds once downloaded. */
	private CompanyServer.Notice expression(int key, String title, String audio, int ms) throws Exception
	{
		CompanyServer.Notice n = new CompanyServer.Notice(key, title, title + " 설명");
		// The day suffix is 10 plus key modulo 20, so it stays between 10 and 29: key 1 gives 11,
		// shown as 12/11, and key 21 also gives 11.
		n.startDate = "201612" + (10 + key % 20);
		n.link = audio;
		server.expressions.add(n);
		// An item without audio is listed but gets neither a served file nor media info.
		if (audio.isEmpty()) return n;
		byte[] data = ("audio of " + title).getBytes("UTF-8");
		server.putFile("spep_donga/" + audio, data);
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), audio);
		// The media info is keyed by the absolute path of the file in the cache directory, where
		// the app saves the download, and gives the shadow player a length of `ms` for that path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new MediaInfo(ms, 0));
		return n;
	}

	private static int background(View button)
	{
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private static void later(int ms)
	{
		// Moves the main looper's clock forward and runs every task due within that time, so
		// progress updates and the completion callback fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void expressionsPageRowOpensAndPlayButtonStreamsPausesResumesAndStopsOnLeaving() throws Exception
	{
		expression(1, "Expression 1", "e1.mp3", 3000);
		// Twelve items, of which only the first has audio (3000 ms); the first page shows ten rows
		// plus a footer, 11 in all.
		for (int i = 2; i <= 12; i++) expression(i, "Expression " + i, "", 0);
		server.expressions.get(0).notiType = 1;
		activity_main main = MainFixture.openMain(server);
		main.findViewById(R.id.ButtonTodayExpress).performClick();
		ListView list = (ListView) in(view_config_donga.class, main, R.id.lstvw_notify);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 11);
		assertTrue(current() instanceof view_config_donga);
		assertEquals("1", server.last("GetDonAList").params.get("PageIndex"));
		assertEquals("Expression 10", text(row(list, 9), R.id.textViewTitle));
		assertEquals("12/11", text(row(list, 0), R.id.textViewDate));
		assertEquals(R.drawable.noti_cell_def_d, icon(row(list, 0)));

		// the footer asks for the next page; at TotalCount it becomes the last-page footer
		assertEquals("더보기", ((TextView) row(list, 10)).getText().toString());
		// Clicking the footer at position 10 requests page 2; the two added rows plus the footer
		// bring the count to 13.
		list.performItemClick(row(list, 10), 10, 0);
		waitFor(() -> list.getCount() == 13);
		assertEquals("2", server.last("GetDonAList").params.get("PageIndex"));
		assertEquals("Expression 12", text(row(list, 11), R.id.textViewTitle));
		// With all twelve loaded, the footer changes to the last-page text.
		assertEquals("마지막 항목입니다", ((TextView) row(list, 12)).getText().toString());

		tapWhileServerBusy(row(list, 0).findViewById(R.id.linearLayoutTitle));
		waitFor(() -> "Expression 1 설명".equals(text(row(list, 0), R.id.textViewContents)));
		assertEquals("1", server.last("GetNotifyItem_DONGA").params.get("UNIQ_KEY"));
		View open = row(list, 0);
		assertEquals(View.VISIBLE, open.findViewById(R.id.linearLayoutContents).getVisibility());
		assertEquals("Expression 1 설명", text(open, R.id.textViewContents));

		View play = open.findViewById(R.id.buttonPlay);
		ProgressBar bar = (ProgressBar) open.findViewById(R.id.progressBar);
		// The first tap downloads the file into the cache and then starts a player on that cached
		// path.
		play.performClick();
		waitFor(() -> lastPlayer() != null && lastPlayer().getState() == State.STARTED);
		File cached = new File(main.getCacheDir(), "e1.mp3");
		assertEquals("audio of Expression 1", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
		assertEquals(DataSource.toDataSource(cached.getAbsolutePath()), lastPlayer().getDataSource());
		assertEquals(R.drawable.selector_btn_dpause, background(play));
		// The progress bar's maximum equals the length declared for the file, 3000 ms.
		assertEquals(3000, bar.getMax());
		later(1000);
		assertTrue(bar.getProgress() > 0);

		// Further taps pause and resume the same player; no new one is created.
		play.performClick();
		assertEquals(State.PAUSED, lastPlayer().getState());
		assertEquals(R.drawable.selector_btn_dplay, background(play));
		play.performClick();
		assertEquals(State.STARTED, lastPlayer().getState());
		assertEquals(R.drawable.selector_btn_dpause, background(play));

		// the end of playback stops the player and resets the row
		later(3000);
		assertEquals(State.END, lastPlayer().getState());
		assertEquals(R.drawable.selector_btn_dplay, background(play));
		assertEquals(0, bar.getProgress());

		// a new tap streams again; leaving the screen stops it
		play.performClick();
		// The replay creates a second player, hence the wait for a size of 2.
		waitFor(() -> players.size() == 2 && lastPlayer().getState() == State.STARTED);
		back(main);
		assertTrue(current() instanceof view_main);
		// Going back to the home screen releases the playing player.
		assertEquals(State.END, lastPlayer().getState());
	}

	@Test
	public void myPageListsEveryPackagesRecordingsNewestFirstAndPlaysThem() throws Exception
	{
		// Every data source gets a 5000 ms length, so the recordings play whatever their paths.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(5000, 0));
		Context app = RuntimeEnvironment.getApplication();
		activity_main main = MainFixture.openMain(server);
		UcsDB db = UcsDB.GetUCSDB(app);
		// The last argument is the playtime in seconds: 75 shows as 1:15 and 9 as 0:09.
		db.insertExpressItem(1, "P001", "E1", "I1", "U1", "What do you do?", "q1.mp3", "r1.3gp", Date.valueOf("2026-12-01"), "75");
		db.insertExpressItem(2, "P002", "E2", "I2", "U2", "Tell me about your team.", "q2.mp3", "r2.3gp", Date.valueOf("2026-12-02"), "9");
		// This item has no recording file name and is left out, so the list holds two rows.
		db.insertExpressItem(3, "P002", "E2", "I3", "U3", "Not recorded", "q3.mp3", "", Date.valueOf("2026-12-03"), "0");
		// Only r1's file is written, so r2's recording exists in the database but not on disk.
		Files.write(new File(PackageDownloader.getRecordFileName(main, "r1.3gp")).toPath(), new byte[] { 1, 2, 3 });

		openSystemMenu(main);
		in(view_config_main.class, main, R.id.btnMyPage).performClick();
		ListView list = (ListView) in(view_express_record_list.class, main, R.id.listview_express_main);
		waitFor(() -> list.getCount() == 2);
		View newest = row(list, 0);
		// Newest first: the row dated second in December comes before the one dated first.
		assertEquals("Tell me about your team.", text(newest, R.id.textViewTitle));
		assertEquals("0:09", text(newest, R.id.TextViewPlaytime));
		assertEquals("2026-12-02", text(newest, R.id.textViewRegDate));
		View older = row(list, 1);
		assertEquals("What do you do?", text(older, R.id.textViewTitle));
		assertEquals("1:15", text(older, R.id.TextViewPlaytime));
		assertEquals("2026-12-01", text(older, R.id.textViewRegDate));

		View play = older.findViewById(R.id.buttonPlay);
		play.performClick();
		assertEquals(State.STARTED, lastPlayer().getState());
		assertEquals(R.drawable.btn_lc_pause, background(play));
		// A second tap stops playback (STOPPED) instead of pausing it.
		play.performClick();
		assertEquals(State.STOPPED, lastPlayer().getState());
		assertEquals(R.drawable.selector_btn_lc_play, background(play));

		// a recording whose file is gone plays nothing
		View missing = row(list, 0).findViewById(R.id.buttonPlay);
		missing.performClick();
		// The last player is in IDLE and is never started when its file is missing, and the button
		// keeps its play image.
		assertEquals(State.IDLE, lastPlayer().getState());
		assertEquals(R.drawable.selector_btn_lc_play, background(missing));
	}

	private static void push(String type, String msg, int key)
	{
		// The extras are sent as strings, the key converted with String.valueOf; setPackage sends
		// the broadcast only to the app, and the idle runs the receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("com.welrozo.spep")
				.putExtra("noti_type", type).putExtra("msg", msg).putExtra("uniq_key", String.valueOf(key)));
		idle();
	}

	/** The popup activity the receiver started from the main screen; taps 확인 on its dialog. */
	private static void confirmPopup(activity_main main, String msg)
	{
		Intent popup = shadowOf(main).getNextStartedActivity();
		// With the main screen open the receiver starts activity_notify instead of posting a
		// notification.
		assertEquals(activity_notify.class.getName(), popup.getComponent().getClassName());
		ActivityController<activity_notify> controller = Robolectric.buildActivity(activity_notify.class, popup).setup();
		// The dialog message must equal the pushed `msg` text exactly.
		assertEquals(msg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(controller.get().isFinishing());
		// The controller is run through pause, stop and destroy so the popup does not stay alive
		// into the next push.
		controller.pause().stop().destroy();
	}

	@Test
	public void popupClosesOnBack()
	{
		activity_main main = MainFixture.openMain(server);
		shadowOf(main).clearNextStartedActivities();
		push("1", "오늘의 표현이 도착했습니다.", 21);
		// The popup is built from the intent the receiver started from the main screen.
		ActivityController<activity_notify> controller = Robolectric.buildActivity(activity_notify.class, shadowOf(main).getNextStartedActivity()).setup();
		// Back on the dialog finishes the popup activity just as the positive button does.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void pushWhileOpenShowsThePopupAndConfirmOpensTheItem() throws Exception
	{
		// Item 21 carries 4000 ms of audio; notice 31 is plain text and 32 has a link.
		expression(21, "Pushed expression", "p21.mp3", 4000);
		CompanyServer.Notice text = new CompanyServer.Notice(31, "공지 제목", "공지 본문");
		text.startDate = "20261214";
		CompanyServer.Notice linked = new CompanyServer.Notice(32, "링크 공지", "-");
		linked.link = server.base() + "notice.html";
		server.notices.add(text);
		server.notices.add(linked);
		activity_main main = MainFixture.openMain(server);
		shadowOf(main).clearNextStartedActivities();

		// Type "1" with key 21 opens that expression on view_notify_donga after confirmation.
		push("1", "오늘의 표현이 도착했습니다.", 21);
		confirmPopup(main, "오늘의 표현이 도착했습니다.");
		assertTrue(current() instanceof view_notify_donga);
		assertEquals("Pushed expression", ((TextView) in(view_notify_donga.class, main, R.id.textViewTitle)).getText().toString());
		assertEquals("Pushed expression 설명", ((TextView) in(view_notify_donga.class, main, R.id.textViewContents)).getText().toString());
		View play = in(view_notify_donga.class, main, R.id.buttonPlay);
		play.performClick();
		waitFor(() -> lastPlayer() != null && lastPlayer().getState() == State.STARTED);
		assertEquals(R.drawable.selector_btn_dpause, background(play));
		play.performClick();
		assertEquals(State.PAUSED, lastPlayer().getState());
		play.performClick();
		assertEquals(State.STARTED, lastPlayer().getState());
		// leaving the screen stops the audio
		back(main);
		assertTrue(current() instanceof view_main);
		assertEquals(State.END, lastPlayer().getState());
		// Leaving also resets the play button to its play image.
		assertEquals(R.drawable.selector_btn_dplay, background(play));

		// Type "2" with a notice without a link opens view_notify_msg, with the date shown as
		// MM/DD.
		push("2", "새 공지가 있습니다.", 31);
		confirmPopup(main, "새 공지가 있습니다.");
		assertTrue(current() instanceof view_notify_msg);
		assertEquals("공지 본문", ((TextView) in(view_notify_msg.class, main, R.id.textViewContents)).getText().toString());
		assertEquals("12/14", ((TextView) in(view_notify_msg.class, main, R.id.textViewDate)).getText().toString());

		// A type "2" notice with a link opens the in-app browser on that link instead.
		push("2", "링크 공지", 32);
		confirmPopup(main, "링크 공지");
		assertTrue(current() instanceof view_web);
		assertEquals(linked.link, shadowOf((WebView) in(view_web.class, main, R.id.webview_main)).getLastLoadedUrl());
	}

	@Test
	public void pushWithNoScreenOpenPostsANotificationAndOpensAfterLogin()
	{
		CompanyServer.Notice n = new CompanyServer.Notice(51, "배경 공지", "로그인 후 보이는 본문");
		server.notices.add(n);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		push("2", "새 공지가 있습니다.", 51);
		// With no activity open the receiver posts a notification under id 14729 whose content
		// intent starts activity_login.
		Notification posted = shadowOf(manager).getNotification(14729);
		assertNotNull(posted);
		assertEquals(activity_login.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// the next login leaves the main screen (not MainFixture.openMain: the item may replace the home view before it waits for it)
		activity_main main = Robolectric.buildActivity(activity_main.class).setup().get();
		// The pending item is opened after the main screen starts, so the test waits for
		// view_notify_msg.
		waitFor(() -> current() instanceof view_notify_msg);
		assertEquals("로그인 후 보이는 본문", ((TextView) in(view_notify_msg.class, main, R.id.textViewContents)).getText().toString());
		// Opening the item removes the posted notification.
		assertNull(shadowOf(manager).getNotification(14729));
	}
}
