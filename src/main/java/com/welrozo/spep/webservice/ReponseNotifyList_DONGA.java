/*
 * Base result with a TNotifyListItem list, null until assigned, plus integer StartIndex, PageIndex
 * and TotalCount, all 0 by default.
 */
package com.welrozo.spep.webservice;

import java.util.ArrayList;

public class ReponseNotifyList_DONGA extends ObjectResponse {
	public ArrayList<TNotifyListItem> Items = null;

	public int StartIndex = 0;
	public int PageIndex = 0;
	public int TotalCount = 0;
}
