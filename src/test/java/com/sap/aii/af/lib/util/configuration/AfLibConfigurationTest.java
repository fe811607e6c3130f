/*
 * Exercises the configuration framework through a small Configuration subclass whose init pulls
 * four parameters from a ConfigurationProvider. Module parameters arrive through an anonymous
 * ModuleContext over a Hashtable, wrapped in a ModuleConfigurationProvider, while channel text
 * arrives through PlainConfigurationProvider. The same subclass is checked for parsed values,
 * defaults, the configuration dump with masked passwords, and the exceptions for bad or missing
 * values. The last two tests cover the bracketed configuration string: its format and key/value
 * validators and its parser.
 */
package com.sap.aii.af.lib.util.configuration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.lib.util.configuration.provider.module.ModuleConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.plain.PlainConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.string.ConfigurationStringFormatValidator;
import com.sap.aii.af.lib.util.configuration.string.ConfigurationStringKeyValueValidator;
import com.sap.aii.af.lib.util.configuration.string.ConfigurationStringParser;
import com.sap.aii.af.lib.util.configuration.string.ValidationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The configuration framework reads a module configuration and a configuration
 * string into their values and reports bad ones.
 */
class AfLibConfigurationTest {

    /** A module's configuration as the module processor hands it over. */
    static ModuleContext moduleContext(Map<String, String> data) {
        // The map is copied into a Hashtable, so lookups and key enumeration read one fixed copy;
        // a null value in data would make the copy throw NullPointerException. Both getContextData
        // overloads ignore the caching flag and return null for an absent key.
        Hashtable<String, String> table = new Hashtable<String, String>(data);
        return new ModuleContext() {
            public String getContextData(String key) {
                return table.get(key);
            }

            public String getContextData(String key, boolean caching) {
                return table.get(key);
            }

            public Enumeration getContextDataKeys() {
                return table.keys();
            }

            // The first test expects this channel ID back from getChannelObjectId after init.
            public String getChannelID() {
                return "c0ffee";
            }

            public Hashtable resolveNamespace(String var) {
                return null;
            }
        };
    }

    /** A module's configuration class, reading its parameters on init. */
    static class PollingModuleConfiguration extends Configuration {
        /**
         * Set only by init: directory has no default and is mandatory, while interval, delete and
         * mode fall back to 60, false and TEST when the provider has no value.
         */
        String directory;
        int interval;
        boolean delete;
        String mode;

        PollingModuleConfiguration() {
            // configDump_ is an inherited field set here before init runs; a LinkedHashMap keeps
            // its entries in the order they are added.
            configDump_ = new LinkedHashMap<String, String>();
        }

        public void init(ConfigurationProvider provider) throws ConfigurationException {
            super.init(provider);
            directory = getString(provider, "directory");
            // Example: "30" gives 30, no value gives 60, and "30s" throws
            // InvalidParameterValueException quoting the attribute and the raw value.
            interval = getInteger(provider, "interval", 60);
            // "TRUE" reads as true, so upper-case values are accepted.
            delete = getBoolean(provider, "delete", false);
            mode = getString(provider, "mode", "TEST");
        }

        /**
         * Its return value opens the dump header, as in "Polling module - Configuration Dump".
         */
        protected String getAdapterDescription() {
            return "Polling module";
        }

        /**
         * Empty: this configuration adds no channel-type section to the dump.
         */
        protected void printChannelTypeSpecificInformation(PrintWriter out) {
        }
    }

    /**
     * Builds a map from alternating key and value arguments; a repeated key keeps its last value,
     * and an odd count makes kv[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    void readsModuleConfigurationIntoItsValues() throws Exception {
        PollingModuleConfiguration cfg = new PollingModuleConfiguration();
        cfg.init(new ModuleConfigurationProvider(moduleContext(params(
                "directory", "/data/in", "interval", "30", "delete", "TRUE", "password", "secret"))));

        assertEquals("/data/in", cfg.directory);
        assertEquals(30, cfg.interval);
        assertTrue(cfg.delete);
        // mode was not in the context, so the TEST default applies.
        assertEquals("TEST", cfg.mode);
        assertEquals("c0ffee", cfg.getChannelObjectId());

        // The dump shows the defaulted mode, which never came from the context, and the password
        // parameter, which init never reads, only as ***.
        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        cfg.dumpConfiguration(dump);
        String text = dump.toString();
        assertTrue(text.startsWith("Polling module - Configuration Dump"));
        assertTrue(text.contains("interval: 30"));
        assertTrue(text.contains("mode: TEST"));
        // passwords are never shown
        assertTrue(text.contains("password: ***"));
        assertFalse(text.contains("secret"));
    }

    @Test
    void masksPasswordsWhateverTheirCase() throws Exception {
        PollingModuleConfiguration cfg = new PollingModuleConfiguration();
        // The key is mixed case with Password inside it, and the dump must still show it as ***.
        cfg.init(new ModuleConfigurationProvider(moduleContext(params(
                "directory", "/data/in", "proxyPassword", "secret"))));

        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        cfg.dumpConfiguration(dump);
        String text = dump.toString();
        assertTrue(text.contains("proxyPassword: ***"));
        assertFalse(text.contains("secret"));
    }

    @Test
    void readsPlainChannelWithAnEmptyValue() throws Exception {
        // Section headers sit between *** markers and each attribute is a "key: value" line;
        // "mode:" carries an empty value, and the lines after it must still parse.
        String channel = "*** Generic Channel Attributes ***\n"
            + "Channel: Polling\n"
            + "*** Raw Channel Attributes ***\n"
            + "directory: /data/in\n"
            + "mode:\n"
            + "interval: 30\n";
        PollingModuleConfiguration cfg = new PollingModuleConfiguration();
        cfg.init(PlainConfigurationProvider.getInstance(
                new ByteArrayInputStream(channel.getBytes(StandardCharsets.UTF_8))));

        assertEquals("/data/in", cfg.directory);
        assertEquals(30, cfg.interval);
    }

    @Test
    void readsPlainChannelWithATable() throws Exception {
        // The table header line announces the row count, and each row is a "hosts|suffix: value"
        // line; rows are found by that suffix, so "|b" gives beta.
        String channel = "*** Raw Channel Attributes ***\n"
            + "hosts: *** Table, 2 rows defined ***\n"
            + "hosts|a: alpha\n"
            + "hosts|b: beta\n"
            + "directory: /data/in\n";
        ConfigurationProvider provider = PlainConfigurationProvider.getInstance(
                new ByteArrayInputStream(channel.getBytes(StandardCharsets.UTF_8)));

        ConfigurationTable hosts = provider.getTable("hosts");
        assertEquals(2, hosts.getRowCount());
        assertEquals("beta", hosts.getString(null, "|b", null));
        assertEquals("/data/in", provider.getString("directory"));
    }

    @Test
    void reportsBadModuleConfiguration() {
        // "30s" is not an integer, so getInteger rejects the whole value instead of reading the
        // leading 30.
        InvalidParameterValueException invalid = assertThrows(InvalidParameterValueException.class,
                () -> new PollingModuleConfiguration().init(new ModuleConfigurationProvider(
                        moduleContext(params("directory", "/data/in", "interval", "30s")))));
        assertEquals("Invalid value for configuration attribute interval: '30s'", invalid.getMessage());

        // An empty string counts as missing for a mandatory parameter, not as a valid empty value.
        MandatoryParameterMissingException missing = assertThrows(MandatoryParameterMissingException.class,
                () -> new PollingModuleConfiguration().init(new ModuleConfigurationProvider(
                        moduleContext(params("directory", "")))));
        assertEquals("Value missing for mandatory configuration attribute directory", missing.getMessage());
    }

    @Test
    void readsConfigurationStringIntoItsValues() throws Exception {
        // A configuration string is a pair of bracket groups holding key=value entries separated
        // by semicolons. parseConfigurationPair strips the brackets, so pair[0] is "DB=1;JMS=0",
        // and parseConfigurationMap turns each value into an Integer.
        String conf = "(DB=1;JMS=0)(DB=2)";
        new ConfigurationStringFormatValidator().checkValidity(conf);

        String[] pair = ConfigurationStringParser.parseConfigurationPair(conf);
        assertArrayEquals(new String[] {"DB=1;JMS=0", "DB=2"}, pair);
        HashMap<String, Integer> specific = ConfigurationStringParser.parseConfigurationMap(pair[0]);
        assertEquals(Integer.valueOf(1), specific.get("DB"));
        assertEquals(Integer.valueOf(0), specific.get("JMS"));
        assertEquals(2, specific.size());
    }

    @Test
    void reportsBadConfigurationString() {
        // A bracket opened inside another is rejected, and the message marks the offending bracket
        // as >(<.
        ValidationException nested = assertThrows(ValidationException.class,
                () -> new ConfigurationStringFormatValidator().checkValidity("((DB=1))"));
        assertEquals("Invalid configuration format: Nesting of brackets not valid at (>(<DB=1))", nested.getMessage());

        ConfigurationStringKeyValueValidator keys = new ConfigurationStringKeyValueValidator();
        // Only DB and JMS are accepted keys and only 0 and 1 accepted values. With
        // setRequiredValues(1), a group whose values are all 0 fails: validate returns false for
        // DB=0;JMS=0 but true for DB=1;JMS=0. checkValidity throws for an unknown key where
        // validate would return false.
        keys.setValidKeys("DB", "JMS");
        keys.setValidValues(0, 1);
        keys.setRequiredValues(1);
        assertTrue(keys.validate("(DB=1;JMS=0)"));
        ValidationException unknown = assertThrows(ValidationException.class, () -> keys.checkValidity("(FILE=1)"));
        assertEquals("Invalid configuration settings found: FILE is not a valid parameter", unknown.getMessage());
        assertFalse(keys.validate("(DB=0;JMS=0)"));
    }
}
