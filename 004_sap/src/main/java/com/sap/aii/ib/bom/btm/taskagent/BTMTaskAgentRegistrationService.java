/*
 * Registers the services for the task agent type in one call, registerServicesIbCore, which runs
 * four private steps in a set order. These register the type information, the object link
 * settings, the static methods and the text info. The type information and static methods
 * registrations each get their own new InternalTypeInformationServiceTaskAgent, so each of the two
 * instances caches its own type information.
 */
package com.sap.aii.ib.bom.btm.taskagent;

import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * class to register services specific to the TaskAgent object
 */
public class BTMTaskAgentRegistrationService {
	
	public static final String TASKAGENT_TYPE = "TSKAGNTTYP";
	
	public static void registerServicesIbCore() {
		registerTypeInformationService();
		registerObjectLinkService();
		registerTypeStaticMethodsService();		
		registerTextInfo();
	}

	private static void registerObjectLinkService() {
		// Registered with an empty array of type IDs, the character 'S' and relative links, all
		// passed to the provider as they are.
		ObjectLinkServiceProvider.registerService(XiTypeId.BTM_TASK_AGENT, new XiTypeId[0], 'S', ObjectLink.Type.RELATIVE);
	}

	private static void registerTypeInformationService() {
		TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.BTM_TASK_AGENT,
																   new InternalTypeInformationServiceTaskAgent());
	}

	private static void registerTypeStaticMethodsService() {
		TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.BTM_TASK_AGENT,
																	 new InternalTypeInformationServiceTaskAgent());
	}

	private static void registerTextInfo() {
		// The text info object declares both short and long texts for the type.
		DocuServiceProvider.registerTextInfo(XiTypeId.BTM_TASK_AGENT, new BTMTaskAgentTextInfo(), true);
	}

}
