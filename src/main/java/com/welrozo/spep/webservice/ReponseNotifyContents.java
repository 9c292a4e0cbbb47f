/*
 * Base result plus one TNotifyContentsItem, null until assigned, so check it before use.
 */
package com.welrozo.spep.webservice;

public class ReponseNotifyContents extends ObjectResponse {
	public TNotifyContentsItem Item = null;
}
