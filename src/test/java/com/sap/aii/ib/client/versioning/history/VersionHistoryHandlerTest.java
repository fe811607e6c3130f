/*
 * Starts an EngineHost with local repository settings and activates one function library twice:
 * first by creating it as "first", then by editing it as "second". Each time the change list is
 * submitted. After each activation the history is read as "first" through fresh handler instances.
 * After the first it holds one version and no previous one. After the second it holds two
 * versions, newest first, with the same object id but different version ids, and the older one is
 * returned as previous.
 */
package com.sap.aii.ib.client.versioning.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtBI;
import com.sap.aii.ib.sbeans.oa.ObjectAccessBI;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.engine.boot.EngineHost;

/**
 * The version history through the client's handler against the builder-server stand-in: each
 * activation of an object adds a version, listed newest first with its creator; the previous
 * version is the one before the current.
 */
class VersionHistoryHandlerTest {

    /**
     * Started once for the class and stopped after all tests.
     */
    private static EngineHost host;

    @AfterAll
    static void stopProgram() {
        if (host != null) {
            host.stop();
        }
        // Removes the port setting so it does not leak into later test classes.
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

    /**
     * Logs in as the given user, creates the object or opens it for edit, submits the resulting
     * change list and logs out. Each call thus adds one version and leaves no session open.
     */
    private static void activateAs(String user, XiReference ref, boolean create) throws Exception {
        LoginServiceProvider.getLoginService().login(user, "secret", Language.EN);
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        ((ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean"))
                .submitChangeList((create ? oa.create(ref.getKey(), null, null, null) : oa.edit(ref, null)).getChangelistID());
        LoginServiceProvider.getLoginService().logout();
    }

    @Test
    void eachActivationAddsAVersion() throws Exception {
        XiReference ref = XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Versions", "urn:example:history"));
        activateAs("first", ref, true);
        // The history is read under a login of its own, since activateAs logs out at its end.
        LoginServiceProvider.getLoginService().login("first", "secret", Language.EN);
        assertEquals(1, VersionHistoryHandler.newInstance().getPredecessorsList(ref).length);
        // With a single version there is nothing before the current one, so no previous version is
        // returned.
        assertNull(VersionHistoryHandler.newInstance().getPreviousVersion(ref));
        LoginServiceProvider.getLoginService().logout();

        activateAs("second", ref, false);
        LoginServiceProvider.getLoginService().login("first", "secret", Language.EN);
        HistoryReference[] versions = VersionHistoryHandler.newInstance().getPredecessorsList(ref);
        assertEquals(2, versions.length);
        // Index 0 is the newer version from the edit by "second", and index 1 the creation by
        // "first".
        assertEquals("second", versions[0].getVersionData().getCreator());
        assertEquals("first", versions[1].getVersionData().getCreator());
        assertEquals(versions[0].getVersionData().getObjectID(), versions[1].getVersionData().getObjectID());
        assertNotEquals(versions[0].getVersionData().getVersionID(), versions[1].getVersionData().getVersionID());
        // The previous version is entry 1, the one right after the newest in the list.
        assertEquals(versions[1].getVersionData().getVersionID(),
                VersionHistoryHandler.newInstance().getPreviousVersion(ref).getVersionData().getVersionID());
    }
}
