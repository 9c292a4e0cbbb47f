package com.welrozo.spep.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.welrozo.spep.db.UcsDB;
import com.welrozo.spep.db.UcsPkgDB;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.myinfo.PackageStudyAuth;
import com.welrozo.spep.receiver.UCSNotificationBuilder;
import com.welrozo.spep.view.ViewBase;

import standin.CompanyServer;

/** Base of the app's tests: the stand-in company server (one per test JVM, set as the server address) and the looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	protected static final CompanyServer server = CompanyServer.get();
	static
	{
		System.setProperty("spep.server", server.base());
	}

	@Before
	public void resetState()
	{
		server.reset();
		UCSActivityHelper.viewItems.clear();
		UCSActivityHelper.currentView = null;
		ViewBase.clearView();
		PackageStudyAuth.clearStudyAuthList();
		clearStudyAuthLoading();
		Myinfo.setNotiResult(null);
		UCSNotificationBuilder.alertItem = null;
		UCSNotificationBuilder.alertItemMsg = null;
		UcsPkgDB.closeCurrentPkgDB();
		UcsDB.GetUCSDB(RuntimeEnvironment.getApplication()).initLocalDB("spep", RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds, letting background work go on (10 s at most). */
	protected static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** The screen the main activity's flipper shows. */
	protected static ViewBase current()
	{
		return UCSActivity.getViewFlipperHelper().getCurrentView();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String lastToast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	/** The device's push service: answers a REGISTER request with a registration id. */
	protected static void answerPushRegistration()
	{
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (register != null && "com.google.android.c2dm.intent.REGISTER".equals(register.getAction()))
		{
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
					.setPackage("com.welrozo.spep").putExtra("registration_id", "push-" + System.nanoTime()));
			idle();
		}
	}

	/** The file an open descriptor reads (from /proc), so that a test can tell which file the app plays. */
	protected static String fileOf(FileDescriptor fd)
	{
		try
		{
			Field number = FileDescriptor.class.getDeclaredField("fd");
			number.setAccessible(true);
			return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	/** A study check still running when a test ended keeps the next test's checks waiting; this clears that mark. */
	private static void clearStudyAuthLoading()
	{
		try
		{
			Field loading = PackageStudyAuth.class.getDeclaredField("loadAuthInfo");
			loading.setAccessible(true);
			loading.setBoolean(null, false);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}
}
