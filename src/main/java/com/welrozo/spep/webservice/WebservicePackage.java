/*
 * Wraps the package-related SOAP operations of a remote web service: paging a user's package list,
 * reporting study progress for four lesson kinds, logging a download, and checking download or
 * study authorization. Each public call builds a nested KvmSerializable request that reads the
 * stored user ID and password through the Context given to the constructor. It sends that request
 * as one "Params" property in a SOAP 1.1 envelope over HTTP, then copies Result, Msg, MsgCode and
 * any call-specific fields from the response into a new response object. Calls block until the
 * server answers; exceptions are printed and swallowed, so callers get null or a partly filled
 * response.
 */
package com.welrozo.spep.webservice;

import com.welrozo.spep.ucsconst.UCSConst;
import android.content.Context;

import com.welrozo.spep.myinfo.Myinfo;
import com.welrozo.spep.object.TPackageItem;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebservicePackage {

    /**
     * Every request element and every type mapping registered below uses this namespace, and each
     * SOAP action constant is this namespace followed by the method name, so all three must stay
     * in step with the server.
     */
    private final String NAMESPACE="http://tempuri.org/";
    /**
     * The endpoint comes from a shared constant, so every operation in this class goes to the same
     * service address.
     */
    private final String URL=UCSConst.URL_WebserviceEventPackage;

    //**************************************************************************************************
    //	Methods Name
    //**************************************************************************************************

    private final String SA_GetUserPackageItems="http://tempuri.org/GetUserPackageItems";
    private final String MN_GetUserPackageItems="GetUserPackageItems";

    private final String SA_SetProgressListening_pkg="http://tempuri.org/SetProgressListening_pkg";
    private final String MN_SetProgressListening_pkg="SetProgressListening_pkg";

    private final String SA_SetProgressBizVoca_pkg="http://tempuri.org/SetProgressBizVoca_pkg";
    private final String MN_SetProgressBizVoca_pkg="SetProgressBizVoca_pkg";

    private final String SA_SetProgressSpeaking_pkg="http://tempuri.org/SetProgressSpeaking_pkg";
    private final String MN_SetProgressSpeaking_pkg="SetProgressSpeaking_pkg";

    private final String SA_SetProgressExpress_pkg="http://tempuri.org/SetProgressExpress_pkg";
    private final String MN_SetProgressExpress_pkg="SetProgressExpress_pkg";

    private final String SA_addPackageDownloadLog="http://tempuri.org/addPackageDownloadLog";
    private final String MN_addPackageDownloadLog="addPackageDownloadLog";

    private final String SA_GetPackageDownAuth="http://tempuri.org/GetPackageDownAuth";
    private final String MN_GetPackageDownAuth="GetPackageDownAuth";

    private final String SA_GetPackageStudyAuth="http://tempuri.org/GetPackageStudyAuth";
    private final String MN_GetPackageStudyAuth="GetPackageStudyAuth";

    //*********************************************************************************************** Methods Name
    Context context=null;
    public WebservicePackage(Context context){
        this.context=context;
    }

    /**
     * Called each time a request object is built rather than cached, which is why the request
     * classes are inner (non-static) classes that need this enclosing instance.
     */
    private String getUserId(){
        return Myinfo.getMyId(context);
    }

    private String getUserPwd(){
        return Myinfo.getMyPassword(context);
    }
    /**
     * <!-- ContentsPackage 시작 -->
     */

    /**
     * 패키지 컨텐츠 목록을 리턴한다.
     */
    public class RequestPackageItems implements KvmSerializable {
        /**
         * Request body for GetUserPackageItems; the field order here does not matter, but the
         * index order in getProperty and getPropertyInfo defines the XML element order sent.
         */
        public String RequestorID;
        public String RequestorPassword;

        public int PageIndex;

        /**
         * Leaves both strings null and PageIndex at 0; only the int constructor fills the
         * credentials.
         */
        public RequestPackageItems(){

        }
        /**
         * Fills credentials from the enclosing instance at construction time, so the values sent
         * are those stored when the request object was created.
         */
        public RequestPackageItems(int aPageIndex) {
            RequestorID= getUserId();
            RequestorPassword=getUserPwd();
            PageIndex = aPageIndex;
        }

        /**
         * The serializer walks indexes 0 to getPropertyCount()-1 and pairs each value here with
         * the name and type from getPropertyInfo at the same index, so adding a field means
         * updating all three methods together.
         */
        @Override
        public Object getProperty(int idx) {
            Object aValue = null;

            switch(idx){
                case 0:
                    aValue = this.RequestorID;
                    break;
                case 1:
                    aValue = this.RequestorPassword;
                    break;
                case 2:
                    // The int is autoboxed to Integer, matching the INTEGER_CLASS type declared
                    // for index 2.
                    aValue = PageIndex;
                    break;
            }

            return aValue;
        }

        /**
         * Must equal the number of cases handled in getProperty and getPropertyInfo; a larger
         * count would serialize an unnamed null property.
         */
        @Override
        public int getPropertyCount() {
            return 3;
        }

        /**
         * Values arrive as objects whose toString gives their text; index 2 is parsed back to int,
         * so a non-numeric value throws NumberFormatException.
         */
        @Override
        public void setProperty(int idx, Object val) {
            switch(idx){
                case 0:
                    this.RequestorID=val.toString();
                    break;
                case 1:
                    this.RequestorPassword=val.toString();
                    break;
                case 2:
                    this.PageIndex=Integer.parseInt(val.toString());
                    break;
            }
        }

        /**
         * Sets only name and type; the hashtable argument is not used.
         */
        @Override
        public void getPropertyInfo(int idx, Hashtable properties, PropertyInfo info) {
            switch(idx){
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

    }
    /**
     * Fetches one page of the user's packages; returns null when the call or envelope handling
     * fails before the response object is created, otherwise a response whose Items list is filled
     * only if the server sent an Items element holding child objects.
     */
    public ReponseUserPackageItems GetUserPackageItems(int PageIndex){

        ReponseUserPackageItems result = null;

        // The outgoing body element carries the operation name in the service namespace, and the
        // whole request object goes in as its single child named "Params".
        SoapObject request = new SoapObject(NAMESPACE, MN_GetUserPackageItems);
        RequestPackageItems Params = new RequestPackageItems(PageIndex);

        // Passing the class as the property type lets the serializer treat Params as a
        // KvmSerializable complex object rather than a plain value.
        PropertyInfo pi=new PropertyInfo();
        pi.setName("Params");
        pi.setValue(Params);
        pi.setType(Params.getClass());
        request.addProperty(pi);

        // dotNet mode changes how ksoap2 qualifies child elements and writes types, to suit the
        // server's SOAP handling; it is set identically in every call here.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Registers the XML type name for the request class so the serializer can name the Params
        // element's type; the name must match the server's type name exactly.
        envelope.addMapping(NAMESPACE, "RequestPackageItems", Params.getClass());

        // A new transport is created per call, so no connection state is shared between calls or
        // threads.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug=true;

        try {

            // Blocking network I/O; on failure the exception jumps straight to the catch block,
            // leaving result null.
            androidHttpTransport.call(SA_GetUserPackageItems, envelope);

            // bodyIn holds the parsed response body; its first property is the operation's result
            // element, whose children Result, Msg, MsgCode and Items are read below.
            SoapObject sobj = (SoapObject)envelope.bodyIn;
            SoapObject root = (SoapObject)sobj.getProperty(0);

            // Created before any field is parsed, so from here on a parse error still returns this
            // object with whatever fields were set before the failure.
            result = new ReponseUserPackageItems();

            Object resObj=null;
            resObj= root.getPropertySafely("Result");
            // Boolean.valueOf gives true only for the text "true" in any letter case; for example
            // "True" gives true while "1" gives false.
            if(resObj!=null) result.setResult(Boolean.valueOf(resObj.toString()));

            resObj= root.getPropertySafely("Msg");
            if(resObj!=null) result.setMsg(resObj.toString());

            resObj= root.getPropertySafely("MsgCode");
            // A non-numeric MsgCode throws NumberFormatException, which skips Items parsing
            // entirely and returns result with only Result and Msg set.
            if(resObj!=null) result.setMsgCode(Integer.valueOf(resObj.toString()));

            // With no Items element the method returns early and result.Items is not assigned by
            // this method.
            resObj = root.getPropertySafely("Items");
            if(resObj==null) return result;

            // An Items element that is not a SoapObject (for example an empty element parsed as a
            // primitive) carries no child items, so the result returns without a list.
            if(resObj.getClass() != SoapObject.class) return result;

            SoapObject items = (SoapObject)resObj;

            // Replaces any list with a new one, so each call's result holds only the items from
            // this response page.
            result.Items = new ArrayList<TPackageItem>();
            int i=0;
            // Each child property of Items is one package entry; a count of zero yields an empty
            // but non-null list.
            int totalCount=items.getPropertyCount();

            while(i<totalCount)
            {
                // The cast assumes every child is itself a complex object; a primitive child
                // throws ClassCastException and ends the loop.
                SoapObject pojoSoap = (SoapObject)items.getProperty(i);
                TPackageItem subItem = new TPackageItem();

                // IDX, STATUS and VERSION go through Integer.valueOf, so a non-numeric value ends
                // the loop early and the items added before it remain in result.Items; text fields
                // go through ObjectResponse.getStrData instead.
                subItem.IDX=Integer.valueOf( pojoSoap.getProperty("IDX").toString());
                subItem.PKG_ID=ObjectResponse.getStrData( pojoSoap.getProperty("PKG_ID"));
                subItem.STATUS=Integer.valueOf(pojoSoap.getProperty("STATUS").toString());
                subItem.VERSION=Integer.valueOf(pojoSoap.getProperty("VERSION").toString());
                subItem.SORT_DATE=ObjectResponse.getStrData( pojoSoap.getProperty("SORT_DATE"));
                subItem.START_DATE=ObjectResponse.getStrData( pojoSoap.getProperty("START_DATE"));
                subItem.END_DATE=ObjectResponse.getStrData( pojoSoap.getProperty("END_DATE"));
                subItem.TITLE=ObjectResponse.getStrData( pojoSoap.getProperty("TITLE"));
                subItem.FILE_SERVER=ObjectResponse.getStrData( pojoSoap.getProperty("FILE_SERVER"));
                subItem.FILE_NAME=ObjectResponse.getStrData( pojoSoap.getProperty("FILE_NAME"));
                subItem.REG_DATE=ObjectResponse.getStrData( pojoSoap.getProperty("REG_DATE"));

                // Items are appended in the order the server listed them.
                result.Items.add(subItem);
                i++;
            }
        } catch (Exception e) {
            // Exceptions are logged only; the caller cannot tell a network failure from an empty
            // response except by a null result or missing fields.
            e.printStackTrace();
        }
        return result;

    }

    /**
     * One request shape shared by all four progress-reporting calls; only the SOAP action and
     * method name differ between them.
     */
    public class RequestSetProgress_pkg implements KvmSerializable {

        public String PKG_ID="";
        public int PROGRESS=0;
        public int LESSON_COUNT=0;
        public String LESSON_INFO="";
        /**
         * Field initializers run before the constructor body, so the credentials are read from the
         * enclosing instance each time an instance is created.
         */
        public String RequestorID=getUserId();
        public String RequestorPassword=getUserPwd();

        /**
         * PROGRESS and LESSON_COUNT are sent as given; this class does not check their range.
         */
        public RequestSetProgress_pkg(String PKG_ID, int PROGRESS, int LESSON_COUNT, String LESSON_INFO) {
            this.PKG_ID = PKG_ID;
            this.PROGRESS = PROGRESS;
            this.LESSON_COUNT = LESSON_COUNT;
            this.LESSON_INFO = LESSON_INFO;
        }


        /**
         * Index order fixes element order: RequestorID, RequestorPassword, PKG_ID, PROGRESS,
         * LESSON_COUNT, LESSON_INFO; getPropertyInfo uses the same indexes.
         */
        @Override
        public Object getProperty(int idx) {
            Object aValue = null;

            switch(idx){
                case 0:
                    aValue = this.RequestorID;
                    break;
                case 1:
                    aValue = this.RequestorPassword;
                    break;

                case 2:
                    aValue = PKG_ID;
                    break;
                case 3:
                    aValue = PROGRESS;
                    break;
                case 4:
                    aValue = LESSON_COUNT;
                    break;
                case 5:
                    aValue = LESSON_INFO;
                    break;
            }

            return aValue;
        }

        @Override
        public int getPropertyCount() {
            // Six properties, matching cases 0 to 5 in getProperty and getPropertyInfo.
            return 6;
        }

        /**
         * Empty body: values handed back through this method are discarded and the fields keep
         * their constructor values.
         */
        @Override
        public void setProperty(int idx, Object val) {

        }

        /**
         * String and integer types here must agree with the boxed values getProperty returns at
         * the same index.
         */
        @Override
        public void getPropertyInfo(int idx, Hashtable properties, PropertyInfo info) {
            switch(idx){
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
                    info.name = "PKG_ID";
                    break;
                case 3:
                    info.type = PropertyInfo.INTEGER_CLASS;
                    info.name = "PROGRESS";
                    break;
                case 4:
                    info.type = PropertyInfo.INTEGER_CLASS;
                    info.name = "LESSON_COUNT";
                    break;
                case 5:
                    info.type = PropertyInfo.STRING_CLASS;
                    info.name = "LESSON_INFO";
                    break;
                default:break;
            }
        }

    }
    /**
     * Reports listening progress for one package; the envelope steps and result handling match
     * GetUserPackageItems except that no item list is read.
     */
    public ObjectResponse SetProgressListening_pkg(String PKG_ID, int PROGRESS, int LESSON_COUNT, String LESSON_INFO){
        ObjectResponse result = null;

        SoapObject request = new SoapObject(NAMESPACE, MN_SetProgressListening_pkg);

        // Credentials are captured now, when the request object is created, not when the envelope
        // is serialized.
        RequestSetProgress_pkg Params = new RequestSetProgress_pkg(PKG_ID,PROGRESS, LESSON_COUNT, LESSON_INFO);

        PropertyInfo pi=new PropertyInfo();
        pi.setName("Params");
        pi.setValue(Params);
        pi.setType(Params.getClass());
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // All four progress calls register the same type name for the shared request class.
        envelope.addMapping(NAMESPACE, "RequestSetProgress_pkg", Params.getClass());

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug=true;

        try {

            // Only the SOAPAction differs from the other progress calls, so the server routes on
            // this action and the body element name.
            androidHttpTransport.call(SA_SetProgressListening_pkg, envelope);

            SoapObject sobj = (SoapObject)envelope.bodyIn;
            SoapObject root = (SoapObject)sobj.getProperty(0);

            // Only the common Result, Msg and MsgCode fields are filled for this call; nothing
            // item-specific is read.
            result = new ReponseUserPackageItems();

            Object resObj=null;
            resObj= root.getPropertySafely("Result");
            if(resObj!=null) result.setResult(Boolean.valueOf(resObj.toString()));

            resObj= root.getPropertySafely("Msg");
            if(resObj!=null) result.setMsg(resObj.toString());

            resObj= root.getPropertySafely("MsgCode");
            if(resObj!=null) result.setMsgCode(Integer.valueOf(resObj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the call or response unwrapping failed before the response object was built.
        return result;

    }

    /**
     * Reports vocabulary progress; built and parsed exactly like SetProgressListening_pkg with its
     * own action and method name.
     */
    public ObjectResponse SetProgressBizVoca_pkg(String PKG_ID, int PROGRESS, int LESSON_COUNT, String LESSON_INFO){
        ObjectResponse result = null;

        SoapObject request = new SoapObject(NAMESPACE, MN_SetProgressBizVoca_pkg);

        RequestSetProgress_pkg Params = new RequestSetProgress_pkg(PKG_ID,PROGRESS, LESSON_COUNT, LESSON_INFO);

        PropertyInfo pi=new PropertyInfo();
        pi.setName("Params");
        pi.setValue(Params);
        pi.setType(Params.getClass());
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.addMapping(NAMESPACE, "RequestSetProgress_pkg", Params.getClass());

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug=true;

        try {

            androidHttpTransport.call(SA_SetProgressBizVoca_pkg, envelope);

            SoapObject sobj = (SoapObject)envelope.bodyIn;
            SoapObject root = (SoapObject)sobj.getProperty(0);

            result = new ReponseUserPackageItems();

            Object resObj=null;
            resObj= root.getPropertySafely("Result");
            if(resObj!=null) result.setResult(Boolean.valueOf(resObj.toString()));

            resObj= root.getPropertySafely("Msg");
            if(resObj!=null) result.setMsg(resObj.toString());

            resObj= root.getPropertySafely("MsgCode");
            if(resObj!=null) result.setMsgCode(Integer.valueOf(resObj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Reports speaking progress; same request class, envelope steps and result handling as the
     * other progress calls.
     */
    public ObjectResponse SetProgressSpeaking_pkg(String PKG_ID, int PROGRESS, int LESSON_COUNT, String LESSON_INFO){
        ObjectResponse result = null;

        SoapObject request = new SoapObject(NAMESPACE, MN_SetProgressSpeaking_pkg);

        RequestSetProgress_pkg Params = new RequestSetProgress_pkg(PKG_ID,PROGRESS, LESSON_COUNT, LESSON_INFO);

        PropertyInfo pi=new PropertyInfo();
        pi.setName("Params");
        pi.setValue(Params);
        pi.setType(Params.getClass());
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.addMapping(NAMESPACE, "RequestSetProgress_pkg", Params.getClass());

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug=true;

        try {

            androidHttpTransport.call(SA_SetProgressSpeaking_pkg, envelope);

            SoapObject sobj = (SoapObject)envelope.bodyIn;
            SoapObject root = (SoapObject)sobj.getProperty(0);

            result = new ReponseUserPackageItems();

            Object resObj=null;
            resObj= root.getPropertySafely("Result");
            if(resObj!=null) result.setResult(Boolean.valueOf(resObj.toString()));

            resObj= root.getPropertySafely("Msg");
            if(resObj!=null) result.setMsg(resObj.toString());

            resObj= root.getPropertySafely("MsgCode");
            if(resObj!=null) result.setMsgCode(Integer.valueOf(resObj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Reports progress for the Express kind; identical flow to the other progress calls apart from
     * the action and method name.
     */
    public ObjectResponse SetProgressExpress_pkg(String PKG_ID, int PROGRESS, int LESSON_COUNT, String LESSON_INFO){
        ObjectResponse result = null;

        SoapObject request = new SoapObject(NAMESPACE, MN_SetProgressExpress_pkg);

        RequestSetProgress_pkg Params = new RequestSetProgress_pkg(PKG_ID,PROGRESS, LESSON_COUNT, LESSON_INFO);

        PropertyInfo pi=new PropertyInfo();
        pi.setName("Params");
        pi.setValue(Params);
        pi.setType(Params.getClass());
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.addMapping(NAMESPACE, "RequestSetProgress_pkg", Params.getClass());

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug=true;

        try {

            androidHttpTransport.call(SA_SetProgressExpress_pkg, envelope);

            SoapObject sobj = (SoapObject)envelope.bodyIn;
            SoapObject root = (SoapObject)sobj.getProperty(0);

            result = new ReponseUserPackageItems();

            Object resObj=null;
            resObj= root.getPropertySafely("Result");
            if(resObj!=null) result.setResult(Boolean.valueOf(resObj.toString()));

            resObj= root.getPropertySafely("Msg");
            if(resObj!=null) result.setMsg(resObj.toString());

            resObj= root.getPropertySafely("MsgCode");
            if(resObj!=null) result.setMsgCode(Integer.valueOf(resObj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Request body for the download log: credentials first, then the package ID and a numeric
     * download type passed through unchanged.
     */
    public class RequestPackageDownloadLog implements KvmSerializable {

        public String PKG_ID;
        public int DOWNLOAD_TYPE;
        public String RequestorID;
        public String RequestorPassword;

        public RequestPackageDownloadLog() {

        }

        /**
         * The download type is an int whose meaning is set by the server; this class does not
         * check it.
         */
        public RequestPackageDownloadLog(String aPKG_ID, int aDOWNLOAD_TYPE) {
            RequestorID= getUserId();
            RequestorPassword=getUserPwd();
            PKG_ID = aPKG_ID;
            DOWNLOAD_TYPE = aDOWNLOAD_TYPE;
        }

        @Override
        public Object getProperty(int idx) {
            Object aValue = null;

            switch(idx){
                case 0:
                    aValue = this.RequestorID;
                    break;
                case 1:
                    aValue = this.RequestorPassword;
                    break;
                case 2:
                    aValue = PKG_ID;
                    break;
                case 3:
                    // Autoboxed to Integer, matching the INTEGER_CLASS type declared at index 3.
                    aValue = DOWNLOAD_TYPE;
                    break;
            }

            return aValue;
        }

        @Override
        public int getPropertyCount() {
            return 4;
        }

        /**
         * Empty body: incoming values are ignored, as in the progress request class.
         */
        @Override
        public void setProperty(int idx, Object val) {

        }

        @Override
        public void getPropertyInfo(int idx, Hashtable properties, PropertyInfo info) {
            switch(idx){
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
                    info.name = "PKG_ID";
                    break;
                case 3:
                    info.type = PropertyInfo.INTEGER_CLASS;
                    info.name = "DOWNLOAD_TYPE";
                    break;
                default:break;
            }
        }

    }
    /**
     * Records one download of a package; returns only the common status fields, or null if the
     * call fails before the response object is built.
     */
    public ObjectResponse addPackageDownloadLog(String PKG_ID, int aDOWNLOAD_TYPE){

        ObjectResponse result = null;

        SoapObject request = new SoapObject(NAMESPACE, MN_addPackageDownloadLog);

        RequestPackageDownloadLog Params = new RequestPackageDownloadLog(PKG_ID, aDOWNLOAD_TYPE);

        PropertyInfo pi=new PropertyInfo();

        pi.setName("Params");
        pi.setValue(Params);
        pi.setType(Params.getClass());
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The mapped type name must match this request class's name on the server, or the Params
        // element is sent under the wrong type.
        envelope.addMapping(NAMESPACE, "RequestPackageDownloadLog", Params.getClass());

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug=true;

        try {

            androidHttpTransport.call(SA_addPackageDownloadLog, envelope);

            SoapObject sobj = (SoapObject)envelope.bodyIn;
            SoapObject root = (SoapObject)sobj.getProperty(0);

            result = new ReponseUserPackageItems();

            Object resObj=null;
            resObj= root.getPropertySafely("Result");
            if(resObj!=null) result.setResult(Boolean.valueOf(resObj.toString()));

            resObj= root.getPropertySafely("Msg");
            if(resObj!=null) result.setMsg(resObj.toString());

            resObj= root.getPropertySafely("MsgCode");
            if(resObj!=null) result.setMsgCode(Integer.valueOf(resObj.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Shared by the download-authorization and study-authorization calls; it sends only the
     * credentials and the package ID.
     */
    public class RequestUserPackageAuth implements KvmSerializable {

        public String PKG_ID;
        public String RequestorID;
        public String RequestorPassword;

        public RequestUserPackageAuth() {

        }

        /**
         * Credentials are read at construction, like the other request classes.
         */
        public RequestUserPackageAuth(String aPKG_ID) {
            RequestorID= getUserId();
            RequestorPassword=getUserPwd();
            PKG_ID = aPKG_ID;
        }

        @Override
        public Object getProperty(int idx) {
            Object aValue = null;

            switch(idx){
                case 0:
                    aValue = this.RequestorID;
                    break;
                case 1:
                    aValue = this.RequestorPassword;
                    break;
                case 2:
                    aValue = PKG_ID;
                    break;
            }

            return aValue;
        }

        @Override
        public int getPropertyCount() {
            // Three properties, matching the cases in getProperty and getPropertyInfo;
            // getPropertyInfo has no default case, so an index above 2 leaves info unchanged.
            return 3;
        }

        @Override
        public void setProperty(int idx, Object val) {

        }

        @Override
        public void getPropertyInfo(int idx, Hashtable properties, PropertyInfo info) {
            switch(idx){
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
                    info.name = "PKG_ID";
                    break;
            }
        }

    }

    /**
     * Asks whether the user may download the given package; besides the common fields it copies
     * back the PKG_ID echoed by the server and the authorized flag.
     */
    public ReponseUserPackageAuth GetPackageDownAuth(String PKG_ID){

        ReponseUserPackageAuth result = null;

        SoapObject request = new SoapObject(NAMESPACE, MN_GetPackageDownAuth);

        RequestUserPackageAuth Params = new RequestUserPackageAuth(PKG_ID);

        PropertyInfo pi=new PropertyInfo();

        pi.setName("Params");
        pi.setValue(Params);
        pi.setType(Params.getClass());
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.addMapping(NAMESPACE, "RequestUserPackageAuth", Params.getClass());

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug=true;

        try {

            androidHttpTransport.call(SA_GetPackageDownAuth, envelope);

            SoapObject sobj = (SoapObject)envelope.bodyIn;
            SoapObject root = (SoapObject)sobj.getProperty(0);

            // A different response type from the other calls, because it also carries PKG_ID and
            // authorized.
            result = new ReponseUserPackageAuth();

            Object resObj=null;
            resObj= root.getPropertySafely("Result");
            if(resObj!=null) result.setResult(Boolean.valueOf(resObj.toString()));

            resObj= root.getPropertySafely("Msg");
            if(resObj!=null) result.setMsg(resObj.toString());

            resObj= root.getPropertySafely("MsgCode");
            if(resObj!=null) result.setMsgCode(Integer.valueOf(resObj.toString()));


            // PKG_ID and authorized are read only after the common fields, so a non-numeric
            // MsgCode leaves both unset in the returned object.
            resObj= root.getPropertySafely("PKG_ID");
            if(resObj!=null) result.PKG_ID=ObjectResponse.getStrData(resObj);
            resObj= root.getPropertySafely("authorized");
            // authorized goes through getStrData and then Boolean.valueOf, so any text other than
            // "true" in some letter case gives false.
            if(resObj!=null) result.authorized=Boolean.valueOf(ObjectResponse.getStrData(resObj));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Asks whether the user may study the given package; the same flow and response fields as
     * GetPackageDownAuth, sent under the study action and method name.
     */
    public ReponseUserPackageAuth GetPackageStudyAuth(String PKG_ID){

        ReponseUserPackageAuth result = null;

        SoapObject request = new SoapObject(NAMESPACE, MN_GetPackageStudyAuth);

        RequestUserPackageAuth Params = new RequestUserPackageAuth(PKG_ID);

        PropertyInfo pi=new PropertyInfo();

        pi.setName("Params");
        pi.setValue(Params);
        pi.setType(Params.getClass());
        request.addProperty(pi);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        envelope.addMapping(NAMESPACE, "RequestUserPackageAuth", Params.getClass());

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        androidHttpTransport.debug=true;

        try {

            androidHttpTransport.call(SA_GetPackageStudyAuth, envelope);

            SoapObject sobj = (SoapObject)envelope.bodyIn;
            SoapObject root = (SoapObject)sobj.getProperty(0);

            result = new ReponseUserPackageAuth();

            Object resObj=null;
            resObj= root.getPropertySafely("Result");
            if(resObj!=null) result.setResult(Boolean.valueOf(resObj.toString()));

            resObj= root.getPropertySafely("Msg");
            if(resObj!=null) result.setMsg(resObj.toString());

            resObj= root.getPropertySafely("MsgCode");
            if(resObj!=null) result.setMsgCode(Integer.valueOf(resObj.toString()));


            resObj= root.getPropertySafely("PKG_ID");
            if(resObj!=null) result.PKG_ID=ObjectResponse.getStrData(resObj);
            resObj= root.getPropertySafely("authorized");
            // The same parsing rule as the download check: the flag is true only when the text
            // reads "true" ignoring case.
            if(resObj!=null) result.authorized=Boolean.valueOf(ObjectResponse.getStrData(resObj));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A caller must check for null and for an unset authorized flag before treating the
        // package as allowed.
        return result;

    }
    /**
     * <!-- ContentsPackage 끝 -->
     */

}
