// Stand-in for the RFC connector's classic API (com.sap.mw.jco.JCO): clients, functions,
// parameter lists, records, structures and tables. Own code, written from the callers. There is
// no network: a client talks to the back-end stand-in (StandInBackend), which serves function,
// structure and IDoc metadata from the description file it is given.
package com.sap.mw.jco;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class JCO {

    // field types (TYPE_CHAR 0 and TYPE_NUM 6 as the callers' comments name them)
    public static final int TYPE_CHAR = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_BCD = 2;
    public static final int TYPE_TIME = 3;
    public static final int TYPE_BYTE = 4;
    public static final int TYPE_TABLE = 99;
    public static final int TYPE_NUM = 6;
    public static final int TYPE_FLOAT = 7;
    public static final int TYPE_INT = 8;
    public static final int TYPE_INT2 = 9;
    public static final int TYPE_INT1 = 10;
    public static final int TYPE_STRUCTURE = 17;
    public static final int TYPE_STRING = 12;
    public static final int TYPE_XSTRING = 13;

    // parameter flags
    public static final int IMPORT_PARAMETER = 1;
    public static final int EXPORT_PARAMETER = 2;
    public static final int OPTIONAL_PARAMETER = 4;

    // exception groups
    public static final int JCO_ERROR_COMMUNICATION = 102;
    public static final int JCO_ERROR_LOGON_FAILURE = 103;
    public static final int JCO_ERROR_ABAP_EXCEPTION = 104;
    public static final int JCO_ERROR_CONVERSION = 122;
    public static final int JCO_ERROR_FIELD_NOT_FOUND = 125;
    public static final int JCO_ERROR_FUNCTION_NOT_FOUND = 126;

    private static final Map<String, Pool> POOLS = new HashMap<String, Pool>();
    private static final PoolManager POOL_MANAGER = new PoolManager();

    private JCO() {
    }

    public static String getTypeAsString(int type) {
        switch (type) {
            case TYPE_CHAR: return "CHAR";
            case TYPE_DATE: return "DATE";
            case TYPE_BCD: return "BCD";
            case TYPE_TIME: return "TIME";
            case TYPE_BYTE: return "BYTE";
            case TYPE_TABLE: return "TABLE";
            case TYPE_NUM: return "NUM";
            case TYPE_FLOAT: return "FLOAT";
            case TYPE_INT: return "INT";
            case TYPE_INT2: return "INT2";
            case TYPE_INT1: return "INT1";
            case TYPE_STRUCTURE: return "STRUCTURE";
            case TYPE_STRING: return "STRING";
            case TYPE_XSTRING: return "XSTRING";
            default: return "UNKNOWN";
        }
    }

    // ------------------------------------------------------------------ clients

    public static Client createClient(String client, String user, String password, String language,
                                      String host, String systemNumber) {
        Properties p = new Properties();
        p.setProperty("jco.client.client", nn(client));
        p.setProperty("jco.client.user", nn(user));
        p.setProperty("jco.client.passwd", nn(password));
        p.setProperty("jco.client.lang", nn(language));
        p.setProperty("jco.client.ashost", nn(host));
        p.setProperty("jco.client.sysnr", nn(systemNumber));
        return new Client(p);
    }

    public static Client createClient(String client, String user, String password, String language,
                                      String messageServer, String systemName, String group) {
        Properties p = new Properties();
        p.setProperty("jco.client.client", nn(client));
        p.setProperty("jco.client.user", nn(user));
        p.setProperty("jco.client.passwd", nn(password));
        p.setProperty("jco.client.lang", nn(language));
        p.setProperty("jco.client.mshost", nn(messageServer));
        p.setProperty("jco.client.r3name", nn(systemName));
        p.setProperty("jco.client.group", nn(group));
        return new Client(p);
    }

    public static Client createClient(Properties properties) {
        return new Client(properties);
    }

    public static void releaseClient(Client client) {
        // A pooled client is left connected and nothing more happens here; the real connector's
        // releaseClient hands a pooled client back to its pool for reuse.
        if (client != null && client.pool == null) {
            client.disconnect();
        }
    }

    public static void addClientPool(String name, int maxConnections, String client, String user,
                                     String password, String language, String host, String systemNumber) {
        Pool pool = new Pool(name, maxConnections,
            createClient(client, user, password, language, host, systemNumber).getProperties());
        synchronized (POOLS) {
            POOLS.put(name, pool);
        }
    }

    public static void addClientPool(String name, int maxConnections, String client, String user,
                                     String password, String language, String messageServer, String systemName,
                                     String group) {
        addClientPool(name, maxConnections,
            createClient(client, user, password, language, messageServer, systemName, group).getProperties());
    }

    public static void addClientPool(String name, int maxConnections, Properties properties) {
        synchronized (POOLS) {
            POOLS.put(name, new Pool(name, maxConnections, properties));
        }
    }

    public static void removeClientPool(String name) {
        synchronized (POOLS) {
            POOLS.remove(name);
        }
    }

    public static Client getClient(String poolName) {
        Pool pool;
        synchronized (POOLS) {
            pool = POOLS.get(poolName);
        }
        if (pool == null) {
            throw new Exception(JCO_ERROR_COMMUNICATION, "JCO_ERROR_RESOURCE", "Pool " + poolName + " does not exist");
        }
        // Each call makes a new client and logs it on, and maxConnections is never checked; a real
        // pool hands out at most that many connections and waits or fails when all of them are in
        // use.
        Client c = new Client(pool.properties);
        c.pool = pool;
        c.connect();
        return c;
    }

    public static PoolManager getClientPoolManager() {
        return POOL_MANAGER;
    }

    public static PoolManager createPoolManager(String name) {
        return POOL_MANAGER;
    }

    public static Repository createRepository(String name, Client client) {
        return new Repository(name, client);
    }

    public static Repository createRepository(String name, String poolName) {
        return new Repository(name, getClient(poolName));
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    /** A named set of connection properties from which clients are made. */
    public static class Pool {
        private final String name;
        private final int maxConnections;
        final Properties properties;
        private long maxWaitTime;
        private long connectionTimeout;

        /**
         * The maximum wait time and the connection timeout are only stored and never read by any
         * lookup; in a real pool, a caller waits up to the maximum wait time for a free
         * connection.
         */
        public void setMaxWaitTime(long millis) {
            this.maxWaitTime = millis;
        }

        public long getMaxWaitTime() {
            return maxWaitTime;
        }

        public void setConnectionTimeout(long millis) {
            this.connectionTimeout = millis;
        }

        public long getConnectionTimeout() {
            return connectionTimeout;
        }

        Pool(String name, int maxConnections, Properties properties) {
            this.name = name;
            this.maxConnections = maxConnections;
            this.properties = properties;
        }

        public String getName() {
            return name;
        }

        public int getMaxConnections() {
            return maxConnections;
        }

        public Properties getProperties() {
            return properties;
        }
    }

    /** Keeps the client pools. */
    public static class PoolManager {
        public Pool getPool(String name) {
            synchronized (POOLS) {
                return POOLS.get(name);
            }
        }

        public void addClientPool(String name, int maxConnections, String client, String user, String password,
                                  String language, String host, String systemNumber) {
            JCO.addClientPool(name, maxConnections, client, user, password, language, host, systemNumber);
        }

        public void addClientPool(String name, int maxConnections, String client, String user, String password,
                                  String language, String messageServer, String systemName, String group) {
            JCO.addClientPool(name, maxConnections,
                createClient(client, user, password, language, messageServer, systemName, group).getProperties());
        }

        public void addClientPool(String name, int maxConnections, Properties properties) {
            JCO.addClientPool(name, maxConnections, properties);
        }

        public Client getClient(String poolName) {
            return JCO.getClient(poolName);
        }

        /**
         * A pooled client is disconnected outright here; the real pool manager returns it to its
         * pool for reuse.
         */
        public void releaseClient(Client client) {
            if (client != null) {
                client.disconnect();
            }
        }

        public void removeClientPool(String name) {
            JCO.removeClientPool(name);
        }

        public void removePool(String name) {
            JCO.removeClientPool(name);
        }

        public String[] getPoolNames() {
            synchronized (POOLS) {
                return POOLS.keySet().toArray(new String[0]);
            }
        }
    }

    /** Connection to the back-end system. */
    public static class Client {
        private final Properties properties;
        private StandInBackend backend;
        Pool pool;

        Client(Properties properties) {
            this.properties = properties == null ? new Properties() : properties;
        }

        public void connect() {
            if (backend == null) {
                backend = StandInBackend.logon(properties);
            }
        }

        public void disconnect() {
            backend = null;
        }

        public boolean isAlive() {
            return backend != null;
        }

        public void reset() {
            disconnect();
        }

        public void execute(Function function) {
            if (backend == null) {
                connect();
            }
            backend.execute(function);
            rewind(function.getExportParameterList());
            rewind(function.getTableParameterList());
        }

        /** After a call the cursor of every returned table stands on its first row. */
        private static void rewind(Record record) {
            if (record == null) {
                return;
            }
            for (int i = 0; i < record.getFieldCount(); i++) {
                Object v = record.values().get(i);
                if (v instanceof Table) {
                    ((Table) v).firstRow();
                }
            }
        }

        /**
         * Calls the function module named by the request with the request's values and returns
         * its output.
         */
        public Response execute(Request request) {
            IFunctionTemplate t = backend().getFunctionTemplate(request.getName());
            if (t == null) {
                throw new Exception(JCO_ERROR_FUNCTION_NOT_FOUND, "FU_NOT_FOUND",
                    "Function module " + request.getName() + " not found");
            }
            Function f = t.getFunction();
            if (f.importList != null) {
                f.importList.copyFrom(request);
            }
            if (f.tableList != null) {
                f.tableList.copyFrom(request);
            }
            execute(f);
            Response response = new Response(request.getResponseMetaData());
            if (f.exportList != null) {
                response.copyFrom(f.exportList);
            }
            if (f.tableList != null) {
                response.copyFrom(f.tableList);
            }
            return response;
        }

        public void execute(String name, ParameterList input, ParameterList output) {
            Function f = new Repository("", this).getFunctionTemplate(name).getFunction();
            if (input != null) {
                f.importList = input;
            }
            execute(f);
            if (output != null && f.exportList != null) {
                output.copyFrom(f.exportList);
            }
        }

        public Attributes getAttributes() {
            if (backend == null) {
                connect();
            }
            return new Attributes(properties, backend);
        }

        public Properties getProperties() {
            return properties;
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

        public String getSystemID() {
            return backend == null ? properties.getProperty("jco.client.r3name", "") : backend.getSystemId();
        }

        public String getASHost() {
            return properties.getProperty("jco.client.ashost", "");
        }

        public String getSystemNumber() {
            return properties.getProperty("jco.client.sysnr", "");
        }

        // getters below added by h-server (exchange-profile runtime check reads them)
        public String getGroup() {
            return properties.getProperty("jco.client.group", "");
        }

        public String getMSHost() {
            return properties.getProperty("jco.client.mshost", "");
        }

        public String getGWHost() {
            return properties.getProperty("jco.client.gwhost", "");
        }

        public String getGWServ() {
            return properties.getProperty("jco.client.gwserv", "");
        }

        public String getTPName() {
            return properties.getProperty("jco.client.tpname", "");
        }

        /** @return the address of an HTTP connection, or null for an RFC connection */
        public java.net.URL getURL() {
            String u = properties.getProperty("jco.client.url");
            try {
                return u == null ? null : new java.net.URL(u);
            } catch (java.net.MalformedURLException e) {
                return null;
            }
        }

        StandInBackend backend() {
            if (backend == null) {
                connect();
            }
            return backend;
        }
    }

    /** Attributes of an open connection. */
    public static class Attributes {
        private final Properties properties;
        private final StandInBackend backend;

        Attributes(Properties properties, StandInBackend backend) {
            this.properties = properties;
            this.backend = backend;
        }

        public String getPartnerRelease() {
            return backend.getRelease();
        }

        /**
         * Own release reports the partner system's release here; in the real connector it
         * describes the local RFC library.
         */
        public String getOwnRelease() {
            return backend.getRelease();
        }

        public String getKernelRelease() {
            return backend.getRelease();
        }

        public String getLanguage() {
            return properties.getProperty("jco.client.lang", "");
        }

        public String getISOLanguage() {
            // The configured logon language is returned unchanged; the real connector gives the
            // language's ISO code here.
            return getLanguage();
        }

        public String getPartnerHost() {
            String h = properties.getProperty("jco.client.ashost");
            return h == null ? properties.getProperty("jco.client.mshost", "") : h;
        }

        public String getSystemNumber() {
            return properties.getProperty("jco.client.sysnr", "");
        }

        public String getClient() {
            return properties.getProperty("jco.client.client", "");
        }

        public String getUser() {
            return properties.getProperty("jco.client.user", "");
        }

        public String getSystemID() {
            return backend.getSystemId();
        }

        public String getPartnerCodepage() {
            return backend.getCodepage();
        }

        public char getPartnerType() {
            // The value is always '3' here, whatever the partner is; the real value comes from the
            // attributes of the open connection.
            return '3';
        }
    }

    // ------------------------------------------------------------------ exceptions

    /** Error reported by the connector or the back-end system. */
    public static class Exception extends RuntimeException {
        private final int group;
        private final String key;

        public Exception(int group, String key, String message) {
            super(message);
            this.group = group;
            this.key = key;
        }

        public int getGroup() {
            return group;
        }

        public String getKey() {
            return key;
        }
    }

    /** An exception raised by the function module in the back-end (key = exception name). */
    public static class AbapException extends Exception {
        public AbapException(String key) {
            this(key, key);
        }

        public AbapException(String key, String message) {
            super(JCO_ERROR_ABAP_EXCEPTION, key, message);
        }
    }

    /** A value could not be converted to or from a field type. */
    public static class ConversionException extends Exception {
        public ConversionException(String message) {
            super(JCO_ERROR_CONVERSION, "JCO_ERROR_CONVERSION", message);
        }
    }

    // ------------------------------------------------------------------ metadata

    /** Field descriptions of a record. */
    public static class MetaData implements IMetaData {
        /** the record (structure, table, function) name */
        protected String rec_name;
        private boolean nestedType1Structure;
        final List<FieldInfo> infos = new ArrayList<FieldInfo>();
        private int tabLength;

        public MetaData(String name) {
            this.rec_name = name;
        }

        public MetaData(IMetaData other) {
            this(other == null ? "" : other.getName());
            if (other instanceof MetaData) {
                for (FieldInfo fi : ((MetaData) other).infos) {
                    infos.add(fi);
                }
                tabLength = ((MetaData) other).tabLength;
                nestedType1Structure = ((MetaData) other).nestedType1Structure;
            }
        }

        public String getName() {
            return rec_name;
        }

        public void setName(String name) {
            this.rec_name = name;
        }

        /** Marks a structure that holds nested structures or tables. */
        public void setNestedType1Structure(boolean nested) {
            this.nestedType1Structure = nested;
        }

        public boolean isNestedType1Structure() {
            return nestedType1Structure;
        }

        /**
         * Adds a field: name, type, length (characters), byte length, offset (-1: after the
         * fields so far), decimals, default value, description, flags, metadata of a structure
         * or table field, extended metadata (not used).
         */
        public void addInfo(String name, int type, int length, int byteLength, int offset, int decimals,
                            String defaultValue, String description, int flags, IMetaData tabMetaData,
                            Object extendedMetaData) {
            addInfo(name, type, byteLength >= 0 ? byteLength : length, offset, decimals, flags, defaultValue,
                description, tabMetaData);
        }

        public int getFieldCount() {
            return infos.size();
        }

        public void addInfo(String name, int type, int length) {
            addInfo(name, type, length, -1, 0, 0, null, null, null);
        }

        public void addInfo(String name, int type, int length, int offset, int decimals) {
            addInfo(name, type, length, offset, decimals, 0, null, null, null);
        }

        public void addInfo(String name, int type, int length, int offset, int decimals, int flags,
                            String defaultValue, String description, IMetaData tabMetaData) {
            FieldInfo fi = new FieldInfo();
            fi.name = name;
            fi.type = type;
            fi.length = length;
            fi.offset = offset < 0 ? tabLength : offset;
            fi.decimals = decimals;
            fi.flags = flags;
            fi.defaultValue = defaultValue;
            fi.description = description;
            fi.tabMetaData = tabMetaData;
            infos.add(fi);
            tabLength = Math.max(tabLength, fi.offset + Math.max(length, 0));
            fieldsChanged();
        }

        void fieldsChanged() {
        }

        public void setTabLength(int length) {
            this.tabLength = length;
        }

        public int getTabLength() {
            return tabLength;
        }

        FieldInfo info(int index) {
            if (index < 0 || index >= infos.size()) {
                throw new Exception(JCO_ERROR_FIELD_NOT_FOUND, "JCO_ERROR_FIELD_NOT_FOUND",
                    "Field index " + index + " out of range in " + rec_name);
            }
            return infos.get(index);
        }

        public String getName(int index) {
            return info(index).name;
        }

        public int getType(int index) {
            return info(index).type;
        }

        public int getType(String field) {
            return getType(indexOf(field));
        }

        public String getTypeAsString(int index) {
            return JCO.getTypeAsString(getType(index));
        }

        public int getLength(int index) {
            return info(index).length;
        }

        public int getLength(String field) {
            return getLength(indexOf(field));
        }

        public int getOffset(int index) {
            return info(index).offset;
        }

        public int getDecimals(int index) {
            return info(index).decimals;
        }

        public int getFlags(int index) {
            return info(index).flags;
        }

        public boolean isOptional(int index) {
            return (info(index).flags & OPTIONAL_PARAMETER) != 0;
        }

        public boolean isImport(int index) {
            return (info(index).flags & IMPORT_PARAMETER) != 0;
        }

        public boolean isExport(int index) {
            return (info(index).flags & EXPORT_PARAMETER) != 0;
        }

        public String getDefault(int index) {
            return info(index).defaultValue;
        }

        public String getDescription(int index) {
            return info(index).description;
        }

        public String getTabName(int index) {
            IMetaData m = info(index).tabMetaData;
            return m == null ? null : m.getName();
        }

        public IMetaData getMetaData(int index) {
            return info(index).tabMetaData;
        }

        public IMetaData getMetaData(String field) {
            return getMetaData(indexOf(field));
        }

        public boolean isStructure(int index) {
            return getType(index) == TYPE_STRUCTURE;
        }

        public boolean isTable(int index) {
            return getType(index) == TYPE_TABLE;
        }

        public boolean hasField(String field) {
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).name.equals(field)) {
                    return true;
                }
            }
            return false;
        }

        public int indexOf(String field) {
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).name.equals(field)) {
                    return i;
                }
            }
            throw new Exception(JCO_ERROR_FIELD_NOT_FOUND, "JCO_ERROR_FIELD_NOT_FOUND",
                "Field " + field + " not a member of " + rec_name);
        }
    }

    static final class FieldInfo {
        String name;
        int type;
        int length;
        int offset;
        int decimals;
        int flags;
        String defaultValue;
        String description;
        IMetaData tabMetaData;
    }

    // ------------------------------------------------------------------ records

    /** A record: one value per field of its metadata. */
    public static class Record extends MetaData {
        private List<Object> values = new ArrayList<Object>();

        public Record(IMetaData metaData) {
            super(metaData);
            fieldsChanged();
        }

        void fieldsChanged() {
            if (values == null) {
                return;
            }
            while (values.size() < getFieldCount()) {
                values.add(initial(values.size()));
            }
        }

        Object initial(int index) {
            FieldInfo fi = info(index);
            switch (fi.type) {
                case TYPE_STRUCTURE:
                    return new Structure(fi.tabMetaData == null ? new MetaData(fi.name) : fi.tabMetaData);
                case TYPE_TABLE:
                    return new Table(fi.tabMetaData == null ? new MetaData(fi.name) : fi.tabMetaData);
                default:
                    return fi.defaultValue;
            }
        }

        List<Object> values() {
            return values;
        }

        void setValues(List<Object> v) {
            values = v;
        }

        /** The metadata of the record (the record itself). */
        public IMetaData getMetaData() {
            return this;
        }

        public void clear() {
            for (int i = 0; i < getFieldCount(); i++) {
                values.set(i, initial(i));
            }
        }

        public Object getValue(int index) {
            info(index);
            Object v = values.get(index);
            if (v == null) {
                int t = getType(index);
                if (t == TYPE_INT || t == TYPE_INT1 || t == TYPE_INT2) {
                    return Integer.valueOf(0);
                }
                if (t == TYPE_BCD) {
                    return BigDecimal.ZERO;
                }
                if (t == TYPE_FLOAT) {
                    return Double.valueOf(0);
                }
                if (t == TYPE_BYTE || t == TYPE_XSTRING) {
                    return new byte[0];
                }
                if (t == TYPE_DATE || t == TYPE_TIME) {
                    return null;
                }
                return "";
            }
            return v;
        }

        public Object getValue(String field) {
            return getValue(indexOf(field));
        }

        public String getString(int index) {
            Object v = getValue(index);
            if (v == null) {
                return null;
            }
            if (v instanceof byte[]) {
                StringBuffer sb = new StringBuffer();
                for (byte b : (byte[]) v) {
                    sb.append(String.format("%02X", b & 0xFF));
                }
                return sb.toString();
            }
            if (v instanceof Record) {
                return ((Record) v).toString();
            }
            return v.toString();
        }

        public String getString(String field) {
            return getString(indexOf(field));
        }

        public char getChar(String field) {
            String s = getString(field);
            return s == null || s.length() == 0 ? ' ' : s.charAt(0);
        }

        public int getInt(int index) {
            Object v = getValue(index);
            if (v instanceof Number) {
                return ((Number) v).intValue();
            }
            if (v instanceof byte[]) {
                int n = 0;
                for (byte b : (byte[]) v) {
                    n = (n << 8) | (b & 0xFF);
                }
                return n;
            }
            String s = v == null ? "" : v.toString().trim();
            if (s.length() == 0) {
                return 0;
            }
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                throw new ConversionException("Cannot convert \"" + s + "\" of field " + getName(index) + " to int");
            }
        }

        public int getInt(String field) {
            return getInt(indexOf(field));
        }

        public long getLong(String field) {
            Object v = getValue(field);
            return v instanceof Number ? ((Number) v).longValue() : getInt(field);
        }

        public short getShort(String field) {
            return (short) getInt(field);
        }

        public double getDouble(String field) {
            return getDouble(indexOf(field));
        }

        public double getDouble(int index) {
            Object v = getValue(index);
            if (v instanceof Number) {
                return ((Number) v).doubleValue();
            }
            String s = v == null ? "" : v.toString().trim();
            return s.length() == 0 ? 0 : Double.parseDouble(s);
        }

        public BigDecimal getBigDecimal(String field) {
            return getBigDecimal(indexOf(field));
        }

        public BigDecimal getBigDecimal(int index) {
            Object v = getValue(index);
            if (v instanceof BigDecimal) {
                return (BigDecimal) v;
            }
            String s = v == null ? "" : v.toString().trim();
            return s.length() == 0 ? BigDecimal.ZERO : new BigDecimal(s);
        }

        public Date getDate(String field) {
            return getDate(indexOf(field));
        }

        public Date getDate(int index) {
            Object v = getValue(index);
            return v instanceof Date ? (Date) v : null;
        }

        public Date getTime(int index) {
            return getDate(index);
        }

        /** Tells whether a value was set for the field. */
        public boolean isInitialized(int index) {
            info(index);
            return values.get(index) != null && !(values.get(index) instanceof Record);
        }

        public boolean isInitialized(String field) {
            return isInitialized(indexOf(field));
        }

        public byte[] getByteArray(int index) {
            Object v = getValue(index);
            if (v instanceof byte[]) {
                return (byte[]) v;
            }
            return v == null ? null : v.toString().getBytes();
        }

        public byte[] getByteArray(String field) {
            return getByteArray(indexOf(field));
        }

        public Structure getStructure(int index) {
            Object v = getValue(index);
            if (!(v instanceof Structure)) {
                throw new ConversionException("Field " + getName(index) + " is no structure");
            }
            return (Structure) v;
        }

        public Structure getStructure(String field) {
            return getStructure(indexOf(field));
        }

        public Table getTable(int index) {
            Object v = getValue(index);
            if (!(v instanceof Table)) {
                throw new ConversionException("Field " + getName(index) + " is no table");
            }
            return (Table) v;
        }

        public Table getTable(String field) {
            return getTable(indexOf(field));
        }

        public void setValue(Object value, int index) {
            info(index);
            values.set(index, value);
        }

        public void setValue(Object value, String field) {
            setValue(value, indexOf(field));
        }

        public void setValue(String value, String field) {
            setValue((Object) value, indexOf(field));
        }

        public void setValue(int value, String field) {
            setValue(Integer.valueOf(value), indexOf(field));
        }

        public void setValue(char value, String field) {
            setValue(String.valueOf(value), indexOf(field));
        }

        public void setValue(int value, int index) {
            setValue(Integer.valueOf(value), index);
        }

        public Field getField(int index) {
            info(index);
            return new Field(this, index);
        }

        public Field getField(String field) {
            return getField(indexOf(field));
        }

        public FieldIterator fields() {
            return new FieldIterator(this);
        }

        /** Copies the values of the fields of the same name from another record. */
        public void copyFrom(Record other) {
            for (int i = 0; i < other.getFieldCount(); i++) {
                String n = other.getName(i);
                if (hasField(n)) {
                    setValue(other.getValue(i), n);
                }
            }
        }

        public String toString() {
            StringBuffer sb = new StringBuffer(getName()).append('{');
            for (int i = 0; i < getFieldCount(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(getName(i)).append('=').append(values.get(i));
            }
            return sb.append('}').toString();
        }
    }

    /** A flat or deep structure value. */
    public static class Structure extends Record {
        public Structure(IMetaData metaData) {
            super(metaData);
        }

        public Structure(Table table) {
            super(table);
            copyFrom(table);
        }
    }

    /** A table: rows of the same structure, with a current row. */
    public static class Table extends Record {
        private final List<List<Object>> rows = new ArrayList<List<Object>>();
        private int row = -1;

        public Table(IMetaData metaData) {
            super(metaData);
        }

        private void select(int index) {
            row = index;
            if (index >= 0 && index < rows.size()) {
                setValues(rows.get(index));
            }
        }

        public int getNumRows() {
            return rows.size();
        }

        public boolean isEmpty() {
            return rows.isEmpty();
        }

        public int getRow() {
            return row;
        }

        public void setRow(int index) {
            if (index < 0 || index >= rows.size()) {
                throw new Exception(JCO_ERROR_FIELD_NOT_FOUND, "JCO_ERROR_INDEX_OUT_OF_BOUNDS",
                    "Row " + index + " out of range in table " + getName());
            }
            select(index);
        }

        public void firstRow() {
            if (!rows.isEmpty()) {
                select(0);
            }
        }

        public void lastRow() {
            if (!rows.isEmpty()) {
                select(rows.size() - 1);
            }
        }

        public boolean nextRow() {
            if (row + 1 < rows.size()) {
                select(row + 1);
                return true;
            }
            return false;
        }

        public boolean previousRow() {
            if (row > 0) {
                select(row - 1);
                return true;
            }
            return false;
        }

        public void appendRow() {
            List<Object> v = new ArrayList<Object>();
            setValues(v);
            fieldsChanged();
            rows.add(v);
            row = rows.size() - 1;
        }

        public void appendRows(int count) {
            for (int i = 0; i < count; i++) {
                appendRow();
            }
        }

        public void insertRow(int index) {
            List<Object> v = new ArrayList<Object>();
            setValues(v);
            fieldsChanged();
            rows.add(index, v);
            row = index;
        }

        public void deleteRow() {
            if (row >= 0 && row < rows.size()) {
                rows.remove(row);
                if (row >= rows.size()) {
                    row = rows.size() - 1;
                }
                if (row >= 0) {
                    select(row);
                }
            }
        }

        public void deleteAllRows() {
            rows.clear();
            row = -1;
            setValues(new ArrayList<Object>());
            fieldsChanged();
        }

        public void clear() {
            deleteAllRows();
        }

        /** Appends a row holding the values of the given structure. */
        public void copyRaw(Structure structure) {
            appendRow();
            copyFrom(structure);
        }

        public Object getValue(int index) {
            if (rows.isEmpty()) {
                throw new Exception(JCO_ERROR_FIELD_NOT_FOUND, "JCO_ERROR_INDEX_OUT_OF_BOUNDS",
                    "Table " + getName() + " is empty");
            }
            return super.getValue(index);
        }
    }

    /** Parameters of a function (import, export, changing or tables). */
    public static class ParameterList extends Record {
        public ParameterList(IMetaData metaData) {
            super(metaData);
        }

        public void appendValue(String name, int type, int length, Object value) {
            addInfo(name, type, length);
            setValue(value, name);
        }
    }

    /** One field of a record. */
    public static class Field {
        private final Record record;
        private final int index;

        Field(Record record, int index) {
            this.record = record;
            this.index = index;
        }

        public String getName() {
            return record.getName(index);
        }

        public int getType() {
            return record.getType(index);
        }

        public int getLength() {
            return record.getLength(index);
        }

        public int getDecimals() {
            return record.getDecimals(index);
        }

        public String getDescription() {
            return record.getDescription(index);
        }

        public Object getValue() {
            return record.getValue(index);
        }

        public String getString() {
            return record.getString(index);
        }

        public int getInt() {
            return record.getInt(index);
        }

        public void setValue(Object value) {
            record.setValue(value, index);
        }

        public boolean isStructure() {
            return getType() == TYPE_STRUCTURE;
        }

        public boolean isTable() {
            return getType() == TYPE_TABLE;
        }

        public Structure getStructure() {
            return record.getStructure(index);
        }

        public Table getTable() {
            return record.getTable(index);
        }
    }

    /** Iterates the fields of a record. */
    public static class FieldIterator {
        private final Record record;
        private int next;

        FieldIterator(Record record) {
            this.record = record;
        }

        public boolean hasNextFields() {
            return next < record.getFieldCount();
        }

        public boolean hasMoreElements() {
            return hasNextFields();
        }

        public Field nextField() {
            return record.getField(next++);
        }

        public Object nextElement() {
            return nextField();
        }
    }

    // ------------------------------------------------------------------ functions

    /** A callable function module with its parameter lists. */
    public static class Function {
        private final String name;
        ParameterList importList;
        ParameterList exportList;
        ParameterList changingList;
        ParameterList tableList;
        private final String[] exceptions;

        public Function(String name, IMetaData imports, IMetaData exports, IMetaData tables) {
            this(name, imports, exports, null, tables, new String[0]);
        }

        Function(String name, IMetaData imports, IMetaData exports, IMetaData changing, IMetaData tables,
                 String[] exceptions) {
            this.name = name;
            this.importList = imports == null || imports.getFieldCount() == 0 ? null : new ParameterList(imports);
            this.exportList = exports == null || exports.getFieldCount() == 0 ? null : new ParameterList(exports);
            this.changingList = changing == null || changing.getFieldCount() == 0 ? null : new ParameterList(changing);
            this.tableList = tables == null || tables.getFieldCount() == 0 ? null : new ParameterList(tables);
            this.exceptions = exceptions == null ? new String[0] : exceptions;
        }

        public String getName() {
            return name;
        }

        public ParameterList getImportParameterList() {
            return importList;
        }

        public ParameterList getExportParameterList() {
            return exportList;
        }

        public ParameterList getChangingParameterList() {
            return changingList;
        }

        public ParameterList getTableParameterList() {
            return tableList;
        }

        public String[] getExceptionList() {
            return exceptions.clone();
        }
    }

    /**
     * A request: the input of a call of a function module (the record name is the function
     * name), with the metadata of the response and the exceptions the function may raise.
     */
    public static class Request extends Record {
        private final IMetaData responseMetaData;
        private final AbapException[] exceptions;

        public Request(String functionName) {
            this(new MetaData(functionName), new MetaData(functionName), new AbapException[0]);
        }

        public Request(IMetaData requestMetaData, IMetaData responseMetaData, AbapException[] exceptions) {
            super(requestMetaData);
            this.responseMetaData = responseMetaData;
            this.exceptions = exceptions == null ? new AbapException[0] : exceptions;
        }

        public IMetaData getResponseMetaData() {
            return responseMetaData;
        }

        public AbapException[] getExceptions() {
            return exceptions.clone();
        }
    }

    /** A response: the output of a call of a function module. */
    public static class Response extends Record {
        public Response(IMetaData metaData) {
            super(metaData);
        }
    }

    /** Function templates and structure definitions read over a client. */
    public static class Repository implements IRepository {
        private final String name;
        private final Client client;

        public Repository(String name, Client client) {
            this.name = name;
            this.client = client;
        }

        /** A repository reading over a client of the named pool. */
        public Repository(String name, String poolName, PoolManager poolManager) {
            this(name, poolManager.getClient(poolName));
        }

        public String getName() {
            return name;
        }

        public IFunctionTemplate getFunctionTemplate(String function) {
            return client.backend().getFunctionTemplate(function);
        }

        public IMetaData getStructureDefinition(String structure) {
            return client.backend().getStructureDefinition(structure);
        }

        public Function getFunction(String function) {
            IFunctionTemplate t = getFunctionTemplate(function);
            return t == null ? null : t.getFunction();
        }
    }
}
