/*
 * Loads TreeIcons afresh in a class loader that hides every resource ending in /s_dummy.gif, and
 * checks that its static DUMMY_ICON field is then null.
 */
package com.sap.aii.ib.gui.xmleditor.docview.icons;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

/**
 * The tree icons load without the dummy icon's resource.
 */
class TreeIconsTest {

    @Test
    void aMissingDummyIconGivesNoIcon() throws Exception {
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            urls[i] = new File(entries[i]).toURI().toURL();
        }
        // With the platform loader as parent, the application loader is left out, so TreeIcons is
        // defined again by this loader and its static initialiser sees the filtered resources.
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()) {
            @Override
            public URL findResource(String name) {
                return name.endsWith("/s_dummy.gif") ? null : super.findResource(name);
            }
        }) {
            Class<?> icons = Class.forName(TreeIcons.class.getName(), true, loader);
            assertNull(icons.getField("DUMMY_ICON").get(null));
        }
    }
}
