/*
 * Gathers the package's text ids as BabelMessage constants built by two private factories:
 * createMessage prefixes an id with the business-object bundle RB, and createLabelMessage prefixes
 * it with the generated-labels bundle RB_LABEL. Every field is created during class
 * initialisation. Public fields serve other packages, package-private ones serve only this
 * package, and LABEL_OBJECTSTATE reuses the message that ObjectState already defines.
 */
package com.sap.aii.ib.bom.businessobject;

import com.sap.aii.ib.bom.ifr.ObjectState;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;

public class TextId implements Serializable {

    /**
     * Private and empty, so the class only serves its static fields and is never instantiated from
     * outside.
     */
    private TextId() {
    }

	private static final long serialVersionUID = 2345673967L;
    /**
     * Same prefix as RB_BusinessObject.RB, so, for example, LABEL_KIND here and
     * RB_BusinessObject.LABEL_KIND carry the same id string.
     */
    private static final String RB  = "com.sap.aii.ib.bom.businessobject.rb_BusinessObject.";

    static final BabelMessage LABEL_IS_PROJECTION = createMessage("LABEL_IS_PROJECTION");
    static final BabelMessage LABEL_KIND = createMessage("LABEL_KIND");

    /**
     * Shares ObjectState's message object rather than creating a new id, so this label always
     * matches whatever ObjectState.LABEL holds.
     */
    static final BabelMessage LABEL_OBJECTSTATE = ObjectState.LABEL;

    public static final BabelMessage LABEL_BO_Action = createMessage("LABEL_BO_Action");

    static final BabelMessage LABEL_BusinessObject = createMessage("LABEL_BusinessObject");

    public static final BabelMessage LABEL_BO_Association = createMessage("LABEL_BO_Association");

    static final BabelMessage LABEL_BO_Query = createMessage("LABEL_BO_Query");

    public static final BabelMessage LABEL_CARDINALITY = createMessage("LABEL_CARDINALITY");

	public static final BabelMessage LABEL_ACTION_FOR_PROCESS_AGENT = createMessage("LABEL_ACTION_FOR_PROCESS_AGENT");

	public static final BabelMessage LABEL_WITH_REFERENCE = createMessage("LABEL_WITH_REFERENCE");
	public static final BabelMessage LABEL_WITH_AUTHORITY_CHECK = createMessage("LABEL_WITH_AUTHORITY_CHECK");
	public static final BabelMessage LABEL_TARGET_CARD = createMessage("LABEL_TARGET_CARD");
	public static final BabelMessage LABEL_ASSOCIATION_TYPE = createMessage("LABEL_ASSOCIATION_TYPE");
	public static final BabelMessage LABEL_CREATE_ALLOWED = createMessage("LABEL_CREATE_ALLOWED");
	static final BabelMessage LABEL_FOREIGN_KEY = createMessage("LABEL_FOREIGN_KEY");


    public static final BabelMessage LABEL_BO_Node = createMessage("LABEL_BO_Node");




    public static final BabelMessage LABEL_IS_TRANSFORMATION = createMessage("LABEL_IS_TRANSFORMATION");

	static final BabelMessage LABEL_BO_STATUS_VARIABLE = createMessage("LABEL_BO_STATUS_VARIABLE");
	static final BabelMessage LABEL_STATUS_VARIABLE = createMessage("STATUS_VARIABLE");
	static final BabelMessage LABEL_REFERENCE_FIELD = createMessage("LABEL_REFERENCE_FIELD");
	static final BabelMessage LABEL_HAS_STATE_GUARD = createMessage("LABEL_HAS_STATE_GUARD");
	static final BabelMessage LABEL_VARIABLE_FOR_PROCESS_AGENT = createMessage("LABEL_VARIABLE_FOR_PROCESS_AGENT");

	static final BabelMessage LABEL_BO_STATUS_SCHEMA = createMessage("LABEL_BO_STATUS_SCHEMA");

	static final BabelMessage LABEL_STATUS_SCHEMA = createMessage("LABEL_STATUS_SCHEMA");

	final static BabelMessage LABEL_IS_DRAFT = createMessage("LABEL_IS_DARFT");


	final static BabelMessage LABEL_DERIVATOR_TYPE = createLabelMessage("LABEL_DERIVATOR_TYPE");
	final static BabelMessage LABEL_BO_DERIVATOR = createLabelMessage("LABEL_BO_DERIVATOR");


    public static final BabelMessage TYPE_BO_ENHANCEMENT_LABEL = createMessage("TYPE_BO_ENHANCEMENT_LABEL");

    /**
     * A constant variable initialised from a literal, so it already holds its value when the
     * derivator labels declared earlier call createLabelMessage. If it were computed at run time,
     * those earlier calls would read null and build ids beginning with "null".
     */
    private static final String RB_LABEL = "com.sap.aii.ib.bom.gen.rb_labels.";

    public static final BabelMessage SUBNAMESPACE = createLabelMessage("SUBNAMESPACE");
	public static final BabelMessage BONODE = createLabelMessage("BONODE");
	final static BabelMessage BOQUERY = createLabelMessage("BOQUERY");
	public static final BabelMessage BOACTION = createLabelMessage("BOACTION");
	public static final BabelMessage BOASSO = createLabelMessage("BOASSO");
	final static BabelMessage BOSTATV = createLabelMessage("BOSTATV");
	final static BabelMessage BOSTATS = createLabelMessage("BOSTATS");
	final static BabelMessage BODERIVATOR = createLabelMessage("BODERIVATOR");

	static BabelMessage K_DEPENDENT_OBJECT = createMessage("K_DEPENDENT_OBJECT");
	static BabelMessage K_BUSINESS_OBJECT = createMessage("K_BUSINESS_OBJECT");
	static BabelMessage K_TEMPLATE = createMessage("K_TEMPLATE");
	static BabelMessage K_PROJECTION = createMessage("K_PROJECTION");
	static BabelMessage K_NORMAL_BO = createMessage("K_NORMAL_BO");





    private static BabelMessage createMessage(String id) {
	    // Passes a fresh empty Object array as the second argument. The id is RB plus the given
	    // id, so createMessage("K_TEMPLATE") yields
	    // com.sap.aii.ib.bom.businessobject.rb_BusinessObject.K_TEMPLATE.
	    return new BabelMessage(RB + id, new Object[0]);
	}

    private static BabelMessage createLabelMessage(String id) {

	    // Built the same way as createMessage, but under RB_LABEL; for example,
	    // createLabelMessage("BONODE") yields com.sap.aii.ib.bom.gen.rb_labels.BONODE. The factory
	    // a field uses decides which bundle prefix its id carries.
	    return new BabelMessage(RB_LABEL + id, new Object[0]);
	}

}
