/*
 * Tests the login form: a tap on the ID or password label opens an input panel, and OK closes it,
 * copies the values into the labels and stores them as a temporary login through Myinfo. The Login
 * button checks that an ID and then an employee number are present before starting the loading
 * screen; each missing field shows a toast and starts nothing.
 */
package com.welrozo.spep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.welrozo.spep.R;
import com.welrozo.spep.myinfo.Myinfo;

public class LoginFormTest extends AppTest
{
	private activity_login open()
	{
		activity_login login = Robolectric.setupActivity(activity_login.class);
		idle();
		return login;
	}

	/**
	 * Tapping the ID label opens the panel; the fields are then set directly and OK commits them.
	 */
	private static void fill(activity_login login, String id, String pwd, String en)
	{
		login.findViewById(R.id.textViewId).performClick();
		((EditText) login.findViewById(R.id.editTextID)).setText(id);
		((EditText) login.findViewById(R.id.editTextPWD)).setText(pwd);
		((EditText) login.findViewById(R.id.editTextEN)).setText(en);
		login.findViewById(R.id.buttonOK).performClick();
	}

	@Test
	public void labelOpensPanelAndOkStoresTheTemporaryLogin() throws Exception
	{
		activity_login login = open();
		View panel = login.findViewById(R.id.linearLayoutInput);
		assertEquals(View.GONE, panel.getVisibility());

		// The password label opens the same panel, with the ID field empty.
		login.findViewById(R.id.textViewPwd).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("", ((EditText) login.findViewById(R.id.editTextID)).getText().toString());

		fill(login, "kim", "secret", "E100");
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("kim", ((TextView) login.findViewById(R.id.textViewId)).getText().toString());
		assertEquals("E100", ((TextView) login.findViewById(R.id.textViewEn)).getText().toString());
		// Expected stored password: Base64 of the MD5 digest of "secret"; trim drops the line
		// break Base64.DEFAULT appends.
		String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest("secret".getBytes()), Base64.DEFAULT).trim();
		assertEquals("kim", Myinfo.getTmpMyId(login));
		assertEquals(md5, Myinfo.getTmpMyPassword(login));
		assertEquals("E100", Myinfo.getTmpMyEN(login));

		// Closing the reopened panel without OK hides it again.
		login.findViewById(R.id.textViewId).performClick();
		login.findViewById(R.id.buttonCloseInput).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void loginAsksForIdThenEmployeeNumberBeforeLeaving()
	{
		activity_login login = open();
		login.findViewById(R.id.buttonLogin).performClick();
		assertEquals("ID를 입력 하여 주십시오.", lastToast());

		// An ID without an employee number must still stop before any activity starts.
		fill(login, "kim", "secret", "");
		login.findViewById(R.id.buttonLogin).performClick();
		assertEquals("사원번호를 입력 하여 주십시오.", lastToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		fill(login, "kim", "secret", "E100");
		login.findViewById(R.id.buttonLogin).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(activity_login_loading.class.getName(), next.getComponent().getClassName());
	}
}
