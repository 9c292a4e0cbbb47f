/*
 * Tests the main screen on top of MainFixture: the greeting and side menu, the package catalogue,
 * downloading, upgrading and selecting packages, sending progress left pending in the local
 * database, and start-up notices. CompanyServer is loaded with users, packages, grants, progress
 * and notices before the screen opens, and tests check both the screen's views and dialogs and the
 * calls the server recorded. The small helpers read the message of an alert, send a raw touch, or
 * give the resource id of a row's status icon.
 */
package com.welrozo.spep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.welrozo.spep.R;
import com.welrozo.spep.db.PackageDownloader;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.myinfo.PackageStudyAuth;
import com.welrozo.spep.view.view_main;
import com.welrozo.spep.view.view_web;

import standin.CompanyServer;

public class MainScreenTest extends AppTest
{
	private static String message(AlertDialog dialog)
	{
		return shadowOf(dialog).getMessage().toString();
	}

	private static String latestMessage()
	{
		return message(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * A down and an up event at (1,1); the home image is driven by a touch rather than by
	 * performClick.
	 */
	private static void touch(View view)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static int statusIcon(ListView list, int position)
	{
		View row = list.getAdapter().getView(position, null, list);
		ImageView icon = (ImageView) row.findViewById(R.id.imageViewStatus);
		// 0 stands for a hidden icon, so rows without a status compare equal to 0.
		return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void homeShowsTheGreetingAndTheMenuOpensClosesAndExits()
	{
		activity_main main = MainFixture.openMain(server);
		AlertDialog greeting = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("닫기", greeting.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		View menu = main.findViewById(R.id.linearLayoutLeftMenu);
		int size = main.getResources().getDimensionPixelSize(R.dimen.contents_view_menu);
		// The menu is hidden by a negative left margin equal to its width; each tap slides it, and
		// 500 ms of looper time lets the slide finish.
		assertEquals(-size, ((RelativeLayout.LayoutParams) menu.getLayoutParams()).leftMargin);
		menu.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, ((RelativeLayout.LayoutParams) menu.getLayoutParams()).leftMargin);
		menu.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(-size, ((RelativeLayout.LayoutParams) menu.getLayoutParams()).leftMargin);

		main.findViewById(R.id.buttonListeningLab).performClick();
		// With no package selected the lab refuses to open and asks for one.
		assertEquals("패키지를 선택 하여 주십시오", latestMessage());

		main.findViewById(R.id.ButtonTodayExpress).performClick();
		idle();
		assertFalse(current() instanceof view_main);
		touch(main.findViewById(R.id.imageViewHome));
		idle();
		assertTrue(current() instanceof view_main);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("프로그램을 종료 하시겠습니까?", message(exit));
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		// once closed, the screen no longer listens for calls
		MainFixture.controller.pause().stop().destroy();
		// Destroying the screen must stop its phone-state listening, leaving no event flags.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
	}

	@Test
	public void catalogueListsInstalledAndDownloadablePackagesWithTheirIcons() throws Exception
	{
		// Status 2 on P002 shows the test icon; P003, with default status, shows the new icon.
		server.addPackage("P002", 1, "Test package", "P002.zip").status = 2;
		server.addPackage("P003", 1, "New package", "P003.zip");
		activity_main main = MainFixture.openWithPackage(server);
		ListView mine = (ListView) main.findViewById(R.id.listView_MyPackage);
		ListView download = (ListView) main.findViewById(R.id.listview_ServerPackage);
		// The server holds three packages; My list settles at one row and the download list at
		// two.
		waitFor(() -> mine.getAdapter().getCount() == 1 && download.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, download.getVisibility());
		assertEquals(R.drawable.icn_test, statusIcon(download, 0));
		assertEquals(R.drawable.icn_new, statusIcon(download, 1));

		main.findViewById(R.id.buttonMyContents).performClick();
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertEquals(View.GONE, download.getVisibility());
		View row = mine.getAdapter().getView(0, null, mine);
		assertEquals("Sample package", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewSeleted).getVisibility());
		// An installed, selected package shows the selected marker and no status icon.
		assertEquals(0, statusIcon(mine, 0));
	}

	@Test
	public void downloadInstallsSelectsAndRestoresProgress() throws Exception
	{
		// Each section's progress is stored on the server before the download, so the percentages
		// shown afterwards must come from these values.
		server.putProgress(MainFixture.USER, SamplePackage.PKG, "Listening", 50, 2, "L1\t1\t100\t0\nL2\t2\t0\t0");
		server.putProgress(MainFixture.USER, SamplePackage.PKG, "BizVoca", 25, 2, "V1\t1\t100\t50");
		server.putProgress(MainFixture.USER, SamplePackage.PKG, "Speaking", 33, 1, "S1\t1\t100\t0\t0");
		server.putProgress(MainFixture.USER, SamplePackage.PKG, "Express", 11, 1, "E1\t0\tEI1\t1\t3\t100\t0\t0");
		activity_main main = MainFixture.openWithPackage(server);
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && "패키지 다운로드를 완료 했습니다.".equals(message((AlertDialog) d))));
		assertTrue(new File(PackageDownloader.getExDir(main), SamplePackage.PKG + "/package.db").exists());
		// DOWNLOAD_TYPE 0 marks a first download; the upgrade test expects 1.
		assertEquals("0", server.last("addPackageDownloadLog").params.get("DOWNLOAD_TYPE"));
		waitFor(() -> "50%".equals(((TextView) main.findViewById(R.id.textView_pr_listenig)).getText().toString()));
		assertEquals("25%", ((TextView) main.findViewById(R.id.textView_pr_BizVocab)).getText().toString());
		assertEquals("33%", ((TextView) main.findViewById(R.id.textView_pr_Speaking)).getText().toString());
		assertEquals("11%", ((TextView) main.findViewById(R.id.textView_pr_Express)).getText().toString());
	}

	@Test
	public void downloadStopsAtTheLicenceAndTheDownloadAuthorisation() throws Exception
	{
		server.putFile(SamplePackage.PKG + ".zip", SamplePackage.zip());
		server.addPackage(SamplePackage.PKG, 1, "Sample package", SamplePackage.PKG + ".zip");
		activity_main main = MainFixture.openMain(server);
		// Status "0" stops the download before any authorisation request reaches the server.
		Myinfo.setMyStatus(main, "0");
		main.findViewById(R.id.buttonDownload).performClick();
		ListView list = (ListView) main.findViewById(R.id.listview_ServerPackage);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertTrue(latestMessage().startsWith("현재 사용가능한 상태가 아닙니다."));
		assertNull(server.last("GetPackageDownAuth"));

		Myinfo.setMyStatus(main, "1");
		MainFixture.download(main, 0);
		// With the licence fixed but no download grant, the server refuses and nothing is
		// extracted.
		waitFor(() -> "다운로드 권한이 없습니다.".equals(latestMessage()));
		assertFalse(new File(PackageDownloader.getExDir(main), SamplePackage.PKG + "/package.db").exists());

		server.grantDownload(MainFixture.USER, SamplePackage.PKG);
		// The latch holds the server's answer, so the first download is still running when the
		// second is asked for.
		server.hold = new CountDownLatch(1);
		for (int i = 0; i < 2; i++)
		{
			list.performItemClick(null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertEquals("이미 패키지를 다운로드 하고있습니다.?", latestMessage());
		main.findViewById(R.id.buttonCancelDownload).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.linearLayoutDownLoad).getVisibility());
		// Releasing the server after the cancel lets the cancelled download finish its path and
		// report the cancellation.
		server.hold.countDown();
		waitFor(() -> "패키지 다운로드를 취소 하였습니다.".equals(latestMessage()));
	}

	@Test
	public void newerServerVersionUpgradesTheInstalledPackage() throws Exception
	{
		MainFixture.openWithPackage(server);
		server.addPackage(SamplePackage.PKG, 2, "Sample package", SamplePackage.PKG + ".zip");
		// The server is rebuilt with version 2 only; the package installed from version 1 stays on
		// the device.
		server.reset();
		server.addUser(MainFixture.USER, MainFixture.PASSWORD, MainFixture.EN).status = 1;
		server.putFile(SamplePackage.PKG + ".zip", SamplePackage.zip());
		server.addPackage(SamplePackage.PKG, 2, "Sample package", SamplePackage.PKG + ".zip");
		server.grantDownload(MainFixture.USER, SamplePackage.PKG);
		server.grantStudy(MainFixture.USER, SamplePackage.PKG);
		activity_main main = MainFixture.openMain(server);
		ListView mine = (ListView) main.findViewById(R.id.listView_MyPackage);
		// The installed row shows the upgrade icon once the newer server version is known.
		waitFor(() -> mine.getAdapter().getCount() == 1 && statusIcon(mine, 0) == R.drawable.icn_upd);
		mine.performItemClick(null, 0, 0);
		assertEquals("선택한 패키지를 업그레이드 하시겠습니까?", latestMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.last("addPackageDownloadLog") != null);
		assertEquals("1", server.last("addPackageDownloadLog").params.get("DOWNLOAD_TYPE"));
		// An upgrade logs DOWNLOAD_TYPE 1 and does not fetch the user's progress again.
		assertNull(server.last("GetMyProgress"));
	}

	@Test
	public void selectingAPackageNeedsItsStudyAuthorisation() throws Exception
	{
		server.putFile(SamplePackage.PKG + ".zip", SamplePackage.zip());
		server.addPackage(SamplePackage.PKG, 1, "Sample package", SamplePackage.PKG + ".zip");
		server.grantDownload(MainFixture.USER, SamplePackage.PKG);
		server.putProgress(MainFixture.USER, SamplePackage.PKG, "Speaking", 40, 1, "S1\t1\t100\t100\t0");
		activity_main main = MainFixture.openMain(server);
		MainFixture.download(main, 0);
		// Without a study grant the download succeeds but the package is not selected, leaving the
		// current id empty.
		waitFor(() -> latestMessage().startsWith("해당 컨텐츠의 사용기한이 지났습니다."));
		assertEquals("", UCSActivity.getCurrentPackageId(main));

		server.grantStudy(MainFixture.USER, SamplePackage.PKG);
		PackageStudyAuth.clearStudyAuthList();
		main.findViewById(R.id.buttonMyContents).performClick();
		ListView mine = (ListView) main.findViewById(R.id.listView_MyPackage);
		waitFor(() -> mine.getAdapter().getCount() == 1);
		mine.performItemClick(null, 0, 0);
		waitFor(() -> SamplePackage.PKG.equals(UCSActivity.getCurrentPackageId(main)));
		waitFor(() -> "40%".equals(((TextView) main.findViewById(R.id.textView_pr_Speaking)).getText().toString()));
		// Only Speaking has progress on the server, so Listening shows 0%.
		assertEquals("0%", ((TextView) main.findViewById(R.id.textView_pr_listenig)).getText().toString());
		assertEquals(View.VISIBLE, mine.getAdapter().getView(0, null, mine).findViewById(R.id.imageViewSeleted).getVisibility());
	}

	@Test
	public void pendingProgressIsSentOnTheFirstResume()
	{
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("spep.db", 0, null);
		// A package row flagged NEED_UPDATE 1 and one lesson row are written to the app's database
		// before the main screen opens.
		db.execSQL("INSERT INTO T_PROGRESS_LISTENING_PKG (PKG_ID, PROGRESS, LESSON_COUNT, NEED_UPDATE) VALUES (?, ?, ?, ?)", new Object[] { "P001", 50, 2, 1 });
		db.execSQL("INSERT INTO T_PROGRESS_LISTENING_ITEM (PKG_ID, LESSON_ID, LESSON_IDX, PROGRESS_DIALOG, PROGRESS_QUIZ) VALUES (?, ?, ?, ?, ?)", new Object[] { "P001", "L1", 1, 100, 0 });
		MainFixture.openMain(server);
		waitFor(() -> server.progress(MainFixture.USER, "P001", "Listening") != null);
		CompanyServer.Progress sent = server.progress(MainFixture.USER, "P001", "Listening");
		assertEquals(50, sent.progress);
		// The lesson info sent starts with the row's lesson id, index, dialog and quiz progress,
		// tab-separated.
		assertTrue(sent.lessonInfo.startsWith("L1\t1\t100\t0"));
		waitFor(() -> {
			// Each poll opens a new cursor and closes it; the flag must drop to 0 once the server
			// has the progress.
			try (Cursor c = db.rawQuery("SELECT NEED_UPDATE FROM T_PROGRESS_LISTENING_PKG WHERE PKG_ID = ?", new String[] { "P001" }))
			{
				return c.moveToFirst() && c.getInt(0) == 0;
			}
		});
	}

	@Test
	public void startUpNoticeCanBeClosedForGoodAndANewVersionIsAnnounced()
	{
		server.notifyItem = new CompanyServer.Notice(7, "점검 안내", "오늘 밤 점검합니다.");
		MainFixture.openMain(server);
		waitFor(() -> latestMessage().equals("점검 안내\n\n오늘 밤 점검합니다."));
		// The first notice is closed with its neutral button before the app state is reset for the
		// next run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();

		resetState();
		server.notifyItem = new CompanyServer.Notice(7, "점검 안내", "오늘 밤 점검합니다.");
		server.appItem = new CompanyServer.Notice(8, "새 버전", "업데이트 하세요");
		server.appItem.version = 107;
		MainFixture.openMain(server);
		waitFor(() -> latestMessage().equals("새 버전\n\n업데이트 하세요"));
		// Exactly one shown dialog may start with the first notice's title.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && message((AlertDialog) d).startsWith("점검 안내")).count());
		// Unlike a launch from stored credentials, opening the main screen asks the server for
		// notices.
		assertNotEquals(null, server.last("GetNotifyInfo_Matrix"));

		// with links on both, the notice's 이동 opens its own link, not the new version's
		resetState();
		server.notifyItem = new CompanyServer.Notice(9, "새 소식", "소식 내용");
		server.notifyItem.link = server.base() + "notice.html";
		server.appItem = new CompanyServer.Notice(8, "새 버전", "업데이트 하세요");
		server.appItem.version = 107;
		server.appItem.link = server.base() + "app.html";
		activity_main main = MainFixture.openMain(server);
		waitFor(() -> latestMessage().equals("새 버전\n\n업데이트 하세요"));
		// Both notices are shown, the app notice last; the other is found among the shown dialogs
		// by its title.
		AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && message((AlertDialog) d).startsWith("새 소식")).findFirst().get();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(current() instanceof view_web);
		// The web view must have loaded the notice's own link.
		assertEquals(server.base() + "notice.html", shadowOf((WebView) view_web.getView(view_web.class, main).GetView().findViewById(R.id.webview_main)).getLastLoadedUrl());
	}
}
