/*
 * Holds one expression lesson item with a title and three question slots, Q1 to Q3, laid out the
 * same way.
 */
package com.welrozo.spep.object;

public class T_ExpressItem {

	public int IDX			= 0;
	
	public String PKG_ID	= "";
	
	public String REF_KEY	= "";

 
	public String UNIQ_KEY	= "";

	public String TITLE		= "";

	
	/**
	 * Each slot has a question sentence with two sound files, a basic and an advanced answer each
	 * with its own sound file, and an image file.
	 */
	public String Q1_Q_SENTENCE			= "";
	
	public String Q1_Q_SOUND_FILE		= "";
	
	public String Q1_Q_SOUND_S_FILE		= "";

	public String Q1_A_BASIC_SENTENCE		= "";
	
	public String Q1_A_BASIC_SOUND_FILE	= "";

	
	
	public String Q1_A_ADVANCE_SENTENCE	= "";
	
	public String Q1_A_ADVANCE_SOUND_FILE	= "";
	
	public String Q1_IMAGE_FILE			= "";

	
	/**
	 * Same layout as Q1.
	 */
	public String Q2_Q_SENTENCE			= "";
	
	public String Q2_Q_SOUND_FILE		= "";

	public String Q2_Q_SOUND_S_FILE		= "";
	
	public String Q2_A_BASIC_SENTENCE		= "";
	
	public String Q2_A_BASIC_SOUND_FILE	= "";
	
	
	public String Q2_A_ADVANCE_SENTENCE	= "";
	
	public String Q2_A_ADVANCE_SOUND_FILE	= "";
	
	public String Q2_IMAGE_FILE			= "";
	
	
	/**
	 * Same layout as Q1.
	 */
	public String Q3_Q_SENTENCE			= "";
	
	public String Q3_Q_SOUND_FILE		= "";

	public String Q3_Q_SOUND_S_FILE		= "";
	
	public String Q3_A_BASIC_SENTENCE		= "";
	
	public String Q3_A_BASIC_SOUND_FILE	= "";
	
	
	public String Q3_A_ADVANCE_SENTENCE	= "";
	
	public String Q3_A_ADVANCE_SOUND_FILE	= "";
	
	public String Q3_IMAGE_FILE			= "";		
}
