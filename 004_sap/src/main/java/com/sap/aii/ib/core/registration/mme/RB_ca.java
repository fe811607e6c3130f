/*
 * Holds resource-bundle message keys and ready-made BabelMessage objects for labels and errors of
 * the MME and MME_CA types. Each KEY_ constant is appended to the RB prefix to form the full
 * message id. It is paired with either a constant message that has an empty argument array, or a
 * factory method that fills in arguments.
 */
package com.sap.aii.ib.core.registration.mme;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_ca {
    /**
     * The prefix ends in a dot, so a full id reads, for example,
     * com.sap.aii.ib.core.registration.mme.rb_ca.MME_CA.
     */
    public static final String RB     = "com.sap.aii.ib.core.registration.mme.rb_ca.";
    public static final String    KEY_DISPLAY_CATEGORY_LABEL = "DISPLAY_CATEGORY_LABEL";
    public static final BabelMessage  DISPLAY_CATEGORY_LABEL = new BabelMessage( RB + KEY_DISPLAY_CATEGORY_LABEL, new Object[0] );
    public static final String    KEY_DISPLAY_NAME_LABEL = "DISPLAY_NAME_LABEL";
    public static final BabelMessage  DISPLAY_NAME_LABEL = new BabelMessage( RB + KEY_DISPLAY_NAME_LABEL, new Object[0] );
    public static final String    KEY_LABEL_CA          = "LABEL_CA";
    /**
     * Builds a new message on every call, with the attribute name as its only argument, so one key
     * serves the label of any attribute.
     */
    public static final BabelMessage  LABEL_CA( Object aAttributeName ) {
        return new BabelMessage( RB + KEY_LABEL_CA, new Object[]{aAttributeName} );
    }
    public static final String    KEY_MME_CA            = "MME_CA";
    public static final BabelMessage  MME_CA            = new BabelMessage( RB + KEY_MME_CA, new Object[0] );
    public static final String    KEY_MME_CAD           = "MME_CAD";
    public static final BabelMessage  MME_CAD           = new BabelMessage( RB + KEY_MME_CAD, new Object[0] );
    public static final String    KEY_MME_CAD_ID        = "MME_CAD_ID";
    public static final BabelMessage  MME_CAD_ID        = new BabelMessage( RB + KEY_MME_CAD_ID, new Object[0] );
    public static final String    KEY_MME_CA_ELEMENT_TYPE = "MME_CA_ELEMENT_TYPE";
    public static final BabelMessage  MME_CA_ELEMENT_TYPE = new BabelMessage( RB + KEY_MME_CA_ELEMENT_TYPE, new Object[0] );
    public static final String    KEY_MME_ID            = "MME_ID";
    public static final BabelMessage  MME_ID            = new BabelMessage( RB + KEY_MME_ID, new Object[0] );
    public static final String KEY_M_ERROR_FAILED_TO_OBTAIN_DB_CON = "M_ERROR_FAILED_TO_OBTAIN_DB_CON";
    /**
     * Builds a new message on each call, carrying the detail as its one argument.
     */
    public static final BabelMessage M_ERROR_FAILED_TO_OBTAIN_DB_CON(  Object aDetail ) {
        return new BabelMessage( RB + KEY_M_ERROR_FAILED_TO_OBTAIN_DB_CON, new Object[] {aDetail} );
    }
    public static final String KEY_M_OWNER_DOES_NOT_EXIST = "M_OWNER_DOES_NOT_EXIST";
    /**
     * The owner type and owner id become the first and second message arguments, in that order.
     */
    public static final BabelMessage M_OWNER_DOES_NOT_EXIST(  Object aOwnerType, Object aOwnerId ) {
        return new BabelMessage( RB + KEY_M_OWNER_DOES_NOT_EXIST, new Object[] {aOwnerType, aOwnerId} );
    }
    public static final String KEY_T_ERROR_OWNER_DOES_NOT_EXIST = "T_ERROR_OWNER_DOES_NOT_EXIST";
    public static final BabelMessage T_ERROR_OWNER_DOES_NOT_EXIST = new BabelMessage( RB + KEY_T_ERROR_OWNER_DOES_NOT_EXIST, new Object[0] );

}
