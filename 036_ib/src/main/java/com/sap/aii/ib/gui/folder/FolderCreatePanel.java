package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.editor.CreateLinkControl;
import com.sap.aii.ib.gui.editor.XiCreatePanel;

/**
 * The create panel of folders in the create dialog: the folder's key fields; its name is entered in
 * the folder's editor afterwards.
 */
public class FolderCreatePanel extends XiCreatePanel {

    public CreateLinkControl createLinkControl() {
        return new CreateLinkControl(XiTypeId.FOLDER);
    }

    protected String focusFieldName() {
        return FolderObject.FIELD_GROUPID;
    }
}
