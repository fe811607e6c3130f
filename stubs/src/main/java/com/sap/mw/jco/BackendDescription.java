// Part of the back-end system stand-in (see StandInBackend): the system description read from
// an XML file: system data, users, structures, function modules and IDoc types.
// Own code, written from the callers.
//
// <system id="DEV" release="700" codepage="4103">
//   <user name="DEVELOPER" password="secret"/>
//   <structure name="BAPIRET2" text="Return parameter">
//     <field name="TYPE" type="C" length="1" text="Message type" dataelement="BAPI_MTYPE"/>
//     <field name="ITEMS" structure="OTHER" table="true"/>
//   </structure>
//   <function name="Z_FUNC" group="ZGRP" text="Short text" released="true">
//     <import name="P" type="C" length="10" optional="true" default="" text="..."/>
//     <export name="RETURN" structure="BAPIRET2"/>
//     <changing .../>  <table name="T" structure="BAPIRET2"/>
//     <exception name="NOT_FOUND" text="..."/>
//   </function>
//   <records name="ORDERS"> <record ORDERID="1" CUSTOMER="C1"/> </records>   (the system's data)
//   <function ...> ... <answer .../> </function>    (see RecordAnswers: a function answered from records)
//   <idoc type="ZORDERS01" text="..." release="700">
//     <message type="ZORDERS"/>
//     <segment name="Z1HEAD" definition="Z2HEAD000" parent="" mandatory="true" min="1" max="1" text="...">
//       <field name="DOCNUM" type="C" length="10" text="..."/>
//     </segment>
//   </idoc>
// </system>
package com.sap.mw.jco;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BackendDescription {

    String systemId = "";
    String release = "";
    String codepage = "4103";
    final Map<String, String> users = new LinkedHashMap<String, String>();
    final Map<String, StructureDef> structures = new LinkedHashMap<String, StructureDef>();
    final Map<String, FunctionDef> functions = new LinkedHashMap<String, FunctionDef>();
    final Map<String, IdocDef> idocs = new LinkedHashMap<String, IdocDef>();
    /** The system's data: named sets of records, each record its field values by name. */
    final Map<String, List<Map<String, String>>> records = new LinkedHashMap<String, List<Map<String, String>>>();
    /** HTTP destinations created in the system (XI_CCMS_CREATE_GRMG_DEST), by name: field values */
    final Map<String, Map<String, String>> httpDestinations = new LinkedHashMap<String, Map<String, String>>();

    /** A field of a structure or a parameter of a function. */
    public static class FieldDef {
        public String name;
        public String abapType = "C";
        public int length;
        public int decimals;
        public String structure;
        public boolean table;
        public boolean optional;
        public String defaultValue = "";
        public String text = "";
        public String dataElement = "";
        public String domain = "";
        public int offset;

        public boolean isDeep() {
            return structure != null && structure.length() > 0;
        }
    }

    public static class StructureDef {
        public String name;
        public String text = "";
        public final List<FieldDef> fields = new ArrayList<FieldDef>();
    }

    public static class FunctionDef {
        public String name;
        public String group = "";
        public String text = "";
        public boolean released;
        public final List<FieldDef> imports = new ArrayList<FieldDef>();
        public final List<FieldDef> exports = new ArrayList<FieldDef>();
        public final List<FieldDef> changings = new ArrayList<FieldDef>();
        public final List<FieldDef> tables = new ArrayList<FieldDef>();
        public final List<String[]> exceptions = new ArrayList<String[]>();
        /** How the function answers from the system's records (attributes of its answer elements). */
        public final List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
    }

    public static class SegmentDef {
        public String name;
        public String definition = "";
        public String parent = "";
        public boolean mandatory;
        public int min;
        public int max = 1;
        public String text = "";
        public final List<FieldDef> fields = new ArrayList<FieldDef>();
    }

    public static class IdocDef {
        public String type;
        public String text = "";
        public String release = "";
        public final List<String> messages = new ArrayList<String>();
        public final List<SegmentDef> segments = new ArrayList<SegmentDef>();
    }

    static BackendDescription read(File file) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(false);
            Document doc = f.newDocumentBuilder().parse(file);
            return read(doc.getDocumentElement());
        } catch (JCO.Exception e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new JCO.Exception(JCO.JCO_ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION",
                "Back-end system description " + file + " cannot be read: " + e.getMessage());
        }
    }

    static BackendDescription read(Element root) {
        BackendDescription d = new BackendDescription();
        d.systemId = attr(root, "id", "");
        d.release = attr(root, "release", "");
        d.codepage = attr(root, "codepage", "4103");
        for (Element e : children(root, "user")) {
            d.users.put(attr(e, "name", "").toUpperCase(), attr(e, "password", ""));
        }
        for (Element e : children(root, "structure")) {
            StructureDef s = new StructureDef();
            s.name = attr(e, "name", "");
            s.text = attr(e, "text", "");
            int offset = 0;
            for (Element fe : children(e, "field")) {
                FieldDef fd = field(fe);
                // Offsets here are the running sum of the character lengths given in the file,
                // with no byte sizes or alignment, unlike the field layouts a real system's
                // repository reports.
                fd.offset = offset;
                offset += fd.length;
                s.fields.add(fd);
            }
            d.structures.put(s.name, s);
        }
        for (Element e : children(root, "function")) {
            FunctionDef fn = new FunctionDef();
            fn.name = attr(e, "name", "");
            fn.group = attr(e, "group", "");
            fn.text = attr(e, "text", "");
            fn.released = Boolean.parseBoolean(attr(e, "released", "false"));
            for (Element pe : children(e, null)) {
                String tag = pe.getTagName();
                if ("import".equals(tag)) {
                    fn.imports.add(field(pe));
                } else if ("export".equals(tag)) {
                    fn.exports.add(field(pe));
                } else if ("changing".equals(tag)) {
                    fn.changings.add(field(pe));
                } else if ("table".equals(tag)) {
                    FieldDef fd = field(pe);
                    fd.table = true;
                    fn.tables.add(fd);
                } else if ("exception".equals(tag)) {
                    fn.exceptions.add(new String[] {attr(pe, "name", ""), attr(pe, "text", "")});
                } else if ("answer".equals(tag)) {
                    fn.answers.add(attributes(pe));
                }
            }
            d.functions.put(fn.name, fn);
        }
        for (Element e : children(root, "records")) {
            List<Map<String, String>> l = new ArrayList<Map<String, String>>();
            for (Element re : children(e, "record")) {
                l.add(attributes(re));
            }
            d.records.put(attr(e, "name", ""), l);
        }
        for (Element e : children(root, "idoc")) {
            IdocDef id = new IdocDef();
            id.type = attr(e, "type", "");
            id.text = attr(e, "text", "");
            id.release = attr(e, "release", d.release);
            for (Element me : children(e, "message")) {
                id.messages.add(attr(me, "type", ""));
            }
            for (Element se : children(e, "segment")) {
                SegmentDef s = new SegmentDef();
                s.name = attr(se, "name", "");
                s.definition = attr(se, "definition", s.name);
                s.parent = attr(se, "parent", "");
                s.mandatory = Boolean.parseBoolean(attr(se, "mandatory", "false"));
                s.min = Integer.parseInt(attr(se, "min", s.mandatory ? "1" : "0"));
                s.max = Integer.parseInt(attr(se, "max", "1"));
                s.text = attr(se, "text", "");
                int offset = 0;
                for (Element fe : children(se, "field")) {
                    FieldDef fd = field(fe);
                    fd.offset = offset;
                    offset += fd.length;
                    s.fields.add(fd);
                }
                id.segments.add(s);
            }
            d.idocs.put(id.type, id);
        }
        return d;
    }

    private static FieldDef field(Element e) {
        FieldDef f = new FieldDef();
        f.name = attr(e, "name", "");
        f.abapType = attr(e, "type", "C");
        f.structure = attr(e, "structure", null);
        f.table = Boolean.parseBoolean(attr(e, "table", "false"));
        f.length = Integer.parseInt(attr(e, "length", f.structure == null ? "1" : "0"));
        f.decimals = Integer.parseInt(attr(e, "decimals", "0"));
        f.optional = Boolean.parseBoolean(attr(e, "optional", "false"));
        f.defaultValue = attr(e, "default", "");
        f.text = attr(e, "text", "");
        f.dataElement = attr(e, "dataelement", "");
        f.domain = attr(e, "domain", "");
        return f;
    }

    static Map<String, String> attributes(Element e) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            m.put(a.getNodeName(), a.getNodeValue());
        }
        return m;
    }

    static String attr(Element e, String name, String def) {
        return e.hasAttribute(name) ? e.getAttribute(name) : def;
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> l = new ArrayList<Element>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                l.add((Element) n);
            }
        }
        return l;
    }

    void checkLogon(String user, String password) {
        // With no user elements in the description, any user name and password is accepted; a real
        // back-end system always checks the logon data.
        if (users.isEmpty()) {
            return;
        }
        String pw = users.get(user == null ? "" : user.toUpperCase());
        if (pw == null || !pw.equals(password)) {
            throw new JCO.Exception(JCO.JCO_ERROR_LOGON_FAILURE, "RFC_ERROR_LOGON_FAILURE",
                "Name or password is incorrect (repeat logon)");
        }
    }

    // ------------------------------------------------------------------ accessors

    public String getSystemId() {
        return systemId;
    }

    public String getRelease() {
        return release;
    }

    public FunctionDef getFunction(String name) {
        return functions.get(name);
    }

    public Map<String, FunctionDef> getFunctions() {
        return functions;
    }

    public StructureDef getStructure(String name) {
        return structures.get(name);
    }

    public IdocDef getIdoc(String type) {
        return idocs.get(type);
    }

    public Map<String, IdocDef> getIdocs() {
        return idocs;
    }

    /** The connector type of an ABAP type letter. */
    public static int jcoType(String abapType) {
        switch (abapType.charAt(0)) {
            case 'N': return JCO.TYPE_NUM;
            case 'D': return JCO.TYPE_DATE;
            case 'T': return JCO.TYPE_TIME;
            case 'P': return JCO.TYPE_BCD;
            case 'I': return JCO.TYPE_INT;
            case 's': return JCO.TYPE_INT2;
            case 'b': return JCO.TYPE_INT1;
            case 'F': return JCO.TYPE_FLOAT;
            case 'X': return JCO.TYPE_BYTE;
            case 'g': return JCO.TYPE_STRING;
            case 'y': return JCO.TYPE_XSTRING;
            case 'u': return JCO.TYPE_STRUCTURE;
            case 'h': return JCO.TYPE_TABLE;
            default: return JCO.TYPE_CHAR;
        }
    }

    /** Metadata of a structure of the description (null when it is unknown). */
    public JCO.MetaData getStructureMetaData(String name) {
        StructureDef s = structures.get(name);
        if (s == null) {
            return null;
        }
        JCO.MetaData m = new JCO.MetaData(name);
        for (FieldDef f : s.fields) {
            addField(m, f, 0);
        }
        return m;
    }

    void addField(JCO.MetaData m, FieldDef f, int flags) {
        if (f.isDeep()) {
            JCO.MetaData sub = getStructureMetaData(f.structure);
            if (sub == null) {
                sub = new JCO.MetaData(f.structure);
            }
            m.addInfo(f.name, f.table ? JCO.TYPE_TABLE : JCO.TYPE_STRUCTURE, sub.getTabLength(), -1, 0,
                flags, null, f.text, sub);
        } else {
            m.addInfo(f.name, jcoType(f.abapType), f.length, -1, f.decimals, flags,
                f.defaultValue.length() == 0 ? null : f.defaultValue, f.text, null);
        }
    }

    /** The template of a function module of the description (null when it is unknown). */
    public IFunctionTemplate getFunctionTemplate(String name) {
        final FunctionDef fn = functions.get(name);
        if (fn == null) {
            return MetadataFunctions.builtInTemplate(name);
        }
        final JCO.MetaData imports = new JCO.MetaData("INPUT");
        for (FieldDef f : fn.imports) {
            addField(imports, f, JCO.IMPORT_PARAMETER | (f.optional ? JCO.OPTIONAL_PARAMETER : 0));
        }
        final JCO.MetaData exports = new JCO.MetaData("OUTPUT");
        for (FieldDef f : fn.exports) {
            addField(exports, f, JCO.EXPORT_PARAMETER);
        }
        final JCO.MetaData changings = new JCO.MetaData("CHANGING");
        for (FieldDef f : fn.changings) {
            addField(changings, f, JCO.IMPORT_PARAMETER | JCO.EXPORT_PARAMETER | (f.optional ? JCO.OPTIONAL_PARAMETER : 0));
        }
        final JCO.MetaData tables = new JCO.MetaData("TABLES");
        for (FieldDef f : fn.tables) {
            addField(tables, f, f.optional ? JCO.OPTIONAL_PARAMETER : 0);
        }
        final String[] exceptions = new String[fn.exceptions.size()];
        for (int i = 0; i < exceptions.length; i++) {
            exceptions[i] = fn.exceptions.get(i)[0];
        }
        return new Template(name, imports, exports, changings, tables, exceptions);
    }

    /** A function template made from metadata. */
    static final class Template implements IFunctionTemplate {
        private final String name;
        private final JCO.MetaData imports;
        private final JCO.MetaData exports;
        private final JCO.MetaData changings;
        private final JCO.MetaData tables;
        private final String[] exceptions;

        Template(String name, JCO.MetaData imports, JCO.MetaData exports, JCO.MetaData changings,
                 JCO.MetaData tables, String[] exceptions) {
            this.name = name;
            this.imports = imports;
            this.exports = exports;
            this.changings = changings;
            this.tables = tables;
            this.exceptions = exceptions;
        }

        public String getName() {
            return name;
        }

        public JCO.Function getFunction() {
            return new JCO.Function(name, imports, exports, changings, tables, exceptions);
        }

        public IMetaData getImportParameterList() {
            return imports;
        }

        public IMetaData getExportParameterList() {
            return exports;
        }

        public IMetaData getTableParameterList() {
            return tables;
        }
    }
}
