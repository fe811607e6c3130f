/*
 * Models a switch step in which each branch is a transition from the switch back to itself.
 * DEFAULT branches carry a SwitchBranchName and a SwitchCondition; the OTHERWISE branch carries
 * neither. Each DEFAULT branch's properties are also exposed on the switch through a PropertySet
 * proxy, cached in transPropSets under the transition's mod id. insertTransition attaches these
 * properties, and createBranch, insertBranch and onCreate all go through it, while removeBranch
 * detaches them again. On init and refresh, conditions are re-bound to the process container, and
 * check() reports any DEFAULT branch whose condition is missing.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionManager;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.ITextSource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;

public class BpStepTypeSwitch extends BpStepTypeComplex {
  private static final long serialVersionUID = 42l;

  /**
   * Hashtable<ModIdString, PropertySet> transPropSets
   */
  private Hashtable transPropSets = new Hashtable();

  private static final String MSG_BRANCH_TYPE_INVALID = "com.sap.aii.ib.bom.bpm.rb_check.BRANCH_TYPE_INVALID";

  private static final String MSG_BRANCH_CREATE_BEHIND_OTHERWISE = "com.sap.aii.ib.bom.bpm.rb_check.BRANCH_CREATE_BEHIND_OTHERWISE";

  private static final String MSG_BRANCH_REMOVE_NOT_ALLOWED = "com.sap.aii.ib.bom.bpm.rb_check.BRANCH_REMOVE_NOT_ALLOWED";

  private static final String MSG_CONDITION_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.CONDITION_MISSING";

  public BpStepTypeSwitch() {
    type = "SWITCH";
  }

  public void init() {
    super.init();
    updateConditionProperties();
  }

  public void check(ICheckResult checkResult) {
    super.check(checkResult);
    // Only DEFAULT branches are checked, because the OTHERWISE branch has no condition property.
    Iterator transIterator = getTransitions("DEFAULT", 1);
    BpTransition trans = null;
    Property prop = null;
    while (transIterator.hasNext()) {
      trans = (BpTransition)transIterator.next();

      // condition
      prop = trans.getProperty("SwitchCondition");
      // A condition that is still initial yields an ERROR that points at the branch transition
      // rather than at the switch.
      if (prop.isInitial()) {
        CheckMessage message = new CheckMessage(new BabelMessage(MSG_CONDITION_MISSING,
                                                                 new Object[]{}));
        message.setSeverity(Level.ERROR);
        message.setErrorLocation(new BpNavigationTarget(trans));
        checkResult.append(message);
      } else {
        Condition cond = (Condition)prop.getValue();
        cond.check(checkResult, new BpNavigationTarget(trans));
      }

    }
  }

  public void refreshProperties() {
    super.refreshProperties();
    updateConditionProperties();
    // Re-adds any DEFAULT branch property set that is not in the property list after the refresh.
    refreshPropertiesBranches();
  }

  /**
   * Replaces the container of the condition data manager by the local process container.
   */
  private void updateConditionProperties() {
    Container cont = getProcessContainer();
    Property prop = null;
    Condition cond = null;
    Iterator transIterator = getTransitions("DEFAULT", 1);
    while (transIterator.hasNext()) {
      BpTransition trans = (BpTransition)transIterator.next();
      prop = trans.getProperty("SwitchCondition");
      cond = (Condition)prop.getValue();

      // Reassign container if it differs
      if (cond.getDataManager().getParentContainer() != cont) {
        cond.getDataManager().setParentContainer(cont);
      }

    } // while
  }

  public void insertTransition(BpTransition trans) {

    // Handle branch creation
    if (trans.getPredecessor() == this && !trans.getType().equals("OTHERWISE")) {

      // Create branch properties
      Property prop1 = trans.getProperty("SwitchBranchName");
      if (prop1 == null) {
        prop1 = getTransitionProperty("SwitchBranchName");
        trans.properties.addProperty(prop1);
      }

      Property prop2 = trans.getProperty("SwitchCondition");
      if (prop2 == null) {
        prop2 = getTransitionProperty("SwitchCondition");
        trans.properties.addProperty(prop2);
      }

      // Create branch property set and add to complex property list
      PropertySet propSet = getTransitionPropertySet(trans);
      properties.addProperty(propSet);
    } // if

    // Properties are attached before the superclass stores the transition;
    // refreshPropertiesBranches then adds any set that is missing from the list.
    super.insertTransition(trans);
    refreshPropertiesBranches();
  }

  public BpTransition createBranch(String transType, int order) throws BpmModelException {
    // Check branch type
    if (!transType.equals("DEFAULT")) {
      throw new BpmModelException(new BabelMessage(MSG_BRANCH_TYPE_INVALID,
                                                   new Object[]{transType}));
    }
    // Create branch behind otherwise branch is forbidden
    if (getBranchOtherwise().getOrder() < order) {
      throw new BpmModelException(new BabelMessage(MSG_BRANCH_CREATE_BEHIND_OTHERWISE,
                                                   new Object[]{}));
    }

    // The new transition starts and ends at the switch, and its parent and order are set before
    // insertTransition sees it.
    BpTransition newTrans = factory.createTransition(this, this);
    newTrans.setParent(this);
    newTrans.setOrder(order);
    insertTransition(newTrans);
    return newTrans;
  }

  /**
   * Reattaches a detached branch. Its transitions pass through insertTransition so their branch
   * properties return, each step receives onInsert, and then the branch is registered and marked
   * as attached.
   */
  public void insertBranch(BpStepTypeComplex.Branch branch) throws BpmModelException {
    // Insert transitions
    // NOTE: BpStepTypeSwitch.insertTransition() ensures that also the branch properties
    // are inserted
    Iterator transIterator = branch.getTransitions();
    while (transIterator.hasNext()) {
      BpTransition trans = (BpTransition)transIterator.next();
      insertTransition(trans);
    }
    // Signal onInsert() for all steps
    Iterator stepsIterator = branch.getSteps();
    while (stepsIterator.hasNext()) {
      BpStepType step = (BpStepType)stepsIterator.next();
      step.onInsert();
    }
    registerBranch(branch);
    branch.setDetached(false);
  }

  /**
   * Rejects a transition that is not owned by or does not start at this switch, the OTHERWISE
   * branch, and the last DEFAULT branch; validateRemoveBranch tests the last three rules without
   * throwing.
   */
  public void removeBranch(BpTransition transition) throws BpmModelException {
    if (transition.getParent() != this) {
      throw new BpmModelException();
    }
    if (transition.getPredecessor() != this) {
      throw new BpmModelException();
    }
    // Removing the otherwise branch is forbidden
    if (transition.getType().equals("OTHERWISE")) {
      throw new BpmModelException(new BabelMessage(MSG_BRANCH_REMOVE_NOT_ALLOWED,
                                                   new Object[]{}));
    }
    // Removing the last branch is forbidden
    if (getBranchCounter("DEFAULT") <= 1) {
      throw new BpmModelException(new BabelMessage(MSG_BRANCH_REMOVE_NOT_ALLOWED,
                                                   new Object[]{}));
    }

    BpStepTypeComplex.Branch branch = getBranch(transition);
    // The branch as a whole is notified before its transitions and steps are notified one by one.
    branch.onRemove();

    // Remove transitions
    Iterator transIterator = branch.getTransitions();
    while (transIterator.hasNext()) {
      BpTransition trans = (BpTransition)transIterator.next();
      transitions.removeElement(trans);
      trans.onRemove();
    }

    // Remove steps
    Iterator stepsIterator = branch.getSteps();
    while (stepsIterator.hasNext()) {
      BpStepType step = (BpStepType)stepsIterator.next();
      step.onRemove();
    }

    // After reordering, the branch property set is removed from both the property list and the
    // cache, found through the removed transition's mod id.
    reorderBranchesOnRemove(transition);
    Property prop = getTransitionPropertySet(transition);
    properties.removeProperty(prop.getName());
    transPropSets.remove(transition.getModIdString());
  }

  /**
   * Finds the first transition from this switch with the given order and returns the transitions
   * of the branch built from it.
   */
  public Iterator getTransitionsByOrder(int order) {
    Iterator transIterator = getTransitions();
    BpTransition trans = null;
    while (transIterator.hasNext()) {
      trans = (BpTransition)transIterator.next();
      if (trans.getOrder() == order && trans.getPredecessor() == this) {
        break;
      }
    }
    return new BpStepTypeComplex.Branch(trans).getTransitions();
  }

  /**
   * Only DEFAULT branches at a non-negative order no later than the OTHERWISE branch pass. Only
   * the case past OTHERWISE writes an INFO message, and only when checkResult is not null.
   */
  public boolean validateCreateBranch(int order, String transType, ICheckResult checkResult) {
    if (order < 0) {
      return false;
    }

    if (transType.equals("DEFAULT")) {
      // Create branch after otherwise branch is forbidden
      if (getBranchOtherwise().getOrder() < order) {
        if (checkResult != null) {
          CheckMessage message;
          message = new CheckMessage(new BabelMessage(MSG_BRANCH_CREATE_BEHIND_OTHERWISE,
                                                      new Object[]{}));
          message.setSeverity(Level.INFO);
          message.setErrorLocation(new BpNavigationTarget(this));
          checkResult.append(message);
        }
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Unlike removeBranch, this does not test the transition's parent.
   */
  public boolean validateRemoveBranch(BpTransition trans, ICheckResult checkResult) {
    if (trans.getPredecessor() != this) {
      return false;
    }

    // Removing the otherwise branch is forbidden
    if (trans.getType().equals("OTHERWISE")) {
      return false;
    }

    // Removing the last branch is forbidden
    if (getBranchCounter("DEFAULT") <= 1) {
      return false;
    }

    return true;
  }

  /**
   * A new switch starts with a DEFAULT branch at order 1 and the OTHERWISE branch at order 2. The
   * type is set before insertTransition, so the OTHERWISE branch gets no condition properties.
   */
  protected void onCreate() {
    super.onCreate();
    BpTransition trans = null;
    // Create default branch
    trans = factory.createTransition(this, this);
    trans.setParent(this);
    trans.setOrder(1);
    insertTransition(trans);

    // Create otherwise branch
    trans = factory.createTransition(this, this);
    trans.setParent(this);
    trans.setOrder(2);
    trans.setType("OTHERWISE");
    insertTransition(trans);
  }

  /**
   * Builds a fresh branch property for a stored line and adds it to the transition before the
   * loader fills it; insertTransition later finds it and creates no duplicate.
   */
  public Property initProperty(BpTransition trans, Property.RelationalLine line) {
    Property prop = getTransitionProperty(line.name);
    trans.properties.addProperty(prop);

    return prop;
  }

  /**
   * @return A new branch property with the given name, or null for an unknown name
   */
  private Property getTransitionProperty(String propName) {
    Property prop;
    if (propName.equals("SwitchBranchName")) {
      prop = new Property("SwitchBranchName", "", "STRING", getMsgResource());
    } else if (propName.equals("SwitchCondition")) {
      Condition cond;
      try {
        // If building the condition fails, the error is logged and the property is created holding
        // null.
        cond = ConditionManager.newInstance().build();
      } catch (ConditionException e) {
        Logger.getLogger(getClass()).error("getTransitionProperty(): ", e);
        cond = null;
      }
      prop = new Property("SwitchCondition", cond, "CONDITION", getMsgResource());
      // Besides the rename behaviour, the property gets the mandatory check with the
      // missing-condition message and a condition check.
      prop.addBehaviour(BpPropBehaviourRenameCond.ID, new BpPropBehaviourRenameCond());
      addPropCheckMandatory(prop, MSG_CONDITION_MISSING);
      addPropCheckCondition(prop);
    } else {
      prop = null;
    }
    return prop;
  }

  private PropertySet getTransitionPropertySet(BpTransition trans) {
    PropertySet propSet = (PropertySet)transPropSets.get(trans.getModIdString());
    if (propSet == null) {
      // The proxy is named SwitchBranch plus the mod id and is built over the transition's own
      // property list, and PropertyTextSourceBranch supplies its label.
      propSet = new BpPropertySetProxy("SwitchBranch" + trans.getModId(), trans.properties,
                                       getMsgResource());
      propSet.setTextSource(new PropertyTextSourceBranch(trans));
      transPropSets.put(trans.getModIdString(), propSet);
    } // if
    return propSet;
  }

  /**
   * @return The otherwise branch or null, if there is no otherwise branch
   */
  private BpTransition getBranchOtherwise() {
    Iterator transIterator = getTransitions("OTHERWISE", 1);
    while (transIterator.hasNext()) {
      BpTransition trans = (BpTransition)transIterator.next();
      if (trans.getPredecessor() == this) {
        return trans;
      }
    }

    return null;
  }

  /**
   * Check for missing branch property sets
   */
  private void refreshPropertiesBranches() {
    Iterator transIterator = getTransitions("DEFAULT", 1);
    while (transIterator.hasNext()) {
      BpTransition trans = (BpTransition)transIterator.next();
      Property propSet = getTransitionPropertySet(trans);
      if (!properties.containsProperty(propSet.getName())) {
        properties.addProperty(propSet);
      }
    } // while
  }

  /**
   * Labels a branch property set with the localized SwitchBranch text followed by a space and the
   * transition's order, for example that text plus " 2" for order 2. The order is read on every
   * call, so the label follows any reordering.
   */
  protected static class PropertyTextSourceBranch implements Serializable, ITextSource {

    private static final long serialVersionUID = 1;

    private BpTransition trans = null;
    
    protected PropertyTextSourceBranch(BpTransition trans) {
      this.trans = trans;
    }

    public String getText(Property prop) {
      String text = new BabelMessage("com.sap.aii.ib.bom.bpm.rb_property.SwitchBranch",
                                     new Object[]{}).toString();
      return text + " " + trans.getOrder();
    }
  }
}
