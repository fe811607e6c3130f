/*
 * Models a task agent as a repository object: the constructor builds five conditions from one
 * shared ConditionManager, gives each the always-true token, and registers each in a PropertySet
 * under a property name from BTMTaskAgentConstants. Getters and setters expose the five condition
 * fields and the agent type string. The business object and business object node references are
 * kept as object links under two link roles, and passing null to either setter removes that link
 * instead of storing it. The constructor is protected, so new agents come from
 * InternalTypeInformationServiceTaskAgent.newInstance in the same package.
 */
package com.sap.aii.ib.bom.btm.taskagent;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionManager;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertySet;

import java.io.Serializable;
import java.util.HashMap;

public class BTMTaskAgent extends XiObject implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private HashMap actionRules = new HashMap();
	
	private HashMap boLinks = new HashMap();
	
	/**
	 * Starts as MODELED ("M"); BTMTaskAgentConstants also defines CODED ("C"), but the setter
	 * accepts any string.
	 */
	private String taskAgentType = BTMTaskAgentConstants.MODELED; 

	/**
	 * Filled by the constructor with one property per condition, each of type "CONDITION".
	 */
	private PropertySet conditions = new PropertySet();
	
	/**
	 * Static, so every agent builds its conditions from the single manager created when the class
	 * loads.
	 */
	private static ConditionManager condManager = ConditionManager.newInstance();
	
	private Condition relCond = null;
	private Condition actionCond_Complete = null;
	private Condition actionCond_Cancel = null;
	private Condition actionCond_Change = null;
	private Condition actionCond_Create = null;
	
	/**
	 * Role name of the link that getBORef and setBORef read and write.
	 */
	public static final ILinkRole BO_LINK_ROLE = ILinkRole.Factory.getInstance("BO_TA");
	
	/**
	 * Role name of the link that getBONode and setBONode read and write.
	 */
	public static final ILinkRole BO_NAME_LINK_ROLE = ILinkRole.Factory.getInstance("BONODE_TA");	

	protected BTMTaskAgent(XiKey key) {
		super(key);
		
		try {
			// Each condition gets the always-true token before it is wrapped in a property below.
			relCond = condManager.build();
			relCond.setTokens(BTMTaskAgentConstants.ALWAYS_TRUE);
			
			actionCond_Complete = condManager.build();
			actionCond_Complete.setTokens(BTMTaskAgentConstants.ALWAYS_TRUE);

			actionCond_Change = condManager.build();
			actionCond_Change.setTokens(BTMTaskAgentConstants.ALWAYS_TRUE);

			actionCond_Cancel = condManager.build();
			actionCond_Cancel.setTokens(BTMTaskAgentConstants.ALWAYS_TRUE);
			
			actionCond_Create = condManager.build();
			actionCond_Create.setTokens(BTMTaskAgentConstants.ALWAYS_TRUE);

		} catch (ConditionException e) {
			// The exception is printed and construction goes on; a condition whose build did not
			// complete keeps whatever value its field has, possibly null, and is still added as a
			// property.
			e.printStackTrace();
		}
		
		// The property names are the constants REL_COND, COMPLETE_COND, CANCEL_COND, CHANGE_COND
		// and CREATE_COND, so lookups in the set must use those names.
		Property relavanceCond = new Property(BTMTaskAgentConstants.REL_COND,relCond,"CONDITION");
		conditions.addProperty(relavanceCond);
		
		Property actnComplete = new Property(BTMTaskAgentConstants.COMPLETE_COND,actionCond_Complete,"CONDITION");
		conditions.addProperty(actnComplete);
		
		Property actnCancel = new Property(BTMTaskAgentConstants.CANCEL_COND,actionCond_Cancel,"CONDITION");
		conditions.addProperty(actnCancel);
		
		Property actnChange = new Property(BTMTaskAgentConstants.CHANGE_COND,actionCond_Change,"CONDITION");
		conditions.addProperty(actnChange);
		
		Property actnCreate = new Property(BTMTaskAgentConstants.CREATE_COND,actionCond_Create,"CONDITION");
		conditions.addProperty(actnCreate);
	}
	
	public static XiTypeId getTypeId() {
		return XiTypeId.BTM_TASK_AGENT;
	}

	public String getTaskAgentType() {
		return taskAgentType;
	}

	public void setTaskAgentType(String taskAgentType) {
		this.taskAgentType = taskAgentType;
	}

	public Condition getActionCond_Cancel() {
		return actionCond_Cancel;
	}

	public void setActionCond_Cancel(Condition actionCond_Cancel) {
		this.actionCond_Cancel = actionCond_Cancel;
	}

	public Condition getActionCond_Change() {
		return actionCond_Change;
	}

	public void setActionCond_Change(Condition actionCond_Change) {
		this.actionCond_Change = actionCond_Change;
	}

	public Condition getActionCond_Complete() {
		return actionCond_Complete;
	}

	public void setActionCond_Complete(Condition actionCond_Complete) {
		this.actionCond_Complete = actionCond_Complete;
	}

	public Condition getActionCond_Create() {
		return actionCond_Create;
	}

	public void setActionCond_Create(Condition actionCond_Create) {
		this.actionCond_Create = actionCond_Create;
	}

	public Condition getRelCond() {
		return relCond;
	}

	public void setRelCond(Condition relCond) {
		this.relCond = relCond;
	}
	public XiReference getBORef() {
		return getLink(BO_LINK_ROLE);
	}

	/**
	 * A null link removes any stored business object reference; otherwise the link under
	 * BO_LINK_ROLE is set to the given reference.
	 */
	public void setBORef(XiReference link) {
		if (link == null) {
			removeLink(BO_LINK_ROLE);
		} else {
			setLink(BO_LINK_ROLE, link);
		}
	}

	public XiReference getBONode() {
		return getLink(BO_NAME_LINK_ROLE);
	}

	/**
	 * Works like setBORef, but on the node link role.
	 */
	public void setBONode(XiReference link) {
		if (link == null) {
			removeLink(BO_NAME_LINK_ROLE);
		} else {
			setLink(BO_NAME_LINK_ROLE, link);
		}
	}

}
