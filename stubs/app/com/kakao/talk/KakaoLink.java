/*
 * Plain stand-in for the KakaoTalk link SDK (a messenger share service, not served by any registry):
 * it builds the share intent for the messenger app and tells whether that app is installed.
 */
package com.kakao.talk;

import android.content.Context;
import android.content.Intent;

public class KakaoLink
{
	private final Context context;
	private final Intent intent;

	public KakaoLink(Context context, String url, String appId, String appVer, String msg, String encoding)
	{
		this.context = context;
		intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage("com.kakao.talk");
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, msg + "\n" + url);
	}

	public boolean isAvailable()
	{
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public Intent getIntent()
	{
		return intent;
	}
}
