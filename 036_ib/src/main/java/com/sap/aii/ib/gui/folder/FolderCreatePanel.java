package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.editor.CreateLinkControl;
import com.sap.aii.ib.gui.editor.XiCreatePanel;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * The create panel of folders in the create dialog: the folder's key fields, its key from the
 * server's key generator; the workspace and namespace are those of the item selected in the
 * navigation. Its name is entered in the folder's editor afterwards.
 */
public class FolderCreatePanel extends XiCreatePanel {

    /** the namespace of the selected navigation item, or null */
    private XiItem namespace;

    public CreateLinkControl createLinkControl() {
        return new CreateLinkControl(XiTypeId.FOLDER);
    }

    protected String focusFieldName() {
        return FolderObject.FIELD_GROUPID;
    }

    /**
     * The hints are ignored; the group id is the first key element of a new key from the key
     * generator, fetched on each call.
     */
    protected Map mapHints(Object hints) {
        Map map = new HashMap();
        map.put(FolderObject.FIELD_GROUPID, FolderUtil.createNewKey(null).getKey().getKeyElement(0));
        return map;
    }

    protected Map mapHints(NavigationContext navCon) {
        Map map = mapHints((Object) navCon);
        // A version context is put only when the selected item names a workspace; otherwise the
        // map has none.
        if (navCon.get("component") instanceof WorkspaceId) {
            map.put(VERSIONCONTEXT, VersionContext.Factory.getWorkspaceInstance((WorkspaceId) navCon.get("component")));
        }
        namespace = (XiItem) navCon.get("namespace");
        return map;
    }

    /**
     * The superclass runs first; then the namespace kept by the last mapHints(NavigationContext)
     * is stored on the new folder as its link's text. Without one the folder keeps no namespace.
     */
    public void postCreate(Document doc) {
        super.postCreate(doc);
        if (namespace != null) {
            ((FolderDocument) doc).getFolderObject().setNamespace(namespace.getLink().toString());
        }
    }
}
