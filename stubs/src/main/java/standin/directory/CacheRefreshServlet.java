// Stands in for the configuration directory, another program that the adapter engine's
// configuration cache pulls its data from (plain stand-in, served by the host under /dir).
//
// It answers the cache-refresh call
//   /dir/hmi_cache_refresh_service/ext?method=CacheRefresh&mode=<mode>&consumer=<name>
// with a cache-refresh document read from the file that the setting directory.cache.file names
// (-Ddirectory.cache.file=path; without it, the sample cache-refresh.xml shipped beside this
// class). The file holds the whole configuration: under its root element one element per object
// (AdapterMetaData, Party, Service, Channel, AllInOne, ...), each identified by its child
// <Name>ObjectId (ChannelObjectId, PartyObjectId, ...).
//   F, TF      full refresh: the whole file.
//   C, TP, FX  delta refresh: the objects that are new or changed since the consumer last
//              confirmed, plus DELETED_OBJECTS/SAPXI_OBJECT_KEY for those no longer in the file.
//   D          positive confirmation: what was last sent counts as known to the consumer.
//   E          negative confirmation (the consumer's error report as body): nothing counts as
//              known, the next delta sends the same changes again.
package standin.directory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CacheRefreshServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(CacheRefreshServlet.class.getName());

    /** per consumer: the objects (key to serialized element) it confirmed, and those last sent */
    private final Map<String, Map<String, String>> confirmed = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> sent = new ConcurrentHashMap<>();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        doPost(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String mode = req.getParameter("mode");
        String consumer = String.valueOf(req.getParameter("consumer"));
        if (!"CacheRefresh".equals(req.getParameter("method")) || mode == null) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "method=CacheRefresh and mode expected");
            return;
        }
        try {
            switch (mode) {
                case "F":
                case "TF":
                    answer(resp, consumer, readDocument(), false);
                    break;
                case "C":
                case "TP":
                case "FX":
                    answer(resp, consumer, readDocument(), true);
                    break;
                case "D":
                    confirmed.put(consumer, sent.getOrDefault(consumer, new LinkedHashMap<>()));
                    break;
                case "E":
                    LOG.warning("consumer " + consumer + " reports errors: "
                            + new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                    confirmed.remove(consumer);
                    break;
                default:
                    resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "unknown mode " + mode);
            }
        } catch (Exception e) {
            LOG.warning("cache refresh for " + consumer + " failed: " + e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private void answer(HttpServletResponse resp, String consumer, Document doc, boolean delta) throws Exception {
        Element root = doc.getDocumentElement();
        Map<String, String> now = new LinkedHashMap<>();
        Map<String, String> known = delta ? confirmed.getOrDefault(consumer, new LinkedHashMap<>()) : null;
        for (Node n = root.getFirstChild(); n != null;) {
            Node next = n.getNextSibling();
            if (n instanceof Element) {
                String key = key((Element) n);
                String xml = serialize(n);
                now.put(key, xml);
                if (delta && xml.equals(known.get(key))) {
                    root.removeChild(n);
                }
            }
            n = next;
        }
        if (delta) {
            Element deleted = doc.createElement("DELETED_OBJECTS");
            for (String key : known.keySet()) {
                if (!now.containsKey(key) && key.contains("#")) {
                    Element k = doc.createElement("SAPXI_OBJECT_KEY");
                    k.appendChild(doc.createElement("OBJECT_TYPE")).setTextContent(key.substring(0, key.indexOf('#')));
                    k.appendChild(doc.createElement("OBJECT_ID")).setTextContent(key.substring(key.indexOf('#') + 1));
                    deleted.appendChild(k);
                }
            }
            if (deleted.hasChildNodes()) {
                root.appendChild(deleted);
            }
        }
        sent.put(consumer, now);
        byte[] body = serialize(doc).getBytes(StandardCharsets.UTF_8);
        resp.setContentType("text/xml; charset=UTF-8");
        resp.setContentLength(body.length);
        resp.getOutputStream().write(body);
    }

    /** "Type#id" from the element's <Type>ObjectId child, else its whole text (no deletion) */
    private static String key(Element e) {
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && c.getNodeName().equals(e.getNodeName() + "ObjectId")) {
                return e.getNodeName() + "#" + c.getTextContent().trim();
            }
        }
        return e.getNodeName() + ":" + e.getTextContent();
    }

    private static Document readDocument() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        String path = System.getProperty("directory.cache.file");
        if (path == null || path.trim().isEmpty()) {
            try (InputStream in = CacheRefreshServlet.class.getResourceAsStream("cache-refresh.xml")) {
                return f.newDocumentBuilder().parse(in);
            }
        }
        return f.newDocumentBuilder().parse(new File(path.trim()));
    }

    private static String serialize(Node n) throws Exception {
        StringWriter w = new StringWriter();
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, n instanceof Document ? "no" : "yes");
        t.transform(new DOMSource(n), new StreamResult(w));
        return w.toString();
    }
}
