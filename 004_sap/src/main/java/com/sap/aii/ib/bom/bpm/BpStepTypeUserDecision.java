/*
 * Models a user-decision step in a process model. The step holds an agent expression, a title and
 * a long description, a lazily created local container, and outgoing branches that each carry a
 * decision text and an outcome name. The constructor registers the agent, title and description
 * properties. init and refreshProperties then bind expressions to the process container, publish a
 * proxy property set for each branch, and regenerate the "UsrDeciIndir" binding from the local
 * container. A container listener keeps the &name& references in the title and description, and
 * the binding entries, in step with renamed container elements. check validates the agent, the
 * texts, the branch texts and the binding.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.util.BpmTextParserHelper;
import com.sap.aii.ib.bom.bpm.util.TextParserServerSide;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.event.CollectionEvent;
import com.sap.aii.ib.bom.gen.container.event.NonTransientCollectionListener;
import com.sap.aii.ib.bom.gen.property.ITextSource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.PropertyException;
import com.sap.aii.ib.bom.gen.property.PropertyFactory;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.binding.BindingConfiguration;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * implements step type user decision
 */
public class BpStepTypeUserDecision extends BpStepTypeComplex {

	private static final long serialVersionUID = 42L;
	
	private String [] propertyNames = {
		"UserOption",
		"UsrDeciAgent", 
		"UsrDeciIndir", 
		"UsrDeciTaskDescription", 
		"UsrDeciTitle" };

	private boolean propsInitialized = false;
	
	/**
	 * Guards initContainerSubscription and cancelContainerSubscription, so the listener is added
	 * at most once until the subscription is cancelled.
	 */
	boolean m_subscribed = false;
	
	/**
	 * The same instance that initContainerSubscription added must be passed to removeListener, so
	 * it is kept here.
	 */
	private ContainerListener containerListener;
	
	/**
	 * Caches one proxy property set per transition, keyed by the transition's mod-id string.
	 * Repeated inserts and refreshes reuse the same set, and removeBranch drops the entry.
	 */
	private Hashtable transPropSets = new Hashtable();
	
	/**
	 * Resource keys for the check messages and model exceptions raised below.
	 */
	private static final String MSG_BRANCH_TYPE_INVALID = 
		"com.sap.aii.ib.bom.bpm.rb_check.BRANCH_TYPE_INVALID";	
	private static final String MSG_BRANCH_REMOVE_NOT_ALLOWED =
		"com.sap.aii.ib.bom.bpm.rb_check.BRANCH_REMOVE_NOT_ALLOWED";
	private static final String MSG_DECISIONTEXT_MISSING =
		"com.sap.aii.ib.bom.bpm.rb_check.USERDEC_DECTEXT_MISS";
	private static final String MSG_AGENT_MISSING =
		"com.sap.aii.ib.bom.bpm.rb_check.USERDEC_AGENT_MISS";
	private static final String MSG_OUTCOMENAME_MISSING =
		"com.sap.aii.ib.bom.bpm.rb_check.USERDEC_OUTCOME_MISS";
		
	/**
	 * The filters are static, so every instance and every transition property shares one
	 * configuration each.
	 */
	private static PropertyValueFilter filterPropTitle     = new PropertyValueFilter();
	private static PropertyValueFilter filterDecisionText  = new PropertyValueFilter();
	private static PropertyValueFilter filterOutcomeName   = new PropertyValueFilter();

	/**
	 * Marks a container element reference in the title or description, as in "Hello &Customer&". A
	 * "/" directly before it escapes it.
	 */
	public static final String PARAM_DELIM = "&";

	static {
		// All three texts are capped at 80 characters by their filters.
		filterPropTitle.setMaxLength(new Integer(80));
		//explicit limit on number of container elements included in title
		filterPropTitle.setMaxContEle(new Integer(4));
		filterDecisionText.setMaxLength(new Integer(80));
		filterOutcomeName.setMaxLength(new Integer(80));
   	}
   	
	/**
	 * Constructor
	 */
	public BpStepTypeUserDecision () {
		super();

		// Step type code. It is set after super() so that it replaces whatever the superclass
		// constructor assigned.
		type = "USERDECI";
		
		// agent indirection
		Property prop = new PropertySet("UsrDeciIndir", "UsrDeciIndir",
										"STRING", getMsgResource());
		// The indirection set goes only into localProperties here. refreshIndirectionProperties
		// copies it into the public properties only once it holds entries.
		localProperties.put(prop.getName(), prop);

		// expression field groups
		
		Expression expr;
		expr = Expression.create();
		// Agent element constraints restrict what the agent expression may reference.
		// assignExprFilter re-applies the same constraints whenever expressions are refreshed.
		expr.setEditorConstraints(Expression.BpExprEditorConstraints.createAgentElementConstraints(false));
		prop = new Property("UsrDeciAgent", expr, "EXPR", getMsgResource());
		prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
		// A missing agent is reported with MSG_AGENT_MISSING, and the expression itself is checked
		// as well.
		addPropCheckMandatory(prop, MSG_AGENT_MISSING);
		addPropCheckExpression(prop);
		properties.addProperty(prop);
		
		prop = new Property("UsrDeciTitle", "",
								"TEXT_SHORT", getMsgResource());
		prop.addBehaviour(BpPropBehaviourRevalidateText.ID, new BpPropBehaviourRevalidateText());
		// Parses the title for &name& parameters against the local container and reports
		// unresolvable ones.
		prop.addCheckAgent(new CheckAgentParameterizableText(this));
		prop.setValueFilter(filterPropTitle);
		properties.addProperty(prop);
		
		// The description gets the revalidate behaviour but no value filter and no parameter check
		// agent.
		prop = new Property("UsrDeciTaskDescription", "",
								"TEXT_LONG", getMsgResource());
		prop.addBehaviour(BpPropBehaviourRevalidateText.ID, new BpPropBehaviourRevalidateText());
		properties.addProperty(prop);
	}

	/**
	 * Order matters: super.init sets up the base step first, then expressions are tied to the
	 * process container, then the binding is regenerated from the local container.
	 */
	public void init() {
		super.init();
		propsInitialized = true;

		updateExprProperties();
		
		refreshIndirectionProperties();
 	}

	public void setParent(BpStepType parent) {
		super.setParent(parent);
		// Flags the local container so that the next getLocalContainer call re-resolves its parent
		// scope under the new parent.
		changeCntParent = true;
	}

	public ContainerElement findContainerElement(IGUID guid) {

		// The local container is searched first, so a local element with the same GUID shadows one
		// found further up through super.findContainerElement.
		ContainerElement elem = getLocalContainer().getElement(guid, true);

		if (elem == null) {
			elem = super.findContainerElement(guid);
		}
		return elem;
	}

	/**
	 * Read directly by ScopeTextSource and CheckAgentParameterizableText. It stays null until
	 * getLocalContainer or setLocalContainer assigns it.
	 */
	protected Container container = null;
	protected boolean changeCntParent = false;

	/**
	 * Creates the container on first use with its own text source and a fresh GUID. The host is
	 * reassigned on every call, and the parent is recomputed only when changeCntParent is set.
	 */
	public Container getLocalContainer() {
		
		if (container == null) {

			container = new Container();
			container.setTextSource(new ScopeTextSource(this));

			// assign new GUID
			container.newGUID();
		}
		try {
			container.setHost(factory.getContainerHost());

			if (changeCntParent) {
				// The flag is cleared before the walk, so the parent is resolved once per
				// setParent call even if the walk fails.
				changeCntParent = false;
				if (getParent() != null) {
					BpStepTypeComplex nextParent = (BpStepTypeComplex) getParent();
					// Climbs the parent chain to the nearest BpStepTypeBlock and uses its
					// container as parent. For example, for a step inside a fork inside a block,
					// the fork is skipped and the block's container is used. If no block is found,
					// the parent stays unchanged.
					do {
						if (nextParent instanceof BpStepTypeBlock) {
							container.setParent(nextParent.getContainer());
							break;
						} else {
							nextParent = (BpStepTypeComplex) nextParent.getParent();
						}
					} while (nextParent != null);
				} else {
					container.setParent(null);
				}
			}
		}
		catch (Exception e) {
			//ignore exception here
		}
		return container;
	}
	
	public void setLocalContainer (Container container) {

		// Reassigning the same instance is a no-op, so its listeners are not cleared.
		if (container == this.container) {
			return;
		}

		// The parent is taken from the old container, so the replacement keeps the same scope. If
		// there was no old container, the new one gets a null parent.
		Container parent = null;

		if (this.container != null) {
			parent = this.container.getParent();
			// Container.swapListeners runs before the old container's listeners are removed.
			Container.swapListeners(this.container, container);
			this.container.removeAllListeners();
		}
		this.container = container;
		
		// Passing null simply drops the old container. The next getLocalContainer call then
		// creates a new one.
		if (this.container != null) {
			this.container.setParent(parent);
			this.container.setTextSource(new ScopeTextSource(this));
			this.container.setHost(factory.getContainerHost());
		}
	}
	
	public void check(ICheckResult checkResult) {

		// Base checks run first. Then the agent, title and description properties run their own
		// check agents, where present.
		super.check(checkResult);
		Property prop;
		
		prop = getProperty("UsrDeciAgent");
		if (prop != null) {
			prop.check(checkResult);
		}
		prop = getProperty("UsrDeciTitle");
		if (prop != null) {
			prop.check(checkResult);
		}
		prop = getProperty("UsrDeciTaskDescription");
		if (prop != null) {
			prop.check(checkResult);
		}
		
		CheckMessage message;

		// Add checks to check the outcome name and the decision text
		
		Iterator transIterator = getTransitions("DEFAULT", 1);

		// For each transition returned by getTransitions("DEFAULT", 1), an empty decision text or
		// outcome name produces an ERROR located at that transition. A non-empty value goes
		// through the property's own checks instead, such as the value filters.
		while(transIterator.hasNext()) {
			BpTransition trans = (BpTransition) transIterator.next();
			
			// The result is used without a null test. insertTransition adds both properties to
			// every non-OTHERWISE transition that leaves this step.
			prop = trans.getProperty("UserDecisionText");
			if (prop.isInitial()) {
				message = new CheckMessage(new BabelMessage(MSG_DECISIONTEXT_MISSING, new Object[0]));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(trans));
				checkResult.append(message);
			}
			else {
				prop.check(checkResult);
			}

			prop = trans.getProperty("UserOutcomeName");
			if (prop.isInitial()) {
				message = new CheckMessage(new BabelMessage(MSG_OUTCOMENAME_MISSING, new Object[0]));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(trans));
				checkResult.append(message);
			}
			else {
				prop.check(checkResult);
			}
		}

		// add check of mapping to indirection
		
		PropertySet binding = (PropertySet) getProperty("UsrDeciIndir");

		if (binding != null) {

			try {
				// Compares the binding with the local container. A PropertyException is only
				// logged at debug level, and the set's own checks still run afterwards.
				PropertyFactory.verifyBinding(binding, getLocalContainer(),
										BindingConfiguration.DEFAULT, checkResult, new BpNavigationTarget(this));
			}
			catch (PropertyException e) {
				Logger.getLogger(getClass()).debug("check(): " + e);				
			}

			binding.check(checkResult);
		}
	}

	public void onPropertyChanged (Property property) {
		super.onPropertyChanged(property);
		
		// Title and description edits can add or drop &name& references, so the binding is
		// regenerated.
		if (property.getName().equals("UsrDeciTaskDescription") ||
			property.getName().equals("UsrDeciTitle")) {

			refreshIndirectionProperties();
		}
	}

	/**
	 * update indirection binding
	 */
	private void refreshIndirectionProperties() {
		
		// Always taken from localProperties, where the constructor stored it, so it exists even
		// while absent from the public properties.
		PropertySet indirection = 
				(PropertySet) getLocalProperty("UsrDeciIndir");

		try {
			// Rebuilds the binding entries from the local container. On failure the error is
			// logged and the set is used as it stands.
			PropertyFactory.generateBinding(indirection, getLocalContainer());
		}
		catch (PropertyException e) {
			Logger.getLogger(getClass()).error(e.getLocalizedMessage());			
		}
		
		Property cntProp;

		// set follow up behaviour for the indirection
		
		for (Iterator cntPropIterator = indirection.getIterator(); cntPropIterator.hasNext();) {

			cntProp = (Property) cntPropIterator.next();
			// Rename behaviour is attached once per EXPR entry. The hasBehaviour test prevents
			// duplicates across repeated refreshes.
			if (cntProp.getType().equals("EXPR") &&
				!cntProp.hasBehaviour(PropertyBehaviourRenameExpr.ID)) {
				
				cntProp.addBehaviour(PropertyBehaviourRenameExpr.ID,
										new PropertyBehaviourRenameExpr());
			}
		}		

		// remove indirection if no property is realy contained
		
		if (indirection.isInitial()) {
			// An empty indirection is hidden from the public properties. A non-empty one is added
			// only if not yet present, so it is never added twice.
			properties.removeProperty(indirection.getName());			
		}
		else if (!properties.containsProperty("UsrDeciIndir")) {
			properties.addProperty(indirection);
		}

		// Marks the properties as changed on every call, even when nothing was added or removed.
		propertiesChanged = true;
	}

	/**
	 * Refresh all changed properties
	 */
	public void refreshProperties() {
		// Order: base refresh, then expression wiring, then branch property sets, then the binding
		// regeneration.
		super.refreshProperties();

		// first update the properties
		updateExprProperties();
		
		refreshPropertiesBranches();
		
		refreshIndirectionProperties();
	}
	
	/**
	 * Clone
	 * clone container together with step
	 */
	public Object clone() {

		// The clone receives a copy of the local container with a new GUID, so the two steps do
		// not share container identity.
		BpStepTypeUserDecision clone = (BpStepTypeUserDecision) super.clone();
		Container cont = getLocalContainer();

		if (cont != null) {

			Container contClone = (Container) cont.clone();
	
			// assign new GUID
			contClone.newGUID();
			// setLocalContainer gives the copy the parent of whatever container the clone held,
			// plus a text source bound to the clone.
			clone.setLocalContainer(contClone);
		}

		return clone;
	}
	
	/**
	 * assign the filters and the process container to the expressions in the local properties
	 */
	private void updateExprProperties() {

		// The agent expression is handled first, then every EXPR entry in the indirection set.
		Property prop = properties.getProperty("UsrDeciAgent");
		updateExprProperty(prop);
		
		// determine indirected properties
		
		Iterator it;
		
		try {
			// A missing or non-set "UsrDeciIndir" raises here and is caught. It yields an empty
			// iteration, so only the agent gets updated.
			it = ((PropertySet) getProperty("UsrDeciIndir")).getIterator();
		}
		catch (Throwable t) {
			it = Collections.EMPTY_SET.iterator();
		}

		// process indirected properties
		
		while (it.hasNext()) {
			prop = (Property) it.next();
			if (prop.getType().equals("EXPR")) {
				updateExprProperty(prop);
			}
		}
	}

	/**
	 * Assign the process container and the expression filter to the property
	 */
	private void updateExprProperty (Property prop) {

		// The process container is fetched even when prop is null.
		Container cont = getProcessContainer();

		if (prop != null) {
		
			assignExprContainer(prop, cont);
			assignExprFilter(prop);
			refreshProperty(prop.getName());
		}
	}
	
	/**
	 * Assign the expression filters to the indirected properties
	 */
	private void assignExprFilter (Property prop) {

		Expression expr = (Expression) prop.getValue();
		
		// A property without an expression value is left untouched.
		if (expr == null)
			return;
		
		Expression.BpExprEditorConstraints exprFilter = expr.getEditorConstraints();

		// The agent always gets fresh agent element constraints. Other expressions keep their
		// existing constraints, or get default ones if they have none.
		if (prop.getName().equals("UsrDeciAgent")) {
			exprFilter = Expression.BpExprEditorConstraints.createAgentElementConstraints(false);	
		}
		else if (exprFilter == null) {
			exprFilter = new Expression.BpExprEditorConstraints();
		}
	
		expr.setEditorConstraints(exprFilter);
	}
	
	/**
	 * Only transitions leaving this step, other than OTHERWISE ones, get a decision text and an
	 * outcome name. Existing ones, for example from loading, are kept. The branch's proxy set is
	 * published before super.insertTransition runs, and refreshPropertiesBranches then adds any
	 * sets still missing.
	 */
	public void insertTransition(BpTransition trans) {
		// add properties to transition for step type UserDecision
		if (trans.getPredecessor() == this && !trans.getType().equals("OTHERWISE")) {
			Property prop1 = trans.getProperty("UserDecisionText");
			if (prop1 == null) {
				prop1 = getTransitionProperty("UserDecisionText");
				trans.properties.addProperty(prop1);
			}
			Property prop2 = trans.getProperty("UserOutcomeName");
			if (prop2 == null) {
				prop2 = getTransitionProperty("UserOutcomeName");
				trans.properties.addProperty(prop2);
			}
			
			PropertySet propSet = getTransitionPropertySet(trans);
			// Resets the text source on every insert, even for a set taken from the cache.
			propSet.setTextSource(new PropertyTextSourceBranch(trans));
			properties.addProperty(propSet);
		}
		
		super.insertTransition(trans);
		refreshPropertiesBranches();
	}
	
	public BpTransition createBranch(String transType, int order) throws BpmModelException {

		if (!transType.equals("DEFAULT")) {
			// Only DEFAULT branches are allowed. The rejected type is passed into the message.
			throw new BpmModelException(new BabelMessage(MSG_BRANCH_TYPE_INVALID, new Object[]{transType}));
		}
		
		BpTransition newTrans = factory.createTransition(this, this);
		newTrans.setParent(this);
		// The order is set before insertion. PropertyTextSourceBranch labels the branch from this
		// order.
		newTrans.setOrder(order);
		//usual Insert Transition
		insertTransition(newTrans);
		return newTrans;
	}
	
	public void insertBranch(Branch branch) throws BpmModelException {

		// Each transition goes through insertTransition, so its properties and proxy set are
		// created. Then every step in the branch is notified.
		Iterator transIterator = branch.getTransitions();
		
		while (transIterator.hasNext()) {
			BpTransition trans = (BpTransition) transIterator.next();
			insertTransition(trans);
		}

		Iterator stepsIterator = branch.getSteps();
		
		while (stepsIterator.hasNext()) {
			BpStepType step = (BpStepType) stepsIterator.next();
			step.onInsert();
		}
		
		// property refresh is already done in insertTransition

		registerBranch(branch);
		// registerBranch runs before the branch is marked attached.
		branch.setDetached(false);
	}

	/**
	 * Both the parent and the predecessor must be this step. The step must also keep at least one
	 * DEFAULT branch: with two branches one may be removed, with one the call throws.
	 */
	public void removeBranch(BpTransition transition) throws BpmModelException {
		if (transition.getParent() != this) {
			throw new BpmModelException();
		}
		if (transition.getPredecessor() != this) {
			throw new BpmModelException();
		}
		// check also for branches to maintain
		if (getBranchCounter("DEFAULT") <= 1) {
			throw new BpmModelException(new BabelMessage(MSG_BRANCH_REMOVE_NOT_ALLOWED, new Object[0]));
		}

		// retrieve all transitions and remove them
		
		Branch branch = getBranch(transition);
		// The branch is notified first. Its transitions are then dropped from transitions, and
		// each transition and each contained step is notified.
		branch.onRemove();

		Iterator transIterator = branch.getTransitions();

		while (transIterator.hasNext()) {
			BpTransition trans = (BpTransition) transIterator.next();

			transitions.removeElement(trans);
			trans.onRemove();
		}

		Iterator stepsIterator = branch.getSteps();
		
		while (stepsIterator.hasNext()) {
			BpStepType step = (BpStepType) stepsIterator.next();
			
			step.onRemove();
		}

		// After reordering, the branch's proxy set is removed from the properties and from the
		// cache, both looked up through the removed transition.
		reorderBranchesOnRemove(transition);
		
		Property prop = getTransitionPropertySet(transition);
		properties.removeProperty(prop.getName());
		
		transPropSets.remove(transition.getModIdString());
	}

	/**
	 * Linear search for the transition of this step with the given order. If none matches, the
	 * last transition iterated is used, or null if there are none, and a Branch is built from it.
	 */
	public Iterator getTransitionsByOrder(int order) {
		Iterator transIterator = getTransitions();
		BpTransition trans = null;
		while (transIterator.hasNext()) {
			trans = (BpTransition) transIterator.next();
			if (trans.getOrder() == order && trans.getPredecessor() == this) {
				break;
			}
		}
		return new Branch(trans).getTransitions();
	}
	
	/**
	 * Accepts any non-negative order, but only the DEFAULT type. No messages are appended to
	 * checkResult.
	 */
	public boolean validateCreateBranch(int order, String transType, ICheckResult checkResult) {
		
		//usual checking
		if (order < 0) {
			return false;
		}
		
		if (transType.equals("DEFAULT")) {
			//no special checking
			return true;
		}
		return false;
		
	}


	/**
	 * Mirrors the predecessor and branch-count rules of removeBranch, but returns false instead of
	 * throwing.
	 */
	public boolean validateRemoveBranch(BpTransition trans, ICheckResult checkResult) {
		if (trans.getPredecessor() != this) {
			return false;
		}
		if (trans.getPredecessor() != this) {
			return false;
		}
		//check for branches to maintain
		if (getBranchCounter("DEFAULT") <= 1) {
			return false;
		}
		return true;
	}

	/**
	 * post create action
	 */
	protected void onCreate() {
		// A new step starts with branches of order 1 and 2, so one of them can be removed before
		// the one-branch floor in removeBranch applies.
		super.onCreate();
		BpTransition trans = null;
		// create two branches as default action
		//first branche
		trans = factory.createTransition(this, this);
		trans.setParent(this);
		trans.setOrder(1);
		//usual Insert Transition
		insertTransition(trans);
		//second branch
		trans = factory.createTransition(this, this);
		trans.setParent(this);
		trans.setOrder(2);
		//usual Insert Transition
		insertTransition(trans);
	}

	public Property initProperty(Property.RelationalLine line) {
		// An already known local property, such as "UsrDeciIndir", is returned as is.
		Property prop = getLocalProperty(line.name);
		if (prop != null) {
			return prop;
		}
		
		// An EXPR line with a parent GUID gets a fresh empty expression with rename behaviour. Any
		// other unknown line yields null.
		if (line.propType.equals("EXPR") && line.parentguid != null) {
			return initParameterProperty(line.name);
		}
		
		return prop;
	}
	
	private Property initParameterProperty(String propName) {

		Property prop = new Property(propName, Expression.create(), 
			 						 "EXPR", getMsgResource());
		prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
		return prop;
	}
	
	/**
	 * initialize branch properties
	 */
	public Property initProperty(BpTransition trans, Property.RelationalLine line) {
		// For names other than the two branch properties this is null, and the null is passed on
		// to addProperty.
		Property prop = getTransitionProperty(line.name);
		trans.properties.addProperty(prop);
		return prop;
	}
	
	/**
	 * Builds a new instance on each call, with the mandatory check and the shared static filter.
	 * Any other name returns null.
	 */
	private Property getTransitionProperty(String propName) {
		Property prop;
		if (propName.equals("UserDecisionText")) {
			// register the check agent for property DecisionText
			prop = new Property("UserDecisionText", "",
					"TEXT_DESCR", getMsgResource());
			addPropCheckMandatory(prop, MSG_DECISIONTEXT_MISSING);
			prop.setValueFilter(filterDecisionText);
		} else if (propName.equals("UserOutcomeName")) {
			prop = new Property("UserOutcomeName", "",
					"STRING", getMsgResource());
			addPropCheckMandatory(prop, MSG_OUTCOMENAME_MISSING);
			prop.setValueFilter(filterOutcomeName);
		} else {
			prop = null;
		}
		return prop;
	}

	private PropertySet getTransitionPropertySet(BpTransition trans) {
		// Looked up by getModIdString, while the set is named from getModId. For example, a
		// transition with mod id 7 gets "UserOption7".
		PropertySet propSet = (PropertySet)transPropSets.get(trans.getModIdString());
		if (propSet == null) {
			propSet = new BpPropertySetProxy("UserOption" + trans.getModId(), trans.properties, getMsgResource());
			propSet.setTextSource(new PropertyTextSourceBranch(trans));
			transPropSets.put(trans.getModIdString(), propSet);
		}
		return propSet;
	}
	
	/**
	 * Publishes the proxy set of each transition returned by getTransitions("DEFAULT", 1) if it is
	 * not yet in properties. Sets are never removed here.
	 */
	private void refreshPropertiesBranches() {
		// update branch property sets
		PropertySet propSet;
		Iterator transIterator = getTransitions("DEFAULT", 1);
		while (transIterator.hasNext()) {
			BpTransition trans = (BpTransition) transIterator.next();
			propSet = getTransitionPropertySet(trans);
			if (!properties.containsProperty(propSet.getName())) {
				properties.addProperty(propSet);
			}
		}
	}

	/**
	* ITextSource for property set
	*/
	protected static class PropertyTextSourceBranch implements Serializable, ITextSource {

		private static final long serialVersionUID = 42L;
		
		/**
		 * The label is computed on each getText call, so it follows later order changes. For order
		 * 2 it is the UserOption resource text followed by " 2".
		 */
		private BpTransition trans = null;

		protected PropertyTextSourceBranch(BpTransition trans) {
			this.trans = trans;
		}

		public String getText(Property prop) {
			String text = new BabelMessage("com.sap.aii.ib.bom.bpm.rb_property.UserOption", new Object[0]).toString();
			return text + " " + trans.getOrder();
		}
	}

	/**
	 * 
	 * @see com.sap.aii.ib.bom.gen.container.Container.ITextSource
	 */
	protected static class ScopeTextSource implements Container.ITextSource {

		private static final long serialVersionUID = 42L;

		private static final String RB = "com.sap.aii.ib.bom.bpm.rb_propvalue.";
		
		private BpStepTypeUserDecision step;

		private ScopeTextSource(BpStepTypeUserDecision step) {
			this.step = step;
		}
		/**
		 * Only the step's own container is named. The name is the resource text for RB plus the
		 * step's label value, or the raw label value when that lookup yields an empty string. Any
		 * other container gets an empty string.
		 */
		public String getText(Container cnt) {

			if (cnt == step.container) {
				// return display name for step container
				String text = BabelMessage.createString(RB + step.getLabelValue(), new Object[]{});
				return (!text.equals("") ? text : step.getLabelValue());
			}
			else {
				// return default text source
				return "";
			}
		}
	}

	/**
	 * initialize container subscription
	 */
    public void initContainerSubscription () {

		if (m_subscribed) 
			return;
		
    	 // The flag is set before the null test, so a second call does nothing even if no listener
    	 // was added.
    	 m_subscribed = true;
    	 
		if (getLocalContainer() != null) {

			// The listener works on the step's public properties, where the title, description and
			// indirection set live.
			containerListener = new ContainerListener(properties);
			getLocalContainer().addListener(containerListener);
		}
    }

	/**
	 * cancel container subscription
	 */
    public void cancelContainerSubscription() {

    	if (!m_subscribed)
			return;
         	
		if (getLocalContainer() != null) {

			getLocalContainer().removeListener(containerListener);
			// The flag is cleared only after the listener has been removed.
			m_subscribed = false;
		}
    }
    
	/**
	 * @see com.sap.aii.ib.bom.bpm.BpStepType#getPropertiesExport()
	 */
	public Iterator getPropertiesExport() {
		// Before the base export runs, every &name& in the title that passes elementExists(name)
		// but not elementExists(name, true) gets an EXPR entry in the binding. The entry's
		// expression is built against the local container's parent, or is null if building it
		// fails. If the binding was hidden but the title has references, it is published first.
		PropertySet binding = (PropertySet) getProperty("UsrDeciIndir");
		Property propUsrDeciTitle = getProperty("UsrDeciTitle");
		String UsrDeciTitle = (String) propUsrDeciTitle.getValue();
		
		Object[] cntEleNames = parseUsrDeciTitle(UsrDeciTitle);
   	
		Container localCnt = getLocalContainer();
		if (binding == null && cntEleNames.length > 0) {
			binding = (PropertySet) getLocalProperty("UsrDeciIndir");	
			properties.addProperty(binding);
		}
		if (localCnt != null && binding != null) {
			for (int i = 0; i < cntEleNames.length; i++) {
				if (localCnt.elementExists((String) cntEleNames[i])) {
					if (!localCnt.elementExists((String) cntEleNames[i], true)) {	
						Expression propValue = null;
						try {
							propValue = Expression.createSimple((String) cntEleNames[i], getLocalContainer().getParent());
						} catch (ExpressionException e) {
							propValue = null;
						}
						Property prop = new Property((String) cntEleNames[i], propValue,
							 "EXPR", getMsgResource());
						binding.addProperty(prop);
					}
				}	
			}
		}
		return super.getPropertiesExport();
	}

	/**
	 * Collects the names between pairs of unescaped "&", skipping empty ones. For "a/&x&y&" the
	 * "&" at index 2 is escaped by "/", so the pair at indexes 4 and 6 yields "y". A trailing
	 * unpaired "&" ends the loop.
	 */
	private Object[] parseUsrDeciTitle(String UsrDeciTitle) {
		int count = 0;
		String cntEleName;
		Vector cntEleNames = new Vector();
		int firstOccurence = UsrDeciTitle.indexOf(PARAM_DELIM);
		int nextOccurence  = UsrDeciTitle.indexOf(PARAM_DELIM, firstOccurence + 1);
		while (firstOccurence >= 0 && nextOccurence > 0) {
			if (checkEscCharater(firstOccurence, UsrDeciTitle)) {
				firstOccurence = nextOccurence;
				nextOccurence  = UsrDeciTitle.indexOf(PARAM_DELIM, firstOccurence + 1);
				continue;
			}
			if (checkEscCharater(nextOccurence, UsrDeciTitle)) {
				nextOccurence  = UsrDeciTitle.indexOf(PARAM_DELIM, nextOccurence + 1);
				continue;
			}
			cntEleName = UsrDeciTitle.substring(firstOccurence + 1, nextOccurence);	
			if (cntEleName != null && !cntEleName.equals("")) {
				cntEleNames.add(cntEleName);
			}
			//prepare next loop
			firstOccurence = UsrDeciTitle.indexOf(PARAM_DELIM, nextOccurence + 1);
			nextOccurence  = UsrDeciTitle.indexOf(PARAM_DELIM, firstOccurence + 1);
		}
		return cntEleNames.toArray();
	}
	
	/**
	 * True when the character just before index is "/". Index 0 has no predecessor, so it is never
	 * escaped.
	 */
	private boolean checkEscCharater(int index, String text) {
		String[] arrEscCharacters = {"/"};
		if (index > 0) {
			for (int i=0; i< arrEscCharacters.length ; i++) {
				if (text.substring(index - 1, index).equals(arrEscCharacters[i])) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false; 		
	}
	
    /**
	 * Listener 
	 */
	private class ContainerListener extends NonTransientCollectionListener.Adapter {

		private static final long serialVersionUID = 42L;
		
		private PropertySet propertySet;

		public ContainerListener(PropertySet propertySet) {
			this.propertySet = propertySet;
		}

		/**
		 * Only events with action code 2 rename the indirection entry and the text references.
		 * Every event, including that one, regenerates the binding.
		 */
		public void collectionChanged(CollectionEvent event) {

			if (propertySet == null)
				return;
			
			// collection modified?
			if (event.getAction() == 2){

				ContainerElement.Name previous = event.getPreviousName();
				ContainerElement.Name current = event.getCurrentName();

				PropertySet indirection = null;
				indirection = (PropertySet)propertySet.getProperty("UsrDeciIndir");
				
				if(indirection != null){
					// The binding entry named after the old display name is renamed to the new
					// one, if it exists.
					Property prop = indirection.getProperty(previous.getDisplayName());
					if(prop != null && current != null){
						prop.setName(current.getDisplayName() +"");
					}

				}
				replaceContainerReference(previous, current);
			}

			// Calls the enclosing step's method, which regenerates the binding against the renamed
			// container.
			refreshIndirectionProperties();
		}

        /**
         * If container element is modified the reference in Expressions used in 
         * title and decription  need to be changed.
         */
		private void replaceContainerReference(ContainerElement.Name oldValue, ContainerElement.Name newValue) {

			// Without both names there is nothing to substitute.
			if (oldValue == null || newValue == null) {
				return;
			}
			
			Iterator it = propertySet.getIterator();
			Map map = new HashMap();
			while (it.hasNext()) {
				Property prop = (Property) it.next();
				if (prop.getName().equalsIgnoreCase("UsrDeciTaskDescription") || 
					prop.getName().equalsIgnoreCase("UsrDeciTitle")) {
					
					String value = (String) prop.getValue();
					// For example, renaming Foo to Bar turns "Order &Foo& done" into "Order &Bar&
					// done". Only delimited references change.
					value = value.replaceAll(PARAM_DELIM + oldValue.getDisplayName() + PARAM_DELIM,
										PARAM_DELIM + newValue.getDisplayName() + PARAM_DELIM);
					map.put(prop, value);
				}
			}

            // Set the new values
            it = map.keySet().iterator();
            // The new values are applied only after iteration ends, so no value is set while
            // propertySet is being iterated.
            while(it.hasNext()) {

                Property prop = (Property) it.next();

                String value = (String) map.get(prop);
                prop.setValue(value);
            }
		}

	}

	private class CheckAgentParameterizableText extends CheckAgent {
		
		private static final long serialVersionUID = 42L;
		
		public CheckAgentParameterizableText(BpStepTypeUserDecision target) {
			super(new BpNavigationTarget(target));
			// Identifier under which this agent is registered on the title property.
			agentId = "CheckParametrisableText";
		}
		/**
		 * Only single-line values are parsed, against the step's container field as it stands.
		 * Findings are gathered in a local result, judged by isValidResult, and then moved into
		 * checkResult.
		 */
		public boolean check(Property prop, int location, ICheckResult checkResult) {
			ICheckResult localResult = new CheckResult();
			boolean result = true;
			if (!prop.isMultiline()) {
				String value = (String) prop.getValue();
				TextParserServerSide parser = new TextParserServerSide(value, 
						new BpmTextParserHelper(BpStepTypeUserDecision.this.container));
				if (!parser.isParsingSuccessfull()) {
					localResult.append(new CheckMessage("Text Contains invalid parameters", Level.ERROR));
				}
			}
			result = isValidResult(localResult);
			moveCheckResult(localResult, checkResult);
			return result;
		}
	}
}
