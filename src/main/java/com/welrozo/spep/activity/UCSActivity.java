/*
 * Base screen that registers itself with UCSActivityHelper on create and unregisters on destroy.
 * It is marked active (1) from onResume to onPause and inactive (0) otherwise, and becomes the
 * helper's current view on each resume. Events reach a subclass only through its main-thread
 * Handler, which casts the message object to ContentValues and passes it to onReceiveEvent. Start
 * parameters travel as a ContentValues extra under "ucsParams": runWidthParamActivity puts them
 * into the Intent, and the started screen's first onResume posts them to itself as a
 * UCSEvent_Params event.
 */
package com.welrozo.spep.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Window;
import android.widget.Toast;

import com.welrozo.spep.R;
import com.welrozo.spep.db.SharedObject;
import com.welrozo.spep.event.UCSEvent;
import com.welrozo.spep.view.ViewFlipperHelper;

public abstract class UCSActivity extends Activity implements IUCSActivity {

	public static ViewFlipperHelper viewFlipperHelper = null;
	/**
	 * Guards the one-time delivery of start parameters, so later resumes of the same instance do
	 * not post them again.
	 */
	private boolean paramLoaded = false;
	protected int status = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Exceptions from the cast or from the subclass handler are caught and dropped, so
				// the Handler keeps processing later messages.
				onReceiveEvent(msg.what, (ContentValues) msg.obj);
			} catch (Exception e) {
			}
		}
	};
	/**
	 * One Toast is reused so that new text replaces what is showing instead of queuing a second
	 * toast behind it.
	 */
	private Toast currentToast = null;
	ProgressDialog dlgProgress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		status = 0; // 0 inactive, 1 active

		// Registration makes this screen visible to helper lookups such as dispatchEvent and
		// isBackground until onDestroy removes it.
		UCSActivityHelper.addUCSView(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		UCSActivityHelper.setCurrentView(this);
		status = 1;
		try {
			if (!paramLoaded) {
				// Set before the Intent is read, so a failure below still prevents another attempt
				// on later resumes.
				paramLoaded = true;
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Parcelable param = bundle.getParcelable("ucsParams");
					if (param != null) {
						// start parameters passed to the activity
						Message msg = handler.obtainMessage(UCSEvent.UCSEvent_Params,
								param);
						// The message is posted rather than handled directly, so onReceiveEvent
						// runs after onResume has returned.
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		status = 0;
	}

	@Override
	public void onDestroy() {
		// Unregistered first, so helper lookups stop returning this screen once it is being
		// destroyed.
		UCSActivityHelper.removeUCSView(this);
		super.onDestroy();
	}

	public abstract void onReceiveEvent(int aMsgId, ContentValues aData);

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void closeActivity() {
		this.finish();
	}

        @Override
	public void runWidthParamActivity(Context aContext, Intent aIntent,
			ContentValues aValue) {
		try {
			// ContentValues is Parcelable; the started screen's onResume reads it back under this
			// same key.
			aIntent.putExtra("ucsParams", aValue);
			aContext.startActivity(aIntent);
		} catch (Exception e) {
		}
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	/**
	 * @return the viewFlipperHelper
	 */
	public static ViewFlipperHelper getViewFlipperHelper() {
		return viewFlipperHelper;
	}

	/**
	 * @return 현재 클릭한 패키지 아이디
	 */
	public static String getCurrentPackageId(Context acontext) {
		return SharedObject.getProperty_string(acontext, "currentPackageId", "");
	}

	/**
	 * @param currentPackageId
	 *            현재 클릭한 패키지 아이디
	 */
	public static void setCurrentPackageId(Context acontext,
			String currentPackageId) {
		SharedObject.setProperty_string(acontext, "currentPackageId", currentPackageId);
	}

	/**
	 * @return 현재 실행중인 안드로이드 버전 리턴
	 */
	public static int getSdkVersion() {
		// Build.VERSION.SDK holds the API level as a string, for example "8", which parses to 8.
		return Integer.parseInt(Build.VERSION.SDK);
	}

	public void showToast(String aText) {
		if (currentToast == null) {
			currentToast = Toast.makeText(this, aText, Toast.LENGTH_SHORT);
			currentToast.show();
		} else {
			currentToast.cancel();
			currentToast.setText(aText);
			currentToast.show();
		}

	}

	public void openDlgProgress(String msg) {
		try {
			// Any earlier dialog is dismissed first, so at most one progress dialog is referenced
			// at a time.
			this.closeDlgProgress();

			dlgProgress = new ProgressDialog(this);
			dlgProgress.setTitle(R.string.app_name);
			dlgProgress.setMessage(msg);
			dlgProgress.setButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The null check and reset mean a later closeDlgProgress call finds nothing to
					// dismiss.
					if (dlgProgress != null) {
						dlgProgress.dismiss();
						dlgProgress = null;
					}
				}
			});
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Back cannot dismiss the dialog; its own button or closeDlgProgress must close it.
			dlgProgress.setCancelable(false);
			dlgProgress.show();
		} catch (Exception e) {
		}
	}

	public void closeDlgProgress() {
		try {
			if (dlgProgress != null) {
				dlgProgress.dismiss();
				dlgProgress = null;
			}
		} catch (Exception e) {
		}
	}

	public static boolean isBackground() {
		// Starts as true and turns false if an instance of the main, login or login-loading screen
		// is registered, whether or not it is resumed; with none of them registered it returns
		// true.
		boolean inBackground = true;

		try {
			IUCSActivity main = UCSActivityHelper
					.getUCSView(activity_main.class);
			if (main != null) {
				inBackground = false;
			}
			IUCSActivity login = UCSActivityHelper
					.getUCSView(activity_login.class);
			if (login != null) {
				inBackground = false;
			}

			IUCSActivity login_loading = UCSActivityHelper
					.getUCSView(activity_login_loading.class);
			if (login_loading != null) {
				inBackground = false;
			}
		} catch (Exception e) {
		}
		return inBackground;
	}
}
