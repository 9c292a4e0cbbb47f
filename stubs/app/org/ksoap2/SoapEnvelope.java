/*
 * Stand-in for the ksoap2 SOAP client library (no registry serves it): only the members the app calls.
 * A SOAP 1.1 envelope: the request object to send and the parsed first child of the answer's Body.
 */
package org.ksoap2;

public class SoapEnvelope
{
	public static final int VER11 = 110;

	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version)
	{
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}
}
