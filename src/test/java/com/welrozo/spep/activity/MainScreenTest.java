package com.welrozo.spep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.welrozo.spep.R;
import com.welrozo.spep.db.PackageDownloader;

public class MainScreenTest extends AppTest
{
	@Test
	public void downloadInstallsSelectsAndRestoresProgress() throws Exception
	{
		server.putProgress(MainFixture.USER, SamplePackage.PKG, "Listening", 50, 2, "L1\t1\t100\t0\nL2\t2\t0\t0");
		activity_main main = MainFixture.openWithPackage(server);
		assertEquals("패키지 다운로드를 완료 했습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(new File(PackageDownloader.getExDir(main), SamplePackage.PKG + "/package.db").exists());
		assertEquals("0", server.last("addPackageDownloadLog").params.get("DOWNLOAD_TYPE"));
		waitFor(() -> "50%".equals(((TextView) main.findViewById(R.id.textView_pr_listenig)).getText().toString()));
	}

	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(android.app.AlertDialog dialog)
	{
		return org.robolectric.Shadows.shadowOf(dialog);
	}
}
