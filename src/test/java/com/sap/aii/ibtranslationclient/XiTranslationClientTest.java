/*
 * Starts an embedded engine host once for the class, creates a function library through the
 * object-access bean so that an open change list exists, and then uses the translation client over
 * HTTP on that change list. The test reads the one original's text document and adds a German text
 * element to it. It uploads the result, checks it in, and reads the document again to see that the
 * translation was stored. The port property is set to 0 before start, and the client URL uses
 * whatever host.port() reports afterwards.
 */
package com.sap.aii.ibtranslationclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.sbeans.oa.ObjectAccessHome;
import com.sap.aii.ib.sbeans.oa.ObjectAccessRemote;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.engine.boot.EngineHost;

/** The translation client lists the originals of an activity, downloads a text document, uploads it translated and checks it in. */
class XiTranslationClientTest {

    /**
     * Shared by every test of the class; created in startProgram and stopped in stopProgram.
     */
    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        // createTempFile makes a new empty file, so the host starts with no properties of its own;
        // deleteOnExit removes the file when the JVM ends.
        File props = File.createTempFile("aii", ".properties");
        props.deleteOnExit();
        // This must run before the host starts so that the host reads its properties from this
        // file.
        PropertySourceFactory.setPropertySource(new FilePropertySource(props.getPath()));
        System.setProperty("host.port", "0");
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stopProgram() {
        host.stop();
        // Removing the property keeps port 0 from reaching later test classes in the same JVM.
        System.clearProperty("host.port");
    }

    @Test
    void textDocumentIsTranslatedAndCheckedIn() throws Exception {
        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sap.aii.ib.server.standin.BuilderContextFactory");
        env.put(Context.SECURITY_PRINCIPAL, "translator");
        env.put(Context.SECURITY_CREDENTIALS, "pw");
        // The JNDI login as translator gives the remote object-access bean used to create and
        // update the library.
        ObjectAccessRemote oa = ((ObjectAccessHome) new InitialContext(env).lookup("ObjectAccessBean")).create();
        // The three null arguments leave everything but the key unset; the returned container
        // holds both the new object and its change list id.
        XiObjectRetValContainer created = oa.create(
                XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Dates", "urn:example:translation"), null, null, null);
        XiObject lib = created.getXiObject();
        // The description is the text that the translation document must carry and that is later
        // translated.
        lib.setDescription("date functions");
        // The update must name the same change list that create opened.
        oa.update(lib, created.getChangelistID(), null);
        // The hex form of the change list id is the activity id the translation client expects.
        String activity = created.getChangelistID().toHexString();

        XiTranslationClient client = XiTranslationClientProvider.getXiTranslationClient(
                new URL("http://127.0.0.1:" + host.port() + "/rep"), "admin", "admin");
        String[] originals = client.getOriginals(activity);
        // Only one object was created in the activity, so exactly one original is expected.
        assertEquals(1, originals.length);
        String doc = new String(client.getI2X(originals[0], activity).readAllBytes(), StandardCharsets.UTF_8);
        // The description appears as element text, which is why it is matched between > and <.
        assertTrue(doc.contains(">date functions<"), doc);

        // The text element is inserted just before the closing root tag; with a single root,
        // replace inserts it once.
        String translated = doc.replace("</i2x>", "<text label=\"\" language=\"DE\">Datumsfunktionen</text></i2x>");
        client.setI2X(new ByteArrayInputStream(translated.getBytes(StandardCharsets.UTF_8)));
        // checkIn takes every original of the activity and returns the propagation list.
        String propagationList = client.checkIn(originals);

        assertFalse(propagationList.isEmpty());
        // The same activity is read again, so the new German text must now be part of the stored
        // document.
        String after = new String(client.getI2X(originals[0], activity).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(after.contains("language=\"DE\">Datumsfunktionen<"), after);
    }
}
