/*
 * Covers the base library's AIIProperties singleton over different property sources: a file source
 * read through sync, listeners that count change events, and a missing file. Tests that read
 * values first install a source with PropertySourceFactory.setPropertySource and then call sync on
 * the instance so it picks up that source. The singleton and the installed source are
 * process-wide, so listeners are removed once a test is done with them.
 */
package com.sap.aii.utilxi.prop.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.utilxi.prop.impl.BasicPropertySource;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The properties of the base library are read from a properties file.
 */
class UtilxiAIIPropertiesFileTest {

    /**
     * A fresh temporary directory for each test, so files never carry over between tests.
     */
    @TempDir
    Path dir;

    @Test
    void propertiesAreReadFromTheFile() throws Exception {
        Path file = dir.resolve("aii.properties");
        // Written as ISO-8859-1, the encoding of classic .properties files.
        Files.write(file, ("com.sap.aii.test.greeting=hello\n"
                           + "com.sap.aii.test.count=7\n"
                           + "com.sap.aii.test.enabled=true\n").getBytes(StandardCharsets.ISO_8859_1));

        // what AIIProperties.init does, without its once-per-process guard
        PropertySourceFactory.setPropertySource(new FilePropertySource(file.toString()));
        AIIProperties props = AIIProperties.getInstance();
        // The asserts below expect sync to have pulled this file's values into the instance.
        props.sync();

        // short names get the "com.sap.aii." prefix
        assertEquals("hello", props.getProperty("test.greeting"));
        assertEquals("hello", props.getProperty("com.sap.aii.test.greeting"));
        // "7" is read as the integer 7. The defaults 0 and false are not used, because the file
        // holds both keys.
        assertEquals(7, props.getIntegerProperty("test.count", 0));
        assertTrue(props.getBooleanProperty("test.enabled", false));
        // test.missing is absent from the file, so the supplied default comes back.
        assertEquals("fallback", props.getProperty("test.missing", "fallback"));
    }

    @Test
    void removedListenerGetsNoMoreEvents() {
        AIIProperties props = AIIProperties.getInstance();
        // A one-element array, so the lambda can increment a counter; a captured local int must be
        // effectively final and could not be changed.
        int[] events = new int[1];
        PropertyChangeListener listener = e -> events[0]++;
        props.addPropertyChangeListener(listener);
        // The old and new values differ, so this event reaches the listener. After removal, the
        // second fire must not.
        props.firePropertyChange("com.sap.aii.test.greeting", "hello", "hi");
        props.removePropertyChangeListener(listener);
        props.firePropertyChange("com.sap.aii.test.greeting", "hi", "hey");
        assertEquals(1, events[0]);
    }

    @Test
    void missingFileIsAnError() {
        // The constructor is expected to fail with an IOException when the path does not exist.
        assertThrows(IOException.class, () -> new FilePropertySource(dir.resolve("none.properties").toString()));
    }

    @Test
    void listenerHearsOfValuesChangedByANewSource() {
        Properties first = new Properties();
        first.setProperty("com.sap.aii.test.colour", "red");
        PropertySourceFactory.setPropertySource(new BasicPropertySource(first, ""));
        AIIProperties props = AIIProperties.getInstance();
        // The first sync loads colour=red before the listener is added, so that load is not
        // counted.
        props.sync();
        int[] events = new int[1];
        // Counts only events for the colour key, so other keys changed by the new source do not
        // affect the count.
        PropertyChangeListener listener = e -> {
            if ("com.sap.aii.test.colour".equals(e.getPropertyName())) {
                events[0]++;
            }
        };
        props.addPropertyChangeListener(listener);
        try {
            Properties second = new Properties();
            second.setProperty("com.sap.aii.test.colour", "blue");
            // what AIIProperties.init does, without its once-per-process guard
            PropertySourceFactory.setPropertySource(new BasicPropertySource(second, ""));
            // Re-syncing against the second source changes colour from red to blue, which is
            // expected to fire exactly one event for that key.
            props.sync();
            assertEquals(1, events[0]);
        } finally {
            // Removed in finally so the listener does not stay on the shared singleton for later
            // tests, even if the assert fails.
            props.removePropertyChangeListener(listener);
        }
    }
}
