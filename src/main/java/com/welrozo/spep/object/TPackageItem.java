/*
 * Holds one content package record: id, status, version, date strings, title, file server and file
 * name, plus a needUpdate flag that defaults to false.
 */
package com.welrozo.spep.object;

public class TPackageItem
{
	public int IDX			= -1;
	
	public String PKG_ID	= "";
	
	public int STATUS		= 0;
	
	public int VERSION		= 0;
	
	public String SORT_DATE	= ""; 
	
	public String START_DATE= "";
	
	public String END_DATE	= "";
	
	public String TITLE		= "";
	
	public String FILE_SERVER	= "";
	
	public String FILE_NAME		= "";
			
	public String REG_DATE	= "";
	
	public boolean needUpdate = false;
}
