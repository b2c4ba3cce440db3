/*
 * Stand-in for the kSOAP2 client: the name and type of a request parameter.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class<String> STRING_CLASS = String.class;

	public String name;
	public Object type;
}
