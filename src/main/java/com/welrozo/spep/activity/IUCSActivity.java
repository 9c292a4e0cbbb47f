/*
 * Contract every screen tracked by UCSActivityHelper meets: an active/inactive status, closing
 * itself, starting another screen with parameters, and an event Handler.
 */
package com.welrozo.spep.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public interface IUCSActivity {
	int getStatus();

	void closeActivity();

	void runWidthParamActivity(Context aContext, Intent aIntent,
			ContentValues aContentValues);

	Handler getHandler();
}
