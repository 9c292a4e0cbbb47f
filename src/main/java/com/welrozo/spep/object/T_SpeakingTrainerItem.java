/*
 * Holds one speaking trainer sentence: keys, Korean and English text, and sound and image file
 * names.
 */
package com.welrozo.spep.object;

public class T_SpeakingTrainerItem {


	public int IDX					= 0;
	
	public String PKG_ID			= "";
	
	public String REF_KEY			= "";
	
	public String UNIQ_KEY			= "";

	public String ST_KOREAN			= "";
	
	public String ST_ENGLISH		= "";
	
	public String ST_SOUND_FILE		= "";
	
	public String ST_IMAGE_FILE		= "";
}
