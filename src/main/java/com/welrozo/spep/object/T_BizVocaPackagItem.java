/*
 * Holds one vocabulary package's keys and title, its score, and whether it is the current package.
 */
package com.welrozo.spep.object;

public class T_BizVocaPackagItem 
{
	public int IDX					= 0;
	
	public String PKG_ID			= "";
	
	public String UNIQ_KEY			= "";
	
	public String VOCA_TITLE		= "";
	
	public int SCORE				= -1;	// 완료시 0이상의 정수값 (정답개수), 미진행시 -1
	
	public boolean currentPackage	= false;
}
