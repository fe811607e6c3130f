/*
 * Models a receive step of a business process: it owns the step's editable properties, keeps their
 * visibility and allowed values in step with the surrounding process, and validates the step. The
 * constructor creates the message expression and both correlation lists; triggering, flavour,
 * synchronous interface and the export-only reference set are created lazily by getLocalProperty
 * and shown or hidden by the enable methods that refreshProperties runs. Each instantiated
 * correlation gets a nested set of key expressions that mirrors its container and is rebuilt by a
 * container listener. A synchronous flavour needs a BpStepFlag flag, and check plus the nested
 * agents validate.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.event.BpModelEvent;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.event.CollectionEvent;
import com.sap.aii.ib.bom.gen.container.event.NonTransientCollectionListener;
import com.sap.aii.ib.bom.gen.property.ITextSource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.PropertyValueFix;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Receive step type.
 * 
 */
public class BpStepTypeReceive extends BpStepTypeSimple {
	private static final long serialVersionUID = 42L;
    /**
     * Names of the lazily created properties, returned by getPropertyNames; none of them exists
     * until getLocalProperty builds it on first request.
     */
    private String[] propertyNames = {"ReceiveTriggering",
                                      "InstCrlForMsgs",
                                      "ReceiveFlavour",
                                      "ReceiveSyncIfs"};

    private static final Logger logger = Logger.getLogger(BpStepTypeSend.class.getName());

    /**
     * Set by init before the correlation sets are built; while it is false getReceiveMsgXiRef
     * returns null and updateCrlProperty leaves sets untouched, so properties can be loaded before
     * the process tree is complete.
     */
    private boolean propsInitialized = false;
    private transient boolean observerInitialized = false;
    
    /**
     * vector of all properties that are correlation properties
     */
    private Vector crlProperties = new Vector();
    
    /**
     * hashtable from correlation names to local property names
     */
    private Hashtable crlPropertyNames = new Hashtable();
    
    /**
     * hashtable for container listeners
     */
    private Hashtable crlCntListeners = new Hashtable();

    /**
     * Target positions in the property list for the lazily added properties;
     * getPropertyIndexUsedCrl derives the position of RecUsedCrls from PROP_USED_CRL_INDEX.
     */
    private static final int PROP_TRIGGER_INDEX = 2;
    private static final int PROP_FLAVOUR_INDEX = 3;
    private static final int PROP_SYNC_IF_INDEX = 4;
    private static final int PROP_USED_CRL_INDEX = 5;
    /**
     * Index value meaning all values: getCorrelationPropValue(prop, index) returns the whole array
     * for it, and check passes it so every listed correlation is examined at once.
     */
    private static final int PROPVAL_NO_INDEX = -1;

    /**
     * Shared by every receive step: limits ReceiveFlavour to the two fixed values added in the
     * static block below.
     */
    private static PropertyValueFilter filterPropReceiveFlavour = new PropertyValueFilter();

    static {
        PropertyValueFix fixValue = null;

        fixValue = new PropertyValueFix("ReceiveAsync");
        filterPropReceiveFlavour.addFixValue(fixValue);

        fixValue = new PropertyValueFix("ReceiveSync");
        filterPropReceiveFlavour.addFixValue(fixValue);
    }

    /**
     * Resource keys of the check messages; each is wrapped in a BabelMessage with its parameters,
     * given a severity and a navigation target, and appended to a check result.
     */
    private static final String MSG_MSG_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_MSG_MISSING"; 
    private static final String MSG_CRL_NOT_FOUND = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_FOUND"; 
    private static final String MSG_CRL_NOT_IN_SCOPE = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_IN_SCOPE"; 
    private static final String MSG_CRL_NOT_KNOWN = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_KNOWN"; 
    private static final String MSG_IFS_NOT_IN_CRL = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_IFS_NOT_IN_CRL"; 
    private static final String MSG_NO_USED_CRLS = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_NO_USED_CRLS"; 
    private static final String MSG_CRL_NOT_UNIQUE = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_UNIQUE"; 
    private static final String MSG_CRL_KEY_NOT_ASSIGNED = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_KEY_NOT_ASSIGNED";
    private static final String MSG_CRL_USED_NOT_INST = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_USED_NOT_INST";
    private static final String MSG_CRL_USED_NOT_INST_TRIG = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_USED_NOT_INST_TRIG";
    private static final String MSG_CRL_USED_NOT_INST_SURE = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_USED_NOT_INST_SURE";
    private static final String MSG_CRL_INST_NOT_USED = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_INST_NOT_USED"; 
    private static final String MSG_CRL_PARA_NOT_INST = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_PARA_NOT_INST"; 
    private static final String MSG_CRL_PARA_USED_NOT_INST = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_PARA_USED_NOT_INST"; 
    private static final String MSG_CRL_LOOP_USED_NOT_INST = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_LOOP_USED_NOT_INST";
    private static final String MSG_CRL_LOOP_INST_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_LOOP_INST_MISSING";
    private static final String MSG_CRL_INST_KEY_IS_CONSTANT = "com.sap.aii.ib.bom.bpm.rb_check.CRL_INST_KEY_IS_CONSTANT";
    private static final String MSG_TRIGGER_NO_INST_CRL = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_TRIGGER_NO_INST_CRL";
    private static final String MSG_WHERE_USED_CRL_INST = "com.sap.aii.ib.bom.bpm.rb_check.WHERE_USED_CRL_INST"; 
    private static final String MSG_WHERE_USED_CRL_USE = "com.sap.aii.ib.bom.bpm.rb_check.WHERE_USED_CRL_USE";
    private static final String MSG_IFS_UNKNOWN = "com.sap.aii.ib.bom.bpm.rb_check.XIREF_IFS_UNKNOWN";
    private static final String MSG_SABRIDGE_IFS_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_SABRIDGE_IFS_MISSI"; 
    private static final String MSG_SABRIDGE_IFS_NOT_VALID = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_SABRIDGE_IFS_NOT_V"; 
    private static final String MSG_SABRIDGE_NOT_CLOSED = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_SABRIDGE_NOT_CLOSE"; 
    private static final String MSG_SABRIDGE_REQ_NOT_VALID = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_SABRIDGE_REQ_NOT_V"; 
    private static final String MSG_TRIGGER_NOT_ALLOWED = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_TRIGGER_NOT_ALLOW"; 
    private static final String MSG_TRIGGER_REMOVED = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_TRIGGER_REMOVED"; 
    private static final String MSG_SABRIDGE_REMOVED = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_SABRIDGE_REMOVED"; 

    /**
     * Agent ids of the nested check agents; refreshProperty tests PROPCHECK_SABRIDGE_MSG with
     * hasCheckAgent so the synchronous message agent is attached only once.
     */
    private static final String PROPCHECK_INST_CRL = "CheckReceiveInstCrl";
    private static final String PROPCHECK_USED_CRL = "CheckReceiveUsedCrl";
    private static final String PROPCHECK_SYNC_IFS = "CheckReceiveSyncInterface";
    private static final String PROPCHECK_SABRIDGE_MSG = "CheckReceiveSABridgeMessage";

    /**
     * Constructs a <code>receive</code>property collection.
     */
    public BpStepTypeReceive() {
        // property construction
        super();
        // Only the message expression and the two correlation lists are created here; each goes
        // both into the visible property list and into localProperties, which getLocalProperty
        // consults before creating anything.
        type = "RECEIVE";

        Property prop = null;
        PropertyValueFilter filter = null;

        // Mandatory property "ReceiveMsg"
        Expression expr = Expression.create();

        prop = new Property("ReceiveMsg", expr, "EXPR", getMsgResource());
        prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
        addPropCheckMandatory(prop, MSG_MSG_MISSING);
        addPropCheckExpression(prop);
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);

        // Optional property "UsedCorrelations"
        prop = new Property("RecUsedCrls", new String[0], "CRLDEF", getMsgResource());
        // Both correlation lists accept only names from the fixed list that
        // updateCrlPropertyFilter fills, and reject a name listed twice ignoring case, each
        // violation with its own message.
        prop.addBehaviour(BpPropBehaviourCorrelation.ID,
                                  new BpPropBehaviourCorrelation());
        prop.setMultiline(true);
        filter = new PropertyValueFilter();
        filter.setConstraint("fix");
        filter.getConstraintAgent("fix").setViolationResource(
                                                  MSG_CRL_NOT_KNOWN);
        filter.setConstraint("excludeOwnValuesIgnoreCase");
        filter.getConstraintAgent("excludeOwnValuesIgnoreCase").setViolationResource(
                                                                        MSG_CRL_NOT_UNIQUE);
        prop.setValueFilter(filter);
        addPropCheckUsedCrl(prop);
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);

        // Optional property "InstCorrelations"
        prop = new Property("RecInstCrls", new String[0], "CRLDEF", getMsgResource());
        prop.addBehaviour(BpPropBehaviourCorrelation.ID,
                                  new BpPropBehaviourCorrelation());
        prop.setMultiline(true);
        filter = new PropertyValueFilter();
        filter.setConstraint("fix");
        filter.getConstraintAgent("fix").setViolationResource(
                                                  MSG_CRL_NOT_KNOWN);
        filter.setConstraint("excludeOwnValuesIgnoreCase");
        filter.getConstraintAgent("excludeOwnValuesIgnoreCase").setViolationResource(
                                                                        MSG_CRL_NOT_UNIQUE);
        prop.setValueFilter(filter);
        addPropCheckInstCrl(prop);
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);
    }

    /**
     * Finishes setup once the step sits in its process. propsInitialized is set first because
     * updateCrlProperty does nothing before that; then the step joins the BpStepFlag peers, a
     * synchronous step keeps its flavour only if it holds or is granted the flag and otherwise
     * falls back to ReceiveAsync, every displayed correlation set is filled from its container,
     * and all expressions get the process container.
     */
    public void init() {
    	super.init();
        propsInitialized = true;
        observerInitialized = true;

        BpStepFlag.forStep(this).refreshPeers();
        BpStepFlag.forStep(this).addPeer(this);
        if (isSynchronous()) {
            boolean flagObtained = BpStepFlag.forStep(this).hasFlag(this);

            if (flagObtained == false) {
                flagObtained = BpStepFlag.forStep(this).requestFlag(this);
            }

            if (flagObtained == false) {
                resetLocalProperty("ReceiveFlavour");
            }
        }
        
        // init the crl properties
        Iterator propIterator = crlProperties.iterator();
        while (propIterator.hasNext()) {
        	updateCrlProperty((PropertySet)propIterator.next());
        }
    
        // init the message property
        updateExprProperties();

        BpStepFlag.forStep(this).refreshPeers();
    }


    /**
     * Undoes init: a synchronous step gives back its flag, then the step leaves the peer group.
     */
    protected void cleanup() {
    	super.cleanup();
        if (isSynchronous()) {
            BpStepFlag.forStep(this).releaseFlag(this);
        }
        BpStepFlag.forStep(this).removePeer(this);
    }
    
    /**
     * Adds the synchronous interface to the interface links only while the flavour is synchronous;
     * a hidden property or a value that is not an XiReference adds nothing.
     */
    protected void collectIfsXiLinks(Vector xiLinkVector) {
        super.collectIfsXiLinks(xiLinkVector);
        if (isSynchronous() == true) {
            //collect ReceiveSyncIf
            Property prop = properties.getProperty("ReceiveSyncIfs");
			Object value = prop != null ? prop.getValue() : null;
            if (value != null && value instanceof XiReference) {
                collectToVector(xiLinkVector, (XiReference) value);
            }
        }
    }

    /**
     * Collects the inbound message link for link type 2 only. A synchronous step reads its
     * interface reference, any other step its message property. A string is a container element
     * name resolved in the nearest enclosing BpStepTypeBlock, an expression contributes the type
     * of its base element, and the element's type counts only when it is an XiReference, otherwise
     * null is passed on.
     */
    protected void collectXiLinks(Vector xiLinkVector, int linkType) {
    	if (linkType != 2) {
    		return;
    	}
    	
        // Refreshing first makes the flavour, and so the choice of property below, reflect current
        // visibility.
        refreshProperties();
        Property prop = null;

        //use the input message
        if (isSynchronous() == true) {
            prop = properties.getProperty("ReceiveSyncIfs");
        } else {
            prop = properties.getProperty("ReceiveMsg");
        }    	
        XiReference xiLink = null;
        ContainerElement cntElement = null;
        if (prop.getValue() instanceof String) {
        	//simple binding
        	String value = (String)prop.getValue();
        	if (value.length() > 0) {
        		BpStepType cntStep = null;
        		BpStepType parent = getParent();
        		// Climbs the parent chain until a block is reached, whose container holds the
        		// element named by the string.
        		while (cntStep == null) {
        			if (parent instanceof BpStepTypeBlock) {
        				cntStep = parent;
        			} else {
        				parent = parent.getParent();
        			}
        		}
        		cntElement = cntStep.getContainer().getElement(value);	
        	}
        	// An empty name or an element not found in the block's container ends the method
        	// without adding a link.
        	if (cntElement == null) {
        		return;
        	}
        	if (cntElement.getType() instanceof XiReference) {
    	        xiLink = (XiReference)cntElement.getType();
        	}
        } else if (prop.getValue() instanceof Expression) {
        	//complex expression binding
        	Expression expr = (Expression)prop.getValue();
        	// An expression that cannot resolve its base element contributes no link.
        	try {
        		cntElement = expr.getBaseElement();
        	} catch (ExpressionException e) {
        		return;
        	}
        	if (cntElement  == null) {
        		return;
        	}
        	if (cntElement.getType() instanceof XiReference) {
    	        xiLink = (XiReference)cntElement.getType();
        	} 
        } else if (prop.getValue() instanceof XiReference){
	        xiLink = (XiReference) prop.getValue();
        }
        collectToVector(xiLinkVector, xiLink);	
    }

    /**
     * Brings the whole property list up to date. The enable methods run first because they add or
     * remove triggering, flavour, synchronous interface and used correlations, and the later steps
     * depend on that: the message expression gets its container and constraints, both correlation
     * lists get fresh allowed values and mandatory checks, and every key expression of the
     * displayed correlation sets is pointed at the process container.
     */
    public void refreshProperties() {
    	super.refreshProperties();
        enableTriggering();
        enableSynchronous();
        enableSyncInterface();
        enableUsedCorrelations();

    	Property prop = getLocalProperty("ReceiveMsg");
    	Container cont = getProcessContainer();
		updateExprProperty(prop);
		
		prop = getProperty("RecInstCrls");
		updateCrlPropertyFilter(prop);
		updateCrlInstMandatory(prop);
		
		prop = getProperty("RecUsedCrls");
		updateCrlPropertyFilter(prop);
		updateCrlUsedMandatory(prop);
		
		// refresh container collection 
		Iterator propIterator = crlProperties.iterator();
		while (propIterator.hasNext()) {
			PropertySet propSet = (PropertySet)propIterator.next();
			Iterator cntPropIterator = propSet.getIterator();
			while (cntPropIterator.hasNext()) {
				Property cntProp = (Property)cntPropIterator.next();
				// Only the EXPR children of a correlation set are key expressions that need a
				// container.
				if (cntProp.getType().equals("EXPR")) {
					assignExprContainer(cntProp, cont);
				}
			}
		}
    }

    /**
     * Per-property refresh; null and unknown names do nothing. A flavour change also adds or
     * removes the synchronous interface, and a message refresh attaches the synchronous message
     * agent once for a synchronous step or resets the message to the constructor's checks for an
     * asynchronous one.
     */
    protected void refreshProperty(String name) {
        if (name == null) {
			return;
        }
        if (name.equals("ReceiveTriggering")) {
            enableTriggering();
        } else if (name.equals("ReceiveFlavour")) {
            enableSynchronous();
            enableSyncInterface();
        } else if (name.equals("ReceiveMsg")) {
        	Property prop = getLocalProperty("ReceiveMsg");
    		if (isSynchronous()) {
    			if (prop.hasCheckAgent(PROPCHECK_SABRIDGE_MSG) == false) {
    				addPropCheckSABridgeMsg(prop);
    			}
    		} else {
    			removePropCheckSABridgeMsg(prop);
    		}
        } else if (name.equals("RecInstCrls") || name.equals("RecUsedCrls")) {
        	Property prop = getLocalProperty(name);
        	updateCrlPropertyFilter(prop);
        }
    }

    /**
     * Reacts to value edits. A new message changes which correlations support its interface, so
     * the used list's allowed values are rebuilt. Switching flavour requests the flag when
     * becoming synchronous and releases it when becoming asynchronous. A new instantiated list
     * removes every displayed correlation set and re-adds one set per listed name in list order,
     * reusing stored sets and creating missing ones; getLocalPropertyCrl calls this to put sets
     * back in order.
     */
    public void onPropertyChanged(Property property) {
        super.onPropertyChanged(property);
        
        if (property.getName().equals("ReceiveMsg")) {
            Property prop = getProperty("RecUsedCrls");
            updateCrlPropertyFilter(prop);
            propertiesChanged = true;
        }
        if (property.getName().equals("ReceiveTriggering")) {
            propertiesChanged = true;
        }
        if (property.getName().equals("ReceiveFlavour")) {
            if (isSynchronous() == true
                    && BpStepFlag.forStep(this).hasFlag(this) == false) {
                BpStepFlag.forStep(this).requestFlag(this);
            } else if (isAsynchronous() == true
                           && BpStepFlag.forStep(this).hasFlag(this) == true) {
                BpStepFlag.forStep(this).releaseFlag(this);
            }
            propertiesChanged = true;
        }
        if (property.getName().equals("RecInstCrls")) {
            propertiesChanged = true;
			String[] crlArray = getCorrelationPropValue(property);
            // reinitialise the sub properties
			Iterator propIterator = crlProperties.iterator();
			while (propIterator.hasNext()) {
				properties.removeProperty(((Property)propIterator.next()).getName());
			}
			crlProperties.clear();
			// add the properties again
			if (crlArray == null) {
				return;
			}
			for (int i=0; i<crlArray.length; i++) {
				PropertySet propSet = (PropertySet)getLocalProperty(crlArray[i]);
				if (propSet == null) {
					propSet = getLocalPropertyCrl(crlArray[i]);
				}
				crlProperties.add(propSet);
				properties.addProperty(propSet);
			}
        }
    }
    
    /**
     * Export view: the superclass export plus, when the step instantiates at least one
     * correlation, the InstCrlForMsgs set holding one property per instantiated correlation that
     * lists the message references of the receive steps using it. The set is cleared first so
     * entries of an earlier export do not remain; a correlation whose value cannot be set is left
     * out silently.
     */
    public Iterator getPropertiesExport() {
		Iterator propIterator = super.getPropertiesExport();
		Vector propVector = new Vector();
		while (propIterator.hasNext()) {
			propVector.add(propIterator.next());
		}
    	// special handling for crl xi refs
		Property propInstCrl = getProperty("RecInstCrls");
		String[] crlNames = getCorrelationPropValue(propInstCrl);		
		Vector propVectorXiRef = new Vector();
		for (int i=0; i<crlNames.length; i++) {
			Property prop = getLocalPropertyCrlUsingXiRef(crlNames[i]);
			XiReference[] xiRefArray = getCorrelationUsingXiRefs(crlNames[i]);
			try {
				prop.setValue(xiRefArray);
				propVectorXiRef.add(prop);
			} catch (Exception e) {
				//ignore
			}
		}
		// Fetching InstCrlForMsgs through getLocalProperty creates it on first use; it lives in
		// localProperties and is not added to the visible list here.
		PropertySet propSetCrlXiRefs = (PropertySet)getLocalProperty("InstCrlForMsgs");
		propSetCrlXiRefs.clear();
		if (propVectorXiRef.isEmpty() == false) {
			propIterator = propVectorXiRef.iterator();
			while (propIterator.hasNext()) {
				propSetCrlXiRefs.addProperty((Property)propIterator.next());
			}
			propVector.add(propSetCrlXiRefs);
		}
		return propVector.iterator();
    }

    /**
     * Maps one stored relational line to the property that should take its value. Known local
     * properties are returned, with ReceiveFlavour set right away only for ReceiveSync since
     * ReceiveAsync is its default. Top-level CRLDEF or CRLHEAD lines become correlation sets named
     * by the stored property name and labelled by the value; child lines of type EXPR get a new
     * key expression, and XILINKIFS lines a reference property inside InstCrlForMsgs. Any other
     * line yields null.
     */
    public Property initProperty(Property.RelationalLine line) {
    	Property prop = getLocalProperty(line.name);
    	if (prop != null) {
    		if (prop.getName().equals("ReceiveFlavour")) {
    			if (line.value.equals("ReceiveSync")) {
    				prop.setValue(line.value);
    			}
    		}
    	}
        if (prop != null) {
        	return prop;
        }
        if ((line.propType.equals("CRLDEF") || line.propType.equals("CRLHEAD"))
        	&& (line.parentguid == null || line.parentguid.isNil()) ) {
        	//get crl property
        	return getLocalPropertyCrl(line.name, line.value);
        } else if (line.parentguid != null && line.parentguid.isNil() == false) {
        	if (line.propType.equals("EXPR")) {
        		//init the container element property
        		return initCntProperty(line.name);
        	} else if (line.propType.equals("XILINKIFS")) {
        		//get crl ref property
        		return getLocalPropertyCrlUsingXiRef(line.name);
        	}
        }
        return prop;
    }

    /**
     * A newly created step joins the flag peer group right away; init also calls addPeer.
     */
    protected void onCreate() {
        super.onCreate();
        BpStepFlag.forStep(this).addPeer(this);
    }

    /**
     * Reports where this step refers to a correlation: the query returns the properties naming it,
     * and each gets an INFO message pointing at this step, the instantiation text for RecInstCrls
     * and the usage text otherwise. Returns true when at least one property was found.
     */
    public boolean whereUsedCorrelation(String crlName,
                        					ICheckResult whereUsedList) {
        BpModellingElement.Query query = new BpModellingElement.Query(this);
        Vector propVector = query.getPropertiesForCorrelation(crlName);
        
        if (propVector.isEmpty() == false) {
        	Iterator propIterator = propVector.iterator();
            
        	while (propIterator.hasNext()) {
        		Property prop = (Property)propIterator.next();
        		CheckMessage message = null;
        		if (prop.getName().equals("RecInstCrls")) {
        			message = new CheckMessage(new BabelMessage(MSG_WHERE_USED_CRL_INST,
        														new Object[]{crlName, this.getText()}));
        		} else {
        			message = new CheckMessage(new BabelMessage(MSG_WHERE_USED_CRL_USE,
        														new Object[]{crlName, this.getText()}));
        		}
                message.setSeverity(Level.INFO);
                message.setErrorLocation(new BpNavigationTarget(this));
                whereUsedList.append(message);
        	}
            return true;
        } else {
        	return false;
        }
    }

    protected String[] getPropertyNames() {
        return propertyNames;
    }

    /**
     * Returns a local property, creating the optional ones on first request. Triggering (default
     * TRUE), flavour (default ReceiveAsync, limited by the shared filter) and synchronous
     * interface (mandatory, initially null) are inserted into the visible list at their fixed
     * positions when created, so a first request also shows them; the enable methods remove them
     * again when they do not apply. Unknown names return null.
     */
    protected Property getLocalProperty(String name) {
        Property prop = null;

        prop = (Property)localProperties.get(name);

        if (prop == null) {
            // Optional property "ReceiveTriggering"
            if (name.equals("ReceiveTriggering") == true) {
                prop = new Property("ReceiveTriggering", Boolean.TRUE, "BOOLEAN", getMsgResource());
                properties.addProperty(prop, PROP_TRIGGER_INDEX);
                localProperties.put(prop.getName(), prop);
            }
            // Optional propertySet "InstCrlForMsgs" for export only
            else if (name.equals("InstCrlForMsgs") == true) {
            	prop = new PropertySet("InstCrlForMsgs", "InstCrlForMsgs", "STRING", getMsgResource());
            	prop.setListener(this);
                localProperties.put(prop.getName(), prop);
            }
            // Optional property "ReceiveFlavour"
            else if (name.equals("ReceiveFlavour") == true) {
                prop = new Property("ReceiveFlavour", "ReceiveAsync", "STRING", 
                						getMsgResource());
                properties.addProperty(prop, PROP_FLAVOUR_INDEX);
                localProperties.put(prop.getName(), prop);
                prop.setValueFilter(filterPropReceiveFlavour);
            }
            // mand property "ReceiveSyncIfs"
            else if (name.equals("ReceiveSyncIfs") == true) {
                prop = new Property("ReceiveSyncIfs", null, 
                                    "XISYNCIF", getMsgResource());
                addPropCheckMandatory(prop,
                                              MSG_SABRIDGE_IFS_MISSING);
                addPropCheckSyncIfs(prop);
                properties.addProperty(prop, PROP_SYNC_IF_INDEX);
                localProperties.put(prop.getName(), prop);
            }
        }

        return prop;
    }

    /**
     * Puts triggering back to TRUE or flavour back to ReceiveAsync and leaves other names
     * unchanged; because it goes through getLocalProperty, it may first create and show the
     * property.
     */
    private void resetLocalProperty(String name) {
        Property prop = null;
        Object val = null;

        prop = getLocalProperty(name);

        if (prop == null) {
            return;
        }

        if (prop.getName().equals("ReceiveTriggering") == true) {
            val = Boolean.TRUE;
        } else if (name.equals("ReceiveFlavour") == true) {
            val = "ReceiveAsync";
        } else {
            return;
        }

        prop.setValue(val);
    }
    
    // Syncronous interface checks

    protected void addPropCheckSyncIfs(Property prop) {
        CheckAgent checkAgent = new PropCheckAgentSyncIfs(this);

        checkAgent.setSeverity(Level.ERROR);
        prop.addCheckAgent(checkAgent);
    }

    /**
     * A null reference gives null; otherwise the interface details come from the step's reference
     * query.
     */
    private BpmXiReferenceQuery.InterfaceInfo getLocalInterfaceInfo(XiReference xiRef) {
    	if (xiRef == null) {
    		return null;
    	}
        BpmXiReferenceQuery query = getXiRefQuery();
        return query.getInterfaceInfo(xiRef);
    }
    
    // correlation management

    private PropertySet getLocalPropertyCrl(String crlName) {
    	String propName = (String)crlPropertyNames.get(crlName);
    	if (propName == null || propName.length() == 0) {
    		propName = GUIDFactory.getInstance().createGUID().toHexString();
    	}
    	return getLocalPropertyCrl(propName, crlName);
    }
    
    /**
     * Returns the set stored under the property name, or builds a new one labelled by the
     * correlation name. If the correlation was already mapped to another property name, the old
     * set leaves localProperties and, when it was displayed, is replaced in the visible list;
     * because the replacement is appended at the end, the instantiated-list change handler is
     * rerun so the displayed sets are rebuilt in list order.
     */
    private PropertySet getLocalPropertyCrl(String propName, String crlName) {
       	PropertySet propSet = (PropertySet)localProperties.get(propName);
        if (propSet != null) {
        	return propSet;
        }
    	propSet = new PropertySet(propName, crlName, 
    								"CRLHEAD", getMsgResource());
       	propSet.addBehaviour(BpPropBehaviourCorrelation.ID,
									  new BpPropBehaviourCorrelation());
		propSet.setListener(this);
		propSet.setTextSource(new PropertyTextSourceCrl(this));
		boolean sortProperties = false;
		if (crlPropertyNames.containsKey(crlName)) {
			String propNameOld = (String)crlPropertyNames.get(crlName);
			localProperties.remove(propNameOld);
			if (properties.getProperty(propNameOld) != null) {
				properties.removeProperty(propNameOld);
				properties.addProperty(propSet);
				sortProperties = true;
			}
		}
		crlPropertyNames.put(crlName, propName);
		localProperties.put(propName, propSet);
		// Fills the set from the correlation's container, which only happens once propsInitialized
		// is true.
		updateCrlProperty(propSet);
	    if (sortProperties) {
	        // sort crl properties after replacing properties
	    	Property propInstCrl = properties.getProperty("RecInstCrls");
			onPropertyChanged(propInstCrl);
	    }
    	return propSet;
    }
    
    /**
     * Reference properties live inside InstCrlForMsgs, keyed by the exact correlation name; a
     * missing one is added as an empty multiline list of references.
     */
    private Property getLocalPropertyCrlUsingXiRef(String crlName) {
       	PropertySet propSet = (PropertySet)getLocalProperty("InstCrlForMsgs");
        Property prop = propSet.getProperty(crlName);
        if (prop != null) {
        	return prop;
        }
    	//create local crl ref property
    	prop = new Property(crlName, new XiReference[0],
    								"XILINKIFS", getMsgResource());
		prop.setListener(this);
		prop.setMultiline(true);
		propSet.addProperty(prop);    	
    	return prop;
    }
    
    /**
     * Copies the visible correlations into a fresh list; every visible correlation is a candidate
     * for instantiation.
     */
    private Iterator getCorrelationNamesInst() {
        Collection crlNameVector = new Vector();
    	Iterator crlIterator = getVisibleCorrelations().iterator();
		while (crlIterator.hasNext()) {
			String crlName = (String)crlIterator.next();
			crlNameVector.add(crlName);
		}
    	return crlNameVector.iterator();
    }
    
    /**
     * Candidates for use are only the visible correlations whose interfaces include the received
     * message; without a resolvable message reference the list is empty.
     */
    private Iterator getCorrelationNamesUse() {
    	XiReference xiRef = getReceiveMsgXiRef();
    	if (xiRef == null) {
    		return Collections.EMPTY_SET.iterator();
    	}
        Collection crlNameVector = new Vector();
    	Iterator crlIterator = getVisibleCorrelations().iterator();
		while (crlIterator.hasNext()) {
			String crlName = (String)crlIterator.next();
			BpCorrelation crl = getCorrelation(crlName);
			if (crl.isInterfaceSupported(xiRef)) {
				crlNameVector.add(crl.getName());
			}
		}
    	return crlNameVector.iterator();
    }

	/**
	 * Gathers, for the export, the message references of the process's receive steps that use the
	 * correlation. Each receive step is refreshed first so its used list and message are current;
	 * this step itself counts only when it lies inside a while loop. A reference is skipped when
	 * the list already contains its key-and-context form.
	 */
	private XiReference[] getCorrelationUsingXiRefs(String crlName) {
		BpStepTypeComplex  topParent = getTopParent();
		Vector stepVector = new Vector();
		Vector xiRefVector = new Vector();
		topParent.collectSteps(stepVector);
		Iterator stepIterator = stepVector.iterator();
		while (stepIterator.hasNext()) {
			BpStepType step = (BpStepType)stepIterator.next();
			if ((step instanceof BpStepTypeReceive) == false) {
				continue;
			}
			BpStepTypeReceive receiveStep = (BpStepTypeReceive)step;
			receiveStep.refreshProperties();
			if (receiveStep == this && isInsideWhile() == false) {
				continue;
			}
			if (receiveStep.isUsingCorrelation(crlName) == false) {
				continue;
			}
			XiReference xiRef = receiveStep.getReceiveMsgXiRef();
			if (xiRef != null) {
				// ignore the context
				XiReference xiRefKey = xiRef.getKeyAndContext();
				if (xiRefVector.contains(xiRefKey) == false) {
					xiRefVector.add(xiRef);
				}
			}
		}
		return (XiReference[])xiRefVector.
					toArray(new XiReference[xiRefVector.size()]);
	}
    
	/**
	 * One listener per correlation, keyed by the upper-case name so names differing only in case
	 * share a listener; the English locale keeps that case mapping independent of the default
	 * locale.
	 */
	private ContainerListener getCorrelationCntListener(String crlName) {
		ContainerListener listener = (ContainerListener)crlCntListeners.
									get(crlName.toUpperCase(Locale.ENGLISH));
		if (listener == null) {
			listener = new ContainerListener(this);
			crlCntListeners.put(crlName.toUpperCase(Locale.ENGLISH), listener);
		}
		return listener;
	}
	
    /**
     * Reads a correlation list as an array: empty for null or any other property, the stored array
     * (empty when null) for a multiline list, and for a single-line value [Order] from Order or an
     * empty array from an empty string.
     */
    private String[] getCorrelationPropValue(Property prop) {
        if (prop == null) {
            return new String[0];
        }
        if (prop.getName().equals("RecInstCrls") == false &&
        		prop.getName().equals("RecUsedCrls") == false) {
        	return new String[0];
        }
		String[] crlArray = null;
        if (prop.isMultiline() == true) {
       		crlArray = (String[])prop.getValue();
       		if (crlArray == null) {
       	       	crlArray = new String[0];
       		}
        } else {
        	String crl = (String)prop.getValue();
        	if (crl.length() > 0) {
            	crlArray = new String[1];
            	crlArray[0] = crl;
        	} else {
            	crlArray = new String[0];
        	}
        }
        return crlArray;
    }

	/**
	 * Narrows the list to the entry a check agent asks for. Example: values [A, B] with index 1
	 * give [B], index 5 gives [], and PROPVAL_NO_INDEX (-1) passes the length test and skips the
	 * narrowing, so [A, B] is returned whole.
	 */
	private String[] getCorrelationPropValue(Property prop, int index) {
        String[] valueArray = getCorrelationPropValue(prop);
        if (valueArray.length <= index) {
        	return new String[0];
        }
        if (index != PROPVAL_NO_INDEX) {
        	String[] valueAtIndex = new String[1];
        	valueAtIndex[0] = valueArray[index];
        	valueArray = valueAtIndex;
    	} 
        return valueArray;
	}

    /**
     * Walks backwards along inbound transitions from this step, stopping at a step without
     * predecessor or at the stop step, which is excluded, and collects the send and receive steps
     * passed on the way.
     */
    private Collection getPrecedingCrlInstSteps(BpStepType stop) {
        Collection stepVector = new Vector();
        BpStepType previousStep = this;

        while (previousStep != null) {
            if (previousStep.getTransitionInbound() != null) {
                previousStep = previousStep.getTransitionInbound().getPredecessor();
            } else {
                previousStep = null;
            }

            if (previousStep == null || previousStep == stop) {
                break;
            }

            if(previousStep.getType().equals("RECEIVE") == false &&
               previousStep.getType().equals("SEND") == false) {
                continue;
            }
            stepVector.add(previousStep);
        }
        return stepVector;
    }

    /**
     * Same backward walk, collecting the complex steps that are not ancestors of this step;
     * checkCorrelationsUsed later asks their branches whether they instantiate a correlation.
     */
    private Collection getPrecedingComplexSteps(BpStepType stop) {
        Vector stepVector = new Vector();

        BpStepType previousStep = this;

        while (previousStep != null) {
            if (previousStep.getTransitionInbound() != null) {
                previousStep = previousStep.getTransitionInbound().getPredecessor();
            } else {
                previousStep = null;
            }

            if (previousStep == null || previousStep == stop) {
                break;
            }

            if (previousStep.isComplex() == false ||
                    isParentStep(previousStep) == true) {
                continue;
            }
            stepVector.add(previousStep);
        }
        return stepVector;
    }

    /**
     * A triggering receive additionally lists every enclosing FORK as a possible user of what it
     * instantiates; checkCorrelationsInst searches this list.
     */
    protected Vector getSucceedingCrlUseSteps() {
    	Vector stepVector = super.getSucceedingCrlUseSteps();
    	if (isTriggering() == true) {
            BpStepTypeComplex nextParent = (BpStepTypeComplex)getParent();
            while (nextParent != null) {
                if (nextParent.getType().equals("FORK") == true) {
                    stepVector.add(nextParent);
                }
                nextParent = (BpStepTypeComplex)nextParent.getParent();
            }
    	}
    	return stepVector;
    }

    // receive step specific methods
    
    private void updateExprProperties() {
    	// Used by init: gives the message and every key expression of the displayed correlation
    	// sets the process container.
    	Property prop = getLocalProperty("ReceiveMsg");	
		updateExprProperty(prop);
		// update container collection and UI filter
		Iterator propIterator = crlProperties.iterator();
		while (propIterator.hasNext()) {
			PropertySet propSet = (PropertySet)propIterator.next();
			Iterator cntPropIterator = propSet.getIterator();
			while (cntPropIterator.hasNext()) {
				Property cntProp = (Property)cntPropIterator.next();
				if (cntProp.getType().equals("EXPR")) {
					updateExprProperty(cntProp);
				}
			}
		}
    }
    
    /**
     * Gives the expression the process container, the message editor limits when it is ReceiveMsg,
     * and reruns the per-name refresh, which for ReceiveMsg adjusts the synchronous message agent.
     */
    private void updateExprProperty(Property prop) { 
    	Container cont = getProcessContainer();
		if (prop != null) {
			assignExprContainer(prop, cont);
			assignExprFilter(prop);
			refreshProperty(prop.getName());
		}
    }

    /**
     * Rebuilds the allowed names of a correlation list. Candidates come from
     * getCorrelationNamesInst or getCorrelationNamesUse; a candidate whose correlation has a
     * listener stays only when that listener is this step's parent or an ancestor of it, and a
     * step without parent keeps all. The fix values are cleared, both constraints and their
     * messages set again, and the empty string is added last as an allowed value.
     */
    private void updateCrlPropertyFilter(Property prop) {
        if (prop == null) {
            return;
        }

        Iterator valueIterator = null;
        if (prop.getName().equals("RecInstCrls")) {
            valueIterator = getCorrelationNamesInst();
        } else if (prop.getName().equals("RecUsedCrls")) {
            valueIterator = getCorrelationNamesUse();
        }
        PropertyValueFilter filter = prop.getValueFilter();
        PropertyValueFix fixValue = null;

        if (filter == null) {
            return;
        }
        
		Collection<String> crlInScopeVector = new Vector<String>();
		while (valueIterator.hasNext()) {
			String corrName = (String)valueIterator.next();
			crlInScopeVector.add(corrName);
			BpCorrelation corr = getCorrelation(corrName);
			if (corr != null && corr.getListener() != null) {
				boolean isCrlInScope = false;
				// Example: the listener is the grandparent block, so the loop marks the name out
				// of scope at the parent, moves up, and marks it in scope at the grandparent.
				BpStepType lParent = parent;
				isCrlInScope = true;
				while (lParent != null) {
					//get correct crl context
					if (corr.getListener() == lParent) {
						isCrlInScope = true;
						break;
					} else if (corr.getListener() != lParent) {
						isCrlInScope = false; 
						lParent = lParent.parent;
					}
				}
				if (isCrlInScope == false) { 
					crlInScopeVector.remove(corrName);
				}
			}
		}
		
		valueIterator = crlInScopeVector.iterator();
        // reinitialize values
        propertiesChanged = true;
        filter.clearFixValues();
        filter.setConstraint("fix");
        filter.getConstraintAgent("fix").setViolationResource(
                                                     MSG_CRL_NOT_KNOWN);
        filter.setConstraint("excludeOwnValuesIgnoreCase");
        filter.getConstraintAgent("excludeOwnValuesIgnoreCase").setViolationResource(
                                                                        MSG_CRL_NOT_UNIQUE);
        while (valueIterator.hasNext()) {
            fixValue = new PropertyValueFix(
                                   (String)valueIterator.next());
            filter.addFixValue(fixValue);
        }
        fixValue = new PropertyValueFix("");
        filter.addFixValue(fixValue);
    }

	/**
	 * RecUsedCrls gets the mandatory check exactly when isUseCrlMandatory says so, with an empty
	 * message resource, and loses it otherwise.
	 */
	private void updateCrlUsedMandatory(Property prop) {
        if (prop == null) {
            return;
        }
        if (prop.getName().equals("RecUsedCrls") == false) {
            return;
        }
        boolean isMandatory = isUseCrlMandatory();
        if (isMandatory == true) {
            addPropCheckMandatory(prop, "");
        } else {
            removePropCheckMandatory(prop);
        }
    }

    /**
     * Instantiation is required only for a triggering receive that has another triggering receive
     * in the process or lies inside a while loop.
     */
    private void updateCrlInstMandatory(Property prop) {
        if (prop == null) {
            return;
        }
        if (prop.getName().equals("RecInstCrls") == false) {
            return;
        }
        boolean isMandatory = false;
        if (isTriggering() == true && hasParallelTrigger() == true) {
            isMandatory = true;
        }
        if (isTriggering() == true && isInsideWhile() == true) {
        	isMandatory = true;
        }
        if (isMandatory == true) {
            addPropCheckMandatory(prop, "");
        } else {
            removePropCheckMandatory(prop);
        }
    }
    
    /**
     * Resolves the message expression to the XiReference type of its base element; null before
     * init, for an empty expression, when resolving throws, or when the element is not typed by an
     * interface reference.
     */
    protected XiReference getReceiveMsgXiRef() {
        if (propsInitialized == false) {
            return null;
        }
    	Property prop = getProperty("ReceiveMsg");
		Expression expr = (Expression) prop.getValue();
		ContainerElement elem = null;
		XiReference xiRef = null;
		
		if (expr != null) {
			try {
				elem = expr.getBaseElement();
			} catch (Exception e) {
				elem = null;
			}
		}
		if (elem != null && elem.getType() instanceof XiReference) {
			xiRef = (XiReference) elem.getType();
		}
		return xiRef;
    }

	/**
	 * Looks up the correlation named by the set's value; the two-argument form does nothing when
	 * it is unknown.
	 */
	private void updateCrlProperty(PropertySet propSet) {
		String crlName = (String)propSet.getValue();
		BpCorrelation crl = getCorrelation(crlName);
		updateCrlProperty(propSet, crl);
	}
    
	/**
	 * Rebuilds the key expressions of one correlation set from its correlation's container. The
	 * shared listener is pointed at this set and attached once, so later container changes rebuild
	 * it again. Existing properties are kept by name with their values; elements without one get a
	 * new key expression whose default XPath behaviour refers to ReceiveMsg and the correlation.
	 * Each key expression is limited to one line without extended categories, and to the element's
	 * type when that is a string, otherwise to an empty required type.
	 */
	private void updateCrlProperty(PropertySet propSet, BpCorrelation crl) {
		String crlName = (String)propSet.getValue();
		// all correlation enabled properties should have an underlying container object
		if (crl == null) {
			return;
		}
		Container crlCont = crl.getContainer();
		// nothing to initialise yet
		if (propsInitialized == false) {
			return;
		}
		ContainerListener listener = getCorrelationCntListener(crlName);
		if (listener.propertySet != propSet) {
			// propertySet is new
			listener.setPropertySet(propSet);
		}
		if (crlCont.containsListener(listener) == false) {
			crlCont.addListener(listener);
		}

		Iterator propIterator = propSet.getIterator();
		Hashtable propHashtable = new Hashtable();
		while (propIterator.hasNext()) {
			Property prop = (Property)propIterator.next();
			propHashtable.put(prop.getName(), prop);
		}
		propSet.clear();
		Iterator contIterator = crlCont.getLocalIterator();
		while (contIterator.hasNext()) {
			ContainerElement elem = (ContainerElement)contIterator.next();
			String elemName = elem.getUniqueName();
			Property prop = (Property)propHashtable.get(elemName);
			if (prop == null) {
				prop = initCntProperty(elemName);
				prop.addBehaviour(BpPropBehaviourDefaultXPath.ID, 
						new BpPropBehaviourDefaultXPath(getProperty("ReceiveMsg"), crl));
			}
			Expression expr = null;
			if (prop.getValue() instanceof Expression) {
				expr = (Expression)prop.getValue();
				Expression.BpExprEditorConstraints exprFilter = expr.getEditorConstraints();
				if (exprFilter == null) {
					exprFilter = new Expression.BpExprEditorConstraints();
				}
				exprFilter.allowMultiline = false;
				exprFilter.allowExtendedCategories = false;
				if (elem.getType() instanceof String) {
					exprFilter.requiredSimpleType = (String)elem.getType();
				} else {
					exprFilter.requiredSimpleType = "";
				}
				expr.setEditorConstraints(exprFilter);
			}
			propSet.addProperty(prop);
		}
		//initialise the set
		propSet.init();
	}

	/**
	 * Creates a key expression named by the upper-case element name, mandatory with the
	 * key-not-assigned message and checked as an expression; its display text comes from the
	 * container element.
	 */
	private Property initCntProperty(String name) {
		Property prop = new Property(name.toUpperCase(Locale.ENGLISH), 
				Expression.create(), "EXPR", getMsgResource());
		prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
		prop.setTextSource(new PropertyTextSourceCrlCntEl(this));
		addPropCheckMandatory(prop, MSG_CRL_KEY_NOT_ASSIGNED);
		addPropCheckExpression(prop);
		return prop;
	}
	
    /**
     * Shows or hides ReceiveTriggering. When triggering is no longer allowed the property leaves
     * the visible list, and if it was set a WARNING event reports that triggering was removed; the
     * stored value stays in localProperties. When allowed again the stored property returns at its
     * fixed position. propertiesChanged is set only when visibility changes.
     */
    private void enableTriggering() {
        boolean isTriggering = isTriggeringSupported();
        boolean allowTriggering = allowTriggering(this);
        if (allowTriggering == false && isTriggering == true) {
            if (isTriggering() == true) {
                ICheckResult checkResult = new CheckResult();
                CheckMessage message = new CheckMessage(new BabelMessage(
                                                                MSG_TRIGGER_REMOVED, new Object[0]));
                message.setSeverity(Level.WARNING);
                message.setErrorLocation(new BpNavigationTarget(this));
                checkResult.append(message);
                BpModelEvent event = new BpModelEvent(this, checkResult);
                raiseEvent(event);
            }
            properties.removeProperty("ReceiveTriggering");
        } else if (allowTriggering == true && isTriggering == false) {
            Property prop = getLocalProperty("ReceiveTriggering");
            properties.addProperty(prop, PROP_TRIGGER_INDEX);
        }
        if (allowTriggering != isTriggering) {
            propertiesChanged = true;
        }
    }

    /**
     * Shows or hides ReceiveFlavour, allowed only for a triggering receive outside a while loop.
     * On removal the flavour is reset to ReceiveAsync, and a step that was synchronous also raises
     * a WARNING event, drops the synchronous message agent and gives back its flag. wasSync is
     * read before removal because isSynchronous only sees visible properties.
     */
    private void enableSynchronous() {
        boolean isSync = isSynchronousSupported();
        boolean allowSync = allowSynchronous(this);

        if (allowSync == false && isSync == true) {
        	boolean wasSync = isSynchronous();
            properties.removeProperty("ReceiveFlavour");
            resetLocalProperty("ReceiveFlavour");
        	if (wasSync) {
                ICheckResult checkResult = new CheckResult();
                CheckMessage message = new CheckMessage(new BabelMessage(
                                                MSG_SABRIDGE_REMOVED, new Object[0]));
                message.setSeverity(Level.WARNING);
                message.setErrorLocation(new BpNavigationTarget(this));
                checkResult.append(message);
                BpModelEvent event = new BpModelEvent(this, checkResult);
                raiseEvent(event);
                Property prop = getLocalProperty("ReceiveMsg");
                removePropCheckSABridgeMsg(prop);
                BpStepFlag.forStep(this).releaseFlag(this);
        	}
        } else if (allowSync == true && isSync == false) {
            Property prop = getLocalProperty("ReceiveFlavour");
            properties.addProperty(prop, PROP_FLAVOUR_INDEX);
        }

        if (allowSync != isSync) {
            propertiesChanged = true;
        }
    }

    /**
     * The synchronous interface is shown exactly while the flavour is synchronous; since
     * isSynchronous reads the visible list, enableSynchronous must run first, as refreshProperties
     * and refreshProperty do.
     */
    private void enableSyncInterface() {
        Property propSyncIf = getProperty("ReceiveSyncIfs");
        boolean syncIfMandatory = isSynchronous();
        if (syncIfMandatory == true && propSyncIf == null) {
        	Property prop = getLocalProperty("ReceiveSyncIfs");
        	properties.addProperty(prop, PROP_SYNC_IF_INDEX);
        	propertiesChanged = true;
        } else if (syncIfMandatory == false && propSyncIf != null) {
        	properties.removeProperty("ReceiveSyncIfs");
        	propertiesChanged = true;
        }
    }

    /**
     * RecUsedCrls is shown only when using a correlation is mandatory, at the index from
     * getPropertyIndexUsedCrl so it lands after the optional properties that are visible.
     */
    private void enableUsedCorrelations() {
    	Property propUsedCrl = getProperty("RecUsedCrls");
        boolean usedCrlMandartory = isUseCrlMandatory();
        if (usedCrlMandartory == true && propUsedCrl == null) {
        	Property prop = getLocalProperty("RecUsedCrls");
        	properties.addProperty(prop, getPropertyIndexUsedCrl());
        	propertiesChanged = true;
        } else if (usedCrlMandartory == false && propUsedCrl != null) {
        	properties.removeProperty("RecUsedCrls");
        	propertiesChanged = true;
        }
    }

    /**
     * Only ReceiveMsg is restricted here: constants, simple types, multiple lines, extended
     * categories, multiple levels and indexes are all switched off. Other expressions keep their
     * constraints, and an empty value is skipped.
     */
    private void assignExprFilter(Property prop) {
        Expression expr = null;
        Expression.BpExprEditorConstraints exprFilter = null;

        expr = (Expression)prop.getValue();
        if (expr == null) {
            return;
        }
        exprFilter = expr.getEditorConstraints();
        if (exprFilter == null) {
            exprFilter = new Expression.BpExprEditorConstraints();
        }

        if (prop.getName().equals("ReceiveMsg") == true) {
            exprFilter.allowConstants = false;
            exprFilter.allowSimpleTypes = false;
            exprFilter.allowMultiline = false;
            exprFilter.allowExtendedCategories = false;
            exprFilter.allowMultilevel = false;
            exprFilter.allowIndex = false;
            expr.setEditorConstraints(exprFilter);
        }
    }

    /**
     * Decides whether the step may trigger: never inside a subprocess or while another step holds
     * the flag. A step without parent or without inbound transition may; otherwise the inbound
     * transition must come directly from the parent, be of type DEFAULT, and the parent must
     * accept triggers.
     */
    private boolean allowTriggering(BpStepType step) {
        if (isInsideSubprocess() == true) {
            return false;
        }

        // the flag is set but is not granted to this step
        if (BpStepFlag.forStep(this).isFlagSet()
                && BpStepFlag.forStep(this).hasFlag(this) == false) {
            return false;
        }

        // only allowed at steps being directly successors of the parent step
        BpStepTypeComplex parent = (BpStepTypeComplex)step.getParent();

        if (parent == null) {
            return true;
        }

        BpTransition trans = parent.getTransitionForStep(this,
                                                                "StepInbound");

        if (trans == null) {
            return true;
        }

        if (trans.getPredecessor() != trans.getParent()) {
            return false;
        }

        if (trans.getType().equals("DEFAULT") == false) {
            return false;
        }

        // otherwise check the parent step 
        return parent.isValidTriggerParent();
    }

    /**
     * Position of RecUsedCrls after the optional properties before it. Example: without
     * ReceiveTriggering it is 5 - 3 = 2; with triggering but no synchronous interface 5 - 1 = 4;
     * with both it stays 5.
     */
    private int getPropertyIndexUsedCrl() {
    	int index = PROP_USED_CRL_INDEX;
    	Property prop = getProperty("ReceiveTriggering");
		if (prop == null) {
			index -= 3;
		} else {
			prop = getProperty("ReceiveSyncIfs");
			if (prop == null) {
				index -= 1;
			}
		}
	    return index;
    }
    
    /**
     * Counts as supported while the property is in the visible list, which enableTriggering
     * compares with what is allowed.
     */
    private boolean isTriggeringSupported() {
        if (getProperty("ReceiveTriggering") != null) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Indicates whether this is a triggering receive or not.
     * 
     * @return <code>true</code> if the step is a triggering receive; 
     *         <code>false</code> otherwise.
     */
    public boolean isTriggering() {
        // Only the visible property counts; a hidden triggering property yields false even when
        // its stored value is TRUE.
        Property prop = properties.getProperty("ReceiveTriggering");
        if (prop == null) {
            return false;
        }
        return ((Boolean)prop.getValue()).booleanValue();
    }

    /*
     * iterates over all parents of this step
     * 
     * @return true if the step lies inside a while loop
     */
    private boolean isInsideWhile() {
        // iterate over all parents to find out whether inside a while loop
        BpStepTypeComplex nextParent = (BpStepTypeComplex)getParent();
        boolean isInsideWhile = false;

        while (nextParent != null) {
            if ((nextParent instanceof BpStepTypeWhile) == true) {
            	isInsideWhile = true;
                break;
            }
            nextParent = (BpStepTypeComplex)nextParent.getParent();
        }
    	return isInsideWhile;
    }

    /*
     * iterates over all triggering receive steps of the process and returns existence of others than this
     * 
     * @return true if there is a parallel triggering receive
     */
    private boolean hasParallelTrigger() {
		Vector triggerReceivesVector = new Vector();
    	BpStepTypeComplex topParent = getTopParent();
		topParent.getTriggerReceiveSteps(triggerReceivesVector, null);
		// Other trigger receives anywhere below the top parent; removing this step first means a
		// lone trigger yields false.
		triggerReceivesVector.remove(this);
		if( triggerReceivesVector.size() > 0) {
			return true;
		}
		return false;
    }

    private boolean isSynchronousSupported() {
        if (getProperty("ReceiveFlavour") != null) {
            return true;
        }
        return false;
    }

    /**
     * Indicates whether this is a synchronous receive or not.
     * 
     * @return <code>true</code> if the step is a synchronous receive; 
     *         <code>false</code> otherwise.
     */
    public boolean isSynchronous() {
        Property prop = properties.getProperty("ReceiveFlavour");

        if (prop == null) {
            return false;
        }

        return prop.getValue().equals("ReceiveSync");
    }

    /**
     * Indicates whether this is an asynchronous receive or not.
     * 
     * @return <code>true</code> if the step is an asynchronous receive; 
     *         <code>false</code> otherwise.
     */
    public boolean isAsynchronous() {
    	// Unlike isSynchronous, a missing flavour gives true here, so a step without the flavour
    	// property is asynchronous.
    	Property prop = properties.getProperty("ReceiveFlavour");

        if (prop == null) {
            return true;
        }

        return prop.getValue().equals("ReceiveAsync");
    }

    private boolean allowSynchronous(BpStepType step) {
    	// Synchronous receiving is offered only to a triggering receive outside any while loop.
    	if (isTriggering() == true && (isInsideWhile() == false )) {
    		return true;
    	}
    	return false;
   }

    /**
     * Only a triggering receive can do without used correlations, and only when no other trigger
     * exists and it is not inside a while loop. Example: triggering, no parallel trigger, outside
     * a loop gives false; every other combination gives true.
     */
    private boolean isUseCrlMandatory() {
    	boolean isMandatory = false; 
    	if (isTriggering() == false) {
    		isMandatory = true;
    	}
        if (isTriggering() == true && hasParallelTrigger() == true) {
            isMandatory = true;
        }
        if (isTriggering() == true && isInsideWhile() == true) {
        	isMandatory = true;
        }
        return isMandatory;
    }

    /**
     * Case-insensitive membership test on the visible used list; a hidden list means the
     * correlation is not used.
     */
    protected boolean isUsingCorrelation(String crlName) {
        Property prop = getProperty("RecUsedCrls");
        if (prop == null) {
            return false;
        }
        String[] crlNames = getCorrelationPropValue(prop);
        for (int i=0; i<crlNames.length; i++) {
        	if (crlNames[i].equalsIgnoreCase(crlName)) {
        		return true;
        	}
        }
        return false;
    }

    
    /**
     * True when the instantiated list contains the name ignoring case and the correlation is local
     * to crlHost, so an equally named correlation of another block does not count.
     */
    protected boolean isCreatingCorrelation(String crlName, BpStepType crlHost) {
    	Property prop = getProperty("RecInstCrls");
        String[] crlNames = getCorrelationPropValue(prop);
        boolean b = false;
        for (int i=0; i<crlNames.length; i++) {
        	if (crlNames[i].equalsIgnoreCase(crlName)) {
        		b = true;
        		break;
        	}
        }
        if (b) {
        	if (getBlockForLocalCorrelation(crlName) != crlHost) {
        		b = false;
        	} 
        }
        return b;
    }
    
    /**
     * Full validation: each check appends to the same result in this order, and the correlation
     * checks get PROPVAL_NO_INDEX so every listed name is examined.
     */
    public void check(ICheckResult checkResult) {
		super.check(checkResult);
		checkTriggering(checkResult);
        checkMessage(checkResult);
		checkSynchronous(checkResult);
	    checkCorrelationsUsed(checkResult, PROPVAL_NO_INDEX);
	    checkCorrelationsInst(checkResult);
	    checkCorrelationsMultiTrigger(checkResult, PROPVAL_NO_INDEX);
	    checkCorrelationsTriggerInsideWhile(checkResult, PROPVAL_NO_INDEX);
	    checkCorrelationsTriggerInstCrl(checkResult);
	}
    
	/**
	 * A triggering receive inside a subprocess is an error.
	 */
	private void checkTriggering(ICheckResult checkResult) {
	    if (isTriggering() == false || isInsideSubprocess() == false) {
            return;
        }
	    CheckMessage message = new CheckMessage(new BabelMessage(
                                                                       MSG_TRIGGER_NOT_ALLOWED, new Object[0]));
                        message.setSeverity(Level.ERROR);
                        message.setErrorLocation(new BpNavigationTarget(this));
                        checkResult.append(message);
	}
	
    /**
     * A missing message is an error; otherwise the expression checks itself and reports against
     * this step.
     */
    private void checkMessage(ICheckResult checkResult) {
    	Property prop = properties.getProperty("ReceiveMsg");
        if (prop.isInitial()) {
            CheckMessage message = new CheckMessage(new BabelMessage(
                                                                            MSG_MSG_MISSING, new Object[0]));
            message.setSeverity(Level.ERROR);
            message.setErrorLocation(new BpNavigationTarget(this));
            checkResult.append(message);
        } else {
            Expression expr = (Expression)prop.getValue();
            expr.check(checkResult, new BpNavigationTarget(this));
        }
    }
    
    /**
     * Only for synchronous steps: a missing interface is an error, otherwise the interface and
     * then the message are checked against it; the reply partner check runs in both cases.
     */
    private void checkSynchronous(ICheckResult checkResult) {
        if (this.isSynchronous() == false) {
            return;
        }
		Property propSyncIf = properties.getProperty("ReceiveSyncIfs");
		if (propSyncIf.isInitial()) {
            CheckMessage message = new CheckMessage(new BabelMessage(
                    MSG_SABRIDGE_IFS_MISSING, new Object[0]));
            message.setSeverity(Level.ERROR);
            message.setErrorLocation(new BpNavigationTarget(this));
            checkResult.append(message);
		} else {
			XiReference xiRef = (XiReference)propSyncIf.getValue();
			BpmXiReferenceQuery.InterfaceInfo info = getLocalInterfaceInfo(xiRef);
			checkSynchronousIfs(checkResult, propSyncIf, xiRef, info);
			Property prop = properties.getProperty("ReceiveMsg");
			checkSynchronousMsg(checkResult, prop, xiRef, info);
		}
		checkSyncReplyPartner(checkResult);
	}

    /**
     * The synchronous interface must be known, abstract and synchronous; otherwise one error names
     * it.
     */
    private void checkSynchronousIfs(ICheckResult checkResult, Property prop, 
    										XiReference xiRefSyncIf, BpmXiReferenceQuery.InterfaceInfo info) { 
		if (info == null) {
            CheckMessage message = new CheckMessage(new BabelMessage(
                    MSG_IFS_UNKNOWN, new Object[]{xiRefSyncIf.getKey().getName()}));
            message.setSeverity(Level.ERROR);
            message.setErrorLocation(new BpNavigationTarget(this));
            checkResult.append(message);
		} else if(info.isAbstract() == false || info.isAsynchron() == true) {
            CheckMessage message = new CheckMessage(new BabelMessage(
			        MSG_SABRIDGE_IFS_NOT_VALID, new Object[]{xiRefSyncIf.getKey().getName()}));
            message.setSeverity(Level.ERROR);
            message.setErrorLocation(new BpNavigationTarget(this));
            checkResult.append(message);
		}
	} 
    
    /**
     * For a known abstract synchronous interface, the send message type of the message's interface
     * must equal the synchronous interface's send type by key and context. Unresolvable messages
     * and unknown message interfaces are left to other checks.
     */
    private void checkSynchronousMsg(ICheckResult checkResult, Property prop, 
    								 XiReference xiRefSyncIf, BpmXiReferenceQuery.InterfaceInfo info) { 
		if (prop.isInitial() == false) {
	        Expression expr = (Expression)prop.getValue();

	        if (info != null && info.isAbstract() == true && info.isAsynchron() == false) {
	            XiReference xiRefIfsType = info.sendMsgType;
	            ContainerElement elem = null;
	            try {
	                elem = expr.getBaseElement();
	            } catch (ExpressionException e) {
	                elem = null;
	            }
	            if (elem == null || (elem.getType() instanceof XiReference) == false) {
	                return;
	            }
	            XiReference xiRefMsg = (XiReference)elem.getType();
	            BpmXiReferenceQuery.InterfaceInfo msgInfo = getLocalInterfaceInfo(xiRefMsg);
	            if (msgInfo == null) {
	            	return;
	            }
	            XiReference xiRefMsgType = msgInfo.sendMsgType;
				if (xiRefMsgType.equalsKeyAndContext(xiRefIfsType) == false) {
		            CheckMessage message = new CheckMessage(new BabelMessage(
			        	 	MSG_SABRIDGE_REQ_NOT_VALID, new Object[]{elem.getName(), xiRefSyncIf.getKey().getName()}));
		            message.setSeverity(Level.ERROR);
		            message.setErrorLocation(new BpNavigationTarget(this));
		            checkResult.append(message);
				}
			}
	    }
    }

	/**
	 * Scans every step of the process for send steps and stops at the first one marked as
	 * synchronous reply; returns null when the process has no send step.
	 */
	private BpStepTypeSend getSyncReplySendPartner() {
		Iterator it = factory.getXiProcess().getAllSteps();

		BpStepTypeSend step = null;

		while (it.hasNext()) {
			Object obj = it.next();
			if ((obj instanceof BpStepTypeSend) == false) {
				continue;
			}
			
			step = (BpStepTypeSend)obj;
			if (step.isSendSyncReply() == true) {
				break;
			}
		}
		return step;
	}

    /**
     * A synchronous receive must be closed by a reply send step whose SendReplySyncPartner value
     * equals this step's modId. An error results when no partner is found, when its partner
     * property is missing or empty, or when the ids differ; Integer.parseInt throws
     * NumberFormatException for a non-numeric value.
     */
    private void checkSyncReplyPartner(ICheckResult checkResult) {
	    if (getSyncReplySendPartner() != null) {
	        //check resumption
	    	BpStepTypeSend step = getSyncReplySendPartner();
			Property prop = null;
			if (step != null) {
				prop = step.getProperty("SendReplySyncPartner");
				if (prop != null && prop.isInitial() == false) {
					int id = Integer.parseInt((String) prop.getValue());
					if (id != modId) {
			            CheckMessage message = new CheckMessage(new BabelMessage(
				        				MSG_SABRIDGE_NOT_CLOSED, 
				        				new Object[0]));
				        message.setSeverity(Level.ERROR);
				        message.setErrorLocation(new BpNavigationTarget(this));
				        checkResult.append(message);
		            }
		        } else {
		            //error in process integrity
		            CheckMessage message = new CheckMessage(new BabelMessage(
			        		MSG_SABRIDGE_NOT_CLOSED, 
			        		new Object[0]));
		        	message.setSeverity(Level.ERROR);
		        	message.setErrorLocation(new BpNavigationTarget(this));
		        	checkResult.append(message);
				}
			}
        } else {
            //error in process integrity
            CheckMessage message = new CheckMessage(new BabelMessage(
			        	MSG_SABRIDGE_NOT_CLOSED, 
			        	new Object[0]));
	        message.setSeverity(Level.ERROR);
	        message.setErrorLocation(new BpNavigationTarget(this));
	        checkResult.append(message);
		}
	}       
	    
    /**
     * Checks the used list, or one entry of it for an agent. The allowed names are the usable
     * correlations in scope, found as in updateCrlPropertyFilter. Each name must exist, be in
     * scope, support the message interface and appear once ignoring case; a non-triggering step
     * must also find it instantiated earlier, else an error or, for partial instantiation in
     * branches, a warning.
     */
    private void checkCorrelationsUsed(ICheckResult checkResult, int index) {
    	Property prop = this.properties.getProperty("RecUsedCrls");
    	if (prop == null) {
    		return;
    	}

    	Iterator allowedCrlNameIterator = getCorrelationNamesUse();
    	Vector allowedCrlNameVector = new Vector();
		while (allowedCrlNameIterator.hasNext()) {
			String corrName = (String) allowedCrlNameIterator.next();
			allowedCrlNameVector.add(corrName);
			BpCorrelation corr = getCorrelation(corrName);
			// Same scope test as in updateCrlPropertyFilter: the correlation's listener must be
			// the parent or an ancestor.
			if (corr != null && corr.getListener() != null) {
				boolean isCrlInScope = false;
				BpStepType lParent = parent;
				isCrlInScope = true;
				while (lParent != null) {
					//get correct crl context
					if (corr.getListener() == lParent) {
						isCrlInScope = true;
						break;
					} else if (corr.getListener() != lParent) {
						isCrlInScope = false; 
						lParent = lParent.parent;
					}
				}
				if (isCrlInScope == false) { 
					allowedCrlNameVector.remove(corrName);
				}
			}
		}
    	
        // Only an empty list on a non-triggering step is reported here; an empty list on a
        // triggering step is judged by the multi-trigger and while-loop checks.
        if (prop.isInitial() && isTriggering() == false) {
        	//nothing specified so the correlation must be a trigger step
            CheckMessage message = new CheckMessage(new BabelMessage(
					               	  MSG_NO_USED_CRLS, new Object[0]));
            message.setSeverity(Level.ERROR);
            message.setErrorLocation(new BpNavigationTarget(this));
            checkResult.append(message);
        } else {        
	        String[] crlArray = getCorrelationPropValue(prop, index);
	        Collection crlVector = new Vector();
	        Collection precedingStepVector = null;
	        Collection precedingComplexVector = null;
	        BpStepType precedingStop = null;
			Collection triggerReceivesVector = null;
	        for (int i=0; i<crlArray.length; i++) {
	        	BpCorrelation crl = getCorrelation(crlArray[i]);
	        	if (crl == null) {
			        CheckMessage message = new CheckMessage(new BabelMessage(
	        	                              MSG_CRL_NOT_FOUND, new Object[]{crlArray[i]}));
			        message.setSeverity(Level.ERROR);
			        message.setErrorLocation(new BpNavigationTarget(this));
			        checkResult.append(message);
	        	} else {
	        		if (allowedCrlNameVector.contains(crlArray[i]) == false) {
	        			CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_NOT_IN_SCOPE, 
     								new Object[] {crlArray[i]}));
     					message.setSeverity(Level.ERROR);
     					message.setErrorLocation(new BpNavigationTarget(this));
     					checkResult.append(message);
	        		} else {
	        			// non-existing or empty message reference are checked elsewhere
	            		XiReference xiRef = getReceiveMsgXiRef();
	           			if (crl.isInterfaceSupported(xiRef) == false) {
	           				CheckMessage message = new CheckMessage(new BabelMessage(MSG_IFS_NOT_IN_CRL, 
		     								new Object[] {crl.getName(), xiRef.getKey().getName()}));
		     				message.setSeverity(Level.ERROR);
		     				message.setErrorLocation(new BpNavigationTarget(this));
		     				checkResult.append(message);
	           			}
	           			// Example: the list [Order, ORDER] records ORDER for the first entry and
	           			// reports the second as not unique.
	           			if (crlVector.contains(crl.getName().toUpperCase(Locale.ENGLISH)) == true) {
	           				CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_NOT_UNIQUE,
	           															new Object[] {crl.getName()}));
	           				message.setSeverity(Level.ERROR);
	           				message.setErrorLocation(new BpNavigationTarget(this));
	           				checkResult.append(message);
	           			}
	           			crlVector.add(crl.getName().toUpperCase(Locale.ENGLISH));
	           			// Only non-triggering receives need an earlier instantiation; the search
	           			// reaches back only as far as the block the correlation is local to.
	           			if (isTriggering() == false) {
	           	            BpStepType stop = getBlockForLocalCorrelation(crl.getName());
	           	            Iterator stepIterator;
	           				// The preceding step lists are computed once per stop block and reused
	           				// for correlations in the array that share it.
	           				if (stop != precedingStop) {
	           					precedingStepVector = null;
	           					precedingComplexVector = null;
	           					precedingStop = stop;
	           				}
	           				if (precedingStepVector == null) {
	           					precedingStepVector = getPrecedingCrlInstSteps(stop);
	           				}
	           				stepIterator = precedingStepVector.iterator();
	           				boolean crlCreated = false;
	           				boolean crlWarning = false;
	           				int crlCounter = 0;
	           				String msgRessource = MSG_CRL_USED_NOT_INST;
	           				// First source: a preceding send or receive step that instantiates the
	           				// correlation for the same block.
	           				while (stepIterator.hasNext()) {
	           					BpStepType step = (BpStepType)stepIterator.next();
	            	            if (step.isCreatingCorrelation(crl.getName(), stop) == true) {
	            	            	crlCreated = true;
	            	            	break;
	            	            }
	           				}
	           				if (crlCreated == false) {
	           					// Second source: a preceding complex step. A result of 0 means all
	           					// branches instantiate it and ends the search without warning; a
	           					// positive result means only some do and leaves a warning unless a
	           					// later listed complex step returns 0.
	           					if (precedingComplexVector == null) {
	           						precedingComplexVector = getPrecedingComplexSteps(stop);
	           					}
	           					stepIterator = precedingComplexVector.iterator();
	           					while (stepIterator.hasNext()) {
	           						BpStepTypeComplex step = (BpStepTypeComplex)stepIterator.next();
	           						int complexIndicator = step.getCreatingCorrelation(crl.getName(), stop);
	           						// 0: created in all branches, greater than 0: created in some branches
	           						if (complexIndicator == 0) {
				           				crlCreated = true;
				           				crlWarning = false;
				            	        break;
	           						} else if (complexIndicator > 0) {
				           				crlCreated = true;
				           				crlWarning = true;
	           						}
	           					}
	           				}
		            	    if (crlCreated == false) {
			  					// Last source: the triggering receives of the process, fetched
			  					// once per check. The correlation counts only when every trigger
			  					// receive instantiates it, and also when there are none. Example:
			  					// three triggers, two instantiate it, so crlCreated ends false
			  					// with crlCounter 2 and the error uses the trigger-specific
			  					// message.
			  					if (triggerReceivesVector == null) {
			  			    		triggerReceivesVector = new Vector();
			  			    		BpStepTypeComplex topParent = getTopParent();
			  			    		topParent.getTriggerReceiveSteps(triggerReceivesVector, null);
								}
								crlCreated = true;
								stepIterator = triggerReceivesVector.iterator();
								while (stepIterator.hasNext()) {
									BpStepType step = (BpStepType)stepIterator.next();
									if (step.isCreatingCorrelation(crl.getName(), stop) == false) {
										crlCreated = false;
										continue;
									}
									crlCounter += 1;
								}
								if (crlCounter > 0) {
									msgRessource = MSG_CRL_USED_NOT_INST_TRIG;
								}
							}
		            	    // An error uses the message chosen above; a correlation found only in
		            	    // some branches gives a WARNING instead.
		            	    if (crlCreated == false) {
	           					CheckMessage message = new CheckMessage(new BabelMessage(msgRessource, 
		     								new Object[] {crl.getName()}));
		     					message.setSeverity(Level.ERROR);
		     					message.setErrorLocation(new BpNavigationTarget(this));
		     					checkResult.append(message);
	           				} else if (crlWarning == true){
	           					CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_USED_NOT_INST_SURE, 
		     								new Object[] {crl.getName()}));
		     					message.setSeverity(Level.WARNING);
		     					message.setErrorLocation(new BpNavigationTarget(this));
		     					checkResult.append(message);
	           				}
	           			}
	        		}
	        	}	
	        }
        }
    }

    /**
     * Checks the instantiated list: each name must exist, be in scope and appear once ignoring
     * case; every key of its set must be assigned and a valid expression, a constant key adds
     * INFO, and a WARNING follows when no step from getSucceedingCrlUseSteps uses the correlation.
     */
    private void checkCorrelationsInst(ICheckResult checkResult) {
   		Property prop = this.properties.getProperty("RecInstCrls");
	 	Vector succeedingStepVector = null;

	 	Iterator allowedCrlNameIterator = getCorrelationNamesInst();
    	Vector allowedCrlNameVector = new Vector();
		while (allowedCrlNameIterator.hasNext()) {
			String corrName = (String) allowedCrlNameIterator.next();
			allowedCrlNameVector.add(corrName);
			BpCorrelation corr = getCorrelation(corrName);
			// Same scope test as for the used list: the correlation's listener must be the parent
			// or an ancestor.
			if (corr != null && corr.getListener() != null) {
				boolean isCrlInScope = false;
				BpStepType lParent = parent;
				isCrlInScope = true;
				while (lParent != null) {
					//get correct crl context
					if (corr.getListener() == lParent) {
						isCrlInScope = true;
						break;
					} else if (corr.getListener() != lParent) {
						isCrlInScope = false; 
						lParent = lParent.parent;
					}
				}
				if (isCrlInScope == false) { 
					allowedCrlNameVector.remove(corrName);
				}
			}
		}
	 	
		String[] crlArray = getCorrelationPropValue(prop);
		Vector crlVector = new Vector();
	    for (int i=0; i<crlArray.length; i++) {
	       	BpCorrelation crl = getCorrelation(crlArray[i]);
	       	if (crl == null) {
			    	CheckMessage message = new CheckMessage(new BabelMessage(
		     	                                MSG_CRL_NOT_FOUND, new Object[]{crlArray[i]}));
		      	message.setSeverity(Level.ERROR);
		    	message.setErrorLocation(new BpNavigationTarget(this));
		    	checkResult.append(message);
	       	} else {
        		if (allowedCrlNameVector.contains(crlArray[i]) == false) {
        			CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_NOT_IN_SCOPE, 
									new Object[] {crlArray[i]}));
					message.setSeverity(Level.ERROR);
					message.setErrorLocation(new BpNavigationTarget(this));
					checkResult.append(message);
        		} else {
	       			if(crlVector.contains(crl.getName().toUpperCase(Locale.ENGLISH) ) == true){
	           			CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_NOT_UNIQUE,
	           														new Object[] {crl.getName()}));
	           			message.setSeverity(Level.ERROR);
	           			message.setErrorLocation(new BpNavigationTarget(this));
	           			checkResult.append(message);
	           		}
	           		crlVector.add(crl.getName().toUpperCase(Locale.ENGLISH));
					// getLocalPropertyCrl returns the stored set or creates one, so checking can
					// add a set for a name not displayed yet.
					PropertySet propSet = getLocalPropertyCrl(crl.getName());
					Iterator propIterator = propSet.getIterator();
					while (propIterator.hasNext()) {
						Property crlKeyProp = (Property)propIterator.next();
						if (crlKeyProp.isInitial()) {
	        				CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_KEY_NOT_ASSIGNED, 
	        									new Object[] {crl.getName(), crlKeyProp.getText()}));
	        				message.setSeverity(Level.ERROR);
	        				message.setErrorLocation(new BpNavigationTarget(this));
	        				checkResult.append(message);
	        			} else {
	        				Expression expr = (Expression)crlKeyProp.getValue();
	        				expr.check(checkResult, new BpNavigationTarget(this));
							boolean isConstant = false;
	        				try {
								// The key counts as constant when its extractor type is KO; any
								// failure while reading the extractor counts as not constant.
								isConstant = expr.getExtractor().getType().equals("KO");
							} catch (Exception e) {
								isConstant = false;
							}
	        				if (isConstant) {
	            				CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_INST_KEY_IS_CONSTANT, 
    									new Object[] {crl.getName(), crlKeyProp.getText()}));
	            				message.setSeverity(Level.INFO);
	            				message.setErrorLocation(new BpNavigationTarget(this));
	            				checkResult.append(message);
	        				}
	        			}
					}
		           	// The succeeding steps are computed once and shared by all names in the list.
		           	if (succeedingStepVector == null) {
		           		succeedingStepVector = getSucceedingCrlUseSteps();
		           	}
		            Iterator stepIterator = succeedingStepVector.iterator();
	                boolean crlUsed = false;
	                while (stepIterator.hasNext()) {
	                    BpStepType step = (BpStepType)stepIterator.next();
	            		
	                    if (step.isUsingCorrelation(crl.getName()) == true) {
	        	    		crlUsed = true;
	                        break;
	                    }
	                }
	            	if (crlUsed == false) {
	        			CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_INST_NOT_USED, 
										new Object[] {crl.getName()}));
						message.setSeverity(Level.WARNING);
						message.setErrorLocation(new BpNavigationTarget(this));
	        			checkResult.append(message);
					}
        		}
	       	}
	   	}
	}
            
	/**
	 * With more than one triggering receive in the process, this trigger must use correlations,
	 * and each other trigger must instantiate every used one ignoring case, local to the same
	 * block. Per other trigger only the first failing name is reported, at that step; afterwards
	 * this step gets one error per recorded failure, so a name failing at two triggers is reported
	 * twice here.
	 */
	private void checkCorrelationsMultiTrigger(ICheckResult checkResult, int index) {
	 	if (isTriggering() == false) {
        	return;
        }
		Vector triggerReceivesVector = new Vector();
    	BpStepTypeComplex topParent = getTopParent();
		topParent.getTriggerReceiveSteps(triggerReceivesVector, null);
		if (triggerReceivesVector.size() > 1) {
	   		Property prop = properties.getProperty("RecUsedCrls");
			if (prop.isInitial() == true) {
	    		CheckMessage message = new CheckMessage(new BabelMessage(
	       		                              MSG_NO_USED_CRLS, new Object[0]));
		    	message.setSeverity(Level.ERROR);
		    	message.setErrorLocation(new BpNavigationTarget(this));
		    	checkResult.append(message);
			} else {
	    		String[] usedCrlArray = getCorrelationPropValue(prop, index);
		    	Iterator stepIterator = triggerReceivesVector.iterator();
		    	Vector usedNotInstCrlVector = new Vector();
		    	while (stepIterator.hasNext()) {
		    		BpStepTypeReceive step = (BpStepTypeReceive)stepIterator.next();
		    		if (step == this) {
		    			continue;
		    		}
		    		prop = step.getProperty("RecInstCrls");
		    		String[] instCrlArray = step.getCorrelationPropValue(prop);
		    		Collection instCrlVector = new Vector(instCrlArray.length);
		    		int i;
		    		for (i=0; i<instCrlArray.length; i++) {
		    			instCrlVector.add(instCrlArray[i].toUpperCase(Locale.ENGLISH));
		    		}
		    		for (i=0; i<usedCrlArray.length; i++) {
		    			String usedCrl = usedCrlArray[i];
		    			if (instCrlVector.contains(usedCrl.toUpperCase(Locale.ENGLISH)) == false) {
	    	    			CheckMessage message = new CheckMessage(new BabelMessage(
				    	    	MSG_CRL_PARA_NOT_INST, new Object[]{getCorrelationDisplayName(usedCrlArray[i])}));
	    	    			message.setSeverity(Level.ERROR);
	    	    			message.setErrorLocation(new BpNavigationTarget(step));
	    	    			checkResult.append(message);
	    	    			usedNotInstCrlVector.add(usedCrlArray[i]);
	    	    			break;
		    			} else {
	    	    			BpStepType thisParent = getBlockForLocalCorrelation(usedCrl);
	    	    			BpStepType otherParent = step.getBlockForLocalCorrelation(usedCrl);
	    	    			if (thisParent != otherParent) {
	    	    				CheckMessage message = new CheckMessage(new BabelMessage(
    	    				    	    	MSG_CRL_PARA_NOT_INST, new Object[]{getCorrelationDisplayName(usedCrlArray[i])}));
	    	    				message.setSeverity(Level.ERROR);
	    	    				message.setErrorLocation(new BpNavigationTarget(step));
	    	    				checkResult.append(message);
	    	    				usedNotInstCrlVector.add(usedCrlArray[i]);
	    	    				break;
	    	    			}
		    			}
		    		}
		    	}
		    	Iterator crlNameIterator = usedNotInstCrlVector.iterator();
		    	while (crlNameIterator.hasNext()) {
		    		String crlName = (String)crlNameIterator.next();
					CheckMessage message = new 
							CheckMessage(new BabelMessage(MSG_CRL_PARA_USED_NOT_INST, 
									new Object[]{getCorrelationDisplayName(crlName)}));
					message.setSeverity(Level.ERROR);
					message.setErrorLocation(new BpNavigationTarget(this));
					checkResult.append(message);
		    	}
			}
		}
	}
	
	
	/**
	 * A triggering receive inside a while loop must use at least one correlation, and each used
	 * one must be instantiated by this step and not be local to a block between this step and the
	 * loop; otherwise a loop error names it.
	 */
	private void checkCorrelationsTriggerInsideWhile(ICheckResult checkResult, int index) {
		if (isTriggering() == false || isInsideWhile() == false) {
			return;
		}
		Property prop = properties.getProperty("RecUsedCrls");
		String[] usedCrlArray = getCorrelationPropValue(prop, index);
		prop = properties.getProperty("RecInstCrls");
		String[] instCrlArray = getCorrelationPropValue(prop);
		if (usedCrlArray.length == 0) {
    		CheckMessage message = new CheckMessage(new BabelMessage(
   		                              MSG_NO_USED_CRLS, new Object[0]));
	    	message.setSeverity(Level.ERROR);
	    	message.setErrorLocation(new BpNavigationTarget(this));
	    	checkResult.append(message);
		}
		int i;
		Vector instCrlVector = new Vector();
		for (i=0; i<instCrlArray.length; i++) {
			instCrlVector.add(instCrlArray[i].toUpperCase(Locale.ENGLISH));
		}
		for (i=0; i<usedCrlArray.length; i++) {
			boolean error = false;
			String usedCrl = usedCrlArray[i];
			if (instCrlVector.contains(usedCrl.toUpperCase(Locale.ENGLISH))) {
	            // Walks up from this step to the enclosing while; a block that lists the name in
	            // its local scope makes it an error.
	            BpStepType parent = this;
	            while (parent != null && (parent instanceof BpStepTypeWhile) == false) {
	                if (parent instanceof BpStepTypeBlock) {
	                	//check the collection using complex step scope of the used correlation
	                	if (((BpStepTypeBlock)parent).getCorrelationsLocalScope().contains(usedCrl)) {
	                		error = true;
	                		break;
	                	}
	                }
               		parent = parent.getParent();
	            }
			} else {
				//not instantiated at all
				error = true;
			}
			if (error) {
				CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_LOOP_USED_NOT_INST, 
						new Object[]{getCorrelationDisplayName(usedCrl)}));
        		message.setSeverity(Level.ERROR);
        		message.setErrorLocation(new BpNavigationTarget(this));
	    		checkResult.append(message);
			}
		}
	}
	
	private String getCorrelationDisplayName(String crlName) {
		BpCorrelation crl = getCorrelation(crlName);
		return crl != null ? crl.getName() : crlName;
	}
	
	/**
	 * A triggering receive inside a while loop must instantiate at least one correlation.
	 */
	private void checkCorrelationsTriggerInstCrl(ICheckResult checkResult) {
		if (isTriggering() == false) {
			return;
		}
		if (isInsideWhile() == true) {
			Property prop = properties.getProperty("RecInstCrls");
			if (prop.isInitial() == true) {
	    		CheckMessage message = new CheckMessage(new BabelMessage(
	       		                              MSG_CRL_LOOP_INST_MISSING, new Object[0]));
		    	message.setSeverity(Level.ERROR);
		    	message.setErrorLocation(new BpNavigationTarget(this));
		    	checkResult.append(message);
			}
		}
	}
	
    /**
     * Attached to RecInstCrls in the constructor; the agent runs the trigger-in-loop instantiation
     * check on demand.
     */
    protected void addPropCheckInstCrl(Property prop) {
        CheckAgent checkAgent = new PropCheckAgentInstCrl(this);

        checkAgent.setSeverity(Level.ERROR);
        prop.addCheckAgent(checkAgent);
    }

    /**
     * Attached to RecUsedCrls in the constructor; the agent runs the three used-list checks for
     * the edited entry.
     */
    protected void addPropCheckUsedCrl(Property prop) {
        CheckAgent checkAgent = new PropCheckAgentUsedCrl(this);

        checkAgent.setSeverity(Level.ERROR);
        prop.addCheckAgent(checkAgent);
    }

    /**
     * Attached to ReceiveMsg by refreshProperty only while the step is synchronous.
     */
    protected void addPropCheckSABridgeMsg(Property prop) {
        CheckAgent checkAgent = new PropCheckAgentSABridgeMsg(this);

        checkAgent.setSeverity(Level.ERROR);
        prop.addCheckAgent(checkAgent);
    }
    
    /**
     * Clears every agent on the property and restores the two the constructor attached, which
     * removes the synchronous message agent.
     */
    protected void removePropCheckSABridgeMsg(Property prop) {
    	prop.clearCheckAgents();
    	addPropCheckMandatory(prop, MSG_MSG_MISSING);
    	addPropCheckExpression(prop);
    }
    
	// ------------------------- protected inner classes -------------------------
	
	protected static class PropertyTextSourceCrl 
					implements Serializable, ITextSource {
        private static final long serialVersionUID = 42L;
		
		private BpStepTypeReceive receiveStep = null;
		
		protected PropertyTextSourceCrl(BpStepTypeReceive receiveStep) {
			this.receiveStep = receiveStep;
		}
		
		/**
		 * Shows the correlation's own name for the set's value, falling back to the stored value
		 * when the correlation is unknown.
		 */
		public String getText(Property prop) {
			String crlName = (String)prop.getValue();
			BpCorrelation crl = receiveStep.getCorrelation(crlName);
			if (crl != null) {
				return crl.getName();
			}
			return crlName;
		}
	}

	protected static class PropertyTextSourceCrlCntEl 
					implements Serializable, ITextSource {
        private static final long serialVersionUID = 42L;
		
		private BpStepTypeReceive receiveStep = null;
		
		protected PropertyTextSourceCrlCntEl(BpStepTypeReceive receiveStep) {
			this.receiveStep = receiveStep;
		}
		
		/**
		 * A key expression shows the name of its container element, looked up in the container of
		 * the parent set's correlation; without a parent set the property name is shown.
		 */
		public String getText(Property prop) {
			PropertySet propSet = prop.getParent();
			if (propSet == null) {
				return prop.getName();
			}
			String crlName = (String)propSet.getValue();
			BpCorrelation crl = receiveStep.getCorrelation(crlName);
			ContainerElement elem = crl.getContainer().getElement(prop.getName());
			return elem.getName();
		}
	}
	
    /**
     * Keeps one correlation set in line with its correlation's container; propertySet is set by
     * updateCrlProperty, and events arriving before that are ignored.
     */
    protected static class ContainerListener extends NonTransientCollectionListener.Adapter {
        private static final long serialVersionUID = 42L;
        
		private BpStepTypeReceive step;
		private PropertySet propertySet;
    	
        protected ContainerListener(BpStepTypeReceive step) {
            this.step = step;
        }

		protected void setPropertySet(PropertySet propertySet) {
			this.propertySet = propertySet;
		}
		public void collectionChanged(CollectionEvent event) {
			Property propOld = null;
			Property propNew = null;
			if (propertySet == null) {
				return;
			}
            // Actions 0, 1 and 3 rebuild the whole set. Action 2 creates a property for the new
            // name, copies the old value into it, swaps it in and then rebuilds so the set matches
            // the container again.
            switch(event.getAction()) { 
			case 0:   
			case 1:   
			case 3:
				step.updateCrlProperty(propertySet);
				break;
            case 2:
                // element renamed: carry the value over to a property for the new name
                ContainerElement.Name previous = event.getPreviousName();
    			propOld = propertySet.getProperty(previous.getUniqueName());
                ContainerElement.Name current = event.getCurrentName();
                propNew = step.initCntProperty(current.getUniqueName());
                propNew.setValue(propOld.getValue());
                propertySet.removeProperty(propOld.getName());
                propertySet.addProperty(propNew);
                step.updateCrlProperty(propertySet);
                break;
            default:
                break;
    		}
		}
	}
       
	protected static class PropCheckAgentSyncIfs extends CheckAgent {
        private static final long serialVersionUID = 42L;

		private BpStepTypeReceive step = null;

        protected PropCheckAgentSyncIfs(BpStepTypeReceive step) {
            super(new BpNavigationTarget(step));

            this.agentId = PROPCHECK_SYNC_IFS;
            this.step = step;
        }

        /**
         * An empty interface is left to the mandatory check; otherwise the interface check runs
         * into a local result, whose validity becomes the return value before its messages move to
         * the caller's result.
         */
        public boolean check(Property prop, int index, 
                                                                         ICheckResult checkResult) {
			if (prop.isInitial()) {
				return true;
			}

            ICheckResult localResult = createCheckResult();
            boolean result = true;
            
            XiReference xiRef = (XiReference)prop.getValue();
            BpmXiReferenceQuery.InterfaceInfo info = step.getLocalInterfaceInfo(xiRef);
            step.checkSynchronousIfs(localResult, prop, xiRef, info);
        	result = isValidResult(localResult);
            moveCheckResult(localResult, checkResult);
            return result;
        }
    }

	protected static class PropCheckAgentInstCrl extends CheckAgent {
        private static final long serialVersionUID = 42L;

		private BpStepTypeReceive step = null;

        protected PropCheckAgentInstCrl(BpStepTypeReceive step) {
            super(new BpNavigationTarget(step));

            this.agentId = PROPCHECK_INST_CRL;
            this.step = step;
        }

        public boolean check(Property prop, int index, 
                                                                         ICheckResult checkResult) {
            ICheckResult localResult = createCheckResult();
            boolean result = true;
            
        	// The check writes into a local result first so its validity can be judged alone
        	// before the messages join the caller's result.
        	step.checkCorrelationsTriggerInstCrl(localResult);
        	result = isValidResult(localResult);
            moveCheckResult(localResult, checkResult);
            return result;
        }
    }

	protected static class PropCheckAgentUsedCrl extends CheckAgent {
        private static final long serialVersionUID = 42L;

		private BpStepTypeReceive step = null;

        protected PropCheckAgentUsedCrl(BpStepTypeReceive step) {
            super(new BpNavigationTarget(step));

            this.agentId = PROPCHECK_USED_CRL;
            this.step = step;
        }

        /**
         * Passes the agent's index on, so an edit is checked for the affected list entry only.
         */
        public boolean check(Property prop, int index, 
                                                                         ICheckResult checkResult) {
            ICheckResult localResult = createCheckResult();
            boolean result = true;
            
        	step.checkCorrelationsUsed(localResult, index);
        	step.checkCorrelationsMultiTrigger(localResult, index);
        	step.checkCorrelationsTriggerInsideWhile(localResult, index);
        	result = isValidResult(localResult);
            moveCheckResult(localResult, checkResult);
            return result;
        }
    }

	protected static class PropCheckAgentSABridgeMsg extends CheckAgent {
        private static final long serialVersionUID = 42L;

		private BpStepTypeReceive step = null;

        protected PropCheckAgentSABridgeMsg(BpStepTypeReceive step) {
            super(new BpNavigationTarget(step));

            this.agentId = PROPCHECK_SABRIDGE_MSG;
            this.step = step;
        }

        /**
         * Returns true without checking when the message or the synchronous interface is empty;
         * otherwise the message is compared with the interface's send type as in
         * checkSynchronousMsg.
         */
        public boolean check(Property prop, int index, 
                                                                         ICheckResult checkResult) {
            if (prop.isInitial() == true) {
                return true;
            }

            ICheckResult localResult = createCheckResult();
            boolean result = true;
            
			// getLocalProperty creates the interface property, and shows it, when it does not
			// exist yet, so propSyncIf is never null here.
			Property propSyncIf = step.getLocalProperty("ReceiveSyncIfs");
			if (propSyncIf.isInitial() == true) {
			    return true;
			}

			XiReference xiRef = (XiReference)propSyncIf.getValue();
			BpmXiReferenceQuery.InterfaceInfo info = step.getLocalInterfaceInfo(xiRef);
			step.checkSynchronousMsg(localResult, prop, xiRef, info);
        	result = isValidResult(localResult);
            moveCheckResult(localResult, checkResult);
            return result;
        }
    }

}
