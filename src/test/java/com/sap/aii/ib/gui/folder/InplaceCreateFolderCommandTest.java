package com.sap.aii.ib.gui.folder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.misc.RepositoryApplication;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtBI;
import com.sap.aii.ib.sbeans.oa.ObjectAccessBI;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemCreationHandle;
import com.sap.aii.utilxi.swing.framework.personalization.IPersonaService;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.engine.boot.EngineHost;

/**
 * Object creation in the repository application against the builder-server stand-in: a folder
 * created in the object tree gets a key from the server's key generator, is saved in the user's
 * change list and activated.
 */
class InplaceCreateFolderCommandTest {

    private static EngineHost host;

    @AfterAll
    static void stopProgram() {
        if (host != null) {
            host.stop();
        }
        System.clearProperty("host.port");
    }

    @BeforeAll
    static void prepare() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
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
        LoginServiceProvider.getLoginService().login("creator", "secret", Language.EN);
        if (Application.getInstance() == null) {
            new RepositoryApplication();
        }
        RepositoryApplication.registerResources();
        // as the login screen does once the user is logged in
        PersonalizationManager.addStorageClass(IPersonaService.StorageClass.SERVER_SIDE);
    }

    @Test
    void aFolderIsCreatedWithAGeneratedKeySavedAndActivated() throws Exception {
        NavigationContext context = new NavigationContext();
        context.put("component", new WorkspaceId(GUIDFactory.getInstance().createGUID()));
        XiReference namespace = XiReference.Factory.getInstance(
                XiKey.getInstance(XiTypeId.NAMESPACE, new String[] {"urn:example:folders"}));
        context.put("namespace", new XiItem(new PresentationSet(null, "urn:example:folders", "urn:example:folders"),
                namespace, XiTypeId.NAMESPACE, null, null));
        new InplaceCreateFolderCommand(handle("Orders", context)).execute();
        new InplaceCreateFolderCommand(handle("Invoices", context)).execute();

        ObjectAccessBI oa = (ObjectAccessBI) LoginServiceProvider.getLoginService().getBusinessInterface("ObjectAccessBean");
        ((ChangeListMgmtBI) LoginServiceProvider.getLoginService().getBusinessInterface("ChangeListMgmtBean"))
                .submitChangeList(oa.getDefaultChangelist(null));

        Object[][] found = QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[] {XiTypeId.FOLDER}, null,
                null, new String[] {FolderObject.FIELD_GROUPID}).getResultSet();
        assertEquals(2, found.length);
        assertNotEquals(found[0][0], found[1][0]);
        Set<String> names = new HashSet<>();
        for (Object[] row : found) {
            FolderObject folder = (FolderObject) oa.read(XiReference.Factory.getInstance(
                    XiKey.getInstance(XiTypeId.FOLDER, new String[] {(String) row[0]})), null).getXiObject();
            names.add(folder.getFolderName());
            assertEquals(namespace.toString(), folder.getNamespace());
        }
        assertEquals(Set.of("Orders", "Invoices"), names);
    }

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
