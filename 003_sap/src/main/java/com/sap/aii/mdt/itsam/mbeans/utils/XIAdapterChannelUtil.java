package com.sap.aii.mdt.itsam.mbeans.utils;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelSelfTestStatus;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterRegistry;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.PrincipalType;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;
import com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterCPAObjects;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannel;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAdminErrorInfo;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAdminInfo;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelClusterData;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelConfigSetting;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelFilter;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelOperationInfo;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelPingDetails;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelProcLogs;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelProcessingData;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterNodePing;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterPing;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.pi.monitoring.statuslog.ChannelProcessLog;
import com.sap.pi.monitoring.statuslog.StatusLogAccessLocal;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Utility class to retrieve Channel information ,Channel CPA Objects and to
 * start/stop Channels
 */
public class XIAdapterChannelUtil {

	// Reference to CPA look up manager
	static LookupManager cpaLookupManager = null;
	
	// Reference to adapter admin manager
		static MonitoringAdapterAdminManager adapterAdminManager = null;
		
		// Reference to retry manager
		static RetryManager retryManager=null;
	
    // Test result constants
	public static final int UNDEFINED = 3;
	public final static int OK = 2;
	public final static int OK_WITH_WARNING = 1;
	public final static int NOT_OK = 0;
	
	//store the status icon order
	private static Vector<String> stats = new Vector<String>();

	// Name of the bundle used for retrieving internationalized strings.
	private static final String BUNDLE_NAME_CHANNEL_MON = "com.sap.aii.mdt.itsam.mbeans.i18n.rb_mdt_channelMoni";

	// Pre-defined icons displayed depending upon channel status result
	public static final String ERROR_STATUS_ICON = "~sapicons/s_s_ledr.gif"; //$NON-NLS-1$

	public static final String WARNING_STATUS_ICON = "~sapicons/s_s_ledy.gif"; //$NON-NLS-1$

	public static final String UNKNOWN_STATUS_ICON = "~sapicons/s_b_dumy.gif"; //$NON-NLS-1$

	public static final String STOPPED_STATUS_ICON = "~sapicons/s_s_ledi.gif"; //$NON-NLS-1$

	public static final String INFO_STATUS_ICON = "~sapicons/s_b_hint.gif"; //$NON-NLS-1$

	public static final String FATAL_STATUS_ICON = "~sapicons/s_n_erro.gif"; //$NON-NLS-1$

	public static final String SUCCESS_STATUS_ICON = "~sapicons/s_s_ledg.gif"; //$NON-NLS-1$
	
	public static final String CHANNEL_CONST = "Channel"; //$NON-NLS-1$
	public static final String ADAPTER_CONST = "Adapter"; //$NON-NLS-1$
	public static final String DIRECTION_CONST = "Direction"; //$NON-NLS-1$
	public static final String NAMESPACE_CONST = "NameSpace"; //$NON-NLS-1$
	public static final String PARTY_CONST = "Party"; //$NON-NLS-1$
	public static final String COMPONENT_CONST = "Component"; //$NON-NLS-1$

	// Version id of this source file
	public static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/utils/XIAdapterChannelUtil.java#1 $"; //$NON-NLS-1$

	// Message trace for logging
	private static final MessageTrace TRACE = new MessageTrace(XIAdapterChannelUtil.VERSION_ID); 

	/**
	 * Method to retrieve CPA objects
	 * 
	 * @return CPA objects corresponding to installed adapters
	 */

	public static SAP_ITSAMXIAdapterCPAObjects RetrieveCPAObjects() {

		final String SIGNATURE = "RetrieveCPAObjects()"; //$NON-NLS-1$

		TRACE.entering("RetrieveCPAObjects()"); //$NON-NLS-1$

		SAP_ITSAMXIAdapterCPAObjects modelCPAObjects = new SAP_ITSAMXIAdapterCPAObjects();

		LinkedList ChannelList = new LinkedList();
		LinkedList AdapterList = new LinkedList();
		LinkedList NamespaceList = new LinkedList();
		LinkedList PartyList = new LinkedList();
		LinkedList ComponentList = new LinkedList();

		List<String> TempChannelList = new ArrayList<String>();
		List<String> TempAdapterList = new ArrayList<String>();
		List<String> TempNamespaceList = new ArrayList<String>();
		List<String> TempPartyList = new ArrayList<String>();
		List<String> TempComponentList = new ArrayList<String>();

		SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();

		modelOpInfo.setIsSuccess(true);

		LookupManager cpaLookupManager = getLookupManager();

		try {
			ChannelList = cpaLookupManager
					.getAllCPAObjects((CPAObjectType.CHANNEL));
			AdapterList = getAdaptersAndNamespace("ADAPTER"); //$NON-NLS-1$
			NamespaceList = getAdaptersAndNamespace("NAMESPACE"); //$NON-NLS-1$

			PartyList = cpaLookupManager
					.getAllCPAObjects((CPAObjectType.PARTY));
			ComponentList = cpaLookupManager
					.getAllCPAObjects((CPAObjectType.SERVICE));

		} catch (CPAException e) {
			TRACE.catching("RetrieveCPAObjects()", e); //$NON-NLS-1$
			TRACE
					.errorT(
							"RetrieveCPAObjects()", //$NON-NLS-1$
							"Exception while retreiving objects from CPA cache" + e.getMessage());  //$NON-NLS-1$
			modelOpInfo.setIsSuccess(false);
			modelOpInfo.setErrorMsg(e.getMessage());

		}

		// Populate the model objects from the CPA data

		// Add elements to the channel list
		Iterator channelIter = ChannelList.iterator();

		while (channelIter.hasNext()) {
			String channelElement = ((Channel) channelIter.next())
					.getChannelName();

			if (checkNotNull(channelElement)) {
				TempChannelList.add(channelElement);
			}
		}

		// Add elements to the adapter list
		Iterator adapterIter = AdapterList.iterator();

		while (adapterIter.hasNext()) {
			String adapterElement = ((String) (adapterIter.next()));
			if (checkNotNull(adapterElement))
				TempAdapterList.add(adapterElement);
		}

		// Add elements to the namespace list
		Iterator nameSpaceIter = NamespaceList.iterator();

		while (nameSpaceIter.hasNext()) {
			String nameSpaceElement = ((String) (nameSpaceIter.next()));
			if (checkNotNull(nameSpaceElement))
				TempNamespaceList.add(nameSpaceElement);
		}

		// Add elements to the party list
		Iterator partyIter = PartyList.iterator();

		while (partyIter.hasNext()) {
			String partyElement = ((Party) (partyIter.next())).getParty();
			if (checkNotNull(partyElement))
				TempPartyList.add(partyElement);
		}
		// Add elements to the component list
		Iterator compIter = ComponentList.iterator();

		while (compIter.hasNext()) {
			String compElement = ((Service) (compIter.next())).getService();
			if (checkNotNull(compElement))
				TempComponentList.add(compElement);
		}

		String[] ChannelArr = new String[TempChannelList.size()];
		ChannelArr = TempChannelList.toArray(ChannelArr);
		String[] AdapterArr = new String[TempAdapterList.size()];
		AdapterArr = TempAdapterList.toArray(AdapterArr);
		String[] NameSpaceArr = new String[TempNamespaceList.size()];
		NameSpaceArr = TempNamespaceList.toArray(NameSpaceArr);
		String[] PartyArr = new String[TempPartyList.size()];
		PartyArr = TempPartyList.toArray(PartyArr);
		String[] ComponentArr = new String[TempComponentList.size()];
		ComponentArr = TempComponentList.toArray(ComponentArr);
		// Add the info to the model object

		modelCPAObjects.setAdapter(AdapterArr);
		modelCPAObjects.setChannel(ChannelArr);
		modelCPAObjects.setComponent(ComponentArr);
		modelCPAObjects.setNamespace(NameSpaceArr);
		modelCPAObjects.setParty(PartyArr);
		modelCPAObjects.setCPAOperationInfo(modelOpInfo);

		TRACE.exiting("RetrieveCPAObjects()"); //$NON-NLS-1$
		return modelCPAObjects;

	}

	/**
	 * Method to Retrieved channels based on a give filter
	 * 
	 * @param ChannelFilter
	 *            Filter including one or more channel properties
	 * @return List of channels belonging to certain type or all objects
	 */
	public static SAP_ITSAMXIAdapterChannelList RetrieveChannelList(
			SAP_ITSAMXIAdapterChannelFilter ChannelFilter, String Locale) {

		return getChannelDetails(
				"FILTER", false, ChannelFilter, null, Locale); //$NON-NLS-1$
	}

	/**
	 * Method to find if the channel passes througn the filter
	 * 
	 * @param hFilterMap
	 *            Map of the filter attributes set by the user
	 * @param modelAdapterChannels
	 *            CPA channel object to be checked
	 * @param ChannelFilter
	 *            Filter including one or more channel properties
	 * @return Boolean value with whether the channel should be included or not
	 */

	public static boolean applyFilterForSingleChannel(Map<String,String> hFilterMap,Channel modelAdapterChannels,
			SAP_ITSAMXIAdapterChannelFilter ChannelFilter,Locale locale) {

		final String SIGNATURE = "applyFilterForSingleChannel(Map<String,String> hFilterMap, Channel modelAdapterChannels," +
				"SAP_ITSAMXIAdapterChannelFilter ChannelFilter)"; //$NON-NLS-1$

		TRACE.entering(
						"applyFilterForSingleChannel(Map<String,String> hFilterMap, Channel modelAdapterChannels,SAP_ITSAMXIAdapterChannelFilter ChannelFilter)"); //$NON-NLS-1$

		boolean include = true;
		boolean ChannelNameCheck=false;
	    boolean StatusCheck=false;
		boolean AdapterTypeCheck=false;
		boolean DirectionCheck=false;
		boolean NamespaceCheck=false;
		boolean PartyCheck=false;
		boolean ComponentCheck=false;
		
		ChannelNameCheck = 
			checkNotNull(ChannelFilter.getChannelName());
		
		StatusCheck = 
			checkNotNull(ChannelFilter.getStatus());
		
		AdapterTypeCheck = 
			checkNotNull(ChannelFilter.getAdapterType());
		
		DirectionCheck = 
			checkNotNull(ChannelFilter.getDirection());
		
		NamespaceCheck = 
			checkNotNull(ChannelFilter.getNamespace());
		
		PartyCheck = 
			checkNotNull(ChannelFilter.getParty());
		
		ComponentCheck = 
			checkNotNull(ChannelFilter.getComponent());
		
		String mChannelName = modelAdapterChannels.getChannelName();
		String mAdapterType = modelAdapterChannels.getAdapterType();
		// The direction is localized to English here. A "Direction" filter value must therefore be
		// the English sender/receiver text, regardless of the UI locale.
		String mDirection =modelAdapterChannels.getDirection() == Direction.INBOUND
		? getTextMessage("sender" , null, Locale.ENGLISH): getTextMessage("receiver" ,null,  //$NON-NLS-1$ //$NON-NLS-2$
		Locale.ENGLISH);
		String mNamespace = modelAdapterChannels.getAdapterNamespace();
		String mParty= modelAdapterChannels.getParty();
		String mComponent= modelAdapterChannels.getService();
		
		// Both branches set include to true. The result comes only from the map loop below, which
		// stops at the first failing attribute.
		if(ChannelNameCheck ||StatusCheck || AdapterTypeCheck ||DirectionCheck || NamespaceCheck ||PartyCheck ||ComponentCheck)
			include = true;
		else
			include = true;
		
		// Only keys that createHashMapToCheckFilter added are examined. A blank or single-space
		// filter value never reaches this point, so it does not restrict anything.
		for (Iterator<String> it=hFilterMap.keySet().iterator(); it.hasNext(); ) {
            String s = it.next();
            //compare the channel name
            if(s.equals(CHANNEL_CONST))
            {
            	// Channel name, party and component use StringUtil.matches with the filter value
            	// as the pattern. Adapter type, direction and namespace need exact, case-sensitive
            	// equality.
            	if (!StringUtil.matches(ChannelFilter.getChannelName(),
    					mChannelName)) {
				include = false;
				break;
            	}
            }
            //compare the Adapter Type
            if(s.equals(ADAPTER_CONST))
            {
            	if(!hFilterMap.get(s).equals(mAdapterType))
            	{
            		include=false;
            		break;
            	}
      
            }
            //compare the Direction
            if(s.equals(DIRECTION_CONST))
            {          	
        		if(!hFilterMap.get(s).equals(mDirection))
        		{
        				include=false;
   					  break;
        		}
      
            }
            //compare the namespace
            if(s.equals(NAMESPACE_CONST))
            {
            	 
        		if(!(hFilterMap.get(s).equals(mNamespace)))
        		{
        			include=false;
   					  break;
        		}
      
            }
            //compare the party
            if(s.equals(PARTY_CONST))
            {            		
					if (!(StringUtil.matches(hFilterMap.get(s),
							mParty))) {
					 include = false;
					 break;
					}

            		
      
            }
            //compare the component
            if(s.equals(COMPONENT_CONST))
            {
            		
    				if (!(StringUtil.matches(hFilterMap.get(s),
    						mComponent))) {
    				 include = false;
    				 break;
    				}
            		
      
            }
			}
		TRACE
				.exiting(
						"applyFilterForSingleChannel(Map<String,String> hFilterMap, Channel modelAdapterChannels,SAP_ITSAMXIAdapterChannelFilter ChannelFilter)"); //$NON-NLS-1$
		return include;
	}

	/**
	 * Utility method to retrieved adapter and namespace lists
	 * 
	 * @param Kind
	 *            Adapter or Namspace
	 * @return List of adpaters or namespaces
	 */

	public static LinkedList getAdaptersAndNamespace(String Kind) {

		final String SIGNATURE = "getAdaptersAndNamespace(String Kind)"; //$NON-NLS-1$

		TRACE.entering("getAdaptersAndNamespace(String Kind)"); //$NON-NLS-1$

		Adapter[] supportedAdapters = null;
		String adapterType = null;
		String nameSpace = null;

		LinkedList adapterList = new LinkedList();
		LinkedList nameSpaceList = new LinkedList();

		MonitoringAdapterAdminManagerFactory adapterAdminManagerFactory = MonitoringAdapterAdminManagerFactory
				.getInstance();
		MonitoringAdapterRegistry adminAdapterRegistry = adapterAdminManagerFactory
				.getMonitoringAdapterRegistry();
		supportedAdapters =

		adminAdapterRegistry.getSupportedAdapters();

		// Duplicates are dropped and nulls skipped, and both lists are sorted. Any Kind other than
		// "ADAPTER" (case-insensitive) returns the namespaces.
		for (int i = 0; i < supportedAdapters.length; i++) {
			Adapter adapter = supportedAdapters[i];
			adapterType = adapter.getAdapterName();
			nameSpace = adapter.getAdapterNamespace();

			if (adapterType != null && !adapterList.contains(adapterType)) {
				adapterList.add(adapterType);
			}
			if (nameSpace != null && !nameSpaceList.contains(nameSpace)) {
				nameSpaceList.add(nameSpace);
			}
		}

		Collections.sort(nameSpaceList);
		Collections.sort(adapterList);
		if (Kind.equalsIgnoreCase("ADAPTER")) //$NON-NLS-1$
		{
			TRACE.exiting("getAdaptersAndNamespace(String Kind)"); //$NON-NLS-1$
			return adapterList;
		} else {// Kind
			// is
			// 'Namespace'
			TRACE.exiting("getAdaptersAndNamespace(String Kind)"); //$NON-NLS-1$
			return nameSpaceList;
		}

	}

	/**
	 * Method to check whether the String does not belong to nullObject
	 * 
	 * 
	 * @param value
	 *            The String to be validated
	 * @return Whether the String is not null
	 */

	public static boolean checkNotNull(String value) {

		final String SIGNATURE = "checkNotNull(String value)"; //$NON-NLS-1$

		TRACE.entering(SIGNATURE);

		// "Blank" means null, empty, or exactly one space. Longer whitespace-only strings count as
		// set.
		if (value == null || value.length() == 0
				|| value.equalsIgnoreCase(" ")) //$NON-NLS-1$
		{
			TRACE.exiting(SIGNATURE);
			return false;
		} else {

			TRACE.exiting(SIGNATURE);
			return true;
		}

	}

	/**
	 * Utility method to create/retrieve instance of look up manager
	 * 
	 * 
	 * @return CPA Look up manager instance
	 */

	public static LookupManager getLookupManager() {

		final String SIGNATURE = "getLookupManager()"; //$NON-NLS-1$

		TRACE.entering(SIGNATURE);

		// The lazy initialisation is not synchronized. Concurrent first calls may each fetch an
		// instance, and the last assignment wins.
		if (cpaLookupManager == null) {
			cpaLookupManager = LookupManager.getInstance();

		}

		TRACE.exiting(SIGNATURE);
		return cpaLookupManager;
	}

	/**
	 * Utility method to create/retrieve instance of Adapter Admin Manager
	 * 
	 * 
	 * @return Adapter Admin manager instance
	 */

	public static MonitoringAdapterAdminManager getAdapterAdminManager() {

		final String SIGNATURE = "getAdapterAdminManager()"; //$NON-NLS-1$

		TRACE.entering(SIGNATURE);

		if (adapterAdminManager == null) {

			MonitoringAdapterAdminManagerFactory adapterAdminManagerFactory = MonitoringAdapterAdminManagerFactory
					.getInstance();
			adapterAdminManager = adapterAdminManagerFactory
					.getMonitoringAdapterAdminManager();

		}
		TRACE.exiting(SIGNATURE);
		return adapterAdminManager;
	}

	/**
	 * Method to start one or more channels
	 * 
	 * @param ChannelIds
	 *            List of Channel Ids for which the channel objects are created
	 *            to be used by the adapter admin manager
	 * @return List of channels with their new status and associated operation
	 *         information
	 */
	public static SAP_ITSAMXIAdapterChannelList StartChannels(
			String[] ChannelIds, String Locale) {

		final String SIGNATURE = "StartChannels(String[] ChannelIds,String Locale))"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelList modelChannelList = XIAdapterChannelStartStopUtil
				.setChannelsActivationState(
						ActivationState.STARTED, ChannelIds, Locale);
		TRACE.exiting(SIGNATURE);
		return modelChannelList;
	}

	/**
	 * Method to stop one or more channels
	 * 
	 * @param ChannelIds
	 *            List of Channel Ids for which the channel objects are created
	 *            to be used by the adapter admin manager
	 * @return List of channels with their new status and associated operation
	 *         information
	 */

	public static SAP_ITSAMXIAdapterChannelList StopChannels(
			String[] ChannelIds, String Locale) {

		final String SIGNATURE = "StopChannels(String[] ChannelIds,String Locale)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelList modelChannelList = XIAdapterChannelStartStopUtil
				.setChannelsActivationState(
						ActivationState.STOPPED, ChannelIds, Locale);
		TRACE.exiting(SIGNATURE);
		return modelChannelList;
	}

	/**
	 * Method to change the control state of one or more channels
	 * 
	 * @param ChannelIds
	 *            List of Channel Ids for which the channel objects are created
	 *            to be used by the adapter admin manager
	 * @return List of channels with their new status and associated operation
	 *         information
	 */

    
	public static SAP_ITSAMXIAdapterChannelList changeControlState(
			String[] ChannelIds, String Locale,String Control) {

		final String SIGNATURE = "changeControlState(String[] ChannelIds,String Locale,String Control)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
	
		SAP_ITSAMXIAdapterChannelList modelChannelList = XIAdapterChannelStartStopUtil
				.setChannelsControlState(
						ChannelIds, Locale,Control);
		TRACE.exiting(SIGNATURE);
		return modelChannelList;
		
	}
	
	/**
	 * Convert the date string into Date format
	 * 
	 * @param dateStr
	 *            String representation of the date
	 * @return Date value corresponding to the string representation
	 */
	public static java.util.Date convertStringToDate(String dateStr) {
		final String SIGNATURE = " convertStringToDate(String dateStr)"; //$NON-NLS-1$
		java.util.Date date;
		TRACE.entering(SIGNATURE);
		// Both converters use the fixed pattern yyyyMMddHHmmss, so "20240131235959" round-trips.
		// Null input returns null without the exit trace, and unparsable input also returns null.
		if (dateStr == null) {
			return null;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$

		try {
			date = format.parse(dateStr);
		} catch (Exception exe) {
			TRACE.catching(SIGNATURE, exe);
			TRACE
					.errorT(SIGNATURE,
							"Exception occurred while converting the date into string format" + exe.getMessage()); //$NON-NLS-1$

			return null;
		}
		TRACE.exiting(SIGNATURE);
		return date;
	}

	/**
	 * Convert the date into its string representation
	 * 
	 * @param date
	 *            value corresponding to the string representation
	 * @return String representation of the date
	 */
	public static String convertDateToString(Date date) {
		final String SIGNATURE = " convertDateToString(Date date)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		if (date == null) {
			return null;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$
		String dateFormatted = ""; //$NON-NLS-1$
		try {
			dateFormatted = format.format(date);
		} catch (Exception exe) {
			TRACE.catching(SIGNATURE, exe);
			TRACE
					.errorT(SIGNATURE,
							"Exception occurred while converting the date from string to date format" + exe.getMessage()); //$NON-NLS-1$

			return null;
		}
		TRACE.exiting(SIGNATURE);
		return dateFormatted;
	}

	public static Locale getLocale(String _locale) {

		// Only the language part is built from the string. A tag like "de_DE" becomes a single
		// language code, not language plus country.
		if (_locale == null || _locale.trim().equals("")) //$NON-NLS-1$
			return Locale.getDefault();
		else
			return new Locale(_locale);

	}

	/**
	 * Retrieve all channel objects from CPA cache
	 * 
	 * @return All channel objects
	 * @throws CPAException
	 *             Exception thrown while looking up CPA cache
	 */
	public static Channel[] getAllChannels() throws CPAException {
		final String SIGNATURE = " getAllChannels()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		Channel[] channelArr = null;
		LinkedList channelList = null;
		cpaLookupManager = getLookupManager();

		channelList = cpaLookupManager.getAllCPAObjects(CPAObjectType.CHANNEL);
		// The array is sized from the list, and each element is written in iteration order, so
		// there are no null slots.
		channelArr = new Channel[channelList.size()];

		int channelIndex = 0;

		Iterator channelIter = channelList.iterator();

		while (channelIter.hasNext()) {
			Channel channel = (Channel) channelIter.next();
			channelArr[channelIndex] = channel;
			channelIndex++;
		}
		TRACE.exiting(SIGNATURE);
		return channelArr;
	}

	/**
	 * Retrieve ids of all channel objects from CPA cache
	 * 
	 * @return All channel ids
	 * @throws CPAException
	 *             Exception thrown while looking up CPA cache
	 */
	public static String[] getAllChannelIds() throws CPAException {
		final String SIGNATURE = " getAllChannelIds()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		String[] channelIds = null;
		LinkedList channelList = null;
		cpaLookupManager = getLookupManager();

		channelList = cpaLookupManager.getAllCPAObjects(CPAObjectType.CHANNEL);
		channelIds = new String[channelList.size()];

		int channelIndex = 0;

		Iterator channelIter = channelList.iterator();

		while (channelIter.hasNext()) {
			Channel channel = (Channel) channelIter.next();
			channelIds[channelIndex] = channel.getObjectId();
			channelIndex++;
		}
		TRACE.exiting(SIGNATURE);
		return channelIds;
	}

	/**
	 * Retrieve ids of all channel objects from CPA cache
	 * 
	 * @return Map of all channel ids
	 * @throws CPAException
	 *             Exception thrown while looking up CPA cache
	 */
	public static HashMap<String, String> getAllChannelIdMap()
			throws CPAException {
		final String SIGNATURE = " getAllChannelIdMap()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		HashMap<String, String> channelIdMap = new HashMap<String, String>();
		LinkedList channelList = null;
		cpaLookupManager = getLookupManager();

		channelList = cpaLookupManager.getAllCPAObjects(CPAObjectType.CHANNEL);

		int channelIndex = 0;

		Iterator channelIter = channelList.iterator();

		while (channelIter.hasNext()) {
			Channel channel = (Channel) channelIter.next();
			// Each id maps to itself, so the map works as a set for fast containment checks.
			channelIdMap.put(channel.getObjectId(), channel.getObjectId
					());
			channelIndex++;
		}
		TRACE.exiting(SIGNATURE);
		return channelIdMap;
	}

	/**
	 * Creates an array of channels objects for which details are required
	 * 
	 * @param ChannelIds
	 *            List of Channel Ids for which the channel objects are created
	 *            to be used by the adapter admin manager
	 * @return All channel object arrays corresponding to channel ids
	 * @throws CPAException
	 *             Exception thrown while looking up CPA cache
	 */
	public static Channel[] getChannelArrForIds(String[] ChannelIds)
			throws CPAException {

		final String SIGNATURE = " getChannelArrForIds(String[] ChannelIds)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		// For a null ChannelIds this returns null without the exit trace. Ids that the lookup
		// cannot resolve are stored as whatever getCPAObject returns.
		if (ChannelIds == null)
			return null;

		Channel[] channelArr = new Channel[ChannelIds.length];

		cpaLookupManager = getLookupManager();

		for (int i = 0; i < channelArr.length; i++) {

			channelArr[i] = cpaLookupManager.getCPAObject(
					CPAObjectType.CHANNEL, ChannelIds[i]);

		}

		TRACE.exiting(SIGNATURE);
		return channelArr;

	}

	/**
	 * Creates an channel object corresponding to a given id
	 * 
	 * @param ChannelId
	 *            Channel Id for which the channel object is looked up
	 * @return channel object corresponding to the channel id
	 * @throws CPAException
	 *             Exception thrown while looking up CPA cache
	 */
	public static Channel getChannelForId(String ChannelId)
			throws CPAException {

		final String SIGNATURE = "getChannelForId(String ChannelId)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		Channel channel = null;

		cpaLookupManager = getLookupManager();

		channel = cpaLookupManager.getCPAObject(
				CPAObjectType.CHANNEL, ChannelId);

		TRACE.exiting(SIGNATURE);
		return channel;

	}

	public int getTotalChanCnt() {
		
		final String SIGNATURE = "getTotalChanCnt()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		LookupManager cpaLookupManager;

		List ChannelList = null;

		try {

			cpaLookupManager = getLookupManager();
			ChannelList = cpaLookupManager
					.getAllCPAObjects((CPAObjectType.CHANNEL));
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e); //$NON-NLS-1$
			TRACE
					.errorT(
							SIGNATURE,
							"Exception occurred while retrieving channel objects from CPA cache" + e.getMessage()); //$NON-NLS-1$
		}
		
		TRACE.exiting(SIGNATURE);
		// A CPA failure is only traced, and the count is then reported as 0.
		return ChannelList == null ? 0 : ChannelList.size();
	}

	/**
	 * Create HashMap of Name and values provided by as Filters by the user.
	 *
	 * @param ChannelFilter
	 *            Filter that specifies the parameters on which the filter
	 *            acts
	 * @return Map with keys and their value provided by the user.
	 */
	public static Map<String,String> createHashMapToCheckFilter(
			SAP_ITSAMXIAdapterChannelFilter ChannelFilter) {

		final String SIGNATURE = "createHashMapToCheckFilter(SAP_ITSAMXIAdapterChannelFilter ChannelFilter)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		Map<String,String> hFilterMap =new HashMap<String,String>();
		
		if (checkNotNull(ChannelFilter.getChannelName())) {
			hFilterMap.put(CHANNEL_CONST, ChannelFilter
					.getChannelName());
		}

		if (checkNotNull(ChannelFilter.getAdapterType())) {
			hFilterMap.put(ADAPTER_CONST,ChannelFilter
					.getAdapterType());
		}

		if (checkNotNull(ChannelFilter.getDirection())) {
			hFilterMap.put(DIRECTION_CONST,ChannelFilter
					.getDirection());
		}

		if (checkNotNull(ChannelFilter.getNamespace())) {
			hFilterMap.put(NAMESPACE_CONST,ChannelFilter
					.getNamespace());
		}

		if (checkNotNull(ChannelFilter.getParty())) {
			hFilterMap.put(PARTY_CONST,ChannelFilter
					.getParty());
		}

		if (checkNotNull(ChannelFilter.getComponent())) {
			hFilterMap.put(COMPONENT_CONST,ChannelFilter
					.getComponent());
		}
	
		
		TRACE.exiting(SIGNATURE);

		return hFilterMap;
	}

	/**
	 * Method to retrieve channel related info.
	 * 
	 * @param selectionMode
	 *            Whether Channels are fetch based on Channel ID or Filter
	 * @param isDetail
	 *            If Additional information for a channel is required
	 * @param ChannelFilter
	 *            Filter including one or more channel properties
	 * @param ChannelIds
	 *            List of Channel Ids for which the channel objects are created
	 *            to be used by the adapter admin manager (Optional parameter)
	 * @param userLocale
	 *            Locale as selected on the UI
	 * @return List of channels with their new status and associated operation
	 *         information
	 */

	public static SAP_ITSAMXIAdapterChannelList getChannelDetails(
			String selectionMode, boolean isDetail,
			SAP_ITSAMXIAdapterChannelFilter ChannelFilter, String[] ChannelIds,
			String userLocale) {
		
		final String SIGNATURE = "getChannelDetails(String selectionMode,boolean isDetail," +
				"SAP_ITSAMXIAdapterChannelFilter ChannelFilter,String[] ChannelIds" +
				",String userLocale)"; //$NON-NLS-1$

		TRACE.entering("getChannelDetails(String selectionMode,boolean isDetail," +
				"SAP_ITSAMXIAdapterChannelFilter ChannelFilter,String[] ChannelIds,String userLocale)");  //$NON-NLS-1$

		SAP_ITSAMXIAdapterChannelList modelAdapterChannelList = new SAP_ITSAMXIAdapterChannelList();
		ArrayList<SAP_ITSAMXIAdapterChannel> modelAdapterChannels = null ;
		ArrayList<SAP_ITSAMXIAdapterChannel> modelAdapterChanFiltrd = null;
		ArrayList<SAP_ITSAMXIAdapterChannel> channelList = null;
		ArrayList<Channel> filteredChannelArrayList =new ArrayList<Channel>();
		SAP_ITSAMXIAdapterChannel[] modelAdapterChannelsArr = null;
		SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();

		LookupManager cpaLookupManager = getLookupManager();

		ChannelActivationStatus[] channelActivationStatuses = null;
		HashMap<String, ClusterChannelRuntimeStatus> clusterChannelRuntimeStatuses = null;
		HashMap<String, ChannelAutomationStatus> channelAutomationStatuses = null;

		LinkedList ChannelList = new LinkedList();

		ChannelState channelState = null;
		ProcessState processState = null;
		ChannelError[] adminActionClusterErrors = null;
		int clusterNodeCount = 0;

		AutomationState automationStatus = null;
		ActivationState activationStatus = null;
		ChannelAutomationStatus channelAutomationStatus = null;
		ChannelActivationStatus channelActivationStatus = null;
		ClusterChannelRuntimeStatus clusterChannelRuntimeStatus = null;
		String message = ""; //$NON-NLS-1$
		int channelSize = 0;
		Date currDate = new Date();
		Locale locale = getLocale(userLocale);

		int dispCount = -1;
		
		//populate static vector array once
		if (stats.isEmpty()) {
			stats.add(ERROR_STATUS_ICON);
			stats.add(WARNING_STATUS_ICON);
			stats.add(SUCCESS_STATUS_ICON);
			stats.add(STOPPED_STATUS_ICON);
			stats.add(UNKNOWN_STATUS_ICON);
		}
		
		if (selectionMode.equalsIgnoreCase("FILTER")) { //$NON-NLS-1$

		

			// getMaxChannels is narrowed to int and later used as a subList end bound. A negative
			// value would make subList throw.
			dispCount = (int) ChannelFilter.getMaxChannels();
			
			try {
				ChannelList = cpaLookupManager
						.getAllCPAObjects((CPAObjectType.CHANNEL));
				
				TRACE.debugT(
						SIGNATURE,
						"Total number of channels retrieved from CPA cache" + ChannelList.size()); //$NON-NLS-1$
			} catch (CPAException e) {
				TRACE.catching(SIGNATURE, e); //$NON-NLS-1$
				TRACE
						.errorT(
								SIGNATURE,
								"Exception while retrieving Channel objects from CPA cache" + e.getMessage()); //$NON-NLS-1$

				modelOpInfo.setIsSuccess(false);
				modelOpInfo.setErrorMsg(e.getMessage());
			}

		} // Filter
		else if (selectionMode.equalsIgnoreCase("ID")  //$NON-NLS-1$
			|| selectionMode.equalsIgnoreCase("SCHEDULE")  //$NON-NLS-1$
			|| selectionMode.equalsIgnoreCase("AUTOMATION")) { //$NON-NLS-1$

			// The ID, SCHEDULE and AUTOMATION modes need a non-null ChannelIds. A failed lookup is
			// only recorded in modelOpInfo, and the loop continues with the remaining ids.
			for (int i = 0; i < ChannelIds.length; i++) {

				try {
					Channel channelElement = cpaLookupManager
							.getCPAObject(CPAObjectType.CHANNEL, ChannelIds[i]);

					ChannelList.add(channelElement);

				} catch (CPAException e) {
					TRACE
							.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE,  
							"Exception while retrieving Channel object corresponding to a Channel ID" + e.getLocalizedMessage()); //$NON-NLS-1$

					modelOpInfo = getExceptionDetails(e);
				}

			}

		}

		
			
		modelAdapterChannels = new ArrayList<SAP_ITSAMXIAdapterChannel>();
        modelAdapterChanFiltrd = new ArrayList<SAP_ITSAMXIAdapterChannel>();	
			modelAdapterChannelsArr = new SAP_ITSAMXIAdapterChannel[ChannelList
					.size()];	
	
		Channel[] channelArr = null;
		int channelIndex = 0;
		boolean filterReqd=false;
		
		//if filter is null or no filter attribute is set then do not filter 
		if (ChannelFilter == null)
			filterReqd =false;
		else
		{
			// A null status is replaced with "" on the caller's filter object, so the status
			// comparison later can call trim() safely. This mutates the argument.
			if(ChannelFilter.getStatus() == null)
			 ChannelFilter.setStatus(""); //$NON-NLS-1$
		
			if(checkNotNull(ChannelFilter.getAdapterType()) || checkNotNull(ChannelFilter.getChannelName()) ||
			checkNotNull(ChannelFilter.getDescription()) || checkNotNull(ChannelFilter.getDirection()) ||
			checkNotNull(ChannelFilter.getNamespace()) ||checkNotNull(ChannelFilter.getParty()) ||
			checkNotNull(ChannelFilter.getComponent())||checkNotNull(ChannelFilter.getStatus()))
		    filterReqd=true;
		}
		
		//prepare the list of channels that satisfy the filter 
		channelArr = new Channel[ChannelList.size()];
		Map<String,String> hFilterMap = null;
		if(ChannelFilter != null){
		hFilterMap =createHashMapToCheckFilter(ChannelFilter);
		TRACE.debugT(
			SIGNATURE,
			"Retrieving Hash Map containing Channel attributes for filter "); //$NON-NLS-1$
		}
		//add all the detial about the channel
		SAP_ITSAMXIAdapterChannel currentChannel = null;

		String sender = getTextMessage("sender" , null,  //$NON-NLS-1$
				locale);
		String receiver = getTextMessage("receiver" ,null,  //$NON-NLS-1$ 
				locale);
		
		Iterator channelIter = ChannelList.iterator();

		// Two modes fill the arrays differently. With a filter, matching channels go to
		// filteredChannelArrayList and unmatched ones still get a blank entry in
		// modelAdapterChannelsArr. Without a filter, channelArr[k] is kept aligned with
		// modelAdapterChannels.get(k), and the status loop below relies on that index match.
		while (channelIter.hasNext()) {
			Channel channelElement =  (Channel) channelIter.next();

			currentChannel = new SAP_ITSAMXIAdapterChannel();
			
			// The array slot is written before the filter is applied, and channelIndex only
			// advances on a match. A rejected channel's blank object can therefore be overwritten
			// by the next one or remain in a later slot. Only the SCHEDULE mode returns this
			// array.
			modelAdapterChannelsArr[channelIndex] = currentChannel;

		if(filterReqd){			
			if (applyFilterForSingleChannel(hFilterMap, channelElement, ChannelFilter,locale)) {

				currentChannel
						.setAdapterType(channelElement
								.getAdapterType());
				currentChannel.setChannelName(channelElement
						.getChannelName());
				currentChannel
						.setComponent(channelElement.getService());
				String ChannelDirection = channelElement
						.getDirection() == Direction.INBOUND ? sender
						: receiver;
				currentChannel.setDirection(ChannelDirection);
				currentChannel.setDirectionInfo(channelElement
						.getDirection().toString());
				currentChannel.setNamespace(channelElement
						.getAdapterNamespace());
				currentChannel.setParty(channelElement.getParty());

                currentChannel.setChannelID(channelElement.getObjectId());
				filteredChannelArrayList.add(channelElement);	
				modelAdapterChannels.add(currentChannel);
				channelIndex++;
			}
		    }
		   else{
			    currentChannel
				.setAdapterType(channelElement
						.getAdapterType());
		        currentChannel.setChannelName(channelElement.getChannelName());
		        currentChannel.setComponent(channelElement.getService());
		        String ChannelDirection = 
					channelElement.getDirection() == Direction.INBOUND ? sender
							: receiver;
		        currentChannel.setDirection(ChannelDirection);
	            currentChannel.setDirectionInfo(
	            		channelElement.getDirection().toString());
	            currentChannel.setNamespace(channelElement.getAdapterNamespace());
	            currentChannel.setParty(channelElement.getParty());
	            currentChannel.setChannelID(channelElement.getObjectId());
                modelAdapterChannels.add(currentChannel);
                channelArr[channelIndex] = channelElement;
			    channelIndex++;
		       }
		}
		
		//if user clicks on "Modify Schedule"
		if(selectionMode.equalsIgnoreCase("SCHEDULE")) //$NON-NLS-1$
		{
			modelAdapterChannelList.setChannelList(modelAdapterChannelsArr);

			return modelAdapterChannelList;
		}

 
	
		// Add the status along with other feilds
		try {
		
			// If a filter is set then use only the filtered channels.
		    if (filterReqd) {
				// With a filter, channelArr is rebuilt from the matched channels in the same order
				// they were added to modelAdapterChannels. This keeps channelArr[i] and
				// modelAdapterChannels.get(i) referring to the same channel in the loop below.
				channelArr = filteredChannelArrayList.toArray(new Channel[modelAdapterChannels.size()]);
		    }
			adapterAdminManager = getAdapterAdminManager();
			channelActivationStatuses = adapterAdminManager
					.getChannelActivationStatus(channelArr);

			clusterChannelRuntimeStatuses = adapterAdminManager
					.getClusterChannelRuntimeStatusHashMap(
							channelArr, locale);

			channelAutomationStatuses = adapterAdminManager
					.getChannelAutomationStatusHashMap(channelArr);
		} catch (AdminException e) {
			TRACE.catching(SIGNATURE, e); //$NON-NLS-1$
			TRACE
					.errorT(
							SIGNATURE,
							"Exception while retrieving channel statuses from AAM" + e.getMessage()); //$NON-NLS-1$
			
			modelOpInfo.setIsSuccess(false);
			modelOpInfo.setErrorMsg(e.getMessage());
		}
		
		
		// The loop bound is the number of model entries, not channelArr.length. Without a filter,
		// channelArr has one slot per CPA channel and every slot is filled, so the two counts
		// agree.
		channelSize = modelAdapterChannels.size();
		for (int i = 0; i < channelSize; i++) {

			// Loop through the activation statuses and find one that matches
			// with the current channel

			channelActivationStatus = XIAdapterChannelStatusUtil
					.getChannelActivationStatus(channelActivationStatuses,
							channelArr[i]);

			// Loop through the run time statuses and find one that matches
			// with the current channel

			clusterChannelRuntimeStatus = XIAdapterChannelStatusUtil
					.getChannelRuntimeStatus(clusterChannelRuntimeStatuses,
							channelArr[i]);

			// Loop through the Automation statuses and find one that matches
			// with the current channel
			channelAutomationStatus = XIAdapterChannelStatusUtil
					.getChannelAutomationStatus(channelAutomationStatuses,
							channelArr[i]);

			// Both an activation status and an automation status must be found for a channel. If
			// either is missing, for example because the admin manager call above failed and left
			// the arrays null, the channel is marked as an admin error.
			if (channelActivationStatus != null && channelAutomationStatus != null) {

				activationStatus = channelActivationStatus
						.getActivationState();
				automationStatus = channelAutomationStatus.getState();				
					try {
					// adminActionClusterErrors is not reset per channel. If this lookup throws,
					// the value left from the previous channel is passed on below.
					adminActionClusterErrors = XIAdapterChannelStatusUtil
							.getChannelErrors(channelArr[i]);
					TRACE.debugT(SIGNATURE,
							"Retrieving Channel Adminstration errors" + adminActionClusterErrors);				 //$NON-NLS-1$
				} catch (ChannelUnknownException e1) {
					TRACE.catching(SIGNATURE, e1);
					TRACE.errorT(
							SIGNATURE,
									"Exception thrown while retrieving administration error for an unknown channel" + e1.getMessage()); //$NON-NLS-1$
					modelOpInfo = getExceptionDetails(e1);
				} catch (AdminException e1) {
					TRACE.catching(SIGNATURE, e1);
					TRACE.errorT(SIGNATURE, "Admin Exception thrown" + e1.getMessage()); //$NON-NLS-1$
					modelOpInfo = getExceptionDetails(e1);
				}
					
				XIAdapterChannelStatusUtil
						.updateAutomationState(
								modelAdapterChannels
										.get(i),
								automationStatus);

				if (clusterChannelRuntimeStatus == null) {
					XIAdapterChannelStatusUtil
							.setChannelToAdminError
							(modelAdapterChannels.get(i));
				} // if(clusterChannelRuntimeStatus == null)
				else {
					channelState = clusterChannelRuntimeStatus
							.getChannelState();

					if (channelState == null) {
						XIAdapterChannelStatusUtil
								.setChannelToAdminError(
										modelAdapterChannels
												.get(i));
					} // if (channelState == null)
					else if (channelState == ExtendedChannelState.UNREGISTERED) {

						message = clusterChannelRuntimeStatus
								.getMessage();

						modelAdapterChannels.get(i).setShortLog(
								message);

						XIAdapterChannelStatusUtil
								.setChannelToUnregistered(
										modelAdapterChannels
												.get(i));

					} // else if ( channelState == _unregistered )
					else { // get additinal information

						processState = clusterChannelRuntimeStatus
								.getProcessState();
						clusterNodeCount = clusterChannelRuntimeStatus
								.getNodeCount();
						message = clusterChannelRuntimeStatus
								.getMessage();

						XIAdapterChannelStatusUtil
								.setClusterChannelsInformation(
										modelAdapterChannels
												.get(i),
										activationStatus,
										adminActionClusterErrors,
										clusterChannelRuntimeStatus,
										getCurrentTimeinUserLocaleAsString(
												getLocale(userLocale),
												currDate));

						XIAdapterChannelStatusUtil
								.setRegisteredMonitorChannelStateAndBriefLog(
										modelAdapterChannels
												.get(i),
										channelState,
										clusterNodeCount,
										message,
										channelActivationStatus,
										clusterChannelRuntimeStatus,
										locale);
						
						 //if the channel status is not ERROR reset the proc error message
						String status = modelAdapterChannels.get(i)
								.getStatus();
						
						// The raw status keys ("error", "adminerror", ...) are compared here,
						// before getTextMessage replaces them with localized text further down.
						// Any comparison against these keys must therefore happen before that
						// replacement.
						if(!status.equalsIgnoreCase("error") && 
								 !status.equalsIgnoreCase("adminerror") ) //$NON-NLS-1$ //$NON-NLS-2$
						{						
							modelAdapterChannels.get(i).setProcessingErrors("");							 //$NON-NLS-1$
						}
					
						//reset the processing errors if the channel status is not ERROR
						SAP_ITSAMXIAdapterChannelClusterData[] newClusterChannelList = 
							modelAdapterChannels.get(i).getClusterDetails();
						
						for(int j = 0;j<newClusterChannelList.length;j++)
						{
							String clusterstatus = 
								newClusterChannelList[j].getStatus();
							
							// The check uses the channel-level status. When the channel is not in
							// error, every node's processing error is cleared. When the channel is
							// in error, only nodes whose own status is not "error" are cleared.
							if(!status.equalsIgnoreCase("error") && //$NON-NLS-1$ 
							 !status.equalsIgnoreCase("adminerror") ) //$NON-NLS-1$
							{			
								newClusterChannelList[j].setProcessingError(""); //$NON-NLS-1$ 
							}						
							else if(status.equalsIgnoreCase("error")&&
          				      clusterstatus != null  && 
          				  !clusterstatus.equalsIgnoreCase("error")) //$NON-NLS-1$  //$NON-NLS-2$
          				  {
          					newClusterChannelList[j].setProcessingError(""); //$NON-NLS-1$
          				  }
						}
						// In list mode the detail sections are nulled so the result stays small.
						// The detail branch fills admin errors, retry settings (receivers only)
						// and the activation history.
						if (isDetail == false) {

							modelAdapterChannels.get(i)
									.setConfigSettings(null);
							modelAdapterChannels.get(i).setClusterDetails(
									null);
							modelAdapterChannels.get(i).setAdminErrorInfo(
									null);
							modelAdapterChannels.get(i)
									.setAdminInformation(null);

						} // if(isDetail == false)

						else {
		
							if(modelAdapterChannels.get(i).
							getStatus().equalsIgnoreCase("adminerror") && 
									adminActionClusterErrors != null){
						    
								SAP_ITSAMXIAdapterChannelAdminErrorInfo[] adminErrorInfo = 
									new SAP_ITSAMXIAdapterChannelAdminErrorInfo[adminActionClusterErrors.length];
							for(int j=0;j<adminActionClusterErrors.length;j++){
								
								adminErrorInfo[j] = new SAP_ITSAMXIAdapterChannelAdminErrorInfo();
								String clusterNode = adminActionClusterErrors[j].getClusterNodeName();
								adminErrorInfo[j].setClusterNodeID(clusterNode);						    
								String errorInfo =adminActionClusterErrors[j].getErrorInfo();
								adminErrorInfo[j].setErrorInfo(errorInfo);
								adminErrorInfo[j].setStatus("adminerror"); //$NON-NLS-1$
	
							}
							modelAdapterChannels.get(i).setAdminErrorInfo(adminErrorInfo);
		                 }

							// The direction was stored as the localized "receiver" text, so this
							// comparison must use the same locale-specific string computed above.
							if(modelAdapterChannels.get(i).getDirection().
									equalsIgnoreCase(receiver))
						
							{
								try {
									getConfigSettingsForChannel
									(modelAdapterChannels.get(i), userLocale);
									TRACE.debugT(SIGNATURE,
											"Retrieving Channel Configuration settings" ); //$NON-NLS-1$
								} catch (CPAException e) {
									TRACE.catching(SIGNATURE, e);
									TRACE.errorT(
											SIGNATURE,
													"CPA exception thrown while fetching configuration settings for a channel object" + 
													e.getMessage()); //$NON-NLS-1$
									modelOpInfo = getExceptionDetails(e);
								}
							}							
							ChannelActivationStatus[] AdminActionHistory = null;

							try {
								AdminActionHistory = XIAdapterChannelStatusUtil
										.getChannelActivationHistory(channelArr[i]);
							} catch (ChannelUnknownException e) {
								TRACE.catching(SIGNATURE, e);
								TRACE
										.errorT(
												SIGNATURE,
														"Exception thrown while retrieving administration error for an unknown channel" + e.getMessage()); //$NON-NLS-1$
								modelOpInfo = getExceptionDetails(e);
							} catch (AdminException e) {
								TRACE.catching(SIGNATURE, e);
								TRACE.errorT(SIGNATURE, "Admin Exception thrown" + e.getMessage()); //$NON-NLS-1$
								modelOpInfo = getExceptionDetails(e);
							}
	
							if (AdminActionHistory != null) {

								SAP_ITSAMXIAdapterChannelAdminInfo[] modelAdminInfo = new SAP_ITSAMXIAdapterChannelAdminInfo[AdminActionHistory
										.length];

								for (int j = 0; j < AdminActionHistory.length; j++) {
									modelAdminInfo[j] = new SAP_ITSAMXIAdapterChannelAdminInfo();

									// Set the action
									modelAdminInfo[j]
											.setAction(AdminActionHistory[j]
													.getActivationState()
													.toString());

									// Set the user properties
									Principal principal = AdminActionHistory[j]
											.getLastModificationPrincipal();
									String personRes = " "; //$NON-NLS-1$

									if (principal != null) {
										if (principal.getType() == PrincipalType.SCHEDULE) {
											personRes = new XIAdapterChannelScheduleUtil()
													.getScheduleName(principal
															.getName());// Schedule
										} else if (principal.getType() == PrincipalType.WSUSER) {
											personRes = "External " + principal.getName(); //$NON-NLS-1$
										} // External User
										else {
											personRes = "User " + principal.getName(); //$NON-NLS-1$
										}

									} // if(principal != null)

									modelAdminInfo[j].setAdminUser(personRes);

									// Set the time stamp
									Object dateOrig = AdminActionHistory[j]
											.getLastModificationTime();

									// Convert a Timestamp into a plain Date
									java.util.Date date = null;
									// The modification time can arrive as a java.sql.Timestamp. It
									// is copied into a plain java.util.Date so the model only ever
									// holds the base type.
									if (dateOrig instanceof Timestamp) {
										date = new java.util.Date(
												((Timestamp) dateOrig)
														.getTime());
									} else {
										date = (java.util.Date) dateOrig;
									}

									modelAdminInfo[j].setTimestamp(date);

								} // for

								modelAdapterChannels.get(i)
										.setAdminInformation(modelAdminInfo);

							} // if(AdminActionHistory != null)

						}
					}
				}
			}

			else {
				XIAdapterChannelStatusUtil
						.setChannelToAdminError(modelAdapterChannels
								.get(i));

			}
			
			if(ChannelFilter != null){
			// The status filter matches by suffix on the raw status key. An empty status filter
			// keeps every channel. The null status was replaced with "" earlier, so trim() does
			// not fail.
			if(ChannelFilter.getStatus().trim().equals("") || //$NON-NLS-1$
					modelAdapterChannels.get(i).getStatus().endsWith(ChannelFilter.getStatus())){
				
				// The icon has to be derived from the raw key before setStatus overwrites it with
				// localized text.
				modelAdapterChannels.get(i).setStatusIcon(
						getStatusIconPath(
								modelAdapterChannels.get(i).getStatus()));

				modelAdapterChannels.get(i).setStatus(getTextMessage
						(modelAdapterChannels.get(i).getStatus(), null, locale));
				
				//set the processing errors
				modelAdapterChannels.get(i).setProcessingErrors(
						updateProcErrors
						(modelAdapterChannels.get(i).getProcessingErrors(), null, locale));

                //add to arraylist
				modelAdapterChanFiltrd.add(modelAdapterChannels.get(i));					
		}	
			}
			else
			{
				modelAdapterChannels.get(i).setStatusIcon(
						getStatusIconPath(
								modelAdapterChannels.get(i).getStatus()));

				modelAdapterChannels.get(i).setStatus(getTextMessage
						(modelAdapterChannels.get(i).getStatus(), null, locale));
				
				//set the processing errors
				modelAdapterChannels.get(i).setProcessingErrors(
						updateProcErrors
						(modelAdapterChannels.get(i).getProcessingErrors(), null, locale));

                //add to arraylist
				modelAdapterChanFiltrd.add(modelAdapterChannels.get(i));		
				
			}

		} // for
        SAP_ITSAMXIAdapterChannel[] modelAdapterChannelsNew=null;
        //if called for filter.
        if(selectionMode.equalsIgnoreCase("FILTER")) //$NON-NLS-1$
        {
        	if(modelAdapterChannels != null){
        		List<SAP_ITSAMXIAdapterChannel> channelListRes1 = new ArrayList<SAP_ITSAMXIAdapterChannel>();         		      		
        		// maxChannels caps how many filtered channels are returned. For example, 250
        		// matches with maxChannels 100 gives the first 100 matches, which are then sorted.
        		// The cap is applied before sorting, so a trimmed list is not the worst 100
        		// channels overall.
        		if(modelAdapterChanFiltrd.size() < dispCount)
        			dispCount = modelAdapterChanFiltrd.size();
        		
               channelListRes1 = Collections.synchronizedList(modelAdapterChanFiltrd.subList(0,dispCount));       				
          
        		//sorting by the icon
        		Collections.sort(channelListRes1, new Comparator<SAP_ITSAMXIAdapterChannel>() {
        			@Override
        			public int compare(SAP_ITSAMXIAdapterChannel o1, SAP_ITSAMXIAdapterChannel o2) {
        				return XIAdapterChannelUtil.stats.indexOf(o1.getStatusIcon())
        						- XIAdapterChannelUtil.stats.indexOf(o2.getStatusIcon());
        			}
        		});
        			      							
				// The subList is copied into a new array here, so the returned array does not
				// depend on the backing list.
				modelAdapterChannelsNew = channelListRes1.toArray(new SAP_ITSAMXIAdapterChannel[channelListRes1.size()]);
				if (!filterReqd) {
					// For the filter view the operation info's error message holds the total
					// count, not an error. Above 100 it is prefixed "HUGE~~~". For example, 150
					// channels gives "HUGE~~~150" and 42 gives "42".
					int chanCount = ChannelList.size();
					if (chanCount > 100) {
						modelOpInfo.setErrorMsg("HUGE~~~" + chanCount); //$NON-NLS-1$
					} else {
						modelOpInfo.setErrorMsg(chanCount +""); //$NON-NLS-1$
					}
				} else {
					int chanCount = modelAdapterChanFiltrd.size();
					if (chanCount > 100) {
						modelOpInfo.setErrorMsg("HUGE~~~" + chanCount); //$NON-NLS-1$
					} else {
						modelOpInfo.setErrorMsg(chanCount+""); //$NON-NLS-1$
					}
				}
				modelOpInfo.setIsSuccess(true);
        	}
        }
        else
        {
       		//sorting by the icon
       		Collections.sort(modelAdapterChanFiltrd, new Comparator<SAP_ITSAMXIAdapterChannel>() {
       			@Override
       			public int compare(SAP_ITSAMXIAdapterChannel o1, SAP_ITSAMXIAdapterChannel o2) {
       				return XIAdapterChannelUtil.stats.indexOf(o1.getStatusIcon())
       						- XIAdapterChannelUtil.stats.indexOf(o2.getStatusIcon());
       			}
       		});			
			modelAdapterChannelsNew = modelAdapterChanFiltrd.toArray(new SAP_ITSAMXIAdapterChannel[modelAdapterChanFiltrd.size()]);
        }
		modelAdapterChannelList.setChannelList(modelAdapterChannelsNew);
		modelAdapterChannelList.setChannelOperationInfo(modelOpInfo);
		TRACE.exiting("getChannelDetails(String selectionMode," +
				"boolean isDetail,SAP_ITSAMXIAdapterChannelFilter ChannelFilter," +
				"String[] ChannelIds,String userLocale)"); //$NON-NLS-1$
		return modelAdapterChannelList;
	
	}

	/**
	 * Method to get the Channel configuration settings.
	 * 
	 * @param adapterChannel
	 *            Channel objects
	 */
    
	public static void getConfigSettingsForChannel(
	SAP_ITSAMXIAdapterChannel adapterChannel, String Locale) throws CPAException
	{
		
		final String SIGNATURE = "getConfigSettingsForChannel(SAP_ITSAMXIAdapterChannel adapterChannel,String Locale)"; //$NON-NLS-1$
		TRACE.entering("getConfigSettingsForChannel(SAP_ITSAMXIAdapterChannel adapterChannel,String Locale)"); //$NON-NLS-1$
		
		retryManager = getRetryManager();
		String ChannelId = adapterChannel.getChannelID();
		Channel cpaChannel = getChannelForId(ChannelId);
		
		ChannelRetrySettings retrySettings = retryManager.getChannelRetrySettings(cpaChannel);
		// A negative retry count or interval means the channel has no usable settings of its own,
		// so the defaults are loaded. If loading the defaults fails, the negative values are
		// reported unchanged.
		if (retrySettings.getRetries() < 0 || retrySettings.getRetryInterval() < 0) {
			try {
				retrySettings = retryManager.getDefaultChannelRetrySettings();
			} catch (AdminException e) {
				TRACE.errorT(SIGNATURE,"Unable to load default retry settings for channel: " //$NON-NLS-1$
					   + e.getMessage(), e);
			}
		}
		
		SAP_ITSAMXIAdapterChannelConfigSetting configSetting =
		new SAP_ITSAMXIAdapterChannelConfigSetting();
		configSetting.setNumberofRetries(retrySettings.getRetries());
		configSetting.setRetryInterval(retrySettings.getRetryInterval());
		if (retrySettings.getLastModificationPrincipal() != null) {
			configSetting.setLastChangePrincipal(retrySettings
					.getLastModificationPrincipal().getName());
		}
		if (retrySettings.getLastModificationTime() != null) {
			configSetting.setLastChangeTimestamp(retrySettings
					.getLastModificationTime().toString());
		}
		adapterChannel.setConfigSettings(configSetting);
					

		TRACE.exiting("getConfigSettingsForChannel(SAP_ITSAMXIAdapterChannel adapterChannel,String Locale)"); //$NON-NLS-1$
	}

	/**
	 * Method to retrieve Channel ping status.
	 * 
	 * @param Channel
	 *            Channel ID for the method is called
	 * @param Locale
	 * @param NodeName
	 *            Node where the channel test to be performed
	 * @return Ping status of a channel
	 * 
	 */

	public static SAP_ITSAMXIAdapterPing RetrieveChannelPingStatus(String Channel,
			String Locale, String NodeName) {

		final String SIGNATURE = "RetrieveChannelPingStatus(String Channel , String Locale, String NodeName)"; //$NON-NLS-1$
		TRACE.entering("RetrieveChannelPingStatus(String Channel , String Locale, String NodeName)"); //$NON-NLS-1$

		SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();
		SAP_ITSAMXIAdapterChannelPingDetails[] CompletePingDetails = null;
		SAP_ITSAMXIAdapterPing allNodePing = new SAP_ITSAMXIAdapterPing();
		SAP_ITSAMXIAdapterNodePing[] NodePing = null;

		adapterAdminManager = getAdapterAdminManager();
		ClusterChannelSelfTestStatus SelfTestStatus = null;

		Locale locale = getLocale(Locale);
       try{       
		Channel channel = getChannelForId(Channel);
	    SelfTestStatus = adapterAdminManager.getClusterChannelSelfTestResults(
				channel, locale, true);
       }	catch (CPAException e) {	
			TRACE.catching(SIGNATURE, e); //$NON-NLS-1$
			TRACE.errorT(SIGNATURE, "CPA Exception thrown" + e.getMessage());
			modelOpInfo = getExceptionDetails(e);
			return allNodePing;
		} catch (AdminException e) {	
			TRACE.catching(SIGNATURE, e); //$NON-NLS-1$
			TRACE.errorT(SIGNATURE, "Admin exception thrown" + e.getMessage());			
			modelOpInfo = getExceptionDetails(e);
			return allNodePing;
		}

		if (SelfTestStatus != null) {
			int nodesResponded = SelfTestStatus.getNodeCount();
			
			NodePing = new SAP_ITSAMXIAdapterNodePing[nodesResponded];
			try{

			// Nodes whose sub-results are null leave a null slot in NodePing. Any failure inside
			// the loop returns the ping object without node data.
			for (int i = 0; i < nodesResponded; i++) 
			{						

				TestSuitResult NodeTestResult = SelfTestStatus
						.getTestResult(i);

				Collection CompleteSubResults = NodeTestResult.getSubResults();

				if (CompleteSubResults != null) {
					SAP_ITSAMXIAdapterNodePing currentNodePing = new SAP_ITSAMXIAdapterNodePing();
					CompletePingDetails = new SAP_ITSAMXIAdapterChannelPingDetails[CompleteSubResults
							.size()];
					Iterator Iter = CompleteSubResults.iterator();
					SingleTestResult subResult;
					int count = 0;
					while (Iter.hasNext()) {

						subResult = (SingleTestResult) Iter.next();
						
						SAP_ITSAMXIAdapterChannelPingDetails IndividualPingDetails 
						   = new SAP_ITSAMXIAdapterChannelPingDetails();

						IndividualPingDetails.setFeature(
								subResult.getCheckedFeature());
						IndividualPingDetails
								.setFeatureDescription(
										subResult.getFeatureDescription());
						IndividualPingDetails
								.setStatus(
										getOverallResult
										(subResult.getOverallResult()));

						CompletePingDetails[count] = IndividualPingDetails;
						count++;
					}

					currentNodePing.setFeatureDetails(CompletePingDetails);
					currentNodePing.setOverallStatus(getOverallResult
							(NodeTestResult.getOverallResult()));
					currentNodePing.setNodeName(SelfTestStatus.
							getNodeName(i));
					NodePing[i] = currentNodePing;
				}
			}
			allNodePing.setAllNodePing(NodePing);
		  } catch (Exception e) {
			TRACE.catching(SIGNATURE, e); //$NON-NLS-1$
			TRACE.errorT(SIGNATURE, "Exception thrown while retrieving Channel ping status" + e.getMessage());			
			modelOpInfo =getExceptionDetails(e);
			return allNodePing;
		}
		}

		TRACE.exiting("RetrieveChannelPingStatus(String Channel , String Locale, String NodeName)"); //$NON-NLS-1$
		return allNodePing;
	}
/**
 * Method to check if the Adapter can ping the Channel
 * @param ChannelID 
 * 			ChannelID of the chosen channel
 * @return Whether the Adapter can ping itself to check its status
 */
	public static boolean hasCapability(String ChannelID) {

		final String SIGNATURE = "hasCapability(String ChannelID)"; //$NON-NLS-1$
		TRACE.entering("hasCapability(String ChannelID)");  //$NON-NLS-1$

		SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();
		boolean PingStatusEnabled = false;

		adapterAdminManager = getAdapterAdminManager();

		try {						
			   Channel channel = getChannelForId(ChannelID);
		      PingStatusEnabled = adapterAdminManager.hasCapability(AdapterCapability.CHANNEL_SELFTEST, channel);			
		}
	    catch (CPAException e) {
			TRACE.catching(SIGNATURE, e); //$NON-NLS-1$
			TRACE.errorT(SIGNATURE, "CPA Exception thrown" + e.getMessage()); //$NON-NLS-1$		
			modelOpInfo = getExceptionDetails(e);
		}
	    
		   catch (AdminException e) {
			TRACE.catching(SIGNATURE, e); //$NON-NLS-1$
			TRACE.errorT(SIGNATURE, "Admin Exception thrown" + e.getMessage()); //$NON-NLS-1$
			
			modelOpInfo = getExceptionDetails(e);
		}

		TRACE.exiting("hasCapability(String ChannelID)"); //$NON-NLS-1$
		return PingStatusEnabled;
	}
	
	/**
	 * Method to get the Overall Test status of a Channel
	 * @param result
	 * 			int for the result
	 * @return overall result of Channel availability
	 */

	public static String getOverallResult(int result) {

		// The codes follow the constants above, 0 to 3. Any other value is reported as UNDEFINED.
		if (result == NOT_OK)
			return "NOT_OK"; //$NON-NLS-1$

		else if (result == OK)
			return "OK"; //$NON-NLS-1$

		else if (result == OK_WITH_WARNING)
			return "OK_WITH_WARNING";  //$NON-NLS-1$

		else if (result == UNDEFINED)
			return "UNDEFINED"; //$NON-NLS-1$
		else
			return "UNDEFINED"; //$NON-NLS-1$

	}
	
	public static RetryManager getRetryManager()
	{

	final String SIGNATURE = "getRetryManager()"; //$NON-NLS-1$
	TRACE.entering("getRetryManager()");  //$NON-NLS-1$
	if(retryManager == null)
	{
	
		MonitoringAdapterAdminManagerFactory  adapterAdminManagerFactory = 
				MonitoringAdapterAdminManagerFactory.getInstance();		
	    retryManager = adapterAdminManagerFactory.getRetryManager();
	}
	TRACE.exiting("getRetryManager()"); //$NON-NLS-1$

	return retryManager;
	}
  
	public static SAP_ITSAMXIAdapterChannelList setConfigSettingsForChannel(
			String ChannelId,SAP_ITSAMXIAdapterChannelConfigSetting configSetting, String Locale)
	{
  
		final String SIGNATURE = "setConfigSettingsForChannel(String ChannelId," +
				"SAP_ITSAMXIAdapterChannelConfigSetting configSetting,String Locale)"; //$NON-NLS-1$
		TRACE.entering("setConfigSettingsForChannel(String ChannelId," +
				"SAP_ITSAMXIAdapterChannelConfigSetting configSetting,String Locale)");  //$NON-NLS-1$ 
		
		retryManager = getRetryManager();
		SAP_ITSAMXIAdapterChannelOperationInfo channelOperationInfo =	new SAP_ITSAMXIAdapterChannelOperationInfo();		
		Channel cpaChannel = null;	
		try {
			cpaChannel = getChannelForId(ChannelId);
		} catch (CPAException e1) {
			TRACE.catching(SIGNATURE, e1); 
			TRACE.errorT(SIGNATURE,
					"CPA Exception thrown while retrieving channel" + e1.getMessage());
			channelOperationInfo = getExceptionDetails(e1);
		}
		// The long values from the model are narrowed to int. Values beyond the int range wrap
		// around.
		int retries = new Long(configSetting.getNumberofRetries()).intValue();
		int retryInterval = new Long(configSetting.getRetryInterval()).intValue();	
		try {
			// If the channel lookup above failed, cpaChannel is still null when this runs.
			retryManager.setChannelRetries(cpaChannel, retries,retryInterval);
		} catch (IllegalArgumentException e) {		
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
			"Illegal Argument exception thrown while setting cofiguration settings for a channel" + e.getMessage());			  //$NON-NLS-1$
			channelOperationInfo = getExceptionDetails(e);
		} catch (AdminException e) {
			TRACE.catching(SIGNATURE, e); 
			TRACE.errorT(SIGNATURE,
					"Admin exception thrown" + e.getMessage()); //$NON-NLS-1$
			channelOperationInfo = getExceptionDetails(e);		
		} 

		
		// The channel is re-read in detail mode so the caller sees the stored settings. The
		// operation info from the set step then replaces the info from this read.
		SAP_ITSAMXIAdapterChannelList channelList =	getChannelDetails(
				"ID", true, null, new String[] { ChannelId },Locale); //$NON-NLS-1$
		
		channelList.setChannelOperationInfo(channelOperationInfo);
		TRACE.exiting("setConfigSettingsForChannel(String ChannelId,SAP_ITSAMXIAdapterChannelConfigSetting configSetting,String Locale)"); //$NON-NLS-1$
		return channelList;
	}

			
	public static SAP_ITSAMXIAdapterChannelOperationInfo getExceptionDetails(
			Exception e)
	{
		final String SIGNATURE = "getExceptionDetails(Exception e)"; //$NON-NLS-1$
		TRACE.entering("getExceptionDetails(Exception e)");  //$NON-NLS-1$
		
		SAP_ITSAMXIAdapterChannelOperationInfo opInfo = 
			new SAP_ITSAMXIAdapterChannelOperationInfo();
		
		opInfo.setIsSuccess(false);
		opInfo.setErrorMsg(e.getMessage());
		
		TRACE.exiting("getExceptionDetails(Exception e)"); //$NON-NLS-1$
		return opInfo;
	}
	
	/**
     * This method is used to retrieve the channel processing logs
     * 
     * @param channelId
     *            Channel ID of the chosen channel
     * @param nodeId
     *            Node Id of the chosen node
     * @return Status of a Channel w.r.t Processing logs
     * 
     */
	public SAP_ITSAMXIAdapterChannelProcLogs RetrieveChannelProcessingLogs(
			String channelId, String nodeId, String locale,
			boolean isPersistedLogs) {
		
		final String SIGNATURE = "RetrieveChannelProcessingLogs(String channelId, String nodeId, String locale, boolean isPersistedLogs"; //$NON-NLS-1$ 
		TRACE.entering("RetrieveChannelProcessingLogs(String channelId, String nodeId, String locale, boolean isPersistedLogs"); //$NON-NLS-1$ 
		
		Channel channel = null;
		ClusterChannelRuntimeStatus channelRuntimeStatus = null;
		SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();
		ProcessStatusSet ProcessStatus = null;
		SAP_ITSAMXIAdapterChannelProcessingData[] channelProcessingData = null;
		SAP_ITSAMXIAdapterChannelProcLogs procLogs = new SAP_ITSAMXIAdapterChannelProcLogs();
		List<ChannelProcessLog> channelLogs;
		
		java.util.Locale UIlocale = getLocale(locale);
		
		  try {
					channel = getChannelForId(channelId);
					channelRuntimeStatus = getAdapterAdminManager()
							.getClusterChannelRuntimeStatus(channel, UIlocale);
		
					int nodeCount = channelRuntimeStatus.getNodeCount();
		
					// Node names are matched case-insensitively. If no node matches,
					// channelProcessingData stays null and is returned as the log array.
					for (int i = 0; i < nodeCount; i++) {
		
						if (channelRuntimeStatus.getNodeName(i).equalsIgnoreCase(
								nodeId)) {
							
							if (isPersistedLogs == false) {
		
								ProcessStatus = channelRuntimeStatus.getNodeProcessStatus(i);
		
								channelProcessingData = new SAP_ITSAMXIAdapterChannelProcessingData[ProcessStatus
										.size()];
		
								for (int j = 0; j < ProcessStatus.size(); j++) {
		
									channelProcessingData[j] = new SAP_ITSAMXIAdapterChannelProcessingData();
									channelProcessingData[j].setExplanation(ProcessStatus
											.getProcessStatus(j).getMessage());
									channelProcessingData[j]
											.setTimestamp(ProcessStatus
													.getProcessStatus(j)
													.getTimestamp());
		
									channelProcessingData[j]
											.setType(ProcessStatus
													.getProcessStatus(j).getState()
													.toString());
		
									MessageKey messageKey = ProcessStatus
											.getProcessStatus(j).getMessageKey();
		
									if (messageKey != null)
										channelProcessingData[j].setMessageID(messageKey.getMessageId()+""); //$NON-NLS-1$
		
								} // for nodecounts for logs
		
							} // if logs are not needed from persistance
		
							else {
								
								StatusLogAccessLocal logAcessUtil = null;
								try {
									InitialContext ic = new InitialContext();
									     logAcessUtil=(StatusLogAccessLocal)ic.lookup("sap.com/com.sap.aii.monitoring.remoteapi/LOCAL/StatusLogAccessImpl/com.sap.pi.monitoring.statuslog.StatusLogAccessLocal");
								} catch (NamingException e) {
		
									TRACE
											.catching(
													SIGNATURE,
													e);
									TRACE
											.errorT(
													SIGNATURE,
													"Naming Exception thrown while retrieving Channel processing logs" + e.getMessage()); //$NON-NLS-1$
									modelOpInfo = getExceptionDetails(e);
									procLogs.setOpStatus(modelOpInfo);
									return procLogs;
								}
		
								if (logAcessUtil != null) {
         
									channelLogs = logAcessUtil.getProcessLogs(channelId, UIlocale);
		
									channelProcessingData = new SAP_ITSAMXIAdapterChannelProcessingData[channelLogs
											.size()];
									int count = 0;
									for (int j = 0; j < channelLogs.size(); j++) {
		
									
									channelProcessingData[count] = 
										new SAP_ITSAMXIAdapterChannelProcessingData();
		
									channelProcessingData[count]
											.setExplanation(channelLogs.get(j)
													.getLocalizedText());
		
									channelProcessingData[count]
											.setTimestamp(
											(channelLogs.get(j).getCreatedTime() != null)? new java.util.Date(channelLogs.get(j)
													.getCreatedTime()
													.getTime()): null);
		
									channelProcessingData[count].setType(
											channelLogs.get(j).getProcessState());
		
									if (channelLogs.get(j).getMessageId() != null)
										channelProcessingData[count]
												.setMessageID(channelLogs.get(j).getMessageId());
		
									count++;
		
									
									} // for channelLogs.size()
									
									// Persisted logs are returned in a new ProcLogs object without
									// an op status. With zero persisted entries the method falls
									// through and may return the logs of a later matching node, or
									// null.
									if(count > 0)
									{
										SAP_ITSAMXIAdapterChannelProcessingData[] persistedData = 
											new SAP_ITSAMXIAdapterChannelProcessingData[count];
										
										SAP_ITSAMXIAdapterChannelProcLogs procLog = 
											new SAP_ITSAMXIAdapterChannelProcLogs();
											
										for(int k=0;k<count;k++)
										persistedData[k] = channelProcessingData[k];
										
										procLog.setLogArray(persistedData);										
										return procLog;
										
									}
									
								} // if logAccessUtil != null
									
		
							} // else if logs are needed from perstance
		
						} // if (channelRuntimeStatus.getNodeName(i).equalsIgnoreCase(nodeId))
		
					} // for nodecount
		
				} // try

		catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "CPA exception thrown" + e.getMessage()); //$NON-NLS-1$
			modelOpInfo = getExceptionDetails(e);
			procLogs.setOpStatus(modelOpInfo);
			return procLogs;
		}

		catch (AdminException e) {
			TRACE.catching(SIGNATURE, e); //$NON-NLS-1$
			TRACE.errorT(SIGNATURE, "Admin exception thrown" + e.getMessage());			 //$NON-NLS-1$
			modelOpInfo = getExceptionDetails(e);
			procLogs.setOpStatus(modelOpInfo);
			return procLogs;
		}

		procLogs.setLogArray(channelProcessingData);
		TRACE.exiting("RetrieveChannelProcessingLogs(String channelId, String nodeId, String locale, boolean isPersistedLogs"); //$NON-NLS-1$
		return procLogs;
	}

	/**
	 * Method to update the process error string in the table.
	 * 
	 * @param input
	 *            the input string which contains in_last... If no in_last ..
	 *            string is found the entire string is returned back. 
	 *            If in_last string is found the in_last part removed from the string and add the pre-defined strings.
	 * @return the string with in_last removed
	 */
	public static String updateProcErrors(String input,
			Object[] args, Locale locale) {
		final String SIGNATURE = "updateProcErrors( java.lang.String input," +
		"Object[] args, Locale locale )"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		String value = ""; //$NON-NLS-1$

		String[] inputsplit = null;
		String inputnew = " "; //$NON-NLS-1$

		if (input != null) {

			// Strings that do not start with "in_last" pass through unchanged. A null input
			// returns a single space.
			if (!input.startsWith( "in_last") ) //$NON-NLS-1$
			{
				return input; // return the old input if nothing is there

			}

			else { // the string is expected as in_last_<unit>~<value>...
				// The time unit is translated, and the text is replaced
				// for stopped, internal error and inactive channels.

				inputsplit = input.split("~"); //$NON-NLS-1$
				// The format is "in_last_<unit>~<value>". For example, "in_last_minutes~5" becomes
				// "<IN_LAST> 5 <MINUTES>". The whole input is also searched for "Stopped",
				// "Internal Error" or "Inactive", and a match replaces the entire text. An input
				// without "~" throws ArrayIndexOutOfBoundsException here.
				value = inputsplit[1];

				inputnew = getTextMessage("IN_LAST", null, locale); //$NON-NLS-1$

				// check whether the string contains seconds,minute,hours and
				// days. If it contains then change it to Local language
				if (input.startsWith("in_last_seconds")) //$NON-NLS-1$
					inputnew = inputnew + " " + value + " " //$NON-NLS-1$ //$NON-NLS-2$
							+ getTextMessage("SECONDS", null, locale); //$NON-NLS-1$
				else if (input.startsWith("in_last_minutes")) //$NON-NLS-1$
					inputnew = inputnew + " " + value + " " //$NON-NLS-1$ //$NON-NLS-2$
							+ getTextMessage("MINUTES", null, locale); //$NON-NLS-1$
				else if (input.startsWith("in_last_hours")) //$NON-NLS-1$
					inputnew = inputnew + " " + value + " " //$NON-NLS-1$ //$NON-NLS-2$
							+ getTextMessage("HOURS", null, locale); //$NON-NLS-1$
				else if (input.startsWith("in_last_days")) //$NON-NLS-1$
					inputnew = inputnew + " " + value + " " //$NON-NLS-1$ //$NON-NLS-2$
							+ getTextMessage("DAYS", null, locale); //$NON-NLS-1$

				if (input.contains("Stopped")) //$NON-NLS-1$
					inputnew = getTextMessage("stopped_status", null, //$NON-NLS-1$
							locale);

				else if (input.contains("Internal Error")) //$NON-NLS-1$
					inputnew = getTextMessage("internal_err_status", null, //$NON-NLS-1$
							locale);

				else if (input.contains("Inactive")) //$NON-NLS-1$
					inputnew = getTextMessage("inactive_status", null, //$NON-NLS-1$
							locale);

			}
		}

		TRACE.exiting(SIGNATURE);
		return inputnew;

	}
	
	/**
	 * Method to update the status icon
	 * 
	 * @param input
	 *            the input status string.
	 * @return the appropiate path of the icon
	 */

	public static String getStatusIconPath(String input) {
		final String SIGNATURE = "getStatusIconPath( java.lang.String input )"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		String status = UNKNOWN_STATUS_ICON;

		// Both channel status keys and ping results ("NOT_OK", "OK", ...) are mapped. Anything
		// unrecognised gets the unknown icon, and a null input throws.
		if (input.equalsIgnoreCase("error") || input.equalsIgnoreCase( //$NON-NLS-1$
				"adminerror") || input.equalsIgnoreCase("NOT_OK")) //$NON-NLS-1$ //$NON-NLS-2$
			status = ERROR_STATUS_ICON;

		else if (input.equalsIgnoreCase("OK")) //$NON-NLS-1$
			status = SUCCESS_STATUS_ICON;

		else if (input.equalsIgnoreCase("warning") || input.equalsIgnoreCase( //$NON-NLS-1$
				"OK_WITH_WARNING")) //$NON-NLS-1$
			status = WARNING_STATUS_ICON;

		else if (input.equalsIgnoreCase("FATAL")) //$NON-NLS-1$
			status = FATAL_STATUS_ICON;

		else if (input.equalsIgnoreCase("stopped")) //$NON-NLS-1$
			status = STOPPED_STATUS_ICON;

		TRACE.exiting(SIGNATURE);
		return status;

	}

	/**
	 * Retrieves a localized text from the channel monitor resource bundle.
	 * 
	 * @param s
	 *            the key for the actual message in the resource bundle
	 * @param arguments
	 *            the arguments that should be inserted into the output text
	 * @param locale
	 *            the locale for the language in which the resource bundle value
	 *            should be returned The text is retrieved from a language
	 *            specific bundle and the arguments are inserted. If two
	 *            arguments should be put into the text , they have to be
	 *            arguments[0] and arguments[1]. The order of the arguments is
	 *            equivalent to the order in the string from which they have to
	 *            be taken (see java.text.MessageFormat).
	 * @return the text with inserted arguments if needed
	 */
	public static String getTextMessage(String s, Object[] arguments,
			Locale locale) {
		final String SIGNATURE = "getTextMessage(String s, Object[] arguments,Locale locale)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE); // start processing the argument

		// Bundle keys are lower case, so the key is lowered with the target locale. On a failed
		// lookup or format, the lowered key itself is returned as the text.
		s = s.toLowerCase(locale); // keys in the bundle are lower case

		String result = s;
		ResourceBundle textResource = null;

		try {
			textResource = ResourceBundle.getBundle(
					BUNDLE_NAME_CHANNEL_MON, locale);

			result = MessageFormat.format(textResource.getString(s),
					arguments);
		}

		catch (Exception e) {
			StringBuilder warning = new StringBuilder(
					"Failed to process resource \"") //$NON-NLS-1$
					.append(s).append("\" (resource bundle ") //$NON-NLS-1$
					.append(BUNDLE_NAME_CHANNEL_MON)
					.append(") with the specified arguments: "); //$NON-NLS-1$

			TRACE
					.errorT(SIGNATURE,
							warning.toString() + e.getMessage(), e);
		}

		TRACE.exiting(SIGNATURE);
		return result;
	}
	
	/**
	 * This comparator repeats the anonymous icon-order comparators in getChannelDetails. It is an
	 * inner, non-static class, so creating it requires an instance of XIAdapterChannelUtil.
	 */
	public class newComp implements Comparator<SAP_ITSAMXIAdapterChannel> {

		@Override
		public int compare(SAP_ITSAMXIAdapterChannel o1, SAP_ITSAMXIAdapterChannel o2) {
            return XIAdapterChannelUtil.stats.indexOf(o1.getStatusIcon()) - XIAdapterChannelUtil.stats.indexOf(o2.getStatusIcon());
        
		}
		
	} 
	
	/**
	 * Method to host the current date info in user locale
	 * 
	 * @param locale
	 * @param date
	 * @return the string representing the current date
	 */
	public static String getCurrentTimeinUserLocaleAsString(Locale locale,
			java.util.Date date) {

		String result = ""; //$NON-NLS-1$

		// The date parameter is ignored and the current time is formatted instead. The pattern
		// replaces the locale's long format, and the result has no hour, for example
		// "31-Jan-24:59:59 CET".
		Calendar calendar = Calendar.getInstance();

		java.util.Date current = calendar.getTime();

		try {
			SimpleDateFormat formatter = (SimpleDateFormat) DateFormat
					.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG,
							locale);
			formatter.applyPattern("dd-MMM-yy:mm:ss z"); //$NON-NLS-1$
			result = formatter.format(current);

		} catch (Exception e) {
			result = current.toString();
		}
		return result;
		}

}
