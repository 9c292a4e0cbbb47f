/*
 * Handles the two push-service broadcasts. A registration result stores the registration id as the
 * auth code and then sends event 10 to the login loading screen. A pushed message becomes a
 * notification chosen by its noti_type extra; any other or missing type shows nothing.
 */
package com.welrozo.spep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrozo.spep.activity.UCSActivityHelper;
import com.welrozo.spep.activity.activity_login_loading;
import com.welrozo.spep.myinfo.Myinfo;

/**********************
 * 푸시 수신 (C2DM)
 * REGISTRATION : 인증 코드 저장 후 로그인 진행 (이벤트 10)
 * RECEIVE : type 1 - 오늘의 표현, type 2 - 공지
 **********************/
public class C2DMReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()))
		{
			String registrationId = intent.getStringExtra("registration_id");
			// A reply without an id still dispatches event 10 and keeps the earlier stored auth
			// code.
			if (registrationId != null)
			{
				Myinfo.setAuthCode(context, registrationId);
			}
			UCSActivityHelper.dispatchEvent(activity_login_loading.class, 10, null);
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
		{
			String type = intent.getStringExtra("noti_type");
			String msg = intent.getStringExtra("msg");
			String key = intent.getStringExtra("uniq_key");
			if ("1".equals(type))
			{
				UCSNotificationBuilder.showBeautyNotifyDongA(context, msg, key);
			}
			else if ("2".equals(type))
			{
				UCSNotificationBuilder.showBeautyNotifyMsg(context, msg, key);
			}
		}
	}
}
