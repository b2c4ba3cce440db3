/*
 * Stand-in for the kSOAP2 client: writes the method element with one child element per
 * parameter, and keeps the text of the reply's result element as the response.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * .NET style: the parameters are written in the method's namespace.
	 */
	public boolean dotNet;
	private SoapObject bodyOut;
	private SoapPrimitive response;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	/**
	 * The result of the last reply, or null when it held none.
	 */
	public Object getResponse() {
		return response;
	}

	@Override
	public void write(XmlSerializer xml) throws IOException {
		xml.setPrefix("soap", ENV);
		xml.setPrefix("n0", bodyOut.namespace);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Body");
		xml.startTag(bodyOut.namespace, bodyOut.name);
		String ns = dotNet ? bodyOut.namespace : "";
		for (Map.Entry<String, Object> property : bodyOut.properties.entrySet()) {
			xml.startTag(ns, property.getKey());
			xml.text(String.valueOf(property.getValue()));
			xml.endTag(ns, property.getKey());
		}
		xml.endTag(bodyOut.namespace, bodyOut.name);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
	}

	@Override
	public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
		response = null;
		while (xml.next() != XmlPullParser.START_TAG || !"Body".equals(xml.getName())) {
			if (xml.getEventType() == XmlPullParser.END_DOCUMENT) throw new IOException("no SOAP body in the reply");
		}
		xml.nextTag();
		if ("Fault".equals(xml.getName())) {
			while (xml.next() != XmlPullParser.END_DOCUMENT) {
				if (xml.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(xml.getName())) throw new IOException(xml.nextText());
			}
			throw new IOException("SOAP fault");
		}
		// the method's response element holds the result element
		if (xml.nextTag() == XmlPullParser.START_TAG) response = new SoapPrimitive(xml.nextText());
	}
}
