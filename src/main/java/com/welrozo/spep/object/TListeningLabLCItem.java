/*
 * Holds one listening item: a sentence with its sound file, plus three choices, each with its own
 * sentence, sound file and answer field.
 */
package com.welrozo.spep.object;

public class TListeningLabLCItem 
{
	public String REF_KEY			= "";
	
	public String UNIQ_KEY			= "";
	
	public int IDX					= 0;
	 
	
	public String SENTENCE			= "";
	
	public String FILE_SOUND		= "";
	
	public String EX1_SENTENCE		= "";
	
	public String EX1_FILE_SOUND	= "";
	
	public int EX1_ANSWER			= 0;
	
	
	public String EX2_SENTENCE		= "";
	
	public String EX2_FILE_SOUND	= "";

	public int EX2_ANSWER			= 0;
	
	
	public String EX3_SENTENCE		= "";
	
	public String EX3_FILE_SOUND	= "";
	
	public int EX3_ANSWER			= 0;
	
}
