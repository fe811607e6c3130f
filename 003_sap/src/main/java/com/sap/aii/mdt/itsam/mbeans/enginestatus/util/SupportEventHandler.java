/*
 * Looks up the messaging APIAccess through JNDI, reads the system status of one chosen server
 * node, and turns that node's event handler map into a key-value list. Lookup failures are logged
 * and written into the caller's operation result, after which null checks along the chain skip the
 * remaining steps. A list object is returned on every path that reaches the end, with its entries
 * unset when no handlers were found.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.util;

import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEEngineStatusOperationResult;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValue;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValueList;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;

import java.util.HashMap;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class provides functionality to retrieve the list of
 * event handlers available in the system.
 * It initializes the logger instance.
 *
 */
public class SupportEventHandler {
	private static final Logger logger = Logger.getLogger(SupportEventHandler.class.getName());

	/**
	 * Retrieves the set of available event handler names and their associated status.
	 * @param SelectedServerNode selects the Server node to retrieve the handler list.
	 * @param operationResult the operation result needed to relay
	 * error conditions encountered.
	 * @return list of event handlers
	 * @throws MessagingException
	 */
	public SAP_ITSAMXIAEKeyValueList getEventHandlerList(long SelectedServerNode, SAP_ITSAMXIAEEngineStatusOperationResult operationResult)
	throws MessagingException{
		final String method = LogUtil.currentMethod();
        logger.entering(method);		
		SystemStatusAccess systemStatusAccess=null;
		// The node number stays a long until the status call casts it to int, which keeps only the
		// low 32 bits, so 4294967297 becomes node 1.
		long selectedServerNode = SelectedServerNode;
		logger.debug("Selected Server node is :" + selectedServerNode);
		SAP_ITSAMXIAEKeyValueList eventHandlerList = null;
		// This stays null unless handlers are found, and that null array is what setKeyValues
		// receives in the empty case.
		SAP_ITSAMXIAEKeyValue [] eventHandler = null;
		
		try{
			InitialContext context = new InitialContext();
			APIAccess apiAccess = (APIAccess) context
					.lookup("com.sap.engine.interfaces.messaging.api");
			systemStatusAccess = apiAccess.getSystemStatusAccess();
		} catch (NamingException ne) {
			// operationResult must not be null on this path, because the message is written to it
			// without a check.
			operationResult.setOperationResult("Exception while accessing context " + ne.getMessage());
			logger.error("Exception occured while accessing the context :" + ne.toString());
		} catch (Exception e){
			operationResult.setOperationResult("Exception while accessing context " + e.getMessage());
			logger.error("Exception occured while accessing the context :" + e.toString());			
		}
		logger.debug("Retrieving the system status for server node"+ selectedServerNode);
		// A failed lookup leaves systemStatusAccess null, so the status and the handler map both
		// fall through as null instead of throwing.
		SystemStatus systemStatus = systemStatusAccess != null ? systemStatusAccess.getSystemStatus((int) selectedServerNode) : null;
		if(systemStatus==null)	{
			logger.debug("System status is null");
		}
		logger.debug("Retrieving the event handlers list");
		// The map is raw, and each key and value is cast to String below, so an entry of any other
		// type would throw ClassCastException.
		HashMap eventHandlers = systemStatus != null ? systemStatus.getEventHandlers() : null;
		
		if (eventHandlers != null && eventHandlers.size()>0) {
			logger.debug("Found Event Handler List" + eventHandlers);
			// The array is sized to the map, so for two handlers, i runs 0 and 1 and fills it
			// exactly.
			eventHandler = new SAP_ITSAMXIAEKeyValue[eventHandlers.size()];
			int i=0;			
			// Entries follow the map's key iteration order, which HashMap does not define, so
			// their order in the list is not stable.
			Iterator iter = eventHandlers.keySet().iterator();
			while(iter.hasNext())
			{
				String currEventHandler = (String) iter.next();
				eventHandler[i] = new SAP_ITSAMXIAEKeyValue();
				eventHandler[i].setKey(currEventHandler);
				eventHandler[i].setValue((String)eventHandlers.get(currEventHandler));
				i++;
			}
		} else {
			logger.debug("No Event Handlers found.");
		}
		
		eventHandlerList = new SAP_ITSAMXIAEKeyValueList();
		eventHandlerList.setKeyValues(eventHandler);
		logger.debug("Returning Event Handler List");
		logger.exiting(method);
		
		return eventHandlerList;
	}

}
