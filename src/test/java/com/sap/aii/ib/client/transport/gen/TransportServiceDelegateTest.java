/*
 * Starts one EngineHost for the class, with a property file pointing the repository connection at
 * localhost, and marks the application component as repository web client. The tests then drive
 * the object access and change-list beans through the login service. The first test exports an
 * object whose change list was submitted and imports it from the file, both while free and while
 * another user's open edit holds it. It then creates a second object without submitting its change
 * list and expects its export to fail. The second test exports, restarts the host and imports into
 * the new one.
 */
package com.sap.aii.ib.client.transport.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.options.ExportOptions;
import com.sap.aii.ib.core.transport.api.options.ImportOptions;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtBI;
import com.sap.aii.ib.sbeans.oa.ObjectAccessBI;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.engine.boot.EngineHost;

/**
 * Transport through the client's transport service against the builder-server stand-in: an
 * activated object is exported into a transport file and imported from it; an object locked in
 * another user's change list is left out of the import; an object that is not active can't be
 * exported.
 */
class TransportServiceDelegateTest {

    /**
     * Shared by both tests and replaced by the restart in the second test, so stopProgram stops
     * whichever host is current.
     */
    private static EngineHost host;

    @AfterAll
    static void stopProgram() {
        // Null when prepare failed before creating the host.
        if (host != null) {
            host.stop();
        }
        // Removes the port setting made in prepare so later test classes do not inherit it.
        System.clearProperty("host.port");
    }

    @BeforeAll
    static void prepare() throws Exception {
        File props = File.createTempFile("aii", ".properties");
        props.deleteOnExit();
        Files.writeString(props.toPath(), "com.sap.aii.connect.repository.name=localhost\n"
                + "com.sap.aii.connect.repository.rmiport=50004\n"
                + "com.sap.aii.ib.client.applicationname.repository=\n");
        PropertySourceFactory.setPropertySource(new FilePropertySource(props.getPath()));
        System.setProperty("host.port", "0");
        host = new EngineHost();
        host.start();
        ApplicationComponent.setTypeId(ApplicationComponent.TypeIds.REPOSITORY_WSCLIENT);
    }

    private static Object bean(String name) throws Exception {
        // Fetches the bean through the login service, so the tests call it only after a login.
        return LoginServiceProvider.getLoginService().getBusinessInterface(name);
    }

    @Test
    void anObjectIsExportedIntoAFileAndImportedFromIt() throws Exception {
        LoginServiceProvider.getLoginService().login("exporter", "secret", Language.EN);
        XiKey key = XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Rates", "urn:example:transport");
        // Creating the object opens a change list; the object is exported only after that list is
        // submitted on the next line, as the unsubmitted Draft at the end of this test shows.
        XiObjectRetValContainer created = ((ObjectAccessBI) bean("ObjectAccessBean")).create(key, null, null, null);
        ((ChangeListMgmtBI) bean("ChangeListMgmtBean")).submitChangeList(created.getChangelistID());

        ExportResult exported = TransportServiceProvider.getTransportService().exportXiObjects(null,
                new Link[] {XiReference.Factory.getInstance(key)}, null, "rates", new ExportOptions());
        File file = File.createTempFile("rates", ".tpz");
        file.deleteOnExit();
        // The export result carries the transport file as bytes; they go into a real file so that
        // each import reads it through an ordinary stream.
        Files.write(file.toPath(), exported.getExportFile());

        ImportResult imported;
        try (InputStream in = new FileInputStream(file)) {
            imported = TransportServiceProvider.getTransportService().importXiStream(in, new ImportOptions());
        }
        assertEquals(1, imported.getNumberOfImportedXiObjs());
        assertEquals(key, imported.getImportedObjects()[0].getKey());

        // another user works on the object: the import leaves it out
        LoginServiceProvider.getLoginService().logout();
        LoginServiceProvider.getLoginService().login("editor", "secret", Language.EN);
        ((ObjectAccessBI) bean("ObjectAccessBean")).edit(XiReference.Factory.getInstance(key), null);
        // The editor logs out without submitting, so the object stays in the editor's open change
        // list while the exporter imports again.
        LoginServiceProvider.getLoginService().logout();
        LoginServiceProvider.getLoginService().login("exporter", "secret", Language.EN);
        try (InputStream in = new FileInputStream(file)) {
            imported = TransportServiceProvider.getTransportService().importXiStream(in, new ImportOptions());
        }
        // The source still counts one object, so the zero below comes from leaving it out, not
        // from an empty file.
        assertEquals(1, imported.getNumberOfXiObjsInSource());
        assertEquals(0, imported.getNumberOfImportedXiObjs());

        // Draft's change list is never submitted, which makes its export fail below.
        XiKey inactive = XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Draft", "urn:example:transport");
        ((ObjectAccessBI) bean("ObjectAccessBean")).create(inactive, null, null, null);
        assertThrows(ResourceException.class, () -> TransportServiceProvider.getTransportService().exportXiObjects(null,
                new Link[] {XiReference.Factory.getInstance(inactive)}, null, "draft", new ExportOptions()));
    }

    @Test
    void anExportedObjectIsImportedIntoAnEmptyStandIn() throws Exception {
        LoginServiceProvider.getLoginService().login("mover", "secret", Language.EN);
        XiKey key = XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Fees", "urn:example:move");
        XiObjectRetValContainer created = ((ObjectAccessBI) bean("ObjectAccessBean")).create(key, null, null, null);
        ((ChangeListMgmtBI) bean("ChangeListMgmtBean")).submitChangeList(created.getChangelistID());
        File file = File.createTempFile("fees", ".tpz");
        file.deleteOnExit();
        Files.write(file.toPath(), TransportServiceProvider.getTransportService().exportXiObjects(null,
                new Link[] {XiReference.Factory.getInstance(key)}, null, "fees", new ExportOptions()).getExportFile());
        LoginServiceProvider.getLoginService().logout();

        // the program restarted: an empty stand-in
        host.stop();
        // The new host does not hold the objects of the old one, as the exists check after the
        // login shows.
        host = new EngineHost();
        host.start();
        LoginServiceProvider.getLoginService().login("mover", "secret", Language.EN);
        // The key is absent before the import, so the true below is due to the import alone.
        assertFalse(((ObjectAccessBI) bean("ObjectAccessBean")).exists(XiReference.Factory.getInstance(key)));
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(1, TransportServiceProvider.getTransportService().importXiStream(in, new ImportOptions())
                    .getNumberOfImportedXiObjs());
        }
        assertTrue(((ObjectAccessBI) bean("ObjectAccessBean")).exists(XiReference.Factory.getInstance(key)));
        // Ends the session so nothing stays logged in after this test.
        LoginServiceProvider.getLoginService().logout();
    }
}
