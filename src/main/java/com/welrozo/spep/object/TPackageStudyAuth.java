/*
 * Cached authorization result and last requested action for one package id.
 */
package com.welrozo.spep.object;

public class TPackageStudyAuth {
	
	public String PKG_ID = "";
	public boolean authrized = false;
	public int actionID = 0;
}
