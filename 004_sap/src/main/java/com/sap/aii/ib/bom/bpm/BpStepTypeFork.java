/*
 * Models a fork step whose outgoing "DEFAULT" transitions are parallel branches, with an end
 * condition and a minimum branch count as properties. onCreate starts the fork with two branches,
 * and every path that adds or removes a branch finishes with updatePropertyMinBranches. That call
 * keeps 'ForkMinBranches' inside 1..branch count and fills or lowers its value when needed. init
 * and refreshProperties point the end condition at the current process container. check reports
 * condition problems and a missing or out-of-range minimum. getCreatingCorrelation handles the
 * case where every branch is required and no end condition is set; other cases go to the inherited
 * rule.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.event.BpModelEvent;
import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionManager;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.Iterator;

/***********************************************************************************************************************
 * This class implements the BpStepTypeFork.
 */
 
public class BpStepTypeFork extends BpStepTypeComplex
{
	private static final long serialVersionUID = 1L;
	
	// rulebased check messages
	private static final String MSG_BRANCH_TYPE_INVALID = "com.sap.aii.ib.bom.bpm.rb_check.BRANCH_TYPE_INVALID";
	private static final String MSG_BRANCH_REMOVE_NOT_ALLOWED = "com.sap.aii.ib.bom.bpm.rb_check.BRANCH_REMOVE_NOT_ALLOWED";
	/**
	 * Reported by check as an error when 'ForkMinBranches' still has its initial value.
	 */
	private static final String MSG_MIN_BRANCHES_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.FORK_MIN_BRANCHES_MISSING";
	/**
	 * Raised as an INFO model event by onPropertyChanged when fewer branches are required than
	 * exist.
	 */
	private static final String MSG_MIN_BRANCHES_LOW = "com.sap.aii.ib.bom.bpm.rb_check.FORK_MIN_BRANCHES_LOW";
	
    /*******************************************************************************************************************
     * The BpStepTypeFork-constructor sets the step-type to FORK. Initialization of different fixed properties.
     ******************************************************************************************************************/
    public BpStepTypeFork()
    {
		type = "FORK";
		Property prop = null;
			
		// add property 'ForkEndCondition'
		Condition cond = null;
		// If building the empty condition fails, the error is only logged and the constructor goes
		// on with cond still null.
		try
		{
		    cond = ConditionManager.newInstance().build();
		}
		catch (ConditionException e)
		{
		    Logger.getLogger(getClass()).error("<init>: ", e);
		}
		
		prop = new Property("ForkEndCondition", 
							cond, 
							"CONDITION",
							getMsgResource());

		prop.addBehaviour(BpPropBehaviourRenameCond.ID, new BpPropBehaviourRenameCond());
		addPropCheckCondition(prop);
		properties.addProperty(prop);
		
		// add property 'ForkMinBranches'
		PropertyValueFilter filter = new PropertyValueFilter();
		// The minimum is kept as a string; the numeric filter bounds it, and
		// updatePropertyMinBranches sets the bounds again once branches exist.
		prop = new Property("ForkMinBranches",
							"",
							"STRING",
							getMsgResource());
		filter.setMinNumericValue(new Integer(1));
		filter.setMaxNumericValue(new Integer(getBranchCounter("DEFAULT")));
		prop.setValueFilter(filter);
		properties.addProperty(prop);
    }

	/**
	 * The branch minimum is settled before the condition is bound to the process container.
	 */
	public void init()
	{
		super.init();
		updatePropertyMinBranches();
		updateConditionProperties();
	}
	
	public void refreshProperties()
	{
		super.refreshProperties();
		updateConditionProperties();
	}

	public void onPropertyChanged(Property property)
	{
		super.onPropertyChanged(property);
		// check for property 'ForkMinBranches'
		if (property.getName().equals("ForkMinBranches") && !property.hasInvalidValue())
		{
			// Parsing is safe only because invalid values are skipped above. Example: a value of
			// "2" with 3 branches gives 2 < 3, so an info message is raised as an event and
			// nothing is stored.
			int minBranches = Integer.parseInt((String) property.getValue());
			int allBranches = getBranchCounter("DEFAULT");
			if (minBranches < allBranches)
			{
				ICheckResult checkResult = new CheckResult();
				BabelMessage babel = new BabelMessage(MSG_MIN_BRANCHES_LOW, new Object[0]);
				CheckMessage message = new CheckMessage(babel);
				message.setSeverity(Level.INFO);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
				raiseEvent(new BpModelEvent(this, checkResult));
			}
		}
	}
	
	/*******************************************************************************************************************
	 * Updates the properties maintaining the condition ('ForkEndCondition').
	 ******************************************************************************************************************/
	private void updateConditionProperties()
	{
        Container cont = getProcessContainer();

		// Check/set parent container in Condition property -------------------------------
		Property prop = getProperty("ForkEndCondition");
		Condition cond = (Condition)prop.getValue();
		// The parent container is only reassigned when it differs, so the condition's data is
		// resolved against the current process container.
		if (cond.getDataManager().getParentContainer() != cont)
		{
			cond.getDataManager().setParentContainer(cont);
		}
	}

	public BpTransition createBranch(String transType, int order) throws BpmModelException
	{
		// A fork has only "DEFAULT" branches; any other type is refused with a message naming that
		// type.
		if (!transType.equals("DEFAULT"))
		{
			throw new BpmModelException(
					new BabelMessage(
						MSG_BRANCH_TYPE_INVALID, 
						new Object[]{transType}));
		}
		// The new transition has the fork at both ends, which is how an empty branch appears; the
		// minimum is updated once it is inserted.
		BpTransition newTrans = factory.createTransition(this, this);
		newTrans.setParent(this);
		newTrans.setOrder(order);
		insertTransition(newTrans);
		updatePropertyMinBranches();
		return newTrans;
	}
	
	public void insertBranch(BpStepTypeComplex.Branch branch) throws BpmModelException
	{
		// insert transitions
		Iterator transIterator = branch.getTransitions();
		// Transitions are inserted before the branch's steps get onInsert. After that the branch
		// is registered, marked attached, and the minimum's range is widened.
		while (transIterator.hasNext())
		{
			BpTransition trans = (BpTransition) transIterator.next();
			insertTransition(trans);
		}
		// initialize steps
		Iterator stepsIterator = branch.getSteps();
		while (stepsIterator.hasNext())
		{
			((BpStepType) stepsIterator.next()).onInsert();
		}
		// register branch and mark it as attached
		registerBranch(branch);
		branch.setDetached(false);
		updatePropertyMinBranches();
	}
	
	public void removeBranch(BpTransition transition) throws BpmModelException
	{
		if (transition.getParent() != this)
		{
			throw new BpmModelException();
		}
		if (transition.getPredecessor() != this)
		{
			throw new BpmModelException();
		}
		// At least two branches must remain. With 3 branches, removal leaves 2; with 2 branches it
		// is refused.
		if (getBranchCounter("DEFAULT") <= 2)
		{
			throw new BpmModelException(
					new BabelMessage(
						MSG_BRANCH_REMOVE_NOT_ALLOWED, 
						new Object[]{}));
		}
		// get branch details
        BpStepTypeComplex.Branch branch = getBranch(transition);
		branch.onRemove();
		// delete transitions
		Iterator transIterator = branch.getTransitions();
		while (transIterator.hasNext())
		{
			BpTransition trans = (BpTransition) transIterator.next();
			transitions.removeElement(trans);
			trans.onRemove();
		}
		// delete steps
		Iterator stepsIterator = branch.getSteps();
		while (stepsIterator.hasNext())
		{
			((BpStepType) stepsIterator.next()).onRemove();
		}
		// Remaining branch orders are renumbered before the minimum is capped. Example: a minimum
		// of "3" with 3 branches becomes "2" after one removal.
		reorderBranchesOnRemove(transition);
		updatePropertyMinBranches();
	}

	
	public Iterator getTransitionsByOrder(int order)
	{
        Iterator transIterator = getTransitions();
        BpTransition trans = null;
        while (transIterator.hasNext())
        {
            trans = (BpTransition) transIterator.next();
            // Finds the transition that leaves the fork with the given order and returns the
            // transitions of the branch it starts.
            if (trans.getOrder() == order && trans.getPredecessor() == this)
            {
                break;
            }
        }
		return new Branch(trans).getTransitions();
	}

	public boolean validateCreateBranch(int order, String transType, ICheckResult checkResult)
	{
		// The order is ignored; only the type decides, and no message is added to checkResult.
		if (transType.equals("DEFAULT"))
		{
			return true;
		}
		return false;
	}

	public boolean validateRemoveBranch(BpTransition trans, ICheckResult checkResult)
	{
		// Applies the same predecessor and branch-count rules as removeBranch, without its parent
		// check and without adding messages.
		if (trans.getPredecessor() != this)
		{
			return false;
		}
		if (getBranchCounter("DEFAULT") <= 2)
		{
			return false;
		}
		return true;
	}
	
	protected void onCreate()
	{
		super.onCreate();
		BpTransition trans = null;
		// A new fork starts with branches ordered 1 and 2, the fewest that removeBranch allows.
		trans = factory.createTransition(this, this);
		trans.setParent(this);
		trans.setOrder(1);
		insertTransition(trans);
		trans = factory.createTransition(this, this);
		trans.setParent(this);
		trans.setOrder(2);
		insertTransition(trans);
		updatePropertyMinBranches();
	}
	
	protected boolean isValidTriggerParent()
	{
		boolean valid = validateAllowTrigger();
		if (!valid)
		{
			return valid;
		}
		// The check moves up the parent chain, so every enclosing complex step must allow a
		// trigger too.
		return ((BpStepTypeComplex) getParent()).isValidTriggerParent();
	}
	
	protected int getCreatingCorrelation(String crlName, BpStepType crlHost)
	{
		Property propMin = getProperty("ForkMinBranches");
		Property propCond = getProperty("ForkEndCondition");
		String currentValue = (String) propMin.getValue();
		int currentCounter = 0;
		int branchCounter = getBranchCounter("DEFAULT");
		// An empty or null minimum counts as 0, which can never equal the branch count, so the
		// inherited rule applies.
		if (currentValue != null && currentValue.length() > 0)
		{
			currentCounter = Integer.parseInt(currentValue);
		}
		// Example: a minimum of "3" with 3 branches and no end condition gives 0 if this step
		// creates the correlation, otherwise -1.
		if (currentCounter == branchCounter && propCond.isInitial())
		{
			// all branches required and no end condition defined
			if (isCreatingCorrelation(crlName, crlHost))
			{
				return 0;
			}
			return -1;
		}
		// otherwise use the default behaviour
		return super.getCreatingCorrelation(crlName, crlHost);
	}
	
	public void check(ICheckResult checkResult)
	{
		super.check(checkResult);
		Property prop = getProperty("ForkEndCondition");
		// The condition is checked only once it differs from its initial value, and its messages
		// point at this fork.
		if (!prop.isInitial())
		{
			// a end condition is defined
			Condition cond = (Condition) prop.getValue();
			cond.check(checkResult, new BpNavigationTarget(this));
		}
		prop = getProperty("ForkMinBranches");
		if (prop.isInitial())
		{
			CheckMessage message = new CheckMessage(
										new BabelMessage(
											MSG_MIN_BRANCHES_MISSING, 
											new Object[]{}));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		else if (prop.hasInvalidValue())
		{
			// Messages from the value filter are collected separately, raised to ERROR and pointed
			// at this fork before being appended.
			ICheckResult result = new CheckResult();
			prop.getInvalidValueCheckResults(result);
			for (int i = 0; i < result.size(); i++)
			{
				CheckMessage message = result.get(i);
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			}
		}
	}
    
    // Adjusts the allowed range of 'ForkMinBranches' and caps its value at the current branch count
    private void updatePropertyMinBranches()
	{
    	Property prop = getProperty("ForkMinBranches");
		PropertyValueFilter filter = prop.getValueFilter();
		filter.setMinNumericValue(new Integer(1));
		// The range is always 1..current branch count, so it follows every add and remove.
		filter.setMaxNumericValue(new Integer(getBranchCounter("DEFAULT")));
		String currentValue = (String) prop.getValue();
		String newValue = null;
		int branchCounter = getBranchCounter("DEFAULT");
		// Example with 3 branches: "" becomes "3", "5" is capped to "3", and "2" is left
		// unchanged.
		if (currentValue == null || (currentValue != null && currentValue.length() == 0))
		{
			newValue = branchCounter + "";
		}
		else
		{
			if (Integer.parseInt(currentValue) > branchCounter)
			{
				newValue = branchCounter + "";
			}
		}
		if (newValue != null)
		{
			prop.setValue(newValue);
		}
	}
}
