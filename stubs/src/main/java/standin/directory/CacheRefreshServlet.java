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
// What a consumer confirmed is kept beside the file (<file>.<consumer>.confirmed), so that a delta
// after a restart of either side sends only what changed since, and what was deleted.
package standin.directory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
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
                    full(resp, consumer);
                    break;
                case "C":
                case "TP":
                case "FX":
                    delta(resp, consumer, parse(readFile()));
                    break;
                case "D":
                    confirm(consumer, sent.getOrDefault(consumer, new LinkedHashMap<>()));
                    break;
                case "E":
                    LOG.warning("consumer " + consumer + " reports errors: "
                            + new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                    confirm(consumer, new LinkedHashMap<>());
                    break;
                default:
                    resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "unknown mode " + mode);
            }
        } catch (Exception e) {
            LOG.warning("cache refresh for " + consumer + " failed: " + e);
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
        }
    }

    /** the file as it is (the consumer reports what it cannot parse) */
    private void full(HttpServletResponse resp, String consumer) throws Exception {
        byte[] body = readFile();
        Map<String, String> now = new LinkedHashMap<>();
        try {
            for (Node n = parse(body).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    now.put(key((Element) n), serialize(n));
                }
            }
        } catch (org.xml.sax.SAXException e) {
            LOG.warning("directory file does not parse: " + e);
        }
        sent.put(consumer, now);
        send(resp, body);
    }

    private void delta(HttpServletResponse resp, String consumer, Document doc) throws Exception {
        Element root = doc.getDocumentElement();
        Map<String, String> now = new LinkedHashMap<>();
        Map<String, String> known = known(consumer);
        for (Node n = root.getFirstChild(); n != null;) {
            Node next = n.getNextSibling();
            if (n instanceof Element) {
                String key = key((Element) n);
                String xml = serialize(n);
                now.put(key, xml);
                if (xml.equals(known.get(key))) {
                    root.removeChild(n);
                }
            }
            n = next;
        }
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
        sent.put(consumer, now);
        send(resp, serialize(doc).getBytes(StandardCharsets.UTF_8));
    }

    /** the objects the consumer confirmed: in memory, or, after a restart, from the file beside the directory file */
    private Map<String, String> known(String consumer) throws IOException {
        File f = store(consumer);
        if (!confirmed.containsKey(consumer) && f != null && f.exists()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                p.loadFromXML(in);
            }
            Map<String, String> known = new LinkedHashMap<>();
            for (String key : p.stringPropertyNames()) {
                known.put(key, p.getProperty(key));
            }
            confirmed.put(consumer, known);
        }
        return confirmed.getOrDefault(consumer, new LinkedHashMap<>());
    }

    private void confirm(String consumer, Map<String, String> objects) throws IOException {
        confirmed.put(consumer, objects);
        File f = store(consumer);
        if (f != null) {
            Properties p = new Properties();
            p.putAll(objects);
            try (OutputStream out = new FileOutputStream(f)) {
                p.storeToXML(out, "objects confirmed by " + consumer);
            }
        }
    }

    /** where the consumer's confirmed objects are kept: beside the directory file (none for the sample) */
    private static File store(String consumer) {
        String path = System.getProperty("directory.cache.file");
        return path == null || path.trim().isEmpty() ? null : new File(path.trim() + "." + consumer + ".confirmed");
    }

    private static void send(HttpServletResponse resp, byte[] body) throws IOException {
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

    private static byte[] readFile() throws IOException {
        String path = System.getProperty("directory.cache.file");
        if (path == null || path.trim().isEmpty()) {
            try (InputStream in = CacheRefreshServlet.class.getResourceAsStream("cache-refresh.xml")) {
                return in.readAllBytes();
            }
        }
        return Files.readAllBytes(new File(path.trim()).toPath());
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static String serialize(Node n) throws Exception {
        StringWriter w = new StringWriter();
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, n instanceof Document ? "no" : "yes");
        t.transform(new DOMSource(n), new StreamResult(w));
        return w.toString();
    }
}
