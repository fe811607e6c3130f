/*
 * Holds a static table from process type ids to the object types their objects may link to, and
 * turns a table entry into a link service on request. Each entry is a triple of target type id,
 * the character 'S' and an ObjectLink.Type. getSpecificLinkTypes returns just the target ids,
 * while registerLinkService passes whole triples to an InternalObjectLinkServiceDefault and
 * registers it with ObjectLinkServiceProvider. The table is filled once in the static block and
 * only read afterwards.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.InternalObjectLinkServiceDefault;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class BpmLinkRegistration {
	/**
	 * Maps an XiTypeId to an Object[] of triples; as a Hashtable it rejects null keys and values.
	 */
	private static Map registry = new Hashtable();

	private static Object[] OPERATION = 
			 new Object[] { XiTypeId.OPERATION, new Character('S'), ObjectLink.Type.RELATIVE };
	private static Object[] FAULTMESSAGE_TYPE = 
			 new Object[] { XiTypeId.FAULTMESSAGE_TYPE, new Character('S'), ObjectLink.Type.RELATIVE };
	private static Object[] CONTEXT_OBJECT = 
			 new Object[] { XiTypeId.CONTEXT_OBJECT, new Character('S'), ObjectLink.Type.RELATIVE };
	private static Object[] CLASSIC_FUNCTION_MSG = 
			 new Object[] { XiTypeId.CLASSIC_FUNCTION_MSG, new Character('S'), ObjectLink.Type.RELATIVE };
	private static Object[] EXTERNAL_DEFINITION = 
			 new Object[] { XiTypeId.EXTERNAL_DEFINITION, new Character('S'), ObjectLink.Type.RELATIVE };
	private static Object[] MAPPING = 
			 new Object[] { XiTypeId.MAPPING, new Character('S'), ObjectLink.Type.RELATIVE };
	private static Object[] ALERTCATEGORY = 
			 new Object[] { XiTypeId.ALERT_CATEGORY, new Character('S'), ObjectLink.Type.RELATIVE };
	private static Object[] REPSUBPROCESS = 
			 new Object[] { XiTypeId.REPSUBPROCESS, new Character('S'), ObjectLink.Type.RELATIVE };
	private static Object[] REPSTEPGROUP = 
			 new Object[] { XiTypeId.REPPATPROCESS, new Character('S'), ObjectLink.Type.RELATIVE };
	/**
	 * The only triple whose link type is AUTOMATIC rather than RELATIVE.
	 */
	private static Object[] ADAPTERMETADATA = 
			 new Object[] { XiTypeId.ADAPTERMETADATA, new Character('S'), ObjectLink.Type.AUTOMATIC };
	private static Object[] EXTERNAL_MESSAGE = 
			 new Object[] { XiTypeId.EXTERNAL_MESSAGE, new Character('S'), ObjectLink.Type.RELATIVE };

	static {
		registry.put(XiTypeId.REPBAMPROCESS, new Object[] { OPERATION,
				FAULTMESSAGE_TYPE, CONTEXT_OBJECT, CLASSIC_FUNCTION_MSG,
				EXTERNAL_DEFINITION, MAPPING, ALERTCATEGORY, REPSUBPROCESS,
				REPSTEPGROUP, ADAPTERMETADATA, EXTERNAL_MESSAGE });

		registry.put(XiTypeId.REPBPMPROCESS, new Object[] { OPERATION,
				FAULTMESSAGE_TYPE, CONTEXT_OBJECT, CLASSIC_FUNCTION_MSG,
				EXTERNAL_DEFINITION, MAPPING, ALERTCATEGORY, REPSUBPROCESS,
				REPSTEPGROUP,ADAPTERMETADATA, EXTERNAL_MESSAGE });

		// Same list as the two process types above, minus EXTERNAL_MESSAGE.
		registry.put(XiTypeId.REPSUBPROCESS, new Object[] { OPERATION,
				FAULTMESSAGE_TYPE, CONTEXT_OBJECT, CLASSIC_FUNCTION_MSG,
				EXTERNAL_DEFINITION, MAPPING, ALERTCATEGORY, REPSUBPROCESS,
				REPSTEPGROUP,ADAPTERMETADATA });

		// Registered with no link types: getSpecificLinkTypes returns an empty set, and
		// registerLinkService registers a service with nothing added.
		registry.put(XiTypeId.REPPATPROCESS, new Object[] {});
	}

	/**
	 * Collects the first element of each triple. Precondition: processType must be one of the four
	 * registered keys, because the lookup result is used without a null test.
	 */
	public static Set getSpecificLinkTypes(XiTypeId processType) {
		Set types = new HashSet();

		Object links[] = (Object[]) registry.get(processType);

		Object item[] = null;

		for (int i = 0; i < links.length; i++) {
			item = (Object[]) links[i];
			types.add(item[0]);
		}
		return types;
	}

	public static void registerLinkService(XiTypeId typeId) {
		// A null id is ignored without logging.
		if (null == typeId) {
			return;
		}

		InternalObjectLinkServiceDefault service = new InternalObjectLinkServiceDefault();

		// Any failure, including an unregistered typeId whose lookup yields null, is caught and
		// logged with the exception class and message, and then no service is registered for that
		// type.
		try {
			Object links[] = (Object[]) registry.get(typeId);

			Object item[] = null;
			for (int i = 0; i < links.length; i++) {
				item = (Object[]) links[i];
				service.add((XiTypeId) item[0], ((Character) item[1]).charValue(), (ObjectLink.Type) item[2]);
			}
			ObjectLinkServiceProvider.registerService(typeId, service);
		} catch (Throwable e) {
			String msg = (e.getMessage() != null) ? "( " + e.getMessage()
					+ " )!" : "!";
			Logger.getLogger(BpmLinkRegistration.class).error(
					"Could not register type " + typeId.toString()
							+ " because of following reason: " + e.getClass()
							+ msg);
		}
	}
}
