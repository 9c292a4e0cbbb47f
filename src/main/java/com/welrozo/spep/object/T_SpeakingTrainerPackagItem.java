/*
 * Holds one speaking trainer package's keys and title with its item list, which stays null until
 * assigned.
 */
package com.welrozo.spep.object;

import java.util.ArrayList;

public class T_SpeakingTrainerPackagItem {

	public int IDX					= 0;
	
	public String PKG_ID			= "";
	
	public String UNIQ_KEY			= "";
	
	public String TITLE				= "";
	
	public ArrayList<T_SpeakingTrainerItem> SpeakingTrainerItems = null;
}
