/*
 * Stand-in for the two SOAP services of the online approval platform (RestSysDeptService,
 * RestPermissionitemService): reads the JSON "param" out of the request envelope, looks the
 * department's items or the item's guide up in stubs/data/soap_services.json and answers with a
 * SOAP response envelope whose "return" element holds the JSON.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServerApi {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SERVICE_NS = "http://service.rest2.cms.jeecms.com/";

    /** What the app sent last: the operation element's local name, the SOAPAction header and the param JSON. */
    public static volatile String lastOperation;
    public static volatile String lastSoapAction;
    public static volatile String lastParam;

    public static void register() {
        StubServer.post("RestSysDeptService", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                JsonObject param = readParam(ex);
                JsonArray items = new JsonArray();
                JsonElement dept = departments().get(str(param, "DEPTID"));
                if (dept != null) {
                    JsonArray all = dept.getAsJsonArray();
                    int size = Integer.parseInt(str(param, "PAGESIZE", "30"));
                    int from = (Integer.parseInt(str(param, "PAGENO", "1")) - 1) * size;
                    for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
                        items.add(all.get(i));
                    }
                }
                JsonObject root = new JsonObject();
                root.add("returnValue", items);
                ex.xml(envelope("getPermlistByDeptidResponse", root.toString()));
            }
        });
        StubServer.post("RestPermissionitemService", new StubServer.Handler() {
            @Override
            public void handle(StubServer.Exchange ex) throws IOException {
                JsonObject param = readParam(ex);
                JsonElement guide = StubServer.data("soap_services.json").getAsJsonObject()
                        .getAsJsonObject("guides").get(str(param, "PERMID"));
                JsonObject root = new JsonObject();
                root.add("returnValue", guide != null ? guide : new JsonObject());
                ex.xml(envelope("getPermissionByPermidResponse", root.toString()));
            }
        });
    }

    private static JsonObject departments() {
        return StubServer.data("soap_services.json").getAsJsonObject().getAsJsonObject("departments");
    }

    private static String str(JsonObject o, String key) {
        return str(o, key, null);
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    /** The operation element is the first element in the Body; its "param" child holds the JSON. */
    private static JsonObject readParam(StubServer.Exchange ex) throws IOException {
        lastSoapAction = ex.http.getRequestHeaders().getFirst("SOAPAction");
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.body()));
            Element body = (Element) doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Element operation = firstElement(body.getChildNodes());
            lastOperation = operation.getLocalName();
            NodeList children = operation.getChildNodes();
            String param = "{}";
            for (int i = 0; i < children.getLength(); i++) {
                Node n = children.item(i);
                if (n instanceof Element && "param".equals(n.getLocalName())) {
                    param = n.getTextContent();
                }
            }
            lastParam = param;
            return new JsonParser().parse(param).getAsJsonObject();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("bad SOAP request: " + e, e);
        }
    }

    private static Element firstElement(NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                return (Element) nodes.item(i);
            }
        }
        throw new IllegalArgumentException("empty SOAP Body");
    }

    private static String envelope(String response, String json) {
        String text = json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<S:Envelope xmlns:S=\"" + SOAP_NS + "\">"
                + "<S:Body>"
                + "<ns2:" + response + " xmlns:ns2=\"" + SERVICE_NS + "\">"
                + "<return>" + text + "</return>"
                + "</ns2:" + response + ">"
                + "</S:Body>"
                + "</S:Envelope>";
    }
}
