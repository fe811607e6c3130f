/*
 * Starts the program's engine host once for the class and drives its session beans through JNDI
 * naming contexts. The main test has one user create a folder and a function library, update it
 * and read it back. A second user on another thread is then refused the edit, the change list is
 * submitted, the library is found by a name pattern, and finally the second user can edit it. The
 * other test shows that a second login for the same user with a different password is refused.
 */
package com.sap.aii.ib.sbeans.oa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtHome;
import com.sap.aii.ib.sbeans.login.LoginServiceHome;
import com.sap.aii.ib.sbeans.query.QueryServiceHome;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.engine.boot.EngineHost;

/**
 * The builder's session beans, as the program's host binds them, against the builder-server
 * stand-in: log in, create a folder and an object in a change list, read it back, lock it against a
 * second user, activate the change list and find the object by a query.
 */
class BuilderServerJobsTest {

    /**
     * Shared by setup and teardown, so one host serves both tests.
     */
    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        // An empty temporary properties file serves as the property source and is deleted when the
        // JVM exits.
        File props = File.createTempFile("aii", ".properties");
        props.deleteOnExit();
        PropertySourceFactory.setPropertySource(new FilePropertySource(props.getPath()));
        // Set before the host is built and cleared after it stops, so the property does not
        // outlive this class.
        System.setProperty("host.port", "0");
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stopProgram() {
        // Stopped before the port property is cleared, the reverse of the setup order.
        host.stop();
        System.clearProperty("host.port");
    }

    /** the naming context of a builder client logged in as the user */
    private static Context login(String user, String password) throws Exception {
        // InitialContext takes its environment as a Hashtable.
        Hashtable<String, Object> env = new Hashtable<>();
        // JNDI loads the context factory by this class name; user and password travel as principal
        // and credentials.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sap.aii.ib.server.standin.BuilderContextFactory");
        env.put(Context.SECURITY_PRINCIPAL, user);
        env.put(Context.SECURITY_CREDENTIALS, password);
        return new InitialContext(env);
    }

    /**
     * Runs the call on a new single thread, so the second user logs in away from the first user's
     * thread, and waits for the result. Exceptions from the call arrive wrapped in an
     * ExecutionException from Future.get; the executor is shut down in finally even on failure.
     */
    private static <T> T asOtherUser(Callable<T> call) throws Exception {
        ExecutorService other = Executors.newSingleThreadExecutor();
        try {
            Future<T> f = other.submit(call);
            return f.get();
        } finally {
            other.shutdown();
        }
    }

    @Test
    void objectIsCreatedLockedActivatedAndFound() throws Exception {
        // Alice's context is used for every step except the two run as bob.
        Context ctx = login("alice", "secret");
        // Login must return a non-null result before the other beans are used.
        assertNotNull(((LoginServiceHome) ctx.lookup("LoginServiceBean")).create().login(Language.EN));
        ObjectAccessRemote oa = ((ObjectAccessHome) ctx.lookup("ObjectAccessBean")).create();

        // Created first, because the library below passes this key as its third argument.
        XiKey folderKey = XiKey.getInstance(XiTypeId.FOLDER, "4711");
        oa.create(folderKey, null, null, null);
        XiKey libKey = XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Strings", "urn:example:jobs");
        // The result carries both the new object and the change list it was placed in.
        XiObjectRetValContainer created = oa.create(libKey, null, folderKey, null);
        XiObject lib = created.getXiObject();
        lib.setDescription("string functions");
        // The description is written in the same change list that create returned.
        oa.update(lib, created.getChangelistID(), null);

        XiObject read = oa.read(XiReference.Factory.getInstance(libKey), null).getXiObject();
        assertEquals("string functions", read.getDescription());
        // The object read back must still belong to the change list from create.
        assertEquals(created.getChangelistID(), read.getChangeList());

        // Bob tries to edit while alice's change list is still open; assertThrows returns the
        // exception, so its locking user can be checked.
        ObjectLockedException locked = asOtherUser(() -> {
            Context bob = login("bob", "pw");
            ObjectAccessRemote bobOa = ((ObjectAccessHome) bob.lookup("ObjectAccessBean")).create();
            return assertThrows(ObjectLockedException.class,
                    () -> bobOa.edit(XiReference.Factory.getInstance(libKey), null));
        });
        // The lock holder named must be the user who created the object.
        assertEquals("alice", locked.getLockingUser());

        ((ChangeListMgmtHome) ctx.lookup("ChangeListMgmtBean")).create().submitChangeList(created.getChangelistID());

        // Matches NAME against the pattern "Str*" and asks for NAME and NAMESPACE, so column 1 of
        // each result row holds the namespace.
        QueryResultContainer found = ((QueryServiceHome) ctx.lookup("QueryServiceBean")).create().generalQuery(
                new XiTypeId[] {XiTypeId.FUNCTION_LIBRARY}, null, new SingleValueCondition("NAME", "Str*"),
                new String[] {"NAME", "NAMESPACE"});
        // Exactly one match, found after the change list was submitted.
        assertEquals(1, found.getResultSet().length);
        assertEquals("urn:example:jobs", found.getResultSet()[0][1]);

        // After submission bob can open the object for editing and sees alice's description.
        XiObject edited = asOtherUser(() -> {
            Context bob = login("bob", "pw");
            return ((ObjectAccessHome) bob.lookup("ObjectAccessBean")).create()
                    .edit(XiReference.Factory.getInstance(libKey), null).getXiObject();
        });
        assertEquals("string functions", edited.getDescription());
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        // The first login for carol succeeds with "right".
        login("carol", "right");

        // A later login for the same user with another password fails with
        // AuthenticationException.
        assertThrows(AuthenticationException.class, () -> login("carol", "wrong"));
    }
}
