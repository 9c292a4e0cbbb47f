/*
 * Tests the login flow from the form to the main screen against CompanyServer, whose user record
 * is both shaped by each test and read back afterwards. loginFromForm stores the temporary login
 * values and taps Login, and follow or waitForStart catch each activity the screens start, so a
 * test can walk form, loading screen and main screen in order. The cases cover push registration
 * on a first run, stored credentials, a wrong password, an unreachable server, a device bound
 * elsewhere and a new-version notice.
 */
package com.welrozo.spep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.welrozo.spep.R;
import com.welrozo.spep.myinfo.Myinfo;

import standin.CompanyServer;

public class LoginTest extends AppTest
{
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The server-side record of the test user; tests set status, push type or device before
	 * logging in and read device and pushId afterwards.
	 */
	private CompanyServer.User user;

	@Before
	public void phone()
	{
		// The granted permission and device id let the app read "DEVICE-A", which the device
		// checks below compare against.
		user = server.addUser(MainFixture.USER, MainFixture.PASSWORD, MainFixture.EN);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("DEVICE-A");
	}

	/** The form's values as OK stores them, then Login: returns the loading screen it starts. */
	private activity_login_loading loginFromForm(String password)
	{
		Myinfo.setTmpMyId(app, MainFixture.USER);
		Myinfo.setTmpMyPassword(app, password);
		Myinfo.setTmpMyEN(app, MainFixture.EN);
		activity_login login = Robolectric.setupActivity(activity_login.class);
		login.findViewById(R.id.buttonLogin).performClick();
		// The Login tap starts the loading screen through an intent; it is built from that intent
		// so the loading logic runs.
		return follow(login, activity_login_loading.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from, Class<T> next)
	{
		// Activity starts may come from background work, so this waits until one is queued before
		// taking it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		// The double cast through Class<?> lets the generic class be passed to buildActivity;
		// setup runs the lifecycle through resume.
		return (T) Robolectric.buildActivity((Class<Activity>) (Class<?>) next, intent).setup().get();
	}

	private static Intent waitForStart(Activity from)
	{
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void firstRunRegistersForPushThenLogsInWithTheRegistrationId()
	{
		activity_login_loading loading = loginFromForm(MainFixture.PASSWORD);
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		// With no stored auth code the loading screen first asks for push registration, and login2
		// is not called until it is answered.
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertNull(server.last("login2"));

		answerPushRegistration();
		String authCode = Myinfo.getAuthCode(app);
		// The registration answer becomes the auth code, sent to the server as PUSH_ID and stored
		// on the user record.
		assertTrue(authCode.startsWith("push-"));
		assertEquals(activity_main.class.getName(), waitForStart(loading).getComponent().getClassName());
		assertEquals(authCode, server.last("login2").params.get("PUSH_ID"));
		assertEquals(authCode, user.pushId);
	}

	@Test
	public void rightCredentialsAreStoredAndOpenTheMainScreen()
	{
		Myinfo.setAuthCode(app, "push-1");
		// Status 1 and push type 0 on the server must come back in Myinfo, the status as the
		// string "1".
		user.status = 1;
		user.pushType = 0;
		activity_login_loading loading = loginFromForm(MainFixture.PASSWORD);
		assertEquals(activity_main.class.getName(), waitForStart(loading).getComponent().getClassName());
		assertEquals(MainFixture.USER, Myinfo.getMyId(app));
		assertEquals(MainFixture.PASSWORD, Myinfo.getMyPassword(app));
		assertEquals(MainFixture.EN, Myinfo.getMyEN(app));
		assertEquals("1", Myinfo.getMyStatus(app));
		assertEquals(0, Myinfo.getPushType(app));
		assertEquals("DEVICE-A", user.device);
	}

	@Test
	public void wrongPasswordReturnsToTheFormAndNoServerRetries()
	{
		Myinfo.setAuthCode(app, "push-1");
		// Worked case: "wrong" does not match the stored password, so the loading screen sends the
		// user back to the form.
		activity_login_loading loading = loginFromForm("wrong");
		Intent form = waitForStart(loading);
		assertEquals(activity_login.class.getName(), form.getComponent().getClassName());
		assertEquals("인증 정보가 일치 하지 않습니다.", lastToast());
		assertEquals("", Myinfo.getMyId(app));

		// With the server down, the loading screen starts itself again with a network toast rather
		// than returning to the form.
		server.down = true;
		Activity retry = Robolectric.buildActivity(activity_login.class, form).setup().get();
		retry.findViewById(R.id.buttonLogin).performClick();
		activity_login_loading again = follow(retry, activity_login_loading.class);
		Intent relaunch = waitForStart(again);
		assertEquals(activity_login_loading.class.getName(), relaunch.getComponent().getClassName());
		assertEquals("네트워크 환경을 확인하여 주십시오.", lastToast());
	}

	@Test
	public void storedCredentialsLogInAtLaunch()
	{
		Myinfo.setAuthCode(app, "push-1");
		Myinfo.setMyId(app, MainFixture.USER);
		Myinfo.setMyPassword(app, MainFixture.PASSWORD);
		Myinfo.setMyEN(app, MainFixture.EN);
		activity_login login = Robolectric.setupActivity(activity_login.class);
		// Stored credentials make the form finish at once and pass straight to the loading screen.
		assertTrue(login.isFinishing());
		activity_login_loading loading = follow(login, activity_login_loading.class);
		assertEquals(activity_main.class.getName(), waitForStart(loading).getComponent().getClassName());
		assertNull(server.last("GetNotifyInfo_Matrix"));
	}

	@Test
	public void anotherDeviceIsReboundFromTheLoadingScreen()
	{
		Myinfo.setAuthCode(app, "push-1");
		// A different device on record makes the loading screen show its init panel instead of
		// continuing.
		user.device = "DEVICE-OLD";
		activity_login_loading loading = loginFromForm(MainFixture.PASSWORD);
		View panel = loading.findViewById(R.id.linearLayoutInit);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals("기계코드가 일치하지 않습니다.", lastToast());

		loading.findViewById(R.id.buttonInit).performClick();
		Intent init = shadowOf(loading).getNextStartedActivity();
		// The init button starts exactly one activity: a loading screen carrying the init flag in
		// its ucsParams extra.
		assertNull(shadowOf(loading).getNextStartedActivity());
		assertTrue(((ContentValues) init.getParcelableExtra("ucsParams")).getAsBoolean("init"));
		activity_login_loading rebind = Robolectric.buildActivity(activity_login_loading.class, init).setup().get();
		assertEquals(activity_main.class.getName(), waitForStart(rebind).getComponent().getClassName());
		assertNull(shadowOf(rebind).getNextStartedActivity());
		assertNotNull(server.last("initUserAccount2"));
		// The rebinding login calls initUserAccount2 and moves the account to this device.
		assertEquals("DEVICE-A", user.device);
	}

	@Test
	public void newVersionNoticeShowsOnTheForm()
	{
		server.appItem = new CompanyServer.Notice(1, "새 버전", "업데이트 하세요");
		server.appItem.version = 107;
		server.appItem.link = "http://127.0.0.1/app";
		activity_login login = Robolectric.setupActivity(activity_login.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The notice reads title, a blank line, then body, with a positive button to follow the
		// link.
		assertEquals("새 버전\n\n업데이트 하세요", shadowOf(dialog).getMessage().toString());
		assertEquals("이동", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertNotNull(login);
	}
}
