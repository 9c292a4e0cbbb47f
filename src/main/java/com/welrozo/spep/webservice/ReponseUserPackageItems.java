/*
 * Base result carrying TPackageItem entries; Items is null until assigned, so check before
 * iterating.
 */
package com.welrozo.spep.webservice;

import com.welrozo.spep.object.TPackageItem;

import java.util.ArrayList;

public class ReponseUserPackageItems extends ObjectResponse {
	public ArrayList<TPackageItem> Items = null;
}
