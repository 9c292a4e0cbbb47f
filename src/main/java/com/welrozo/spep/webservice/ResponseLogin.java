/*
 * Login result on top of the base outcome: account, user, company and area details, service date
 * strings, and integer status, result and push values, with strings empty and integers 0 by
 * default.
 */
package com.welrozo.spep.webservice;

public class ResponseLogin extends ObjectResponse {
    public String ACCOUNT_TYPE = "";
    public String USER_NAME_KR = "";
    public String USER_NAME_EN = "";
    public String COMPANY_NAME = "";
    public String COMPANY_ID = "";
    public String AREA_CODE = "";
    public String AREA_NAME_KR = "";
    public String AREA_NAME_EN = "";

    //LMS 서비스 시작일
    public String LMS_START_DATE = "";
    //LMS 서비스 종료일
    public String LMS_END_DATE = "";

    /**
     * Mobile dates are plain strings like the LMS pair; nothing here parses or checks them.
     */
    public String MOBILE_START_DATE = "";
    public String MOBILE_END_DATE = "";
    public int STATUS = 0;

	@SuppressWarnings("unused")
	public int LOGIN_RESULT = 0;

    public int PUSH_TYPE = 0;
}
