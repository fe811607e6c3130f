package com.sap.aii.ib.bom.folder.notify;

import com.sap.aii.ib.bom.folder.FolderObject;

/**
 * The listener interface
 */
public interface IFolderNotifyListener
{
    /**
     * @param p_folder the folder which has been created, changed or deleted
     */
    public void folderChanged( FolderObject p_folder);

}
