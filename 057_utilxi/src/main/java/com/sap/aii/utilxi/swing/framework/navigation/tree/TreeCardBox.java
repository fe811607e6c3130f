package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.swing.framework.navigation.core.DefaultCardBox;

/** The card box of the navigation area, holding the tree cards. */
public class TreeCardBox extends DefaultCardBox {
    /**
     * Fixed serial version. The class adds no state or behaviour to DefaultCardBox.
     */
    private static final long serialVersionUID = 42L;
}
