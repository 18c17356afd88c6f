/*
 * Stand-in for ksoap2-android, which no registry serves: a SOAP 1.1 envelope, written from the app's calls.
 * Holds the header elements to send and the body going out and coming back.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Elements written into soap:Header. */
    public Element[] headerOut;
    /** The object written into soap:Body. */
    public Object bodyOut;
    /** The first element of the reply's soap:Body, parsed. */
    public Object bodyIn;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
