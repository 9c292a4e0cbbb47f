/*
 * Calls a SOAP notice service over HTTP with ksoap2 and turns each reply into response objects.
 * Each public Get method builds a SoapObject for one operation and, for the item and page methods,
 * attaches a KvmSerializable request object under the name Params. It then sends the request
 * through a new HttpTransportSE to the URL from UCSConst and reads the first child of the reply
 * body as the root. From that root it copies Result, Msg and MsgCode, then the operation's
 * payload: one Item, a list of Items, or for GetNotifyInfo two items and a flag. Every method
 * catches all exceptions, so a failure before the response object is created returns null, and a
 * later one returns the partly filled response.
 */
package com.welrozo.spep.webservice;

import com.welrozo.spep.ucsconst.UCSConst;
import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebserviceEventNotify 
{
	/**
	 * Used both as the namespace of every request element and as the prefix of every SOAP action
	 * below, so changing it changes the element namespace and all seven action strings at once.
	 */
	private final String NAMESPACE = "http://tempuri.org/";
	/**
	 * One endpoint serves all seven operations; each call builds its own transport to it.
	 */
	private final String URL = UCSConst.URL_WebserviceEventNotify;
	
	/**
	 * SOAP action and request element name for GetNotifyInfo. Here the element name has a suffix
	 * that the action lacks, and both strings are sent exactly as written.
	 */
	private final String SA_GetNotifyInfo = NAMESPACE + "GetNotifyInfo";
	private final String MN_GetNotifyInfo = "GetNotifyInfo_Matrix";	
	
	/**
	 * Each SA_/MN_ pair gives the SOAPAction header value and the request element name of one
	 * operation; from here on the operation part of the two names matches.
	 */
	private final String SA_GetNotifyList = NAMESPACE + "GetNotifyList";
	private final String MN_GetNotifyList = "GetNotifyList";	
	
	private final String SA_GetNotifyItem = NAMESPACE + "GetNotifyItem";
	private final String MN_GetNotifyItem = "GetNotifyItem";
	
	private final String SA_GetNotifyList_FAQ = NAMESPACE + "GetNotifyList_FAQ";
	private final String MN_GetNotifyList_FAQ = "GetNotifyList_FAQ";
	
	private final String SA_GetNotifyItem_FAQ = NAMESPACE + "GetNotifyItem_FAQ";
	private final String MN_GetNotifyItem_FAQ = "GetNotifyItem_FAQ";
	
	private final String SA_GetDonAList= NAMESPACE + "GetDonAList";
	private final String MN_GetDonAList = "GetDonAList";
	
	private final String SA_GetNotifyItem_DONGA = NAMESPACE + "GetNotifyItem_DONGA";
	private final String MN_GetNotifyItem_DONGA = "GetNotifyItem_DONGA";


	 
	
	/**
	 * Supplies the RequestorID that Request's constructor and every argument-taking request
	 * constructor copy when they run, so a change here reaches every request sent as Params.
	 */
	private String getUserId()
	{
		return "";
	}
	
	/**
	 * Counterpart of getUserId for RequestorPassword, read at the same moments.
	 */
	private String getUserPwd()
	{
		return "";
	}
	
	/**
	 * Request body that carries only the credentials: index 0 is RequestorID and index 1 is
	 * RequestorPassword. As a non-static inner class it is created through an instance of the
	 * enclosing class, whose getUserId and getUserPwd it calls.
	 */
	public class Request implements  KvmSerializable
	{
		public String RequestorID="";
		public String RequestorPassword="";
		
	    /**
	     * Replaces the field initialisers with the values returned by getUserId and getUserPwd.
	     */
	    public Request(){
	    	RequestorID = getUserId();
	    	RequestorPassword = getUserPwd();
	    }	
	    
		/**
		 * ksoap2 asks only for indices below getPropertyCount; any other index falls through to
		 * null.
		 */
		@Override
		public Object getProperty(int index) {

		switch(index){
		case 0:
			 return RequestorID;
		case 1:
			 return RequestorPassword;
		}
		return null;
		}

		@Override
		public int getPropertyCount() {
			return 2;
		}

		/**
		 * Gives the element name and type for each index. These names become the XML element
		 * names, and the index order must match getProperty so that each name sits next to its own
		 * value.
		 */
		@Override
		public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
			 switch(index){
			    case 0:
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorID";		    	
			    	  break;
			     case 1:  
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorPassword";		    	
			    	break;
			    default:break;
			    }
		}

		/**
		 * Used when ksoap2 fills the object from XML. value.toString() throws NullPointerException
		 * on a null value, and unknown indices are ignored.
		 */
		@Override
		public void setProperty(int index, Object value) {
    switch(index){
			    case 0:
			    	 RequestorID = value.toString();
			    	  break;
			     case 1:  
			    	 RequestorPassword  = value.toString();	
			    	break;
			    default:break;
			    }
	}
	}

	/**
	 * Credentials plus a page number. GetDonAList sends it as Params, with the page written as an
	 * integer element at index 2.
	 */
	public class RequestDongA implements  KvmSerializable
	{
		public String RequestorID;
		public String RequestorPassword;
		public int PageIndex;
		
	    /**
	     * This form leaves both credentials null and PageIndex at 0.
	     */
	    public RequestDongA(){
	    }
	    
	    /**
	     * Captures the credential strings now, so later changes in getUserId do not alter a
	     * request that is already built.
	     */
	    public RequestDongA(int aPageIndex){
	    	RequestorID = getUserId();
	    	RequestorPassword = getUserPwd();
	    	PageIndex=aPageIndex;
	    }	
				
		@Override
		public Object getProperty(int index) {

		switch(index){
		case 0:
			 return RequestorID;
		case 1:
			 return RequestorPassword;
		// The int is boxed to Integer here, which matches the INTEGER_CLASS type that
		// getPropertyInfo declares for index 2.
		case 2:
			 return PageIndex;
		}
		return null;
		}

		@Override
		public int getPropertyCount() {
			return 3;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
			 switch(index){
			    case 0:  	
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorID";		    	
			    	break;
			    case 1:  
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorPassword";	
			    	break;	
			    case 2:
			    	info.type = PropertyInfo.INTEGER_CLASS;
			    	info.name = "PageIndex";
			    	break;
			    default:break;
			    }
		}

		@Override
		public void setProperty(int index, Object value) { 
    switch(index){
			    case 0:
			    	 RequestorID = value.toString();
			    	 break;
			     case 1:  
			    	 RequestorPassword  = value.toString();	
			    	break;
			     case 2:  
			    	 // Integer.parseInt turns text such as "3" into 3; text such as "3a" throws
			    	 // NumberFormatException out of setProperty, and the field stays unchanged.
			    	 PageIndex  = Integer.parseInt(value.toString());
			    	break;
			    default:break;
			    }
	}
	}

	
	/**
	 * Credentials plus the numeric key of one notice. GetNotifyItem, GetNotifyItem_FAQ and
	 * GetNotifyItem_DONGA all send it as Params and map it under the type name
	 * RequestNotifyContents.
	 */
	public class RequestNotifyContents implements  KvmSerializable
	{
		public String RequestorID;
		public String RequestorPassword;
		public int UNIQ_KEY;
		
	    public RequestNotifyContents(){
	    }
	    
	    public RequestNotifyContents(int aUNIQ_KEY){
	    	RequestorID = getUserId();
	    	RequestorPassword = getUserPwd();
	    	UNIQ_KEY=aUNIQ_KEY;
	    }	
				
		@Override
		public Object getProperty(int index) {

		switch(index){
		case 0:
			 return RequestorID;
		case 1:
			 return RequestorPassword;
		case 2:
			 // The key is boxed and written as decimal text, so key 42 goes out as the element
			 // text 42.
			 return UNIQ_KEY;
		}
		return null;
		}

		@Override
		public int getPropertyCount() {
			return 3;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
			 switch(index){
			    case 0:  	
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorID";		    	
			    	break;
			    case 1:  
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorPassword";	
			    	break;	
			    case 2:
			    	info.type = PropertyInfo.INTEGER_CLASS;
			    	info.name = "UNIQ_KEY";
			    	break;
			    default:break;
			    }
		}

		@Override
		public void setProperty(int index, Object value) { 
    switch(index){
			    case 0:
			    	 RequestorID = value.toString();
			    	 break;
			     case 1:  
			    	 RequestorPassword  = value.toString();	
			    	break;
			     case 2:  
			    	 // Same parse rule as PageIndex in RequestDongA: the element text must be a
			    	 // decimal int.
			    	 UNIQ_KEY  = Integer.parseInt(value.toString());
			    	break;
			    default:break;
			    }
	}
	}
	
	/**
	 * Credentials plus one item code, written as a string element at index 2.
	 */
	public class RequestSetAlarmItem implements  KvmSerializable
	{
		public String RequestorID;
		public String RequestorPassword;
		public String ITEMCODE="";
		
	    public RequestSetAlarmItem(){
	    }
	    
	    public RequestSetAlarmItem(String aITEMCODE){
	    	RequestorID = getUserId();
	    	RequestorPassword = getUserPwd();
	    	ITEMCODE=aITEMCODE;
	    }	
				
		@Override
		public Object getProperty(int index) {

		switch(index){
		case 0:
			 return RequestorID;
		case 1:
			 return RequestorPassword;
		case 2:
			 return ITEMCODE;
		}
		return null;
		}

		@Override
		public int getPropertyCount() {
			return 3;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
			 switch(index){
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
			    	info.name = "ITEMCODE";
			    	break;
			    default:break;
			    }
		}

		@Override
		public void setProperty(int index, Object value) { 
    switch(index){
			    case 0:
			    	 RequestorID = value.toString();
			    	 break;
			     case 1:  
			    	 RequestorPassword  = value.toString();	
			    	break;
			     case 2:  
			    	 ITEMCODE  = value.toString();
			    	break;
			    default:break;
			    }
	}
	}
	
	/**
	 * Credentials plus a block id and a block name, written in that order at indices 2 and 3.
	 */
	public class RequestDeleteAlarmItem implements  KvmSerializable
	{
		public String RequestorID;
		public String RequestorPassword;
		public String BLOCK_ID="";
		public String BLOCK_NAME="";
		
	    public RequestDeleteAlarmItem(){
	    }
	    
	    /**
	     * Both arguments are stored as given, so a null argument stays null and reaches ksoap2 as
	     * null.
	     */
	    public RequestDeleteAlarmItem(String aBLOCK_ID,String aBLOCK_NAME){
	    	RequestorID = getUserId();
	    	RequestorPassword = getUserPwd();
	    	BLOCK_ID=aBLOCK_ID;
	    	BLOCK_NAME=aBLOCK_NAME;
	    }	
				
		@Override
		public Object getProperty(int index) {

		switch(index){
		case 0:
			 return RequestorID;
		case 1:
			 return RequestorPassword;
		case 2:
			 return BLOCK_ID;
		case 3:
			 return BLOCK_NAME;
		}
		return null;
		}

		@Override
		public int getPropertyCount() {
			return 4;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
			 switch(index){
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
			    	info.name = "BLOCK_ID";
			    	break;
			    case 3:
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "BLOCK_NAME";
			    	break;
			    default:break;
			    }
		}

		@Override
		public void setProperty(int index, Object value) { 
    switch(index){
			    case 0:
			    	 RequestorID = value.toString();
			    	 break;
			     case 1:  
			    	 RequestorPassword  = value.toString();	
			    	break;
			     case 2:  
			    	 BLOCK_ID  = value.toString();
			    	break;
			     case 3:
			    	 BLOCK_NAME=value.toString();
			    	 break;
			    default:break;
			    }
	}
	}

	
	/**
	 * Credentials, a page index and a search string. PageIndex is typed as an integer and
	 * SearchText as a string, at indices 2 and 3.
	 */
	public class RequestNotifyList_Alarm implements KvmSerializable
	{
		public String RequestorID;
		public String RequestorPassword;
		public int PageIndex=0;
		public String SearchText="";
		
	    /**
	     * This form keeps PageIndex at 0 and SearchText at its initialiser, while both credentials
	     * stay null.
	     */
	    public RequestNotifyList_Alarm(){
	    	
	    }
	    
	    public RequestNotifyList_Alarm(int aPageIndex,String aSearchText){
	    	RequestorID = getUserId();
	    	RequestorPassword = getUserPwd();
	    	PageIndex=aPageIndex;
	    	SearchText=aSearchText;
	    }	
				
		@Override
		public Object getProperty(int index) {

		switch(index){
		case 0:
			 return RequestorID;
		case 1:
			 return RequestorPassword;
		case 2:
			 return PageIndex;
		case 3:
			 return SearchText;
		}
		return null;
		}

		@Override
		public int getPropertyCount() {
			return 4;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
			 switch(index){
			    case 0:  	
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorID";		    	
			    	break;
			    case 1:  
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorPassword";	
			    	break;	
			    case 2:
			    	info.type = PropertyInfo.INTEGER_CLASS;
			    	info.name = "PageIndex";
			    	break;
			    case 3:
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "SearchText";
			    	break;
			    default:break;
			    }
		}

		@Override
		public void setProperty(int index, Object value) { 
     switch(index){
			    case 0:
			    	 RequestorID = value.toString();
			    	 break;
			     case 1:  
			    	 RequestorPassword  = value.toString();	
			    	break;
			     case 2:  
			    	 PageIndex  = Integer.parseInt(value.toString());
			    	break;
			     case 3:
			    	 SearchText  = value.toString();
			    	 break;
			    default:break;
			    }
	}
	}
	
	/**
	 * Calls the notice-info operation with no parameters and builds a ReponseNotifyInfo. Unlike
	 * the other methods it does not return when Item is absent. It goes on to read And_Item and
	 * hasNewNotify, so each of the three can be missing on its own, and the matching field keeps
	 * its default.
	 */
	public ReponseNotifyInfo GetNotifyInfo()
	{
		ReponseNotifyInfo result=null;
		SoapObject request = new SoapObject(NAMESPACE, MN_GetNotifyInfo);
		
		// SOAP 1.1 envelope. The dotNet flag makes ksoap2 use the element conventions that .NET
		// services expect, and every method here sets it the same way.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// A new transport object on each call; nothing in this class keeps transport state between
		// calls.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;

		try {
			// Blocking HTTP call. Any IO or XML error is thrown here and caught below, so the
			// method returns null.
			androidHttpTransport.call(SA_GetNotifyInfo, envelope);
			// bodyIn is the operation's response element, and its first child is the result
			// structure that holds Result, Msg, MsgCode and the payload. A body of another type
			// fails this cast, so the method returns null.
			SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) resultsRequestSOAP.getProperty(0);
			
			// The response is created only once the reply has parsed this far. From here on an
			// exception returns a response with the fields set so far.
			result = new ReponseNotifyInfo();
			
			Object resObj;
			
			// getPropertySafely returns null for an absent field instead of throwing, which makes
			// each header field optional.
			resObj = root.getPropertySafely("Result");
			// Boolean.valueOf ignores case, so "true" and "True" both give true, while "1" or
			// "yes" give false.
			if(resObj!=null) 	result.setResult(Boolean.valueOf(resObj.toString()));
			
			resObj = root.getPropertySafely("Msg");
			if(resObj != null)  result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			// A non-numeric MsgCode throws NumberFormatException, which ends parsing with only
			// Result and Msg set.
			if(resObj != null)  result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			resObj = root.getPropertySafely("Item");
			// The check compares the exact class, so Item is read only when it arrived as a
			// structure. Any other value, such as a primitive, leaves result.Item unset.
			if(resObj != null && resObj.getClass()==SoapObject.class)	{
				SoapObject subPropertySoap =(SoapObject)resObj;
				TNotifyContentsItem subItem = new TNotifyContentsItem();						
				
				// These fields use getProperty by name rather than getPropertySafely. A field that
				// is missing or not numeric makes the method return early without reading the
				// remaining fields, And_Item or hasNewNotify.
				subItem.UNIQ_KEY   = Integer.valueOf(subPropertySoap.getProperty("UNIQ_KEY").toString());
				subItem.NOTI_TYPE  = Integer.valueOf(subPropertySoap.getProperty("NOTI_TYPE").toString());
				// Text fields go through ObjectResponse.getStrData, while numeric fields go
				// through Integer.valueOf on their text.
				subItem.TITLE      = ObjectResponse.getStrData( subPropertySoap.getProperty("TITLE"));
        subItem.CONTENTS   = ObjectResponse.getStrData( subPropertySoap.getProperty("CONTENTS"));
        subItem.REG_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("REG_DATE"));
        subItem.START_DATE = ObjectResponse.getStrData( subPropertySoap.getProperty("START_DATE"));
        subItem.END_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("END_DATE"));
        subItem.VISIBLE    = Integer.valueOf(subPropertySoap.getProperty("VISIBLE").toString());
	      subItem.LINK       = ObjectResponse.getStrData( subPropertySoap.getProperty("LINK"));
	      subItem.FILENAME   = ObjectResponse.getStrData( subPropertySoap.getProperty("FILENAME"));
      	                        	            	
				result.Item = subItem;
			}
			
			// Parsed the same way as Item, but it also reads VERSION and is stored in a separate
			// field.
			resObj = root.getPropertySafely("And_Item");
			if(resObj != null && resObj.getClass()==SoapObject.class)	{
				SoapObject subPropertySoap =(SoapObject)resObj;
				TNotifyContentsItem subItem = new TNotifyContentsItem();						
				
				subItem.UNIQ_KEY   = Integer.valueOf(subPropertySoap.getProperty("UNIQ_KEY").toString());
				subItem.NOTI_TYPE  = Integer.valueOf(subPropertySoap.getProperty("NOTI_TYPE").toString());
				subItem.TITLE      = ObjectResponse.getStrData( subPropertySoap.getProperty("TITLE"));
        subItem.CONTENTS   = ObjectResponse.getStrData( subPropertySoap.getProperty("CONTENTS"));
        subItem.REG_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("REG_DATE"));
        subItem.START_DATE = ObjectResponse.getStrData( subPropertySoap.getProperty("START_DATE"));
        subItem.END_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("END_DATE"));
        subItem.VISIBLE    = Integer.valueOf(subPropertySoap.getProperty("VISIBLE").toString());
	      subItem.LINK       = ObjectResponse.getStrData( subPropertySoap.getProperty("LINK"));
	      subItem.FILENAME   = ObjectResponse.getStrData( subPropertySoap.getProperty("FILENAME"));
	      subItem.VERSION    = ObjectResponse.getStrData( subPropertySoap.getProperty("VERSION"));
      	                        	            	
				result.And_Item = subItem;
			}
				
			// Read last, so any earlier exception leaves hasNewNotify at its default.
			resObj = root.getPropertySafely("hasNewNotify");
			if(resObj!=null) result.hasNewNotify = Boolean.valueOf(resObj.toString());

			
			
		} 
		catch (Exception e) 
		{
			// The exception is only printed, so callers learn of a failure only through a null or
			// incomplete result.
			e.printStackTrace();
		}

		return result;	
		
	}

	/**
	 * Fetches the notice list without a Params body and turns each child of Items into a
	 * TNotifyListItem, keeping the order of the reply.
	 */
	public ReponseNotifyList GetNotifyList()
	{
		ReponseNotifyList result=null;
		SoapObject request = new SoapObject(NAMESPACE, MN_GetNotifyList);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;

		try {
			androidHttpTransport.call(SA_GetNotifyList, envelope);
			SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) resultsRequestSOAP.getProperty(0);
			
			result = new ReponseNotifyList();
			
			Object resObj;
			
			resObj = root.getPropertySafely("Result");
			if(resObj!=null) 	result.setResult(Boolean.valueOf(resObj.toString()) );
			
			resObj = root.getPropertySafely("Msg");
			if(resObj != null)  result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			if(resObj != null)  result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			// If Items is missing or is not a structure, the method returns before result.Items is
			// assigned here, so callers must tell that case apart from an empty list.
			resObj = root.getPropertySafely("Items");
			if(resObj == null) return result;
			if(resObj.getClass()!=SoapObject.class) return result;
			
			SoapObject pSoap =(SoapObject)resObj;
			
			// The list is assigned before the loop, so entries added before a failing entry stay
			// in the returned response.
			result.Items = new ArrayList<TNotifyListItem>();
			
			TNotifyListItem subItem ;
			SoapObject subPropertySoap;
			
			// Each child of Items is one entry. For example, three entries give detailCount 3 and
			// indices 0, 1 and 2, while no children give an empty list.
			int detailCount = pSoap.getPropertyCount();
    	for (int idx = 0; idx < detailCount; idx++)
    	{
    	                        	
 					// Each child is cast to SoapObject; a child of another type throws
 					// ClassCastException and ends the loop.
 					subPropertySoap = (SoapObject)pSoap.getProperty(idx);
 					subItem = new TNotifyListItem();
            // A list item gets the same fields as a contents item except CONTENTS.
            subItem.UNIQ_KEY   = Integer.valueOf(subPropertySoap.getProperty("UNIQ_KEY").toString());
            subItem.NOTI_TYPE  = Integer.valueOf(subPropertySoap.getProperty("NOTI_TYPE").toString());
            subItem.TITLE      = ObjectResponse.getStrData( subPropertySoap.getProperty("TITLE"));
            subItem.REG_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("REG_DATE"));
            subItem.START_DATE = ObjectResponse.getStrData( subPropertySoap.getProperty("START_DATE"));
            subItem.END_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("END_DATE"));
            subItem.VISIBLE    = Integer.valueOf(subPropertySoap.getProperty("VISIBLE").toString());
            subItem.LINK       = ObjectResponse.getStrData( subPropertySoap.getProperty("LINK"));
            subItem.FILENAME   = ObjectResponse.getStrData( subPropertySoap.getProperty("FILENAME"));
            result.Items.add(subItem);
            	            	 
    	}

			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result;	
		
	}
	

	/**
	 * Fetches one notice by key. It wraps the key and the credentials in RequestNotifyContents,
	 * sends that as the element Params, and turns the reply's Item into a TNotifyContentsItem.
	 */
	public ReponseNotifyContents GetNotifyItem(int UniqKey)
	{
		ReponseNotifyContents result=null;
		SoapObject request = new SoapObject(NAMESPACE, MN_GetNotifyItem);
		
		RequestNotifyContents Params = new RequestNotifyContents(UniqKey);
		
		// The PropertyInfo names the child element Params and carries the object, and ksoap2
		// writes the object by calling its KvmSerializable methods.
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Params");
		pi.setValue(Params);
		pi.setType(Params.getClass());
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		// Registers the request class under the name RequestNotifyContents in the namespace, so
		// that ksoap2 can map the Params object to that type name.
		envelope.addMapping(NAMESPACE, "RequestNotifyContents",Params.getClass());

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;

		try {
			androidHttpTransport.call(SA_GetNotifyItem, envelope);
			SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) resultsRequestSOAP.getProperty(0);
			
			result = new ReponseNotifyContents();
			
			Object resObj;
			
			resObj = root.getPropertySafely("Result");
			if(resObj!=null) 	result.setResult(Boolean.valueOf(resObj.toString()) );
			
			resObj = root.getPropertySafely("Msg");
			if(resObj != null)  result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			if(resObj != null)  result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			// Without an Item structure the response keeps only the header fields.
			resObj = root.getPropertySafely("Item");
			if(resObj == null) return result;
			if(resObj.getClass()!=SoapObject.class) return result;
			
			SoapObject item = (SoapObject)resObj;
			TNotifyContentsItem subitem = new TNotifyContentsItem();
			
			// Here UNIQ_KEY and CONTENTS are read first. If any field fails, result.Item stays
			// unset, because it is assigned only after every field has parsed.
			subitem.UNIQ_KEY = Integer.valueOf(item.getProperty("UNIQ_KEY").toString());
		  subitem.CONTENTS = ObjectResponse.getStrData(item.getProperty("CONTENTS"));
	    subitem.NOTI_TYPE = Integer.valueOf(item.getProperty("NOTI_TYPE").toString());
      subitem.TITLE      = ObjectResponse.getStrData( item.getProperty("TITLE"));
      subitem.REG_DATE   = ObjectResponse.getStrData( item.getProperty("REG_DATE"));
      subitem.START_DATE = ObjectResponse.getStrData( item.getProperty("START_DATE"));
      subitem.END_DATE   = ObjectResponse.getStrData( item.getProperty("END_DATE"));
      subitem.VISIBLE    = Integer.valueOf(item.getProperty("VISIBLE").toString());
      subitem.LINK       = ObjectResponse.getStrData( item.getProperty("LINK"));
      subitem.FILENAME   = ObjectResponse.getStrData( item.getProperty("FILENAME"));
            
			
      result.Item = subitem;
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result;	
		
	}
	
	/**
	 * Same flow and parsing as GetNotifyList; it differs only in the SOAP action and the element
	 * name it sends.
	 */
	public ReponseNotifyList GetNotifyList_faq()
	{
		ReponseNotifyList result=null;
		SoapObject request = new SoapObject(NAMESPACE, MN_GetNotifyList_FAQ);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;

		try {
			androidHttpTransport.call(SA_GetNotifyList_FAQ, envelope);
			SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) resultsRequestSOAP.getProperty(0);
			
			result = new ReponseNotifyList();
			
			Object resObj;
			
			resObj = root.getPropertySafely("Result");
			if(resObj!=null) 	result.setResult(Boolean.valueOf(resObj.toString()) );
			
			resObj = root.getPropertySafely("Msg");
			if(resObj != null)  result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			if(resObj != null)  result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			resObj = root.getPropertySafely("Items");
			if(resObj == null) return result;
			if(resObj.getClass()!=SoapObject.class) return result;
			
			SoapObject pSoap =(SoapObject)resObj;
			
			result.Items = new ArrayList<TNotifyListItem>();
			
			TNotifyListItem subItem ;
			SoapObject subPropertySoap;
			
			int detailCount = pSoap.getPropertyCount();
    	for (int idx = 0; idx < detailCount; idx++)
    	{
    	                        	
 					subPropertySoap = (SoapObject)pSoap.getProperty(idx);
 					subItem = new TNotifyListItem();
            subItem.UNIQ_KEY   = Integer.valueOf(subPropertySoap.getProperty("UNIQ_KEY").toString());
            subItem.NOTI_TYPE  = Integer.valueOf(subPropertySoap.getProperty("NOTI_TYPE").toString());
            subItem.TITLE      = ObjectResponse.getStrData( subPropertySoap.getProperty("TITLE"));
            subItem.REG_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("REG_DATE"));
            subItem.START_DATE = ObjectResponse.getStrData( subPropertySoap.getProperty("START_DATE"));
            subItem.END_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("END_DATE"));
            subItem.VISIBLE    = Integer.valueOf(subPropertySoap.getProperty("VISIBLE").toString());
            subItem.LINK       = ObjectResponse.getStrData( subPropertySoap.getProperty("LINK"));
            subItem.FILENAME   = ObjectResponse.getStrData( subPropertySoap.getProperty("FILENAME"));
      	            	          	                        	            	
            result.Items.add(subItem);
            	            	 
    	}

			
      
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result;	
		
	}
		
	/**
	 * Same request shape and parsing as GetNotifyItem, sent to the FAQ operation, and it reuses
	 * RequestNotifyContents with the same type mapping.
	 */
	public ReponseNotifyContents GetNotifyItem_FAQ(int UniqKey)
	{
		ReponseNotifyContents result=null;
		SoapObject request = new SoapObject(NAMESPACE, MN_GetNotifyItem_FAQ);
		
	  RequestNotifyContents Params = new RequestNotifyContents(UniqKey);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Params");
		pi.setValue(Params);
		pi.setType(Params.getClass());
		request.addProperty(pi);
		
		
  	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
  	envelope.dotNet = true;
  	envelope.setOutputSoapObject(request);
  	
  	envelope.addMapping(NAMESPACE, "RequestNotifyContents",Params.getClass());

  	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
  	androidHttpTransport.debug = true;


		try {
			androidHttpTransport.call(SA_GetNotifyItem_FAQ, envelope);
			SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) resultsRequestSOAP.getProperty(0);
			
			result = new ReponseNotifyContents();
			
			Object resObj;
			
			resObj = root.getPropertySafely("Result");
			if(resObj!=null) 	result.setResult(Boolean.valueOf(resObj.toString()) );
			
			resObj = root.getPropertySafely("Msg");
			if(resObj != null)  result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			if(resObj != null)  result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			resObj = root.getPropertySafely("Item");
			if(resObj == null) return result;
			if(resObj.getClass()!=SoapObject.class) return result;
			
			SoapObject item = (SoapObject)resObj;
			TNotifyContentsItem subitem = new TNotifyContentsItem();
			
			subitem.UNIQ_KEY = Integer.valueOf(item.getProperty("UNIQ_KEY").toString());
		  subitem.CONTENTS = ObjectResponse.getStrData(item.getProperty("CONTENTS"));
	    subitem.NOTI_TYPE = Integer.valueOf(item.getProperty("NOTI_TYPE").toString());
      subitem.TITLE      = ObjectResponse.getStrData( item.getProperty("TITLE"));
      subitem.REG_DATE   = ObjectResponse.getStrData( item.getProperty("REG_DATE"));
      subitem.START_DATE = ObjectResponse.getStrData( item.getProperty("START_DATE"));
      subitem.END_DATE   = ObjectResponse.getStrData( item.getProperty("END_DATE"));
      subitem.VISIBLE    = Integer.valueOf(item.getProperty("VISIBLE").toString());
      subitem.LINK       = ObjectResponse.getStrData( item.getProperty("LINK"));
      subitem.FILENAME   = ObjectResponse.getStrData( item.getProperty("FILENAME"));
            
			
      result.Item = subitem;
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result;	
		
	}

	
	/**
	 * Fetches one page of a list. It sends the page number and credentials as RequestDongA, then
	 * reads TotalCount and PageIndex besides the usual header fields before the items.
	 */
	public ReponseNotifyList_DONGA GetDonAList(int PageIndex)
	{
		ReponseNotifyList_DONGA result = null;
		SoapObject request = new SoapObject(NAMESPACE, MN_GetDonAList);
    	
    	RequestDongA Params = new RequestDongA(PageIndex);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Params");
		pi.setValue(Params);
		pi.setType(Params.getClass());
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		// The request is mapped under RequestDongA here, while all three item methods share the
		// name RequestNotifyContents.
		envelope.addMapping(NAMESPACE, "RequestDongA",Params.getClass());

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		androidHttpTransport.debug = true;

		try {
			androidHttpTransport.call(SA_GetDonAList, envelope);
			SoapObject sobj = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) sobj.getProperty(0);
			
			result = new ReponseNotifyList_DONGA();
			
			Object resObj;

			
			resObj = root.getPropertySafely("Result");
			if(resObj!=null) 	result.setResult(Boolean.valueOf(resObj.toString()) );
			
			resObj = root.getPropertySafely("Msg");
			if(resObj != null)  result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			if(resObj != null)  result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			// TotalCount and PageIndex are optional like the header fields. The stored PageIndex
			// comes from the reply, not from the argument.
			resObj = root.getPropertySafely("TotalCount");
			if(resObj != null)  result.TotalCount = Integer.valueOf(resObj.toString());

			resObj = root.getPropertySafely("PageIndex");
			if(resObj != null)  result.PageIndex = Integer.valueOf(resObj.toString());
						
			// Items parsing matches GetNotifyList, including the early returns and the partly
			// filled list on failure.
			resObj = root.getPropertySafely("Items");
			if(resObj == null) return result;
			if(resObj.getClass()!=SoapObject.class) return result;
			
			SoapObject pSoap =(SoapObject)resObj;   		    		
			result.Items = new ArrayList<TNotifyListItem>();
			
			TNotifyListItem subItem ;
			SoapObject subPropertySoap;
			
			int detailCount = pSoap.getPropertyCount();
    	for (int idx = 0; idx < detailCount; idx++)
    	{
    	                        	
 					subPropertySoap = (SoapObject)pSoap.getProperty(idx);
 					subItem = new TNotifyListItem();
            subItem.UNIQ_KEY   = Integer.valueOf(subPropertySoap.getProperty("UNIQ_KEY").toString());
            subItem.NOTI_TYPE  = Integer.valueOf(subPropertySoap.getProperty("NOTI_TYPE").toString());
            subItem.TITLE      = ObjectResponse.getStrData( subPropertySoap.getProperty("TITLE"));
            subItem.REG_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("REG_DATE"));
            subItem.START_DATE = ObjectResponse.getStrData( subPropertySoap.getProperty("START_DATE"));
            subItem.END_DATE   = ObjectResponse.getStrData( subPropertySoap.getProperty("END_DATE"));
            subItem.VISIBLE    = Integer.valueOf(subPropertySoap.getProperty("VISIBLE").toString());
            subItem.LINK       = ObjectResponse.getStrData( subPropertySoap.getProperty("LINK"));
            subItem.FILENAME   = ObjectResponse.getStrData( subPropertySoap.getProperty("FILENAME"));
      	            	          	                        	            	
            result.Items.add(subItem);
            	            	 
    	}
			
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result;	 	

	}


	/**
	 * Same as GetNotifyItem but sent to the DONGA item operation; the request type stays
	 * RequestNotifyContents.
	 */
	public ReponseNotifyContents GetNotifyItem_DONGA(int UniqKey)
	{
		ReponseNotifyContents result=null;
		SoapObject request = new SoapObject(NAMESPACE, MN_GetNotifyItem_DONGA);
		
		RequestNotifyContents Params = new RequestNotifyContents(UniqKey);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("Params");
		pi.setValue(Params);
		pi.setType(Params.getClass());
		request.addProperty(pi);
		
  	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
  	envelope.dotNet = true;
  	envelope.setOutputSoapObject(request);
  	
  	envelope.addMapping(NAMESPACE, "RequestNotifyContents",Params.getClass());

  	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
  	androidHttpTransport.debug = true;


		try {
			androidHttpTransport.call(SA_GetNotifyItem_DONGA, envelope);
			SoapObject resultsRequestSOAP = (SoapObject) envelope.bodyIn;
			SoapObject root = (SoapObject) resultsRequestSOAP.getProperty(0);
			
			result = new ReponseNotifyContents();
			
			Object resObj;
			
			resObj = root.getPropertySafely("Result");
			if(resObj!=null) 	result.setResult(Boolean.valueOf(resObj.toString()) );
			
			resObj = root.getPropertySafely("Msg");
			if(resObj != null)  result.setMsg(resObj.toString());
			
			resObj = root.getPropertySafely("MsgCode");
			if(resObj != null)  result.setMsgCode(Integer.valueOf(resObj.toString()));
			
			resObj = root.getPropertySafely("Item");
			if(resObj == null) return result;
			if(resObj.getClass()!=SoapObject.class) return result;
			
			SoapObject item = (SoapObject)resObj;
			TNotifyContentsItem subitem = new TNotifyContentsItem();
			
			subitem.UNIQ_KEY = Integer.valueOf(item.getProperty("UNIQ_KEY").toString());
		  	subitem.CONTENTS = ObjectResponse.getStrData(item.getProperty("CONTENTS"));
	   		subitem.NOTI_TYPE = Integer.valueOf(item.getProperty("NOTI_TYPE").toString());
      	subitem.TITLE      = ObjectResponse.getStrData( item.getProperty("TITLE"));
      	subitem.REG_DATE   = ObjectResponse.getStrData( item.getProperty("REG_DATE"));
      	subitem.START_DATE = ObjectResponse.getStrData( item.getProperty("START_DATE"));
      	subitem.END_DATE   = ObjectResponse.getStrData( item.getProperty("END_DATE"));
      	subitem.VISIBLE    = Integer.valueOf(item.getProperty("VISIBLE").toString());
      	subitem.LINK       = ObjectResponse.getStrData( item.getProperty("LINK"));
      	subitem.FILENAME   = ObjectResponse.getStrData( item.getProperty("FILENAME"));
            
			
      		// Assigned only once every field above has parsed, as in the other item methods.
      		result.Item = subitem;
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result;	
		
	}
	




	/**
	 * Credentials plus a group id string at index 2.
	 */
	public class RequestNotifyList_Unv implements KvmSerializable
	{
		public String RequestorID;
		public String RequestorPassword;
		public String GroupID;
		
	    /**
	     * This form leaves all three fields null.
	     */
	    public RequestNotifyList_Unv(){	
	    	
	    }
	    
	    public RequestNotifyList_Unv(String aGroupID){
	    	RequestorID = getUserId();
	    	RequestorPassword = getUserPwd();
	    	GroupID = aGroupID;
	    }	
				
		@Override
		public Object getProperty(int index) {

		switch(index){
		case 0:
			 return RequestorID;
		case 1:
			 return RequestorPassword;
		case 2:
			 return GroupID;
		}
		return null;
		}

		@Override
		public int getPropertyCount() {
			return 3;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
			 switch(index){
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
			    	info.name = "GroupID";
			    	break;
			    default:break;
			    }
		}

		@Override
		public void setProperty(int index, Object value) { 
     switch(index){
			    case 0:
			    	 RequestorID = value.toString();
			    	 break;
			     case 1:  
			    	 RequestorPassword  = value.toString();	
			    	break;
			     case 2:  
			    	 GroupID  = value.toString();
			    	break;
			    default:break;
			    }
	}
	}

									
	
	/**
	 * Credentials, page index, region code and year, in that index order. The two ints are typed
	 * INTEGER_CLASS and the three strings STRING_CLASS.
	 */
	public class RequestUnivNotifyList implements KvmSerializable
	{
		public String RequestorID;
		public String RequestorPassword;
		public int PageIndex;
		public String REGION_CODE="";
		/**
		 * YEAR starts at -1 and REGION_CODE at its initialiser, so a no-arg instance sends those
		 * values until setProperty or direct field writes change them.
		 */
		public int YEAR=-1;
		
	    public RequestUnivNotifyList(){
	    }
	    
	    public RequestUnivNotifyList(int aPageIndex,String aRegion_Code, int aYear){
	    	RequestorID = getUserId();
	    	RequestorPassword = getUserPwd();
	    	PageIndex=aPageIndex;
	    	REGION_CODE=aRegion_Code;
	    	YEAR=aYear;
	    }	
				
		@Override
		public Object getProperty(int index) {

		switch(index){
		case 0:
			 return RequestorID;
		case 1:
			 return RequestorPassword;
		case 2:
			 return PageIndex;
		case 3:
			 return REGION_CODE;
		case 4:
			 return YEAR;
		}
		return null;
		}

		@Override
		public int getPropertyCount() {
			return 5;
		}

		@Override
		public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
			 switch(index){
			    case 0:  	
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorID";		    	
			    	break;
			    case 1:  	
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "RequestorPassword";	
			    	break;	
			    case 2:
			    	info.type = PropertyInfo.INTEGER_CLASS;
			    	info.name = "PageIndex";
			    	break;
			    case 3:     
			    	info.type = PropertyInfo.STRING_CLASS;
			    	info.name = "REGION_CODE";		    	
			    	break;
			    case 4:
			    	info.type = PropertyInfo.INTEGER_CLASS;
			    	info.name = "YEAR";
			    	break;
 			    default:break;
			    }
		}

		@Override
		public void setProperty(int index, Object value) { 
     switch(index){
			    case 0:
			    	 RequestorID = value.toString();
			    	 break;
			     case 1:  
			    	 RequestorPassword  = value.toString();	
			    	break;
			     case 2:  
			    	 PageIndex  = Integer.parseInt(value.toString());
			    	 break;
			     case 3:     
				    	 REGION_CODE  = value.toString();	
				    	 break;			    	
			     case 4:   
			    	 // YEAR uses the same parse as PageIndex; for example, the text "-1" parses
			    	 // back to -1.
			    	 YEAR  = Integer.parseInt(value.toString());
 			    	
			    	break;
			    default:break;
			    }
	}
	}

	
	
	
}
