/*
 * Models one block step of a process graph: a scope with its own data container, its own exception
 * names, its own correlation scope and an optional for-each or parallel for-each iteration, plus
 * exception and deadline branches that leave the block. Properties are built lazily and cached,
 * block-level ones in localProperties and branch-level ones in branchProperties, keyed by the
 * transition's mod id string. onPropertyChanged then adds or removes cached objects from the
 * visible properties list according to the chosen flavour. The block container is chained to the
 * container of the nearest enclosing block whenever getContainer finds changeCntParent raised,
 * which setParent and init do. init and refreshProperties recompute the scope-dependent value
 * filters, and check walks definitions, scopes, for-each settings and branches, appending messages
 * to a check result.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionManager;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.PropertyValueFix;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.guid.IGUID;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Block step
 */
public class BpStepTypeBlock extends BpStepTypeComplex {

    /**
     * UID for serialization between different Java versions
     */
    static final private long serialVersionUID = 42L;

    /**
     * properties of block
     */
    static private String[] propertyNames = { "BlockPFETable", "BlockPFELine", "BlockPFECondition" };

    /**
     * container containing all decuction elements for deciding which transition is to be used
     */
    protected Container container = null;

    /**
     * flag to enable correct creation of branches, which are visible at time of creation
     */
    protected boolean changeCntParent = false;
    /**
     * Collection with all branch property hashtables
     */
    private Hashtable branchProperties = new Hashtable();
    
    /**
     * Set by initProperty when a BlockTxModeStart line arrives. During a load,
     * toggleTransactionalProperty reads it to decide whether to overwrite the default with
     * BlockTxSave, then sets it true.
     */
    private boolean loadedTxPropertyStart;
    /**
     * Counterpart of loadedTxPropertyStart for BlockTxModeEnd, with the same life cycle in
     * initProperty and toggleTransactionalProperty.
     */
    private boolean loadedTxPropertyEnd;

    /**
     * Every correlation name that updateCorrList has seen in BlockScopeCrls. Names are only ever
     * added, so the set still holds names that left the scope, whose listener must then be
     * removed.
     */
    private Set<String> corrSet = new HashSet<String>();

    /**
     * Filters for valid types
     */
    static private PropertyValueFilter filterPropBlockFlavour = new PropertyValueFilter();
    /**
     * Shared by the DeadlineFlavour property of every deadline branch. The four allowed values are
     * added in the static block below.
     */
    static private PropertyValueFilter filterPropDeadlFlavour = new PropertyValueFilter();
    /**
     * Allowed units for start-relative deadlines; getBranchProperty gives Unit the default
     * UnitMinutes.
     */
    static private PropertyValueFilter filterPropUnit = new PropertyValueFilter();
    /**
     * Offset filter for start-relative deadlines, with a minimum numeric value of 1. An offset of
     * 0 violates it, while 1 passes.
     */
    static private PropertyValueFilter filterPropOffset = new PropertyValueFilter();
    /**
     * Offset filter for the expression deadline flavour, which only demands a numeric value, so 0
     * or -2 pass where the minimum-1 filter would reject them.
     */
    static private PropertyValueFilter filterPropOffsetNeg = new PropertyValueFilter();
    /**
     * Allowed values shared by the BlockTxModeStart and BlockTxModeEnd properties created in
     * getLocalProperty.
     */
    static private PropertyValueFilter filterPropBlockTxMode = new PropertyValueFilter();
    /**
     * Character accepted in addition to the alpha constraint on exception names in
     * BlockDefException, so a name containing an underscore still passes.
     */
    static private char[] excpIncludeChars = { '_' };
    static {
        // The static filters hold only fixed lists and are shared by all blocks. Filters that
        // depend on the scope, for exceptions and correlations, are created per instance in the
        // constructor and refilled later.
        PropertyValueFix fixValue = null;
        ///////////////////filterPropBlockFlavour
        fixValue = new PropertyValueFix("BlockFlavourDefault");
        // The default value is a plain block. The PFE and FE values make onPropertyChanged show
        // the for-each properties, and they are what isParForEach and isForEach test for.
        filterPropBlockFlavour.addFixValue(fixValue);
        fixValue = new PropertyValueFix("BlockFlavourPFE");
        filterPropBlockFlavour.addFixValue(fixValue);
        fixValue = new PropertyValueFix("BlockFlavourFE");
        filterPropBlockFlavour.addFixValue(fixValue);
        ///////////////////filterPropDeadlFlavour
        fixValue = new PropertyValueFix("DeadlineFlavourNoDeadl");
        // getBranchProperty uses DeadlineFlavourWiStart as default. Each flavour shows a different
        // set of branch properties in onPropertyChanged.
        filterPropDeadlFlavour.addFixValue(fixValue);
        fixValue = new PropertyValueFix("DeadlineFlavourWiStart");
        filterPropDeadlFlavour.addFixValue(fixValue);
        fixValue = new PropertyValueFix("DeadlineFlavourWfStart");
        filterPropDeadlFlavour.addFixValue(fixValue);
        fixValue = new PropertyValueFix("DeadlineFlavourExpr");
        filterPropDeadlFlavour.addFixValue(fixValue);
        ///////////////////filterPropUnit
        fixValue = new PropertyValueFix("UnitMinutes");
        filterPropUnit.addFixValue(fixValue);
        fixValue = new PropertyValueFix("UnitHours");
        filterPropUnit.addFixValue(fixValue);
        fixValue = new PropertyValueFix("UnitDays");
        filterPropUnit.addFixValue(fixValue);
        fixValue = new PropertyValueFix("UnitMonths");
        filterPropUnit.addFixValue(fixValue);
        fixValue = new PropertyValueFix("UnitYears");
        filterPropUnit.addFixValue(fixValue);
        ///////////////////filterPropOffset
        filterPropOffset.setMinNumericValue(new Integer(1));
        ///////////////////filterPropOffsetNeg
        filterPropOffsetNeg.setConstraint("numeric");
        ///////////////////filterPropBlockTxMode
        fixValue = new PropertyValueFix("BlockTxSave");
        // toggleTransactionalProperty forces BlockTxSave during a load when no stored value was
        // seen. BlockTxNoSync is the default of a newly created transaction property.
        filterPropBlockTxMode.addFixValue(fixValue);
        fixValue = new PropertyValueFix("BlockTxNoSync");
        filterPropBlockTxMode.addFixValue(fixValue);

    }

    /**
     * Only BlockFlavour, BlockDefException and BlockScopeCrls are built here and made visible. The
     * for-each properties and transaction modes come from getLocalProperty on demand, and
     * toggleTransactionalProperty places the latter.
     */
    public BpStepTypeBlock() {

        // getCorrelationsNestedScope passes the same type string to collectSteps when gathering
        // blocks.
        type = "BLOCK";

        // define settings for properties
        Property                    prop = null;
        // BlockFlavour
        prop = new Property("BlockFlavour", "BlockFlavourDefault", "STRING", getMsgResource());
        // With the default flavour, none of the for-each properties is visible until
        // onPropertyChanged reacts to a flavour change.
        prop.setValueFilter(filterPropBlockFlavour);
        properties.addProperty(prop);
        // localProperties keeps each created property whether visible or not. Hiding a property
        // and showing it again therefore reuses the same object and keeps its value.
        localProperties.put(prop.getName(), prop);
        
        // One filter collects several constraints for exception names: a maximum length of 32
        // characters, and alpha characters plus the underscore from excpIncludeChars.
        PropertyValueFilter filter = new PropertyValueFilter();
        // BlockDefException
        prop = new Property("BlockDefException", new String[0], "EXCEPTION", getMsgResource());
        // Multiline because a block may define several exceptions; the value is a String array and
        // starts empty.
        prop.setMultiline(true);
        filter.setConstraint("length");
        filter.setMaxLength(new Integer(32));
        filter.setConstraint("alpha");
        filter.setAllowedCharacters(excpIncludeChars);
        prop.setValueFilter(filter);
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);
        // Adds constraints that exclude the parent's exception names. The method returns early
        // while there is no parent, so refreshProperties repeats it once the block is placed.
        updatePropertyExceptions();

        // BlockScopeCrls
        prop = new Property("BlockScopeCrls", new String[0], "CRLDEF", getMsgResource());
        prop.addBehaviour(BpPropBehaviourCorrelation.ID, new BpPropBehaviourCorrelation());
        prop.setMultiline(true);
        filter = new PropertyValueFilter();
        filter.setConstraint("fix");  //$JL-EXC$
        // The fixed list starts empty. updatePropertyCorrelations fills it with the correlations
        // in scope, so an unknown name fails with MSG_CRL_NOT_KNOWN and a repeated name, ignoring
        // case, fails with MSG_CRL_NOT_UNIQUE.
        filter.getConstraintAgent("fix").setViolationResource(MSG_CRL_NOT_KNOWN);
        filter.setConstraint("excludeOwnValuesIgnoreCase");  //$JL-EXC$
        filter.getConstraintAgent("excludeOwnValuesIgnoreCase").setViolationResource(MSG_CRL_NOT_UNIQUE);
        prop.setValueFilter(filter);
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);

    }

    // methods which are somehow special in comparison to the other basis steps

    /**
     * Lazy initialization of the block object
     */
    public void init() {
        // Order matters. The container parent is refreshed first, so that getProcessContainer in
        // the following steps returns a container chained to the enclosing block before
        // expressions and the condition are bound to it.
        super.init();
        updateContainerParent();
        updateExprProperties();
        updateConditionProperties();
        // Runs last. It also finishes a load by defaulting transaction modes that were not read in
        // and clearing the load flag.
        toggleTransactionalProperty();
    }

    private void updateContainerParent() {
        // refresh parent of local container
        changeCntParent = true;
        getContainer();
    }
    
    
    private void toggleTransactionalProperty() {
        // During a load, a mode whose line was never passed to initProperty is set to BlockTxSave.
        // Example: input with only BlockTxModeStart keeps its stored start value and gets
        // BlockTxSave for the end.
        if (isLoad()) {
            Property prop = getLocalProperty("BlockTxModeStart");
            if (!loadedTxPropertyStart) {
                prop.setValue("BlockTxSave");
            }   
            prop = getLocalProperty("BlockTxModeEnd");
            if (!loadedTxPropertyEnd) {
                prop.setValue("BlockTxSave");
            }
            // Clearing the load flag and marking both flags true means the defaulting happens once
            // per load, not on the later calls that come from onPropertyChanged.
            setLoad(false);
            loadedTxPropertyStart = true;
            loadedTxPropertyEnd = true;
        }
        Property prop = getLocalProperty("BlockTxModeStart");
        // Both transaction modes are placed at fixed positions 3 and 4 of the visible list. This
        // runs on init and after every property change, so their position is restored even after
        // other properties are removed or added.
        properties.addProperty(prop, INDEX_PROPERTY_TX_START);
        prop = getLocalProperty("BlockTxModeEnd");
        properties.addProperty(prop, INDEX_PROPERTY_TX_END);
        propertiesChanged = true;
    }

    /**
     * defines the parent
     *
     * @param    parent        the step that has to be set as parent
     */
    public void setParent(BpStepType parent) {
        // Only raises the flag. The container's parent link is recomputed lazily by the next
        // getContainer call.
        super.setParent(parent);
        changeCntParent = true;
    }
    
    /**
     * insert transition to this step
     *
     * @param    trans            the transition that has to be inserted
     */
    public void insertTransition(BpTransition trans) {

        // Only transitions whose predecessor is this block get branch properties. Any other
        // transition goes straight to the superclass.
        if (trans.getPredecessor()==this) {

            Property prop = null;

            if (trans.getType().equals("EXCEPTION")) {
                // getBranchProperty caches per transition, so inserting the same transition again
                // returns the same property with its chosen exception.
                prop = getBranchProperty(trans, "BlockCatchException");
                trans.properties.addProperty(prop);

                // update all exception properties of the branches
                updatePropertiesBranchExcpValues();
            }
            else if (trans.getType().equals("DEADLINE")) {
                // A deadline branch first shows flavour, offset and unit, the set used by the
                // start-relative flavours. Date and Time are added only when the flavour changes
                // to DeadlineFlavourExpr.
                prop = getBranchProperty(trans, "DeadlineFlavour");
                trans.properties.addProperty(prop);
                prop = getBranchProperty(trans, "Offset");
                trans.properties.addProperty(prop);
                prop = getBranchProperty(trans, "Unit");
                trans.properties.addProperty(prop);
            }

        }

        // The superclass insert runs after the branch properties are attached to the transition.
        super.insertTransition(trans);

    }

    /**
     * create branch to this step with given type
     *
     * @param    transType        type of transition
     * @param    order            ordering index for branches
     * @return   the newly created transition
     * @exception BpmModelException This error code can be one:<br>
     *                           <ul>
     *                           <li>BRANCH_TYPE_INVALID
     *                           <li>BRANCH_CREATE_DEADLINE_EXISTS
     *                           </ul>
     */
    public BpTransition createBranch(String transType, int order) throws BpmModelException {

        // first validate all possibilities to create a branch
        if ((!transType.equals("EXCEPTION")) &&
            (!transType.equals("DEADLINE")) ) {
            // Only EXCEPTION and DEADLINE are accepted. Any other type, DEFAULT included, throws
            // with the rejected type as the message argument.
            throw new BpmModelException(new BabelMessage(MSG_BRANCH_TYPE_INVALID, new Object[]{transType}));
        }
        else if (transType.equals("DEADLINE")) {
            // A block may have at most one deadline branch. A second request finds a counter other
            // than 0 and throws.
            if (getBranchCounter(transType)!=0) {
                throw new BpmModelException(new BabelMessage(MSG_BRANCH_CREATE_DEADLINE_EXISTS, new Object[]{}));
            }
        }

        // create empty transition and insert it in this step
        BpTransition newTrans = factory.createTransition(this, this);
        newTrans.setParent(this);
        newTrans.setOrder(order);
        newTrans.setType(transType);

        insertTransition(newTrans);

        return newTrans;

    }

    /**
     * insert branch into step
     *
     * @param    branch              the branch object that contains all views that have to be inserted
     * @exception BpmModelException
     */
    public void insertBranch(BpStepTypeComplex.Branch branch) throws BpmModelException {

        // Re-inserts a branch. Its transitions go through insertTransition so they regain branch
        // properties, then each step gets onInsert, and only after that is the branch registered
        // and marked attached.
        Iterator               transIterator = branch.getTransitions();
        BpTransition           trans = null;
        Iterator               stepsIterator = null;
        BpStepType             step = null;

        // insert all transitions of the branch into this step
        while (transIterator.hasNext()) {
          trans = (BpTransition)transIterator.next();
          insertTransition(trans);
        }
        // insert all steps of the branch into this step
        stepsIterator = branch.getSteps();
        while (stepsIterator.hasNext()) {
          step = (BpStepType)stepsIterator.next();
          step.onInsert();
        }

        registerBranch(branch);
        branch.setDetached(false);
    }

    /**
     * remove branch from step
     *
     * @param    transition          transition object that is used to identify the branch
     * @exception BpmModelException This error code can be one:<br>
     *                              <ul>
     *                              <li>BRANCH_REMOVE_NOT_ALLOWED
     *                              </ul>
     */
    public void removeBranch(BpTransition transition) throws BpmModelException {

        Iterator               transIterator = null;
        Iterator               stepsIterator = null;
        BpTransition           trans = null;
        BpStepType             step = null;
        BpStepTypeComplex.Branch       branch = null;

        // general validation
        if (transition.getParent()!=this) {
            // These two checks throw without a message when the transition is not a branch leaving
            // this block.
            throw new BpmModelException();
        }

        // local validation
        if (transition.getPredecessor()!=this) {
            throw new BpmModelException();
        }
        // The DEFAULT branch can never be removed. validateRemoveBranch gives the same answer
        // without throwing.
        if (transition.getType().equals("DEFAULT")) {
            throw new BpmModelException(new BabelMessage(MSG_BRANCH_REMOVE_NOT_ALLOWED, new Object[]{}));
        }

        // get branch that is represented by this transition
        branch = getBranch(transition);

        // set branch to detached to trigger model listener service
        branch.onRemove();

        // remove branch from this step
        transIterator = branch.getTransitions();
        // Each transition of the branch is taken out of this block's transition list and told it
        // was removed.
        while (transIterator.hasNext()) {
          trans = (BpTransition)transIterator.next();
          transitions.removeElement(trans);
          trans.onRemove();
        }
        // set all steps of the branch to detached
        stepsIterator = branch.getSteps();
        // Steps are only marked detached through onRemove. insertBranch reverses this through
        // onInsert.
        while (stepsIterator.hasNext()) {
            step = (BpStepType)stepsIterator.next();
            step.onRemove();    // set step to detached
        }

        // Order indices of the remaining branches are adjusted last, after the removed branch is
        // fully detached.
        reorderBranchesOnRemove(transition);
    }    

    /**
     * get an iterator over the transitions of the branch with the given order
     *
     * @return the iterator object
     */
    public Iterator getTransitionsByOrder(int order) {

        // Looks for the first transition leaving this block with the given order, then builds a
        // Branch from it to list all transitions of that branch.
        Iterator                transIterator = getTransitions();
        BpTransition            trans = null;

        while (transIterator.hasNext()) {
          trans = (BpTransition)transIterator.next();
          if ((trans.getOrder()==order) && (trans.getPredecessor()==this)) {
              break;
          }
        }

        return (new BpStepTypeComplex.Branch(trans)).getTransitions();

    }



    /**
     * Recomputes every filter that depends on scope after the model changed: own exceptions,
     * correlations, the values offered to exception branches, the deadline expression containers
     * and the for-each expression and condition containers.
     */
    public void refreshProperties() {

        super.refreshProperties();

        // refresh exceptions of own properties
        updatePropertyExceptions();
        // update crl properties
        updatePropertyCorrelations();
        // update all exception properties of the branches
        updatePropertiesBranchExcpValues();
        // Rebinds the Date and Time expressions of deadline branches to the current block
        // container.
        updatePropertiesBranchDeadlFilter();

        // update the expr containers of the local properties
        updateExprProperties();

        // update the condition container of the local property
        updateConditionProperties();
    }

    /**
     * Only BlockScopeCrls triggers a refresh here. Any other name, and null, does nothing.
     */
    protected void refreshProperty(String name) {
        if (name == null) {
            return;
        }

        if (name.equals("BlockScopeCrls")) {
            updatePropertyCorrelations();
        }
    }
    
    /**
     * BlockPFETable is bound to the parent of the block container, which is the enclosing block's
     * container, or to a fresh empty container when there is none. BlockPFELine is bound to the
     * block's own container.
     */
    private void updateExprProperties() {
        Container   cont = getProcessContainer();
        Property    prop = null;

        prop = getLocalProperty("BlockPFETable");
        if (prop!=null) {
            if (cont.getParent()!=null) {
                assignExprContainer(prop, cont.getParent());    // for block get the outer container
            }
            else {
                assignExprContainer(prop, new Container());
            }
            // Filters are applied again on every update because the line filter depends on the
            // current target of the table expression.
            assignExprFilter(prop);
        }
        prop = getLocalProperty("BlockPFELine");
        if (prop!=null) {
            assignExprContainer(prop, cont);
            assignExprFilter(prop);
        }
    }

    /**
     * Keeps the condition's data manager pointing at the block container. A null condition, which
     * getLocalProperty stores when building one failed, is skipped.
     */
    private void updateConditionProperties() {
        Container   cont = getProcessContainer();
        Property    prop = getLocalProperty("BlockPFECondition");
        Condition   cond = (Condition)prop.getValue();

        if (cond != null && cond.getDataManager().getParentContainer() != cont) {
            cond.getDataManager().setParentContainer(cont);
        }
    }

    // methods which have a special behaviour when certain properties are changed
    // ==========================================================================

    /**
     * is called when this step is created by the model
     */
    protected void onCreate() {
        // Each newly created block gets one transition from itself, parented here and inserted
        // through insertTransition. No type is set on it here.
        super.onCreate();
        BpTransition trans = factory.createTransition(this, this);
        trans.setParent(this);
        insertTransition(trans);

    }

    /**
     * the method is called when a property is changed
     *
     * @param    property      indicates which property has changed
     */
    public void onPropertyChanged(Property property) {
      // Dispatches on the property name to show or hide dependent properties and raises
      // propertiesChanged when the visible set changes. The transaction modes are placed again at
      // the end of every call, whatever property changed.
      super.onPropertyChanged(property);
      if (property.getName().equals("BlockCatchException")) {
          updatePropertiesBranchExcpValues();
      }
      if (property.getName().equals("BlockPFETable")) {
          propertiesChanged = true;
      }
      if (property.getName().equals("BlockFlavour")) {
          propertiesChanged = true;
          // Back to the plain flavour: the for-each properties are hidden but stay in
          // localProperties, so switching to a for-each flavour again restores their values.
          if (property.getValue().equals("BlockFlavourDefault")) {
              properties.removeProperty("BlockPFETable");
              properties.removeProperty("BlockPFELine");
              properties.removeProperty("BlockPFECondition");
          }
          else if ((property.getValue().equals("BlockFlavourPFE")) ||
                   (property.getValue().equals("BlockFlavourFE")) ) {
              // For either for-each flavour, the exception and correlation properties are removed
              // and added back after the three for-each properties instead of being left where
              // they were.
              Property  prop = null;
              properties.removeProperty("BlockDefException");
              properties.removeProperty("BlockScopeCrls");
              prop = getLocalProperty("BlockPFETable");
              // Filters are applied before the expressions become visible. The line filter reads
              // whatever value the table expression holds at this point.
              assignExprFilter(prop);
              properties.addProperty(prop);
              prop = getLocalProperty("BlockPFELine");
              assignExprFilter(prop);
              properties.addProperty(prop);
              prop = getLocalProperty("BlockPFECondition");
              properties.addProperty(prop);
              prop = getLocalProperty("BlockDefException");
              properties.addProperty(prop);
              prop = getLocalProperty("BlockScopeCrls");
              properties.addProperty(prop);
          }
      }
      if (property.getName().equals("DeadlineFlavour")) {
          // DeadlineFlavour belongs to a branch, so its listener is cast to the owning transition,
          // whose own visible property list is changed.
          BpTransition trans = (BpTransition)property.getListener();
          trans.propertiesChanged = true;
          // No deadline: all timing properties are hidden, while their cached objects and values
          // remain in branchProperties.
          if (property.getValue().equals("DeadlineFlavourNoDeadl")) {
              trans.properties.removeProperty("Offset");
              trans.properties.removeProperty("Unit");
              trans.properties.removeProperty("Date");
              trans.properties.removeProperty("Time");
          }
          else if ((property.getValue().equals("DeadlineFlavourWiStart")) ||
                   (property.getValue().equals("DeadlineFlavourWfStart")) ) {
              // Start-relative deadline: Date and Time are hidden, and Offset gets the minimum-1
              // filter and is shown together with Unit. Example: an offset of 0 is now invalid.
              Property  prop = null;
              trans.properties.removeProperty("Date");
              trans.properties.removeProperty("Time");
              prop = getBranchProperty(trans, "Offset");
              prop.setValueFilter(filterPropOffset);
              trans.properties.addProperty(prop);
              // The mandatory check is added only when it is absent, because the expression
              // flavour may have removed it earlier.
              if (!prop.isMandatory()) {
                  addPropCheckMandatory(prop, MSG_DEADL_OFFSET_MISSING);
              }
              prop = getBranchProperty(trans, "Unit");
              trans.properties.addProperty(prop);
          }
          else if (property.getValue().equals("DeadlineFlavourExpr")) {
              // Expression deadline: Date and Time are shown, and Offset stays visible but
              // optional with only a numeric filter. An empty offset is allowed here, while the
              // start-relative flavours report it as missing.
              Property  prop = null;
              trans.properties.removeProperty("Offset");
              trans.properties.removeProperty("Unit");
              prop = getBranchProperty(trans, "Date");
              trans.properties.addProperty(prop);
              prop = getBranchProperty(trans, "Time");
              trans.properties.addProperty(prop);
              prop = getBranchProperty(trans, "Offset");
              prop.setValueFilter(filterPropOffsetNeg);
              trans.properties.addProperty(prop);
              if (prop.isMandatory()) {
                  removePropCheckMandatory(prop);
              }
              prop = getBranchProperty(trans, "Unit");
              trans.properties.addProperty(prop);
          }
      }
      if (property.getName().equals("BlockScopeCrls")) {
          // A change in the scoped correlations moves the correlation listeners to match the new
          // list.
          updateCorrList();
      }
      toggleTransactionalProperty();
    }

    /**
     * Works in two passes. Each name now in scope is recorded in corrSet and its correlation gets
     * this block as listener. Then each recorded name no longer listed loses this block as
     * listener. Example: scope {A, B} changed to {B}: B keeps the listener, A's listener is
     * removed, and A stays in corrSet.
     */
    private void updateCorrList() {
        Collection         corrList = getCorrelationsLocalScope();
        Iterator<String>           ite = corrList.iterator();
        BpCorrelation       corr = null;
        String              corrName;

        // add the listeners of the new names
        while (ite.hasNext()) {
            corrName = ite.next();
            corrSet.add(corrName);
            corr = getCorrelation(corrName);
            if (corr != null) {
                corr.setListener(this);
            }
        }

        // remove the listeners of the unset names
        ite= corrSet.iterator();
        while (ite.hasNext()) {
            corrName = ite.next();
            corr = getCorrelation(corrName);
            if (!corrList.contains(corrName) && (corr != null)) {
                corr.removeListener(this);
            }
        }
    }

    /**
     * Records which transaction mode lines pass through here. During a load,
     * toggleTransactionalProperty then keeps their values instead of forcing BlockTxSave. The
     * returned property is created on demand when it is not cached.
     */
    public Property initProperty(Property.RelationalLine line) {
        
        if ("BlockTxModeStart".equals(line.name)) {
            loadedTxPropertyStart = true;
        } else if ("BlockTxModeEnd".equals(line.name)) {
            loadedTxPropertyEnd = true;
        }
        return getLocalProperty(line.name);
    }

    /**
     * Branch variant. The property is read from or created in the transition's own cache, so the
     * objects filled here are the same ones insertTransition attaches.
     */
    public Property initProperty(BpTransition trans, Property.RelationalLine line) {
        return getBranchProperty(trans, line.name);
    }    

    /**
     * Adds the key of each XiReference-typed element of category DXILINK in the block container
     * unless the vector already holds it, then lets the superclass add its own keys.
     */
    protected void collectIfsXiLinks(Vector xiLinkVector) {
        // collect all links within the scope of the block
        ContainerDefaultsFilters filter = new ContainerDefaultsFilters("OCATEGORY", "DXILINK", true);
        Iterator cntElements = filter.getFilteredElementList(getContainer(), true).iterator();
        ContainerElement element = null;
        XiReference xiRef = null;
        XiReference xiRefKey;
        while (cntElements.hasNext()) {
            // take next element
            element = (ContainerElement)cntElements.next();
            // ensure proper type
            if (!(element.getType() instanceof XiReference)) {
                continue;
            }
            // take it as a XiReference
            xiRef = (XiReference)element.getType();
            if (xiRef == null) {
                continue;
            }
            // look for its key
            xiRefKey = xiRef.getKeyAndContext();
            // ensure key is present
            if (!xiLinkVector.contains(xiRefKey)) {
                // Duplicate keys are avoided through contains, which relies on the keys' equals
                // and scans the whole vector.
                xiLinkVector.add(xiRefKey);
            }
        }

        super.collectIfsXiLinks(xiLinkVector);
    }

    protected void collectXiLinks(Vector xiLinkVector, int linkType) {

        ContainerElement element = null;
        XiReference xiRef = null;
        XiReference xiRefKey = null;
        ContainerDefaultsFilters filter;
        switch(linkType) {
            // Link type 6 selects elements of category DSUBPROC and 8 selects DCOMCHAN. Any other
            // type collects nothing here but still reaches the superclass.
            case 6:
                filter = new ContainerDefaultsFilters("OCATEGORY", "DSUBPROC", true);
                break;
            case 8:
                filter = new ContainerDefaultsFilters("OCATEGORY", "DCOMCHAN", true);
                break;
            default:
                filter = null;
        }
        // With no filter the loop sees an empty iterator, so the superclass call below is still
        // reached.
        Iterator it = filter != null ? filter.getFilteredElementList(getContainer(), true).iterator() : Collections.emptyList().iterator();
        while (it.hasNext()) {
            element = (ContainerElement)it.next();
            // ensure type is proper
            if (!(element.getType() instanceof XiReference)) {
                continue;
            }
            // get the this reference's key and context
            xiRef = (XiReference)element.getType();
            if (xiRef == null) {
                continue;
            }
            xiRefKey = xiRef.getKeyAndContext();
            // ensure key is present
            if (!xiLinkVector.contains(xiRefKey)) {
                xiLinkVector.add(xiRefKey);
            }
        }

        super.collectXiLinks(xiLinkVector, linkType);
    }

    public ContainerElement findContainerElement(IGUID guid) {
        // Searches the block's own container first and falls back to the superclass lookup only
        // when nothing is found there.
        ContainerElement elem = getContainer().getElement(guid, true);
        if (elem == null) {
            elem = super.findContainerElement(guid);
        }
        return elem;
    }

    /**
     * returns the container of the control block
     *
     * @return       the container
     */
    public Container getContainer() {
        // Created lazily with a new GUID and a text source bound to this block. The host is set
        // again from the factory on every call.
        if (container == null) {
            container = new Container();
            container.setTextSource(new ScopeTextSource(this));
            container.newGUID();
        }

        container.setHost(factory.getContainerHost());
        // check if parent was changed since last access
        if (changeCntParent) {
            // The flag is cleared before the walk, so each parent change costs one walk up the
            // ancestors.
            changeCntParent = false;
            if (getParent()!=null) {
                BpStepTypeComplex nextParent = (BpStepTypeComplex)getParent();
                // Walks up the complex ancestors until the first block and chains to that block's
                // container, which is itself resolved through getContainer. Example: block B
                // inside a non-block complex step inside block A gets A's container as parent.
                // When no block ancestor is found, the parent link is left as it was.
                do {
                    if (nextParent instanceof BpStepTypeBlock) {
                        container.setParent(((BpStepTypeBlock)nextParent).getContainer());
                        break;
                    }
                    else {
                        nextParent = (BpStepTypeComplex)nextParent.getParent();
                    }
                } while (nextParent!=null);
            }
            else {
                // A block without a parent is detached from any enclosing container.
                container.setParent(null);
            }
        }
        return container;
    }

    /**
     * returns all exceptions that are currently defined in scope of the complex step. (Superset)
     *
     * @return       the exceptions as a vector
     */
    protected Vector getExceptions() {
        // Starts from the superclass vector and appends this block's own defined exceptions
        // without filtering duplicates. A null array adds nothing.
        Vector vect = super.getExceptions();
        String[] excps = (String[])getProperty("BlockDefException").getValue();

        if (excps!=null) {
            vect.addAll(Arrays.asList(excps));
        }
        return vect;
    }

    /**
     * Replaces the container of this block. The listeners are moved from the old container to the new one
     * and the link to the parent container is kept.
     *
     * @param container
     */
    public void setContainer(Container container) {
        // Setting the current container again does nothing. Otherwise the listeners move from the
        // old container to the new one, and the old one keeps none.
        if (container == this.container) {
            return;
        }
        // Nuke any references of the DataManager to the original Container
        Container parent = null;
        if (this.container != null) {
            // The old container's parent is captured before the swap, so that the replacement
            // stays linked to the enclosing block's container.
            parent = this.container.getParent();
            Container.swapListeners(this.container, container);
            this.container.removeAllListeners();
        }
        this.container = container;
        if (this.container != null) {
            this.container.setParent(parent);    // maintain link to parent Container, but not vice versa!
            this.container.setTextSource(new ScopeTextSource(this));
            this.container.setHost(factory.getContainerHost());
        }
    }

    public Container getProcessContainer() {
        // For a block, the process container is its own scope container, so for-each expressions,
        // conditions and deadline expressions all resolve against it.
        return getContainer();
    }

    /**
     * returns all correlation names in scope of this step
     *
     */
    protected Collection getCorrelations() {
        // Returns the process-wide correlation names minus those scoped by the other blocks that
        // getCorrelationsNestedScope finds. Example: the process has A, B and C, and another block
        // scopes B, so the result is A and C.
        Iterator it = factory.getXiProcess().getCorrelationList().getCorrelations();
        Collection  nestedCrls = getCorrelationsNestedScope();
        Collection  globalCrls = new Vector(0);

        while (it.hasNext()) {
            String crl = ((BpCorrelation)it.next()).getName();
            if (!nestedCrls.contains(crl)) {
                globalCrls.add(crl);
            }
        }
        return globalCrls;
    }

    /**
     * returns all correlation names which are in scope of this step
     *
     */
    protected Collection getVisibleCorrelations() {
        // Returns the union of this block's scoped names and everything visible from the parent.
        // It is held in a TreeSet, so the result is sorted and free of duplicates. Example: local
        // {B} and parent {A, B} give [A, B].
        Set local = new TreeSet(getCorrelationsLocalScope());
        Set global;

        if (getParent() != null) {
            global = new TreeSet(getParent().getVisibleCorrelations());
        }
        else {
            global = Collections.emptySet();
        }

        local.addAll(global);

        return local;
    }

    protected Collection getCorrelationsLocalScope() {
        Collection crls;
        try {
            // Any failure while reading the property, such as a missing property or a null array,
            // gives an empty list instead of an exception.
            crls = Arrays.asList((String[])getProperty("BlockScopeCrls").getValue());
        }
        catch (Throwable t) {
            crls = Collections.emptyList();
        }
        return crls;
    }

    /**
     * Gathers, without duplicates, the names scoped by the blocks that collectSteps returns, this
     * block excluded. A name that getCorrelation cannot resolve is dropped, and the resolved
     * correlation's own name is the one stored.
     */
    protected Collection getCorrelationsNestedScope() {
        Vector  crlNameVector = new Vector();
        Vector  stepVector = new Vector();
        collectSteps(stepVector, "BLOCK");
        Iterator    stepIterator = stepVector.iterator();
        BpStepType  step = null;
        Iterator    crlIt = null;
        BpCorrelation   crl = null;
        String      crlName = null;

        // loop over all other blocks
        while (stepIterator.hasNext()) {
            step = (BpStepType)stepIterator.next();
            if ((step == this) || (!(step instanceof BpStepTypeBlock))) {
                continue;
            }

            crlIt = ((BpStepTypeBlock)step).getCorrelationsLocalScope().iterator();
            while (crlIt.hasNext()) {
                crlName = (String)crlIt.next();
                crl = getCorrelation(crlName);

                if (crl != null && !crlNameVector.contains(crl.getName())) {
                    crlNameVector.add(crl.getName());
                }
            }
        }

        return crlNameVector;
    }
    // check methods
    // =============

    /**
     * evaluation if the new branch with the given transition type could be created
     *
     * @param    order            ordering index for branches
     * @param    transType        type of transition
     * @param    checkResult      result object
     * @return   evaluation
     */
    public boolean validateCreateBranch(int order, String transType, ICheckResult checkResult) {

        // only deadline branches have restrictions for creation
        if (transType.equals("EXCEPTION")) {
            // Mirrors createBranch without throwing. An exception branch is always allowed, a
            // deadline branch only while none exists, and any other type returns false with no
            // message.
            return true;
        }
        if (transType.equals("DEADLINE")) {
            if (getBranchCounter(transType) == 0) {
                return true;
            }
            else {
                // checkResult may be null when the caller wants only the yes or no answer.
                if (checkResult != null) {
                    CheckMessage      message = new CheckMessage(new BabelMessage(MSG_BRANCH_CREATE_DEADLINE_EXISTS, new Object[]{}));
                    message.setSeverity(Level.ERROR);
                    checkResult.append(message);
                }
            }
        }
        return false;

    }

    /**
     * evaluation if the branch of the given transition could be removed
     *
     * @param    trans            transition of the branch
     * @param    checkResult      result object
     * @return   evaluation
     */
    public boolean validateRemoveBranch(BpTransition trans, ICheckResult checkResult) {
        // only branches of this step can be removed
        if (trans.getPredecessor()!=this) {
            // Same rules as removeBranch, except that the transition's parent is not compared with
            // this block.
            return false;
        }
        // don't allow to remove the default branch
        if (trans.getType().equals("DEFAULT")) {
            return false;
        }
        // allow for all other
        return true;
    }

    /**
     * gets all branches that can start a new correlation set
     *
     * @return iterator over BpStepTypeComplex.Branch objects
     */
    protected Iterator getCreatingCorrelationBranches() {

        // Collects the branches of the default and exception transitions; deadline branches are
        // not included. If getBranch throws, the branches gathered so far are returned.
        Vector          branchVector = new Vector();
        Iterator        transIterator = getTransitions("DEFAULT", 1);
        BpTransition    trans = null;
        BpStepTypeComplex.Branch branch = null;

        try {
            while (transIterator.hasNext()) {
                trans = (BpTransition)transIterator.next();
                branch = getBranch(trans);
                branchVector.add(branch);
            }
            transIterator = getTransitions("EXCEPTION", 1);
            while (transIterator.hasNext()) {
                trans = (BpTransition)transIterator.next();
                branch = getBranch(trans);
                branchVector.add(branch);
            }
        }
        catch (BpmModelException e) {
        }

        return branchVector.iterator();

    }

    /*
     * checktype: step is valid for trigger if it has no loop as parent
     * used by getValidCorrelation
     *
     * @return            evaluation
     */
    protected boolean isValidTriggerParent() {
        // A block with a for-each or parallel for-each flavour, or one where validateAllowTrigger
        // fails, returns false. Otherwise the decision moves up to the parent complex step.
        boolean   valid = true;

        // stop if a block has a parallel for-each as parent
        if (valid) {
            valid = !isParForEach();
        }
        else {
            return valid;
        }
        // stop if a block has a for-each as parent
        if (valid) {
            valid = !isForEach();
        }
        else {
            return valid;
        }
        // stop if a transaction boundary was crossed
        if (valid) {
            valid = validateAllowTrigger();
        }
        else {
            return valid;
        }
        // recursion
        return ((BpStepTypeComplex)(getParent())).isValidTriggerParent();

    }

    /*
     * checks if this step is within a loop
     *
     * @return                  evaluation
     */
    protected boolean isLoop() {
        // check this block
        if (isForEach()) {
            // Only the sequential for-each flavour counts as a loop here; a parallel for-each
            // block returns false.
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * This method checks the validity of this step and it's successor
     *
     * @param  checkResult result object for the found errors
     */
    public void check(ICheckResult checkResult) {

        // Runs the inherited checks and the container's own check, then this block's exception
        // definitions, correlation scopes, for-each settings and branches. All findings are
        // appended to checkResult.
        super.check(checkResult);
        getContainer().check(checkResult, new BpNavigationTarget(this));

        Property prop = getLocalProperty("BlockDefException");
        PropertyValueFilter filter = prop.getValueFilter();
        boolean reactivateExcludedValues = false;
        boolean reactivateExcludedOwnIC = false;

        // The two exclusion constraints are cleared while the invalid-value results are collected,
        // so those results cover only the remaining rules such as length and characters. Repeated
        // names are reported by the loops below. Only constraints that were present before are set
        // again afterwards.
        if (filter.hasConstraint("excludeValues")) {  //$JL-EXC$
            filter.clearConstraint("excludeValues");  //$JL-EXC$
            reactivateExcludedValues = true;
        }
        if (filter.hasConstraint("excludeOwnValuesIgnoreCase")) {  //$JL-EXC$
            filter.clearConstraint("excludeOwnValuesIgnoreCase");  //$JL-EXC$
            reactivateExcludedOwnIC = true;
        }
        if (prop.hasInvalidValue()) {
            ICheckResult result = new CheckResult();
            prop.getInvalidValueCheckResults(result);
            // Each collected message is raised to ERROR and pointed at this block.
            for (int i = 0; i < result.size(); i++) {
                CheckMessage msg = result.get(i);
                msg.setSeverity(Level.ERROR);
                msg.setErrorLocation(new BpNavigationTarget(this));
                checkResult.append(msg);
            }
        }
        if (reactivateExcludedValues) {
            filter.setConstraint("excludeValues");
        }
        if (reactivateExcludedOwnIC) {
            filter.setConstraint("excludeOwnValuesIgnoreCase");
        }

                                                    // get exceptions from parent (Superset)
        Vector          parentExcpVector = null;
        if (getParent() != null) {
            parentExcpVector = getParent().getExceptions();
        }
        else {
            parentExcpVector = new Vector();
        }
        Iterator        parentExcpIterator = parentExcpVector.iterator();
        String          excp = null;
        String[]        excpArray = (String[])getProperty("BlockDefException").getValue();
        // A null exception array is treated as an empty one.
        if (excpArray == null) {
            excpArray = new String[0];
        }
        Vector          excpVector = new Vector();

                                                    // check if block exceptions are unique in itself
        String          upperExcp=null;
        // Uniqueness ignores case through upper-casing with the English locale. Example: defining
        // Err and then ERR reports ERR.
        for (int i=0; i<excpArray.length; i++) {
            upperExcp = excpArray[i].toUpperCase(Locale.ENGLISH);
            if (excpVector.contains(upperExcp)) {
                CheckMessage      message = new CheckMessage(new BabelMessage(MSG_EXCPDEF_EXISTS, new Object[]{excpArray[i]}));
                message.setSeverity(Level.ERROR);
                message.setErrorLocation(new BpNavigationTarget(this));
                checkResult.append(message);
            }
            else {
                excpVector.add(upperExcp);
            }
        }
        // check if block exceptions are unique for all exceptions of the parent
        while (parentExcpIterator.hasNext()) {
            excp = (String)parentExcpIterator.next();
            for (int i=0; i<excpArray.length; i++) {
                if (excp.equalsIgnoreCase(excpArray[i])) {
                    CheckMessage      message = new CheckMessage(new BabelMessage(MSG_EXCPDEF_EXISTS, new Object[]{excpArray[i]}));
                    message.setSeverity(Level.ERROR);
                    message.setErrorLocation(new BpNavigationTarget(this));
                    checkResult.append(message);
                }
            }
        }

        // check correlation scopes
        checkCorrelationScopes(checkResult);

        // check the properties of PFE or FE
        checkParForEach(checkResult);

        // check exception branches
        checkExceptionBranches(checkResult);

        // check deadline branches
        checkDeadlineBranches(checkResult);

    }

    // helper methods for check
    // ========================

    private void checkParForEach(ICheckResult checkResult) {
        // Only for-each and parallel for-each blocks are checked. Table and line must be set, with
        // the message key chosen by flavour, and a set condition is checked by itself.
        boolean   isForEach = isForEach();

        if ((!isParForEach()) && (!isForEach)) {
            return;
        }

        Property prop = properties.getProperty("BlockPFETable");

        if (prop.isInitial()) {
            String msgKey = MSG_PFE_TAB_MISSING;
            if (isForEach) {
                msgKey = MSG_FE_TAB_MISSING;
            }
            CheckMessage message = new CheckMessage(new BabelMessage(msgKey, new Object[]{}));
            message.setSeverity(Level.ERROR);
            message.setErrorLocation(new BpNavigationTarget(this));
            checkResult.append(message);
        }
        else {
            // A set expression checks itself and appends its own messages with this block as
            // location.
            Expression    expr = (Expression)prop.getValue();
            expr.check(checkResult, new BpNavigationTarget(this));
        }

        prop = properties.getProperty("BlockPFELine");
        if (prop.isInitial()) {
            String msgKey = MSG_PFE_LINE_MISSING;
            if (isForEach) {
                msgKey = MSG_FE_LINE_MISSING;
            }
            CheckMessage message = new CheckMessage(new BabelMessage(msgKey, new Object[]{}));
            message.setSeverity(Level.ERROR);
            message.setErrorLocation(new BpNavigationTarget(this));
            checkResult.append(message);
        }
        else {
            Expression    expr = (Expression)prop.getValue();
            expr.check(checkResult, new BpNavigationTarget(this));
        }

        prop = properties.getProperty("BlockPFECondition");
        if (!prop.isInitial()) {
            Condition cond = (Condition)prop.getValue();
            cond.check(checkResult, new BpNavigationTarget(this));
        }

    }

    /**
     * For each exception branch: a missing caught exception is an error, an exception not defined
     * in this block's scope is an error, and one that no step raises produces only an INFO
     * message.
     */
    private void checkExceptionBranches(ICheckResult checkResult) {

        Iterator               excpBranchIterator = getTransitions("EXCEPTION", 1);
        Property               prop = null;
        BpTransition           trans = null;
        Collection             steps = null;

        while (excpBranchIterator.hasNext()) {
            trans = (BpTransition)excpBranchIterator.next();
            prop = trans.getProperty("BlockCatchException");
            if ((prop == null) || ((prop != null) && (prop.isInitial()))) {
                CheckMessage message = new CheckMessage(new BabelMessage(MSG_CATCHEXCP_NO_EXCP, new Object[]{}));
                message.setSeverity(Level.ERROR);
                message.setErrorLocation(new BpNavigationTarget(trans));
                checkResult.append(message);
            }
            else {
                // check if exception is known in scope
                if (!this.getExceptions().contains(prop.getValue())) {
                    CheckMessage message = new CheckMessage(new BabelMessage(MSG_CATCHEXCP_EXCP_NOT_FOUND, new Object[]{(String)prop.getValue()}));
                    message.setSeverity(Level.ERROR);
                    message.setErrorLocation(new BpNavigationTarget(trans));
                    checkResult.append(message);
                }
                else {
                    // check if exception is raised in the block
                    steps = new Vector();
                    getStepsRaisingException((String)prop.getValue(), steps);
                    if (steps.isEmpty()) {
                        CheckMessage message = new CheckMessage(new BabelMessage(MSG_CATCHEXCP_EXCP_NOT_THROWN, new Object[]{(String)prop.getValue()}));
                        message.setSeverity(Level.INFO);
                        message.setErrorLocation(new BpNavigationTarget(trans));
                        checkResult.append(message);
                    }
                }
            }
        }
    }

    /**
     * Each scoped name must resolve to a correlation, must be offered by getCorrelations (compared
     * upper-cased), and may appear only once ignoring case. Example: scope {A, A} with A allowed
     * reports the second A as not unique. A missing property or a null array ends the check at
     * once.
     */
    protected void checkCorrelationScopes(ICheckResult checkResult) {
        Property            prop = getProperty("BlockScopeCrls");
        if (prop == null) {
            return;
        }
        String[]            crlNameArray = (String[])prop.getValue();
        if (crlNameArray == null) {
            return;
        }
        Iterator            allowedCrlIterator = getCorrelations().iterator();
        Vector              allowedCrlVector = new Vector();
        Vector              currentCrlVector = new Vector();
        BpCorrelation           crl = null;

        while (allowedCrlIterator.hasNext()) {
            allowedCrlVector.add(((String)allowedCrlIterator.next()).toUpperCase(Locale.ENGLISH));
        }
                                                    // check if all receive correlation sets are not in new scope
        for (int i = 0; i < crlNameArray.length; i++) {
            crl = getCorrelation(crlNameArray[i]);
            if (crl == null) {
                CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_NOT_FOUND, new Object[]{crlNameArray[i]}));
                message.setSeverity(Level.ERROR);
                message.setErrorLocation(new BpNavigationTarget(this));
                checkResult.append(message);
            }
            else {
                if (!allowedCrlVector.contains(crlNameArray[i].toUpperCase(Locale.ENGLISH))) {
                    CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_NOT_IN_SCOPE, new Object[]{crlNameArray[i]}));
                    message.setSeverity(Level.ERROR);
                    message.setErrorLocation(new BpNavigationTarget(this));
                    checkResult.append(message);
                }
                else {
                    if (currentCrlVector.contains(crlNameArray[i].toUpperCase(Locale.ENGLISH))) {
                        CheckMessage message = new CheckMessage(new BabelMessage(MSG_CRL_NOT_UNIQUE, new Object[]{crlNameArray[i]}));
                        message.setSeverity(Level.ERROR);
                        message.setErrorLocation(new BpNavigationTarget(this));
                        checkResult.append(message);
                    }
                    else {
                        currentCrlVector.add(crlNameArray[i].toUpperCase(Locale.ENGLISH));
                    }
                }
            }
        }
    }

    /**
     * Start-relative flavours need an offset that passes its filter. The expression flavour needs
     * Date and Time expressions and checks Offset only when a value was entered. A branch with
     * DeadlineFlavourNoDeadl is not checked.
     */
    private void checkDeadlineBranches(ICheckResult checkResult) {
        Iterator    excpBranchIterator = getTransitions("DEADLINE", 1);
        Property    prop = null;        // property of block
        Property    propOffset = null;  // the offset property
        Property    propExpr = null;    // the property from expression
        BpTransition trans = null;

        while (excpBranchIterator.hasNext()) {
            trans = (BpTransition)excpBranchIterator.next();
            prop = trans.getProperty("DeadlineFlavour");
            if ((prop.getValue().equals("DeadlineFlavourWiStart")) ||
                (prop.getValue().equals("DeadlineFlavourWfStart")) ) {
                propOffset = trans.getProperty("Offset");
                if ((propOffset == null) || ((propOffset != null) && (propOffset.isInitial()))) {
                    CheckMessage message = new CheckMessage(new BabelMessage(MSG_DEADL_OFFSET_MISSING, new Object[]{}));
                    message.setSeverity(Level.ERROR);
                    message.setErrorLocation(new BpNavigationTarget(trans));
                    checkResult.append(message);
                }
                else {
                    if (propOffset.hasInvalidValue()) {
                        ICheckResult result = new CheckResult();
                        propOffset.getInvalidValueCheckResults(result);
                        for (int i = 0; i < result.size(); i++) {
                            CheckMessage msg = result.get(i);
                            msg.setSeverity(Level.ERROR);
                            msg.setErrorLocation(new BpNavigationTarget(trans));
                            checkResult.append(msg);
                        }
                    }
                }

            }
            else if (prop.getValue().equals("DeadlineFlavourExpr")) {

                // These properties come from the branch cache, not from the visible list, and are
                // created there when absent.
                propExpr =  getBranchProperty(trans, "Date");
                checkDeadlineExpr(checkResult, propExpr, MSG_DEADL_DATE_MISSING);

                propExpr =  getBranchProperty(trans, "Time");
                checkDeadlineExpr(checkResult, propExpr, MSG_DEADL_TIME_MISSING);

                propOffset = getBranchProperty(trans, "Offset");
                if ((!propOffset.isInitial()) && (propOffset.hasInvalidValue())) {
                    ICheckResult result = new CheckResult();
                    propOffset.getInvalidValueCheckResults(result);
                    for (int i = 0; i < result.size(); i++) {
                        CheckMessage msg = result.get(i);
                        msg.setSeverity(Level.ERROR);
                        msg.setErrorLocation(new BpNavigationTarget(trans));
                        checkResult.append(msg);
                    }
                }

            }
        }
    }

    /**
     * The property's listener, cast to BpModellingElement, is the error location both for the
     * missing-value message and for the expression's own check.
     */
    private void checkDeadlineExpr(ICheckResult checkResult, Property prop, String msg) {

        if (prop.isInitial()) {
            CheckMessage      message = new CheckMessage(new BabelMessage(msg, new Object[]{}));
            message.setSeverity(Level.ERROR);
            message.setErrorLocation(new BpNavigationTarget((BpModellingElement)prop.getListener()));
            checkResult.append(message);
        }
        else {
            Expression    expr = (Expression)prop.getValue();
            expr.check(checkResult, new BpNavigationTarget((BpModellingElement)prop.getListener()));
        }

    }

    // getter and setter methods
    // =========================

    protected String[] getPropertyNames() {
        // Returns the shared static array itself, not a copy.
        return propertyNames;
    }

    /**
     * Returns the cached property or builds one of the five lazily created ones: the table and
     * line expressions, the condition, and the two transaction modes. Any other name that is not
     * cached gives null.
     */
    protected Property getLocalProperty(String name) {

        Expression    expr = null;
        Property      prop = null;

        prop = (Property) localProperties.get(name);
        if (prop == null) {

            // create the property on first access
            if (name.equals("BlockPFETable")) {
                expr = Expression.create();
                prop = new Property(name, expr, "EXPR", getMsgResource());
                prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
                // Both for-each expressions get the rename behaviour, a mandatory check with their
                // own missing message, and an expression check.
                addPropCheckMandatory(prop, MSG_PFE_TAB_MISSING);
                addPropCheckExpression(prop);
                localProperties.put(prop.getName(), prop);
            }
            else if (name.equals("BlockPFELine")) {
                expr = Expression.create();
                prop = new Property(name, expr, "EXPR", getMsgResource());
                prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
                addPropCheckMandatory(prop, MSG_PFE_LINE_MISSING);
                addPropCheckExpression(prop);
                localProperties.put(prop.getName(), prop);
            }
            else if (name.equals("BlockPFECondition")) {
                Condition cond = null;
                try {
                    cond = ConditionManager.newInstance().build();
                } catch (ConditionException e) {
                    // When no condition can be built, the error is logged and the property holds
                    // null, which updateConditionProperties skips.
                    Logger.getLogger(getClass()).error("getLocalProperty(): ", e);  //$JL-EXC$
                    cond = null;
                }

                prop = new Property(name, cond, "CONDITION", getMsgResource());
                prop.addBehaviour(BpPropBehaviourRenameCond.ID, new BpPropBehaviourRenameCond());
                localProperties.put(prop.getName(), prop);
            } else if ("BlockTxModeStart".equals(name)) {
                // A new transaction mode defaults to BlockTxNoSync. During a load,
                // toggleTransactionalProperty replaces this with BlockTxSave unless initProperty
                // saw a stored line.
                prop = new Property("BlockTxModeStart", "BlockTxNoSync", "STRING", getMsgResource());
                prop.setValueFilter(filterPropBlockTxMode);
                localProperties.put(prop.getName(), prop);
            } else if ("BlockTxModeEnd".equals(name)) {
                prop = new Property("BlockTxModeEnd", "BlockTxNoSync", "STRING", getMsgResource());
                prop.setValueFilter(filterPropBlockTxMode);
                localProperties.put(prop.getName(), prop);
            }
        }

        return prop;
    }

    /**
     * Uses a two-level cache: the transition's mod id string, then the property name. Values
     * survive hiding and showing for as long as the transition keeps that id. An unknown name
     * returns null after still creating the transition's empty map.
     */
    private Property getBranchProperty(BpTransition trans, String name) {

        Hashtable                   transProperties = null;
        Property                    prop = null;
        Expression                  expr = null;

        transProperties = (Hashtable)branchProperties.get(trans.getModIdString());
        if (transProperties == null) {
            transProperties = new Hashtable();
            branchProperties.put(trans.getModIdString(), transProperties);
        }

        prop = (Property)transProperties.get(name);
        if (prop == null) {

            if (name.equals("BlockCatchException")) {
                PropertyValueFilter     filter = new PropertyValueFilter();
                // The caught exception starts empty with its own filter, whose allowed values
                // updatePropertiesBranchExcpValues fills in.
                prop = new Property("BlockCatchException","", "EXCEPTION", getMsgResource());
                prop.setValueFilter(filter);
                addPropCheckMandatory(prop, MSG_CATCHEXCP_NO_EXCP);
                transProperties.put(prop.getName(), prop);
            }
            else if (name.equals("DeadlineFlavour")) {
                prop = new Property("DeadlineFlavour", "DeadlineFlavourWiStart", "STRING", getMsgResource());
                prop.setValueFilter(filterPropDeadlFlavour);
                transProperties.put(prop.getName(), prop);
            }
            else if (name.equals("Offset")) {
                prop = new Property("Offset", "", "STRING", getMsgResource());
                prop.setValueFilter(filterPropOffset);
                transProperties.put(prop.getName(), prop);
                // The recursive call reads or creates DeadlineFlavour first. Offset is made
                // mandatory unless the flavour is already DeadlineFlavourExpr, matching what
                // onPropertyChanged does on a flavour change.
                Property                    propFlavour = getBranchProperty(trans, "DeadlineFlavour");
                if (!propFlavour.getValue().equals("DeadlineFlavourExpr")) {
                    addPropCheckMandatory(prop, MSG_DEADL_OFFSET_MISSING);
                }
            }
            else if (name.equals("Unit")) {
                prop = new Property("Unit", "UnitMinutes", "STRING", getMsgResource());
                prop.setValueFilter(filterPropUnit);
                transProperties.put(prop.getName(), prop);
            }
            else if (name.equals("Date")) {
                expr = Expression.create();
                prop = new Property("Date", expr, "EXPR", getMsgResource());
                prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
                // The Date expression refers to the block container and accepts only a single-line
                // value of simple type xsd:date, without extended categories.
                expr.setRefContainer(getContainer());
                // no multiline allowed
                Expression.BpExprEditorConstraints exprFilter = new Expression.BpExprEditorConstraints();
                exprFilter.allowMultiline = false;
                exprFilter.allowExtendedCategories = false;
                exprFilter.requiredSimpleType = "xsd:date";
                expr.setEditorConstraints(exprFilter);
                addPropCheckMandatory(prop, MSG_DEADL_DATE_MISSING);
                addPropCheckExpression(prop);
                transProperties.put(prop.getName(), prop);
            }
            else if (name.equals("Time")) {
                expr = Expression.create();
                prop = new Property("Time", expr, "EXPR", getMsgResource());
                prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
                expr.setRefContainer(getContainer());
                // no multiline allowed
                Expression.BpExprEditorConstraints exprFilter = new Expression.BpExprEditorConstraints();
                exprFilter.allowMultiline = false;
                exprFilter.allowExtendedCategories = false;
                // Same setup as Date, but the required simple type is xsd:time.
                exprFilter.requiredSimpleType = "xsd:time";
                expr.setEditorConstraints(exprFilter);
                addPropCheckMandatory(prop, MSG_DEADL_TIME_MISSING);
                addPropCheckExpression(prop);
                transProperties.put(prop.getName(), prop);
            }
        }

        return prop;
    }

    public boolean isParForEach() {
        // Reads the visible list, so a missing BlockFlavour counts as no for-each.
        Property prop = properties.getProperty("BlockFlavour");
        if ((prop != null) && (prop.getValue().equals("BlockFlavourPFE"))) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isForEach() {
        Property prop = properties.getProperty("BlockFlavour");
        if ((prop != null) && (prop.getValue().equals("BlockFlavourFE"))) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Rebuilds the exclusion rules for BlockDefException. Names the parent defines are rejected
     * ignoring case, and so are repeats within the block's own list, both with MSG_EXCPDEF_EXISTS.
     * Example: the parent defines Timeout, so entering TIMEOUT here violates the filter.
     */
    private void updatePropertyExceptions() {
        Property prop = getProperty("BlockDefException");
        PropertyValueFilter filter = prop.getValueFilter();

        if (getParent() == null) {
            return;                                 // refresh can only be done during the modelling
        }

        Vector parentExceptions = getParent().getExceptions();
        filter.clearFixValues();
        filter.setConstraint("excludeValues");  //$JL-EXC$
        filter.setExcludeValuesIgnoreCase(parentExceptions);
        filter.getConstraintAgent("excludeValues").setViolationResource(MSG_EXCPDEF_EXISTS);  //$JL-EXC$
        filter.setConstraint("excludeOwnValuesIgnoreCase");  //$JL-EXC$
        filter.getConstraintAgent("excludeOwnValuesIgnoreCase").setViolationResource(MSG_EXCPDEF_EXISTS);  //$JL-EXC$
    }
    
    /**
     * Rebuilds the allowed values of BlockScopeCrls from getCorrelations. A correlation whose
     * listener is neither null, the parent nor this block is dropped. Example: A has no listener
     * and B is listened to by another block, so A and the empty value are offered.
     */
    private void updatePropertyCorrelations() {
        Property              prop = getProperty("BlockScopeCrls");
        PropertyValueFilter   filter = prop.getValueFilter();
        PropertyValueFix      fixValue = null;
        Collection            crlNameVector = null;
        Iterator              valueIterator = null;
        Collection            crlInScopeVector = null;

        if (getParent() == null) {
            return;                                 // refresh can only be done during the modelling
        }
        if (filter == null) {
            return;
        }

        // offer only correlations that have no listener, the parent or this block as listener
        crlNameVector = getCorrelations();
        valueIterator = crlNameVector.iterator();
        crlInScopeVector = new Vector();
        String corrName = null;
        BpCorrelation corr = null;
        while (valueIterator.hasNext()) {
            corrName = (String)valueIterator.next();
            crlInScopeVector.add(corrName);
            corr = getCorrelation(corrName);
            if (corr != null) {
                if ((corr.getListener() != null) &&
                    (corr.getListener() != parent) &&
                    (corr.getListener() != this)) {
                    // Removing by String drops the first equal element, which is the name added
                    // just before.
                    crlInScopeVector.remove(corrName);
                }
            }
        }
        valueIterator = crlInScopeVector.iterator();
        propertiesChanged = true;

        filter.clearFixValues();
        filter.setConstraint("fix");  //$JL-EXC$
        filter.getConstraintAgent("fix").setViolationResource(MSG_CRL_NOT_KNOWN);
        filter.setConstraint("excludeOwnValuesIgnoreCase");  //$JL-EXC$
        filter.getConstraintAgent("excludeOwnValuesIgnoreCase").setViolationResource(MSG_CRL_NOT_UNIQUE);
        while (valueIterator.hasNext()) {
            fixValue = new PropertyValueFix((String)valueIterator.next());
            filter.addFixValue(fixValue);
        }
        fixValue = new PropertyValueFix("");        // to ensure empty value is possible
        filter.addFixValue(fixValue);
    }
        
    /**
     * Offers each exception branch the exceptions no other branch catches yet, plus its own
     * current choice. Example: with E1, E2 and E3, where branch one catches E1 and branch two
     * nothing, branch one is offered E1, E2 and E3, and branch two E2 and E3, each also with an
     * empty value.
     */
    private void updatePropertiesBranchExcpValues() {
        Property                    prop = null;
        Vector                      exceptions = getExceptions();
        Iterator                    valueIterator;
        Vector                      usedExcept = new Vector();
        Iterator                    transIterator = getTransitions("EXCEPTION", 1);
        BpTransition               trans;
        
                                                    // build the already bound exceptions
        while (transIterator.hasNext()) {
            trans = (BpTransition)transIterator.next();
            prop = trans.getProperty("BlockCatchException");
            String              branchExcp = (String)prop.getValue();
            // A null or empty choice does not count as bound, so it blocks nothing for the other
            // branches.
            if (branchExcp!=null && branchExcp.length()>0) {
                usedExcept.add(branchExcp);
            }
        }
                                                    // for all branches
        transIterator = getTransitions("EXCEPTION", 1);
        while (transIterator.hasNext()) {
            trans = (BpTransition)transIterator.next();
            prop = trans.getProperty("BlockCatchException");
            PropertyValueFilter filter = prop.getValueFilter();
            PropertyValueFix fixValue = null;
            boolean          hasValues = false;
            filter.clearFixValues();
            filter.setConstraint("fix");    //$JL-EXC$
            valueIterator = exceptions.iterator();
            String              branchExcp = (String)prop.getValue();
            while (valueIterator.hasNext()) {
                String nextExcp = (String)valueIterator.next();
                if (!usedExcept.contains(nextExcp) || branchExcp.equals(nextExcp)) {
                    fixValue = new PropertyValueFix(nextExcp);
                    filter.addFixValue(fixValue);
                    hasValues = true;
                }
            }
            if (!hasValues) {
                fixValue = new PropertyValueFix("");
                filter.addFixValue(fixValue);
            }

            // An empty value is added for every branch, so a caught exception can always be
            // cleared.
            fixValue = new PropertyValueFix("");
            filter.addFixValue(fixValue);
            trans.propertiesChanged = true;
                                                    // remove the chosen from the list of exceptions
            exceptions.remove(branchExcp);
        }
    }

    /**
     * Binds the Date and Time expressions of each deadline branch to the block container. Missing
     * ones are first created in the branch cache by getBranchProperty.
     */
    private void updatePropertiesBranchDeadlFilter() {

        Property                    prop = null;
        Container                   cont = getProcessContainer();
        Iterator                    transIterator = getTransitions("DEADLINE", 1);
        BpTransition               trans;

        while (transIterator.hasNext()) {
            trans = (BpTransition)transIterator.next();
            prop = getBranchProperty(trans, "Date");
            if (prop != null) {
                assignExprContainer(prop, cont);
            }
            prop = getBranchProperty(trans, "Time");
            if (prop != null) {
                assignExprContainer(prop, cont);
            }
        }
    }

    /**
     * Sets editor constraints on a for-each expression, reusing constraints the expression already
     * carries. A null expression is skipped, and properties other than table and line are left
     * unchanged.
     */
    private void assignExprFilter(Property prop) {

        Expression                    expr = null;
        Expression.BpExprEditorConstraints   exprFilter = null;
        Property                      propPFETab = null;
        Expression                    valuePFETab = null;

        expr = (Expression)prop.getValue();
        if (expr == null) {
            return;
        }
        exprFilter = expr.getEditorConstraints();
        if (exprFilter==null) {
            exprFilter = new Expression.BpExprEditorConstraints();
        }
        if (prop.getName().equals("BlockPFETable")) {
            // The table allows no constants, no multilevel paths, no single-line elements and no
            // index.
            exprFilter.allowConstants = false;
            exprFilter.allowMultilevel = false;
            exprFilter.allowSingleLine = false;
            exprFilter.allowIndex = false;
            expr.setEditorConstraints(exprFilter);
        }
        else if (prop.getName().equals("BlockPFELine")) {
            // The line starts from a single-line, local-only setting without constants or index
            // that accepts simple types, messages and the DRECEIVER category. It is then narrowed
            // by the type of the element the table expression points to.
            exprFilter.allowConstants = false;
            exprFilter.allowMultiline = false;
            exprFilter.allowMultilevel = false;
            exprFilter.allowNonLocal = false;
            exprFilter.allowSimpleTypes = true;
            exprFilter.allowMessages = true;
            exprFilter.allowExtendedCategories = true;
            exprFilter.requiredExtendedCategory = "DRECEIVER";
            exprFilter.allowIndex = false;
            exprFilter.requiredMessageType = null;
            exprFilter.requiredSimpleType = null;
            propPFETab = getLocalProperty("BlockPFETable");
            if (!propPFETab.isInitial()) {
                valuePFETab = (Expression)propPFETab.getValue();
                try {
                    ContainerElement elem = valuePFETab.getTargetElement();
                    if ((elem != null) && (elem.getTypeDescriptor() != null)) {
                        // Example: a DXSDSIMP table limits the line to the same simple type, a
                        // DXILINK table limits it to the same message reference, and a DRECEIVER
                        // table leaves only the DRECEIVER category.
                        if (elem.getTypeDescriptor().equals("DRECEIVER")) {
                            exprFilter.allowMessages = false;
                            exprFilter.allowSimpleTypes = false;
                        }
                        else if (elem.getTypeDescriptor().equals("DXILINK")) {
                            exprFilter.allowExtendedCategories = false;
                            exprFilter.requiredExtendedCategory = "";
                            exprFilter.allowSimpleTypes = false;
                            exprFilter.requiredMessageType = (XiReference)elem.getType();
                        }
                        else if (elem.getTypeDescriptor().equals("DXSDSIMP")) {
                            exprFilter.allowMessages = false;
                            exprFilter.allowExtendedCategories = false;
                            exprFilter.requiredExtendedCategory = "";
                            exprFilter.requiredSimpleType = (String)elem.getType();
                        }
                    }
                } catch (ExpressionException e) { //$JL-EXC$
                }
            }
            expr.setEditorConstraints(exprFilter);
        }
    }

    /**
     * Provides the display text of a block container. It looks up a resource text keyed by the
     * block's label value and falls back to the label when that text is empty. Any other container
     * gets an empty text.
     */
    protected static class ScopeTextSource implements Container.ITextSource {

        private static final long serialVersionUID = 42L;
        /**
         * Prefix joined with getLabelValue() to form the resource key.
         */
        private static final String RB = "com.sap.aii.ib.bom.bpm.rb_propvalue.";  // resource bundle
        
        private BpStepTypeBlock step;

        private ScopeTextSource(BpStepTypeBlock step) {
            this.step = step;
        }

        public String getText(Container cnt) {
            // Compares identity with the block's current container, so after setContainer a
            // previous container no longer gets the label.
            if (cnt == step.container) {
                String text = BabelMessage.createString(RB + step.getLabelValue(), new Object[0]);
                return !text.equals("") ? text : step.getLabelValue();
            } else {
                return "";
            }
        }        
    }   

    /**
     * messages for this class
     */
    static private final String MSG_BRANCH_TYPE_INVALID = "com.sap.aii.ib.bom.bpm.rb_check.BRANCH_TYPE_INVALID";
    /**
     * Resource keys passed to BabelMessage for the check messages and exception texts of this
     * class.
     */
    static private final String MSG_BRANCH_CREATE_DEADLINE_EXISTS = "com.sap.aii.ib.bom.bpm.rb_check.BRANCH_CREATE_DEADLINE_EXISTS";
    static private final String MSG_BRANCH_REMOVE_NOT_ALLOWED = "com.sap.aii.ib.bom.bpm.rb_check.BRANCH_REMOVE_NOT_ALLOWED";
    static private final String MSG_PFE_TAB_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_PFE_TAB_MISSING";
    static private final String MSG_PFE_LINE_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_PFE_LINE_MISSING";
    static private final String MSG_FE_TAB_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_FE_TAB_MISSING";
    static private final String MSG_FE_LINE_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_FE_LINE_MISSING";
    static private final String MSG_EXCPDEF_EXISTS = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_EXCPDEF_EXISTS";
    static private final String MSG_CATCHEXCP_NO_EXCP = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_CATCHEXCP_NO_EXCP";
    static private final String MSG_CATCHEXCP_EXCP_NOT_FOUND = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_CATCHEXCP_EXCP_NOT_FOUND";
    static private final String MSG_CATCHEXCP_EXCP_NOT_THROWN = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_CATCHEXCP_EXCPNOTHRO";
    static private final String MSG_DEADL_OFFSET_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_DEADL_OFFSET_MISSING";
    static private final String MSG_DEADL_DATE_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_DEADL_DATE_MISSING";
    static private final String MSG_DEADL_TIME_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_DEADL_TIME_MISSING";
    static private final String MSG_CRL_NOT_UNIQUE = "com.sap.aii.ib.bom.bpm.rb_check.BLOCK_CRL_NOT_UNIQUE";
    static private final String MSG_CRL_NOT_FOUND = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_FOUND";
    static private final String MSG_CRL_NOT_IN_SCOPE = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_IN_SCOPE";
    static private final String MSG_CRL_NOT_KNOWN = "com.sap.aii.ib.bom.bpm.rb_check.RECEIVE_CRL_NOT_KNOWN";

    /**
     * Positions in the visible property list where toggleTransactionalProperty inserts the start
     * and end transaction modes.
     */
    static private final int INDEX_PROPERTY_TX_START = 3;
    static private final int INDEX_PROPERTY_TX_END = 4;
}
