package com.sap.aii.security.lib.util;

import com.sap.tc.logging.Category;

/**
 * A collection of logging category constants.
 */
public class Categories {

    /**
     * Category for <i>root</i><tt>/</tt><i>Applications</i><tt>/</tt><i>ExchangeInfrastructure</i><tt>/</tt><i>Security</i>.
     */
    public static final Category SECURITY_ROOT =
    Category.getCategory( Category.APPLICATIONS, "ExchangeInfrastructure/Security" );

    /**
     * Category for <i>root</i><tt>/</tt><i>Applications</i>.
     */
    public static final Category APPLICATIONS =
    Category.APPLICATIONS;

    /**
     * Category for <i>root</i>.
     */
    public static final Category ROOT =
    Category.getRoot();

}
