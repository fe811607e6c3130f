// Part of the stand-in for the builder server (see BuilderServer): the HMI services the
// translation client (service "texttransport", method "translation") and the transport client
// (service "cmstransport", method "transport") call, the inner method being the parameter
// "innerMethod"; the repository client's query ("QUERY"), object read ("goa") and the server's
// release ("applcomp", method "release"). Served by the host under /rep (web/rep/web.xml).
package com.sap.aii.ib.server.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sap.aii.ibtransportclient.CmsIntegrationConflict;
import com.sap.aii.ibtransportclient.impl.CmsConflictDataImpl;
import com.sap.aii.ibtransportclient.impl.CmsParameterSerializer;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmis.server.HmisAbsoluteMethodId;
import com.sap.aii.utilxi.hmis.server.HmisEnvironmentAdapter;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.hmis.server.HmisMethodExecutionContext;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.server.HmisServiceImpl;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;

public class BuilderHmiServlet extends HmisServletImpl {

    private static final long serialVersionUID = 1L;

    /** the protocol version of translation and transport this server speaks */
    private static final String SERVER_VERSION = "1";

    public void init() throws ServletException {
        super.init(null, Server.instance());
    }

    static final class Server extends HmisServer {
        private static Server instance;

        private Server(HmisServiceImpl service) {
            super(service);
        }

        static synchronized Server instance() {
            if (instance == null) {
                HmisServiceImpl service = HmisServiceImpl.createInstance(new HmisEnvironmentAdapter() {
                    public Map<HmisAbsoluteMethodId, HmisMethod> createMethodRegister(String title) {
                        return new ConcurrentHashMap<>();
                    }

                    /** the clients address the EJB container: the servlet hands on to BuilderHmiBean */
                    public String getDelegationBeanLookupNamePrefix() {
                        return "localejbs/";
                    }
                });
                ApplCompLevel any = new ApplCompLevel("*", "*");
                service.registerMethodImpl(UriElement.getInstanceFromUnicodeString("texttransport"),
                        UriElement.getInstanceFromUnicodeString("translation"), any, new Translation());
                service.registerMethodImpl(UriElement.getInstanceFromUnicodeString("cmstransport"),
                        UriElement.getInstanceFromUnicodeString("transport"), any, new Transport());
                service.registerMethodImpl(UriElement.getInstanceFromUnicodeString("QUERY"),
                        UriElement.getInstanceFromUnicodeString("GENERIC"), any, new Query());
                service.registerMethodImpl(UriElement.getInstanceFromUnicodeString("goa"),
                        UriElement.getInstanceFromUnicodeString("readobject"), any, new ReadObject());
                service.registerMethodImpl(UriElement.getInstanceFromUnicodeString("applcomp"),
                        UriElement.getInstanceFromUnicodeString("release"), any, new Release());
                instance = new Server(service);
            }
            return instance;
        }
    }

    private static String param(HmiMethodInput input, String name) {
        Object v = input.getParameters().get(name);
        return v == null ? null : v.toString();
    }

    private static byte[] bytes(HmiMethodInput input, String name) throws IOException {
        Object v = input.getParameters().get(name);
        if (v instanceof InputStream) {
            return ((InputStream) v).readAllBytes();
        }
        return v == null ? new byte[0] : v.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** originals, text documents (i2x) and check-in of translations */
    static final class Translation implements HmisMethod {
        public HmiMethodOutput process(UriElement methodId, HmiMethodInput input, HmisMethodExecutionContext context)
                throws HmiMethodFault {
            BuilderServer server = BuilderServer.get();
            String inner = param(input, "innerMethod");
            try {
                switch (String.valueOf(inner)) {
                    case "getServerVersion":
                        return new HmiMethodOutput(SERVER_VERSION);
                    case "getOriginals":
                        List<String> originals = server.originals(param(input, "activity"));
                        return new HmiMethodOutput(StringConversion.StringArray2String(originals.toArray(new String[0])));
                    case "getI2X":
                        return new HmiMethodOutput(new ByteArrayInputStream(i2x(server, param(input, "original"))));
                    case "setI2X":
                        readI2x(server, bytes(input, "s2xStream"));
                        return new HmiMethodOutput("");
                    case "checkIn":
                        return new HmiMethodOutput(server.checkIn(context.getClientUser(),
                                Arrays.asList(StringConversion.String2StringArray(param(input, "originals")))));
                    default:
                        throw new HmiMethodFault(new IllegalArgumentException("Unknown translation method " + inner));
                }
            } catch (HmiMethodFault e) {
                throw e;
            } catch (Exception e) {
                throw new HmiMethodFault(e);
            }
        }
    }

    /**
     * The text document of an original: its texts, and its translations checked in so far.
     * <pre>&lt;i2x original=".."&gt;&lt;text label=".." [language=".."]&gt;..&lt;/text&gt;...&lt;/i2x&gt;</pre>
     */
    static byte[] i2x(BuilderServer server, String original) throws Exception {
        StringBuilder sb = new StringBuilder("<i2x original=\"").append(escape(original)).append("\">");
        for (Map.Entry<String, String> t : server.texts(original).entrySet()) {
            sb.append("<text label=\"").append(escape(t.getKey())).append("\">").append(escape(t.getValue())).append("</text>");
        }
        for (Map.Entry<String, Map<String, String>> lang : server.translations(original).entrySet()) {
            for (Map.Entry<String, String> t : lang.getValue().entrySet()) {
                sb.append("<text label=\"").append(escape(t.getKey())).append("\" language=\"").append(escape(lang.getKey()))
                        .append("\">").append(escape(t.getValue())).append("</text>");
            }
        }
        return sb.append("</i2x>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** takes the translated texts (those with a language) of an uploaded text document */
    static void readI2x(BuilderServer server, byte[] doc) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(doc));
        String original = d.getDocumentElement().getAttribute("original");
        Map<String, Map<String, String>> byLanguage = new LinkedHashMap<>();
        NodeList texts = d.getElementsByTagName("text");
        for (int i = 0; i < texts.getLength(); i++) {
            Element t = (Element) texts.item(i);
            if (!t.getAttribute("language").isEmpty()) {
                byLanguage.computeIfAbsent(t.getAttribute("language"), l -> new LinkedHashMap<>())
                        .put(t.getAttribute("label"), t.getTextContent());
            }
        }
        for (Map.Entry<String, Map<String, String>> e : byLanguage.entrySet()) {
            server.upload(original, e.getKey(), e.getValue());
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** workspaces, version sets (change lists) out and in, and their integration */
    static final class Transport implements HmisMethod {
        public HmiMethodOutput process(UriElement methodId, HmiMethodInput input, HmisMethodExecutionContext context)
                throws HmiMethodFault {
            BuilderServer server = BuilderServer.get();
            String inner = param(input, "innerMethod");
            try {
                switch (String.valueOf(inner)) {
                    case "getServerVersion":
                        return new HmiMethodOutput(SERVER_VERSION);
                    case "setWorkspace":
                        server.setWorkspace(param(input, "swcvId"), param(input, "wrkspId"));
                        return new HmiMethodOutput("");
                    case "getWorkspace":
                        String ws = server.workspace(param(input, "swcvId"));
                        return new HmiMethodOutput(ws == null ? "" : ws);
                    case "deregisterWorkspace":
                        server.removeWorkspace(param(input, "swcvId"));
                        return new HmiMethodOutput("");
                    case "exportPropagationList":
                        return new HmiMethodOutput(new ByteArrayInputStream(
                                server.export(changeList(server, param(input, "clid")))));
                    case "writeChangelistData":
                        return new HmiMethodOutput(server.addVersionSet(bytes(input, "iStream")));
                    case "integrateChangelist":
                        return new HmiMethodOutput(integrate(server, context, param(input, "clid"), param(input, "clientVersion")));
                    default:
                        throw new HmiMethodFault(new IllegalArgumentException("Unknown transport method " + inner));
                }
            } catch (HmiMethodFault e) {
                throw e;
            } catch (Exception e) {
                throw new HmiMethodFault(e);
            }
        }
    }

    /**
     * The general query: the request document names types, single conditions on key fields (joined
     * by AND) and the result attributes; the answer has a column per attribute and a row per active
     * object found (a key field as text, RA_XILINK as reference to the object).
     */
    static final class Query implements HmisMethod {
        public HmiMethodOutput process(UriElement methodId, HmiMethodInput input, HmisMethodExecutionContext context)
                throws HmiMethodFault {
            try {
                Document req = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                        param(input, "QUERY_REQUEST_XML").getBytes(StandardCharsets.UTF_8)));
                List<XiTypeId> types = new ArrayList<>();
                NodeList t = req.getElementsByTagName("type");
                for (int i = 0; i < t.getLength(); i++) {
                    types.add(XiTypeId.getInstance(((Element) t.item(i)).getAttribute("id")));
                }
                Map<String, String> keyValues = new LinkedHashMap<>();
                NodeList singles = req.getElementsByTagName("single");
                for (int i = 0; i < singles.getLength(); i++) {
                    Element single = (Element) singles.item(i);
                    keyValues.put(child(single, "key").getTextContent(), child(single, "val").getTextContent().trim());
                }
                List<String> attributes = new ArrayList<>();
                NodeList a = req.getElementsByTagName("attrib");
                for (int i = 0; i < a.getLength(); i++) {
                    attributes.add(a.item(i).getTextContent());
                }
                StringBuilder sb = new StringBuilder("<queryResult><headerInfo><colDef>");
                for (int i = 0; i < attributes.size(); i++) {
                    sb.append("<def pos=\"").append(i).append("\" type=\"").append(escape(attributes.get(i))).append("\"/>");
                }
                sb.append("</colDef></headerInfo><matrix>");
                for (XiObject obj : BuilderServer.get().find(types.toArray(new XiTypeId[0]), keyValues)) {
                    XiKey key = obj.getXiKey();
                    List<String> ids = Arrays.asList(TypeServiceProvider.getTypeService()
                            .getTypeInformation(key.getTypeId()).getKeyAttributeIds());
                    sb.append("<r>");
                    for (String attribute : attributes) {
                        sb.append("<c>");
                        if ("RA_XILINK".equals(attribute)) {
                            sb.append("<qref><ref><vc swcGuid=\"\"/><key typeID=\"").append(escape(key.getTypeId().toString()))
                                    .append("\">");
                            for (String element : key.getKeyElements()) {
                                sb.append("<elem>").append(escape(element)).append("</elem>");
                            }
                            sb.append("</key></ref></qref>");
                        } else if (ids.contains(attribute)) {
                            sb.append("<simple><strg>").append(escape(key.getKeyElement(ids.indexOf(attribute))))
                                    .append("</strg></simple>");
                        }
                        sb.append("</c>");
                    }
                    sb.append("</r>");
                }
                return new HmiMethodOutput(sb.append("</matrix></queryResult>").toString());
            } catch (Exception e) {
                throw new HmiMethodFault(e);
            }
        }
    }

    /**
     * The object read: the request's key list names objects; the answer holds each active one with
     * its key fields (simple strings) and its description (a text attribute).
     */
    static final class ReadObject implements HmisMethod {
        public HmiMethodOutput process(UriElement methodId, HmiMethodInput input, HmisMethodExecutionContext context)
                throws HmiMethodFault {
            try {
                Document req = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                        param(input, "body").getBytes(StandardCharsets.UTF_8)));
                StringBuilder sb = new StringBuilder("<objectReadResponse><requestedObjects><readObjects>");
                NodeList refs = req.getElementsByTagName("ref");
                for (int i = 0; i < refs.getLength(); i++) {
                    Element key = child((Element) refs.item(i), "key");
                    NodeList elems = key.getElementsByTagName("elem");
                    String[] values = new String[elems.getLength()];
                    for (int j = 0; j < values.length; j++) {
                        values[j] = elems.item(j).getTextContent();
                    }
                    XiKey xiKey = XiKey.getInstance(XiTypeId.getInstance(key.getAttribute("typeID")), values);
                    XiObject obj;
                    try {
                        obj = BuilderServer.get().read(context.getClientUser(), xiKey);
                    } catch (com.sap.aii.ib.core.oa.NotFoundException notFound) {
                        continue;
                    }
                    String[] ids = TypeServiceProvider.getTypeService().getTypeInformation(xiKey.getTypeId()).getKeyAttributeIds();
                    sb.append("<readObject><ref><vc swcGuid=\"").append(escape(child((Element) refs.item(i), "vc")
                            .getAttribute("swcGuid"))).append("\"/><key typeID=\"").append(escape(key.getAttribute("typeID")))
                            .append("\">");
                    for (String v : values) {
                        sb.append("<elem>").append(escape(v)).append("</elem>");
                    }
                    sb.append("</key></ref><attributes>");
                    for (int j = 0; j < ids.length; j++) {
                        sb.append("<attribute id=\"").append(escape(ids[j])).append("\" type=\"string\" label=\"")
                                .append(escape(ids[j])).append("\"><simple><strg>").append(escape(values[j]))
                                .append("</strg></simple></attribute>");
                    }
                    if (obj.getDescription() != null) {
                        sb.append("<attribute id=\"TEXT\" type=\"text\" label=\"Description\"><entry><textKey>EN</textKey><text>")
                                .append(escape(obj.getDescription())).append("</text></entry></attribute>");
                    }
                    sb.append("</attributes></readObject>");
                }
                return new HmiMethodOutput(sb.append("</readObjects></requestedObjects></objectReadResponse>").toString());
            } catch (Exception e) {
                throw new HmiMethodFault(e);
            }
        }
    }

    /** the server's release: the level of the program's own application components */
    static final class Release implements HmisMethod {
        public HmiMethodOutput process(UriElement methodId, HmiMethodInput input, HmisMethodExecutionContext context) {
            return new HmiMethodOutput("<release>" + ApplCompLevel.getCurrentApplicationLevel().getRelease() + "</release>");
        }
    }

    private static Element child(Element parent, String name) {
        return (Element) parent.getElementsByTagName(name).item(0);
    }

    private static BuilderServer.ChangeList changeList(BuilderServer server, String id) throws Exception {
        for (BuilderServer.ChangeList cl : server.changeLists()) {
            if (cl.id.toHexString().equals(id) || cl.name.equals(id)) {
                return cl;
            }
        }
        throw new IllegalArgumentException("Unknown change list " + id);
    }

    /** imports the uploaded version set for the calling user; its conflicts, serialized for the client */
    private static String integrate(BuilderServer server, HmisMethodExecutionContext context, String id, String clientVersion)
            throws Exception {
        byte[] data = server.versionSet(id);
        if (data == null) {
            throw new IllegalArgumentException("Unknown version set " + id);
        }
        List<XiObject> objects = BuilderServer.objectsOf(data);
        List<String[]> found = server.integrate(context.getClientUser(), "Import " + id, objects);
        List<CmsIntegrationConflict> conflicts = new ArrayList<>();
        for (String[] c : found) {
            conflicts.add(new CmsIntegrationConflict() {
                private static final long serialVersionUID = 1L;

                public String getObjectCaption() {
                    return c[0];
                }

                public String getLastModifierOfActiveVersion() {
                    return c[1];
                }

                public String getLastModifierOfCollidingVersion() {
                    return c[2];
                }
            });
        }
        return CmsParameterSerializer.serializeCmsConflictData(
                new CmsConflictDataImpl(conflicts.size(), conflicts.toArray(new CmsIntegrationConflict[0])),
                clientVersion == null ? 0 : Integer.parseInt(clientVersion));
    }
}
