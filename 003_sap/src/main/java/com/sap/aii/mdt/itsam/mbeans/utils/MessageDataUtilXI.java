/*
 * Connects the MBean composite-data types to the adapter messaging runtime, the statistics
 * profiles and the adapter monitoring beans, using only static methods. The overview, period
 * listing, key lookup and mass cancel/restart paths all turn a filter period into an active
 * interval of the first XPI statistics profile. The aggregation path fills the shared statusMap
 * and actionsMap tables on first use and reads them again while it builds each row. Message
 * searches go through getMessageListWithB2B, which narrows the search to B2B keys or IDoc-derived
 * keys before getUserDefinedSearchMessages calls the monitoring bean. The version, content,
 * audit-log, contact and B2B helper lookups each fetch from one service and copy field by field
 * into result objects; on the checked failures they catch, they log and return null or whatever
 * was gathered so far.
 */
package com.sap.aii.mdt.itsam.mbeans.utils;

import com.sap.aii.af.idoc.monitor.IDocMessages;
import com.sap.aii.af.idoc.ra.vo.IDocMessageMonitor;
import com.sap.aii.af.lib.iv.expose.IntegrationVisibilityHandle;
import com.sap.aii.af.lib.iv.expose.IntegrationVisibilityHandleFactory;
import com.sap.aii.af.lib.iv.type.EdiHelperData;
import com.sap.aii.af.search.api.Attribute;
import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.SearchFacade;
import com.sap.aii.af.service.statistic.AsyncProcessorJobStatus;
import com.sap.aii.af.service.statistic.IApplicationFactory;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.IPeriod;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.IView;
import com.sap.aii.af.service.statistic.IViewData;
import com.sap.aii.af.service.statistic.Interval;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileManager;
import com.sap.aii.af.service.statistic.ProfileRuntime;
import com.sap.aii.af.service.statistic.UIPeriod;
import com.sap.aii.af.service.statistic.ViewDataManager;
import com.sap.aii.af.service.statistic.ViewException;
import com.sap.aii.af.service.statistic.ViewManager;
import com.sap.aii.mdt.api.data.AuditLogEntryData;
import com.sap.aii.mdt.api.server.AdapterFrameworkHome;
import com.sap.aii.mdt.api.server.MessageMonitoring;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageFilter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageKey;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMsgOperationResult;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAsyncCancelRestartJobStatusList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAttribute;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAuditLogEntryData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIB2BHelperValues;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIContactDetails;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageInterface;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageParty;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgAggData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgIndStatus;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOperationResult;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvFilter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvPeriod;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvStatus;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXITranslatedMessage;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.mdt.itsam.mbeans.soa.utils.MessageDataUtil;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterFilter;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterMessageMonitoringLocal;
import com.sap.aii.mdt.server.adapterframework.ws.AdapterMessageMonitoringLocalHome;
import com.sap.aii.mdt.server.adapterframework.ws.BusinessAttribute;
import com.sap.aii.mdt.server.adapterframework.ws.ContactDetails;
import com.sap.aii.mdt.server.adapterframework.ws.InvalidKeyException;
import com.sap.aii.mdt.server.adapterframework.ws.MessageSearchReturnValue;
import com.sap.aii.mdt.server.adapterframework.ws.OperationFailedException;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogInfo;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.version.CreationType;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.rprof.dbprofiles.log.Logger;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * @desc This utility class serves as proxy for ITS messaging service in MBean.
 *
 */
public class MessageDataUtilXI extends MessageDataUtil {
	/**
	 * Tracing location used for timing, debug and error traces across the class; the separate log
	 * below receives the warnings and errors of the bean lookups and the mass actions.
	 */
	private static final Location location = Location.getLocation( MessageDataUtilXI.class );
	private static final transient Logger log = Logger.getLogger( MessageDataUtilXI.class.getName() );

	/**
	 * Identifier string handed to the Trace below, which brackets resendMessages, cancelMessages
	 * and getStatusForAsyncProcessorJobs with entering and exiting records.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/utils/MessageDataUtilXI.java#1 $";

	private static final Trace TRACE = new Trace( VERSION_ID );
	
	/**
	 * Builds the message overview. It reads the first statistics profile, uses its runtime keys as
	 * aggregation properties and its attribute group names as status categories, and resolves the
	 * filter's period letter to a UI period. It then activates the first interval that lies inside
	 * the filter range and reads the SR_ENTRY_VIEW_XPI view data for that interval. Each data row
	 * becomes one aggregate with property values, per-category counts and per-status counts, and a
	 * running total is kept for each of the four categories.
	 */
	public static SAP_ITSAMXIMsgOvList RetrieveMessageOvListPI(SAP_ITSAMXIMsgOvFilter adapterOvFilter) {
		long methodStartTime =  System.currentTimeMillis();
			
		// Filled lazily on the first call and then shared through the public static field. It maps
		// a category name to the status codes counted under it, and keys match category names from
		// the profile exactly, because the lookup uses get and not a case-insensitive test.
		if ( statusMap == null )
		{
			statusMap  = new HashMap< String, String[] >();
			String scheduledStatus [] = {"TBDL","DLNG","WAIT","HOLD", "COPY"};
			String successfulStatus[] = {"DLVD"};
			String errorStatus     [] = {"NDLV"};
			String canceledStatus  [] = {"FAIL"};
			
			statusMap.put("SCHEDULED", scheduledStatus);
			statusMap.put("ERROR",     errorStatus);
			statusMap.put("SUCCESSFUL",successfulStatus);
			statusMap.put("CANCEL",    canceledStatus);
		}
		// Maps each status code to the actions offered for it. These arrays are attached unchanged
		// to every individual status, and a code without an entry gets null actions.
		if ( actionsMap == null )
		{
			actionsMap = new HashMap< String, String[] >();
			actionsMap.put("TBDL"     , new String [] {"MONITOR", "CANCEL", "RESTART"});
			actionsMap.put("DLNG"     , new String [] {"MONITOR"                     });
			actionsMap.put("WAIT"     , new String [] {"MONITOR", "CANCEL", "RESTART"});
			actionsMap.put("HOLD"     , new String [] {"MONITOR", "CANCEL", "RESTART"});
			actionsMap.put("DLVD"     , new String [] {"MONITOR"                     });
			actionsMap.put("NDLV"     , new String [] {"MONITOR", "CANCEL", "RESTART"});
			actionsMap.put("FAIL"     , new String [] {"MONITOR"                     });
			actionsMap.put("COPY"     , new String [] {"MONITOR", "CANCEL", "RESTART"});
		}
		
		SAP_ITSAMXIMsgOvList msgOvList 		= new SAP_ITSAMXIMsgOvList();
		SAP_ITSAMXIMsgOvData msgOvData      = new SAP_ITSAMXIMsgOvData();
		SAP_ITSAMXIMsgOperationResult opResult = new SAP_ITSAMXIMsgOperationResult();
		// CONNECTED with zero totals is kept as the final result when no UI period has the
		// requested type or no interval fits the filter range, since those branches have no else
		// that changes it.
		opResult.setResultStatus("CONNECTED");
		opResult.setResultText( "SCHEDULED:0 ~ERROR:0 ~SUCCESS:0 ~CANCELED:0" );
		// start and end are reused as scratch timing variables by every timed call in this method;
		// each pair is logged at info level right after the call it brackets.
		long start = System.currentTimeMillis();
		long end = System.currentTimeMillis();
		location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method ProfileManager.getInstance() completed in " + (end - start) + " milliseconds."  );    
		
		try {
			
			start = System.currentTimeMillis();
			// Only element 0 of the returned profiles is used in the rest of the method. A null
			// array gives "Profile Not Found", and so does a ProfileException thrown by any
			// profile call outside the inner try.
			IProfile[] aIProfile = ProfileManager.getIProfiles(IApplicationFactory.IAPPLICATION_XPI_STATISTIC, true);
			end = System.currentTimeMillis();
			location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method profileManager.getIProfiles( IApplicationFactory.IAPPLICATION_XPI_STATISTIC, true ) completed in " + (end - start) + " milliseconds."  );    

			if ( aIProfile != null )
			{
				start = System.currentTimeMillis();
				IPeriod[] aIPeriod = aIProfile[0].getIPeriods();
				end = System.currentTimeMillis();
				location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method profile.getIPeriods() completed in " + (end - start) + " milliseconds."  );		

				start = System.currentTimeMillis();
				// The runtime keys serve twice: as the aggregation column names published in
				// msgOvData and as lookup keys into each view-data row further down, so the two
				// stay aligned by index.
				List<String> aggProperties = aIProfile[0].getRuntimeKeys();
				end = System.currentTimeMillis();
				location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method profile.getRuntimeKeys() completed in " + (end - start) + " milliseconds."  );				
				
				// Copied in iteration order into a String array, so index j of modelAggProperties
				// matches index j of every row's aggPropertyValue.
				List<String> modelAggPropertiesList = new ArrayList<String>();
				Iterator iter = aggProperties.iterator(); 
				while( iter.hasNext() )
				{
					String aggPropertyStr = (String) iter.next();			
					modelAggPropertiesList.add( aggPropertyStr );
				}				
				String [] modelAggProperties = new String[modelAggPropertiesList.size()];
				modelAggProperties = modelAggPropertiesList.toArray( modelAggProperties );
				msgOvData.setAggProperties( modelAggProperties );
				
				start = System.currentTimeMillis();
				// Each value group contributes the names of its attribute groups in order. For
				// example, groups {SCHEDULED, ERROR} and {SUCCESSFUL} flatten to [SCHEDULED,
				// ERROR, SUCCESSFUL], which later sets the order of each row's status entries.
				IAttributeGroup[] categoryGroups = aIProfile[0].getIAttributeValueGroups();
				end = System.currentTimeMillis();
				location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method profile.getIAttributeValueGroups() completed in " + (end - start) + " milliseconds."  );				
				List<String> categoryList = new ArrayList<String>();
				IAttributeGroup[] attrGroup;
				
				for ( int i=0;i<categoryGroups.length;i++)
				{
					attrGroup = categoryGroups[i].getIAttributeGroups();
					for (int j = 0; j < attrGroup.length; j++)
						categoryList.add( attrGroup[j].getIAttributeGroupName() );
				}				

				String [] modelAggCategories = new String[categoryList.size()];
				modelAggCategories = categoryList.toArray( modelAggCategories );				
				msgOvData.setAggCategories(modelAggCategories);
				
				if ( aIPeriod != null )
				{
					start = System.currentTimeMillis();
					// UI periods span from the profile's activation timestamp up to now, with
					// English locale, and each one carries the intervals that are checked against
					// the filter range below.
					UIPeriod[] aUIPeriod = ProfileRuntime.getUIPeriods(aIPeriod, aIProfile[0].getActivationTimestamp(), new Timestamp(System.currentTimeMillis()), Locale.ENGLISH);
					end = System.currentTimeMillis();
					location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method ProfileRuntime.getUIPeriods completed in " + (end - start) + " milliseconds."  );		
					
					// The filter's period type is matched case-insensitively against H, D, W, M
					// and A; any other letter keeps the HOURLY default, so "d" selects DAILY and
					// "x" selects HOURLY. transformPeriod repeats this same mapping.
					SAP_ITSAMXIMsgOvPeriod filterPeriod = adapterOvFilter.getUIPeriod();
					String periodType = "HOURLY";
					if ( filterPeriod.getPeriodType().equalsIgnoreCase("H") )
						periodType = "HOURLY";
					else if ( filterPeriod.getPeriodType().equalsIgnoreCase("D") )
						periodType = "DAILY";
					else if ( filterPeriod.getPeriodType().equalsIgnoreCase("W") )
						periodType = "WEEKLY";
					else if ( filterPeriod.getPeriodType().equalsIgnoreCase("M") )
						periodType = "MONTHLY";
					else if ( filterPeriod.getPeriodType().equalsIgnoreCase("A") )
						periodType = "ANNUALLY";
						
					UIPeriod selectedUIPeriod = null;

					// The first UI period whose type name equals the mapped name is chosen; later
					// periods of the same type are never considered.
					for ( int i = 0; i < aUIPeriod.length; i++ )
					{
						if ( aUIPeriod[i].getIPeriod().getType().getPeriodTypeName().equals(periodType) )
						{
							selectedUIPeriod = aUIPeriod[i]; 
							break;
						}
					}
					
					if ( selectedUIPeriod != null )
					{						
						// activate the first interval lying within the filter's time range
						boolean activeInterval = false;
						// The filter bounds are wrapped as Timestamps so they can be compared with
						// the interval bounds through Timestamp.compareTo.
						Timestamp selectedBeginInterval = new Timestamp( filterPeriod.getFromTime().getTime() );
						Timestamp selectedEndInterval =  new Timestamp( filterPeriod.getToTime().getTime() );
						
						Interval[] aInterval = selectedUIPeriod.getIntervals();
						
						for ( int i = 0; i < aInterval.length; i++ )
						{
						
							Timestamp aBegin = aInterval[i].getBeginTimestamp();
							Timestamp aEnd = aInterval[i].getEndTimestamp();
							
							// An interval qualifies only if it lies wholly inside the filter
							// range. With a filter of 10:00 to 12:00 and hourly intervals,
							// 09:00–10:00 fails (it begins too early) and 10:00–11:00 passes, and
							// the loop stops there, so only one interval is ever activated even
							// when the range covers several.
							if ( aBegin.compareTo(selectedBeginInterval) >= 0 && aEnd.compareTo(selectedEndInterval) <= 0 )
							{			
								// Setting the active interval changes selectedUIPeriod itself, and
								// getIViewData later reads that state, so this must happen before
								// the view data is requested.
								selectedUIPeriod.setActiveInterval( aInterval [ i ] );	
								activeInterval = true;
								break;
							}
						}
												
						if ( activeInterval ) 
						{
							start = System.currentTimeMillis();
					
							ViewManager viewManager = ViewManager.getInstance();
							end = System.currentTimeMillis();
							location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method ViewManager.getInstance() completed in " + (end - start) + " milliseconds."  );    
					
							start = System.currentTimeMillis();
							// The view is looked up by name on the same profile that produced the
							// periods and categories.
							IView iView = viewManager.getIView( aIProfile[0], "SR_ENTRY_VIEW_XPI" );
							end = System.currentTimeMillis();
							location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method viewManager.getIView( profile, \"SR_ENTRY_VIEW_XPI\") completed in " + (end - start) + " milliseconds."  );    
							// Any exception while reading or processing view data turns the result
							// into ERROR with "Connection Exception"; counts gathered before the
							// failure are not published, because msgOvData is only attached at the
							// end of the success path.
							try {
								start = System.currentTimeMillis();
								ViewDataManager viewDataManager = ViewDataManager.getInstance();
								end = System.currentTimeMillis();
								location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method ViewDataManager.getInstance() completed in " + (end - start) + " milliseconds."  );    
					
								start = System.currentTimeMillis();
								// Reads the rows of the view for the active interval held by
								// selectedUIPeriod.
								IViewData[] aIViewData = viewDataManager.getIViewData( iView, selectedUIPeriod, true );
								end = System.currentTimeMillis();
								location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Execution of method viewDataManager.getIViewData( iView, selectedUIPeriod, true ) completed in " + (end - start) + " milliseconds."  );    

								SAP_ITSAMXIMsgAggData[] msgAggData;
								Byte[][][] hash;
							
								if ( aIViewData != null ) {							
									// getHash yields a three-level byte array, so the three-level
									// cast overload applies. Each row's Byte[][] hash travels with
									// its aggregate so that callers can later pass it to
									// getOvMessageKeys, resendMessages or cancelMessages, which
									// cast it back to byte[][].
									hash = cast( ViewDataManager.getHash(aIViewData) );
									
									start = System.currentTimeMillis();
					
									// One aggregate per view-data row, in row order.
									msgAggData = new SAP_ITSAMXIMsgAggData[aIViewData.length];
									
									// Slots 0 to 3 hold the SCHEDULED, ERROR, SUCCESSFUL and
									// CANCEL totals summed across all rows; the array length
									// follows the category count.
									int[] groupStatus = new int[modelAggCategories.length];
								
									for ( int i=0; i < aIViewData.length; i++ )
									{
										msgAggData[i] = new SAP_ITSAMXIMsgAggData();
										// Rows at or past the hash array's length simply get no
										// hash code.
										if ( i < hash.length )
											msgAggData[i].setHashCode( hash[i] );
									
										// A property absent from a row is reported as an empty
										// string, never null; present values are cast to String.
										String[] aggPropertyValue = new String[modelAggProperties.length];
										for ( int j=0; j < aggPropertyValue.length; j++ )
										{
											aggPropertyValue[j] = "";
											if ( aIViewData [ i ].getData(modelAggProperties[j]) != null ) 
												aggPropertyValue[j] = (String)aIViewData [ i ].getData(modelAggProperties[j]);
										}
									
										msgAggData[i].setAggPropertyValue( aggPropertyValue );
									
										// One status entry per category in modelAggCategories
										// order. A category with no statusMap entry keeps count 0
										// and gets no individual statuses.
										SAP_ITSAMXIMsgOvStatus[] msgOvStatus = new SAP_ITSAMXIMsgOvStatus[modelAggCategories.length];
										
										for( int j=0; j < modelAggCategories.length; j++ )
										{
											msgOvStatus[j] = new SAP_ITSAMXIMsgOvStatus();
											msgOvStatus[j].setStatusCount(0);
											// The category name selects the status codes summed
											// under it; for example ERROR yields the single code
											// NDLV.
											String [] indStatus = statusMap.get(modelAggCategories[j]);
											if ( indStatus != null )
											{
												SAP_ITSAMXIMsgIndStatus[] msgIndStatus = new SAP_ITSAMXIMsgIndStatus[indStatus.length];
									
												for ( int k=0; k < indStatus.length; k++ )
												{
													msgIndStatus[k] = new SAP_ITSAMXIMsgIndStatus();
													msgIndStatus[k].setStatusCount(0);
													msgIndStatus[k].setText( indStatus[k] );
													msgIndStatus[k].setErrorLabelId(0);
									
													// Only codes with a value in the row add to the
													// counts. For example, if SCHEDULED has TBDL=2 and
													// WAIT=5, the two individual statuses show 2 and 5,
													// the category shows 7, and groupStatus[0] grows by
													// 7.
													if ( aIViewData [ i ].getDataValue(indStatus[k]) != null ) 
													{
														Number statsCnt = (Number)aIViewData [ i ].getDataValue(indStatus[k]);
									
														int statsCntInt = statsCnt.intValue();
														// Each individual count starts at 0 just above, so
														// it ends equal to the row value, while the category
														// count keeps adding up across its codes.
														msgIndStatus[k].setStatusCount(statsCntInt + msgIndStatus[k].getStatusCount());
														msgOvStatus[j].setStatusCount(statsCntInt + msgOvStatus[j].getStatusCount());
									
														if ( modelAggCategories[j].equalsIgnoreCase("SCHEDULED") )
														{
															groupStatus[0] += statsCntInt;
														}
														else if ( modelAggCategories[j].equalsIgnoreCase("ERROR") ) 
														{
															groupStatus[1] += statsCntInt;
															// Only error statuses that have a count receive the
															// row's error label id; all others keep the 0 set
															// above.
															msgIndStatus[k].setErrorLabelId(aIViewData [ i ].getErrorLabelId());
														}
														else if ( modelAggCategories[j].equalsIgnoreCase("SUCCESSFUL") )
														{
															groupStatus[2] += statsCntInt;
														}
														else if ( modelAggCategories[j].equalsIgnoreCase("CANCEL") )
														{
															groupStatus[3] += statsCntInt;
														}
													}
					
													// Actions are attached whether or not the row had a
													// value for this code.
													msgIndStatus[k].setActions( actionsMap.get(indStatus[k]) );	
												}
												msgOvStatus[j].setIndStatus( msgIndStatus );
											}
										}							
										msgAggData[i].setStatusCategoryValue( msgOvStatus );
									}							
						   			msgOvData.setAggValues( msgAggData );
									// The totals are written as "SCHEDULED:a ~ERROR:b ~SUCCESS:c
									// ~CANCELED:d", for example "SCHEDULED:7 ~ERROR:3 ~SUCCESS:40
									// ~CANCELED:0".
									opResult.setResultText("SCHEDULED:" + groupStatus[0] + 
										" ~ERROR:" + groupStatus[1] + 
										" ~SUCCESS:" + groupStatus[2] + 
										" ~CANCELED:" + groupStatus[3]);
									// Overview data is attached only on this path; every other
									// outcome returns a list carrying just the operation result.
									msgOvList.setMsgOvData( msgOvData );
									opResult.setResultStatus("SUCCESS");
								
									end = System.currentTimeMillis();
									location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Aggregated data result processing completed in " + (end - start) + " milliseconds."  );
								}
								else
								{
									// A null view-data array counts as success, with all four
									// totals zero and no overview data.
									opResult.setResultStatus("SUCCESS");
									opResult.setResultText("SCHEDULED:0~ERROR:0~SUCCESS:0~CANCELED:0");
								} 
							} catch (Exception e) {
								location.traceThrowableT(Severity.ERROR, "Error during collecting  iViews data", e);
								opResult.setResultStatus("ERROR");
								opResult.setResultText("Connection Exception");
							}	
						}
					}
				}
				else
				{
					// Reached when the profile exists but reports no periods.
					opResult.setResultStatus("ERROR");
					opResult.setResultText("Periods not found");
				}
			}
			else
			{
				opResult.setResultStatus("ERROR");
				opResult.setResultText("Profile Not Found");
			}
		} catch (ProfileException e1) {
			// Covers ProfileException from the profile, period, key and group calls made outside
			// the inner try.
			opResult.setResultStatus("ERROR");
			opResult.setResultText("Profile Not Found");
		}
		
		// The operation result is always attached, so callers can always read the status and text,
		// even when no data came back.
		msgOvList.setOpResult( opResult ); 
		
		long methodEndTime =  System.currentTimeMillis();
		location.infoT( "[MessageDataUtilXI; RetrieveMessageOvListPI] : Overall method execution completed in " + (methodEndTime - methodStartTime) + " milliseconds."  );		

		return msgOvList; 
	}	
	
	/**
	 * Copies the current message into the MBean shape. Version info, when present, supplies the
	 * admin user and whether an editor created it. For live logged messages the stage becomes the
	 * version and a null status shows as logVersion; otherwise the status and the numeric version
	 * are used. It also works out the editable, restartable and cancelable flags from the status.
	 */
	private static SAP_ITSAMXIAdapterMessageData mapMessageDataForActiveMessage(MessageData message, MessageVersionInfo messageVersionInfo,boolean isArchive)
	{
		SAP_ITSAMXIAdapterMessageData messageData = new SAP_ITSAMXIAdapterMessageData();
		
			String admin_act = "No";
				if(messageVersionInfo != null){
					messageData.setAdminUser(messageVersionInfo.getCreationUser());
					boolean wasEdit = false;
					if(messageVersionInfo.getCreationType() == CreationType.EDITOR){
						wasEdit = true;
					}
				messageData.setWasEdit(wasEdit);
				}
			messageData.setConnectionName(message.getConnectionName());
			messageData.setCorrelationID(message.getCorrelationID());
			messageData.setCredential(message.getCredential());
			// The message key and its direction must be non-null, since toString is called on the
			// direction.
			messageData.setDirection(message.getMessageKey().getDirection().toString());
			
			Date dSentReceiveTime = message.getSentReceiveTime();
		    if (dSentReceiveTime != null) {
		      // A new Date is built from the millisecond value so the result does not share the
		      // message's Date object.
		      Date dStartTime = new Date(dSentReceiveTime.getTime());
		      messageData.setStartTime(dStartTime);
		    }
		    Date dTransmitDeliverTime = message.getTransmitDeliverTime();
		    // The null check reads the getter a second time; the value copied is the one held in
		    // dTransmitDeliverTime.
		    if (message.getTransmitDeliverTime() != null) {
		      Date dEndTime = new Date(dTransmitDeliverTime.getTime());
		      messageData.setEndTime(dEndTime);
		    }		    		    
		    
		    messageData.setErrorCategory(message.getErrorCategory());
			messageData.setErrorCode(message.getErrorCode());
			messageData.setMessageID(message.getMessageKey().getMessageId());
			// The type's text is trimmed before storing, so surrounding blanks in the type name
			// never reach the result.
			messageData.setMessageType(message.getType().toString().trim());
			messageData.setProtocol(message.getProtocol());
			messageData.setQualityOfService(message.getDeliverySemantics().toString());
			// A missing transport is shown as the text n/a instead of null.
			messageData.setTransport( message.getTransport() != null?message.getTransport().toString():"n/a" );
			messageData.setReferenceID(message.getRefToMsgID());
			messageData.setSequenceID(message.getSequenceID());
			messageData.setSequenceNumber((long) message.getSequenceNumber());
			messageData.setScenarioIdentifier(message.getScenarioIdentifier());
			messageData.setSerializationContext(message.getSerializationContext());
			// if the message is different from monitoring
			if(!isArchive && message.isLog()){
				// If no status is received by the corresponded audit log we will display the status of the message stage
				if ( message.getStatus() == null )
				messageData.setStatus("logVersion");
				// else the status shall be displayed from the corresponding audit log
				else
				messageData.setStatus(message.getStatus().toString());
				
				// For a live logged message, the version column holds the stage name instead of a
				// number.
				messageData.setVersion(message.getStage());
			}else{
				// Archived or non-log messages need a non-null status here, because toString is
				// called without a check; the version number is stored as decimal text, for
				// example 3 becomes "3".
				messageData.setStatus(message.getStatus().toString());
				int versNum = message.getVersionNumber();
				messageData.setVersion(Integer.toString(versNum));
			}

			messageData.setEndpoint(message.getAddress());
			messageData.setHeaders( message.getHeaders() );
			
			// Special valididityDate handling
			long lValidUntil = message.getValidUntil();
		    // Only a positive validity value is copied; 0 or a negative value leaves the field
		    // unset.
		    if (lValidUntil > 0) {
		        messageData.setValidUntil(new Date(lValidUntil));
		    }
		    
		    // Editiblity
		  boolean isEditable = false;
		  // A message is editable only when it is NON_DELIVERED and its protocol is XI, compared
		  // without case, so an XI message in HOLDING is not editable.
		  MessageStatus status = message.getStatus();
			isEditable = MessageStatus.NON_DELIVERED.equals(status)
		          && "XI".equalsIgnoreCase(message.getProtocol());
			messageData.setEditable(Boolean.toString(isEditable));

			// Restart and cancel are offered (Yes) only for HOLDING, WAITING, NON_DELIVERED and
			// TO_BE_DELIVERED; every other status, and a null one, gets No.
			if(MessageStatus.HOLDING.equals(status) || MessageStatus.WAITING.equals(status)
		    		|| MessageStatus.NON_DELIVERED.equals(status) || MessageStatus.TO_BE_DELIVERED.equals(status)){
				admin_act = "Yes";
		    }		    
			
		    messageData.setRestartable(admin_act);
			messageData.setCancelable(admin_act);
			Service fromService = message.getFromService();
			if(fromService != null){
				messageData.setSenderName(fromService.getName());
			}
			Service toService = message.getToService();
			if(toService != null){
				messageData.setReceiverName(toService.getName());
			}
			
			// Message Party
			Party fromParty = message.getFromParty();
			// The party objects are always created and attached, even when the message has no
			// party, so readers get an empty party instead of null; the party type fills the
			// agency.
			SAP_ITSAMXIMessageParty senderParty = new SAP_ITSAMXIMessageParty();
			if(fromParty !=null){
				senderParty.setAgency(fromParty.getType());
				senderParty.setName(fromParty.getName());
			}
			messageData.setMsgDataSenderParty(senderParty);
			
			Party toParty = message.getToParty();
			SAP_ITSAMXIMessageParty recvParty = new SAP_ITSAMXIMessageParty();
			if(toParty!=null){
				recvParty.setAgency(toParty.getType());
				recvParty.setName(toParty.getName());
			}
			messageData.setMsgDataReceiverParty(recvParty);
			// Message Interface
			Action messAction = message.getAction();
			// The action's name becomes the interface name and its type becomes the namespace; a
			// missing action leaves an empty interface object attached.
			SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
			if(messAction !=null){
				messInterface.setName(messAction.getName());
				messInterface.setNamespace(messAction.getType());
			}
			messageData.setMsgDataMessInterface(messInterface);
		return messageData;
	}
	
	/**
	 * Builds one historical version entry. Version info, when present, supplies the caption (the
	 * stage), status, version number, creator and edit flag. Header data supplies the sender,
	 * receiver, parties and interface. The message ID, times and admin flags always come from
	 * activeVersion, which must therefore be non-null. RetrieveVersionMessagesPI meets this,
	 * because versions are read only when the active message was found and mapped first.
	 */
	private static SAP_ITSAMXIAdapterMessageData mapMessageDataForVersionMessage(MessageVersion msgVersion,MessageVersionInfo msgVersionInfo,SAP_ITSAMXIAdapterMessageData activeVersion){
		SAP_ITSAMXIAdapterMessageData messageData = null;
		if(msgVersionInfo != null){
	    // Here, the title becomes the stage of the message version.
	    String caption = msgVersionInfo.getStage();
	     messageData = new SAP_ITSAMXIAdapterMessageData(caption,null,null);
		messageData.setAdminUser(msgVersionInfo.getCreationUser());
		boolean wasEdit = false;
		if(msgVersionInfo.getCreationType() == CreationType.EDITOR){
			wasEdit = true;
		}
		if (msgVersionInfo.getMessageStatus() != null)
			messageData.setStatus(msgVersionInfo.getMessageStatus().toString());
		// The version number is stored as decimal text, for example version 2 becomes "2".
		messageData.setVersion(new Integer(msgVersionInfo.getVersionNumber()).toString());
		messageData.setWasEdit(wasEdit);
		}else{
			messageData = new SAP_ITSAMXIAdapterMessageData();
		}
		// Without a header, the entry carries only the version-info fields and the values copied
		// from the active version.
		MessageHeader messageH = msgVersion.getMessageHeader();
		if(messageH != null){
		Service fromService = messageH.getFromService();
		if(fromService != null){
		  messageData.setSenderName(fromService.getName());
		}
		Service toService = messageH.getToService();
		if(toService != null){
		  messageData.setReceiverName(toService.getName());
		}
		// Message Party
		Party fromParty = messageH.getFromParty();
		SAP_ITSAMXIMessageParty senderParty = new SAP_ITSAMXIMessageParty();
		if(fromParty !=null){
			senderParty.setAgency(fromParty.getType());
			senderParty.setName(fromParty.getName());
		}
		messageData.setMsgDataSenderParty(senderParty);
			
		Party toParty = messageH.getToParty();
		SAP_ITSAMXIMessageParty recvParty = new SAP_ITSAMXIMessageParty();
		if(toParty !=null){
			recvParty.setAgency(toParty.getType());
			recvParty.setName(toParty.getName());
		}
		messageData.setMsgDataReceiverParty(recvParty);
		// Message Interface
		Action messAction = messageH.getAction();
		SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
		if(messAction !=null){
			messInterface.setName(messAction.getName());
			messInterface.setNamespace(messAction.getType());
		}
		messageData.setMsgDataMessInterface(messInterface);
		}
		// Copy information from active message
		String messagekey = activeVersion.getMessageID();
		messageData.setMessageID(messagekey);
		Date dStartTime = activeVersion.getStartTime();
		if(dStartTime != null){
			messageData.setStartTime(dStartTime);
		}
		Date dEndTime = activeVersion.getEndTime();
		if(dEndTime != null){
			messageData.setEndTime(dEndTime);
		}
		String cancelable = activeVersion.getCancelable();
		messageData.setCancelable(cancelable);
		String restartable = activeVersion.getRestartable();
		messageData.setRestartable(restartable);
		String isEditable = activeVersion.getEditable();
		messageData.setEditable(isEditable);
		return messageData;
	}
	
	/**
	 * Maps a message read from an audit-log location. It uses the same field copying as the active
	 * mapping, but the stage is always the version and edit, restart and cancel are always
	 * disabled, whatever the status.
	 */
	private static SAP_ITSAMXIAdapterMessageData mapMessageDataForLoggedMessage(MessageData message){
		SAP_ITSAMXIAdapterMessageData messageData = new SAP_ITSAMXIAdapterMessageData();
		messageData.setVersion(message.getStage());
		// For logged messages cancel/restart/edit are disabled
		messageData.setEditable("false");
		// A logged message without a status shows the marker text logVersion; otherwise its status
		// text is used.
		if ( message.getStatus()==null)
			messageData.setStatus("logVersion");
			else
			messageData.setStatus(message.getStatus().toString());
		messageData.setRestartable("No");
		messageData.setCancelable("No");
		
		messageData.setConnectionName(message.getConnectionName());
		messageData.setCorrelationID(message.getCorrelationID());
		messageData.setCredential(message.getCredential());
		// As in the active mapping, the key and its direction must be non-null.
		messageData.setDirection(message.getMessageKey().getDirection().toString());
		Date dSentReceiveTime = message.getSentReceiveTime();
	    if (dSentReceiveTime != null) {
	      Date dStartTime = new Date(dSentReceiveTime.getTime());
	      messageData.setStartTime(dStartTime);
	    }
	    Date dTransmitDeliverTime = message.getTransmitDeliverTime();
	    if (message.getTransmitDeliverTime() != null) {
	      Date dEndTime = new Date(dTransmitDeliverTime.getTime());
	      messageData.setEndTime(dEndTime);
	    }		    		    
	    
	    messageData.setErrorCategory(message.getErrorCategory());
		messageData.setErrorCode(message.getErrorCode());
		messageData.setMessageID(message.getMessageKey().getMessageId());
		messageData.setMessageType(message.getType().toString().trim());
		messageData.setProtocol(message.getProtocol());
		messageData.setQualityOfService(message.getDeliverySemantics().toString());
		// A missing transport again becomes the text n/a.
		messageData.setTransport( message.getTransport() != null?message.getTransport().toString():"n/a" );
		messageData.setReferenceID(message.getRefToMsgID());
		messageData.setSequenceID(message.getSequenceID());
		messageData.setSequenceNumber((long) message.getSequenceNumber());
		messageData.setScenarioIdentifier(message.getScenarioIdentifier());
		messageData.setSerializationContext(message.getSerializationContext());
		messageData.setEndpoint(message.getAddress());
		messageData.setHeaders( message.getHeaders() );
		
		// Special valididityDate handling
		long lValidUntil = message.getValidUntil();
	    // A validity value of zero or below leaves the field unset.
	    if (lValidUntil > 0) {
	        messageData.setValidUntil(new Date(lValidUntil));
	    }
	    
		Service fromService = message.getFromService();
		if(fromService != null){
			messageData.setSenderName(fromService.getName());
		}
		Service toService = message.getToService();
		if(toService != null){
			messageData.setReceiverName(toService.getName());
		}
		
		// Message Party
		Party fromParty = message.getFromParty();
		// As in the other mappings, empty party and interface objects are attached even when the
		// message has none.
		SAP_ITSAMXIMessageParty senderParty = new SAP_ITSAMXIMessageParty();
		if(fromParty !=null){
			senderParty.setAgency(fromParty.getType());
			senderParty.setName(fromParty.getName());
		}
		messageData.setMsgDataSenderParty(senderParty);
		
		Party toParty = message.getToParty();
		SAP_ITSAMXIMessageParty recvParty = new SAP_ITSAMXIMessageParty();
		if(toParty!=null){
			recvParty.setAgency(toParty.getType());
			recvParty.setName(toParty.getName());
		}
		messageData.setMsgDataReceiverParty(recvParty);
		// Message Interface
		Action messAction = message.getAction();
		SAP_ITSAMXIMessageInterface messInterface = new SAP_ITSAMXIMessageInterface();
		if(messAction !=null){
			messInterface.setName(messAction.getName());
			messInterface.setNamespace(messAction.getType());
		}
		messageData.setMsgDataMessInterface(messInterface);
		return messageData;
	}

	
	
	/**
	 * Returns the versions of a message from a provided message key. The method is only for PI messages.
	 * @param messagekey - The message id of the given message.
	 * @param direction - The direction of the given message.
	 * @param isArchive - Indicates if the message is read from the archive.
	 * @return SAP_ITSAMXIAdapterMessageList
	 */
	public static SAP_ITSAMXIAdapterMessageList RetrieveVersionMessagesPI( String messagekey, String direction,boolean isArchive )
	{
		// The list is built in this order: the active message first, then stored versions from
		// versNum-1 down to 0. With versNum 3 the result is [active, v2, v1, v0]. When versNum is
		// 0, audit-log copies replace everything. Each read failure is traced and skipped, so the
		// method never throws MessagingException.
		final String SIGNATURE = "RetrieveVersionMessagesPI(String messagekey , String direction, boolean isArchive) : SAP_ITSAMXIAdapterMessageList";
		List<SAP_ITSAMXIAdapterMessageData> messageDataList = new ArrayList<SAP_ITSAMXIAdapterMessageData>();
		// The direction text goes through MessageDirection.valueOf, so it must name a direction
		// that this type recognizes.
		MessageKey aeMsgKey = new MessageKey(messagekey, MessageDirection.valueOf(direction));
		MessageData messageData = null;
		int versNum = 0;
		MessageVersionInfo messageVersionInfo = null;
		try {
			// Archived messages come from archive access and live ones from message access. After
			// a read failure messageData stays null, versNum stays 0, and only the audit-log
			// branch below can add entries.
			messageData = isArchive? APIAccessFactory.getAPIAccess().getArchiveAccess().getArchivedMessageData( aeMsgKey ) : APIAccessFactory.getAPIAccess().getMessageAccess().getMessageData(aeMsgKey);
		} catch (MessagingException e) {
			location.traceThrowableT(Severity.ERROR,
						"Can not read " + ( (isArchive) ? "archived " : "") + "message data for message " + aeMsgKey + " from messaging system: " + e.getMessage(),
						e); 
			location.catching(SIGNATURE ,e );
		}
		SAP_ITSAMXIAdapterMessageData activeVersion = null;
		if ( messageData != null ) {
			// versNum decides the branch below: 1 or more walks stored versions, 0 falls back to
			// audit logs.
			versNum = messageData.getVersionNumber();
			try {
				// Archived messages always get archive version info; live messages get version
				// info only when they are not logged, so a live logged message is mapped with null
				// info and no admin user or edit flag.
				if( isArchive ){
					messageVersionInfo = APIAccessFactory.getAPIAccess().getArchiveAccess().getArchivedMessageVersionInfo(aeMsgKey);
				}
				else if(!messageData.isLog()){
					messageVersionInfo = APIAccessFactory.getAPIAccess().getVersionAccess().getMessageVersionInfo(aeMsgKey);
				}
			} catch (MessagingException e) {
				location.traceThrowableT(Severity.ERROR,
							"Can not get " + ( (isArchive) ? "archived " : "") + "message version info for message " + aeMsgKey + " from messaging system: " + e.getMessage(),
							e); 
				location.catching(SIGNATURE ,e );
			}
			// The active entry is mapped before any version, because
			// mapMessageDataForVersionMessage copies the ID, times and flags from it.
			activeVersion = mapMessageDataForActiveMessage( messageData , messageVersionInfo , isArchive );
			messageDataList.add( activeVersion );
		}
		if (versNum >= 1) 
		{
			// Versions are read newest first, so list order runs from the latest stored version
			// down to version 0.
			for (int i = versNum - 1; i >= 0; i--) {
				MessageVersion msgVersion = null;
				try {
					// The archive or the version store is chosen by the same flag as the message
					// read; a version that fails to load is traced and left out, and the loop goes
					// on.
					msgVersion = isArchive?APIAccessFactory.getAPIAccess().getArchiveAccess().getArchivedMessageVersion(aeMsgKey,i):APIAccessFactory.getAPIAccess().getVersionAccess().readMessageVersion(aeMsgKey, i);
				} catch (MessagingException e) {
					location.traceThrowableT(Severity.ERROR,
							"Can not retrieve " + ( (isArchive) ? "archived " : "") + "message version " + i + " for message " + aeMsgKey + " from messaging system: " + e.getMessage(),
							e); 
					location.catching(SIGNATURE ,e );
				} 
				if ( msgVersion != null )
				{
					MessageVersionInfo msgVersionInfo = msgVersion.getMessageVersionInfo();
					SAP_ITSAMXIAdapterMessageData version = mapMessageDataForVersionMessage( msgVersion, msgVersionInfo , activeVersion );
					messageDataList.add(version);
				}
			}
		} else
		{
			// if versNum == 0 we have a monitoring message or a message that is out of the cache
			// so we need to retrieve the available audit log files that keep the information
			List<MessageLogInfo> messageLogs = null;
			try {
				// Log infos are fetched for both a message with version 0 and one that could not
				// be read at all.
				messageLogs = APIAccessFactory.getAPIAccess().getMessageLoggerAccess().getMessageLogInfo(aeMsgKey);
			} catch (MessagingException e) {
				location.traceThrowableT(Severity.ERROR,
						"Can not get message log info for message " + aeMsgKey + " from messaging system: " + e.getMessage(),
						e); 
				location.catching(SIGNATURE ,e );				
			}
					
			if ( messageLogs != null && messageLogs.size()>0)
			{	 
				// The active entry added above is dropped, so when logs exist the result lists
				// only logged stages.
				if (messageDataList.size()>0) // if we have data clean it
					messageDataList.clear();
				// Logs are walked from the last index to the first; a read failure stops the walk
				// with break, keeping the entries already added.
				for (int i = messageLogs.size() - 1; i >= 0; i--) {
					MessageData loggedMessage = null;
					try {
						// Each logged copy is read from the storage location recorded in its log
						// info.
						loggedMessage = APIAccessFactory.getAPIAccess().getMessageLoggerAccess().getMessageData(aeMsgKey, messageLogs.get(i).getLocation());
					} catch (MessagingException e) {
						location.traceThrowableT(Severity.ERROR,
								"Can not retrieve message log version " + i + " for message " + aeMsgKey + " from messaging system: " + e.getMessage(),
								e); 
						location.catching(SIGNATURE ,e );
						break;
					} 
					if ( loggedMessage != null )
					{
						SAP_ITSAMXIAdapterMessageData loggedVersion = mapMessageDataForLoggedMessage( loggedMessage );
						messageDataList.add(loggedVersion);
					}
				}
			}						
		}		

		// An empty list yields an empty array, not null, so callers always get a message list
		// object.
		SAP_ITSAMXIAdapterMessageData[] adapterMessageData = new SAP_ITSAMXIAdapterMessageData[messageDataList.size()];
		adapterMessageData = messageDataList.toArray(adapterMessageData);
		
		SAP_ITSAMXIAdapterMessageList msgList = new SAP_ITSAMXIAdapterMessageList();
		msgList.setMessageData(adapterMessageData);
		
		return msgList;
	}
	
	
	/**
	 * Returns the message content.
	 * @param messageKey - The message key which points to the given message.
	 * @param archive - Indicates if the message is read from the archive.
	 * @return the hex encoded message content
	 *
	 */
	public static String getMessageContent(String messageKey, boolean archive) {
		// Looks up the local monitoring bean, creates an instance, reads the message bytes and
		// returns their Hex encoding. A naming, creation, key or operation failure is logged as a
		// warning and null is returned.
		String messageContentString =null;
		String Method = "getMessageContent()";
		try{
			Locale currentLocale = Locale.getDefault();
			TimeZone currentTimeZone = TimeZone.getDefault();
			Context ctx = new InitialContext();
			Object objRef = null;
			AdapterMessageMonitoringLocalHome adapterHome = null;
			// A local home is cast directly, while the remote homes elsewhere in this class go
			// through PortableRemoteObject.narrow.
			objRef = ctx.lookup("localejbs/AdapterMessageMonitoringBean");
			adapterHome = (AdapterMessageMonitoringLocalHome) objRef;
			AdapterMessageMonitoringLocal Adapter_Bean = adapterHome.create();
			// The archive flag selects the live or archived store for the byte read.
			byte[] messageContent = Adapter_Bean.getMessageBytes(messageKey, archive);
			messageContentString = Hex.encode(messageContent);
		}catch(NamingException  e){
			String error = "Operation to retrieve AdapterFramework Bean from JNDI Failed. reason: " + e.getMessage();
			log.warning( Method + error, e);
		}catch(CreateException  e){
			String error = "Operation to create AdapterFramework Bean Instance Failed. Reason: " + e.getMessage();
			log.warning( Method + error, e);
		}
		catch(InvalidKeyException  e){
			String error = "Operation to create AdapterFramework Bean Instance Failed. Reason: " + e.getMessage();
			log.warning( Method + error, e);
		}
		catch(OperationFailedException  e){
			String error = "Operation to create AdapterFramework Bean Instance Failed. Reason: " + e.getMessage();
			log.warning( Method + error, e);
		}
		return messageContentString;
	}
	
	
	/**
	 * Returns the audit log entries of a given message.
	 * @param messageKey - The message key which points to the given message.
	 * @param archive - Indicates if the search needs to be performed on the normal DB store or on the archive DB store. 
	 * @return auditLogData
	 *
	 */
	public static SAP_ITSAMXIAuditLogEntryData[] getLogEntries(String messageKey, String archive){
		// Copies each audit-log entry from the remote monitoring bean into MBean data: parameters,
		// status, text key and timestamp. Naming, remote or operation failures are logged and
		// leave the result null.
		SAP_ITSAMXIAuditLogEntryData[] auditLogData = null;
		String Method = "getLogEntries()";
		try{
			Locale currentLocale = Locale.getDefault();
			TimeZone currentTimeZone = TimeZone.getDefault();
			Context ctx = new InitialContext();
			AdapterFrameworkHome adapterFrameworkHome = null;
			Object objRef = ctx.lookup("AFMessageMonitoringBean");
			// The remote home is narrowed before the cast, as RMI-IIOP lookups require.
			adapterFrameworkHome = (AdapterFrameworkHome) PortableRemoteObject.narrow(objRef,AdapterFrameworkHome.class);
			MessageMonitoring AdapterFrameworkBean = null;
			try {
				// The bean is created with the server's default locale and time zone. A creation
				// failure returns null at once, with its own log text, before any entry is read.
				AdapterFrameworkBean = adapterFrameworkHome.create(currentLocale, currentTimeZone);
			} catch (CreateException e) {
				String error = "Could notCreate Adapter FrameworkBean. Reason: "+ e.getMessage();
				log.error( Method + error, e);
				return auditLogData;
			}
			// If bean creation failed above, the method has already returned null.
			ArrayList auditLogEntries = AdapterFrameworkBean.getLogEntries(messageKey, archive);			
			ArrayList  logEntryDataList = new ArrayList();   
	        for (int auditLogIndex = 0; auditLogIndex < auditLogEntries.size(); ++auditLogIndex) {
	        	 AuditLogEntryData logEntry = (AuditLogEntryData)auditLogEntries.get(auditLogIndex);	           	 
	        	 // Copy the AuditLogEntryData
	        	 SAP_ITSAMXIAuditLogEntryData logEntryData = new SAP_ITSAMXIAuditLogEntryData();
	        	 logEntryData.setParams(logEntry.getParams());
	        	 logEntryData.setStatus(logEntry.getStatus());
	        	 logEntryData.setTextKey(logEntry.getTextKey());
	        	 // The timestamp is copied into a plain Date and must be non-null.
	        	 Date dTimestamp = new Date(logEntry.getTimeStamp().getTime());
	        	 logEntryData.setTimeStamp(dTimestamp);
	        	 logEntryDataList.add(logEntryData);
			}
	        auditLogData = new SAP_ITSAMXIAuditLogEntryData[logEntryDataList.size()];
	        // A presized array is filled in list order, so entry order matches the bean's order.
	        auditLogData  = (SAP_ITSAMXIAuditLogEntryData[]) logEntryDataList.toArray(auditLogData);	        
		}catch(NamingException  e){
			String error = "Could not Retrieve Adapter Framework Bean From JNDI. Reason: " + e.getMessage();
			log.error( Method + error, e);
		}catch(RemoteException e){
			String error = "Could notget the instance of AdapterFramework Bean due to rmote exception. Reason: " + e.getMessage();
			log.warning( Method + error, e);
		}catch(com.sap.aii.mdt.api.exceptions.OperationFailedException e){
			String error = "Operation to retrieve log data failed. reason: " + e.getMessage();
			log.error( Method + error, e);
		}
		return auditLogData;
	}
	
	
	/**
     * Helper function to create a SAP_ITSAMXIAttribute, 
     * which will be added to the given list.
     * 
     * @param list List<SAP_ITSAMXIAttribute>
     * @param attribute String
     * @param value String
     */
    private static void addSAP_ITSAMXIAttribute( List<SAP_ITSAMXIAttribute> list, String attribute, String value )
    {
        // A null value is stored as an empty string, so the attributes built here never carry null
        // values.
        SAP_ITSAMXIAttribute newAttribute = new SAP_ITSAMXIAttribute();
        newAttribute.setAttribute( attribute );
        newAttribute.setValue( value != null ? value : "" );
        list.add( newAttribute );
    }

    /**
     * Finds IDoc data by the XI message ID across all directions and reports only the first match.
     * That match yields, in this order, the IDoc number, IDoc type and IDoc message type, with
     * nulls shown as empty strings. No match returns an empty array.
     */
    public static SAP_ITSAMXIAttribute[] getIDocMessageDetails(SAP_ITSAMXIAdapterMessageKey messageKey) {

    	List<SAP_ITSAMXIAttribute> details = new ArrayList<SAP_ITSAMXIAttribute>();
    	
    	// Retrieve XI IDoc data Information from DB
		IDocMessageMonitor search = new IDocMessageMonitor();
		search.setXIMsgNo(messageKey.getMessageID());
        
        // request details from database
    	List<IDocMessageMonitor> idoc = RetreiveIDocMessages(search);
        
        if( idoc.size() > 0 ) {
        	IDocMessageMonitor data = idoc.iterator().next();

            // IDoc number
            String idocNumber = data.getIDocNumber();
            addSAP_ITSAMXIAttribute( details, "IDocNumber", idocNumber );

            // IDoc type
            String idocType = data.getIDocType();
            addSAP_ITSAMXIAttribute( details, "IDocType", idocType );
            
            // IDoc message type
            String idocMessageType = data.getMessageType();
            addSAP_ITSAMXIAttribute( details, "IDocMessageType", idocMessageType );
        }
        
        return details.toArray( new SAP_ITSAMXIAttribute[ details.size() ] );
    }
   
    private static List<IDocMessageMonitor> RetreiveIDocMessages( IDocMessageMonitor search )
	{
		// Runs the same IDoc search once per message direction and concatenates the results in
		// direction order.
		final String SIGNATURE = "retreiveIDocMessages(IDocMessageMonitor search) : List<IDocMessageMonitor>";
		location.logT(Severity.DEBUG, SIGNATURE, "Searching for - XI msg:[{0}], IDoc num:[{1}], IDoc Type:[{2}], Message Type:[{3}]", 
							new Object[] {search.getXIMsgNo(), search.getIDocNumber(), search.getIDocType(), search.getMessageType()} );

		long tstamp = System.currentTimeMillis();

		List<IDocMessageMonitor> result = new ArrayList<IDocMessageMonitor>();
		IDocMessages idocMessages = new IDocMessages();
		
		for( MessageDirection direction : MessageDirection.getMessageDirections() ) {
			// The one search object is changed in place for each direction, so after the loop its
			// direction is the last one visited.
			search.setDirection( direction.toString() );
			List<IDocMessageMonitor> tmpResult = null;
			try
			{
				// A direction whose search throws is traced and skipped; the others still
				// contribute.
				tmpResult = idocMessages.retreiveIDocMessages( search );
			}
			catch( Exception e )
			{
				location.traceThrowableT(Severity.ERROR, SIGNATURE, e.getMessage(), e);
			}
			if( tmpResult != null ) {
				result.addAll( tmpResult );
			}
		}

		tstamp = System.currentTimeMillis() - tstamp;
		// The elapsed time and result count are logged at debug level only.
		location.logT(Severity.DEBUG, SIGNATURE, "Operation: {0} executed for {1} miliseconds", new Object[] { SIGNATURE, tstamp });
		location.logT(Severity.DEBUG, SIGNATURE, "Retreived: {0} IDoc messages", new Object[] { result.size() });
		return result;
	}
    
    /**
     * Reports whether any of the three IDoc criteria is set; text made only of blanks counts as
     * unset, so "  " does not select an IDoc search.
     */
    public static boolean isMessageSearchByIDoc( SAP_ITSAMXIAdapterMessageFilter filter ) 
    {
		final String SIGNATURE = "isMessageSearchByIDoc(SAP_ITSAMXIAdapterMessageFilter filter)";
    	String idocNumber = filter.getIDocNumber();
		String idocType = filter.getIDocType();
		String idocMessageType = filter.getIDocMessageType();
		
		location.debugT( SIGNATURE," values idocNumber: " + idocNumber + " idocType: " + idocType + " idocMessageType: " + idocMessageType );
		
		return  ( (idocNumber != null && idocNumber.trim().length() > 0) 
		          || (idocType != null && idocType.trim().length() > 0) 
				  || (idocMessageType != null && idocMessageType.trim().length() > 0) ); 
    }
    
    /**
     * Collects message keys whose IDocs match the filter, one direction after another, within a
     * budget of maxMessageKeysCount keys in total. The first direction may use half of the budget.
     * If a direction returns exactly its limit, the result is flagged with "moreIdocMessages" so
     * the caller can warn that more may exist. A budget of zero or less returns an empty set.
     */
    public static MessageInfoByIDoc getMessageInfoByIDoc( SAP_ITSAMXIAdapterMessageFilter filter, int maxMessageKeysCount ) throws Exception {
		final String SIGNATURE = "getMessageInfoByIDoc(SAP_ITSAMXIAdapterMessageFilter , long) : MessageInfoByIDoc";
		
		location.entering( SIGNATURE, new Object[] { filter, maxMessageKeysCount } );
		
		// The holder is an inner class, so it needs an enclosing instance; a fresh
		// MessageDataUtilXI provides one.
		MessageInfoByIDoc messageInfoByIDoc = new MessageDataUtilXI().new MessageInfoByIDoc();		
		Set<MessageKey> msgKeys = new HashSet<MessageKey>();
		long startTime = System.currentTimeMillis();
		
		if( maxMessageKeysCount > 0 ) {
			String idocNumber = filter.getIDocNumber();
			String idocType = filter.getIDocType();
			String idocMessageType = filter.getIDocMessageType();
			final String DATEFORMATSTRING = "yyyy-MM-dd HH:mm:ss.ssssss"; 
			Date fromTime = filter.getFromTime();
			Date toTime = filter.getToTime();
			// A reversed range is swapped so the from bound is never after the to bound; for
			// example 12:00 to 10:00 becomes 10:00 to 12:00.
			if( fromTime.after( toTime ) ) {
				Date tmp = fromTime;
				fromTime = toTime;
				toTime = tmp;
			}
			
			// Both bounds are formatted with the pattern above in the JVM's default time zone
			// before they go to the IDoc search.
			SimpleDateFormat sdf = new SimpleDateFormat( DATEFORMATSTRING ); 
			String strFromTime = sdf.format( fromTime );
			String strToTime = sdf.format( toTime );
			boolean hasMore = true;
			// The first direction may read at most half the budget; with the default of 200000
			// that is 100000 keys.
			int maxMessageKeysCountToBeRead = maxMessageKeysCount / 2;
			for( MessageDirection direction : MessageDirection.getMessageDirections() ) {
				// The loop stops before the next direction once the remaining budget has reached
				// zero.
				if( !hasMore ) {
					break;
				}
				long startTimeReadIdocMessageKeysForDirection = System.currentTimeMillis();
				IDocMessages idocMessages = new IDocMessages(); 
				Set<MessageKey> messageKeysByIdoc = idocMessages.retreiveIDocMessageKeys( direction.toString().trim(), 
						                                                                  strFromTime, strToTime, 
		  						                                                          idocNumber, 
		  						                                                          idocType, idocMessageType, 
		  						                                                          maxMessageKeysCountToBeRead );
				int readMessageCount = messageKeysByIdoc != null? messageKeysByIdoc.size(): 0;
				long durationReadIdocMessageKeysForDirection = System.currentTimeMillis()- startTimeReadIdocMessageKeysForDirection;

				location.infoT( "Read " + readMessageCount + "idoc message keys for direction " + direction.toString() + " in " + durationReadIdocMessageKeysForDirection + " milliseconds" );
				
				if( readMessageCount > 0 ) {					
					// Hitting the limit exactly means more keys may remain; the flag is kept in
					// the holder's translated message for getMessageListWithB2B.
					if( maxMessageKeysCountToBeRead == readMessageCount ) {
						//The reached idoc message keys count has exceeded the max threshold and we need to stop reading from db	
						//Remember this through MessageInfoByIDoc.translatedMessage	
						messageInfoByIDoc.setTranslatedMessage( "moreIdocMessages" );  						
					}
					// Keys are gathered in a set, so a key returned for two directions is counted
					// once.
					msgKeys.addAll( messageKeysByIdoc );
					// The next limit is the full budget minus this direction's count. With 200000,
					// a first read of 100000 leaves 100000, and a first read of 40000 leaves
					// 160000. A direction that returns nothing leaves the limit unchanged.
					maxMessageKeysCountToBeRead = maxMessageKeysCount - readMessageCount;
					hasMore = maxMessageKeysCountToBeRead > 0;					
				}
			
			}			
		} else {
			// Only the warning is logged; the empty key set is still stored in the holder.
			location.warningT( " maxMessageKeysCount value is 0.No one message key by idoc will be return" );
		}
		messageInfoByIDoc.setMessageKeysByIDoc( msgKeys );
		Integer msgKeysCount = msgKeys != null? msgKeys.size(): null;
		long duration = System.currentTimeMillis() - startTime;
		location.exiting( SIGNATURE, " Read " + msgKeysCount + " message keys in " + duration + " milliseconds Translated message key : " + messageInfoByIDoc.getTranslatedMessage() );
		return messageInfoByIDoc;
    }

    public static SAP_ITSAMXIAdapterMessageList getMessageList(SAP_ITSAMXIAdapterMessageFilter filter, long messageCount) {
    	// Same as the four-argument form with no attributes and no logical operation.
    	return getMessageList( filter, messageCount, null, null );
    }
    
    public static SAP_ITSAMXIAdapterMessageList getMessageList(SAP_ITSAMXIAdapterMessageFilter filter, long messageCount, SAP_ITSAMXIAttribute attributes[], String logicalOperation) {
		// Same search without B2B keys, so only IDoc criteria can narrow it.
		return getMessageListWithB2B( filter, null, messageCount, attributes, logicalOperation );
    }

    /**
     * Searches the messages matching the filter. If B2B message keys are given, the search is
     * restricted to them; otherwise, if IDoc criteria are set, it is restricted to the keys of
     * the matching IDoc messages.
     *   
     * @param filter
     * @param b2bKeys 
     * @param messageCount
     * @param attributes 
     * @param logicalOperation 
     * @return SAP_ITSAMXIAdapterMessageList
     */
    public static SAP_ITSAMXIAdapterMessageList getMessageListWithB2B(SAP_ITSAMXIAdapterMessageFilter filter, Set<MessageKey> b2bKeys, long messageCount, SAP_ITSAMXIAttribute attributes[], String logicalOperation) {
    	// Picks the key restriction and runs the search. When IDoc criteria are present but
    	// produce no keys, or the key read fails, no search runs and null is returned. The final
    	// trace reports how many messages came back, counting 0 for a null list or null data.
    	final String METHOD = "getMessageListWithB2B(SAP_ITSAMXIAdapterMessageFilter ,Set <MessageKey> , long ,SAP_ITSAMXIAttribute[] , String ) ";
    	location.entering( METHOD, new Object[] { filter, messageCount, attributes, logicalOperation } );
    	
    	long startTime = System.currentTimeMillis();
    	
    	SAP_ITSAMXIAdapterMessageList messageList = null;
    	// A non-empty B2B key set takes priority, and any IDoc criteria in the filter are then not
    	// used to derive keys.
    	if ( b2bKeys != null && b2bKeys.size() > 0 ) {
    		messageList = getUserDefinedSearchMessages( filter, b2bKeys, messageCount, attributes, logicalOperation );
    	}else {
    		if( isMessageSearchByIDoc( filter ) ) {
    			// Get the max number of message keys which can be processed at once
    			int maxMessageKeys = Integer.MAX_VALUE;
    			try{
    				 // Integer.MAX_VALUE stays the budget if reading the service property throws;
    				 // otherwise the property value applies, with 200000 passed as the default.
    				 maxMessageKeys = APIAccessFactory.getAPIAccess().getSystemStatusAccess().getServicePropertyAccess().getPropertyAsInteger( "monitor.maxMessageKeysFromStore", 200000 );
    			}catch( Exception e ) {
    				location.traceThrowableT(Severity.ERROR,"Error during reading of value for property: monitor.maxMessageKeysFromStore",e);
    			}
    			Set<MessageKey> msgKeysByIdoc = null;
    			MessageInfoByIDoc messageInfoByIDoc = null;
    			try {
    				// getMessageInfoByIDoc declares Exception, so any failure is traced here and
    				// leaves the key set null.
    				messageInfoByIDoc = getMessageInfoByIDoc( filter, maxMessageKeys );
    				msgKeysByIdoc = messageInfoByIDoc.getMessageKeysByIDoc();
    			} catch( Exception e ) {
    				location.traceThrowableT( Severity.ERROR,"Error during reading message keys by idoc", e );
    			}
    			if ( msgKeysByIdoc != null && msgKeysByIdoc.size() > 0 ) {
    				messageList = getUserDefinedSearchMessages( filter, msgKeysByIdoc, messageCount, attributes, logicalOperation );
    				String keyForTranslatedWarningMessages = messageInfoByIDoc.getTranslatedMessage(); 
		        	// A non-blank flag from the key read is added as a Warning translated message,
		        	// after any messages the search already reported.
		        	if ( keyForTranslatedWarningMessages != null && keyForTranslatedWarningMessages.trim().length() > 0 ) {
		        		SAP_ITSAMXITranslatedMessage translatedMessageInfo = new SAP_ITSAMXITranslatedMessage();
		        		translatedMessageInfo.setKeysForTranslatedUIMessages( keyForTranslatedWarningMessages );
		        		translatedMessageInfo.setTypeOfTranslatedUIMessages( "Warning" );
		        		SAP_ITSAMXITranslatedMessage[] translatedMessagesInfo = messageList.getTranslatedMessageInfo();
		        		if ( translatedMessagesInfo != null && translatedMessagesInfo.length > 0 ) {
							int translatedMessagesInfoLength = translatedMessagesInfo.length;
		        			// The existing array is copied into one slot longer and the warning
		        			// goes last; with two existing messages the warning lands at index 2.
		        			SAP_ITSAMXITranslatedMessage[] translatedMessagesInfo_new = new SAP_ITSAMXITranslatedMessage[ ( translatedMessagesInfoLength + 1 ) ];
		        			for ( int i = 0; i < translatedMessagesInfoLength ; i ++ ) {
		        				translatedMessagesInfo_new[i] = translatedMessagesInfo[i];
		        			}
		        			translatedMessagesInfo_new[ translatedMessagesInfoLength ] = translatedMessageInfo;
		        			messageList.setTranslatedMessageInfo( translatedMessagesInfo_new);
		        		} else {
		        			messageList.setTranslatedMessageInfo( new SAP_ITSAMXITranslatedMessage[] { translatedMessageInfo } );
		        		}
		        	}	       	        		
    			}
    		} else {
    			messageList = getUserDefinedSearchMessages( filter, null, messageCount, attributes, logicalOperation );
    		}   		
    	}
    	
    	long duration = System.currentTimeMillis() - startTime;
    	// Used only for the exit trace.
    	int readMessageCount = messageList != null? (messageList.getMessageData() != null? messageList.getMessageData().length: 0 ): 0;
    	String msgResult = "Read " + readMessageCount + " in " + duration + " milliseconds"; 
    	location.exiting( METHOD, msgResult  );
    	return messageList;
    }  

    /**
     * Returns the contact details of the PI party belonging to the given message.
     *
     * @param messageID
     * @return the contact details, or null if none are found
     */
    public static SAP_ITSAMXIContactDetails[] getContactDetailsList(String messageID){
    	// Finds the integration-visibility handle, asks it for the PI party of the message, then
    	// loads that party's contacts from the local monitoring bean. A missing handle returns
    	// null; a null party or a null contact list also leaves the result null. Naming or
    	// creation failures are traced and return null.
    	SAP_ITSAMXIContactDetails[] contactDetails = null;
    	try {
    		Context ctx = new InitialContext();
			Object objRef = null;
			AdapterMessageMonitoringLocalHome adapterHome = null;
			// The bean is created before the handle is checked, so a JNDI or creation failure ends
			// the method even when no party would be found.
			objRef = ctx.lookup("localejbs/AdapterMessageMonitoringBean");
			adapterHome = (AdapterMessageMonitoringLocalHome) objRef;
			AdapterMessageMonitoringLocal Adapter_Bean = adapterHome.create();
    		
    		IntegrationVisibilityHandle handle = null;
    	 	try {
				// A factory exception is only logged here; the null check below then ends the
				// method with null.
				handle = IntegrationVisibilityHandleFactory.getntegrationVisibilityHandle();
			} catch (Exception e) {
				log.error("The IV Handle Implementation is NOT found!",e);
			}
    	    if(handle == null){
    	    	log.error("The IV Handle Implementation is NOT found!");
    	    	return null;
    	    }	
    	    String piParty = handle.getPIPartyForMessageID(messageID);
    	    if(piParty != null){
    	    	List<ContactDetails> contactDetailsList = Adapter_Bean.getContactDetailsList(piParty);
    	    	if( contactDetailsList != null){
    	    		// The array has the list's size and is filled in list order; each entry copies
    	    		// name, e-mail, phone number and preferred time.
    	    		contactDetails = new SAP_ITSAMXIContactDetails[contactDetailsList.size()];
    	    		int index = 0;
    	    		for(ContactDetails details  : contactDetailsList){
    	    			SAP_ITSAMXIContactDetails contact = new SAP_ITSAMXIContactDetails();
    	    			contact.setContactName(details.getContactName());
    	    			contact.setEMail(details.geteMail());
    	    			contact.setPhoneNumber(details.getPhoneNumber());
    	    			contact.setPreferredTime(details.getPreferredTime());
    	    			contactDetails[index++] = contact;
    	    		}
    	    	}
    	    }
    	} catch (NamingException e) {
    		location.traceThrowableT(Severity.ERROR,e.getMessage(), e);
		}  catch (CreateException e) {
    		location.traceThrowableT(Severity.ERROR,e.getMessage(), e);
		} 
    	return contactDetails;
    }
    
    
    
    
    /**
     * Copies each collection of the EDI helper data into a String array on the result. A null
     * collection leaves its array null, and an empty one yields an empty array. The method returns
     * null when the handle cannot be obtained, is null, or has no helper data.
     */
    public static SAP_ITSAMXIB2BHelperValues getB2BHelperValues(){
    	SAP_ITSAMXIB2BHelperValues helperValues = new SAP_ITSAMXIB2BHelperValues();
    	EdiHelperData data = null;
    	IntegrationVisibilityHandle handle = null;
    	try {
			handle = IntegrationVisibilityHandleFactory.getntegrationVisibilityHandle();
		} catch (Exception e) {
			log.error("The IV Handle Implementation is NOT found!",e);
			// Unlike getContactDetailsList, a factory exception here returns null straight away.
			return null;
		}
	    if(handle == null){
	    	log.error("The IV Handle Implementation is NOT found!");
	    	return null;
	    }	
	    data = handle.getEdiHelperData();
	    if ( data == null )
	    	return null;
	    
	    String[] partnerNames = null;
	    // One counter is shared by all the copy loops and reset to 0 before each of them after the
	    // first.
	    int index = 0;
	    if(data.getPartnerNames() != null){
	    	// The array is sized from the collection and filled in its iteration order; every
	    	// block below follows the same pattern.
	    	partnerNames = new String[data.getPartnerNames().size()];
	    	for(String partnerName : data.getPartnerNames()){
	    		partnerNames[index++] = partnerName;
	    	}
	    }
	    
	    String[] senderPartnerNames = null;
	    if(data.getSenderPartnerNames() != null){
	    	senderPartnerNames = new String[data.getSenderPartnerNames().size()];
	    	index = 0;
	    	for(String partnerName : data.getSenderPartnerNames()){
	    		senderPartnerNames[index++] = partnerName;
	    	}
	    }
	    
	    String[] receiverPartnerNames = null;
	    if(data.getReceiverPartnerNames() != null){
	    	receiverPartnerNames = new String[data.getReceiverPartnerNames().size()];
	    	index = 0;
	    	for(String partnerName : data.getReceiverPartnerNames()){
	    		receiverPartnerNames[index++] = partnerName;
	    	}
	    }
	    
	    String[] senderPartnerTypes = null;
	    if(data.getSenderPartnerTypes() != null){
	    	senderPartnerTypes = new String[data.getSenderPartnerTypes().size()];
	    	index =0;
	    	for(String partnerType : data.getSenderPartnerTypes()){
	    		senderPartnerTypes[index++] = partnerType;
	    	}
	    }
	    
	    String[] receiverPartnerTypes = null;
	    if(data.getReceiverPartnerTypes() != null){
	    	receiverPartnerTypes = new String[data.getReceiverPartnerTypes().size()];
	    	index =0;
	    	for(String partnerType  : data.getReceiverPartnerTypes()){
	    		receiverPartnerTypes[index++] = partnerType;
	    	}
	    }
	    
	    String[] senderParentGroups  = null;
	    if(data.getSenderParentGroups() != null){
	    	senderParentGroups = new String[data.getSenderParentGroups().size()];
	    	index = 0;
	    	for(String partnerParentGroup : data.getSenderParentGroups()){
	    		senderParentGroups[index++] = partnerParentGroup;
	    	}
	    }
	    
	    String[] receiverParentGroups = null;
	    if(data.getReceiverParentGroups() != null){
	    receiverParentGroups = new String[data.getReceiverParentGroups().size()];
	    	index = 0;
	    	for(String partnerParentGroup : data.getReceiverParentGroups()){
	    		receiverParentGroups[index++] = partnerParentGroup;
	    	}
	    }
	    
	    String[] regions = null;
	    if(data.getRegions() != null){
	    	regions = new String[data.getRegions().size()];
	    	index = 0;
	    	for(String region : data.getRegions()){
	    		regions[index++] = region;
	    	}
	    }
	    
	    String[] industries = null;
	    if(data.getIndustries() != null){
	    	industries = new String[data.getIndustries().size()];
	    	index = 0;
	    	for(String industry : data.getIndustries()){
	    		industries[index++] = industry;
	    	}
	    }
	    
	    String[] parentGroups = null;
	    if(data.getParentGroups() != null){
	    	parentGroups = new String[data.getParentGroups().size()];
	    	index = 0;
	    	for(String parentGroup : data.getParentGroups()){
	    		parentGroups[index++] = parentGroup;
	    	}
	    }
	    
	    String[] partnerTypes = null;
	    if(data.getPartnerTypes() != null){
	    	partnerTypes = new String[data.getPartnerTypes().size()];
	    	index = 0;
	    	for(String partnerType : data.getPartnerTypes()){
	    		partnerTypes[index++] = partnerType;
	    	}
	    }
	    
	    String[] messageTypes = null;
	    if(data.getEdiMessageTypes() != null){
	    	messageTypes = new String[data.getEdiMessageTypes().size()];
	    	index = 0;
	    	for(String messageType : data.getEdiMessageTypes()){
	    		messageTypes[index++] = messageType;
	    	}
	    }
	    
	    String[] messageFormats = null;
	    if(data.getEdiMessageFormats() != null){
	    	messageFormats = new String[data.getEdiMessageFormats().size()];
	    	index = 0;
	    	for(String messageFormat : data.getEdiMessageFormats()){
	    		messageFormats[index++] = messageFormat;
	    	}
	    }
	    
	    String[] messageVersions = null;
	    if(data.getEdiMessageVersions() != null){
	    	messageVersions = new String[data.getEdiMessageVersions().size()];
	    	index = 0;
	    	for(String messageVersion : data.getEdiMessageVersions()){
	    		messageVersions[index++] = messageVersion;
	    	}
	    }
	    // All fourteen arrays are set, including the null ones, so unset categories show as null
	    // in the result.
	    helperValues.setEdiMessageFormats(messageFormats);
	    helperValues.setEdiMessageTypes(messageTypes);
	    helperValues.setEdiMessageVersions(messageVersions);
	    helperValues.setIndustries(industries);
	    helperValues.setParentGroups(parentGroups);
	    helperValues.setPartnerNames(partnerNames);
	    helperValues.setPartnerTypes(partnerTypes);
	    helperValues.setRegions(regions);
	    helperValues.setSenderPartnerNames(senderPartnerNames);
	    helperValues.setReceiverPartnerNames(receiverPartnerNames);
	    helperValues.setSenderPartnerTypes(senderPartnerTypes);
	    helperValues.setReceiverPartnerTypes(receiverPartnerTypes);
	    helperValues.setSenderParentGroups(senderParentGroups);
	    helperValues.setReceiverParentGroups(receiverParentGroups);
    	return helperValues;
    }
    
    
    
    

    /**
     * Runs the monitoring bean's search with the mapped filter, an optional key restriction, a
     * result limit and optional business attributes. The bean's return value is converted with
     * mapMessageList. Naming, operation or creation failures are logged and return null.
     */
    public static SAP_ITSAMXIAdapterMessageList getUserDefinedSearchMessages(SAP_ITSAMXIAdapterMessageFilter filter,Set<MessageKey> matchKeys , long messageCount , SAP_ITSAMXIAttribute[] attributes , String logicalOperation  ){
    	SAP_ITSAMXIAdapterMessageList messageList = null;
    	String Method = "getMessageList()";
    	try{
    		// The filter is mapped before the bean lookup, so a mapping failure is not among the
    		// exceptions caught below.
    		AdapterFilter XIFilter = mapToXIFilter(filter);
    		Context ctx = new InitialContext();
    		Object objRef = null;
    		AdapterMessageMonitoringLocalHome adapterHome = null;
    		objRef = ctx.lookup("localejbs/AdapterMessageMonitoringBean");
    		adapterHome = (AdapterMessageMonitoringLocalHome) objRef;
    		AdapterMessageMonitoringLocal Adapter_Bean = adapterHome.create();    

    		MessageSearchReturnValue searchReturnValue = null;
    		// The count is narrowed to int through Long.intValue, which wraps values past
    		// Integer.MAX_VALUE; for example 3000000000 becomes -1294967296.
    		Integer messageCnt = new Integer(new Long(messageCount).intValue());
    		BusinessAttribute[] businessAttributes = null;
    		// Null or empty attributes pass null to the bean instead of an empty array; otherwise
    		// each attribute keeps its name and value in input order.
    		if (attributes != null && attributes.length > 0){
				businessAttributes= new BusinessAttribute[attributes.length];
				for(int i =0; i<attributes.length; i++ ){
					businessAttributes[i] = new BusinessAttribute();
					businessAttributes[i].setName(attributes[i].getAttribute());
					businessAttributes[i].setValue(attributes[i].getValue());
				}
    		}	
   		
    		// matchKeys may be null, which the callers use for a search not limited to a key set.
    		searchReturnValue = Adapter_Bean.getUserDefinedSearchMessages(XIFilter, matchKeys, messageCnt, businessAttributes, logicalOperation);
    		messageList = mapMessageList(searchReturnValue);
    	}catch(NamingException  e){
    		String error = "Could not retrieve AdapterMessageMonitoringLocal from JNDI. Reason: " + e.getMessage();
    		log.error( Method + error, e);
    	} catch (OperationFailedException e) {
    		String error = "Could not retrieve List from AdapterMessageMonitoringLocal. Reason: "+ e.getMessage();
    		log.error( Method + error, e);
    	} catch (CreateException e) {
    		String error = "Could notCreate Adapter Bean. Reason: "+ e.getMessage();
    		log.error( Method + error, e);
    	}
    	return messageList;
    }

    /**
     * Looks up the remote monitoring bean, creates it with the default locale and time zone, reads
     * the message bytes passing -1, and returns their Hex encoding. Each stage runs only if the
     * previous one produced an object, so any logged failure ends in null.
     */
    public static String RetrieveMessageRootDocument( String messageKey )
    {
    	final String method = "RetrieveMessageRootDocument()";
    	Object objRef =null;
    	try
    	{
    		Context ctx = new InitialContext(); 
    		objRef = ctx.lookup("AFMessageMonitoringBean");
    	}catch (NamingException e)
    	{
        	String error = "Could not retrieve AdapterMessageMonitoringLocal from JNDI. Reason: " + e.getMessage();
    		log.error( method + error, e);    		    		
    	}
    	MessageMonitoring bean = null;    	
    	if(objRef!=null)
    	{	
    		// The remote home is narrowed before the cast, as RMI-IIOP lookups require.
    		AdapterFrameworkHome adapterFrameworkHome = (AdapterFrameworkHome) PortableRemoteObject.narrow( objRef, AdapterFrameworkHome.class);
    		java.util.Locale currentLocale = java.util.Locale.getDefault();
    		TimeZone currentTimeZone = java.util.TimeZone.getDefault();
    		try{
    			bean = adapterFrameworkHome.create( currentLocale, currentTimeZone);
    			}catch( RemoteException e )
    		{
    			String error = "Could notget the instance of AdapterFramework Bean due to remote exception. Reason: " + e.getMessage();
    			log.warning( method + error, e);
    		} catch (CreateException e) {
    			String error = "Could not create Adapter Bean. Reason: "+ e.getMessage();
        		log.error( method + error, e);
    		}
    	} 
    	
    	byte[] content = null;
    	if(bean != null)
     	   try{
     	   	// Any exception from the byte read is logged and leaves content null, which makes the
     	   	// method return null.
     	   	content = bean.getMessageBytes( messageKey, -1);
     	   }catch( Exception e )
     	   {
     		   String error = "Could not retrieve the message from AFMessageMonitoringBean. Reason: " + e.getMessage();
     		   log.error( method + error, e);
     	   }
     	String strContent = null; 
     	if( content != null)
     	{
     		strContent = Hex.encode( content );
     	}
     	return strContent;
    }

    /**
    * Converts the given attributes into a List of 
    * com.sap.aii.af.search.api.Attribute.
    */
   private static List<Attribute> convertToAfAttributes( SAP_ITSAMXIAttribute[] p_Attributes )
   {
       // Each input attribute becomes a search-API Attribute created by the SearchFacade, in input
       // order; the input array must be non-null, since its length sizes the list.
       List<Attribute> aFAttributes = new ArrayList<Attribute>( p_Attributes.length );
       Attribute aFAttribute = null;
       SearchFacade searchFacade = FacadeFactory.getSearchFacade();
       for( SAP_ITSAMXIAttribute attribute: p_Attributes )
       {
           aFAttribute = searchFacade.newAttribute( attribute.getAttribute(), attribute.getValue() );
           aFAttributes.add( aFAttribute );
       }
       return aFAttributes;
   }

   /**
    * Category-to-status-code table shared through a static field; it stays null until
    * RetrieveMessageOvListPI first runs and fills it.
    */
   public static HashMap< String, String[] > statusMap  = null;
   /**
    * Status-code-to-actions table, filled lazily on the same first call.
    */
   public static HashMap< String, String[] > actionsMap = null;   
   
   /**
    * Boxes each byte into a Byte row by row. A null input returns null, and a null row stays null
    * in the result.
    */
   public static Byte[][] cast( byte[][] array )
   {
	   Byte[][] result = (Byte[][])null;
	   if( array != null ) 
	   {
		   result = new Byte[array.length][];
		   for( int i = 0; i < array.length; i++ )
		   {
			   if( array[i] != null ) 
			   {
				   result[i] = new Byte[array[i].length];
				   
				   for( int j = 0; j < array[i].length; j++ )
				   {
					   result[i][j] = array[i][j];
				   }
			   }
		   }
	   }
	   return result;
   }
   
   /**
    * Three-level boxing used on the view-data hash array; null entries at any level stay null, so
    * a missing row hash reaches its aggregate as null.
    */
   public static Byte[][][] cast( byte[][][] array )
   {
	   Byte[][][] result = (Byte[][][])null;
	   if( array != null ) 
	   {
		   result = new Byte[array.length][][];
		   for( int i = 0; i < array.length; i++ )
		   {
			   if( array[i] != null ) 
			   {
				   result[i] = new Byte[array[i].length][];
				   
				   for( int j = 0; j < array[i].length; j++ )
				   {
						if( array[i][j] != null ) 
				     	{
							result[i][j] = new Byte[array[i][j].length];
							
							for( int k = 0; k < array[i][j].length; k++ )
							{
								result[i][j][k] = array[i][j][k];
							}
					   }
				   }
			   }
		   }
	   }
	   return result;
   }
   
   /**
    * Unboxes a row hash back to bytes. A null row stays null, but a null Byte element fails with
    * NullPointerException during unboxing.
    */
   public static byte[][] cast( Byte[][] array )
   {
	   byte[][] result = (byte[][])null;
	   if( array != null ) 
	   {
		   result = new byte[array.length][];
		   for( int i = 0; i < array.length; i++ )
		   {
			   if( array[i] != null ) 
			   {
				   result[i] = new byte[array[i].length];
				   
				   for( int j = 0; j < array[i].length; j++ )
				   {
					   result[i][j] = array[i][j];
				   }
			   }
		   }
	   }
	   return result;
   }

	/**
	 * Turns one aggregate row's hash and a period into message keys. The hash is unboxed and the
	 * period is resolved by transformPeriod, which may return null when no interval fits. The
	 * keys, limited to max and ordered by the ascending flag, become MBean key objects. The method
	 * returns null when no keys are found or on any exception.
	 */
	public static SAP_ITSAMXIAdapterMessageKey[] getOvMessageKeys( Byte[][] viewDataHash, SAP_ITSAMXIMsgOvPeriod period, String[] status, int max, boolean ascending )
	{
		List< SAP_ITSAMXIAdapterMessageKey > msgKeysList = null;
		SAP_ITSAMXIAdapterMessageKey[] msgKeys = null;
		SAP_ITSAMXIAdapterMessageKey msgKey = null;
		try {
			ViewDataManager viewDataManager = ViewDataManager.getInstance();
			byte[][] viewDataHashArray = cast( viewDataHash );
			MessageKey[] messageKeys = viewDataManager.getMessageKeys( viewDataHashArray, transformPeriod( period ), status, max, ascending );
			if( messageKeys != null && messageKeys.length > 0 ) 
			{
				msgKeysList = new ArrayList< SAP_ITSAMXIAdapterMessageKey >();
				for( MessageKey key : messageKeys )
				{
					msgKey = new SAP_ITSAMXIAdapterMessageKey();
					msgKeysList.add( msgKey );

					// Each key keeps its direction as text and its message ID, in the order the
					// view data returned them.
					msgKey.setDirection( key.getDirection().toString() );
					msgKey.setMessageID( key.getMessageId() );
				}
				
				msgKeys = msgKeysList.toArray( new SAP_ITSAMXIAdapterMessageKey[msgKeysList.size()] );
			}
		} catch( Exception e )
		{
			log.error( "Error occured during getting keys for PI aggregated statistic data: " + e.getMessage(), e );
		}
		
		return msgKeys;
	}
	
	/**
	 * Asks the view data to restart, with no practical limit, the messages of the given row hash
	 * and statuses in the resolved period. Success only means the asynchronous task was started; a
	 * ViewException is returned as an unsuccessful result carrying its message.
	 */
	public static SAP_ITSAMXIAdapterMsgOperationResult resendMessages( Byte[][] viewDataHash, SAP_ITSAMXIMsgOvPeriod period, String[] status )
	{
		final String SIGNATURE = LogUtil.currentMethod();
		TRACE.entering( SIGNATURE );
		

		SAP_ITSAMXIAdapterMsgOperationResult result = null;
		// The current time is passed together with the period to processAction.
		Timestamp now = new Timestamp( System.currentTimeMillis() );
		ViewDataManager viewDataManager = ViewDataManager.getInstance();
		try {
			viewDataManager.processAction( transformPeriod( period ), now, cast( viewDataHash ), status, "RESTART", Integer.MAX_VALUE, false );
			result = new SAP_ITSAMXIAdapterMsgOperationResult();
			result.setSuccessful( true );
			result.setResultText( "Started asynchronous task to resend the messages." );
		} catch( ViewException e) {
			log.warning( "Exception while trying to resend the messages. Details: " + e.toString(), e );
			result = new SAP_ITSAMXIAdapterMsgOperationResult();
			result.setSuccessful( false );
			result.setResultText( e.getMessage() );
		}
		
		return TRACE.exiting( SIGNATURE, result );
	}

	/**
	 * Same flow as resendMessages with the CANCEL action; the result again reports only whether
	 * the asynchronous task started.
	 */
	public static SAP_ITSAMXIAdapterMsgOperationResult cancelMessages( Byte[][] viewDataHash, SAP_ITSAMXIMsgOvPeriod period, String[] status )
	{
		final String SIGNATURE = LogUtil.currentMethod();
		TRACE.entering( SIGNATURE );

		SAP_ITSAMXIAdapterMsgOperationResult result = null;
		Timestamp now = new Timestamp( System.currentTimeMillis() );
		ViewDataManager viewDataManager = ViewDataManager.getInstance();
		try {
			viewDataManager.processAction( transformPeriod( period ), now, cast( viewDataHash ), status, "CANCEL", Integer.MAX_VALUE, false );
			result = new SAP_ITSAMXIAdapterMsgOperationResult();
			result.setSuccessful( true );
			result.setResultText( "Started asynchronous task to cancel the messages." );
		} catch( ViewException e ) {
			log.warning( "Exception while trying to cancel the messages. Details: " + e.toString(), e );
			result = new SAP_ITSAMXIAdapterMsgOperationResult();
			result.setSuccessful( false );
			result.setResultText( e.getMessage() );
		}
		
		return TRACE.exiting( SIGNATURE, result );
	}

	/**
	 * Returns the status of the asynchronous cancel and restart jobs; no exception is caught here,
	 * so a failure from the view data manager goes to the caller.
	 */
	public static SAP_ITSAMXIAsyncCancelRestartJobStatusList getStatusForAsyncProcessorJobs()
	{
		final String SIGNATURE = LogUtil.currentMethod();
		TRACE.entering( SIGNATURE );

		ViewDataManager viewDataManager = ViewDataManager.getInstance();
		AsyncProcessorJobStatus[] jobStatus = viewDataManager.getStatusForAsyncProcessorJobs();
		SAP_ITSAMXIAsyncCancelRestartJobStatusList result = new SAP_ITSAMXIAsyncCancelRestartJobStatusList();
		result.setJobStatusList( jobStatus );
		TRACE.exiting( SIGNATURE );

		return result;
	}	
	
	/**
	 * Repeats the period selection of RetrieveMessageOvListPI for the key and mass-action paths:
	 * map the letter, take the first UI period of that type from the first profile, and activate
	 * the first interval lying inside the filter range. A null result means no period or interval
	 * fits, or an exception was logged.
	 */
	private static UIPeriod transformPeriod( SAP_ITSAMXIMsgOvPeriod filterPeriod )
	{
		UIPeriod selectedUIPeriod = null;
		try {
			// Unknown letters fall back to HOURLY, exactly as in the overview method.
			String periodType = "HOURLY";
			if( filterPeriod.getPeriodType().equalsIgnoreCase( "H" ) ) periodType = "HOURLY";
			else if( filterPeriod.getPeriodType().equalsIgnoreCase( "D" ) ) periodType = "DAILY";
			else if( filterPeriod.getPeriodType().equalsIgnoreCase( "W" ) ) periodType = "WEEKLY";
			else if( filterPeriod.getPeriodType().equalsIgnoreCase( "M" ) ) periodType = "MONTHLY";
			else if( filterPeriod.getPeriodType().equalsIgnoreCase( "A" ) ) periodType = "ANNUALLY";
				
			IProfile[] aIProfile = ProfileManager.getIProfiles( IApplicationFactory.IAPPLICATION_XPI_STATISTIC, true );
			IPeriod[] aIPeriod = aIProfile[0].getIPeriods();
			UIPeriod[] aUIPeriod = ProfileRuntime.getUIPeriods( aIPeriod, aIProfile[0].getActivationTimestamp(), new Timestamp( System.currentTimeMillis() ), Locale.ENGLISH );
			for( int i = 0; i < aUIPeriod.length; i++ )
			{
				if( aUIPeriod[i].getIPeriod().getType().getPeriodTypeName().equals( periodType ) )
				{
					selectedUIPeriod = aUIPeriod[i]; 
					break;
				}
			}
			
			if( selectedUIPeriod != null ) {
				boolean activeInterval = false;
				Timestamp selectedBeginInterval = new Timestamp( filterPeriod.getFromTime().getTime() );
				Timestamp selectedEndInterval = new Timestamp( filterPeriod.getToTime().getTime() );
				Interval[] aInterval = selectedUIPeriod.getIntervals();
				for( int i = 0; i < aInterval.length; i++ )
				{
					Timestamp aBegin = aInterval[i].getBeginTimestamp();
					Timestamp aEnd = aInterval[i].getEndTimestamp();
					// The interval must start at or after the filter start and end at or before
					// the filter end; the first such interval wins.
					if( aBegin.compareTo( selectedBeginInterval ) >= 0 && aEnd.compareTo( selectedEndInterval ) <= 0 )
					{			
						selectedUIPeriod.setActiveInterval( aInterval[i] );	
						activeInterval = true;
						break;
					}
				}
				// A period without a fitting interval is dropped, so callers never get a period
				// that has no active interval.
				if( !activeInterval ) selectedUIPeriod = null;
			}
		} catch( Exception e ) {
			log.error( "Error occured during determination of time period to search for PI aggregated statistic data keys: " + e.getMessage(), e );
		}
		
		return selectedUIPeriod;
	}	
	
	/**
	 * Lists every interval of every UI period of the first profile as an overview period. Each
	 * entry carries its bounds, the period's interval time zone ID and the period letter, mapped
	 * back the opposite way from transformPeriod. A ProfileException is logged and leads to null.
	 */
	public static SAP_ITSAMXIMsgOvPeriod [] getOvPeriods() 
	{
		ArrayList<SAP_ITSAMXIMsgOvPeriod> uiPeriods = null;
		SAP_ITSAMXIMsgOvPeriod uiPeriod = null;
		UIPeriod period = null;
		Interval[] intervals = null;
		Interval interval = null;
		try {
			IProfile[] aIProfile = ProfileManager.getIProfiles( IApplicationFactory.IAPPLICATION_XPI_STATISTIC, true );
			if( aIProfile != null ) {
				IPeriod[] aIPeriod = aIProfile[0].getIPeriods();
				if( aIPeriod != null ) {
					// This call passes no locale, unlike the English locale used for the overview
					// and key lookups.
					UIPeriod[] aUIPeriod = ProfileRuntime.getUIPeriods( aIPeriod, aIProfile[0].getActivationTimestamp(), new Timestamp( System.currentTimeMillis() ) );
					if( aUIPeriod != null ) {
						uiPeriods = new ArrayList<SAP_ITSAMXIMsgOvPeriod>();
						for( int i = 0; i < aUIPeriod.length; i++ ) {
							period = aUIPeriod[i];
							intervals = period.getIntervals();
							for( int j = 0; j < intervals.length; j++ ) {
								uiPeriod = new SAP_ITSAMXIMsgOvPeriod();
								interval = intervals[j];
								uiPeriod.setFromTime( interval.getBeginTimestamp() );
								uiPeriod.setToTime( interval.getEndTimestamp() );
								uiPeriod.setTimeZoneID( period.getIPeriod().getIntervalTimezone().getID() );
								// A period type outside the five known names leaves the entry's
								// period type unset.
								if( "HOURLY".equals( period.getIPeriod().getType().getPeriodTypeName() ) ) uiPeriod.setPeriodType( "H" );
								else if( "DAILY".equals( period.getIPeriod().getType().getPeriodTypeName() ) ) uiPeriod.setPeriodType( "D" );
								else if( "WEEKLY".equals( period.getIPeriod().getType().getPeriodTypeName() ) ) uiPeriod.setPeriodType( "W" );
								else if( "MONTHLY".equals( period.getIPeriod().getType().getPeriodTypeName() ) ) uiPeriod.setPeriodType( "M" );
								else if( "ANNUALLY".equals( period.getIPeriod().getType().getPeriodTypeName() ) ) uiPeriod.setPeriodType( "A" );
								
								uiPeriods.add( uiPeriod );
							}
						}
					}
				}
			}
		} catch( ProfileException e ) {
			log.error( "Error occured while reading available overview periods: " + e.getMessage(), e );
		}
			
		// uiPeriod is non-null only if at least one interval was added, and uiPeriods is always
		// created before that, so null is returned whenever no intervals exist.
		return uiPeriod != null? uiPeriods.toArray( new SAP_ITSAMXIMsgOvPeriod[ uiPeriods.size() ] ): null;
	}
   
	/**
	 * Carries the result of getMessageInfoByIDoc: the matched key set and an optional warning key,
	 * which starts as an empty string so readers can trim it without a null check unless a caller
	 * stores null.
	 */
	public class MessageInfoByIDoc{
    	private Set<MessageKey> messageKeysByIDoc;
    	private String         translatedMessageKey = "";
		public Set<MessageKey> getMessageKeysByIDoc() {
			return messageKeysByIDoc;
		}
		public void setMessageKeysByIDoc( Set<MessageKey> messageKeysByIDoc ) {
			this.messageKeysByIDoc = messageKeysByIDoc;
		}
		public void setTranslatedMessage( String translatedMessageKey )
		{
			this.translatedMessageKey = translatedMessageKey;
		}
		
		public String getTranslatedMessage()
		{
			return translatedMessageKey;
		}
	}
}
