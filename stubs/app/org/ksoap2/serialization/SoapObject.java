/*
 * Stand-in for the ksoap2 SOAP client library: a request (method element and its properties)
 * or a parsed answer element with child elements, read by position or by local name.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject
{
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo info)
	{
		properties.add(info);
		return this;
	}

	public int getPropertyCount()
	{
		return properties.size();
	}

	public Object getProperty(int index)
	{
		return properties.get(index).value;
	}

	public Object getProperty(String name)
	{
		Object value = getPropertySafely(name);
		if (value == null) throw new RuntimeException("illegal property: " + name);
		return value;
	}

	public Object getPropertySafely(String name)
	{
		for (PropertyInfo info : properties)
		{
			if (info.name.equals(name)) return info.value;
		}
		return null;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(name == null ? "anyType" : name).append('{');
		for (PropertyInfo info : properties)
		{
			sb.append(info.name).append('=').append(info.value).append("; ");
		}
		return sb.append('}').toString();
	}
}
