/*
 * Base result with a PKG_ID string and a boxed Boolean authorized flag that, unlike a primitive,
 * may be set to null.
 */
package com.welrozo.spep.webservice;

public class ReponseUserPackageAuth extends ObjectResponse {
	public String PKG_ID = "";
	public Boolean authorized = false;
}
