package com.sap.aii.ib.gui.mme.ca;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.editor.XiDocumentClassInfo;
import com.sap.aii.ib.gui.misc.XiCategoryInfo;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;

/**
 * This class holds all the information needed to create a Custom Artifact Document.
 *
 */
public class MME_CustomArtifactDocumentClassInfo{
    


    /**
     * This method cooks up and returns a DocumentClassInfo for the Custom Attribute Definition Document.
     *
     */
    public static final DocumentClassInfo getDocumentInfo(XiCategoryInfo category, double position) {
        // The create panel class appears only for this type; the attribute document info passes
        // null for it.
        DocumentClassInfo info = new XiDocumentClassInfo(category,
                "com.sap.aii.ibrep.client.mme.editor.CustomAttributeDefinitionDocument",
                "com.sap.aii.ibrep.client.mme.editor.CustomAttributeDefinitionView",
                "com.sap.aii.ibrep.client.mme.editor.CustomAttributeDefinitionCreatePanel" ,
                5310600,
                XiTypeId.MME,
                position);
        return info;
    }

}
