/*
 * Connects the monitoring UI's data objects (the SAP_ITSAMXILMS* types) to the adapter engine's
 * search facade and message APIs. It reads runtime filters and narrows them with search criteria,
 * writes back filter status, builds runtime filters, extractors and namespaces for a full sync,
 * starts indexing jobs and reports their status, and test-runs extractors on a stored message
 * after permission and sensitive-interface checks. Prefix, extractor and filter edits, and
 * retrieval of all local filters, are passed to SAP_ITSAMXILMSCentralDSUtil. Most operations
 * report their outcome through a status object's flag and detail text instead of throwing. The
 * only fields are constants, and each call fetches the facade again from FacadeFactory, so calls
 * share no state.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.utils;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.search.api.Extractor;
import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.Filter;
import com.sap.aii.af.search.api.FilterNamespace;
import com.sap.aii.af.search.api.IndexDataAttribute;
import com.sap.aii.af.search.api.IndexJobResult;
import com.sap.aii.af.search.api.IndexResult;
import com.sap.aii.af.search.api.IndexStatus;
import com.sap.aii.af.search.api.SearchFacade;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ServiceInterfaceDefinition;
import com.sap.aii.mdt.api.data.BooleanAttribute;
import com.sap.aii.mdt.api.data.DateAttribute;
import com.sap.aii.mdt.api.data.MessageData;
import com.sap.aii.mdt.api.data.MessageDataImpl;
import com.sap.aii.mdt.api.data.MessageFormat;
import com.sap.aii.mdt.api.data.MessageInterface;
import com.sap.aii.mdt.api.data.MessageParty;
import com.sap.aii.mdt.api.data.MessageStatus;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSDateRange;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtrArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtrTstResult;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtractor;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilterArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSKeyValue;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocalOpStat;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocale;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSOpStatus;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefix;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefixArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSUserDetail;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSXIHeader;
import com.sap.aii.mdt.util.MonitoringPermissionChecker;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.message.MessageAccessException;
import com.sap.engine.interfaces.messaging.api.version.CreationType;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SAP_ITSAMXILMSLocalConfSvcUtil
{

	/**
	 * Synchronize compares each UI extractor's definition method with this value. A match builds a
	 * header-based extractor of type CT; any other value builds an XPath extractor of type XP.
	 */
	private final String DYN_HEADER = "Dynamic Header";
	/**
	 * These six strings are the only detail texts GetIndexingStatusForComponent reports when the
	 * status lookup succeeds. The UI reads the job state from the detail text, not from the
	 * boolean flag.
	 */
	private final String INDEX_COMPLETE = "COMPLETE";
	private final String INDEX_ERROR = "ERROR";
	private final String INDEX_RUNNING = "RUNNING";
	private final String INDEX_CANCELLED = "CANCELLED";
	private final String INDEX_SUBMITTED = "SUBMITTED";
	private final String INDEX_JOB_NOT_FOUND = "JOB_NOT_FOUND";
	
    /**
     * ChangeFilterStatus writes these runtime status codes to filters, and skipcurrentFilter
     * compares them with a runtime filter's getStatus().
     */
    private final int STATUS_ACTIVE = 1;
	private final int STATUS_INACTIVE = 0;
	private final int STATUS_ALL = 2;
	/**
	 * These values travel in the search criteria's filter ID field, not in a dedicated status
	 * field. skipcurrentFilter and checkFilterSearchCriteriaForAllNullValues read them there.
	 */
	private final String STAT_ACT = "ACTIVE";
	private final String STAT_INACT = "INACTIVE";
	private final String STAT_ALL = "ALL";
	
	public SAP_ITSAMXILMSLocalConfSvcUtil() {
	
	} 
	  
	/**
	 * Used only as the identifier of the shared trace instance below.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/lms/utils/SAP_ITSAMXILMSLocalConfSvcUtil.java#1 $";
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	
	/**
	 * Gets Filters based on the search criteria which is provided
	 * 
	 */
	public SAP_ITSAMXILMSFilterArray RetrieveFilters (SAP_ITSAMXILMSLocale locale, long FilterType, SAP_ITSAMXILMSFilter SearchCriteria)
	{
		// Only a label for trace entries. Every trace call in this method passes it.
		String SIGNATURE = "RetreiveAllFilters(com.sap.aii.mdt.itsam.mbeans.lms.cdata" +
		".SAP_ITSAMXILMSFilter SearchCriteria,boolean isLocalFilters,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{ new Long (FilterType)});
		// The result starts with a null filter array and a true status. A null or empty runtime
		// answer therefore returns status true with a null array, and callers must allow for the
		// null array.
		SAP_ITSAMXILMSFilterArray FilterArrayForUI = new SAP_ITSAMXILMSFilterArray();
		SAP_ITSAMXILMSFilter FilterArray[] = null;
		SAP_ITSAMXILMSLocalOpStat operationStatus = new SAP_ITSAMXILMSLocalOpStat();
		operationStatus.setErrorDetailsFromBackend("Retreiving of Filters initiated.");
		operationStatus.setStatus(true);
		FilterArrayForUI.setFilterArray(FilterArray);
		FilterArrayForUI.setOperationDetails(operationStatus);
		
		
		boolean skipCurrentElement = false;
		boolean ignoreValidation = false;
		Filter[] FilterArrayFromRuntime =null;
		try{
			// All filters are fetched in one call. Every criteria check then runs locally over the
			// returned array.
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			FilterArrayFromRuntime =runtime.getAllFilters();
			// A null array and an empty array are both reported as success. Only the detail text
			// tells them apart.
			if(FilterArrayFromRuntime == null)
			{
				TRACE.debugT(SIGNATURE,"Runtime returned a null for the Filter array without throwing an exception");
				operationStatus.setStatus(true);
				operationStatus.setErrorDetailsFromBackend("Runtime returned a null for the Filter array without throwing an exception");	
			}
			else if(FilterArrayFromRuntime.length ==0)
			{
				TRACE.debugT(SIGNATURE,"No Filter returned by the runtime for the search criteria.");
				operationStatus.setStatus(true);
				operationStatus.setErrorDetailsFromBackend("No Filter returned by the runtime for the search criteria.");	
			}		
		}//End of Try
		catch(Exception runtimeException)
		{
			TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->" + runtimeException);
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);	
		}
		
		/* Filters are matched against the search criteria by direct substring search. Glob style wildcards (*)
		 * fall back to a regular expression built by the RegularExpression() method.
		 */
		if(FilterArrayFromRuntime != null)
		{
			if(FilterArrayFromRuntime.length > 0)
			{
				Vector<SAP_ITSAMXILMSFilter> tempVector = new Vector<SAP_ITSAMXILMSFilter>();
				// When the criteria are null or carry nothing to match, every runtime filter is
				// copied without calling skipcurrentFilter. For example, criteria holding only the
				// filter ID "ALL" copy all 10 of 10 filters.
				ignoreValidation = checkFilterSearchCriteriaForAllNullValues(SearchCriteria);
				TRACE.infoT(SIGNATURE,"Ignore validation is "+ignoreValidation+","+FilterArrayFromRuntime.length);
				
				for(int filterCounter =0;filterCounter <FilterArrayFromRuntime.length;filterCounter++)
				{
					Filter currentFilterFromRuntime = FilterArrayFromRuntime[filterCounter];
					if(!ignoreValidation){
						// skipcurrentFilter returns true when the filter fails any criterion. The
						// filter is then left out of the result.
						if(skipcurrentFilter(SearchCriteria, currentFilterFromRuntime))
						{
							
								TRACE.infoT(SIGNATURE,"Skipping the filter " + currentFilterFromRuntime.getId()+","+currentFilterFromRuntime.getName());
								continue;
							
						}
				}
					SAP_ITSAMXILMSFilter currentUIFilter = new SAP_ITSAMXILMSFilter();
					currentUIFilter.setFilterID(currentFilterFromRuntime.getId());
					currentUIFilter.setFilterName(currentFilterFromRuntime.getName());
					currentUIFilter.setFilterDescription(currentFilterFromRuntime.getDescription());
					// Only the runtime status value 1 counts as active. Every other value,
					// including unknown ones, is shown as inactive.
					if (currentFilterFromRuntime.getStatus()==1)
					{
						currentUIFilter.setIsActive(true);
					}
					else
					{
						currentUIFilter.setIsActive(false);
					}
					
					
					SAP_ITSAMXILMSXIHeader XIHeader = new SAP_ITSAMXILMSXIHeader();
					XIHeader.setSenderPartner(currentFilterFromRuntime.getSenderParty());
					XIHeader.setSenderComponent(currentFilterFromRuntime.getSenderService());
					XIHeader.setReceiverPartner(currentFilterFromRuntime.getReceiverParty());
					XIHeader.setReceiverComponent(currentFilterFromRuntime.getReceiverService());
					XIHeader.setInterface(currentFilterFromRuntime.getInterfaceName());
					XIHeader.setNamespace(currentFilterFromRuntime.getInterfaceNs());
					currentUIFilter.setFilterHeader(XIHeader);
					
					SAP_ITSAMXILMSUserDetail creationDetails = new SAP_ITSAMXILMSUserDetail();
					// The locale's variant is passed as the target time zone ID. Stored runtime
					// timestamps are converted from the server's default zone into that zone
					// before display.
					creationDetails.setActionDate(getTimestampInUserLocale(FilterArrayFromRuntime[filterCounter].getCreatedTime(),locale.getVariant()));
					creationDetails.setUserName(FilterArrayFromRuntime[filterCounter].getCreatedBy());
					currentUIFilter.setCreationDetails(creationDetails);
					
					SAP_ITSAMXILMSUserDetail lastUpdationDetails = new SAP_ITSAMXILMSUserDetail();
					lastUpdationDetails.setActionDate(getTimestampInUserLocale(FilterArrayFromRuntime[filterCounter].getLastModifiedTime(),locale.getVariant()));
					lastUpdationDetails.setUserName(FilterArrayFromRuntime[filterCounter].getLastModifiedBy());
					currentUIFilter.setLastUpdationDetails(lastUpdationDetails);

					tempVector.add(currentUIFilter);
					
				} //End of For loop going through array
				
				// The detail text is overwritten with the match count, for example "3 out of 10
				// filters matched the search criteria". The status flag stays as set earlier.
				TRACE.infoT(SIGNATURE,tempVector.size() + " out of " + FilterArrayFromRuntime.length + " filters matched the search criteria");
				operationStatus.setErrorDetailsFromBackend(tempVector.size() + " out of " + FilterArrayFromRuntime.length + " filters matched the search criteria");
				
				// With zero matches, no array is set and the result keeps the null filter array
				// from the start.
				if(tempVector.size() > 0)
				{
					FilterArray = new SAP_ITSAMXILMSFilter[tempVector.size()];
					for(int temp = 0;temp < tempVector.size();temp++ )
					{
						FilterArray[temp] = tempVector.get(temp);
					}			
					FilterArrayForUI.setFilterArray(FilterArray);
				}//End of if
			}//End of if Filter Length > 0
		}//End of if null check;

		TRACE.exiting(SIGNATURE,new Object[]{new Boolean (operationStatus.getStatus())});
		return FilterArrayForUI;
	} //End of method
	
	
	/**
	 * Changes the status of a filter to the one desired (Activate/Inactivate)
	 */
	public SAP_ITSAMXILMSLocalOpStat ChangeFilterStatus (SAP_ITSAMXILMSFilter[] Filters, boolean IsActivate)
	{
		// Matches each requested filter by ID against the full runtime list. It overwrites that
		// filter's editable fields and its status, then sends every changed filter to the runtime
		// in one update.
		String SIGNATURE = "ChangeFilterStatus(SAP_ITSAMXILMSFilter[] Filters, boolean IsActive)";	 
		SAP_ITSAMXILMSLocalOpStat operationStatus = new SAP_ITSAMXILMSLocalOpStat();
		operationStatus.setStatus(true);
		// A null or empty request fails at once with status false, and the runtime is never
		// contacted.
		if(Filters != null && Filters.length > 0)
		{
				int FilterArrayLength = Filters.length;
				// One slot per requested filter, in request order. Slots for IDs not found in the
				// runtime list stay null.
				Filter[] runtimeFilterArray = new Filter[FilterArrayLength];
				Filter[] CompleteFilterArray = null;				
				try
				{
					SearchFacade runtime = FacadeFactory.getSearchFacade();
					// The full list is searched linearly for each request. With 5 requested
					// filters and 200 runtime filters, up to 1000 ID comparisons are made.
					CompleteFilterArray =runtime.getAllFilters();
					Filter runtimeFilter = null;
					boolean reqdFilterFound = false;
					int j =0;
					for(int i=0;i <Filters.length;i++)
					{
						// The search index restarts at zero for each requested filter, because
						// earlier matches can sit anywhere in the list.
						j =0;						
						while(j < CompleteFilterArray.length)
						{
							 if(Filters[i].getFilterID().equals(CompleteFilterArray[j].getId())) 
							   {
							 	 runtimeFilter = CompleteFilterArray[j];
								 reqdFilterFound =true;
								 break;
							   }
								 j =j+1;
						}//End of while retreiving each filter and checking for a match

						// A missing ID only changes the detail text. The status stays true and the
						// loop goes on with the next requested filter.
						if(!reqdFilterFound)
						{
							TRACE.debugT(SIGNATURE,"Filter not found");
							operationStatus.setErrorDetailsFromBackend("Couuld not find the filter to be modifield");	
						}
						else
						{
							
							// All descriptive fields are copied from the UI object, not only the
							// status. The request must therefore carry a complete header plus
							// creation and update details, because each is dereferenced.
							runtimeFilter.setName(Filters[i].getFilterName());
							runtimeFilter.setDescription(Filters[i].getFilterDescription());
							runtimeFilter.setSenderParty(Filters[i].getFilterHeader().getSenderPartner());			
							runtimeFilter.setSenderService(Filters[i].getFilterHeader().getSenderComponent());
							runtimeFilter.setReceiverParty(Filters[i].getFilterHeader().getReceiverPartner());
							runtimeFilter.setReceiverService(Filters[i].getFilterHeader().getReceiverComponent());
							runtimeFilter.setInterfaceNs(Filters[i].getFilterHeader().getNamespace());
							runtimeFilter.setInterfaceName(Filters[i].getFilterHeader().getInterface());
							runtimeFilter.setCreatedBy(Filters[i].getCreationDetails().getUserName());
							runtimeFilter.setLastModifiedBy(Filters[i].getLastUpdationDetails().getUserName());

							// UI dates are taken as GMT. They are shifted into the server's
							// default zone, then cut to whole seconds by convertDateToTimestamp.
							runtimeFilter.setCreatedTime(convertDateToTimestamp(convertGMTDateTimeToLocalDateTime(Filters[i].getCreationDetails().getActionDate())));
							runtimeFilter.setLastModifiedTime(convertDateToTimestamp(convertGMTDateTimeToLocalDateTime(Filters[i].getLastUpdationDetails().getActionDate())));
							
							// The activate flag is turned into runtime codes 1 or 0. These are the
							// same values skipcurrentFilter checks with ACTIVE or INACTIVE
							// criteria.
							if(IsActivate)
							{
								runtimeFilter.setStatus(STATUS_ACTIVE);
							}
							else
							{
								runtimeFilter.setStatus(STATUS_INACTIVE);							
							}
							runtimeFilterArray[i] = runtimeFilter;
							// Both are reset so that the next requested filter's search does not
							// inherit this match.
							reqdFilterFound =false;
							runtimeFilter = null;
						}//End of if reqFilterFound
					}//End of For loop going through the Filters to be modified

					// A single batched update is sent after the loop. An exception here or earlier
					// in the try block lands in the catch below.
					runtime.update(runtimeFilterArray);
					if(runtimeFilterArray!=null){
						
						// On success the detail text carries the ID of the first filter in the
						// array sent to update.
						operationStatus.setErrorDetailsFromBackend(runtimeFilterArray[0].getId());
					}
					else{
						operationStatus.setErrorDetailsFromBackend("Filter updation succesfully done for the action Update");
					}
				}//End of Try
				
				catch(Exception runtimeException)
				{
					TRACE.errorT(SIGNATURE,"Exception thrown by runtime ->" + runtimeException);
					operationStatus.setStatus(false);
					operationStatus.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"+runtimeException);	
				}//End of Catch

		}//End of if for array null or greater than one check
		else 
		{			
			// An empty request counts as a failure here, while RetrieveFilters treats an empty
			// runtime answer as success.
			operationStatus.setStatus(false);
			operationStatus.setErrorDetailsFromBackend("Filter Array is null or of zero length");
			TRACE.debugT(SIGNATURE,"Filter Array is null or of zero length");	
		}//End of Else for array null or greater than one check
		return 	operationStatus;
	}
	
	
	/**
	 * Not supported on the adapter engine; always returns a failed status.
	 */
	public SAP_ITSAMXILMSLocalOpStat SetLocalLMSConfigurationStatus (boolean Status)
	{
		String SIGNATURE = "SetLocalLMSConfigurationStatus(boolean Status)";
		TRACE.entering(SIGNATURE,new Object[]{new Boolean (Status)});
		

		SAP_ITSAMXILMSLocalOpStat opStatus = new SAP_ITSAMXILMSLocalOpStat();
		// The Status argument is only traced. Nothing is changed in the runtime.
		opStatus.setErrorDetailsFromBackend("Not supported by A.E, only for I.E");
		opStatus.setStatus(false);
		TRACE.exiting(SIGNATURE,new Object[]{opStatus});
		return opStatus;
	}

	/**
	 * Returns whether the migration of the local LMS configuration has happened.
	 */
	public boolean IsLocalLMSConfigurationEnabled ()
	{
		String SIGNATURE = "IsLocalLMSConfigurationEnabled()";
		TRACE.entering(SIGNATURE);
		
		SearchFacade runtime = null;
		// Starts as false, so a facade that cannot be reached, or that throws, reads as "not
		// migrated". The exception is only traced.
		boolean isMigrationHappened = false;
		try{
		 runtime = FacadeFactory.getSearchFacade();
		 isMigrationHappened = runtime.isMigrationHappened();
		}catch(Exception e){
			TRACE.errorT(SIGNATURE,"Runtime Exception while quering migration status " + e);
		}
		TRACE.exiting(SIGNATURE,new Object[]{new Boolean (isMigrationHappened)});
		return isMigrationHappened;
	}
	
	/**
	 * Triggers the migration of the local LMS configuration. The passed flag is not evaluated.
	 */
	public SAP_ITSAMXILMSLocalOpStat setLMSConfigurationEnabled (boolean set)
	{
		String SIGNATURE = "setLMSConfigurationEnabled(boolean set)";
		
		SearchFacade runtime = null;
		SAP_ITSAMXILMSLocalOpStat opStat = new SAP_ITSAMXILMSLocalOpStat();
		// Starts as failed. If getSearchFacade throws before migrate returns, the catch sets a
		// false status with the exception text.
		opStat.setStatus(false);
		opStat.setErrorDetailsFromBackend("Migration Started");
		boolean isMigrationHappened = false;
		try{
		 runtime = FacadeFactory.getSearchFacade();
		 isMigrationHappened = runtime.migrate();
		 // The flag comes from migrate()'s boolean result. The detail text is set to "Migration
		 // Successful" whatever that result is, so callers should read the flag.
		 opStat.setStatus(isMigrationHappened);
		 opStat.setErrorDetailsFromBackend("Migration Successful");
		}catch(Exception e){
			TRACE.errorT(SIGNATURE,"Runtime Exception while Migrating " + e);
			opStat.setStatus(false);
			opStat.setErrorDetailsFromBackend("Runtime Exception while Migrating " + e);
		}
		TRACE.exiting(SIGNATURE,new Object[]{new Boolean (opStat.getStatus())});
		return opStat;
	}

	
	/**
	 * Starts Indexing of existing messages withing the stated timeline
	 */ 
	public SAP_ITSAMXILMSLocalOpStat StartIndexing (SAP_ITSAMXILMSDateRange DateRange, SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "StartIndexing(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSDateRange DateRange, SAP_ITSAMXILMSLocale locale)";
		SAP_ITSAMXILMSLocalOpStat opStats = new SAP_ITSAMXILMSLocalOpStat();
		SearchFacade runtime = null;

		// Returns early with status false. This path writes no exit trace.
		if(DateRange ==null)
		{
			TRACE.errorT(SIGNATURE,"Could initialize indexing since Date range is null ");
			opStats.setErrorDetailsFromBackend("Could initialize indexing since Date range is null ");
			opStats.setStatus(false);
			return opStats;
		}else
		{
			// Each bound supplied as GMT is shifted into the server's default zone. A missing
			// bound stays null and makes the request fail below.
			Date FromDate = DateRange.getFromDate() != null ? convertGMTDateTimeToLocalDateTime(DateRange.getFromDate()) : null;
			Date ToDate = DateRange.getToDate() != null ? convertGMTDateTimeToLocalDateTime(DateRange.getToDate()) : null;
			
			// An indexing job starts only when both bounds are present. The bounds are passed as
			// given, with no check that FromDate comes before ToDate.
			if(FromDate != null && ToDate != null)
			{
				try{
				// Only the language of the UI locale is used; its country and variant are dropped.
				Locale loc = new Locale(locale.getLanguage());
				runtime = FacadeFactory.getSearchFacade();
				// The runtime's return value is the job identifier. It is appended after the "~~~"
				// separator so the UI can split it from the message.
				String status = runtime.startIndexingJob(FromDate,ToDate,loc);
				opStats.setErrorDetailsFromBackend("initializing indexing successful with JOB ID~~~"+status);
				opStats.setStatus(true);						
				}//End of TRY
				catch(Exception runtimeException)
				{
					TRACE.errorT(SIGNATURE,"Exception thrown by runtime while initializing indexing" + runtimeException);
					opStats.setErrorDetailsFromBackend("Exception thrown by runtime while initializing indexing" + runtimeException);
					opStats.setStatus(false);	
				}//End of catch
			}else
			{
				TRACE.debugT(SIGNATURE,"Could initialize indexing since either FromDate or ToDate or both is null " + FromDate + "," + ToDate );
				opStats.setErrorDetailsFromBackend("Could initialize indexing since either FromDate or ToDate or both is null " + FromDate + "," + ToDate );
				opStats.setStatus(false);
			}
		}
		TRACE.exiting(SIGNATURE,new Object[]{new Boolean (opStats.getStatus())});
		return opStats;
	}
	
	/**
	 * Modifies the extractors of the selected sync'ed filter
	 */
	public SAP_ITSAMXILMSLocalOpStat ModifyLocalExtractor (SAP_ITSAMXILMSExtractor[] Extractors , String ActionName,SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "ModifyLocalExtractor(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtractor[] Extractors , String ActionName,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{ActionName});
		// The extractors are handled by the central utility. Only its detail text, status and
		// language are copied into the local status type; any other fields it carries are not
		// passed on.
		SAP_ITSAMXILMSOpStatus opStatus = new SAP_ITSAMXILMSCentralDSUtil().UpdateExtractors(Extractors ,ActionName, locale); 
		//Since the structure returned is same, we can heve the UI return whatever we
		//get as reply from the Central facade
		SAP_ITSAMXILMSLocalOpStat returnStatus = new SAP_ITSAMXILMSLocalOpStat();
		returnStatus.setErrorDetailsFromBackend(opStatus.getErrorDetailsFromBackend());
		returnStatus.setStatus(opStatus.getStatus());
		returnStatus.setLanguage(opStatus.getLanguage());
		TRACE.exiting(SIGNATURE,new Object[]{returnStatus});
		return returnStatus;
	}

	
	/**
	 * Modifies the prefixes of the selected sync'ed filter.
	 */
	public SAP_ITSAMXILMSLocalOpStat ModifyLocalPrefix (SAP_ITSAMXILMSPrefix[] Prefices , String ActionName,SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "ModifyLocalPrefix(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefix[] Prefices " +
						   ", String ActionName,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{ActionName});
		// Handled the same way as ModifyLocalExtractor: the call is passed on, and only detail
		// text, status and language come back.
		SAP_ITSAMXILMSOpStatus opStatus = new SAP_ITSAMXILMSCentralDSUtil().updatePrefices(Prefices ,ActionName, locale); 
		//Since the structure returned is same, we can heve the UI return whatever we
		//get as reply from the Central facade
		SAP_ITSAMXILMSLocalOpStat returnStatus = new SAP_ITSAMXILMSLocalOpStat();
		returnStatus.setErrorDetailsFromBackend(opStatus.getErrorDetailsFromBackend());
		returnStatus.setStatus(opStatus.getStatus());
		returnStatus.setLanguage(opStatus.getLanguage());
		TRACE.exiting(SIGNATURE,new Object[]{returnStatus});
		return returnStatus;	
	}
	
	/**
	 * Modifies the selected filter.
	 */
	public SAP_ITSAMXILMSLocalOpStat ModifyLocalFilter(SAP_ITSAMXILMSFilter[] Filters, String ActionName,SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "ModifyLocalFilter(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter[] Filters " +
						   ", String ActionName,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{ActionName});
		// Filter edits also go to the central utility, with the same three-field copy of its
		// status.
		SAP_ITSAMXILMSOpStatus opStatus = new SAP_ITSAMXILMSCentralDSUtil().UpdateFilters(Filters ,ActionName, locale); 
		//Since the structure returned is same, we can have the UI return whatever we
		//get as reply from the Central facade
		SAP_ITSAMXILMSLocalOpStat returnStatus = new SAP_ITSAMXILMSLocalOpStat();
		returnStatus.setErrorDetailsFromBackend(opStatus.getErrorDetailsFromBackend());
		returnStatus.setStatus(opStatus.getStatus());
		returnStatus.setLanguage(opStatus.getLanguage());
		TRACE.exiting(SIGNATURE,new Object[]{returnStatus});
		return returnStatus;
	}

	/**
	 * Retreives all prefices relevant for the selected filter UI side.
	 */
	public SAP_ITSAMXILMSPrefixArray RetreiveLocalPrefixesForSelectedFilter(SAP_ITSAMXILMSFilter filter,SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "RetreiveLocalPrefixesForSelectedFilter(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter" +
							" filter,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE);
		// The central result is returned unchanged, and no exit trace is written.
		return new SAP_ITSAMXILMSCentralDSUtil().RetreiveAllPreficesForFilter(filter,locale); 
	}

	/**
	 * Retreives all extractors relevant for the selected filter UI side.
	 */
	public SAP_ITSAMXILMSExtrArray RetreiveLocalExtractorsForSelectedFilter(SAP_ITSAMXILMSFilter filter,SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "RetreiveLocalExtractorsForSelectedFilter(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter" +
							" filter,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE);
		// The central result is returned unchanged, and no exit trace is written.
		return new SAP_ITSAMXILMSCentralDSUtil().RetreiveAllExtractorsForFilter(filter,locale); 
	}

	/**
	 * Retrieves all local filters by redirecting the call to the Central Facade.
	 */
	
	public SAP_ITSAMXILMSFilterArray RetreiveAllLocalFilters(SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "RetreiveAllLocalFilters(SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE);
		// The criteria object has its name, description and header set to null. The true flag is
		// passed unchanged to RetreiveAllFilters.
		SAP_ITSAMXILMSFilter SearchCriteria = new SAP_ITSAMXILMSFilter();
		SearchCriteria.setFilterName(null);
		SearchCriteria.setFilterDescription(null);
		SearchCriteria.setFilterHeader(null);
		return new SAP_ITSAMXILMSCentralDSUtil().RetreiveAllFilters(SearchCriteria,true, locale);
	}
	
	/**
	 * Runs the extractors against a persisted message and returns the extracted attributes.
	 */
	public SAP_ITSAMXILMSExtrTstResult TestExtractor (String MessageID, String MessageDir,SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "TestExtractor(String MessageID,String MessageDir,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE,new Object[]{MessageID,MessageDir});
		SAP_ITSAMXILMSExtrTstResult returnResult = new SAP_ITSAMXILMSExtrTstResult(); 
		SAP_ITSAMXILMSLocalOpStat opStatus = new SAP_ITSAMXILMSLocalOpStat();
		// The status object is attached to the result before any check runs. Every later change to
		// opStatus is therefore visible in the returned result, including on the early returns.
		opStatus.setErrorDetailsFromBackend("Testing of extractor initialized with " + MessageID);
		opStatus.setStatus(true);
		returnResult.setOpStatus(opStatus);
		
		SearchFacade runtime = null;
		MessageKey msgkey = null;
		// The direction is compared without case. Any value other than "INBOUND" is treated as
		// outbound. MessageDir must not be null, because equalsIgnoreCase is called on it.
		if (MessageDir.equalsIgnoreCase("INBOUND"))
		{
			msgkey = new MessageKey(MessageID,MessageDirection.INBOUND);	
		}
		else
		{
			msgkey = new MessageKey(MessageID,MessageDirection.OUTBOUND);	
		}
		//Payload permission check when UME authorization is switched on
				AIIProperties props = AIIProperties.getInstance(); 
				// The payload permission check below runs only when this property equals "true",
				// ignoring case. A missing property skips it.
				String authMech = props.getProperty("com.sap.aii.rwb.server.auth.UME");
				TRACE.debugT(SIGNATURE,"com.sap.aii.rwb.server.auth.UME :"+authMech);
				// The message data is built before the permission check because the checker needs
				// it. If the message is missing or cannot be read, the method returns null, not a
				// result object with a failed status.
				MessageData messagedata = createMessageData(msgkey);
				if(messagedata == null)
				{
					return null;
				}
				if("true".equalsIgnoreCase(authMech))
				{

					// The user currently logged in must hold the "payload" permission for this
					// message. Otherwise the result carries NO_PAYLOAD_PERMISSION and no extractor
					// runs.
					IUser user = UMFactory.getAuthenticator().getLoggedInUser();
					boolean allowed = MonitoringPermissionChecker.hasPermission(user,messagedata,"payload");
					TRACE.debugT(SIGNATURE,"Payload Permission Set :"+allowed);
					if(!allowed){
					opStatus.setErrorDetailsFromBackend("NO_PAYLOAD_PERMISSION");
					opStatus.setStatus(false);
					return returnResult;
					}
				}
				
				//Checking with Sensitive interface
				LookupManager lookupManager = LookupManager.getInstance();
				LinkedList<ServiceInterfaceDefinition> list = null;
			try{
				// Every service interface definition known to the lookup manager is loaded. A
				// message whose interface name and namespace both equal one of them is refused
				// with SENSITIVE_INTERFACE.
				list = (LinkedList)lookupManager.getAllCPAObjects(InternalCPAObjectType.SVC_IF_DEFINITION);
				if(list != null && list.size()>0){
					String ifn = "";
					String ifns = "";
					// Inbound messages are checked by their sender interface, outbound messages by
					// their receiver interface.
					if(MessageDir.equalsIgnoreCase("INBOUND")){
						
						ifn = messagedata.getSenderInterface().getName();
						ifns = messagedata.getSenderInterface().getNamespace();
					}else{
						ifn = messagedata.getReceiverInterface().getName();
						ifns = messagedata.getReceiverInterface().getNamespace();
						
					}
					for(int i=0;i<list.size();i++){
						if(list.get(i).getInterfaceName().equals(ifn) && list.get(i).getInterfaceNamespace().equals(ifns)){
							opStatus.setErrorDetailsFromBackend("SENSITIVE_INTERFACE");
							opStatus.setStatus(false);
							return returnResult;
		}
					}
				}
			}catch(CPAException e){
				// A failed lookup is reported as SENSITIVE_INTERFACE too, so the test does not run
				// when the check cannot be made.
				opStatus.setErrorDetailsFromBackend("SENSITIVE_INTERFACE");
				opStatus.setStatus(false);
				return returnResult;
			}
	
		try{
			Locale loc = new Locale(locale.getLanguage());
			runtime = FacadeFactory.getSearchFacade();
			// The runtime applies the configured extractors to the stored message for the given
			// language and returns the extracted name/value pairs.
			IndexResult result = runtime.testIndexPersistedMessage(msgkey,loc);
			if(result!= null)
			{
				IndexDataAttribute[] resultArray = result.getAttributes(); 
				if(resultArray!= null)
				{
					// The array is attached to the result before it is filled. The loop below
					// writes into the same array the caller receives.
					SAP_ITSAMXILMSKeyValue[] attrArray = new SAP_ITSAMXILMSKeyValue[resultArray.length];
					returnResult.setAttributes(attrArray);

					for(int i =0;i<resultArray.length;i++)
					{
						IndexDataAttribute indAtrr = resultArray[i];
						SAP_ITSAMXILMSKeyValue attr = new SAP_ITSAMXILMSKeyValue();
						attr.setKey(indAtrr.getName());
						attr.setValue(indAtrr.getValue());
						attrArray[i] = attr;
					}
					opStatus.setErrorDetailsFromBackend("Result retreived successfully");
				}else//End of if for null checkof result array from runtime
				{
					opStatus.setErrorDetailsFromBackend("result array is null ");
					TRACE.debugT(SIGNATURE,"result array is null");
				}
				// Status is true whether or not attributes came back. A null attribute list is
				// flagged only in the detail text.
				opStatus.setStatus(true);
			}	
			else
			{
				// A null result without an exception counts as a failure, unlike in
				// RetrieveFilters, where a null runtime answer counts as success.
				opStatus.setStatus(false);
				TRACE.debugT(SIGNATURE,"Runtime returned a null without throwing an exception");
				opStatus.setErrorDetailsFromBackend("Runtime returned a null without throwing an exception");
			}
			
		}//End of try
		catch(Exception runtimeException)
		{
			TRACE.errorT(SIGNATURE,"Exception thrown by runtime " + runtimeException);
			opStatus.setErrorDetailsFromBackend("Exception thrown by runtime " + runtimeException);
			opStatus.setStatus(false);
		}
		
		TRACE.exiting(SIGNATURE,new Object[]{new Boolean (opStatus.getStatus())});
		return returnResult;
	}
	
	/**
	 * Initializes filters and namespaces wide sync with the App Server
	 */
	public SAP_ITSAMXILMSLocalOpStat Synchronize (SAP_ITSAMXILMSFilterArray filters
			,SAP_ITSAMXILMSExtrArray extractors ,SAP_ITSAMXILMSPrefixArray prefixes ,SAP_ITSAMXILMSLocale locale)
	{
		String SIGNATURE = "Synchronize(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilterArray filters " +
		", com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtrArray extractors " +
		", com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefixArray prefixes,SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE);
		SAP_ITSAMXILMSLocalOpStat opStatus = new SAP_ITSAMXILMSLocalOpStat();
		opStatus.setErrorDetailsFromBackend("Synchronizing Started");
		opStatus.setStatus(true);

		// All three arrays start empty, not null. Parts that are absent or skipped reach sync as
		// empty arrays.
		Filter[] FilterArrayForRuntime = new Filter[0];
		Extractor[] ExtractorArrayForRuntime =new Extractor[0];
		FilterNamespace[] NamespaceArrayForRuntime = new FilterNamespace[0];
		SearchFacade runtime = null;
		
		// A null filter container fails at once. A container with a null or empty array is only
		// warned about, and sync still runs.
		if(filters == null )
		{
			opStatus.setErrorDetailsFromBackend("No Filter in the filter array");
			opStatus.setStatus(false);
			return opStatus;
		}
		// The same facade instance creates the runtime objects below and performs the final sync.
		try{
		runtime = FacadeFactory.getSearchFacade();
		}catch(Exception runtimeException)
		{
			TRACE.errorT(SIGNATURE,"Exception thrown by runtime " + runtimeException);
			opStatus.setErrorDetailsFromBackend("Exception thrown by runtime " + runtimeException);
			opStatus.setStatus(false);
		}
		
		// Conversion runs only if the facade was obtained. A failure above leaves status false,
		// and the conversion block is skipped.
		if(opStatus.getStatus())
		{
			if(filters != null )
			{
				if((filters.getFilterArray() != null ) && (filters.getFilterArray().length >0))
				{
					TRACE.infoT(SIGNATURE,"Number of filters is" + filters.getFilterArray().length);
					FilterArrayForRuntime = new Filter[filters.getFilterArray().length];
					SAP_ITSAMXILMSFilter[] UIFilterArray = filters.getFilterArray();
					Filter currentRuntimeFilter = null;
					SAP_ITSAMXILMSUserDetail Details = null;
					SAP_ITSAMXILMSXIHeader Header = null;
					for(int i=0;i<UIFilterArray.length;i++)
					{
						// Each UI filter becomes a new runtime filter with the UI's ID. Creation
						// and update details must be non-null, because they are dereferenced
						// below.
						currentRuntimeFilter = runtime.newFilter();
						currentRuntimeFilter.setName(UIFilterArray[i].getFilterName());
						currentRuntimeFilter.setDescription(UIFilterArray[i].getFilterDescription());
						currentRuntimeFilter.setId(UIFilterArray[i].getFilterID());
						Header =UIFilterArray[i].getFilterHeader();
						if(Header != null )//The header may be null
						{
							currentRuntimeFilter.setSenderParty(Header.getSenderPartner());			
							currentRuntimeFilter.setSenderService(Header.getSenderComponent());
							currentRuntimeFilter.setReceiverParty(Header.getReceiverPartner());
							currentRuntimeFilter.setReceiverService(Header.getReceiverComponent());
							currentRuntimeFilter.setInterfaceName(Header.getInterface());
							currentRuntimeFilter.setInterfaceNs(Header.getNamespace());
						}
						
						// Unlike ChangeFilterStatus, these dates get no GMT shift. They are only
						// cut to whole seconds.
						Details = UIFilterArray[i].getCreationDetails();
						currentRuntimeFilter.setCreatedBy(Details.getUserName());
						currentRuntimeFilter.setCreatedTime(convertDateToTimestamp(Details.getActionDate()));
						
						Details = UIFilterArray[i].getLastUpdationDetails();
						currentRuntimeFilter.setLastModifiedBy(Details.getUserName());
						currentRuntimeFilter.setLastModifiedTime(convertDateToTimestamp(Details.getActionDate()));
						
						FilterArrayForRuntime[i] = currentRuntimeFilter;
					}//End of for 
				}//End of if filter array is null
				else
				{
					TRACE.warningT(SIGNATURE,"Filter array from UI is either " +
										"null or of 0 length");
				}//End of else for filter array null check
			}//End of if filter != null
			
			// Extractors and prefixes are converted only when at least one filter was converted.
			// With no filters, sync receives three empty arrays.
			if(FilterArrayForRuntime != null && FilterArrayForRuntime.length>0)
			{
				
				if(extractors != null )
				{
					if((extractors.getExtractorArray() != null ) && (extractors.getExtractorArray().length >0))
					{
						TRACE.infoT(SIGNATURE,"Number of Extrs is " + extractors.getExtractorArray().length);
						SAP_ITSAMXILMSExtractor[] UIExtractorArray = extractors.getExtractorArray();
						ExtractorArrayForRuntime = new Extractor[UIExtractorArray.length];
						Extractor currentRuntimeExtractor = null;
						// A single runtime filter object is reused for every extractor. Its ID is
						// overwritten before each newExtractor call, and the extractor also gets
						// the filter ID set directly.
						Filter runtimeFilter = runtime.newFilter();
						for(int i=0;i<UIExtractorArray.length;i++)
						{
						
							runtimeFilter.setId(UIExtractorArray[i].getFilterID());
							currentRuntimeExtractor = runtime.newExtractor(runtimeFilter);
							currentRuntimeExtractor.setFilterId(UIExtractorArray[i].getFilterID());
							currentRuntimeExtractor.setName(UIExtractorArray[i].getExtractorName());
							currentRuntimeExtractor.setDescription(UIExtractorArray[i].getExtractorDescription());
							// The definition method must not be null, because equals is called on
							// it. A dynamic header extractor keeps the header name and namespace
							// with a null value; any other extractor keeps the XPath with null
							// header fields.
							if ((UIExtractorArray[i].getExtractorDefnitionMethod()).equals(DYN_HEADER))
							{
								currentRuntimeExtractor.setHeaderName(UIExtractorArray[i].getDynamicHeader());
								currentRuntimeExtractor.setHeaderNs(UIExtractorArray[i].getDynamicHeaderNS());
								currentRuntimeExtractor.setType(Extractor.Type.CT);
								currentRuntimeExtractor.setValue(null);
							}
							else
							{
								currentRuntimeExtractor.setHeaderName(null);
								currentRuntimeExtractor.setHeaderNs(null);
								currentRuntimeExtractor.setType(Extractor.Type.XP);
								currentRuntimeExtractor.setValue(UIExtractorArray[i].getXpath());
							}
							// Creation and update details must be present for each extractor.
							// Their user names and dates (cut to whole seconds) are copied.
							SAP_ITSAMXILMSUserDetail createdDetails =UIExtractorArray[i].getCreationDetails();
							currentRuntimeExtractor.setCreatedBy(createdDetails.getUserName());
							
							SAP_ITSAMXILMSUserDetail lastUpdatedDetails = UIExtractorArray[i].getLastUpdationDetails();
							currentRuntimeExtractor.setLastModifiedBy(lastUpdatedDetails.getUserName());
							
							currentRuntimeExtractor.setCreatedTime(convertDateToTimestamp(createdDetails.getActionDate()));
							currentRuntimeExtractor.setLastModifiedTime(convertDateToTimestamp(lastUpdatedDetails.getActionDate()));
							
							
							ExtractorArrayForRuntime[i] = currentRuntimeExtractor;
						}//End of for
					}//End of if
					else
					{
						TRACE.warningT(SIGNATURE,"Extractor array from UI is either " +
								"null or of 0 length");
					}//End of else for extractor array null check

				}//End of if extractor != null
				
				
				if(prefixes != null )
				{
					if((prefixes.getPrefixArray() != null ) && (prefixes.getPrefixArray().length >0))
					{
						TRACE.infoT(SIGNATURE,"Number of Namespaces is " + prefixes.getPrefixArray().length);
						SAP_ITSAMXILMSPrefix[] UIPrefixArray = prefixes.getPrefixArray();
						NamespaceArrayForRuntime = new FilterNamespace[UIPrefixArray.length];
						FilterNamespace currentRuntimeNamespace = null;
						Filter currentRuntimeFilter = null;
						for(int i=0;i<UIPrefixArray.length;i++)
						{
							// Unlike the extractor loop, each prefix gets its own new runtime
							// filter to attach its namespace to.
							currentRuntimeFilter = runtime.newFilter();
							currentRuntimeFilter.setId(UIPrefixArray[i].getFilterID());
							currentRuntimeNamespace = runtime.newFilterNamespace(currentRuntimeFilter);
							currentRuntimeNamespace.setFilterId(UIPrefixArray[i].getFilterID());
							currentRuntimeNamespace.setNamespace(UIPrefixArray[i].getNamespace());
							currentRuntimeNamespace.setNamespacePrefix(UIPrefixArray[i].getPrefixValue());
							
							currentRuntimeNamespace.setCreatedBy(UIPrefixArray[i].getCreationDetails().getUserName());
							currentRuntimeNamespace.setLastModifiedBy(UIPrefixArray[i].getLastUpdationDetails().getUserName());
							
							currentRuntimeNamespace.setCreatedTime(convertDateToTimestamp(UIPrefixArray[i].getCreationDetails().getActionDate()));
							currentRuntimeNamespace.setLastModifiedTime(convertDateToTimestamp(UIPrefixArray[i].getLastUpdationDetails().getActionDate()));
							
							NamespaceArrayForRuntime[i] = currentRuntimeNamespace;
		
						}//End of for
					}//End of if
					else
					{
						TRACE.warningT(SIGNATURE,"Namespace array from UI is either " +
								"null or of 0 length");
					}//End of else for namespace array null check

				}//End of if prefix != null
			}//End of if runtime filters present
		}//End of if for exception while checking for null
		
		try{
			// One sync call passes filters, namespaces and extractors together. On success, status
			// and detail are overwritten, so an earlier warning does not show in the result.
			runtime.sync(FilterArrayForRuntime,NamespaceArrayForRuntime,ExtractorArrayForRuntime);
			opStatus.setErrorDetailsFromBackend("Sync Successful");
			opStatus.setStatus(true);
		}catch(Exception syncException){
			TRACE.errorT(SIGNATURE,"Exception thrown by runtime while Syncing" + syncException);
			opStatus.setErrorDetailsFromBackend("Exception thrown by runtime while Syncing" + syncException);
			opStatus.setStatus(false);	
		}
		TRACE.exiting(SIGNATURE,new Object[]{new Boolean (opStatus.getStatus())});
		return opStatus;
	}
	
	/**
	 *  
	 * Returns the indexing status for a given Component
	 */
 public SAP_ITSAMXILMSLocalOpStat GetIndexingStatusForComponent (SAP_ITSAMXILMSComponent component)
 {
	 String SIGNATURE = "GetIndexingStatusForComponent(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent component)";
	 // The component must not be null, because its ID is read for the trace before anything else.
	 TRACE.entering(SIGNATURE,new Object[]{component.getComponentID()});
	 
	 SAP_ITSAMXILMSLocalOpStat opStatus = new SAP_ITSAMXILMSLocalOpStat();
	 opStatus.setStatus(true);
	 opStatus.setErrorDetailsFromBackend("Retreiving Indexing Status initialized");
	 SearchFacade runtime = null;
	 IndexJobResult indexStatus = null;
	 

	 // The job is looked up by component name. A null result maps to JOB_NOT_FOUND, and any status
	 // not listed below maps to RUNNING. The flag stays true for every mapped state and turns
	 // false only on an exception.
	 try{
		 runtime = FacadeFactory.getSearchFacade();
		 indexStatus = runtime.getIndexingJobStatus(component.getComponentName());
		 	 
		 
		 	/*Accepted formats
		 	 *COMPLETE
			 *ERROR
			 *RUNNING
			 *CANCELLED
			 *SUBMITTED
		     *JOB_NOT_FOUND
		     */
		
		 if (indexStatus == null)
		 {
			 opStatus.setErrorDetailsFromBackend(INDEX_JOB_NOT_FOUND);
		  }else if(IndexStatus.COMPLETED == indexStatus.getStatus()){
			  opStatus.setErrorDetailsFromBackend(INDEX_COMPLETE);
		  }else if(IndexStatus.ERROR == indexStatus.getStatus()){
			  opStatus.setErrorDetailsFromBackend(INDEX_ERROR);
		  }else if(IndexStatus.CANCELLED == indexStatus.getStatus()){
			  opStatus.setErrorDetailsFromBackend(INDEX_CANCELLED);
		  }else if(IndexStatus.SUBMITTED == indexStatus.getStatus()){
			  opStatus.setErrorDetailsFromBackend(INDEX_SUBMITTED);
		  }else{
			  opStatus.setErrorDetailsFromBackend(INDEX_RUNNING);
		  }
		 TRACE.infoT(SIGNATURE,"The indexing status is " + opStatus.getErrorDetailsFromBackend());
	 }catch(Exception runtimeException)
	 {
		 TRACE.errorT(SIGNATURE,"Exception thrown by runtime " + runtimeException);
		 opStatus.setErrorDetailsFromBackend("Exception thrown by runtime " + runtimeException);
		 opStatus.setStatus(false);
	 }

	 TRACE.exiting(SIGNATURE,new Object[]{new Boolean (opStatus.getStatus())});
	 return 	opStatus;
 }
 
 
 /**
  * 
  * Converts a date into a timestamp truncated to whole seconds
  */
	private Timestamp convertDateToTimestamp(Date date)
	{
		String SIGNATURE = "convertDateToTimestamp (Date date)";
		TRACE.entering(SIGNATURE,new Object[]{date});
		Timestamp returnStamp = null;
		Date tempDate =null;
		// The pattern has no milliseconds field. Formatting and parsing back in the server's
		// default zone drops them without shifting the zone, so 12:30:45.678 becomes 12:30:45.000.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// A null date gives a null timestamp. Callers then pass that null on to the runtime
		// object's setter.
		if(date != null)
		{
			String dateString = sdf.format(date);
			if(dateString!= null && !dateString.equals(""))
			{
				try
				{
					// A parse failure is only traced, and null is returned.
					tempDate =sdf.parse(dateString);
					returnStamp = new Timestamp(tempDate.getTime());
				}catch(Exception stampEx)
				{
					TRACE.errorT(SIGNATURE,"Exception while converting date to timestamp" + stampEx + "," + dateString);
				}
			}//End of if date string is empty
		}//End of if date passed is null 
		
		TRACE.exiting(SIGNATURE,new Object[]{returnStamp});
		return returnStamp;
	}
	
	
	/* Returns false if the filter property matches the wildcard search string converted to a regular expression,
	 * true otherwise.
	 */
	private boolean doWildCharCheck (String Search, String FilterProperty)
	{
		String SIGNATURE = "doWildCharCheck (String Search, String FilterProperty)";
		TRACE.entering(SIGNATURE,new Object[]{Search,FilterProperty});
		// Starts as "skip", so a property that the built regex does not find is left out.
		boolean skipFilter = true;
		String regularExpressionInterface = RegularExpression(Search);
		
		/* Catching errors so that we do a fallback search based on the equalsIgnoreCase
		 */
		try{

			// find() can match anywhere, but a search string without a leading "*" produces a
			// pattern starting with "^", which fixes the match to the start.
			Pattern myPatternInterface = Pattern.compile(regularExpressionInterface);
			Matcher myMatcherInterface = myPatternInterface.matcher(FilterProperty);
			
			if(myMatcherInterface.find() )
			{
					skipFilter = false;
			} 
		}catch(PatternSyntaxException pse){
			//Fall back option
			TRACE.debugT(SIGNATURE,"Invalid regex!. Trying the fallback option of direct string comparison");
			// Search text is placed into the pattern unescaped. For "a(b*", the built pattern
			// "^(a(b)\w*" has an unbalanced parenthesis and fails to compile. The code then falls
			// back to a whole-string comparison that ignores case.
			skipFilter = !FilterProperty.equalsIgnoreCase(Search);
		}
		TRACE.exiting(SIGNATURE,new Object[]{new Boolean (skipFilter)});
		return skipFilter;
	}


 /**
  * Checks whether the runtime filter is to be skipped because it does not match the search criteria.
  * The filter ID of the search criteria carries the status (ALL, ACTIVE, INACTIVE).
  */
	public boolean skipcurrentFilter(SAP_ITSAMXILMSFilter SearchCriteria,Filter currentFilterFromRuntime){
		
		// Returns true when the runtime filter fails any criterion. Checks run in a fixed order:
		// name, description, creator, last modifier, header fields, status. Each returns at its
		// first mismatch, so skipFilter is still false when the status check is reached.
		boolean skipFilter =false;
		String searchTemp = null;
		String runTemp = null;
		/*Name check*/ 
		if(currentFilterFromRuntime.getName()!=null && SearchCriteria.getFilterName() != null )
		{
			// A plain substring test that ignores case comes first. For search "ord*" and name
			// "order_in" it fails because of the literal "*", so the wildcard check decides.
			skipFilter = (currentFilterFromRuntime.getName().toLowerCase(Locale.ENGLISH).indexOf(SearchCriteria.getFilterName().toLowerCase(Locale.ENGLISH))) <0 ? true: false;
			// The wildcard path runs only when the substring test failed and the search text has a
			// "*". "ord*" becomes "^(ord)\w*", which matches "order_in", so the filter is kept.
			if(skipFilter && (SearchCriteria.getFilterName().indexOf("*")>=0)){
			skipFilter = doWildCharCheck(SearchCriteria.getFilterName().toLowerCase(Locale.ENGLISH), currentFilterFromRuntime.getName().toLowerCase(Locale.ENGLISH));	
			}
			if(skipFilter){return skipFilter;}
		}
		
		/*End*/
	
		/*Description check*/
		if(SearchCriteria.getDescription() != null)
		{
			// Description, creator and last modifier follow the same substring-then-wildcard
			// pattern as the name.
			searchTemp = SearchCriteria.getDescription().toLowerCase(Locale.ENGLISH);
			// A missing runtime value becomes "". Any non-empty search term then misses it, and an
			// empty term matches because indexOf("") is 0.
			runTemp = currentFilterFromRuntime.getDescription()!=null?currentFilterFromRuntime.getDescription().toLowerCase(Locale.ENGLISH):"";
			skipFilter = (runTemp.indexOf(searchTemp)) <0 ? true: false;
			
			if( skipFilter && (searchTemp.indexOf("*")>=0)){
			skipFilter = doWildCharCheck(searchTemp, runTemp);	
			}
			if(skipFilter){return skipFilter;}
		}
		/*Created by check*/
		if(SearchCriteria.getCreationDetails()!=null&&SearchCriteria.getCreationDetails().getUserName()!=null)
			{
			searchTemp = SearchCriteria.getCreationDetails().getUserName().toLowerCase(Locale.ENGLISH);
			runTemp =currentFilterFromRuntime.getCreatedBy()!=null?currentFilterFromRuntime.getCreatedBy().toLowerCase(Locale.ENGLISH):"";
			skipFilter = (runTemp.indexOf(searchTemp)) <0 ? true: false;
			
			if( skipFilter && (searchTemp.indexOf("*")>=0)){
			skipFilter = doWildCharCheck(searchTemp, runTemp);	
			}
			if(skipFilter){return skipFilter;}
		}
		/*Last modified by check*/
		if(SearchCriteria.getLastUpdationDetails() != null &&SearchCriteria.getLastUpdationDetails().getUserName()!=null){
			searchTemp= SearchCriteria.getLastUpdationDetails().getUserName().toLowerCase(Locale.ENGLISH);
			runTemp = currentFilterFromRuntime.getLastModifiedBy()!=null?currentFilterFromRuntime.getLastModifiedBy().toLowerCase(Locale.ENGLISH):"";
			skipFilter = (runTemp.indexOf(searchTemp)) <0 ? true: false;
			
			if( skipFilter && (searchTemp.indexOf("*")>=0)){
			skipFilter = doWildCharCheck(searchTemp, runTemp);	
			}
			if(skipFilter){return skipFilter;}
		}
		/*End */
		if(!skipFilter&&SearchCriteria.getFilterHeader()!=null)//Done since XI Header can be empty. If it is null then only the search criteria having status would be searched for
		{
		
		/*Sender Partner check*/
		searchTemp = SearchCriteria.getFilterHeader().getSenderPartner(); 
		runTemp =currentFilterFromRuntime.getSenderParty();
		
		// Both null: the field places no restriction.
		if(searchTemp == null && runTemp ==null)
		{
			skipFilter =false;
		}else {
			// The search names a value but the runtime filter has none, so the filter is skipped
			// at once.
			if(runTemp == null && searchTemp != null)
			{
				skipFilter =  true;
				return skipFilter;
			}else if (runTemp != null && searchTemp == null)
			{
				// A null search field acts as "any value".
				skipFilter = false;
			}else
			{
				// Otherwise a case-insensitive substring test: search "abc" keeps runtime "XABCY"
				// and skips "AB".
				skipFilter = (runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) <0) ? true: false;
				if(skipFilter){return skipFilter;}
			}
		}
		/*End */
	
		/*Receiver partner Check*/
		searchTemp = SearchCriteria.getFilterHeader().getReceiverPartner(); 
		runTemp =currentFilterFromRuntime.getReceiverParty();
		if(searchTemp == null && runTemp ==null)
		{
			skipFilter =false;
		}else 
		{
			if(runTemp == null && searchTemp != null)
			{
				skipFilter =  true;
				return skipFilter;
			}else if (runTemp != null && searchTemp == null)
			{
				skipFilter = false;
			}else
			{
				skipFilter = (runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) <0) ? true: false;
				if(skipFilter){return skipFilter;}
			}
		}
		/*End */
		
		/*Sender Comp check*/
		searchTemp = SearchCriteria.getFilterHeader().getSenderComponent(); 
		runTemp =currentFilterFromRuntime.getSenderService();
		if(searchTemp == null && runTemp ==null)
		{
			skipFilter =false;
		}else 
		{
			if(runTemp == null && searchTemp != null)
			{
				skipFilter =  true;
				return skipFilter;
			}else if (runTemp != null && searchTemp == null)
			{
				skipFilter = false;
			}else
			{
				skipFilter = (runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) <0) ? true: false;
				if(skipFilter){return skipFilter;}
			}
		}
		/*End */
		
		/*Receiver Comp check*/
		searchTemp = SearchCriteria.getFilterHeader().getReceiverComponent(); 
		runTemp =currentFilterFromRuntime.getReceiverService();
		if(searchTemp == null && runTemp ==null)
		{
			skipFilter =false;
		}else 
		{
			if(runTemp == null && searchTemp != null)
			{
				skipFilter =  true;
				return skipFilter;
			}else if (runTemp != null && searchTemp == null)
			{
				skipFilter = false;
			}else
			{
				skipFilter = (runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) <0) ? true: false;
				if(skipFilter){return skipFilter;}
			}
		}
		/*End*/
		
		/*Interface check*/
		searchTemp = SearchCriteria.getFilterHeader().getInterface(); 
		runTemp =currentFilterFromRuntime.getInterfaceName();
		if(searchTemp == null && runTemp ==null)
		{
			skipFilter =false;
		}else 
		{
			if(runTemp == null && searchTemp != null)
			{
				skipFilter =  true;
				return skipFilter;
			}else if (runTemp != null && searchTemp == null)
			{
				skipFilter = false;
			}else
			{
				skipFilter = (runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) <0) ? true: false;
				if(skipFilter){return skipFilter;}
			}
		}
		
		/*End */
		
		/*Namespace check*/
		searchTemp = SearchCriteria.getFilterHeader().getNamespace(); 
		runTemp =currentFilterFromRuntime.getInterfaceNs();
		if(searchTemp == null && runTemp ==null)
		{
			skipFilter =false;
		}else 
		{
			if(runTemp == null && searchTemp != null)
			{
				skipFilter =  true;
				return skipFilter;
			}else if (runTemp != null && searchTemp == null)
			{
				skipFilter = false;
			}else
			{
				skipFilter = (runTemp.toLowerCase(Locale.ENGLISH).indexOf(searchTemp.toLowerCase(Locale.ENGLISH)) <0) ? true: false;
				if(skipFilter){return skipFilter;}
			}
		}
		
		/*End */
		
		}//End of if Filter Header != null
		
		/*Status check*/
		searchTemp = SearchCriteria.getFilterID();
		int currStat = currentFilterFromRuntime.getStatus(); 
		if(searchTemp != null && !(searchTemp.equals(STAT_ALL)))
		{
			// "INACTIVE" keeps only runtime status 0, and "ACTIVE" keeps only runtime status 1.
			if((searchTemp.equals(STAT_INACT)) && (currStat != STATUS_INACTIVE))
			{
				skipFilter = true;
				return skipFilter;
			}else if((searchTemp.equals(STAT_ACT)) && (currStat != STATUS_ACTIVE))
			{
				skipFilter = true;
			}
		}
		else
		{
			skipFilter = false;
		}
		
		
		/*End*/
		return skipFilter;
	}
	
	/**
	 * This method will check for the null search criteria object and
	 *  search filter criteria with all null values
	 * @param searchCriteria
	 * @return true, if all the values are null (boolean variable)
	 */
	public boolean checkFilterSearchCriteriaForAllNullValues(SAP_ITSAMXILMSFilter searchCriteria) {
		String SIGNATURE = "checkFilterSearchCriteriaForAllNullValues (SAP_ITSAMXILMSFilter searchCriteria){";
		TRACE.entering(SIGNATURE );
		// Returns true when RetrieveFilters may copy every filter without matching. This holds
		// when the criteria object is null, or when name, description, header and both user names
		// are null and the filter ID is null or "ALL".
		boolean skipValidation = false;
		if(searchCriteria==null){
			skipValidation = true;
		}else if (searchCriteria.getFilterName()==null && searchCriteria.getFilterDescription()==null&&searchCriteria.getFilterHeader()==null
				&&(searchCriteria.getCreationDetails()==null||searchCriteria.getCreationDetails().getUserName()==null)
				&&(searchCriteria.getLastUpdationDetails()==null||searchCriteria.getLastUpdationDetails().getUserName()==null)
				&&(STAT_ALL.equals(searchCriteria.getFilterID())||searchCriteria.getFilterID()==null)){
			// Criteria whose only content is the filter ID "ACTIVE" still return false here, so
			// the status check in skipcurrentFilter runs.
			skipValidation = true;
		}
		TRACE.exiting(SIGNATURE,new Object[]{new Boolean(skipValidation)});
		return skipValidation;
	}
	/*For search, we accept wildcaard like * and. the correspondigly the java
	 * regex is calculated through this method*/
	public String RegularExpression (String str){
		String SIGNATURE = "RegularExpression(String str)";
		TRACE.entering(SIGNATURE,new Object[]{str});
        // Splitting on "*" drops trailing empty parts. "ord*" gives the single token "ord", and
        // "*in" gives "" and "in".
        String tokens[] = str.split("\\*");
        String regularExp ="";
        for (int i=0;i<tokens.length;i++)
        {
         // Worked examples: "ord*" becomes "^(ord)\w*", "*in" becomes "\w*(in)$", "a*b*c" becomes
         // "^(a)\w*(b)\w*(c)$", and "abc" with no "*" becomes "^(abc)$".
         if (i==0)
         {
          if (!str.startsWith("*"))
          {
           // A first token without a leading "*" is anchored at the start. It is closed with "$"
           // only when the search has no "*" at all, which requires an exact match.
           if(str.contains("*"))regularExp="^("+tokens[i]+")\\w*";
           else
            regularExp="^("+tokens[i]+")$";
          }
          else regularExp="\\w*";
         }
         else if((i!=0)&&(i<tokens.length-1))regularExp=regularExp+"("+tokens[i]+")\\w*";
         else if ((i==tokens.length-1)&&str.endsWith("*")) regularExp=regularExp+"("+tokens[i]+")\\w*";
         else regularExp = regularExp+"("+tokens[i]+")$";
        }
		TRACE.exiting(SIGNATURE,new Object[]{regularExp});
		return regularExp;
	}
	
	//Builds the monitoring message data for the given message key
	private MessageData createMessageData(MessageKey msgkey)
	{
		String SIGNATURE = "createMessageData (MessageKey msgkey)";
		TRACE.entering(SIGNATURE,new Object[]{msgkey.getDirection(),msgkey.getMessageId()});
		com.sap.engine.interfaces.messaging.api.message.MessageData afData =null;
		MessageVersionInfo messageVersionInfo = null;
		Message m = null;
		boolean editable = false;
        try{
        	// The message is read through the messaging API. A missing message, or an access or
        	// messaging exception, makes this method return null, which TestExtractor passes on as
        	// its own null result.
        	m=APIAccessFactory.getAPIAccess().getMessageAccess().getMessage(msgkey);
        	
        	if(m == null)
        	{
        		TRACE.debugT(SIGNATURE,"No message for the key " + msgkey.getMessageId() + "," + msgkey.getDirection());
        		return null;
        	}
        
        	afData = APIAccessFactory.getAPIAccess().getMessageAccess().getMessageData(m.getMessageKey());
			// Version information is read only for messages that are not BestEffort. BestEffort
			// messages always count as not editable.
			if (afData.getDeliverySemantics() != DeliverySemantics.BestEffort)
			{
			messageVersionInfo = APIAccessFactory.getAPIAccess().getVersionAccess().getMessageVersionInfo(m.getMessageKey());
			// Editable if the version was created by the editor
			editable = (messageVersionInfo.getCreationType() == (CreationType.EDITOR));
			}
        }catch(MessageAccessException e){
        	TRACE.errorT(SIGNATURE,e+"");
        	return null;
        }catch(MessagingException e){
        	TRACE.errorT(SIGNATURE,e+"");
        	return null;
        }
        
        MessageData d = null;
        DateAttribute start= new DateAttribute();
        start.setTime(m.getTimeSent());
        DateAttribute end= new DateAttribute();
        end.setTime(m.getTimeReceived());
        Party fp=m.getFromParty();
        Party tp=m.getToParty();
        // Party names and types from the message are copied into the monitoring party objects. The
        // type is stored as the agency.
        MessageParty f = new MessageParty(); 
        f.setName(fp.getName());
        f.setAgency(fp.getType());
        MessageParty t = new MessageParty();
        t.setName(tp.getName());
        t.setAgency(tp.getType());
        	
        // The interface name and namespace come from the message's action. The same object is
        // passed for both interface arguments of the constructor below.
        MessageInterface i= new MessageInterface();
        i.setName(m.getAction().getName());
        i.setNamespace(m.getAction().getType());
        
        // The status passed to the constructor is MODIFIED for every message. The runtime status
        // is used only to decide restartability.
        MessageStatus s=MessageStatus.MODIFIED;
        BooleanAttribute boolEdit=new BooleanAttribute();
        boolEdit.setValue(editable);
        boolean restartable=false;
        // Only the HOLDING and TO_BE_DELIVERED statuses mark the message as restartable. The same
        // flag object fills two constructor arguments.
        String Status = afData.getStatus() + "";
        if(Status.equals(MessageStatus.HOLDING) || Status.equals(MessageStatus.TO_BE_DELIVERED))
        {
          restartable = true;
        }
       BooleanAttribute boolRestart = new BooleanAttribute();
       boolRestart.setValue(restartable);
        
        BooleanAttribute boolWasEdited = new BooleanAttribute();
        boolWasEdited.setValue(afData.wasEdited());
        BooleanAttribute boolBusiness = new BooleanAttribute();
        // Fixed to true for every message built here.
        boolBusiness.setValue(true);
       // The remaining arguments are taken from the message and its runtime data. The delivery
       // semantics and version number are turned into text, the sequence number is widened to
       // long, and three string arguments are passed empty.
       d=new MessageDataImpl( start,end,
                       f,m.getFromService()+"",
                       i,
                       t,m.getToService()+"",
                       i,//here business Interface and Action Interface
                                  //always same !!!
                       s,
                       boolEdit,
                       boolRestart, 
                       boolRestart,
                       m.getDeliverySemantics()+"",
                       afData.getErrorCategory(),
                       afData.getErrorCode(),
                       m.getMessageId(),
                       m.getRefToMessageId(),
                       afData.getVersionNumber()+"",
                       boolWasEdited,
                       afData.getSequenceID(),
                       (long) afData.getSequenceNumber(),
                       "","","",
                       boolBusiness,
                       MessageFormat.XI);
       return d;
        
	}
	
	public static Date convertGMTDateTimeToLocalDateTime (Date date) {
        String SIGNATURE = "convertDateToTimestamp (Date)";
        // Treats the instant as GMT wall time and adds the server default zone's offset, giving
        // the same wall time as server-local. The date must not be null, which is why
        // StartIndexing checks its bounds first.
        TimeZone tz = TimeZone.getDefault();
        // With a zone of raw offset +1 hour, 3,600,000 ms are added first.
        Date ret = new Date( date.getTime() + 
        tz.getRawOffset() );
        // if we are now in DST, add the DST offset
        if ( tz.inDaylightTime( ret ))
        {
         	// If the shifted time lies in daylight time, the DST savings are added as well. With
         	// one hour of DST this gives 7,200,000 ms in total. The extra hour is kept only if the
         	// result is still in daylight time, which guards the changeover edge.
         	Date dstDate = new Date( ret.getTime() + 
        tz.getDSTSavings() );
         	// check to make sure we have not crossed back into standard time
        	if ( tz.inDaylightTime( dstDate ))
        	{
        		ret = dstDate;
        	}
        }
        return ret;
   }
	
	public static Timestamp getTimestampInUserLocale (Timestamp serverStamp, String usertimezoneID)
	{
	    Timestamp userStamp = null;
	    // Does the reverse of convertGMTDateTimeToLocalDateTime for the server zone, then applies
	    // the user zone's offsets. A null stamp is not allowed, because getTime is called on it.
	    Date serverDate = new Date(serverStamp.getTime());
	    // First the server zone's raw offset is removed to get GMT. With a server at +1 hour plus
	    // one hour of DST, 7,200,000 ms are removed in total.
	    TimeZone serverZone = TimeZone.getDefault();
	    //convert to GMT time
	    Date gmtDate = new Date(serverDate.getTime() - serverZone.getRawOffset());
	    //if we are in DST, we need to make a further conversion
	    if ( serverZone.inDaylightTime( gmtDate ))
	    {
	      // The DST hour is removed only if the earlier time is also in daylight time. This keeps
	      // the shift from going wrong just before a changeover.
	      Date dstDate = new Date( gmtDate.getTime() - serverZone.getDSTSavings() );
	     //check to make sure we have not crossed back into DST
	      //this happens when we are on the cusp of DST (7pm the night before change)
	     if ( serverZone.inDaylightTime( dstDate ))
	     {
	       gmtDate = dstDate;
	     }
	    }
	    // The ID comes from the UI locale's variant. Java's TimeZone returns GMT for an ID it does
	    // not recognise, so an unknown ID leaves the GMT time unchanged.
	    TimeZone userZone = TimeZone.getTimeZone(usertimezoneID);
	    // For a user zone of -5 hours outside daylight time, 18,000,000 ms are subtracted.
	    // Combined with the server example above, the stamp moves back 7 hours in all.
	    Date userDate = new Date(gmtDate.getTime() + userZone.getRawOffset());
	    //if we are now in DST, add the DST offset
	    if (userZone.inDaylightTime(userDate))
	    {
	      Date dstDate = new Date(userDate.getTime() + userZone.getDSTSavings());
	      //check to make sure we have not crossed back into DST
	      //this happens when we are on the cusp of DST
	      if ( userZone.inDaylightTime( dstDate ))
	      {
	        userDate = dstDate;
	      }
	    }
	    // The result is a new Timestamp built from the shifted milliseconds. The stamp passed in
	    // is not changed.
	    userStamp = new Timestamp( userDate.getTime());
	    return userStamp;
} 
}
