// Part of the back-end system stand-in (see StandInBackend): the function modules through which
// callers read metadata (dictionary fields, function interfaces and search, IDoc types, system
// parameters), answered from the system description. Their interfaces hold the parameters and
// fields the callers use. Own code, written from the callers.
package com.sap.mw.jco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sap.mw.jco.BackendDescription.FieldDef;
import com.sap.mw.jco.BackendDescription.FunctionDef;
import com.sap.mw.jco.BackendDescription.IdocDef;
import com.sap.mw.jco.BackendDescription.SegmentDef;
import com.sap.mw.jco.BackendDescription.StructureDef;

/**
 * Answers the metadata function modules that callers use from the system description: it builds
 * their interfaces once in a static table and then fills each call's export and table parameters
 * according to the function's name. Tables are emptied before they are filled. Any other described
 * function module raises a communication error, and an undescribed one raises FU_NOT_FOUND.
 */
class MetadataFunctions {

    private static final Map<String, BackendDescription.Template> TEMPLATES = new HashMap<String, BackendDescription.Template>();

    private final StandInBackend backend;
    private final BackendDescription d;

    MetadataFunctions(StandInBackend backend) {
        this.backend = backend;
        this.d = backend.getDescription();
    }

    // ------------------------------------------------------------------ interfaces

    private static JCO.MetaData struct(String name, Object... fields) {
        JCO.MetaData m = new JCO.MetaData(name);
        for (int i = 0; i < fields.length; i += 3) {
            m.addInfo((String) fields[i], ((Integer) fields[i + 1]).intValue(), ((Integer) fields[i + 2]).intValue());
        }
        return m;
    }

    private static final int C = JCO.TYPE_CHAR;
    private static final int N = JCO.TYPE_NUM;
    private static final int I = JCO.TYPE_INT;
    private static final int X = JCO.TYPE_BYTE;

    private static JCO.MetaData dfies() {
        return struct("DFIES", "TABNAME", C, 30, "FIELDNAME", C, 30, "LANGU", C, 1, "POSITION", N, 4,
            "OFFSET", N, 6, "DOMNAME", C, 30, "ROLLNAME", C, 30, "CHECKTABLE", C, 30, "LENG", N, 6,
            "INTLEN", N, 6, "OUTPUTLEN", N, 6, "DECIMALS", N, 6, "DATATYPE", C, 4, "INTTYPE", C, 1,
            "REFTABLE", C, 30, "REFFIELD", C, 30, "PRECFIELD", C, 30, "AUTHORID", C, 3, "MEMORYID", C, 20,
            "LOGFLAG", C, 1, "MASK", C, 20, "MASKLEN", N, 4, "CONVEXIT", C, 5, "HEADLEN", N, 2,
            "SCRLEN1", N, 2, "SCRLEN2", N, 2, "SCRLEN3", N, 2, "FIELDTEXT", C, 60, "REPTEXT", C, 55,
            "SCRTEXT_S", C, 10, "SCRTEXT_M", C, 20, "SCRTEXT_L", C, 40, "KEYFLAG", C, 1, "LOWERCASE", C, 1,
            "MAC", C, 1, "GENKEY", C, 1, "NOFORKEY", C, 1, "VALEXI", C, 1, "NOAUTHCH", C, 1, "SIGN", C, 1,
            "DYNPFLD", C, 1, "F4AVAILABL", C, 1, "COMPTYPE", C, 1, "LFIELDNAME", C, 132, "LTRFLDDIS", C, 1,
            "BIDICTRLC", C, 1, "OUTPUTSTYLE", N, 2, "NOHISTORY", C, 1, "AMPMFORMAT", C, 1);
    }

    private static void template(String name, JCO.MetaData imports, JCO.MetaData exports, JCO.MetaData tables,
                                 String... exceptions) {
        TEMPLATES.put(name, new BackendDescription.Template(name, imports, exports, new JCO.MetaData("CHANGING"),
            tables, exceptions));
    }

    private static JCO.MetaData params(String name, Object... p) {
        JCO.MetaData m = new JCO.MetaData(name);
        for (int i = 0; i < p.length; i += 2) {
            Object t = p[i + 1];
            if (t instanceof JCO.MetaData) {
                m.addInfo((String) p[i], JCO.TYPE_STRUCTURE, 0, -1, 0, 0, null, null, (JCO.MetaData) t);
            } else {
                m.addInfo((String) p[i], JCO.TYPE_CHAR, ((Integer) t).intValue(), -1, 0, JCO.OPTIONAL_PARAMETER, null,
                    null, null);
            }
        }
        return m;
    }

    private static JCO.MetaData tables(String name, Object... p) {
        JCO.MetaData m = new JCO.MetaData(name);
        for (int i = 0; i < p.length; i += 2) {
            JCO.MetaData t = (JCO.MetaData) p[i + 1];
            m.addInfo((String) p[i], JCO.TYPE_TABLE, 0, -1, 0, JCO.OPTIONAL_PARAMETER, null, null, t);
        }
        return m;
    }

    static {
        JCO.MetaData x030l = struct("X030L", "TABNAME", C, 30, "DBASE", C, 1, "UUID", X, 16, "CRSTAMP", C, 14,
            "ABSTAMP", C, 14, "DYSTAMP", C, 14, "FLDCNT", X, 2, "TABLEN", X, 2, "KEYCNT", X, 1, "KEYLEN", X, 1,
            "CLPOS", X, 1, "TABTYPE", C, 1, "TABFORM", C, 1, "REFNAME", C, 30, "FLAGBYTE", X, 1, "EXROUT", X, 1,
            "FLAG3", X, 1, "BUFSTATE", C, 1);
        template("DDIF_FIELDINFO_GET",
            params("INPUT", "TABNAME", 30, "FIELDNAME", 30, "LANGU", 1, "LFIELDNAME", 132, "ALL_TYPES", 1,
                "GROUP_NAMES", 1, "UCLEN", 2),
            params("OUTPUT", "X030L_WA", x030l, "DDOBJTYPE", 8, "DFIES_WA", dfies()),
            tables("TABLES", "DFIES_TAB", dfies(), "FIXED_VALUES",
                struct("DDFIXVALUE", "LOW", C, 10, "HIGH", C, 10, "OPTION", C, 2, "DDLANGUAGE", C, 1, "DDTEXT", C, 60)),
            "NOT_FOUND", "INTERNAL_ERROR");
        template("DD_GET_UCLEN", params("INPUT"), params("OUTPUT", "UCLEN", 2), tables("TABLES"));
        template("DD_LANGU_TO_ISOLA", params("INPUT"), params("OUTPUT"),
            tables("TABLES", "LANG_INFO", struct("T002", "SPRAS", C, 1, "LASPEZ", C, 1, "LAHQ", C, 1, "LAISO", C, 2)));
        JCO.MetaData rfcFuncint = struct("RFC_FUNINT", "PARAMCLASS", C, 1, "PARAMETER", C, 30, "TABNAME", C, 30,
            "FIELDNAME", C, 30, "EXID", C, 1, "POSITION", I, 4, "OFFSET", I, 4, "INTLENGTH", I, 4, "DECIMALS", I, 4,
            "DEFAULT", C, 21, "PARAMTEXT", C, 79, "OPTIONAL", C, 1);
        template("RFC_GET_FUNCTION_INTERFACE",
            params("INPUT", "FUNCNAME", 30, "LANGUAGE", 1, "NONE_UNICODE_LENGTH", 1),
            params("OUTPUT", "REMOTE_CALL", 1, "UPDATE_TASK", 1),
            tables("TABLES", "PARAMS", rfcFuncint), "FU_NOT_FOUND", "NAMETAB_FAULT");
        JCO.MetaData rfcfdir = struct("RFCFUNC", "FUNCNAME", C, 30, "GROUPNAME", C, 26, "APPL", C, 1, "HOST", C, 40,
            "STEXT", C, 74, "DEVCLASS", C, 30, "COMPONENT_ID", C, 24, "COMPID", C, 24, "INTRELEASED", C, 1,
            "INTREL", C, 1, "EXTRELEASED", C, 1, "EXTREL", C, 1);
        template("RFC_FUNCTION_SEARCH", params("INPUT", "FUNCNAME", 30, "GROUPNAME", 26, "LANGUAGE", 1),
            params("OUTPUT"), tables("TABLES", "FUNCTIONS", rfcfdir), "NOTHING_SPECIFIED", "NO_FUNCTION_FOUND");
        template("RFC_FUNCTION_SEARCH_WITHGROUP", params("INPUT", "FUNCNAME", 30, "GROUPNAME", 26, "LANGUAGE", 1),
            params("OUTPUT"), tables("TABLES", "FUNCTIONS", rfcfdir), "NOTHING_SPECIFIED", "NO_FUNCTION_FOUND");
        template("RFC_GET_SAP_SYSTEM_PARAMETERS", params("INPUT"),
            params("OUTPUT", "USER_NAME", 12, "LANGUAGE", 1, "DATE_FORMAT", 1, "DECIMAL_SIGN", 1), tables("TABLES"));
        template("RFCPING", params("INPUT"), params("OUTPUT"), tables("TABLES"));
        template("IDOCTYPES_LIST_WITH_MESSAGES", params("INPUT", "PI_RELEASE", 4), params("OUTPUT"),
            tables("TABLES",
                "PT_IDOCTYPES", struct("IDOCTYPES", "IDOCTYP", C, 30, "DESCRP", C, 60, "RELEASED", C, 4,
                    "DEVCLASS", C, 30, "GENERATED", C, 1),
                "PT_EXTTYPES", struct("EXTTYPES", "CIMTYP", C, 30, "DESCRP", C, 60, "RELEASED", C, 4,
                    "DEVCLASS", C, 30, "IDOCTYP", C, 30),
                "PT_MESSAGES", struct("MESSAGES", "MESTYP", C, 30, "DESCRP", C, 60, "IDOCTYP", C, 30, "CIMTYP", C, 30)));
        template("IDOCTYPE_READ_COMPLETE", params("INPUT", "PI_IDOCTYP", 30, "PI_CIMTYP", 30, "PI_RELEASE", 4),
            params("OUTPUT", "PE_HEADER", struct("EDI_IAPI00", "IDOCTYP", C, 30, "CIMTYP", C, 30, "PRETYP", C, 30,
                "DESCRP", C, 60)),
            tables("TABLES",
                "PT_SEGMENTS", struct("EDI_IAPI02", "NR", N, 4, "SEGMENTTYP", C, 30, "SEGMENTDEF", C, 30,
                    "QUALIFIER", C, 1, "SEGLEN", I, 4, "PARSEG", C, 30, "PARPNO", N, 4, "PARFLG", C, 1,
                    "MUSTFL", C, 1, "OCCMIN", C, 10, "OCCMAX", C, 10, "HLEVEL", I, 4, "DESCRP", C, 60,
                    "GRP_MUSTFL", C, 1, "GRP_OCCMIN", C, 10, "GRP_OCCMAX", C, 10, "REFSEGTYP", C, 30),
                "PT_FIELDS", struct("EDI_IAPI03", "SEGMENTTYP", C, 30, "FIELDNAME", C, 30, "DESCRP", C, 60,
                    "INTLEN", I, 4, "EXTLEN", I, 4, "FIELD_POS", I, 4, "BYTE_FIRST", I, 4, "BYTE_LAST", I, 4,
                    "ROLLNAME", C, 30, "DOMNAME", C, 30, "DATATYPE", C, 4, "ISOCODE", C, 1, "VALUETAB", C, 30),
                "PT_FVALUES", struct("EDI_IAPI04", "STRNAME", C, 30, "FIELDNAME", C, 30, "DESCRP", C, 60,
                    "FLDVALUE_L", C, 10, "FLDVALUE_H", C, 10)),
            "OBJECT_UNKNOWN", "SEGMENT_UNKNOWN", "RELATION_NOT_FOUND");
    }

    /** Templates of the built-in metadata function modules (null for unknown names). */
    static IFunctionTemplate builtInTemplate(String name) {
        return TEMPLATES.get(name);
    }

    // ------------------------------------------------------------------ execution

    void execute(JCO.Function f) {
        String name = f.getName();
        if ("DDIF_FIELDINFO_GET".equals(name)) {
            fieldInfo(f);
        } else if ("DD_GET_UCLEN".equals(name)) {
            f.getExportParameterList().setValue("4103".equals(d.codepage) ? "02" : "01", "UCLEN");
        } else if ("DD_LANGU_TO_ISOLA".equals(name)) {
            JCO.Table t = f.getTableParameterList().getTable("LANG_INFO");
            t.deleteAllRows();
            // This stub always returns just these two rows (English and German), unlike the real
            // module, which lists the languages the system has.
            String[][] langs = {{"E", "EN"}, {"D", "DE"}};
            for (String[] l : langs) {
                t.appendRow();
                t.setValue(l[0], "SPRAS");
                t.setValue(l[1], "LAISO");
            }
        } else if ("RFC_GET_FUNCTION_INTERFACE".equals(name)) {
            functionInterface(f);
        } else if ("RFC_FUNCTION_SEARCH".equals(name) || "RFC_FUNCTION_SEARCH_WITHGROUP".equals(name)) {
            functionSearch(f);
        } else if ("RFC_GET_SAP_SYSTEM_PARAMETERS".equals(name)) {
            JCO.ParameterList e = f.getExportParameterList();
            // USER_NAME is always empty here, and the date format and decimal sign are fixed
            // values. The real module reports the logged-on user and that user's settings.
            e.setValue("", "USER_NAME");
            e.setValue(backend.getLanguage(), "LANGUAGE");
            e.setValue("4", "DATE_FORMAT");
            e.setValue(".", "DECIMAL_SIGN");
        } else if ("RFCPING".equals(name)) {
            return;
        } else if ("IDOCTYPES_LIST_WITH_MESSAGES".equals(name)) {
            idocList(f);
        } else if ("IDOCTYPE_READ_COMPLETE".equals(name)) {
            idocRead(f);
        } else if (d.getFunction(name) != null) {
            throw new JCO.Exception(JCO.JCO_ERROR_COMMUNICATION, "RFC_ERROR_SYSTEM_FAILURE",
                "Function module " + name + " is described for its interface only; it cannot be run");
        } else {
            throw new JCO.AbapException("FU_NOT_FOUND", "Function module " + name + " not found");
        }
    }

    private static String in(JCO.Function f, String field) {
        JCO.ParameterList l = f.getImportParameterList();
        if (l == null || !l.hasField(field)) {
            return "";
        }
        String v = l.getString(field);
        return v == null ? "" : v.trim();
    }

    // ---------------------------------------------------------------- dictionary

    /** All data elements the description names: name -> the field that types it. */
    private Map<String, FieldDef> dataElements() {
        Map<String, FieldDef> m = new HashMap<String, FieldDef>();
        List<FieldDef> all = new ArrayList<FieldDef>();
        for (StructureDef s : d.structures.values()) {
            all.addAll(s.fields);
        }
        for (FunctionDef fn : d.functions.values()) {
            all.addAll(fn.imports);
            all.addAll(fn.exports);
            all.addAll(fn.changings);
        }
        for (IdocDef id : d.idocs.values()) {
            for (SegmentDef s : id.segments) {
                all.addAll(s.fields);
            }
        }
        for (FieldDef f : all) {
            if (!f.isDeep() && f.dataElement.length() > 0 && !m.containsKey(f.dataElement)) {
                m.put(f.dataElement, f);
            }
        }
        return m;
    }

    private static String ddType(FieldDef f) {
        switch (f.abapType.charAt(0)) {
            case 'N': return "NUMC";
            case 'D': return "DATS";
            case 'T': return "TIMS";
            case 'P': return "DEC";
            case 'I': return "INT4";
            case 'F': return "FLTP";
            case 'X': return "RAW";
            case 'g': return "STRG";
            case 'y': return "RSTR";
            default: return "CHAR";
        }
    }

    private static int intLength(FieldDef f) {
        switch (f.abapType.charAt(0)) {
            case 'P': return f.length / 2 + 1;
            case 'I': return 4;
            case 'F': return 8;
            default: return f.length;
        }
    }

    private void dfiesRow(JCO.Record r, String tab, FieldDef f, int pos, int offset) {
        r.setValue(tab, "TABNAME");
        r.setValue(f.name, "FIELDNAME");
        r.setValue(backend.getLanguage(), "LANGU");
        r.setValue(String.valueOf(pos), "POSITION");
        r.setValue(String.valueOf(offset), "OFFSET");
        r.setValue(f.domain, "DOMNAME");
        r.setValue(f.dataElement, "ROLLNAME");
        r.setValue(String.valueOf(f.length), "LENG");
        r.setValue(String.valueOf(intLength(f)), "INTLEN");
        r.setValue(String.valueOf(f.length), "OUTPUTLEN");
        r.setValue(String.valueOf(f.decimals), "DECIMALS");
        r.setValue(ddType(f), "DATATYPE");
        r.setValue(f.abapType.substring(0, 1), "INTTYPE");
        r.setValue(f.text, "FIELDTEXT");
        r.setValue(f.text, "REPTEXT");
        r.setValue(f.text.length() > 10 ? f.text.substring(0, 10) : f.text, "SCRTEXT_S");
        r.setValue(f.text.length() > 20 ? f.text.substring(0, 20) : f.text, "SCRTEXT_M");
        r.setValue(f.text.length() > 40 ? f.text.substring(0, 40) : f.text, "SCRTEXT_L");
        r.setValue("P".equals(f.abapType) ? "X" : "", "SIGN");
        r.setValue(f.name, "LFIELDNAME");
        // KEYFLAG is always empty, so no field is ever reported as a key field.
        r.setValue("", "KEYFLAG");
        r.setValue("", "LOWERCASE");
    }

    private static byte[] int2(int v) {
        return new byte[] {(byte) (v >>> 8), (byte) v};
    }

    private static byte[] int1(int v) {
        return new byte[] {(byte) v};
    }

    private static final String STAMP = "20240101000000";

    private static void x030l(JCO.Structure x, String tab, String type, int length, int fields, boolean deep) {
        x.setValue(tab, "TABNAME");
        x.setValue(type, "TABTYPE");
        x.setValue("J", "TABFORM");
        x.setValue(int2(length), "TABLEN");
        x.setValue(int2(fields), "FLDCNT");
        x.setValue(int1(deep ? 1 : 0), "FLAG3");
        x.setValue(int1(0), "FLAGBYTE");
        x.setValue(STAMP, "CRSTAMP");
        x.setValue(STAMP, "ABSTAMP");
        x.setValue(STAMP, "DYSTAMP");
        x.setValue("", "REFNAME");
        x.setValue("", "BUFSTATE");
    }

    private void fieldInfo(JCO.Function f) {
        // This stub reads only TABNAME and FIELDNAME. The LANGU, LFIELDNAME and ALL_TYPES imports
        // are ignored, and texts always come in the back end's language.
        String tab = in(f, "TABNAME");
        String field = in(f, "FIELDNAME");
        JCO.ParameterList out = f.getExportParameterList();
        JCO.Structure x = out.getStructure("X030L_WA");
        // The FIXED_VALUES table is never filled in this stub, unlike the real module, which
        // returns a domain's fixed values there.
        JCO.Table rows = f.getTableParameterList().getTable("DFIES_TAB");
        rows.deleteAllRows();
        StructureDef s = d.getStructure(tab);
        if (s != null) {
            int offset = 0;
            boolean deep = false;
            int pos = 1;
            for (FieldDef fd : s.fields) {
                if (fd.isDeep()) {
                    deep = true;
                }
                if (field.length() == 0 || field.equals(fd.name)) {
                    rows.appendRow();
                    if (fd.isDeep()) {
                        FieldDef ref = new FieldDef();
                        ref.name = fd.name;
                        ref.abapType = fd.table ? "h" : "u";
                        ref.text = fd.text;
                        dfiesRow(rows, tab, ref, pos, offset);
                        rows.setValue(fd.structure, "ROLLNAME");
                        rows.setValue(fd.table ? "TTYP" : "STRU", "DATATYPE");
                    } else {
                        dfiesRow(rows, tab, fd, pos, offset);
                    }
                }
                offset += fd.isDeep() ? 8 : intLength(fd);
                pos++;
            }
            if (field.length() > 0 && rows.getNumRows() == 0) {
                throw new JCO.AbapException("NOT_FOUND", "Field " + field + " not found in " + tab);
            }
            x030l(x, tab, "J", offset, s.fields.size(), deep);
            out.setValue("INTTAB", "DDOBJTYPE");
            return;
        }
        FieldDef de = dataElements().get(tab);
        if (de != null) {
            x030l(x, tab, "E", intLength(de), 1, false);
            out.setValue("DTEL", "DDOBJTYPE");
            JCO.Structure w = out.getStructure("DFIES_WA");
            dfiesRow(w, tab, de, 1, 0);
            w.setValue(tab, "ROLLNAME");
            return;
        }
        throw new JCO.AbapException("NOT_FOUND", "Dictionary object " + tab + " not found");
    }

    // ---------------------------------------------------------------- functions

    private void paramRow(JCO.Table t, String cls, FieldDef p, int pos) {
        t.appendRow();
        t.setValue(cls, "PARAMCLASS");
        t.setValue(p.name, "PARAMETER");
        if (p.isDeep()) {
            t.setValue(p.structure, "TABNAME");
            t.setValue("T".equals(cls) ? "" : (p.table ? "h" : "u"), "EXID");
            StructureDef s = d.getStructure(p.structure);
            int len = 0;
            if (s != null) {
                for (FieldDef f : s.fields) {
                    len += f.isDeep() ? 8 : intLength(f);
                }
            }
            t.setValue(Integer.valueOf(len), "INTLENGTH");
        } else {
            // typed with a data element, or else with the built-in type itself
            String builtIn = "g".equals(p.abapType) ? "STRING" : "y".equals(p.abapType) ? "XSTRING"
                : p.abapType.substring(0, 1);
            t.setValue(p.dataElement.length() > 0 ? p.dataElement : builtIn, "TABNAME");
            t.setValue(p.abapType.substring(0, 1), "EXID");
            t.setValue(Integer.valueOf(intLength(p)), "INTLENGTH");
            t.setValue(Integer.valueOf(p.decimals), "DECIMALS");
        }
        t.setValue("", "FIELDNAME");
        t.setValue(Integer.valueOf(pos), "POSITION");
        t.setValue(Integer.valueOf(0), "OFFSET");
        t.setValue(p.defaultValue, "DEFAULT");
        t.setValue(p.text, "PARAMTEXT");
        t.setValue(p.optional ? "X" : "", "OPTIONAL");
    }

    private void functionInterface(JCO.Function f) {
        String name = in(f, "FUNCNAME");
        FunctionDef fn = d.getFunction(name);
        if (fn == null) {
            throw new JCO.AbapException("FU_NOT_FOUND", "Function module " + name + " not found");
        }
        JCO.Table t = f.getTableParameterList().getTable("PARAMS");
        t.deleteAllRows();
        int pos = 1;
        for (FieldDef p : fn.imports) {
            paramRow(t, "I", p, pos++);
        }
        for (FieldDef p : fn.exports) {
            paramRow(t, "E", p, pos++);
        }
        for (FieldDef p : fn.changings) {
            paramRow(t, "C", p, pos++);
        }
        for (FieldDef p : fn.tables) {
            paramRow(t, "T", p, pos++);
        }
        for (String[] e : fn.exceptions) {
            t.appendRow();
            t.setValue("X", "PARAMCLASS");
            t.setValue(e[0], "PARAMETER");
            t.setValue(e[1], "PARAMTEXT");
            t.setValue("", "TABNAME");
            t.setValue("", "FIELDNAME");
            t.setValue("", "EXID");
            t.setValue("", "DEFAULT");
            t.setValue("", "OPTIONAL");
            t.setValue(Integer.valueOf(pos++), "POSITION");
        }
        if (f.getExportParameterList() != null) {
            // REMOTE_CALL is "R" for every described function, and UPDATE_TASK is never set. The
            // real module reports these per function module.
            f.getExportParameterList().setValue("R", "REMOTE_CALL");
        }
    }

    private static boolean matches(String pattern, String value) {
        if (pattern.length() == 0 || "*".equals(pattern)) {
            return true;
        }
        String regex = pattern.replace(".", "\\.").replace("*", ".*").replace("+", ".");
        return value.matches(regex);
    }

    private void functionSearch(JCO.Function f) {
        String name = in(f, "FUNCNAME");
        String group = in(f, "GROUPNAME");
        JCO.Table t = f.getTableParameterList().getTable("FUNCTIONS");
        t.deleteAllRows();
        for (FunctionDef fn : d.functions.values()) {
            if (matches(name, fn.name) && matches(group, fn.group)) {
                t.appendRow();
                t.setValue(fn.name, "FUNCNAME");
                t.setValue(fn.group, "GROUPNAME");
                t.setValue("", "APPL");
                t.setValue(fn.text, "STEXT");
                t.setValue("", "DEVCLASS");
                t.setValue("", "COMPONENT_ID");
                t.setValue("", "COMPID");
                t.setValue(fn.released ? "X" : "", "INTRELEASED");
                t.setValue(fn.released ? "X" : "", "INTREL");
                t.setValue(fn.released ? "X" : "", "EXTRELEASED");
                t.setValue(fn.released ? "X" : "", "EXTREL");
            }
        }
        if (t.getNumRows() == 0) {
            throw new JCO.AbapException("NO_FUNCTION_FOUND", "No function module matches " + name);
        }
    }

    // ---------------------------------------------------------------- IDocs

    private void idocList(JCO.Function f) {
        JCO.ParameterList tl = f.getTableParameterList();
        JCO.Table types = tl.getTable("PT_IDOCTYPES");
        JCO.Table ext = tl.getTable("PT_EXTTYPES");
        JCO.Table msgs = tl.getTable("PT_MESSAGES");
        types.deleteAllRows();
        ext.deleteAllRows();
        msgs.deleteAllRows();
        // This stub ignores the PI_RELEASE import and never fills PT_EXTTYPES. The real module
        // lists extension types as well and restricts the list by release.
        for (IdocDef id : d.idocs.values()) {
            types.appendRow();
            types.setValue(id.type, "IDOCTYP");
            types.setValue(id.text, "DESCRP");
            types.setValue(id.release, "RELEASED");
            types.setValue("", "DEVCLASS");
            types.setValue("", "GENERATED");
            for (String m : id.messages) {
                msgs.appendRow();
                msgs.setValue(m, "MESTYP");
                msgs.setValue(id.text, "DESCRP");
                msgs.setValue(id.type, "IDOCTYP");
                msgs.setValue("", "CIMTYP");
            }
        }
    }

    private static String nr(int n) {
        String s = String.valueOf(n);
        while (s.length() < 4) {
            s = "0" + s;
        }
        return s;
    }

    private void idocRead(JCO.Function f) {
        String type = in(f, "PI_IDOCTYP");
        IdocDef id = d.getIdoc(type);
        if (id == null) {
            throw new JCO.AbapException("OBJECT_UNKNOWN", "IDoc type " + type + " unknown");
        }
        JCO.Structure h = f.getExportParameterList().getStructure("PE_HEADER");
        h.setValue(id.type, "IDOCTYP");
        // The CIMTYP import is only echoed into the header: no extension segments are added and
        // PI_RELEASE is ignored. PT_FVALUES is also left empty, whereas the real module returns
        // the fixed values of segment fields.
        h.setValue(in(f, "PI_CIMTYP"), "CIMTYP");
        h.setValue(id.type, "PRETYP");
        h.setValue(id.text, "DESCRP");
        JCO.ParameterList tl = f.getTableParameterList();
        JCO.Table segs = tl.getTable("PT_SEGMENTS");
        JCO.Table fields = tl.getTable("PT_FIELDS");
        JCO.Table values = tl.getTable("PT_FVALUES");
        segs.deleteAllRows();
        fields.deleteAllRows();
        values.deleteAllRows();
        Map<String, Integer> numbers = new HashMap<String, Integer>();
        Map<String, Integer> levels = new HashMap<String, Integer>();
        Set<String> parents = new LinkedHashSet<String>();
        for (SegmentDef s : id.segments) {
            if (s.parent.length() > 0) {
                parents.add(s.parent);
            }
        }
        int n = 1;
        for (SegmentDef s : id.segments) {
            numbers.put(s.name, Integer.valueOf(n));
            int level = s.parent.length() == 0 ? 2 : levels.get(s.parent).intValue() + 1;
            levels.put(s.name, Integer.valueOf(level));
            int len = 0;
            for (FieldDef fd : s.fields) {
                len += fd.length;
            }
            segs.appendRow();
            segs.setValue(String.valueOf(n), "NR");
            segs.setValue(s.name, "SEGMENTTYP");
            segs.setValue(s.definition, "SEGMENTDEF");
            segs.setValue("", "QUALIFIER");
            segs.setValue(Integer.valueOf(len), "SEGLEN");
            segs.setValue(s.parent, "PARSEG");
            segs.setValue(s.parent.length() == 0 ? "0" : String.valueOf(numbers.get(s.parent)), "PARPNO");
            boolean isParent = parents.contains(s.name);
            segs.setValue(isParent ? "X" : "", "PARFLG");
            segs.setValue(s.mandatory ? "X" : "", "MUSTFL");
            segs.setValue(String.valueOf(s.min), "OCCMIN");
            segs.setValue(String.valueOf(s.max), "OCCMAX");
            segs.setValue(Integer.valueOf(level), "HLEVEL");
            segs.setValue(s.text, "DESCRP");
            segs.setValue(isParent && s.mandatory ? "X" : "", "GRP_MUSTFL");
            segs.setValue(isParent ? String.valueOf(s.min) : "0", "GRP_OCCMIN");
            segs.setValue(isParent ? String.valueOf(s.max) : "0", "GRP_OCCMAX");
            segs.setValue("", "REFSEGTYP");
            int pos = 1;
            int first = 64;
            for (FieldDef fd : s.fields) {
                fields.appendRow();
                fields.setValue(s.name, "SEGMENTTYP");
                fields.setValue(fd.name, "FIELDNAME");
                fields.setValue(fd.text, "DESCRP");
                fields.setValue(Integer.valueOf(fd.length), "INTLEN");
                fields.setValue(Integer.valueOf(fd.length), "EXTLEN");
                fields.setValue(Integer.valueOf(pos++), "FIELD_POS");
                fields.setValue(Integer.valueOf(first), "BYTE_FIRST");
                fields.setValue(Integer.valueOf(first + fd.length - 1), "BYTE_LAST");
                first += fd.length;
                fields.setValue(fd.dataElement, "ROLLNAME");
                fields.setValue(fd.domain, "DOMNAME");
                fields.setValue(ddType(fd), "DATATYPE");
                fields.setValue("", "ISOCODE");
                fields.setValue("", "VALUETAB");
            }
            n++;
        }
    }
}
