/*
 * Tests the repository client end to end against an EngineHost started in the same JVM. prepare
 * writes a temporary connection property file, installs it, starts the host and runs the client's
 * start-up registration once before any test, and stopProgram stops the host and clears the port
 * property afterwards. Each test logs in through the shared login service under its own user name
 * and works in its own namespace URN, so objects, lists and locks made by one test do not show up
 * in another's checks. On a machine without a display every test is skipped.
 */
package com.sap.aii.ib.gui.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.client.personalization.PersonalPersistence;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLEntry;
import com.sap.aii.ib.core.auth.acl.BasicACL;
import com.sap.aii.ib.core.auth.acl.key.NamespaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.VirtualRootKey;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.clsif.extobjects.EOAServiceDelegatorProvider;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.oa.ObjectAccessProvider;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.ib.gui.nav.ObjectTreeCard;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtBI;
import com.sap.aii.ib.sbeans.oa.ObjectAccessBI;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.personalization.GeometryResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.engine.boot.EngineHost;

/**
 * The builder client's start against the builder-server stand-in in this process: the repository
 * application's start-up, a login that runs the client's start-up entry, and a wrong password
 * refused with the login screen's message; the object tree; personalization kept on the server;
 * the access-control list of a namespace.
 */
class RepositoryApplicationTest {

    /**
     * Shared by all tests; stays null when prepare is aborted before the host is created.
     */
    private static EngineHost host;

    @AfterAll
    static void stopProgram() {
        // Needed because on a headless machine the assumption in prepare aborts before host is
        // assigned, yet this method still runs.
        if (host != null) {
            host.stop();
        }
        // Removes the property set in prepare so it does not outlive this class in the same JVM.
        System.clearProperty("host.port");
    }

    @BeforeAll
    static void prepare() throws Exception {
        // Runs first so that on a headless machine no file, property or host is set up at all.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The file is removed when the JVM exits, not when this class finishes.
        File props = File.createTempFile("aii", ".properties");
        props.deleteOnExit();
        // Gives the repository host name and RMI port, and writes the application-name key with no
        // value.
        Files.writeString(props.toPath(), "com.sap.aii.connect.repository.name=localhost\n"
                + "com.sap.aii.connect.repository.rmiport=50004\n"
                + "com.sap.aii.ib.client.applicationname.repository=\n");
        // Installed through a static setter, so later property lookups in this JVM read the file
        // written above.
        PropertySourceFactory.setPropertySource(new FilePropertySource(props.getPath()));
        // Set before the host is created and started, and cleared again in stopProgram.
        System.setProperty("host.port", "0");
        // the builder-server stand-in that a client started on its own would start in its process
        host = new EngineHost();
        host.start();
        // the start-up of RepositoryApplication.main, with the properties given here
        ApplicationComponent.setTypeId(ApplicationComponent.TypeIds.REPOSITORY_WSCLIENT);
        // Runs after the type id is set, in the same order as the application's own start-up.
        RepositoryApplication.registerResources();
    }

    /**
     * Every test uses the password "secret" with a different user name. The first test asserts
     * that such a login starts the client, while the password "wrong" is refused.
     */
    private static void login(String user) throws Exception {
        LoginServiceProvider.getLoginService().login(user, "secret", Language.EN);
    }

    @Test
    void loginStartsTheClientAndAWrongPasswordIsRefused() throws Exception {
        login("tester");
        assertTrue(ApplicationComponent.isStartedUp());
        assertEquals("tester", com.sap.aii.ib.core.session.CoreSessionInformationProvider.getInstance()
                .getCurrentUserName());
        // the start-up entry ran the basis core, which registers the classic types
        assertTrue(TypeServiceProvider.getTypeService().isRegistered(XiTypeId.CLASSIC_IDOC));
        // Logs out first so the refused login is tried with no session open.
        LoginServiceProvider.getLoginService().logout();

        UserAuthenticationException refused = assertThrows(UserAuthenticationException.class,
                () -> LoginServiceProvider.getLoginService().login("tester", "wrong", Language.EN));
        // Compares the resource id rather than the message text, so the check does not depend on
        // the language chosen.
        assertEquals("com.sap.aii.ib.core.ejbutil.rb_all.AUTHENTICATION_FAILED",
                refused.getBabelMessage().getResourceId());
    }

    @Test
    void theObjectTreeShowsTheNamespacesAndTheirActiveObjects() throws Exception {
        login("browser");
        // The business interface is looked up by bean name from the logged-in session.
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        XiKey key = XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Dates", "urn:example:tree");
        // The remaining arguments are passed as null. The returned container carries the id of the
        // change list holding the new object, and submitting that list activates the object.
        XiObjectRetValContainer created = oa.create(key, null, null, null);
        ((ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean"))
                .submitChangeList(created.getChangelistID());

        ObjectTreeCard.ObjectTreeModel model = new ObjectTreeCard.ObjectTreeModel();
        // Loads the model's data, which must happen before getChildren is asked for nodes.
        model.initSource();
        IHierarchyNode ns = null;
        // The root may list namespaces made by other tests, so the loop picks out the node whose
        // caption is this test's URN.
        for (IHierarchyNode n : model.getChildren(model.getRoot())) {
            if ("urn:example:tree".equals(((XiItem) n.getDataObject()).getPresentationSet().getCaption())) {
                ns = n;
            }
        }
        assertNotNull(ns);
        IHierarchyNode[] objects = model.getChildren(ns);
        // Exactly one object, because only this test creates anything in this namespace.
        assertEquals(1, objects.length);
        // The node's link is cast to XiReference to compare its key with the key created above.
        assertEquals(key, ((XiReference) ((XiItem) objects[0].getDataObject()).getLink()).getKey());
    }

    @Test
    void personalizationIsKeptOnTheServerPerUser() throws Exception {
        login("pers");
        GeometryResource saved = new GeometryResource();
        saved.setMainDividerLocation(321);
        saved.setDefault(false);
        // The saved resource's state is sent under the "REPOSITORY" name for the logged-in user.
        new PersonalPersistence().saveResources("REPOSITORY", new IResource[] {saved});

        GeometryResource loaded = new GeometryResource();
        // A new PersonalPersistence instance and a fresh resource, so 321 can only come back by
        // way of the server.
        new PersonalPersistence().loadResources("REPOSITORY", new IResource[] {loaded});
        assertEquals(321, loaded.getMainDividerLocation());
    }

    @Test
    void theAccessControlListOfANamespaceIsMaintained() throws Exception {
        // The key is built before login; it only names the namespace.
        NamespaceACLKey key = new NamespaceACLKey(new Namespace("urn:example:acl"));
        login("owner");
        IACLDelegate acls = IACLDelegate.Factory.getDelegate();
        // The owner may maintain the list even before one has been saved.
        assertTrue(acls.isCurrentUserMaintainer(key));
        BasicACL acl = acls.createACL(key);
        ACLEntry entry = new ACLEntry();
        entry.setPrincipal(XiTypeId.UME_USER_EXT_TYPE, "owner");
        entry.addAction(ACLAction.ACL_MAINTENANCE);
        entry.addAction(ACLAction.READ);
        acl.addEntry(entry);
        acls.saveACL(acl);
        // Reloading from the server returns the single entry added above.
        assertEquals(1, acls.loadACL(key).getAclEntries().size());
        assertTrue(acls.isCurrentUserMaintainer(key));
        LoginServiceProvider.getLoginService().logout();

        login("other");
        // The same delegate now answers for the newly logged-in user, who is neither maintainer
        // nor listed in any entry.
        assertFalse(acls.isCurrentUserMaintainer(key));
        assertTrue(acls.getAllowedActions(key).isEmpty());
    }

    @Test
    void theRootListIsInheritedAndNamesTheServersUsers() throws Exception {
        login("root");
        IACLDelegate acls = IACLDelegate.Factory.getDelegate();
        // the principals the root list's editor offers: the server's users
        Link[] users = EOAServiceDelegatorProvider.getEOAServiceDelegator().getEoLinks(XiTypeId.UME_USER_EXT_TYPE, null);
        // Element 0 of a user link's key is compared with the user name.
        assertTrue(Arrays.stream(users).anyMatch(u -> "root".equals(u.getKey().getKeyElement(0))));
        BasicACL root = acls.loadACL(VirtualRootKey.getInstance());
        // The root list has no entries before this test saves one.
        assertTrue(root.isEmpty());
        ACLEntry entry = new ACLEntry();
        // The first user offered becomes the principal, which need not be "root".
        entry.setPrincipalLink(users[0]);
        entry.addAction(ACLAction.ACL_MAINTENANCE);
        root.addEntry(entry);
        acls.saveACL(root);
        // a namespace without a list of its own inherits the root's
        NamespaceACLKey key = new NamespaceACLKey(new Namespace("urn:example:inherited",
                new WorkspaceId(GUIDFactory.getInstance().createGUID())));
        assertTrue(acls.loadACL(key).isEmpty());
        // The inherited set must equal exactly the one entry saved on the root.
        assertEquals(Set.of(entry), acls.getInheritedACL(key).getAclEntries());
    }

    @Test
    void anObjectInOneUsersChangeListIsLockedAgainstASecondUser() throws Exception {
        XiKey key = XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Locked", "urn:example:lock");
        login("first");
        // Created but never submitted, so the object stays in the first user's open change list.
        ObjectAccessProvider.getObjectAccess().create(key, null);
        LoginServiceProvider.getLoginService().logout();

        login("second");
        // The second user's attempt to edit the same key is refused with a lock exception.
        assertThrows(ObjectLockedException.class,
                () -> ObjectAccessProvider.getObjectAccess().edit(XiReference.Factory.getInstance(key), null));
    }
}
