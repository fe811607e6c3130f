/*
 * Builds the status shown for an adapter channel in a monitoring model.
 * setClusterChannelsInformation turns each cluster node's runtime status, process log and any
 * admin error into a per-node record, and stores the processing-error age as a raw millisecond
 * string. setRegisteredMonitorChannelStateAndBriefLog must run afterwards on the same model. It
 * reads those node records, derives one overall status and short log, and rewrites every
 * processing-error field into a bucketed text key via convertTimeToString. Because that rewrite
 * replaces the numbers, the aggregation step cannot run twice on one model without new node data.
 */
package com.sap.aii.mdt.itsam.mbeans.utils;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannel;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelClusterData;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelProcessingData;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Stateless helper; every method is static and works only on its arguments, the shared TRACE and
 * the admin manager obtained from XIAdapterChannelUtil.
 */
public class XIAdapterChannelStatusUtil {

	/**
	 * Passed to MessageTrace as the trace identifier for this class.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/utils/XIAdapterChannelStatusUtil.java#1 $";
	/**
	 * Shared by all methods, each of which brackets its work with entering and exiting calls under
	 * its own SIGNATURE string.
	 */
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	/**
	 * Status values written to the channel and to each node record; the aggregation step compares
	 * node statuses against these exact strings.
	 */
	public static final String OKSTATUS = "OK";
	public static final String ERRORSTATUS = "error";
	public static final String ADMINERRORSTATUS = "adminerror";
	public static final String WARNINGSTATUS = "warning";
	public static final String STOPPEDSTATUS = "stopped";
	public static final String NOTADMINSTATUS = "notAdmin";
	/**
	 * Not read by any method shown here.
	 */
	public static final String NOADMININFOERROR = "adminError";
	/**
	 * Control-data values chosen by updateAutomationState from the automation mode.
	 */
	public static final String LOCALMANUAL = "local_manual";
	public static final String LOCALAUTOMATIC = "local_automatic";
	public static final String EXTERN = "extern";
	/**
	 * Control-data fallback used for unregistered channels, channels in admin error and automation
	 * states outside the three known ones.
	 */
	public static final String UNKNOWN = "notApplicable";
	/**
	 * Text keys resolved per locale through XIAdapterChannelUtil.getTextMessage for the
	 * channel-level short log.
	 */
	public static final String STOPPEDSHORTLOG = "stopped_status";
	public static final String INTERNALERRORSHORTLOG = "internal_err_status";
	public static final String INACTIVESHORTLOG = "inactive_status";


    /**
     * Looks the channel up by its object id, so the map must be keyed by object id; returns null
     * when the channel has no entry.
     */
    public static ChannelActivationStatus getChannelActivationStatus(HashMap<String, ChannelActivationStatus> channelActivationStatuses, Channel channel) {
    	String SIGNATURE = "getChannelActivationStatus(HashMap<String, ChannelActivationStatus> channelActivationStatuses,Channel channel)";
    	TRACE.entering(SIGNATURE);      	      
    	TRACE.exiting(SIGNATURE);                    
        return  channelActivationStatuses.get(channel.getObjectId());
    }
    
    /**
     * Linear scan that returns the first entry whose channel has the same object id, or null when
     * none matches or the array is empty.
     */
    public static ChannelActivationStatus getChannelActivationStatus(ChannelActivationStatus[] channelActivationStatuses, Channel channel) {
    	String SIGNATURE = "ChannelActivationStatus getChannelActivationStatus(ChannelActivationStatus[] channelActivationStatuses,Channel channel)";
    	TRACE.entering(SIGNATURE);    	
    	ChannelActivationStatus stat = null;
		for (int i = 0; i < channelActivationStatuses.length; i++) {
			if(channel.getObjectId().equals(channelActivationStatuses[i].getChannel().getObjectId())){
				stat = channelActivationStatuses[i];
				break;
			}
		}	    	
    	TRACE.exiting(SIGNATURE);
    	return stat;
    }
    
    /**
     * Delegates to the admin manager; ChannelUnknownException and AdminException propagate
     * unchanged to the caller.
     */
    public static ChannelActivationStatus[] getChannelActivationHistory(Channel channel) throws ChannelUnknownException, AdminException {
    	String SIGNATURE = "getChannelActivationHistory(Channel channel)";
    	TRACE.entering(SIGNATURE);    	
        ChannelActivationStatus[] channelActivationHistory = null;
        MonitoringAdapterAdminManager adapterAdminManager = XIAdapterChannelUtil.getAdapterAdminManager();
        channelActivationHistory = adapterAdminManager.getChannelActivationStatusHistory(channel);
    	TRACE.exiting(SIGNATURE); 
        return channelActivationHistory;
    }    
    
    /**
     * Same object-id lookup as the map variant of getChannelActivationStatus, returning null when
     * the channel is absent.
     */
    public static ChannelAutomationStatus getChannelAutomationStatus(HashMap<String, ChannelAutomationStatus> channelAutomationStatuses, Channel channel){
    	String SIGNATURE = "getChannelAutomationStatus(HashMap<String, ClusterChannelRuntimeStatus> channelRuntimeStatuses,Channel channel)";
    	TRACE.entering(SIGNATURE);  
    	TRACE.exiting(SIGNATURE);                  
        return channelAutomationStatuses.get(channel.getObjectId());
    }
    
    /**
     * Object-id lookup; the returned runtime status is what setClusterChannelsInformation expects
     * as its per-node source.
     */
    public static ClusterChannelRuntimeStatus getChannelRuntimeStatus(HashMap<String, ClusterChannelRuntimeStatus> channelRuntimeStatuses, Channel channel){
    	String SIGNATURE = "getChannelRuntimeStatus(HashMap<String, ClusterChannelRuntimeStatus> channelRuntimeStatuses,Channel channel)";
    	TRACE.entering(SIGNATURE);   
    	TRACE.exiting(SIGNATURE);  	
        return channelRuntimeStatuses.get(channel.getObjectId());
    }
    
    
    /**
     * Overwrites both status and control data, so it wins over any control data set earlier by
     * updateAutomationState; both aggregation methods call it last when their failure flag is set.
     */
    public static void setChannelToAdminError(SAP_ITSAMXIAdapterChannel modelAdapterChannel) {
    	String SIGNATURE = "setChannelToAdminError(SAP_ITSAMXIAdapterChannel modelAdapterChannel)";
    	TRACE.entering(SIGNATURE);
        modelAdapterChannel.setStatus(ADMINERRORSTATUS);
        modelAdapterChannel.setControlData(UNKNOWN);
    	TRACE.exiting(SIGNATURE);          
    }
    
    
    /**
     * automationStatus must be non-null because equals is called on it; any state other than
     * MANUAL, SCHEDULER or WEBSERVICE maps to the not-applicable value.
     */
    public static void updateAutomationState(SAP_ITSAMXIAdapterChannel modelAdapterChannel, AutomationState automationStatus) {
    	String SIGNATURE = "updateAutomationState(SAP_ITSAMXIAdapterChannel modelAdapterChannel,AutomationState automationStatus)";
    	TRACE.entering(SIGNATURE);     
        if (automationStatus.equals(AutomationState.MANUAL)) {
            modelAdapterChannel.setControlData(LOCALMANUAL);
        } else if (automationStatus.equals(AutomationState.SCHEDULER)) {
            modelAdapterChannel.setControlData(LOCALAUTOMATIC);
        } else if (automationStatus.equals(AutomationState.WEBSERVICE)) {
            modelAdapterChannel.setControlData(EXTERN);
        } else {
            modelAdapterChannel.setControlData(UNKNOWN);
        }
    	TRACE.exiting(SIGNATURE);          
    }
    
    /**
     * Marks a channel the admin layer does not know about; control data is reset just as in
     * setChannelToAdminError.
     */
    public static void setChannelToUnregistered(SAP_ITSAMXIAdapterChannel modelAdapterChannel) {
    	String SIGNATURE = "setChannelToUnregistered(SAP_ITSAMXIAdapterChannel modelAdapterChannel)";
    	TRACE.entering(SIGNATURE);
        modelAdapterChannel.setStatus(NOTADMINSTATUS);
        modelAdapterChannel.setControlData(UNKNOWN);
    	TRACE.exiting(SIGNATURE);          
    }
    
    /**
     * Builds one cluster-data record per node index of the runtime status and replaces the
     * channel's cluster details with that array.
     */
    public static void setClusterChannelsInformation(SAP_ITSAMXIAdapterChannel modelAdapterChannel,
            ActivationState activationState, ChannelError[] adminActionClusterErrors, ClusterChannelRuntimeStatus channelRuntimeStatus, String locResult) {
    	String SIGNATURE = "setClusterChannelsInformation(SAP_ITSAMXIAdapterChannel modelAdapterChannel,"
    			+ "ActivationState activationState,ChannelError[] adminActionClusterErrors,ClusterChannelRuntimeStatus channelRuntimeStatus,String locResult)";
    	TRACE.entering(SIGNATURE);
        // Set only for nodes whose state cannot be read or is unrecognised; it is not set for
        // stopped, error, OK, inactive or admin-error nodes.
        boolean failureFlag = false;
        int clusterNodeCount = channelRuntimeStatus.getNodeCount();
        SAP_ITSAMXIAdapterChannelClusterData [] newClusterChannelList = new SAP_ITSAMXIAdapterChannelClusterData[clusterNodeCount];
        // One timestamp is taken for the whole loop so every node's error age is measured from the
        // same instant.
        Date now = new Date();
        long nowAsLong = now.getTime();
        for (int i = 0; i < clusterNodeCount; i++) {
            ChannelStatus channelStatus = channelRuntimeStatus.getNodeChannelStatus(i);
            String clusterNodeName = channelRuntimeStatus.getNodeName(i);
            // Matches admin-action errors to this node by name; at most one error, the first
            // match, is used per node.
            ChannelError clusterNodeChannelError = checkClusterNodeForChannelError(clusterNodeName, adminActionClusterErrors);
            //process processing extension-details
            ProcessStatusSet processStatusSet = channelRuntimeStatus.getNodeProcessStatus(i);
            // Stored as raw milliseconds in text form ("0" when the node has no ERROR or FATAL
            // entry); the aggregation step later parses it as a long.
            String lastErrorDifference = getMinimalErrorDifference(nowAsLong, processStatusSet);
            String errorInfo ;
            if (clusterNodeChannelError != null) {
                errorInfo = parseLogString(clusterNodeChannelError.getErrorInfo());
            } else {
                errorInfo = "";
            }
            // A node without any channel status gets an empty status string, which the aggregation
            // step counts as unknown and also flags as a failure.
            if (channelStatus == null) {    
                //case: no status of a cluster - channel
            	TRACE.debugT(SIGNATURE,"setting cluster node details for channel with channel status 'null'");
                newClusterChannelList[i] = new SAP_ITSAMXIAdapterChannelClusterData();
                newClusterChannelList[i].setStatus(""); 
                newClusterChannelList[i].setInactive("FALSE");
                newClusterChannelList[i].setProcessingError(lastErrorDifference);
                newClusterChannelList[i].setShortLog(""); 
                newClusterChannelList[i].setClusterNodeID(clusterNodeName);
                newClusterChannelList[i].setAdministrationError(errorInfo);
                failureFlag = true;
            } else {
                //READ STATUS FROM STATUS ENGINE
                ChannelState channelState = channelStatus.getState();
                String message = parseLogString(channelStatus.getMessage());
                //case: channel contains an administration error on this cluster node
                if (clusterNodeChannelError != null) {
                	TRACE.debugT(SIGNATURE,"setting cluster node details for channel having a cluster node error");
                    newClusterChannelList[i] = new SAP_ITSAMXIAdapterChannelClusterData();
                    newClusterChannelList[i].setStatus(ADMINERRORSTATUS); 
                    newClusterChannelList[i].setInactive("FALSE");
                    newClusterChannelList[i].setProcessingError(lastErrorDifference);
                    newClusterChannelList[i].setShortLog(message);
                    newClusterChannelList[i].setClusterNodeID(clusterNodeName);
                    newClusterChannelList[i].setAdministrationError(errorInfo);
                //case: channel is stopped
                } else if (activationState == ActivationState.STOPPED) {
                	TRACE.debugT(SIGNATURE,"setting cluster node details for a stopped channel");
                    newClusterChannelList[i] = new SAP_ITSAMXIAdapterChannelClusterData();
                    newClusterChannelList[i].setStatus(STOPPEDSTATUS); 
                    newClusterChannelList[i].setInactive("FALSE");
                    newClusterChannelList[i].setProcessingError(lastErrorDifference);
                    newClusterChannelList[i].setShortLog(message);
                    newClusterChannelList[i].setClusterNodeID(clusterNodeName);
                    newClusterChannelList[i].setAdministrationError(errorInfo);
                } else if (channelState == null || channelState == ExtendedChannelState.UNKNOWN || channelState == ExtendedChannelState.UNREGISTERED) {
                	TRACE.debugT(SIGNATURE,"setting cluster node details for an unknown/unregistered channel");
                    newClusterChannelList[i] = new SAP_ITSAMXIAdapterChannelClusterData();
                    newClusterChannelList[i].setStatus(ADMINERRORSTATUS); 
                    newClusterChannelList[i].setInactive("FALSE");
                    newClusterChannelList[i].setProcessingError(lastErrorDifference);
                    newClusterChannelList[i].setShortLog(message);
                    newClusterChannelList[i].setClusterNodeID(clusterNodeName);
                    newClusterChannelList[i].setAdministrationError(errorInfo);
                    failureFlag = true;
                } else if (channelState == ChannelState.ERROR) {
                	TRACE.debugT(SIGNATURE,"setting cluster node details for channel with channel stste in 'error'");
                    newClusterChannelList[i] = new SAP_ITSAMXIAdapterChannelClusterData();
                    newClusterChannelList[i].setStatus(ERRORSTATUS);
                    newClusterChannelList[i].setInactive("FALSE");
                    newClusterChannelList[i].setProcessingError(lastErrorDifference);
                    newClusterChannelList[i].setShortLog(message);
                    newClusterChannelList[i].setClusterNodeID(clusterNodeName);
                    newClusterChannelList[i].setAdministrationError(errorInfo);
                } else if (channelState == ChannelState.OK) {
                    // A node whose channel state is OK is still reported as error when the overall
                    // state of its process log is ERROR or FATAL; for example OK with FATAL gives
                    // "error".
                    String status = OKSTATUS; 
                    ProcessState processState = processStatusSet.getState();
                    if (processState != null) {
                        if (ProcessState.ERROR.equals(processState) || ProcessState.FATAL.equals(processState)) {
                            status = ERRORSTATUS;
                        }
                    }
                    TRACE.debugT(SIGNATURE,"setting cluster node details for channel with process state in 'error'");
                    newClusterChannelList[i] = new SAP_ITSAMXIAdapterChannelClusterData();
                    newClusterChannelList[i].setStatus(status);
                    newClusterChannelList[i].setInactive("FALSE");
                    newClusterChannelList[i].setProcessingError(lastErrorDifference);
                    newClusterChannelList[i].setShortLog(message);
                    newClusterChannelList[i].setClusterNodeID(clusterNodeName);
                    newClusterChannelList[i].setAdministrationError(errorInfo);
                } else if (channelState == ChannelState.INACTIVE) {
                	TRACE.debugT(SIGNATURE,"setting cluster node details for an inactive channel");
                    newClusterChannelList[i] = new SAP_ITSAMXIAdapterChannelClusterData();
                    newClusterChannelList[i].setStatus(WARNINGSTATUS); 
                    newClusterChannelList[i].setInactive("TRUE");
                    newClusterChannelList[i].setProcessingError(lastErrorDifference);
                    newClusterChannelList[i].setShortLog(message);
                    newClusterChannelList[i].setClusterNodeID(clusterNodeName);
                    newClusterChannelList[i].setAdministrationError(errorInfo);
                } else {
                	// Any other channel state becomes error with the inactive flag TRUE and marks
                	// the channel as failed.
                	TRACE.debugT(SIGNATURE,"setting cluster node details for channel in 'error'");
                    newClusterChannelList[i] = new SAP_ITSAMXIAdapterChannelClusterData();
                    newClusterChannelList[i].setStatus(ERRORSTATUS);
                    newClusterChannelList[i].setInactive("TRUE");
                    newClusterChannelList[i].setProcessingError(lastErrorDifference);
                    newClusterChannelList[i].setShortLog(message);
                    newClusterChannelList[i].setClusterNodeID(clusterNodeName);
                    newClusterChannelList[i].setAdministrationError(errorInfo);
                    failureFlag = true;
                }
            }
            //this part is shown in the detail view for a cluster node
            //show processing log of cluster-channel
            SAP_ITSAMXIAdapterChannelProcessingData[] channelProcessingData = new SAP_ITSAMXIAdapterChannelProcessingData[processStatusSet.size()];
            for (int j = 0; j < processStatusSet.size(); j++) {
                channelProcessingData[j] = new SAP_ITSAMXIAdapterChannelProcessingData();
                channelProcessingData[j].setExplanation(processStatusSet.getProcessStatus(j).getMessage());
                channelProcessingData[j].setTimestamp(processStatusSet.getProcessStatus(j).getTimestamp());
                channelProcessingData[j].setType((processStatusSet.getProcessStatus(j).getState()).toString());
                MessageKey messageKey = processStatusSet.getProcessStatus(j).getMessageKey();
                if (messageKey != null) {
                    String messageID = messageKey.getMessageId() + "";
                    channelProcessingData[j].setMessageID(messageID);
                }
            }
            newClusterChannelList[i].setProcessingDetails(channelProcessingData);
        }
        // Applied after all nodes are processed, so one bad node turns the whole channel into
        // admin error with not-applicable control data.
        if (failureFlag) {
            setChannelToAdminError(modelAdapterChannel);
        }
    	TRACE.exiting(SIGNATURE);        
        modelAdapterChannel.setClusterDetails(newClusterChannelList);
    }
    
    /**
     * Compares by equals on clusterNodeName, so the name must be non-null; returns null when no
     * error belongs to that node.
     */
    public static ChannelError checkClusterNodeForChannelError(String clusterNodeName, ChannelError[] adminActionClusterErrors) {
    	String SIGNATURE = "checkClusterNodeForChannelError(String clusterNodeName,ChannelError[] adminActionClusterErrors)";
    	TRACE.entering(SIGNATURE);
        ChannelError returnChannelError = null;
        
        for (int i = 0; i < adminActionClusterErrors.length; i++) {
            ChannelError adminActionClusterError = adminActionClusterErrors[i];
            if (clusterNodeName.equals(adminActionClusterError.getClusterNodeName())) {
                returnChannelError = adminActionClusterError;
                break;
            }
        }
    	TRACE.exiting(SIGNATURE);              
        return returnChannelError;
    }
    
    /**
     * Returns the age in milliseconds of the most recent ERROR or FATAL entry. For example, with
     * now at 10000 and errors stamped 4000 and 7000, the ages are 6000 and 3000, giving "3000". A
     * null set or no error entries gives "0".
     */
    public static String getMinimalErrorDifference(long now, ProcessStatusSet processStatusSet){
    	String SIGNATURE = "getMinimalErrorDifference(long now,rocessStatusSet processStatusSet)";
    	TRACE.entering(SIGNATURE);  
        long minimalErrorDifference = 0;
        if(processStatusSet != null){
	        for(int i = 0; i < processStatusSet.size(); i++){
	            ProcessStatus processStatus = processStatusSet.getProcessStatus(i);
	            ProcessState processState = processStatus.getState();
	            if (processState == ProcessState.ERROR || processState == ProcessState.FATAL) {
	                Date timestamp = processStatus.getTimestamp();
	                long currentErrorDifference = now - timestamp.getTime();
	                // Zero doubles as "no value yet", so an age of exactly 0 is replaced by any
	                // later age found.
	                if (minimalErrorDifference == 0 || minimalErrorDifference > currentErrorDifference) {
	                    minimalErrorDifference = currentErrorDifference;
	                }
	            }
	        }
        }
    	TRACE.exiting(SIGNATURE);
        return "" + minimalErrorDifference;
    }

    /**
     * Replaces line breaks with HTML line breaks.
     */
    public static String parseLogString(String logString) {
    	// Only '\n' is converted; '\r' passes through, so "a\r\nb" becomes "a\r<br>b". logString
    	// must be non-null because its length is read directly.
    	String SIGNATURE = "parseLogString(String logString";
    	TRACE.entering(SIGNATURE);  
        String backString = "";
        char currentChar = ' ';
        for (int i = 0; i < logString.length(); i++) {
            currentChar = logString.charAt(i);
            if (currentChar == '\n') {
                backString += "<br>";
            } else {
                backString += currentChar;
            }
        }
    	TRACE.exiting(SIGNATURE);
        return backString;
    }

    /**
     * Aggregates the node records built by setClusterChannelsInformation into the channel's status
     * and short log, then converts all processing-error values to text keys.
     */
    public static void setRegisteredMonitorChannelStateAndBriefLog(SAP_ITSAMXIAdapterChannel modelAdapterChannel, 
    		ChannelState channelState, int clusterNodeCount, String message, ChannelActivationStatus activationStatus, ClusterChannelRuntimeStatus channelStatus, Locale locale) {
    	String SIGNATURE = "setRegisteredMonitorChannelStateAndBriefLog(SAP_ITSAMXIAdapterChannel modelAdapterChannel,ChannelState channelState,int clusterNodeCount,"
    			+ "String message,ChannelActivationStatus activationStatus,ClusterChannelRuntimeStatus channelStatus)";
		TRACE.entering(SIGNATURE);
		// Computed before the loop below, because the loop rewrites each node's processing error
		// from milliseconds into a key that can no longer be parsed as a number.
		modelAdapterChannel.setProcessingErrors(getMinimalErrorDifference(modelAdapterChannel));
		modelAdapterChannel.setNumberOfNodes(clusterNodeCount);

		int unknownCounter = 0;
		int stoppedCounter = 0;
		int errorCounter = 0;
		int okCounter = 0;
		int warningCounter = 0;
		SAP_ITSAMXIAdapterChannelClusterData[] clusterChannelList = modelAdapterChannel.getClusterDetails();
		boolean failureFlag = false;
		// Empty and unrecognised node statuses count as unknown and also set failureFlag;
		// admin-error nodes count as unknown without setting it.
		for (int i = 0; i < clusterChannelList.length; i++) {
			SAP_ITSAMXIAdapterChannelClusterData clusterNodeChannel = clusterChannelList[i];
			String clusterNodeStatus = clusterNodeChannel.getStatus();
			if (ERRORSTATUS.equals(clusterNodeStatus)) {
				errorCounter++;
			} else if (OKSTATUS.equals(clusterNodeStatus)) {
				okCounter++;
			} else if (STOPPEDSTATUS.equals(clusterNodeStatus)) {
				stoppedCounter++;
			} else if (ADMINERRORSTATUS.equals(clusterNodeStatus)) {
				unknownCounter++;
			} else if (WARNINGSTATUS.equals(clusterNodeStatus)) {
				warningCounter++;
			} else {
				unknownCounter++;
				failureFlag = true;
			}
			//format processing error from "long" to string
			long procError = new Long(clusterNodeChannel.getProcessingError()).longValue();
			clusterNodeChannel.setProcessingError(convertTimeToString(procError));
		}
		//all nodes are stopped
		if (stoppedCounter == clusterChannelList.length) {
			modelAdapterChannel.setStatus(STOPPEDSTATUS);
			modelAdapterChannel.setShortLog(XIAdapterChannelUtil.getTextMessage(STOPPEDSHORTLOG, null, locale));
		//at least one node info cannot be got from status engine
		} else if (unknownCounter > 0) {
			modelAdapterChannel.setStatus(ADMINERRORSTATUS);
			modelAdapterChannel.setShortLog(XIAdapterChannelUtil.getTextMessage(INTERNALERRORSHORTLOG, null, locale));
		//at least one node has error
		} else if (errorCounter > 0) {
			modelAdapterChannel.setStatus(ERRORSTATUS);
			// The short log shows the age bucket of the newest error unless the minimum is "0" (no
			// error timestamps) or "-1", in which case the caller's message is used.
			if(!"0".equals(modelAdapterChannel.getProcessingErrors()) && !"-1".equals(modelAdapterChannel.getProcessingErrors())){
				// convert processing error string to long
				long minimalErrorDifference = new Long(modelAdapterChannel.getProcessingErrors()).longValue();
				modelAdapterChannel.setShortLog(convertTimeToString(minimalErrorDifference));
			} else {
				modelAdapterChannel.setShortLog(message);
			}
		//all nodes are warning
		} else if (warningCounter == clusterChannelList.length) {
			modelAdapterChannel.setStatus(WARNINGSTATUS);
			modelAdapterChannel.setShortLog(XIAdapterChannelUtil.getTextMessage(INACTIVESHORTLOG, null, locale));
		//OK
		} else {
			modelAdapterChannel.setStatus(OKSTATUS);
			modelAdapterChannel.setShortLog(message);
		}
		// Applied after the status choice so an unrecognised node status overrides whatever status
		// was picked above.
		if (failureFlag) {
			setChannelToAdminError(modelAdapterChannel);
		}
		//format processing error from "long" to string
		long procErr = new Long(modelAdapterChannel.getProcessingErrors()).longValue();
		modelAdapterChannel.setProcessingErrors(convertTimeToString(procErr));
		TRACE.exiting(SIGNATURE);
	}

    /**
     * Takes the smallest non-zero millisecond value across nodes, with 0 meaning none. For example
     * "0", "5000", "2000" gives "2000", and all "0" gives "0". Each node field must still be
     * numeric, or new Long throws NumberFormatException.
     */
    public static String getMinimalErrorDifference(SAP_ITSAMXIAdapterChannel modelAdapterChannel) {
    	String SIGNATURE = "getMinimalErrorDifference(SAP_ITSAMXIAdapterChannel modelAdapterChannel)";
    	TRACE.entering(SIGNATURE);
        SAP_ITSAMXIAdapterChannelClusterData[] clusterChannels = modelAdapterChannel.getClusterDetails();
        long minimalErrorDifference = 0;
        for (int i = 0; i < clusterChannels.length; i++) {
            SAP_ITSAMXIAdapterChannelClusterData clusterChannel = clusterChannels[i];
            String currentErrorDifferenceString = clusterChannel.getProcessingError();
            long currentErrorDifference = new Long(currentErrorDifferenceString).longValue();
            if (minimalErrorDifference == 0 || minimalErrorDifference > currentErrorDifference) {
                minimalErrorDifference = currentErrorDifference;
            }
        }
    	TRACE.exiting(SIGNATURE);
        return "" + minimalErrorDifference;
    }
    
    /**
     * Fetches the current activation status from the admin manager and returns its error list;
     * exceptions from the manager propagate.
     */
    public static ChannelError[] getChannelErrors(Channel channel) throws ChannelUnknownException, AdminException {
    	String SIGNATURE = "getChannelErrors(Channel channel)";
    	TRACE.entering(SIGNATURE);          	
        MonitoringAdapterAdminManager adminManager = XIAdapterChannelUtil.getAdapterAdminManager();
        ChannelActivationStatus channelActivationStatus = adminManager.getChannelActivationStatus(channel);     
        ChannelError[] channelErrors = channelActivationStatus.getChannelErrors();
    	TRACE.exiting(SIGNATURE);               
        return channelErrors;
    }
    
	/**
	 * Turns an age in milliseconds into a key of the form prefix~count, using the largest non-zero
	 * unit. For example 90061000 ms is 25 hours, so days is 1 and the key is "in_last_days~2". A
	 * value of 0 gives "in_last_seconds~10".
	 */
	public static String convertTimeToString(long minimalErrorDifference) {
		String SIGNATURE = "convertTimeToString(long minimalErrorDifference)";
		TRACE.entering(SIGNATURE);
		long remainderMilliseconds = minimalErrorDifference % 1000;
		long totalSeconds = minimalErrorDifference / 1000;
		long remainderSeconds = totalSeconds % 60;
		long totalMinutes = totalSeconds / 60;
		long remainderMinutes = totalMinutes % 60;
		long totalHours = totalMinutes / 60;
		long remainderHours = totalHours % 24;
		long totalDays = totalHours / 24;
		
		String key;
		// Days are counted as whole days plus one, so anything from 24 hours up to but not
		// including 48 hours gives 2.
		if (totalDays > 0) {
			//here we add one day, to count the current day
			key = "in_last_days~" + (totalDays + 1); // absolut days
		} else if (remainderHours > 0) {
			// Rounds up to the next multiple of four strictly above the hour count, so 5 hours
			// gives 8 and exactly 4 hours also gives 8.
			key = "in_last_hours~" + ( (remainderHours / 4) + 1) * 4; //round the hours to multiples of four
		} else if (remainderMinutes > 0) {
			// Same scheme with tens of minutes: 25 minutes gives 30 and 10 minutes gives 20.
			key = "in_last_minutes~" + ( (remainderMinutes / 10) + 1) * 10; //round the minutes to multiple of ten
		} else {
			// Reached when the age is under one minute; 0 to 9 seconds give 10 and 59 seconds give
			// 60.
			key = "in_last_seconds~" + ( (remainderSeconds / 10) + 1) * 10; //round the seconds to multiple of ten
		}
		
		TRACE.exiting(SIGNATURE);
		return key;
	}


}
