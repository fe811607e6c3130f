/*
 * Rename command for folders: it reuses the parent's navigation call with the folder type and
 * replaces the title and tooltip with folder texts.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class StartRenameFolder extends StartRenameCommand{
    public StartRenameFolder()
    {
        super(XiTypeId.FOLDER);

        setTitle(BabelMessage.createString(RB+"RENAME_FOLDER"));
        setShortDescription(BabelMessage.createString(RB+"RENAME_FOLDER_TOOLTIP"));
    }
}
