/*
 * Stand-in for ksoap2-android, which no registry serves: posts a SOAP 1.1 envelope over http or https and
 * parses the reply into the envelope. An HTTP error or a SOAP fault throws.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

    private final String url;
    private final int timeout;
    /**
     * Nothing here reads this flag, unlike ksoap2, where setting it keeps the request and reply
     * text in requestDump and responseDump.
     */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // The cast throws ClassCastException for any envelope that is not a
        // SoapSerializationEnvelope, whereas ksoap2 itself writes any SoapEnvelope.
        SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        KXmlSerializer xw = new KXmlSerializer();
        xw.setOutput(request, "UTF-8");
        soapEnvelope.write(xw);
        xw.flush();
        byte[] body = request.toByteArray();

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("SOAPAction", soapAction);
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setFixedLengthStreamingMode(body.length);
            OutputStream os = con.getOutputStream();
            os.write(body);
            os.close();
            int status = con.getResponseCode();
            InputStream is = status >= 400 ? con.getErrorStream() : con.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; is != null && (n = is.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            if (status >= 300 && status != 500) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            KXmlParser xp = new KXmlParser();
            xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xp.setInput(new ByteArrayInputStream(reply.toByteArray()), null);
            soapEnvelope.parse(xp);
        } finally {
            con.disconnect();
        }
    }
}
