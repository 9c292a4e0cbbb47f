/*
 * Tests small helpers against a login activity used only as a Context: the invite dialog and the
 * intent each choice starts, and Calculator on statements with full-width operators. It also
 * covers UCSBase64's alphabet and padding, UCSDate's Korean durations and ages, and toasts, the
 * loading popup and UCSEvent. open() builds that activity and each check then reads Robolectric
 * shadows.
 */
package com.welrozo.spep.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.AppTest;
import com.welrozo.spep.activity.activity_login;
import com.welrozo.spep.event.UCSEvent;

public class HelpersTest extends AppTest
{
	private static activity_login open()
	{
		// setup() runs the activity through create, start and resume; idle() flushes anything the
		// activity posted.
		activity_login login = Robolectric.buildActivity(activity_login.class).setup().get();
		idle();
		return login;
	}

	/**
	 * Shows the invite dialog, checks its three items in order and clicks item `way` (0..2). It
	 * returns the next activity the login screen started, or null if none was started.
	 */
	private static Intent invite(activity_login login, int way)
	{
		InviteUser.showInviteView(login);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("카카오톡으로 소개하기", "SMS로 소개하기", "메일로 소개하기"),
				Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(way);
		idle();
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void inviteOffersKakaoTalkSmsAndMail()
	{
		activity_login login = open();
		// No messenger app is installed under Robolectric, so choice 0 starts nothing and shows a
		// toast instead.
		assertEquals(null, invite(login, 0));
		assertEquals("카카오톡으로 초대하기 기능은 카카오톡 어플이 설치 되어 있어야 이용 할 수 있습니다.", lastToast());

		Intent sms = invite(login, 1);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("[추천 앱] 1472매트릭스"));

		// The mail choice starts a chooser; the actual send intent travels in its EXTRA_INTENT.
		Intent mail = invite(login, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("1472매트릭스 소개하기", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("market.android.com/details?id=com.welrozo.calculator"));
	}

	private static String calc(String statement)
	{
		// The statement is read from a SpannableStringBuilder; doWork returns the result as text.
		return new Calculator(new SpannableStringBuilder(statement)).doWork();
	}

	@Test
	public void calculatorKeepsPrecedenceAndPrintsWholeResultsBare()
	{
		assertEquals("5", calc("2＋3"));
		assertEquals("12", calc("4×3"));
		assertEquals("3.5", calc("7÷2"));
		// Multiplication binds first: 1 + 2×3 = 7, and 1 + 2×3×4 = 1 + 24 = 25. Whole results
		// print without ".0", while 7 ÷ 2 prints 3.5. A leading ASCII minus makes a negative
		// operand.
		assertEquals("7", calc("1＋2×3"));
		assertEquals("2", calc("1－2＋3"));
		assertEquals("11", calc("1＋2×3＋4"));
		assertEquals("25", calc("1＋2×3×4"));
		assertEquals("-1.5", calc("-3÷2"));
		// an operator at the end is ignored
		assertEquals("3", calc("1＋2＋"));
	}

	@Test
	public void base64UsesDigitsFirstAlphabetWithoutPadding()
	{
		assertEquals("JM5k", new String(UCSBase64.encode("Man".getBytes())));
		// One byte encodes to two characters with no "=" padding, yet decode accepts padded input.
		assertEquals("JG", new String(UCSBase64.encode("M".getBytes())));
		assertEquals("M", new String(UCSBase64.decode("JG==".getBytes())));
		byte[] data = { 0, -1, 127, -128, 63, 1, 2 };
		// The round trip covers negative and boundary byte values.
		assertArrayEquals(data, UCSBase64.decode(UCSBase64.encode(data)));
	}

	@Test
	public void datesGiveKoreanUnits()
	{
		// 3725 s = 1 h (3600) + 2 min (120) + 5 s. Non-numeric text and null both give an empty
		// string.
		assertEquals("1 시 2 분 5 초", UCSDate.getDulation("3725"));
		assertEquals("1 분 15 초", UCSDate.getDulation("75"));
		assertEquals("59 초", UCSDate.getDulation("59"));
		assertEquals("", UCSDate.getDulation("abc"));
		assertEquals("", UCSDate.getDulation(null));

		long now = System.currentTimeMillis();
		// 800 days gives 2 years, 61 days 2 months, and 90,000,000 ms (25 h) 1 day. A time in the
		// future or a null date gives an empty string.
		assertEquals("2년전", UCSDate.getPeriodStr(new Date(now - 800L * 86400000L)));
		assertEquals("2개월전", UCSDate.getPeriodStr(new Date(now - 61L * 86400000L)));
		assertEquals("1일전", UCSDate.getPeriodStr(new Date(now - 90000000L)));
		assertEquals("3시간전", UCSDate.getPeriodStr(new Date(now - 3L * 3600000L - 5000L)));
		assertEquals("5분전", UCSDate.getPeriodStr(new Date(now - 5L * 60000L - 1000L)));
		assertEquals("", UCSDate.getPeriodStr(new Date(now + 60000L)));
		assertEquals("", UCSDate.getPeriodStr(null));
	}

	@Test
	public void toastsLoadingPopupAndEvents()
	{
		activity_login login = open();
		InstantToast.showToast(login, "첫 번째");
		assertEquals("첫 번째", lastToast());
		InstantToast.showToast(login, "두 번째");
		assertEquals("두 번째", lastToast());
		// The top toast takes a view argument and is shown with TOP gravity.
		InstantToast.showToastTop(login, "위쪽", login.getWindow().getDecorView());
		assertEquals("위쪽", lastToast());
		assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());

		PopupProgress progress = new PopupProgress();
		progress.show(login.getWindow().getDecorView(), login);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's content is the loading layout, found by its root id.
		assertEquals(R.id.layout_loading_root, popup.getContentView().getId());
		progress.close();
		assertFalse(popup.isShowing());

		ContentValues data = new ContentValues();
		data.put("pkgID", "7");
		UCSEvent event = UCSEvent.getEvent(3, data);
		assertEquals(3, event.msgID);
		// getEvent keeps the given ContentValues instance rather than a copy.
		assertSame(data, event.data);
	}
}
