/*
 * Saves a GeometryResource through MuffinResourcePersistor into a temporary muffin directory, then
 * loads it into a fresh resource and compares the bounds and divider location.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;
import com.sap.aii.utilxi.swing.framework.personalization.persist.MuffinResourcePersistor;

import java.awt.Rectangle;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The user's window geometry is kept as a Web Start muffin and read back into a new resource. */
class PersonalizationPersistTest {

    @Test
    void geometrySavedAsMuffinIsReadBack(@TempDir Path muffins) throws Exception {
        PropertySourceFactory.setPropertySource(new BasicPropertySource(new java.util.Properties(), "aii"));
        // These two properties point the persistor at muffin storage under the JUnit temporary
        // directory; the finally block clears them so later tests in the same JVM do not see them.
        System.setProperty("jnlp.client", "true");
        System.setProperty("jnlp.muffins", muffins.toString());
        try {
            // An empty BasicPropertySource has been installed first because the persistor is
            // created after it.
            MuffinResourcePersistor persistor = new MuffinResourcePersistor("CLIENT_SIDE");
            GeometryResource saved = new GeometryResource();
            saved.setGeometryBounds("EDITOR", GeometryResource.TYPE_F4_DIALOG, new Rectangle(10, 20, 300, 200));
            saved.setMainDividerLocation(123);
            persistor.saveResources("app", new IResource[] {saved});

            // The new resource starts without the saved values, so matching values can only have
            // come from storage under the key "app".
            GeometryResource read = new GeometryResource();
            persistor.loadResources("app", new IResource[] {read});
            assertEquals(new Rectangle(10, 20, 300, 200), read.getGeometryBounds("EDITOR", GeometryResource.TYPE_F4_DIALOG));
            assertEquals(123, read.getMainDividerLocation());
        } finally {
            System.clearProperty("jnlp.client");
            System.clearProperty("jnlp.muffins");
        }
    }
}
