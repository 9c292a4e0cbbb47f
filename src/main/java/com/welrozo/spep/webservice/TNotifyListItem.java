/*
 * Notification list row: the TNotifyContentsItem fields minus CONTENTS and VERSION, plus a
 * selected flag, lowercase contents text and view references.
 */
package com.welrozo.spep.webservice;

import android.widget.Button;
import android.widget.ProgressBar;

public class TNotifyListItem {
	public int UNIQ_KEY = 0;
	public int NOTI_TYPE = 0;
	public String TITLE = "";
	public String START_DATE;
	public String END_DATE;
	public String REG_DATE;
	public int VISIBLE = 1;
	public String LINK = "";
	public String FILENAME = "";

	public boolean selected = false;
	public String contents = "";
	/**
	 * Both Android view references start null, so code must check them before use.
	 */
	public Button PlayButton = null;
	public ProgressBar pb = null;
}
