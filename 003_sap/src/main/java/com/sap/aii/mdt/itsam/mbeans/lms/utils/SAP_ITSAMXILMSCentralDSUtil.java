package com.sap.aii.mdt.itsam.mbeans.lms.utils;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.search.api.Extractor;
import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.Filter;
import com.sap.aii.af.search.api.FilterNamespace;
import com.sap.aii.af.search.api.SearchFacade;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtrArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtractor;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilterArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocalOpStat;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocale;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSOpStatus;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefix;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefixArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSUserDetail;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSXIHeader;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class SAP_ITSAMXILMSCentralDSUtil
{
//------------------ Constants--------------------------------
	public static final String VERSION_ID =
        "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/lms/utils/SAP_ITSAMXILMSCentralDSUtil.java#1 $";
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
	private final String XPATH = "Xpath Expression";
	private final String DYN_HEADER = "Dynamic Header";
	private final String DEASSOSIATE_FILTER = "~~~DEASSOSIATEFILTER~~~";
	private final String INSERT_ACTION = "INSERT";
	private final String UPDATE_ACTION = "UPDATE";
	private final String DELETE_ACTION = "DELETE";
	private final String FILTERID_SEPARATOR = "XXXXX";
	private final int STATUS_ACTIVE=1;
	private final int STATUS_INACTIVE=0;
	private final int STATUS_ALL=2;

	private final String STAT_ACT = "ACTIVE";
	private final String STAT_INACT = "INACTIVE";
	private final String STAT_ALL = "ALL";

//----------------- Methods -----------------------------------
//-------------------- Extractor Methods---------------------------------------------------------------
	/********************************************************************************************
	 * API method to retreive all the extractors for the given filter from the central DS
	 *@param Filter The filter instance of which the extractor needs to be retreived
	 *@param locale - The locale of the targed machine, will be used to set the time in local zone.
	 *@returns SAP_ITSAMXILMSExtrArray instance.Holds the array of extractors retreived
	 *from the central DS, and also if any error happened will be available in the operation detail.
	 *********************************************************************************************/
	public SAP_ITSAMXILMSExtrArray RetreiveAllExtractorsForFilter(SAP_ITSAMXILMSFilter Filter , SAP_ITSAMXILMSLocale locale)
	{

		// Filter must not be null: its ID and name are read for the entry trace before any error
		// handling, so a null argument throws instead of being reported in the operation status.
		String SIGNATURE = "RetreiveAllExtractorsForFilter(SAP_ITSAMXILMSFilter Filter, SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Filter.getFilterID(),Filter.getFilterName()});

		// The extractor array starts as null and stays null when the runtime returns null, returns
		// nothing or throws, so callers must check the array before reading it.
		SAP_ITSAMXILMSExtrArray ExtractorArray=new SAP_ITSAMXILMSExtrArray();
		SAP_ITSAMXILMSExtractor[] ExtractorArrayForUI=null;
		ExtractorArray.setExtractorArray(ExtractorArrayForUI);

		//inital opstat
		SAP_ITSAMXILMSLocalOpStat operationStatus = new SAP_ITSAMXILMSLocalOpStat();
		ExtractorArray.setOperationDetails(operationStatus);
		// Status starts as true. Only an exception from the runtime sets it to false; a null or
		// empty result still counts as success, and only the detail text differs.
		operationStatus.setErrorDetailsFromBackend("Retreiving Extracottor for the selected Filter initiated.");
		operationStatus.setStatus(true);

		//declarations
		Extractor[] extractorArray=null;
		try
		{
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			extractorArray=runtime.getExtractorsForFilter(Filter.getFilterID());

			//null checks
			if(extractorArray==null)
			{
				TRACE.debugT(SIGNATURE,"Runtime returned a null for the extractor array without throwing an exception");
				operationStatus.setStatus(true);
				operationStatus.setErrorDetailsFromBackend("Runtime returned a null for the extractor array without throwing an exception");

			}//extractorArray==null
			else if(extractorArray.length==0)
			{
				TRACE.debugT(SIGNATURE,"No Extractors returned by the runtime for the selected filter.");
				operationStatus.setStatus(true);
				operationStatus.setErrorDetailsFromBackend("No Extractors returned by the runtime for the selected filter.");
			}
		}//try
		catch(Exception runtimeException)
		{
			TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
		}//catch

		//process Extractors from the runtime
		if(extractorArray!=null && extractorArray.length>0)
		{
			ExtractorArrayForUI=new SAP_ITSAMXILMSExtractor[extractorArray.length];

			for(int extrCounter=0;extrCounter<extractorArray.length;extrCounter++)
			{
				SAP_ITSAMXILMSExtractor currentExtractorForUI = new SAP_ITSAMXILMSExtractor();
				currentExtractorForUI.setFilterID(extractorArray[extrCounter].getFilterId());
				currentExtractorForUI.setExtractorName(extractorArray[extrCounter].getName());
				currentExtractorForUI.setExtractorDescription(extractorArray[extrCounter].getDescription());

				// The runtime type decides which fields are filled. CT extractors carry a header
				// name and namespace with no XPath; every other type is shown as XPath, and its
				// header fields are cleared.
				if(extractorArray[extrCounter].getType()==Extractor.Type.CT)
				{
					currentExtractorForUI.setExtractorDefnitionMethod(DYN_HEADER);
					currentExtractorForUI.setDynamicHeader(extractorArray[extrCounter].getHeaderName());
					currentExtractorForUI.setDynamicHeaderNS(extractorArray[extrCounter].getHeaderNs());
					currentExtractorForUI.setXpath(null);
				}//getType==CT
				else
				{
					//its xpath type
					currentExtractorForUI.setExtractorDefnitionMethod(XPATH);
					currentExtractorForUI.setXpath(extractorArray[extrCounter].getValue());
					currentExtractorForUI.setDynamicHeader(null);
					currentExtractorForUI.setDynamicHeaderNS(null);
				}

			//set user details
			SAP_ITSAMXILMSUserDetail createdDetails=new SAP_ITSAMXILMSUserDetail();
			createdDetails.setUserName(extractorArray[extrCounter].getCreatedBy());
			// locale must be non-null once any extractor is returned. Only its variant is passed
			// on for the time conversion.
			createdDetails.setActionDate(SAP_ITSAMXILMSLocalConfSvcUtil.getTimestampInUserLocale(extractorArray[extrCounter].getCreatedTime(),locale.getVariant()));
			currentExtractorForUI.setCreationDetails(createdDetails);

			SAP_ITSAMXILMSUserDetail lastUpdatedDetails=new SAP_ITSAMXILMSUserDetail();
			lastUpdatedDetails.setUserName(extractorArray[extrCounter].getLastModifiedBy());
			lastUpdatedDetails.setActionDate(SAP_ITSAMXILMSLocalConfSvcUtil.getTimestampInUserLocale(extractorArray[extrCounter].getLastModifiedTime(),locale.getVariant()));
			currentExtractorForUI.setLastUpdationDetails(lastUpdatedDetails);

			//setting the status and extractor id from the created and last modified details
			currentExtractorForUI.setStatus(extractorArray[extrCounter].getCreatedBy()+"/"+extractorArray[extrCounter].getCreatedTime());
			currentExtractorForUI.setExtractorID(extractorArray[extrCounter].getLastModifiedBy()+"/"+extractorArray[extrCounter].getLastModifiedTime());

			ExtractorArrayForUI[extrCounter]=currentExtractorForUI;
			}//for loop

			//put values in the final array
			ExtractorArray.setExtractorArray(ExtractorArrayForUI);
			// On success the detail text is replaced by the count, so the earlier "initiated"
			// message never reaches the caller.
			operationStatus.setErrorDetailsFromBackend("Number of extractors retreived for the selected filter is "+extractorArray.length);
			TRACE.infoT(SIGNATURE,"Number of extractors retreived for the selected filter is "+extractorArray.length);

		}//array.length
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus())});
		return ExtractorArray;

	}//RetreiveAllExtractorsForFilter

	/********************************************************************************************
	 * API method used to find out whether the runtime has already been migrated for local LMS config
	 * @returns true if the migration has happened
	 *********************************************************************************************/
	public boolean IsLocalLMSConfigurationEnabled()
	{
		String SIGNATURE = "IsLocalLMSConfigurationEnabled ()";
		TRACE.entering(SIGNATURE);
		SearchFacade runtime=null;
		boolean isMigrationHappened=false;
		// Any exception while asking the runtime is only traced, and false is returned, so "not
		// migrated" and "could not ask" look the same to the caller.
		try
		{
			runtime=FacadeFactory.getSearchFacade();
			isMigrationHappened=runtime.isMigrationHappened();
		}//try
		catch(Exception e)
		{
			TRACE.errorT(SIGNATURE,"Runtime Exception while quering migration status "+e);
		}//catch
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(isMigrationHappened)});
		return isMigrationHappened;
	}//IsLocalLMSConfigurationEnabled

	/**********************************************************************************************
	 * API used for triggering the migration in the runtime.
	 *@return operation status instance - status is the result of the migration.
	 ***********************************************************************************************/
	public SAP_ITSAMXILMSLocalOpStat setLMSConfigurationEnabled(boolean set)
	{
		String SIGNATURE = "setLMSConfigurationEnabled(boolean set)";
		TRACE.entering(SIGNATURE,new Object[]{Boolean.valueOf(set)});
		SearchFacade runtime=null;

		SAP_ITSAMXILMSLocalOpStat opStat = new SAP_ITSAMXILMSLocalOpStat();
		opStat.setStatus(false);
		opStat.setErrorDetailsFromBackend("Migration Started");

		boolean isMigrationHappened=false;
		try
		{
			runtime=FacadeFactory.getSearchFacade();
			// The status is the boolean returned by migrate(), while the detail text says
			// "Migration Successful" even when that boolean is false.
			isMigrationHappened=runtime.migrate();
			opStat.setStatus(isMigrationHappened);
			opStat.setErrorDetailsFromBackend("Migration Successful");
		}//try
		catch(Exception e)
		{
			opStat.setStatus(false);
			opStat.setErrorDetailsFromBackend("Runtime Exception while Migrating "+e);
			TRACE.errorT(SIGNATURE,"Runtime Exception while Migrating "+e);
		}//catch
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(opStat.getStatus())});
		return opStat;
	}//setLMSConfigurationEnabled
//-------------------- Filter Methods---------------------------------------------------------------
	/********************************************************************************************
	 * API method to retreive all the filters from the central DS which matches the search criteria
	 *@param SearchCriteria - The search criters of which the filter needs to be retreived
	 *@param isLocalFilters - whether local (component level) or global filters are requested
	 *@param locale - The locale of the targed machine, will be used to set the time in local zone.
	 *@returns SAP_ITSAMXILMSFilterArray instance.Holds the array of filters retreived .
	 *from the central DS, and also if any error happened will be available in the operation detail.
	 *********************************************************************************************/
	public SAP_ITSAMXILMSFilterArray RetreiveAllFilters(SAP_ITSAMXILMSFilter SearchCriteria,boolean isLocalFilters, SAP_ITSAMXILMSLocale locale)
	{

		String SIGNATURE = "RetreiveAllFilters(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter SearchCriteria,boolean isLocalFilters,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Boolean.valueOf(isLocalFilters)});
		//final return value
		SAP_ITSAMXILMSFilterArray FilterArrayForUI = new SAP_ITSAMXILMSFilterArray();
		SAP_ITSAMXILMSFilter[] FilterArray =null;

		//inital opstat
		SAP_ITSAMXILMSLocalOpStat operationStatus = new SAP_ITSAMXILMSLocalOpStat();
		operationStatus.setErrorDetailsFromBackend("Retreiving of Filters initiated.");
		operationStatus.setStatus(true);
		FilterArrayForUI.setFilterArray(FilterArray);
		FilterArrayForUI.setOperationDetails(operationStatus);

		// skipCurrentElement is never read below. Skipping is decided per filter by
		// skipcurrentFilter.
		boolean skipCurrentElement=false;
		boolean ignoreValidation=false;
		//declarations
		Filter[] FilterArrayFromRuntime=null;


		try
		{
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			if(isLocalFilters)
				FilterArrayFromRuntime=runtime.getLocalFilters();
			else
				FilterArrayFromRuntime=runtime.getAllFilters();

		//null checks
		if(FilterArrayFromRuntime==null)
		{
			TRACE.debugT(SIGNATURE,"Runtime returned a null for the Filter array without throwing an exception");
			operationStatus.setStatus(true);
			operationStatus.setErrorDetailsFromBackend("Runtime returned a null for the Filter array without throwing an exception");

		}//FilterArrayFromRuntime==null
		else if(FilterArrayFromRuntime.length==0)
		{
			TRACE.debugT(SIGNATURE,"No Filter returned by the runtime for the search criteria.");
			operationStatus.setStatus(true);
			operationStatus.setErrorDetailsFromBackend("No Filter returned by the runtime for the search criteria.");
		}
		}//try
		catch(Exception runtimeException)
		{
			TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
		}//catch

		//process Filter from the runtime
		if(FilterArrayFromRuntime!=null && FilterArrayFromRuntime.length>0)
		{
			Vector<SAP_ITSAMXILMSFilter> tempVector = new Vector<SAP_ITSAMXILMSFilter>();
			// When the criteria are null or have no name, description and header, every runtime
			// filter is returned unchecked. The status requested through the filter ID is then
			// ignored as well.
			ignoreValidation=checkFilterSearchCriteriaForAllNullValues(SearchCriteria);
			TRACE.infoT(SIGNATURE,"Ignore validation is "+ignoreValidation+","+FilterArrayFromRuntime.length);
			for(int filterCounter=0;filterCounter<FilterArrayFromRuntime.length;filterCounter++)
			{
				Filter currentFilterFromRuntime=FilterArrayFromRuntime[filterCounter];
				/*check only if its not ignore validation ->i.e customer has specified a valid search criteria.other wise make it to through by default*/
				if(!ignoreValidation && skipcurrentFilter(SearchCriteria,currentFilterFromRuntime))
				{
					TRACE.infoT(SIGNATURE,"Skipping the filter "+currentFilterFromRuntime.getId()+","+currentFilterFromRuntime.getName());
					continue;
				}


				SAP_ITSAMXILMSFilter currentUIFilter=new SAP_ITSAMXILMSFilter();
				currentUIFilter.setFilterID(currentFilterFromRuntime.getId());
				currentUIFilter.setFilterName(currentFilterFromRuntime.getName());
				currentUIFilter.setFilterDescription(currentFilterFromRuntime.getDescription());

				// Only the runtime status STATUS_ACTIVE (1) maps to active. Every other value,
				// including STATUS_ALL (2), is shown as inactive.
				if(currentFilterFromRuntime.getStatus()==STATUS_ACTIVE)
					currentUIFilter.setIsActive(true);
				else
					currentUIFilter.setIsActive(false);

				SAP_ITSAMXILMSXIHeader XIHeader = new SAP_ITSAMXILMSXIHeader();
				XIHeader.setSenderPartner(currentFilterFromRuntime.getSenderParty());
				XIHeader.setSenderComponent(currentFilterFromRuntime.getSenderService());
				XIHeader.setReceiverPartner(currentFilterFromRuntime.getReceiverParty());
				XIHeader.setReceiverComponent(currentFilterFromRuntime.getReceiverService());
				XIHeader.setInterface(currentFilterFromRuntime.getInterfaceName());
				XIHeader.setNamespace(currentFilterFromRuntime.getInterfaceNs());
				currentUIFilter.setFilterHeader(XIHeader);

				SAP_ITSAMXILMSUserDetail creationDetails = new SAP_ITSAMXILMSUserDetail();
				creationDetails.setActionDate(SAP_ITSAMXILMSLocalConfSvcUtil.getTimestampInUserLocale(FilterArrayFromRuntime[filterCounter].getCreatedTime(),locale.getVariant()));
				creationDetails.setUserName(FilterArrayFromRuntime[filterCounter].getCreatedBy());

				currentUIFilter.setCreationDetails(creationDetails);
				SAP_ITSAMXILMSUserDetail lastUpdationDetails = new SAP_ITSAMXILMSUserDetail();
				lastUpdationDetails.setActionDate(SAP_ITSAMXILMSLocalConfSvcUtil.getTimestampInUserLocale(FilterArrayFromRuntime[filterCounter].getLastModifiedTime(),locale.getVariant()));
				lastUpdationDetails.setUserName(FilterArrayFromRuntime[filterCounter].getLastModifiedBy());

				currentUIFilter.setLastUpdationDetails(lastUpdationDetails);
				// Matches are collected in a Vector first because the number of survivors is
				// unknown until the loop ends.
				tempVector.add(currentUIFilter);

			}//for search criteria

			//make an array out of the vector
			TRACE.infoT(SIGNATURE,tempVector.size()+" out of "+ FilterArrayFromRuntime.length + " filters matched the search criteria");
			// The detail text reports matches against the total, for example "3 out of 10 filters
			// matched the search criteria".
			operationStatus.setErrorDetailsFromBackend(tempVector.size()+" out of "+ FilterArrayFromRuntime.length + " filters matched the search criteria");
			// When no filter matches, the filter array stays null rather than becoming an empty
			// array.
			if(tempVector.size()>0)
			{
				FilterArray = new SAP_ITSAMXILMSFilter[tempVector.size()];
				for(int temp=0;temp<tempVector.size();temp++)
				{
					FilterArray[temp]=tempVector.get(temp);
				}
				FilterArrayForUI.setFilterArray(FilterArray);
			}
		}//array.length
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus())});
		return FilterArrayForUI;

	}//RetreiveAllFilters

	/********************************************************************************************
	 * API method to retreive all the prefices from the central DS for the given filter
	 *@param Filter The filter instance of which the prefices needs to be retreived
	 *@param locale - The locale of the targed machine, will be used to set the time in local zone.
	 *@returns SAP_ITSAMXILMSPrefixArray instance.Holds the array of prefices retreived
	 *from the central DS, and also if any error happened will be available in the operation detail.
	 *********************************************************************************************/
	public SAP_ITSAMXILMSPrefixArray RetreiveAllPreficesForFilter(SAP_ITSAMXILMSFilter Filter,SAP_ITSAMXILMSLocale locale)
	{
		// Filter must not be null, because its ID and name are traced before the try block.
		String SIGNATURE = "RetreiveAllPreficesForFilter(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter Filter,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Filter.getFilterID(),Filter.getFilterName()});
		//intial declarations
		SAP_ITSAMXILMSPrefixArray NamespaceForUI = new SAP_ITSAMXILMSPrefixArray();

		//intial opStat
		SAP_ITSAMXILMSLocalOpStat operationStatus = new SAP_ITSAMXILMSLocalOpStat();
		operationStatus.setErrorDetailsFromBackend("Retreiving of fiter namespaces initiated.");
		operationStatus.setStatus(true);

		SAP_ITSAMXILMSPrefix[] NamespaceArrayForUI=null;
		NamespaceForUI.setOperationDetails(operationStatus);
		NamespaceForUI.setPrefixArray(NamespaceArrayForUI);

		//runtime call
		FilterNamespace[] NamespaceArrayFromRuntime=null;


		try
		{
			//retreive the array of filternamespaces
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			NamespaceArrayFromRuntime=runtime.getNamespacesForFilter(Filter.getFilterID());

			//null check
			if(NamespaceArrayFromRuntime==null)
			{
				TRACE.debugT(SIGNATURE,"Runtime returned a null for the Namespace array without throwing an exception");
				operationStatus.setStatus(true);
				operationStatus.setErrorDetailsFromBackend("Runtime returned a null for the Namespace array without throwing an exception");
			}

			else if(NamespaceArrayFromRuntime.length==0)
			{
				TRACE.debugT(SIGNATURE,"No Namepsace returned by the runtime for the selected filter.");
				operationStatus.setStatus(true);
				operationStatus.setErrorDetailsFromBackend("No Namepsace returned by the runtime for the selected filter.");
			}
		}//try
		catch(Exception runtimeException)
		{
			TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
		}//catch


		if(NamespaceArrayFromRuntime!=null && NamespaceArrayFromRuntime.length>0)
		{
			//process the array if any and create the UI array
			NamespaceArrayForUI=new SAP_ITSAMXILMSPrefix[ NamespaceArrayFromRuntime.length];
			for(int NSCounter=0;NSCounter<NamespaceArrayFromRuntime.length;NSCounter++)
			{
				SAP_ITSAMXILMSPrefix currentNSForUI=new SAP_ITSAMXILMSPrefix();
				currentNSForUI.setFilterID(NamespaceArrayFromRuntime[NSCounter].getFilterId());
				currentNSForUI.setNamespace(NamespaceArrayFromRuntime[NSCounter].getNamespace());
				currentNSForUI.setPrefixValue(NamespaceArrayFromRuntime[NSCounter].getNamespacePrefix());

				SAP_ITSAMXILMSUserDetail creationDetails=new SAP_ITSAMXILMSUserDetail();
				creationDetails.setActionDate(SAP_ITSAMXILMSLocalConfSvcUtil.getTimestampInUserLocale(NamespaceArrayFromRuntime[NSCounter].getCreatedTime(),locale.getVariant()));
				creationDetails.setUserName(NamespaceArrayFromRuntime[NSCounter].getCreatedBy());

				currentNSForUI.setCreationDetails(creationDetails);
				SAP_ITSAMXILMSUserDetail lastUpdationDetails= new SAP_ITSAMXILMSUserDetail();
				lastUpdationDetails.setActionDate(SAP_ITSAMXILMSLocalConfSvcUtil.getTimestampInUserLocale(NamespaceArrayFromRuntime[NSCounter].getLastModifiedTime(),locale.getVariant()));
				lastUpdationDetails.setUserName(NamespaceArrayFromRuntime[NSCounter].getLastModifiedBy());

				currentNSForUI.setLastUpdationDetails(lastUpdationDetails);
				// The prefix ID is built as "createdBy/createdTime" from the runtime namespace. It
				// is not a key kept by the runtime.
				currentNSForUI.setPrefixID(NamespaceArrayFromRuntime[NSCounter].getCreatedBy()+"/"+NamespaceArrayFromRuntime[NSCounter].getCreatedTime());

				NamespaceArrayForUI[NSCounter]=currentNSForUI;

			}//for

			//put this array in the final struct
			NamespaceForUI.setPrefixArray(NamespaceArrayForUI);
			TRACE.infoT(SIGNATURE,"Number of namespaces retreived is " + NamespaceArrayFromRuntime.length);
			operationStatus.setErrorDetailsFromBackend("Number of namespaces retreived is " + NamespaceArrayFromRuntime.length);

		}//array.length

		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus())});
		return NamespaceForUI;

	}//RetreiveAllPreficesForFilter

	/********************************************************************************************
	 * API method to retreive all the filters from the central DS for the given component
	 *@param Component The component instance for which filters need to be rettreived
	 *@param locale - The locale of the targed machine, will be used to set the time in local zone.
	 *@returns SAP_ITSAMXILMSFilterArray instance.Holds the array of filters retreived
	 *from the central DS, and also if any error happened will be available in the operation detail.
	 *********************************************************************************************/
	public SAP_ITSAMXILMSFilterArray RetreiveFiltersForComponent(SAP_ITSAMXILMSComponent Component,SAP_ITSAMXILMSLocale locale)
	{
		// Component must not be null, because its name is traced before the try block.
		String SIGNATURE = "RetreiveFiltersForComponent(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent Component,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Component.getComponentName()});
		//final return value
		SAP_ITSAMXILMSFilterArray FilterArrayForUI = new SAP_ITSAMXILMSFilterArray();
		SAP_ITSAMXILMSFilter[] FilterArray =null;

		//inital opstat
		SAP_ITSAMXILMSLocalOpStat operationStatus = new SAP_ITSAMXILMSLocalOpStat();
		operationStatus.setErrorDetailsFromBackend("Retreiving Filter for the selected component initialized.");
		operationStatus.setStatus(true);
		FilterArrayForUI.setFilterArray(FilterArray);
		FilterArrayForUI.setOperationDetails(operationStatus);

		//declarations
		Filter[] FilterArrayFromRuntime=null;
		try
		{
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			// Only the component ID is sent to the runtime; the name is used just for tracing.
			FilterArrayFromRuntime=runtime.getAssociatedFilters(Component.getComponentID());

		//null checks
		if( FilterArrayFromRuntime==null)
		{
			TRACE.debugT(SIGNATURE,"Runtime returned a null for the Filter array without throwing an exception");
			operationStatus.setStatus(true);
			operationStatus.setErrorDetailsFromBackend("Runtime returned a null for the Filter array without throwing an exception");

		}//FilterArrayFromRuntime==null
		else if(FilterArrayFromRuntime.length==0)
		{
			TRACE.debugT(SIGNATURE,"No Filter returned by the runtime for the selected component.");
			operationStatus.setStatus(true);
			operationStatus.setErrorDetailsFromBackend("No Filter returned by the runtime for the selected component.");
		}
		}//try
		catch(Exception runtimeException)
		{
			TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
		}//catch


		//process Filter from the runtime
		if(FilterArrayFromRuntime!=null && FilterArrayFromRuntime.length>0)
		{
			// Unlike RetreiveAllFilters, no search filtering is applied and the active flag is not
			// set, so every associated filter is copied as it stands.
			FilterArray = new SAP_ITSAMXILMSFilter[FilterArrayFromRuntime.length];
			for(int filterCounter=0;filterCounter<FilterArrayFromRuntime.length;filterCounter++)
			{
				SAP_ITSAMXILMSFilter currentUIFilter=new SAP_ITSAMXILMSFilter();
				currentUIFilter.setFilterID(FilterArrayFromRuntime[filterCounter].getId());
				currentUIFilter.setFilterName(FilterArrayFromRuntime[filterCounter].getName());
				currentUIFilter.setFilterDescription(FilterArrayFromRuntime[filterCounter].getDescription());

				SAP_ITSAMXILMSXIHeader XIHeader = new SAP_ITSAMXILMSXIHeader();
				XIHeader.setSenderPartner(FilterArrayFromRuntime[filterCounter].getSenderParty());
				XIHeader.setSenderComponent(FilterArrayFromRuntime[filterCounter].getSenderService());
				XIHeader.setReceiverPartner(FilterArrayFromRuntime[filterCounter].getReceiverParty());
				XIHeader.setReceiverComponent(FilterArrayFromRuntime[filterCounter].getReceiverService());
				XIHeader.setInterface(FilterArrayFromRuntime[filterCounter].getInterfaceName());
				XIHeader.setNamespace(FilterArrayFromRuntime[filterCounter].getInterfaceNs());

				currentUIFilter.setFilterHeader(XIHeader);

				SAP_ITSAMXILMSUserDetail creationDetails=new SAP_ITSAMXILMSUserDetail();
				creationDetails.setActionDate(SAP_ITSAMXILMSLocalConfSvcUtil.getTimestampInUserLocale(FilterArrayFromRuntime[filterCounter].getCreatedTime(),locale.getVariant()));
				creationDetails.setUserName(FilterArrayFromRuntime[filterCounter].getCreatedBy());

				currentUIFilter.setCreationDetails(creationDetails);

				SAP_ITSAMXILMSUserDetail lastUpdationDetails=new SAP_ITSAMXILMSUserDetail();
				lastUpdationDetails.setActionDate(SAP_ITSAMXILMSLocalConfSvcUtil.getTimestampInUserLocale(FilterArrayFromRuntime[filterCounter].getLastModifiedTime(),locale.getVariant()));
				lastUpdationDetails.setUserName(FilterArrayFromRuntime[filterCounter].getLastModifiedBy());
				currentUIFilter.setLastUpdationDetails(lastUpdationDetails);

				FilterArray[filterCounter]=currentUIFilter ;

		}//for filter array from runtime

		FilterArrayForUI.setFilterArray(FilterArray);
		TRACE.infoT(SIGNATURE,"Number of filters returned for the selected component is "+FilterArrayFromRuntime.length);
		operationStatus.setErrorDetailsFromBackend("Number of filters returned for the selected component is "+FilterArrayFromRuntime.length);
		}//array.length

		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus())});
		return FilterArrayForUI;
	}//RetreiveFiltersForComponent

	/********************************************************************************************
	 * Helper method used to build the Opstat and associate the filterIDs with the component
	 *@returns status and the actual backend message
	 *********************************************************************************************/
	private  SAP_ITSAMXILMSOpStatus AssosiateFilter(SAP_ITSAMXILMSFilter [] Filter,SAP_ITSAMXILMSComponent Component)
	{
		String SIGNATURE = "AssosiateFilter(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter Filter , com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent Component)";
		TRACE.entering(SIGNATURE,new Object[]{Component.getComponentName()});

		//build the response
		SAP_ITSAMXILMSOpStatus operationStatus = new SAP_ITSAMXILMSOpStatus();

		// Failures are counted per filter so that one failed association does not stop the rest.
		int unassignedFiltersCount=0;//-->this is the number of filters tht could not be assigned
		operationStatus.setStatus(true);
		operationStatus.setErrorDetailsFromBackend("Assosiating Filter To Component initialized.");

		// A null or empty filter array does nothing, and the status stays true with the
		// "initialized" message.
		if(Filter!=null&&Filter.length>0)
		{
		try
		{
		 SearchFacade runtime = FacadeFactory.getSearchFacade();
		 for(int i=0;i<Filter.length;i++)
		 {
			 TRACE.infoT(SIGNATURE,"Associating filter with ID"+Filter[i].getFilterID());
			 try
			 {
				 runtime.associate(Filter[i].getFilterID(),Component.getComponentID());
			 }//try
			 catch(Exception e)
			 {
				 unassignedFiltersCount++;
				 TRACE.errorT(SIGNATURE,"Exception while associating the filter "+Filter[i].getFilterID()+Filter[i].getFilterName()+ e);
			 }
		 }//for
		 // Status becomes false only when every association failed. A partial failure keeps status
		 // true and reports it only in the detail text.
		 if(unassignedFiltersCount==0)
			 operationStatus.setErrorDetailsFromBackend("All filters associated");
		 else if(unassignedFiltersCount==Filter.length)
		 {
			 operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("Unable to associate the filters. Please check the managed system trace");
		 }
		 else
			operationStatus.setErrorDetailsFromBackend("Unable to assigned all the filters.Please check the managed system trace");

		}//try the Filter function
		catch(Exception runtimeException)
		{
			// Reached only when the facade itself cannot be obtained, because per-filter
			// exceptions are caught inside the loop.
			TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
		}//catch the FilterArrayFromRuntime function
		}//Filter!=null .length>0
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus())});
		return operationStatus;

	}//AssosiateFilter

	/********************************************************************************************
	 * Helper method used to build the Opstat and disassociate the filterIDs from the component
	 *@returns status and the actual backend message
	 *********************************************************************************************/
	private  SAP_ITSAMXILMSOpStatus deAssosiateFilter(SAP_ITSAMXILMSFilter [] Filter,SAP_ITSAMXILMSComponent Component)
	{
		String SIGNATURE = "deAssosiateFilter(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter Filter , com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent Component)";
		TRACE.entering(SIGNATURE,new Object[]{Component.getComponentName()});

		//build the response
		SAP_ITSAMXILMSOpStatus operationStatus = new SAP_ITSAMXILMSOpStatus();
		// Works like AssosiateFilter, but with disAssociate: failures are counted, status is false
		// only when all failed, and partial failure is reported in the detail text.
		int errorCount=0;
		operationStatus.setStatus(true);
		operationStatus.setErrorDetailsFromBackend("DisAssosiating Filter To Component initialized.");

		if(Filter!=null&&Filter.length>0)
		{
		 try
		{
		 SearchFacade runtime = FacadeFactory.getSearchFacade();
		 	 for(int i=0;i<Filter.length;i++)
		 	 {
		 		TRACE.infoT(SIGNATURE,"DisAssociating filter with ID"+Filter[i].getFilterID());

		 		try
				 {
					 runtime.disAssociate(Filter[i].getFilterID(),Component.getComponentID());
				 }//try
				 catch(Exception e)
				 {
				 	errorCount++;
					TRACE.errorT(SIGNATURE,"Exception while associating the filter "+Filter[i].getFilterID()+Filter[i].getFilterName()+ e);
				 }
		 	}//for
		 		if(errorCount==0)
					 operationStatus.setErrorDetailsFromBackend("All filters deassociated");
				 else if(errorCount==Filter.length)
				 {
					 operationStatus.setStatus(false);
					 operationStatus.setErrorDetailsFromBackend("Unable to deassociate the filters. Please check the managed system trace");
				 }

				else
					 operationStatus.setErrorDetailsFromBackend("Unable to deassociate all the filters.Please check the managed system trace");


				}//try the Filter function
				catch(Exception runtimeException)
				{
					TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
					operationStatus.setStatus(false);
					operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
				}//catch the FilterArrayFromRuntime function
		}//Filter!=null .length>0

		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus())});
		return operationStatus;

	}//deAssosiateFilter

	/********************************************************************************************
	 * API method used to Assosiate or DeAssosiate F.Id from a component instance
	 *@sets operationStatus to true and an appropirate message on success,false and error message on failure
	 *@param Filter - The filter instances to be assosiated/DeAssosiated
	 *@param Component - The compponent to which Filter needs to be assosiated
	 *@return Operation  status instance
	 *********************************************************************************************/
	public SAP_ITSAMXILMSOpStatus AssosiateFilterToComponent(SAP_ITSAMXILMSFilter [] Filter,SAP_ITSAMXILMSComponent Component)
	{
		//when deassosiate is requested the component name holds the ~~~DEASSOSIATEFILTER~~~ marker
		if(Component.getComponentName().equals(DEASSOSIATE_FILTER))
			return deAssosiateFilter(Filter,Component);
		else
			 return AssosiateFilter(Filter,Component);

	}//AssosiateFilterToComponent

//-------------------Filter,NS,Extractor Helper Methods-----------------------------------------
	/********************************************************************************************
	 * API method to add, update or delete the array of filters in the central DS .
	 *@sets operationStatus to true and an appropirate message on success,false and error message on failure
	 *@param Filters - The array of filter instance to be updated
	 *@param Action - The operation to be  performed on these set of filter(add/modify/delete)
	 *@return Operation  status instance
	 *@param locale - The locale of the targed machine, will be used to set the time in local zone.
	 *********************************************************************************************/
	public SAP_ITSAMXILMSOpStatus UpdateFilters(SAP_ITSAMXILMSFilter[] Filters,String Action, SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "UpdateFilters(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter[] Filters,String Action,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Action});

		//add the filters in the central DS
		SAP_ITSAMXILMSOpStatus operationStatus = new SAP_ITSAMXILMSOpStatus();

		operationStatus.setStatus(true);
		operationStatus.setErrorDetailsFromBackend("Updating the filters in the Central D.S initialized for action "+Action);

		SearchFacade runtime=null;
		// An empty or null filter array is a failure here, unlike the association methods, where
		// it is a no-op that succeeds.
		if(Filters!=null&& Filters.length>0)
		{
			Filter[] runtimeFilterArray=new Filter[Filters.length];
			Filter[] CompleteFilterArray=null;
			try
			{
				runtime = FacadeFactory.getSearchFacade();
				 // Update and delete need the existing runtime objects, so all filters are fetched
				 // once and matched by ID. Insert instead creates fresh objects with newFilter().
				 if(!Action.equals(INSERT_ACTION))
					CompleteFilterArray=runtime.getAllFilters();

				Filter runtimeFilter=null;
				boolean reqdFilterFound=false;

				for(int i=0;i<Filters.length;i++)
				{
					if(!Action.equals(INSERT_ACTION))
					{
						for(int j=0;j<CompleteFilterArray.length;j++)
						{
							if(Filters[i].getFilterID().equals(CompleteFilterArray[j].getId()))
							{
								runtimeFilter=CompleteFilterArray[j];
								reqdFilterFound=true;
								break;
							}
						}//for runtime array
						if(!reqdFilterFound)
						{
							TRACE.debugT(SIGNATURE,"Filter not found");
							operationStatus.setErrorDetailsFromBackend("Couuld not find the filter to be modifield");
							// A filter that cannot be found is skipped, and the detail text is
							// overwritten. Status stays true and the remaining filters are still
							// processed.
							continue;
						}//if filter not found
					}
					else
						runtimeFilter=runtime.newFilter();//its insertion

					// For delete, the matched runtime object is passed on unchanged. Only insert
					// and update copy values from the caller's filter.
					if(!Action.equals(DELETE_ACTION))
					{
						//fill the details from the UI Filter to Runtime Filter
						runtimeFilter.setName(Filters[i].getFilterName());
						runtimeFilter.setDescription(Filters[i].getFilterDescription());

						// The filter header, creation details and last-update details must all be
						// non-null for insert and update. Otherwise the NullPointerException lands
						// in the catch below, and nothing is sent to the runtime.
						runtimeFilter.setSenderParty(Filters[i].getFilterHeader().getSenderPartner());
						runtimeFilter.setSenderService(Filters[i].getFilterHeader().getSenderComponent());
						runtimeFilter.setReceiverParty(Filters[i].getFilterHeader().getReceiverPartner());
						runtimeFilter.setReceiverService(Filters[i].getFilterHeader().getReceiverComponent());
						runtimeFilter.setInterfaceNs(Filters[i].getFilterHeader().getNamespace());
						runtimeFilter.setInterfaceName(Filters[i].getFilterHeader().getInterface());

						//created + modified user name
						runtimeFilter.setCreatedBy(Filters[i].getCreationDetails().getUserName());
						runtimeFilter.setLastModifiedBy(Filters[i].getLastUpdationDetails().getUserName());

						//convert the UI timestamp into runtime Timestamp
						runtimeFilter.setLastModifiedTime(convertDateToTimestamp(SAP_ITSAMXILMSLocalConfSvcUtil.convertGMTDateTimeToLocalDateTime(Filters[i].getLastUpdationDetails().getActionDate())));

						if(Filters[i].getIsActive())
							 runtimeFilter.setStatus(STATUS_ACTIVE);

						else
							 runtimeFilter.setStatus(STATUS_INACTIVE);

					}//if its not been deleted
					runtimeFilterArray[i]=runtimeFilter;
					// Both the holder and the found flag are reset so that the next filter's
					// lookup starts clean.
					runtimeFilter=null;
					reqdFilterFound=false;

			 	}//for filters
				//keep only the filters that were found in the runtime
				int foundCount=0;
				for(int k=0;k<runtimeFilterArray.length;k++)
					if(runtimeFilterArray[k]!=null)
						runtimeFilterArray[foundCount++]=runtimeFilterArray[k];
				if(foundCount<runtimeFilterArray.length)
				{
					Filter[] foundFilterArray=new Filter[foundCount];
					System.arraycopy(runtimeFilterArray,0,foundFilterArray,0,foundCount);
					runtimeFilterArray=foundFilterArray;
				}
				//do the call to runtime
				if(Action!=null && Action.equals(UPDATE_ACTION))
					runtime.update(runtimeFilterArray);
				else if (Action!=null && Action.equals(INSERT_ACTION))
					runtime.insert(runtimeFilterArray);
				else if (Action!=null && Action.equals(DELETE_ACTION))
				  	runtime.delete(runtimeFilterArray);

				// After an insert, the detail text carries the ID of the first filter instead of a
				// message. Callers can read it back as the new filter's ID.
				if(Action!=null && Action.equals(INSERT_ACTION) && runtimeFilterArray!=null)
					operationStatus.setErrorDetailsFromBackend(runtimeFilterArray[0].getId());
				else
					operationStatus.setErrorDetailsFromBackend("Filter updation succesfully done for the action "+Action);
				TRACE.infoT(SIGNATURE,"Filter updation succesfully done for the action "+Action);

			}//try
			catch(Exception runtimeException)
			{
				TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
				operationStatus.setStatus(false);
				operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
			}//catch
		}//array null
		else
		{
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("Filter Array is null or of zero length");
			TRACE.debugT(SIGNATURE,"Filter Array is null or of zero length");
		}
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus()),Action});
		return operationStatus;
	}//UpdateFilters


	/********************************************************************************************
	 * API method used to insert, update or delete an array of extractors in the central D.S
	 * @param Extractors - Array of extractors in UI .
	 * @param Action- The action to be performed on the extractros(add/modify/delete)
	 *@param locale - The locale of the targed machine, will be used to set the time in local zone.
	 *@return Operation  status instance
	 *********************************************************************************************/
	public SAP_ITSAMXILMSOpStatus UpdateExtractors(SAP_ITSAMXILMSExtractor[] Extractors,String Action,SAP_ITSAMXILMSLocale locale)
	{
		// Action must not be null, since equals is called on it. Anything other than INSERT goes
		// to update-or-delete.
		if(Action.equals(INSERT_ACTION))
			return InsertExtractors(Extractors,Action,locale);
		else
			return UpdateOrDeleteExtractors(Extractors,Action,locale);

	}//UpdateExtractors


	/********************************************************************************************
	 * Helper method used to Update or delete an array of extractors
	 *@param Extractors - Array of extractors
	 *@param Action - Operation to be performed(modify/delete)
	 *@return operation status instance and the status of operation in the error description
	 *********************************************************************************************/
	public SAP_ITSAMXILMSOpStatus UpdateOrDeleteExtractors(SAP_ITSAMXILMSExtractor[] Extractors,String Action,SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "UpdateOrDeleteExtractors(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtractor[] Extractors , String Action,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Action});

		//how to do modfication
		//get all the extractors of interest from the central DS into a runtime array.
	   //iterate through this and set the values for edition expect the extractor name
		//give this to the runtime
		SAP_ITSAMXILMSOpStatus operationStatus = new SAP_ITSAMXILMSOpStatus();

		operationStatus.setStatus(true);
		operationStatus.setErrorDetailsFromBackend("Updating the Extractors in the Central D.S initialized for action "+Action);
		//declarations
		Vector<Extractor> tempVector= new Vector<Extractor>();
		Extractor[] runtimeExtractorArray=null;
		if(Extractors!=null && Extractors.length>0)
		{
			//declarations
			Extractor[] fullExtrArray=null;
			Extractor runtimeExtractor=null;
			Filter[] fullFilterArray=null;
			boolean reqdExtrFound=false;
			// The facade is fetched outside any try block, so a failure here propagates to the
			// caller instead of being reported in the status.
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			for(int i=0;i<Extractors.length;i++)
			{
			//get all the extractors in the central D.S for the given F.Id.
			try
			{
				// Each UI extractor triggers its own fetch for its filter. If a fetch throws,
				// status is set to false and only that extractor is skipped.
				fullExtrArray=runtime.getExtractorsForFilter(Extractors[i].getFilterID());
			}//try
			catch(Exception runtimeException)
			{
				TRACE.errorT(SIGNATURE,"Exception thrown by runtime while getting the extrs for filter->"+runtimeException);
				operationStatus.setStatus(false);
				operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION while getting the extrs for filter"+runtimeException);
				continue;

			}//catch

			if(fullExtrArray!=null && fullExtrArray.length>0)
			{
				//loop thr array to find the required array
				for(int j=0;j<fullExtrArray.length;j++)
				{
					// Extractors are matched by name within their filter. The name is never
					// changed, so renaming is not possible through update.
					if(Extractors[i].getExtractorName().equals(fullExtrArray[j].getName()))
					{
						//the extractor name won't be changed ->its the primary key off for this extr in the mgd index
						runtimeExtractor=fullExtrArray[j];
						// For delete, the runtime object is queued unchanged. Only update
						// overwrites its fields.
						if(Action.equals(UPDATE_ACTION))
						{
							runtimeExtractor.setDescription(Extractors[i].getExtractorDescription());
							//we will have to be carefull ->its the dyn hdr set or xpath
							if(Extractors[i].getExtractorDefnitionMethod().equals(DYN_HEADER))
							{
								runtimeExtractor.setHeaderName(Extractors[i].getDynamicHeader());
								runtimeExtractor.setHeaderNs(Extractors[i].getDynamicHeaderNS());
								runtimeExtractor.setValue(null);
								runtimeExtractor.setType(Extractor.Type.CT);
							}
							else
							{
								runtimeExtractor.setValue(Extractors[i].getXpath());
								runtimeExtractor.setType(Extractor.Type.XP);
								runtimeExtractor.setHeaderName(null);
								runtimeExtractor.setHeaderNs(null);
							}

							//set the created by and last modified details into the runtime
							SAP_ITSAMXILMSUserDetail createdDetails=Extractors[i].getCreationDetails();
							runtimeExtractor.setCreatedBy(createdDetails.getUserName());

							SAP_ITSAMXILMSUserDetail lastUpdatedDetails=Extractors[i].getLastUpdationDetails();
							runtimeExtractor.setLastModifiedBy(lastUpdatedDetails.getUserName());

							//convert the date into timestamp
							runtimeExtractor.setLastModifiedTime(convertDateToTimestamp(SAP_ITSAMXILMSLocalConfSvcUtil.convertGMTDateTimeToLocalDateTime(lastUpdatedDetails.getActionDate())));
			 			}

						tempVector.add(runtimeExtractor);
						reqdExtrFound=true;
						break;
					}//if Extractor name
				}//for each extr in for the filter in central ds
				if(!reqdExtrFound)
				{
					TRACE.debugT(SIGNATURE,"Could not find the extractor to be modified "+Extractors[i].getFilterID()+","+Extractors[i].getExtractorName());
					operationStatus.setErrorDetailsFromBackend("Could not find the extractor to be modified "+Extractors[i].getFilterID()+","+Extractors[i].getExtractorName());
					// A missing extractor is skipped, and status stays true. By contrast, a filter
					// with no extractors at all (below) sets status to false.
					continue;
				}//if reqd exrtraction not found
				runtimeExtractor=null;//help the gc
				reqdExtrFound=false;
			}//if extracotrs found
			else
			{
				TRACE.errorT(SIGNATURE,"No Extractors for the filter ->"+Extractors[i].getFilterID());
				operationStatus.setErrorDetailsFromBackend("No Extractors for the filter ->"+Extractors[i].getFilterID());
				operationStatus.setStatus(false);

			}

		}//for each Extractor form the UI

		TRACE.infoT(SIGNATURE,"No of Extractors selected for action " + Action +" is " + tempVector.size());
		if(tempVector.size()>0)
		{
			runtimeExtractorArray=new Extractor[tempVector.size()];
			for(int  i=0;i<tempVector.size();i++)
			runtimeExtractorArray[i]=tempVector.get(i);

			try
			{
				// Only UPDATE and DELETE are sent to the runtime. Any other action collects the
				// extractors but sends nothing, and still reports success.
				if(Action!=null && Action.equals(UPDATE_ACTION))
					runtime.update(runtimeExtractorArray);
				else if (Action!=null && Action.equals(DELETE_ACTION))
					runtime.delete(runtimeExtractorArray);
				operationStatus.setErrorDetailsFromBackend("Updation successfully completed on extractors for action "+Action);
			}//try
			catch(Exception runtimeException)
			{
				TRACE.errorT(SIGNATURE,"Exception thrown by runtime while doing the extraction action->"+Action+runtimeException);
				operationStatus.setStatus(false);
				operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
			}//catch
		}//if tempvector.size -->
	}//if !null
	else
	{
		operationStatus.setStatus(false);
		operationStatus.setErrorDetailsFromBackend("Extracotor Array is null or of zero length");
		TRACE.debugT(SIGNATURE,"Extracotor Array is null or of zero length");
	}
	TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus()),Action});
	return operationStatus;


	}//UpdateOrDeleteExtractors

	/********************************************************************************************
	 * Helper method used to insert an array of extractors
	 *@param Extractors - Array of extractors
	 *@param Action - Operation to be performed(add)
	 *@return operation status instance and the status of operation in the error description
	 *********************************************************************************************/
	public SAP_ITSAMXILMSOpStatus InsertExtractors(SAP_ITSAMXILMSExtractor[] Extractors,String Action,SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "InsertExtractors(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtractor[] Extractors , String Action,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Action});

		//add the extractors in the central DS
		SAP_ITSAMXILMSOpStatus operationStatus = new SAP_ITSAMXILMSOpStatus();

		operationStatus.setStatus(true);
		operationStatus.setErrorDetailsFromBackend("Updating the Extractors in the Central D.S initialized for action "+Action);
		Vector<Extractor> tempVector= new Vector<Extractor>();

		//the extractor Array cannot be null
		if(Extractors!=null && Extractors.length>0)
		{
			//declarations
			Extractor[] runtimeExtractorArray=null;
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			Extractor[] fullExtrArray=null;
			Extractor runtimeExtractor=null;
			Filter[] fullFilterArray=null;
			boolean reqdFilterFound=false;

			try
			{
				// All filters are loaded once up front. If this fails, nothing is inserted and the
				// method returns early.
				fullFilterArray=runtime.getAllFilters();
			}//try
			catch(Exception runtimeException)
			{
				TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
				operationStatus.setStatus(false);
				operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION wihle getting all the filters~"+runtimeException);
				return operationStatus;
			}//catch

			for(int i=0;i<Extractors.length;i++)
			{

				//get the required filter for insertion
				//loop thr the filter array from central ds
				for(int j=0;fullFilterArray!=null && j<fullFilterArray.length;j++)
				{
					if(Extractors[i].getFilterID().equals(fullFilterArray[j].getId()))
					{
						// Extractors are created through the runtime from the matching filter
						// object, and the filter ID is also set explicitly from that filter.
						runtimeExtractor=runtime.newExtractor(fullFilterArray[j]);//its insertion
					    runtimeExtractor.setFilterId(fullFilterArray[j].getId());
					    runtimeExtractor.setName(Extractors[i].getExtractorName());
						runtimeExtractor.setDescription(Extractors[i].getExtractorDescription());
						//we will have to be carefull ->its the dyn hdr set or xpath
						if(Extractors[i].getExtractorDefnitionMethod().equals(DYN_HEADER))
						{
							runtimeExtractor.setHeaderName(Extractors[i].getDynamicHeader());
							runtimeExtractor.setHeaderNs(Extractors[i].getDynamicHeaderNS());
							runtimeExtractor.setValue(null);
							runtimeExtractor.setType(Extractor.Type.CT);
						}
						else
						{
							runtimeExtractor.setValue(Extractors[i].getXpath());
							runtimeExtractor.setType(Extractor.Type.XP);
							runtimeExtractor.setHeaderName(null);
							runtimeExtractor.setHeaderNs(null);
						}

						//set created and last modified user and time
						SAP_ITSAMXILMSUserDetail createdDetails=Extractors[i].getCreationDetails();
						runtimeExtractor.setCreatedBy(createdDetails.getUserName());
						// Both created and last-modified times come from the caller and are
						// converted from GMT to local time, unlike update, which sets only the
						// modified time.
						runtimeExtractor.setCreatedTime(convertDateToTimestamp(SAP_ITSAMXILMSLocalConfSvcUtil.convertGMTDateTimeToLocalDateTime(createdDetails.getActionDate())));

						SAP_ITSAMXILMSUserDetail lastUpdatedDetails=Extractors[i].getLastUpdationDetails();
						runtimeExtractor.setLastModifiedBy(lastUpdatedDetails.getUserName());
						runtimeExtractor.setLastModifiedTime(convertDateToTimestamp(SAP_ITSAMXILMSLocalConfSvcUtil.convertGMTDateTimeToLocalDateTime(lastUpdatedDetails.getActionDate())));

						reqdFilterFound=true;
						break;
					}//with fltr ID

				}//for filter array

				//if we cant find the filter in the central D.s
				if(!reqdFilterFound)
				{
					TRACE.errorT(SIGNATURE,"Could not find the filter for which extractor is to be created "+Extractors[i].getFilterID());
					operationStatus.setErrorDetailsFromBackend("Could not find the filter for which extractor is to be created "+Extractors[i].getFilterID());
					continue;//get the next extractor
				}
				//filter found
				tempVector.add(runtimeExtractor);
				runtimeExtractor=null;
				reqdFilterFound=false;
			}//for each Extractor form the UI

			TRACE.infoT(SIGNATURE,"Number of extractors to be inserted is "+tempVector.size());

			if(tempVector.size()>0)
			{
				runtimeExtractorArray=new Extractor[tempVector.size()];
				for(int  i=0;i<tempVector.size();i++)
					runtimeExtractorArray[i]=tempVector.get(i);

				try
				{
					runtime.insert(runtimeExtractorArray);
					operationStatus.setErrorDetailsFromBackend("Insertion successfully completed on extractors for action "+Action);
				}//try
				catch(Exception runtimeException)
				{
					TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
					operationStatus.setStatus(false);
					operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
				}//catch
			}//array.length

		}//if !null
		else
		{
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("Extracotor Array is null or of zero length");
			TRACE.debugT(SIGNATURE,"Extracotor Array is null or of zero length");
		}

		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus()),Action});
		return operationStatus;
	}//InsertExtractors

//-----------------------Helper method for the Prefix Funcitons----------------------
	/********************************************************************************************
	 * API method used to add or edit or delete array of Prefices into central D.S
	 * @param Prefices - The array of Prefices to be processed
	 * @param Action - The action to be performed on Prefices(add/modify/delete)
	 *@param locale - The locale of the targed machine, will be used to set the time in local zone.
	 *@return Operation  status instance
	 *********************************************************************************************/
	public SAP_ITSAMXILMSOpStatus updatePrefices(SAP_ITSAMXILMSPrefix[] Prefices,String Action,SAP_ITSAMXILMSLocale locale)
	{
		// Action must be non-null. Unknown actions are not thrown but returned as a failed status
		// that names the action.
		if(Action.equals(INSERT_ACTION))
			return InsertPrefices(Prefices,Action,locale);

		else if(Action.equals(UPDATE_ACTION))
			return EditPrefices(Prefices,Action,locale);

		else if(Action.equals(DELETE_ACTION))
			return DeletePrefices(Prefices,Action,locale);

		SAP_ITSAMXILMSOpStatus operationStatus = new SAP_ITSAMXILMSOpStatus();
		operationStatus.setStatus(false);
		operationStatus.setErrorDetailsFromBackend("Unknown action given to updatePrefices: "+Action);

		return operationStatus;
	}//updatePrefices

	 /****************************************Helper Methods for updatePrefices************************/
	//InsertPrefices: inserts Prefices into D.s
	public SAP_ITSAMXILMSOpStatus InsertPrefices(SAP_ITSAMXILMSPrefix[] Prefices,String Action, SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "InsertPrefices(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefix[] Prefices, String Action,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Action});

		SAP_ITSAMXILMSOpStatus operationStatus = new SAP_ITSAMXILMSOpStatus();

		operationStatus.setStatus(true);
		operationStatus.setErrorDetailsFromBackend("Inserting the Prefices in the Central D.S initialized for Action "+Action);
		if(Prefices!=null&&Prefices.length>0)
		{
			  FilterNamespace[] runtimePrefixArray=null;
			  Vector<FilterNamespace> tempVector= new Vector<FilterNamespace>();
			  SearchFacade runtime = FacadeFactory.getSearchFacade();

			  Filter newFilter=null;
			  Filter[] fullFilterArray=null;
			  boolean reqdFilterFound=false;
			  FilterNamespace runtimePrefix=null;

			  try
			  {
				  fullFilterArray=runtime.getAllFilters();
			  }//try
			  catch(Exception runtimeException)
			  {
				  TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
				  operationStatus.setStatus(false);
				  operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION whille getting the filter list for prefixes"+runtimeException);
				  return operationStatus;

			  }//catch

			  //process the array
			  if(fullFilterArray!=null && fullFilterArray.length>0)
			  {
				  for(int i=0;i<Prefices.length;i++)
				  {
					//loop thr the filter array from central ds
					  for(int j=0;j<fullFilterArray.length;j++)
					  {
						  if(Prefices[i].getFilterID().equals(fullFilterArray[j].getId()))
						  {
							  newFilter=fullFilterArray[j];
							  //Create a new namespace for the selected filter.
							  runtimePrefix=runtime.newFilterNamespace(newFilter);
							  // The filter ID is taken from the caller's prefix. It equals the
							  // matched filter's ID, because that match is what selected this
							  // filter.
							  runtimePrefix.setFilterId(Prefices[i].getFilterID());
							  runtimePrefix.setNamespace(Prefices[i].getNamespace());
							  runtimePrefix.setNamespacePrefix(Prefices[i].getPrefixValue());
							  runtimePrefix.setCreatedBy(Prefices[i].getCreationDetails().getUserName());
							  runtimePrefix.setLastModifiedBy(Prefices[i].getLastUpdationDetails().getUserName());
							  runtimePrefix.setCreatedTime(convertDateToTimestamp(SAP_ITSAMXILMSLocalConfSvcUtil.convertGMTDateTimeToLocalDateTime(Prefices[i].getCreationDetails().getActionDate())));
							  runtimePrefix.setLastModifiedTime(convertDateToTimestamp(SAP_ITSAMXILMSLocalConfSvcUtil.convertGMTDateTimeToLocalDateTime(Prefices[i].getLastUpdationDetails().getActionDate())));

							  reqdFilterFound=true;
							  break;
						  }//filter ID
					  }//for

					  //if we cant find the filter in the central D.s
					  if(!reqdFilterFound)
					  {
							TRACE.debugT(SIGNATURE,"Could not find the filter for which prefice is to be created "+Prefices[i].getFilterID());
							operationStatus.setErrorDetailsFromBackend("Could not find the filter for which prefice is to be created "+Prefices[i].getFilterID());
							continue;//get the next prefix
					  }
					  //filter found
					  tempVector.add(runtimePrefix);
					  reqdFilterFound=false;
					  newFilter=null;
				  }//major for loop
			  }//filter !=null or.length > 0
			  else
			  {
				  TRACE.warningT(SIGNATURE,"No filters exist a all !! ");
				  operationStatus.setErrorDetailsFromBackend("No filters exist a all !! ");
				  operationStatus.setStatus(false);
			  }
			  TRACE.infoT(SIGNATURE,"Number of prefices to be inserted is "+tempVector.size());

			  if(tempVector.size()>0)
			  {
				  runtimePrefixArray=new FilterNamespace[tempVector.size()];
				  for(int i=0;i<tempVector.size();i++)
				  {
					  runtimePrefixArray[i]=tempVector.get(i);
				  }

				  //insert into central D.s
				  try
				  {
					  runtime.insert(runtimePrefixArray);
					  operationStatus.setErrorDetailsFromBackend("Insertion of filter namespaces completed successfully for operation " + Action);
				  }//try
				  catch(Exception runtimeException)
				  {
					  TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->"+runtimeException);
					  operationStatus.setStatus(false);
					  operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);
				  }//catch

			  }//if tempvector

		}//Prefices!=null .length>0
		else
		{
			//Array is null or length is 0
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("Filter namespace Array is null or of zero length");
			TRACE.debugT(SIGNATURE,"Filter namespace Array is null or of zero length");
		}
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus()),Action});
		return operationStatus;
	}//InsertPrefices

	//EditPrefices: Updates the Prefices into D.S
	private SAP_ITSAMXILMSOpStatus EditPrefices(SAP_ITSAMXILMSPrefix[] Prefices, String Action, SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "EditPrefices(SAP_ITSAMXILMSPrefix[] Prefices, String Action, SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Action});

		SAP_ITSAMXILMSOpStatus operationStatus = new SAP_ITSAMXILMSOpStatus();

		operationStatus.setStatus(true);
		operationStatus.setErrorDetailsFromBackend("Updating the Prefices in the Central D.S initialized for Action "+Action);

		//declarations
		FilterNamespace[] fullNSArray = null;
		// The namespaces are fetched twice on purpose. One copy is changed to the new values while
		// the other keeps the old namespace and prefix, so that the old entry can still be
		// identified for deletion.
		FilterNamespace[] fullNSArray2 = null;
		boolean reqdPrefixFound = false;
		FilterNamespace runtimePrefix=null;
		FilterNamespace runtimePrefixToBeDeleted=null;
		Vector<FilterNamespace> tempVector = new Vector<FilterNamespace>();
		Vector<FilterNamespace> tempVector2 = new Vector<FilterNamespace>();

		if(Prefices!=null &&Prefices.length>0)
		{
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			//editing is done as delete and insert
			 for(int i=0;i<Prefices.length;i++)
			 {
				 fullNSArray=runtime.getNamespacesForFilter(Prefices[i].getFilterID());
				 fullNSArray2=runtime.getNamespacesForFilter(Prefices[i].getFilterID());

				//loop thr the required namespace array from central ds
				 if(fullNSArray!=null && fullNSArray.length>0)
				 {
					 for(int j=0;j<fullNSArray.length;j++)
					 {
						 // The existing entry is found by the old namespace and old prefix
						 // together. The getOld... values must be non-null.
						 if(Prefices[i].getOldNamespace().equals(fullNSArray[j].getNamespace())&&
								 Prefices[i].getOldPrefixValue().equals(fullNSArray[j].getNamespacePrefix()))
						 {
							 runtimePrefix=fullNSArray[j];
							 runtimePrefixToBeDeleted=fullNSArray2[j];

							 runtimePrefix.setNamespace(Prefices[i].getNamespace());
							 runtimePrefix.setNamespacePrefix(Prefices[i].getPrefixValue());
							 runtimePrefix.setLastModifiedBy(Prefices[i].getLastUpdationDetails().getUserName());
							 // The modified time is set to null rather than converted from the
							 // caller's date, leaving its value to the insert.
							 runtimePrefix.setLastModifiedTime(null);
							 reqdPrefixFound=true;
							 tempVector.add(runtimePrefix);
							 tempVector2.add(runtimePrefixToBeDeleted);
							 break;
						 }//reqd namespace found
					 }//for

					 if(!reqdPrefixFound)
					 {
							TRACE.debugT(SIGNATURE,"Could not find the  prefice  to be modified "+Prefices[i].getFilterID());
							operationStatus.setErrorDetailsFromBackend("Could not find the  prefice  to be modified "+Prefices[i].getFilterID());
					 }
					 else
						 reqdPrefixFound=false;
				 }//if !null or length > 0
				 else
				 {
					 TRACE.errorT(SIGNATURE,"No prefices found !!!" +Prefices[i].getFilterID());
					 operationStatus.setErrorDetailsFromBackend("No prefices found !!"+ Prefices[i].getFilterID());
				 }

			 }//for all prefixes

			 TRACE.infoT(SIGNATURE,"No of prefices to be edit  ->"+tempVector.size());

			 if(tempVector.size()>0)
			 {
				try
				{
					for(int i=0;i<tempVector.size();i++)
					{
						// An edit is done as delete-then-insert for each pair, in this order. The
						// two vectors are filled together, so index i refers to the same entry in
						// both. If an insert fails, the old entry is already gone, and the loop
						// stops at that point.
						runtime.delete(new FilterNamespace[]{tempVector2.get(i)});
						// This insert uses the overload with the Boolean argument, unlike
						// InsertPrefices.
						runtime.insert(Boolean.valueOf(true),new FilterNamespace[]{tempVector.get(i)});
					}
					operationStatus.setErrorDetailsFromBackend("Updation of filter namespaces completed successfully for operation " + Action);
				}//try
				catch(Exception runtimeEx)
				{
					operationStatus.setStatus(false);
					operationStatus.setErrorDetailsFromBackend("runtime Ex while editing prefix ->"+runtimeEx);
					TRACE.errorT(SIGNATURE,"runtime Ex while editing prefix ->"+runtimeEx);
				}

			 }//edit pref

		}//Prefices!=null .length>0
		else
		{
			//Array is null or length is 0
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("Filter namespace Array is null or of zero length");
			TRACE.debugT(SIGNATURE,"Filter namespace Array is null or of zero length");
		}
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus()),Action});
		return operationStatus;
	}//EditPrefices


	//DeletePrefices: Deletes the Prefices from D.S
	private SAP_ITSAMXILMSOpStatus DeletePrefices(SAP_ITSAMXILMSPrefix[] Prefices, String Action, SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "updateOrDeletePrefices(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefix[] Prefices, String Action,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{Action});

		SAP_ITSAMXILMSOpStatus operationStatus = new SAP_ITSAMXILMSOpStatus();

		operationStatus.setStatus(true);
		operationStatus.setErrorDetailsFromBackend("Updating the Prefices in the Central D.S initialized for Action "+Action);

		//declarations
		FilterNamespace[] fullNSArray = null;
		FilterNamespace[] runtimePrefixArray=null;
		boolean reqdPrefixFound = false;
		FilterNamespace runtimePrefix=null;
		Vector<FilterNamespace> tempVector = new Vector<FilterNamespace>();

		if(Prefices!=null &&Prefices.length>0)
		{
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			 for(int i=0;i<Prefices.length;i++)
			 {
				 fullNSArray=runtime.getNamespacesForFilter(Prefices[i].getFilterID());

				//loop thr the required namespace array from central ds
				 if(fullNSArray!=null && fullNSArray.length>0)
				 {
					 for(int j=0;j<fullNSArray.length;j++)
					 {
						 runtimePrefix=fullNSArray[j];
						 // The entry to delete is matched on both namespace and prefix value from
						 // the caller. Only the first match per requested prefix is removed.
						 if(Prefices[i].getNamespace().equals(runtimePrefix.getNamespace())&&
								 Prefices[i].getPrefixValue().equals(runtimePrefix.getNamespacePrefix()))
						 {
							 reqdPrefixFound=true;
							 tempVector.add(runtimePrefix);
							 break;
						 }//reqd namespace found
					 }//for

					 if(!reqdPrefixFound)
					 {
							TRACE.debugT(SIGNATURE,"Could not find the  prefice  to be modified "+Prefices[i].getFilterID());
							operationStatus.setErrorDetailsFromBackend("Could not find the  prefice  to be modified "+Prefices[i].getFilterID());
					 }
					 else
						 reqdPrefixFound=false;

				 }//if !null or length > 0
				 else
				 {
					 TRACE.errorT(SIGNATURE,"No prefices foun !!!" +Prefices[i].getFilterID());
					 operationStatus.setErrorDetailsFromBackend("No prefices found !!"+ Prefices[i].getFilterID());
				 }

			 }//for all prefixes

			 TRACE.infoT(SIGNATURE,"No of prefices to be deleted  ->"+tempVector.size());
			 if(tempVector.size()>0)
			 {
				 //make it into array size
				runtimePrefixArray=new FilterNamespace[tempVector.size()];
				for(int i=0;i<tempVector.size();i++)
				{
					runtimePrefixArray[i]=tempVector.get(i);
				}

				 //now call the runtime in delete mode
					try
					{

						// This is reached only through updatePrefices with DELETE, so the check
						// always holds on that path.
						if(Action!=null && Action.equals(DELETE_ACTION))
						{
							runtime.delete(runtimePrefixArray);
							operationStatus.setErrorDetailsFromBackend("Updation of filter namespaces completed successfully for operation " + Action);
						}

					}//try
					catch(Exception runtimeEx)
					{
						operationStatus.setStatus(false);
						operationStatus.setErrorDetailsFromBackend("runtime Ex while deleting prefix ->"+runtimeEx);
						TRACE.errorT(SIGNATURE,"runtime Ex while deleting prefix ->"+runtimeEx);
					}

			 }//tempvector.size>0

		}//Prefices!=null .length>0
		else
		{
			//Array is null or length is 0
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("Filter namespace Array is null or of zero length");
			TRACE.debugT(SIGNATURE,"Filter namespace Array is null or of zero length");
		}
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(operationStatus.getStatus()),Action});
		return operationStatus;
	}//DeletePrefices

//--------------------- Common Helper Methods for Filter and Filter Search------------------------------------------
	 /*********************************************************
	 * Method used to check the property against the parts of a search criteria containing *
	 *@param Search original criteria
	 *@param FilterProperty the property to be checked
	 *@return false if any part of the criteria is found in the property, otherwise true
	 ************************************************************************************************/
	private boolean doWildCharCheck(String Search,String FilterProperty)
	{
		String SIGNATURE = "doWildCharCheck (String Search, String FilterProperty)";
		TRACE.entering(SIGNATURE,new Object[]{Search,FilterProperty});
		//assme by default to be true;
		boolean skipFilter=true;
		// StringTokenizer never returns empty tokens, so consecutive or edge stars such as "*ab**"
		// produce only "ab".
		StringTokenizer token=new StringTokenizer(Search,"*");
		String current="";
		while(token.hasMoreTokens())
		{
			current=token.nextToken();
			if(current!=null&&FilterProperty.indexOf(current)>=0)
			{
				skipFilter=false;
				break;
			}

		}//while
		TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(skipFilter)});
		return skipFilter;
	}

	 /*********************************************************
	 * Common function for use in the search function
	 *@param SearchCriteria - The search criteria passed to the Retreive Filters functions
	 *@param currentFilterFromRuntime - The current filter fiewed from runtime
	 *@returns true - If does not satify the search citeria and has to be skipped
	 *			false- satisfies the search criteria.
	 *********************************************************/
	public boolean skipcurrentFilter(SAP_ITSAMXILMSFilter SearchCriteria, Filter currentFilterFromRuntime)
	{
		boolean skipFilter=false;
		// When the runtime name is null, the name criterion is ignored here, even if the criterion
		// is set.
		if(currentFilterFromRuntime.getName()!=null && SearchCriteria.getFilterName()!=null)
		{
			//we have somethinbg in search criteria -so check
			skipFilter = (currentFilterFromRuntime.getName().toLowerCase(Locale.ENGLISH).indexOf(SearchCriteria.getFilterName().toLowerCase(Locale.ENGLISH))< 0);
			//the skip flag is true and there is a * then its also a problem
				if(skipFilter && SearchCriteria.getFilterName().indexOf("*")>=0)
				   skipFilter = doWildCharCheck(SearchCriteria.getFilterName(),currentFilterFromRuntime.getName());
			if(skipFilter)
				return skipFilter; //no need to check for no more

		}//both names are present

		//for description
		if(!(currentFilterFromRuntime.getDescription()==null && SearchCriteria.getDescription()==null))
		{
			if(currentFilterFromRuntime.getDescription()==null&&SearchCriteria.getDescription()!=null)
				skipFilter = true;
			else if(currentFilterFromRuntime.getDescription()!=null && SearchCriteria.getDescription()==null)
				skipFilter = false;
			else
			{
			   //now there is something in filter and criteria
			   skipFilter = (currentFilterFromRuntime.getDescription().toLowerCase(Locale.ENGLISH).indexOf(SearchCriteria.getFilterDescription().toLowerCase(Locale.ENGLISH))< 0);

			   if(skipFilter && SearchCriteria.getFilterDescription().indexOf("*")>=0)
					skipFilter = doWildCharCheck(SearchCriteria.getFilterDescription(),currentFilterFromRuntime.getDescription());
			}//filter criteria and fetched filter value

			if(skipFilter) //if still its true..remove them-.ie skip false stops
				return skipFilter;
		}//both are not null

		//now check for the header...this might be null,so need to check for the xi headers
		if(!skipFilter)
		{
			// Header fields and the requested status are checked only when the criteria carry a
			// header. Without a header, the status carried in the filter ID is not applied.
			if(SearchCriteria.getFilterHeader()!=null)
			{
				//for sender partner
				String searchTemp=null;
				String runTemp=null;
				searchTemp=SearchCriteria.getFilterHeader().getSenderPartner();
				runTemp =currentFilterFromRuntime.getSenderParty();
				if(searchTemp==null && runTemp==null)
				 skipFilter=false;

				else if(runTemp==null && searchTemp!=null)
				{
					skipFilter= true;
					return skipFilter;
				}
				else if (runTemp!=null && searchTemp==null)
					skipFilter=false;
				else
				{
					skipFilter=(runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) < 0);
					//following logic -if not present
					if(skipFilter)
						return skipFilter;
				}//else

				searchTemp=SearchCriteria.getFilterHeader().getReceiverPartner();
				runTemp =currentFilterFromRuntime.getReceiverParty();
				if(searchTemp==null && runTemp==null)
				 skipFilter=false;

				else if(runTemp==null && searchTemp!=null)
				{
					skipFilter= true;
					return skipFilter;
				}
				else if (runTemp!=null && searchTemp==null)
					skipFilter=false;
				else
				{
					skipFilter=(runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) < 0);
					if(skipFilter)
						return skipFilter;
				}//else

				searchTemp=SearchCriteria.getFilterHeader().getSenderComponent();
				runTemp =currentFilterFromRuntime.getSenderService();
				if(searchTemp==null && runTemp==null)
				 skipFilter=false;

				else if(runTemp==null && searchTemp!=null)
				{
					skipFilter= true;
					return skipFilter;
				}
				else if (runTemp!=null && searchTemp==null)
					skipFilter=false;
				else
				{
					skipFilter=(runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) < 0);
					if(skipFilter)
						return skipFilter;
				}//else

				searchTemp=SearchCriteria.getFilterHeader().getReceiverComponent();
				runTemp =currentFilterFromRuntime.getReceiverService();
				if(searchTemp==null && runTemp==null)
				 skipFilter=false;

				else if(runTemp==null && searchTemp!=null)
				{
					skipFilter= true;
					return skipFilter;
				}
				else if (runTemp!=null && searchTemp==null)
					skipFilter=false;
				else
				{
					skipFilter=(runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) < 0);
					if(skipFilter)
						return skipFilter;
				}//else

				searchTemp=SearchCriteria.getFilterHeader().getInterface();
				runTemp =currentFilterFromRuntime.getInterfaceName();
				if(searchTemp==null && runTemp==null)
				 skipFilter=false;

				else if(runTemp==null && searchTemp!=null)
				{
					skipFilter= true;
					return skipFilter;
				}
				else if (runTemp!=null && searchTemp==null)
					skipFilter=false;
				else
				{
					skipFilter=(runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) < 0);
					if(skipFilter)
						return skipFilter;
				}//else

				searchTemp=SearchCriteria.getFilterHeader().getNamespace();
				runTemp =currentFilterFromRuntime.getInterfaceNs();
				if(searchTemp==null && runTemp==null)
				 skipFilter=false;

				else if(runTemp==null && searchTemp!=null)
				{
					skipFilter= true;
					return skipFilter;
				}
				else if (runTemp!=null && searchTemp==null)
					skipFilter=false;
				else
				{
					skipFilter=(runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) < 0);
					if(skipFilter)
						return skipFilter;
				}//else

				//the filter ID of the search criteria carries the requested status
				searchTemp=SearchCriteria.getFilterID();
				int currStat=currentFilterFromRuntime.getStatus();
				// The criteria's filter ID is reused to carry "ACTIVE", "INACTIVE" or "ALL". A
				// null ID or any other text places no status constraint.
				if(searchTemp==null || searchTemp.equals(STAT_ALL))
					skipFilter=false;

				else if(searchTemp.equals(STAT_INACT) && (currStat!=STATUS_INACTIVE))
					skipFilter=true;

				else if (searchTemp.equals(STAT_ACT) && (currStat!=STATUS_ACTIVE))
					skipFilter=true;

				}//getFilterHeader()!=null
		}//!skip Filter

		return skipFilter;
	}//skipcurrentFilter


	/**
	 * This function is used to check if the search criteria holds no name, description and header.
	 * @param searchCriteria - the search criteria of the filter search
	 * @return true if the criteria is null or all these values are null. Otherwise false
	 */
    public boolean checkFilterSearchCriteriaForAllNullValues(SAP_ITSAMXILMSFilter searchCriteria)
    {
        String SIGNATURE = "checkFilterSearchCriteriaForAllNullValues (SAP_ITSAMXILMSFilter searchCriteria){";
        TRACE.entering(SIGNATURE);

        boolean skipValidation = false;

        if(searchCriteria == null)
            skipValidation = true;
        else if ((searchCriteria.getFilterName() == null) && (searchCriteria.getFilterDescription() == null) && (searchCriteria.getFilterHeader() == null))
        	skipValidation = true;

        TRACE.exiting(SIGNATURE,new Object[]{Boolean.valueOf(skipValidation)});
        return skipValidation;
    }//checkFilterSearchCriteriaForAllNullValues

	/**********************************************************************************************
	 * Helper method for converting the Date struct to timestamp struct.Useful to set last mod & created time in runtime struct
	 * @param date - Date instance
	 * @return - timestamp instance
	 ***********************************************************************************************/
	private Timestamp convertDateToTimestamp(Date date)
	{
		String SIGNATURE = "convertDateToTimestamp (Date date)";
		TRACE.entering(SIGNATURE,new Object[]{date});

		Timestamp returnStamp=null;
		Date tempDate=null;
		// A new SimpleDateFormat is created on each call because instances of that class must not
		// be shared across threads.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		if(date!=null)
		{
			String dateString=sdf.format(date);
			if(dateString!=null &&!dateString.equals(""))
			{
				try
				{
				//now if this is not null ->make a formated string from the date
				tempDate = sdf.parse(dateString);
			 	returnStamp = new Timestamp(tempDate.getTime());
				}//try
				catch(Exception stampEx)
				{
					TRACE.errorT(SIGNATURE,"Exception while converting date to timestamp"+stampEx+","+dateString);

				}//catch

			}//string ok
		}//data != null

		TRACE.exiting(SIGNATURE,new Object[]{returnStamp});
		return returnStamp;
	}//convertDateToTimestamp
}//SAP_ITSAMXILMSCentralDSUtil
