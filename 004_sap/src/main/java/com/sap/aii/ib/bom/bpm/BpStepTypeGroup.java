/*
 * Models a group step that starts with one transition and refuses GROUP or PROCESS steps inside
 * it. The boolean 'GroupImmutable' blocks inserting and removing steps unless the owning process
 * is of type REPPATPROCESS; these refusals come with a warning. 'GroupXiRef' is a local property
 * created on first lookup, with this step as its listener. That property is added to exports,
 * routed through initProperty and getProperty, copied on clone, and reported as a link for link
 * type 9.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.Iterator;
import java.util.Vector;

/***********************************************************************************************************************
 * This class implements the BpStepTypeGroup.
 */
 
public class BpStepTypeGroup extends BpStepTypeComplex
{
	private static final long serialVersionUID = 42L;
	private String[] propertyNames = {"GroupImmutable"};
	
	// check messages
	private static final String MSG_NO_INSERT = "com.sap.aii.ib.bom.bpm.rb_check.GROUP_NO_INSERT";
	private static final String MSG_NO_REMOVE = "com.sap.aii.ib.bom.bpm.rb_check.GROUP_NO_REMOVE";
	
    /*******************************************************************************************************************
     * The BpStepTypeGroup-constructor sets the step-type to GROUP. Initialization of different fixed properties.
     ******************************************************************************************************************/
    public BpStepTypeGroup()
    {
		type = "GROUP";
		Property prop = null;
		prop = new Property("GroupImmutable", 
							Boolean.FALSE, 
							"BOOLEAN",
							getMsgResource());
		properties.addProperty(prop);
		// The property is also stored among local properties as well as in the general property
		// list.
		localProperties.put(prop.getName(), prop);
		// This lookup forces 'GroupXiRef' to be created and registered during construction; the
		// returned value is not used.
		prop = getLocalProperty("GroupXiRef");
    }

    protected Property getLocalProperty(String name)
    {
		Property prop = super.getLocalProperty(name);
		if (prop == null)
		{
			// 'GroupXiRef' is created and registered only when the inherited lookup returns null;
			// other unknown names still return null.
			if (name.equals("GroupXiRef"))
			{
				prop = new Property("GroupXiRef",
						null,
						"XILINKSG",
						getMsgResource());
				// add the step model as listener 
				prop.setListener(this);
				// and register it as local property
				localProperties.put(prop.getName(), prop);
			}
		}
	    return prop;
    }

    /*******************************************************************************************************************
     * Creates and inserts the initial transition of the group.
     ******************************************************************************************************************/
    protected void onCreate()
    {
		super.onCreate();

        BpTransition trans = factory.createTransition(this, this);
        trans.setParent(this);
        insertTransition(trans);
    }
    
	public boolean isAbstract() 
	{
		// A group counts as abstract when its process is of type REPPATPROCESS, and then the
		// immutable flag does not block edits.
		return factory.getXiProcess().getXiKey().getTypeId().equals(XiTypeId.REPPATPROCESS); 
	}
	
	public boolean isImmutable()
	{
		// The cast assumes the value stays a Boolean, as set in the constructor.
		return ((Boolean) getProperty("GroupImmutable").getValue()).booleanValue();
	}
	
	public boolean validateInsertStep(BpTransition trans, String stepType, ICheckResult checkResult)
	{
		// Nested groups, processes and a null type are refused without adding a message.
		if (stepType == null || stepType.equals("GROUP") || stepType.equals("PROCESS"))
		{
			return false;
		}
		boolean isValid;
		if (!isAbstract() && isImmutable())
		{
			CheckMessage message = new CheckMessage(
										new BabelMessage(
												MSG_NO_INSERT, 
												new Object[] {}));
			message.setSeverity(Level.WARNING);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
			isValid = false;
		}
		else
		{
			isValid = true;
		}
		return isValid;
	}
	
	public boolean validateRemoveStep(BpTransition trans, String stepType, ICheckResult checkResult)
	{
		boolean isValid;
		// Uses the same rule as validateInsertStep, adding a warning when an immutable group in a
		// non-abstract process refuses removal.
		if (!isAbstract() && isImmutable())
		{
			CheckMessage message = new CheckMessage(
										new BabelMessage(
												MSG_NO_REMOVE, 
												new Object[] {}));
			message.setSeverity(Level.WARNING);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
			isValid = false;
		}
		else
		{
			isValid = true;
		}
		return isValid;
	}

	public Iterator getPropertiesExport()
	{
		Iterator it = super.getPropertiesExport();
		Vector v = new Vector();
		while (it.hasNext())
		{
			v.add(it.next());
		}
		// The inherited export list is copied so that 'GroupXiRef' can be appended to it.
		Property prop = getLocalProperty("GroupXiRef");
		v.add(prop);
		return v.iterator();
	}

	public Property initProperty(Property.RelationalLine line)
	{
		Property prop;
		if (line.name.equals("GroupXiRef"))
		{
			// Imported values for 'GroupXiRef' land in the local instance, created here if needed,
			// rather than in an inherited property.
			prop = getLocalProperty("GroupXiRef");
		}
		else
		{
			prop = super.initProperty(line);
		}
	    return prop;
	}
	
    protected void collectXiLinks(Vector xiLinkVector, int linkType)
    {
		super.collectXiLinks(xiLinkVector, linkType);
		// Only link type 9 adds the group's reference; other types get only the inherited links.
		if (linkType != 9)
		{
			return;
		}
		Property prop = (Property) localProperties.get("GroupXiRef");
		// instanceof is false for null, so an unset reference adds nothing.
		if (prop.getValue() instanceof XiReference)
		{
			XiReference xiLink = (XiReference) prop.getValue();
			collectToVector(xiLinkVector, xiLink);
		}
    }
	
	public Iterator getTransitionsByOrder(int order)
	{
        Iterator transIterator = getTransitions();
        BpTransition trans = null;
        while (transIterator.hasNext())
        {
            trans = (BpTransition) transIterator.next();
            // Finds the transition leaving the group with the given order and returns the
            // transitions of the branch it starts.
            if (trans.getOrder() == order && trans.getPredecessor() == this)
            {
                break;
            }
        }
		return new BpStepTypeComplex.Branch(trans).getTransitions();
	}

	public Property getProperty(String name)
	{
		if (name.equals("GroupXiRef"))
		{
			// 'GroupXiRef' is read straight from the local map, skipping the inherited lookup.
			return (Property) localProperties.get("GroupXiRef");
		}
		return super.getProperty(name);
	}

	protected void cloneProperties(BpModellingElement modClone)
	{
		super.cloneProperties(modClone);
		Property prop = getProperty("GroupXiRef");
		Property propClone = modClone.getProperty("GroupXiRef");
		// Copying happens only when this group has a reference set; with a null value the clone's
		// own property is left as it is.
		if (prop.getValue() != null)
		{
			prop.clone(propClone);
		}
	}

}
