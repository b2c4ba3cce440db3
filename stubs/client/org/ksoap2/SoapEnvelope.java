/*
 * Stand-in for the kSOAP2 client, which no registry here serves: a SOAP 1.1 envelope that the
 * transport writes as the request and reads the reply into.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public abstract void write(XmlSerializer xml) throws IOException;

	/**
	 * Reads the reply; a SOAP fault throws.
	 */
	public abstract void parse(XmlPullParser xml) throws IOException, XmlPullParserException;
}
