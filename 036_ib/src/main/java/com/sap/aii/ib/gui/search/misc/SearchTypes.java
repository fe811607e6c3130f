/*
 * Holds the SIMPLE and ADVANCED search pseudotypes and the shared GROUPS and GROUPMEMBERS
 * collections for subclasses. It also provides a helper that adds the NAME and NAMESPACE
 * attributes to a type's information.
 */
package com.sap.aii.ib.gui.search.misc;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SearchTypes class groups the pseudotypes used for search.
 *
 */
public class SearchTypes {
	
    private static final String RB_LABEL = "com.sap.aii.ib.bom.gen.rb_labels.";
	
    protected static final ArrayList GROUPS = new ArrayList();
    protected static final HashMap GROUPMEMBERS = new HashMap();

    public static final XiTypeId SIMPLE   = XiTypeId.getInstance("SIMPLE");
    public static final XiTypeId ADVANCED = XiTypeId.getInstance("ADVANCED");

    /**
     * Registers both attributes with the same arguments. Each label key is RB_LABEL with the
     * attribute id appended.
     */
    protected static void addNameNamespace(XiTypeInformation typeInfo) {
        typeInfo.addAttributeInformation(
          "NAME",
          0,
          true,
          new BabelMessage(RB_LABEL + "NAME")
        );
        typeInfo.addAttributeInformation(
          "NAMESPACE",
          0,
          true,
          new BabelMessage(RB_LABEL + "NAMESPACE")
        );
    }

}
