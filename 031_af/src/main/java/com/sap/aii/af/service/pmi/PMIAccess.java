package com.sap.aii.af.service.pmi;

import com.sap.aii.af.service.alerting.Alert;
import com.sap.aii.af.service.alerting.ErrorInfo;
import com.sap.aii.af.service.pmi.impl.AdapterFrameworkStatusAgent;
import com.sap.aii.af.service.pmi.impl.AdapterInboundAgent;
import com.sap.aii.af.service.pmi.impl.AdapterOutboundAgent;
import com.sap.aii.af.service.pmi.impl.CPALookupAgent;
import com.sap.aii.af.service.pmi.impl.ChannelDeterminationAgent;
import com.sap.aii.af.service.pmi.impl.IDMappingAgent;
import com.sap.aii.af.service.pmi.impl.XIRAInboundAgent;
import com.sap.aii.af.service.pmi.impl.XIRAOutboundAgent;
import com.sap.aii.af.service.resource.SAPAdapterResources;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.utilxi.misc.api.StringUtil;

import javax.naming.InitialContext;

/**
 * Responsible for calling PMI agents from framework
 * 
 */
public class PMIAccess {
    
    /**
     * The trace object built from this id is shared by every method in the class for entering,
     * exiting and error records.
     */
    public static final String VERSION_ID = 
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/pmi/PMIAccess.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * Agent status codes passed through to setStatus. Every shorter overload defaults to
     * STATUS_NIL, so -1 means no status was given by the caller.
     */
    public static final int STATUS_NIL = -1;
    
    public static final int STATUS_TMP_OK = 0;
    
    public static final int STATUS_OK = 1;
    
    /**
     * Each status has a temporary (TMP) variant just below its final value: 0/1, 126/127 and
     * 254/255.
     */
    public static final int STATUS_TMP_WARNING = 126;
    
    public static final int STATUS_WARNING = 127;
    
    public static final int STATUS_TMP_ERROR = 254;
    
    public static final int STATUS_ERROR = 255;

    /**
     * Invoke AF Status PMI agent
     * 
     * @param messageId The AF modified message id.
     * @param status The status of the agent call
     * @param errorCode The error code of for the status (depends on the status)
     * @param errorCategory The error category of the status (depends on status).
     * @param errorText The error text (readable human string).
     */
    
	public static void invokeAFStatusAgent(
		String messageId,
		String status,
		String errorCode,
		String errorCategory,
		String errorText) {

        final String SIGNATURE = "invokeAFStatusAgent(String, String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { messageId, status, errorCode, errorCategory, errorText});
        
        // Delegates with empty strings for the adapter type, parties, services and interface, and
        // null error parameter arrays. The shorter overloads always funnel into the full method.
        invokeAFStatusAgent(messageId, status,
        errorCode, errorCategory, errorText, "", "", "", "", "", "", "", null, null, STATUS_NIL);
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke AF Status PMI agent.
	 * 
	 * @param messageId The AF modified message id.
     * @param status The status of the agent call
     * @param errorCode The error code of for the status (depends on the status)
     * @param errorCategory The error category of the status (depends on status).
     * @param errorText The error text (readable human string).
	 * @param agentStatus The status of the agent.
	 */
	public static void invokeAFStatusAgent(
		String messageId,
		String status,
		String errorCode,
		String errorCategory,
		String errorText,
		int agentStatus) {

        final String SIGNATURE = "invokeAFStatusAgent(String, String, String, String, String, int)";
        TRACE.entering(SIGNATURE,
        new Object[] { messageId, status, errorCode, errorCategory, errorText,
        new Integer(agentStatus)});
        
        // Same empty defaults as the five-argument overload, but the caller's agentStatus is kept.
        invokeAFStatusAgent(messageId, status,
        errorCode, errorCategory, errorText, "", "", "", "", "", "", "", null, null, agentStatus);
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke AF Status PMI Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param status The status of the agent call
	 * @param errorCode The error code of for the status (depends on the status)
	 * @param errorCategory The error category of for the status (depends on the status)
	 * @param errorText The error text (readable human string).
	 * @param adapterType The type of the adapter responsible.
	 * @param fromParty The from party.
	 * @param toParty The to party.
	 * @param fromService The from service.
	 * @param toService The to service.
	 * @param interfaceName The name of the interface.
	 * @param interfaceNamespace The namespace of the interface
	 * @param errorParamNames The array of error parameter names
	 * @param errorParamValues The array of error parameter values
	 */
	public static void invokeAFStatusAgent(
		String messageId,
		String status,
		String errorCode,
		String errorCategory,
		String errorText,
		String adapterType,
		String fromParty,
		String toParty,
		String fromService,
		String toService,
		String interfaceName,
		String interfaceNamespace,
		String[] errorParamNames,
		String[] errorParamValues) {

        final String SIGNATURE = "invokeAFStatusAgent(String, String, String, String, String, String, String, String, String, String, String, String, String, String[], String[])";
        TRACE.entering(SIGNATURE, new Object[] { messageId, status, errorCode, errorCategory, 
        errorText, adapterType, fromParty, toParty, fromService, toService, interfaceName, interfaceNamespace,
        errorParamNames, errorParamValues});
        
        // Uses STATUS_NIL and passes xiAlert implicitly as true through the int overload. Callers
        // of this form therefore always raise an XI alert as well.
        invokeAFStatusAgent(messageId, status,
        errorCode, errorCategory, errorText, adapterType, fromParty, 
        toParty, fromService, toService, interfaceName, interfaceNamespace, errorParamNames, errorParamValues, STATUS_NIL);
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke AF Status PMI Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param status The status of the agent call
	 * @param errorCode The error code of for the status (depends on the status)
	 * @param errorCategory The error category of for the status (depends on the status)
	 * @param errorText The error text (readable human string).
	 * @param adapterType The type of the adapter responsible.
	 * @param fromParty The from party.
	 * @param toParty The to party.
	 * @param fromService The from service.
	 * @param toService The to service.
	 * @param interfaceName The name of the interface.
	 * @param interfaceNamespace The namespace of the interface
	 * @param errorParamNames The array of error parameter names
	 * @param errorParamValues The array of error parameter values
	 * @param xiAlert Flag to trigger an xi alert too.
	 */
	public static void invokeAFStatusAgent(
		String messageId,
		String status,
		String errorCode,
		String errorCategory,
		String errorText,
		String adapterType,
		String fromParty,
		String toParty,
		String fromService,
		String toService,
		String interfaceName,
		String interfaceNamespace,
		String[] errorParamNames,
		String[] errorParamValues, boolean xiAlert) {

        final String SIGNATURE = "invokeAFStatusAgent(String, String, String, String, String, String, String, String, String, String, String, String, String, String[], String[], boolean)";
        TRACE.entering(SIGNATURE, new Object[] { messageId, status, errorCode, errorCategory, 
        errorText, adapterType, fromParty, toParty, fromService, toService, interfaceName, interfaceNamespace,
        errorParamNames, errorParamValues, new Boolean(xiAlert)});
        
        // Only this route lets a caller turn off the XI alert while leaving the status as
        // STATUS_NIL.
        invokeAFStatusAgent(messageId, status,
        errorCode, errorCategory, errorText, adapterType, fromParty, 
        toParty, fromService, toService, interfaceName, interfaceNamespace, errorParamNames, errorParamValues, STATUS_NIL, xiAlert);
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke AF Status PMI Agent; an xi alert is triggered too.
	 * 
	 * @param messageId The AF modified message id.
	 * @param status The status of the agent call
	 * @param errorCode The error code of for the status (depends on the status)
	 * @param errorCategory The error category of for the status (depends on the status)
	 * @param errorText The error text (readable human string).
	 * @param adapterType The type of the adapter responsible.
	 * @param fromParty The from party.
	 * @param toParty The to party.
	 * @param fromService The from service.
	 * @param toService The to service.
	 * @param interfaceName The name of the interface.
	 * @param interfaceNamespace The namespace of the interface
	 * @param errorParamNames The array of error parameter names
	 * @param errorParamValues The array of error parameter values
	 * @param agentStatus The status of the agent.
	 */
	public static void invokeAFStatusAgent(
		String messageId,
		String status,
		String errorCode,
		String errorCategory,
		String errorText,
		String adapterType,
		String fromParty,
		String toParty,
		String fromService,
		String toService,
		String interfaceName,
		String interfaceNamespace,
		String[] errorParamNames,
		String[] errorParamValues,
		int agentStatus) {

        final String SIGNATURE = "invokeAFStatusAgent(String, String, String, String, String, String, String, String, String, String, String, String, String, String[], String[], int)";
        TRACE.entering(SIGNATURE, new Object[] { messageId, status, errorCode, errorCategory, 
        errorText, adapterType, fromParty, toParty, fromService, toService, interfaceName, interfaceNamespace,
        errorParamNames, errorParamValues, new Integer(agentStatus)});
        
        // Hard-codes xiAlert to true. Use the overload with the boolean parameter to suppress the
        // alert.
        invokeAFStatusAgent(messageId, status,
        errorCode, errorCategory, errorText, adapterType, fromParty, 
        toParty, fromService, toService, interfaceName, interfaceNamespace, errorParamNames, errorParamValues, agentStatus, true);
        
        TRACE.exiting(SIGNATURE);

	}
    
    
	/**
	 * Invoke AF Status PMI Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param status The status of the agent call
	 * @param errorCode The error code of for the status (depends on the status)
	 * @param errorCategory The error category of for the status (depends on the status)
	 * @param errorText The error text (readable human string).
	 * @param adapterType The type of the adapter responsible.
	 * @param fromParty The from party.
	 * @param toParty The to party.
	 * @param fromService The from service.
	 * @param toService The to service.
	 * @param interfaceName The name of the interface.
	 * @param interfaceNamespace The namespace of the interface
	 * @param errorParamNames The array of error parameter names
	 * @param errorParamValues The array of error parameter values
	 * @param agentStatus The status of the agent.
	 * @param xiAlert Flag to switch on/off xi alerting.
	 */
	public static void invokeAFStatusAgent(
		String messageId,
		String status,
		String errorCode,
		String errorCategory,
		String errorText,
		String adapterType,
		String fromParty,
		String toParty,
		String fromService,
		String toService,
		String interfaceName,
		String interfaceNamespace,
		String[] errorParamNames,
		String[] errorParamValues,
		int agentStatus, boolean xiAlert) {
            
        final String SIGNATURE = "invokeAFStatusAgent(String, String, String, String, String, String, String, String, String, String, String, String, String, String[], String[], int, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { messageId, status, errorCode, errorCategory, 
        errorText, adapterType, fromParty, toParty, fromService, toService, interfaceName, interfaceNamespace,
        errorParamNames, errorParamValues, new Integer(agentStatus), new Boolean(xiAlert)});
        
       // The alert runs before, and separately from, the PMI record. Because its own try block
       // catches any failure, a failed lookup or alert never stops the PMI record from being
       // written below.
       if (xiAlert) {
            try {                       
                // alert directly to java alert stack, independent of PMI
                ErrorInfo errorInfo = ErrorInfo.newAFErrorInfo(messageId, errorCode, 
                    errorCategory, errorText, adapterType, fromParty, toParty, 
                    fromService, toService, interfaceName, interfaceNamespace, 
                    errorParamNames, errorParamValues);
                
                // The message id is passed to the alert unchanged, with its dashes still in place.
                // Only the PMI agents receive the id without dashes and in upper case.
                Alert alert = Alert.newAlert(errorInfo);
                InitialContext ctx = new InitialContext();
                
                // The adapter resources are looked up by JNDI name on every call. A missing
                // binding or a failed cast ends up in the catch block and is only traced.
                SAPAdapterResources resources = 
                    (SAPAdapterResources) ctx.lookup("SAPAdapterResources");
                    
                // The alert is handed off to run as a Runnable rather than being processed on the
                // caller's thread.
                resources.startRunnable(alert);
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
    
                // Builds the error text from the exception message; this message may be null.
                String error = new StringBuffer()
                .append("Sending XI alert (PMI-less) failed. Reason: ").append(ex.getMessage())
                .toString();
                
                TRACE.errorT(SIGNATURE, error);
            }
        }
            
		try {
			AdapterFrameworkStatusAgent agent =
				new AdapterFrameworkStatusAgent();

			// PMI agents are given ids with no dashes and in upper case; see removeDashes for an
			// example.
			agent.setMessageId(removeDashes(messageId));
			// This is the String overload of setStatus. The int agentStatus is set separately just
			// before writeRecord.
			agent.setStatus(status);
			agent.setErrorCode(errorCode);
			agent.setErrorCategory(errorCategory);
			agent.setErrorText(errorText);
			agent.setAdapterType(adapterType);
			agent.setMessageHeader(fromParty, toParty, fromService, 
			   toService, interfaceName, interfaceNamespace);

			// Error parameters are set only when both arrays are non-null. If either one is null,
			// neither array is passed to the agent.
			if (errorParamNames != null && errorParamValues != null)
				agent.setErrorParams(errorParamNames, errorParamValues);

			// Every setter runs before writeRecord, so the record is written with all fields and
			// the agent status filled in.
			agent.setStatus(agentStatus);
			// Any exception here, including failures from the setters, is caught. PMI problems are
			// logged as a warning and never reach the caller.
			agent.writeRecord();
		}
		catch (Exception ex) {
			// PMI may be down, don't impact any functionality 
			TRACE.warningT(SIGNATURE, "PMI Agent call failed, due to {0}", new Object[] {ex.getMessage()});
		}
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke Adapter Inbound PMI Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param adapterType The type of the adapter.
	 * @param processingMode The mode of communication - Sync/ASync.
	 * @param qos The quality of the service.
	 * @param queueName The name of the queue.
	 * @param adapterData The adapter data.
	 */
	public static void invokeAdapterInboundAgent(
		String messageId,
		String adapterType,
		ProcessingMode processingMode,
		String qos,
		String queueName,
		String adapterData) {

        final String SIGNATURE = "invokeAdapterInboundAgent(String, String, ProcessingMode, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { messageId, adapterType, processingMode, qos, queueName, adapterData });
        
		// The default agent status is STATUS_NIL, which is -1.
		invokeAdapterInboundAgent(messageId, adapterType, processingMode, qos, 
		   queueName, adapterData, STATUS_NIL);
            
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke Adapter Inbound PMI Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param adapterType The type of the adapter.
	 * @param processingMode The mode of communication - Sync/ASync.
	 * @param qos The quality of the service.
	 * @param queueName The name of the queue.
	 * @param adapterData The adapter data.
	 * @param agentStatus The status of the agent.
	 */
	public static void invokeAdapterInboundAgent(
		String messageId,
		String adapterType,
		ProcessingMode processingMode,
		String qos,
		String queueName,
		String adapterData,
		int agentStatus) {

        final String SIGNATURE = "invokeAdapterInboundAgent(String, String, ProcessingMode, String, String, String, int)";
        TRACE.entering(SIGNATURE, new Object[] {messageId, adapterType, processingMode, 
            qos, queueName, adapterData, new Integer(agentStatus)});
            
		// Agent failures are caught and traced as a warning only, so message processing carries on
		// without a PMI record.
		try {
			AdapterInboundAgent agent = new AdapterInboundAgent();

			// Dashes are removed and the id is upper-cased, matching the format used by the other
			// agents.
			agent.setMessageId(removeDashes(messageId));
			agent.setAdapterType(adapterType);
			agent.setProcessingMode(processingMode);
			agent.setQoS(qos);
            agent.setQueueName(queueName);
            agent.setAdapterData(adapterData);
            
			agent.setStatus(agentStatus);
			// The record is written only after all the setters have succeeded. A failure in any
			// setter skips the write.
			agent.writeRecord();
		}
		catch (Exception ex) {
			// PMI may be down, don't impact any functionality 
			TRACE.warningT(SIGNATURE, "PMI Agent call failed, due to {0}", new Object[] {ex.getMessage()});
		}
        
        TRACE.exiting(SIGNATURE);            
	}

	/**
	 * Invoke Adapter Outbound PMI Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param adapterType The type of the adapter.
	 * @param processingMode The mode of communication - Sync/ASync.
	 * @param adapterData The adapter data.
	 */
	public static void invokeAdapterOutboundAgent(
		String messageId,
		String adapterType,
		ProcessingMode processingMode,
		String adapterData) {

        final String SIGNATURE = "invokeAdapterOutboundAgent(String, String, ProcessingMode, String)";
        TRACE.entering(SIGNATURE, new Object[] {messageId, adapterType, processingMode, adapterData});
        
		// The default agent status is STATUS_NIL.
		invokeAdapterOutboundAgent(messageId, adapterType, processingMode, adapterData, STATUS_NIL);
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke Adapter Outbound PMI Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param adapterType The type of the adapter.
	 * @param processingMode The mode of communication - Sync/ASync.
	 * @param adapterData The adapter data.
	 * @param agentStatus The status of the agent.
	 */
	public static void invokeAdapterOutboundAgent(
		String messageId,
		String adapterType,
		ProcessingMode processingMode,
		String adapterData,
		int agentStatus) {

        final String SIGNATURE = "invokeAdapterOutboundAgent(String, String, ProcessingMode, String, int)";
        TRACE.entering(SIGNATURE, new Object[] {messageId, adapterType, processingMode, 
            adapterData, new Integer(agentStatus)});    
            
		// Failures are caught and traced as a warning and do not reach the caller.
		try {
			AdapterOutboundAgent agent = new AdapterOutboundAgent();

			agent.setMessageId(removeDashes(messageId));
			agent.setAdapterType(adapterType);
			agent.setAdapterData(adapterData);
			agent.setProcessingMode(processingMode);
			agent.setStatus(agentStatus);
			agent.writeRecord();
		}
		catch (Exception ex) {
			// PMI may be down, don't impact any functionality 
			TRACE.warningT(SIGNATURE, "PMI Agent call failed, due to {0}", new Object[] {ex.getMessage()});
		}
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke Channel Determination PMI Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param channelId The channel id of the determined channel.
	 * @param channelName The name of the determined channel.
	 * @param adapterType The type of the adapter.
	 */
	public static void invokeChannelDeterminationAgent(
		String messageId,
		String channelId,
		String channelName,
		String adapterType) {

        final String SIGNATURE = "invokeChannelDeterminationAgent(String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] {messageId, channelId, channelName, adapterType});      
        
		// The default agent status is STATUS_NIL.
		invokeChannelDeterminationAgent(messageId, channelId, channelName, adapterType, STATUS_NIL);
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invoke Channel Determination PMI Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param channelId The channel id of the determined channel.
	 * @param channelName The name of the determined channel.
	 * @param adapterType The type of the adapter.
	 * @param agentStatus The status of the agent.
	 */
	public static void invokeChannelDeterminationAgent(
		String messageId,
		String channelId,
		String channelName,
		String adapterType,
		int agentStatus) {

        // This signature string is what the trace entries for this method are recorded under.
        final String SIGNATURE = "invokeAdapterOutboundAgent(String, String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] {messageId, channelId, channelName, adapterType, new Integer(agentStatus)});
         
                
		// Failures are caught and traced as a warning only.
		try {
			ChannelDeterminationAgent agent =
				new ChannelDeterminationAgent();

			agent.setMessageId(removeDashes(messageId));
			agent.setChannelId(channelId);
			agent.setChannelName(channelName);
			agent.setAdapterType(adapterType);
            
			agent.setStatus(agentStatus);
			agent.writeRecord();
		}
		catch (Exception ex) {
			// PMI may be down, don't impact any functionality 
			TRACE.warningT(SIGNATURE, "PMI Agent call failed, due to {0}", new Object[] {ex.getMessage()});
		}
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invokes the CPA Lookup Agent of PMI.
	 * 
	 * @param messageId The AF modified message id.
	 * @param fromParty The from party.
	 * @param fromService The from service.
	 * @param toParty The to party.
	 * @param toService The to service.
	 * @param interfaceName The name of the interface.
	 * @param interfaceNamespace The namespace of the interface
	 */
	public static void invokeCPALookupAgent(
		String messageId,
		String fromParty,
		String fromService,
		String toParty,
		String toService,
		String interfaceName,
		String interfaceNamespace) {

		final String SIGNATURE =
			"invokeCPALookupAgent(String, String, String, String, String, String, String)";
		TRACE.entering(
			SIGNATURE,
			new Object[] {
				messageId,
				fromParty,
				fromService,
				toParty,
				toService,
				interfaceName,
				interfaceNamespace });

		// The arguments are passed on in their declared order: from party, from service, to party,
		// to service. Note that this order differs from the status agent's message header, which
		// puts fromParty and toParty first.
		invokeCPALookupAgent(messageId, fromParty, fromService,
		   toParty, toService, interfaceName, interfaceNamespace, STATUS_NIL);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invokes the CPA Lookup Agent of PMI.
	 * 
	 * @param messageId The AF modified message id.
	 * @param fromParty The from party.
	 * @param fromService The from service.
	 * @param toParty The to party.
	 * @param toService The to service.
	 * @param interfaceName The name of the interface.
	 * @param interfaceNamespace The namespace of the interface
	 * @param agentStatus The status of the agent.
	 */
	public static void invokeCPALookupAgent(
		String messageId,
		String fromParty,
		String fromService,
		String toParty,
		String toService,
		String interfaceName,
		String interfaceNamespace,
		int agentStatus) {

		final String SIGNATURE =
			"invokeCPALookupAgent(String, String, String, String, String, String, String, int)";
		TRACE.entering(
			SIGNATURE,
			new Object[] {
				messageId,
				fromParty,
				fromService,
				toParty,
				toService,
				interfaceName,
				interfaceNamespace, 
				new Integer(agentStatus) });
            
		// Failures are caught and traced as a warning only.
		try {
			CPALookupAgent agent = new CPALookupAgent();

			agent.setMessageId(removeDashes(messageId));
			agent.setFromParty(fromParty);
			agent.setFromService(fromService);
			agent.setToParty(toParty);
			agent.setToService(toService);
			agent.setInterfaceName(interfaceName);
			agent.setInterfaceNamespace(interfaceNamespace);
            
			agent.setStatus(agentStatus);
			agent.writeRecord();
		}
		catch (Exception ex) {
			// PMI may be down, don't impact any functionality 
			TRACE.warningT(SIGNATURE, "PMI Agent call failed, due to {0}", new Object[] {ex.getMessage()});
		}
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invokes the ID Mapping Agent.
	 * 
	 * @param oldMessageId The original message id.
	 * @param newMessageId The new message id post some transformation.
	 */
	public static void invokeIDMappingAgent(
		String oldMessageId,
		String newMessageId) {

        final String SIGNATURE = "invokeIDMappingAgent(String, String)";
        TRACE.entering(SIGNATURE, new Object[] {oldMessageId, newMessageId});
         
		// The default agent status is STATUS_NIL.
		invokeIDMappingAgent(oldMessageId, newMessageId, STATUS_NIL);
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invokes the ID Mapping Agent.
	 * 
	 * @param oldMessageId The original message id.
	 * @param newMessageId The new message id post some transformation.
	 * @param agentStatus The status of the agent.
	 */
	public static void invokeIDMappingAgent(
		String oldMessageId,
		String newMessageId,
		int agentStatus) {

        final String SIGNATURE = "invokeIDMappingAgent(String, String, int)";
        TRACE.entering(SIGNATURE, new Object[] {oldMessageId, newMessageId, new Integer(agentStatus)});     
                
		try {
			IDMappingAgent agent = new IDMappingAgent();

			// Both ids are normalised in the same way, so the old and new ids are recorded in the
			// same format as the other agent records.
			agent.setOldMessageId(removeDashes(oldMessageId));
			agent.setNewMessageId(removeDashes(newMessageId));
            
			agent.setStatus(agentStatus);
			// A failure on either id, or in the write itself, is caught and only traced.
			agent.writeRecord();
		}
		catch (Exception ex) {
			// PMI may be down, don't impact any functionality 
			TRACE.warningT(SIGNATURE, "PMI Agent call failed, due to {0}", new Object[] {ex.getMessage()});
		}
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invokes the XI Inbound RA Agent.
	 * 
	 * @param messageId The AF modified message id.
	 */
	public static void invokeXIRAInboundAgent(String messageId) {

        final String SIGNATURE = "invokeXIRAInboundAgent(String)";
        TRACE.entering(SIGNATURE, new Object[] {messageId});     
        
		// The default agent status is STATUS_NIL.
		invokeXIRAInboundAgent(messageId, STATUS_NIL);
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invokes the XI Inbound RA Agent.
	 * 
	 * @param messageId The AF modified message id.
	 * @param agentStatus The status of the agent.
	 */
	public static void invokeXIRAInboundAgent(
		String messageId,
		int agentStatus) {

        final String SIGNATURE = "invokeXIRAInboundAgent(String, int)";
        TRACE.entering(SIGNATURE, new Object[] {messageId, new Integer(agentStatus)});
         
		// Failures are caught and traced as a warning only.
		try {
			XIRAInboundAgent agent = new XIRAInboundAgent();
			agent.setMessageId(removeDashes(messageId));
			agent.setStatus(agentStatus);
			agent.writeRecord();
		}
		catch (Exception ex) {
			// PMI may be down, don't impact any functionality 
			TRACE.warningT(SIGNATURE, "PMI Agent call failed, due to {0}", new Object[] {ex.getMessage()});
		}
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invokes the XI Outbound RA Agent.
	 * 
	 * @param messageId The AF modified message id.
	 */
	public static void invokeXIRAOutboundAgent(String messageId) {

        final String SIGNATURE = "invokeXIRAOutboundAgent(String)";
        TRACE.entering(SIGNATURE, new Object[] {messageId});       
        
		// The default agent status is STATUS_NIL.
		invokeXIRAOutboundAgent(messageId, STATUS_NIL);
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Invokes the XI Outbound RA Agent.
	 * 
	 * @param messageId The AF modified message id.
     * @param agentStatus The status of the agent.
	 */
	public static void invokeXIRAOutboundAgent(
		String messageId,
		int agentStatus) {
        
        final String SIGNATURE = "invokeXIRAOutboundAgent(String, int)";
        TRACE.entering(SIGNATURE, new Object[] {messageId, new Integer(agentStatus)});       
        
		// Failures are caught and traced as a warning only.
		try {
			XIRAOutboundAgent agent = new XIRAOutboundAgent();

			agent.setMessageId(removeDashes(messageId));
			agent.setStatus(agentStatus);
			agent.writeRecord();
		}
		catch (Exception ex) {
			// PMI may be down, don't impact any functionality 
			TRACE.warningT(SIGNATURE, "PMI Agent call failed, due to {0}", new Object[] {ex.getMessage()});
		}
        
        TRACE.exiting(SIGNATURE);
	}

	/**
	 * Strips every "-" from the id and upper-cases what remains. For example, "a1b2-c3d4" becomes
	 * "A1B2C3D4".
	 */
	private static String removeDashes(String guid) {
		String removeDashes = StringUtil.replaceRegions(guid, "-", "");
		return removeDashes.toUpperCase();
	}

}
