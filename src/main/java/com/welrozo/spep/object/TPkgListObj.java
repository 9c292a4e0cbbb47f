/*
 * Holds three vocabulary package slots; an empty slot keeps index -1 and a null item.
 */
package com.welrozo.spep.object;

public class TPkgListObj 
{
	public int pkgIndex1 = -1;
	public T_BizVocaPackagItem pkgItem1				= null;
	public int pkgIndex2 = -1;
	public T_BizVocaPackagItem pkgItem2				= null;
	public int pkgIndex3 = -1;
	public T_BizVocaPackagItem pkgItem3				= null;
}
