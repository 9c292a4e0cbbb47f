/*
 * Calls a SOAP 1.1 web service for account tasks: login, account lookup, setting a push preference
 * and fetching learning progress. Each public method follows the same steps. It wraps its
 * arguments in one of the nested KvmSerializable request classes, sends the request under the
 * element name "Params" through a new HttpTransportSE, and copies named fields from the first
 * child of the response body into a response object. Nothing is shared between calls except the
 * constant names and the endpoint. Any exception is printed and swallowed, so callers must treat a
 * null or partly filled result as failure.
 */
package com.welrozo.spep.webservice;

import com.welrozo.spep.ucsconst.UCSConst;
import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**********************
 * 계정 관리 웹 서비스를 담당하는 클래스 
 * 로그인, 푸시 여부 설정
 * 
 **********************/

public class WebserviceAccount {
	
	/**
	 * Namespace used both for the method element and for the type mappings, so a request class
	 * serializes as, for example, RequestLogin in this namespace.
	 */
	private final String NAMESPACE = "http://tempuri.org/";
	private final String URL = UCSConst.URL_WebserviceAccount;
	
	/**
	 * Each SA_ string is the SOAPAction header and each MN_ string is the method element name.
	 * Both are this namespace plus the same operation name, so they must change together, as
	 * login2 does here.
	 */
	private final String SA_login										= "http://tempuri.org/login2";
	private final String MN_login 										= "login2";
	
	private final String SA_initUserAccount								= "http://tempuri.org/initUserAccount2";
	private final String MN_initUserAccount								= "initUserAccount2";
	
	private final String SA_setUserPushType								= "http://tempuri.org/setUserPushType";
	private final String MN_setUserPushType 							= "setUserPushType";
	
	private final String SA_getMyProgress								= "http://tempuri.org/GetMyProgress";
	private final String MN_getMyProgress 								= "GetMyProgress";
	
	Context context =null;
	
	public WebserviceAccount(Context context) {
		this.context = context;	
	}
	
	//#####################################
	// 로그인, 계정 인증
	//#####################################
	public ResponseLogin login (String ID, String PWD, String EMPLOYER_ID, String OS, String UD_ID, String PUSH_ID)
	{
		// Builds a login2 request from the six arguments and maps the reply into a ResponseLogin.
		// Returns null if the network call or the first response casts fail. If a later field
		// fails to parse, it returns the object with only the fields read before the failure.
		ResponseLogin result = null;
		SoapObject request = new SoapObject(NAMESPACE, MN_login);
		RequestLogin Params = new RequestLogin(ID, PWD, EMPLOYER_ID, OS, UD_ID, PUSH_ID);
		
		// The whole RequestLogin is sent as one child property named "Params". Its typed fields
		// come from the class's getPropertyInfo.
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Params");
		pi.setValue(Params);
		pi.setType(Params.getClass());
		request.addProperty(pi);
		
		// VER11 selects SOAP 1.1. dotNet switches ksoap2 to the encoding that .NET-style services
		// expect.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// Without this mapping the serializer would not know which element type name to write for
		// the RequestLogin object.
		envelope.addMapping(NAMESPACE, "RequestLogin", Params.getClass());
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		// debug makes the transport keep the raw request and response text for inspection.
		androidHttpTransport.debug=true;
		
		try
		{			
			// This is a blocking network call. On Android it must run off the main thread, or the
			// platform raises an exception that the catch below swallows.
			androidHttpTransport.call(SA_login, envelope);
			
			// Assumes the body is a SoapObject whose first property holds the result fields. A
			// body of any other type fails the cast, and the method returns null.
			SoapObject sobj = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) sobj.getProperty(0); // 최상위 객체
			
			// The result is created before any field is read. Because of this, an exception in the
			// lines below yields a partial object rather than null.
			result = new ResponseLogin();
			Object resObj;
			
			// Result, Msg and MsgCode are read with getPropertySafely and applied only when the
			// returned object is non-null. Boolean.valueOf gives true only for the text "true" in
			// any letter case.
			resObj = root.getPropertySafely("Result");
			if (resObj != null) result.setResult(Boolean.valueOf(resObj.toString()));

			resObj = root.getPropertySafely("Msg");
			if (resObj != null) result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			// A MsgCode that is not a decimal integer throws NumberFormatException. That ends
			// parsing, and the later fields keep their defaults.
			if (resObj != null) result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			// From here on, fields are read with getProperty(String), which throws when the name
			// is absent. So every one of these fields must be present in the reply for the object
			// to be fully filled.
			result.ACCOUNT_TYPE 		= ObjectResponse.getStrData(root.getProperty("ACCOUNT_TYPE"));
			result.USER_NAME_KR 		= ObjectResponse.getStrData(root.getProperty("USER_NAME_KR"));
			result.USER_NAME_EN 		= ObjectResponse.getStrData(root.getProperty("USER_NAME_EN"));
			
			result.COMPANY_NAME 		= ObjectResponse.getStrData(root.getProperty("COMPANY_NAME"));
			result.COMPANY_ID 			= ObjectResponse.getStrData(root.getProperty("COMPANY_ID"));
			
			result.AREA_CODE			= ObjectResponse.getStrData(root.getProperty("AREA_CODE"));
			result.AREA_NAME_KR 		= ObjectResponse.getStrData(root.getProperty("AREA_NAME_KR"));
			result.AREA_NAME_EN 		= ObjectResponse.getStrData(root.getProperty("AREA_NAME_EN"));
			
			result.LMS_START_DATE 		= ObjectResponse.getStrData(root.getProperty("LMS_START_DATE"));
			result.LMS_END_DATE 		= ObjectResponse.getStrData(root.getProperty("LMS_END_DATE"));
			result.MOBILE_START_DATE 	= ObjectResponse.getStrData(root.getProperty("MOBILE_START_DATE"));
			result.MOBILE_END_DATE 		= ObjectResponse.getStrData(root.getProperty("MOBILE_END_DATE"));			
			
			// STATUS, LOGIN_RESULT and PUSH_TYPE go through Integer.valueOf. A value of "2"
			// becomes 2, while empty or non-numeric text throws and stops parsing at that field.
			result.STATUS 				= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("STATUS")));
			result.LOGIN_RESULT			= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("LOGIN_RESULT")));
			result.PUSH_TYPE			= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("PUSH_TYPE")));
			

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Null here means the request or the top-level casts failed; the stack trace is only
		// printed.
		return result;
	
	
	}
	

	//#####################################
	// 사용자 ID로 계정 정보 요청
	//#####################################
	public ResponseLogin initUserAccount (String ID, String PWD, String EMPLOYER_ID, String OS, String UD_ID, String PUSH_ID)
	{
		// Sends the same RequestLogin payload as login, but under the initUserAccount2 action. It
		// parses the reply field by field in the same way, so a change to the response layout must
		// be made in both methods.
		ResponseLogin result = null;
		SoapObject request = new SoapObject(NAMESPACE, MN_initUserAccount);
		RequestLogin Params = new RequestLogin(ID, PWD, EMPLOYER_ID, OS, UD_ID, PUSH_ID);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Params");
		pi.setValue(Params);
		pi.setType(Params.getClass());
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// The type name must stay "RequestLogin" because the same request class is reused for this
		// operation.
		envelope.addMapping(NAMESPACE, "RequestLogin", Params.getClass());
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug=true;
		
		try
		{			
			androidHttpTransport.call(SA_initUserAccount, envelope);
			
			SoapObject sobj = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) sobj.getProperty(0); // 최상위 객체
			
			result = new ResponseLogin();
			Object resObj;
			
			resObj = root.getPropertySafely("Result");
			if (resObj != null) result.setResult(Boolean.valueOf(resObj.toString()));

			resObj = root.getPropertySafely("Msg");
			if (resObj != null) result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			if (resObj != null) result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			result.ACCOUNT_TYPE 		= ObjectResponse.getStrData(root.getProperty("ACCOUNT_TYPE"));
			result.USER_NAME_KR 		= ObjectResponse.getStrData(root.getProperty("USER_NAME_KR"));
			result.USER_NAME_EN 		= ObjectResponse.getStrData(root.getProperty("USER_NAME_EN"));
			
			result.COMPANY_NAME 		= ObjectResponse.getStrData(root.getProperty("COMPANY_NAME"));
			result.COMPANY_ID 			= ObjectResponse.getStrData(root.getProperty("COMPANY_ID"));
			
			result.AREA_CODE			= ObjectResponse.getStrData(root.getProperty("AREA_CODE"));
			result.AREA_NAME_KR 		= ObjectResponse.getStrData(root.getProperty("AREA_NAME_KR"));
			result.AREA_NAME_EN 		= ObjectResponse.getStrData(root.getProperty("AREA_NAME_EN"));
			
			result.LMS_START_DATE 		= ObjectResponse.getStrData(root.getProperty("LMS_START_DATE"));
			result.LMS_END_DATE 		= ObjectResponse.getStrData(root.getProperty("LMS_END_DATE"));
			result.MOBILE_START_DATE 	= ObjectResponse.getStrData(root.getProperty("MOBILE_START_DATE"));
			result.MOBILE_END_DATE 		= ObjectResponse.getStrData(root.getProperty("MOBILE_END_DATE"));			
			
			result.STATUS 				= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("STATUS")));
			result.LOGIN_RESULT			= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("LOGIN_RESULT")));
			result.PUSH_TYPE			= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("PUSH_TYPE")));
			

		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}	
	


	//#####################################
	// 사용자 PUSH 여부 설정
	//#####################################	
	public ObjectResponse setUserPushType(String ID, String PWD, int PushType)
	{
		// Sends the user's credentials and a push type, and reads back only the common Result, Msg
		// and MsgCode fields.
		ObjectResponse result = null;
		SoapObject request = new SoapObject(NAMESPACE, MN_setUserPushType);
		RequestSetPushType Params = new RequestSetPushType(ID, PWD, PushType);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Params");
		pi.setValue(Params);
		pi.setType(Params.getClass());
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// Maps the element type name RequestSetPushType to the nested class, whose PushType is
		// written as an integer.
		envelope.addMapping(NAMESPACE, "RequestSetPushType", Params.getClass());
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug=true;
		
		try
		{			
			androidHttpTransport.call(SA_setUserPushType, envelope);
			

			SoapObject sobj = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) sobj.getProperty(0); // 최상위 객체


			// The object is built as a ResponseLogin but held as ObjectResponse. Only the three
			// common fields are set, so its account fields are left at their defaults.
			result = new ResponseLogin();
			Object resObj;
			
			resObj = root.getPropertySafely("Result");
			if (resObj != null) result.setResult(Boolean.valueOf(resObj.toString()));

			resObj = root.getPropertySafely("Msg");
			if (resObj != null) result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			if (resObj != null) result.setMsgCode(Integer.valueOf(resObj.toString()));


		} catch (Exception e) {
			e.printStackTrace();

		}
		
		return result;
	}	
	


	//#####################################
	// 사용자 Progress 데이터 요청
	//#####################################
	public ResponseUserProgress getMyProgress(String ID, String PWD, String Pkg_ID) 
	{
		// Fetches per-category counts, progress values and optional per-lesson item lists for one
		// package. Like the other methods, it returns null on early failure and a partly filled
		// object if parsing stops midway.
		ResponseUserProgress result = null;
		SoapObject request = new SoapObject(NAMESPACE, MN_getMyProgress);
		RequestUserProgress Params = new RequestUserProgress(ID, PWD, Pkg_ID);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Params");
		pi.setValue(Params);
		pi.setType(Params.getClass());
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		envelope.addMapping(NAMESPACE, "RequestUserProgress", Params.getClass());
		
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug=true;
		
		try
		{			
			androidHttpTransport.call(SA_getMyProgress, envelope);
			
			SoapObject sobj = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) sobj.getProperty(0); // 최상위 객체
			
			result = new ResponseUserProgress();
			Object resObj;
			
			resObj = root.getPropertySafely("Result");
			if (resObj != null) result.setResult(Boolean.valueOf(resObj.toString()));

			resObj = root.getPropertySafely("Msg");
			if (resObj != null) result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			if (resObj != null) result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			// The four counts and four progress values are required integers. A missing or
			// non-numeric one stops parsing before any item list is read.
			result.CNT_Express			= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("CNT_Express")));
			result.CNT_Listning 		= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("CNT_Listning")));
			result.CNT_Speaking 		= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("CNT_Speaking")));
			result.CNT_Voca 			= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("CNT_Voca")));			

			result.PROGRESS_Express 		= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("PROGRESS_Express")));
			result.PROGRESS_Listning 		= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("PROGRESS_Listning")));
			result.PROGRESS_Speaking 		= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("PROGRESS_Speaking")));
			result.PROGRESS_Voca 			= Integer.valueOf(ObjectResponse.getStrData(root.getProperty("PROGRESS_Voca")));			
			

			
			
			// One variable is reused for each of the four item lists in turn.
			SoapObject items;
			
			resObj = root.getPropertySafely("Listening_Items");
			// The getClass comparison accepts only exactly SoapObject. If the list is absent or
			// has any other type, this block is skipped and Listening_Items is not assigned here.
			if (resObj != null  && resObj.getClass() ==SoapObject.class) 
			{
				items = (SoapObject)resObj;
				
				result.Listening_Items = new ArrayList<ProgressListningItem>();
				
				// Each child of the list is cast to SoapObject and read by name. An item missing
				// LessonIdx, Progress_dialog or Progress_quiz throws, which drops that item and
				// every later list.
				int totalCount = items.getPropertyCount();
				for (int i = 0; i< totalCount; i++) 
				{
					SoapObject pojoSoap = (SoapObject) items.getProperty(i); 
					
					ProgressListningItem subItem = new ProgressListningItem();
					
					// Values arrive as text. For example, "3" is turned into 3 through toString
					// and Integer.valueOf.
					subItem.LessonIdx			= Integer.valueOf( pojoSoap.getProperty("LessonIdx").toString());
					subItem.Progress_dialog		= Integer.valueOf( pojoSoap.getProperty("Progress_dialog").toString());
					subItem.Progress_quiz		= Integer.valueOf( pojoSoap.getProperty("Progress_quiz").toString());
					
					result.Listening_Items.add(subItem);
				}
			}
			
			
			// Same pattern for vocabulary items, read as LessonIdx, Progress and Score.
			resObj = root.getPropertySafely("Voca_Items");
			if (resObj != null  && resObj.getClass() ==SoapObject.class) 
			{
				items = (SoapObject)resObj;
				
				result.Voca_Items = new ArrayList<ProgressVocaItem>();
				
				int totalCount = items.getPropertyCount();
				for (int i = 0; i< totalCount; i++) 
				{
					SoapObject pojoSoap = (SoapObject) items.getProperty(i); 
					
					ProgressVocaItem subItem = new ProgressVocaItem();
					
					subItem.LessonIdx			= Integer.valueOf( pojoSoap.getProperty("LessonIdx").toString());
					subItem.Progress		= Integer.valueOf( pojoSoap.getProperty("Progress").toString());
					subItem.Score		= Integer.valueOf( pojoSoap.getProperty("Score").toString());
					
					result.Voca_Items.add(subItem);
				}
			}			
			
			
			// Same pattern for speaking items, with three progress fields per lesson.
			resObj = root.getPropertySafely("Speaking_Items");
			if (resObj != null  && resObj.getClass() ==SoapObject.class) 
			{
				items = (SoapObject)resObj;
				
				result.Speaking_Items = new ArrayList<ProgressSpeaking>();
				
				int totalCount = items.getPropertyCount();
				for (int i = 0; i< totalCount; i++) 
				{
					SoapObject pojoSoap = (SoapObject) items.getProperty(i); 
					
					ProgressSpeaking subItem = new ProgressSpeaking();
					
					subItem.LessonIdx			= Integer.valueOf( pojoSoap.getProperty("LessonIdx").toString());
					subItem.Progress_PF		= Integer.valueOf( pojoSoap.getProperty("Progress_PF").toString());
					subItem.Progress_PHOTO		= Integer.valueOf( pojoSoap.getProperty("Progress_PHOTO").toString());
					subItem.Progress_WM		= Integer.valueOf( pojoSoap.getProperty("Progress_WM").toString());
					
					result.Speaking_Items.add(subItem);
				}
			}			
			
			
			// Same pattern for expression items, with one progress value for each of Q1, Q2 and
			// Q3.
			resObj = root.getPropertySafely("Express_Items");
			if (resObj != null  && resObj.getClass() ==SoapObject.class) 
			{
				items = (SoapObject)resObj;
				
				result.Express_Items = new ArrayList<ProgressExpress>();
				
				int totalCount = items.getPropertyCount();
				for (int i = 0; i< totalCount; i++) 
				{
					SoapObject pojoSoap = (SoapObject) items.getProperty(i); 
					
					ProgressExpress subItem = new ProgressExpress();
					
					subItem.LessonIdx			= Integer.valueOf( pojoSoap.getProperty("LessonIdx").toString());
					subItem.Progress_Q1		= Integer.valueOf( pojoSoap.getProperty("Progress_Q1").toString());
					subItem.Progress_Q2		= Integer.valueOf( pojoSoap.getProperty("Progress_Q2").toString());
					subItem.Progress_Q3		= Integer.valueOf( pojoSoap.getProperty("Progress_Q3").toString());
					
					result.Express_Items.add(subItem);
				}
			}					
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


    //#################################################################################
    //#################################################################################
    //#################################################################################
    //#################
    //# 요청 파라매터
    //#################
    public  class RequestLogin implements KvmSerializable
    {
    	/**
    	 * The index order used in getProperty and getPropertyInfo fixes the order of the child
    	 * elements written under Params. Both switches must list fields in the same order.
    	 */
    	public String RequestorID;
    	public String RequestorPassword;
    	/**
    	 * The empty-string defaults hold only for the no-argument constructor. The six-argument
    	 * constructor overwrites them with whatever is passed, null included.
    	 */
    	public String EMPLOYER_ID = "";
    	public String OS = "";
    	public String UD_ID = "";
    	public String PUSH_ID = "";

    	public RequestLogin(){}
    	
    	public RequestLogin(String ID, String PWD, String EMPLOYER_ID, String OS, String UD_ID, String PUSH_ID)
    	{
    		this.RequestorID = ID;
    		this.RequestorPassword = PWD;
    		this.EMPLOYER_ID = EMPLOYER_ID;
    		this.OS = OS;
    		this.UD_ID = UD_ID;
    		this.PUSH_ID = PUSH_ID;
    	}
    	
    	
		@Override
		public Object getProperty(int index) {
			// Maps indexes 0 to 5 onto the six fields. Any other index yields null, and ksoap2
			// asks only for indexes below getPropertyCount.
			switch(index)
			{
			case 0:
				return RequestorID;
			case 1:
				return RequestorPassword;
			case 2:
				return EMPLOYER_ID;
			case 3:
				return OS;
			case 4:
				return UD_ID;
			case 5:
				return PUSH_ID;
			}
			return null;
		}

		@Override
		public int getPropertyCount() {
			// Must equal the number of cases in both switches. A larger count would serialize null
			// entries, and a smaller one would drop fields.
			return 6;
		}
		
		@Override
		public void setProperty(int index, Object value) {
		}

		@Override
		@SuppressWarnings("rawtypes")
		public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
			// The names set here become the XML element names, so they must match the service's
			// field names exactly. For example, index 3 is written as an OS element of string
			// type.
			switch(index)
			{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "RequestorID";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "RequestorPassword"; 
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "EMPLOYER_ID"; 
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "OS"; 
				break;
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UD_ID"; 
				break;
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "PUSH_ID"; 
				break;
			}
		}
    }
    
    public  class RequestSetPushType implements KvmSerializable
    {
    	public String RequestorID;
    	public String RequestorPassword;
    	/**
    	 * PushType defaults to 0 only when the no-argument constructor is used.
    	 */
    	public int PushType = 0;

    	public RequestSetPushType(){}
    	
    	public RequestSetPushType(String ID, String PWD, int PushType)
    	{
    		this.RequestorID = ID;
    		this.RequestorPassword = PWD;
    		this.PushType = PushType;
    	}
    	
    	
		@Override
		public Object getProperty(int index) {
			switch(index)
			{
			case 0:
				return RequestorID;
			case 1:
				return RequestorPassword;
			case 2:
				// The int is autoboxed to Integer so it can be returned as an Object.
				return PushType;
			}
			return null;
		}

		@Override
		public int getPropertyCount() {
			return 3;
		}
		
		@Override
		public void setProperty(int index, Object value) {
		}

		@Override
		@SuppressWarnings("rawtypes")
		public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
			switch(index)
			{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "RequestorID";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "RequestorPassword"; 
				break;
			case 2:
				// INTEGER_CLASS makes the serializer write PushType as an int rather than a
				// string.
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "PushType"; 
				break;
			}
		}
    }    
    

    
    /**************************
     * 사용자 Progress 가져오기 파라매터
     **************************/
    public  class RequestUserProgress implements KvmSerializable
    {
        public String RequestorID;
        public String RequestorPassword;
        public String USER_ID = "";
        public String PKG_ID = "";

    	public RequestUserProgress(){}
    	
    	/**
    	 * The one ID argument fills both RequestorID and USER_ID. Passing "user1" sends "user1" in
    	 * both elements.
    	 */
    	public RequestUserProgress(String ID, String PWD, String Pkg_ID)
    	{
    		this.RequestorID = ID;
    		this.RequestorPassword = PWD;
    		this.USER_ID = ID;
    		this.PKG_ID = Pkg_ID;
    	}
    	
    	
		@Override
		public Object getProperty(int index) {
			switch(index)
			{
			case 0:
				return RequestorID;
			case 1:
				return RequestorPassword;
			case 2:
				return USER_ID;
			case 3:
				return PKG_ID;
			}
			return null;
		}

		@Override
		public int getPropertyCount() {
			// Four properties, matching the four cases in getProperty and getPropertyInfo.
			return 4;
		}
		
		@Override
		public void setProperty(int index, Object value) {
		}

		@Override
		@SuppressWarnings("rawtypes")
		public void getPropertyInfo(int index, Hashtable table, PropertyInfo info) {
			// Names the four elements RequestorID, RequestorPassword, USER_ID and PKG_ID, all of
			// string type, in that order.
			switch(index)
			{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "RequestorID";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "RequestorPassword"; 
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "USER_ID"; 
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "PKG_ID"; 
				break;				
			}
		}
    }

}
