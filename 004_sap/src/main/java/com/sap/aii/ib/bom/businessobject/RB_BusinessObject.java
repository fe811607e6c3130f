/*
 * Defines a fixed catalogue of localisable text ids for business-object modelling. Each entry is a
 * pair: a short KEY_ string, and a BabelMessage whose id is the bundle prefix RB followed by that
 * same key. Every member is static and final and is built once when the class initialises, and no
 * method runs here, so callers only read fields. TextId in the same package builds its messages
 * from the identical prefix, so the two classes address the same keys.
 */
package com.sap.aii.ib.bom.businessobject;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Holds only static constants and no instance state, so every field is read through the class
 * itself.
 */
public class RB_BusinessObject {

    /**
     * Ends with a dot so that appending a key gives a dotted id; for example, RB + "K_TEMPLATE"
     * becomes com.sap.aii.ib.bom.businessobject.rb_BusinessObject.K_TEMPLATE. RB and each appended
     * literal are compile-time constants, so the compiler folds every concatenation below into a
     * single string.
     */
    public static final java.lang.String RB = "com.sap.aii.ib.bom.businessobject.rb_BusinessObject.";

    /**
     * Each KEY_ string must equal the suffix used by the message on the line after it. The message
     * is built from its own literal, not from the KEY_ field, so renaming one without the other
     * makes them point at different entries with no error.
     */
    public static final String KEY_K_BUSINESS_OBJECT = "K_BUSINESS_OBJECT";
    /**
     * Built once during class initialisation and shared by every reader. The field is final, so a
     * caller that needs another text has to pick another constant.
     */
    public static final BabelMessage K_BUSINESS_OBJECT = new BabelMessage(RB + "K_BUSINESS_OBJECT");

    public static final String KEY_K_DEPENDENT_OBJECT = "K_DEPENDENT_OBJECT";
    public static final BabelMessage K_DEPENDENT_OBJECT = new BabelMessage(RB + "K_DEPENDENT_OBJECT");

    public static final String KEY_K_NORMAL_BO = "K_NORMAL_BO";
    public static final BabelMessage K_NORMAL_BO = new BabelMessage(RB + "K_NORMAL_BO");

    public static final String KEY_K_PROJECTION = "K_PROJECTION";
    public static final BabelMessage K_PROJECTION = new BabelMessage(RB + "K_PROJECTION");

    public static final String KEY_K_TEMPLATE = "K_TEMPLATE";
    public static final BabelMessage K_TEMPLATE = new BabelMessage(RB + "K_TEMPLATE");

    /**
     * The LABEL_ entries, like the K_ entries above, are listed in ascending order of key, with
     * each key's mixed case kept as spelled. Strings compare case-sensitively, so LABEL_BO_Action
     * and LABEL_BO_ACTION would be two different ids.
     */
    public static final String KEY_LABEL_ASSOCIATION_TYPE = "LABEL_ASSOCIATION_TYPE";
    public static final BabelMessage LABEL_ASSOCIATION_TYPE = new BabelMessage(RB + "LABEL_ASSOCIATION_TYPE");

    public static final String KEY_LABEL_BO_Action = "LABEL_BO_Action";
    public static final BabelMessage LABEL_BO_Action = new BabelMessage(RB + "LABEL_BO_Action");

    public static final String KEY_LABEL_BO_Association = "LABEL_BO_Association";
    public static final BabelMessage LABEL_BO_Association = new BabelMessage(RB + "LABEL_BO_Association");

    public static final String KEY_LABEL_BO_DERIVATOR = "LABEL_BO_DERIVATOR";
    public static final BabelMessage LABEL_BO_DERIVATOR = new BabelMessage(RB + "LABEL_BO_DERIVATOR");

    public static final String KEY_LABEL_BO_Node = "LABEL_BO_Node";
    public static final BabelMessage LABEL_BO_Node = new BabelMessage(RB + "LABEL_BO_Node");

    public static final String KEY_LABEL_BO_Query = "LABEL_BO_Query";
    public static final BabelMessage LABEL_BO_Query = new BabelMessage(RB + "LABEL_BO_Query");

    public static final String KEY_LABEL_BO_STATUS_SCHEMA = "LABEL_BO_STATUS_SCHEMA";
    public static final BabelMessage LABEL_BO_STATUS_SCHEMA = new BabelMessage(RB + "LABEL_BO_STATUS_SCHEMA");

    public static final String KEY_LABEL_BO_STATUS_VARIABLE = "LABEL_BO_STATUS_VARIABLE";
    public static final BabelMessage LABEL_BO_STATUS_VARIABLE = new BabelMessage(RB + "LABEL_BO_STATUS_VARIABLE");

    /**
     * This key is separate from TYPE_BUSINESS_OBJECT_LABEL further down, so the two can carry
     * different texts even though both concern the business object itself.
     */
    public static final String KEY_LABEL_BusinessObject = "LABEL_BusinessObject";
    public static final BabelMessage LABEL_BusinessObject = new BabelMessage(RB + "LABEL_BusinessObject");

    public static final String KEY_LABEL_CARDINALITY = "LABEL_CARDINALITY";
    public static final BabelMessage LABEL_CARDINALITY = new BabelMessage(RB + "LABEL_CARDINALITY");

    public static final String KEY_LABEL_CREATE_ALLOWED = "LABEL_CREATE_ALLOWED";
    public static final BabelMessage LABEL_CREATE_ALLOWED = new BabelMessage(RB + "LABEL_CREATE_ALLOWED");

    public static final String KEY_LABEL_DERIVATOR_TYPE = "LABEL_DERIVATOR_TYPE";
    public static final BabelMessage LABEL_DERIVATOR_TYPE = new BabelMessage(RB + "LABEL_DERIVATOR_TYPE");

    public static final String KEY_LABEL_FOREIGN_KEY = "LABEL_FOREIGN_KEY";
    public static final BabelMessage LABEL_FOREIGN_KEY = new BabelMessage(RB + "LABEL_FOREIGN_KEY");

    public static final String KEY_LABEL_IS_PROJECTION = "LABEL_IS_PROJECTION";
    public static final BabelMessage LABEL_IS_PROJECTION = new BabelMessage(RB + "LABEL_IS_PROJECTION");

    public static final String KEY_LABEL_IS_TRANSIENT_KEY = "LABEL_IS_TRANSIENT_KEY";
    public static final BabelMessage LABEL_IS_TRANSIENT_KEY = new BabelMessage(RB + "LABEL_IS_TRANSIENT_KEY");

    public static final String KEY_LABEL_KIND = "LABEL_KIND";
    public static final BabelMessage LABEL_KIND = new BabelMessage(RB + "LABEL_KIND");

    public static final String KEY_LABEL_OWNERID = "LABEL_OWNERID";
    public static final BabelMessage LABEL_OWNERID = new BabelMessage(RB + "LABEL_OWNERID");

    public static final String KEY_LABEL_OWNERTYPE = "LABEL_OWNERTYPE";
    public static final BabelMessage LABEL_OWNERTYPE = new BabelMessage(RB + "LABEL_OWNERTYPE");

    public static final String KEY_LABEL_PROPNAME = "LABEL_PROPNAME";
    public static final BabelMessage LABEL_PROPNAME = new BabelMessage(RB + "LABEL_PROPNAME");

    public static final String KEY_LABEL_PROPNUMBER = "LABEL_PROPNUMBER";
    public static final BabelMessage LABEL_PROPNUMBER = new BabelMessage(RB + "LABEL_PROPNUMBER");

    public static final String KEY_LABEL_REFERENCE_FIELD = "LABEL_REFERENCE_FIELD";
    public static final BabelMessage LABEL_REFERENCE_FIELD = new BabelMessage(RB + "LABEL_REFERENCE_FIELD");

    public static final String KEY_LABEL_SOURCE_FIELD = "LABEL_SOURCE_FIELD";
    public static final BabelMessage LABEL_SOURCE_FIELD = new BabelMessage(RB + "LABEL_SOURCE_FIELD");

    public static final String KEY_LABEL_TARGET_CARD = "LABEL_TARGET_CARD";
    public static final BabelMessage LABEL_TARGET_CARD = new BabelMessage(RB + "LABEL_TARGET_CARD");

    public static final String KEY_LABEL_TARGET_FIELD = "LABEL_TARGET_FIELD";
    public static final BabelMessage LABEL_TARGET_FIELD = new BabelMessage(RB + "LABEL_TARGET_FIELD");

    public static final String KEY_LABEL_WITH_AUTHORITY_CHECK = "LABEL_WITH_AUTHORITY_CHECK";
    public static final BabelMessage LABEL_WITH_AUTHORITY_CHECK = new BabelMessage(RB + "LABEL_WITH_AUTHORITY_CHECK");

    public static final String KEY_LABEL_WITH_REFERENCE = "LABEL_WITH_REFERENCE";
    public static final BabelMessage LABEL_WITH_REFERENCE = new BabelMessage(RB + "LABEL_WITH_REFERENCE");

    public static final String KEY_LABEL_XPATH = "LABEL_XPATH";
    public static final BabelMessage LABEL_XPATH = new BabelMessage(RB + "LABEL_XPATH");

    /**
     * From here the TYPE_ entries come in pairs for each modelled element kind: a _LABEL key
     * directly followed by a _PLABEL key for the same kind, nine kinds in all. Adding a kind means
     * adding both halves, each as a KEY_ string plus its message.
     */
    public static final String KEY_TYPE_BO_ACTION_LABEL = "TYPE_BO_ACTION_LABEL";
    public static final BabelMessage TYPE_BO_ACTION_LABEL = new BabelMessage(RB + "TYPE_BO_ACTION_LABEL");

    public static final String KEY_TYPE_BO_ACTION_PLABEL = "TYPE_BO_ACTION_PLABEL";
    public static final BabelMessage TYPE_BO_ACTION_PLABEL = new BabelMessage(RB + "TYPE_BO_ACTION_PLABEL");

    public static final String KEY_TYPE_BO_ASSOCIATION_LABEL = "TYPE_BO_ASSOCIATION_LABEL";
    public static final BabelMessage TYPE_BO_ASSOCIATION_LABEL = new BabelMessage(RB + "TYPE_BO_ASSOCIATION_LABEL");

    public static final String KEY_TYPE_BO_ASSOCIATION_PLABEL = "TYPE_BO_ASSOCIATION_PLABEL";
    public static final BabelMessage TYPE_BO_ASSOCIATION_PLABEL = new BabelMessage(RB + "TYPE_BO_ASSOCIATION_PLABEL");

    public static final String KEY_TYPE_BO_DERIVATOR_LABEL = "TYPE_BO_DERIVATOR_LABEL";
    public static final BabelMessage TYPE_BO_DERIVATOR_LABEL = new BabelMessage(RB + "TYPE_BO_DERIVATOR_LABEL");

    public static final String KEY_TYPE_BO_DERIVATOR_PLABEL = "TYPE_BO_DERIVATOR_PLABEL";
    public static final BabelMessage TYPE_BO_DERIVATOR_PLABEL = new BabelMessage(RB + "TYPE_BO_DERIVATOR_PLABEL");

    /**
     * The enhancement pair has no LABEL_ counterpart above, unlike action, association, derivator,
     * node, query and the two status kinds. TextId also builds TYPE_BO_ENHANCEMENT_LABEL from the
     * same prefix, so both fields carry the same id string.
     */
    public static final String KEY_TYPE_BO_ENHANCEMENT_LABEL = "TYPE_BO_ENHANCEMENT_LABEL";
    public static final BabelMessage TYPE_BO_ENHANCEMENT_LABEL = new BabelMessage(RB + "TYPE_BO_ENHANCEMENT_LABEL");

    public static final String KEY_TYPE_BO_ENHANCEMENT_PLABEL = "TYPE_BO_ENHANCEMENT_PLABEL";
    public static final BabelMessage TYPE_BO_ENHANCEMENT_PLABEL = new BabelMessage(RB + "TYPE_BO_ENHANCEMENT_PLABEL");

    public static final String KEY_TYPE_BO_NODE_LABEL = "TYPE_BO_NODE_LABEL";
    public static final BabelMessage TYPE_BO_NODE_LABEL = new BabelMessage(RB + "TYPE_BO_NODE_LABEL");

    public static final String KEY_TYPE_BO_NODE_PLABEL = "TYPE_BO_NODE_PLABEL";
    public static final BabelMessage TYPE_BO_NODE_PLABEL = new BabelMessage(RB + "TYPE_BO_NODE_PLABEL");

    public static final String KEY_TYPE_BO_QUERY_LABEL = "TYPE_BO_QUERY_LABEL";
    public static final BabelMessage TYPE_BO_QUERY_LABEL = new BabelMessage(RB + "TYPE_BO_QUERY_LABEL");

    public static final String KEY_TYPE_BO_QUERY_PLABEL = "TYPE_BO_QUERY_PLABEL";
    public static final BabelMessage TYPE_BO_QUERY_PLABEL = new BabelMessage(RB + "TYPE_BO_QUERY_PLABEL");

    public static final String KEY_TYPE_BO_STATUS_SCHEMA_LABEL = "TYPE_BO_STATUS_SCHEMA_LABEL";
    public static final BabelMessage TYPE_BO_STATUS_SCHEMA_LABEL = new BabelMessage(RB + "TYPE_BO_STATUS_SCHEMA_LABEL");

    public static final String KEY_TYPE_BO_STATUS_SCHEMA_PLABEL = "TYPE_BO_STATUS_SCHEMA_PLABEL";
    public static final BabelMessage TYPE_BO_STATUS_SCHEMA_PLABEL = new BabelMessage(RB + "TYPE_BO_STATUS_SCHEMA_PLABEL");

    public static final String KEY_TYPE_BO_STATUS_VARIABLE_LABEL = "TYPE_BO_STATUS_VARIABLE_LABEL";
    public static final BabelMessage TYPE_BO_STATUS_VARIABLE_LABEL = new BabelMessage(RB + "TYPE_BO_STATUS_VARIABLE_LABEL");

    public static final String KEY_TYPE_BO_STATUS_VARIABLE_PLABEL = "TYPE_BO_STATUS_VARIABLE_PLABEL";
    public static final BabelMessage TYPE_BO_STATUS_VARIABLE_PLABEL = new BabelMessage(RB + "TYPE_BO_STATUS_VARIABLE_PLABEL");

    /**
     * The closing pair spells BUSINESS_OBJECT in full rather than using the BO_ form of the pairs
     * above. That spelling is why it sorts after them in key order.
     */
    public static final String KEY_TYPE_BUSINESS_OBJECT_LABEL = "TYPE_BUSINESS_OBJECT_LABEL";
    public static final BabelMessage TYPE_BUSINESS_OBJECT_LABEL = new BabelMessage(RB + "TYPE_BUSINESS_OBJECT_LABEL");

    public static final String KEY_TYPE_BUSINESS_OBJECT_PLABEL = "TYPE_BUSINESS_OBJECT_PLABEL";
    public static final BabelMessage TYPE_BUSINESS_OBJECT_PLABEL = new BabelMessage(RB + "TYPE_BUSINESS_OBJECT_PLABEL");
}
