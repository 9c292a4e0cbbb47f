package com.welrozo.spep.ucsconst;

public class UCSConst
{
	public static final String URL_WebserviceAccount      = "http://203.0.113.10/webservice/spep_account.asmx";
	public static final String URL_WebserviceEventNotify  = "http://203.0.113.10/webservice/1472_Notify.asmx";
	public static final String URL_WebserviceEventPackage = "http://203.0.113.10/webservice/1472_package.asmx";
	public static final String URL_DONGA_MIDEA = "http://203.0.113.10/spep_donga/";
	public static final String URL_PACKAGE = "http://203.0.113.10/";							// 패키지 업데이트용
	
	public static final int APP_Version = 106;
	public static final String APP_Version_Str = "1.0.6";
}
