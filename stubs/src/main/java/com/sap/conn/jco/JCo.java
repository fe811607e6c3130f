// Stand-in for the RFC connector's newer API (com.sap.conn.jco). Own code, written from the
// callers; it runs on the classic API stand-in (com.sap.mw.jco), whose back-end stand-in answers
// the calls.
package com.sap.conn.jco;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

import java.util.Properties;

public final class JCo {

    private JCo() {
    }

    public static JCoRecordMetaData createRecordMetaData(String name) {
        return new MetaData(name);
    }

    public static JCoRecordMetaData createRecordMetaData(String name, int fieldCount) {
        return new MetaData(name);
    }

    public static JCoListMetaData createListMetaData(String name) {
        return new MetaData(name);
    }

    public static JCoListMetaData createListMetaData(String name, int fieldCount) {
        return new MetaData(name);
    }

    public static JCoStructure createStructure(JCoRecordMetaData metaData) {
        return new Structure(new JCO.Structure(((MetaData) metaData).meta));
    }

    public static JCoTable createTable(JCoRecordMetaData metaData) {
        return new Table(new JCO.Table(((MetaData) metaData).meta));
    }

    /**
     * The exceptions argument is ignored in this stub, so templates made here declare no ABAP
     * exceptions, unlike JCo, which keeps them in the template.
     */
    public static JCoFunctionTemplate createFunctionTemplate(String name, JCoListMetaData imports,
            JCoListMetaData exports, JCoListMetaData changing, JCoListMetaData tables, AbapException[] exceptions) {
        final JCO.MetaData imp = imports == null ? new JCO.MetaData("INPUT") : ((MetaData) imports).meta;
        final JCO.MetaData exp = exports == null ? new JCO.MetaData("OUTPUT") : ((MetaData) exports).meta;
        final JCO.MetaData tab = tables == null ? new JCO.MetaData("TABLES") : ((MetaData) tables).meta;
        final JCO.MetaData chg = changing == null ? new JCO.MetaData("CHANGING") : ((MetaData) changing).meta;
        return new FunctionTemplate(name, new IFunctionTemplate() {
            public String getName() {
                return name_(imp, name);
            }

            public JCO.Function getFunction() {
                return new JCO.Function(name, imp, exp, tab);
            }

            public IMetaData getImportParameterList() {
                return imp;
            }

            public IMetaData getExportParameterList() {
                return exp;
            }

            public IMetaData getTableParameterList() {
                return tab;
            }
        }, chg);
    }

    private static String name_(IMetaData m, String name) {
        return name;
    }

    // ------------------------------------------------------------------ metadata

    static final class MetaData implements JCoRecordMetaData, JCoListMetaData {
        final JCO.MetaData meta;
        private boolean locked;

        MetaData(String name) {
            this(new JCO.MetaData(name));
        }

        MetaData(JCO.MetaData meta) {
            this.meta = meta;
        }

        /**
         * The Unicode length and offset are dropped in this stub, unlike JCo, which keeps them per
         * field; getUnicodeByteLength then gives twice the byte length instead.
         */
        public void add(String name, int type, int byteLength, int byteOffset, int ucLength, int ucOffset) {
            meta.addInfo(name, type, byteLength, byteOffset, 0, 0, null, null, null);
        }

        public void add(String name, int type, int byteLength, int byteOffset, int ucLength, int ucOffset,
                        int decimals, String description, String defaultValue, JCoRecordMetaData rec) {
            meta.addInfo(name, type, byteLength, byteOffset, decimals, 0, defaultValue, description,
                rec == null ? null : ((MetaData) rec).meta);
        }

        public void add(String name, int type, int byteLength, int ucLength, int flags) {
            meta.addInfo(name, type, byteLength, -1, 0, flags, null, null, null);
        }

        public void add(String name, int type, JCoRecordMetaData rec, int flags) {
            JCO.MetaData m = ((MetaData) rec).meta;
            meta.addInfo(name, type, m.getTabLength(), -1, 0, flags, null, null, m);
        }

        /**
         * The Unicode record length is ignored in this stub, while JCo keeps it beside the byte
         * length.
         */
        public void setRecordLength(int byteLength, int ucByteLength) {
            meta.setTabLength(byteLength);
        }

        public int getRecordLength() {
            return meta.getTabLength();
        }

        public String getName() {
            return meta.getName();
        }

        public int getFieldCount() {
            return meta.getFieldCount();
        }

        public String getName(int i) {
            return meta.getName(i);
        }

        public int getType(int i) {
            return meta.getType(i);
        }

        public String getTypeAsString(int i) {
            return meta.getTypeAsString(i);
        }

        /**
         * This stub gives the byte length here, unlike JCo, where getLength is the field's length
         * in characters or digits and can differ from getByteLength, as for packed numbers.
         */
        public int getLength(int i) {
            return meta.getLength(i);
        }

        public int getByteLength(int i) {
            return meta.getLength(i);
        }

        /**
         * Always twice the stored byte length in this stub, not the Unicode length given to add as
         * in JCo.
         */
        public int getUnicodeByteLength(int i) {
            return 2 * meta.getLength(i);
        }

        public int getDecimals(int i) {
            return meta.getDecimals(i);
        }

        public String getDescription(int i) {
            return meta.getDescription(i);
        }

        public boolean hasField(String name) {
            return meta.hasField(name);
        }

        public int indexOf(String name) {
            try {
                return meta.indexOf(name);
            } catch (JCO.Exception e) {
                return -1;
            }
        }

        public boolean isStructure(int i) {
            return meta.isStructure(i);
        }

        public boolean isTable(int i) {
            return meta.isTable(i);
        }

        public JCoRecordMetaData getRecordMetaData(int i) {
            IMetaData m = meta.getMetaData(i);
            return m instanceof JCO.MetaData ? new MetaData((JCO.MetaData) m) : null;
        }

        public boolean isOptional(int i) {
            return (meta.getFlags(i) & OPTIONAL_PARAMETER) != 0;
        }

        public boolean isImport(int i) {
            return (meta.getFlags(i) & IMPORT_PARAMETER) != 0;
        }

        public boolean isExport(int i) {
            return (meta.getFlags(i) & EXPORT_PARAMETER) != 0;
        }

        /**
         * Only a flag is set here and add never checks it, unlike JCo, where locked metadata
         * accepts no more fields.
         */
        public void lock() {
            locked = true;
        }

        public boolean isLocked() {
            return locked;
        }
    }

    // ------------------------------------------------------------------ records

    static class Record implements JCoRecord {
        final JCO.Record rec;

        Record(JCO.Record rec) {
            this.rec = rec;
        }

        static Object wrap(Object v) {
            if (v instanceof JCO.Table) {
                return new Table((JCO.Table) v);
            }
            if (v instanceof JCO.Structure) {
                return new Structure((JCO.Structure) v);
            }
            return v;
        }

        static Object unwrap(Object v) {
            return v instanceof Record ? ((Record) v).rec : v;
        }

        public JCoMetaData getMetaData() {
            return new MetaData(rec);
        }

        public int getFieldCount() {
            return rec.getFieldCount();
        }

        public void clear() {
            rec.clear();
        }

        public Object getValue(int i) {
            return wrap(rec.getValue(i));
        }

        public Object getValue(String name) {
            return wrap(rec.getValue(name));
        }

        public String getString(int i) {
            return rec.getString(i);
        }

        public String getString(String name) {
            return rec.getString(name);
        }

        public int getInt(int i) {
            return rec.getInt(i);
        }

        public int getInt(String name) {
            return rec.getInt(name);
        }

        public byte[] getByteArray(int i) {
            return rec.getByteArray(i);
        }

        public byte[] getByteArray(String name) {
            return rec.getByteArray(name);
        }

        public JCoStructure getStructure(int i) {
            return new Structure(rec.getStructure(i));
        }

        public JCoStructure getStructure(String name) {
            return new Structure(rec.getStructure(name));
        }

        public JCoTable getTable(int i) {
            return new Table(rec.getTable(i));
        }

        public JCoTable getTable(String name) {
            return new Table(rec.getTable(name));
        }

        public void setValue(int i, Object value) {
            rec.setValue(unwrap(value), i);
        }

        public void setValue(Object value, String name) {
            rec.setValue(unwrap(value), name);
        }

        public String toString() {
            return rec.toString();
        }
    }

    static final class Structure extends Record implements JCoStructure {
        Structure(JCO.Record rec) {
            super(rec);
        }

        public JCoRecordMetaData getRecordMetaData() {
            return new MetaData(rec);
        }
    }

    static final class ParameterList extends Record implements JCoParameterList {
        ParameterList(JCO.ParameterList rec) {
            super(rec);
        }

        public JCoListMetaData getListMetaData() {
            return new MetaData(rec);
        }
    }

    static final class Table extends Record implements JCoTable {
        Table(JCO.Table rec) {
            super(rec);
        }

        private JCO.Table t() {
            return (JCO.Table) rec;
        }

        public JCoRecordMetaData getRecordMetaData() {
            return new MetaData(rec);
        }

        public int getNumRows() {
            return t().getNumRows();
        }

        public int getRow() {
            return t().getRow();
        }

        public void setRow(int row) {
            t().setRow(row);
        }

        public boolean nextRow() {
            return t().nextRow();
        }

        public void firstRow() {
            t().firstRow();
        }

        public void appendRow() {
            t().appendRow();
        }

        public void appendRows(int count) {
            t().appendRows(count);
        }

        public void deleteAllRows() {
            t().deleteAllRows();
        }

        public boolean isEmpty() {
            return t().isEmpty();
        }
    }

    // ------------------------------------------------------------------ functions

    static final class FunctionTemplate implements JCoFunctionTemplate {
        private final String name;
        private final IFunctionTemplate template;
        private final JCO.MetaData changing;

        FunctionTemplate(String name, IFunctionTemplate template, JCO.MetaData changing) {
            this.name = name;
            this.template = template;
            this.changing = changing;
        }

        public String getName() {
            return name;
        }

        public JCoFunction getFunction() {
            return new Function(template.getFunction(), changing);
        }
    }

    static final class Function implements JCoFunction {
        private final JCO.Function function;
        private final JCO.ParameterList changing;

        Function(JCO.Function function, JCO.MetaData changing) {
            this.function = function;
            this.changing = changing == null || changing.getFieldCount() == 0 ? null : new JCO.ParameterList(changing);
        }

        public String getName() {
            return function.getName();
        }

        private static JCoParameterList list(JCO.ParameterList l) {
            return l == null ? null : new ParameterList(l);
        }

        public JCoParameterList getImportParameterList() {
            return list(function.getImportParameterList());
        }

        public JCoParameterList getExportParameterList() {
            return list(function.getExportParameterList());
        }

        public JCoParameterList getChangingParameterList() {
            return list(changing);
        }

        public JCoParameterList getTableParameterList() {
            return list(function.getTableParameterList());
        }

        public void execute(JCoDestination destination) throws JCoException {
            try {
                ((Destination) destination).client().execute(function);
            } catch (JCO.AbapException e) {
                throw new AbapException(e.getKey(), e.getMessage());
            } catch (JCO.Exception e) {
                throw new JCoException(e.getGroup(), e.getKey(), e.getMessage(), e);
            }
        }
    }

    // ------------------------------------------------------------------ destinations

    static final class Destination implements JCoDestination {
        private final String name;
        private final Properties properties;
        private JCO.Client client;

        Destination(String name, Properties properties) {
            this.name = name;
            this.properties = properties;
        }

        synchronized JCO.Client client() throws JCoException {
            if (client == null) {
                JCO.Client c = JCO.createClient(properties);
                try {
                    c.connect();
                } catch (JCO.Exception e) {
                    throw new JCoException(e.getGroup(), e.getKey(), e.getMessage(), e);
                }
                client = c;
            }
            return client;
        }

        public String getDestinationName() {
            return name;
        }

        public String getLanguage() {
            return properties.getProperty("jco.client.lang", "");
        }

        public String getUser() {
            return properties.getProperty("jco.client.user", "");
        }

        public String getClient() {
            return properties.getProperty("jco.client.client", "");
        }

        public String getR3Name() {
            return properties.getProperty("jco.client.r3name", "");
        }

        public JCoAttributes getAttributes() throws JCoException {
            final JCO.Attributes a = client().getAttributes();
            return new JCoAttributes() {
                public String getPartnerRelease() {
                    return a.getPartnerRelease();
                }

                public int getPartnerReleaseNumber() {
                    String r = a.getPartnerRelease().replaceAll("[^0-9]", "");
                    return r.length() == 0 ? 0 : Integer.parseInt(r);
                }

                public String getLanguage() {
                    return a.getLanguage();
                }

                public String getClient() {
                    return a.getClient();
                }

                public String getUser() {
                    return a.getUser();
                }

                public String getSystemID() {
                    return a.getSystemID();
                }

                public String getPartnerHost() {
                    return a.getPartnerHost();
                }
            };
        }

        public JCoRepository getRepository() throws JCoException {
            final JCO.Repository repo = new JCO.Repository(name, client());
            return new JCoRepository() {
                public String getName() {
                    return repo.getName();
                }

                public JCoFunctionTemplate getFunctionTemplate(String fn) {
                    IFunctionTemplate t = repo.getFunctionTemplate(fn);
                    // Templates from this repository get no changing parameters in this stub, so
                    // their functions' getChangingParameterList gives null, unlike JCo, which
                    // reads changing parameters from the function's definition.
                    return t == null ? null : new FunctionTemplate(fn, t, null);
                }

                public JCoFunction getFunction(String fn) {
                    JCoFunctionTemplate t = getFunctionTemplate(fn);
                    return t == null ? null : t.getFunction();
                }

                public JCoRecordMetaData getStructureDefinition(String st) {
                    IMetaData m = repo.getStructureDefinition(st);
                    return m instanceof JCO.MetaData ? new MetaData((JCO.MetaData) m) : null;
                }
            };
        }

        /**
         * Connects only on the first call and later returns without reaching the back end, unlike
         * JCo, where each ping checks the connection.
         */
        public void ping() throws JCoException {
            client();
        }
    }
}
