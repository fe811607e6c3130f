/*
 * Acts as both the type-information service and the static-methods service for the task agent
 * type. getTypeInformation builds the XiTypeInformation on its first call and returns the same
 * cached object after that. newInstance creates agents through the protected BTMTaskAgent
 * constructor, which this class can reach because both share one package.
 */
package com.sap.aii.ib.bom.btm.taskagent;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class InternalTypeInformationServiceTaskAgent implements
		InternalTypeInformationService, InternalTypeStaticMethodsService {

	/**
	 * The message ID is appended to this prefix to form the full key of the type label.
	 */
	private static final String RB = "com.sap.aii.ib.bom.btm.taskagent.rb_btmtaskagent.";
	/** Message ID for BTM Task Agent */
	private static final String LABEL_BTM_TASK_AGENT = "LABEL_BTM_TASK_AGENT";
	
	private XiTypeInformation typeinfo = null;

	public XiTypeId getTypeId() {
		return BTMTaskAgent.getTypeId();
	}

	public XiTypeInformation getTypeInformation() {
		// Built on the first call only; later calls return the cached object from this instance.
		if (typeinfo == null) {
			typeinfo = createTypeInformation();
		}
		return typeinfo;
	}

	public XiObject newInstance(XiKey key) {
		return new BTMTaskAgent(key);
	}
	
	private XiTypeInformation createTypeInformation() {
		// The label is a message with no arguments; key attributes are added to the info before it
		// is returned and cached.
		XiTypeInformation info = new XiTypeInformation(getTypeId(),"REPOSITORY",false,
								  new BabelMessage(RB +LABEL_BTM_TASK_AGENT,new Object[] {}));
		StartupCodeEntry.addIfrKeyAttributes(info);
		return info;
	}
}
