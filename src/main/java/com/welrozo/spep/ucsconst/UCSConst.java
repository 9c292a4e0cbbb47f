/*
 * Server endpoints and app version constants; the base address comes from the "spep.server" system
 * property, with a built-in default.
 */
package com.welrozo.spep.ucsconst;

public class UCSConst
{
	public static final String URL_SERVER = System.getProperty("spep.server", "http://203.0.113.10/");	// 서버 주소 설정
	/**
	 * Every endpoint is concatenated once at class load, so the property must be set before
	 * UCSConst is first touched.
	 */
	public static final String URL_WebserviceAccount      = URL_SERVER + "webservice/spep_account.asmx";
	public static final String URL_WebserviceEventNotify  = URL_SERVER + "webservice/1472_Notify.asmx";
	public static final String URL_WebserviceEventPackage = URL_SERVER + "webservice/1472_package.asmx";
	public static final String URL_DONGA_MIDEA = URL_SERVER + "spep_donga/";
	public static final String URL_PACKAGE = URL_SERVER;							// 패키지 업데이트용
	
	/**
	 * The numeric and string forms are separate constants and must be changed together.
	 */
	public static final int APP_Version = 106;
	public static final String APP_Version_Str = "1.0.6";
}
