package com.sap.aii.mdt.itsam.mbeans.utils;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelOperationInfo;

public class XIAdapterChannelStartStopUtil {
	public static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/utils/XIAdapterChannelStartStopUtil.java#1 $";
	 /**
     * Trace.
     */
    private static final MessageTrace TRACE =
            new MessageTrace(VERSION_ID);
	/**
	 * Sets the activation state of the given channels and returns their current details.
	 * 
	 * @param activationState the activation state to set
	 * @param ChannelIds
	 * @param Locale locale of the user session
	 * 
	 * @return SAP_ITSAMXIAdapterChannelList
	 */
	public static SAP_ITSAMXIAdapterChannelList setChannelsActivationState(ActivationState activationState,String[] ChannelIds,String Locale){
		final String SIGNATURE = "setChannelsActivationState(ActivationState activationState,String[] ChannelIds,String Locale)";
        TRACE.entering(SIGNATURE);
	    MonitoringAdapterAdminManager adapterAdminManager = XIAdapterChannelUtil.getAdapterAdminManager();
	    SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();
	    SAP_ITSAMXIAdapterChannelList modelChannelList = new SAP_ITSAMXIAdapterChannelList();
	    //set state as success. if a single failure the state will be changed
		modelOpInfo.setIsSuccess(true);
	    
	    // Each failure overwrites the error text, so only the last one is reported, while the
	    // success flag stays false.
	    if(adapterAdminManager == null){
	    	modelOpInfo.setErrorMsg("Adapter Admin Manager Not Available");
	    	modelOpInfo.setIsSuccess(false);
	    }
		else if(ChannelIds.length == 0) {
			modelOpInfo.setErrorMsg("Channel List is Empty");
			modelOpInfo.setIsSuccess(false);
		}
	    else {
		//convert the channel IDs to CPA Channel objects
			Channel[] cpaChannels = new Channel[ChannelIds.length];
			LookupManager cpaLookupManager = XIAdapterChannelUtil.getLookupManager();
			// A failed lookup leaves a null slot, and the rest of the channels are still looked
			// up; the null array entry is passed on to the admin manager.
			for(int i=0;i<cpaChannels.length;i++){
				try
				{
					cpaChannels[i] = cpaLookupManager.getCPAObject(CPAObjectType.CHANNEL, ChannelIds[i]);
				}
				catch (CPAException e)
				{
					TRACE.errorT(SIGNATURE,
	                        "CPA Exception thrown while retrieving channels from CPA cache"+e.getMessage(), e);
					modelOpInfo.setErrorMsg("CPA Exception");
			    	modelOpInfo.setIsSuccess(false);
				}
			}
		//invoke the set activation state method with the cpa channel objects
			try
			{
				// The activation state is set before details are read, so the returned list shows
				// the state after the change. On AdminException the list stays empty and carries
				// only the error info.
				adapterAdminManager.setChannelActivationState(cpaChannels, activationState);	
				// Details are requested for the same IDs that were passed in, not just those that
				// resolved.
				modelChannelList = XIAdapterChannelUtil.getChannelDetails("ID", false, null, ChannelIds, Locale);
			}
			catch (AdminException e)
			{
				TRACE.errorT(SIGNATURE,
	                        "Admin Exception thrown while setting activation state of channel"+e.getMessage(), e);
				modelOpInfo.setErrorMsg("Admin Error");
		    	modelOpInfo.setIsSuccess(false);
			}
		
	    }
	    // Operation info is attached on every path, so callers always get a list with a success
	    // flag.
	    modelChannelList.setChannelOperationInfo(modelOpInfo);
	    TRACE.exiting(SIGNATURE);
	    return modelChannelList;
	}
	
	/**
	 * Sets the control (automation) state of the given channels and returns their current details.
	 * 
	 * @param ChannelIds
	 * @param Locale locale of the user session
	 * @param controlState 'local_manual', 'local_automatic' or any other value for web service control
	 * @return SAP_ITSAMXIAdapterChannelList
	 */
	public static SAP_ITSAMXIAdapterChannelList setChannelsControlState(String[] ChannelIds,String Locale,String controlState){
		final String SIGNATURE = "setChannelsControlState(String[] ChannelIds,String Locale,String controlState)";
        TRACE.entering(SIGNATURE);
        // This copy is never read; the parameter Locale is passed on directly.
        String locale = Locale;
	    MonitoringAdapterAdminManager adapterAdminManager = XIAdapterChannelUtil.getAdapterAdminManager();
	    SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();
	    SAP_ITSAMXIAdapterChannelList modelChannelList = new SAP_ITSAMXIAdapterChannelList();
	    //set state as success. if a single failure the state will be changed
		modelOpInfo.setIsSuccess(true);
	    
	    if(adapterAdminManager == null){
	    	modelOpInfo.setErrorMsg("Adapter Admin Manager Not Available");
	    	modelOpInfo.setIsSuccess(false);
	    }
		else if(ChannelIds.length == 0) {
			modelOpInfo.setErrorMsg("Channel List is Empty");
			modelOpInfo.setIsSuccess(false);
		}
	    else {
		//convert the channel IDs to CPA Channel objects
			Channel[] cpaChannels = new Channel[ChannelIds.length];
			LookupManager cpaLookupManager = XIAdapterChannelUtil.getLookupManager();
			for(int i=0;i<cpaChannels.length;i++){
				try
				{
					cpaChannels[i] = cpaLookupManager.getCPAObject(CPAObjectType.CHANNEL, ChannelIds[i]);
				}
				catch (CPAException e)
				{
					TRACE.errorT(SIGNATURE,
	                        "CPA Exception thrown while retrieving chanels from CPA cacahe"+e.getMessage(), e);
					modelOpInfo.setErrorMsg("CPA Exception");
			    	modelOpInfo.setIsSuccess(false);
				}
			}
			// Any value other than the two local states, including null, selects web service
			// control.
			AutomationState automationState = convertAutomationState(controlState);
			try
			{
				// Unresolved channels remain null here, just as in the activation method.
				adapterAdminManager.setChannelAutomationState(cpaChannels, automationState);
				// Details are read with "AUTOMATION" rather than "ID", unlike after an activation
				// change.
				modelChannelList = XIAdapterChannelUtil.getChannelDetails("AUTOMATION", false, null, ChannelIds, Locale);
			}
			catch (AdminException e)
			{
				TRACE.errorT(SIGNATURE,
	                        "Admin Exception thrown while setting automation state of channel"+e.getMessage(), e);
				modelOpInfo.setErrorMsg("Admin Exception");
		    	modelOpInfo.setIsSuccess(false);
			}
			
	    }
	    modelChannelList.setChannelOperationInfo(modelOpInfo);
	    TRACE.exiting(SIGNATURE);
	    return modelChannelList;
	}
	
	/**
	 * converts the control state String to the AutomationState object; unknown values map to WEBSERVICE
	 * 
	 * @param controlState
	 * @return AutomationState
	 */
	public static AutomationState convertAutomationState(String controlState){
		final String SIGNATURE = "convertAutomationState(String controlState)";
        TRACE.entering(SIGNATURE);
		AutomationState backState = null;
		// The constant is on the left so a null controlState gives false and falls through to
		// WEBSERVICE.
		if(("local_manual").equals(controlState))
			backState = AutomationState.MANUAL;
		else if(("local_automatic").equals(controlState))
			backState = AutomationState.SCHEDULER;
		else
			backState = AutomationState.WEBSERVICE;
		TRACE.exiting(SIGNATURE);
		return backState;
	}
}
