/*
 * Holds a string value with index, addIndex defaulting to -1, a visibility flag and value_c.
 */
package com.welrozo.spep.object;

public class T_SpeakingSentenceBuilderItem 
{
	public String value					= "";
	public int index					= 0;
	public int addIndex					= -1;
	public boolean visible				= false;
	public String value_c				= "";
	 
}
