/*
 * Mutable holder for one received alert: id, message and payload.
 */
package com.welrozo.spep.receiver;

public class AlertItem {
	public int    id     = 0;
	public Object data   = null;
	public String msg    = null;
}
