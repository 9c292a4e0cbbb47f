/*
 * Stand-in for the ksoap2 SOAP client library: writes the request SoapObject as a SOAP 1.1 envelope
 * (properties as child elements, KvmSerializable values as nested elements) and reads an answer
 * Body back into SoapObject / SoapPrimitive trees.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	/**
	 * Not read anywhere in this stub, whereas ksoap2 changes its encoding when this flag is set.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	/**
	 * Registers nothing in this stub, so read only builds SoapObject and SoapPrimitive trees;
	 * ksoap2 uses such mappings to turn elements into the given class.
	 */
	public void addMapping(String namespace, String name, Class<?> clazz)
	{
	}

	public String write()
	{
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		sb.append('<').append(request.name).append(" xmlns=\"").append(request.namespace).append("\">");
		for (PropertyInfo info : request.properties)
		{
			writeElement(sb, info.name, info.value);
		}
		sb.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private void writeElement(StringBuilder sb, String name, Object value)
	{
		sb.append('<').append(name).append('>');
		if (value instanceof KvmSerializable)
		{
			KvmSerializable kvm = (KvmSerializable) value;
			for (int i = 0; i < kvm.getPropertyCount(); i++)
			{
				PropertyInfo info = new PropertyInfo();
				kvm.getPropertyInfo(i, new Hashtable<Object, Object>(), info);
				writeElement(sb, info.name, kvm.getProperty(i));
			}
		}
		else if (value != null)
		{
			sb.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		sb.append("</").append(name).append('>');
	}

	public void read(Element envelope)
	{
		Element body = firstChild(envelope);
		while (body != null && !"Body".equals(body.getLocalName())) body = nextSibling(body);
		bodyIn = body == null ? null : readElement(firstChild(body));
	}

	private Object readElement(Element element)
	{
		Element child = firstChild(element);
		if (child == null && element.getFirstChild() != null)
		{
			return new SoapPrimitive(element.getTextContent());
		}
		SoapObject obj = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (; child != null; child = nextSibling(child))
		{
			PropertyInfo info = new PropertyInfo();
			info.name = child.getLocalName();
			info.value = readElement(child);
			obj.addProperty(info);
		}
		return obj;
	}

	private static Element firstChild(Node node)
	{
		Node n = node.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	private static Element nextSibling(Node node)
	{
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}
}
