package com.welrozo.spep.activity;


import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.welrozo.spep.R;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.view.ViewBase;
import com.welrozo.spep.view.view_main;

import standin.CompanyServer;

/** A logged-in user on the main screen, and the sample package downloaded from the stand-in and selected. */
public class MainFixture
{
	public static final String USER = "kim";
	public static final String PASSWORD = "XUFAKrxLKna5cZ2REBfFkg==";	// as the app sends it: Base64 of the MD5 of "hello"
	public static final String EN = "E100";
	/** The controller of the last main screen that openMain opened. */
	public static ActivityController<activity_main> controller;

	/** The user as a successful login leaves it (licence status 1), on the main screen with its greeting closed. */
	public static activity_main openMain(CompanyServer server)
	{
		server.addUser(USER, PASSWORD, EN).status = 1;
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		Myinfo.setMyId(app, USER);
		Myinfo.setMyPassword(app, PASSWORD);
		Myinfo.setMyEN(app, EN);
		Myinfo.setMyStatus(app, "1");
		controller = Robolectric.buildActivity(activity_main.class).setup();
		controller.windowFocusChanged(true);
		activity_main main = controller.get();
		AppTest.waitFor(() -> AppTest.current() instanceof view_main);
		AlertDialog greeting = ShadowAlertDialog.getLatestAlertDialog();
		if (greeting != null) greeting.dismiss();
		return main;
	}

	/** The main screen with the sample package downloaded through its Download tab and selected (download and study granted). */
	public static activity_main openWithPackage(CompanyServer server) throws Exception
	{
		server.putFile(SamplePackage.PKG + ".zip", SamplePackage.zip());
		server.addPackage(SamplePackage.PKG, 1, "Sample package", SamplePackage.PKG + ".zip");
		server.grantDownload(USER, SamplePackage.PKG);
		server.grantStudy(USER, SamplePackage.PKG);
		activity_main main = openMain(server);
		download(main, server.packages.size() - 1);
		AppTest.waitFor(() -> SamplePackage.PKG.equals(UCSActivity.getCurrentPackageId(main)));
		return main;
	}

	/** Taps row `position` of the Download tab, confirms, and waits for the download's closing dialog. */
	public static void download(activity_main main, int position)
	{
		main.findViewById(R.id.buttonDownload).performClick();
		ListView list = (ListView) main.findViewById(R.id.listview_ServerPackage);
		AppTest.waitFor(() -> list.getAdapter().getCount() > position);
		list.performItemClick(null, position, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.waitFor(() -> main.findViewById(R.id.linearLayoutDownLoad).getVisibility() != android.view.View.VISIBLE);
	}

	public static view_main home(activity_main main)
	{
		return (view_main) ViewBase.getView(view_main.class, main);
	}
}
