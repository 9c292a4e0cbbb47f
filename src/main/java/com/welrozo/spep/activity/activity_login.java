/*
 * Login screen that either skips itself or collects credentials. On create, if no login mode is
 * stored and a saved ID exists, it copies the saved ID, password and employee number into the
 * temporary fields and goes straight to activity_login_loading. Otherwise it clears any stored
 * login mode, builds the form and starts a background fetch of notice info. Tapping any label
 * clears the temporary fields and opens the input panel; OK stores the entries as temporary values
 * with the password hashed, and the login button checks all three before starting the loading
 * screen. The notice fetch may show an update prompt whose button opens a link and ends the
 * process.
 */
package com.welrozo.spep.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.spep.R;
import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.receiver.UCSNotificationBuilder;
import com.welrozo.spep.ucsconst.UCSConst;
import com.welrozo.spep.webservice.ReponseNotifyInfo;
import com.welrozo.spep.webservice.TNotifyContentsItem;
import com.welrozo.spep.webservice.WebserviceEventNotify;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class activity_login extends UCSActivity {
	TextView textViewId = null;
	TextView textViewPwd = null;
	TextView textViewEn = null;
	Button buttonLogin = null;

	EditText editTextID = null;
	EditText editTextPWD = null;
	EditText editTextEN = null;
	Button buttonOK = null;
	Button buttonCloseInput = null;
	LinearLayout linearLayoutInput = null;

	/**
	 * Set when the server's Android version number is greater than UCSConst.APP_Version.
	 */
	public boolean needUpApp = false;
	/**
	 * Set in the notice task's finally block, so it becomes true even when the result is null or
	 * the dialog code throws.
	 */
	public boolean loadCompleteVersionInfo = false;

	/**
	 * Ignores every event, including the start parameters that UCSActivity posts on the first
	 * resume.
	 */
	@Override
	public void onReceiveEvent(int aMsgId, ContentValues aData) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * 저장된 로그인 정보가 있으면 로그인 화면 없이 바로 로딩 화면으로 이동한다.
		 */
		if (Myinfo.getLoginMode(activity_login.this).equals("")) {
			if (!Myinfo.getMyId(activity_login.this).equals("")) {
				// The saved values go into the same temporary fields the login button reads, so
				// both paths hand the loading screen the same data.
				Myinfo.setTmpMyId(activity_login.this,
						Myinfo.getMyId(activity_login.this));
				Myinfo.setTmpMyPassword(activity_login.this,
						Myinfo.getMyPassword(activity_login.this));
				Myinfo.setTmpMyEN(activity_login.this,
						Myinfo.getMyEN(activity_login.this));

				Intent it = new Intent(activity_login.this,
						activity_login_loading.class);

				ContentValues cv = new ContentValues();
				cv.put("init", false);

				this.runWidthParamActivity(activity_login.this, it, cv);
				// Finishing before any layout is set means this screen is never shown on this
				// path; the return also skips the form setup and the notice fetch.
				activity_login.this.finish();

				return;
			}
		} else {
			// A non-empty login mode is consumed here and the form is shown even if a saved ID
			// exists; the next create sees an empty mode again.
			Myinfo.setLoginMode(activity_login.this, "");
		}

		/*
		 * 로그인 화면을 생성한다.
		 */
		setContentView(R.layout.activity_login);
		textViewId = (TextView) findViewById(R.id.textViewId);
		textViewPwd = (TextView) findViewById(R.id.textViewPwd);
		textViewEn = (TextView) findViewById(R.id.textViewEn);
		buttonLogin = (Button) findViewById(R.id.buttonLogin);

		editTextID = (EditText) findViewById(R.id.editTextID);
		editTextPWD = (EditText) findViewById(R.id.editTextPWD);
		editTextEN = (EditText) findViewById(R.id.editTextEN);
		buttonOK = (Button) findViewById(R.id.buttonOK);
		linearLayoutInput = (LinearLayout) findViewById(R.id.linearLayoutInput);
		buttonCloseInput = (Button) findViewById(R.id.buttonCloseInput);

		editTextID.setText("");
		editTextPWD.setText("");
		editTextEN.setText("");
		// The input panel starts hidden until one of the labels is tapped.
		linearLayoutInput.setVisibility(View.GONE);

		textViewId.setText("ID");
		textViewPwd.setText("Password");
		textViewEn.setText("Employee number");
		// Before entry the password label shows its caption as plain text; OK later switches it to
		// a password input type so the entered text is masked.
		textViewPwd.setInputType(InputType.TYPE_NULL);

		OnClickListener txtClicked = new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Each tap starts a fresh entry, so the login button refuses until OK is
					// pressed again.
					Myinfo.setTmpMyId(activity_login.this, "");
					Myinfo.setTmpMyPassword(activity_login.this, "");
					Myinfo.setTmpMyEN(activity_login.this, "");
					
					editTextID.setText("");
					editTextPWD.setText("");
					editTextEN.setText("");
					linearLayoutInput.setVisibility(View.VISIBLE);

					AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected Void doInBackground(Void... params) {

							try {
								// onPostExecute then runs on the main thread about 100 ms later,
								// after the panel was made visible, and requests focus and the
								// soft keyboard there.
								Thread.sleep(100);
							} catch (Exception e) {
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {

							try {
								editTextID.requestFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(editTextID, 0);
							} catch (Exception e) {
							}
							super.onPostExecute(result);
						}
					};
					getDataWorker.execute();
				} catch (Exception e) {
				}
			}
		};
		textViewId.setOnClickListener(txtClicked);
		textViewPwd.setOnClickListener(txtClicked);
		textViewEn.setOnClickListener(txtClicked);

		buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					textViewId.setText(editTextID.getText());
					textViewPwd.setText(editTextPWD.getText());
					textViewEn.setText(editTextEN.getText());
					textViewPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);

					Myinfo.setTmpMyId(activity_login.this, editTextID.getText()
							.toString());
					// The temporary password holds the Base64 MD5 digest, not the typed text.
					Myinfo.setTmpMyPassword(activity_login.this,
							md5(editTextPWD.getText().toString()));
					Myinfo.setTmpMyEN(activity_login.this, editTextEN.getText()
							.toString());

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Called for each field, since any one of the three may hold focus and own the
					// keyboard.
					imm.hideSoftInputFromWindow(editTextID.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(editTextPWD.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(editTextEN.getWindowToken(), 0);
					linearLayoutInput.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		});
		buttonCloseInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Closing the panel leaves the temporary values unchanged; only OK writes
					// them.
					linearLayoutInput.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextID.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(editTextPWD.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(editTextEN.getWindowToken(), 0);
				} catch (Exception e) {
				}
			}
		});

		buttonLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String myID = Myinfo.getTmpMyId(activity_login.this);
					String myPwd = Myinfo.getTmpMyPassword(activity_login.this);
					String myEN = Myinfo.getTmpMyEN(activity_login.this);

					// Checks run in the order ID, password, employee number, and only the first
					// missing value is reported.
					if (myID.equals("")) {
						showToast("ID를 입력 하여 주십시오.");
					} else if (myPwd.equals("")) {
						showToast("암호를 입력 하여 주십시오.");
					} else if (myEN.equals("")) {
						showToast("사원번호를 입력 하여 주십시오.");
					} else {
						Intent it = new Intent(activity_login.this,
								activity_login_loading.class);

						ContentValues cv = new ContentValues();
						cv.put("init", false);

						runWidthParamActivity(activity_login.this, it, cv);
						activity_login.this.finish();
					}

				} catch (Exception e) {
				}
			}
		});

		/*
		 * 로그인을 위한 최신 버정 정보를 예약한다.
		 */
		Myinfo.setNotiResult(null);
		// The stored notice result was cleared just above, so after this fetch it holds only a
		// successful response from this run.
		getNotifyInfo();

	}

	/**
	 * Hashes the platform-default-charset bytes of in; the 16-byte digest encodes to 24 Base64
	 * characters, and trim removes the newline Base64.DEFAULT appends. Returns an empty string if
	 * MD5 is unavailable.
	 */
	private String md5(String in) {
		MessageDigest digest;
		String ret = "";
		try {
			digest = java.security.MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(in.getBytes());

			ret = Base64.encodeToString(digest.digest(), Base64.DEFAULT)
					.trim();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Fetches the notice info on a background thread, then on the main thread stores a successful
	 * result and may show an update prompt.
	 */
	void getNotifyInfo() {
		AsyncTask<Void, Void, Void> getDataWorker = new AsyncTask<Void, Void, Void>() {
			ReponseNotifyInfo notiResult = null;
			private String notifyLinkURL = "";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				WebserviceEventNotify webserviceNotify = new WebserviceEventNotify();
				// Runs off the main thread; notiResult is read only in onPostExecute, after this
				// returns.
				notiResult = webserviceNotify.GetNotifyInfo();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					if (notiResult != null) {
						// 공지 정보 조회 결과를 저장한다.
						if (notiResult.getResult()) {
							Myinfo.setNotiResult(notiResult);

							//
							// 구버전에 대한 업그레이드 메시지를 띄운다.
							//
							TNotifyContentsItem itemNoti = notiResult.And_Item;

							if (itemNoti != null) {
								// For example, VERSION "12" with APP_Version 11 shows the prompt,
								// while "12" with 12 does not; a non-numeric VERSION throws, and
								// the catch below skips the prompt.
								if (Integer.valueOf(itemNoti.VERSION) > UCSConst.APP_Version) {
									needUpApp = true;

									String contents = itemNoti.TITLE + "\n\n"
											+ itemNoti.CONTENTS;
									AlertDialog.Builder alert = new AlertDialog.Builder(
											activity_login.this);
									alert.setTitle(R.string.app_name);
									alert.setMessage(contents);

									// With an empty LINK the prompt has no button and only shows
									// the title and contents.
									if (itemNoti.LINK.equals("")) {
									} else {
										// Kept in a field so the click listener can read it after
										// onPostExecute has returned.
										notifyLinkURL = itemNoti.LINK;

										alert.setPositiveButton(
												"이동",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent intent = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse(notifyLinkURL));
														startActivity(intent);
														dialog.dismiss();
														// After the link is handed to a viewer, the app's
														// own process is killed, which closes all of its
														// screens at once.
														android.os.Process
																.killProcess(android.os.Process
																		.myPid());
													}
												});
									}
									alert.show();
								}
							}
						}
					}
				} catch (Exception e) {
				} finally {
					// 최신 버전 정보를 로드 하였다.
					loadCompleteVersionInfo = true;
				}

				super.onPostExecute(result);
			}
		};

		getDataWorker.execute();
	}

	@Override
	public void onResume() {
        try
        {
            NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears the posted notification with this id and resets the builder's received count
            // each time the login screen resumes.
            notificationManager.cancel(14729);
            UCSNotificationBuilder.setReceiveNum(0);

            // Closes any open activity_notify found through its static getter.
            activity_notify a_notify = activity_notify.getActivity();
            if(a_notify != null)
            {
                a_notify.finish();
            }
        }
        catch(Exception e)
        {

        }
        // Called last; UCSActivity.onResume then marks this screen active and makes it the current
        // view.
        super.onResume();
    }
}
