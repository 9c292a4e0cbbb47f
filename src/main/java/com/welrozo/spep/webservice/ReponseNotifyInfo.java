/*
 * Base result with two TNotifyContentsItem slots, both null until set, and hasNewNotify defaulting
 * to false.
 */
package com.welrozo.spep.webservice;

public class ReponseNotifyInfo extends ObjectResponse {
	public TNotifyContentsItem Item = null;
	public TNotifyContentsItem And_Item = null;
	public boolean hasNewNotify = false;
}
