/*
 * Describes folder objects to the type system. The constructor builds one XiTypeInformation for
 * the folder type id and registers the three folder fields with their message keys.
 * getTypeInformation hands back that same instance on every call, so any change made to it is seen
 * by all callers.
 */
package com.sap.aii.ib.bom.folder;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Implementation of a InternalTypeInformationService for folders.
 */
public class InternalTypeInformationServiceFolder
    implements InternalTypeInformationService {

    /**
     * Prefix for resource-bundle message keys; each key is formed by appending a suffix such as
     * FOLDER_NAME after the trailing dot.
     */
    private static final String RB = "com.sap.aii.ib.bom.folder.rb_folder.";

    XiTypeInformation folderTypeInformation;

    public InternalTypeInformationServiceFolder(String applComp) {

        // getTypeId is called during construction, so the type information is always created for
        // FOLDER.
        folderTypeInformation = new XiTypeInformation(getTypeId(), "NORMALXIOBJECT",
                                                      applComp, false,
                                                      new BabelMessage(RB +
            "FOLDER_TYPE", new Object[0]));

        // Attributes are keyed by the field constants of FolderObject, so changing those constants
        // changes the ids registered here.
        folderTypeInformation.addAttributeInformation(FolderObject.FIELD_GROUPID, 0, true,
            new BabelMessage(RB + "FOLDER_AOID", new Object[0]), true, true, 120);
        folderTypeInformation.addAttributeInformation(FolderObject.FIELD_FOLDERNAME, 0, false,
            new BabelMessage(RB + "FOLDER_NAME", new Object[0]), true, true);
        folderTypeInformation.addAttributeInformation(FolderObject.FIELD_NAMESPACE, 0, false,
            new BabelMessage(RB + "FOLDER_IS_NAMESPACE", new Object[0]), true, true);

        // Only the folder name and namespace become item attributes; the group id does not.
        folderTypeInformation.addXiItemAttribute(FolderObject.FIELD_FOLDERNAME);
        folderTypeInformation.addXiItemAttribute(FolderObject.FIELD_NAMESPACE);


    }

    public XiTypeInformation getTypeInformation() {
        return folderTypeInformation;
    }

    /**
     * returns the type ID for the objects the InternalTypeInformationService uses
     */
    public XiTypeId getTypeId() {
        return XiTypeId.FOLDER;

    }


}
