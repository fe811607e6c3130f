/*
 * Parses a plain text channel configuration dump once, in the constructor, into two maps. Metadata
 * from the generic attributes section feeds the channel, party, service, protocol and channel id
 * getters. The raw attributes section fills the attribute map with strings, nulls and tables. The
 * static getInstance factories wrap a file or stream in a reader and turn I/O failures into
 * ConfigurationProviderException. Nothing re-reads the source afterwards, so lookups only query
 * the maps.
 */
package com.sap.aii.af.lib.util.configuration.provider.plain;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProviderException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;

/**
 *  <p>A configuration provider reading its configuration data from a plain text file.</p>
 */
public class PlainConfigurationProvider
    implements ConfigurationProvider {

    private static final String VERSION = "2002";
    private static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/configuration/provider/plain/PlainConfigurationProvider.java#1 $";

    /**
     *  Trace handler instance.
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Header name to value, from lines in the generic attributes section, keyed by the untrimmed
     * text before the first colon.
     */
    private HashMap metaData_;
    /**
     * Attribute name to value: a String, null for "<null>", or a PlainConfigurationTable. It is
     * protected, so subclasses can reach it.
     */
    protected HashMap config_;

    /**
     * Section currently being read; only the constructor uses it.
     */
    private int state_;
    private static final int
        STATE_IGNORE   = 0,
        STATE_METADATA = 1,
        STATE_CONFIG   = 2;

    protected PlainConfigurationProvider(Reader reader)
        throws IOException {

        // Reads the reader to its end; it is not closed here, so the caller keeps ownership.
        LineNumberReader in = new LineNumberReader(reader);
        metaData_ = new HashMap();
        config_ = new HashMap();
        state_ = STATE_IGNORE;

        // Table being filled, kept across lines so consecutive "name|key: value" lines land in the
        // same table.
        HashMap curTable = null;
        String curTableName = null;
        String line;
        while ((line = in.readLine()) != null) {
            // Any line starting with three asterisks is a section header. An unknown header
            // switches to ignore mode, so following lines are dropped until a known header
            // appears.
            if (line.startsWith("***")) {
                if (line.startsWith("*** Generic Channel Attributes ***")) {
                    state_ = STATE_METADATA;
                }
                else if (line.startsWith("*** Raw Channel Attributes ***")) {
                    state_ = STATE_CONFIG;
                }
                else {
                    state_ = STATE_IGNORE;
                }
                continue;
            }
            int colonPos;
            // Lines without a colon, such as blank lines, are skipped in every section. The name
            // is the text before the first colon and is not trimmed.
            if ((colonPos = line.indexOf(':')) > -1) {
                String name = line.substring(0, colonPos);
                // Assumes one separator character after the colon, for example "Channel: X" gives
                // "X". A colon at the end of a line gives an empty value.
                String value = line.substring(Math.min(colonPos+2, line.length())).trim();
                if (state_ == STATE_METADATA) {
                    metaData_.put(name, value);
                }
                else if (state_ == STATE_CONFIG) {
                    // Opens a new empty table under the name, for example "Routes: *** Table ***"
                    // registers table "Routes". The map is stored before its rows are read, so
                    // later rows still show up in it.
                    if (value.startsWith("*** Table")) {
                        curTableName = name;
                        curTable = new HashMap();
                        config_.put(curTableName, new PlainConfigurationTable(curTableName, curTable));
                    }
                    else {
                        int tableSepPos;
                        if ((tableSepPos = name.indexOf('|')) > -1) {
                            // With no open table, a name containing '|' creates one from the text
                            // before the first '|', for example "Map|a: 1" opens table "Map".
                            if (curTable == null) {
                                curTableName = name.substring(0, tableSepPos);
                                curTable = new HashMap();
                                config_.put(curTableName, new PlainConfigurationTable(curTableName, curTable));
                            }
                            // The key keeps the '|', so "Map|a: 1" stores key "|a" with value "1".
                            // With a table already open, the prefix is not compared with that
                            // table's name.
                            String keyName = name.substring(tableSepPos);
                            curTable.put(keyName, value);
                        }
                        else {
                            // A plain attribute ends any open table.
                            curTableName = null;
                            curTable = null;
                            // A "<null>" value is stored as null, so getObject returns null just
                            // as for a missing name, yet getAttributeNames still lists it.
                            if ("<null>".equals(value)) {
                                value = null;
                            }
                            // A repeated name replaces the earlier entry.
                            config_.put(name, value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Provides access to a channel configuration based on configuration data
     * obtained from a file.
     *
     * @param       file        the configuration file
     * @return                  a configuration provider
     * @exception   ConfigurationProviderException if the configuration provider could not be instantiated
     */
    public static ConfigurationProvider getInstance(File file)
        throws ConfigurationProviderException {

        final String SIGNATURE = "getInstance(File)";
        TRACE.entering(SIGNATURE, file);

        FileInputStream fis = null;

        try {
            // The constructor reads the whole stream before getInstance returns, so the finally
            // block closes the file only after parsing. A failure to close is traced and not
            // rethrown.
            fis = new FileInputStream(file);

            ConfigurationProvider result = getInstance(fis);

            TRACE.exiting(SIGNATURE, result);
            return result;
        }
        catch (FileNotFoundException e) {
            TRACE.catching(SIGNATURE, e);
            throw new ConfigurationProviderException(
                "Caught exception while instantiating PlainConfigurationProvider: " + e
            );
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                }
            }
        }
    }

    /**
     * Provides access to a channel configuration based on configuration data
     * obtained from a plain text stream.
     *
     * @param       in          the plain text input stream providing the
     *                          configuration data to be used
     * @return                  a configuration provider
     * @exception   ConfigurationProviderException if the configuration provider could not be instantiated
     */
    public static ConfigurationProvider getInstance(InputStream in)
        throws ConfigurationProviderException {

        final String SIGNATURE = "getInstance(InputStream)";
        TRACE.entering(SIGNATURE, in);
        try {
            // InputStreamReader uses the platform default charset. The stream is not closed here;
            // the caller owns it.
            ConfigurationProvider result =
                new PlainConfigurationProvider(new InputStreamReader(in));
            TRACE.exiting(SIGNATURE, result);
            return result;
        }
        catch (IOException e) {
            TRACE.catching(SIGNATURE, e);
            throw new ConfigurationProviderException(
                "Caught exception while instantiating PlainConfigurationProvider: " + e
            );
        }
    }


    public String[] getAttributeNames()
        throws ConfigurationProviderException {
        // Includes table names and "<null>" entries, in HashMap order rather than file order.
        return (String[])config_.keySet().toArray(new String[0]);
    }

    public Object getObject(String name)
    throws ConfigurationProviderException {
        return config_.get(name);
    }

    public String getString(String name)
        throws ConfigurationProviderException {
        Object obj = getObject(name);
        // Null covers both a missing name and a "<null>" value. A table value throws instead of
        // being converted.
        if (obj == null) {
            return null;
        }
        else if (obj instanceof String) {
            return (String)obj;
        }
        else {
            throw new ConfigurationProviderException(
                "Attribute '" + name + "' is not a string"
            );
        }
    }

    public ConfigurationTable getTable(String name)
    throws ConfigurationProviderException {
        Object obj = getObject(name);
        // A missing name or a null value also fails this check, so this throws rather than
        // returning null.
        if (obj instanceof ConfigurationTable) {
            return (ConfigurationTable)obj;
        }
        else {
            throw new ConfigurationProviderException(
                "Attribute '" + name + "' is not a ConfigurationTable"
            );
        }
    }

    public String getChannelName() {
        // Each metadata getter returns null when its header line was absent. Keys must match the
        // text before the colon exactly, spaces included, for example "Message Protocol".
        return (String)metaData_.get("Channel");
    }

    public String getPartyName() {
        return (String)metaData_.get("Party");
    }

    public String getServiceName() {
        return (String)metaData_.get("Service");
    }

    public String getMessageProtocol() {
        return (String)metaData_.get("Message Protocol");
    }

    public String getTransportProtocol() {
        return (String)metaData_.get("Transport Protocol");
    }

    public String getChannelObjectId() {
        return (String)metaData_.get("Channel ID");
    }
}
