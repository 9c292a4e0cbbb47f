/*
 * Drives the system menu of the main screen under Robolectric against the shared `server` object
 * and checks which screen each menu button brings up, how the two settings switches are stored and
 * sent, how notice and FAQ rows show and open, the help mail intent, and the start-up notice
 * dialog. Each test fills the server's lists before MainFixture.openMain, because the screens read
 * them when they load. It then reaches the menu with openSystemMenu and reads views of the current
 * screen through `in`. TodayExpressionTest imports the static helpers here, so a change to them
 * affects both test classes.
 */
package com.welrozo.spep.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.welrozo.spep.R;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.view.ViewBase;
import com.welrozo.spep.view.view_config_donga;
import com.welrozo.spep.view.view_config_faq;
import com.welrozo.spep.view.view_config_main;
import com.welrozo.spep.view.view_config_notify;
import com.welrozo.spep.view.view_config_setup;
import com.welrozo.spep.view.view_express_record_list;
import com.welrozo.spep.view.view_web;

import standin.CompanyServer;

/** The system menu behind the settings icon: its screens, settings, notices, FAQ, help mail and the in-app browser. */
public class SystemMenuTest extends AppTest
{

	/** Taps the settings icon of the main screen and waits for the system menu. */
	static void openSystemMenu(activity_main main)
	{
		View icon = main.findViewById(R.id.linearLayoutConfig);
		// A DOWN then an UP event at position 0,0 and time 0 make up one tap as a touch listener
		// sees it; sending only one of the two would not complete the tap.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The screen switch is not done by the time dispatchTouchEvent returns, so this waits
		// until current() reports the menu screen.
		waitFor(() -> current() instanceof view_config_main);
	}

	static View in(Class<? extends ViewBase> screen, activity_main main, int id)
	{
		// ViewBase.getView hands back the screen instance kept for this activity, and the lookup
		// runs inside that screen's own root view. An id that is not in that layout yields null,
		// and a later cast or click then fails.
		return ViewBase.getView(screen, main).GetView().findViewById(id);
	}

	/** Lays the list out tall enough for all its rows and returns row `position`. */
	static View row(ListView list, int position)
	{
		// The exact 480 by 8000 size gives the ListView room to create a child for every row. Each
		// call lays the list out again, so a view fetched by an earlier call may since have been
		// rebound to another position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		// Children are indexed from the first visible position, so subtracting it turns an adapter
		// position into a child index.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int icon(View row)
	{
		// Robolectric records the resource id a drawable was inflated from, so the result can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(R.id.imageViewExpendIcon)).getDrawable()).getCreatedFromResId();
	}

	static int titleColour(View row)
	{
		// Assumes the title background is a plain colour; any other drawable type makes this cast
		// throw.
		return ((ColorDrawable) row.findViewById(R.id.linearLayoutTitle).getBackground()).getColor();
	}

	static String caption(activity_main main)
	{
		return ((TextView) main.findViewById(R.id.textViewCaption)).getText().toString();
	}

	/** Taps while the server holds back every answer: a tap that waited for the server would time out and lose it. */
	static void tapWhileServerBusy(View view)
	{
		synchronized (server)
		{
			// The click handler runs on the test thread while the lock is held, so its request is
			// answered only after the click has returned; the caller's waitFor then picks up the
			// answer.
			view.performClick();
		}
	}

	static void back(activity_main main)
	{
		main.findViewById(R.id.buttonBack).performClick();
		// Idling runs the posted screen switch before the caller asserts on current().
		idle();
	}

	private static CompanyServer.Notice notice(int key, int type, String title, String date, String link, String contents)
	{
		// The constructor takes only key, title and contents; the type, start date and link are
		// set afterwards.
		CompanyServer.Notice n = new CompanyServer.Notice(key, title, contents);
		n.notiType = type;
		n.startDate = date;
		n.link = link;
		return n;
	}

	@Test
	public void settingsIconShowsTheMenuAndEachButtonItsScreen()
	{
		activity_main main = MainFixture.openMain(server);
		openSystemMenu(main);
		assertEquals("System", caption(main));

		// The three arrays are read by the same index, so entry i of each must describe the same
		// menu button.
		int[] buttons = { R.id.btnMyPage, R.id.btnNotice, R.id.btnFaq, R.id.btnConfig, R.id.ButtonDonga };
		Class<?>[] screens = { view_express_record_list.class, view_config_notify.class, view_config_faq.class, view_config_setup.class, view_config_donga.class };
		String[] captions = { "My Page", "Notice", "FAQ", "Config", "Today's Expression" };
		for (int i = 0; i < buttons.length; i++)
		{
			in(view_config_main.class, main, buttons[i]).performClick();
			idle();
			assertEquals(screens[i], current().getClass());
			assertEquals(captions[i], caption(main));
			// Going back after each button means every tap in the loop starts from the menu
			// screen.
			back(main);
			assertTrue(current() instanceof view_config_main);
		}

		// an account the server reported with STATUS 0 gets the licence dialog instead of Today's Expression
		Myinfo.setMyStatus(main, "0");
		// The dialog is read without idling, so it is already showing when performClick returns,
		// and the screen stays on the menu.
		in(view_config_main.class, main, R.id.ButtonDonga).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("현재 사용가능한 상태가 아닙니다."));
		assertTrue(current() instanceof view_config_main);
	}

	@Test
	public void settingsStoreTheSoundSwitchAndSendThePushSwitch()
	{
		activity_main main = MainFixture.openMain(server);
		openSystemMenu(main);
		in(view_config_main.class, main, R.id.btnConfig).performClick();
		idle();
		ToggleButton sound = (ToggleButton) in(view_config_setup.class, main, R.id.toggleButtonSound);
		ToggleButton push = (ToggleButton) in(view_config_setup.class, main, R.id.toggleButtonPusi);
		// A fresh account starts with both switches on.
		assertTrue(sound.isChecked());
		assertTrue(push.isChecked());

		sound.performClick();
		assertFalse(Myinfo.getSoundEffectOpt(main));
		// The sound switch is only stored on the device; no setUserPushType request is recorded
		// for it.
		assertEquals(0, server.calls.stream().filter(c -> c.method.equals("setUserPushType")).count());

		push.performClick();
		// The push switch waits for its server round trip before it stores the new type, so the
		// test waits for the stored value.
		waitFor(() -> Myinfo.getPushType(main) == 0);
		assertEquals("0", server.last("setUserPushType").params.get("PushType"));
		assertEquals(MainFixture.USER, server.last("setUserPushType").params.get("RequestorID"));
		// The server's own record for the user changes as well, not only the request parameters.
		assertEquals(0, server.users.get(MainFixture.USER).pushType);

		// no answer from the server: a toast, the stored type stays, the switch is not moved back
		server.down = true;
		// With `down` set the request fails; the assertions that follow show the stored type
		// staying 0 and the switch staying on.
		push.performClick();
		waitFor(() -> "네트워크 환경을 확인하여 주십시오.".equals(lastToast()));
		assertEquals(0, Myinfo.getPushType(main));
		assertTrue(push.isChecked());
	}

	@Test
	public void noticesListDatesAndMustReadRowsAndOpenContentsOrLink()
	{
		// Key 11 is type 1 (must-read), keys 12 and 13 are type 0, and only 13 has a link. The
		// rows are expected in the order added.
		server.notices.add(notice(11, 1, "필독 공지", "20261203", "", "꼭 읽으세요"));
		server.notices.add(notice(12, 0, "일반 공지", "20261130", "", "일반 내용"));
		server.notices.add(notice(13, 0, "이벤트", "20261201", server.base() + "event.html", "-"));
		activity_main main = MainFixture.openMain(server);
		openSystemMenu(main);
		in(view_config_main.class, main, R.id.btnNotice).performClick();
		ListView list = (ListView) in(view_config_notify.class, main, R.id.lstvw_notify);
		// The list fills after an asynchronous request, so the count is awaited.
		waitFor(() -> list.getCount() == 3);

		View mustRead = row(list, 0);
		assertEquals("필독 공지", text(mustRead, R.id.textViewTitle));
		// The date cell shows characters five to eight of startDate, split as MM/DD.
		assertEquals("12/03", text(mustRead, R.id.textViewDate));
		// Type 1 rows get a coloured title band and the icons ending in _g; type 0 rows get a
		// transparent band and the plain icons.
		assertEquals(Color.argb(0xff, 0xf6, 0xd0, 0x7f), titleColour(mustRead));
		assertEquals(R.drawable.noti_cell_def_g, icon(mustRead));
		View plain = row(list, 1);
		assertEquals("11/30", text(plain, R.id.textViewDate));
		assertEquals(Color.TRANSPARENT, titleColour(plain));
		assertEquals(R.drawable.noti_cell_def, icon(plain));
		assertEquals(View.GONE, plain.findViewById(R.id.linearLayoutContents).getVisibility());

		// Opening a row fetches its contents with GetNotifyItem, passing the row's key as
		// UNIQ_KEY.
		tapWhileServerBusy(plain.findViewById(R.id.linearLayoutTitle));
		waitFor(() -> "일반 내용".equals(text(row(list, 1), R.id.textViewContents)));
		assertEquals("12", server.last("GetNotifyItem").params.get("UNIQ_KEY"));
		// Fetched again because the waitFor above laid the list out anew.
		plain = row(list, 1);
		assertEquals(View.VISIBLE, plain.findViewById(R.id.linearLayoutContents).getVisibility());
		assertEquals("일반 내용", text(plain, R.id.textViewContents));
		assertEquals(R.drawable.noti_cell_selected, icon(plain));

		// opening another row closes the first; the must-read row shows its own open icon
		row(list, 0).findViewById(R.id.linearLayoutTitle).performClick();
		waitFor(() -> "꼭 읽으세요".equals(text(row(list, 0), R.id.textViewContents)));
		assertEquals(R.drawable.noti_cell_selected_g, icon(row(list, 0)));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.linearLayoutContents).getVisibility());

		// A row with a link skips the contents request and opens the in-app browser on that link.
		row(list, 2).findViewById(R.id.linearLayoutTitle).performClick();
		idle();
		assertTrue(current() instanceof view_web);
		assertEquals("SPEP Browser", caption(main));
		assertEquals(server.base() + "event.html", shadowOf((WebView) in(view_web.class, main, R.id.webview_main)).getLastLoadedUrl());
	}

	@Test
	public void faqListsItsEntriesAndOpensContents()
	{
		server.faqs.add(notice(21, 1, "자주 묻는 질문", "20261105", "", "답변입니다"));
		server.faqs.add(notice(22, 0, "링크 질문", "20261106", server.base() + "faq.html", "-"));
		activity_main main = MainFixture.openMain(server);
		openSystemMenu(main);
		in(view_config_main.class, main, R.id.btnFaq).performClick();
		ListView list = (ListView) in(view_config_faq.class, main, R.id.lstvw_notify);
		// The FAQ screen reuses the lstvw_notify id inside its own layout.
		waitFor(() -> list.getCount() == 2);

		View first = row(list, 0);
		assertEquals("11/05", text(first, R.id.textViewDate));
		// In the FAQ list the type 1 row gets its own blue band and the icons ending in _f.
		assertEquals(Color.argb(255, 162, 190, 245), titleColour(first));
		assertEquals(R.drawable.noti_cell_def_f, icon(first));
		tapWhileServerBusy(first.findViewById(R.id.linearLayoutTitle));
		waitFor(() -> "답변입니다".equals(text(row(list, 0), R.id.textViewContents)));
		assertEquals("21", server.last("GetNotifyItem_FAQ").params.get("UNIQ_KEY"));
		assertEquals(R.drawable.noti_cell_selected_f, icon(row(list, 0)));

		// a second tap closes it again; a FAQ row with a link ignores taps
		row(list, 0).findViewById(R.id.linearLayoutTitle).performClick();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.linearLayoutContents).getVisibility());
		// The linked FAQ row neither switches screen nor opens contents.
		row(list, 1).findViewById(R.id.linearLayoutTitle).performClick();
		idle();
		assertTrue(current() instanceof view_config_faq);
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.linearLayoutContents).getVisibility());
	}

	@Test
	public void helpButtonOffersAMailToTheHelpDesk()
	{
		activity_main main = MainFixture.openMain(server);
		openSystemMenu(main);
		// Clearing drops activities started while the main screen opened, so the next started
		// activity is the one from the help tap.
		shadowOf(main).clearNextStartedActivities();
		in(view_config_main.class, main, R.id.btnHelp).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT, and the fields are checked on that
		// inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "helpdesk@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("SPEP 관리자에게 문의하기", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is a template whose bracketed markers are checked for presence, not for the
		// text around them.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[사번]"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[문의내용]"));
	}

	@Test
	public void startUpNoticeMoveShowsItsLinkInTheBrowser()
	{
		CompanyServer.Notice startUp = notice(41, 0, "새 소식", "20261210", server.base() + "news.html", "소식 내용");
		// Set before openMain so the notice check made while the main screen opens finds this
		// item.
		server.notifyItem = startUp;
		activity_main main = MainFixture.openMain(server);
		// The dialog arrives after a server round trip, so the test waits for a dialog whose
		// message starts with the item's title.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("새 소식"));
		// The positive button of the start-up dialog opens the item's link in the in-app browser.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(current() instanceof view_web);
		assertEquals(server.base() + "news.html", shadowOf((WebView) in(view_web.class, main, R.id.webview_main)).getLastLoadedUrl());
	}
}
