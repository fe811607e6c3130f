package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.PropertyValueFix;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/***********************************************************************************************************************
 * This class extends the class BpStepTypeBlock.
 * 
 * <!-- begin-xi-documentation -->
 * BpStepTypeProcess uses a constant version. 
 * <!-- end-xi-documentation -->
 */
 
public class BpStepTypeProcess extends BpStepTypeBlock
{
	private static final long serialVersionUID = 42L;
	private static final String MSG_NO_TRIGGER_RECEIVE = "com.sap.aii.ib.bom.bpm.rb_check.TRIGGER_RECEIVE_MISSING";
	
	/**
	 * One shared filter for every process: ProcQueueAssignmt must be one of the three fixed
	 * values.
	 */
	private static final PropertyValueFilter filter = new PropertyValueFilter();
	
	// provide filter for property "ProcQueueAssignmt"
	static
	{
		PropertyValueFix fixValue = null;
		fixValue = new PropertyValueFix("ProcQPerType");
		filter.addFixValue(fixValue);
		fixValue = new PropertyValueFix("ProcQMultiDependent");
		filter.addFixValue(fixValue);
		fixValue = new PropertyValueFix("ProcQMultiIndependent");
		filter.addFixValue(fixValue);
	}
	
    /*******************************************************************************************************************
     * The BpStepTypeProcess-constructor sets the step-type to PROCESS. Initialization of different fixed properties.
     * <!-- begin-xi-documentation -->
     * The BpStepTypeProcess - constructor manipulates the modification ID and creates the property
     * 'ProcQueueAssignmt' in its properties.
     * <br/>
     * The property 'Label' is initialized with the constant 'ProcessLabel'.
     * <!-- end-xi-documentation -->
     ******************************************************************************************************************/
    public BpStepTypeProcess()
    {
		type = "PROCESS";
		// modId is fixed to 1, and setModId is overridden to ignore changes, so the process keeps
		// a constant version.
		modId = 1;
		Property prop = new Property("ProcQueueAssignmt", 
									 "ProcQPerType", 
									 "STRING",
									 getMsgResource());
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		prop.setValueFilter(filter);
		// Any failure setting the label is ignored, leaving the default label.
		try
        {
            prop = getProperty("Label");
            prop.setValue("ProcessLabel");
        }
        catch (Exception e)
        {
        }
    }
    
	public Iterator getProperties()
	{
		// Only ProcQueueAssignmt is exposed; inherited block properties are hidden.
		Collection cl = new Vector();
		Property prop = getProperty("ProcQueueAssignmt");
		if (prop != null)
		{
			cl.add(prop);
		}
		return cl.iterator();
	}
	
    /*******************************************************************************************************************
     * Sets the model version ID for this step type.
     * <!-- begin-xi-documentation -->
     * <p>
     * The BpStepTypeProcess-method setModId does nothing.
     * </p>
     * <!-- end-xi-documentation -->
     * <p>
     * @param modId
     *            Corresponds to the new model version ID.
     *  NOT USED IN PROCESS OBJECT
     ******************************************************************************************************************/
    protected void setModId(int modId)
    {
    }

	public Iterator getPropertiesExport()
	{
		// Before export, BlockScopeCrls is filled with all process correlation names, as every
		// correlation is in scope of the process.
		refreshPropertyScopedCrls(getCorrelations());
		return super.getPropertiesExport();
	}
	
	public void check(ICheckResult checkResult)
	{
		super.check(checkResult);
		// general verification shall not take place within subprocesses
		if (isInsideSubprocess())
		{
			return;
		}
		// check trigger event
		Vector startingReceiveVector = new Vector();
		getStartingReceiveSteps(startingReceiveVector, this);
		// At least one receive reachable as a first step must be marked triggering.
		if (startingReceiveVector.isEmpty() || !checkTriggerReceiveExists(startingReceiveVector))
		{
			CheckMessage message = new CheckMessage(
					new BabelMessage(
						MSG_NO_TRIGGER_RECEIVE, 
						new Object[] {}));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
	}

	protected boolean isValidTriggerParent()
	{
		return true;
	}

	/***************************************************************************************************************
	 * Collects every first receive step of the process.
	 * @param stepVector
	 * @param step
	 **************************************************************************************************************/
	private void getStartingReceiveSteps(Vector stepVector, BpStepTypeComplex step)
	{
		// Descends only into blocks, forks and loops; other complex steps cannot start the
		// process.
		if (!(step instanceof BpStepTypeBlock) && !(step instanceof BpStepTypeFork) && !(step instanceof BpStepTypeWhile))
        {
			return;
        }
		// Only order-1 DEFAULT transitions are followed, i.e. the first branch entry of each
		// container.
		Iterator transIterator = step.getTransitions("DEFAULT", 1);
		while (transIterator.hasNext())
        {
            BpStepType firstStep = ((BpTransition) transIterator.next()).getSuccessor();
            // A self-transition with no step on it points back at its container and is skipped to
            // avoid endless recursion.
            if (firstStep == step)
            {
                continue;
            }
			if (firstStep instanceof BpStepTypeReceive)
	        {
				stepVector.add(firstStep);
				continue;
	        }
			if (firstStep instanceof BpStepTypeComplex) 
			{
				getStartingReceiveSteps(stepVector, (BpStepTypeComplex) firstStep);
			}
        }
	}
	
	private boolean checkTriggerReceiveExists(Vector receiveStepVector)
	{
		if (receiveStepVector.isEmpty())
		{
			return false;
		}
		Iterator stepIterator = receiveStepVector.iterator();
		while (stepIterator.hasNext())
		{
			BpStepType step = (BpStepType) stepIterator.next();
			Property prop = step.getProperty("ReceiveTriggering");
			// A missing or non-Boolean ReceiveTriggering property counts as not triggering.
			if (prop != null && (prop.getValue() instanceof Boolean) && ((Boolean) prop.getValue()).booleanValue())
			{
				return true;
			}
		}
		return false;
	}
	
	protected void checkCorrelationScopes(ICheckResult checkResult)
	{
		// Correlation scopes always valid for process step
	}

	protected Collection getVisibleCorrelations()
	{
		return getCorrelations();
	}
	
	protected Collection getCorrelations()
	{
		Iterator it = factory.getXiProcess().getCorrelationList().getCorrelations();
		Collection tmp = new Vector(0);
		while (it.hasNext())
		{
			tmp.add(((BpCorrelation) it.next()).getName());
		}
		return tmp;
	}
	
	/***************************************************************************************************************
	 * Refreshes the property BlockScopeCrls.
	 * @param crlNameVector
	 **************************************************************************************************************/
	private void refreshPropertyScopedCrls(Collection crlNameVector)
	{
		Property prop = getProperty("BlockScopeCrls");
		// Names are copied to an array because the property holds a String[]; setting errors are
		// ignored.
		String[] crlArray = (String[]) crlNameVector.toArray(new String[crlNameVector.size()]);
		try
        {
            prop.setValue(crlArray);
        }
        catch (Exception e)
        {
        }
	}
}
