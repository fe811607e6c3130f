/*
 * Creation context that adds two plain properties to DefaultCreateContext: a description text and
 * a folder reference. Both start null and are stored and returned as given, without checks.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.DefaultCreateContext;

public class XiCreateContext extends DefaultCreateContext {

    private String description;
    private XiReference folderReference;

    public String getDescription() {
        return description;
    }

    public void setDescription(String text) {
        description = text;
    }

    public XiReference getFolderReference() {
        return folderReference;
    }

    public void setFolderReference(XiReference folder) {
        folderReference = folder;
    }
}
