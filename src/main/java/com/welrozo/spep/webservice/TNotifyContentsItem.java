/*
 * Full notification record with title and contents; the three date strings default to null, unlike
 * the other strings, and VISIBLE starts at 1.
 */
package com.welrozo.spep.webservice;

public class TNotifyContentsItem {
	public int UNIQ_KEY = 0;
	public int NOTI_TYPE = 0;
	public String TITLE = "";
	public String CONTENTS = "";
	public String START_DATE;
	public String END_DATE;
	public String REG_DATE;
	public int VISIBLE = 1;
	public String LINK = "";
	public String FILENAME = "";
	public String VERSION = "";
}
