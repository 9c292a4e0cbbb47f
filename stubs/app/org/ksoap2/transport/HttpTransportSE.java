/*
 * Stand-in for the ksoap2 SOAP client library: POSTs the envelope over HTTP with its SOAPAction
 * and parses the answer into the envelope's bodyIn.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE
{
	private final String url;
	/**
	 * Ignored by this stub, which keeps no request or response dump as ksoap2 does when debug is
	 * set.
	 */
	public boolean debug;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception
	{
		SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", soapAction);
		OutputStream out = conn.getOutputStream();
		out.write(soap.write().getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			conn.disconnect();
			throw new IOException("HTTP request failed, HTTP status: " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			soap.read(factory.newDocumentBuilder().parse(in).getDocumentElement());
		}
		finally
		{
			in.close();
		}
	}
}
