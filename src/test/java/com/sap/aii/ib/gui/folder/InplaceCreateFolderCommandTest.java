/*
 * Runs the repository client against an in-process engine host that is started once for the class.
 * The setup writes connection properties, logs in on the test thread and on the event thread, and
 * registers the application's resources. Each test then drives one user path through commands,
 * tree models, dialogs or server interfaces, and reads the result back through object access or
 * queries. Most tests create folders with the in-place create command from a navigation context
 * holding a workspace and a namespace, and submit the default change list before looking for them.
 * The tests share one host, one login and one application instance, so data stays visible across
 * tests, and each test uses a namespace of its own. On a headless machine the whole class is
 * skipped.
 */
package com.sap.aii.ib.gui.folder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.folder.notify.FolderNotifier;
import com.sap.aii.ib.bom.folder.notify.IFolderNotifyListener;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.gui.editor.CrossReferenceCommand;
import com.sap.aii.ib.gui.editor.CrossReferenceDocument;
import com.sap.aii.ib.gui.editor.CrossReferenceView;
import com.sap.aii.ib.gui.operations.MoveToFolderCommand;
import com.sap.aii.ib.gui.operations.OpenSearchHelpCommand;
import com.sap.aii.ib.gui.search.RepositorySearchView;
import com.sap.aii.ib.gui.search.SearchDocument;
import com.sap.aii.ib.core.filter.EScope;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.gui.editor.CrossReferenceKey;
import com.sap.aii.ib.gui.editor.XiCreatePanel;
import com.sap.aii.ib.gui.misc.RepositoryApplication;
import com.sap.aii.ib.gui.personalization.CommonResource;
import com.sap.aii.ib.gui.nav.BaseChangeListModel;
import com.sap.aii.ib.gui.nav.ChangeListCard;
import com.sap.aii.ib.gui.nav.TransportCard;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ibtranslationclient.XiTranslationClient;
import com.sap.aii.ibtranslationclient.XiTranslationClientProvider;
import java.net.URL;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.nav.ObjectTreeCard;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTreeNode;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtBI;
import com.sap.aii.ib.sbeans.oa.ObjectAccessBI;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.CreateResult;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.framework.cmd.SetEditModeCommand;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemCreationHandle;
import com.sap.aii.utilxi.swing.framework.personalization.IPersonaService;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.engine.boot.EngineHost;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.gui.tools.transport.ContentImportProgressDialog;
import com.sap.aii.ib.gui.transport.wizard.RepositorySelectSourcePage;
import com.sap.aii.ib.gui.transport.wizard.RepositoryTransportWizard;
import com.sap.aii.ib.gui.transport.wizard.TransportWizardDialog;
import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;
import java.awt.Container;

/**
 * Object creation in the repository application against the builder-server stand-in: a folder
 * created in the object tree gets a key from the server's key generator, is saved in the user's
 * change list and activated.
 */
class InplaceCreateFolderCommandTest {

    /**
     * Started in prepare and stopped after all tests; shared by every test and read by the
     * transport test for its port.
     */
    private static EngineHost host;

    @AfterAll
    static void stopProgram() {
        // The host is still null when the headless assumption ends prepare before the host is
        // created.
        if (host != null) {
            host.stop();
        }
        // Removes the property that prepare set, so it does not carry over into other classes run
        // in the same JVM.
        System.clearProperty("host.port");
    }

    @BeforeAll
    static void prepare() throws Exception {
        // A failed assumption skips every test in the class instead of failing them, because the
        // tests open windows and dialogs.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The file is deleted when the JVM exits, not after the tests.
        File props = File.createTempFile("aii", ".properties");
        props.deleteOnExit();
        // The connection points at the local host and an RMI port, and the repository's
        // application name is left empty.
        Files.writeString(props.toPath(), "com.sap.aii.connect.repository.name=localhost\n"
                + "com.sap.aii.connect.repository.rmiport=50004\n"
                + "com.sap.aii.ib.client.applicationname.repository=\n");
        // Installed before the host starts and before any login, so both read the connection from
        // this file.
        PropertySourceFactory.setPropertySource(new FilePropertySource(props.getPath()));
        // Set before EngineHost is built; the port actually in use is read later through
        // host.port().
        System.setProperty("host.port", "0");
        // the folder of the script server's connection file
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        host = new EngineHost();
        host.start();
        // The application component type is set before the first login.
        ApplicationComponent.setTypeId(ApplicationComponent.TypeIds.REPOSITORY_WSCLIENT);
        // Login on the test thread, which is where the server interfaces below are called from.
        LoginServiceProvider.getLoginService().login("creator", "secret", Language.EN);
        // as the login screen does: the login on the event thread too, where the client opens its
        // documents, and the content language
        SwingUtilities.invokeAndWait(() -> {
            try {
                LoginServiceProvider.getLoginService().login("creator", "secret", Language.EN);
            } catch (Exception e) {
                // Rethrown unchecked because the Runnable passed to invokeAndWait cannot throw
                // checked exceptions; invokeAndWait then reports it to this thread.
                throw new IllegalStateException(e);
            }
        });
        // English content language for the logged-in user. The second test restores this after it
        // logs in again as another user.
        LoginServiceProvider.getLoginService().setUserPreferredContentLanguage(Language.EN, true, true);
        // Application.getInstance is shared by the whole JVM, so a new RepositoryApplication is
        // only built when none exists yet.
        if (Application.getInstance() == null) {
            new RepositoryApplication();
        }
        RepositoryApplication.registerResources();
        // as the login screen does once the user is logged in
        PersonalizationManager.addStorageClass(IPersonaService.StorageClass.SERVER_SIDE);
        // Registers the resource under the name "GeneralResource"; its class is given by name.
        PersonalizationManager.registerResource("GeneralResource", CommonResource.class.getName());
    }

    @Test
    void aFolderIsCreatedWithAGeneratedKeySavedAndActivated() throws Exception {
        // The create command reads the workspace from "component" and the namespace item from
        // "namespace"; each test uses a new workspace id.
        NavigationContext context = new NavigationContext();
        context.put("component", new WorkspaceId(GUIDFactory.getInstance().createGUID()));
        XiReference namespace = XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.NAMESPACE, new String[] {"urn:example:folders"}));
        context.put("namespace", new XiItem(new PresentationSet(null, "urn:example:folders", "urn:example:folders"),
                namespace, XiTypeId.NAMESPACE, null, null));
        new InplaceCreateFolderCommand(handle("Orders", context)).execute();
        // Both folders go into the same namespace and workspace with different names; each gets
        // its own generated key.
        new InplaceCreateFolderCommand(handle("Invoices", context)).execute();

        // The business interfaces are looked up by bean name on the current login; submitting the
        // default change list makes the two new folders visible to the query.
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        ((ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean"))
                .submitChangeList(oa.getDefaultChangelist(null));

        // Queries every folder on the host with only the group id field; column 0 of each row is
        // the folder's key element. Folders made by other tests come back too.
        Object[][] found = QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[] {XiTypeId.FOLDER}, null,
                null, new String[] {FolderObject.FIELD_GROUPID}).getResultSet();
        // two folders with keys of their own in the namespace
        Set<String> names = new HashSet<>();
        for (Object[] row : found) {
            FolderObject folder = (FolderObject) oa.read(XiReference.Factory.getInstance(
                    XiKey.getInstance(XiTypeId.FOLDER, new String[] {(String) row[0]})), null).getXiObject();
            // Compares the namespace reference's string form with the folder's namespace, which
            // drops folders from the other tests.
            if (namespace.toString().equals(folder.getNamespace())) {
                names.add(folder.getFolderName());
            }
        }
        // Set equality: exactly these two names, in any order.
        assertEquals(Set.of("Orders", "Invoices"), names);
    }

    @Test
    void aFolderIsCreatedInTheCreateDialogEditedCheckedSavedAndActivated() throws Exception {
        // The instance built in prepare; startApplication is called again by each test that needs
        // the application's windows.
        RepositoryApplication app = (RepositoryApplication) Application.getInstance();
        app.startApplication();
        // the menus show texts from the client's text bundles, not their keys
        assertEquals("Send system message...", app.getMenuBuilder().getLeafCommand("/tools/systemmsg/sendsysmsg").getTitle());
        // The folder type's class info is what the create dialog offers for that type.
        DocumentClassInfo info = app.getDocumentClassInfoForType(XiTypeId.FOLDER);
        // the create dialog lists it
        assertTrue(app.getDocumentClassInfos().contains(info) && info.isCreatable() && !info.isHiddenInCreateDialog());

        // the create dialog's panel of the chosen type, its key field filled, and its create action
        XiCreatePanel panel = (XiCreatePanel) info.getCreatePanelClass().getDeclaredConstructor().newInstance();
        // The class info is set first and the specific component built next, before the hints go
        // in.
        panel.setDocumentClassInfo(info);
        panel.getSpecificComponent();
        // A new key from the folder key generator. Its first element is the folder id, used here
        // as the group id hint and at the end to read the folder back.
        String id = FolderUtil.createNewKey(null).getKey().getKeyElement(0);
        // Group id and a workspace version context for a new workspace; no folder name is given.
        panel.setHints(Map.of(FolderObject.FIELD_GROUPID, id, XiCreatePanel.VERSIONCONTEXT,
                VersionContext.Factory.getWorkspaceInstance(new WorkspaceId(GUIDFactory.getInstance().createGUID()))));
        // The panel counts as complete without a name; the missing name only appears in the
        // consistency check further down.
        assertTrue(panel.checkCompleteness());
        // The create action opens the new document in a container of the application's window
        // manager; a cancelled result fails the next assertion.
        CreateResult created = panel.getAction().create(ExecutionContext.createSimpleContext(app, null), panel, null,
                new CheckResult());
        assertFalse(created.isCancelled());
        // Keeps the last folder container in the window manager's order; folder editors left open
        // by earlier tests come before it.
        DocumentContainer container = null;
        for (DocumentContainer dc : app.getWindowManager().getDocumentContainers()) {
            if (dc.getDocument() instanceof FolderDocument) {
                container = dc;
            }
        }
        FolderDocument doc = (FolderDocument) container.getDocument();

        // the check (F7) reports the missing name: the created object's key carries the object id
        // that the check's custom meta-data handler is made for; named in the editor, the folder is
        // saved and activated
        assertNotNull(doc.getCMDataHandler());
        // With level 1 the result's first entry must name the folder-name field, because no name
        // was set.
        ICheckResult check = doc.getPersistenceHandler().checkConsistency(1);
        assertTrue(check.get(0).toString().contains(FolderObject.FIELD_FOLDERNAME), check.toString());
        ((FolderView) container.getView()).nameField.setText("Payments");
        doc.save();
        // After the save, the same check returns null, meaning there are no messages.
        assertNull(doc.getPersistenceHandler().checkConsistency(1));
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        // The folder is activated explicitly by its reference; nothing else here submits a change
        // list.
        oa.activate(new XiReference[] {doc.getXiReference()});
        LoginServiceProvider.getLoginService().logout();
        // A second user reads the folder, which shows that the activated version can be seen
        // outside the creator's login.
        LoginServiceProvider.getLoginService().login("reader", "secret", Language.EN);
        try {
            assertEquals("Payments", ((FolderObject) oa.read(XiReference.Factory.getInstance(
                    XiKey.getInstance(XiTypeId.FOLDER, new String[] {id})), null).getXiObject()).getFolderName());
        } finally {
            // Runs even when the assertion fails, so the later tests run as the creator with
            // English content language again.
            LoginServiceProvider.getLoginService().logout();
            LoginServiceProvider.getLoginService().login("creator", "secret", Language.EN);
            LoginServiceProvider.getLoginService().setUserPreferredContentLanguage(Language.EN, true, true);
        }
    }

    @Test
    void theObjectTreeListsAFolderCreatedInPlaceAndGivesItsNamespaceToTheCreateDialog() throws Exception {
        RepositoryApplication app = (RepositoryApplication) Application.getInstance();
        app.startApplication();
        // A new workspace. A function library created in it and submitted makes the namespace
        // "urn:example:tree" appear in the object tree.
        WorkspaceId workspace = new WorkspaceId(GUIDFactory.getInstance().createGUID());
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        ChangeListMgmtBI clm = (ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean");
        clm.submitChangeList(oa.create(XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Rates", "urn:example:tree"),
                VersionContext.Factory.getWorkspaceInstance(workspace), null, null).getChangelistID());
        // A new tree model over the server's current state; child fails with an AssertionError if
        // the namespace node is missing.
        ObjectTreeCard.ObjectTreeModel model = new ObjectTreeCard.ObjectTreeModel();
        model.initSource();
        IHierarchyNode namespace = child(model, model.getRoot(), "urn:example:tree");

        // a folder created in place in the namespace by the folders' manipulator, as the tree does
        ItemInplaceManipulationService manipulator = NavigationServiceProvider.getInplaceManipulator(XiTypeId.FOLDER);
        // acceptCreate on the namespace node gives the creation context, and doCreate with the
        // "Rules" handle must report true.
        assertTrue(manipulator.doCreate(namespace, handle("Rules", manipulator.acceptCreate(namespace).getContext())));
        // The new folder only shows in the tree after this submit.
        clm.submitChangeList(oa.getDefaultChangelist(null));
        // listed under its namespace, it opens by double-click
        XiItem folder = (XiItem) child(model, namespace, "Rules").getDataObject();
        // The folder item must have a default operation, which is what a double-click runs.
        assertTrue(OperationsServiceProvider.getOperationsService().hasDefaultOperation(folder, 0));

        // Object > New with the namespace selected: the folder's panel takes its workspace and
        // namespace, the key is generated and checked by the server
        XiCreatePanel panel = (XiCreatePanel) app.getDocumentClassInfoForType(XiTypeId.FOLDER).getCreatePanelClass()
                .getDeclaredConstructor().newInstance();
        panel.setDocumentClassInfo(app.getDocumentClassInfoForType(XiTypeId.FOLDER));
        panel.getSpecificComponent();
        // This time the hints are the namespace item's navigation context, not explicit key hints
        // as in the previous test, so the panel has to generate the key itself.
        panel.setHints(((XiItem) namespace.getDataObject()).getNavigationContext());
        assertTrue(panel.checkCompleteness());
        // A null key message means the server's check of the generated key found nothing to
        // report.
        assertNull(panel.getKeyMsg());
        panel.getAction().create(ExecutionContext.createSimpleContext(app, null), panel, null, new CheckResult());
        // The panel's document key is the new folder's reference; its key finds the editor the
        // create action opened.
        FolderDocument created = (FolderDocument) folderContainer(app, ((XiReference) panel.getDocumentKey()).getKey())
                .getDocument();
        assertEquals("urn:example:tree", created.getFolderObject().getNamespace());
        // The folder's workspace comes from the navigation context and must equal the one the
        // function library was created in.
        assertEquals(workspace, ((WorkspaceContext) created.getXiReference().getContext()).getWorkspaceId());
    }

    @Test
    void aSubfolderIsCreatedInTheObjectTreesEditorAndEscapeRemovesTheNewNode() throws Exception {
        ((RepositoryApplication) Application.getInstance()).startApplication();
        // The namespace is built directly as a Namespace in this workspace, not through a
        // reference as in the other tests.
        WorkspaceId workspace = new WorkspaceId(GUIDFactory.getInstance().createGUID());
        NavigationContext context = new NavigationContext();
        context.put("component", workspace);
        context.put("namespace", new XiItem(new PresentationSet(null, "urn:example:orders", "urn:example:orders"),
                new Namespace("urn:example:orders", workspace), XiTypeId.NAMESPACE, null, null));
        new InplaceCreateFolderCommand(handle("Contracts", context)).execute();
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        ChangeListMgmtBI clm = (ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean");
        // Submitting makes "Contracts" visible in the Objects card built next.
        clm.submitChangeList(oa.getDefaultChangelist(null));

        // Ctrl+N on the folder (its namespace open, the folder not yet) in the Objects card, the
        // name typed into the tree's editor, Return
        ObjectTreeCard card = new ObjectTreeCard();
        // The card's tree component is a JTree; its rows and its editor are used from the event
        // thread below.
        JTree tree = (JTree) card.getTree().getComponent();
        ItemInplaceManipulationService manipulator = NavigationServiceProvider.getInplaceManipulator(XiTypeId.FOLDER);
        // A one-element array, because the lambdas cannot assign to a local variable; it holds the
        // "Contracts" node for after the lambda.
        IThreadedTreeNode[] folder = new IThreadedTreeNode[1];
        SwingUtilities.invokeAndWait(() -> {
            card.initNavigation();
            // Two levels are expanded, which shows the namespace and its folders but not the
            // folder's children.
            card.getTree().expandInitial(2);
            for (int row = 0; row < tree.getRowCount(); row++) {
                // Matches the caption by substring and keeps the last matching row.
                if (tree.getPathForRow(row).getLastPathComponent().toString().contains("Contracts")) {
                    tree.setSelectionRow(row);
                    folder[0] = (IThreadedTreeNode) tree.getPathForRow(row).getLastPathComponent();
                }
            }
            card.startCreateSubItem(manipulator);
        });
        // while the user types, a load of the folder's children that the editing started ends
        for (int i = 0; i < 50 && folder[0].isLoading(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> {
            // the editor's container, which the tree shows over the new node, holds the text field
            JTextField field = (JTextField) ((Container) tree.getComponent(tree.getComponentCount() - 1)).getComponent(0);
            field.setText("Y2030");
            // what Return in the field does
            field.postActionEvent();
        });
        // Submits the subfolder. A new model is built so that it reads the server again instead of
        // the card's tree.
        clm.submitChangeList(oa.getDefaultChangelist(null));
        ObjectTreeCard.ObjectTreeModel model = new ObjectTreeCard.ObjectTreeModel();
        model.initSource();
        // Each level is looked up by caption, and child fails the test if any of the three is
        // missing.
        child(model, child(model, child(model, model.getRoot(), "urn:example:orders"), "Contracts"), "Y2030");

        // Escape ends the next one: the new node is taken away
        SwingUtilities.invokeAndWait(() -> {
            // The "Contracts" node is selected again by its own path, because the tree may have
            // changed since the first creation.
            tree.setSelectionPath(new TreePath(folder[0].getPath()));
            card.startCreateSubItem(manipulator);
            // The saved subfolder plus the temporary node of the creation just started gives 2.
            assertEquals(2, folder[0].getChildCount());
            // what Escape does
            tree.cancelEditing();
        });
        // After cancelling, only the saved subfolder is left.
        assertEquals(1, folder[0].getChildCount());
    }

    @Test
    void theChangeListCardShowsTheUsersOpenChangeListWithItsObjects() throws Exception {
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        // Created without a version context and not submitted, so the object stays in the
        // creator's open change list.
        XiKey key = oa.create(XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Taxes", "urn:example:cl"), null, null, null)
                .getXiObject().getXiKey();
        ChangeListCard.ChangeListModel model = new ChangeListCard.ChangeListModel();
        // The model needs its personalization resource before initSource.
        model.setParameter(PersonalizationManager.getResource("ChangelistResource"));
        model.initSource();
        IHierarchyNode[] users = model.getChildren(model.getRoot());
        // The first user node is taken to be the logged-in creator.
        assertEquals("creator", ((BaseChangeListModel.UserItem) users[0].getDataObject()).getUserName());
        // the user's open change list, the one that holds the object (as SubmitCommand finds it)
        IHierarchyNode changeList = model.getChildren(users[0])[0];
        ChangeListLink link = (ChangeListLink) ((XiItem) changeList.getDataObject()).getLink();
        ChangelistSearchFilter filter = new ChangelistSearchFilter();
        // The server-side search filters by the object's id, and its first hit must be the same
        // change list the card shows.
        filter.setObjectFilter(key.getObjectId());
        assertEquals(link.getHeaderChangeListData().getChangeListID(),
                ChangeListHandler.newInstance().getChangeLists(filter)[0].getChangeListID());
        List<XiKey> objects = new ArrayList<>();
        for (IHierarchyNode object : model.getChildren(changeList)) {
            objects.add(((XiItem) object.getDataObject()).getLink().getKey());
        }
        // Compares the keys of all child items, so the assertion does not depend on their order.
        assertTrue(objects.contains(key), objects.toString());
    }

    @Test
    void theTransportCardShowsTheUsersPropagationListWithItsObjects() throws Exception {
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        XiObjectRetValContainer created = oa.create(XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Units", "urn:example:tp"),
                null, null, null);
        ((ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean"))
                .submitChangeList(created.getChangelistID());
        // translations checked in over /rep by the host's admin make admin's propagation list
        XiTranslationClient client = XiTranslationClientProvider.getXiTranslationClient(
                new URL("http://127.0.0.1:" + host.port() + "/rep"), "admin", "admin");
        // The originals of the submitted change list, with the id given as a hex string, are
        // checked in again; this puts the object on admin's propagation list.
        client.checkIn(client.getOriginals(created.getChangelistID().toHexString()));

        TransportCard.TransportListModel model = new TransportCard.TransportListModel();
        // The card's model is set to admin before initSource, so it lists admin's propagation
        // list.
        model.setCurrentUserName("admin");
        model.initSource();
        // First user node, then its first list; both indexes assume the model has at least one
        // entry at each level.
        IHierarchyNode user = model.getChildren(model.getRoot())[0];
        IHierarchyNode list = model.getChildren(user)[0];
        List<XiKey> objects = new ArrayList<>();
        for (IHierarchyNode object : model.getChildren(list)) {
            objects.add(((XiItem) object.getDataObject()).getLink().getKey());
        }
        assertTrue(objects.contains(created.getXiObject().getXiKey()), objects.toString());
    }

    @Test
    void theTransportCardShowsTheUserPutIntoItsFilter() throws Exception {
        // the logged-in user's root first; then "admin" put into the filter's user field
        TransportCard[] card = new TransportCard[1];
        // The card is built and initialised on the event thread; the array carries it out of the
        // lambda.
        SwingUtilities.invokeAndWait(() -> {
            card[0] = new TransportCard();
            card[0].initNavigation();
        });
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = (JTree) card[0].getTree().getComponent();
            // The root's first child is the logged-in user's list before the filter changes.
            assertEquals("Propagation list: creator", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
            card[0].setUserNameValue("admin");
        });
        // An empty task: waiting for it lets the events queued by the filter change run before the
        // tree is read from the test thread.
        SwingUtilities.invokeAndWait(() -> { });
        JTree tree = (JTree) card[0].getTree().getComponent();
        assertEquals("Propagation list: admin", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
    }

    @Test
    void aFolderIsExportedWithTheTransportWizardAndImportedFromTheFile() throws Exception {
        RepositoryApplication app = (RepositoryApplication) Application.getInstance();
        app.startApplication();
        NavigationContext context = new NavigationContext();
        context.put("component", new WorkspaceId(GUIDFactory.getInstance().createGUID()));
        XiReference namespace = XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.NAMESPACE, new String[] {"urn:example:export"}));
        context.put("namespace", new XiItem(new PresentationSet(null, "urn:example:export", "urn:example:export"),
                namespace, XiTypeId.NAMESPACE, null, null));
        // A folder in its own namespace, submitted and then found again in a new tree model as the
        // export's selection.
        new InplaceCreateFolderCommand(handle("Shipments", context)).execute();
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        ((ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean"))
                .submitChangeList(oa.getDefaultChangelist(null));
        ObjectTreeCard.ObjectTreeModel model = new ObjectTreeCard.ObjectTreeModel();
        model.initSource();
        XiItem folder = (XiItem) child(model, child(model, model.getRoot(), namespace.toString()), "Shipments").getDataObject();

        // Tools > export with the folder selected: the wizard takes its workspace and the folder;
        // the transport list named, Finish saves the file where the user approves it
        TransportWizardDialog dialog = new TransportWizardDialog(ExecutionContext.createSimpleContext(app, null), "export");
        // The wizard is built on the dialog with the folder item as the selection and file
        // transport as the type.
        new RepositoryTransportWizard(dialog, folder, false, TransportType.FILE_TRANSPORT);
        SwingUtilities.invokeAndWait(() -> {
            // On the event thread: set up the pages, name the list "shipments" on page 0, move to
            // page 1 and click Finish.
            dialog.initializeWizard();
            ((RepositorySelectSourcePage) dialog.getBasicWizard().getPage(0)).setTpListName("shipments");
            dialog.getBasicWizard().setCurrentPage(1);
            dialog.getFinishButton().doClick();
        });
        JFileChooser chooser = null;
        // Polls for at most 100 × 100 ms = 10 s for a showing dialog whose content pane's first
        // component is a file chooser.
        for (int i = 0; chooser == null && i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
        }
        // Approves the chooser's preset selection, just as if the user clicked its approve button.
        SwingUtilities.invokeAndWait(chooser::approveSelection);
        // Waits up to 10 s for the close button to become enabled, which is the sign that the
        // export ended.
        for (int i = 0; !dialog.getCloseButton().isEnabled() && i < 100; i++) {
            Thread.sleep(100);
        }
        // The file is named after the transport list and lies in user.home, which prepare pointed
        // at a temporary directory.
        File file = new File(System.getProperty("user.home"), "shipments.tpz");
        assertTrue(file.isFile());

        // Tools > import of the client's file: uploaded to the server's import directory and
        // imported from there into an activated change list
        XiItem source = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] {XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE, new String[] {file.getName()}))}, null)[0];
        ContentImportProgressDialog progress = new ContentImportProgressDialog(null, "", true, source, true, file, false, false);
        // Runs the import on the calling thread's terms and only then reads the result.
        progress.executeConcurrentAction();
        // The first imported object must have the exported folder's key.
        assertEquals(((XiReference) folder.getLink()).getKey(), progress.getImportResult().getImportedObjects()[0].getKey());
    }

    @Test
    void aFolderWithUnsavedChangesInItsEditorIsNotMovedIntoAnotherFolder() throws Exception {
        RepositoryApplication app = (RepositoryApplication) Application.getInstance();
        app.startApplication();
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        VersionContext workspace = VersionContext.Factory.getWorkspaceInstance(
                new WorkspaceId(GUIDFactory.getInstance().createGUID()));
        // Both folders use generated keys in the same new workspace; "target" is to receive the
        // move.
        XiReference target = oa.create(FolderUtil.createNewKey(null).getKey(), workspace, null, null).getXiObject()
                .getObjectReference();
        XiReference moved = oa.create(FolderUtil.createNewKey(null).getKey(), workspace, null, null).getXiObject()
                .getObjectReference();
        // opened in its editor and renamed there, not saved
        ExecutionContext.createSimpleContext(app, null).execute(new OpenCommand(moved, null));
        DocumentContainer editor = folderContainer(app, moved.getKey());
        // The editor is switched to edit mode before the name field is changed.
        editor.execute(new SetEditModeCommand());
        ((FolderView) editor.getView()).nameField.setText("Unsaved");
        ((FolderView) editor.getView()).nameField.postActionEvent();
        assertTrue(editor.getDocument().isModified());

        // the move only warns (kept as a test-mode message instead of a dialog)
        app.setTestMode(true);
        try {
            ExecutionContext.createSimpleContext(app, null).execute(new MoveToFolderCommand(
                    new XiItem[] {new XiItem(null, moved, XiTypeId.FOLDER, null, null)},
                    new XiItem(null, target, XiTypeId.FOLDER, null, null)));
        } finally {
            // Test mode is turned off again even if the command throws, so later tests see dialogs
            // again.
            app.setTestMode(false);
        }
        // A null parent reference on the server shows that the folder was not moved.
        assertNull(oa.read(moved, null).getXiObject().getParentFolderReference());
    }

    /**
     * Returns the first container whose document is of the given class and fails the test if there
     * is none.
     */
    private static DocumentContainer container(Application app, Class<?> documentClass) {
        for (DocumentContainer dc : app.getWindowManager().getDocumentContainers()) {
            if (documentClass.isInstance(dc.getDocument())) {
                return dc;
            }
        }
        throw new AssertionError(documentClass + " not open");
    }

    /** The last open folder editor for the key, or null. */
    private static DocumentContainer folderContainer(Application app, XiKey key) {
        // The loop keeps going after a match, so the last matching editor wins.
        DocumentContainer found = null;
        for (DocumentContainer dc : app.getWindowManager().getDocumentContainers()) {
            if (dc.getDocument() instanceof FolderDocument
                    && key.equals(((FolderDocument) dc.getDocument()).getXiReference().getKey())) {
                found = dc;
            }
        }
        return found;
    }

    /**
     * A linear search of the model's children by caption that fails the test when nothing matches,
     * so every lookup doubles as an assertion.
     */
    private static IHierarchyNode child(ObjectTreeCard.ObjectTreeModel model, IHierarchyNode parent, String caption)
            throws Exception {
        for (IHierarchyNode n : model.getChildren(parent)) {
            if (caption.equals(((XiItem) n.getDataObject()).getPresentationSet().getCaption())) {
                return n;
            }
        }
        throw new AssertionError(caption + " not found");
    }

    @Test
    void aFolderIsFoundOpenedFromTheResultAndItsSubfolderIsWhereUsed() throws Exception {
        RepositoryApplication app = (RepositoryApplication) Application.getInstance();
        app.startApplication();
        List<XiKey> created = new ArrayList<>();
        // Collects the key of each folder the notifier reports: index 0 is "Archive" and index 1
        // the subfolder made below.
        IFolderNotifyListener listener = folder -> created.add(folder.getXiKey());
        // Registered before the first create so that its key is caught.
        FolderNotifier.addImplementation(listener);
        NavigationContext context = new NavigationContext();
        context.put("component", new WorkspaceId(GUIDFactory.getInstance().createGUID()));
        XiReference namespace = XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.NAMESPACE, new String[] {"urn:example:search"}));
        context.put("namespace", new XiItem(new PresentationSet(null, "urn:example:search", "urn:example:search"),
                namespace, XiTypeId.NAMESPACE, null, null));
        new InplaceCreateFolderCommand(handle("Archive", context)).execute();
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        ChangeListMgmtBI clm = (ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean");
        clm.submitChangeList(oa.getDefaultChangelist(null));

        // Object > Search opens the search view; the search finds it by its key (with the text
        // language the view asks in) in a workspace the usage profile shows; opened from the
        // result, its editor shows it
        ExecutionContext.createSimpleContext(app, null).execute(new OpenSearchHelpCommand());
        assertTrue(container(app, SearchDocument.class).getView() instanceof RepositorySearchView);
        // Queries folders by the group id, which is key element 0 of the notified key, together
        // with an English documentation-language condition; exactly one hit is expected.
        XiItem[] found = XiItemServiceProvider.getXiItemService().queryXiItems(XiTypeId.FOLDER, null,
                new ComplexQueryCondition(new QueryCondition[] {
                    new SingleValueCondition(FolderObject.FIELD_GROUPID, created.get(0).getKeyElement(0)),
                    new SingleValueCondition("QA_DOCU_LANGUAGE", "EN")}), null);
        assertEquals(1, found.length);
        // The workspace of the hit must be among the filtered workspaces of the current filter.
        assertTrue(FilterServiceProvider.getFilterService().getFilter().getWorkspaces(EScope.FILTERED)
                .contains(((WorkspaceContext) ((XiReference) found[0].getLink()).getContext()).getWorkspaceId()));
        ExecutionContext.createSimpleContext(app, null).execute(new OpenCommand(found[0].getLink(), null));
        FolderDocument opened = (FolderDocument) folderContainer(app, created.get(0)).getDocument();
        assertEquals("Archive", opened.getFolderObject().getFolderName());

        // a subfolder of it is listed where it is used
        context.put("parentFolder", found[0]);
        new InplaceCreateFolderCommand(handle("2024", context)).execute();
        clm.submitChangeList(oa.getDefaultChangelist(null));
        // Removed so that later tests do not add their folders to this list.
        FolderNotifier.removeImplementation(listener);
        // Plain where-used list (flag false) for the found folder.
        ExecutionContext.createSimpleContext(app, null).execute(new CrossReferenceCommand(new CrossReferenceKey(found[0], false)));
        DocumentContainer whereUsedView = container(app, CrossReferenceDocument.class);
        assertTrue(whereUsedView.getView() instanceof CrossReferenceView);
        CrossReferenceDocument whereUsed = (CrossReferenceDocument) whereUsedView.getDocument();
        // Exactly one object uses the folder: the subfolder, created.get(1).
        assertEquals(1, whereUsed.getQueryResults().length);
        assertEquals(created.get(1), ((XiReference) whereUsed.getQueryResults()[0].getLink()).getKey());
    }

    @Test
    void aFolderIsOpenedFromASecondClientThroughTheScriptServer() throws Exception {
        RepositoryApplication app = (RepositoryApplication) Application.getInstance();
        app.startApplication();
        List<XiKey> created = new ArrayList<>();
        IFolderNotifyListener listener = folder -> created.add(folder.getXiKey());
        FolderNotifier.addImplementation(listener);
        NavigationContext context = new NavigationContext();
        context.put("component", new WorkspaceId(GUIDFactory.getInstance().createGUID()));
        XiReference namespace = XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.NAMESPACE, new String[] {"urn:example:remote"}));
        context.put("namespace", new XiItem(new PresentationSet(null, "urn:example:remote", "urn:example:remote"),
                namespace, XiTypeId.NAMESPACE, null, null));
        new InplaceCreateFolderCommand(handle("Shared", context)).execute();
        // Removed right after the only create, so created.get(0) is "Shared".
        FolderNotifier.removeImplementation(listener);
        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        ((ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean"))
                .submitChangeList(oa.getDefaultChangelist(null));

        // another client instance opens the object in the repository application through its script server
        XiReference ref = XiReference.Factory.getInstance(created.get(0));
        OpenCommand open = new OpenCommand(ref, null);
        // The command needs its execution context before remoteOpen runs.
        open.setContext(ExecutionContext.createSimpleContext(app, null));
        open.remoteOpen(List.of(ref));
        FolderDocument opened = null;
        // Polls for at most 10 s for an open folder document whose object is already there and has
        // the folder's key; documents without an object are skipped.
        for (int i = 0; opened == null && i < 100; i++) {
            Thread.sleep(100);
            for (DocumentContainer dc : app.getWindowManager().getDocumentContainers()) {
                if (dc.getDocument() instanceof FolderDocument && ((FolderDocument) dc.getDocument()).getXiObject() != null
                        && ref.getKey().equals(((FolderDocument) dc.getDocument()).getXiObject().getXiKey())) {
                    opened = (FolderDocument) dc.getDocument();
                }
            }
        }
        assertEquals("Shared", opened.getFolderObject().getFolderName());
    }

    /**
     * A creation handle with a fixed name and context, always at the last position, with no icon
     * and edit status 0; getClone hands back the same handle.
     */
    private static ItemCreationHandle handle(String name, Object context) {
        return new ItemCreationHandle() {
            public Icon getIcon() { return null; }
            public String getName() { return name; }
            public Object getContext() { return context; }
            public int getPosition() { return POSITION_LAST; }
            public ItemCreationHandle getClone() { return this; }
            public int getEditStatus() { return 0; }
        };
    }
}
