/*
 * Creates a function library as user developer and submits its change list. The transport client
 * then maps a software component version to a target workspace, exports the change list's data,
 * imports it back as a version set, and integrates that set into the workspace. The first
 * integration reports no conflicts. After a second user opens the object for editing, integrating
 * the same version set again reports one conflict that names that user. The engine host is started
 * once for the class with port property 0 and is reached through the port it reports.
 */
package com.sap.aii.ibtransportclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtHome;
import com.sap.aii.ib.sbeans.oa.ObjectAccessHome;
import com.sap.aii.ib.sbeans.oa.ObjectAccessRemote;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.engine.boot.EngineHost;

/**
 * The transport client registers a workspace for a software component version, transports an
 * activated change list out as a version set and in again, and gets the conflicts of the
 * integration.
 */
class XiTransportClientTest {

    /**
     * Shared by every test of the class; stopProgram stops it and clears the port property.
     */
    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        File props = File.createTempFile("aii", ".properties");
        props.deleteOnExit();
        PropertySourceFactory.setPropertySource(new FilePropertySource(props.getPath()));
        System.setProperty("host.port", "0");
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stopProgram() {
        host.stop();
        System.clearProperty("host.port");
    }

    /**
     * Each call builds a fresh JNDI context for the given user, so that developer and editor can
     * act as separate users; both log in with the password pw.
     */
    private static Context login(String user) throws Exception {
        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sap.aii.ib.server.standin.BuilderContextFactory");
        env.put(Context.SECURITY_PRINCIPAL, user);
        env.put(Context.SECURITY_CREDENTIALS, "pw");
        return new InitialContext(env);
    }

    @Test
    void versionSetIsTransportedOutAndInWithItsConflicts() throws Exception {
        Context ctx = login("developer");
        ObjectAccessRemote oa = ((ObjectAccessHome) ctx.lookup("ObjectAccessBean")).create();
        XiKey key = XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Numbers", "urn:example:transport");
        // The change list id from this call is the one that is submitted, and then exported below
        // in hex form.
        XiObjectRetValContainer created = oa.create(key, null, null, null);
        ((ChangeListMgmtHome) ctx.lookup("ChangeListMgmtBean")).create().submitChangeList(created.getChangelistID());

        // The transport client talks to the host's /rep URL as admin, not as developer.
        XiTransportClient client = XiTransportClientProvider.getXiTransportClient(
                new URL("http://127.0.0.1:" + host.port() + "/rep"), "admin", "admin");
        // The workspace set here is read back on the next line and is also the target of both
        // integrations.
        client.setWorkspaceID("SWC_EXAMPLE_1.0", "WS-TARGET", new URL("http://127.0.0.1/cms"));
        assertEquals("WS-TARGET", client.getWorkspaceID("SWC_EXAMPLE_1.0"));

        // The exported stream is read fully into memory so that its exact length can be passed to
        // the import.
        byte[] exported = client.readChangelistData(created.getChangelistID().toHexString()).readAllBytes();
        // The import takes the stream together with its byte count and returns the version set id
        // that integrateChangelist needs.
        String versionSet = client.writeChangelistData(new java.io.ByteArrayInputStream(exported), exported.length);
        // At this point nobody holds the object in an open change list, so nothing collides.
        assertEquals(0, client.integrateChangelist(versionSet, "WS-TARGET").getNumberOfConflicts());

        // another user now holds the object in an open change list: integrating it again collides
        ExecutorService other = Executors.newSingleThreadExecutor();
        // get() blocks until the edit has finished, so the object is already held when the second
        // integration runs; an exception thrown by the edit is rethrown here as an
        // ExecutionException.
        other.submit(() -> ((ObjectAccessHome) login("editor").lookup("ObjectAccessBean")).create()
                .edit(XiReference.Factory.getInstance(key), null)).get();
        // The single task has already finished, so shutdown only lets the worker thread end.
        other.shutdown();
        ConflictData conflicts = client.integrateChangelist(versionSet, "WS-TARGET");

        assertEquals(1, conflicts.getNumberOfConflicts());
        // The conflict reports the user who last changed the colliding version, which is the
        // editor who opened it.
        assertEquals("editor", conflicts.getIntegrationConflicts()[0].getLastModifierOfCollidingVersion());
    }
}
