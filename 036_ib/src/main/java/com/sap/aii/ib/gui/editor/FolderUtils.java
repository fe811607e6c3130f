package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.List;

/**
 * For handling folder content in Repository and Directory
 */
public class FolderUtils {
    /**
     * Read once when the class loads, so a change to the property takes effect only after a
     * restart; the default false keeps the link-based folder query.
     */
    private static final boolean isFolderLinkConversionFinished = AIIProperties.getInstance()
                        .getBooleanProperty("com.sap.aii.ib.client.folderlinkconversion", false);

    /**
     * Returns folder content in Repository (only Objects)
     * 
     * @param resultTypes - all expected result types
     * @param folderOid - ID of the folder to get content for
     * @param wkID - current workspaceID
     * @return array of XiItems
     * @throws BaseException -
     */
    public static XiItem[] getRepFolderContent(XiTypeId[] resultTypes, IGUID folderOid, WorkspaceId wkID, String namespace) throws BaseException {
        // The condition depends on the link conversion flag, so objects are found through the
        // folder attribute or through parent-folder links.
        QueryCondition qc = getQCFolderContent(folderOid, namespace);
        // Queries the given workspace across all users' change lists, so the result also holds
        // objects not yet released.
        QueryContext qContext = QueryContext.Factory.getWorkspaceQueryContext(wkID, false, CLContext.ALL_USER_CHANGELISTS, 'N');
        return XiItemServiceProvider.getXiItemService().queryXiItems(resultTypes, qContext, qc, null);
    }

    /**
     * Returns path of a folder (List of folder XiReferences)
     * 
     * @param folderXiRef -
     * @return List<XiReference> of path
     * @throws OaPermissionException -
     * @throws ObjectAccessException -
     * @throws NotFoundException -
     */
    public static List<XiReference> getFolderPath(XiReference folderXiRef) throws OaPermissionException, ObjectAccessException, NotFoundException {
        List<XiReference> path = new ArrayList<XiReference>();

        // A null reference gives an empty path instead of an error.
        if (folderXiRef != null) {
            ObjectHandler oh = ObjectHandler.newInstance();
            loadFolder(oh, folderXiRef, path);
        }
        return path;
    }

    /*
     * reads folder from OA
     * 
     * @param oh -
     * 
     * @param folder -
     * 
     * @param path -
     */
    private static void loadFolder(ObjectHandler oh, XiReference folder, List<XiReference> path) throws OaPermissionException, ObjectAccessException, NotFoundException {
        // The cast holds only if the reference points at a folder; another type here fails with a
        // ClassCastException.
        FolderObject f = (FolderObject)oh.read(folder, LanguageSettings.getLoginLanguage());
        XiReference parentXiRef = f.getParentFolderReference();
        // Inserting at index 0 while walking up to the parent puts the root first and the given
        // folder last, e.g. root, A, B for folder B.
        path.add(0, folder);
        // Recursion ends at a folder without a parent; a cycle in parent references would never
        // end.
        if (parentXiRef != null) {
            loadFolder(oh, parentXiRef, path);
        }
    }

    /**
     * @param parentFolderOid -
     * @param namespace -
     * @return QueryCondition specialized for folder handling (determes object/link usage from AII property
     *         'com.sap.aii.ib.client.folderlinkconversion').
     */
    public static final QueryCondition getQCFolderContent(IGUID parentFolderOid, String namespace) {
        QueryCondition queryCondition1 = null;
        QueryCondition queryCondition2 = null;
        QueryCondition queryCondition3 = null;
        
        if (isFolderLinkConversionFinished) {
            //Query condition for folder attribute
            queryCondition1 = new SingleValueCondition("FOLDERREF", parentFolderOid);
        } else {
            //Query condition for get container content df Links still in use
            queryCondition1 = new SingleValueCondition("QA_LINK_TARGET_OID", parentFolderOid);
            //Query condition for link is folder link
            queryCondition2 = new SingleValueCondition("QA_LINK_ROLE", FolderObject.PARENT_FOLDER.getRole());
        }
        // Query condition for filter for a starting namespace
        queryCondition3 = (namespace != null) ? new SingleValueCondition("NAMESPACE", namespace) : null;
        // Unused conditions stay null in the array: queryCondition2 when conversion is finished,
        // queryCondition3 when no namespace is given.
        return new ComplexQueryCondition(new QueryCondition[] { queryCondition1, queryCondition2, queryCondition3 });
    }

}
