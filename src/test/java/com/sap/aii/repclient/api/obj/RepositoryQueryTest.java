/*
 * Runs the repository client against an engine started in this JVM. The engine starts once for the
 * class with an empty temporary property file and host.port set to 0, and the port it actually
 * uses is read back from host.port(). Both tests share the static host, so startProgram runs
 * before them and stopProgram after them. The query, object reading and component-version calls
 * all go over HTTP to the engine's /rep path.
 */
package com.sap.aii.repclient.api.obj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtHome;
import com.sap.aii.ib.sbeans.oa.ObjectAccessHome;
import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.api.query.Selection;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.repclient.api.query.SwcvSelection;
import com.sap.aii.repclient.connection.RepConnectionSettings;
import com.sap.aii.repclient.query.QueryService;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.engine.boot.EngineHost;

/** The repository client runs a query at the repository, makes the objects it finds and reads them. */
class RepositoryQueryTest {

    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        // An empty temporary file, deleted when the JVM exits, serves as the property source, so
        // the engine starts from no stored settings.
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
        // Clearing host.port keeps the 0 from reaching other test classes run in the same JVM.
        System.clearProperty("host.port");
    }

    @Test
    void queryFindsTheActiveFolder() throws Exception {
        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sap.aii.ib.server.standin.BuilderContextFactory");
        env.put(Context.SECURITY_PRINCIPAL, "modeler");
        env.put(Context.SECURITY_CREDENTIALS, "pw");
        // The folder QF-1 is created through the object access bean, and its change list is
        // submitted before querying, because the test looks for an active folder.
        Context ctx = new InitialContext(env);
        XiObjectRetValContainer created = ((ObjectAccessHome) ctx.lookup("ObjectAccessBean")).create()
                .create(XiKey.getInstance(XiTypeId.FOLDER, "QF-1"), null, null, null);
        ((ChangeListMgmtHome) ctx.lookup("ChangeListMgmtBean")).create().submitChangeList(created.getChangelistID());

        RepConnectionSettings settings = new RepConnectionSettings();
        // The URL is built from host.port() because the engine's port is only known after start.
        settings.setRepositoryUrl("http://127.0.0.1:" + host.port() + "/rep");
        settings.setUser("admin");
        settings.setPassword("admin");
        settings.setLanguage(Language.EN);
        settings.setServerRelease(ApplCompLevel.Constants.CurrentLevel);
        settings.setClientrelease(ApplCompLevel.Constants.CurrentLevel);
        // The query asks for FOLDER objects whose GROUPID equals QF-1, the key used at creation,
        // and returns the GROUPID and RA_XILINK attributes.
        QueryDefinition def = new QueryDefinition();
        def.addType("FOLDER");
        SingleAttributeCondition cond = new SingleAttributeCondition();
        cond.setKey("GROUPID");
        cond.setOperator("EQ");
        cond.setValue("QF-1");
        def.setAttributeCondition(cond);
        def.addResultAttributes(new String[] {"GROUPID", "RA_XILINK"});

        QueryResult result = new QueryService(settings).generalQuery(def);
        // The result rows become RepObject instances; exactly one is expected, of class Folder,
        // whose first key element is QF-1.
        RepObject[] objects = new QueryResult2ResultObjects(result, null).getRepObjects();

        assertEquals(1, objects.length);
        assertTrue(objects[0] instanceof Folder, objects[0].getClass().getName());
        assertEquals("QF-1", objects[0].getKey().getKeyElements()[0]);

        // the objects found are read by their keys (goa service, method readobject) from the
        // repository of an address, which asks the server's release (applcomp service)
        Selection selection = new Selection();
        // The selection holds the found key plus a key for a folder named none that was never
        // created. Only one object is expected back, so the unknown key is dropped rather than
        // failing the read.
        selection.setSelectedKeys(new RepObjectKey[] {objects[0].getKey(), RepObjectKey.getInstance("FOLDER", "", new String[] {"none"})});
        // ServiceRepositoryAddress takes its host, port, path and login from the IlocalSettings
        // built by settings(), not from the RepConnectionSettings above.
        RepObject[] read = new ServiceRepositoryAddress(settings("admin")).getServiceRepository().getRepObjects(selection);
        assertEquals(1, read.length);
        assertEquals(objects[0].getKey(), read[0].getKey());
        // a wrong password is refused (HTTP 401 from /rep)
        assertThrows(RepositoryException.class,
                () -> new ServiceRepositoryAddress(settings("wrong")).getServiceRepository());
    }

    @Test
    void aComponentVersionQueryLeavesTheSelectionsConditionAsItWas() throws Exception {
        RepConnectionSettings settings = new RepConnectionSettings();
        settings.setRepositoryUrl("http://127.0.0.1:" + host.port() + "/rep");
        settings.setUser("admin");
        settings.setPassword("admin");
        settings.setLanguage(Language.EN);
        settings.setServerRelease(ApplCompLevel.Constants.CurrentLevel);
        settings.setClientrelease(ApplCompLevel.Constants.CurrentLevel);
        // The condition is empty before the call and must still be empty after it, so
        // getSoftwareCompVersions must not leave conditions of its own in the object the selection
        // holds.
        ComplexAttributeCondition condition = new ComplexAttributeCondition();
        SwcvSelection selection = new SwcvSelection();
        selection.setAttributeCondition(condition);
        new ServiceRepositoryImpl(settings).getSoftwareCompVersions(selection);
        assertEquals(0, condition.getElementaryAttributeConditions().size());
    }

    private static IlocalSettings settings(String password) {
        return new IlocalSettings() {
            public ConnectionData getCentralAddressStoreConnectionData() {
                return null;
            }

            public LoginData getCentralAddressStoreLoginData() {
                return null;
            }

            public LoginData getRepLoginData() {
                return new LoginData("admin", password, Language.EN);
            }

            public ConnectionData getRepConnectionData() {
                return new ConnectionData("127.0.0.1", host.port(), 0, "rep");
            }

            public boolean isSecureConnectionRequired() {
                return false;
            }
        };
    }
}
