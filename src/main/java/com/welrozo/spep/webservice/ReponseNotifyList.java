/*
 * Base result carrying TNotifyListItem entries; Items is null, not an empty list, until assigned.
 */
package com.welrozo.spep.webservice;

import java.util.ArrayList;

public class ReponseNotifyList extends ObjectResponse {
	public ArrayList<TNotifyListItem> Items = null;
}
