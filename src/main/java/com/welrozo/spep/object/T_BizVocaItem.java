/*
 * Holds one vocabulary entry: word, translation, sound file, example sentence, hint, and three
 * choice sentences sharing one answer field.
 */
package com.welrozo.spep.object;

public class T_BizVocaItem 
{
	 
	public int IDX					= 0;
	
	public String PKG_ID			= "";
	
	public String REF_KEY			= "";
	
	public String UNIQ_KEY			= "";
	
	public String VOCA_STR			= "";
	
	public String VOCA_TRANSLATION	= "";
	
	public String VOCA_SOUND_FILE	= "";
	
	public String VOCA_SENTENCE		= "";
	
	public String VOCA_HINT			= "";

	
	public String EX1_SENTENCE		= "";
	
	public String EX2_SENTENCE		= "";
	
	public String EX3_SENTENCE		= "";
	
	public int EX_ANSWER			= 0;
	
	
	
	public int incorrect = -1; 		// 0 : x,  1 : o, -1:미설정
	public boolean know = false;
	 
	/**
	 * Defaults to -1 until set.
	 */
	public int refIndex				= -1;
}
