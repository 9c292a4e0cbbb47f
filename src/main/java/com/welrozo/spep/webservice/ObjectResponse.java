/*
 * Holds a call's outcome as a success flag, message and code, which start as false, empty and 0
 * until set.
 */
package com.welrozo.spep.webservice;

import org.ksoap2.serialization.SoapPrimitive;

public class ObjectResponse {

	private boolean result = false;
	private String msg = "";
	private int msgCode = 0;

	public boolean getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public int getMsgCode() {
		return msgCode;
	}

	public void setResult(boolean isResult) {
		result = isResult;
	}

	public void setMsg(String msgText) {
		msg = msgText;
	}

	public void setMsgCode(int msgcode) {
		msgCode = msgcode;
	}

	public static String getStrData(Object obj) {
		String s = "";

		// Only an exact SoapPrimitive yields its text; any other type, a subclass included, gives
		// an empty string, and null throws.
		if (obj.getClass() == SoapPrimitive.class){
			s = obj.toString();
		}

		return s;
	}
}
