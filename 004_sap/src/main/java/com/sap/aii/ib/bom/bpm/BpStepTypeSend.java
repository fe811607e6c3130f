/*
 * Models a send step in a process model: one SendFlavour value (SendAsync, SendSync, SendAck or
 * SendReply) selects which of the step's properties are shown, refreshed and checked. Properties
 * are built once, either in the constructor or lazily in getLocalProperty, and kept in
 * localProperties; the `properties` list holds only those currently shown, and onPropertyChanged
 * swaps entries between the two when the flavour or receiver flavour changes. A BpStepFlag
 * obtained per step through forStep is requested, tested and released around the SendReply flavour
 * in init, initProperty, onPropertyChanged, the filter refresh and cleanup. Correlation property
 * sets are rebuilt from each correlation's container, and ContainerListener rebuilds them again
 * when that container changes. Exception properties are derived from the fault message types of
 * the synchronous interface and paired with fault properties through FaultRelation tables, kept
 * per interface in exceptionProperties.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.event.BpModelEvent;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * The mode queries isSendSynchronous, isSendAsynchronous, isSendAcknowledgment and isSendSyncReply
 * all read SendFlavour from the shown list, so SendFlavour must stay in `properties`;
 * clearProperties never removes it, which keeps those queries working after every flavour switch.
 */
public class BpStepTypeSend extends BpStepTypeSimple {
	
	private static final long serialVersionUID = 42L;
	
	/**
	 * Names returned by getPropertyNames; each one is built on demand by a branch of
	 * getLocalProperty rather than in the constructor, so adding a name here also needs a matching
	 * branch there.
	 */
	private static String[] propertyNames = {
		"SendReceivers", "SendReplyTo", 
		"SendSyncIfs", "SendMsgSyncRequest", "SendMsgSyncResponse", "SendExcpPropsToFaults",
		"SendReplySyncIfs",
		"SendAckForMsg", "SendAckFlavour",
		"InstCrlForMsgs", "SendReplySyncPartner"
	};

	// position of property "ExecuteInOwnTx"
	private static final int INDEX_PROPERTY_TX = 3;
	
	
	/**
	 * Used only by getSyncReceiveStep, to report a partner reference that is not numeric or does
	 * not resolve to a receive step.
	 */
	private static final Logger logger = Logger.getLogger(BpStepTypeSend.class.getName());
	
	// properties for exception handling
	private PropertyValueFilter faultExcpFilter = new PropertyValueFilter();
	/**
	 * Maps an interface code from getXiRefCode to a Hashtable of fault message key to
	 * FaultRelation; nothing in this class clears it, so the exception choices for an interface
	 * survive a switch to another interface and back.
	 */
	private Hashtable exceptionProperties = new Hashtable();
	/**
	 * Set by init before anything else; until then refreshExceptionProperties and
	 * updateCrlProperty return early, and getExcpFaultProperties first runs
	 * adoptExceptionProperties to pair properties that are still being loaded.
	 */
	private boolean propsInitialized = false;
	
	// correlation handling
	private Vector crlProperties = new Vector();
	/**
	 * Correlation name to the generated property-set name, so a correlation keeps the same set
	 * across calls; crlProperties holds the sets currently shown, in the order of the SendInstCrls
	 * value.
	 */
	private Hashtable crlPropertyNames = new Hashtable();
	/**
	 * Keyed by the correlation name upper-cased in the English locale, giving one listener per
	 * correlation whatever the case of the name.
	 */
	private Hashtable /* <String, ContainerListener> */ crlCntListeners = new Hashtable();
	
	// individual filters
	private static PropertyValueFilter filterPropSendAck = new PropertyValueFilter();
	/**
	 * These static filters are filled once in the static initializer and shared by every instance;
	 * the per-instance filters below are cleared and refilled on each refresh because their values
	 * depend on the step's position in the process.
	 */
	private static PropertyValueFilter filterPropRecFlavour = new PropertyValueFilter();
	private static PropertyValueFilter filterPropAckFlavour = new PropertyValueFilter();
	
	// filters for sync reply partner and send flavour
	private PropertyValueFilter filterPropSendSyncReceiveSteps = new PropertyValueFilter();
	/**
	 * Its allowed values come only from refreshPropertySendFlavourFilter, which always offers
	 * three flavours and adds SendReply only when this step may use it.
	 */
	private PropertyValueFilter filterPropSendFlavour = new PropertyValueFilter();
	
	/**
	 * Becomes true when initProperty reads ExecuteInOwnTx from stored data, or after
	 * toggleTransactionalProperty has forced it on once, so the forced default is applied at most
	 * once per load.
	 */
	private boolean loadedTxProperty;
	
	// filter for queue id property
	private static PropertyValueFilter filterPropSendConvId = new PropertyValueFilter();
 	
	static {
		// Fixed choice lists for the acknowledgement, receiver flavour and acknowledgement flavour
		// properties; the first value added to each matches the default the constructor or
		// getLocalProperty gives that property.
		PropertyValueFix fixValue = null;
		
		fixValue = new PropertyValueFix("SendAckIS");
		filterPropSendAck.addFixValue(fixValue);
		fixValue = new PropertyValueFix("SendAckTrans");
		filterPropSendAck.addFixValue(fixValue);
		fixValue = new PropertyValueFix("SendAckAppl");
		filterPropSendAck.addFixValue(fixValue);
		
		fixValue = new PropertyValueFix("SendRecCtx");
		filterPropRecFlavour.addFixValue(fixValue);
		fixValue = new PropertyValueFix("SendRecName");
		filterPropRecFlavour.addFixValue(fixValue);
		fixValue = new PropertyValueFix("SendRecReply");
		filterPropRecFlavour.addFixValue(fixValue);
		
		fixValue = new PropertyValueFix("SendAckFlavourAck");
		filterPropAckFlavour.addFixValue(fixValue);
		fixValue = new PropertyValueFix("SendAckFlavourNAck");
		filterPropAckFlavour.addFixValue(fixValue);
		
		// filter for queue id
		filterPropSendConvId.setConstraint("regex");
		// Error severity makes a queue id that breaks the pattern show up as an error, not as a
		// lower-level message.
		filterPropSendConvId.getConstraintAgent("regex").setSeverity(Level.ERROR);
		// One or more upper-case letters, digits, slashes, underscores or hyphens; for example
		// "Q_01/A" matches, while "q1" fails on the lower-case letter.
		filterPropSendConvId.setRegex("[A-Z0-9/_-]+");
		// Caps the queue id at 16 characters, so a 17-character value such as "ABCDEFGHIJKLMNOPQ"
		// is rejected even though it matches the pattern.
		filterPropSendConvId.setMaxLength(new Integer(16));
	}
	
	/**
	 * A new step starts in the SendAsync flavour, with its properties both registered in
	 * localProperties and shown in `properties`; flavour-specific properties for the other modes
	 * are created later by getLocalProperty when onPropertyChanged first asks for them.
	 */
	public BpStepTypeSend() {	
		type = "SEND";
		
		// Only fixed values are allowed; the list is filled by refreshPropertyExceptionFilter with
		// the process's exceptions plus the empty value.
		faultExcpFilter.setConstraint("fix");
		
		Property prop = null;
		PropertyValueFilter filter = null;
		
		prop = new Property("SendFlavour", "SendAsync", "STRING", getMsgResource());
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		// The filter is attached here but stays empty until refreshPropertySendFlavourFilter fills
		// it on the first refreshProperties.
		prop.setValueFilter(filterPropSendFlavour);
		
		prop = new Property("SendMsg", Expression.create(), "EXPR", getMsgResource());
		prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
		// The mandatory check reports the missing message with the SEND_MSG_MISSING resource, the
		// same key checkSendAsynchronous and checkSendSyncReply use.
		addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING");
		addPropCheckExpression(prop);
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		
		prop = new Property("SendAcknowledgement", "SendAckIS", "STRING", getMsgResource());
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		prop.setValueFilter(filterPropSendAck);
		
		prop = new Property("SendRecFlavour", "SendRecCtx", "STRING", getMsgResource());
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		prop.setValueFilter(filterPropRecFlavour);

		prop = new Property("SendContext", "", "STRING", getMsgResource());
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);

		// Receives a process container and the single-line xsd:string constraint from
		// updateExprProperties and assignExprFilter.
		prop = new Property("SendConvId", Expression.create(), "EXPR", getMsgResource());
		prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
		addPropCheckExpression(prop);
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		
		prop = new Property("SendQid", "", "STRING", getMsgResource());
		// Uses the static regex and length filter, so its value is validated when check calls the
		// property's own check.
		prop.setValueFilter(filterPropSendConvId);
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		
		// Holds SendSystemException plus, in SendSync mode, one STRING property per fault message
		// type of the interface, added by refreshExceptionProperties.
		PropertySet propSet = new PropertySet("SendExceptions", "SendExceptions", "STRING", getMsgResource());
		properties.addProperty(propSet);
		localProperties.put(propSet.getName(), propSet);
		
		prop = new Property("SendSystemException", "", "STRING", getMsgResource());
		// Shares faultExcpFilter with every exception property built by initPropertyExcp, so one
		// refresh of that filter updates the choices of all of them.
		prop.setValueFilter(faultExcpFilter);
		propSet.addProperty(prop);
		
		// Multiline, so its value is a String array of correlation names; getCorrelationPropValue
		// also accepts a single-line String value.
		prop = new Property("SendInstCrls", new String[0], "CRLDEF", getMsgResource());
		prop.addBehaviour(BpPropBehaviourCorrelation.ID, new BpPropBehaviourCorrelation());
		prop.setMultiline(true);
		// set filter for editor
		filter = new PropertyValueFilter();
		// Choices are limited to a fixed list reported as RECEIVE_CRL_NOT_KNOWN when broken, and
		// repeated values are reported as RECEIVE_CRL_NOT_UNIQUE; refreshPropertyCrlFilter sets
		// the same two constraints again when it refills the list.
		filter.setConstraint("fix");
		filter.getConstraintAgent("fix").setViolationResource("com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_KNOWN");
		filter.setConstraint("excludeOwnValuesIgnoreCase");
		filter.getConstraintAgent("excludeOwnValuesIgnoreCase").setViolationResource("com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_UNIQUE");
		prop.setValueFilter(filter);
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
				
	}

	/**
	 * Order matters: propsInitialized must be true first, because the exception and correlation
	 * helpers do nothing before it. adoptExceptionProperties runs before
	 * refreshExceptionProperties so loaded exception properties are registered under their fault
	 * keys; otherwise the refresh would create new properties with new names and the loaded values
	 * would be lost.
	 */
	protected void init() {
		super.init();
		propsInitialized = true;
		
		adoptExceptionProperties();
		refreshExceptionProperties();
		
		// add peer so we're notified when flag owner changes
		BpStepFlag.forStep(this).addPeer(this);
		// A step loaded as SendReply keeps or requests the flag; if another step holds it,
		// resetLocalProperty falls back to SendAsync.
		if (isSendSyncReply()) {
			boolean flagObtained = BpStepFlag.forStep(this).hasFlag(this);
			if ( ! flagObtained) {
				// try to request flag
				flagObtained = BpStepFlag.forStep(this).requestFlag(this);
			}
			if ( ! flagObtained) {
				// force 'Send Asynchronous' flavour
				resetLocalProperty("SendFlavour");
			}
		}
		
		// Correlation sets created during load were skipped by updateCrlProperty while
		// propsInitialized was false; now that it is set, they are filled from their correlation
		// containers.
		Iterator propIterator = crlProperties.iterator();
		while (propIterator.hasNext()) {
			updateCrlProperty((PropertySet) propIterator.next());
		}
		updateExprProperties();		
		toggleTransactionalProperty();
	}

	/**
	 * The flag is released only when this step is in reply mode, but the peer registration from
	 * init or onCreate is always removed.
	 */
	protected void cleanup() {
		super.cleanup();

		if (isSendSyncReply()) {
			// release flag
			BpStepFlag.forStep(this).releaseFlag(this);
		}
		BpStepFlag.forStep(this).removePeer(this);
	}

	/**
	 * Re-attaches expression containers, swaps the reply check agent on SendMsg according to the
	 * flavour, clears a stale reply partner and rebuilds the flavour, partner, exception and
	 * correlation filters from the current process.
	 */
	public void refreshProperties() {
		super.refreshProperties();

		updateExprProperties();
		
		Property prop = (Property) localProperties.get("SendMsg");
		if (isSendSyncReply()) {	
			// Looked up by agent id so repeated refreshes do not stack several copies of the reply
			// check on SendMsg.
			if ( ! prop.hasCheckAgent("CheckSendSABridgeMessage")) {
				addPropCheckSABridgeMsg(prop);				
			}
		}
		else {
			// Outside reply mode the agents are reset to the mandatory and expression checks,
			// which also drops a reply check added earlier.
			removePropCheckSABridgeMsg(prop);				
		}	
		
		// Read straight from localProperties so the partner property is not created just to be
		// checked; it exists only after reply mode has been used.
		prop = (Property) localProperties.get("SendReplySyncPartner");
		if (prop != null) {
			validateReplyPartner();			
		}
		
		refreshPropertySendFlavourFilter();
		refreshPropertySyncReceiveStepsFilter();
		refreshPropertyExceptionFilter();	
		
		prop = getLocalProperty("SendInstCrls");	
		if (prop != null) {
			refreshPropertyCrlFilter(prop);
		}
	}

	/**
	 * Reacts only to the names RecInstCrls and RecUsedCrls; a null or empty name is ignored.
	 */
	protected void refreshProperty(String name) {

		if (name == null || name.equals("")) {
			return;
		}
		
		if (name.equals("RecInstCrls") || name.equals("RecUsedCrls")) {
			Property prop = getLocalProperty(name);
			refreshPropertyCrlFilter(prop);
		}
		
	}
	
	/**
	 * Uses localProperties.get so lazily created properties are not forced into existence; only
	 * SendMsg is read without a null check, because the constructor always creates it.
	 */
	private void updateExprProperties() {	
				
		Container cont = getProcessContainer();

		Property prop = (Property) localProperties.get("SendMsg");
		assignExprContainer(prop, cont);
		assignExprFilter(prop);

		prop = (Property) localProperties.get("SendConvId");
		if (prop != null) {
			assignExprContainer(prop, cont);
			assignExprFilter(prop);
		}
		
		prop = (Property) localProperties.get("SendReceivers");
		if (prop != null) {
			assignExprContainer(prop, cont);
			assignExprFilter(prop);
		}

		prop = (Property) localProperties.get("SendReplyTo");
		if (prop != null) {
			assignExprContainer(prop, cont);
			assignExprFilter(prop);
		}

		prop = (Property) localProperties.get("SendMsgSyncRequest");
		if (prop != null) {
			assignExprContainer(prop, cont);
			assignExprFilter(prop);
		}

		prop = (Property) localProperties.get("SendMsgSyncResponse");
		if (prop != null) {
			assignExprContainer(prop, cont);
			assignExprFilter(prop);
		}
		
		prop = (Property) localProperties.get("SendAckForMsg");
		if (prop != null) {
			assignExprContainer(prop, cont);
			assignExprFilter(prop);
		}
		
		// Correlation key expressions get only the container here; their editor constraints are
		// set in updateCrlProperty, where the element type is known.
		Iterator propIterator = crlProperties.iterator();
		while (propIterator.hasNext()) {
			PropertySet propSet = (PropertySet) propIterator.next();
			Iterator cntPropIterator = propSet.getIterator();
			while (cntPropIterator.hasNext()) {
				Property cntProp = (Property) cntPropIterator.next();
				if (cntProp.getType().equals("EXPR")) {
					assignExprContainer(cntProp, cont);
				}				
			}
		}
	}
	
	/**
	 * Each flavour branch clears the shown list and adds that mode's properties in display order;
	 * the recursive calls for SendRecFlavour and SendInstCrls then add the receiver sub-property
	 * and the correlation sets behind them. Whatever changed, the ExecuteInOwnTx visibility is
	 * re-evaluated at the end.
	 */
	public void onPropertyChanged(Property property) {
		super.onPropertyChanged(property);

		// Signal the change via the propertiesChanged flag: complex steps read the
		// complete list of their child step properties, so a property that is not
		// on that list initially would otherwise not have its new value read.
		if (property.getName().equals("SendFlavour") ||
			property.getName().equals("SendRecFlavour") ||
			property.getName().equals("SendSyncIfs") ||
			property.getName().equals("SendInstCrls")) {
			propertiesChanged = true;
		}

		Property prop = null;
		if (property.getName().equals("SendFlavour")) {
						
			propertiesChanged = true;
			
			if (property.getValue().equals("SendAsync")) {
				
				// Removes every mode-dependent property and all shown correlation sets, so the
				// adds below define both which properties appear and their order.
				clearProperties();
				
				// release flag if previously set on this step
				BpStepType step = BpStepFlag.forStep(this).getFlagOwner();
				// Releases the flag only if this step owns it, so leaving reply mode frees it for
				// another send step while a step that never held it changes nothing.
				if (step != null && this == step) {
					BpStepFlag.forStep(this).releaseFlag(this);
				}
				
				prop = getLocalProperty("SendMsg");
				properties.addProperty(prop);

				prop = getLocalProperty("SendAcknowledgement");
				properties.addProperty(prop);

				prop = getLocalProperty("SendRecFlavour");
				properties.addProperty(prop);
				// The recursive call applies the current receiver flavour, adding SendContext,
				// SendReceivers or SendReplyTo, and re-appends SendExceptions and SendInstCrls
				// behind it.
				onPropertyChanged( prop );
										
				prop = getLocalProperty("SendConvId");
				properties.addProperty(prop);
				
				prop = getLocalProperty("SendQid");
				properties.addProperty(prop);
				
				properties.removeProperty("SendExceptions");
				prop = getLocalProperty("SendExceptions");
				properties.addProperty(prop);
				// Rebuilds the exception set for the new flavour; outside SendSync only
				// SendSystemException remains in it.
				refreshExceptionProperties();

				prop = getLocalProperty("SendInstCrls");
				properties.addProperty(prop);
				// Re-adds the correlation property sets after SendInstCrls, since clearProperties
				// removed them from the shown list.
				onPropertyChanged(prop);
			}
			
			else if (property.getValue().equals("SendSync")) {
				
				clearProperties();
				
				// release flag if previously set on this step
				BpStepType step = BpStepFlag.forStep(this).getFlagOwner();
				if (step != null && this == step) {
					BpStepFlag.forStep(this).releaseFlag(this);
				}
				
				prop = getLocalProperty("SendSyncIfs");
				properties.addProperty(prop);
				
				prop = getLocalProperty("SendMsgSyncRequest");
				properties.addProperty(prop);
				
				prop = getLocalProperty("SendMsgSyncResponse");
				properties.addProperty(prop);						
		
				prop = getLocalProperty("SendRecFlavour");
				properties.addProperty(prop);
				onPropertyChanged( prop );
				
				properties.removeProperty("SendExceptions");
				prop = getLocalProperty("SendExceptions");
				properties.addProperty(prop);
				refreshExceptionProperties();

				prop = getLocalProperty("SendInstCrls");
				properties.addProperty(prop);
				onPropertyChanged(prop);
			}
			else if (property.getValue().equals("SendAck")) {
				
				// Acknowledgement mode shows neither exceptions nor correlations, matching
				// checkExceptions and checkCorrelationsInst, which skip this mode.
				clearProperties();
				
				// release flag if previously set on this step
				BpStepType step = BpStepFlag.forStep(this).getFlagOwner();
				if (step != null && this == step) {
					BpStepFlag.forStep(this).releaseFlag(this);
				}
				
				prop = getLocalProperty("SendAckForMsg");
				properties.addProperty(prop);

				prop = getLocalProperty("SendAckFlavour");
				properties.addProperty(prop);
			}
			else if (property.getValue().equals("SendReply")) {
				
				clearProperties();
								
				// Registers as a peer only when not already present, so a step that was registered
				// by onCreate or init is not registered twice.
				if ( ! BpStepFlag.forStep(this).containsPeer(this) ) {
					BpStepFlag.forStep(this).addPeer(this);
				}
				// The outcome of the request is not used here; refreshPropertySendFlavourFilter
				// later checks hasFlag to decide whether SendReply stays on offer.
				BpStepFlag.forStep(this).requestFlag(this);
								
				prop = getLocalProperty("SendMsg");
				properties.addProperty(prop);
				
				prop = getLocalProperty("SendReplySyncPartner");
				properties.addProperty(prop);
				
				properties.removeProperty("SendExceptions");
				prop = getLocalProperty("SendExceptions");
				properties.addProperty(prop);
				refreshExceptionProperties();

				prop = getLocalProperty("SendInstCrls");
				properties.addProperty(prop);
				onPropertyChanged(prop);
			}
		}
		else if (property.getName().equals("SendRecFlavour")) {

			// Exactly one receiver sub-property is shown for each receiver flavour; the other two
			// are removed.
			if (property.getValue().equals("SendRecCtx")) {

				properties.removeProperty("SendReceivers");
				properties.removeProperty("SendReplyTo");
				
				prop = getLocalProperty("SendContext");
				properties.addProperty(prop);
			}
			
			else if (property.getValue().equals("SendRecName")) {
				
				properties.removeProperty("SendContext");
				properties.removeProperty("SendReplyTo");

				prop = getLocalProperty("SendReceivers");
				properties.addProperty(prop);
			}
			
			else if (property.getValue().equals("SendRecReply")) {
				
				properties.removeProperty("SendReceivers");
				properties.removeProperty("SendContext");

				prop = getLocalProperty("SendReplyTo");
				properties.addProperty(prop);	
			}
			
			// After the receiver sub-property changes, SendExceptions and SendInstCrls are removed
			// and added again so they follow it, and the correlation sets are re-added after them
			// by the recursive call.
			properties.removeProperty("SendExceptions");
			prop = getLocalProperty("SendExceptions");
			properties.addProperty(prop);
			
			properties.removeProperty("SendInstCrls");
			prop = getLocalProperty("SendInstCrls");
			properties.addProperty(prop);
			onPropertyChanged(prop);
		}
		
		else if (property.getName().equals("SendSyncIfs")) {
			
			// Before init this is skipped, because loading sets values in arbitrary order;
			// afterwards the buffered query results for the interface reference now held and for
			// the request and response message types are dropped, so the next lookup queries them
			// again.
			if (propsInitialized == true) {
				XiReference xiRef = (XiReference) property.getValue();
				if (xiRef != null) {
					getXiRefQuery().removeFromBuffer(xiRef);
				}
				
				prop = getLocalProperty("SendMsgSyncRequest");
				xiRef = getPropertyXiRef(prop);
				if (xiRef != null) {
					getXiRefQuery().removeFromBuffer(xiRef);
				}
				
				prop = getLocalProperty("SendMsgSyncResponse");
				xiRef = getPropertyXiRef(prop);
				if (xiRef != null) {
					getXiRefQuery().removeFromBuffer(xiRef);
				}				
			}
			
			// The exception set depends on the interface's fault types, so it is rebuilt whenever
			// the interface changes.
			refreshExceptionProperties();
		}
		
		else if (property.getName().equals("SendInstCrls")) {
			
			String[] crlArray = getCorrelationPropValue(property);

			// All shown correlation sets are removed and crlProperties is emptied before the sets
			// are rebuilt from the new list of names.
			Iterator propIterator = crlProperties.iterator();
			while (propIterator.hasNext()) {
				properties.removeProperty(((Property) propIterator.next()).getName());
			}
			
			crlProperties.clear();
			if (crlArray == null) {
				return;
			}
			
			for (int i = 0; i < crlArray.length; i++) {
				// A name is first looked up directly in localProperties, and otherwise resolved as
				// a correlation name through getLocalPropertyCrl; for example, an unknown "Order"
				// gets a new set under a generated name that crlPropertyNames then remembers.
				PropertySet propSet = (PropertySet) getLocalProperty(crlArray[i]);	
				if (propSet == null) {
					propSet = getLocalPropertyCrl(crlArray[i]);					
				}
				crlProperties.add(propSet);
				properties.addProperty(propSet);
			}
		}
		
		toggleTransactionalProperty();
	}
	
	/**
	 * On load, the first call forces ExecuteInOwnTx to true unless initProperty saw it in the
	 * stored data, and setLoad(false) keeps this from happening again. Visibility then follows the
	 * mode: hidden in reply mode, shown in SendAsync only with the SendAckIS acknowledgement, and
	 * shown in SendSync and SendAck.
	 */
	private void toggleTransactionalProperty() {
		// on load, switch the transaction property on once
		// unless it was loaded explicitly
		if (isLoad() && ! loadedTxProperty) {
			Property prop = getLocalProperty("ExecuteInOwnTx");
			prop.setValue(Boolean.TRUE);
			setLoad(false);
			loadedTxProperty = true;
			propertiesChanged = true;
		}
		
		if (isSendSyncReply()) {
			// hide property inside sync reply bridge
			properties.removeProperty("ExecuteInOwnTx");
			propertiesChanged = true;
		}
		else if (isSendAsynchronous()) {
			// Read from the shown list; in SendAsync mode SendAcknowledgement is always shown, so
			// null appears only if the list is out of step with the flavour.
			Property prop = properties.getProperty("SendAcknowledgement");
			if (prop != null && "SendAckIS".equals(prop.getValue())) {
				// add property in third place
				prop = getLocalProperty("ExecuteInOwnTx");
				properties.addProperty(prop, INDEX_PROPERTY_TX);
				propertiesChanged = true;
			}
			else {
				// hide property for other acknowledgement types
				properties.removeProperty("ExecuteInOwnTx");
				propertiesChanged = true;				
			}
		}
		else {
			// re-add property in third place
			Property prop = getLocalProperty("ExecuteInOwnTx");
			properties.addProperty(prop, INDEX_PROPERTY_TX);
			propertiesChanged = true;
		}

	}
	
	/**
	 * Adds to the superclass exports the fault pairing in SendSync mode, the partner interface in
	 * reply mode and, outside acknowledgement mode, the InstCrlForMsgs set, which lists for each
	 * created correlation the message references of the receive steps that use it.
	 */
	public Iterator getPropertiesExport() {
		Iterator propIterator = super.getPropertiesExport();
		Vector propVector = new Vector();
				
		for ( ; propIterator.hasNext(); ) {
			propVector.add(propIterator.next());
		}
		
		// add sync exports
		if (isSendSynchronous()) {
			Property prop = getLocalProperty("SendExcpPropsToFaults");
			propVector.add(prop);
		}
		if (isSendSyncReply()) {
			Property prop = getLocalProperty("SendReplySyncIfs");
			propVector.add(prop);
		}
		
		// add correlations
		if (! isSendAcknowledgment()) {
			Property propInstCrl = getProperty("SendInstCrls");
			// getCorrelationPropValue returns an empty array for a missing or differently named
			// property, so the loop below simply does nothing in that case.
			String[] crlNames = getCorrelationPropValue(propInstCrl);
			
			Vector propVectorXiRef = new Vector();
			for (int i = 0; i < crlNames.length; i++) {
				Property prop = getLocalPropertyCrlUsingXiRef(crlNames[i]);
				XiReference[] xiRefArray = getCorrelationUsingXiRefs(crlNames[i]);				
				try {
					// A correlation whose value cannot be set is left out of InstCrlForMsgs, and
					// the export goes on with the next name.
					prop.setValue(xiRefArray);
					propVectorXiRef.add(prop);
				}
				catch (Exception c) {
					// plain correlation - for all intents and purposes it is a local correlation
				}
			}

			PropertySet propSetCrlXiRefs = (PropertySet) getLocalProperty("InstCrlForMsgs");
			// The set is emptied on every export so correlations that were removed no longer
			// appear; it is exported only when at least one entry was set.
			propSetCrlXiRefs.clear();
			if ( ! propVectorXiRef.isEmpty() ) {
				// we have at least one XI correlation
				propIterator = propVectorXiRef.iterator();
				while (propIterator.hasNext()) {
					propSetCrlXiRefs.addProperty((Property) propIterator.next());
				}
				propVector.add(propSetCrlXiRefs);
			}
		}

		return propVector.iterator();
	}
	
	/**
	 * Called for each stored property line during load and returns the property that takes the
	 * line's value. Known names resolve through getLocalProperty; unknown STRING and XIFAULT names
	 * become exception and fault properties with the stored generated name, which lets
	 * adoptExceptionProperties pair them later by name.
	 */
	public Property initProperty(Property.RelationalLine line) {
		// remember that the transaction property was loaded explicitly
		if ("ExecuteInOwnTx".equals(line.name)) {
			loadedTxProperty = true;
		}
		
		Property prop = getLocalProperty(line.name);
		// A stored SendReply flavour is applied at once and the flag requested, so that init finds
		// the flag already held by this step.
		if (prop != null && prop.getName().equals("SendFlavour") &&
			line.value.equals("SendReply")){
			prop.setValue(line.value);

			// request flag
			BpStepFlag.forStep(this).requestFlag(this);
		}
		if (prop != null) { 
			return prop;
		}
		
		if (line.propType.equals("STRING")) {
			prop = initPropertyExcp(line.name);
		}
		else if (line.propType.equals("XIFAULT")) {
			prop = initPropertyFault(line.name, null);
		}

		// Top-level CRLDEF or CRLHEAD lines rebuild a correlation set, with line.name as the set
		// name and line.value as the correlation name; lines with a parent guid are children,
		// either a key expression or an InstCrlForMsgs entry.
		if ((line.propType.equals("CRLDEF") || line.propType.equals("CRLHEAD")) &&
				(line.parentguid == null || line.parentguid.isNil())) {
			return getLocalPropertyCrl(line.name, line.value);
		} 
		else if (line.parentguid != null && ! line.parentguid.isNil()) {
			if (line.propType.equals("EXPR")) {
				return initCntProperty(line.name);
			}
			else if (line.propType.equals("XILINKIFS")) {
				return getLocalPropertyCrlUsingXiRef(line.name);
			}
		}
		return prop;
	}

	/**
	 * Registering as a peer at creation lets the step be notified when the flag owner changes,
	 * even before it asks for the flag.
	 */
	protected void onCreate() {
		super.onCreate();
		// add peer so we get notified when owner changes
		BpStepFlag.forStep(this).addPeer(this);
	}
	
	/**
	 * Adds the interface reference of the current mode as a dependency: SendSyncIfs in SendSync
	 * mode, or the partner's interface in reply mode; other modes add nothing beyond the
	 * superclass.
	 */
	protected void collectIfsXiLinks(Vector xiLinkVector) {
		super.collectIfsXiLinks(xiLinkVector);
		
		// add dependencies
		if (isSendSynchronous()) {
			Property prop = properties.getProperty("SendSyncIfs");
			Object value = prop.getValue();
			if (value != null && value instanceof XiReference) {
				collectToVector(xiLinkVector, (XiReference) value);
			}
		}
		else if (isSendSyncReply()) {
			Property prop = getLocalProperty("SendReplySyncIfs");
			Object value = prop.getValue();
			if (value != null && value instanceof XiReference) {
				collectToVector(xiLinkVector, (XiReference) value);
			}
		}
	}
	
	/**
	 * For link type 3, collects the message interface behind SendMsg in SendAsync mode or the
	 * SendSyncIfs reference in SendSync mode; for link type 5, collects the fault references
	 * paired with the shown exception properties in SendSync mode; any other link type adds
	 * nothing.
	 */
	protected void collectXiLinks(Vector xiLinkVector, int linkType) {
		
		if (linkType == 3) {
			Property prop = null;

			if (isSendAsynchronous()) {
				// Refreshing first gives the SendMsg expression its container and constraints
				// before its base element is resolved.
				refreshProperties();
				prop = properties.getProperty("SendMsg");
			}
			else if (isSendSynchronous()) {
				prop = properties.getProperty("SendSyncIfs");
			}
			else {
				// do nothing
				return;
			}	
			
			
			ContainerElement cntElement = null;
			XiReference xiLink = null;
			
			if (prop.getValue() instanceof String) {
				
				String value = (String) prop.getValue();
				
				if (value.length() > 0) {
					// find parent step
					BpStepType cntStep = null;
					BpStepType parent = getParent();
					// Climbs parent by parent until it reaches a BpStepTypeBlock, whose container
					// is searched for the named element.
					while (cntStep == null) {
						if (parent instanceof BpStepTypeBlock) {
							cntStep = parent;
						}
						else {
							parent = parent.getParent();							
						}
					}
					cntElement = cntStep.getContainer().getElement(value);					
				}
			}
			
			else if (prop.getValue() instanceof Expression) {
				
				Expression expr = (Expression) prop.getValue();				
				
				try {
					// If the expression cannot be resolved, or has no base element, nothing is
					// collected.
					cntElement = expr.getBaseElement();				
				} 

				catch (ExpressionException e) {
					return;
				}
				if (cntElement == null) { 
					return;
				}
				
				if (cntElement.getType() instanceof XiReference) {
					xiLink = (XiReference) cntElement.getType();
				}
			}
			
			else if (prop.getValue() instanceof XiReference) {
				xiLink = (XiReference) prop.getValue();			
			}
			
			if (xiLink != null) {
				collectToVector(xiLinkVector, xiLink);
			}
		}
		
		else if (linkType == 5) {
			// check to make sure everything is alright
			if ( ! isSendSynchronous() ) {
				return;
			}
			
			Property prop = properties.getProperty("SendSyncIfs");
			XiReference xiRef = (XiReference) prop.getValue();
			if (xiRef != null) {
				// collect all faults
				Vector faultPropVector = getExcpFaultProperties(xiRef);
				Iterator faultIterator = faultPropVector.iterator();
				while (faultIterator.hasNext()) {
					Property propFault = (Property) faultIterator.next();
					XiReference faultXiRef = (XiReference) propFault.getValue();
					if (faultXiRef != null) {
						collectToVector(xiLinkVector, faultXiRef);
					}
				}
			}		
		}
	}

	/**
	 * Returns true whenever the query finds any property of this step that refers to crlName, but
	 * adds an info message only for SendInstCrls.
	 */
	public boolean whereUsedCorrelation(String crlName, ICheckResult whereUsedList) {
		BpModellingElement.Query query = new BpModellingElement.Query(this);
		Vector propVector = query.getPropertiesForCorrelation(crlName);
		
		if (!propVector.isEmpty()) {
			Iterator propIterator = propVector.iterator();
			while (propIterator.hasNext()) {
				Property prop = (Property) propIterator.next();
				CheckMessage message = null;
				if (prop.getName().equals("SendInstCrls")) {
					message = new CheckMessage(
						new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.WHERE_USED_CRL_INST", 
							new Object[] { crlName, getText() } ));
					message.setSeverity(Level.INFO);
					message.setErrorLocation(new BpNavigationTarget(this));
					whereUsedList.append(message);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Each flavour check returns early unless its mode is active, so only one of the four runs;
	 * checkExceptions and checkCorrelationsInst skip acknowledgement mode, and
	 * checkReceiverFlavours runs only in SendAsync and SendSync.
	 */
	public void check(ICheckResult checkResult) {
		super.check(checkResult);
		
		checkSendAsynchronous(checkResult);
		checkSendSynchronous(checkResult);
		checkSendAcknowledgement(checkResult);
		checkSendSyncReply(checkResult);
		
		checkExceptions(checkResult);
		
		checkReceiverFlavours(checkResult);
		
		checkCorrelationsInst(checkResult);
		
		// The conversation and queue id properties are checked with their own agents and filters
		// only when getProperty finds them.
		Property prop = getProperty("SendConvId");
		if (prop != null) {
			prop.check(checkResult);
		}
		
		prop = getProperty("SendQid");
		if (prop != null) {
			prop.check(checkResult);
		}
	}

	private void checkSendAsynchronous(ICheckResult checkResult) {
		
		// A missing message yields one error; otherwise the expression runs its own check against
		// this step as the error location.
		if (! isSendAsynchronous()) {
			return;
		}

		Property prop = properties.getProperty("SendMsg");
		if (prop.isInitial()) {
			CheckMessage message = new CheckMessage(
				new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING", new Object[0]));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		else {
			Expression expr = (Expression) prop.getValue();
			expr.check(checkResult, new BpNavigationTarget(this));
		}
	}
	
	/**
	 * A missing interface yields one error and stops there; otherwise the interface info is
	 * fetched once and shared by the interface check and both message checks.
	 */
	private void checkSendSynchronous(ICheckResult checkResult) {
		
		if (! isSendSynchronous()) {
			return;
		}

		// check property SyncIfs
		Property propSyncIf = properties.getProperty("SendSyncIfs");
		if (propSyncIf.isInitial()) {
			CheckMessage message = new CheckMessage(
				new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_SYNC_IFS_MISSING", new Object[0]));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		else {
			XiReference xiRef = (XiReference) propSyncIf.getValue();
			BpmXiReferenceQuery.InterfaceInfo info = getLocalInterfaceInfo(xiRef);
			
			// property SendSyncIfs
			checkSendSynchronousIfs(checkResult, propSyncIf, xiRef, info);
			
			// Property SendMsgSyncRequest
			Property prop = properties.getProperty("SendMsgSyncRequest");
			checkSendSynchronousMsg(checkResult, prop, xiRef, info);
			
			// Property SendMsgSyncResponse
			prop = properties.getProperty("SendMsgSyncResponse");
			checkSendSynchronousMsg(checkResult, prop, xiRef, info);
		}
		
	}
	
	private void checkSendSynchronousIfs(ICheckResult checkResult, Property prop, 
		XiReference xiRefSyncIf, BpmXiReferenceQuery.InterfaceInfo info) 
	{
		// Property SendSyncIfs
		if (info == null) {
			// failed to retrieve ifs info - check refers to property SendSyncIfs
			CheckMessage message = new CheckMessage(
				new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.XIREF_IFS_UNKNOWN",
				new Object[] { xiRefSyncIf.getKey().getName() } ));					
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);					
		}
		else if ( ! info.isAbstract() || info.isAsynchron()) {
			// only abstract synchronous interfaces are valid
			CheckMessage message = new CheckMessage(
				new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_SYNC_IFS_NOT_VALID",
				new Object[] { xiRefSyncIf.getKey().getName() } ));					
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);					
		}	
	}
	
	/**
	 * Returns at once for any property other than the request or response message. A value that is
	 * set is checked as an expression and, for an abstract synchronous interface, its base
	 * element's message interface must send the expected type: for the request, the interface's
	 * sendMsgType, and for the response, its responseMsgType.
	 */
	private void checkSendSynchronousMsg(ICheckResult checkResult, Property prop, XiReference xiRefSyncIf, BpmXiReferenceQuery.InterfaceInfo info) {
		boolean isRequest = false;
		
		// Determine usage context
		if (prop.getName().equals("SendMsgSyncRequest")) {
			isRequest = true;
		}
		else if (prop.getName().equals("SendMsgSyncResponse")) {
			isRequest = false;
		}
		else {
			// not a relevant property
			return;
		}
		
		if (prop.isInitial()) {
			CheckMessage message = null;
			if (isRequest) {
				message = new CheckMessage(
					new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING_SYNC_REQ", new Object[0]));				
			}
			else {
				message = new CheckMessage(
					new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING_SYNC_RESP", new Object[0]));														
			}
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		
		else {
			Expression expr = (Expression) prop.getValue();
			expr.check(checkResult, new BpNavigationTarget(this));
			
			// check if message belongs to abstract interface linked to property SendSyncIfs
			if (info != null && info.isAbstract() && !info.isAsynchron()) {
				
				XiReference xiRefIfsType = null;
				if (isRequest) {
					xiRefIfsType = info.sendMsgType;
				}
				else {
					xiRefIfsType = info.responseMsgType;
				}
				
				ContainerElement elem = null;					
				try {
					elem = expr.getBaseElement();
				} catch (ExpressionException e) {
					elem = null;
				}
				if (elem != null && elem.getType() instanceof XiReference) {
					XiReference xiRefMsg = (XiReference) elem.getType();
					BpmXiReferenceQuery.InterfaceInfo msgInfo = getLocalInterfaceInfo(xiRefMsg);
					// When the message's own interface cannot be resolved, the type comparison is
					// skipped without a message.
					if (msgInfo == null) {
						return;
					}
					XiReference xiRefMsgType = msgInfo.sendMsgType;
					// For example, a request expression whose element is typed by interface M with
					// sendMsgType T1, while the sync interface expects T2, yields
					// SEND_SYNC_REQ_NOT_VALID naming the element and the interface.
					if ( ! xiRefMsgType.equalsKeyAndContext(xiRefIfsType)) {				
						CheckMessage message = null;
						if (isRequest) {
							message = new CheckMessage(
							new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_SYNC_REQ_NOT_VALID",
							new Object[] { elem.getName(), xiRefSyncIf.getKey().getName() } ));					
						}
						else {
							message = new CheckMessage(
								new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_SYNC_RESP_NOT_VALID",
								new Object[] { elem.getName(), xiRefSyncIf.getKey().getName() } ));														
						}
						message.setSeverity(Level.ERROR);
						message.setErrorLocation(new BpNavigationTarget(this));
						checkResult.append(message);								
					}
				}	
			}
		}
	}

	private void checkSendAcknowledgement(ICheckResult checkResult) {
		
		if (! isSendAcknowledgment()) {
			return;
		}
		
		// The acknowledgement refers to an existing message expression; a missing one reuses the
		// SEND_MSG_MISSING resource.
		Property prop = properties.getProperty("SendAckForMsg");
		if (prop.isInitial()) {
			CheckMessage message = new CheckMessage(
				new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING", new Object[0]));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		else {
			Expression expr = (Expression) prop.getValue();
			expr.check(checkResult, new BpNavigationTarget(this));
		}
	}

	/**
	 * Checks the reply message, then the partner; checkSyncReplyPartner runs even when the message
	 * is missing, so both errors can be reported together.
	 */
	private void checkSendSyncReply(ICheckResult checkResult) {
		
		if ( ! isSendSyncReply() ) {
			return;
		}
		
		Property prop = properties.getProperty("SendMsg");
		if (prop.isInitial()) {
			CheckMessage message = new CheckMessage(
				new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING", new Object[0]));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		else {
			Expression expr = (Expression) prop.getValue();		
			expr.check(checkResult, new BpNavigationTarget(this));			
		}
		
		checkSyncReplyPartner(checkResult);
	}
	
	private void checkSyncReplyPartner(ICheckResult checkResult) {
		
		Property prop = getProperty("SendReplySyncPartner");
		// A partner that is unset or absent means the reply bridge is not closed, and an error is
		// reported.
		if (prop == null || prop.isInitial()) {
			CheckMessage message = new CheckMessage(
				new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_SABRIDGE_NOT_CLOSED", new Object[0]) );
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);			
		}
		else {
			// property SendReplySyncIfs (local to simple step)
			prop = getLocalProperty("SendReplySyncIfs");
			// SendReplySyncIfs takes its value from the partner receive step's ReceiveSyncIfs when
			// getLocalProperty builds it.
			XiReference xiRef = (XiReference) prop.getValue();
			BpmXiReferenceQuery.InterfaceInfo info = getLocalInterfaceInfo(xiRef);
			
			// Property SendMsg
			prop = properties.getProperty("SendMsg");
			checkSendSyncReplyMsg(checkResult, prop, xiRef, info);			
		}		
	}
		
	private void checkSendSyncReplyMsg(ICheckResult checkResult, Property prop, 
			XiReference xiRefSyncIf, BpmXiReferenceQuery.InterfaceInfo info) {

		// A missing message is already reported by checkSendSyncReply, so this returns silently.
		if (prop == null || prop.isInitial()) {
			// don't produce a check message here
			return;
		}
		
		Expression expr = (Expression) prop.getValue();
		
		// check if message belongs to abstract interface linked to property SendReplySyncIfs
		if (info != null && info.isAbstract() && !info.isAsynchron()) {
			// A reply sends the response of the partner's interface, so the message's sendMsgType
			// is compared with responseMsgType.
			XiReference xiRefIfsType = info.responseMsgType;				
			
			ContainerElement elem = null;					
			try {
				elem = expr.getBaseElement();
			} catch (ExpressionException e) {
				elem = null;
			}
			if (elem != null && elem.getType() instanceof XiReference) {
				XiReference xiRefMsg = (XiReference) elem.getType();
				BpmXiReferenceQuery.InterfaceInfo msgInfo = getLocalInterfaceInfo(xiRefMsg);
				if (msgInfo == null) {
					return;
				}
				XiReference xiRefMsgType = msgInfo.sendMsgType;
				if ( ! xiRefMsgType.equalsKeyAndContext(xiRefIfsType)) {				
					CheckMessage message = new CheckMessage(
						new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_SABRIDGE_RESP_NOT_VAL",
						new Object[] { elem.getName(), xiRefSyncIf.getKey().getName() } ));					
					message.setSeverity(Level.ERROR);
					message.setErrorLocation(new BpNavigationTarget(this));
					checkResult.append(message);						
				}
			}	
		}
	}
	
	private void checkExceptions(ICheckResult checkResult) {
		
		// In acknowledgement mode SendExceptions is not in the shown list, so nothing is checked.
		if (isSendAcknowledgment()) {
			return;
		}
		
		PropertySet propSetExcps = (PropertySet) properties.getProperty("SendExceptions");
		Iterator propIterator = propSetExcps.getIterator();
	
		while (propIterator.hasNext()) {
			Property prop = (Property) propIterator.next();
			// For each invalid index the value is validated again; if no message results, a
			// generic SEND_EXCP_NOT_FOUND error names the value.
			if (prop.hasInvalidValue()) {
				ICheckResult result = new CheckResult();
				int[] index = prop.getInvalidValueIndices(); 
				for (int i = 0; i < index.length; i++) {
					prop.validateValue(prop.getValue(), index[i] , result, true);
					// we need to avoid violating messages to appear more than once
					if (result.getMessageList().size() > 0) {
						for (int j = 0; j < result.size(); j++) {
							CheckMessage message = result.get(j);
							checkResult.append(message);
						}						
					}
					else {
						CheckMessage message = new CheckMessage(
							new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_EXCP_NOT_FOUND",
								new Object[] { (String) prop.getValue() } ));
						message.setSeverity(Level.ERROR);
						message.setErrorLocation(new BpNavigationTarget(this));
						checkResult.append(message);						
					}
				}
			} else {
				if (! prop.isInitial()) {
					// A valid, non-empty exception must be caught by some enclosing block; the
					// search starts at the parent step.
					checkExceptionCaught((String) prop.getValue(), getParent(), checkResult);					
				}
			}
		}
		

	}
	
	/**
	 * Walks up the step tree: a block with an EXCEPTION branch whose BlockCatchException equals
	 * the exception ends the search, and reaching the process or a null parent gives a warning.
	 * For example, a send inside B1 inside B2, where only B2 catches the exception, gets no
	 * message.
	 */
	private void checkExceptionCaught(String exception, BpStepType step, ICheckResult result) {
		
		if (exception == null || exception.equals("")) {
			return;
		}
		
		boolean caught = false;
		
		if (step == null || step instanceof BpStepTypeProcess) {
			CheckMessage message = new CheckMessage(
				new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.EXCP_NOT_CAUGHT",
					new Object[] { exception } ));
			message.setSeverity(Level.WARNING);
			message.setErrorLocation(new BpNavigationTarget(this));
			result.append(message);
			return;			
		}
		
		if (step instanceof BpStepTypeBlock) {
			BpStepTypeBlock parent = (BpStepTypeBlock) step;
			Iterator excpBranchIterator = parent.getTransitions("EXCEPTION", 1);
			while (excpBranchIterator.hasNext()) {
				BpTransition branch = (BpTransition) excpBranchIterator.next();
				Property prop = branch.getProperty("BlockCatchException");
				if (prop != null && prop.getValue().equals(exception)) {
					caught = true;
					break;
				}
			}
		}
		
		if (! caught) {
			checkExceptionCaught(exception, step.getParent(), result);
		}
	}
	
	/**
	 * The receiver sub-properties are read from localProperties, matching the shown receiver
	 * flavour; SendRecCtx has no check here.
	 */
	private void checkReceiverFlavours(ICheckResult checkResult) {
		
		if (! isSendAsynchronous() && ! isSendSynchronous()) {
			return;
		}
		
		Property propRecFlv = getLocalProperty("SendRecFlavour");
		if (propRecFlv.getValue().equals("SendRecName")) {
			Property prop = getLocalProperty("SendReceivers");
			if (prop.isInitial()) {
				CheckMessage message = new CheckMessage(
					new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_REC_RECEIVERS_MISSING", new Object[0]));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			}
			else {
				Expression expr = (Expression) prop.getValue();
				expr.check(checkResult, new BpNavigationTarget(this));
			}
		}
		
		else if (propRecFlv.getValue().equals("SendRecReply")) {
			Property prop = getLocalProperty("SendReplyTo");
			if (prop.isInitial()) {
				CheckMessage message = new CheckMessage(
					new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_REC_REPLY_TO_MISSING", new Object[0]));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			}
			else {
				Expression expr = (Expression) prop.getValue();
				expr.check(checkResult, new BpNavigationTarget(this));
			}
		}

	}
	
	/**
	 * First builds the correlation names in scope, then reports, for each name in SendInstCrls:
	 * unknown correlations, out-of-scope ones, case-insensitive duplicates, unassigned key fields,
	 * constant keys (info) and correlations no succeeding step uses (warning).
	 */
	private void checkCorrelationsInst(ICheckResult checkResult) {
		
		if (this.isSendAcknowledgment()) {
			return;
		}
		
		Property prop = properties.getProperty("SendInstCrls");
		
		// Collection <BpStepType>
		Collection succeedingStepVector = null;
		
		// Collection <String>
		Iterator allowedCrlNameIterator = getVisibleCorrelations().iterator();
		Collection allowedCrlNameVector = new Vector();
		
		while (allowedCrlNameIterator.hasNext()) {
			String corrName = (String) allowedCrlNameIterator.next();
			allowedCrlNameVector.add(corrName);
			BpCorrelation corr = getCorrelation(corrName);
			
			if (corr != null && corr.getListener() != null) {
				// A correlation with a listener stays in scope only when that listener is an
				// ancestor of this step; for example, a listener on block B keeps the name for a
				// step inside B and drops it for one outside. With no parent the loop does not run
				// and the name stays.
				BpStepType lParent = this.parent;
				boolean isCrlInScope = true;
				while (lParent != null) {
					if (corr.getListener() == lParent) {
						isCrlInScope = true;
						break;
					}
					else if (corr.getListener() != lParent) {
						isCrlInScope = false;
						lParent = lParent.parent;
					}
				}
				if (!isCrlInScope) allowedCrlNameVector.remove(corrName);
			}

		}
		
		String[] crlArray = getCorrelationPropValue(prop);

		// Collection <String>
		Vector crlVector = new Vector();
		
		for (int i = 0; i < crlArray.length; i++) {
			BpCorrelation crl = getCorrelation(crlArray[i]);

			if (crl == null) { 
				CheckMessage message = new CheckMessage(
					new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_FOUND",
						new Object[] { crlArray[i] } ));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			}
			else {
				
				if (allowedCrlNameVector.contains(crlArray[i])) {

					// check for multiple usage of same correlation
					if (crlVector.contains(crl.getName().toUpperCase(Locale.ENGLISH))) {
						CheckMessage message = new CheckMessage(
							new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_UNIQUE",
								new Object[] { crl.getName() } ));
						message.setSeverity(Level.ERROR);
						message.setErrorLocation(new BpNavigationTarget(this));
						checkResult.append(message);									
					}

					crlVector.add(crl.getName().toUpperCase(Locale.ENGLISH));

					// check key fields of correlation
					PropertySet propSet = getLocalPropertyCrl(crl.getName());
					Iterator propIterator = propSet.getIterator();
					while (propIterator.hasNext()) {
						Property crlKeyProp = (Property) propIterator.next();
						if (crlKeyProp.isInitial()) {
							CheckMessage message = new CheckMessage(
								new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_KEY_NOT_ASSIGNED",
									new Object[] { crl.getName(), crlKeyProp.getText() } ));
							message.setSeverity(Level.ERROR);
							message.setErrorLocation(new BpNavigationTarget(this));
							checkResult.append(message);																							
						}
						else {
							Expression expr = (Expression) crlKeyProp.getValue();
							expr.check(checkResult, new BpNavigationTarget(this));
							
							// check if this correlation key field is constant
							boolean isConstant = false;
							// Any exception while reading the extractor counts as not constant, so
							// no info message is added.
							try {
								isConstant = expr.getExtractor().getType().equals("KO");
							}
							catch (Exception e) {
								// failed to retrieve extractor - ignore
								isConstant = false;
							}
							
							if (isConstant) {
								CheckMessage message = new CheckMessage(
									new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.CRL_INST_KEY_IS_CONSTANT",
										new Object[] { crl.getName(), crlKeyProp.getText() } ));
								message.setSeverity(Level.INFO);
								message.setErrorLocation(new BpNavigationTarget(this));
								checkResult.append(message);																							
								
							}
						}
					}
					

					// The succeeding steps are computed at most once per check and reused for
					// every correlation that reaches this point.
					if (succeedingStepVector == null) {
						// compute collection of succeeding steps
						// and assign to succeedingStepVector
						succeedingStepVector = getSucceedingCrlUseSteps(); 
					}
					
					Iterator stepIterator = succeedingStepVector.iterator();
					boolean crlUsed = false;					
					while (stepIterator.hasNext()) {
						BpStepType step = (BpStepType) stepIterator.next();
						if (step.isUsingCorrelation(crl.getName())) {
							crlUsed = true;
							break;							
						}
					}
					
					if (!crlUsed) {
						CheckMessage message;
						message = new CheckMessage(
							new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_INST_NOT_USED",
							new Object[] { crl.getName() } ));
						message.setSeverity(Level.WARNING);
						message.setErrorLocation(new BpNavigationTarget(this));
						checkResult.append(message);
					}

				}
				else {
					
					// correlation is not visible in the scope of this step
					CheckMessage message = new CheckMessage(
					new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_IN_SCOPE",
					new Object[] { crlArray[i] } ));
					message.setSeverity(Level.ERROR);
					message.setErrorLocation(new BpNavigationTarget(this));
					checkResult.append(message);
				}
			}
		}
	}

	protected String[] getPropertyNames() {
		return propertyNames;
	}

	/**
	 * Only SendFlavour can be reset, and always to SendAsync; other names are ignored.
	 */
	private void resetLocalProperty(String name) {
		if (name.equals("SendFlavour")) {
			getLocalProperty(name).setValue("SendAsync");
		}
	}
	
	/**
	 * Lazy factory for the properties in propertyNames; a new property is kept in localProperties
	 * so later calls return the same object. SendReplySyncIfs is not stored, so each call builds a
	 * fresh one holding the partner's current interface. An unknown name returns null.
	 */
	protected Property getLocalProperty(String name) {
		Property prop = null;
		Expression expr = null;

		prop = (Property) localProperties.get(name);
		
		if (prop == null) {

			if (name.equals("SendReceivers")) {
				expr = Expression.create();
				Container ref = getProcessContainer();
				// Without a process container the expression stays unbound until
				// updateExprProperties supplies one.
				if (ref != null) {
					expr.setRefContainer(ref);
				}
				prop = new Property("SendReceivers", expr, "EXPR", getMsgResource());
				prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
				addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_REC_RECEIVERS_MISSING");
				addPropCheckExpression(prop);	
				localProperties.put(prop.getName(), prop);
			}

			else if (name.equals("SendReplyTo")) {
				expr = Expression.create();
				Container ref = getProcessContainer();
				if (ref != null) {
					expr.setRefContainer(ref);
				}
				prop= new Property("SendReplyTo", expr, "EXPR", getMsgResource());
				prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
				addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_REC_REPLY_TO_MISSING");
				addPropCheckExpression(prop);	
				localProperties.put(prop.getName(), prop);
			}

			else if (name.equals("SendSyncIfs")) {
				prop = new Property("SendSyncIfs", null, "XISYNCIF", getMsgResource());				
				addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_SYNC_IFS_MISSING");
				addPropCheckSyncIfs(prop);
				localProperties.put(prop.getName(), prop);
			}
						
			else if (name.equals("SendMsgSyncRequest")) {
				expr = Expression.create();
				prop = new Property("SendMsgSyncRequest", expr, "EXPR", getMsgResource());
				prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
				addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING_SYNC_REQ");
				addPropCheckSyncMsg(prop);
				assignExprFilter(prop);
				localProperties.put(prop.getName(), prop);
			}
			
			else if (name.equals("SendMsgSyncResponse")) {
				expr = Expression.create();
				prop = new Property("SendMsgSyncResponse", expr, "EXPR", getMsgResource());
				prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
				addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING_SYNC_RESP");
				addPropCheckSyncMsg(prop);
				assignExprFilter(prop);
				localProperties.put(prop.getName(), prop);			
			}
			
			else if (name.equals("SendExcpPropsToFaults")) {
				prop = new PropertySet("SendExcpPropsToFaults", "SendExcpPropsToFaults", "STRING", getMsgResource());
				prop.setListener(this);
				localProperties.put(prop.getName(), prop);
			}
			
			else if (name.equals("SendReplySyncIfs")) {
				prop = new Property("SendReplySyncIfs", null, "XISYNCIF", getMsgResource());
				
				prop.setListener(this);
				
				// adopt value of corresponding sync receiver partner
				Property tmp = this.getProperty("SendReplySyncPartner");
				if (tmp != null) {
					// The partner value is a receive step's mod id as a string, resolved by
					// getSyncReceiveStep.
					String modID = (String) tmp.getValue();
					BpStepTypeReceive partner = getSyncReceiveStep(modID);
					if (partner != null) {
						tmp = partner.getProperty("ReceiveSyncIfs");
						prop.setValue(tmp.getValue());
					}
				}
			}
			
			else if (name.equals("SendAckForMsg")) {
				expr = Expression.create();
				prop = new Property("SendAckForMsg", expr, "EXPR", getMsgResource());
				prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
				addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING");
				addPropCheckExpression(prop);
				assignExprFilter(prop);
				localProperties.put(prop.getName(), prop);
			}
			
			else if (name.equals("SendAckFlavour")) {
				prop = new Property("SendAckFlavour", "SendAckFlavourAck", "STRING", getMsgResource());
				prop.setValueFilter(filterPropAckFlavour);
				localProperties.put(prop.getName(), prop);
			}
			
			else if (name.equals("InstCrlForMsgs")) {
				prop = new PropertySet("InstCrlForMsgs", "InstCrlForMsgs", "STRING", getMsgResource());
				prop.setListener(this);
				localProperties.put(prop.getName(), prop);
			}
			
			else if (name.equals("SendReplySyncPartner")) {
				// The filter is refilled before the property is created, so the partner choices
				// list the current synchronous receive steps.
				refreshPropertySyncReceiveStepsFilter();
				
				prop = new Property("SendReplySyncPartner", "", "STRING", getMsgResource());
				prop.setValueFilter(filterPropSendSyncReceiveSteps);
				addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_SABRIDGE_NOT_CLOSED");
				localProperties.put(prop.getName(), prop);		
			}
			
			else if ("ExecuteInOwnTx".equals(name)) {
				prop = new Property("ExecuteInOwnTx", Boolean.FALSE, "BOOLEAN", getMsgResource());
				// Unlike the other lazy properties, creating ExecuteInOwnTx also puts it into the
				// shown list.
				properties.addProperty(prop);
				localProperties.put(prop.getName(), prop);				
			}
		}
		
		return prop;
	}
	
	/**
	 * Returns the receive step only when it is synchronous. A non-numeric id such as "" or "abc"
	 * and an element of another type are logged and give null, as does an unknown id.
	 */
	private BpStepTypeReceive getSyncReceiveStep(String modID) {
		BpStepTypeReceive receive = null;
		try {
			int id = Integer.parseInt(modID);
			BpStepTypeReceive step = (BpStepTypeReceive) factory.findModellingElement(id);
			if (step != null) {
				receive = step.isSynchronous() ? step : null;
			} 
		}
		catch (ClassCastException e) {
			logger.error("getSyncReceiveStep(): encountered invalid type");
		}
		catch (java.lang.NumberFormatException e) {
			logger.error("getSyncReceiveStep(): property reference to sync receiver partner ID contains invalid value");
		}
		return receive;
	}
	
	/**
	 * Reuses the set name recorded for the correlation, or generates a new hex GUID name when none
	 * is recorded or the recorded name is empty.
	 */
	private PropertySet getLocalPropertyCrl(String crlName) {
		String propName = (String) crlPropertyNames.get(crlName);
		if (propName == null || propName.length() == 0) {
			propName = GUIDFactory.getInstance().createGUID().toHexString();
		}
		return getLocalPropertyCrl(propName, crlName);
	}
	
	/**
	 * Returns a cached set, or creates one and records crlName against propName. If crlName
	 * already pointed to another set name, the old set is dropped from localProperties and, when
	 * shown, replaced in the shown list. For example, with Order mapped to A1, a call with ("B2",
	 * "Order") removes A1 and maps Order to B2.
	 */
	private PropertySet getLocalPropertyCrl(String propName, String crlName) {
		
		PropertySet propSet = (PropertySet) localProperties.get(propName);
		if (propSet != null) {
			return propSet;
		}
				
		propSet = new PropertySet(propName, crlName, "CRLHEAD", getMsgResource());
		propSet.addBehaviour(BpPropBehaviourCorrelation.ID, new BpPropBehaviourCorrelation());
		propSet.setListener(this);
		propSet.setTextSource(new PropertyTextSourceCrl(this));
		
		// was crl renamed?
		boolean sortProperties = false;
		if (crlPropertyNames.containsKey(crlName)) {
			String propNameOld = (String) crlPropertyNames.get(crlName);
			localProperties.remove(propNameOld);
			if (properties.getProperty(propNameOld) != null) {
				properties.removeProperty(propNameOld);
				properties.addProperty(propSet);
				sortProperties = true;
			}
		}
		crlPropertyNames.put(crlName, propName);
		localProperties.put(propName, propSet);

		// Fills the key-field properties from the correlation container; this does nothing before
		// init.
		updateCrlProperty(propSet);
		
		if (sortProperties) {
			Property propInstCrl = getLocalProperty("SendInstCrls");
			// Re-running the SendInstCrls handler rebuilds the shown correlation sets so the
			// replacement keeps its place after SendInstCrls.
			onPropertyChanged(propInstCrl);
		}
		
		return propSet;
	}
	
	/**
	 * Entries in InstCrlForMsgs are named by correlation name and start with an empty reference
	 * array; the step listens to each entry.
	 */
	private Property getLocalPropertyCrlUsingXiRef(String crlName) {
		PropertySet propSet = (PropertySet) getLocalProperty("InstCrlForMsgs");
		Property prop = propSet.getProperty(crlName);
		if (prop != null) {
			return prop;
		}
		
		prop = new Property(crlName, new XiReference[0], "XILINKIFS", getMsgResource());
		prop.setListener(this);
		prop.setMultiline(true);		
		propSet.addProperty(prop);
		
		return prop;
	}
	
	/**
	 * Clears the partner when its id no longer resolves to a synchronous receive step, for example
	 * after that step was deleted or made asynchronous.
	 */
	private void validateReplyPartner() {
		Property prop = (Property) localProperties.get("SendReplySyncPartner");
		if (prop == null || prop.isInitial()) {
			return;
		}
		
		BpStepTypeReceive step = getSyncReceiveStep((String) prop.getValue());
		if (step == null || step.isAsynchronous()) {
			prop.setValue("");						
		}
	}
	
	private BpmXiReferenceQuery.InterfaceInfo getLocalInterfaceInfo(XiReference xiRef) {
		if (xiRef == null) {
			return null;
		}
		BpmXiReferenceQuery query = getXiRefQuery();
		return query.getInterfaceInfo(xiRef);
	}
	
	/**
	 * Gives the type of the expression's base element when that type is a reference; initial
	 * values, non-expression values and unresolvable expressions give null.
	 */
	private XiReference getPropertyXiRef(Property prop) {
		XiReference xiRef = null;

		if (! prop.isInitial() && prop.getValue() instanceof Expression) {
			Expression expr = (Expression) prop.getValue();
			ContainerElement elem = null;
			try {
				elem = expr.getBaseElement();
			} catch (ExpressionException e) {
				elem = null;
			}
			if (elem != null && elem.getType() instanceof XiReference) {
				xiRef = (XiReference) elem.getType();
			}
		}
		
		return xiRef;
	}

	/**
	 * SendFlavour and the properties inherited from the superclass stay shown; crlProperties
	 * itself is kept so the SendInstCrls handler can remove and rebuild the sets later.
	 */
	private void clearProperties() {
		properties.removeProperty("SendMsg");
		properties.removeProperty("ExecuteInOwnTx");
		properties.removeProperty("SendSyncIfs");
		properties.removeProperty("SendMsgSyncRequest");
		properties.removeProperty("SendMsgSyncResponse");
		properties.removeProperty("SendAckForMsg");
		properties.removeProperty("SendAckFlavour");
		properties.removeProperty("SendAcknowledgement");
		properties.removeProperty("SendReplySyncPartner");
		properties.removeProperty("SendRecFlavour");
		properties.removeProperty("SendReceivers");
		properties.removeProperty("SendContext");
		properties.removeProperty("SendConvId");
		properties.removeProperty("SendQid");
		properties.removeProperty("SendReplyTo");
		properties.removeProperty("SendExceptions");
		properties.removeProperty("SendInstCrls");
		
		Iterator propIterator = crlProperties.iterator();
		while (propIterator.hasNext()) {
			properties.removeProperty(((Property) propIterator.next()).getName());
		}		
	}
	
	/**
	 * After load, SendExceptions holds the stored exception properties and SendExcpPropsToFaults
	 * the fault properties, both under the same generated names. This pairs them by name and
	 * registers each pair under its fault key, so getExceptionProperties reuses them instead of
	 * creating new ones. It runs only in SendSync mode with an interface set.
	 */
	private void adoptExceptionProperties() {
		if ( ! isSendSynchronous() ) {
			return;
		}
		
		PropertySet propSetExcps = (PropertySet) getLocalProperty("SendExceptions");
		PropertySet propSetFaults = (PropertySet) getLocalProperty("SendExcpPropsToFaults");
		
		Property propSyncIfs = getLocalProperty("SendSyncIfs");
		XiReference xiRefSyncIf = (XiReference) propSyncIfs.getValue();
		if (xiRefSyncIf == null) {
			return;
		}
		Hashtable excpProperties = getExceptionsHashtable(xiRefSyncIf);
		
		Iterator excpIterator = propSetExcps.getIterator();
		while (excpIterator.hasNext()) {
			Property propExcp = (Property) excpIterator.next();
			
			// The system exception has no fault partner and is skipped, as is any exception
			// without a fault property of the same name.
			if (propExcp.getName().equals("SendSystemException")) {
				continue;
			}

			Property propFault = propSetFaults.getProperty(propExcp.getName());
			if (propFault == null) {
				continue;
			}
			
			XiReference xiRefFault = (XiReference) propFault.getValue();
			// The exception is labelled with its fault's name and namespace through
			// PropertyTextSourceIfsFault.
			propExcp.setTextSource(new PropertyTextSourceIfsFault(xiRefFault));
			
			FaultRelation faultRelation = (FaultRelation) excpProperties.get(xiRefFault.getKey());
			if (faultRelation == null) {
				faultRelation = new FaultRelation();
				excpProperties.put(xiRefFault.getKey(), faultRelation);
			}
			
			faultRelation.excpProperty = propExcp;
			faultRelation.faultProperty = propFault;
			faultRelation.faultXiRef = xiRefFault;
		}
	}
	
	/**
	 * Keeps SendSystemException, empties the set and, in SendSync mode with an interface, adds one
	 * exception property per fault type. The exception properties must be added before
	 * getExcpFaultProperties runs, because it returns only faults whose exception property is in
	 * this same set.
	 */
	private void refreshExceptionProperties() {
		
		if ( ! propsInitialized ) {
			return;
		}
		
		PropertySet propSet = (PropertySet) getLocalProperty("SendExceptions");

		// The system exception is taken out before clear and put back first, so it survives every
		// rebuild and stays at the top.
		Property propSysExcp = propSet.getProperty("SendSystemException");
		propSet.clear();
		propSet.addProperty(propSysExcp);

		// need to preserve properties for SendExpsToFaults
		if (isSendSynchronous()) {
			PropertySet propFaultExcps = (PropertySet) getLocalProperty("SendExcpPropsToFaults");
			propFaultExcps.clear();

			Property prop = properties.getProperty("SendSyncIfs");
			XiReference xiRef = (XiReference) prop.getValue();
			if (xiRef != null) {
				Vector excpPropVector = getExceptionProperties(xiRef);
				Iterator excpIterator = excpPropVector.iterator();
				while (excpIterator.hasNext()) {
					Property propExcp = (Property) excpIterator.next();
					propSet.addProperty(propExcp);
				}
				Vector faultPropVector = getExcpFaultProperties(xiRef);
				Iterator faultIterator = faultPropVector.iterator();
				while (faultIterator.hasNext()) {
					Property propFault = (Property) faultIterator.next();
					propFaultExcps.addProperty(propFault);
				}
			}
		}
	}
	
	/**
	 * Always offers SendAsync, SendSync and SendAck, and adds SendReply only outside while and
	 * parallel blocks, and only when the flag is unset or held by this step. A step already in
	 * reply mode inside such a block releases the flag, falls back to SendAsync and raises a model
	 * event with a warning.
	 */
	private void refreshPropertySendFlavourFilter() {
		filterPropSendFlavour.clearFixValues();
		
		PropertyValueFix fixValue = null;
		fixValue = new PropertyValueFix("SendAsync");
		filterPropSendFlavour.addFixValue(fixValue);
		fixValue = new PropertyValueFix("SendSync");
		filterPropSendFlavour.addFixValue(fixValue);
		fixValue = new PropertyValueFix("SendAck");
		filterPropSendFlavour.addFixValue(fixValue);	
		
		if (isSendSyncReply() && (isInsideWhile() || isInsideParallelBlock())) {
			// sync reply is not allowed inside while or parallel blocks - fall back to async
			BpStepFlag.forStep(this).releaseFlag(this);
			resetLocalProperty("SendFlavour");

			ICheckResult checkResult = new CheckResult(); 
			CheckMessage message = new CheckMessage(
				new BabelMessage("com.sap.aii.ib.bom.bpm.rb_check.SEND_SABRIDGE_REMOVED", new Object[0]));
			message.setSeverity(Level.WARNING);
			message.setErrorLocation(new BpNavigationTarget(this));	
			checkResult.append(message);
			raiseEvent(new BpModelEvent(this, checkResult));
			
			return;
		}
		
		boolean enableSyncFlavour = !isInsideWhile() && !isInsideParallelBlock();
		if (enableSyncFlavour) {
			// For example, when the flag is set and held by another step this gives false, so
			// SendReply is not offered; when no step holds it, the value stays true.
			enableSyncFlavour = (BpStepFlag.forStep(this).isFlagSet()) ? 
								 BpStepFlag.forStep(this).hasFlag(this) : 
								 enableSyncFlavour;			
		}
		if (enableSyncFlavour) {
			fixValue = new PropertyValueFix("SendReply");
			filterPropSendFlavour.addFixValue(fixValue);
		}
		
	}
	
	/**
	 * True when any ancestor block is ParForEach or ForEach; ancestors are cast to
	 * BpStepTypeComplex while walking up.
	 */
	private boolean isInsideParallelBlock() {
		BpStepTypeComplex nextParent = (BpStepTypeComplex) getParent();
		boolean isInsideParallelBlock = false;
		for (; nextParent != null; nextParent = (BpStepTypeComplex) nextParent.getParent()) {
			if (nextParent instanceof BpStepTypeBlock) {
				BpStepTypeBlock block = (BpStepTypeBlock)nextParent;
				boolean parallel = block.isParForEach();
				if (parallel) {
					isInsideParallelBlock = true;
					break;
				}
				parallel = block.isForEach();
				if (parallel) {
					isInsideParallelBlock = true;
					break;
				}
			}
		}
		return isInsideParallelBlock;
	}
	
	/**
	 * True when any ancestor is a BpStepTypeWhile, however deep.
	 */
	private boolean isInsideWhile() {
		BpStepTypeComplex nextParent = (BpStepTypeComplex) getParent();
		boolean isInsideWhile = false;
		for (; nextParent != null; nextParent = (BpStepTypeComplex) nextParent.getParent()) {
			if (nextParent instanceof BpStepTypeWhile) {
				isInsideWhile = true;
				break;
			}
		}
		return isInsideWhile;
	}
	
	/**
	 * Lists every synchronous receive step of the whole process by mod id, labelled through
	 * FilterTextSourceSyncReceivers, and adds the empty value as an allowed choice for an unset
	 * partner.
	 */
	private void refreshPropertySyncReceiveStepsFilter() {
		filterPropSendSyncReceiveSteps.clearFixValues();
		PropertyValueFix fixValue = null;
		// fill with receivers
		Vector syncReceivers = new Vector(); 
		BpStepTypeComplex root = getTopParent();
		root.getSyncReceiveSteps(syncReceivers, null);
		Iterator it = syncReceivers.iterator();
		while (it.hasNext()) {
			BpStepTypeReceive syncReceive = (BpStepTypeReceive) it.next(); 
			fixValue = new PropertyValueFix(syncReceive.getModIdString());
			fixValue.setTextSource(new FilterTextSourceSyncReceivers(this));
			filterPropSendSyncReceiveSteps.addFixValue(fixValue);
		}
				
		fixValue = new PropertyValueFix("");
		filterPropSendSyncReceiveSteps.addFixValue(fixValue);		
	}
	
	/**
	 * Offers every exception returned by getExceptions plus the empty value, so an exception
	 * property can also be left unset.
	 */
	private void refreshPropertyExceptionFilter() {
		Vector exceptions = getExceptions();

		faultExcpFilter.clearFixValues();
		faultExcpFilter.setConstraint("fix");

		Iterator valueIterator = exceptions.iterator();
		PropertyValueFix fixValue = null;
		while (valueIterator.hasNext()) {
			String nextExcp = (String) valueIterator.next();
			fixValue = new PropertyValueFix(nextExcp);
			faultExcpFilter.addFixValue(fixValue);
		}		
		
		fixValue = new PropertyValueFix("");
		faultExcpFilter.addFixValue(fixValue);
	}
	
	/**
	 * Applies the same scope rule as checkCorrelationsInst, so the editor offers only correlations
	 * whose listener, when one is set, is an ancestor of this step; the constraints are set again
	 * with their violation resources after the list is cleared, and the empty value is always
	 * allowed.
	 */
	private void refreshPropertyCrlFilter(Property prop) {
		if ( ! prop.getName().equals("SendInstCrls") ) {
			return;
		}
		
		Iterator valueIterator;

		PropertyValueFilter filter = prop.getValueFilter();
		if (filter == null) {
			return;
		}
		
		Iterator allowedCrlNameIterator = getVisibleCorrelations().iterator();
		Collection allowedCrlNameVector = new Vector();
		
		while (allowedCrlNameIterator.hasNext()) {
			String corrName = (String) allowedCrlNameIterator.next();
			allowedCrlNameVector.add(corrName);
			BpCorrelation corr = getCorrelation(corrName);
			
			if (corr != null && corr.getListener() != null) {
				BpStepType lParent = this.parent;
				boolean isCrlInScope = true;
				while (lParent != null) {
					if (corr.getListener() == lParent) {
						isCrlInScope = true;
						break;
					}
					else if (corr.getListener() != lParent) {
						isCrlInScope = false;
						lParent = lParent.parent;
					}
				}
				if (!isCrlInScope) allowedCrlNameVector.remove(corrName);
			}

		}		

		valueIterator = allowedCrlNameVector.iterator();
		propertiesChanged = true;
		
		filter.clearFixValues();
		filter.setConstraint("fix");
		filter.getConstraintAgent("fix").setViolationResource("com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_KNOWN");
		filter.setConstraint("excludeOwnValuesIgnoreCase");
		filter.getConstraintAgent("excludeOwnValuesIgnoreCase").setViolationResource("com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_UNIQUE");

		PropertyValueFix fixValue = null;
		while (valueIterator.hasNext()) {
			fixValue = new PropertyValueFix((String) valueIterator.next());
			filter.addFixValue(fixValue);
		}		
		fixValue = new PropertyValueFix("");
		filter.addFixValue(fixValue);
	}

	/**
	 * Returns one exception property per fault type, in the interface's fault order; a known fault
	 * key reuses its FaultRelation, while a new one gets an exception and fault pair sharing a
	 * fresh GUID name. For example, with faults F1 (known) and F2, F1's existing property and a
	 * new one for F2 are returned. Unknown interface info gives an empty vector.
	 */
	private Vector getExceptionProperties(XiReference xiRef) {
		BpmXiReferenceQuery.InterfaceInfo ifsInfo = getLocalInterfaceInfo(xiRef);
		Vector result = new Vector();
				
		if (ifsInfo == null) {
			// failed to find interface info
			return result;
		}
		
		Hashtable excpProperties = getExceptionsHashtable(xiRef);

		for (int i = 0; i < ifsInfo.faultMsgTypes.length; i++) {
			Property prop = null;
			Property faultProp = null;
			FaultRelation faultRelation = (FaultRelation) excpProperties.get(ifsInfo.faultMsgTypes[i].getKey());
			if (faultRelation == null ) {
				
				faultRelation = new FaultRelation();
				
				// create 'exception' property
				String propName = GUIDFactory.getInstance().createGUID().toHexString();
				prop = initPropertyExcp(propName);
				prop.setTextSource(new PropertyTextSourceIfsFault(ifsInfo.faultMsgTypes[i]));
				// only RFC message types are mandatory
				if (ifsInfo.faultMsgTypes[i].getKey().getTypeId().equals(XiTypeId.CLASSIC_FUNCTION_MSG)) {
					addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_EXCP_RFC_MISSING");	
				}
				
				// create additional property to record fault message type
				faultProp = initPropertyFault(propName, ifsInfo.faultMsgTypes[i]);
								
				faultRelation.excpProperty = prop;
				faultRelation.faultProperty = faultProp;
				faultRelation.faultXiRef = ifsInfo.faultMsgTypes[i];
				excpProperties.put(ifsInfo.faultMsgTypes[i].getKey(), faultRelation);
			}
			
			result.add(faultRelation.excpProperty);
		}
		
		return result;
	}
	
	/**
	 * Returns the fault properties whose exception property is in the shown SendExceptions set;
	 * the order follows the Hashtable enumeration, not the interface's fault order.
	 */
	private Vector getExcpFaultProperties(XiReference xiRef) {
		
		if (propsInitialized == false) {
			adoptExceptionProperties();
		}

		
		Vector result = new Vector();
		Hashtable excpProperties = getExceptionsHashtable(xiRef);
		PropertySet propExcpSet = (PropertySet) properties.getProperty("SendExceptions");
		Enumeration e = excpProperties.elements();
		while (e.hasMoreElements()) {
			FaultRelation faultRelation = (FaultRelation) e.nextElement();
			Property prop = propExcpSet.getProperty(faultRelation.excpProperty.getName());
			if (prop != null) {
				result.add(faultRelation.faultProperty);				
			}
		}
		
		return result;
	}
	
	/**
	 * Creates the per-interface table on first use; two references with the same code share one
	 * table.
	 */
	private Hashtable getExceptionsHashtable(XiReference xiRef) {
		String xiRefCode = getXiRefCode(xiRef);
		Hashtable excpHashtable = (Hashtable) exceptionProperties.get(xiRefCode);
		if (excpHashtable == null) {
			excpHashtable = new Hashtable();
			exceptionProperties.put(xiRefCode, excpHashtable);
		}
		return excpHashtable;
	}

	private ContainerListener getCorrelationCntListener(String crlName) {
		ContainerListener listener = (ContainerListener) crlCntListeners.get(crlName.toUpperCase(Locale.ENGLISH));
		if (listener == null) {
			listener = new ContainerListener(this);
			crlCntListeners.put(crlName.toUpperCase(Locale.ENGLISH), listener);
		}
		return listener;
	}

	/**
	 * Never returns null: a multiline value is the String array, or an empty one when null; a
	 * single-line value is wrapped, so "Order" gives {"Order"} and "" gives an empty array.
	 */
	private String[] getCorrelationPropValue(Property prop) {
		if ( prop == null || ! prop.getName().equals("SendInstCrls") ){
			return new String[0];
		}

		String[] crlArray = null;

		// check crl names
		if (prop.isMultiline()) {
			crlArray = (String[]) prop.getValue();
			if (crlArray == null) {
				crlArray = new String[0];
			}
		}
		else {
			String crl = (String) prop.getValue();
			if (crl.length() > 0) {
				crlArray = new String[1];
				crlArray[0] = crl;
			}
			else {
				crlArray = new String[0];
			}
		}
		
		return crlArray;
	}
	
	/**
	 * Scans every step of the process; each receive step is refreshed before isUsingCorrelation so
	 * the answer reflects its current properties, and a reference is skipped when the list already
	 * contains its key-and-context form.
	 */
	private XiReference[] getCorrelationUsingXiRefs(String crlName) {
		BpStepTypeComplex topParent = getTopParent();

		Vector stepVector = new Vector();
		Vector xiRefVector = new Vector();     // <XiReference>
		topParent.collectSteps(stepVector);
		
		Iterator stepIterator = stepVector.iterator();
		while (stepIterator.hasNext()) {
			BpStepType step = (BpStepType) stepIterator.next();
			if (step instanceof BpStepTypeReceive) {
				BpStepTypeReceive receiveStep = (BpStepTypeReceive) step;
				receiveStep.refreshProperties();
				if (receiveStep.isUsingCorrelation(crlName)) {
					XiReference xiRef = receiveStep.getReceiveMsgXiRef();
					if (xiRef != null) {
						XiReference xiRefKey = xiRef.getKeyAndContext();
						if (! xiRefVector.contains(xiRefKey)) {
							xiRefVector.add(xiRef);
						}
					}
				}
			}
		}

		return (XiReference[]) xiRefVector.toArray(new XiReference[xiRefVector.size()]);
	}
		
	/**
	 * The set's value is the correlation name, so the correlation is looked up by that name before
	 * the set is rebuilt.
	 */
	private void updateCrlProperty(PropertySet propSet) {
		String crlName = (String) propSet.getValue();
		BpCorrelation crl = getCorrelation(crlName);
		updateCrlProperty(propSet, crl);		
	}
	
	/**
	 * Registers the correlation's container listener and rebuilds the set from the container's
	 * local elements: existing key properties are kept by name with their values, new ones get a
	 * default-XPath behaviour tied to SendMsg, and every key expression is restricted to one line
	 * with the element's simple type when it has one.
	 */
	private void updateCrlProperty(PropertySet propSet, BpCorrelation crl) {
		String crlName = (String) propSet.getValue();
		// An unknown correlation leaves the set untouched.
		if (crl == null) {
			return;
		}
				
		Container crlCont = crl.getContainer();

		// avoid premature initialization
		if (propsInitialized == false) {
			return;
		}
				
		ContainerListener listener = getCorrelationCntListener(crlName);
		// The listener is retargeted when a recreated set replaces the old one for the same
		// correlation name.
		if (listener.propertySet != propSet) {
			listener.setPropertySet(propSet);			
		}

		if ( ! crlCont.containsListener(listener)) {
			crlCont.addListener(listener);
		}		
		
		Iterator propIterator = propSet.getIterator();
		
		// initialize hashtable-propertyname versus property
		Hashtable propHashtable = new Hashtable();
		while (propIterator.hasNext()) {
			Property prop = (Property) propIterator.next();
			propHashtable.put(prop.getName(), prop);
		}
		
		// initialize property set
		propSet.clear();

		Iterator contIterator = crlCont.getLocalIterator();
		while (contIterator.hasNext()) {
			ContainerElement elem = (ContainerElement) contIterator.next();
			
			String elemName = elem.getUniqueName();
			Property prop = (Property) propHashtable.get(elemName);
			if (prop == null) {
				// add new property
				prop = initCntProperty(elemName);
				prop.addBehaviour(BpPropBehaviourDefaultXPath.ID, new BpPropBehaviourDefaultXPath(getProperty("SendMsg"), crl));
			}
			
			// assign expression filter			
			Expression expr = null;
			if (prop.getValue() instanceof Expression) {
				expr = (Expression) prop.getValue();
				Expression.BpExprEditorConstraints exprFilter = expr.getEditorConstraints();
				if (exprFilter == null) {
					exprFilter = new Expression.BpExprEditorConstraints();
				}
				exprFilter.allowMultiline = false;
				exprFilter.allowExtendedCategories = false;
				if (elem.getType() instanceof String) {
					exprFilter.requiredSimpleType = (String) elem.getType();
				}
				else {
					exprFilter.requiredSimpleType = "";
				}				
				expr.setEditorConstraints(exprFilter);
			}
			propSet.addProperty(prop);
		}
		// init runs on the set once it is fully rebuilt.
		propSet.init();
	}
	
	private Property initPropertyExcp(String propName) {
		// create 'exception' property
		Property prop = new Property(propName, "", "STRING", getMsgResource());
		// Every exception property shares faultExcpFilter, so its choices follow
		// refreshPropertyExceptionFilter.
		prop.setValueFilter(faultExcpFilter);
		return prop;
	}

	private Property initPropertyFault(String propName, XiReference value) {
		return new Property(propName, value, "XIFAULT", getMsgResource());
	}
	
	/**
	 * The name is upper-cased in the English locale, so an element named "orderId" gives a
	 * property named "ORDERID"; its label comes from the container element through
	 * PropertyTextSourceCrlCntEl.
	 */
	private Property initCntProperty(String name) {
		Property prop = new Property(name.toUpperCase(Locale.ENGLISH), Expression.create(), "EXPR", getMsgResource());
		prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());								
		addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_KEY_NOT_ASSIGNED");
		addPropCheckExpression(prop);
		prop.setTextSource(new PropertyTextSourceCrlCntEl(this));
		return prop;		
	}

	/**
	 * Applies per-name editor constraints: message-like properties take no constants, simple
	 * types, multiline, extended categories or multilevel paths, and SendMsgSyncResponse also no
	 * index; SendConvId must be a single-line xsd:string; SendReceivers takes no constants, simple
	 * types, messages or multilevel paths. Other names and null expressions are left unchanged.
	 */
	private void assignExprFilter(Property prop) {
		Expression expr = null;
		Expression.BpExprEditorConstraints exprFilter = null;
		expr = (Expression) prop.getValue();
		if (expr == null) {
			return;
		}
		exprFilter = expr.getEditorConstraints();
		if (exprFilter == null) {
			exprFilter = new Expression.BpExprEditorConstraints();
		}
		if (	prop.getName().equals("SendMsg") ||
				prop.getName().equals("SendReplyTo") ||
				prop.getName().equals("SendAckForMsg") ||
				prop.getName().equals("SendMsgSyncRequest") ||
				prop.getName().equals("SendMsgSyncResponse")) {
			exprFilter.allowConstants = false;
			exprFilter.allowSimpleTypes = false;
			exprFilter.allowMultiline = false;
			exprFilter.allowExtendedCategories = false;
			exprFilter.allowMultilevel = false;
			if (prop.getName().equals("SendMsgSyncResponse")) {
				exprFilter.allowIndex = false;	
			}
			expr.setEditorConstraints(exprFilter);
		}
		else if (prop.getName().equals("SendConvId")) {
			exprFilter.allowMultiline = false;
			exprFilter.allowExtendedCategories = false;
			exprFilter.requiredSimpleType = "xsd:string";
			expr.setEditorConstraints(exprFilter);
		}
		else if (prop.getName().equals("SendReceivers")) {
			exprFilter.allowConstants = false;
			exprFilter.allowSimpleTypes = false;
			exprFilter.allowMessages = false;
			exprFilter.allowMultilevel = false;
			expr.setEditorConstraints(exprFilter);
		}
	}
	
	/**
	 * Each mode test compares the shown SendFlavour value with one constant, so exactly one of the
	 * four is true for the four known values.
	 */
	public boolean isSendSynchronous() {
		Property prop = properties.getProperty("SendFlavour");
		if (prop.getValue().equals("SendSync")) {
			return true;
		}
		return false;
	}

	public boolean isSendAsynchronous() {
		Property prop = properties.getProperty("SendFlavour");
		if (prop.getValue().equals("SendAsync")) {
			return true;
		}
		return false;
	}
	
	public boolean isSendAcknowledgment() {
		Property prop = properties.getProperty("SendFlavour");
		if (prop.getValue().equals("SendAck")) {
			return true;
		}
		return false;
	}
	
	public boolean isSendSyncReply() {
		Property prop = properties.getProperty("SendFlavour");
		if (prop.getValue().equals("SendReply")) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only when SendInstCrls names crlName, ignoring case, and the block hosting that local
	 * correlation is crlHost.
	 */
	protected boolean isCreatingCorrelation(String crlName, BpStepType crlHost) {
		Property prop = getProperty("SendInstCrls");
		String[] crlNames = getCorrelationPropValue(prop);
		boolean b = false;
		for (int i = 0; i < crlNames.length; i++) {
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
	 * False when SendExceptions is not shown, as in acknowledgement mode; otherwise true if any
	 * exception property, including the system exception, holds the given value.
	 */
	protected boolean isRaisingException(String exception) {
		PropertySet propSetExcps = (PropertySet) properties.getProperty("SendExceptions");
		if (propSetExcps == null) {
			return false;
		}
		Iterator propIterator = propSetExcps.getIterator();
		boolean isRaising = false;
		while (propIterator.hasNext()) {
			Property prop = (Property) propIterator.next();
			if (prop.getValue().equals(exception)) {
				isRaising = true;
				break;
			}
		}	
		return isRaising;
	}
	
	/**
	 * The interface check agent reports at error level and reuses checkSendSynchronousIfs.
	 */
	protected void addPropCheckSyncIfs(Property prop) {
		CheckAgent checkAgent = new PropCheckAgentSyncIfs(this);
		checkAgent.setSeverity(Level.ERROR);
		prop.addCheckAgent(checkAgent);
	}
	
	protected void addPropCheckSyncMsg(Property prop) {
		CheckAgent checkAgent = new PropCheckAgentSyncMsg(this);
		checkAgent.setSeverity(Level.ERROR);
		prop.addCheckAgent(checkAgent);
	}
	
	protected void addPropCheckSABridgeMsg(Property prop) {
		CheckAgent checkAgent = new PropCheckAgentSABridgeMsg(this);
		checkAgent.setSeverity(Level.ERROR);
		prop.addCheckAgent(checkAgent);
	}
	
	/**
	 * clearCheckAgents drops every agent, so the mandatory and expression checks are added again
	 * to restore the SendMsg setup from the constructor.
	 */
	protected void removePropCheckSABridgeMsg(Property prop) {
		// restore the default check agents
		prop.clearCheckAgents();
		addPropCheckMandatory(prop, "com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING");
		addPropCheckExpression(prop);
	}
	
	//////////////////////////////////////////////////////
	// Inner classes
	/////////////////////////////////////////////////////	
	private static class FaultRelation implements Serializable {
		private static final long serialVersionUID = 42L;
		/**
		 * Links the exception property and the fault property that share one generated name with
		 * the fault message reference they stand for.
		 */
		private Property excpProperty = null;
		private Property faultProperty = null;
		private XiReference faultXiRef = null;
	}
		
	/**
	 * Labels an exception by its fault as "name | namespace"; for example, fault "F" in namespace
	 * "urn:x" shows "F | urn:x".
	 */
	protected static class PropertyTextSourceIfsFault implements Serializable, ITextSource {
		
		private static final long serialVersionUID = 42L;
		
		private XiReference xiRef = null;
		
		protected PropertyTextSourceIfsFault(XiReference xiRef) {
			this.xiRef = xiRef;
		}

		public String getText(Property prop) {
			return xiRef.getKey().getName() + " | " + xiRef.getKey().getNamespace();
		}
		
	}
	
	/**
	 * Bound to one send step and at most one correlation property set. Actions 0, 1 and 3 simply
	 * rebuild the set; action 2 first copies the old property's value into a new property under
	 * the current element name, then rebuilds the set.
	 */
	protected static class ContainerListener extends NonTransientCollectionListener.Adapter {
		
		private static final long serialVersionUID = 42L;
		
		private BpStepTypeSend step;
		private PropertySet propertySet;

		protected ContainerListener(BpStepTypeSend step) {
			this.step = step;
		}

		protected void setPropertySet(PropertySet propertySet) {
			this.propertySet = propertySet;
		}
		
		public void collectionChanged(CollectionEvent event) {
			// Events that arrive before updateCrlProperty binds a set are ignored.
			if (propertySet == null) {
				return;
			}			
			int action = event.getAction();
			if ((action == 0) || 
				(action == 3) ||
				(action == 1)) {
				step.updateCrlProperty(propertySet);
			}
			
			else if (action == 2) {
				// element renamed - carry the value over to a property with the new name
				ContainerElement.Name previous = event.getPreviousName();
				Property propOld = propertySet.getProperty(previous.getUniqueName());
				
				ContainerElement.Name current = event.getCurrentName();
				Property propNew = step.initCntProperty(current.getUniqueName());
				propNew.setValue(propOld.getValue());

				propertySet.removeProperty(propOld.getName());
				propertySet.addProperty(propNew);

				step.updateCrlProperty(propertySet);
			}
		}
	}
	
	/**
	 * Shows a partner choice as the receive step's label, or as the raw id when it does not
	 * resolve to a synchronous receive step.
	 */
	protected static class FilterTextSourceSyncReceivers implements Serializable, PropertyValueFix.ITextSource {
		private static final long serialVersionUID = 42L;

		private BpStepTypeSend sendStep = null;
		
		protected FilterTextSourceSyncReceivers(BpStepTypeSend sendStep) {
			this.sendStep = sendStep;
		}
		
		public String getText(PropertyValueFix valueFix) {
			BpStepTypeReceive partner = sendStep.getSyncReceiveStep(valueFix.getValue());
			return partner != null ? partner.getLabelValue() : valueFix.getValue();
		}
		
		
	}

	protected static class PropertyTextSourceCrl implements Serializable, ITextSource {
		
		private static final long serialVersionUID = 42L;
		
		private BpStepTypeSend sendStep = null;
		
		protected PropertyTextSourceCrl(BpStepTypeSend sendStep) {
			this.sendStep = sendStep;
		}

		/**
		 * The set's value is the correlation name; the name stored on the correlation is shown
		 * when it exists, otherwise the raw value.
		 */
		public String getText(Property prop) {
			String crlName = (String) prop.getValue();
			BpCorrelation crl = sendStep.getCorrelation(crlName);
			if (crl != null) {
				return crl.getName();					
			}
			else {
				return crlName;
			}
		}
	}
	
	protected static class PropertyTextSourceCrlCntEl implements Serializable, ITextSource {
		
		private static final long serialVersionUID = 42L;
		
		private BpStepTypeSend sendStep = null;
		
		protected PropertyTextSourceCrlCntEl(BpStepTypeSend sendStep) {
			this.sendStep = sendStep;
		}
	
		/**
		 * A key property outside any set shows its own name; otherwise the label is the element's
		 * name from the correlation's container.
		 */
		public String getText(Property prop) {
			PropertySet propSet = prop.getParent();
			if (propSet == null) {
				return prop.getName();
			}
			String crlName = (String) propSet.getValue();
			BpCorrelation crl = sendStep.getCorrelation(crlName);
			ContainerElement elem = crl.getContainer().getElement(prop.getName());
			
			return elem.getName();
		}
	}	
	
	/**
	 * Runs checkSendSynchronousIfs into a local result, derives validity from it, then moves its
	 * messages into the caller's result; an initial value is left to the mandatory check.
	 */
	protected static class PropCheckAgentSyncIfs extends CheckAgent {

		private static final long serialVersionUID = 42L;
		private BpStepTypeSend step = null;

		protected PropCheckAgentSyncIfs(BpStepTypeSend step) {
			super(new BpNavigationTarget(step));
			agentId = "CheckSendSyncInterface";
			this.step = step;
		}

		public boolean check(Property prop, int arrayIndex, ICheckResult checkResult) {
		
			// initial property does not have to be checked - mandatory checker will take care of it
			if (prop.isInitial()) {
				return true;
			}
			
			ICheckResult localResult = createCheckResult();
			boolean result = true;

			// check interface property
			XiReference xiRef = (XiReference) prop.getValue();
			BpmXiReferenceQuery.InterfaceInfo info = step.getLocalInterfaceInfo(xiRef);
			step.checkSendSynchronousIfs(localResult, prop, xiRef, info);
			result = isValidResult(localResult);
			
			moveCheckResult(localResult, checkResult);
			
			return result;
		}	
	}
	
	/**
	 * Checks a request or response message against the interface in SendSyncIfs; while that
	 * interface is unset, the message passes.
	 */
	protected static class PropCheckAgentSyncMsg extends CheckAgent {

		private static final long serialVersionUID = 42L;
		private BpStepTypeSend step = null;

		protected PropCheckAgentSyncMsg(BpStepTypeSend step) {
			super(new BpNavigationTarget(step));
			agentId = "CheckSendSyncMessage";
			this.step = step;
		}

		public boolean check(Property prop, int arrayIndex, ICheckResult checkResult) {
		
			// initial property does not have to be checked - mandatory checker will take care of it
			if (prop.isInitial()) {
				return true;
			}
			
			ICheckResult localResult = createCheckResult();
			boolean result = true;
			
			// check only if sync interface property is set
			Property propSyncIf = step.getLocalProperty("SendSyncIfs");
			if (propSyncIf.isInitial()) {
				return true;
			}
			
			XiReference xiRef = (XiReference) propSyncIf.getValue();
			BpmXiReferenceQuery.InterfaceInfo info = step.getLocalInterfaceInfo(xiRef);
			step.checkSendSynchronousMsg(localResult, prop, xiRef, info);
			result = isValidResult(localResult);

			moveCheckResult(localResult, checkResult);
			return result;
		}	
	}
	
	/**
	 * Runs the full reply check while the partner's interface is set, so message and partner
	 * errors reach SendMsg's own result.
	 */
	protected static class PropCheckAgentSABridgeMsg extends CheckAgent {

		private static final long serialVersionUID = 42L;
		private BpStepTypeSend step = null;

		protected PropCheckAgentSABridgeMsg(BpStepTypeSend step) {
			super(new BpNavigationTarget(step));
			agentId = "CheckSendSABridgeMessage";
			this.step = step;
		}

		public boolean check(Property prop, int arrayIndex, ICheckResult checkResult) {
		
			// initial property does not have to be checked - mandatory checker will take care of it
			if (prop.isInitial()) {
				return true;
			}
			
			ICheckResult localResult = createCheckResult();
			boolean result = true;

			// check only if sync reply interface property is set
			Property propSyncIf = step.getLocalProperty("SendReplySyncIfs");
			if (propSyncIf.isInitial()) {
				return true;
			}
			
			step.checkSendSyncReply(localResult);
			result = isValidResult(localResult);

			moveCheckResult(localResult, checkResult);
			return result;
		}	
	}

	//////////////////////////////////////////////////////
	// END Inner classes
	/////////////////////////////////////////////////////	
	
}
