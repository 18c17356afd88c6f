/*
 * Stand-in for ksoap2-android, which no registry serves: writes the request envelope (headers, the method
 * element in its namespace with its properties in order, nested objects as child elements) and reads the
 * reply's body.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** .NET services: properties take the namespace of their object. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The single child of the reply's first body element: its text, or its child elements. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("i", XSI);
        xw.setPrefix("d", XSD);
        xw.setPrefix("v", ENV);
        xw.startTag(ENV, "Envelope");
        if (headerOut != null) {
            xw.startTag(ENV, "Header");
            for (Element element : headerOut) {
                element.write(xw);
            }
            xw.endTag(ENV, "Header");
        }
        xw.startTag(ENV, "Body");
        SoapObject method = (SoapObject) bodyOut;
        writeObject(xw, method.namespace, method.name, method);
        xw.endTag(ENV, "Body");
        xw.endTag(ENV, "Envelope");
    }

    private void writeObject(XmlSerializer xw, String namespace, String name, SoapObject object) throws IOException {
        xw.setPrefix("", object.namespace);
        xw.startTag(namespace, name);
        String childNamespace = dotNet ? object.namespace : "";
        for (int i = 0; i < object.names.size(); i++) {
            Object value = object.values.get(i);
            if (value instanceof SoapObject) {
                writeObject(xw, childNamespace, object.names.get(i), (SoapObject) value);
                continue;
            }
            xw.startTag(childNamespace, object.names.get(i));
            if (value == null) {
                xw.attribute(XSI, "null", "true");
            } else {
                // Values are written as bare text with no xsi:type attribute, unlike ksoap2, which
                // adds one by default.
                xw.text(value.toString());
            }
            xw.endTag(childNamespace, object.names.get(i));
        }
        xw.endTag(namespace, name);
    }

    /** Reads the reply from its Envelope start tag; a soap:Fault becomes an IOException. */
    public void parse(KXmlParser xp) throws IOException, XmlPullParserException {
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (xp.nextTag() == XmlPullParser.START_TAG && !"Body".equals(xp.getName())) {
            xp.skipSubTree();
        }
        xp.require(XmlPullParser.START_TAG, ENV, "Body");
        xp.nextTag();
        if ("Fault".equals(xp.getName())) {
            // The fault is a plain IOException here, not ksoap2's SoapFault with its fault code
            // and fault string.
            throw new IOException("SOAP fault: " + readElement(xp));
        }
        bodyIn = readElement(xp);
    }

    private Object readElement(XmlPullParser xp) throws IOException, XmlPullParserException {
        String name = xp.getName();
        SoapObject object = new SoapObject(xp.getNamespace(), name);
        StringBuilder text = new StringBuilder();
        while (xp.next() != XmlPullParser.END_TAG) {
            if (xp.getEventType() == XmlPullParser.START_TAG) {
                String childName = xp.getName();
                object.addProperty(childName, readElement(xp));
            } else if (xp.getEventType() == XmlPullParser.TEXT) {
                text.append(xp.getText());
            }
        }
        if (object.getPropertyCount() == 0) {
            // Every leaf element becomes a SoapPrimitive because xsi:type and nil markers are not
            // read, so a nil element gives empty text where ksoap2 returns null.
            return new SoapPrimitive(text.toString());
        }
        return object;
    }
}
