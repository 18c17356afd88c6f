/*
 * The backend stand-in (stubs/server): answers every call the app makes to its company's servers, from its
 * own state (State, seeded from seed.txt). The company's servers are not rebuilt here.
 * SOAP 1.1 services are routed by the body's method element; the gateway (gprs2.aspx, GPRSBill.aspx, ...)
 * by the words of its msg parameter. /sms?to=MOBILE is a phone's inbox of the SMS the stand-in sent;
 * /switch turns a service on or off as the company would; /devices lists the devices registered for pushes;
 * /helpdesk/... is the live support's helpdesk side; /outage?call=NAME makes the next call of that SOAP
 * method or gateway command fail with a server fault, as a service outage would.
 * Run as its own JVM: java standin.Server KEYSTORE SEEDFILE (https on 127.0.0.1:443).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Server implements HttpHandler {

    final State state;
    final Services services;
    /** The SOAP method or gateway command whose next call fails, or null. */
    String outage;

    Server(State state) {
        this.state = state;
        this.services = new Services(state);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new State(args[1]));
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(args[0]);
        ks.load(in, pw);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", server);
        https.start();
        System.out.println("READY");
        System.out.flush();
        while (System.in.read() != -1) { /* runs until the parent closes stdin */ }
        https.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath().toLowerCase();
        int status = 200;
        String type = "text/plain; charset=utf-8";
        String reply;
        try {
            synchronized (state) {
                if (path.endsWith(".asmx")) {
                    type = "text/xml; charset=utf-8";
                    reply = soap(body);
                } else if (path.endsWith("/validateretailermobile.aspx")) {
                    String msg = query(ex.getRequestURI().getRawQuery()).get("msg");
                    reply = services.support.validate(msg == null ? new String[] {""} : msg.trim().split(" +"));
                } else if (path.startsWith("/helpdesk/")) {
                    reply = services.support.helpdesk(path.substring(10), query(ex.getRequestURI().getRawQuery()));
                } else if (path.equals("/devices")) {
                    StringBuilder devices = new StringBuilder();
                    for (Map.Entry<String, String> d : state.devices.entrySet()) devices.append(d.getKey()).append(' ').append(d.getValue()).append('\n');
                    reply = devices.toString();
                } else if (path.equals("/outage")) {
                    outage = query(ex.getRequestURI().getRawQuery()).get("call");
                    reply = "The next " + outage + " call fails";
                } else if (path.equals("/switch")) {
                    reply = switchService(query(ex.getRequestURI().getRawQuery()));
                } else if (path.endsWith(".aspx")) {
                    reply = gateway(query(ex.getRequestURI().getRawQuery()));
                } else if (path.equals("/sms")) {
                    List<String> inbox = state.sms.get(query(ex.getRequestURI().getRawQuery()).get("to"));
                    reply = inbox == null ? "" : String.join("\n", inbox);
                } else {
                    status = 404;
                    reply = "not found";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** A SOAP call: the body's method element names it; properties and header values go by local name. */
    String soap(byte[] body) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element bodyElement = child(doc.getDocumentElement(), "Body");
        Element method = firstElement(bodyElement);
        Map<String, String> p = new HashMap<String, String>();
        Element header = child(doc.getDocumentElement(), "Header");
        if (header != null) collect(header, p);
        collect(method, p);
        String name = method.getLocalName();
        failIfOut(name);
        Object result = services.soap(name, p);
        String text = escape(String.valueOf(result));
        if (result instanceof List) {
            StringBuilder strings = new StringBuilder();
            for (Object item : (List<?>) result) strings.append("<string>").append(escape(String.valueOf(item))).append("</string>");
            text = strings.toString();
        }
        String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + name + "Response xmlns=\"" + escape(ns) + "\"><" + name + "Result>" + text
                + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
    }

    /** The company switching a service on or off: /switch?main=&sub=&status=True|False[&retailer=]. */
    String switchService(Map<String, String> q) {
        String retailer = q.get("retailer") == null ? "" : q.get("retailer");
        State.Service service = new State.Service(q.get("main"), q.get("sub"), q.get("status"));
        service.retailer = retailer;
        state.services.add(service);
        return "Service " + service.sub + " is " + ("true".equalsIgnoreCase(service.status) ? "on" : "off")
                + (retailer.isEmpty() ? "" : " for " + retailer);
    }

    /** A gateway call: msg=COMMAND arg arg ... */
    String gateway(Map<String, String> q) throws IOException {
        String msg = q.get("msg");
        String[] words = msg == null ? new String[] {""} : msg.trim().split(" +");
        failIfOut(words[0]);
        return services.gateway(words);
    }

    private void failIfOut(String call) throws IOException {
        if (call.equalsIgnoreCase(outage)) {
            outage = null;
            throw new IOException("service outage: " + call);
        }
    }

    private static void collect(Element e, Map<String, String> into) {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                Element c = (Element) nodes.item(i);
                if (firstElement(c) == null) {
                    into.put(c.getLocalName(), "true".equals(c.getAttributeNS(State.XSI, "null")) ? null : c.getTextContent());
                } else {
                    collect(c, into);
                }
            }
        }
    }

    private static Element child(Element e, String localName) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        }
        return null;
    }

    private static Element firstElement(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
        }
        return q;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        return bo.toByteArray();
    }
}
