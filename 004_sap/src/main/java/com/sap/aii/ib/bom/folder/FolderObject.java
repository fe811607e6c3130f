package com.sap.aii.ib.bom.folder;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Class representing a folder.<br>
 *
 * <p>
 * The folder name is used for the presentation in the folder tree.
 * </p>
 */

public class FolderObject extends XiObject implements IFolder  {

    /**
     * this object is serializable.
     */
    private static final long serialVersionUID = 420;

    /**
     * Logger
     */
    protected transient Logger log =
      Logger.getLogger(FolderObject.class.getName());

    /**
     * Field identifiers used as attribute ids in the folder type information; they must match the
     * names registered there.
     */
    public static final String FIELD_NAMESPACE = "NAMESPACE";
    public static final String FIELD_FOLDERNAME = "FOLDERNAME";
    public static final String FIELD_GROUPID = "GROUPID";
    public static final String FIELDNAME_FOLDERREF = "FOLDERREF";
    /**
     * Link role of the parent folder.
     */
    public static final ILinkRole PARENT_FOLDER =
      ILinkRole.Factory.getInstance("PARENT_FOLDER");

    /**
     * Both default to the empty string, so a folder created without setters returns "" rather than
     * null.
     */
    private String folderName="";
    private String namespace="";


    /**
     * <p>Creates a folder object with the given key.</p>
     */
    public FolderObject(XiKey key) {
        // The key is passed unchanged to XiObject; no outer object is set, so a folder is never an
        // inner object.
        super(key);
    }
    /**
     * <p>Sets the folder name (visible folder name in the gui).</p>
     * 
     * 
     * @param folderName folder name
     */
    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
    /**
     * <p>Gets the folder name (visible folder name in the gui).</p>
     * 
     * 
     * @return folder name
     */
    public String getFolderName() {
        return folderName;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }
    /**
     * determines whether this folder is a root folder. This means that it has no
     * parent folder.
     */
    public boolean isRoot() {
        // A folder is root exactly when the inherited parent-folder link is absent; there is no
        // separate root flag.
        return !super.hasParentFolder();
    }

    /**
     * Configures this folder to be a root folder. This means that there is assigned
     * no parent folder to this folder.
     */
    public void makeRoot() {
        // Root status comes only from the missing parent link, so removing that link is all that
        // is needed.
        super.removeParentFolder();
    }
}
