/*
 * Holds one recording entry: keys, subject, original and registered file names, registration date
 * and time, play status, and a Button reference that starts null.
 */
package com.welrozo.spep.object;

import android.widget.Button;

public class T_ExpressRecordItem {

	public int IDX					= 0;
	
	public String PKG_ID			= "";
	
	public String EXPPRESS_PKG_ID	= "";
	
	public String ITEM_KEY			= "";
	
	public String UNIQ_KEY			= "";

	public String SUBJECT			= "";

	public String ORG_FILE			= "";
	
	public String REG_FILE			= "";

	public String REG_DATE			= "";
	
	public String REG_TIME			= "";
	
	public int	playStatus			= 0;	// 0 : stop, 1 : playing
	
	public Button PlayButton		= null;
	
	
	
}
