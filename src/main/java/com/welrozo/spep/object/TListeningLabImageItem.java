/*
 * Holds one listening lesson image entry: keys, index, display time and file name.
 */
package com.welrozo.spep.object;

public class TListeningLabImageItem 
{

	public String REF_KEY			= "";
	
	public int IDX					= 0;
	
	public String UNIQ_KEY			= "";
	
	public int DISP_TIME			= 0;
	
	public String FILE_NAME			= "";
	

}
